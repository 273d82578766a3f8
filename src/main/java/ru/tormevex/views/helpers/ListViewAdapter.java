/*
 * Binds a list of items to rows that all use one layout. getView inflates that layout only when no
 * recycled row is passed, stores the initor's holder in the row's tag, then has the initor fill
 * the holder with the item at that position. The constructor hands the same list to the
 * ArrayAdapter base, and the add, clear and refresh methods change that list in place before
 * notifying.
 */
package ru.tormevex.views.helpers;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Адаптер для работы со списками
 * 
 * 
 * @param <T>
 *            Тип списка, с которым будет работать адаптер
 */
public class ListViewAdapter<T> extends ArrayAdapter<T> {

    private Activity context;
    private List<T> items;
    private int itemLayoutId;
    private IListViewItemInitor itemInitor;

    public ListViewAdapter(Activity context, List<T> items, int itemLayoutId, IListViewItemInitor itemInitor) {
        super(context, itemLayoutId, items);
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
        this.itemInitor = itemInitor;
    }

    /**
     * Добавляет элементы в конец списка
     * 
     * @param items
     *            новые элементы, которые добавятся
     */
    public void addItems(List<T> items) {
        // Appends to the list given to the constructor, so the caller's list grows too.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public synchronized void refresh(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        // A position past the end gives null, and getView passes that null on to fillHolder.
        return (items != null) && (position < items.size()) ? items.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Object holder;
        // A recycled row is taken to hold a holder from this adapter's initor, since every row
        // uses one layout.
        if (convertView == null) {
            convertView = context.getLayoutInflater().inflate(itemLayoutId, null);
            holder = itemInitor.createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        itemInitor.fillHolder(holder, getItem(position));
        return convertView;
    }
}
