/*
 * Concrete pull header that inflates layout_pull_lib, takes its sizes from the text view, and
 * swaps its text and icons for the pull, release, refreshing and result states. loadComplete shows
 * the result, then after 1200 ms runs shrink(false, null), which hides the header and clears the
 * base class's loading flag.
 */
package com.alnevex.me.recycler;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevex.me.R;

public class RecyclerPullView extends RecyclerPullHeadView {
    private View root;
    private TextView tv;
    private ImageView ivLoading;
    private ViewGroup layoutCenter;
    private Context context;
    /**
     * Pixels added to half the show height to get the resting height.
     */
    private int margin = 30;
    private ImageView ivPull;
    private ImageView ivSuccess;
    private ImageView ivError;


    @Override
    protected int getShowHeight() {
        // Before layout the text view's height is 0, so 120 is used; a text view 80 high gives a
        // show height of 80 and a resting height of 70.
        int height = tv.getHeight();
        if (height == 0) {
            return 120;
        }
        return height;
    }

    @Override
    protected int getDefaultHeight() {
        // With a show height of 120: 120/2 + 30 = 90.
        return getShowHeight() / 2 + margin;
    }

    public View getHead(ViewGroup parent) {
        if (root == null) {
            context = parent.getContext();
            root = LayoutInflater.from(context).inflate(R.layout.layout_pull_lib, parent,
                    false);
            tv = (TextView) root.findViewById(R.id.tv_pull);
            ivLoading = (ImageView) root.findViewById(R.id.iv_loading_pull);
            ivPull = (ImageView) root.findViewById(R.id.iv_pull);
            ivSuccess = (ImageView) root.findViewById(R.id.iv_loading_success);
            ivError = (ImageView) root.findViewById(R.id.iv_loading_error);
        }
        return root;
    }

    private ObjectAnimator headAnimator;

    private void showHeadAnimal(boolean isShow) {
        if (isShow) {
            ivLoading.setVisibility(View.VISIBLE);
            headAnimator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0, 360)
                    .setDuration(800);
            headAnimator.setInterpolator(new LinearInterpolator());
            headAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            headAnimator.start();
        } else {
            if (headAnimator != null) {
                headAnimator.end();
            }
            ivLoading.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Last state passed to onMoveHeadHalf, so the arrow turns only when the pull crosses the show
     * height.
     */
    private boolean isBeyond;

    @Override
    protected void onMoveHeadHalf(boolean get) {
        String text = get ? "释放刷新..." : "下拉刷新数据...";
        ivPull.setVisibility(View.VISIBLE);
        ivSuccess.setVisibility(View.GONE);
        ivError.setVisibility(View.GONE);
        // Cancels a pending delayed close, so a new pull is not collapsed by an earlier result.
        root.removeCallbacks(runnable);
        // Sets the text only when it differs, since this runs on every touch move.
        if(!tv.getText().toString().equals(text)){
            tv.setText(text);
        }
        // Crossing into the release state turns the arrow from 0 to 180 degrees over 250 ms;
        // dropping back snaps it to 0.
        if (this.isBeyond != get) {
            if (get) {
                ObjectAnimator.ofFloat(ivPull, "Rotation", 0, 180).setDuration(250).start();
            } else {
                ivPull.setRotation(0);
            }
        }
        this.isBeyond = get;

    }

    @Override
    protected void onRefreshStart() {
        showHeadAnimal(true);
        root.removeCallbacks(runnable);
        ivPull.setVisibility(View.GONE);
        tv.setText("正在刷新");
    }

    @Override
    public void loadComplete(boolean isSuccess) {
        showHeadAnimal(false);
        tv.setText(isSuccess ? "刷新成功" : "刷新失败");
        // Removing before posting keeps at most one delayed close pending.
        root.removeCallbacks(runnable);
        root.postDelayed(runnable, 1200);
        if (isSuccess) {
            ivSuccess.setVisibility(View.VISIBLE);
        } else {
            ivError.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides the header through the base shrink; the null listener means no refresh is fired.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            shrink(false, null);

        }
    };


}
