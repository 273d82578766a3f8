/*
 * RecyclerView adapter that shows an optional header view at position 0, then the items, then an
 * optional footer view at the last position. Item rows are inflated from one layout and are built
 * and bound by a PCListItemCreator. The header and footer views are shown as given and are never
 * bound. setItems must be called before the adapter is used, because getItemCount reads
 * items.size() and item rows need the layout and the creator.
 */
package ru.tormevex.views.helpers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_HEADER = 0;
    private final static int TYPE_ITEM = 1;
    private final static int TYPE_FOOTER = 2;

    private List<T> items;
    private int itemLayoutResId;
    private PCListItemCreator itemCreator;
    private View header, footer;

    public RecyclerAdapter<T> setItems(List<T> items, int itemLayoutResId, PCListItemCreator itemCreator) {
        this.items = items;
        this.itemLayoutResId = itemLayoutResId;
        this.itemCreator = itemCreator;
        return this;
    }

    public RecyclerAdapter<T> setHeader(View header) {
        this.header = header;
        return this;
    }

    public RecyclerAdapter<T> setFooter(View footer) {
        this.footer = footer;
        return this;
    }

    public void refreshItems(List<T> items) {
        // Replaces the list reference rather than copying, and reports a full change.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With a header, a footer and 3 items the count is 5: position 0 is the header, 4 is the
        // footer and 1 to 3 are items. The header test comes first, so with no items the count is
        // 2 and position 1 is the footer.
        if (position == 0 && header != null) {
            return TYPE_HEADER;
        } else if (position == getItemCount() - 1 && footer != null) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER && header != null) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the same header View
            // each time.
            return new RecyclerView.ViewHolder(header) { };
        } else if (viewType == TYPE_FOOTER && footer != null) {
            return new RecyclerView.ViewHolder(footer) { };
        } else {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(itemLayoutResId, parent, false);
            return itemCreator.createHolder(view);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are skipped, so only item rows reach bindHolder.
        if (getItemViewType(position) == TYPE_ITEM) {
            itemCreator.bindHolder(getItem(position), holder);
        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        if (header != null) size++;
        if (footer != null) size++;
        return size;
    }

    public T getItem(int position) {
        if (getItemViewType(position) == TYPE_ITEM) {
            int pos = position;
            // With a header, adapter position 1 maps to items index 0.
            if (header != null) --pos;
            return items.get(pos);
        }
        return null;
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public interface PCListItemCreator<T, H extends RecyclerView.ViewHolder> {

        /**
         * По переданной View создаёт holder
         * @param view View нового Item'a
         */
        H createHolder(View view);

        /**
         * Заполняет содержимое переданной holder'a content
         * @param content Объект текущей Item'a
         * @param holder holder который надо заполнить
         */
        void bindHolder(T content, H holder);
    }
}
