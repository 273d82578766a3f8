/*
 * Lets a FastAdapter-backed contact list work with a sticky-header decoration. Item data, view
 * types, ids, view creation, binding and lifecycle callbacks are all forwarded to the FastAdapter
 * passed to wrap. Only the header methods are implemented here, and they read the header string of
 * ContactItem rows. wrap must be called before the adapter is used, because most forwarding
 * methods dereference the wrapped adapter without a null check. Data observers are registered on
 * both this adapter and the wrapped one, so change notifications from the FastAdapter reach the
 * RecyclerView.
 */
package ru.telvolin.connect.helpers.contacts;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

import ru.telvolin.connect.R;
import ru.telvolin.connect.utils.StringUtilKt;

/**
 * Адаптер для списка контактов с "закрепленным" заголовком
 */
public class ContactsAdapter<Item extends IItem> extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    /**
     * Set only by wrap; until then it is null.
     */
    private FastAdapter<Item> mFastAdapter;

    @Override
    public long getHeaderId(int position) {
        Item item = getItem(position);
        if (item instanceof ContactItem) {
            final ContactItem contactItem = (ContactItem) item;
            if (contactItem.getHeader() != null) {
                String headerValue = contactItem.getHeader();
                if (headerValue != null && StringUtilKt.isNumeric(headerValue)) {
                    return Long.parseLong(headerValue);
                }
                return contactItem.getHeader().charAt(0);
            }
        }
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // onBindHeaderViewHolder casts itemView to TextView, so the root of contacts_header must
        // be a TextView.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_header, parent, false);
        // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TextView textView = (TextView) holder.itemView;
        Item item = getItem(position);
        // Rows without a header leave the recycled header view's previous text unchanged.
        if (item instanceof ContactItem) {
            final ContactItem contactItem = (ContactItem) item;
            if (contactItem.getHeader() != null) {
                textView.setText(String.valueOf(contactItem.getHeader()));
            }
        }

    }

    /**
     * Returns this so it can be chained at construction.
     */
    public ContactsAdapter<Item> wrap(FastAdapter fastAdapter) {
        mFastAdapter = fastAdapter;
        return this;
    }

    /**
     * Registering the observer on the wrapped adapter as well is what lets notify calls made on
     * the FastAdapter reach the RecyclerView that observes this adapter.
     */
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        if (mFastAdapter != null) {
            mFastAdapter.registerAdapterDataObserver(observer);
        }
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (mFastAdapter != null) {
            mFastAdapter.unregisterAdapterDataObserver(observer);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // View types and ids come from the wrapped adapter, so header ids and row identities stay
        // consistent with FastAdapter's items.
        return mFastAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return mFastAdapter.getItemId(position);
    }

    public FastAdapter<Item> getFastAdapter() {
        return mFastAdapter;
    }

    public Item getItem(int position) {
        return mFastAdapter.getItem(position);
    }

    @Override
    public int getItemCount() {
        return mFastAdapter.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mFastAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        mFastAdapter.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        mFastAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        mFastAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // The wrapped adapter's answer decides whether a view that failed to recycle is still
        // reused.
        return mFastAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        mFastAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mFastAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mFastAdapter.onDetachedFromRecyclerView(recyclerView);
    }

}
