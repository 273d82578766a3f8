package ru.tormevex.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.logger.Log;
import ru.tormevex.views.R;

/**
 * Адаптер для работы с коллекцией элементов, содержащих разные типы view. Это
 * позволит использовать один адаптер для работы с коллекцией по разные типы
 * экрнанов
 * 
 * 
 */
public class MultiViewListAdapter extends ArrayAdapter<MultiViewListAdapter.MultiViewItem> {

    private static final String TAG = "MultiViewAdapter";
    private Context context;
    LayoutInflater inflater;
    private List<MultiViewItem> list;
    private List<Integer> viewTypes;
    private int reportedViewTypeCount = 0;

    public MultiViewListAdapter(Context context, List<MultiViewItem> list) {
        super(context, 0, list);
        this.context = context;
        this.list = list;
        initViewTypes();
    }

    public synchronized void refresh(List<MultiViewItem> list) {
        this.list.clear();
        this.list.addAll(list);
        // Rebuilt before notifyDataSetChanged so type lookups see the new items.
        initViewTypes();
        notifyDataSetChanged();
    }

    /**
     * Collects distinct layout ids in first-seen order, and an id's index in this list is its view
     * type. For layouts A, B, A the list is [A, B] and the types are 0, 1, 0.
     */
    private void initViewTypes() {
        if (viewTypes == null) {
            viewTypes = new ArrayList<Integer>();
        } else {
            viewTypes.clear();
        }
        for (MultiViewItem item : list) {
            if (!viewTypes.contains(item.getLayoutId())) {
                viewTypes.add(item.getLayoutId());
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public List<MultiViewItem> getItems() {
        return list;
    }

    @Override
    public MultiViewItem getItem(int position) {
        int count = getCount();
        if (position >= count) {
            Log.e(TAG, "Invalid position! Position: " + position + ", count: " + count);
            // A position past the end returns the last item after logging. With an empty list this
            // reads index -1.
            return list.get(count - 1);
        }
        return list.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // An empty list still reports one view type, since the count cannot be zero.
        // The list reads the count once when attached, so the first value is kept.
        if (reportedViewTypeCount == 0) {
            reportedViewTypeCount = viewTypes.isEmpty() ? 1 : viewTypes.size();
        }
        return reportedViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewTypeCount = getViewTypeCount();
        // With a single type every row is type 0, and no lookup is needed.
        if (viewTypeCount > 1) {
            int type = viewTypes.indexOf(getItem(position).getLayoutId());
            // A layout id missing from viewTypes gives -1 from indexOf, which falls back to type
            // 0.
            if (type >= 0 && type < viewTypeCount) {
                return type;
            }
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiViewItem item = getItem(position);
        Object holder;
        boolean isNeedCreate = convertView == null;
        // Если view существует, то нужно проверить, не изменился ли его тип.
        // Если тип изменился, то нужно указать, что необходимо создать его
        // заново
        if (!isNeedCreate) {
            // This key is separate from the default tag, which holds the holder.
            Object tag = convertView.getTag(R.id.tag_multiviewlistadapter_viewtype);
            // Если тип был сохранен, проверим его с текущим типом
            if (tag != null) {
                // Если тип изменился, то создадим новый view
                if ((Integer) tag != item.getLayoutId()) isNeedCreate = true;
            } else {
                // Эот какой-то странный view, который мы не создавали. Создадим
                // новый, чтобы не было ошибок
                isNeedCreate = true;
            }
        }
        // Создаем view, если это необходимо, и ставим ему тип и свой holder.
        // Если создавать не надо, то берем существующий
        if (isNeedCreate) {
            convertView = getInflater().inflate(item.getLayoutId(), null);
            convertView.setTag(R.id.tag_multiviewlistadapter_viewtype, item.getLayoutId());
            holder = item.getInitor().createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Заполняем holder данными. Так как наш view - контейнер,
        // то заполняем его свободно, не смотря на то, что он может быть
        // только что создан
        item.getInitor().fillHolder(holder, item.getObject());
        return convertView;
    }

    private LayoutInflater getInflater() {
        if (inflater == null) inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    public static class MultiViewItem<T> {

        int layoutId;
        T object;
        IListViewItemInitor initor;

        public int getLayoutId() {
            return layoutId;
        }

        public T getObject() {
            return object;
        }

        public IListViewItemInitor getInitor() {
            return initor;
        }

        public MultiViewItem(int layoutId, T object, IListViewItemInitor initor) {
            this.layoutId = layoutId;
            this.object = object;
            this.initor = initor;
        }
    }

}
