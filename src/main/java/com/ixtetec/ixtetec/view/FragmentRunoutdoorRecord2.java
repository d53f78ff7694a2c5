/*
 * Shows the detail page for one finished outdoor sport record: a route map with speed-coloured
 * lines and kilometre markers, summary figures, a per-kilometre split table, four line charts,
 * heart-rate zone bars and a gait panel. onCreateView looks up the brief and the full record in
 * LogicSport by the argument ids, binds the views and posts init 300 ms later. init draws the map,
 * fills the texts and configures each chart, whose data is then set in a post on that chart's own
 * view. When the record's verify flag is 1, a delayed map screenshot and a capture of the whole
 * scroll view become the two bitmaps the share page reads from LogicSport.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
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
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.ColorUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SportHepler;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecIconProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSportRecordScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lifecycle order matters here: findView runs synchronously in onCreateView, init runs 300 ms
 * later on the root view's queue, and the chart data and the map screenshot are posted later
 * still. Listeners added in init are removed in onDestroy, and MapView lifecycle calls are
 * forwarded from the fragment callbacks.
 */
public class FragmentRunoutdoorRecord2 extends IxtetecFragment {

    private final static String TAG = "===FragmentRunoutdoorRecord2";
    /**
     * Cap on the number of entries per chart curve; each Set*Data method averages runs of
     * consecutive GPS points into buckets so that at most about this many entries are plotted,
     * whatever the number of points.
     */
    private final static int CHART_SIZE = 200;

    private RelativeLayout mViewHead;
    private ImageView mViewBack;
    private ImageView mViewShare;
    private IxtetecCircleImageView mViewCardImg;
    private TextView mViewUserName;
    private TextView mViewSportType;

    private MapView mViewMap;
    /**
     * Obtained from mViewMap in DrawMapLine; every marker, polyline and screenshot call goes
     * through it, so it is null until init has run with a non-null record.
     */
    private AMap mAMap = null;
    /**
     * Map screenshot clipped to the card's map area; it and mLongBitmap are both filled only by
     * the screenshot path in getMap, and OnShare refuses to open the share page unless both are
     * set.
     */
    private Bitmap mMapBitmap = null;
    /**
     * Image of the whole scroll view with the map screenshot drawn in, built in getMap for the
     * share page.
     */
    private Bitmap mLongBitmap = null;
    /**
     * Kilometre markers added by DrawMapLine; cleared at the start of each drawing so repeated
     * calls do not keep markers from earlier runs in the list.
     */
    private ArrayList<Marker> mKmMarkers = new ArrayList<>();
    /**
     * Camera update that fits the route into the visible top part of the map, built from the route
     * bounds in DrawMapLine.
     */
    private CameraUpdate mLocationCamera = null;

    private TextView mViewAllDis;
    private TextView mViewTimeLen;
    private TextView mViewSpeed;
    private TextView mViewSpeedUnit;
    private TextView mViewBurning;
    private TextView mViewAltitude;
    private LinearLayout mViewStepRoot;
    private TextView mViewStepAll;
    private TextView mViewStep;
    private TextView mViewStepRange;

    private TextView mViewHeartRateA;
    private TextView mViewHeartRateM;
    private RelativeLayout mViewMakerRoot;
    private ImageView mViewMaker;
    private View mViewShadow;
    private LinearLayout mViewSpeedInfos;

    private TextView mViewSpeedAverage;
    private TextView mViewSpeedMax;
    private IxtetecLineChart mViewSpeedChart;
    private TextView mViewAltitudeAverage;
    private TextView mViewAltitudeMax;
    private IxtetecLineChart mViewAltitudeChart;
    private IxtetecLineChart mViewStepChart;
    private TextView mViewStepAverage;
    private TextView mViewStepMax;
    private FrameLayout mViewStepChartRoot;
    private FrameLayout mViewHeartRateChartRoot;
    private FrameLayout mViewHeartRateLevelRoot;

    private FrameLayout mViewStepAttitude;
    private TextView mViewStepTime;
    private TextView mViewStepTimeUnit;
    private TextView mViewStepTimeState;
    private TextView mViewForce;
    private TextView mViewForceUnit;
    private TextView mViewForceState;
    private TextView mViewStepAngle;
    private TextView mViewStepAngleTitle;
    private TextView mViewStepAngleUnit;
    private TextView mViewStepAngleState;
    private TextView mViewHandringAngle;
    private TextView mViewHandringAngleUnit;
    private TextView mViewHandringAngleState;
    private TextView mViewType1;
    private TextView mViewType2;
    private TextView mViewType3;
    private RelativeLayout mViewStepAttitudeRoot1;
    private RelativeLayout mViewStepAttitudeRoot2;
    private RelativeLayout mViewStepAttitudeRoot3;
    private RelativeLayout mViewStepAttitudeRoot4;
    private RelativeLayout mViewStepAttitudeRoot5;
    private LinearLayout mViewRunRoot;
    private LinearLayout mViewWalkHandRoot;
    private LinearLayout mViewWalkStepRoot;

    private TextView mViewWalkHandAngleV;
    private TextView mViewWalkHandAngleVUnit;
    private TextView mViewWalkHandAngleVState;
    private TextView mViewWalkHandAngleH;
    private TextView mViewWalkHandAngleHUnit;
    private TextView mViewWalkHandAngleHState;
    private TextView mViewWalkStepAngleTitle;
    private TextView mViewWalkStepAngle;
    private TextView mViewWalkStepAngleUnit;
    private TextView mViewWalkStepAngleState;
    private TextView mViewStepAttitudeTitle;

    private RelativeLayout mViewStepAttitudeWalkHandRoot1;
    private RelativeLayout mViewStepAttitudeWalkHandRoot2;
    private RelativeLayout mViewStepAttitudeWalkStepRoot3;

    private RelativeLayout mViewHeartRateLevel;
    private IxtetecIconProgress mViewLevel6;
    private TextView mViewLevelTime6;
    private TextView mViewLevelPre6;
    private IxtetecIconProgress mViewLevel5;
    private TextView mViewLevelTime5;
    private TextView mViewLevelPre5;
    private IxtetecIconProgress mViewLevel4;
    private TextView mViewLevelTime4;
    private TextView mViewLevelPre4;
    private IxtetecIconProgress mViewLevel3;
    private TextView mViewLevelTime3;
    private TextView mViewLevelPre3;
    private IxtetecIconProgress mViewLevel2;
    private TextView mViewLevelTime2;
    private TextView mViewLevelPre2;
    private IxtetecIconProgress mViewLevel1;
    private TextView mViewLevelTime1;
    private TextView mViewLevelPre1;

    private IxtetecSportRecordScrollView mViewScroll;
    private ImageView mViewCreateRoute;
    /**
     * Read from the "clear" argument and passed to goBack by both the back button and the system
     * back press.
     */
    private boolean mClear;

    private TextView mViewRunOutDoorCommit; // 校园跑 提交路线拍摄
    /**
     * Brief of the record, loaded by the "id" argument; its staType, stepAttitudeId, type and id
     * select the gait layout, the gait data and the campus photo behaviour.
     */
    private SportDataBrief mDataBrief;

    /**
     * Builds the fragment with its arguments; "id" selects the brief and "dataId" the full record,
     * "clear" is handed to goBack, and "isRunComplete" turns on the stretching prompt for runs.
     */
    public static FragmentRunoutdoorRecord2 getInstance(long id, long dataId, boolean clear, boolean isRunComplete, boolean courseRun) {
        FragmentRunoutdoorRecord2 fragment = new FragmentRunoutdoorRecord2();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);//活动数据库id
        bundle.putLong("dataId", dataId);//活动数据id
        bundle.putBoolean("clear", clear);
        bundle.putBoolean("isRunComplete", isRunComplete);
        bundle.putBoolean("courseRun", courseRun);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Full record loaded by "dataId"; when it is null, init stops after the listeners are
     * registered and the route and share buttons are hidden.
     */
    private SportRunoutData mData;     //当前内容
    private UserData mInfo;
    /**
     * Speed bounds in metres per second used for the map line colours and the pace chart baseline;
     * init floors mMinSpeed at 0.5 so later divisions by it stay finite.
     */
    private float mMaxSpeed = 0;
    private float mMinSpeed = 0;
    /**
     * Total distance in metres, taken from the record; shown in kilometres and used for the last
     * partial split.
     */
    private float mAllDis = 0;
    /**
     * Total moving time in seconds, summed over the record's segments in init; gaps between
     * segments are not counted.
     */
    private int mAllTime = 0;
    private int mAllClimb = 0;
    private int mAllDecline = 0;
    private int mHeartRateMax = 0;
    private int mHeartRateAve = 0;
    private int mHeartRateMin = 0;
    /**
     * Sum of the six zone times in seconds; when it stays 0 init returns before the zone bars are
     * filled, which also keeps the percentage divisions below from dividing by zero.
     */
    private int mAllHeartRate = 0;
    /**
     * Seconds spent in each heart-rate zone, added from the record in init and formatted as
     * hh:mm:ss in the zone rows.
     */
    private int mHeartRateLevel6 = 0;
    private int mHeartRateLevel5 = 0;
    private int mHeartRateLevel4 = 0;
    private int mHeartRateLevel3 = 0;
    private int mHeartRateLevel2 = 0;
    private int mHeartRateLevel1 = 0;
    /**
     * Number of screenshot attempts made by getMap since the last success; it caps retries on an
     * unfinished status and is reset to 0 once a screenshot is accepted.
     */
    private int mShotTimes = 0;
    /**
     * Reset before each avatar load and set to true when the load callback returns a null bitmap.
     */
    private boolean mIsImageErr = false;
    private boolean isRunComplete = false;// 是否是跑步功能完成页面

    /**
     * Gait data and its ids start empty with -1 ids; the LogicRunSpirit listener compares incoming
     * ids with these, so a -1 id never matches a result until the brief has been found.
     */
    private StepAttitudeData mStepAttitude = null;
    private StepAttitudeDataBrief mStepAttitudeBrief = null;
    private long mStepAttitudeId = -1;
    private long mStepAttitudeBriefId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set before init, LoadIcon and the chart code read resources through it.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_runoutdoor_record2, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            long id = bundle.getLong("id");
            long dataId = bundle.getLong("dataId");
            mClear = bundle.containsKey("clear") && bundle.getBoolean("clear");
            isRunComplete = bundle.containsKey("isRunComplete") && bundle.getBoolean("isRunComplete");
            // Both lookups go through LogicMgr; the full record is cast to SportRunoutData, so
            // this page assumes the dataId belongs to an outdoor record.
            mDataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(id);
            mData = (SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(dataId);
            mInfo = LogicMgr.Get(LogicMine.class).GetUserData();
        }

        StatusUtils.setStatusFontColor(getActivity(), true);

        // findView binds every view field synchronously; init, which runs later, relies on all of
        // them being non-null.
        findView();

        // Defers all drawing and data filling by 300 ms on the root view's queue, so the view
        // returned here is empty at first and anything that reads the filled views must run after
        // init.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(savedInstanceState);
            }
        }, 300);

		//跑步完成页面 显示拉伸提示
		if(isRunComplete && mDataBrief.staType == 1){
			// The stretching audio starts at once, while the stretching dialog is posted 2 seconds
			// later on the root view.
			SportHepler.stretchingAudio(mContext,this);
			mView.postDelayed(new Runnable() {
				@Override
				public void run() {
					SportHepler.stretchingDialog(mContext,FragmentRunoutdoorRecord2.this);
				}
			}, 2 * 1000);
		}

        return mView;
    }

    /**
     * Looks up every view once by id; no listeners or data are set here, which leaves that to
     * init.
     */
    private void findView() {
        mViewHead = (RelativeLayout) mView.findViewById(R.id.runoutdoor_record_head);
        mViewBack = (ImageView) mView.findViewById(R.id.runoutdoor_record_back);
        mViewShare = (ImageView) mView.findViewById(R.id.runoutdoor_record_share);
        mViewCardImg = (IxtetecCircleImageView) mView.findViewById(R.id.card_img);
        mViewUserName = (TextView) mView.findViewById(R.id.record_card_username);
        mViewSportType = (TextView) mView.findViewById(R.id.record_card_sport_type);
        mViewAllDis = (TextView) mView.findViewById(R.id.record_card_all_dis);
        mViewTimeLen = (TextView) mView.findViewById(R.id.record_card_timeLen);
        mViewSpeed = (TextView) mView.findViewById(R.id.record_card_speed);
        mViewSpeedUnit = (TextView) mView.findViewById(R.id.speed_unit);
        mViewBurning = (TextView) mView.findViewById(R.id.record_card_burning);

        mViewStepRoot = (LinearLayout) mView.findViewById(R.id.record_card_step_root);
        mViewStepAll = (TextView) mView.findViewById(R.id.record_card_step_all);
        mViewStep = (TextView) mView.findViewById(R.id.record_card_step);
        mViewStepRange = (TextView) mView.findViewById(R.id.record_card_step_range);

        mViewAltitude = (TextView) mView.findViewById(R.id.record_card_altitude);
        mViewHeartRateA = (TextView) mView.findViewById(R.id.record_card_heartrate_ave);
        mViewHeartRateM = (TextView) mView.findViewById(R.id.record_card_heartrate_max);

        mViewMakerRoot = (RelativeLayout) mView.findViewById(R.id.runoutdoor_record2_maker_root);
        mViewMaker = (ImageView) mView.findViewById(R.id.runoutdoor_record2_maker);
        mViewShadow = mView.findViewById(R.id.runoutdoor_record2_shadow);
        mViewMap = (MapView) mView.findViewById(R.id.runoutdoor_record2_path_map);

        mViewSpeedInfos = (LinearLayout) mView.findViewById(R.id.record_card_speed_info);
        mViewSpeedAverage = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_speed_average_num);
        mViewSpeedMax = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_speed_max_num);
        mViewSpeedChart = (IxtetecLineChart) mView.findViewById(R.id.speed_chart);

        mViewAltitudeAverage = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_altitude_average_num);
        mViewAltitudeMax = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_altitude_max_num);
        mViewAltitudeChart = (IxtetecLineChart) mView.findViewById(R.id.altitude_chart);

        mViewStepChartRoot = (FrameLayout) mView.findViewById(R.id.runoutdoor_record2_chart_step_root);
        mViewHeartRateChartRoot = (FrameLayout) mView.findViewById(R.id.runoutdoor_record2_chart_heartrate_root);
        mViewHeartRateLevelRoot = (FrameLayout) mView.findViewById(R.id.runoutdoor_record2_level_heartrate_root);

        mViewStepAverage = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_step_average_num);
        mViewStepMax = (TextView) mView.findViewById(R.id.runoutdoor_record2_chart_step_max_num);
        mViewStepChart = (IxtetecLineChart) mView.findViewById(R.id.step_chart);

        mViewHeartRateChart = (IxtetecLineChart) mView.findViewById(R.id.heartrate_chart);
        mViewHeartRateAverage = (TextView) mView.findViewById(R.id.record_chart_heartrate_average_num);
        mViewHeartRateMax = (TextView) mView.findViewById(R.id.record_chart_heartrate_max_num);

        mViewStepAttitude = (FrameLayout) mView.findViewById(R.id.runoutdoor_record2_step_attitude_root);
        mViewStepTime = (TextView) mView.findViewById(R.id.tx_num1);
        mViewStepTimeUnit = (TextView) mView.findViewById(R.id.tx_unit1);
        mViewStepTimeState = (TextView) mView.findViewById(R.id.tx_type1);
        mViewForce = (TextView) mView.findViewById(R.id.tx_num2);
        mViewForceUnit = (TextView) mView.findViewById(R.id.tx_unit2);
        mViewForceState = (TextView) mView.findViewById(R.id.tx_type2);
        mViewStepAngle = (TextView) mView.findViewById(R.id.tx_num3);
        mViewStepAngleTitle = (TextView) mView.findViewById(R.id.tx_title3);
        mViewStepAngleUnit = (TextView) mView.findViewById(R.id.tx_unit3);
        mViewStepAngleState = (TextView) mView.findViewById(R.id.tx_type3);
        mViewHandringAngle = (TextView) mView.findViewById(R.id.tx_num4);
        mViewHandringAngleUnit = (TextView) mView.findViewById(R.id.tx_unit4);
        mViewHandringAngleState = (TextView) mView.findViewById(R.id.tx_type4);
        mViewType1 = (TextView) mView.findViewById(R.id.tx_step_type1);
        mViewType2 = (TextView) mView.findViewById(R.id.tx_step_type2);
        mViewType3 = (TextView) mView.findViewById(R.id.tx_step_type3);
        mViewStepAttitudeRoot1 = (RelativeLayout) mView.findViewById(R.id.ly_root1);
        mViewStepAttitudeRoot2 = (RelativeLayout) mView.findViewById(R.id.ly_root2);
        mViewStepAttitudeRoot3 = (RelativeLayout) mView.findViewById(R.id.ly_root3);
        mViewStepAttitudeRoot4 = (RelativeLayout) mView.findViewById(R.id.ly_root4);
        mViewStepAttitudeRoot5 = (RelativeLayout) mView.findViewById(R.id.ly_root5);
        mViewStepAttitudeTitle = (TextView) mView.findViewById(R.id.tx_step_attitude_title);

        mViewRunRoot = (LinearLayout) mView.findViewById(R.id.ly_run_root);
        mViewWalkHandRoot = (LinearLayout) mView.findViewById(R.id.ly_walk_hand_root);
        mViewWalkStepRoot = (LinearLayout) mView.findViewById(R.id.ly_walk_step_root);
        mViewWalkHandAngleV = (TextView) mView.findViewById(R.id.tx_walk_hand_num1);
        mViewWalkHandAngleVUnit = (TextView) mView.findViewById(R.id.tx_walk_hand_unit1);
        mViewWalkHandAngleVState = (TextView) mView.findViewById(R.id.tx_walk_hand_type1);
        mViewWalkHandAngleH = (TextView) mView.findViewById(R.id.tx_walk_hand_num2);
        mViewWalkHandAngleHUnit = (TextView) mView.findViewById(R.id.tx_walk_hand_unit2);
        mViewWalkHandAngleHState = (TextView) mView.findViewById(R.id.tx_walk_hand_type2);
        mViewWalkStepAngleTitle = (TextView) mView.findViewById(R.id.tx_walk_step_title3);
        mViewWalkStepAngle = (TextView) mView.findViewById(R.id.tx_walk_step_num3);
        mViewWalkStepAngleUnit = (TextView) mView.findViewById(R.id.tx_walk_step_unit3);
        mViewWalkStepAngleState = (TextView) mView.findViewById(R.id.tx_walk_step_type3);

        mViewStepAttitudeWalkHandRoot1 = (RelativeLayout) mView.findViewById(R.id.ly_walk_hand_root1);
        mViewStepAttitudeWalkHandRoot2 = (RelativeLayout) mView.findViewById(R.id.ly_walk_hand_root2);
        mViewStepAttitudeWalkStepRoot3 = (RelativeLayout) mView.findViewById(R.id.ly_walk_step_root3);

        mViewHeartRateLevel = (RelativeLayout) mView.findViewById(R.id.record_details_heart_rate_level);

        mViewLevel6 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level6);
        mViewLevelTime6 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level6_time);
        mViewLevelPre6 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level6_pre);
        mViewLevel5 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level5);
        mViewLevelTime5 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level5_time);
        mViewLevelPre5 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level5_pre);
        mViewLevel4 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level4);
        mViewLevelTime4 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level4_time);
        mViewLevelPre4 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level4_pre);
        mViewLevel3 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level3);
        mViewLevelTime3 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level3_time);
        mViewLevelPre3 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level3_pre);
        mViewLevel2 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level2);
        mViewLevelTime2 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level2_time);
        mViewLevelPre2 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level2_pre);
        mViewLevel1 = (IxtetecIconProgress) mView.findViewById(R.id.record_details_progress_level1);
        mViewLevelTime1 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level1_time);
        mViewLevelPre1 = (TextView) mView.findViewById(R.id.record_details_heart_rate_level1_pre);

        mViewScroll = (IxtetecSportRecordScrollView) mView.findViewById(R.id.view_scroll);

        mViewCreateRoute = (ImageView) mView.findViewById(R.id.runoutdoor_record_route);

        mViewRunOutDoorCommit = (TextView) mView.findViewById(R.id.runoutdoor_record_commit);
    }

    /**
     * Wires the click and scroll listeners, registers the logic listeners, then fills the page in
     * order: route button visibility, speed bounds, the map, the summary card, cadence and stride,
     * the gait panel, the campus photo button, the split table, the four charts and finally the
     * heart-rate zone rows.
     */
    private void init(final Bundle savedInstanceState) {
        mViewBack.setOnClickListener(OnBack);
        mViewShare.setOnClickListener(OnShare);

        mViewScroll.setOnScrollChangedListener(OnScroll);
        // The 310 dp top height matches the divisor OnScroll uses to fade the map snapshot view in
        // as the page scrolls.
        mViewScroll.setTopHeight(DisplayUtils.dip2px(310));
        mViewCreateRoute.setOnClickListener(OnRoute);

        // The shadow is only made visible for the instant getMap captures the page image.
        mViewShadow.setVisibility(View.INVISIBLE);

        mViewStepAttitudeRoot1.setOnClickListener(OnStepAttitude1);
        mViewStepAttitudeRoot2.setOnClickListener(OnStepAttitude2);
        mViewStepAttitudeRoot3.setOnClickListener(OnStepAttitude3);
        mViewStepAttitudeRoot4.setOnClickListener(OnStepAttitude4);
        mViewStepAttitudeRoot5.setOnClickListener(OnStepAttitude5);

        mViewStepAttitudeWalkHandRoot1.setOnClickListener(OnStepAttitudeHandRoot1);
        mViewStepAttitudeWalkHandRoot2.setOnClickListener(OnStepAttitudeHandRoot2);
        mViewStepAttitudeWalkStepRoot3.setOnClickListener(OnStepAttitudeStepRoot3);

        // Header height is the status bar plus 44 dp, so the header spans the area under a
        // transparent status bar.
        mViewHead.getLayoutParams().height = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44);

        //注册运动、步态监听
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        // Both registrations happen before the empty-record return, so once init has run the
        // removals in onDestroy have matching registrations even for a missing record.
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        // Without a record nothing is drawn; the map, charts and texts keep their layout defaults.
        if (mData == null) {//莫得数据
            mViewCreateRoute.setVisibility(View.GONE);
            mViewShare.setVisibility(View.GONE);
            return;
        }

        //有经纬度数据才能创建线路
        boolean hasLocation = false;
        // Looks for any point that carries coordinates; points without latLng are also skipped by
        // DrawMapLine.
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            for (SportRunoutData.LocationData location : data.locations) {
                if (location.latLng != null) {
                    hasLocation = true;
                    break;
                }
            }
        }
        mViewCreateRoute.setVisibility(hasLocation ? View.VISIBLE : View.GONE);

        // This final setting decides the route button: hidden once a route has been created,
        // otherwise shown only when verify is 1. Share stays hidden until getMap has produced both
        // bitmaps.
        mViewCreateRoute.setVisibility(mData.createRoute ? View.GONE : mData.verify == 1 ? View.VISIBLE : View.GONE);
        mViewShare.setVisibility(View.GONE);

        // The loading indicator is closed at the end of DrawMapLine, after the camera has been
        // moved.
        Loading.Show(mContext);
        // Values at or below 0.05 m/s are treated as no reading. Since mMaxSpeed starts at 0, the
        // first branch of the ternary is what applies here, so it takes the record's maximum
        // directly.
        if (mData.maxSpeed > 0.05) {
            mMaxSpeed = mMaxSpeed == 0 ? mData.maxSpeed : Math.max(mMaxSpeed, mData.maxSpeed);
        }
        if (mData.minSpeed > 0.05) {
            mMinSpeed = mMinSpeed == 0 ? mData.minSpeed : Math.min(mMinSpeed, mData.minSpeed);
        }
        // Flooring at 0.5 m/s keeps 1000 / mMinSpeed, the pace chart's baseline, at most 2000
        // seconds per kilometre.
        mMinSpeed = Math.max(mMinSpeed, 0.5f);

        DrawMapLine(savedInstanceState);

        mViewCardImg.setBorderWidth(5);
        mViewCardImg.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_white));

        if (mInfo != null) {
            LoadIcon();
            mViewUserName.setText(mInfo.userName);
        }

        mViewSportType.setText(mData.title);
        mAllDis = mData.distance;
        // Metres to kilometres with two decimals, for example 5234 m gives "5.23".
        mViewAllDis.setText(String.format(Locale.getDefault(), "%.2f", mAllDis / 1000f));
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            // Segment start and end times are in milliseconds; dividing by 1000 gives seconds.
            // Example: a segment from 0 to 1,500,000 ms adds 1500 s.
            mAllTime += (int) ((data.endTime - data.startTime) / 1000);
        }
        // Hours, minutes and seconds from the total; 3725 s gives "01:02:05".
        mViewTimeLen.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mAllTime / 3600, mAllTime % 3600 / 60, mAllTime % 60));

        float speed = 0f;
        //类型 1、2 显示配速
        if (mData.type == 1 || mData.type == 2) {
            mViewSpeedUnit.setText(R.string.ixtetec_sport_runout_record_speed_average);
            // Average speed in m/s is distance over time. The pace shown is 1000 / speed seconds
            // per kilometre: 5000 m in 1500 s gives 3.33 m/s, 300 s per km, shown as 05'00''. A
            // speed at or below 0.05 shows "--".
            speed = mAllTime > 0 ? mAllDis / mAllTime : 0;
            if (speed > 0.05) {
                mViewSpeed.setText(String.format(Locale.getDefault(), "%02d\'%02d\'\'", (int) (1000f / speed) / 60, (int) (1000f / speed) % 60));
            } else {
                mViewSpeed.setText("--");
            }
            if (speed > 0.05) {
                mViewSpeedAverage.setText(String.format(Locale.getDefault(), "%02d\'%02d\'\'", (int) (1000f / speed) / 60, (int) (1000f / speed) % 60));
            } else {
                mViewSpeedAverage.setText("--");
            }
            if (mMaxSpeed > 0.05) {
                mViewSpeedMax.setText(String.format(Locale.getDefault(), "%02d\'%02d\'\'", (int) (1000f / mMaxSpeed) / 60,
                        (int) (1000f / mMaxSpeed) % 60));
            } else {
                mViewSpeedMax.setText("--");
            }
        } else {
            // Other types show km/h, the m/s value times 3.6; 5000 m in 1500 s gives "12.00".
            mViewSpeedUnit.setText(R.string.ixtetec_sport_runout_record_speed_average1);
            speed = mAllTime > 0 ? mAllDis / mAllTime : 0;
            if (speed > 0.05) {
                mViewSpeed.setText(String.format(Locale.getDefault(), "%.2f", speed * 3.6f));
            } else {
                mViewSpeed.setText("--");
            }
            if (speed > 0.05) {
                mViewSpeedAverage.setText(String.format(Locale.getDefault(), "%.2f", speed * 3.6f));
            } else {
                mViewSpeedAverage.setText("--");
            }
            if (mMaxSpeed > 0.05) {
                mViewSpeedMax.setText(String.format(Locale.getDefault(), "%.2f", mMaxSpeed * 3.6f));
            } else {
                mViewSpeedMax.setText("--");
            }
        }

        // Burned energy is truncated to a whole number for display.
        mViewBurning.setText(String.valueOf((int) mData.burning));
        int stepCadence = 0;
        int stepRange = 0;
        // Cadence and stride only count time and distance between consecutive points that both lie
        // on a stepped stretch, so pauses without steps do not lower the cadence.
        if (mData.allSteps > 0) {
            int lastDur = 0;
            int allDur = 0;
            int lastDis = 0;
            int allDis = 0;
            for (SportRunoutData.RunOutdoorData data : mData.datas) {
                for (SportRunoutData.LocationData locationData : data.locations) {
                    if (locationData.steps <= 0) {
                        // 步数不存在，忽略时间、距离
                    } else if (lastDur == 0) {
                        // 步数存在，lastDur 不存在，是首个包含步数的 gps 点。忽略时间、距离，仅修改 lastDur、lastDis
                    } else {
                        // 步数存在，lastDur 存在，时间、距离分别累加
                        allDur += (locationData.duration - lastDur);
                        allDis += (locationData.dis - lastDis);
                    }
                    // lastDur and lastDis move on at every point, including points without steps,
                    // so a gap is always measured from the point directly before, never across a
                    // step-less run.
                    lastDur = locationData.duration;
                    lastDis = locationData.dis;
                }
            }
            // Steps per minute and stride in centimetres. Example: 3000 steps over 1200 counted
            // seconds give 3000 * 60 / 1200 = 150; 2400 counted metres give 2400 * 100 / 3000 = 80
            // cm. Both use integer division, so fractions are dropped.
            stepCadence = allDur > 0 ? (mData.allSteps * 60) / allDur : 0;
            stepRange = (allDis * 100) / mData.allSteps;
            // The three step figures are shown only when some time was counted; otherwise all
            // three show "--", even though the totals were computed.
            if (allDur > 0) {
                mViewStep.setText(String.valueOf(stepCadence));
                mViewStepAll.setText(String.valueOf(mData.allSteps));
                mViewStepRange.setText(String.valueOf(stepRange));
            } else {
                mViewStep.setText("--");
                mViewStepAll.setText("--");
                mViewStepRange.setText("--");
            }
        } else {
            mViewStep.setText("--");
            mViewStepAll.setText("--");
            mViewStepRange.setText("--");
        }
        // Climb is truncated to whole metres for the card.
        mAllClimb = (int) mData.climbing;
        mViewAltitude.setText(String.valueOf(mAllClimb));

        //========================= 跑姿==============相关=========================
        if (mDataBrief != null && mDataBrief.stepAttitudeId > 0) {
            // The brief id comes from the sport brief; the gait data id then comes from the gait
            // brief, so the second lookup only runs when the first succeeded.
            mStepAttitudeBriefId = mDataBrief.stepAttitudeId;
            mStepAttitudeBrief = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeDataBrief(mStepAttitudeBriefId);

            if (mStepAttitudeBrief != null) {
                mStepAttitudeId = mStepAttitudeBrief.dataId;
                mStepAttitude = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeData(mStepAttitudeId);
            }
            // With a null gait brief this hides the panel; GetStepAttitudeDataBriefRet can fill it
            // later when the brief arrives.
            updateStepAttitude();
        } else {
            mViewStepAttitude.setVisibility(View.GONE);
        }

        //提交路线拍照
        if (ChannelUtil.isPackageFromSchool() && mData.type == 12) {
            mViewRunOutDoorCommit.setVisibility(View.VISIBLE);

            //检查是否过期
            if (ChannelUtil.getScoringRunInstance().checkRunTaskRecordExpired(mDataBrief.id)) {
                // An expired record gets a grey button with the expired text, and no click handler
                // is attached in this branch.
                mViewRunOutDoorCommit.setBackgroundColor(getResources().getColor(R.color.ixtetec_gray_btn_color));
                mViewRunOutDoorCommit.setText(getResources().getString(R.string.ixtetec_commit_photo_expired));
            } else {
                //检查是否已提交完成
                if (ChannelUtil.getScoringRunInstance().checkRunTaskCommitCompleted(mDataBrief.id)) {
                    mViewRunOutDoorCommit.setVisibility(View.GONE);
                } else {
                    // The listener is an anonymous class, which may only capture effectively final
                    // locals; stepCadence and stepRange are reassigned above, so final copies are
                    // taken.
                    final int commitStepCadence = stepCadence;
                    final int commitStepRange = stepRange;
                    mViewRunOutDoorCommit.setOnClickListener(new OnStandardClick() {
                        @Override
                        public void click(View v) {
                            // Opens the photo commit page through ARouter, passing the brief and
                            // the cadence and stride computed above.
                            AddFragment(R.id.actmain_fragments,
                                    (IxtetecFragment) ARouter.getInstance().build("/school/fragment/scoring_run_photo_commit")
                                            .withSerializable("sportDataBrief", mDataBrief)
                                            .withInt("stepCadence", commitStepCadence)
                                            .withInt("stepRange", commitStepRange)
                                            .navigation());
                        }
                    });
                }
            }
        }
        //配速表
        int allTime = 0;
        int time = 0;
        int fastestTime = 0;
        int slowestTime = 0;
        int fastestIdx = 0;
        // First pass over the per-kilometre split times finds the fastest split, the first one
        // with the smallest time, and the slowest. A positive time survives the conversion to
        // speed and back, as 1000 / (1000 / t) returns t up to float rounding.
        for (int i = 0; i < mData.speeds.size(); i++) {
            time = mData.speeds.get(i);
            float speed1 = 0f;
            if (time > 0) {
                speed1 = 1000f / time;
            }
            time = (int) (1000f / speed1);
            if (fastestTime == 0) {
                fastestTime = time;
                fastestIdx = i;
            } else if (fastestTime > time) {
                fastestTime = time;
                fastestIdx = i;
            }
            if (slowestTime == 0) {
                slowestTime = time;
            } else if (slowestTime < time) {
                slowestTime = time;
            }
        }

        // Second pass builds one row per whole kilometre in order, adding each to the split
        // container.
        for (int i = 0; i < mData.speeds.size(); i++) {
            time = mData.speeds.get(i);

            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.ixtetec_ui_runoutdoor_record_speed_item, null);

            IxtetecIconProgress viewPro = view.findViewById(R.id.runoutdoor_record_speed_item_pro);
            TextView viewKm = view.findViewById(R.id.runoutdoor_record_speed_item_kmnum);
            TextView viewAllTime = view.findViewById(R.id.runoutdoor_record_speed_item_all_time);
            TextView viewTime = view.findViewById(R.id.runoutdoor_record_speed_item_time);
            TextView viewSpeed = view.findViewById(R.id.runoutdoor_record_speed_item_speed);

            // Bar length runs from 30 to 80 in proportion to the split time against the slowest.
            // Example: 300 s against a slowest 360 s gives 30 + 15000 / 360 = 30 + 41 = 71.
            int pro = slowestTime > 0 ? 30 + 50 * time / slowestTime : 30;

            pro = pro < 30 ? 30 : Math.min(pro, 80);
            viewPro.setProgress(pro);

            // Only the fastest split's bar gets the highlight drawable.
            if (i == fastestIdx) {
                viewPro.setProgressDrawable(mContext.getResources().getDrawable(R.drawable.ixtetec_runout_speed_progress_max_bg));
            }

            // Rows are numbered from 1.
            viewKm.setText(String.valueOf((i + 1)));
            float speed1 = 0f;
            if (time > 0) {
                speed1 = 1000f / time;
            }
            // The time cell shows the split as minutes and seconds and the speed cell as km/h; 300
            // s gives 05'00'' and 3.33 * 3.6 = "12.00".
            if (speed1 > 0.05) {
                viewTime.setText(String.format(Locale.getDefault(), "%02d\'%02d\'\'",
                        (int) (1000f / speed1 / 60), (int) (1000f / speed1 % 60)));
                viewSpeed.setText(String.format(Locale.getDefault(), "%.2f", speed1 * 3.6f));
            } else {
                viewSpeed.setText("--");
                viewTime.setText("--");
            }
            // allTime is the running total of split times, so each row's elapsed cell shows the
            // time at the end of that kilometre.
            allTime += time;
            viewAllTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", allTime / 3600, allTime % 3600 / 60, allTime % 60));

            mViewSpeedInfos.addView(view);
        }

        // The trailing row covers the distance after the last whole kilometre, using whatever time
        // the whole splits leave over.
        time = mAllTime - allTime;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.ixtetec_ui_runoutdoor_record_speed_item, null);

        IxtetecIconProgress viewPro = view.findViewById(R.id.runoutdoor_record_speed_item_pro);
        TextView viewKm = view.findViewById(R.id.runoutdoor_record_speed_item_kmnum);
        TextView viewAllTime = view.findViewById(R.id.runoutdoor_record_speed_item_all_time);
        TextView viewTime = view.findViewById(R.id.runoutdoor_record_speed_item_time);
        TextView viewSpeed = view.findViewById(R.id.runoutdoor_record_speed_item_speed);

        viewPro.setProgress(0);

        // Labelled "<n" with n one past the number of whole splits, for example "<6" after five
        // splits.
        viewKm.setText(String.format(Locale.getDefault(), "<%d", mData.speeds.size() + 1));
        // Shown only when both the leftover time and leftover distance are positive. Example: 5400
        // m, five splits summing 1500 s, total 1620 s: 400 m in 120 s gives 400 * 3.6 / 120 =
        // "12.00" km/h and a time of 02'00''.
        if (time > 0 && mAllDis - (mData.speeds.size() * 1000) > 0) {
            viewTime.setText(String.format(Locale.getDefault(), "%02d\'%02d\'\'",
                    time / 60, time % 60));
            viewSpeed.setText(String.format(Locale.getDefault(), "%.2f", (mAllDis - (mData.speeds.size() * 1000)) * 3.6f / time));
        } else {
            viewSpeed.setText("--");
            viewTime.setText("--");
        }


        // The last row's elapsed cell shows the whole record's time rather than a running sum.
        viewAllTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mAllTime / 3600, mAllTime % 3600 / 60, mAllTime % 60));

        mViewSpeedInfos.addView(view);

        // Each Generate* method only configures its chart and posts the data step, so the data is
        // set after init returns.
        GenerateSpeedLineData();

        mAllClimb = (int) mData.climbing;
        mAllDecline = (int) mData.decline;
        mViewAltitudeAverage.setText(String.valueOf(mAllClimb));
        // Descent is shown negated in the second altitude slot, so a 40 m descent reads -40.
        mViewAltitudeMax.setText(String.valueOf(-mAllDecline));
        GenerateAltitudeLineData();

        // Type 5 hides both the step card and the step chart; for other types the step chart is
        // built.
        if (mData.type == 5) {
            mViewStepRoot.setVisibility(View.GONE);
            mViewStepChartRoot.setVisibility(View.GONE);
        } else {
            mViewStepRoot.setVisibility(View.VISIBLE);
            mViewStepChartRoot.setVisibility(View.VISIBLE);
            GenerateStepLineData();
        }

        // Zone times are added to zero-initialised fields, so they equal the record's values after
        // a single init.
        mHasHeartRateData = mData.hasHeartRate;
        if (mHasHeartRateData) {
            mHeartRateLevel1 += mData.heartRateLevel1;
            mHeartRateLevel2 += mData.heartRateLevel2;
            mHeartRateLevel3 += mData.heartRateLevel3;
            mHeartRateLevel4 += mData.heartRateLevel4;
            mHeartRateLevel5 += mData.heartRateLevel5;
            mHeartRateLevel6 += mData.heartRateLevel6;
            mAllHeartRate += mHeartRateLevel1;
            mAllHeartRate += mHeartRateLevel2;
            mAllHeartRate += mHeartRateLevel3;
            mAllHeartRate += mHeartRateLevel4;
            mAllHeartRate += mHeartRateLevel5;
            mAllHeartRate += mHeartRateLevel6;
            // Average heart rate is estimated from zone times, each zone weighted by a fixed share
            // of the user's maximum heart rate. Example: maximum 200, 600 s in zone 3 and 600 s in
            // zone 2 give (600 * 130 + 600 * 110) / 1200 = 120.
            int maxHeartRate = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
            int heartRate = (int) (mHeartRateLevel6 * maxHeartRate * 0.95f);
            heartRate += (int) (mHeartRateLevel5 * maxHeartRate * 0.85f);
            heartRate += (int) (mHeartRateLevel4 * maxHeartRate * 0.75f);
            heartRate += (int) (mHeartRateLevel3 * maxHeartRate * 0.65f);
            heartRate += (int) (mHeartRateLevel2 * maxHeartRate * 0.55f);
            heartRate += (int) (mHeartRateLevel1 * maxHeartRate * 0.45f);
            // Guarded against a zero total, which gives 0 and a "--" in the heart-rate texts.
            mHeartRateAve = mAllHeartRate > 0 ? heartRate / mAllHeartRate : 0;
            mViewHeartRateChart.setVisibility(View.VISIBLE);
            mViewHeartRateChartRoot.setVisibility(View.VISIBLE);
            mViewHeartRateLevelRoot.setVisibility(View.VISIBLE);
        } else {
            mViewHeartRateChart.setVisibility(View.INVISIBLE);
            mViewHeartRateChartRoot.setVisibility(View.GONE);
            mViewHeartRateLevelRoot.setVisibility(View.GONE);
        }
        // Built in both cases; the chart's maximum and the card maximum come from the per-point
        // readings, not from the zone times.
        GenerateHeartRateLineData();

        if (mAllHeartRate == 0) {
            return;
        }

        // Each zone's share is an integer percentage, truncated, so the six can sum to less than
        // 100. Example: 700 of 1800 s gives 38%.
        int level = mHeartRateLevel6 * 100 / mAllHeartRate;
        mViewLevel6.setProgress(level);
        mViewLevelTime6.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel6 / 3600, mHeartRateLevel6 % 3600 / 60, mHeartRateLevel6 % 60));
        mViewLevelPre6.setText(String.format(Locale.getDefault(), "%d%%", level));

        level = mHeartRateLevel5 * 100 / mAllHeartRate;
        mViewLevel5.setProgress(level);
        mViewLevelTime5.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel5 / 3600, mHeartRateLevel5 % 3600 / 60, mHeartRateLevel5 % 60));
        mViewLevelPre5.setText(String.format(Locale.getDefault(), "%d%%", level));

        level = mHeartRateLevel4 * 100 / mAllHeartRate;
        mViewLevel4.setProgress(level);
        mViewLevelTime4.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel4 / 3600, mHeartRateLevel4 % 3600 / 60, mHeartRateLevel4 % 60));
        mViewLevelPre4.setText(String.format(Locale.getDefault(), "%d%%", level));

        level = mHeartRateLevel3 * 100 / mAllHeartRate;
        mViewLevel3.setProgress(level);
        mViewLevelTime3.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel3 / 3600, mHeartRateLevel3 % 3600 / 60, mHeartRateLevel3 % 60));
        mViewLevelPre3.setText(String.format(Locale.getDefault(), "%d%%", level));

        level = mHeartRateLevel2 * 100 / mAllHeartRate;
        mViewLevel2.setProgress(level);
        mViewLevelTime2.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel2 / 3600, mHeartRateLevel2 % 3600 / 60, mHeartRateLevel2 % 60));
        mViewLevelPre2.setText(String.format(Locale.getDefault(), "%d%%", level));

        level = mHeartRateLevel1 * 100 / mAllHeartRate;
        mViewLevel1.setProgress(level);
        mViewLevelTime1.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mHeartRateLevel1 / 3600, mHeartRateLevel1 % 3600 / 60, mHeartRateLevel1 % 60));
        mViewLevelPre1.setText(String.format(Locale.getDefault(), "%d%%", level));
    }

    /**
     * Same action as the system back press: goBack with the "clear" argument.
     */
    private View.OnClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(mClear);
        }
    };

    /**
     * Opens the share page only when both bitmaps from getMap exist, handing them to LogicSport
     * first; otherwise it shows a no-data tip.
     */
    private View.OnClickListener OnShare = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mData != null && mMapBitmap != null && mLongBitmap != null) {
                FragmentSportShare f = new FragmentSportShare();
                Bundle b = new Bundle();
                b.putLong("dataId", mData.dataId);
                LogicMgr.Get(LogicSport.class).setShareLongBitmap(mLongBitmap);
                LogicMgr.Get(LogicSport.class).setShareMapBitmap(mMapBitmap);
                f.setArguments(b);
                AddFragment(R.id.actmain_fragments, f);
            } else {
                Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_sport_share_no_data));
            }
        }
    };

    /**
     * Posts the avatar load onto the image view's queue; the callback only records whether the
     * returned bitmap was null.
     */
    private void LoadIcon() {
        mViewCardImg.post(new Runnable() {
            @Override
            public void run() {
                mIsImageErr = false;
                VolleyHttp.loadImageNoClip(mViewCardImg, mInfo.userImg, new VolleyHttp.ImageCallBack() {
                    @Override
                    public void back(Bitmap bitmap) {
                        if (bitmap == null) {
                            mIsImageErr = true;
                        }
                    }
                });
            }
        });
    }

    // 更新跑姿
    private void updateStepAttitude() {
        // Shows or hides the gait panel and fills it for run or walk layouts; the landing type
        // percentages below are filled for both layouts. It reads mDataBrief.staType, so it
        // expects the sport brief to be present.
        if (mStepAttitudeBrief == null) {
            mViewStepAttitude.setVisibility(View.GONE);
            return;
        }
        mViewStepAttitude.setVisibility(View.VISIBLE);
        // staType 1 is a run; any other value uses the walk layout.
        if (mDataBrief.staType == 1) {// 跑步
            updateRunStepAttitude();
        } else {
            updateWalkStepAttitude();
        }

        // 触地模型占比
        int landingType0 = mStepAttitudeBrief.landingType0;
        // The five landing counters are grouped into three shares: counter 0 alone, counters 1 to
        // 3 together, and counter 4 alone.
        int landingType1 = mStepAttitudeBrief.landingType2 + mStepAttitudeBrief.landingType3 + mStepAttitudeBrief.landingType1;
        int landingType2 = mStepAttitudeBrief.landingType4;
        int landingTypeAll = landingType0 + landingType1 + landingType2;

        int pro0 = 0;
        int pro1 = 0;
        if (landingTypeAll > 0) {
            // Guarded so that a record with no landings shows 0%, 0% and 100%.
            pro0 = 100 * landingType0 / landingTypeAll;
        }
        if (landingTypeAll > 0) {
            pro1 = 100 * landingType1 / landingTypeAll;
        }
        // The third share takes the remainder so the three labels always sum to 100. Example:
        // counts 1, 1, 1 give 33%, 33% and 34%.
        int pro2 = 100 - pro0 - pro1;
        mViewType1.setText(String.format(Locale.getDefault(), "%d%%", pro0));
        mViewType2.setText(String.format(Locale.getDefault(), "%d%%", pro1));
        mViewType3.setText(String.format(Locale.getDefault(), "%d%%", pro2));
    }

    // 跑步
    private void updateRunStepAttitude() {
        // Shows the run layout with all four metrics and hides both walk layouts.
        mViewRunRoot.setVisibility(View.VISIBLE);
        mViewWalkHandRoot.setVisibility(View.GONE);
        mViewWalkStepRoot.setVisibility(View.GONE);

        mViewStepAttitudeTitle.setText(R.string.ixtetec_step_attitude_title);

        mViewStepTime.setText(String.format(Locale.getDefault(), "%d", mStepAttitudeBrief.aveStepTime));
        // Force is stored in tenths and shown with one decimal; 185 shows "18.5".
        mViewForce.setText(String.format(Locale.getDefault(), "%.1f", mStepAttitudeBrief.aveForce / 10f));
        mViewStepAngle.setText(String.format(Locale.getDefault(), "%d", mStepAttitudeBrief.aveStepAngle));
        mViewHandringAngle.setText(String.format(Locale.getDefault(), "%d", mStepAttitudeBrief.aveHandringAngle));

        // Step time of 300 or more is marked large in the warning colour, otherwise normal.
        if (mStepAttitudeBrief.aveStepTime >= 300) {
            mViewStepTimeState.setText(R.string.ixtetec_step_attitude_large);
            mViewStepTimeState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else {
            mViewStepTimeState.setText(R.string.ixtetec_step_attitude_nor);
            mViewStepTimeState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
        }

        // The force threshold 200 in stored units is 20.0 as displayed.
        if (mStepAttitudeBrief.aveForce >= 200) {
            mViewForceState.setText(R.string.ixtetec_step_attitude_large);
            mViewForceState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else {
            mViewForceState.setText(R.string.ixtetec_step_attitude_nor);
            mViewForceState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
        }

        // The sign of the step angle picks the inward or outward title; the displayed number keeps
        // its sign.
        if (mStepAttitudeBrief.aveStepAngle < 0) {
            mViewStepAngleTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_in);
        } else {
            mViewStepAngleTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_out);
        }
        // Outside 5 to 25 in magnitude the angle is flagged, small or large, in the warning
        // colour; 5 and 25 themselves count as normal.
        if (Math.abs(mStepAttitudeBrief.aveStepAngle) > 25) {
            mViewStepAngleState.setText(R.string.ixtetec_step_attitude_large);
            mViewStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else if (Math.abs(mStepAttitudeBrief.aveStepAngle) < 5) {
            mViewStepAngleState.setText(R.string.ixtetec_step_attitude_small);
            mViewStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else {
            mViewStepAngleState.setText(R.string.ixtetec_step_attitude_nor);
            mViewStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
        }

        // The arm swing angle is normal from 70 to 140 in magnitude, inclusive, and flagged small
        // or large outside that.
        if (Math.abs(mStepAttitudeBrief.aveHandringAngle) > 140) {
            mViewHandringAngleState.setText(R.string.ixtetec_step_attitude_large);
            mViewHandringAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else if (Math.abs(mStepAttitudeBrief.aveHandringAngle) < 70) {
            mViewHandringAngleState.setText(R.string.ixtetec_step_attitude_small);
            mViewHandringAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else {
            mViewHandringAngleState.setText(R.string.ixtetec_step_attitude_nor);
            mViewHandringAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
        }
    }

    // 非跑步
    private void updateWalkStepAttitude() {
        // The walk layout shows only the step angle row; both the run row and the hand row are
        // hidden.
        mViewRunRoot.setVisibility(View.GONE);
        mViewWalkHandRoot.setVisibility(View.GONE);
        mViewWalkStepRoot.setVisibility(View.VISIBLE);

        mViewStepAttitudeTitle.setText(R.string.ixtetec_step_attitude_walk_title);

        mViewWalkStepAngle.setText(String.format(Locale.getDefault(), "%d", mStepAttitudeBrief.aveStepAngle));

        if (mStepAttitudeBrief.aveStepAngle < 0) {
            mViewWalkStepAngleTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_in);
        } else {
            mViewWalkStepAngleTitle.setText(R.string.ixtetec_step_attitude_title_step_angle_out);
        }
        // Same step angle thresholds as the run layout: below 5 or above 25 in magnitude is
        // flagged.
        if (Math.abs(mStepAttitudeBrief.aveStepAngle) > 25) {
            mViewWalkStepAngleState.setText(R.string.ixtetec_step_attitude_large);
            mViewWalkStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else if (Math.abs(mStepAttitudeBrief.aveStepAngle) < 5) {
            mViewWalkStepAngleState.setText(R.string.ixtetec_step_attitude_small);
            mViewWalkStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_warn));
        } else {
            mViewWalkStepAngleState.setText(R.string.ixtetec_step_attitude_nor);
            mViewWalkStepAngleState.setTextColor(mContext.getResources().getColor(R.color.ixtetec_step_attitude_normal));
        }
    }

    /**
     * Draws the route: a start marker, one gradient polyline per segment, kilometre markers and an
     * end marker, then fits the camera to all located points and starts the screenshot when verify
     * is 1.
     */
    private void DrawMapLine(final Bundle savedInstanceState) {
        // MapView.onCreate has to receive the saved state before getMap is used; resume, pause,
        // save and destroy are forwarded in the lifecycle methods below.
        mViewMap.onCreate(savedInstanceState);
        mAMap = mViewMap.getMap();

        UiSettings settings = mAMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);

        mAMap.setMyLocationEnabled(false);
        // Zoom is capped at level 19 so a very short route is not shown at the deepest zoom.
        mAMap.setMaxZoomLevel(19);

        int maxColor = mContext.getResources().getColor(R.color.ixtetec_runoutdoor_speed_max);
        int midColor = mContext.getResources().getColor(R.color.ixtetec_runoutdoor_speed_mid);
        int minColor = mContext.getResources().getColor(R.color.ixtetec_runoutdoor_speed_min);

        mKmMarkers.clear();
        MarkerOptions optionMarker = null;
        SportRunoutData.LocationData lastLocation = null;
        int disLast = 0;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        double ltLat = 0;
        double ltLong = 10000;
        double rbLat = 10000;
        double rbLong = 0;
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            List<LatLng> latLngs = new ArrayList<>();
            List<Integer> colors = new ArrayList<>();
            for (SportRunoutData.LocationData locationData : data.locations) {
                // Points without coordinates are skipped entirely, so latLngs and colors stay the
                // same length and each vertex has exactly one colour.
                if (locationData.latLng == null) {
                    continue;
                }
                lastLocation = locationData;
                // The start marker is placed at the first located point of the first segment that
                // has one; optionMarker stays non-null afterwards, so only one start marker is
                // added.
                if (optionMarker == null) {
                    optionMarker = new MarkerOptions();
                    optionMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                    optionMarker.anchor(0.5f, 0.5f);

                    Marker marker = mAMap.addMarker(optionMarker);
                    marker.setPosition(locationData.latLng);
                }

                if (locationData.latLng.latitude > ltLat) {
                    ltLat = locationData.latLng.latitude;
                }
                if (locationData.latLng.longitude < ltLong) {
                    ltLong = locationData.latLng.longitude;
                }
                if (locationData.latLng.latitude < rbLat) {
                    rbLat = locationData.latLng.latitude;
                }
                if (locationData.latLng.longitude > rbLong) {
                    rbLong = locationData.latLng.longitude;
                }

                // The bounds builder collects every located point of all segments; the camera fits
                // to it after the loop.
                latLngs.add(locationData.latLng);
                builder.include(locationData.latLng);

                // Speed is mapped to a 0..1 rate between the bounds, then blended min to mid below
                // 0.5 and mid to max above it. Example: bounds 1 and 5 m/s and speed 4 give rate
                // 0.75, so the colour lies halfway from mid to max.
                float rate = (locationData.speed - mMinSpeed) / (mMaxSpeed - mMinSpeed);
                int color1 = rate > 0.5f ? midColor : minColor;
                int color2 = rate > 0.5f ? maxColor : midColor;
                float percent = rate > 0.5f ? (rate - 0.5f) * 2 : rate * 2;

                colors.add(ColorUtils.GetCurrentColor(percent, color1, color2));

                // A kilometre marker is added whenever the whole-kilometre part of the cumulative
                // distance changes. Example: a point at 999 m then one at 1003 m adds a marker
                // labelled 1 at the second point. A jump across two kilometres adds only the
                // latest label.
                if (locationData.dis / 1000 != disLast) {
                    disLast = locationData.dis / 1000;
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    View view = inflater.inflate(R.layout.ixtetec_ui_runoutdoor_record_km_marker, null);
                    TextView text = (TextView) view.findViewById(R.id.km_marker_num);
                    text.setText(String.valueOf(disLast));

                    MarkerOptions kmMarkerO = new MarkerOptions();
                    kmMarkerO.icon(BitmapDescriptorFactory.fromView(view));
                    kmMarkerO.anchor(0.5f, 0.5f);

                    Marker kmMarker = mAMap.addMarker(kmMarkerO);
                    kmMarker.setPosition(locationData.latLng);
                    kmMarker.setVisible(true);
                    mKmMarkers.add(kmMarker);
                }
            }
            // Each segment gets its own polyline, so gaps between segments stay unconnected;
            // colorValues gives one colour per vertex and useGradient blends between them.
            PolylineOptions lineOpt = new PolylineOptions()
                    .addAll(latLngs)
                    .width(15)
                    .useGradient(true)
                    .zIndex(1000)
                    .colorValues(colors);
            mAMap.addPolyline(lineOpt);
        }

        // The end marker goes on the last located point of the whole record.
        if (lastLocation != null) {
            MarkerOptions optionMarker1 = new MarkerOptions();
            optionMarker1.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_end));
            optionMarker1.anchor(0.5f, 0.5f);

            Marker marker = mAMap.addMarker(optionMarker1);
            marker.setPosition(lastLocation.latLng);
        }

        LatLngBounds latLngBounds = builder.build();
        // The route is fitted inside padding of 30 dp on the left and right, the status bar plus
        // 74 dp at the top, and the screen height minus 280 dp at the bottom, keeping it in the
        // visible top area.
        mLocationCamera = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                DisplayUtils.dip2px(30),
                DisplayUtils.dip2px(30),
                DisplayUtils.statusBarHeight + DisplayUtils.dip2px(74),
                DisplayUtils.screenHeight - DisplayUtils.dip2px(280));

        mAMap.moveCamera(mLocationCamera);
        Loading.Close();
        // The screenshot, and with it the share bitmaps, only runs for records with verify equal
        // to 1.
        if (mData.verify == 1) {
            getMap();
        }
    }

    /**
     * Takes a map screenshot one second later, retrying through the same delay until it is
     * accepted, then builds both share bitmaps from it.
     */
    private void getMap() {
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
                    @Override
                    public void onMapScreenShot(Bitmap bitmap) {
                    }

                    @Override
                    public void onMapScreenShot(Bitmap bitmap, int i) {
                        LogUtils.d(TAG, String.valueOf(i));
                        mShotTimes++;

                        // The status i is 1 when the map has finished rendering. A null bitmap
                        // always retries; a non-1 status retries only while fewer than 5 attempts
                        // have been made, after which the bitmap is accepted as it is.
                        mMapBitmap = bitmap;
                        // 截图未完成时最多重试 5 次
                        if (mMapBitmap == null || (mShotTimes < 5 && i != 1)) {
                            getMap();
                        } else {
                            // For the capture the screenshot is placed in the snapshot view at
                            // full opacity with the shadow shown, so the page image contains the
                            // map; both are restored straight after.
                            mViewShadow.setVisibility(View.VISIBLE);

                            mViewMaker.setImageBitmap(mMapBitmap);
                            float alpha = mViewMaker.getAlpha();
                            mViewMaker.setAlpha(1f);

                            // The header area with the snapshot is captured first and passed to
                            // getScrollViewBitmap, which builds the long image of the scroll
                            // content with a white background.
                            Bitmap bm = ImageUtils.createViewBitmap(mViewMakerRoot);

                            mLongBitmap = ImageUtils.getScrollViewBitmap(mViewScroll, bm, mContext.getResources().getColor(R.color.ixtetec_white));

                            mViewShadow.setVisibility(View.INVISIBLE);
                            mViewMaker.setImageBitmap(null);
                            mViewMaker.setAlpha(alpha);

                            // Clips the map area out of the screen-sized screenshot. Example: a
                            // 1080 px wide screen with 40 dp as 120 px gives a map height of 960 *
                            // 667 / 800 = 800; if the space of 266 dp less the status bar is not
                            // taller than that, the offset is 0 and the clip starts under the 44
                            // dp header, 15 dp in from each side.
                            int height = DisplayUtils.dip2px(266) - DisplayUtils.statusBarHeight;
                            int heightMap = (DisplayUtils.screenWidth - DisplayUtils.dip2px(40)) * 667 / 800;
                            height = height > heightMap ? (height - heightMap) / 2 : 0;
                            int top = DisplayUtils.statusBarHeight + DisplayUtils.dip2px(44) + height;
                            int left = DisplayUtils.dip2px(15);
                            int bottom = top + heightMap;
                            int right = DisplayUtils.screenWidth - left;
                            mMapBitmap = ImageUtils.clipBitmap(mMapBitmap, new Rect(left, top, right, bottom));

                            LogicMgr.Get(LogicSport.class).setShareLongBitmap(mLongBitmap);
                            LogicMgr.Get(LogicSport.class).setShareMapBitmap(mMapBitmap);

                            //校园跑缓存路线截图
                            if (ChannelUtil.isPackageFromSchool() && mDataBrief.type == 12) {
                                ChannelUtil.getScoringRunInstance().saveRuntMapPhoto(mDataBrief.id, mMapBitmap);
                            }
                            // The counter is reset for later screenshots, and the share button
                            // appears only now that both bitmaps are set.
                            mShotTimes = 0;
                            mViewShare.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }, 1000);
    }

    /**
     * Configures the speed chart's offsets, axes and formatters, then posts SetSpeedData so the
     * data is set after the chart has been laid out.
     */
    private void GenerateSpeedLineData() {
        mViewSpeedChart.setMinOffset(0);
        mViewSpeedChart.setExtraLeftOffset(0);
        mViewSpeedChart.setExtraTopOffset(10);
        mViewSpeedChart.setExtraRightOffset(0);
        mViewSpeedChart.setExtraBottomOffset(10);

        mViewSpeedChart.setDrawGridBackground(false);

        // 不显示数据描述
        mViewSpeedChart.getDescription().setEnabled(false);

        // 不可触摸
        mViewSpeedChart.setTouchEnabled(false);

        // 是否可拖拽
        mViewSpeedChart.setDragEnabled(true);
        mViewSpeedChart.setScaleEnabled(true);

        XAxis xAxis = mViewSpeedChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        // With a 5 dp dash and a 10000 px gap, each vertical grid line is drawn as a single short
        // dash.
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);
        // X values are elapsed seconds shown as hh:mm:ss; negative values, such as the padding
        // entry placed before zero, get an empty label.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }
                int idx = (int) value;
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", idx / 3600, idx % 3600 / 60, idx % 60);
            }
        });

        YAxis yAxis = mViewSpeedChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8f);
        // Pace labels such as 05'00'' need a wider axis than km/h numbers.
        if (mData.type == 1 || mData.type == 2) {
            yAxis.setMaxWidth(30f);
            yAxis.setMinWidth(30f);
        } else {
            yAxis.setMaxWidth(25f);
            yAxis.setMinWidth(25f);
        }
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // For pace types the plotted value is baseline minus pace, so subtracting it from
                // the baseline again gives seconds per kilometre. Example: a baseline of 500 and a
                // value of 250 give 250 s, shown as 04'10''. Values above the baseline get no
                // label.
                if (mData.type == 1 || mData.type == 2) {
                    int min = (int) (1000 / (mMinSpeed > 0.5 ? mMinSpeed : 0.5));
                    if (min < value) {
                        return "";
                    }
                    return String.format(Locale.getDefault(), "%02d\'%02d\'\'", (int) (min - value) / 60, (int) (min - value) % 60);
                } else {
                    // Other types plot m/s and label it in km/h.
                    return String.format(Locale.getDefault(), "%.2f", value * 3.6f);
                }
            }
        });

        YAxis yAxisRight = mViewSpeedChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mViewSpeedChart.setPinchZoom(true);

        mViewSpeedChart.post(new Runnable() {
            @Override
            public void run() {
                SetSpeedData();
            }
        });
    }

    /**
     * Builds two data sets: a bucket-averaged speed curve and a transparent helper line at the
     * baseline, spanning from before zero to the total time, which pins the axis range.
     */
    private void SetSpeedData() {
        int min;
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = 0;
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            size += data.locations.size();
        }

        // Downsampling rate is points per entry. Example: 1000 points give sizeR 200 and rate 5,
        // so entries are emitted at points 1, 5, 10 and so on, each holding the average of its
        // bucket. With no points the rate is NaN, the bucket test is never true and the curve
        // stays empty.
        int sizeR = size > CHART_SIZE ? CHART_SIZE : size;

        float rate = size / (float) sizeR;

        int curSize = 0;
        int lastSize = 0;
        float altitudeAll = 0;

        min = 0;
        if (mData.type == 1 || mData.type == 2) {
            // For pace types the baseline is the slowest pace, 1000 / max(mMinSpeed, 0.5); with
            // mMinSpeed 2 m/s it is 500 s.
            min = (int) (1000 / (mMinSpeed > 0.5 ? mMinSpeed : 0.5));
        }
        // The helper starts at minus a ninth of the total time, leaving a blank margin left of
        // zero.
        values1.add(new Entry(-mAllTime / 9f, min));

        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            for (SportRunoutData.LocationData location : data.locations) {
                // altitudeAll accumulates speeds here. Slow readings are replaced by the record's
                // minimum speed or by 0.5 m/s, so no term is below 0.5 and 1000 / average stays
                // finite.
                altitudeAll += (location.speed > 0.5 ? location.speed : (mData.minSpeed > 0.5 ? mData.minSpeed : 0.5));

                curSize++;
                // An entry is emitted when the point count reaches the next multiple of the rate;
                // the bucket average divides by the points since the last entry.
                if (values.size() * rate <= curSize) {
                    float altitude = altitudeAll / (curSize - lastSize);
                    lastSize = curSize;
                    altitudeAll = 0;
                    if (mData.type == 1 || mData.type == 2) {
                        // Pace is inverted against the baseline so faster sections plot higher.
                        // Example: baseline 500 and an average of 4 m/s give 500 - 250 = 250.
                        altitude = min - 1000f / altitude;
                    }
                    if (mData.type == 1 || mData.type == 2) {
                        values.add(new Entry(location.duration, altitude));
                    } else {
                        values.add(new Entry(location.duration, altitude));
                    }

                    // The helper line gets a point at every emitted x, so it spans the same x
                    // values as the curve.
                    values1.add(new Entry(location.duration, min));
                }
            }
        }

        values1.add(new Entry(mAllTime, min));

        // When the chart already holds two data sets, their values are replaced in place: index 1
        // is the curve and index 0 the helper, matching the order they are added below.
        if (mViewSpeedChart.getData() != null &&
                mViewSpeedChart.getData().getDataSetCount() > 1) {
            LineDataSet set1 = (LineDataSet) (mViewSpeedChart.getData()).getDataSetByIndex(1);

            set1.setValues(values);

            LineDataSet set0 = (LineDataSet) (mViewSpeedChart.getData()).getDataSetByIndex(0);
            set0.setValues(values1);

            mViewSpeedChart.getData().notifyDataChanged();
            mViewSpeedChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "speed");
            LineDataSet set0 = new LineDataSet(values1, "null");

            set1.setDrawIcons(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.05f);

            // set the filled area
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_chart);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_speed_chart));
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            // min is never negative, so this is 0; the fill runs down to 0 or the axis minimum,
            // whichever is lower.
            final float fillY = Math.min(0, min);

            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return Math.min(fillY, mViewSpeedChart.getAxisLeft().getAxisMinimum());
                }
            });

            set0.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set0.setDrawCircles(false);
            set0.setDrawCircleHole(false);
            set0.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // The helper is added first so it sits at index 0, which the in-place update branch
            // relies on.
            dataSets.add(set0);
            dataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewSpeedChart.setData(data);
        }

        mViewSpeedChart.getLegend().setEnabled(false);
        mViewSpeedChart.invalidate();
        mViewSpeedChart.animateX(1000, Easing.Linear);
    }

    /**
     * Same setup as the speed chart except that the x axis is pinned at 0, so the padding entry
     * before zero falls outside the visible range, and y labels switch to thousands from 1000 up.
     */
    private void GenerateAltitudeLineData() {
        mViewAltitudeChart.setMinOffset(0);
        mViewAltitudeChart.setExtraLeftOffset(0);
        mViewAltitudeChart.setExtraTopOffset(10);
        mViewAltitudeChart.setExtraRightOffset(0);
        mViewAltitudeChart.setExtraBottomOffset(10);

        mViewAltitudeChart.setDrawGridBackground(false);

        // 不显示数据描述
        mViewAltitudeChart.getDescription().setEnabled(false);

        // 不可触摸
        mViewAltitudeChart.setTouchEnabled(false);

        // 是否可拖拽
        mViewAltitudeChart.setDragEnabled(true);
        mViewAltitudeChart.setScaleEnabled(true);

        XAxis xAxis = mViewAltitudeChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }
                int idx = (int) value;
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", idx / 3600, idx % 3600 / 60, idx % 60);
            }
        });
        YAxis yAxis = mViewAltitudeChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8f);
        yAxis.setMaxWidth(25f);
        yAxis.setMinWidth(25f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Values of 1000 and more are shown in thousands; 1250 becomes "1.25k".
                if (value >= 1000) {
                    return String.format(Locale.getDefault(), "%.2fk", value / 1000f);
                } else {
                    return String.format(Locale.getDefault(), "%d", (int) value);
                }
            }
        });

        YAxis yAxisRight = mViewAltitudeChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mViewAltitudeChart.setPinchZoom(true);

        mViewAltitudeChart.post(new Runnable() {
            @Override
            public void run() {
                SetAltitudeData();
            }
        });
    }

    /**
     * Builds the bucket-averaged altitude curve and a transparent helper at 0, tracking the lowest
     * bucket average for the fill base.
     */
    private void SetAltitudeData() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = 0;
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            size += data.locations.size();
        }

        int sizeR = size > CHART_SIZE ? CHART_SIZE : size;

        float rate = size / (float) sizeR;

        int curSize = 0;
        int lastSize = 0;
        float altitudeAll = 0;

        float lastAltitude = 0;
        float minAltitude = 100000;
        values1.add(new Entry(-mAllTime / 9f, 0));

        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            for (SportRunoutData.LocationData location : data.locations) {
                // Readings outside -1000 to 10000 are replaced by the last valid one, which is 0
                // until a valid reading has been seen.
                if (location.altitude > -1000 && location.altitude < 10000) {
                    altitudeAll += location.altitude;
                    lastAltitude = location.altitude;
                } else {
                    altitudeAll += lastAltitude;
                }

                curSize++;
                if (values.size() * rate <= curSize) {
                    float altitude = altitudeAll / (curSize - lastSize);
                    lastSize = curSize;
                    altitudeAll = 0;
                    if (altitude < minAltitude) {
                        minAltitude = altitude;
                    }
                    values.add(new Entry(location.duration, altitude));
                    values1.add(new Entry(location.duration, 0));
                }
            }
        }

        values1.add(new Entry(mAllTime, 0));

        if (mViewAltitudeChart.getData() != null &&
                mViewAltitudeChart.getData().getDataSetCount() > 1) {
            LineDataSet set1 = (LineDataSet) (mViewAltitudeChart.getData()).getDataSetByIndex(1);

            set1.setValues(values);

            LineDataSet set0 = (LineDataSet) (mViewAltitudeChart.getData()).getDataSetByIndex(0);
            set0.setValues(values1);

            mViewAltitudeChart.getData().notifyDataChanged();
            mViewAltitudeChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "altitude");
            LineDataSet set0 = new LineDataSet(values1, "null");

            set1.setDrawIcons(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.05f);

            // set the filled area
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_altitude_chart);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_altitude_chart));
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            // The fill reaches down to 0, or lower when a bucket average is negative, or to the
            // axis minimum if that is lower still.
            final float fillY = Math.min(0, minAltitude);

            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return Math.min(fillY, mViewAltitudeChart.getAxisLeft().getAxisMinimum());
                }
            });

            set0.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set0.setDrawCircles(false);
            set0.setDrawCircleHole(false);
            set0.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set0);
            dataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewAltitudeChart.setData(data);
        }

        mViewAltitudeChart.getLegend().setEnabled(false);
        mViewAltitudeChart.invalidate();
        mViewAltitudeChart.animateX(1000, Easing.Linear);
    }

    /**
     * Same chart setup as altitude, with plain integer y labels for steps.
     */
    private void GenerateStepLineData() {
        mViewStepChart.setMinOffset(0);
        mViewStepChart.setExtraLeftOffset(0);
        mViewStepChart.setExtraTopOffset(10);
        mViewStepChart.setExtraRightOffset(0);
        mViewStepChart.setExtraBottomOffset(10);

        mViewStepChart.setDrawGridBackground(false);

        // 不显示数据描述
        mViewStepChart.getDescription().setEnabled(false);

        // 不可触摸
        mViewStepChart.setTouchEnabled(false);

        // 是否可拖拽
        mViewStepChart.setDragEnabled(true);
        mViewStepChart.setScaleEnabled(true);

        XAxis xAxis = mViewStepChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }
                int idx = (int) value;
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", idx / 3600, idx % 3600 / 60, idx % 60);
            }
        });
        YAxis yAxis = mViewStepChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8f);
        yAxis.setMaxWidth(25f);
        yAxis.setMinWidth(25f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        YAxis yAxisRight = mViewStepChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mViewStepChart.setPinchZoom(true);

        mViewStepChart.post(new Runnable() {
            @Override
            public void run() {
                SetStepData();
            }
        });
    }

    /**
     * Step buckets average only the points that carry steps; a bucket without any adds no curve
     * entry but still adds a helper point, so the curve skips step-less stretches.
     */
    private void SetStepData() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = 0;
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            size += data.locations.size();
        }

        int sizeR = size > CHART_SIZE ? CHART_SIZE : size;

        float rate = size / (float) sizeR;

        int curSize = 0;
        int stepSize = 0;
        float stepAll = 0;

        int maxStep = 0;
        values1.add(new Entry(-mAllTime / 9f, 0));
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            for (SportRunoutData.LocationData location : data.locations) {
                curSize++;
                if (location.steps > 0) {
                    stepSize++;
                    stepAll += location.steps;
                }

                if (values.size() * rate <= curSize) {
                    float step = stepSize > 0 ? stepAll / stepSize : 0;
                    stepSize = 0;
                    stepAll = 0;
                    if (step > 0) {
                        // maxStep keeps the largest bucket average, truncated to an integer.
                        maxStep = maxStep == 0 ? (int) step : (maxStep < step ? (int) step : maxStep);
                        values.add(new Entry(location.duration, step));
                    }

                    values1.add(new Entry(location.duration, 0));
                }
            }
        }

        values1.add(new Entry(mAllTime, 0));

        if (mViewStepChart.getData() != null &&
                mViewStepChart.getData().getDataSetCount() > 1) {
            LineDataSet set1 = (LineDataSet) (mViewStepChart.getData()).getDataSetByIndex(1);

            set1.setValues(values);

            LineDataSet set0 = (LineDataSet) (mViewStepChart.getData()).getDataSetByIndex(0);
            set0.setValues(values1);

            mViewStepChart.getData().notifyDataChanged();
            mViewStepChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "speed");
            LineDataSet set0 = new LineDataSet(values1, "null");

            set1.setDrawIcons(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.05f);

            // set the filled area
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_step_chart);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_step_chart));
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            set0.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set0.setDrawCircles(false);
            set0.setDrawCircleHole(false);
            set0.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set0);
            dataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewStepChart.setData(data);
        }

        mViewStepChart.getLegend().setEnabled(false);
        mViewStepChart.invalidate();
        mViewStepChart.animateX(1000, Easing.Linear);

        if (maxStep > 0) {
            mViewStepMax.setText(String.valueOf(maxStep));
        } else {
            mViewStepMax.setText("--");
        }
        // The average shown here is steps over the whole moving time, steps * 60 / seconds, which
        // differs from the card's cadence that counts only time between stepped points. Example:
        // 3000 steps in 1500 s give 120.
        int stepA = mAllTime > 0 ? (mData.allSteps * 60) / mAllTime : 0;
        if (stepA > 0) {
            mViewStepAverage.setText(String.valueOf(stepA));
        } else {
            mViewStepAverage.setText("--");
        }
    }

    /**
     * Heart-rate chart fields; mHasHeartRateData is copied from the record in init and sets the
     * helper line's level in SetHeartRateData.
     */
    private IxtetecLineChart mViewHeartRateChart;
    private TextView mViewHeartRateAverage;
    private TextView mViewHeartRateMax;
    private boolean mHasHeartRateData = false;

    /**
     * Same chart setup as the others, with no extra space below the y axis and narrower integer
     * labels.
     */
    private void GenerateHeartRateLineData() {
        mViewHeartRateChart.setMinOffset(0);
        mViewHeartRateChart.setExtraLeftOffset(0);
        mViewHeartRateChart.setExtraTopOffset(10);
        mViewHeartRateChart.setExtraRightOffset(0);
        mViewHeartRateChart.setExtraBottomOffset(10);

        mViewHeartRateChart.setDrawGridBackground(false);

        // 不显示数据描述
        mViewHeartRateChart.getDescription().setEnabled(false);

        // 不可触摸
        mViewHeartRateChart.setTouchEnabled(false);

        // 是否可拖拽
        mViewHeartRateChart.setDragEnabled(true);
        mViewHeartRateChart.setScaleEnabled(true);

        XAxis xAxis = mViewHeartRateChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);
        xAxis.setAxisMinimum(0);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if (value < 0) {
                    return "";
                }
                int idx = (int) value;
                return String.format(Locale.getDefault(), "%02d:%02d:%02d", idx / 3600, idx % 3600 / 60, idx % 60);
            }
        });
        YAxis yAxis = mViewHeartRateChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8f);
        yAxis.setSpaceBottom(0);
        yAxis.setMaxWidth(20f);
        yAxis.setMinWidth(20f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }
        });

        YAxis yAxisRight = mViewHeartRateChart.getAxisRight();
        yAxisRight.setEnabled(false);

        mViewHeartRateChart.setPinchZoom(true);

        mViewHeartRateChart.post(new Runnable() {
            @Override
            public void run() {
                SetHeartRateData();
            }
        });
    }

    /**
     * Averages per-point heart-rate readings into buckets, finds the maximum reading, fixes the y
     * axis to 30..250 and fills both average and maximum texts on the card and on the chart.
     */
    private void SetHeartRateData() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int size = 0;
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            size += data.locations.size();
        }

        int sizeR = size > CHART_SIZE ? CHART_SIZE : size;

        float rate = size / (float) sizeR;

        int curSize = 0;
        int rateStep = 0;
        int altitudeAll = 0;
        int maxHeartRate = 0;
        int heartAll = 0;
        int heartSize = 0;
        // The helper line sits at 0 when the record has heart-rate data and at 100 when it has
        // none.
        values1.add(new Entry(-mAllTime / 9f, mHasHeartRateData ? 0 : 100));
        for (SportRunoutData.RunOutdoorData data : mData.datas) {
            for (SportRunoutData.LocationData location : data.locations) {
                curSize++;

                for (int hr : location.heartRates) {
                    // Readings of 30 or less are ignored everywhere: in the bucket averages and in
                    // the maximum.
                    if (hr <= 30) {
                        continue;
                    }

                    rateStep++;
                    altitudeAll += hr;
                    heartSize ++;
                    heartAll += hr;

                    maxHeartRate = maxHeartRate < hr ? hr : maxHeartRate;
                }

                if (values.size() * rate <= curSize) {
                    // A bucket with no valid reading adds no curve entry; the average uses integer
                    // division, so 143 + 150 over two readings gives 146.
                    if (rateStep != 0 && altitudeAll != 0) {
                        values.add(new Entry(location.duration, altitudeAll / rateStep));
                    }
                    rateStep = 0;
                    altitudeAll = 0;

                    values1.add(new Entry(location.duration, mHasHeartRateData ? 0 : 100));
                }
            }
        }

        values1.add(new Entry(mAllTime, mHasHeartRateData ? 0 : 100));

        mViewHeartRateChart.getAxisLeft().setAxisMinimum(30);
        mViewHeartRateChart.getAxisLeft().setAxisMaximum(250);

        // The average comes from the zone-time estimate in init, while the maximum comes from the
        // readings here.
        if (mHeartRateAve > 0) {
            mViewHeartRateAverage.setText(String.valueOf(mHeartRateAve));
            mViewHeartRateA.setText(String.valueOf(mHeartRateAve));
        } else {
            mViewHeartRateAverage.setText("--");
            mViewHeartRateA.setText("--");
        }
        if (maxHeartRate != 0) {
            mViewHeartRateMax.setText(String.valueOf(maxHeartRate));
            mViewHeartRateM.setText(String.valueOf(maxHeartRate));
        } else {
            mViewHeartRateMax.setText("--");
            mViewHeartRateM.setText("--");
        }

        if (mViewHeartRateChart.getData() != null &&
                mViewHeartRateChart.getData().getDataSetCount() > 1) {
            LineDataSet set1 = (LineDataSet) (mViewHeartRateChart.getData()).getDataSetByIndex(1);

            set1.setValues(values);

            LineDataSet set0 = (LineDataSet) (mViewHeartRateChart.getData()).getDataSetByIndex(0);
            set0.setValues(values1);

            mViewHeartRateChart.getData().notifyDataChanged();
            mViewHeartRateChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            LineDataSet set1 = new LineDataSet(values, "speed");
            LineDataSet set0 = new LineDataSet(values1, "null");

            set1.setDrawIcons(false);

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.05f);

            // set the filled area
            set1.setDrawFilled(true);
            if (Utils.getSDKInt() >= 18) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_heart_chart);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_heart_chart));
            set1.setLineWidth(2f);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);

            set0.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set0.setDrawCircles(false);
            set0.setDrawCircleHole(false);
            set0.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set0);
            dataSets.add(set1);

            // create a data object with the datasets
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);

            // set data
            mViewHeartRateChart.setData(data);
        }

        mViewHeartRateChart.getLegend().setEnabled(false);
        mViewHeartRateChart.invalidate();
        mViewHeartRateChart.animateX(1000, Easing.Linear);
    }

    /**
     * Opens route creation for this record unless a route was already created; a record whose
     * segments have no points at all gets an error tip. Any point counts here, with or without
     * coordinates.
     */
    private IxtetecOnMultiClickListener OnRoute = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mData.createRoute) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_route_upload_suced));
                return;
            }

            boolean hasLocation = false;
            for (SportRunoutData.RunOutdoorData data : mData.datas) {
                if (!data.locations.isEmpty()) {
                    hasLocation = true;
                    break;
                }
            }
            if (!hasLocation) {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_route_upload_error));
                return;
            }

            FragmentRunRouteCreate f = new FragmentRunRouteCreate();
            Bundle bundle = new Bundle();
            bundle.putLong("dataId", mData.dataId);
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Opens the gait detail page for one metric index. The page's type is 0 for runs, brief
     * staType 1, and 1 otherwise; nothing happens before the gait brief is loaded.
     */
    private void openStepAttitude(int itemType) {
        if (mStepAttitudeBrief == null) {
            return;
        }
        int staType = 1;
        if (mDataBrief.staType == 1) {//跑
            staType = 0;
        }
        AddFragment(R.id.actmain_fragments, FragmentStepAttitude.getInstance(mStepAttitudeBrief.id, mStepAttitudeBrief.dataId, staType, itemType, -1));
    }

    private View.OnClickListener OnStepAttitude1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Item indexes 0 to 4 follow the five run items in layout order.
            openStepAttitude(0);
        }
    };
    private View.OnClickListener OnStepAttitude2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            openStepAttitude(1);
        }
    };
    private View.OnClickListener OnStepAttitude3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            openStepAttitude(2);
        }
    };
    private View.OnClickListener OnStepAttitude4 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            openStepAttitude(3);
        }
    };
    private View.OnClickListener OnStepAttitude5 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            openStepAttitude(4);
        }
    };

    private View.OnClickListener OnStepAttitudeHandRoot1 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };
    private View.OnClickListener OnStepAttitudeHandRoot2 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };
    private View.OnClickListener OnStepAttitudeStepRoot3 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // The walk step angle item opens index 2, the same as the run layout's step angle
            // item.
            openStepAttitude(2);
        }
    };

    /**
     * Fades the snapshot view in as the page scrolls: opacity is the scroll offset over 310 dp,
     * clamped to 0..1. Example: with 310 dp as 930 px, a 465 px offset gives 0.5.
     */
    private IxtetecSportRecordScrollView.OnScrollChangedListener OnScroll = new IxtetecSportRecordScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollChanged(IxtetecSportRecordScrollView scrollView, int x, int y, int oldx, int oldy) {
            float alpha = ((float) y) / DisplayUtils.dip2px(310);
            alpha = alpha > 1 ? 1 : alpha;
            alpha = alpha < 0 ? 0 : alpha;
            mViewMaker.setAlpha(alpha);
        }
    };

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnCreateRoute(int err, String msg, long dataId) {
            // Only a successful result for this record's dataId reloads it; the route button is
            // then hidden if a route now exists or the record is not verified.
            if (err == 0 && mData != null && mData.dataId == dataId) {
                mData = (SportRunoutData) LogicMgr.Get(LogicSport.class).GetSport(dataId);
                if (mData.createRoute || mData.verify != 1) {
                    mViewCreateRoute.setVisibility(View.GONE);
                }
            }
        }
    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void GetStepAttitudeData(int err, String msg, long dataId) {
            // Refreshes the gait panel when the awaited gait data arrives; the error code is not
            // checked.
            if (dataId == mStepAttitudeId) {
                mStepAttitude = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeData(mStepAttitudeId);
                updateStepAttitude();
            }
        }

        @Override
        public void GetStepAttitudeDataBriefRet(int err, String msg, Map<Long, Boolean> mapId) {
            // The result map lists the brief ids that were loaded; when it contains this page's
            // id, the brief and its data are looked up again and the panel refreshed.
            if (mapId.containsKey(mStepAttitudeBriefId)) {
                mStepAttitudeBrief = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeDataBrief(mStepAttitudeBriefId);

                if (mStepAttitudeBrief != null) {
                    mStepAttitudeId = mStepAttitudeBrief.dataId;
                    mStepAttitude = LogicMgr.Get(LogicRunSpirit.class).GetStepAttitudeData(mStepAttitudeId);
                }
                updateStepAttitude();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The MapView has its own lifecycle and needs these calls forwarded to render and pause
        // correctly.
        mViewMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the map's state into the bundle that onCreateView later passes to DrawMapLine.
        mViewMap.onSaveInstanceState(outState);
    }

    @Override
    public boolean handleBackPress() {
        // Consumes the back press by returning true, after going back with the "clear" argument.
        goBack(mClear);
        return true;
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding the map waits 500 ms, and is skipped if the fragment is shown again by then.
        // Showing it again happens at once and also sets the status bar font colour again.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHidden() && mViewMap != null) {
                    mViewMap.setVisibility(View.INVISIBLE);
                }
            }
        }, 500);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
            if (mViewMap != null) {
                mViewMap.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mViewMap.onDestroy();
        // The bitmaps are handed to LogicSport again before the listeners registered in init are
        // removed, so a share page opened from here can still read them.
        LogicMgr.Get(LogicSport.class).setShareLongBitmap(mLongBitmap);
        LogicMgr.Get(LogicSport.class).setShareMapBitmap(mMapBitmap);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
    }
}
