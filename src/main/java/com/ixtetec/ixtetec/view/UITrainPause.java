/*
 * A pause screen for a training session that shows the next action's description and image, a top
 * progress value, and buttons to go on or finish. Both constructors store their arguments, then
 * run findView and init, which set the text and progress and queue the image load. Results go to
 * one static TrainPauseCallBack shared by every instance. The go-on button calls onGoOn directly,
 * while the finish button opens a confirm dialog that leads to either onGoOn or onFinish with the
 * short-length flag.
 */
package com.ixtetec.ixtetec.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainPause extends IxtetecRelativeLayout {

    private final static String TAG = "UITrainPause";

    public interface TrainPauseCallBack {
        void onFinish(boolean isShort);

        void onGoOn();
    }

    /**
     * Static, so the callback set last receives the events of every pause view; each call site
     * checks it for null.
     */
    private static TrainPauseCallBack mCallBack = null;
    public static void setTrainPauseCallBack(TrainPauseCallBack callBack) {
        mCallBack = callBack;
    }

    private ImageView mViewGoOnBtn;
    private ImageView mViewFinishBtn;
    private IxtetecImageView mViewActionImg;
    private TextView mViewActionNext;
    private TextView mViewActionNextDesc;
    private IxtetecCourseTopProgress mViewCourseTopProgress;

    /**
     * Chooses the dialog message and is passed back unchanged in onFinish.
     */
    private boolean mIsShortLen = false;
    private String mActionDesc = "";
    private int mTopProgressNum;
    private ActionData mActionData;

    public UITrainPause(FragmentActivity ctx, IxtetecFragment fragment, boolean isShort, String actionDesc, ActionData actionData, int topProgressNum) {
        super(ctx, fragment);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_pause, null);
        mIsShortLen = isShort;
        mActionDesc = actionDesc;
        mActionData = actionData;
        mTopProgressNum = topProgressNum;
        addView(mView);

        findView();
        init();
    }

    /**
     * For callers that have only an image. It builds an ActionData holding just that image, so
     * setImg reads mActionData.img the same way for both constructors.
     */
    public UITrainPause(FragmentActivity ctx, IxtetecFragment fragment, boolean isShort, String actionDesc, String image, int topProgressNum) {
        super(ctx, fragment);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_pause, null);
        mIsShortLen = isShort;
        mActionDesc = actionDesc;
        mActionData = new ActionData();
        mActionData.img = image;
        mTopProgressNum = topProgressNum;
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewFinishBtn = (ImageView) mView.findViewById(R.id.view_finish);
        mViewGoOnBtn = (ImageView) mView.findViewById(R.id.view_goon);
        mViewActionImg = (IxtetecImageView) mView.findViewById(R.id.view_action_next_img);
        mViewActionNext = (TextView) mView.findViewById(R.id.view_action_next);
        mViewActionNextDesc = (TextView) mView.findViewById(R.id.view_action_next_desc);
        mViewCourseTopProgress = (IxtetecCourseTopProgress) mView.findViewById(R.id.course_top_progress);
    }

    private void init() {
        mViewFinishBtn.setOnClickListener(OnFinish);
        mViewGoOnBtn.setOnClickListener(OnGoOn);
        mViewActionNextDesc.setText(mActionDesc);

        setImg();

        mViewCourseTopProgress.setProgress(mTopProgressNum);
    }

    public void setImg(){
        // The load is posted to the image view's queue, so it runs after the constructor has
        // returned rather than during setup.
        mViewActionImg.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "加载图片");
                VolleyHttp.loadImage(mViewActionImg, mActionData.img);
            }
        });
    }

    private IxtetecOnMultiClickListener OnFinish = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            showPauseDialog();
        }
    };

    private IxtetecOnMultiClickListener OnGoOn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mCallBack != null) {
                mCallBack.onGoOn();
            }
        }
    };

    private void showPauseDialog() {

        String str = "";
        // isShort picks which of two message strings the dialog shows.
        if (mIsShortLen)
            str = getResources().getString(R.string.ixtetec_action_time_short);
        else
            str = getResources().getString(R.string.ixtetec_action_time_normal);

        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, null, getResources().getString(R.string.ixtetec_action_pause),
                str,
                null);
        // The cancel slot is labelled as leaving and the confirm slot as continuing, which is why
        // OnCancel reports onFinish and OnConfirm reports onGoOn.
        view.SetCancelText(getResources().getString(R.string.ixtetec_action_out));
        view.SetConfirmText(getResources().getString(R.string.ixtetec_action_continue));
        // Neither back nor an outside touch can close the dialog. It closes only through its two
        // buttons, and each of them also fires the callback.
        build.setCancelable(false);
        build.setView(view);

        final AlertDialog dialog = build.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog.setCanceledOnTouchOutside(false);
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                dialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.onGoOn();
                }
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
                if (mCallBack != null) {
                    mCallBack.onFinish(mIsShortLen);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the shared static removes whatever callback is current, including one set for a
        // newer pause view, so a new callback must be set after the old view is detached.
        mCallBack = null;
        super.onDetachedFromWindow();
    }
}
