/*
 * Shows the best records for one sport statistic type and lets each record start a new outdoor run
 * aimed at it. onActivityCreated reads the type arguments and looks up the SportDataStatistic in
 * LogicSport. For type 1 only, it fills the seven record rows and wires their click listeners.
 * Each listener builds a SportTarget from its record, or none, and calls startSport. startSport
 * needs location permission and enabled location before it stores the target in LogicSport and
 * opens FragmentRunOutdoor with the target as JSON.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentBreachBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.Locale;

public class BreachFragment extends IxtetecFragment {

    private FragmentBreachBinding dataBinding;

    /**
     * Passed through unchanged as the "type" argument of FragmentRunOutdoor.
     */
    private int mType;

    /**
     * Selects the statistic record and is the sport type given to every SportTarget built here.
     */
    private int mStaType;

    /**
     * Never null after onActivityCreated; a new object is used when no statistic exists.
     */
    private SportDataStatistic mStaData;

    /**
     * staType and type travel as the "staType" and "type" arguments, which onActivityCreated reads
     * back.
     */
    public static BreachFragment newInstance(int staType, int type) {
        Bundle args = new Bundle();
        args.putInt("type",type);
        args.putInt("staType", staType);
        BreachFragment fragment = new BreachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; mContext is set here because startSport and CheckLocationEnable use it
        // for permissions, tips and dialogs.
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_breach, container, false);
        mView = dataBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments both types stay 0, so the type 1 check fails and no rows are filled.
        Bundle bundle = getArguments();
        if (bundle != null){
            mType = bundle.getInt("type");
            mStaType = bundle.getInt("staType");
        }

        dataBinding.layoutTitle.back(this).back(this).setTitle("极点突破");

        // A missing entry gives a new statistic that carries only the type, so the listeners below
        // can read its fields without null checks.
        mStaData = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(mStaType);
        if (mStaData == null) {
            mStaData = new SportDataStatistic();
            mStaData.type = mStaType;
        }

        // Only running has breakthrough records
        if (mStaType == 1) {
            setRunUI();
        }

    }

    /**
     * Each row shows "--" when its record is 0 or negative and a formatted value otherwise.
     * Listeners are attached either way, so an empty row still starts a run.
     */
    private void setRunUI() {
        if (mStaData.best1 > 0) {
            // best1 is in metres and is shown as kilometres with two decimals; for example, 12340
            // gives "12.34".
            UtilView.setTvText(dataBinding.tvDistance, String.format(Locale.getDefault(), "%.2f", mStaData.best1/1000.0f));
        } else {
            UtilView.setTvText(dataBinding.tvDistance, "--");
        }

        if (mStaData.best2 > 0) {
            // Seconds are split into hours, minutes and seconds; for example, 3725 gives 01:02:05.
            // best4 to best7 use the same format.
            UtilView.setTvText(dataBinding.tvTime, String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.best2/3600, (mStaData.best2%3600)/60, mStaData.best2%60));
        } else {
            UtilView.setTvText(dataBinding.tvTime, "--");
        }

        if (mStaData.best3 > 0) {
            // Seconds are split into minutes and seconds; for example, 330 gives 05'30''.
            UtilView.setTvText(dataBinding.tvSpeed, String.format(Locale.getDefault(), "%02d'%02d''", mStaData.best3/60, mStaData.best3%60));
        } else {
            UtilView.setTvText(dataBinding.tvSpeed, "--");
        }

        if (mStaData.best4 > 0) {
            UtilView.setTvText(dataBinding.tvTime5, String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.best4/3600, (mStaData.best4%3600)/60, mStaData.best4%60));
        } else {
            UtilView.setTvText(dataBinding.tvTime5, "--");
        }

        if (mStaData.best5 > 0) {
            UtilView.setTvText(dataBinding.tvTime10, String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.best5/3600, (mStaData.best5%3600)/60, mStaData.best5%60));
        } else {
            UtilView.setTvText(dataBinding.tvTime10, "--");
        }

        if (mStaData.best6 > 0) {
            UtilView.setTvText(dataBinding.tvTimeHalf, String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.best6/3600, (mStaData.best6%3600)/60, mStaData.best6%60));
        } else {
            UtilView.setTvText(dataBinding.tvTimeHalf, "--");
        }

        if (mStaData.best7 > 0) {
            UtilView.setTvText(dataBinding.tvTimeAll, String.format(Locale.getDefault(), "%02d:%02d:%02d", mStaData.best7/3600, (mStaData.best7%3600)/60, mStaData.best7%60));
        } else {
            UtilView.setTvText(dataBinding.tvTimeAll, "--");
        }

        // The first three rows start a target of their own kind. The last four are fixed distances
        // whose record, when present, also sets a duration and a pace.
        dataBinding.btnDistance.setOnClickListener(OnRunBest1);
        dataBinding.btnTime.setOnClickListener(OnRunBest2);
        dataBinding.btnSpeed.setOnClickListener(OnRunBest3);

        dataBinding.btnTime5.setOnClickListener(OnRunBest4);
        dataBinding.btnTime10.setOnClickListener(OnRunBest5);
        dataBinding.btnTimeHalf.setOnClickListener(OnRunBest6);
        dataBinding.btnTimeAll.setOnClickListener(OnRunBest7);

    }

    private IxtetecOnMultiClickListener OnRunBest1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // With no distance record, this starts a run with no target rather than a
            // zero-distance target.
            if (mStaData.best1 > 0) {
                SportTarget target = new SportTarget(mStaType, 0);
                target.numDis = mStaData.best1;
                startSport(target);
            } else {
                startSport(null);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRunBest2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mStaData.best2 > 0) {
                // Target type 1 carries the best duration in numDur.
                SportTarget target = new SportTarget(mStaType, 1);
                target.numDur = mStaData.best2;
                startSport(target);
            } else {
                startSport(null);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRunBest3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mStaData.best3 > 0) {
                // Target type 3 carries the best pace in numSpeed.
                SportTarget target = new SportTarget(mStaType, 3);
                target.numSpeed = mStaData.best3;
                startSport(target);
            } else {
                startSport(null);
            }
        }
    };

    private IxtetecOnMultiClickListener OnRunBest4 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Always a 5000 m distance target. With a record it becomes type 4, with the record
            // time and the pace derived from it; for example, 1500 s gives 1500 / 5.0 = 300 s per
            // km.
            SportTarget target = new SportTarget(mStaType, 0);
            target.numDis = 5000;

            if (mStaData.best4 > 0) {
                target.targetType = 4;
                target.numDur = mStaData.best4;
                target.numSpeed = (int)(target.numDur / (target.numDis/1000.0f));
            }
            startSport(target);
        }
    };

    private IxtetecOnMultiClickListener OnRunBest5 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SportTarget target = new SportTarget(mStaType, 0);
            // Same scheme over 10000 m; for example, 3000 s gives 300.
            target.numDis = 10000;

            if (mStaData.best5 > 0) {
                target.targetType = 4;
                target.numDur = mStaData.best5;
                target.numSpeed = (int)(target.numDur / (target.numDis/1000.0f));
            }
            startSport(target);
        }
    };

    private IxtetecOnMultiClickListener OnRunBest6 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SportTarget target = new SportTarget(mStaType, 0);
            // Over 21097 m the cast truncates; for example, 7200 s gives 7200 / 21.097 ≈ 341.3,
            // stored as 341.
            target.numDis = 21097;

            if (mStaData.best6 > 0) {
                target.targetType = 4;
                target.numDur = mStaData.best6;
                target.numSpeed = (int)(target.numDur / (target.numDis/1000.0f));
            }
            startSport(target);
        }
    };

    private IxtetecOnMultiClickListener OnRunBest7 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SportTarget target = new SportTarget(mStaType, 0);
            // Over 42195 m; for example, 12600 s gives 12600 / 42.195 ≈ 298.6, stored as 298.
            target.numDis = 42195;

            if (mStaData.best7 > 0) {
                target.targetType = 4;
                target.numDur = mStaData.best7;
                target.numSpeed = (int)(target.numDur / (target.numDis/1000.0f));
            }
            startSport(target);
        }
    };

    private void startSport(final SportTarget target) {
        // The callback gets one result per requested permission. Any denial shows a tip and stops
        // before location is checked.
        PermissionUtils.requestLocationPermission(mContext, isAgree -> {
            for (boolean b : isAgree) {
                if (!b) {
                    Tips.Show(mContext, "获取权限失败");
                    return;
                }
            }
            // When location is off, a dialog is shown and nothing opens, so the user has to tap
            // again after enabling it.
            if (!CheckLocationEnable()) {
                return;
            }

            FragmentRunOutdoor mFragment = new FragmentRunOutdoor();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            // The target is stored in LogicSport and passed on as JSON. A null target leaves only
            // the type in the arguments.
            if (target != null) {
                LogicMgr.Get(LogicSport.class).UpdateSportTarget(target);
                bundle.putString("target", target.ToJsonString());
            }
            mFragment.setArguments(bundle);
            // The run screen is added to the actmain_fragments container.
            AddFragmentWithoutAni(R.id.actmain_fragments, mFragment, true);
        });
    }

    private boolean CheckLocationEnable() {
        // Returns true at once when location is already on.
        if (PermissionUtils.CheckLocationEnable(mContext)) {
            return true;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        DialogConfirm view = new DialogConfirm(mContext, this, mContext.getResources().getString(R.string.ixtetec_location_open_title), mContext.getResources().getString(R.string.ixtetec_location_open_content), null);
        dialogBuilder.setView(view);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        // Confirm calls GotoLocationSetting and cancel does nothing more; both dismiss the dialog.
        view.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                PermissionUtils.GotoLocationSetting(mContext);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();

        // False is returned while the dialog is still open, whatever the user later chooses.
        return false;
    }
}
