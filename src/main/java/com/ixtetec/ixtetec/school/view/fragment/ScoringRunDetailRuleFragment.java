/*
 * Shows the rules of the current scoring-run task on a read-only page. On init it sets the header
 * title and back action, asks the view model for the task, and then renders every field from the
 * object delivered through currentRunTaskLiveData. The observer turns raw numbers into display
 * text and builds one line per scoring rule. The two checkpoint rows appear only when their names
 * are present, and tapping one opens a checkpoint fragment.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.view.View;

import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.databinding.FragmentScoringRunDetailRuleBinding;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.viewmodel.ScoringRunDetailRuleViewModel;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;

import java.util.Locale;

public class ScoringRunDetailRuleFragment extends IxtetecViewModelFragment<FragmentScoringRunDetailRuleBinding, ScoringRunDetailRuleViewModel> {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_scoring_run_detail_rule;
    }

    @Override
    public void onInit() {
        init();
    }

    private void init() {
        mBinding.uiHead.setTitle(getString(R.string.scoring_run_detail_rule));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.SimpleOnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }
        });

        // The request is made before the observer is attached; LiveData gives a newly attached
        // observer its latest value, so a result that is already set is still shown.
        mViewModel.getRunTask();

        mViewModel.currentRunTaskLiveData.observe(getViewLifecycleOwner(), runTaskData -> {
            if (runTaskData != null) {
                // Begin and end times are multiplied by 1000L before formatting; the long literal
                // keeps the product in long range, so 1600000000 becomes 1600000000000 rather than
                // overflowing an int.
                String beginTime = DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_date_form_ymd2), runTaskData.getBeginTime() * 1000L);
                String endTime = DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_date_form_ymd2), runTaskData.getEndTime() * 1000L);
                mBinding.tvTaskSession.setText(runTaskData.getSemester());
                mBinding.tvTaskCompletedDate.setText(String.format("%s 至 %s", beginTime, endTime));
                mBinding.tvRequireRunTimes.setText(String.format("%s 次", runTaskData.getTimes()));
                mBinding.tvSubscribePlaceDeduction.setText(String.format(getString(R.string.scoring_run_single_day_max_times), runTaskData.getDeductions()));
                // Distance is divided by 1000f before it fills the km pattern, so a stored 3000 is
                // passed as 3.0f.
                mBinding.tvSingleRunDistance.setText(String.format(getString(R.string.ixtetec_dir_unit_km_format), runTaskData.getDistance() / 1000f));
            }
            // Everything below reads the task, so a null delivery leaves the previously shown
            // values on screen.
            if (runTaskData == null) {
                return;
            }
            // Each scoring rule adds one line. Its time is multiplied by 1000 and passed to
            // time2MMss; the first two entries of the result fill the first two placeholders of
            // the rule description and the score fills the third. Every line, including the last,
            // ends with a newline.
            final StringBuilder sbRunRules = new StringBuilder();
            Stream.of(runTaskData.getScoringRuleList()).forEach(scoringRuleData -> {
                int[] time = DateUtils.time2MMss(scoringRuleData.getTime() * 1000);
                sbRunRules.append(String.format(getString(R.string.scoring_run_rule_desc), time[0], time[1], scoringRuleData.getScore()));
                sbRunRules.append("\n");
            });
            mBinding.tvSingleRunScore.setText(sbRunRules.toString());

            // Task sex 0 and 1 each map to their own fixed label, and any other value falls to the
            // third label.
            mBinding.tvStudentSex.setText(runTaskData.getTaskSex() == 0 ? "不限" : (runTaskData.getTaskSex() == 1 ? "男" : "女"));
            // Locale.getDefault() is passed so that %d is rendered with the device locale's
            // digits.
            mBinding.tvSingleDayTimesMax.setText(String.format(Locale.getDefault(), "1天%d次", runTaskData.getDayTimes()));

            final String locationName1 = runTaskData.getLocation1();
            final String locationName2 = runTaskData.getLocation2();
            // A checkpoint row is hidden when TextUtil.isEmpty reports its name empty, and its
            // text view then gets a placeholder label instead of the name.
            mBinding.llNecessaryThroughPoint1.setVisibility(TextUtil.isEmpty(locationName1) ? View.GONE : View.VISIBLE);
            mBinding.llNecessaryThroughPoint2.setVisibility(TextUtil.isEmpty(locationName2) ? View.GONE : View.VISIBLE);
            mBinding.tvNecessaryThroughPoint1.setText(TextUtil.isEmpty(locationName1) ? "空" : locationName1);
            mBinding.tvNecessaryThroughPoint2.setText(TextUtil.isEmpty(locationName2) ? "空" : locationName2);

            // A listener is attached only to a named checkpoint. On click it reads that
            // checkpoint's name, latitude and longitude from the same task object and adds the
            // checkpoint fragment to the actmain_fragments container.
            if (!TextUtil.isEmpty(locationName1)) {
                mBinding.tvNecessaryThroughPoint1.setOnClickListener(new OnStandardClick() {
                    @Override
                    public void click(View v) {
                        AddFragment(R.id.actmain_fragments, NecessaryThroughPointFragment.getInstance(runTaskData.getLocation1(), runTaskData.getLatitude1(), runTaskData.getLongitude1()));
                    }
                });
            }
            if (!TextUtil.isEmpty(locationName2)) {
                mBinding.tvNecessaryThroughPoint2.setOnClickListener(new OnStandardClick() {
                    @Override
                    public void click(View v) {
                        AddFragment(R.id.actmain_fragments, NecessaryThroughPointFragment.getInstance(runTaskData.getLocation2(), runTaskData.getLatitude2(), runTaskData.getLongitude2()));
                    }
                });
            }
        });
    }
}
