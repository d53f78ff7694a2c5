/*
 * Renders one card of a friend's health summary for one metric: a bar chart of recent days plus
 * three labelled values for the selected day. mType indexes the resource arrays and is compared
 * with FragmentFriendMain.FriendDataItem ordinals to choose steps, sleep, sport or heart rate.
 * setChart walks back one day at a time from the server date and fills three parallel lists.
 * xValues holds MM/dd labels, mIndexList holds the day keys used to look up mFriendAllData, and
 * yValues holds the metric, with zero for missing days. Selecting a bar maps its x index back
 * through these lists to fill the date text and the three parameter texts.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.FriendAllData;
import com.ixtetec.ixtetec.logic.data.HeartRateDataBrief;
import com.ixtetec.ixtetec.logic.data.SleepDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.StepDataBrief;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecBarChart;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class UIFriendMainItem extends IxtetecRelativeLayout {

    private int mType;

    private TextView mViewItemDesc;
    private TextView mViewItemDate;

    private TextView mViewItemParamTitle1;
    private TextView mViewItemParamDesc1;
    private TextView mViewItemParamTitle2;
    private TextView mViewItemParamDesc2;
    private TextView mViewItemParamTitle3;
    private TextView mViewItemParamDesc3;
    private IxtetecBarChart mBarChart;

    /**
     * showNum days are loaded into the chart, about mScreenSize bars fit the visible width after
     * zooming, and curIndex is the bar highlighted when data is first set.
     */
    private int showNum = 30;
    private List<Long> mIndexList = new ArrayList<>();
    private final List< String> xValues = new ArrayList<>();
    private List<Float> yValues = new ArrayList<>();
    private int mScreenSize = 7;
    private int curIndex = 0;
    /**
     * Keyed by the day value that setChart stores in mIndexList; setChart and setParam both read
     * it by that key.
     */
    private TreeMap<Long, FriendAllData> mFriendAllData;

    /**
     * The four arrays below are indexed by mType, so each needs one entry per metric in the same
     * order as the FriendDataItem ordinals tested in setChart and setParam.
     */
    private int[] mDesc = {
            R.string.ixtetec_step_num,
            R.string.ixtetec_sleep,
            R.string.ixtetec_sport,
            R.string.ixtetec_heart,
    };
    private int[] mTitleParam1 = {
            R.string.ixtetec_step_num,
            R.string.ixtetec_sleep_time,
            R.string.ixtetec_bracelet_setting_sport_item,
            R.string.ixtetec_heart_max,
    };

    private int[] mTitleParam2 = {
            R.string.ixtetec_sport_walklen,
            R.string.ixtetec_sleep_edit_sleep,
            R.string.ixtetec_sport_time,
            R.string.ixtetec_heart_static,
    };

    private int[] mTitleParam3 = {
            R.string.ixtetec_sport_runout_record_details_burning,
            R.string.ixtetec_sleep_edit_getup,
            R.string.ixtetec_sport_runout_record_details_burning,
            R.string.ixtetec_state,
    };

    private int[] mColor = {
             R.color.ixtetec_friend_main_walk,
             R.color.ixtetec_friend_main_sleep,
             R.color.ixtetec_friend_main_sport,
             R.color.ixtetec_friend_main_heart,
    };

    private OnChartGestureListener OnMove = new OnChartGestureListener() {
        @Override
        public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

        }

        @Override
        public void onChartLongPressed(MotionEvent me) {

        }

        @Override
        public void onChartDoubleTapped(MotionEvent me) {

        }

        @Override
        public void onChartSingleTapped(MotionEvent me) {

        }

        @Override
        public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

        }

        @Override
        public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

        }

        @Override
        public void onChartTranslate(MotionEvent me, float dX, float dY) {

        }
    };

    private OnChartValueSelectedListener OnBarValue = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // A zero bar means the day has no data or a metric of zero, and both show dashes.
            // setParam is reached only for nonzero bars. setChart stored zero whenever the day's
            // entry or its brief was missing, so for a nonzero bar both exist, and for sport the
            // session list is non-empty.
            if(e.getY()== 0){
                setDate((int)e.getX());
                setNotParam();
            }else{
                setDate((int)e.getX());
                setParam((int)e.getX());
            }
        }

        @Override
        public void onNothingSelected() {
            // Deselection keeps the last date text and only blanks the three values.
            setNotParam();
        }
    };

    /**
     * The map reference is kept, not rebuilt, and is read again on every bar selection.
     */
    public UIFriendMainItem(FragmentActivity context, IxtetecFragment owner , int type , boolean isLast , TreeMap<Long, FriendAllData> mFriendAllData ) {
        super(context, owner);
        mType = type;
        this.mFriendAllData = mFriendAllData;
        // Inflating with this as root attaches the layout directly, and inflate then returns this,
        // so mView is this view itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_friend_main_item, this);
        findView();
        init();
    }

    private void findView() {
        mViewItemDesc =  mView.findViewById(R.id.main_item_desc);
        mViewItemDate =  mView.findViewById(R.id.main_item_date);

        mViewItemParamTitle1 = mView.findViewById(R.id.main_title_param1);
        mViewItemParamDesc1 = mView.findViewById(R.id.main_desc_param1);
        mViewItemParamTitle2 = mView.findViewById(R.id.main_title_param2);
        mViewItemParamDesc2 = mView.findViewById(R.id.main_desc_param2);
        mViewItemParamTitle3 = mView.findViewById(R.id.main_title_param3);
        mViewItemParamDesc3 = mView.findViewById(R.id.main_desc_param3);
        mBarChart = mView.findViewById(R.id.main_chart);
    }

    /**
     * mType selects the description, the three titles and the value colour. An index outside the
     * four-entry arrays throws ArrayIndexOutOfBoundsException before the chart is built.
     */
    private void init() {
        mViewItemDesc.setText(mDesc[mType]);
        mViewItemParamTitle1.setText(mTitleParam1[mType]);
        mViewItemParamTitle2.setText(mTitleParam2[mType]);
        mViewItemParamTitle3.setText(mTitleParam3[mType]);
        mViewItemParamDesc1.setTextColor(getResources().getColor(mColor[mType]));
        mViewItemParamDesc2.setTextColor(getResources().getColor(mColor[mType]));
        mViewItemParamDesc3.setTextColor(getResources().getColor(mColor[mType]));
        setChart();
    }

    /**
     * Configures the chart and fills it from mFriendAllData. It appends to xValues, mIndexList and
     * yValues without clearing them, so it relies on running once per instance, from init.
     */
    private void setChart() {
        mBarChart.setOnChartValueSelectedListener(OnBarValue);
        mBarChart.setOnChartGestureListener(OnMove);

        // Resets the chart and its extra offsets before configuring, so no earlier data or margins
        // carry over.
        mBarChart.clear();
        mBarChart.setData(null);
        mBarChart.setExtraRightOffset(0f);
        mBarChart.setExtraLeftOffset(0f);
        mBarChart.setExtraBottomOffset(0f);
        mBarChart.setExtraTopOffset(0f);

        mBarChart.setDrawBarShadow(false);
        mBarChart.getDescription().setEnabled(false);// 设置图表没有描述内容，设置后，图表上就不显示图表类型的描述内容了，居中的XY以及没有数据的描述就没有了
        mBarChart.setPinchZoom(false);// 关闭双指按比例缩放
        mBarChart.setDrawGridBackground(false);
        mBarChart.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
        mBarChart.setScaleEnabled(false);
        mBarChart.setTouchEnabled(true);
        mBarChart.setDragEnabled(true);
        mBarChart.animateY(1500);

        // Zooming x by showNum / mScreenSize, 30 / 7 ≈ 4.29, leaves about 7 of the 30 bars
        // visible. Touch scaling is off, so dragging is the only way to reach the rest.
        float value = ((float) showNum / (float) mScreenSize)/1.0f;
        mBarChart.zoom(value, 1f, 0f, 0f);

        Legend legend = mBarChart.getLegend();// 图例
        legend.setEnabled(false);// 不显示图例

        // ----------------柱状图左侧Y轴设置--------------------//
        YAxis leftYAxis = mBarChart.getAxisLeft();// 柱状图左侧Y轴
        leftYAxis.setEnabled(false);// 不显示Y轴
        leftYAxis.setDrawGridLines(true);// 显示网格
        // ----------------柱状图右侧Y轴设置--------------------//
        YAxis rightYAxis = mBarChart.getAxisRight();// 柱状图右侧Y轴
        rightYAxis.setEnabled(false);// 不显示Y轴
        rightYAxis.setDrawGridLines(true);// 显示网格

        // ----------------柱状图X轴设置--------------------//
        XAxis mAxis = mBarChart.getXAxis();

        mAxis.setLabelRotationAngle(0);// X轴文本倾斜角度
        mAxis.setPosition(XAxis.XAxisPosition.BOTTOM);// 设置x轴显示位置
        mAxis.setTextSize(10);// X轴字体大小
        mAxis.setTextColor(getResources().getColor(R.color.ixtetec_not_focus));// X轴字体颜色
        mAxis.setDrawAxisLine(false);// 不显示X轴线
        mAxis.setDrawGridLines(false);// 不显示X轴网格
        // Asks for about as many x labels as bars fit on screen, one label per visible day.
        mAxis.setLabelCount(mScreenSize);

        Date mDate = new Date(DateUtils.GetCurServerDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        // Index 0 is the server's current day, and each later pass steps back one day first, so
        // index i is i days earlier and index 29 is 29 days back. Both lists grow in the same
        // pass, so xValues.get(i) and mIndexList.get(i) always describe the same day.
        for (int i = 0; i < showNum; i++) {
            calendar.add(Calendar.DATE, i == 0 ? 0 : -1);
            mDate = calendar.getTime();
            SimpleDateFormat df = new SimpleDateFormat("MM/dd");// 设置日期格式
            String date = df.format(mDate);// 当数据日期
            xValues.add(date);

            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
            String date2 = df2.format(mDate);// 当数据日期
            // The day key is what DateUtils.DateToTime returns for the yyyy-MM-dd string; the
            // lookups below and in setParam use exactly this value.
            long mDataLong = DateUtils.DateToTime("yyyy-MM-dd",date2);
            mIndexList.add(mDataLong);
        }

        IAxisValueFormatter xAxisFormatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Bars sit at x = 0 through showNum - 1, so the float axis value is truncated to
                // an index into xValues. The formatter returns null while the list is empty.
                if(xValues.size() == 0){
                    return null;
                }
                return xValues.get((int) value);
            }
        };

        mAxis.setValueFormatter(xAxisFormatter);

        // Each day gets exactly one y value, zero when the day has no entry or no brief for this
        // metric. Steps use stepNum, sleep uses sleepLen, and heart rate uses staticRate. Sport
        // sums every session's timeLen, so sessions of 600, 900 and 300 give a bar of 1800.
        for(int i = 0 ; i < showNum ; i++){
            float mParam = 0f;
            if(mFriendAllData.get(mIndexList.get(i)) == null){
                yValues.add(mParam);
            }else{
                if(mType == FragmentFriendMain.FriendDataItem.STEP.ordinal()){
                    mParam = mFriendAllData.get(mIndexList.get(i)).stepDataBrief == null ? 0:mFriendAllData.get(mIndexList.get(i)).stepDataBrief.stepNum;
                }else if(mType == FragmentFriendMain.FriendDataItem.SLEEP.ordinal()){
                    mParam = mFriendAllData.get(mIndexList.get(i)).sleepDataBrief == null ? 0:mFriendAllData.get(mIndexList.get(i)).sleepDataBrief.sleepLen;
                }else if(mType == FragmentFriendMain.FriendDataItem.SPORT.ordinal()){
                    if(mFriendAllData.get(mIndexList.get(i)).sportDataBrief == null){
                        mParam = 0f;
                    }else{
                        ArrayList<SportDataBrief> datas = mFriendAllData.get(mIndexList.get(i)).sportDataBrief;
                        int len = datas.size();
                        for(int k = 0 ; k < len ; k++){
                            mParam += datas.get(k).timeLen;
                        }
                    }
                }else if(mType == FragmentFriendMain.FriendDataItem.HEART.ordinal()){
                    mParam = mFriendAllData.get(mIndexList.get(i)).heartRateDataBrief == null ? 0:mFriendAllData.get(mIndexList.get(i)).heartRateDataBrief.staticRate;
                }

                yValues.add(mParam);
            }
        }

        ArrayList<BarEntry> entries = new ArrayList<>();
        // Bar x equals the list index, which keeps selection, axis labels and the parallel lists
        // aligned.
        for(int i = 0 ; i < yValues.size() ; i++){
            entries.add(new BarEntry(i, yValues.get(i)));
        }

        // If the chart already holds a data set, its values are replaced and refreshed. Otherwise
        // a single data set in the metric colour is built with value labels off, and bars fill
        // 0.98 of each one-unit slot.
        if(mBarChart.getData()!= null && mBarChart.getData().getDataSetCount() > 0){
            BarDataSet set1 = (BarDataSet)mBarChart.getData().getDataSetByIndex(0);
            set1.setValues(entries);
            mBarChart.getData().notifyDataChanged();
            mBarChart.notifyDataSetChanged();
        }else{
            BarDataSet set1 = new BarDataSet(entries, "values");
            set1.setColor(ContextCompat.getColor(mBarChart.getContext(),mColor[mType]));
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);

            data.setBarWidth( 0.98f );
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return StringUtil.double2String(value,2);
                }
            });
            mBarChart.setData(data);
            // Highlighting x = curIndex (0, the current day) on data set 0 goes through the
            // selection listener, so that day's date and values are filled on first display.
            mBarChart.highlightValue(curIndex, 0);
        }
    }

    /**
     * 设置参数为空
     */
    private void setNotParam() {
        mViewItemParamDesc1.setText("- -");
        mViewItemParamDesc2.setText("- -");
        mViewItemParamDesc3.setText("- -");
    }

    /**
     * 设置日期参数
     * @param i 监听X的位置
     */
    private void setDate(int i) {
        String mDateStr = getResources().getString(R.string.ixtetec_date_form_md1);
        // xValues entries are MM/dd, so splitting on "/" and parsing drops leading zeros before
        // month and day go into the localized format.
        String[] mArr = xValues.get(i).split("/");
        String date = String.format(mDateStr,Integer.parseInt(mArr[0]),Integer.parseInt(mArr[1]));
        mViewItemDate.setText(date);
    }

    /**
     * 设置三个参数
     * @param i 监听X的位置
     */
    private void setParam(int i){
        // The dashes remain if mType matches no branch.
        String mParam1 = "- -";
        String mParam2 = "- -";
        String mParam3 = "- -";

        if(mType == FragmentFriendMain.FriendDataItem.STEP.ordinal()){
            StepDataBrief stepDataBrief = mFriendAllData.get(mIndexList.get(i)).stepDataBrief;
            mParam1 = String.valueOf(stepDataBrief.stepNum);
            // walkLen is divided by 1000 as a float, so 2500 shows as "2.5".
            mParam2 = String.valueOf(stepDataBrief.walkLen / 1000f);
            mParam3 = String.valueOf(stepDataBrief.burning);
        }else if(mType == FragmentFriendMain.FriendDataItem.SLEEP.ordinal()){
            SleepDataBrief sleepDataBrief = mFriendAllData.get(mIndexList.get(i)).sleepDataBrief;
            // The length is divided by 60 and rounded up to whole units, which are then split by
            // 60. For example, 27030 becomes 451, shown as 7 and 31.
            mParam1 = String.valueOf(String.format(getResources().getString(R.string.ixtetec_date_form),(int)Math.ceil(sleepDataBrief.sleepLen / 60f) / 60 ,(int)Math.ceil(sleepDataBrief.sleepLen / 60f) % 60));
            // begin and end are multiplied by 1000 and shifted by a fixed offset, then added to
            // the day's date and shown as HH:mm.
            mParam2 = String.valueOf(DateUtils.TimeToDate("HH:mm",DateUtils.AddTimeToDate(mFriendAllData.get(mIndexList.get(i)).date,sleepDataBrief.begin*1000 - 43200000)));
            mParam3 = String.valueOf(DateUtils.TimeToDate("HH:mm",DateUtils.AddTimeToDate(mFriendAllData.get(mIndexList.get(i)).date,sleepDataBrief.end*1000 - 43200000)));
        }else if(mType == FragmentFriendMain.FriendDataItem.SPORT.ordinal()){
            ArrayList<SportDataBrief> datas = mFriendAllData.get(mIndexList.get(i)).sportDataBrief;
            int timeLen = 0;
            float burning = 0F;
            int len = datas.size();
            for(int k = 0 ; k < len ; k++){
                timeLen += datas.get(k).timeLen;
                burning += datas.get(k).burning;
            }
            // The first session's title names the sport, while time and burning total every
            // session that day. The time uses the same round-up-and-split as sleep, so 1800 shows
            // as 0 and 30.
            mParam1 = String.valueOf(datas.get(0).title);
            mParam2 = String.valueOf(String.format(getResources().getString(R.string.ixtetec_date_form) ,(int)Math.ceil(timeLen / 60f) / 60 , (int)Math.ceil(timeLen / 60f) % 60));
            mParam3 = String.valueOf(burning);
        }else if(mType == FragmentFriendMain.FriendDataItem.HEART.ordinal()){
            HeartRateDataBrief heartRateDataBrief = mFriendAllData.get(mIndexList.get(i)).heartRateDataBrief;
            mParam1 = String.valueOf(heartRateDataBrief.maxRate);
            mParam2 = String.valueOf(heartRateDataBrief.staticRate);
            // A resting rate above 100 is high and below 50 is low; 50 through 100 inclusive
            // counts as normal.
            if(heartRateDataBrief.staticRate > 100){
                mParam3 = String.valueOf(getResources().getString(R.string.ixtetec_high));
            }else if(heartRateDataBrief.staticRate < 50){
                mParam3 =String.valueOf(getResources().getString(R.string.ixtetec_low));
            }else{
                mParam3 = String.valueOf(getResources().getString(R.string.ixtetec_normal));
            }
        }

        mViewItemParamDesc1.setText(mParam1);
        mViewItemParamDesc2.setText(mParam2);
        mViewItemParamDesc3.setText(mParam3);

    }
}
