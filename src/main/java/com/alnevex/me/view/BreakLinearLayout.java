/*
 * Arranges children left to right in rows, starting a new row when the next child would pass the
 * right padding or when a child after the first carries a true Boolean tag. onMeasure must run
 * before onLayout, because onLayout reuses the width, the column count and the heights of finished
 * rows that onMeasure records. onLayout uses those row heights to offset children vertically by
 * gravity. An optional column count snaps every child after a row's first to a column boundary.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class BreakLinearLayout extends ViewGroup {
    /**
     * Width from the latest measure spec. measureChilds divides it and onLayout reuses it, so
     * onMeasure sets it first.
     */
    private int width;
    /**
     * Heights of the finished rows from onMeasure, margins included. The last row is never added
     * here; it is only counted in the measured height.
     */
    private List<Integer> rowHeights = new ArrayList<>();
    private boolean isWeight;
    /**
     * Passed to setWeightCount, it leaves the column count to how many of the widest child fit,
     * since measureChilds keeps the minimum.
     */
    public static int WEIGHT_AUTO = Integer.MAX_VALUE;
    /**
     * Column count for the current pass. measureChilds resets it from requestedWeightCount and can
     * only lower it, and a value of 0 turns columns off.
     */
    private int weightCount;
    private int requestedWeightCount;
    private int gravity = 0;

    public BreakLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BreakLinearLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This must be set before measureChilds, which divides it by each child's width.
        width = MeasureSpec.getSize(widthMeasureSpec);
        rowHeights.clear();
        //子view数量设置
        measureChilds(widthMeasureSpec, heightMeasureSpec);
        //当前在第几行 在第几列
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        boolean isNewLine = false;
        // Column width. For example, a width of 1000 with 3 columns gives 333, and 0 columns gives
        // 0, which getWeightLeft treats as no snapping.
        int weightWidth = weightCount == 0 ? 0 : width / weightCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
                int childViewWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
                int childViewHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;
                int expectLeft = getWeightLeft(left, weightWidth);
                // The tag on the first child is ignored. Only a child whose own tag is true starts
                // a new row.
                isNewLine = child.getTag() != null && i != 0 && child.getTag() instanceof Boolean && (boolean) child.getTag();
                // The snapped position is tested, so a child that would fit unsnapped can still
                // wrap once snapped.
                if (expectLeft + childViewWidth > width - getPaddingRight() || isNewLine) {//换行了
                    //记录每行的最大高度
                    top += lineHeight;
                    // The finished row's height is kept for onLayout's gravity offsets, and the
                    // wrapped child opens the new row.
                    rowHeights.add(lineHeight);
                    lineHeight = childViewHeight;
                    left = getPaddingLeft();
                    expectLeft = left;
                } else {//没超过
                    lineHeight = Math.max(lineHeight, childViewHeight);
                }
                left = expectLeft + childViewWidth;
            }
        }
        int finalWidth = width;
        // Width is always the full spec size. Height adds the last row, because that row was never
        // added to top.
        setMeasuredDimension(finalWidth, top+ getPaddingBottom() + lineHeight);

    }

    //只计算是否达到指定数量
    private void measureChilds(int widthMeasureSpec, int heightMeasureSpec) {
        // Restarts from the requested cap each pass so an earlier, smaller result does not stick.
        // For example, with WEIGHT_AUTO, a width of 1000 and children 300 and 180 wide give counts
        // of 3 and 5, so there are 3 columns. A child wider than the layout gives 0, which turns
        // columns off.
        weightCount = requestedWeightCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                int viewWidth = child.getLayoutParams() instanceof MarginLayoutParams ?
                        ((MarginLayoutParams) child.getLayoutParams()).leftMargin + child.getMeasuredWidth() +
                                ((MarginLayoutParams) child.getLayoutParams()).rightMargin :
                        child.getMeasuredWidth();
                if (viewWidth != 0) {
                    int count =  width / viewWidth;
                    weightCount = Math.min(weightCount, count);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        int rowCount = 0;
        boolean isNewLine = false;
        // Relies on width and weightCount from the latest onMeasure.
        int weightWidth = weightCount == 0 ? 0 : width / weightCount;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams mlp = (MarginLayoutParams) child.getLayoutParams();
            int childViewWidth = child.getMeasuredWidth() + mlp.leftMargin + mlp.rightMargin;
            int childViewHeight = child.getMeasuredHeight() + mlp.topMargin + mlp.bottomMargin;

            isNewLine = child.getTag() != null && i != 0 && child.getTag() instanceof Boolean && (boolean) child.getTag();
            int expectLeft = getWeightLeft(left, weightWidth);

            // Offset for the current row, used if the child stays in it.
            int topSpace = getTopSpace(rowCount, childViewHeight);
            if (expectLeft + childViewWidth > width - getPaddingRight() || isNewLine) {//换行了
                top += lineHeight;
                // After a wrap the child belongs to the next row, so its offset uses that row's
                // recorded height.
                topSpace = getTopSpace(++rowCount, childViewHeight);
                lineHeight = childViewHeight;
                int childLeft = getPaddingLeft() + mlp.leftMargin;
                int childTop = top + mlp.topMargin;
                child.layout(childLeft, childTop + topSpace, childLeft + child.getMeasuredWidth(), childTop + topSpace + child.getMeasuredHeight());
                left = getPaddingLeft() + childViewWidth;
            } else {//直接排列即可
                lineHeight = Math.max(lineHeight, childViewHeight);
                int childLeft = expectLeft + mlp.leftMargin;
                int childTop = top + mlp.topMargin;
                child.layout(childLeft, childTop + topSpace, childLeft + child.getMeasuredWidth(), childTop + topSpace + child.getMeasuredHeight());
                left = expectLeft + childViewWidth;
            }
        }
    }

    public void addViews(View... views) {
        for (View view : views) {
            // Inserts before the current last child. With no children the index is -1, which
            // ViewGroup treats as appending. addViewInLayout does not request a layout, so a
            // single request follows the loop.
            addViewInLayout(view, getChildCount() - 1, view.getLayoutParams());
        }
        requestLayout();
    }

    // gravity 2: align to row bottom, 1: center in row
    private int getTopSpace(int rowCount, int childHeight) {

        // With no finished row recorded for this row, the child keeps a zero offset.
        if (rowCount >= rowHeights.size())
            return 0;
        // Both heights include margins. With a row of 120 and a child of 80, gravity 2 gives 40
        // and gravity 1 gives 20, and any other value gives 0.
        if (gravity == 2)
            return rowHeights.get(rowCount) - childHeight;
        else if (gravity == 1)
            return (rowHeights.get(rowCount) - childHeight) / 2;
        return 0;

    }

    private int getWeightLeft(int left, int weightWidth) {
        if (weightWidth == 0 || left == getPaddingLeft()) return left;
        // Moves up to the next column boundary. For example, with a column width of 200, left 250
        // gives 400 and left 200 stays 200. The start of a row is never moved.
        return ((left + weightWidth - 1) / weightWidth) * weightWidth;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Every child gets MarginLayoutParams, which the casts in onMeasure and onLayout rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected MarginLayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false makes ViewGroup convert other params through
        // generateLayoutParams(LayoutParams).
        return p instanceof MarginLayoutParams;
    }

    /**
     * @param weightCount 一行几个weight
     */
    public void setWeightCount(int weightCount) {
        this.weightCount = weightCount;
        // The requested count is kept separately because measureChilds overwrites weightCount on
        // each pass.
        this.requestedWeightCount = weightCount;
        requestLayout();
    }

    public void setGravityVertical(int gravity) {
        // This does not request a layout, so the new gravity takes effect on the next layout pass.
        this.gravity = gravity;
    }

    public void addViewNewLine(View view) {
        // Overwrites any earlier tag. The true tag forces a row break in both passes unless the
        // view ends up first.
        view.setTag(true);
        addView(view);
    }
}
