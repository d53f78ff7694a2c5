/*
 * Base header for pull-to-refresh, shown by moving its top margin between -headHeight (fully
 * hidden) and just below 0. Subclasses supply the view, the show height, the default height and
 * the text hooks. onTouch drags the margin. onActionUp and onStop call shrink, which animates
 * either to the open position and then fires the refresh listener, or back to hidden. isTouch,
 * isStop, isLoading and the pending mOnPullDownListener carry state between these calls. A running
 * refresh only ends through shrink(false, ...), whose finish step clears isLoading.
 */
package com.alnevex.me.recycler;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerPullHeadView implements UnitRecyclerPull.IPullView {
    protected View view;
    private int headHeight;
    private int getMaxHeight;
    private RecyclerView.LayoutParams layoutParams;
    private ValueAnimator shrinkAnimaltor;
    private boolean defaultHeightIsZero;
    private boolean isDefaultChange;
    private boolean isTouch;
    private boolean isStop;
    private boolean isLoading;
    protected abstract View getHead(ViewGroup parent);

    @Override
    public View getView(RecyclerView recyclerView) {
        if (view == null) {
            view = getHead(recyclerView);
            // MeasureSpec 0 is UNSPECIFIED with size 0, so headHeight becomes the natural height
            // before any layout pass.
            view.measure(0, 0);
            // The cast needs the view to carry RecyclerView.LayoutParams, which it does when
            // getHead inflates with the RecyclerView as parent.
            layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            headHeight = view.getMeasuredHeight();
        }
        return view;
    }

    @Override
    public void onTouch(int headShowHeight, float move) {
        isTouch = true;
        boolean isBeyond = headShowHeight >= getShowHeight();
        // Dragging is allowed only once the shown height reaches the resting height (0 when
        // defaultHeightIsZero is set).
        boolean canMove = headShowHeight >= (defaultHeightIsZero ? 0 : getDefaultHeight());
        if (canMove) {
            // Clamps move to [-12, 100] and damps pulls by 2.5: 50 becomes 20, 200 becomes 100 and
            // then 40, and -30 becomes -12.
            if (move > 100) {
                move = 100;
            } else if (move < -12) {
                move = -12;
            }
            if (move > 0) {
                move = move / 2.5f;
            }
            // The step is applied only if the margin stays in [-headHeight, 0); with topMargin
            // -10, a damped step of 20 would reach 10 and is dropped.
            if (layoutParams.topMargin + move >= -headHeight && layoutParams.topMargin + move < 0) {
                layoutParams.topMargin += move;
                view.setLayoutParams(layoutParams);
            }
        }
        // A touch cancels a running shrink, so its end step never runs; a listener stored by an
        // opening shrink is fired here instead, so the refresh still happens.
        if (shrinkAnimaltor != null) {
            shrinkAnimaltor.cancel();
            if (mOnPullDownListener != null) {
                mOnPullDownListener.onRefresh();
                mOnPullDownListener = null;
            }
        }
        if (!isLoading) {
            onMoveHeadHalf(isBeyond);
        }
    }

    @Override
    public void onActionUp(RecyclerView recyclerView, int footShowHeight, UnitRecyclerPull.OnPullDownListener refreshListener) {
        // An up event with no onTouch before it sets the resting height to zero and snaps the
        // header there.
        if (!isTouch) {
            setDefaultHeightZero(true);
            defaultView();
        }
        // isStop keeps onStop from starting its own shrink until the animation's finish step
        // clears it.
        isStop = true;
        isTouch = false;
        shrink(footShowHeight, refreshListener);
    }

    @Override
    public void onStop(RecyclerView recyclerView, int headShowHeight) {
        if (isStop) {
            return;
        }
        shrink(headShowHeight, null);
    }

    @Override
    public void defaultView() {
        if (isLoading) {
            return;
        }
        // With headHeight 200 and default height 90 the margin is -110, so 90 px of the header
        // shows; with a zero default it is -200, fully hidden.
        int toHeadHeight = (defaultHeightIsZero ? 0 : getDefaultHeight()) - headHeight;
        if (layoutParams.topMargin == toHeadHeight) {
            return;
        }
        layoutParams.topMargin = toHeadHeight;
        view.setLayoutParams(layoutParams);
    }


    protected abstract int getShowHeight();

    protected abstract int getDefaultHeight();

    public void shrink(int headShowHeight, UnitRecyclerPull.OnPullDownListener mOnPullDownListener) {
        boolean isOpen = headShowHeight >= getShowHeight();
        // Not loading: opens if pulled past the show height, and a refresh starts only when a
        // listener is given. Loading: the header is always sent back to hidden.
        if (!isLoading) {
            shrink(isOpen, mOnPullDownListener);
            if (isOpen && mOnPullDownListener != null) {
                onRefreshStart();
                isLoading = true;
            }
        } else {
            shrink(false, mOnPullDownListener);
        }

    }

    protected void shrink(final boolean isOpen, UnitRecyclerPull.OnPullDownListener mOnPullDownListener) {
        // While an animation runs, further shrink calls are ignored.
        if (shrinkAnimaltor != null) {
            if (shrinkAnimaltor.isRunning()) {
                return;
            }
        }
        if (isOpen) {
            // Only an opening shrink keeps the listener, to fire once the header reaches the open
            // position.
            this.mOnPullDownListener = mOnPullDownListener;
        }
        int endMaigin = isOpen ? (getShowHeight() - headHeight) : -headHeight;
        // Duration grows with distance in integer math: headHeight 200 and margin -50 to -200 give
        // 150*350/200 = 262, plus 100 = 362 ms.
        long during = Math.abs(layoutParams.topMargin - endMaigin) * 350 / headHeight;
        shrinkAnimaltor = ValueAnimator.ofInt(layoutParams.topMargin, endMaigin).setDuration(100 + during);
        shrinkAnimaltor.setInterpolator(new LinearInterpolator());
        shrinkAnimaltor.start();
        final int finalEndMaigin = endMaigin;
        shrinkAnimaltor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int maigin = (int) animation.getAnimatedValue();
                layoutParams.topMargin = maigin;
                view.setLayoutParams(layoutParams);
                // Runs the finish step 50 ms after the animation reaches its end value.
                if (maigin == finalEndMaigin) {
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Open: fires the stored listener once and clears it. Closed: clears
                            // isLoading and resets the resting height to zero.
                            if (isOpen) {
                                if (RecyclerPullHeadView.this.mOnPullDownListener != null) {
                                    RecyclerPullHeadView.this.mOnPullDownListener.onRefresh();
                                    RecyclerPullHeadView.this.mOnPullDownListener = null;
                                }
                            } else {
                                isLoading = false;
                                setDefaultHeightZero(true);
                                defaultView();
                            }
                            // Clearing the animator and isStop lets the next shrink or onStop run.
                            shrinkAnimaltor = null;
                            isStop = false;
                            if (!isOpen) {
                                onMoveHeadHalf(false);
                            }
                        }
                    }, 50);

                }
            }
        });
    }

    @Override
    public void setDefaultHeightZero(boolean get) {
        // Records whether this call changed the flag before storing the new value.
        isDefaultChange = get != defaultHeightIsZero;
        defaultHeightIsZero = get;
    }

    @Override
    public int getHeadHeight() {
        return headHeight;
    }


    @Override
    public void onSettling(RecyclerView recyclerView, int headShowHeight, int headHeight, int pageIndex, int pageSize, UnitRecyclerPull.OnPullUpListener
            loadListener) {

    }

    @Override
    public void onNoMore(boolean isNoMore) {

    }

    /**
     * Pending refresh listener, fired either when the opening animation ends or when a touch
     * cancels it.
     */
    private UnitRecyclerPull.OnPullDownListener mOnPullDownListener;

    protected abstract void onMoveHeadHalf(boolean isBeyond);

    protected abstract void onRefreshStart();
}
