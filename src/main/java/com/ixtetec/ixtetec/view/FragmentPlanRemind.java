/*
 * Shows and edits the training plan reminder: an on/off switch and the reminder time, both read
 * from LogicTrain's user plan setting. Turning the switch changes openRemind on the held setting
 * at once and sends it as an update, keeping the old value in mPrevOpenRemind. The train listener
 * rereads the setting on success and puts the old value back on failure. Tapping the time row
 * opens an edit dialog for the same setting object.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.UserPlanSetting;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.Locale;

public class FragmentPlanRemind extends IxtetecFragment {
	private UIHead mViewHead;
	private IxtetecSwitchBtn mViewOpenBtn;
	private RelativeLayout mViewTimeRoot;
	private TextView mViewTime;

    /**
     * Setting shown on screen; null until LogicTrain has one, and both click handlers do nothing
     * while it is null.
     */
    private UserPlanSetting mSetting = null;
    /**
     * openRemind as it was before the last switch change, or null when no switch change awaits an
     * answer; a failure arriving while it is null restores nothing.
     */
    private Integer mPrevOpenRemind = null;

    /**
     * Only a successful update redraws from the current setting. After a failure the reminder
     * switch and its cached value go back to what they were before.
     */
    private LogicTrain.Listener mTrainListener = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlanSetting(int code, String msg) {
            if (code != 0) {
                if (mPrevOpenRemind != null && mSetting != null) {
                    mSetting.openRemind = mPrevOpenRemind;
                    mViewOpenBtn.initStyleWithoutAni(mPrevOpenRemind == 1);
                }
                mPrevOpenRemind = null;
                return;
            }
            // Cleared on both outcomes so a later failure cannot roll back to a stale value.
            mPrevOpenRemind = null;
            initSetting();
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Set before init, which uses it to load the title text.
		mContext = getActivity();
		mView = inflater.inflate(R.layout.ixtetec_fragment_plan_remind, null);
        StatusUtils.setStatusFontColor(getActivity(),true);
        findView();
		init();
		return mView;
	}

	private void findView() {
        mViewHead = mView.findViewById(R.id.plan_remind_head);
        mViewOpenBtn = mView.findViewById(R.id.plan_remind_open_btn);
        mViewTimeRoot = mView.findViewById(R.id.plan_remind_time_root);
        mViewTime = mView.findViewById(R.id.plan_remind_time);
	}

	private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewOpenBtn.setOnMbClickListener(OnOpen);
        mViewTimeRoot.setOnClickListener(OnEditTime);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_remind_title));
        initSetting();
        // Registered once the views are filled; removed in onDestroyView.
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainListener, getClass().getName());
	}

	private void initSetting() {
        // Reread on each call, so a success answer shows the latest setting; a null setting leaves
        // the views as they are.
        mSetting = LogicMgr.Get(LogicTrain.class).getUserPlanSetting();
        if (mSetting == null) {
            return;
        }
        mViewOpenBtn.initStyleWithoutAni(mSetting.openRemind == 1);
        // remindTime is read as seconds: hours are remindTime / 3600 and minutes the remainder /
        // 60, e.g. 27000 gives 07:30.
        mViewTime.setText(String.format(Locale.getDefault(),
				"%02d:%02d", mSetting.remindTime / 3600,
				(mSetting.remindTime % 3600) / 60));
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainListener);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    }

    private UIHead.OnClickButtonListener OnHead =
            new UIHead.OnClickButtonListener() {
                @Override
                public void onBack() {
                    goBack(false);
                }

                @Override
                public void onClickItem(View view) {

                }
            };

	private IxtetecSwitchBtn.OnMClickListener OnOpen =
			new IxtetecSwitchBtn.OnMClickListener() {
                @Override
                public void onClick(boolean isRight) {
                    if (mSetting == null) {
                        return;
                    }
                    // Saved before the change so a failed update can restore the switch.
                    mPrevOpenRemind = mSetting.openRemind;
                    // isRight means on, stored as 1; otherwise 0.
                    mSetting.openRemind = isRight ? 1 : 0;
                    LogicMgr.Get(LogicTrain.class).sendUpdateUserPlanSetting(mSetting);
                }
            };

    private IxtetecOnMultiClickListener OnEditTime = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mSetting == null) {
                return;
            }
            // The dialog gets the held setting object itself, not a fresh copy made here.
            IxtetecAppDialog.remindTimeEditDialog(mContext, mSetting);
        }
    };
}
