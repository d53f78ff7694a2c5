/*
 * Footer row for a pull-to-load list. getView inflates the footer layout once and keeps its text
 * and icon views. onSettling starts a load when the footer is near view and the list holds at
 * least a page of items, and loadComplete or onNoMore ends that load. The isLoading and isNoMore
 * flags gate onSettling, so one load runs at a time and none runs after the end is reached. The
 * touch and resize callbacks are empty, because this footer keeps a fixed size.
 */
package com.alnevex.me.recycler;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.R;

public class RecyclerPullFootView implements UnitRecyclerPull.IPullView {
    private View root;
    private TextView tv;
    private ImageView icon;
    private Context context;
    private ObjectAnimator animator;
    /**
     * True while a load runs, and also for three seconds after a failed load; onSettling returns
     * early while it is set.
     */
    private boolean isLoading;
    private boolean isNoMore;

    @Override
    public View getView(RecyclerView recyclerView) {
        // Inflates only on the first call; later calls return the same root, so tv and icon stay
        // bound to the shown views.
        if (root == null) {
            context = recyclerView.getContext();
            root = LayoutInflater.from(context).inflate(R.layout.layout_recycler_foot, recyclerView,
                    false);
            tv = (TextView) root.findViewById(R.id.tv_foot);
            icon = (ImageView) root.findViewById(R.id.icon_foot);

        }
        return root;
    }

    @Override
    public void defaultView() {

    }

    @Override
    public void onTouch(int footShowHeight, float move) {

    }

    @Override
    public void onActionUp(RecyclerView recyclerView, int footShowHeight, UnitRecyclerPull.OnPullDownListener
            refreshListener) {
    }

    @Override
    public void onSettling(RecyclerView recyclerView, int footShowHeight, int itemCount, int currentPageIndex,
                           int
                                   pageCount, UnitRecyclerPull.OnPullUpListener loadListener) {
        if (isNoMore || isLoading) {
            return;
        }
        // A load starts only if footShowHeight is above -150 (-100 passes, -200 does not), a
        // listener is set, and itemCount is at least pageCount, so a list shorter than one page
        // never asks for more.
        if (footShowHeight > -150 && loadListener != null && itemCount >= pageCount) {
            // startLoading runs before onLoadMore, so a loadComplete made from inside onLoadMore
            // ends this load.
            startLoading();
            loadListener.onLoadMore(currentPageIndex);
        }
    }

    @Override
    public void onStop(RecyclerView recyclerView, int footShowHeight) {

    }

    @Override
    public int getHeadHeight() {
        // Needs getView to have run first, since root is only set there.
        return root.getHeight();
    }

    @Override
    public void setDefaultHeightZero(boolean get) {

    }


    @Override
    public void loadComplete(boolean isSuccess) {
        // Before getView has inflated the footer, there are no views to update.
        if (root == null) {
            return;
        }
        stopLoading();
        // On failure, isLoading is set back to true so onSettling cannot start a new load at once;
        // the delayed runnable clears it after three seconds.
        if (!isSuccess) {
            isLoading = true;
            tv.setText("加载失败");
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isLoading = false;
                }
            }, 3 * 1000L);
        }


    }

    private void startLoading() {
        showAnimal(true);
        isLoading = true;
        tv.setText("正在加载中..");

    }

    private void stopLoading() {
        showAnimal(false);
        isLoading = false;
    }

    @Override
    public void onNoMore(boolean isNoMore) {
        // A repeated state or a call before inflation does nothing; onNoMore(false) after
        // onNoMore(true) restores the loading text and lets onSettling run again.
        if (this.isNoMore == isNoMore || root == null) {
            return;
        }
        this.isNoMore = isNoMore;
        if (isNoMore) {
            tv.setText("没有更多了");
            stopLoading();
        } else {
            tv.setText("正在加载中..");

        }

    }

    //显示动画
    private void showAnimal(boolean isShow) {
        // Each show builds a new animator that turns the icon a full 360 degrees every 800 ms
        // without end; hiding ends it and makes the icon INVISIBLE, so it keeps its layout space.
        if (root == null) {
            return;
        }
        if (isShow) {
            icon.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(icon, "rotation", 0, 360)
                    .setDuration(800);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.start();
        } else {
            if (animator != null) {
                animator.end();
            }
            icon.setVisibility(View.INVISIBLE);
        }
    }
}
