/*
 * NestedScrollView with a rubber-band overscroll. When the content is at its top or bottom and the
 * matching rebound flag is set, a vertical drag shifts the first child by relaying it out and
 * setting its topMargin over a damped distance, and it reports synthetic scroll values through
 * onScrollChanged. dispatchTouchEvent uses the paging touch slop to pick vertical drags over
 * horizontal ones. On other actions endMove hands over to MoveBack, which returns the child in ten
 * posted steps. The listener gets onScrollBegin on the first displacement and onScrollEnd once the
 * child is back. When canScroll is false all of this is skipped and onOverScrolled is ignored.
 */
package com.ixtetec.ixtetec.view.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;

public class IxtetecNestedScrollView extends NestedScrollView {
    private OnScrollChangedListener onScrollChangedListener = null;
    private static final float MOVE_FACTOR = 0.5f;
    private static final int ANIM_TIME = 100;
    private Activity ScrollContext;
    /**
     * Divisor for fling velocity; setVelocity rejects values of zero or less, so it stays at least
     * 1.
     */
    private int mVelocity = 1;
    private View contentView;
    /**
     * Child bounds at offset 0, reset on each layout; every rebound offset is measured from its
     * top, which is always 0.
     */
    private Rect originalRect = new Rect();
    /**
     * Whether the content is at its top or bottom, computed when a drag starts and refreshed on
     * each move while rebound is enabled.
     */
    private boolean canPullDown = false;
    private boolean canPullUp = false;
    /**
     * Set once vertical movement passes the slop first; unableToDrag is set instead when
     * horizontal movement passes it first. Both are cleared on ACTION_DOWN.
     */
    private boolean startDrag = false;
    private boolean unableToDrag = false;
    /**
     * True while a rebound drag has the child displaced; MoveBack stops if it becomes true again.
     */
    private boolean isMoved = false;
    private boolean isBack = false;
    private boolean canScroll = true;
    private float startY;
    private float startX;
    private float lastX;
    private float lastY;
    private boolean canReboundUp = false;
    private boolean canReboundDown = false;
    private ObjectAnimator mAnim = null;
    /**
     * Last synthetic scroll y reported, the negative of the child's offset, passed as oldt to the
     * next onScrollChanged.
     */
    private int curDeltay = 0;
    /**
     * Half the finger delta at the previous move, so that each move applies only the new part of
     * the drag.
     */
    private int lasyDeltay = 0;
    /**
     * Maximum rebound offset in pixels, also used as the damping denominator, so it should be
     * positive.
     */
    private int reboundMaxDeltay = 200;
    private int mActivePointerId = -1;
    private int touchSlop;

    public IxtetecNestedScrollView(Context context) {
        super(context);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // The paging slop, rather than the normal touch slop, decides when a drag has a direction.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    public IxtetecNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    public IxtetecNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // Skipping super keeps NestedScrollView from applying the new scroll offset.
        if(!canScroll) {
            return;
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setVelocity(int v) {
        if (v <= 0)
            return;
        mVelocity = v;
    }

    public void SetCanReboundUp(boolean b) {
        canReboundUp = b;
    }

    public boolean IsCanReboundUp() {
        return canReboundUp;
    }

    public void SetCanReboundDown(boolean b) {
        canReboundDown = b;
    }

    public boolean IsCanReboundDown() {
        return canReboundDown;
    }

    public void SetReboundMaxDeltay(int d) {
        reboundMaxDeltay = d;
    }

    public int GetReboundMaxDeltay() {
        return reboundMaxDeltay;
    }

    public void setCanScroll(boolean b) {
        canScroll = b;
    }

    public boolean getCanScroll() {
        return canScroll;
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child rebounds. Without a child from inflation contentView stays null,
        // and touch handling falls back to the default.
        super.onFinishInflate();
        if (getChildCount() > 0)
            contentView = getChildAt(0);
    }

    @Override
    public void requestLayout() {
        // While displaced, the current top is copied into topMargin, so that a relayout keeps the
        // child where the drag put it.
        if (contentView != null && isMoved) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.topMargin = contentView.getTop();
        }
        super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView == null)
            return;
        originalRect.set(0, 0, contentView.getWidth(), contentView.getHeight());
    }

    /**
     * Per-step offset and remaining step count for the return animation.
     */
    private int moveDelta = 0;
    private int moveTime = 0;

    private void MoveBack() {
        // Each step is posted, so the child moves once per pass of the message loop. Its top
        // becomes moveDelta * moveTime and moveTime counts down; for example, a release at top 100
        // gives 90, 80, down to 10, then a final layout at 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 退回到原始位置

                if (isMoved || moveTime == 0) {
                    moveDelta = 0;
                    return;
                }

                // The child is already back at its laid-out position, so the remaining steps are
                // skipped and the end is reported.
                if (contentView.getTop() == originalRect.top || contentView.getBottom() == originalRect.bottom) {
                    moveDelta = 0;

                    onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                    if (onScrollChangedListener != null) {
                        onScrollChangedListener.onScrollEnd(IxtetecNestedScrollView.this);
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    params.topMargin = 0;

                    return;
                }

                moveTime--;
                if (moveTime != 0) {
                    contentView.layout(originalRect.left, originalRect.top + moveDelta * moveTime,
                            originalRect.right, originalRect.bottom + moveDelta * moveTime);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    params.topMargin = originalRect.top + moveDelta * moveTime;

                    // The reported t is the negative of the offset: a child pushed down by 80
                    // reports t = -80, like scrolling above the top.
                    onScrollChanged(originalRect.left, -originalRect.top - moveDelta * moveTime, originalRect.left, curDeltay);
                    curDeltay = -originalRect.top - moveDelta * moveTime;

                    MoveBack();
                } else {
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                    params.topMargin = 0;
                    if (onScrollChangedListener != null) {
                        onScrollChangedListener.onScrollEnd(IxtetecNestedScrollView.this);
                    }

                    onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                    curDeltay = originalRect.top;
                }

            }
        }, 0);

    }

    /**
     * Returns true only when it takes over the release to animate the child back. The drag flags
     * are cleared first so that the next gesture starts fresh.
     */
    public boolean endMove() {
        if (!isMoved) {
            return false;
        }

        canPullDown = false;
        canPullUp = false;
        isMoved = false;
        startDrag = false;
        // Content scrolled away from the top with the child undisplaced needs no animation.
        if(getScrollY() > 0 && contentView.getTop() == originalRect.top) {
            return false;
        }
        // 开启动画
        moveTime = 10;
        // Integer division truncates. A top of 105 gives moveDelta 10, so the first step lands at
        // 90 and the last 5 px are absorbed by that jump.
        moveDelta = (contentView.getTop() - originalRect.top) / moveTime;
        MoveBack();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (null == contentView || !canScroll) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                unableToDrag = false;
                startDrag = false;
                lastX = ev.getX(0);
                lastY = ev.getY(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal gesture is left to the default handling for the rest of the touch.
                if (unableToDrag){
                    //放心的交给父亲
                    break;
                }
                final int activePointerId = mActivePointerId;
                if (activePointerId == -1) {
                    // If we don't have a valid id, the touch down wasn't on
                    // content.
                    break;
                }

                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }

                final float x = ev.getX(pointerIndex);
                final float dx = x - lastX;
                final float xDiff = Math.abs(dx);
                final float y = ev.getY(pointerIndex);
                final float dy = y - lastY;
                final float yDiff = Math.abs(dy);
                // Direction is decided once per gesture: vertical movement past the slop that
                // outweighs horizontal movement starts a drag, and horizontal movement past the
                // slop disables it.
                if (!startDrag) {
                    if (yDiff > touchSlop && yDiff > xDiff) {
                        if(mAnim != null) {
                            mAnim.removeAllUpdateListeners();
                            mAnim.cancel();
                            mAnim = null;
                        }
                        canPullDown = isCanPullDown();
                        canPullUp = isCanPullUp();
                        startDrag = true;
                        lasyDeltay = 0;
                        startX = x;
                        startY = y;
                        // The offset starts from wherever the child sits now, for example
                        // mid-return.
                        this.curDeltay = -contentView.getTop();
                    } else if (xDiff > touchSlop) {
                        Log.d("dispatchTouchEvent", "dispatchTouchEvent: touchSlop");
                        unableToDrag = true;
                    }
                }
                lastX = x;
                lastY = y;

                if (startDrag) {
                    if(canReboundUp || canReboundDown) {
                        canPullDown = isCanPullDown();
                        canPullUp = isCanPullUp();
                        // Content between its ends scrolls normally, and the start point is moved
                        // here, so a later rebound begins from this position instead of jumping by
                        // the whole drag.
                        if(!canPullDown && !canPullUp) {
                            startY = ev.getY();
                            lasyDeltay = 0;
                            isMoved = false;
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                            params.topMargin = 0;
                            break;
                        }
                        float preY = startY;
                        float curY = y;
                        // Measured from the drag start, not from the previous move.
                        int deltay = (int)(curY - preY);
                        boolean doScroll = false;
                        if(canPullDown && deltay > 0 && canReboundDown) {
                            doScroll = true;
                        } else if(canPullUp && deltay < 0 && canReboundUp) {
                            doScroll = true;
                        }

                        // Dragging the wrong way while displaced snaps the child back at once and
                        // consumes the event.
                        if(!doScroll && (contentView.getTop() != originalRect.top ||
                                contentView.getLeft() != originalRect.left ||
                                contentView.getRight() != originalRect.right ||
                                contentView.getBottom() != originalRect.bottom)) {
                            curDeltay = -contentView.getTop();
                            contentView.layout(originalRect.left, originalRect.top,
                                    originalRect.right, originalRect.bottom);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                            params.topMargin = originalRect.top;

                            onScrollChanged(originalRect.left, originalRect.top, originalRect.left, curDeltay);
                            curDeltay = originalRect.top;
                            return true;
                        }

                        if(doScroll) {
                            int oldDy = -curDeltay - originalRect.top;
                            // Damping factor, falling linearly from 1 at no offset to 0 at
                            // reboundMaxDeltay. With a maximum of 200, a finger at 40 px gives
                            // newDy 20; at 80 px the factor is (200 - 20) / 200 = 0.9, the step is
                            // (40 - 20) * 0.9 = 18, and newDy is 38.
                            float curDy = ((float)reboundMaxDeltay - Math.abs(oldDy)) / reboundMaxDeltay;
                            int diffDy = (int)((deltay * 0.5f - lasyDeltay) * curDy);
                            int newDy = oldDy + diffDy;
                            // The offset never exceeds half the finger travel in the drag
                            // direction.
                            newDy = deltay > 0 ? (int)Math.min(newDy, deltay * 0.5f) : (int)Math.max(newDy, deltay * 0.5f);

                            lasyDeltay = (int)(deltay * 0.5f);

                            // At or beyond the maximum the move is consumed without moving, though
                            // lasyDeltay has already advanced.
                            if(canPullDown && newDy >= reboundMaxDeltay) {
                                return true;
                            } else if(canPullUp && -newDy >= reboundMaxDeltay) {
                                return true;
                            }

                            contentView.layout(originalRect.left, originalRect.top + newDy,
                                    originalRect.right, originalRect.bottom + newDy);
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                            params.topMargin = originalRect.top + newDy;

                            curDeltay = -originalRect.top - newDy;

                            if(!isMoved) {
                                isMoved = true;
                                if (onScrollChangedListener != null) {
                                    onScrollChangedListener.onScrollBegin(IxtetecNestedScrollView.this);
                                }
                            }
                            onScrollChanged(originalRect.left, -originalRect.top - newDy, originalRect.left, curDeltay);
                            return true;
                        }
                    }
                }

                break;
            // Up, cancel and pointer actions end the drag; if the return animation starts, the
            // event is consumed.
            default:
                if(endMove()) {
                    return true;
                }
                break;
                
        }

        return super.dispatchTouchEvent(ev);
    }
    

    public boolean isCanPullDown() {
        // True at the top, or when the content does not fill the viewport plus scroll offset.
        return getScrollY() == 0
                || contentView.getHeight() < getHeight() + getScrollY();
    }

    @Override
    public void fling(int velocity) {
        // A velocity divisor of 2, for example, halves every fling.
        super.fling(velocity / mVelocity);
    }

    public boolean isCanPullUp() {
        // True at the bottom: for content 2000 tall, a viewport of 800 and a scroll of 1200, 2000
        // <= 2000.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    // 自定义OnScrollChangedListener接口
    public interface OnScrollChangedListener {
        void onScrollChanged(IxtetecNestedScrollView who, int l, int t, int oldl, int oldt); // 回调方法,
        void onScrollBegin(IxtetecNestedScrollView who);
        void onScrollEnd(IxtetecNestedScrollView who);
    }
}
