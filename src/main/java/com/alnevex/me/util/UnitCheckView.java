/*
 * Keeps an ordered list of views as a multi-select group, storing each selected index in an
 * ascending list alongside each view's own selected flag. Views added through addViews or setView
 * get a click listener that calls setChecked with the inverse of the view's current flag, so
 * clicks and code share one path. setChecked applies the maximum-count rule, then asks the
 * listener, which can veto by returning true, before it updates the view and the position list.
 * Removing a view shifts later checked positions down by one and rebinds the click listeners so
 * each closure holds its new index.
 */
package com.alnevex.me.util;

import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 多选集合控件
 */
public class UnitCheckView {
    /**
     * Set on each successful selection; with isBreak on, this position is deselected to make room
     * when the cap is reached.
     */
    private int lastCheckedPosition;
    private ArrayList<View> views;
    private LinkedList<Integer> checkedPositions;
    private boolean toggle;
    private boolean canClick;
    private boolean isBreak;
    private int maxCheckCount;

    /**
     * The default listener returns false, so it never vetoes a change.
     */
    private OnCheckedListener onCheckedListener = new OnCheckedListener() {
        @Override
        public boolean onChecked(View preView, int prePosition, View selectView, int selectPosition) {
            return false;
        }
    };

    public UnitCheckView() {
        canClick = true;
        views = new ArrayList<>();
        checkedPositions = new LinkedList<>();
        // The default cap is 1000 selections; setMaxCheckCount replaces it.
        maxCheckCount = 1000;
        toggle = true;
        isBreak = false;
    }

    public UnitCheckView(boolean canClick) {
        this();
        this.canClick = canClick;
    }

    public UnitCheckView(View... views) {
        this();
        addViews(views);
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }

    public void addViews(View... views) {
        boolean isChange = false;
        for (View view : views) {
            // Views already in the list are skipped, so a view is stored once.
            if (!this.views.contains(view)) {
                this.views.add(view);
                isChange = true;
            }
        }
        // The whole passed array is bound, duplicates included, but initListener looks each view
        // up in the stored list, so a duplicate keeps its existing index.
        if (isChange)
            initListener(views);
    }

    public void setView(View view, int position) {
        if (position < 0) return;
        // A position more than 100 past the end is ignored: with 3 views, position 103 is accepted
        // (3 - 103 = -100) but 104 is not (-101).
        if (views.size() - position < -100) return;
        if (views.size() <= position) {
            // pad with empty slots so the view lands at the requested position
            int count = position - views.size();
            for (int i = 0; i < count; i++)
                views.add(null);
            // A view appended at the end starts unselected, so it is not added to
            // checkedPositions.
            view.setSelected(false);
            views.add(view);
        } else {
            // A replacement view takes its selected flag from whether that slot is already
            // checked.
            if (checkedPositions.contains(position))
                view.setSelected(true);
            else
                view.setSelected(false);
            views.set(position, view);
        }
        if (view.isSelected()) {
            // addBySort skips duplicates, so a position that is already checked is not added
            // twice.
            addBySort(checkedPositions, position);
        }
        setClickPosition(view, position);
    }

    public boolean isChecked(int position) {
        return checkedPositions.contains(position);
    }

    public void removeView(View view) {
        // indexOf returns -1 for an unknown view, and the range check in removeView(int) turns
        // that into a no-op.
        removeView(views.indexOf(view));
    }

    public void removeView(int position) {
        if (position < 0 || position >= views.size()) return;
        if (views.get(position) != null)
            views.get(position).setSelected(false);
        views.remove(position);
        // Integer.valueOf makes remove drop the matching value instead of the element at that
        // index.
        checkedPositions.remove(Integer.valueOf(position));
        // Later positions shift down to follow the views: checked [1, 4, 6] with position 4
        // removed becomes [1, 6], then [1, 5].
        for (int i = 0; i < checkedPositions.size(); i++) {
            if (checkedPositions.get(i) > position)
                checkedPositions.set(i, checkedPositions.get(i) - 1);
        }
        // Each click listener captures its index, so every view after the removed one is rebound
        // to its new position.
        for (int i = position; i < views.size(); i++) {
            if (views.get(i) != null)
                setClickPosition(views.get(i), i);
        }
    }

    /**
     * The views are dropped without clearing their selected flags.
     */
    public void removeAllView() {
        views.clear();
        checkedPositions.clear();
    }

    private void initListener(View[] views) {
        for (int i = 0; i < views.length; i++) {
            View child = views[i];
            int finalI = this.views.indexOf(child);
            setClickPosition(child, finalI);
        }
    }

    public void setClickPosition(View view, int position) {
        // With canClick false no listener is set, and any listener bound earlier stays on the
        // view.
        if (canClick) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setChecked(position, !v.isSelected());
                }
            });
        }
    }

    public void setChecked(int position, boolean isSelect) {
        setChecked(position, isSelect, true);
    }

    /**
     * With isCallback false the listener is skipped, so the change cannot be vetoed.
     */
    public void setChecked(int position, boolean isSelect, boolean isCallback) {
        // At the cap a new selection is refused, or with isBreak the last selected position is
        // first deselected (with callback) to make room.
        if (isSelect && checkedPositions.size() >= maxCheckCount) {
            if (isBreak)
                setChecked(lastCheckedPosition, false);
            else
                return;
        }
        if (position < 0 || views.size() <= position)
            return;

        View selectView = null, cancelView = null;
        int selectPosition = -1;
        int cancelPosition = -1;
        if (isSelect) {
            selectPosition = position;
            selectView = views.get(position);
        } else {
            cancelPosition = position;
            cancelView = views.get(position);
        }

        if (!toggle)
            return;
        toggle = true;
        boolean tag = true;
        // Only one side is filled: a deselect passes the view as preView with selectView null and
        // -1, a select the reverse; a true return from the listener vetoes the change.
        if (null != onCheckedListener && isCallback)
            tag = !onCheckedListener.onChecked(cancelView, cancelPosition, selectView, selectPosition);
        if (tag) {
            // Deselecting an unselected view or selecting a selected one changes nothing, but the
            // listener has already been called by then.
            if (cancelView != null) {
                if (!cancelView.isSelected())
                    return;
                cancelView.setSelected(false);
                checkedPositions.remove(Integer.valueOf(cancelPosition));
            }
            if (selectView != null) {
                if (selectView.isSelected())
                    return;
                selectView.setSelected(true);
                lastCheckedPosition = selectPosition;
                addBySort(checkedPositions, selectPosition);
            }
        }
        toggle = true;
    }

    public void checkAll() {
        // Each selection goes through setChecked with callbacks, so the cap and listener vetoes
        // apply to each position in turn.
        for (int i = 0; i < views.size(); i++) {
            setChecked(i, true);
        }
    }

    public void clearCheckAll() {
        for (int i = 0; i < views.size(); i++) {
            setChecked(i, false);
        }
    }

    public void clearCheck() {
        // Only the position list is cleared; the views keep their selected flags.
        checkedPositions.clear();
    }

    public boolean isAllCheck() {
        for (View view : views) {
            // Null padding slots are ignored, and an empty list counts as all checked.
            if (view != null && !view.isSelected()) return false;
        }
        return true;
    }

    public void setOnCheckedListener(OnCheckedListener onSelectListener) {
        this.onCheckedListener = onSelectListener;
    }

    public void setMaxCheckCount(int maxCheckCount) {
        this.maxCheckCount = maxCheckCount;
    }

    public void setBreak(boolean aBreak) {
        isBreak = aBreak;
    }

    public LinkedList<Integer> getCheckedPositions() {
        // This is the field itself, so changes by the caller alter the group's state.
        return checkedPositions;
    }

    public LinkedList<Integer> getCheckPositions(boolean isChecked) {
        if (isChecked) return checkedPositions;
        // For false, the complement over 0 to size - 1 is built, null slots included.
        LinkedList<Integer> result = new LinkedList<>();
        for (int i = 0; i < views.size(); i++) {
            if (!checkedPositions.contains(i))
                result.add(i);
        }
        return result;
    }


    /**
     * Inserts data before the first larger element, keeping the list ascending without duplicates:
     * [2, 5] with 4 gives position 1 and [2, 4, 5]; with 5 the list is unchanged.
     */
    public static void addBySort(List<Integer> list, int data) {
        if (list == null) return;
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (data == list.get(i))
                return;
            else if (data <= list.get(i))
                break;
            position = i + 1;
        }
        list.add(position, data);
    }

    public interface OnCheckedListener {
        boolean onChecked(View preView, int prePosition, View selectView, int selectPosition);
    }
}
