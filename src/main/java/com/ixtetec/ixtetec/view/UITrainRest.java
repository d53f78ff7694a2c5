/*
 * Shows a rest countdown between training actions, with the remaining seconds, a circular progress
 * ring and the image and description of the next action. A `Timer` posts message 1 once a second
 * to `mHandler`, which runs on the constructing thread's looper. Each tick advances the elapsed
 * count, redraws the number and animates the ring. When the count reaches the rest length, or the
 * user taps the screen, the static `CourseRestCallBack` gets the elapsed seconds. That callback is
 * shared by every instance, set through `setRestCallBack`, and cleared when any instance is
 * detached.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class UITrainRest extends IxtetecRelativeLayout {
    public interface CourseRestCallBack {
        void onCompletion(int curTimeLen);
    }

    /**
     * Static, so one callback serves every instance, and it must be set before construction to
     * catch the immediate completion of a zero-length rest.
     */
    private static CourseRestCallBack mCallBack = null;

    private IxtetecImageView mViewActionImg;
    private TextView mViewActionDesc;
    private RelativeLayout mViewActionLayout;
    private TextView mViewCurTimeLen;
    private IxtetecCircleProgress mViewTrainRestProgress;
    private RelativeLayout mViewProgressLayout;
    private ActionData mActionData;
    /**
     * Total rest length in seconds, and seconds elapsed so far; the screen shows their difference.
     */
    private int mRestTimeLen = 0;
    private int mCurTimeLen = 0;
    private IxtetecCourseTopProgress mViewCourseTopProgress;
    private ImageView mViewBizLogo;
    private int mTopProgressNum;
    private String mActionDesc;

    private Timer mTimer = null;

    private IxtetecOnMultiClickListener OnActionClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };

    private IxtetecOnMultiClickListener OnViewClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            // Cancelling the timer does not drop ticks already queued, so they are removed here;
            // otherwise one could still advance the count or call `onCompletion` a second time.
            mHandler.removeMessages(1);
            if (mCallBack != null) {
                mCallBack.onCompletion(mCurTimeLen);
            }
        }
    };

    public UITrainRest(FragmentActivity c, IxtetecFragment o, int restTimeLen, String actionDesc, ActionData actionData, int topProgressNum){
        super(c, o);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_rest, null);
        addView(mView);
        mActionData = actionData;
        mRestTimeLen = restTimeLen;
        mActionDesc = actionDesc;
        mTopProgressNum = topProgressNum;
        findView();
        init();
    }

    /**
     * Wraps the bare image string in a fresh `ActionData`, so `initView` can load the image the
     * same way for both constructors.
     */
    public UITrainRest(FragmentActivity c, IxtetecFragment o, int restTimeLen, String actionDesc, String image, int topProgressNum){
        super(c, o);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_rest, null);
        addView(mView);
        mActionData = new ActionData();
        mActionData.img = image;
        mRestTimeLen = restTimeLen;
        mActionDesc = actionDesc;
        mTopProgressNum = topProgressNum;
        findView();
        init();
    }

    public static void setRestCallBack(CourseRestCallBack callBack) {
        mCallBack = callBack;
    }

    private void findView() {
        mViewBizLogo = (ImageView) mView.findViewById(R.id.view_biz_icon);
        mViewTrainRestProgress = (IxtetecCircleProgress)mView.findViewById(R.id.view_train_rest_progress);
        mViewProgressLayout = (RelativeLayout) mView.findViewById(R.id.view_progress_layout);
        mViewActionLayout = (RelativeLayout) mView.findViewById(R.id.view_action_next_layout);
        mViewActionImg = (IxtetecImageView) mView.findViewById(R.id.view_action_next_img);
        mViewActionDesc = (TextView) mView.findViewById(R.id.view_action_next_desc);
        mViewCurTimeLen = (TextView) mView.findViewById(R.id.view_cur_tiemLen);
        mViewCourseTopProgress = (IxtetecCourseTopProgress) mView.findViewById(R.id.course_top_progress);
    }

    private void init() {
        mView.setOnClickListener(OnViewClick);
        mViewActionLayout.setOnClickListener(OnActionClick);

        // Countdown text is 55sp in landscape and 88sp otherwise; the orientation checked is the
        // activity's requested one, not the current one.
        mViewCurTimeLen.setTextSize(TypedValue.COMPLEX_UNIT_SP, mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 55f : 88f);
        if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) mViewProgressLayout.getLayoutParams();
            // Only in landscape is the ring container shrunk to a 140dp square; in other
            // orientations it keeps the layout's size.
            linearParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, getResources().getDisplayMetrics());
            linearParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, getResources().getDisplayMetrics());
            mViewProgressLayout.setLayoutParams(linearParams);
        }

        // A zero rest completes at once with 0 elapsed, during construction, and never starts the
        // timer. This also keeps `setTimeStyle` from dividing by zero.
        if (mRestTimeLen == 0) {
            if (mCallBack != null) {
                mCallBack.onCompletion(mCurTimeLen);
            }
            return;
        }

        mViewCourseTopProgress.setProgress(mTopProgressNum);
        initView();
    }

    private void initView() {
        mViewCurTimeLen.setText(String.valueOf(mRestTimeLen - mCurTimeLen));
        mViewActionDesc.setText(mActionDesc);

        // Clears any earlier bitmap and queues the network load on the view's message queue
        // instead of running it inline.
        mViewActionImg.setImageBitmap(null);
        mViewActionImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mViewActionImg, mActionData.img);
            }
        });

        mViewTrainRestProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_course_reset_bg))
                .setPreProgress(mContext.getResources().getColor(R.color.ixtetec_course_reset_bg))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_mediumseagreen))
                .setShowEndPoint(false)
                .setProdressWidth(DisplayUtils.dip2px(7));
        startTime();
    }

    /**
     * `Handler()` binds to the looper of the thread that builds the view, so timer ticks run their
     * UI updates there and not on the `Timer` thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                // With a 30-second rest, ticks 1 to 30 raise the count to 30 and show 0. Tick 31
                // finds 30 >= 30 and completes, about a second after 0 appears.
                if (mCurTimeLen >= mRestTimeLen) {
                    if (mCallBack != null) {
                        mCallBack.onCompletion(mCurTimeLen);
                    }
                    mTimer.cancel();
                    return;
                }

                mCurTimeLen ++;
                setTimeStyle();
            }
        }
    };

    private void startTime() {
        // The guard keeps one `Timer` per instance; the first tick comes after 1000 ms, then one
        // every 1000 ms.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 1000, 1000);
        }
    }

    private void setTimeStyle(){
        mViewCurTimeLen.setText(String.valueOf( mRestTimeLen - mCurTimeLen ));
        // Elapsed share as a percentage, e.g. 10 of 30 seconds gives 33.3; the clamp keeps the
        // ring at 100 at most.
        float progress = mCurTimeLen * 100f / mRestTimeLen;
        progress = progress > 100f ? 100f : progress;

        // Animates the ring's "values" property to the new percentage over 1000 ms, the same span
        // as the tick interval.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mViewTrainRestProgress, "values", progress);
        anim.setDuration(1000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation resets the ring to empty.
                mViewTrainRestProgress.setValue(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the shared static callback, so a later instance needs `setRestCallBack` again.
        mCallBack = null;
        super.onDetachedFromWindow();
    }
}
