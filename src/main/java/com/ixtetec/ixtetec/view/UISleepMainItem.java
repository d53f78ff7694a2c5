/*
 * Shows one sleep record as a three-slice pie of deep, shallow and awake time, with text durations
 * and a total against a fixed 8:00 norm. The host passes records in through UpdateAllData, which
 * looks up the matching SleepDataBrief in LogicState and toggles loading, no-data and info panels.
 * UpdateSleepData fills the texts and setData rebuilds the pie from the same brief field. When a
 * brief arrives or changes, the LogicState listener clears mAllData and replays the saved record
 * through UpdateAllData, so the duplicate check does not skip the refresh. The listener is removed
 * only in Destory, which the host must call.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class UISleepMainItem extends IxtetecRelativeLayout{
    private static final String TAG = "======UISleepMainItem";
    private RelativeLayout mViewSleepInfo;
    private TextView mViewLoading;
    private TextView mViewNoData;
    private TextView mViewDeepNum;
    private TextView mViewShallowNum;
    private TextView mViewSoberNum;
    private TextView mViewSleepNum;
    private TextView mViewNorNum;
    private PieChart mViewChart;
    /**
     * The record being shown; its sleepData id is what brief lookups and listener matching use.
     */
    private AllData mAllData = null;
    private SleepDataBrief mDataBrief = null;

    public UISleepMainItem(FragmentActivity con, IxtetecFragment owner){
        super(con,owner);

        mView= LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sleep_main_item,null);
        addView(mView);
        findView();
        init();
    }
    private void findView(){
        mViewSleepInfo = mView.findViewById(R.id.sleep_main_item_info);
        mViewDeepNum = mView.findViewById(R.id.sleep_main_item_deep_num);
        mViewShallowNum = mView.findViewById(R.id.sleep_main_item_shallow_num);
        mViewSoberNum = mView.findViewById(R.id.sleep_main_item_sober_num);
        mViewSleepNum = mView.findViewById(R.id.sleep_main_item_sleeptime_num);
        mViewNorNum = mView.findViewById(R.id.sleep_main_item_nor_num);
        mViewChart = mView.findViewById(R.id.sleep_main_item_chart);
        mViewLoading = mView.findViewById(R.id.sleep_main_item_loading);
        mViewNoData = mView.findViewById(R.id.sleep_main_item_nodata);
    }
    private void init(){
        // Starts in the loading state, and the pie shows grey placeholder slices until a record is
        // supplied.
        mViewLoading.setVisibility(VISIBLE);
        mViewSleepInfo.setVisibility(INVISIBLE);
        mViewNoData.setVisibility(INVISIBLE);
        GenerateLineData();
        LogicMgr.Get(LogicState.class).AddListener(mStateListener,this.toString());
    }

    public void UpdateAllData(AllData alldata){
        // Null or a sleepData of -1 means no record, so the no-data panel is shown and the views
        // are reset to placeholders.
        if (alldata == null || alldata.sleepData == -1) {
            mAllData = null;
            mDataBrief = null;
            mViewNoData.setVisibility(VISIBLE);
            mViewSleepInfo.setVisibility(INVISIBLE);
            mViewLoading.setVisibility(INVISIBLE);
            UpdateSleepData();
            return;
        }
        // Skips work when the same record id is already shown; listeners null mAllData first to
        // get past this.
        if (mAllData!=null && mAllData.sleepData == alldata.sleepData) return;
        mAllData = alldata;
        mDataBrief = LogicMgr.Get(LogicState.class).GetSleepDataBrief(alldata.sleepData);
        // A positive id with no cached brief yet means the brief is still being fetched, so
        // loading stays visible until GetSleepBriefRet.
        if (mDataBrief == null && mAllData.sleepData > 0){
            mViewLoading.setVisibility(VISIBLE);
            mViewSleepInfo.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
        }
        else if (mDataBrief ==null || mDataBrief.begin == mDataBrief.end) {
            mViewNoData.setVisibility(VISIBLE);
            mViewSleepInfo.setVisibility(INVISIBLE);
            mViewLoading.setVisibility(INVISIBLE);
        }
        UpdateSleepData();
    }
    private void UpdateSleepData(){
        // Only a non-empty brief reveals the info panel; the other panel states are set by
        // UpdateAllData.
        if (mDataBrief != null && mDataBrief.begin != mDataBrief.end) {
            mViewSleepInfo.setVisibility(VISIBLE);
            mViewLoading.setVisibility(INVISIBLE);
            mViewNoData.setVisibility(INVISIBLE);
        }

        int deep_len = 0;
        if (mDataBrief != null && mDataBrief.deepLen > 0) {
            // Seconds to minutes, then shown as hours and minutes, for example 5400 becomes 90 and
            // shows as 1 hour 30 minutes.
            deep_len = mDataBrief.deepLen/60;
            mViewDeepNum.setText(String.format(Locale.getDefault(),"%d %s %d %s",deep_len/60,
                    mContext.getResources().getString(R.string.ixtetec_time_hour1),
                    deep_len%60,
                    mContext.getResources().getString(R.string.ixtetec_time_min1)));
        }
        else
            mViewDeepNum.setText("--");
        int shallow_len = 0;
        if (mDataBrief != null && mDataBrief.shallowLen > 0) {
            shallow_len = mDataBrief.shallowLen/60;
            mViewShallowNum.setText(String.format(Locale.getDefault(),"%d %s %d %s",shallow_len/60,
                    mContext.getResources().getString(R.string.ixtetec_time_hour1),
                    shallow_len%60,
                    mContext.getResources().getString(R.string.ixtetec_time_min1)));
        }
        else
            mViewShallowNum.setText("--");
        // Awake time is displayed only and does not count toward the sleep total below.
        if (mDataBrief != null && mDataBrief.soberLen > 0) {
            int sober_len2 = mDataBrief.soberLen/60;
            mViewSoberNum.setText(String.format(Locale.getDefault(),"%d %s %d %s",sober_len2/60,
                    mContext.getResources().getString(R.string.ixtetec_time_hour1),
                    sober_len2%60,
                    mContext.getResources().getString(R.string.ixtetec_time_min1)));
        }
        else
            mViewSoberNum.setText("--");
        // Total sleep is deep plus shallow minutes; each stays 0 when its length is not positive,
        // so 90 and 240 show as 5:30.
        int sleep_len = deep_len+shallow_len;
        mViewSleepNum.setText(String.format(Locale.getDefault(),"%d:%02d",sleep_len/60,sleep_len%60));
        // The norm is always shown as 8:00.
        mViewNorNum.setText(String.format(Locale.getDefault(),"%d:%02d",8,0));

        setData();
    }
    private void GenerateLineData(){
        mViewChart.clear();
        mViewChart.setData(null);

        mViewChart.setUsePercentValues(false);
        mViewChart.getDescription().setEnabled(false);

        mViewChart.setDrawHoleEnabled(false);
        mViewChart.setTouchEnabled(false);
        mViewChart.setHighlightPerTapEnabled(false);

        // The later call wins, so the pie ends with a transparent hole at 55 percent of the
        // radius.
        mViewChart.setDrawHoleEnabled(true);
        mViewChart.setHoleColor(Color.TRANSPARENT);
        mViewChart.setHoleRadius(55f);

        // Draws the placeholder pie right away, since no brief is loaded yet.
        setData();
    }
    private void setData() {
        LogUtils.d(TAG,"setData()");
        float default_value = 1;
        ArrayList<PieEntry> entries = new ArrayList<>();
        final ArrayList<Integer> colors = new ArrayList<>();
        // With no brief, or all three lengths zero, three equal grey slices keep the ring visible.
        if (mDataBrief == null ||
                (mDataBrief.deepLen == 0 && mDataBrief.shallowLen == 0 && mDataBrief.soberLen == 0)){
            entries.add(new PieEntry(default_value));
            entries.add(new PieEntry(default_value));
            entries.add(new PieEntry(default_value));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_edit_btn_disenable));
        }else {
            // Slice order is deep, shallow, awake, matching the color order below; negative
            // lengths are clamped to 0.
            entries.add(new PieEntry(mDataBrief.deepLen>0?mDataBrief.deepLen:0));
            entries.add(new PieEntry(mDataBrief.shallowLen>0?mDataBrief.shallowLen:0));
            entries.add(new PieEntry(mDataBrief.soberLen>0?mDataBrief.soberLen:0));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_deep));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_shallow));
            colors.add(mContext.getResources().getColor(R.color.ixtetec_sleep_sober));
            mViewChart.setDrawCenterText(true);
            // The center shows deep plus shallow seconds as hours and minutes, for example 5400
            // plus 14400 is 19800, which shows as 5 and 30.
            mViewChart.setCenterText(String.format(Locale.getDefault(),"%d %s %d %s",
                    (mDataBrief.deepLen+mDataBrief.shallowLen)/60/60,
                    mContext.getResources().getString(R.string.ixtetec_time_hour1),
                    (mDataBrief.deepLen+mDataBrief.shallowLen)/60%60,
                    mContext.getResources().getString(R.string.ixtetec_time_min1)));
            mViewChart.setCenterTextSize(12);
            mViewChart.setCenterTextColor(getResources().getColor(R.color.ixtetec_gray));
        }

        PieDataSet dataSet = new PieDataSet(entries, "Sleep brief");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Slice values and the legend are hidden, so only the colors and the center text are
        // shown.
        data.setDrawValues(false);
        mViewChart.setData(data);
        Legend l = mViewChart.getLegend();
        l.setEnabled(false);

        // Forces a redraw with the new data.
        mViewChart.invalidate();
    }
    /**
     * Called by the host to unregister the listener; detaching from the window does not do this.
     */
    public void Destory(){
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
    }
    //状态监听
    private LogicState.Listener mStateListener = new LogicState.Listener(){
        @Override
        public void UpdateSleepRet(int ret, String msg, long dataId) {
            if (ret!=0) return;
            if (mAllData == null) return;
            // After an edit to the shown record, mAllData is cleared so UpdateAllData reloads the
            // brief instead of returning early.
            if (dataId == mAllData.sleepData){
                AllData save_all = mAllData;
                mAllData = null;
                UpdateAllData(save_all);
            }
        }
        @Override
        public void GetSleepBriefRet(int ret, String msg, java.util.Map<Long,Boolean> checktids) {
            if (ret!=0) return;
            if (mAllData == null) return;
            // When the refreshed ids include the current record, the same record is replayed to
            // pick up the newly cached brief.
            if (checktids.containsKey(mAllData.sleepData)){
                AllData save = mAllData;
                mAllData = null;
                UpdateAllData(save);
            }
        }
    };
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
