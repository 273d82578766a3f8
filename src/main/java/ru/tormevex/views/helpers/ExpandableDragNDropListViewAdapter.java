/*
 * Backs an ExpandableListView whose groups and children each carry their own layout id, data
 * object and an initor that creates and fills a view holder; children can be moved within and
 * between groups. The adapter works directly on the list passed to its constructor, so refresh and
 * reorder also change the caller's list. A drag calls onPick with the picked child's position and
 * later onDrop. onDrop calls reorder, clears the pick, hands the new order to the drop callback
 * and redraws. reorder notifies the child-count listener about both groups when a child moves
 * between groups.
 */
package ru.tormevex.views.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.tormevex.utils.logger.Log;
import ru.tormevex.utils.task.ITaskResult;
import ru.tormevex.views.R;

public class ExpandableDragNDropListViewAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExpandableDragNDropListViewAdapter";

    protected Context context;
    protected LayoutInflater inflater;

    /**
     * Must be non-null, because getGroupCount and refresh use it without a check.
     */
    protected List<ExpandableGroup> groups = null;

    protected boolean enableDragAndDrop = false;
    /**
     * Both start at 0, are set by onPick and are reset to -1 by onDrop. getChildView uses them to
     * leave the picked row's visibility untouched.
     */
    protected int selectedGroup;
    protected int selectedChild;

    protected OnGroupChildCountChangedListener groupChangedListener;
    protected ITaskResult<List<ExpandableGroup>> dropCallback;

    public ExpandableDragNDropListViewAdapter(Context context, List<ExpandableGroup> _groups) {
        this.context = context;
        groups = _groups;
    }

    /**
     * Replaces the list's contents rather than the reference, so the caller's list and getGroups
     * both see the new groups; a null argument leaves the list empty. The drop callback is
     * notified just as after a drop.
     */
    public synchronized void refresh(List<ExpandableGroup> _groups) {
        groups.clear();
        if(_groups != null)
            groups.addAll(_groups);

        if(dropCallback != null)
            dropCallback.result(groups);

        notifyDataSetChanged();
    }

    public void setOnGroupChildCountChangedListener(OnGroupChildCountChangedListener groupChangedListener){
        this.groupChangedListener = groupChangedListener;
    }

    public void setDropCallback(ITaskResult<List<ExpandableGroup>> dropCallback) {
        this.dropCallback = dropCallback;
    }

    public boolean isEnableDragAndDrop() {
        return enableDragAndDrop;
    }

    /**
     * Redraws so that getChildView runs again with the new setting.
     */
    public void setEnableDragAndDrop(boolean enableDragAndDrop) {
        this.enableDragAndDrop = enableDragAndDrop;
        notifyDataSetChanged();
    }

    public List<ExpandableGroup> getGroups() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public ExpandableGroup getGroup(int i) {
        return groups.get(i);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Ids are plain positions, which fits false here: after a reorder the same id can name a
     * different child.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View retval, ViewGroup viewGroup) {
        ExpandableGroup g = getGroup(groupPosition);
        // A recycled view is reused only if its viewtype tag holds this group's layout id.
        // Otherwise a new view is inflated, because the holder in the default tag was built for a
        // different layout.
        boolean newView = false;
        if (retval != null) {
            Object oView = retval.getTag(R.id.tag_expandablelistadapter_viewtype);
            if (oView == null || (Integer) oView != g.getLayoutId()) {
                newView = true;
            }
        } else {
            newView = true;
        }


        Object holder;
        if (newView) {
            retval = getInflater().inflate(g.getLayoutId(), null);
            retval.setTag(R.id.tag_expandablelistadapter_viewtype, g.getLayoutId());
            // The initor builds the holder once per inflated view. Storing it as the default tag
            // lets later calls skip that step and only refill the holder.
            holder = g.getInitor().createHolder(retval);
            retval.setTag(holder);
        } else holder = retval.getTag();

        // Refilled on every call, because a recycled view may now show another group or another
        // expansion state.
        g.getInitor().fillHolder(holder, g.getObject(), isExpanded);

        return retval;
    }

    @Override
    public int getChildrenCount(int i) {
        return getGroup(i).getChilds().size();
    }

    @Override
    public ExpandableChild getChild(int groupPosition, int childPosition) {
        return (ExpandableChild) getGroup(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View retval, ViewGroup viewGroup) {
        getGroup(groupPosition);
        ExpandableChild c = getChild(groupPosition, childPosition);
        boolean newView = false;
        if (retval != null) {
            Object oView = retval.getTag(R.id.tag_expandablelistadapter_viewtype);
            if (oView == null || (Integer) oView != c.getLayoutId()) {
                newView = true;
            }
        } else {
            newView = true;
        }

        // The child initor must return a holder that implements IExpandableChildViewHolder,
        // otherwise these casts throw ClassCastException.
        IExpandableChildViewHolder holder;
        if(newView) {
            retval = getInflater().inflate(c.getLayoutId(), null);
            retval.setTag(R.id.tag_expandablelistadapter_viewtype, c.getLayoutId());
            holder = (IExpandableChildViewHolder) c.getInitor().createHolder(retval);
            retval.setTag(holder);
        } else holder = (IExpandableChildViewHolder) retval.getTag();

        c.getInitor().fillHolder(holder, c.getObject());

        if (enableDragAndDrop) {
            // The child's dragAndDropView is overwritten on each binding, so it refers to the view
            // that bound the child most recently.
            c.setDragAndDropView(holder.getDragAndDropView());

            // Every row except the one at selectedGroup/selectedChild is forced to VISIBLE; the
            // picked row's visibility is not changed here.
            if(groupPosition != selectedGroup || childPosition != selectedChild){
                retval.setVisibility(View.VISIBLE);
            }
        }

        return retval;
    }

    /**
     * Created lazily from the constructor's context on first use and reused after that.
     */
    private LayoutInflater getInflater(){
        if(inflater == null)
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        return inflater;
    }

    private Object getValue(int group, int child){
        return getGroup(group).getChilds().get(child);
    }

    public void onPick(int group, int child) {
        selectedGroup = group;
        selectedChild = child;
    }

    /**
     * The selection is cleared before notifyDataSetChanged, so when drag and drop is on every row,
     * including the dropped one, is set to VISIBLE on the redraw. The callback fires only when
     * reorder returned true.
     */
    public void onDrop(int fromGr, int from, int toGr, int to) {
        boolean needCallBack = reorder(fromGr, from, toGr, to);

        selectedGroup = -1;
        selectedChild = -1;

        if(needCallBack && dropCallback != null)
            dropCallback.result(groups);

        notifyDataSetChanged();
    }

    public void onDrag() {}

    /**
     * Moves one child and returns whether the move happened. The guard rejects negative indices
     * and an out-of-range target group. A source group or child index past the end throws inside
     * the try, and the method then returns false. Within one group, [A,B,C] with from 0 and to 2
     * becomes [B,C] after the removal and then [B,C,A].
     */
    public boolean reorder(int fromGr, int from, int toGr, int to) {
        if(fromGr < 0 || from < 0 || toGr >= getGroupCount() || toGr < 0 || to < 0)
            return false;

        try {
            Object value = getValue(fromGr, from);
            // value is typed Object, so this calls remove(Object), which deletes the first child
            // equal to it rather than the child at an index.
            getGroup(fromGr).getChilds().remove(value);
            // to indexes the target list after the removal, which matters when the child moves
            // within the same group.
            getGroup(toGr).getChilds().add(to, value);

            // Only a move between groups changes child counts, so the listener is called for both
            // groups then and not at all for a move within one group.
            if(groupChangedListener != null && fromGr != toGr){
                groupChangedListener.onGroupChildCountChanged(getGroup(fromGr));
                groupChangedListener.onGroupChildCountChanged(getGroup(toGr));
            }

            notifyDataSetChanged();

            return true;
        } catch (Exception e){
            Log.e(TAG, "Reoder child error: "+e);
            return false;
        }
    }

    public interface OnGroupChildCountChangedListener {
        void onGroupChildCountChanged(ExpandableGroup group);
    }

    /**
     * Child row: its layout id, its data object and the initor that creates and fills its holder.
     * dragAndDropView is set by getChildView while drag and drop is on.
     */
    public static class ExpandableChild<T> {
        protected int layoutId;
        protected T object;
        boolean enableDragAndDrop = false;
        private View dragAndDropView = null;

        private IListViewItemInitor initor;

        public int getLayoutId() {
            return layoutId;
        }

        public T getObject() {
            return object;
        }

        public IListViewItemInitor getInitor() {
            return initor;
        }

        public ExpandableChild(int layoutId, T object, IListViewItemInitor initor) {
            this.layoutId = layoutId;
            this.object = object;
            this.initor = initor;
        }

        public boolean isEnableDragAndDrop() {
            return enableDragAndDrop;
        }

        public void setEnableDragAndDrop(boolean enableDragAndDrop) {
            this.enableDragAndDrop = enableDragAndDrop;
        }

        public View getDragAndDropView() {
            return dragAndDropView;
        }

        public void setDragAndDropView(View dragAndDropView) {
            this.dragAndDropView = dragAndDropView;
        }
    }

    /**
     * Group row with its own child list. The default list is a new ArrayList, but constructors
     * that take childs keep the given list itself, so reorder's changes appear in it. Both drag
     * flags default to true here, while ExpandableChild's flag defaults to false.
     */
    public static class ExpandableGroup<T> {
        boolean enableDragAndDrop = true;
        boolean enableDragAndDropIntergroup = true;
        List<ExpandableChild> childs = new ArrayList<>();
        int layoutId;
        T object;
        IExpandableGroupInitor initor;
        public String disabledDragAndDropIntergroupToast;

        public int getLayoutId() {
            return layoutId;
        }

        public T getObject() {
            return object;
        }

        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor){
            this.layoutId = layoutId;
            this.object = object;
            this.initor = initor;
        }

        public boolean isEnableDragAndDrop() {
            return enableDragAndDrop;
        }

        public void setEnableDragAndDrop(boolean enableDragAndDrop) {
            this.enableDragAndDrop = enableDragAndDrop;
        }

        public boolean isEnableDragAndDropIntergroup() {
            return enableDragAndDropIntergroup;
        }

        public void setEnableDragAndDropIntergroup(boolean enableDragAndDropIntergroup) {
            this.enableDragAndDropIntergroup = enableDragAndDropIntergroup;
        }

        public IExpandableGroupInitor getInitor() {
            return initor;
        }

        public List<ExpandableChild> getChilds() {
            return childs;
        }

        public void setChilds(List<ExpandableChild> childs) {
            this.childs = childs;
        }

        public void addChild(ExpandableChild c){
            childs.add(c);
        }

        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor, List<ExpandableChild> childs){
            this(layoutId, object, initor);
            this.childs = childs;
        }

        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor, List<ExpandableChild> childs, boolean enableDragAndDrop, boolean enableDragAndDropIntergroup) {
            this(layoutId, object, initor, childs);
            this.enableDragAndDrop = enableDragAndDrop;
            this.enableDragAndDropIntergroup = enableDragAndDropIntergroup;
        }

        public ExpandableGroup(int layoutId, T object, IExpandableGroupInitor initor, List<ExpandableChild> childs, boolean enableDragAndDrop, boolean enableDragAndDropIntergroup, String disabledDragAndDropIntergroupToast) {
            this(layoutId, object, initor, childs);
            this.enableDragAndDrop = enableDragAndDrop;
            this.enableDragAndDropIntergroup = enableDragAndDropIntergroup;
            this.disabledDragAndDropIntergroupToast = disabledDragAndDropIntergroupToast;
        }
    }

    /**
     * Implemented by child holders so that getChildView can fetch the view it stores as the
     * child's dragAndDropView.
     */
    public interface IExpandableChildViewHolder {
        View getDragAndDropView();
    }
}
