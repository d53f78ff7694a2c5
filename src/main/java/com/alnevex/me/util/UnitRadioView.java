/*
 * Turns a set of views into a single-choice group in which a view's position is its index in
 * viewList. Clicks go through select, which asks the listener whether to accept the change, then
 * swaps the selected state and records the chosen view's model tag. Views enter by appending
 * (addViews, addAllViews) or at a fixed slot (setView), which pads gaps with null. A starting
 * position given to the constructor is applied once, when a view reaches that slot. The toggle
 * flag blocks select calls made from inside the listener.
 */
package com.alnevex.me.util;

import android.view.View;
import android.view.ViewGroup;

import com.alnevex.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选组
 */
public class UnitRadioView {
    /**
     * Index is position; setView can leave null gaps here, which select and getPositionByModel
     * skip over.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    private int currentPosition = -1;
    private OnSelectListener onSelectListener;
    /**
     * Set false while select runs and set true again on both of its exit paths, so a nested select
     * from the listener returns at once.
     */
    private boolean toggle = true;//防止回调中重入select
    /**
     * When true, selecting the current position a second time deselects it instead.
     */
    private boolean canCancel;
    /**
     * Model tag of the current selection; setView compares incoming models with it to restore
     * selection on rebound views.
     */
    private Object selectModel;
    /**
     * Lets the starting selection and its notification happen at most once, whether addViews or
     * setView reaches the slot first.
     */
    private boolean isFirst = true;

    /**
     * A clicked view not in the list gives indexOf -1, and select(-1) clears the selection if the
     * listener allows it.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            select(viewList.indexOf(v));
        }
    };

    public UnitRadioView() {

    }

    /**
     * The view is not selected yet; that happens when a view lands at this index. Example: new
     * UnitRadioView(2) then addViews(a, b, c) selects c.
     */
    public UnitRadioView(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Views already in the list are skipped, so a view keeps its first position.
     */
    public void addViews(View... views) {
        boolean isInit = false;
        for (int i = 0; i < views.length; i++) {
            if (!viewList.contains(views[i])) {
                viewList.add(views[i]);
                isInit = true;
                // The view's position is its index in viewList, whichever call added it.
                if (isFirst && viewList.size() - 1 == currentPosition) {
                    // The starting selection is reported as having no previous view (null, -1).
                    if (onSelectListener != null) {
                        onSelectListener.onSelect(null, -1, views[i], currentPosition);
                    }
                    views[i].setSelected(true);
                    isFirst = false;
                }
            }
        }

        // initListener covers the whole argument array, including views already in the list, once
        // at least one new view was added.
        if (isInit) {
            initListener(views);
        }
    }

    /**
     * Children are added in child order, so each position is the child index plus the count of
     * views already in the list.
     */
    public void addAllViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            addViews(viewGroup.getChildAt(i));
        }
    }

    public void setView(View view, int position) {
        setView(view, position, null);
    }

    /**
     * Example: with 2 slots and position 4, three nulls are appended (size 5) and the view is
     * stored at index 4.
     */
    public void setView(View view, int position, Object model) {
        if (position < 0) return;

        if (model != null && view != null) {
            view.setTag(R.id.model, model);
        }

        // A view moved from another slot leaves null behind, so one view never holds two
        // positions.
        int indexOf = viewList.indexOf(view);
        if (indexOf >= 0) {
            viewList.set(indexOf, null);
        }
        int size = viewList.size();
        if (size <= position) {
            for (int i = 0; i < position - size + 1; i++) {
                viewList.add(null);
            }
        }

        // A model equal to selectModel marks this view selected and moves currentPosition here.
        if (model != null) {
            boolean equals = model.equals(selectModel);
            if (view != null) {
                // A view that is still selected but carries a different model stays selected only
                // if its slot is the current position. Otherwise it is selected exactly when its
                // model matches.
                if (view.isSelected() && !equals) {
                    view.setSelected(position == currentPosition);
                } else {
                    view.setSelected(equals);
                }
            }
            if (equals) {
                currentPosition = position;
            }
        } else {
            // With no model, selection follows currentPosition alone.
            if (view != null) {
                view.setSelected(position == currentPosition);
            }
        }

        // The padding above guarantees this index exists.
        viewList.set(position, view);
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }

        // The starting selection also takes this model as selectModel.
        if (isFirst && position == currentPosition) {
            if (view != null) {
                view.setSelected(true);
            }
            selectModel = model;
            if (onSelectListener != null) {
                onSelectListener.onSelect(null, -1, view, currentPosition);
            }
            isFirst = false;
        }
    }

    /**
     * Views already shown keep their selected state and click listener; isFirst and selectModel
     * are left as they are.
     */
    public void clear() {
        viewList.clear();
        currentPosition = -1;
    }

    private void initListener(View[] views) {
        for (int i = 0; i < views.length; i++) {
            final View view = views[i];
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * The listener returns true to reject a change. It gets (prev, null, -1) for a cancel, the new
     * view for a non-negative position, and null for a negative one.
     */
    public void select(int position) {
        if (!toggle) return;
        // Positions past the end are ignored.
        if (viewList.size() <= position) return;
        toggle = false;

        boolean isSublit = true;
        int nowPosition = position;
        int prePosition = currentPosition;
        // Updated before the callback so the listener reads the new position from
        // getSelectPosition. It is restored if the listener rejects the change.
        currentPosition = position;
        View preView = null;
        if (prePosition >= 0) {
            preView = viewList.get(prePosition);
        }
        if (onSelectListener != null) {
            if (canCancel && nowPosition == prePosition && prePosition != -1) {
                isSublit = !onSelectListener.onSelect(preView, prePosition, null, -1);
            } else if (nowPosition >= 0) {
                isSublit = !onSelectListener.onSelect(preView, prePosition, viewList.get(nowPosition), nowPosition);
            } else {
                isSublit = !onSelectListener.onSelect(preView, prePosition, null, nowPosition);
            }
        }
        if (!isSublit) {
            currentPosition = prePosition;
        } else if (canCancel && nowPosition == prePosition && prePosition != -1) {
            viewList.get(nowPosition).setSelected(false);
            currentPosition = -1;// 取消选择

            selectModel = null;
        } else {
            // The previous view is deselected only when the change is neither rejected nor a
            // cancel.
            if (preView != null) {
                viewList.get(prePosition).setSelected(false);
            }
            if (nowPosition >= 0) {
                View nowView = viewList.get(nowPosition);
                // 跳过空位，向后查找第一个非空的view
                while (nowView == null && nowPosition < viewList.size() - 1) {
                    nowView = viewList.get(++nowPosition);
                }
                // Even this early return must set toggle back to true, or every later select would
                // be ignored.
                if (nowView == null) {
                    toggle = true;
                    return;
                }

                nowView.setSelected(true);
                // The position of the view actually found is recorded. Example: slots [a, null, c]
                // with select(1) selects c and sets currentPosition to 2.
                currentPosition = nowPosition;

                // 记录当前选择的model
                selectModel = nowView.getTag(R.id.model);
            }
        }
        toggle = true;
    }

    public void select(Object model) {
        // With no matching model -1 comes back and nothing changes.
        int index = getPositionByModel(model);
        if (index >= 0) select(index);
    }

    /**
     * Changes selection without calling the listener, skipping null gaps or updating selectModel.
     * currentPosition takes the requested value even when that slot is null.
     */
    public void selectView(int position) {
        if (viewList.size() <= position) return;
        if (canCancel && position == currentPosition) {
            viewList.get(position).setSelected(false);
            currentPosition = -1;// 取消选择
        } else {
            View preView = null;
            if (currentPosition >= 0) {
                preView = viewList.get(currentPosition);
            }
            if (preView != null) {
                viewList.get(currentPosition).setSelected(false);
            }
            if (position < viewList.size() && viewList.get(position) != null) {
                viewList.get(position).setSelected(true);
            }
            currentPosition = position;
        }
    }

    public int getSelectPosition() {
        return currentPosition;
    }

    public void setCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public int getCount() {
        return viewList.size();
    }

    /**
     * Returns the first slot whose R.id.model tag equals the argument, which setView stores.
     * model.equals is called on the argument, so it must not be null.
     */
    private int getPositionByModel(Object model) {
        for (int i = 0; i < viewList.size(); i++) {
            final View view = viewList.get(i);
            if (view == null) continue;

            Object object = view.getTag(R.id.model);
            if (model.equals(object)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returning true rejects the change, and the previous selection is kept.
     */
    public interface OnSelectListener {
        boolean onSelect(View preView, int prePosition, View nowView, int nowPosition);
    }

}
