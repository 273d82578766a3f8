package ru.tormevex.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.views.R;

/**
 * Адаптер для работы с ExpandableListView. Очень похож на ListViewAdapter, но
 * предназначен для работы с двухуровневым деревом
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    private static final String TAG = "ExpandableListAdapter";
    private Context context;
    List<ExpandableGroup> groups;
    LayoutInflater inflater;

    public ExpandableListViewAdapter(Context context, List<ExpandableGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Clears and refills the list given to the constructor, so the caller's list changes too.
     */
    public synchronized void refresh(List<ExpandableGroup> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public ExpandableGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they change whenever the groups or children change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ExpandableGroup group = getGroup(groupPosition);
        Object holder;
        // A recycled view is reused only if the layout id stored on it matches this group's
        // layout. Otherwise a fresh view is inflated.
        boolean isNeedCreate = convertView == null;
        // Если view существует, то нужно проверить, не изменился ли его тип.
        // Если тип изменился, то нужно указать, что необходимо создать его
        // заново
        if (!isNeedCreate) {
            // The layout id sits under its own key because the default tag holds the holder.
            Object tag = convertView.getTag(R.id.tag_expandablelistadapter_viewtype);
            // Если тип был сохранен, проверим его с текущим типом
            if (tag != null) {
                // Если тип изменился, то создадим новый view
                if ((Integer) tag != group.getLayoutId()) isNeedCreate = true;
            } else {
                // Эот какой-то странный view, который мы не создавали. Создадим
                // новый, чтобы не было ошибок
                isNeedCreate = true;
            }
        }
        // Создаем view, если это необходимо, и ставим ему тип и свой holder.
        // Если создавать не надо, то берем существующий
        if (isNeedCreate) {
            convertView = getInflater().inflate(group.getLayoutId(), null);
            convertView.setTag(R.id.tag_expandablelistadapter_viewtype, group.getLayoutId());
            // The holder is made once per inflated view and kept as its default tag. Later calls
            // read it back instead of calling createHolder again.
            holder = group.getInitor().createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Заполняем holder данными. Так как наш view - контейнер,
        // то заполняем его свободно, не смотря на то, что он может быть
        // только что создан
        group.getInitor().fillHolder(holder, group.getObject(), isExpanded);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChilds().size();
    }

    @Override
    public ExpandableChild getChild(int groupPosition, int childPosition) {
        // The cast is needed because the groups list is a raw ExpandableGroup type.
        return (ExpandableChild) getGroup(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ExpandableChild child = getChild(groupPosition, childPosition);
        Object holder;
        boolean isNeedCreate = convertView == null;

        // Если view существует, то нужно проверить, не изменился ли его тип.
        // Если тип изменился, то нужно указать, что необходимо создать его
        // заново
        if (!isNeedCreate) {
            Object tag = convertView.getTag(R.id.tag_expandablelistadapter_viewtype);
            // Если тип был сохранен, проверим его с текущим типом
            if (tag != null) {
                // Если тип изменился, то создадим новый view
                if ((Integer) tag != child.getLayoutId()) isNeedCreate = true;
            } else {
                // Эот какой-то странный view, который мы не создавали. Создадим
                // новый, чтобы не было ошибок
                isNeedCreate = true;
            }
        }
        // Создаем view, если это необходимо, и ставим ему тип и свой holder.
        // Если создавать не надо, то берем существующий
        if (isNeedCreate) {
            convertView = getInflater().inflate(child.getLayoutId(), null);
            convertView.setTag(R.id.tag_expandablelistadapter_viewtype, child.getLayoutId());
            holder = child.getInitor().createHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = convertView.getTag();
        }
        // Заполняем holder данными. Так как наш view - контейнер,
        // то заполняем его свободно, не смотря на то, что он может быть
        // только что создан
        child.getInitor().fillHolder(holder, child.getObject());
        return convertView;
    }

    private LayoutInflater getInflater() {
        // The inflater is fetched from the context on first use and then reused.
        if (inflater == null) inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Position within the group, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    /**
     * A child row is a layout, a data object and the initor that binds them. The layout id also
     * serves as its view type when views are recycled.
     */
    public static class ExpandableChild<T> {

        protected int layoutId;
        protected T object;
        private IListViewItemInitor initor;

        public ExpandableChild(int layoutId, T object, IListViewItemInitor initor) {
            this.layoutId = layoutId;
            this.object = object;
            this.initor = initor;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public T getObject() {
            return object;
        }

        public IListViewItemInitor getInitor() {
            return initor;
        }
     
    }

    /**
     * A group row also carries its children. The list starts as an empty ArrayList, so addChild
     * works without a list being passed in.
     */
    public static class ExpandableGroup<T> {

        int layoutId;
        T object;
        IExpandableGroupInitor initor;
        List<ExpandableChild> childs = new ArrayList<ExpandableChild>();

        public int getLayoutId() {
            return layoutId;
        }

        public T getObject() {
            return object;
        }

        public IExpandableGroupInitor getInitor() {
            return initor;
        }

        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor) {
            this.layoutId = layoutId;
            this.object = object;
            this.initor = initor;
        }

        /**
         * The given list is stored as is. addChild then appends to the caller's list, and
         * getChildrenCount reads its size.
         */
        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor, List<ExpandableChild> childs) {
            this(layoutId, object, initor);
            this.childs = childs;

        }

        public List<ExpandableChild> getChilds() {
            return childs;
        }

        public void addChild(ExpandableChild child) {
            childs.add(child);
        }
    }

}
