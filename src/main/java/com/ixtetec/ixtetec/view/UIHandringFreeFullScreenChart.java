/*
 * Draws a heart-rate line chart for a free-sport record that can switch between its place in the
 * normal layout and a landscape full-screen mode. Entering full screen hides the system bars and
 * action bar, requests sensor landscape, then polls every 100 ms until that request is set,
 * remembers the current parent and moves the view into the activity's content root; leaving
 * reverses the steps and puts it back under the remembered parent. mIsFullScreen holds the target
 * mode and mIsVisibleFullScreen whether the move for that mode is done; the poll and
 * onConfigurationChanged both check it, so the move happens once. setData fills the average and
 * max labels and builds chart points in minutes from the start time.
 */
package com.ixtetec.ixtetec.view;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeData;
import com.ixtetec.ixtetec.logic.data.HandringSportFreeDataBrief;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UIHandringFreeFullScreenChart extends IxtetecRelativeLayout
{
    /**
     * setScreenOrg treats Portrait as leaving full screen and any other value as entering it;
     * Landscape_Reverse is only passed when mOrientation already equals it.
     */
    private final static int Orientation_Portrait = 0;
    private final static int Orientation_Landscape = 1;
    private final static int Orientation_Landscape_Reverse = 2;

    // 竖屏时父View
    private ViewGroup mViewPortraitParent = null;

    private ImageView mViewBtnBack = null;
    private ImageView mViewBtnFullScreen = null;

    private LinearLayout mViewMaxHrRoot = null;
    private TextView mViewHrAve = null;
    private TextView mViewHrMax = null;

    private IxtetecLineChart mViewChart = null;

    private HandringSportFreeData mData = null;
    private HandringSportFreeDataBrief mDataBrief = null;

    /**
     * mIsFullScreen changes as soon as a mode is requested, while mIsVisibleFullScreen stays false
     * until turnPortrait or turnLandscape has moved the view.
     */
    private boolean mIsFullScreen = false;
    private boolean mIsVisibleFullScreen = false;
    private int mOrientation = Orientation_Portrait;

    public UIHandringFreeFullScreenChart(FragmentActivity context , IxtetecFragment owner)
    {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_handring_free_fullscreen_chart , null);
        this.addView(mView);

        // MATCH_PARENT in both directions makes the view fill the content root once it is moved
        // there in full screen.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT ,
                ViewGroup.LayoutParams.MATCH_PARENT) ;
        setLayoutParams(params);

        findView();
        init();
    }

    private void findView()
    {
        mViewBtnBack = mView.findViewById(R.id.handring_free_fullscreen_back);
        mViewBtnFullScreen = mView.findViewById(R.id.handring_free_fullscreen_btn);
        mViewMaxHrRoot = mView.findViewById(R.id.handring_free_fullscreen_hr_info_root);
        mViewHrAve = mView.findViewById(R.id.handring_free_fullscreen_heartrate_ave);
        mViewHrMax = mView.findViewById(R.id.handring_free_fullscreen_heartrate_max);
        mViewChart = mView.findViewById(R.id.handring_free_fullscreen_chart);
    }

    private void init()
    {
        mViewBtnBack.setOnClickListener(OnBack);
        mViewBtnFullScreen.setOnClickListener(OnFullScreen);

        GenerateLineData();
    }

    public void setData(HandringSportFreeData data , HandringSportFreeDataBrief dataBrief)
    {
        mData = data;
        mDataBrief = dataBrief;

        // A null brief shows "--" in both labels; the chart is still rebuilt from data.
        if(dataBrief != null)
        {
            mViewHrAve.setText(String.valueOf(dataBrief.aveHeartRate));
            mViewHrMax.setText(String.valueOf(mDataBrief.maxHeartRate));
        }
        else
        {
            mViewHrAve.setText("--");
            mViewHrMax.setText("--");
        }

        setData();
    }

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v) {setScreenOrg(Orientation_Portrait);}
    };
   
    private IxtetecOnMultiClickListener OnFullScreen = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            // Toggles: in full screen it returns to portrait, otherwise it enters landscape.
            if (mIsFullScreen) {setScreenOrg(Orientation_Portrait);}
            else
            {
                if(mOrientation == Orientation_Landscape_Reverse) setScreenOrg(Orientation_Landscape_Reverse);
                else setScreenOrg(Orientation_Landscape);
            }
        }
    };

    /**
     * Leaving is ignored when not in full screen, and entering again while already in full screen
     * only re-requests landscape. Both branches start the poll before requesting the orientation;
     * its first check runs 100 ms later, after the request. Both reset the left axis to 0 up to
     * GetMaxHeartRate.
     */
    private void setScreenOrg(int org)
    {
        if(org == Orientation_Portrait)
        {
            if (!mIsFullScreen) return;

            mIsFullScreen = false;
            mIsVisibleFullScreen = false;

            turnPortraitDelayed();

            mViewBtnBack.setImageResource(R.drawable.ixtetec_sport_free_record_hr_icon);
            mViewBtnBack.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_transparent));
            mViewBtnFullScreen.setVisibility(VISIBLE);
            // The heart-rate info row goes back to 70 dp here and drops to 0 height in full
            // screen, which gives its space to the chart.
            mViewMaxHrRoot.getLayoutParams().height = DisplayUtils.dip2px(70);
            mViewMaxHrRoot.setVisibility(VISIBLE);
            mViewChart.getAxisLeft().setAxisMaximum(LogicMgr.Get(LogicMine.class).GetMaxHeartRate());
            mViewChart.getAxisLeft().setAxisMinimum(0.0f);

            // Clears the window fullscreen flag and sets only layout flags, so the status and
            // navigation bars show again while the layout still extends behind them.
            int mShowFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().clearFlags(mShowFlags);
            mShowFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            setSystemUiVisibility(mShowFlags);
            ActionBar actionBar = mContext.getActionBar();
            if (actionBar != null) actionBar.show();

            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else
        {
            // Already in full screen: only the landscape request is repeated, with no UI change
            // and no new poll.
            if (mIsFullScreen)
            {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 横屏
                return;
            }

            mIsFullScreen = true;
            mIsVisibleFullScreen = false;

            turnLandscapeDelayed();

            mViewBtnBack.setImageResource(R.drawable.ixtetec_back);
            mViewBtnBack.setColorFilter(mContext.getResources().getColor(R.color.ixtetec_black));
            mViewBtnFullScreen.setVisibility(INVISIBLE);
            mViewMaxHrRoot.getLayoutParams().height = 0;
            mViewMaxHrRoot.setVisibility(INVISIBLE);
            mViewChart.getAxisLeft().setAxisMaximum(LogicMgr.Get(LogicMine.class).GetMaxHeartRate());
            mViewChart.getAxisLeft().setAxisMinimum(0.0f);

            // Adds the window fullscreen flag and immersive flags that hide both the status bar
            // and the navigation bar.
            int mHideFlags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mContext.getWindow().addFlags(mHideFlags);
            mHideFlags = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN // 全屏
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏虚拟按键(导航栏)
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            setSystemUiVisibility(mHideFlags);
            ActionBar actionBar = mContext.getActionBar();
            if (actionBar != null) actionBar.hide();

            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE); // 横屏
        }
    }

    public void removeFromParent()
    {
        ViewParent pr = getParent();
        // Does nothing when the view has no parent, or a parent that is not a ViewGroup.
        if (pr instanceof  ViewGroup)
        {
            ((ViewGroup) pr).removeView(UIHandringFreeFullScreenChart.this);
        }
    }

    /**
     * The Handler is bound to the calling thread's looper, here the UI thread from a click. It
     * reschedules itself every 100 ms until the requested orientation is sensor portrait, or stops
     * at once if the move is already done. For example, tapping back clears the flags, schedules
     * this check and requests portrait; 100 ms later the check passes and turnPortrait runs.
     */
    private void turnPortraitDelayed()
    {
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                if(mIsVisibleFullScreen) return;

                // 这个定时器可以保证更改屏幕方向后加载的View是对的
                if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                {
                    turnPortrait();
                }
                else
                {
                    turnPortraitDelayed();
                }
            }
        }, 100);	//延迟100ms
    }

    /**
     * Marks the move done and puts the view back under the parent saved by turnLandscape, then
     * clears it so the next landscape switch saves a new one; with no saved parent, it only sets
     * the flag.
     */
    private void turnPortrait()
    {
        mIsVisibleFullScreen = true;
        if(mViewPortraitParent != null)
        {
            removeFromParent();
            mViewPortraitParent.addView(UIHandringFreeFullScreenChart.this);
            mViewPortraitParent = null;
        }
    }

    /**
     * Mirrors turnPortraitDelayed: it polls every 100 ms until sensor landscape is requested,
     * unless the move has already been done.
     */
    private void turnLandscapeDelayed()
    {
        final String TAG = this.TAG;
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                LogUtils.d(TAG, "onConfigurationChanged131 P: ");
                // 这个定时器可以保证更改屏幕方向后加载的View是对的
                if(mIsVisibleFullScreen) return;
                if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                {
                    turnLandscape();
                }
                else
                {
                    turnLandscapeDelayed();
                }
            }
        }, 100);	//延迟100ms
    }

    private void turnLandscape()
    {
        mIsVisibleFullScreen = true;
        // The parent is saved only while none is stored, so a repeated call cannot record the
        // content root as the portrait parent.
        if(mViewPortraitParent == null)
        {
            mViewPortraitParent = (ViewGroup) getParent();
        }

        removeFromParent();

        // The view is added on top of everything in android.R.id.content.
        ViewGroup contentView =  mContext.findViewById(android.R.id.content);
        contentView.addView(UIHandringFreeFullScreenChart.this);
    }

    /**
     * Sets up the chart once, from init; points are supplied later by setData. The left axis shows
     * 7 labels from 0 to GetMaxHeartRate, and the right axis, scaling and pinch zoom are off,
     * while dragging stays on.
     */
    private void GenerateLineData()
    {
        // 清空所有数据
        mViewChart.clear();
        mViewChart.setData(null);

        mViewChart.setDrawGridBackground(true);
        mViewChart.setBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
        mViewChart.setGridBackgroundColor(mContext.getResources().getColor(R.color.ixtetec_transparent));
        mViewChart.setExtraRightOffset(10.0f);
        mViewChart.setExtraLeftOffset(0.0f);
        mViewChart.setExtraTopOffset(10.0f);
        mViewChart.setExtraBottomOffset(10.0f);
        mViewChart.setMinOffset(0.0f);

        mViewChart.getDescription().setEnabled(false);
        mViewChart.setTouchEnabled(true);
        mViewChart.setDragEnabled(true);
        mViewChart.setScaleEnabled(false);

        mViewChart.getAxisLeft().setLabelCount(7);
        mViewChart.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART); // 表格外显示坐标
        mViewChart.getAxisLeft().setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        mViewChart.getAxisLeft().setTextSize(8);
        mViewChart.getAxisLeft().setDrawGridLines(true); // 是否绘制与此轴对应的网格线(默认true)
        mViewChart.getAxisLeft().setDrawAxisLine(false); // 是否绘制坐标轴的线(默认true)
        mViewChart.getAxisLeft().setAxisMaximum(LogicMgr.Get(LogicMine.class).GetMaxHeartRate());
        mViewChart.getAxisLeft().setAxisMinimum(0.0f);
        mViewChart.getAxisLeft().setValueFormatter(new IAxisValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, AxisBase axis)
            {
                // Values above 1000 show in thousands with one decimal, e.g. 1500 gives "1.5k "
                // and 180 gives "180 "; the default locale decides the decimal mark.
                if(value > 1000)
                {
                    return String.format(Locale.getDefault() , "%.1f" , value / 1000f) + "k ";
                }
                return String.format(Locale.getDefault() , "%d " , (int) value);
            }
        });

        mViewChart.getAxisRight().setEnabled(false);
        mViewChart.setPinchZoom(false);

        // x轴
        XAxis xAxis = mViewChart.getXAxis();

        // 设置 X轴 上坐标的显示个数
        xAxis.setLabelCount(6);
        xAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        xAxis.setTextSize(8);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAvoidFirstLastClipping(true); // 默认false:如果第一个或最后一个标签的存在可能会削减图形或屏幕的任何边缘，通知轴避免被削掉请设置为真
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false); // 是否绘制坐标轴的线(默认true)
    }

    private void setData()
    {
        ArrayList<Entry> values = new ArrayList<>();

        // With no data, 40 points at x 0 to 39 are placed at -100, below the axis minimum of 0, so
        // nothing shows in the visible range.
        if(mData == null || mData.GetDataSize() < 1)
        {
            for (int i = 0; i < 40; i++) values.add(new Entry(i , -100.0f));
        }
        else
        {
            int begin = 0 ;
            // The start comes from the brief's time when there is one, otherwise from the first
            // segment's begin.
            if(mDataBrief == null) begin = mData.GetData(0).begin;
            else begin = mDataBrief.time;

            // One point at x 0 and one at the last segment's end bracket the midpoints. Example:
            // start 1000 and a single segment 1060 to 1180 give midpoint x (1120 - 1000) / 60 =
            // 2.0 and end x 3.0.
            values.add(new Entry(0 , mData.GetData(0).heartRate));

            for (HandringSportFreeData.Data data : mData.GetDatas())
            {
                values.add(new Entry(((data.begin + data.end) / (float) 2 - begin) / (float) 60 , (float)data.heartRate));
            }

            values.add(new Entry((mData.GetData(mData.GetDataSize() - 1).end - begin) / (float) 60, (float)mData.GetData(mData.GetDataSize() - 1).heartRate));
        }

        // The first data set is reused only when the chart already holds more than one; with the
        // single set built below, later calls take the else branch and replace it.
        if (mViewChart.getData() != null && mViewChart.getData().getDataSetCount() > 1)
        {
            LineDataSet set1 = (LineDataSet) mViewChart.getData().getDataSetByIndex(0);
            // Fewer than 5 points get circles; a single segment gives 3 points (start, midpoint,
            // end).
            if(values.size() < 5)
            {
                set1.setDrawCircles(true);
                set1.setCircleColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            }
            else
            {
                set1.setDrawCircles(false);
            }
            set1.setValues(values);
            mViewChart.getData().notifyDataChanged();
            mViewChart.notifyDataSetChanged();
        }
        else
        {
            LineDataSet set1 = new LineDataSet(values, "HeartRateData");
            set1.setDrawIcons(false);
            set1.setDrawValues(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.2f);   // 设置显示的样式，为一个平滑的图像
            set1.setColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            set1.setLineWidth(2.5f);

            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            set1.setDrawFilled(true);
            set1.setHighlightEnabled(false);
            set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.ixtetec_heart_head1));
            set1.setHighlightLineWidth(1f);
            if(values.size() < 5)
            {
                set1.setDrawCircles(true);
                set1.setCircleColor(mContext.getResources().getColor(R.color.ixtetec_heart_head));
            }
            else
            {
                set1.setDrawCircles(false);
            }

            // API 18 and later fill under the line with a drawable; older versions use a flat
            // color.
            if (Utils.getSDKInt() >= 18)
            {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_free_hr_fullscreen_chart);
                set1.setFillDrawable(drawable);
            } else
            {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_heart_head1));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewChart.setData(data);
        }

        // The legend is disabled and invalidate forces a redraw with the new points.
        mViewChart.getLegend().setEnabled(false);
        mViewChart.invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Whichever comes first, this callback or the 100 ms poll, moves the view for the current
        // target mode; the other then sees mIsVisibleFullScreen and stops.
        if(mIsVisibleFullScreen) return;
        if(mIsFullScreen)
        {
            turnLandscape();
        }
        else
        {
            turnPortrait();
        }
    }

    /**
     * Returns true when it leaves full screen and so consumes the back press, and false in the
     * normal layout.
     */
    public boolean onBackPressed()
    {
        if(mIsFullScreen)
        {
            setScreenOrg(Orientation_Portrait);
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }
}
