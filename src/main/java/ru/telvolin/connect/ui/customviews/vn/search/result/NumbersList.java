/*
 * Vertical list of search-result numbers that switches between two adapters: one over the loaded
 * items and one that shows placeholder rows. Callers use setItems to replace the data and show it,
 * showStubItems while data is loading, and showItems to switch back without new data. Data rows
 * are bound with the current search mask, and a tap is sent to the listener with the tapped item
 * and its position. One divider decoration, added in the constructor, serves both adapters.
 */
package ru.telvolin.connect.ui.customviews.vn.search.result;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.tormevex.utils.resources.UtilResources;
import ru.tormevex.views.helpers.CustomDividerDecoration;
import ru.telvolin.connect.R;
import ru.telvolin.connect.firebase.Event;
import ru.telvolin.connect.logic.entities.vn.search.EntityNumber;
import ru.telvolin.connect.logic.entities.vn.search.EntitySearchQueryMask;
import ru.telvolin.connect.ui.customviews.base.recyclerview.adapter.StubItemsAdapter;
import ru.telvolin.connect.ui.customviews.base.recyclerview.vh.ABaseViewHolder;
import ru.telvolin.connect.ui.customviews.vn.search.result.vh.NumberViewHolder;

public final class NumbersList extends RecyclerView {

    @SuppressWarnings("unused")
    private static final String TAG = NumbersList.class.getSimpleName();

    private static final int STUB_ITEM_LAYOUT = R.layout.view_vn_search_result_number_stub_item;
    private static final int DEFAULT_STUB_ITEMS_COUNT = 50;

    private final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
    private final CustomAdapter itemsAdapter;
    private final StubItemsAdapter stubItemsAdapter;
    /**
     * Owned list read by CustomAdapter and by the tap handler; setItems copies into it, so later
     * changes to the caller's list are not seen.
     */
    private final List<EntityNumber> items = new ArrayList<>();

    private EntitySearchQueryMask searchQueryMask;
    private OnActionListener onActionListener;

    public NumbersList(Context context) {
        this(context, null);
    }

    public NumbersList(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumbersList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must come before the decoration is built, because createDividerDecoration reads the
        // orientation through getLayoutManager, which throws when no manager is set.
        setLayoutManager(new LinearLayoutManager(getContext()));
        itemsAdapter = new CustomAdapter();
        stubItemsAdapter = new StubItemsAdapter(getContext(), STUB_ITEM_LAYOUT, DEFAULT_STUB_ITEMS_COUNT);

        addItemDecoration(createDividerDecoration());
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        // Narrows the return type; requireNonNull throws a NullPointerException when no layout
        // manager is set.
        return (LinearLayoutManager) Objects.requireNonNull(super.getLayoutManager());
    }

    public void setItems(EntitySearchQueryMask searchQueryMask, List<EntityNumber> newItems) {
        this.searchQueryMask = searchQueryMask;

        // The old items are cleared before copying, so a null newItems throws only after the list
        // has already been emptied.
        items.clear();
        items.addAll(newItems);

        Adapter<?> adapter = getAdapter();

        // If the data adapter is already attached, a refresh is enough; otherwise attaching it
        // loads all rows.
        if (adapter != null && adapter == itemsAdapter) {
            adapter.notifyDataSetChanged();
        } else {
            setAdapter(itemsAdapter);
        }
    }

    public void showItems() {
        Adapter<?> adapter = getAdapter();

        // The real items are already showing, so nothing changes.
        if (adapter != null && adapter == itemsAdapter) return;

        setAdapter(itemsAdapter);
    }

    public void showStubItems() {
        int itemCount = itemsAdapter.getItemCount();
        // Shows as many placeholders as the last result had, e.g. 12 items give 12 stubs, while an
        // empty or never-loaded list gives 50.
        int stubItemCount = itemCount == 0 ? DEFAULT_STUB_ITEMS_COUNT : itemCount;
        showStubItems(stubItemCount);
    }

    public void showStubItems(int count) {
        Adapter<?> adapter = getAdapter();

        // Stubs are already showing, so only the count changes and the list refreshes.
        if (adapter != null && adapter == stubItemsAdapter) {
            stubItemsAdapter.setItemCount(count);
            return;
        }

        // No notification is sent because setAdapter loads the rows next; a negative count becomes
        // StubItemsAdapter's default of ten.
        stubItemsAdapter.setItemCount(count, false);
        setAdapter(stubItemsAdapter);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    private final ABaseViewHolder.OnViewActionListener vhListener = new ABaseViewHolder.OnViewActionListener() {
        @Override
        public void onClick(View view, int pos) {
            // Without a listener, a tap is dropped and no event is logged either.
            if (onActionListener == null) return;
            onActionListener.onItemClick(items.get(pos), pos);
            Event.Companion.selectVirtualNumber(true, getContext());
        }
    };

    private final class CustomAdapter extends RecyclerView.Adapter<NumberViewHolder> {
        @NonNull
        @Override
        public NumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = layoutInflater.inflate(R.layout.view_vn_search_result_number_item, parent, false);
            return new NumberViewHolder(view, vhListener);
        }

        @Override
        public void onBindViewHolder(@NonNull NumberViewHolder holder, int position) {
            // Each row is bound with the mask from the latest setItems call, so the mask and items
            // always change together.
            holder.bindItem(searchQueryMask, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private RecyclerView.ItemDecoration createDividerDecoration() {
        CustomDividerDecoration decoration = new CustomDividerDecoration(getContext(), getLayoutManager().getOrientation());
        decoration.setDrawable(new ColorDrawable(UtilResources.getColor(R.color.link_water, getContext())));
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.d_margin_20dp);
        // The same padding is used above and below each divider.
        decoration.setVerticalPadding(verticalPadding, verticalPadding);
        return decoration;
    }

    public interface OnActionListener {
        void onItemClick(EntityNumber number, int position);
    }
}
