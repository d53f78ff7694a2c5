package com.ixtetec.ixtetec.school.view.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.databinding.IxtetecUiScoringTopBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.view.fragment.SchoolMessageFragment;
import com.ixtetec.ixtetec.school.view.fragment.ScoringRunRecordFragment;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * Header card. It shows student and school info, the run-task counters and the unread-message
 * badge.
 */
public class UIScoringTop extends IxtetecRelativeLayout {


    private final FragmentSport.SportMainItemCallback mCallback;
    private final IxtetecUiScoringTopBinding mBinding;

    public UIScoringTop(FragmentActivity context, IxtetecFragment owner, FragmentSport.SportMainItemCallback callback) {
        super(context, owner);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_scoring_top, this, true);
        mView = mBinding.getRoot();
        mCallback = callback;
        init();
    }

    public void init() {

        if (mCallback != null) {
            // 回调Item高度
            int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mBinding.getRoot().measure(w, h);
            int height = mBinding.getRoot().getMeasuredHeight();
            mCallback.heightChange(this, DensityUtil.dip2px(mContext, 16) + height);
        }

        mBinding.tvSchoolMessage.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mOwner.AddFragment(R.id.actmain_fragments, new SchoolMessageFragment());
            }
        });

        mBinding.tvRunRecord.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                mOwner.AddFragment(R.id.actmain_fragments, new ScoringRunRecordFragment());
            }
        });

        initObserver();
    }

    private void initObserver() {
        // Both observers follow the owner's view lifecycle. Each one passes only its own half to
        // setInfoUI and leaves the other argument null.
        LogicMgr.Get(LogicSchool.class).getStudentLiveData().observe(mOwner.getViewLifecycleOwner(), studentData -> setInfoUI(studentData, null));
        LogicMgr.Get(LogicSchool.class).getCurrentRunTaskLiveData().observe(mOwner.getViewLifecycleOwner(), runTaskData -> setInfoUI(null, runTaskData));

    }

    public void setUnReadCount(int messageUnReadCount) {
        // Only an exact zero hides the badge. Any other count is shown as text.
        if (messageUnReadCount == 0) {
            mBinding.tvUnreadCount.setVisibility(GONE);
        } else {
            mBinding.tvUnreadCount.setVisibility(VISIBLE);
            mBinding.tvUnreadCount.setText(String.valueOf(messageUnReadCount));
        }
    }

    /**
     * Either argument may be null, and only the non-null part is updated. When both are null, the
     * counters reset to "0" and the valid-time range is hidden.
     */
    public void setInfoUI(StudentData studentData, RunTaskData runTaskData) {

        if (studentData != null) {
            String schoolInfoStr1 = String.format("%s--%s", studentData.getSchool(), studentData.getCampus());
            String schoolInfoStr2 = String.format("%s--%s", studentData.getDepartment(), studentData.getClazz());

            mBinding.tvSchoolName.setText(schoolInfoStr1);
            mBinding.tvStudentName.setText(studentData.getName());
            mBinding.tvStudentInfo.setText(schoolInfoStr2);
        }

        if (runTaskData != null) {
            // Begin and end times are multiplied by 1000 because TimeToDate takes milliseconds.
            // For example, 1600000000 becomes 1600000000000.
            mBinding.tvCompleteTime.setText(String.format(mOwner.getString(R.string.scoring_run_task_target_valid_time),
                    DateUtils.TimeToDate(mOwner.getString(R.string.ixtetec_date_form_server), runTaskData.getBeginTime() * 1000L),
                    DateUtils.TimeToDate(mOwner.getString(R.string.ixtetec_date_form_server), runTaskData.getEndTime() * 1000L)));

            // Target includes punishment runs, so 10 times plus 2 punishment gives 12. Total
            // completed likewise adds deductions to completions, so 8 + 1 gives 9.
            int runTargetCount = runTaskData.getTimes() + runTaskData.getPunishmentTimes();
            mBinding.tvRunTarget.setText(String.valueOf(runTargetCount));

            mBinding.tvTotalCompleted.setText(String.valueOf(runTaskData.getCompletionTimes() + runTaskData.getDeductionTimes()));
            mBinding.tvRunCompleted.setText(String.valueOf(runTaskData.getCompletionTimes()));
            mBinding.tvSubscribeCompleted.setText(String.valueOf(runTaskData.getDeductionTimes()));
            mBinding.tvCompleteTime.setVisibility(VISIBLE);
        }

        if (studentData == null && runTaskData == null) {
            String zero = "0";
            mBinding.tvRunTarget.setText(zero);
            mBinding.tvTotalCompleted.setText(zero);
            mBinding.tvRunCompleted.setText(zero);
            mBinding.tvSubscribeCompleted.setText(zero);
            mBinding.tvCompleteTime.setVisibility(GONE);
        }

    }
}
