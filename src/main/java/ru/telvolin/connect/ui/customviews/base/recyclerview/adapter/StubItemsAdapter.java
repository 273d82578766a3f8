/*
 * Supplies a RecyclerView with a set number of identical placeholder rows. Each row is inflated
 * from one layout resource and is never bound to data. The count starts at ten or at a value given
 * to the constructor, and it can be changed later, with or without refreshing the list.
 */
package ru.telvolin.connect.ui.customviews.base.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Класс-адаптер, используемый для отображения однотипных пустышек контента.
 */
public final class StubItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @SuppressWarnings("unused")
    private static final String TAG = StubItemsAdapter.class.getSimpleName();

    /**
     * Used when the constructor gets no count, and in place of any negative count given to
     * setItemCount.
     */
    public static final int DEFAULT_ITEM_COUNT = 10;

    private final LayoutInflater layoutInflater;
    private final int stubItemLayoutId;
    /**
     * Value reported by getItemCount; setItemCount replaces negatives with the default, while the
     * constructor stores the value as given.
     */
    private int itemCount;

    public StubItemsAdapter(@NonNull Context context,
                            @LayoutRes int stubItemLayoutId) {
        this(context, stubItemLayoutId, DEFAULT_ITEM_COUNT);
    }

    public StubItemsAdapter(@NonNull Context context,
                            @LayoutRes int stubItemLayoutId,
                            int itemCount) {
        this.layoutInflater = LayoutInflater.from(context);
        this.stubItemLayoutId = stubItemLayoutId;
        this.itemCount = itemCount;
    }

    /**
     * Позволяет изменить оличество отображаемых пустышек
     *
     * @param count Количество пустышек
     **/
    public void setItemCount(int count) {
        setItemCount(count, true);
    }

    /**
     * Позволяет изменить оличество отображаемых пустышек
     *
     * @param count Количество пустышек
     * @param notifyAdapter True - обновить элементы в RecyclerView, false - обновить только значение items count.
     **/
    public void setItemCount(int count, boolean notifyAdapter) {
        // A negative count falls back to the default, e.g. -1 gives 10 rows; zero is kept and
        // shows an empty list.
        this.itemCount = count < 0 ? DEFAULT_ITEM_COUNT : count;
        // Passing false lets a caller set the count just before attaching the adapter, when
        // attaching loads the rows anyway.
        if (notifyAdapter) notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(stubItemLayoutId, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is needed just to
        // wrap the inflated row.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Nothing to bind, because every placeholder stays exactly as inflated.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // nothing
    }
}
