/*
 * Provides the in-training settings panel, bound to the first `SportSetting` held by `LogicSport`.
 * The volume seek bar and the background and heart-rate switches write straight into that one
 * object as the user changes them. The close button persists it through `UpdateSportSetting` and
 * then notifies the static `TrainPauseCallBack`, so edits are saved only on close. If no setting
 * is loaded, the controls show defaults and writes are ignored.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

public class UITrainSetting extends IxtetecRelativeLayout {
    private static final String TAG = UITrainSetting.class.getSimpleName();
    public interface TrainPauseCallBack {
        void onClose();
    }
    /**
     * Static and shared by all instances; `onDetachedFromWindow` resets it to null.
     */
    private static TrainPauseCallBack mCallBack = null;

    private ImageView mViewClose;
    private IxtetecCourseTopProgress mViewCourseTopProgress;
    public SportSetting mSetting;
    private RelativeLayout mViewPlayBgRoot;
    private IxtetecSwitchBtn mViewPlayHrBtn;
    private IxtetecSwitchBtn mViewPlayBgBtn;
    private SeekBar mViewSeekBar;
    private int mTopProgressNum;
    private boolean mIsShowPlayBg;

    public static void setTrainPauseCallBack(TrainPauseCallBack callBack) {
        mCallBack = callBack;
    }

    public UITrainSetting(FragmentActivity c, IxtetecFragment o, int topProgressNum, boolean isShowPlayBg){
        super(c, o);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_setting, null);
        mIsShowPlayBg = isShowPlayBg;
        mTopProgressNum = topProgressNum;
        // Only element 0 of the setting list is used; it can be null, a case `init` and every
        // listener check for.
        mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(0);
        addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewClose = (ImageView) mView.findViewById(R.id.train_setting_close);
        mViewSeekBar = (SeekBar)mView.findViewById(R.id.train_setting_seekbar);
        mViewCourseTopProgress = (IxtetecCourseTopProgress) mView.findViewById(R.id.course_top_progress);
        mViewPlayBgRoot = (RelativeLayout) mView.findViewById(R.id.train_setting_bg_root);
        mViewPlayHrBtn = (IxtetecSwitchBtn) mView.findViewById(R.id.train_setting_heartrate_btn);
        mViewPlayBgBtn = (IxtetecSwitchBtn) mView.findViewById(R.id.train_setting_bg_btn);
    }

    private void init() {
        mViewClose.setOnClickListener(OnClose);
        // The listener is attached before `setProgress` below, so the initial `setProgress` call
        // also reaches `onProgressChanged` and writes the same volume back.
        mViewSeekBar.setOnSeekBarChangeListener(OnSeek);
        mViewPlayBgBtn.setOnMbClickListener(OnPlayBg);
        mViewPlayHrBtn.setOnMbClickListener(OnHeartRate);
        // The background-play row is shown only when the constructor flag asks for it.
        mViewPlayBgRoot.setVisibility(mIsShowPlayBg ? VISIBLE : GONE);
        mViewCourseTopProgress.setProgress(mTopProgressNum);
        if (mSetting != null) {
            mViewSeekBar.setProgress(mSetting.voiceVolume);
            mViewSeekBar.setEnabled(true);
            mViewPlayBgBtn.initStyle(mSetting.playBackground);
            mViewPlayHrBtn.initStyle(mSetting.heartRate);
        } else {
            // Without a setting the slider sits at 100 and is disabled, and the switches keep
            // their default style.
            mViewSeekBar.setProgress(100);
            mViewSeekBar.setEnabled(false);
        }
    }

    /**
     * Lets the owner refresh the course progress bar while the panel stays open.
     */
    public void setTopProgress(int topProgressNum) {
        mTopProgressNum = topProgressNum;
        mViewCourseTopProgress.setProgress(topProgressNum);
    }

    private IxtetecOnMultiClickListener OnClose = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Saves every change made since the panel opened in one call; nothing is persisted
            // before close.
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
            if (mCallBack != null) {
                mCallBack.onClose();
            }
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnPlayBg = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isRight) {
            if (mSetting != null) {
                // Stores the switch's `isRight` state as the `playBackground` flag.
                mSetting.playBackground = isRight;
            }
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnHeartRate = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isRight) {
            if (mSetting != null) {
                mSetting.heartRate = isRight;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener OnSeek = new SeekBar.OnSeekBarChangeListener() {
        //SeekBar进度改变的时候执行
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mSetting != null) {
                // Writes every progress change, from the user or from code, since `fromUser` is
                // not checked.
                mSetting.voiceVolume = progress;
            }
        }
        //SeekBar之后开始滑动时执行
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        //SeekBar结束滑动时执行
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        mCallBack = null;
        super.onDetachedFromWindow();
    }
}
