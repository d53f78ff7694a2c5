/*
 * A GridView that lets the user drag an item to reorder it. Every ACTION_DOWN, whether it reaches
 * the grid through onInterceptTouchEvent or onTouchEvent, goes to handleDown, which records the
 * point and either starts the drag at once or posts the long-press runnable. startDrag captures
 * the item under the point as a copy view or a bitmap and sets mDragPosition, which serves as the
 * only "dragging" flag. Moves then call moveTo, which has the adapter move the data each time the
 * finger enters another item. Up or cancel ends the drag, and dispatchDraw paints the captured
 * item under the finger.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

/**
 * 可拖动排序的 GridView：按住一项（DRAG_MODEL_LONG_PRESS 为长按后，DRAG_MODEL_TOUCH 为按下即）拖动，
 * 拖到另一项上时由 DragAdapter.onDataModelMove 交换数据并刷新，拖动中的项以浮层跟随手指.
 */
public class DragSortGridView extends GridView {

    /**
     * 列表数据，onDataModelMove(from, to) 在拖过一项时调用
     */
    public static abstract class DragAdapter extends BaseAdapter {
        /**
         * After this call the grid treats to as the dragged item's position and refreshes, so the
         * adapter has to leave that item at index to.
         */
        public abstract void onDataModelMove(int from, int to);

        /**
         * 为 true 时拖动浮层用 copyView 给出的 View，否则用该项的截图
         */
        public boolean isUseCopyView() {
            return false;
        }

        /**
         * startDrag passes a null convertView, so by default the float is a freshly built ordinary
         * item view.
         */
        public View copyView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }
    }

    public static final int DRAG_MODEL_TOUCH = 0;
    public static final int DRAG_MODEL_LONG_PRESS = 1;

    private DragAdapter mAdapter;
    private int mDragModel = DRAG_MODEL_LONG_PRESS;
    /**
     * Finger movement within this distance does not cancel a pending long press.
     */
    private final int mTouchSlop;
    /**
     * An alpha of 200 out of 255 draws the bitmap float partly transparent; the copy-view float
     * does not use this paint.
     */
    private final Paint mFloatPaint = new Paint();

    private int mDragPosition = INVALID_POSITION;
    private float mDownX, mDownY, mTouchX, mTouchY;
    // 手指相对被拖项左上角的偏移
    private float mOffsetX, mOffsetY;
    private View mFloatView;
    private Bitmap mFloatBitmap;

    /**
     * Starts the drag at the recorded down point, not at the current finger position. Moving past
     * the slop or lifting the finger cancels it first.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag(mDownX, mDownY);
        }
    };

    public DragSortGridView(Context context) {
        this(context, null);
    }

    public DragSortGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFloatPaint.setAlpha(200);
    }

    /**
     * This overload is the only place mAdapter is set. An adapter given through GridView's own
     * setAdapter leaves mAdapter null, and startDrag then never begins a drag.
     */
    public void setAdapter(DragAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDragModel(int dragModel) {
        mDragModel = dragModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleDown(ev);
        // Once a drag is running, for example right after a down in touch mode, the grid takes the
        // gesture from its children.
        return isDragging() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleDown(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (isDragging()) {
                    mTouchX = ev.getX();
                    mTouchY = ev.getY();
                    // Over a gap between cells pointToPosition returns INVALID_POSITION, which
                    // moveTo ignores.
                    moveTo(pointToPosition((int) mTouchX, (int) mTouchY));
                    invalidate();
                    return true;
                }
                // Moving past the slop before the timeout cancels the long press, so scrolling
                // does not turn into a drag.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                    removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling on release stops a short tap from starting a drag after the finger is
                // already up.
                removeCallbacks(mLongPressRunnable);
                if (isDragging()) {
                    stopDrag();
                    // Returning before super keeps GridView from also handling the release, for
                    // example as an item click.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void handleDown(MotionEvent ev) {
        // A new down during a drag is ignored, so the drag's state stays intact.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN || isDragging()) {
            return;
        }
        mDownX = mTouchX = ev.getX();
        mDownY = mTouchY = ev.getY();
        // Clears any runnable still pending from an earlier gesture.
        removeCallbacks(mLongPressRunnable);
        if (mDragModel == DRAG_MODEL_TOUCH) {
            startDrag(mDownX, mDownY);
        } else {
            postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
        }
    }

    private boolean isDragging() {
        return mDragPosition != INVALID_POSITION;
    }

    private void startDrag(float x, float y) {
        if (mAdapter == null) {
            return;
        }
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return;
        }
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted. For example, position 14 with first visible 12 gives child 2.
        View child = getChildAt(position - getFirstVisiblePosition());
        // A child with zero width or height cannot be captured, because Bitmap.createBitmap
        // rejects zero sizes.
        if (child == null || child.getWidth() <= 0 || child.getHeight() <= 0) {
            return;
        }
        // The finger's offset inside the item keeps the float at the same spot under the finger. A
        // down at (130,90) on a child at (100,60) gives (30,30), so the float's corner is always
        // the touch point minus (30,30).
        mOffsetX = x - child.getLeft();
        mOffsetY = y - child.getTop();
        if (mAdapter.isUseCopyView()) {
            mFloatView = mAdapter.copyView(position, null, this);
            // The copy view is never attached to the window, so it is measured and laid out by
            // hand at exactly the child's size; otherwise it would draw at zero size.
            mFloatView.measure(MeasureSpec.makeMeasureSpec(child.getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY));
            mFloatView.layout(0, 0, child.getWidth(), child.getHeight());
        } else {
            mFloatBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(mFloatBitmap));
        }
        mDragPosition = position;
        // Stops a scrolling parent from taking over the gesture in the middle of a drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
    }

    private void moveTo(int position) {
        if (position == INVALID_POSITION || position == mDragPosition) {
            return;
        }
        mAdapter.onDataModelMove(mDragPosition, position);
        // Updated after each move so the next comparison starts from the new slot. Dragging from 2
        // over 3 and then 4 calls the adapter with (2,3) and then (3,4).
        mDragPosition = position;
        mAdapter.notifyDataSetChanged();
    }

    private void stopDrag() {
        // Clearing the flag first makes dispatchDraw stop painting the float.
        mDragPosition = INVALID_POSITION;
        mFloatView = null;
        if (mFloatBitmap != null) {
            // Recycling frees the bitmap's pixel memory right away, since it is not reused for the
            // next drag.
            mFloatBitmap.recycle();
            mFloatBitmap = null;
        }
        mAdapter.notifyDataSetChanged();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The float is drawn after the children so it appears on top of them.
        super.dispatchDraw(canvas);
        if (!isDragging()) {
            return;
        }
        float left = mTouchX - mOffsetX;
        float top = mTouchY - mOffsetY;
        // A copy view, when one was made, takes precedence over the bitmap.
        if (mFloatView != null) {
            canvas.save();
            canvas.translate(left, top);
            mFloatView.draw(canvas);
            canvas.restore();
        } else if (mFloatBitmap != null) {
            canvas.drawBitmap(mFloatBitmap, left, top, mFloatPaint);
        }
    }
}
