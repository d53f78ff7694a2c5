/*
 * Flattens a list of groups into one RecyclerView sequence, where each group row is followed by
 * its expanded child items. expandMap holds each group's child list by group index, and an empty
 * list means the group is closed. The count, type and position methods walk that map in ascending
 * key order to map flat positions to (group, child) pairs and back. The mutators change the map
 * and list first and then send the matching notify call, and expanding or closing also rebinds the
 * group row with a payload so that only onExpand runs. Subclasses supply the group and child
 * layouts and bind each kind of row.
 */
package com.alnevex.me.adapter;

import android.util.SparseArray;
import android.view.View;

import com.alnevex.me.R;
import com.alnevex.me.interfac.OnListChildClickListener;
import com.alnevex.me.model.ExpandPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ExpandRecyclerAdapter<T, F> extends BaseRecycleAdapter<T> {
    protected static final int TYPE_CHILD = -9;
    private static final String PAYLOAD_EXPAND = "expand";
    private static final String PAYLOAD_CLOSE = "close";

    /**
     * Keyed by group index. An empty list is a closed group, while a missing entry counts as a
     * single row with no children in getTotalPosition.
     */
    private SparseArray<List<F>> expandMap = new SparseArray<>();

    protected static final int CLICK_CHILD_ROOT = -2;
    private OnListChildClickListener<F> onListChildClickListener;


    @Override
    public void onBindViewHolder(RecycleHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read. The expand and close markers rebind only the expanded
        // state through onExpand instead of the whole row.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Object payload = payloads.get(0);
            if (payload.equals(PAYLOAD_EXPAND) || payload.equals(PAYLOAD_CLOSE)) {
                int defaultPosition = getGroupPositionByTotal(getListPositionByTotal(position));
                onExpand(holder, list.get(defaultPosition), defaultPosition, isExpand(defaultPosition));
            } else {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }

    @Override
    protected void setItemView(RecycleHolder holder, int position, int viewType) {
        int groupPosition = getGroupPositionByTotal(position);
        if (groupPosition >= list.size()) return;
        // -10 is the group item view type
        if (viewType == -10) {
            setItemView(holder, list.get(groupPosition), groupPosition, viewType);
        } else {
            ExpandPosition expandPosition = getExpandPosition(position);
            setChildItemView(holder,
                    expandMap.get(expandPosition.groupPosition).get(expandPosition.childPosition),
                    expandPosition.groupPosition, expandPosition.childPosition, viewType);
        }

    }

    @Override
    protected void setItemView(RecycleHolder holder, T model, int groupPosition, int viewType) {
        onExpand(holder, model, groupPosition, isExpand(groupPosition));
        setGroupItemView(holder, model, groupPosition);
    }

    protected abstract void setGroupItemView(RecycleHolder holder, T model, int groupPosition);

    protected abstract void setChildItemView(RecycleHolder holder, F model, int groupPosition, int childPosition, int itemViewType);

    /**
     * Empty hook called on full group binds and on expand/close payloads, so a subclass can update
     * the group row's expanded look without rebinding its content.
     */
    protected void onExpand(RecycleHolder holder, T model, int groupPosition, boolean isExpand) {

    }

    @Override
    protected int getViewType(int position) {
        ExpandPosition expandPosition = getExpandPosition(position);
        // Only child rows get a childPosition; group rows keep the base adapter's type, which the
        // -10 checks in this class treat as the group type.
        if (expandPosition.childPosition != -1) {
            return getExpandViewType(expandPosition.groupPosition, expandPosition.childPosition);
        } else {
            return super.getViewType(position);
        }
    }

    protected int getExpandViewType(int groupPosition, int childPosition) {
        return TYPE_CHILD;
    }


    @Override
    protected int getItemLayoutId(int viewType) {
        if (viewType == -10) {
            return getGroupLayoutId();
        } else {
            return geChildLayoutId(viewType);
        }
    }

    protected abstract int getGroupLayoutId();

    protected abstract int geChildLayoutId(int viewType);


    @Override
    public int getItemCount() {
        // getExpandCount(1000) walks the groups and adds each group's child count until a key
        // reaches 1000 minus the children already counted.
        return super.getItemCount() + getExpandCount(1000);
    }

    /**
     * Subtracts the children counted before position. With expandMap {0:[a,b],1:[],2:[c]},
     * position 3 gives 3-2=1, the second group's row.
     */
    private int getGroupPositionByTotal(int position) {
        int expandCount = getExpandCount(position);
        return position - expandCount;
    }

    /**
     * Walks the groups in key order and keeps a count of the children skipped so far. A position
     * at or before key+count is that group's row, and one within key+size+count is one of its
     * children. With {0:[a,b],1:[],2:[c]}, position 5 passes group 0 (count becomes 2) and group
     * 1, then 2+1+2=5 gives group 2, child 5-2-2-1=0.
     */
    protected ExpandPosition getExpandPosition(int position) {
        ExpandPosition expandPosition = new ExpandPosition();
        int expandCount = 0;
        for (int i = 0; i < expandMap.size(); i++) {
            int key = expandMap.keyAt(i);
            if (key >= position - expandCount) {
                expandPosition.groupPosition = key;
                break;
            }
            List<F> value = expandMap.valueAt(i);
            if (key + value.size() + expandCount >= position) {
                expandPosition.groupPosition = key;
                expandPosition.childPosition = position - expandCount - key - 1;
                break;

            }
            expandCount += value.size();
        }
        return expandPosition;
    }

    private int getExpandCount(int position) {
        int count = 0;
        for (int i = 0; i < expandMap.size(); i++) {
            int key = expandMap.keyAt(i);
            List<F> value = expandMap.valueAt(i);
            if (key >= position - count) {
                return count;
            }
            if (key + value.size() + count - value.size() >= position) {
                return count + (position - count - key - 1);
            }
            count += value.size();
        }
        return count;
    }

    /**
     * Counts the children of every group with a lower key. Closed groups hold empty lists, so they
     * add nothing.
     */
    private int getPreExpandCount(int position) {
        int count = 0;
        for (int i = 0; i < expandMap.size(); i++) {
            int key = expandMap.keyAt(i);
            if (position > key && expandMap.valueAt(i) != null) {
                count += expandMap.valueAt(i).size();
            }
        }
        return count;
    }

    @Override
    protected boolean isSingleLine(int position) {
        return getViewType(position) == -10 || super.isSingleLine(position);
    }

    public boolean isExpand(int groupPosition) {
        List<F> childs = expandMap.get(groupPosition);
        // An empty list counts as closed, so after closeExpand the entry stays but isExpand is
        // false.
        return childs != null && childs.size() > 0;
    }

    public void expand(int groupPosition, F child) {
        ArrayList<F> list = new ArrayList<>();
        list.add(child);
        expand(groupPosition, list);
    }

    public void expand(int groupPosition, List<F> childs) {
        // Read before the put, so expanding an already open group only swaps its list and sends no
        // notification. A null or empty list is stored without inserting rows.
        boolean wasExpanded = isExpand(groupPosition);
        expandMap.put(groupPosition, childs);
        if (childs != null && childs.size() != 0 && !wasExpanded) {
            // The base position for the group's list index plus the children of earlier groups is
            // the group row, and the next row is its first child. If getTotalPositionByList(1) is
            // 1 and group 0 has two children, expanding group 1 with three children rebinds row 3
            // and inserts rows 4 to 6.
            int startPosition = super.getTotalPositionByList(groupPosition) + getPreExpandCount(groupPosition) + 1;
            notifyItemChanged(startPosition - 1, PAYLOAD_EXPAND);
            notifyItemRangeInserted(startPosition, childs.size());
        }
    }

    /**
     * Stores the list without any notification, so the caller must refresh the view.
     */
    public void setChild(int position, List<F> childs) {
        expandMap.put(position, childs);
    }

    public void toggle(int groupPosition, List<F> childs) {
        if (isExpand(groupPosition)) {
            closeExpand(groupPosition);
        } else {
            expand(groupPosition, childs);
        }
    }

    public void toggle(int groupPosition, F child) {
        if (isExpand(groupPosition)) {
            closeExpand(groupPosition);
        } else {
            expand(groupPosition, child);
        }
    }

    public void closeExpand(int groupPosition) {
        if (!isExpand(groupPosition)) return;
        List<F> childs = expandMap.get(groupPosition);
        if (childs == null || childs.size() <= 0) return;
        // The entry is emptied before notifying, so the item count already excludes the closed
        // children.
        int startPosition = super.getTotalPositionByList(groupPosition) + getPreExpandCount(groupPosition) + 1;
        // Keeps an empty entry instead of removing the key, so the group still takes part in the
        // map walks.
        expandMap.put(groupPosition, new ArrayList<F>());
        notifyItemChanged(startPosition - 1, PAYLOAD_CLOSE);
        notifyItemRangeRemoved(startPosition, childs.size());
    }

    public void addChild(int groupPosition, F child) {
        List<F> childList = getChildList(groupPosition);
        if (childList == null) {
            // A group with no entry gets a new list. Adding to a closed group's empty list makes
            // isExpand true afterwards.
            childList = new ArrayList<>();
            expandMap.put(groupPosition, childList);
        }
        childList.add(child);
        // Row of the new last child. With {0:[a,b]}, a first child added to group 1 gives
        // getTotalPosition(1, 0) = 3 + 0 + 1 = 4.
        int position = getTotalPosition(groupPosition, childList.size() - 1);
        notifyRangeInserted(position, 1);

    }

    public void removeChild(int groupPosition, int child) {
        if (groupPosition >= list.size()) return;
        List<F> childList = getChildList(groupPosition);
        // child is an int, so this calls List.remove(int) and removes by index, not by value.
        childList.remove(child);
        // Computed after removal, but only the sizes of earlier groups feed getTotalPosition, so
        // the result is still the removed child's row.
        int position = getTotalPosition(groupPosition, child);
        notifyRangeRemoved(position, 1);
    }

    private void moveChild(int groupPosition, int childPosition, int targetPosition) {
        List<F> childList = getChildList(groupPosition);
        // Swaps the two children instead of shifting the list, so only these two rows trade
        // places; both are rebound after the move notification.
        Collections.swap(childList, childPosition, targetPosition);
        int startPosition = getTotalPosition(groupPosition, childPosition);
        int toPosition = getTotalPosition(groupPosition, targetPosition);
        notifyItemMoved(startPosition, toPosition);
        notifyItemChanged(startPosition);
        notifyItemChanged(toPosition);
    }

    public void moveChild(int fromPosition, int toPosition) {
        if (isFootView(toPosition) || isHeadView(toPosition)) return;
        ExpandPosition fromExpandPosition = getExpandPosition(fromPosition);
        ExpandPosition targetExpandPosition = getExpandPosition(toPosition);
        // A group row as target becomes a child slot. Moving up onto group g>0 targets the end of
        // group g-1, and moving up onto group 0 targets its first child. Moving down changes the
        // target only when the group index exceeds list.size().
        if (targetExpandPosition.childPosition == -1) {
            if (fromPosition > toPosition) {
                if (targetExpandPosition.groupPosition > 0) {
                    targetExpandPosition.groupPosition--;
                    List<F> childList = getChildList(targetExpandPosition.groupPosition);
                    targetExpandPosition.childPosition = childList != null ? childList.size() : 0;
                } else {
                    if (fromExpandPosition.childPosition == 0) return;
                    targetExpandPosition.childPosition = 0;
                }
            } else {
                if (targetExpandPosition.groupPosition > list.size()) {
                    targetExpandPosition.groupPosition--;
                    List<F> childList = getChildList(targetExpandPosition.groupPosition);
                    targetExpandPosition.childPosition = childList != null ? childList.size() : 0;
                }
            }
        }

        if (fromExpandPosition.groupPosition == targetExpandPosition.groupPosition) {
            moveChild(fromExpandPosition.groupPosition, fromExpandPosition.childPosition, targetExpandPosition.childPosition);
        } else {
            List<F> fromList = getChildList(fromExpandPosition.groupPosition);
            List<F> toList = getChildList(targetExpandPosition.groupPosition);
            // A target group with no entry gets an empty list, which expand stores without
            // inserting rows.
            if (toList == null) {
                if (targetExpandPosition.groupPosition >= getListCount()) {
                    return;
                }
                toList = new ArrayList<>();
                expand(targetExpandPosition.groupPosition, toList);
            }
            F f = fromList.get(fromExpandPosition.childPosition);
            fromList.remove(f);
            // Upward moves insert at the target's index, and downward moves insert one after it.
            if (fromPosition > toPosition) {
                toList.add(targetExpandPosition.childPosition, f);
            } else {
                toList.add(targetExpandPosition.childPosition + 1, f);
            }
            notifyItemMoved(fromPosition, toPosition);
            int startPosition = Math.min(fromPosition, toPosition);
            // Rebinds every row from the lower of the two positions to the last non-footer row,
            // since the group and child indexes between them shift.
            notifyItemRangeChanged(startPosition, getItemCount() - getFootCount() - startPosition);
        }
    }


    public void addGroup(T model) {
        addGroup(getList().size(), model);
    }

    public void addGroup(int groupPosition, T model) {
        list.add(groupPosition, model);
        int size = expandMap.size();
        if (size > groupPosition) {
            // Shifts entries up by one, starting from the highest key, so that no entry is
            // overwritten. expandMap.size() is used as the key bound, so keys are expected to run
            // from 0 to size-1.
            for (int i = size - 1; i >= groupPosition; i--) {
                List<F> fList = expandMap.get(i);
                expandMap.put(i + 1, fList);
            }
        }
        expandMap.put(groupPosition, new ArrayList<F>());
        int position = getTotalPosition(groupPosition, -1);
        notifyRangeInserted(position, 1);
    }

    public void removeGroup(T model) {
        removeGroup(list.indexOf(model));
    }

    public void removeGroup(int groupPosition) {
        list.remove(groupPosition);
        int size = expandMap.size();
        // Read before the shift, while this entry still belongs to the removed group.
        int childCount = expandMap.get(groupPosition) == null ? 0 : expandMap.get(groupPosition).size();
        for (int i = groupPosition; i < size; i++) {
            if (i == size - 1) {
                expandMap.remove(i);
            } else {
                List<F> fList = expandMap.get(i + 1);
                expandMap.put(i, fList);
            }
        }
        // The shift leaves earlier groups untouched, so this is still the removed group's row; its
        // children are removed with it.
        int position = getTotalPosition(groupPosition, -1);
        notifyRangeRemoved(position, childCount + 1);

    }

    /**
     * Counts one row for each earlier group plus its children, then adds childPosition+1, so
     * childPosition -1 gives the group row itself. Header rows are not counted. With {0:[a,b]},
     * getTotalPosition(1, -1) is 3.
     */
    public int getTotalPosition(int groupPosition, int childPosition) {
        int position = 0;
        for (int i = 0; i < groupPosition; i++) {
            position += expandMap.get(i) != null ? expandMap.get(i).size() + 1 : 1;
        }
        position += childPosition + 1;
        return position;
    }

    public void setOnListChildClickListener(OnListChildClickListener<F> onListChildClickListener) {
        this.onListChildClickListener = onListChildClickListener;
    }

    /**
     * The positions go into view tags at bind time, and one shared listener reads them back, so a
     * click reports the group and child the view was last bound to.
     */
    protected void setChildClick(View view, int what, int groupPosition, int childPosition) {
        view.setTag(R.id.position, groupPosition);
        view.setTag(R.id.position_child, childPosition);
        view.setTag(R.id.what, what);
        view.setOnClickListener(onItemChildClickListener);
    }

    private View.OnClickListener onItemChildClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int groupPosition = (int) v.getTag(R.id.position);
            final int childPosition = (int) v.getTag(R.id.position_child);
            final int what = (int) v.getTag(R.id.what);
            // The group's child list is checked for presence and the child index against that
            // group's list before the item is read.
            if (onListChildClickListener != null && expandMap.get(groupPosition) != null && childPosition < expandMap.get(groupPosition).size()) {
                onListChildClickListener.onListChildClick(what, v, groupPosition, childPosition, expandMap.get(groupPosition).get(childPosition));
            }

        }
    };

    public void setChildItem(int groupPosition, int childPosition, F model) {
        // The group must already have an entry. The item is replaced without any notification.
        expandMap.get(groupPosition).set(childPosition, model);
    }

    public List<F> getChildList(int groupPosition) {
        return expandMap.get(groupPosition);
    }
}
