/*
 * Wraps a FastAdapter so a RecyclerView can show it with sticky section headers. Item, view-holder
 * and lifecycle calls are forwarded to the wrapped adapter. wrap must be called before the
 * RecyclerView uses this adapter, because most forwarders dereference it without a null check. The
 * header methods look at the item at a position and, when it is a ChatSMSContactItem with a
 * non-null contactHeader, group rows by the first character of that header and show that character
 * in an inflated header view.
 */
package ru.telvolin.connect.helpers.chats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import ru.telvolin.connect.R;

public class ChatSMSContactItemAdapter<Item extends IItem> extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    //
    // PROPS
    //

    private boolean needHeader = true;
    /**
     * The header view is inflated from this layout and cast to TextView when bound, so the
     * layout's root view must be a TextView.
     */
    private static final Integer LAYOUT_HEADER = R.layout.contacts_header;

    private FastAdapter<Item> mFastAdapter;

    //
    // WRAP
    //

    public ChatSMSContactItemAdapter<Item> wrap(FastAdapter fastAdapter) {
        // The raw FastAdapter is assigned to the typed field without a check. Returning this lets
        // creation and wrapping be chained.
        this.mFastAdapter = fastAdapter;

        return this;
    }

    /**
     * Observers are registered on both this adapter and the wrapped one, so change notifications
     * raised by either of them reach the RecyclerView.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);

        if (mFastAdapter != null) {
            mFastAdapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * This mirrors registration, so an observer is detached from both adapters.
     */
    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);

        if (mFastAdapter != null) {
            mFastAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mFastAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mFastAdapter.getItemId(position);
    }

    public FastAdapter<Item> getFastAdapter() {
        return (this.mFastAdapter);
    }

    public Item getItem(int position) {
        return mFastAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mFastAdapter.getItemCount();
    }

    //
    // EVENTS
    //

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return mFastAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        mFastAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        mFastAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        // The flag is set on both adapters so that getItemId, which is served by the wrapped
        // adapter, is used consistently with this adapter's own setting.
        mFastAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return mFastAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mFastAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        mFastAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    //
    // HEADERS
    //

    @Override
    public long getHeaderId(int position) {
        Item item = getItem(position);
        if (item instanceof ChatSMSContactItem) {
            ChatSMSContactItem contactItem = (ChatSMSContactItem) item;
            if (contactItem.contactHeader() != null) {
                // The header id is the character's numeric value, so rows whose headers start with
                // the same character share one sticky header. For example "Anna" gives 'A', which
                // is 65, while "anna" gives 97, which is a separate group.
                return contactItem.contactHeader().charAt(0);
            }
        }
        // Items that are not contacts, or that have no header, all get -1. This cannot clash with
        // a character code, because char values are never negative.
        return -1L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LAYOUT_HEADER, parent, false);
        // An anonymous subclass is needed here because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;

        // - SET TEXT IF EXIST - //

        Item item = getItem(position);
        // The same first character used by getHeaderId is shown, so the label matches the
        // grouping.
        if (item instanceof ChatSMSContactItem) {
            ChatSMSContactItem contactItem = (ChatSMSContactItem) item;
            if (contactItem.contactHeader() != null) {
                textView.setText(String.valueOf(contactItem.contactHeader().charAt(0)));
            }
        }
    }
}
