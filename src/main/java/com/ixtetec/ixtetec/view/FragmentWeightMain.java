/*
 * Shows a user's weight records as a horizontally scrolling line chart whose chosen record snaps
 * to the centre. Beside it are that record's weight and BMI tinted by BMI band, comparisons with
 * the next two records in the list, and a 12-band distribution chart with a marker and a
 * percentage. init loads the data from LogicMine and LogicState, then InitView picks the selection
 * and calls ChangWeightInfo, SetData and SetStatisticData. Chart gestures end in ShowSelInfo,
 * which moves mCurPos and redraws the same panels. Saves and deletes go through LogicState, whose
 * listener reloads the list and calls InitView again.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.WeightData;
import com.ixtetec.ixtetec.logic.data.WeightStatisticData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Everything below assumes init has run: it sets up the charts' data, the click handlers, the
 * cached lists and the state listener, and it runs 300 ms after onCreateView.
 */
public class FragmentWeightMain extends IxtetecFragment {

    /**
     * Number of x positions the weight chart shows at once. SetData zooms the viewport so that 6
     * units (7 entries) fit, and the gesture code uses the same 7 directly.
     */
    private static final int mScreenSize = 7;
    /**
     * Colour of the selected record's BMI band, set by ChangWeightInfo and used for the weight
     * number, the contrast texts, the point image and the distribution line.
     */
    private int mColor;
    /**
     * Area fill of the distribution chart, taken from the same BMI band as mColor.
     */
    private Drawable mDrawable;
    /**
     * Background of the two line views for the current BMI band.
     */
    private Drawable mDrawableLine;
    /**
     * Background of the six point views for the current BMI band.
     */
    private Drawable mDrawablePoint;

    /**
     * Supplies the sex used to pick BMI bands and the height used to compute BMI for new records.
     */
    private UserData mUserInfo;                        // 用户信息
    /**
     * Records as returned by LogicState. Index 0 is drawn at the right end of the weight chart and
     * higher indices further left.
     */
    private ArrayList<WeightData> mUserWeightInfo;     // 用户体重信息
    /**
     * Index into mUserWeightInfo. That record sits at chart x = size - mCurPos + 2 and at index
     * size - mCurPos - 1 of the weight data set.
     */
    private int mCurPos;                               // 当前选中值
    /**
     * Record at mCurPos. It stays null until a non-empty list has been shown, and sharing,
     * deleting and the marker all check it first.
     */
    private WeightData mSelWeightInfo;
    /**
     * Records at mCurPos + 1 and mCurPos + 2, or null past the end of the list. They feed the two
     * comparison panels.
     */
    private WeightData mLastWeightInfo;
    private WeightData mLastWeightInfo1;
    /**
     * First record that InitView finds inside last week's range. It keeps its earlier value when
     * no record falls in that range.
     */
    private WeightData mLastWeekWeightData;
    /**
     * Per-band counts for the distribution chart. When it is null that chart is hidden.
     */
    private WeightStatisticData mWeightStatistic;

    // 头部
    private UIHead mViewHead;
    private TextView mViewWeightNum;
    private TextView mViewWeightUnit;
    private TextView mViewBmi;
    private TextView mViewWeightTip;
    /**
     * Holds three data sets in fixed order: transparent padding (0), weights (1) and the selection
     * circle (2). ShowSelPoint and ShowSelInfo index them by position.
     */
    private IxtetecLineChart mViewChart;

    // 对比
    private LinearLayout mViewContrast;
    private RelativeLayout mViewContrastLast;
    private RelativeLayout mViewContrastLast1;
    private TextView mViewContrastLastNum;
    private TextView mViewContrastLast1Num;
    private ImageView mViewContrastLastImg;
    private ImageView mViewContrastLast1Img;
    private TextView mViewContrastLastDesc;
    private TextView mViewContrastLast1Desc;
    private TextView mViewContrastLastNo;
    private TextView mViewContrastLast1No;
    private TextView mViewContrastOther;
    private TextView mViewContrastOther1;
    private TextView mViewContrastOther2;
    /**
     * One point per weight band. Touch is turned off, so this chart only shows the highlight
     * marker placed by ShowMaker.
     */
    private IxtetecLineChart mViewContrastChart;

    // 操作
    private LinearLayout mViewRecord;
    private LinearLayout mViewDelete;

    // 彩色背景
    private View mViewLine1;
    private View mViewLine2;

    private ImageView mViewPoint;
    private View mViewPoint1;
    private View mViewPoint2;
    private View mViewPoint3;
    private View mViewPoint4;
    private View mViewPoint5;
    private View mViewPoint6;

    /**
     * When the fragment is shown again after being hidden, the same status bar font setting as
     * onCreateView is applied again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            StatusUtils.setStatusFontColor(getActivity(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView are inherited fields that every later method reads, so both must be
        // set before findView.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_weight_main, null);
        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();
        // init runs 300 ms later. The getView() check skips it if the view was destroyed in the
        // meantime, and then no state listener is registered.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null)
                    return;
                init();
            }
        }, 300);
        return mView;
    }

    /**
     * Looks up every view once. All later methods use these references, so this must run before
     * init.
     */
    private void findView() {
        mViewHead = mView.findViewById(R.id.weightmain_head);
        mViewWeightNum = mView.findViewById(R.id.weightmain_num);
        mViewWeightUnit = mView.findViewById(R.id.weightmain_unit);
        mViewBmi = mView.findViewById(R.id.weightmain_bmi);
        mViewWeightTip = mView.findViewById(R.id.weightmain_tip);
        mViewChart = mView.findViewById(R.id.weightmain_chart);

        mViewContrast = mView.findViewById(R.id.weightmain_contrast);
        mViewContrastLast = mView.findViewById(R.id.weightmain_contrast_last);
        mViewContrastLast1 = mView.findViewById(R.id.weightmain_contrast_last1);
        mViewContrastLastNum = mView.findViewById(R.id.weightmain_contrast_last_num);
        mViewContrastLast1Num = mView.findViewById(R.id.weightmain_contrast_last1_num);
        mViewContrastLastImg = mView.findViewById(R.id.weightmain_contrast_last_img);
        mViewContrastLast1Img = mView.findViewById(R.id.weightmain_contrast_last1_img);
        mViewContrastLastDesc = mView.findViewById(R.id.weightmain_contrast_last_desc);
        mViewContrastLast1Desc = mView.findViewById(R.id.weightmain_contrast_last1_desc);
        mViewContrastLastNo = mView.findViewById(R.id.weightmain_contrast_last_no);
        mViewContrastLast1No = mView.findViewById(R.id.weightmain_contrast_last1_no);
        mViewContrastOther = mView.findViewById(R.id.weightmain_contrast_other_num);
        mViewContrastOther1 = mView.findViewById(R.id.weightmain_contrast_other1);
        mViewContrastOther2 = mView.findViewById(R.id.weightmain_contrast_other2);

        mViewContrastChart = mView.findViewById(R.id.weightmain_contrast_chart);

        mViewRecord = mView.findViewById(R.id.weightmain_record);
        mViewDelete = mView.findViewById(R.id.weightmain_delete);

        mViewLine1 = mView.findViewById(R.id.weightmain_line1);
        mViewLine2 = mView.findViewById(R.id.weightmain_line2);

        mViewPoint = mView.findViewById(R.id.weightmain_point);
        mViewPoint1 = mView.findViewById(R.id.weightmain_point1);
        mViewPoint2 = mView.findViewById(R.id.weightmain_point2);
        mViewPoint3 = mView.findViewById(R.id.weightmain_point3);
        mViewPoint4 = mView.findViewById(R.id.weightmain_point4);
        mViewPoint5 = mView.findViewById(R.id.weightmain_point5);
        mViewPoint6 = mView.findViewById(R.id.weightmain_point6);
    }

    /**
     * Wires the click handlers, configures both charts and loads the cached user, weight list and
     * statistics. It then selects index 0, draws everything and registers for weight results, so
     * later changes redraw through the listener.
     */
    private void init() {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewRecord.setOnClickListener(OnRecord);
        mViewDelete.setOnClickListener(OnDelete);

        // Kept hidden until SetData has data. SetData shows it from a posted runnable and animates
        // it in.
        mViewChart.setVisibility(View.INVISIBLE);

        // 分享
        ArrayList<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.ixtetec_share);
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(1);
        // Adds one share button with id 1 and tints it. Its clicks arrive in OnHead.onClickItem.
        ImageView rightBtn = (ImageView) mViewHead.addRightItemWithImageId(resIds, ids).get(0);
        if (null != rightBtn)
            rightBtn.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_text_drak));

        // Chart setup has to come before InitView, because SetData and the gesture listener expect
        // a configured chart whose data has been cleared.
        GenerateLineData();
        GenerateStatisticLineData();

        mUserInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        mUserWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
        mWeightStatistic = LogicMgr.Get(LogicState.class).GetWeightStatistic();

        // Starts on index 0, the entry drawn at the right end of the weight chart.
        mCurPos = 0;
        InitView();

        // SetStatisticData runs once more after this message. ShowMaker reads the chart's width
        // and height to offset the marker, so the rerun uses the size the chart has at that point.
        mView.post(new Runnable() {
            @Override
            public void run() {
                SetStatisticData();
            }
        });
        // Registered under the class name and removed again in onDestroyView.
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
    }

    /**
     * Rebuilds every panel for mCurPos. On an empty list nothing is reset, and the previous
     * selection, texts and charts stay as they were.
     */
    private void InitView() {
        if (mUserWeightInfo.isEmpty())
            return;

        // Both bounds are exclusive. The first matching record in list order is kept and the loop
        // stops there.
        Long BeginStamp = DateUtils.getBeginStampOfLastWeek();
        Long EndStamp = DateUtils.getEndStampOfLastWeek();
        for (WeightData weightDate : mUserWeightInfo) {
            if (weightDate.date < EndStamp && weightDate.date > BeginStamp) {
                mLastWeekWeightData = weightDate;
                break;
            }
        }

        // mCurPos must already lie inside the list; the listener clamps it before calling here.
        // Example with 4 records and mCurPos 2: the selection is index 2, mLastWeightInfo is index
        // 3 and mLastWeightInfo1 is null.
        mSelWeightInfo = mUserWeightInfo.get(mCurPos);
        mLastWeightInfo = mUserWeightInfo.size() > mCurPos + 1 ? mUserWeightInfo.get(mCurPos + 1) : null;
        mLastWeightInfo1 = mUserWeightInfo.size() > mCurPos + 2 ? mUserWeightInfo.get(mCurPos + 2) : null;

        // ChangWeightInfo runs first so that mColor and mDrawable match the new selection before
        // SetStatisticData builds its line from them.
        ChangWeightInfo();
        SetData();
        SetStatisticData();
    }

    /**
     * Picks the BMI band of mSelWeightInfo and applies its colour and drawables to the header, the
     * background views and the contrast texts, then fills the two comparison panels.
     * mSelWeightInfo must be non-null.
     */
    private void ChangWeightInfo() {
        String str = "";

        // Sex 1 starts the normal band at 17.9 and any other value starts it at 17.2. The 24 and
        // 28 bounds are shared, and each upper bound is exclusive. Example: BMI 17.5 is thin for
        // sex 1 but normal otherwise, and 24.0 falls in the fat band for both.
        if (1 == mUserInfo.userSex) {
            if (mSelWeightInfo.bmi < 17.9f) {
                // 偏瘦
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_thin);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_thin);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_thin_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_thin);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip1));
            } else if (mSelWeightInfo.bmi >= 17.9f && mSelWeightInfo.bmi < 24) {
                // 正常
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_nor);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_nor);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_nor_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_nor);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip2));
            } else if (mSelWeightInfo.bmi >= 24 && mSelWeightInfo.bmi < 28) {
                // 过重
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_fat);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_fat);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip3));
            } else {
                // 肥胖
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_fat1);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat1);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat_v1);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_fat1);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip4));
            }
        } else {
            if (mSelWeightInfo.bmi < 17.2f) {
                // 偏瘦
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_thin);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_thin);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_thin_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_thin);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip1));
            } else if (mSelWeightInfo.bmi >= 17.2f && mSelWeightInfo.bmi < 24) {
                // 正常
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_nor);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_nor);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_nor_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_nor);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip2));
            } else if (mSelWeightInfo.bmi >= 24 && mSelWeightInfo.bmi < 28) {
                // 过重
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_fat);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat_v);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_fat);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip3));
            } else {
                // 肥胖
                mColor = mContext.getResources().getColor(R.color.ixtetec_weight_fat1);
                mDrawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat1);
                mDrawableLine = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_fat_v1);
                mDrawablePoint = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_shape_point_fat1);
                mViewWeightTip.setText(mContext.getResources().getString(R.string.ixtetec_weight_tip4));
            }
        }

        // The header title is the record's date in the month-day resource format.
        str = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_md), mSelWeightInfo.date);
        mViewHead.setTitle(str);
        // Weights are stored as integer thousandths of the shown unit, so 65400 displays as 65.4.
        mViewWeightNum.setText(String.format(Locale.getDefault(), "%.1f", mSelWeightInfo.weight / 1000.f));
        str = String.format(Locale.getDefault(), "%s %.1f", mContext.getResources().getString(R.string.ixtetec_weight_bmi), mSelWeightInfo.bmi);
        mViewBmi.setText(str);
        mViewContrastOther.setTextColor(mColor);
        mViewContrastOther1.setTextColor(mColor);
        mViewContrastOther2.setTextColor(mColor);

        // 背景
        mViewWeightNum.setTextColor(mColor);
        // The two line views and six point views take the band's drawables. mViewPoint is an
        // image, so it is tinted instead.
        mViewLine1.setBackground(mDrawableLine);
        mViewLine2.setBackground(mDrawableLine);
        mViewPoint.setColorFilter(mColor);
        mViewPoint1.setBackground(mDrawablePoint);
        mViewPoint2.setBackground(mDrawablePoint);
        mViewPoint3.setBackground(mDrawablePoint);
        mViewPoint4.setBackground(mDrawablePoint);
        mViewPoint5.setBackground(mDrawablePoint);
        mViewPoint6.setBackground(mDrawablePoint);

        // 显示数据
        if (null != mLastWeightInfo) {
            // 上次
            mViewContrastLast.setVisibility(View.VISIBLE);
            mViewContrastLastNo.setVisibility(View.INVISIBLE);

            // Signed difference from the next record in the list. Only its magnitude is printed,
            // and the arrow shows the sign; zero gets the down arrow. Example: 65400 against 66000
            // gives -0.6, shown as 0.6 with the down arrow.
            float w = (mSelWeightInfo.weight - mLastWeightInfo.weight) / 1000.f;
            mViewContrastLastNum.setText(String.format(Locale.getDefault(), "%.1f", Math.abs(w)));
            mViewContrastLastImg.setImageResource(w > 0 ? R.drawable.ixtetec_weight_up : R.drawable.ixtetec_weight_down);

            // The day gap is clamped to at least 1, so a same-day or reversed pair still reads as
            // 1 day. Gaps of 1 and 2 have their own strings, and larger gaps pass the count into
            // the third string.
            int difD = DateUtils.GetDifDay(mLastWeightInfo.date, mSelWeightInfo.date);
            difD = difD < 1 ? 1 : difD;

            if (1 == difD) {
                mViewContrastLastDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day), DateUtils.TimeToDate("M/d", mLastWeightInfo.date)));
            } else if (2 == difD) {
                mViewContrastLastDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day1), DateUtils.TimeToDate("M/d", mLastWeightInfo.date)));
            } else {
                mViewContrastLastDesc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day2), difD, DateUtils.TimeToDate("M/d", mLastWeightInfo.date)));
            }
        } else {
            // With no record to compare against, the panel is hidden and the placeholder text
            // shown in its place.
            mViewContrastLast.setVisibility(View.INVISIBLE);
            mViewContrastLastNo.setVisibility(View.VISIBLE);
        }
        // Same steps as the panel above, for the record two places further down the list.
        if (null != mLastWeightInfo1) {
            // 上上
            mViewContrastLast1.setVisibility(View.VISIBLE);
            mViewContrastLast1No.setVisibility(View.INVISIBLE);

            float w = (mSelWeightInfo.weight - mLastWeightInfo1.weight) / 1000.f;
            mViewContrastLast1Num.setText(String.format(Locale.getDefault(), "%.1f", Math.abs(w)));
            mViewContrastLast1Img.setImageResource(w > 0 ? R.drawable.ixtetec_weight_up : R.drawable.ixtetec_weight_down);

            int difD = DateUtils.GetDifDay(mLastWeightInfo1.date, mSelWeightInfo.date);
            difD = difD < 1 ? 1 : difD;

            if (1 == difD) {
                mViewContrastLast1Desc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day), DateUtils.TimeToDate("M/d", mLastWeightInfo1.date)));
            } else if (2 == difD) {
                mViewContrastLast1Desc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day1), DateUtils.TimeToDate("M/d", mLastWeightInfo1.date)));
            } else {
                mViewContrastLast1Desc.setText(String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_weight_contrast_day2), difD, DateUtils.TimeToDate("M/d", mLastWeightInfo1.date)));
            }
        } else {
            mViewContrastLast1.setVisibility(View.INVISIBLE);
            mViewContrastLast1No.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 生成折线图
     */
    private void GenerateLineData() {
        // Configures the weight chart: no axes, legend, description or scaling, with dragging on.
        // A gesture listener snaps the viewport so a whole entry sits at the centre after each
        // drag, fling or tap. Clearing and nulling the data here makes SetData's first call build
        // all three sets from scratch.
        mViewChart.clear();
        mViewChart.setData(null);
        // Zero offsets let the plot fill the view, so the visible width corresponds exactly to the
        // 6 x units that SetData zooms to.
        mViewChart.setViewPortOffsets(0, 0, 0, 0);

        mViewChart.setDrawGridBackground(false);

        mViewChart.getDescription().setEnabled(false);
        mViewChart.setTouchEnabled(true);
        mViewChart.setDragEnabled(true);
        mViewChart.setScaleEnabled(false);
        mViewChart.getXAxis().setEnabled(false);
        mViewChart.getAxisLeft().setEnabled(false);
        mViewChart.getAxisRight().setEnabled(false);

        mViewChart.setPinchZoom(true);
        mViewChart.getLegend().setEnabled(false);

        mViewChart.setOnChartGestureListener(new OnChartGestureListener() {
            // isTouch is true while a finger is down. isDraging marks that the viewport moved
            // since the last snap, and lastX is the previous left edge seen during deceleration.
            // moveToX is the snap target and curX the animated position; -100 means no animation
            // has run yet.
            private boolean isTouch = false;
            private boolean isDraging = false;
            private float lastX = -100;
            private float moveToX = -100;
            private float curX = -100;

            // Animates from curX to moveToX over 200 ms. Frames in between only move the selection
            // circle, and the final frame lands exactly on moveToX and commits the selection
            // through ShowSelInfo.
            private void startAni() {
                Animation anim = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        if (interpolatedTime == 1) {
                            mViewChart.moveViewToX(moveToX);
                            ShowSelInfo(moveToX);
                        } else {
                            // curX is updated in place, so each step covers a share of the
                            // remaining gap and the steps compound. Example: from 1.6 toward 2 at
                            // interpolatedTime 0.5, curX becomes 1.8.
                            curX = curX + interpolatedTime * (moveToX - curX);
                            mViewChart.moveViewToX(curX);
                            ShowSelPoint(curX);
                        }
                    }

                    @Override
                    public boolean willChangeBounds() {
                        return true;
                    }
                };
                anim.setDuration(200);
                mViewChart.startAnimation(anim);
            }

            private void stopAni() {
                mViewChart.clearAnimation();
            }

            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                // A new touch cancels any running snap animation; the -100 sentinel means none has
                // run. Friction goes back to 0.95 because onChartTranslate sets it to 0 to end a
                // fling.
                if (Math.abs(curX + 100) > 0.0001)
                    stopAni();
                mViewChart.setDragDecelerationFrictionCoef((float) 0.95);
                isTouch = true;
            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                isTouch = false;
                // X, the lowest visible x, equals the weight-set index of the centred entry. At
                // the right edge X is recomputed from the highest visible x, since set 0 has
                // infosize + 6 entries. Example with 4 records: max 10, XX 9, X 3, the last weight
                // index.
                float X = mViewChart.getLowestVisibleX();
                float XX = mViewChart.getHighestVisibleX();
                if (Math.abs(X - 0) < 0.0001) {
                    XX = X + 7 - 1;
                } else {
                    float max = mViewChart.getData().getDataSetByIndex(0).getEntryCount();
                    if (Math.abs(XX - max + 1) < 0.0001) {
                        X = XX - 7 + 1;
                    }
                }
                // The snap target is the nearest whole index; for example X 2.4 gives moveToX 2.
                moveToX = Math.round(X);
                curX = X;
                startAni();
                // A release away from a whole index animates to it. Otherwise a drag is committed
                // directly, and anything else is treated as a tap.
                if (Math.abs(moveToX - curX) > 0.0001) {
                    isDraging = false;
                    startAni();
                } else {
                    // A drag that already ended on a whole index is committed without animation.
                    if (isDraging) {
                        isDraging = false;
                        curX = moveToX;
                        mViewChart.moveViewToX(moveToX);
                        ShowSelInfo(moveToX);
                        return;
                    }

                    // A tap on a weight point (data set 1) brings it to the centre. Entry x 5
                    // gives round(1.5) = 2, and a left edge of 2 centres x 5, because the centre
                    // lies 3 units right of the edge.
                    Highlight h = mViewChart.getHighlightByTouchPoint(me.getX(), me.getY());
                    if (h != null && h.getDataSetIndex() == 1) {
                        Entry entry = mViewChart.getData().getEntryForHighlight(h);
                        mViewChart.highlightValue(h);
                        moveToX = Math.round(entry.getX() - 3.5f);
                        startAni();
                    }
                }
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
                // Called both while dragging and during the deceleration that follows. The edge
                // handling matches onChartGestureEnd.
                float X = mViewChart.getLowestVisibleX();
                float XX = mViewChart.getHighestVisibleX();
                if (Math.abs(X - 0) < 0.0001) {
                    XX = X + 7 - 1;
                } else {
                    float max = mViewChart.getData().getDataSetByIndex(0).getEntryCount();
                    if (Math.abs(XX - max + 1) < 0.0001) {
                        X = XX - 7 + 1;
                    }
                }
                isDraging = true;

                // The selection circle follows the viewport on every call and shrinks between
                // entries.
                ShowSelPoint(X);

                // Nothing snaps while the finger is down. Snapping happens in onChartGestureEnd,
                // or below once deceleration slows.
                if (isTouch) {
                    return;
                }

                if (Math.abs(curX + 100) > 0.0001)
                    stopAni();

                // During deceleration, moving less than 0.01 since the previous call counts as
                // stopped. Friction drops to 0 to end the fling, and the view snaps to the nearest
                // index: directly if it is already whole, otherwise animated.
                if (Math.abs(lastX - X) < 0.01) {
                    moveToX = Math.round(X);
                    curX = X;
                    mViewChart.setDragDecelerationFrictionCoef(0);
                    if (Math.abs(moveToX - curX) < 0.0001) {
                        ShowSelInfo(moveToX);
                        isDraging = false;
                    } else {
                        startAni();
                        isDraging = false;
                    }
                } else {
                    lastX = X;
                }
            }
        });
    }

    /**
     * Replaces data set 2 with one circle on the weight entry nearest X, clamped to the set. Its
     * radius is 7 times the square of how close X is to a whole number. Example: X 2.3 gives sc
     * 0.7 and radius about 3.4; X 2.5 rounds to 3 and gives 1.75. Index 2 must be the point set
     * built by SetData.
     */
    private void ShowSelPoint(float X) {
        LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(1);
        mViewChart.getData().removeDataSet(2);

        int eidx = Math.max(Math.round(X), 0);
        eidx = Math.min(eidx, set1.getEntryCount() - 1);
        Entry e1 = set1.getEntryForIndex(eidx);
        ArrayList<Entry> values2 = new ArrayList<>();
        values2.add(new Entry(e1.getX(), e1.getY()));
        LineDataSet set2 = new LineDataSet(values2, "point");
        set2.setDrawCircleHole(false);
        set2.setCircleColor(ContextCompat.getColor(mContext, R.color.ixtetec_gray));
        set2.setHighlightEnabled(false);
        set2.setDrawValues(false);
        float sc = Math.min(Math.max(1 - Math.abs(X - Math.round(X)), 0), 1);
        set2.setCircleRadius(7 * sc * sc);
        mViewChart.getData().addDataSet(set2);
    }

    /**
     * Commits the selection for left edge X. It clamps to the weight set, maps the set index back
     * to a list position (eCount - eidx - 1) and reads the WeightData stored on each entry. The
     * entries at set indices eidx - 1 and eidx - 2 become the comparison records. Example: 5
     * records and X 3 give eidx 3 and mCurPos 1, with comparisons from set indices 2 and 1.
     */
    private void ShowSelInfo(float X) {
        LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(1);
        int eidx = Math.round(X);
        int eCount = set1.getEntryCount();
        eidx = Math.max(eidx, 0);
        eidx = Math.min(eidx, eCount - 1);
        mCurPos = eCount - eidx - 1;
        Entry e1 = set1.getEntryForIndex(eidx);

        mSelWeightInfo = (WeightData) e1.getData();
        eidx--;
        if (eidx >= 0 && eidx < eCount) {
            mLastWeightInfo = (WeightData) set1.getEntryForIndex(eidx).getData();

            eidx--;
            if (eidx >= 0 && eidx < eCount)
                mLastWeightInfo1 = (WeightData) set1.getEntryForIndex(eidx).getData();
            else
                mLastWeightInfo1 = null;
        } else {
            mLastWeightInfo = null;
            mLastWeightInfo1 = null;
        }

        ChangWeightInfo();
        SetStatisticData();
    }

    /**
     * 生成资料
     */
    private void SetData() {
        // Builds the weight chart from mUserWeightInfo, or hides it when the list is null or
        // empty.
        if (null == mUserWeightInfo || mUserWeightInfo.isEmpty()) {
            mViewChart.setVisibility((View.INVISIBLE));
            return;
        }

        // Set 0 spans x 0 to infosize + 5, with three padding entries on each side so the first
        // and last record can still reach the centre. Records are placed in reverse list order at
        // x = infosize - i + 2. Example with 4 records: padding at 0-2 and 7-9, and records at x 3
        // (index 3) through x 6 (index 0).
        int infosize = mUserWeightInfo.size();
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();

        // 计算最大，最小值
        float max = 0, min = 10000;
        for (int i = 0; i < 3; i++) {
            values.add(new Entry(i, 0));
        }
        for (int i = infosize - 1; i >= 0; i--) {
            // Set 2 gets only the entry for mCurPos.
            if (i == mCurPos) {
                values2.add(new Entry(infosize - i + 2, mUserWeightInfo.get(i).weight, mUserWeightInfo.get(i)));
            }
            values.add(new Entry(infosize - i + 2, 0));
            values1.add(new Entry(infosize - i + 2, mUserWeightInfo.get(i).weight, mUserWeightInfo.get(i)));
            max = max < mUserWeightInfo.get(i).weight ? mUserWeightInfo.get(i).weight : max;
            min = min > mUserWeightInfo.get(i).weight ? mUserWeightInfo.get(i).weight : min;
        }
        for (int i = 0; i < 3; i++) {
            values.add(new Entry(infosize + 3 + i, 0));
        }
        // The y range adds 10% of the maximum above the maximum and below the minimum. Weights of
        // 60000 to 70000 give an axis from 53000 to 77000.
        mViewChart.getAxisLeft().setAxisMaximum(max * 1.1f);
        mViewChart.getAxisLeft().setAxisMinimum(min - max * 0.1f);
        // Padding entries are lowered to the minimum so they stay inside the axis range; set 0 is
        // drawn transparent anyway.
        for (Entry e : values) {
            e.setY(min);
        }

        Matrix m = new Matrix();
        // Zooms x so that 6 units are visible whatever the count: a total range of infosize + 5
        // divided by a scale of (infosize + 5) / 6. Example with 4 records: scale 1.5 over a range
        // of 9.
        m.postScale((infosize + mScreenSize - 2) / 6.f, 1);
        mViewChart.getViewPortHandler().refresh(m, mViewChart, false);
        mViewChart.setDragDecelerationEnabled(true);
        mViewChart.setDragDecelerationFrictionCoef((float) 0.95);

        // When three sets already exist their values are replaced in place; otherwise the sets are
        // created below.
        if (mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 2) {
            LineDataSet set = (LineDataSet) mViewChart.getData().getDataSetByIndex(0);
            set.setValues(values);

            LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(1);
            set1.setValues(values1);

            LineDataSet set2 = (LineDataSet) mViewChart.getData().getDataSetByIndex(2);
            set2.setValues(values2);

            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        } else {
            // Set 0 is invisible and never highlighted, set 1 is the weight curve with circles and
            // a fill, and set 2 is the selection circle. The gesture code depends on this order.
            LineDataSet set = new LineDataSet(values, "null");
            LineDataSet set1 = new LineDataSet(values1, "weight");
            LineDataSet set2 = new LineDataSet(values2, "point");

            set.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set.setDrawCircles(false);
            set.setDrawCircleHole(false);
            set.setHighlightEnabled(false);

            set2.setDrawCircleHole(false);
            set2.setCircleColor(ContextCompat.getColor(mContext, R.color.ixtetec_gray));
            set2.setCircleRadius(7);
            set2.setHighlightEnabled(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setLineWidth(1f);
            set1.setDrawCircles(true);
            set1.setDrawCircleHole(true);
            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_gray));
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.ixtetec_gray));
            set1.setCircleRadius(4f);
            set1.setCircleHoleRadius(2f);
            set1.setDrawFilled(true);
            // Highlighting is on so that getHighlightByTouchPoint can report taps on set 1, but
            // the highlight line is transparent.
            set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set1.setHighlightEnabled(true);

            // Fill drawables are used only from API 18; older devices get a transparent fill
            // instead.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_gray);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set); // add the datasets
            dataSets.add(set1); // add the datasets
            dataSets.add(set2); // add the datasets

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            mViewChart.setData(data);
        }

        mViewChart.invalidate();
        // Putting the left edge at set index size - mCurPos - 1 centres the selected record,
        // because records start at x 3 and the centre is 3 units from the edge.
        mViewChart.moveViewToX(mUserWeightInfo.size() - mCurPos - 1);
        // Posted so the y animation starts once the chart is visible.
        mView.post(new Runnable() {
            @Override
            public void run() {
                mViewChart.setVisibility(View.VISIBLE);
                mViewChart.animateY(300);
            }
        });
    }

    /**
     * Configures the distribution chart once: touch off, x axis at the bottom with exactly 12
     * labels, and no y axes. Only the first and last labels are printed.
     */
    private void GenerateStatisticLineData() {
        mViewContrastChart.clear();
        mViewContrastChart.getDescription().setEnabled(false);
        mViewContrastChart.setDrawGridBackground(false);
        mViewContrastChart.setTouchEnabled(false);
        mViewContrastChart.setDragEnabled(true);
        mViewContrastChart.setScaleEnabled(true);

        XAxis xAxis = mViewContrastChart.getXAxis();
        xAxis.setLabelCount(12, true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(ContextCompat.getColor(mContext, R.color.ixtetec_darkgray));
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(20), 10000, 0);
        xAxis.setGridColor(ContextCompat.getColor(mContext, R.color.ixtetec_darkgray_tr));
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // A label reads x * 10 + 30 followed by the unit string, so x 0 reads 30 and x 11
                // reads 140. This matches ShowMaker's bands of 10000 stored units starting at
                // 30000.
                if (Math.abs(value) < 0.0001 || Math.abs(value - 11) < 0.0001)
                    return String.valueOf((int) (value * 10 + 30)) + mContext.getResources().getString(R.string.ixtetec_weight_unit);
                else
                    return "";
            }
        });
        mViewContrastChart.getAxisLeft().setEnabled(false);
        mViewContrastChart.getAxisRight().setEnabled(false);

        mViewContrastChart.setPinchZoom(true);
        mViewContrastChart.invalidate();
    }

    /**
     * Rebuilds the distribution chart in the current band's colour and fill, attaches a new marker
     * and places it through ShowMaker. It must run after ChangWeightInfo so mColor and mDrawable
     * are current.
     */
    private void SetStatisticData() {
        if (null == mWeightStatistic) {
            mViewContrastChart.setVisibility(View.INVISIBLE);
            return;
        }
        mViewContrastChart.setVisibility(View.VISIBLE);
        // MPAndroidChart's clear() drops the chart data, so the set below is built with the
        // present colour.
        mViewContrastChart.clear();

        ArrayList<Entry> values = new ArrayList<>();

        // 计算最大，最小值
        float max = 0, min = 0;
        for (int i = 0; i < 12; i++) {
            // GetLevel is read 1-based here: point x i shows level i + 1.
            long stic = mWeightStatistic.GetLevel(i + 1);
            values.add(new Entry(i, stic));
            max = max < stic ? stic : max;
            min = min > stic ? stic : min;
        }
        mViewContrastChart.getAxisLeft().setAxisMaximum(max * 1.2f);
        mViewContrastChart.getAxisLeft().setAxisMinimum(min - max * 0.1f);

        if (mViewContrastChart.getData() != null && mViewContrastChart.getData().getDataSetCount() > 0) {
            LineDataSet set1 = (LineDataSet) mViewContrastChart.getData().getDataSetByIndex(0);
            set1.setValues(values);

            mViewContrastChart.getData().notifyDataChanged();
            mViewContrastChart.notifyDataSetChanged();
        } else {
            LineDataSet set1 = new LineDataSet(values, "weight");

            set1.setDrawIcons(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);
            set1.setColor(mColor);
            set1.setLineWidth(1f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);
            set1.setHighlightEnabled(true);
            set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));

            if (Utils.getSDKInt() >= 18) {
                set1.setFillDrawable(mDrawable);
            } else {
                set1.setFillColor(mColor);
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            mViewContrastChart.setData(data);
            mViewContrastChart.getData().notifyDataChanged();
            mViewContrastChart.notifyDataSetChanged();
        }

        mViewContrastChart.getLegend().setEnabled(false);

        // A fresh marker is attached on every call, and ShowMaker then offsets it.
        MarkerView mv = new MarkerView(mContext, R.layout.ixtetec_ui_weight_marker);
        mv.setChartView(mViewContrastChart);
        mViewContrastChart.setMarker(mv);

        ShowMaker();
    }

    /**
     * Places the marker at the selected weight and fills in the percentage. The loop stops at the
     * first band bound above the weight, or at the last band. Every full band below goes into
     * transcend, plus the covered share of this one. Example: 65400 stops at i 4 with p 0.46, so
     * transcend is GetLevel(1)..GetLevel(4) plus 0.54 × GetLevel(5), truncated to a long.
     */
    private void ShowMaker() {
        if (null == mSelWeightInfo)
            return;

        MarkerView mv = mViewContrastChart.getMarker();
        float idx = 0;
        long transcend = 0;
        for (int i = 0; i < 12; i++) {
            if (i * 10000 + 30000 > mSelWeightInfo.weight || i == 11) {
                // p is the share of the band between the weight and the band's upper bound, never
                // negative. A weight above 140000 ends in the last band with p 0.
                float p = Math.max((i * 10000 + 30000 - mSelWeightInfo.weight) / 10000.f, 0);
                int w = mViewContrastChart.getWidth() / 11;
                mViewContrastChart.getMaxHighlightDistance();
                float max1 = mViewContrastChart.getAxisLeft().getAxisMaximum();
                float min1 = mViewContrastChart.getAxisLeft().getAxisMinimum();
                int h = mViewContrastChart.getHeight();
                long y1 = mWeightStatistic.GetLevel(i);
                long y2 = mWeightStatistic.GetLevel(i + 1);
                // The marker starts at the point for x i and moves left by p of one point spacing
                // (width / 11). It moves vertically by p of the pixel rise between levels i and i
                // + 1, which puts it on that segment at the weight's position. The fixed dp terms
                // then lift it up and to the left.
                mv.setOffset(-DisplayUtils.dip2px(10) - w * p, -DisplayUtils.dip2px(30) + h * (y2 - y1) * p / (max1 - min1));
                idx = i;
                transcend += (1 - p) * mWeightStatistic.GetLevel(i + 1);

                // The percentage is transcend × 100 / all in integer division. Below 50 the
                // complement is shown with one string, otherwise the value itself with another: 30
                // shows 70, 60 shows 60. When all is 0 the number shows 0 and the second text is
                // left unchanged.
                long all = mWeightStatistic.GetAll();
                if (0 == all) {
                    mViewContrastOther.setText("0");
                } else {
                    if (transcend * 100 / all < 50) {
                        mViewContrastOther.setText(String.valueOf(100 - transcend * 100 / all));
                        mViewContrastOther2.setText(getResources().getString(R.string.ixtetec_weight_contrast_other2));
                    } else {
                        mViewContrastOther.setText(String.valueOf(transcend * 100 / all));
                        mViewContrastOther2.setText(getResources().getString(R.string.ixtetec_weight_contrast_other4));
                    }
                }
                break;
            } else {
                transcend += mWeightStatistic.GetLevel(i + 1);
            }
        }
        // Highlighting the point at idx in data set 0 makes the chart draw the marker there.
        mViewContrastChart.highlightValue(idx, 0);
    }

    // 体重监听
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void GetWeightRet(int ret, String err) {
            // A non-zero ret keeps the current screen; the three handlers only reload and redraw
            // on success.
            if (ret != 0)
                return;

            mUserWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
            // After the list shrinks, the selection moves to the last remaining record (the first
            // one when the list is empty, for the records to come; InitView returns early).
            if (mCurPos >= mUserWeightInfo.size()) {
                mCurPos = Math.max(mUserWeightInfo.size() - 1, 0);
            }
            InitView();
        }

        @Override
        public void UpdateWeightRet(int ret, String err, WeightData weightData) {
            if (ret != 0)
                return;

            // Data for the refresh comes straight from LogicState, not from the record passed in.
            mUserWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
            // After a successful save the selection returns to index 0, the rightmost chart entry.
            mCurPos = 0;
            InitView();
        }

        @Override
        public void DeleteWeightRet(int ret, String err, WeightData weightData) {
            if (ret != 0)
                return;

            mUserWeightInfo = LogicMgr.Get(LogicState.class).GetUserWeightInfo();
            // Same clamp as in GetWeightRet; without it InitView would read past the end of the
            // shortened list.
            if (mCurPos >= mUserWeightInfo.size()) {
                mCurPos = Math.max(mUserWeightInfo.size() - 1, 0);
            }

            InitView();
        }
    };

    /**
     * 头部点击事件监听器
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {
            // Sharing needs a selection; without one a tip is shown instead.
            if (null == mSelWeightInfo) {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_weight_no_data));
                return;
            }
            FragmentStateShare f = new FragmentStateShare();
            Bundle b = new Bundle();
            // Arguments for FragmentStateShare: weight in display units, change against the next
            // record (0 when there is none), BMI, the record date and type 2.
            b.putFloat("weight", mSelWeightInfo.weight / 1000.f);
            b.putFloat("compareweight", null == mLastWeightInfo ? 0 : (mSelWeightInfo.weight - mLastWeightInfo.weight) / 1000.f);
            b.putFloat("bmi", mSelWeightInfo.bmi);
            b.putLong("startDate", mSelWeightInfo.date);
            b.putInt("type", 2);
            f.setArguments(b);
            // Opened inside the activity's actmain_fragments container.
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * 记录
     */
    private IxtetecOnMultiClickListener OnRecord = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens a full-width bottom dialog with the keyboard shown. Confirm validates and
            // sends the record, and the screen refreshes only when UpdateWeightRet reports
            // success.
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_weight_record, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // 获取焦点
            final EditText editText = dialogView.findViewById(R.id.dialog_weight_edit);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

            final TextView tips = dialogView.findViewById(R.id.dialog_weight_tips);

            TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Unparseable input leaves weight at 0, which fails the range check, so it
                    // gets the same tip as an out-of-range value and the dialog stays open.
                    float weight = 0;
                    try {
                        weight = Float.parseFloat(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // The accepted range is 30 to 300 inclusive.
                    if (weight < 30 || weight > 300) {
                        tips.setVisibility(View.VISIBLE);
                        return;
                    }
                    WeightData data = new WeightData();
                    // Stored as integer thousandths, with the float product truncated: 72.5
                    // becomes 72500.
                    data.weight = (int) (weight * 1000);
                    data.date = DateUtils.GetCurServerDate();
                    // BMI is weight divided by the square of height / 100; a height of 1 or less
                    // gives 0. Example: 70 with height 175 gives about 22.9.
                    data.bmi = mUserInfo.height > 1 ? (weight / (mUserInfo.height / 100.f)) / (mUserInfo.height / 100.f) : 0;
                    // The dialog closes right after sending; the result arrives later in
                    // UpdateWeightRet.
                    LogicMgr.Get(LogicState.class).SendUpdateWeight(data);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    /**
     * 删除
     */
    private IxtetecOnMultiClickListener OnDelete = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Deleting needs a selection and at least two records; with fewer, a tip is shown and
            // nothing is sent.
            if (null == mSelWeightInfo)
                return;
            if (mUserWeightInfo.size() < 2) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_weight_delete_tip));
                return;
            }
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_weight_delete, null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });
            TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Sends the current selection; the list and mCurPos are refreshed in
                    // DeleteWeightRet.
                    LogicMgr.Get(LogicState.class).SendDeleteWeight(mSelWeightInfo);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so later results no longer reach its views. It
        // is called even when init never ran.
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        super.onDestroyView();
    }
}
