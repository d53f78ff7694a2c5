/*
 * Shows the record of one finished action-based training session. onCreateView reads a record id
 * from the arguments, looks up the summary and the full record through LogicMgr, binds every view,
 * and runs init 300 ms later. init fills the header card and one row per action. When the record
 * has heart-rate data, it also fills the six heart-rate level bars and has
 * GenerateHeartRateLineData configure the chart, which then posts SetHeartRateData to load the
 * points. GenerateAltitudeLineData and SetAltitudeData follow the same configure-then-post
 * pattern, but for a chart and arrays passed in by the caller. Scrolling fades a background view
 * in over the first CHART_SIZE pixels.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecIconProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

import java.util.ArrayList;
import java.util.Locale;

public class FragmentActionRecord2 extends IxtetecFragment {
    private static final String TAG = "===FragmentActionRecord2";
    /**
     * Used as the scroll distance in pixels over which the top background goes from transparent to
     * opaque, and as an upper bound on sample counts in the chart data methods.
     */
    private static final int CHART_SIZE = 200;

    /**
     * Record id taken from the "dataId" argument. It is used to look up the summary and is
     * forwarded unchanged to the share screen.
     */
    private long id;
    /**
     * Comes from the optional "clear" argument and is handed to goBack when the back button is
     * pressed.
     */
    private boolean mClear;
    /**
     * Summary of the record. Its dataId leads to the full record, and its type picks the label for
     * the count shown on the card.
     */
    private SportDataBrief mDataBrief;
    /**
     * Full action record. init reads its totals, its per-action list and its heart-rate level
     * seconds from here.
     */
    private SportActionData mData;
    /**
     * Current user's profile, used for the avatar and name. When it is null, init stops after the
     * basic styling.
     */
    private UserData mInfo;
    /**
     * Replaced in init by the record's own action list, which both loops there walk.
     */
    private ArrayList<SportActionData.ActionRecordData> mActionLists = new ArrayList<>();
    /**
     * Handle of the audio player created only after an interactive session. It stays 0 otherwise
     * and is released when the view is destroyed.
     */
    private int mCourseVoiceId;

    private RelativeLayout mViewHeartRateLayout;

    /**
     * Background view whose alpha follows the scroll offset. init sets it to transparent before
     * any scrolling happens.
     */
    private View mViewBg;
    private IxtetecScrollView mViewScroll;
    private IxtetecCircleImageView mViewCardImg;
    private TextView mViewUserName;
    private TextView mViewCourse;
    private TextView mViewTimeLen;
    private TextView mViewRestTimeLen;
    private TextView mViewTimes;
    private TextView mViewTimesDesc;
    private TextView mViewBurning;
    private TextView mViewHeartRateA;
    private TextView mViewHeartRateM;
    private LinearLayout mViewActionInfo;

    private ImageView mViewBack;
    private ImageView mViewShare;

    /**
     * Together with the level root below, this section is hidden entirely when the record has no
     * heart-rate data.
     */
    private FrameLayout mViewHeartRateChartRoot;
    private IxtetecLineChart mViewHeartRateChart;
    private TextView mViewHeartRateAverage;
    private TextView mViewHeartRateMax;

    private FrameLayout mViewHeartRateLevelRoot;
    /**
     * Each of the six level rows has a progress bar, a time text and a percent text. init fills
     * them from heartRateLevel6 down to heartRateLevel1.
     */
    private IxtetecIconProgress mViewProgress6;
    private TextView mViewTime6;
    private TextView mViewPre6;
    private IxtetecIconProgress mViewProgress5;
    private TextView mViewTime5;
    private TextView mViewPre5;
    private IxtetecIconProgress mViewProgress4;
    private TextView mViewTime4;
    private TextView mViewPre4;
    private IxtetecIconProgress mViewProgress3;
    private TextView mViewTime3;
    private TextView mViewPre3;
    private IxtetecIconProgress mViewProgress2;
    private TextView mViewTime2;
    private TextView mViewPre2;
    private IxtetecIconProgress mViewProgress1;
    private TextView mViewTime1;
    private TextView mViewPre1;

    /**
     * Multi-click listener, so a quick double tap does not go back twice. It passes mClear on to
     * goBack.
     */
    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(mClear);
        }
    };

    /**
     * Opens the share screen in the main fragment container with the same dataId, so that screen
     * works on the same record.
     */
    private IxtetecOnMultiClickListener OnShare = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A new fragment and Bundle are built on each click, and the current id is copied into
            // the Bundle at that moment.
            FragmentTrainShare f = new FragmentTrainShare();
            Bundle b = new Bundle();
            b.putLong("dataId", id);
            f.setArguments(b);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecScrollView scrollView, int x, int y, int oldx, int oldy) {
            // For example, a 50 px scroll gives 50 / 200 = 0.25. Scrolls of 200 px or more clamp
            // to 1, and negative offsets clamp to 0.
            float alpha = (float) y / (float) CHART_SIZE;
            alpha = alpha > 1.0f ? 1.0f : alpha;
            alpha = alpha < 0.0f ? 0.0f : alpha;
            mViewBg.setAlpha(alpha);
        }

        @Override
        public void onScrollEnd(IxtetecScrollView scrollView) {

        }
    };

    /**
     * When the fragment becomes visible again after being hidden, the status bar font colour is
     * set again, the same way onCreateView sets it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView are inherited fields. They must be set here before findView and init
        // dereference them.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_action_record2, null);

        // Without arguments, id stays 0 and the three data fields stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getLong("dataId");
            // "clear" is optional. A missing key counts as false.
            mClear = bundle.containsKey("clear") && bundle.getBoolean("clear");
            mDataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
            if (mDataBrief != null) {
                // The full record is fetched by the summary's dataId, not by the argument id, and
                // is cast to the action-record type. If the summary is missing, mData stays null.
                mData = (SportActionData) LogicMgr.Get(LogicSport.class).GetSport(mDataBrief.dataId);
            }
            mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        }
        // Resets a static marker on SportActionData to -1 each time this screen builds its view.
        SportActionData.updateId = -1;

        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        // init runs 300 ms after inflation. Views are bound immediately, but listeners and data
        // appear only after the delay.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);

        // This static flag is consumed once. The completion voice plays and the flag is cleared,
        // so rebuilding the view does not play it again.
        if (SportActionData.isInteraction) {
            mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
            AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_16_well_done.mp3");
            SportActionData.isInteraction = false;
        }
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioPlayerManager.Release(mCourseVoiceId);
    }

    /**
     * Binds every view field from mView by id. It must run before init, which uses these fields
     * without null checks.
     */
    private void findView() {
        mViewCardImg = (IxtetecCircleImageView) mView.findViewById(R.id.card_img);
        mViewUserName = (TextView) mView.findViewById(R.id.record_card_username);
        mViewCourse = (TextView) mView.findViewById(R.id.record_card_course);
        mViewTimeLen = (TextView) mView.findViewById(R.id.record_card_timeLen);
        mViewRestTimeLen = (TextView) mView.findViewById(R.id.record_card_restTimeLen);
        mViewTimes = (TextView) mView.findViewById(R.id.record_card_times);
        mViewTimesDesc = (TextView) mView.findViewById(R.id.record_card_times_desc);
        mViewBurning = (TextView) mView.findViewById(R.id.record_card_burning);
        mViewHeartRateA = (TextView) mView.findViewById(R.id.record_card_heartrate_a);
        mViewHeartRateM = (TextView) mView.findViewById(R.id.record_card_heartrate_m);
        mViewActionInfo = (LinearLayout) mView.findViewById(R.id.record_card_action_info);

        mViewBack = (ImageView) mView.findViewById(R.id.action_record_back);
        mViewShare = (ImageView) mView.findViewById(R.id.action_record_share);

        mViewHeartRateChart = (IxtetecLineChart) mView.findViewById(R.id.heartrate_chart);
        mViewHeartRateAverage = (TextView) mView.findViewById(R.id.record_chart_heartrate_average_num);
        mViewHeartRateMax = (TextView) mView.findViewById(R.id.record_chart_heartrate_max_num);

        mViewHeartRateLayout = (RelativeLayout) mView.findViewById(R.id.record_details_heart_rate_level);
        mViewProgress6 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level6);
        mViewTime6 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level6_time);
        mViewPre6 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level6_pre);
        mViewProgress5 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level5);
        mViewTime5 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level5_time);
        mViewPre5 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level5_pre);
        mViewProgress4 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level4);
        mViewTime4 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level4_time);
        mViewPre4 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level4_pre);
        mViewProgress3 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level3);
        mViewTime3 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level3_time);
        mViewPre3 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level3_pre);
        mViewProgress2 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level2);
        mViewTime2 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level2_time);
        mViewPre2 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level2_pre);
        mViewProgress1 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level1);
        mViewTime1 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level1_time);
        mViewPre1 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level1_pre);

        mViewScroll = (IxtetecScrollView) mView.findViewById(R.id.view_scroll);
        mViewBg = mView.findViewById(R.id.action_record_bg);
        mViewHeartRateChartRoot = (FrameLayout) mView.findViewById(R.id.action_record_card_heartrate_root);
        mViewHeartRateLevelRoot = (FrameLayout) mView.findViewById(R.id.action_record_card_heartrate_level_root);
    }

    /**
     * Wires the listeners, fills the card texts and the per-action rows, works out the average
     * heart rate, then either hides the heart-rate sections or fills them and starts building the
     * chart.
     */
    private void init() {
        mViewBack.setOnClickListener(OnBack);
        mViewShare.setOnClickListener(OnShare);
        mViewScroll.setOnScrollChangedListener(OnScroll);

        mViewBg.setAlpha(0.0f);
        mViewCardImg.setBorderWidth(5);
        // The white avatar border is applied before the user check, so it shows even when no
        // profile is available.
        mViewCardImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_white));

        // Without user data, everything below, including the record's own numbers, keeps its
        // layout defaults.
        if (mInfo == null) return;

        // Posting the load delays it until the image view's pending layout has run.
        mViewCardImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImageNoClip(mViewCardImg, mInfo.userImg);
            }
        });

        mViewUserName.setText(mInfo.userName);
        mViewCourse.setText(mData.title);
        // Seconds are split into hours, minutes and seconds. For example, 3725 shows as 01:02:05.
        // Rest time uses the same format.
        mViewTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                mData.timeLen / 3600, mData.timeLen % 3600 / 60, mData.timeLen % 60));
        mViewRestTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                mData.resetTimeLen / 3600, mData.resetTimeLen % 3600 / 60, mData.resetTimeLen % 60));
        mViewBurning.setText(String.format(Locale.getDefault(), "%.2f", mData.burning));

        // The shown number is always the summary's distance. Type 10 labels it with the seconds
        // string; type 9 and all other types use the times string.
        switch (mDataBrief.type) {
            case 9:
                mViewTimes.setText(String.valueOf(mDataBrief.distance));
                mViewTimesDesc.setText(R.string.ixtetec_action_record_train_times);
                break;
            case 10:
                mViewTimes.setText(String.valueOf(mDataBrief.distance));
                mViewTimesDesc.setText(R.string.ixtetec_action_record_train_secs);
                break;
            default:
                mViewTimes.setText(String.valueOf(mDataBrief.distance));
                mViewTimesDesc.setText(R.string.ixtetec_action_record_train_times);
                break;
        }

        // One inflated row is appended per action. mViewActionInfo is not cleared first, so rows
        // accumulate if init runs more than once on the same view.
        mActionLists = mData.actionDatas;
        for (int i = 0; i < mActionLists.size(); ++i) {
            float burning = mActionLists.get(i).burning;
            int timeLen = mActionLists.get(i).timeLen;
            View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_record_card_burning_item, null);
            IxtetecIconProgress viewPro = (IxtetecIconProgress) view.findViewById(R.id.runoutdoor_record_speed_item_pro);
            TextView viewAction = (TextView) view.findViewById(R.id.record_card_item_action);
            TextView viewTimeLen = (TextView) view.findViewById(R.id.runoutdoor_record_speed_item_all_time);
            TextView viewActionNum = (TextView) view.findViewById(R.id.record_card_item_actionNum);
            TextView viewBurning = (TextView) view.findViewById(R.id.record_card_item_burning);

            // The bar treats 30 as full. For example, burning 12 gives 40, and 45 gives 150, which
            // is capped to 100.
            int pro = (int) ((burning / 30.0f) * 100);
            pro = pro > 100 ? 100 : pro;
            viewPro.setProgress(pro);
            viewAction.setText(mActionLists.get(i).actionTitle);
            viewBurning.setText(String.format(Locale.getDefault(), "%.1f", burning));
            viewTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    timeLen / 3600, timeLen % 3600 / 60, timeLen % 60));
            mViewActionInfo.addView(view);
            // A company value of 1 formats num with the times string. Any other value uses the
            // seconds-unit string.
            if (mActionLists.get(i).company == 1) {
                viewActionNum.setText(String.format(getResources()
                        .getString(R.string.ixtetec_action_num_times), mActionLists.get(i).num));
            } else {
                viewActionNum.setText(String.format(getResources()
                        .getString(R.string.ixtetec_second_unit), mActionLists.get(i).num));
            }
        }

        // The average counts only actions with a positive avgHeartRate. For example, 120, 0 and
        // 140 give 260 / 2 = 130. The max and min track every action, zeros included, and the min
        // starts from 250.
        int countAvgHeartRate = 0;
        int heartRateActions = 0;
        int maxAvgHeartRate = 0;
        int minAvgHeartRate = 250;
        for (int i = 0; i < mActionLists.size(); i++) {
            SportActionData.ActionRecordData actionRecordData = mActionLists.get(i);
            int avgHeartRate = actionRecordData.avgHeartRate;
            if (avgHeartRate > 0) {
                countAvgHeartRate += avgHeartRate;
                heartRateActions++;
            }
            if (actionRecordData.avgHeartRate >= maxAvgHeartRate)
                maxAvgHeartRate = actionRecordData.avgHeartRate;
            if (actionRecordData.avgHeartRate <= minAvgHeartRate)
                minAvgHeartRate = actionRecordData.avgHeartRate;
        }
        // With no positive readings, the division is skipped and the average stays 0 instead of
        // dividing by zero.
        if (heartRateActions > 0) countAvgHeartRate /= heartRateActions;

        // Without heart-rate data, all four numbers show "--" and the chart and level sections are
        // hidden. The method returns before any chart setup.
        if (!mData.hasHeartRate) {
            mViewHeartRateMax.setText("--");
            mViewHeartRateAverage.setText("--");
            mViewHeartRateM.setText("--");
            mViewHeartRateA.setText("--");

            mViewHeartRateChart.setVisibility(View.INVISIBLE);
            mViewHeartRateChartRoot.setVisibility(View.GONE);
            mViewHeartRateLevelRoot.setVisibility(View.GONE);

            return;
        }

        mViewHeartRateChart.setVisibility(View.VISIBLE);
        mViewHeartRateChartRoot.setVisibility(View.VISIBLE);
        mViewHeartRateLevelRoot.setVisibility(View.VISIBLE);

        // The maximum comes straight from the record. The average is the per-action mean computed
        // above and appears in both the chart header and the card.
        mViewHeartRateMax.setText(String.valueOf(mData.maxHeartRate));
        mViewHeartRateAverage.setText(String.valueOf(countAvgHeartRate));
        mViewHeartRateM.setText(String.valueOf(mData.maxHeartRate));
        mViewHeartRateA.setText(String.valueOf(countAvgHeartRate));

        // Only configures the chart; the points are loaded later by a posted call.
        GenerateHeartRateLineData();
        //心率等级比例图
        int mAllHeartRate = mData.heartRateLevel1 + mData.heartRateLevel2
                + mData.heartRateLevel3 + mData.heartRateLevel4 +
                +mData.heartRateLevel5 + mData.heartRateLevel6;
        // A zero total is replaced by 1 so the divisions below cannot throw. Every level then
        // shows 0%.
        if (mAllHeartRate == 0) mAllHeartRate = 1;
        int num = mData.heartRateLevel6;
        // Integer division rounds down. For example, 90 of 600 seconds gives 15%, so the six
        // percentages can add up to less than 100.
        int per = num * 100 / mAllHeartRate;
        mViewProgress6.setProgress(per);
        mViewTime6.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre6.setText(String.format(Locale.getDefault(), "%d%%", per));
        num = mData.heartRateLevel5;
        per = num * 100 / mAllHeartRate;
        mViewProgress5.setProgress(per);
        mViewTime5.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre5.setText(String.format(Locale.getDefault(), "%d%%", per));
        num = mData.heartRateLevel4;
        per = num * 100 / mAllHeartRate;
        mViewProgress4.setProgress(per);
        mViewTime4.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre4.setText(String.format(Locale.getDefault(), "%d%%", per));
        num = mData.heartRateLevel3;
        per = num * 100 / mAllHeartRate;
        mViewProgress3.setProgress(per);
        mViewTime3.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre3.setText(String.format(Locale.getDefault(), "%d%%", per));
        num = mData.heartRateLevel2;
        per = num * 100 / mAllHeartRate;
        mViewProgress2.setProgress(per);
        mViewTime2.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre2.setText(String.format(Locale.getDefault(), "%d%%", per));
        num = mData.heartRateLevel1;
        per = num * 100 / mAllHeartRate;
        mViewProgress1.setProgress(per);
        mViewTime1.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                num / 3600, num % 3600 / 60, num % 60));
        mViewPre1.setText(String.format(Locale.getDefault(), "%d%%", per));

    }

    /**
     * Sets the chart margins, axes and label formatters, then posts SetHeartRateData so the points
     * are added after the chart has had a layout pass.
     */
    private void GenerateHeartRateLineData() {

        // no description text
        mViewHeartRateChart.setMinOffset(0.0f);
        mViewHeartRateChart.setExtraLeftOffset(0.0f);
        mViewHeartRateChart.setExtraTopOffset(10.0f);
        mViewHeartRateChart.setExtraRightOffset(0.0f);
        mViewHeartRateChart.setExtraBottomOffset(10.0f);
        mViewHeartRateChart.setDrawGridBackground(false);
        mViewHeartRateChart.getDescription().setEnabled(false);

        // disable touch gestures
        mViewHeartRateChart.setTouchEnabled(false);

        // enable scaling and dragging
        mViewHeartRateChart.setDragEnabled(true);
        mViewHeartRateChart.setScaleEnabled(true);

        // x-axis
        XAxis xAxis = mViewHeartRateChart.getXAxis();
        // One x label per action, matching the whole-number x positions SetHeartRateData assigns
        // to the start of each action.
        xAxis.setLabelCount(mData.actionDatas.size());
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // Each grid line is a 5 dp dash followed by a 10000 px gap, so only one short dash of each
        // line is drawn.
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5f), 10000f, 0f);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0.0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Negative positions get no label. Others are truncated to whole numbers, so
                // labels read as action positions starting at 1.
                if (value < 0) {
                    return "";
                }

                int idx = (int) value;
                return String.format(Locale.getDefault(), "%d", idx);
            }
        });

        YAxis yAxis = mViewHeartRateChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8.0f);
        // No extra space is added below the lowest value. The fixed minimum set in
        // SetHeartRateData defines the bottom instead.
        yAxis.setSpaceBottom(0.0f);
        // Equal min and max widths fix the y-axis label column at 20, whatever the label lengths.
        yAxis.setMaxWidth(20.0f);
        yAxis.setMinWidth(20.0f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        mViewHeartRateChart.getAxisRight().setEnabled(false);
        mViewHeartRateChart.setPinchZoom(true);

        mViewHeartRateChart.post(new Runnable() {
            @Override
            public void run() {
                SetHeartRateData();
            }
        });
    }

    /**
     * Places every heart-rate sample of every action on the x axis, fixes the y range, and then
     * either updates the chart's existing two data sets or creates a visible filled line plus a
     * transparent copy.
     */
    private void SetHeartRateData() {

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        // Totals the samples across all actions.
        int size = 0;
        for (SportActionData.ActionRecordData data : mData.actionDatas) {
            size += data.heartRates.size();
        }
        int sizeR = size > CHART_SIZE ? CHART_SIZE : size;
        float f = (float) size / sizeR;

        // The y range is fixed at 30 to 250, so the scale is the same for every record, and
        // samples outside that range fall off the chart.
        mViewHeartRateChart.getAxisLeft().setAxisMinimum(30.0f);
        mViewHeartRateChart.getAxisLeft().setAxisMaximum(250.0f);

        for (int i = 0; i < mData.actionDatas.size(); i++) {
            SportActionData.ActionRecordData data = mData.actionDatas.get(i);

            for (int k = 0; k < data.heartRates.size(); k++) {
                // Each action occupies x from i + 1 to below i + 2, with its samples 0.1 apart, or
                // closer when it has more than ten. For example, the third sample of the second
                // action (i=1, k=2) lands at x = 2.2.
                values.add(new Entry(i + 1 + k * Math.min(0.1f, 1f / data.heartRates.size()), data.heartRates.get(k)));
                // values1 holds the same points as values and feeds the transparent data set at
                // index 0.
                values1.add(new Entry(i + 1 + k * Math.min(0.1f, 1f / data.heartRates.size()), data.heartRates.get(k)));
            }
        }

        // If the chart already holds two data sets, they are reused: index 1 gets the visible line
        // and index 0 the copy. This order must match the creation order below.
        if (mViewHeartRateChart.getData() != null &&
                mViewHeartRateChart.getData().getDataSetCount() > 1) {
            LineDataSet dataSet = (LineDataSet) mViewHeartRateChart.getData().getDataSetByIndex(1);
            dataSet.setValues(values);
            LineDataSet dataSet1 = (LineDataSet) mViewHeartRateChart.getData().getDataSetByIndex(0);
            dataSet1.setValues(values1);
            mViewHeartRateChart.getData().notifyDataChanged();
            mViewHeartRateChart.notifyDataSetChanged();
        } else {
            // The labels are never shown, because the legend is disabled after the data is set.
            LineDataSet dataSet = new LineDataSet(values, "speed");
            LineDataSet dataSet1 = new LineDataSet(values1, "null");

            dataSet.setDrawIcons(false);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setCubicIntensity(0.05f);
            dataSet.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_heart_chart));
            dataSet.setLineWidth(2.0f);
            dataSet.setDrawCircles(false);
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawFilled(true);

            // The gradient drawable fill is used only on API 18 or later. Older versions get a
            // transparent fill colour.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_heart_chart);
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            // The copy is drawn in a transparent colour with no circles and no highlight, so it
            // adds points to the data but nothing visible.
            dataSet1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            dataSet1.setDrawCircles(false);
            dataSet1.setDrawCircleHole(false);
            dataSet1.setHighlightEnabled(false);

            // The transparent set goes in first, at index 0, and the visible line at index 1. The
            // reuse branch above relies on this order.
            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet1);
            dataSets.add(dataSet);

            LineData data = new LineData(dataSets);
            // Turns off the value labels for both data sets, so only the line and fill are drawn.
            data.setDrawValues(false);

            mViewHeartRateChart.setData(data);
        }

        mViewHeartRateChart.getLegend().setEnabled(false);
        mViewHeartRateChart.invalidate();
        // Reveals the line from left to right over 1000 ms at constant speed.
        mViewHeartRateChart.animateX(1000, Easing.Linear);
    }

    /**
     * Applies the same margins and axis setup as the heart-rate chart to a caller-supplied chart.
     * The x labels show seconds as hh:mm:ss and the y labels abbreviate thousands. It then posts
     * SetAltitudeData with the caller's drawable and arrays.
     */
    private void GenerateAltitudeLineData(final IxtetecLineChart lineChart, final int mAllTime,
                                          final Drawable drawable, final int[] x, final int[] y) {

        // no description text
        lineChart.setMinOffset(0.0f);
        lineChart.setExtraLeftOffset(0.0f);
        lineChart.setExtraTopOffset(10.0f);
        lineChart.setExtraRightOffset(0.0f);
        lineChart.setExtraBottomOffset(10.0f);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);

        // disable touch gestures
        lineChart.setTouchEnabled(false);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);

        // x-axis
        XAxis xAxis = lineChart.getXAxis();
        // A fixed five x labels, unlike the heart-rate chart, which uses one per action.
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5f), 10000f, 0f);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0.0f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }

                int idx = (int) value;
                // For example, 4000 seconds reads as 01:06:40.
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", idx / 3600, idx % 3600 / 60, idx % 60);
            }
        });

        YAxis yAxis = lineChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8.0f);
        yAxis.setMaxWidth(25.0f);
        yAxis.setMinWidth(25.0f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // For example, 1250 shows as "1.25k" and 850 shows as "850".
                if (value >= 1000) {
                    return String.format(Locale.getDefault(), "%.2fk", value / 1000);
                } else {
                    return String.format(Locale.getDefault(), "%d", (int) value);
                }
            }
        });

        lineChart.getAxisRight().setEnabled(false);
        lineChart.setPinchZoom(true);

        lineChart.post(new Runnable() {
            @Override
            public void run() {
                SetAltitudeData(lineChart, mAllTime, drawable, x, y);
            }
        });
    }

    /**
     * Plots the pairs (x[i], y[i]) up to the length of the shorter array. It also adds a
     * transparent baseline set at y 0 that runs from before zero to mAllTime, which stretches the
     * axis range to the whole duration.
     */
    private void SetAltitudeData(final IxtetecLineChart lineChart, int mAllTime, Drawable drawable, int[] x, int[] y) {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = Math.min(x.length, CHART_SIZE);
        float minY = 100000f;
        // The baseline starts one ninth of mAllTime before zero. For example, with mAllTime 900 it
        // runs from -100 to 900, leaving room left of the first point, and it always includes 0 on
        // the y axis.
        values1.add(new Entry(-mAllTime / 9.0f, 0));
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            values.add(new Entry(x[i], y[i]));
            values1.add(new Entry(x[i], 0));
        }
        values1.add(new Entry(mAllTime, 0));

        // As in the heart-rate chart, existing sets are reused by index: 1 for the visible line
        // and 0 for the transparent baseline.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 1) {
            LineDataSet dataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(1);
            dataSet.setValues(values);
            LineDataSet dataSet1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            dataSet1.setValues(values1);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {

            LineDataSet dataSet = new LineDataSet(values, "altitude");
            LineDataSet dataSet1 = new LineDataSet(values1, "null");

            dataSet.setDrawIcons(false);
            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setCubicIntensity(0.05f);
            dataSet.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_altitude_chart));
            dataSet.setLineWidth(2.0f);
            dataSet.setDrawCircles(false);
            dataSet.setDrawCircleHole(false);
            dataSet.setDrawFilled(true);

            if (Utils.getSDKInt() >= 18) {
                dataSet.setFillDrawable(drawable);
            } else {
                dataSet.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            // minY keeps its starting value of 100000, so fillY is 0. The fill then reaches down
            // to 0 or to the axis minimum, whichever is lower.
            final float fillY = Math.min(0.0f, minY);
            dataSet.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return Math.min(fillY, lineChart.getAxisLeft().getAxisMinimum());
                }
            });

            dataSet1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            dataSet1.setDrawCircles(false);
            dataSet1.setDrawCircleHole(false);
            dataSet1.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // The baseline set goes first, at index 0, so the reuse branch above finds the visible
            // line at index 1.
            dataSets.add(dataSet1);
            dataSets.add(dataSet);

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            lineChart.setData(data);
        }

        lineChart.getLegend().setEnabled(false);

        lineChart.invalidate();
        lineChart.animateX(1000, Easing.Linear);
    }
}
