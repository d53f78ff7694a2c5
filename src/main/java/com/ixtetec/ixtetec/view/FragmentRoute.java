/*
 * Shows a map of running routes near the user and, once one is picked, a draggable detail panel
 * for that route. Location fixes and finished camera moves ask LogicSport for routes near the
 * camera target. Its listener callbacks draw a distance marker and a faint polyline for each
 * route, and a marker tap or an external selection requests that route's sign-in data. When that
 * data arrives, the nearby layer is hidden and the chosen route is drawn onto the map in a short
 * animation. The panel is then filled with stats, photos, an altitude chart and rankings, and
 * slides up to its peek position. mScrollState, shared by the drag handler, both back buttons and
 * handleBackPress, records which of four panel positions is current.
 */
package com.ixtetec.ixtetec.view;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.sdk.android.oss.OSS;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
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
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunRouteSigninData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecLineChart;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class FragmentRoute extends IxtetecFragment {

    /**
     * Map handle, null until InitMap runs about 600ms after onCreateView, so every method that
     * touches the map checks it first.
     */
    private AMap mAMap                              = null;
    /**
     * Latest device position from the location listener; null until the first fix, which the more
     * buttons and InitInfo check before using it.
     */
    private LatLng mMyLatLng                        = null;
    private LatLng mLastLatlng                      = null;
    /**
     * Bounds of every point of the selected route, rebuilt in InitInfo; ShowRoute and ShowSmallMap
     * fit the camera to it.
     */
    private LatLngBounds mLatLngBounds              = null;
    /**
     * Faint polyline per nearby route id. DrawMapLine adds each id at most once, and the camera
     * listener shows these lines only at zoom 12 or more.
     */
    private Map<Long, Polyline> mDrawedRoute        = new HashMap<>();
    /**
     * Route ids from the latest nearby response, in the order received; DrawMapLine walks this
     * list.
     */
    private ArrayList<Long> mCurNearbyRoute         = new ArrayList<>();
    /**
     * Distance marker per nearby route id, rebuilt in OnGetRouteDataNearby so that only ids in the
     * latest response keep a marker.
     */
    private Map<Long, Marker> mCurMarker            = new HashMap<>();
    /**
     * True while no route is selected: the camera follows the location fix and the center marker
     * may be created. OnGetRouteSigninInfo clears it and HideRoute sets it again.
     */
    private boolean mRefreshRouteNearby             = true;
    /**
     * Marker drawn at the user's position while browsing, created lazily on the first camera
     * change.
     */
    private Marker mConter                          = null;
    /**
     * Selected route. SelRoute sets it only while it is null, so a second marker tap is ignored
     * until HideRoute or OnSelRoute clears it.
     */
    private RunRouteData mRouteData                 = null;
    /**
     * Sign-in data of the selected route; InitInfo needs it together with mRouteData before it
     * fills anything.
     */
    private RunRouteSigninData mRouteSigninData     = null;

    /**
     * Status bar colour written back in onDestroyView.
     */
    private int mBarColor;
    /**
     * True while a finger is down on the panel. The state methods skip their slide animation then,
     * because the drag handler already controls the panel position.
     */
    private boolean mIsTouching;

    /**
     * Map objects of the selected route's animated drawing: one polyline per animation frame plus
     * start and end markers, all removed when a route is replaced or hidden.
     */
    private class RouteLineData {
        ArrayList<Polyline> line     = new ArrayList<>();
        Marker start                 = null;
        Marker end                   = null;
    }

    private RouteLineData mRouteLine    = new RouteLineData();
    /**
     * Index of the last point drawn by the route animation, so the next frame's slice starts on
     * it.
     */
    private int mCurAniLatngIdx         = 0;
    /**
     * Set when sign-in data arrives; the next finished camera move consumes it and plays the route
     * drawing once.
     */
    private boolean mPlayAni            = false;
    /**
     * Ranking tab in view: 0 uses signinOrderByTimes and 1 uses signinOrderByUseTime.
     */
    private int mCurSel                 = 0;

    // view
    private ImageView mViewLocation;
    private ImageView mViewBack;
    private ImageView mViewMore;
    private ScrollView mViewInfo;
    private TextView mViewInfoTitle;
    private TextView mViewInfoLen;
    private TextView mViewInfoDistance;
    private RelativeLayout mViewInfoSigninUser;
    private TextView mViewInfoSigninTimes;
    private TextView mViewInfoDesc;
    private TextView mViewInfoDescAll;
    private IxtetecCircleImageView mViewInfoCreateIcon;
    private TextView mViewInfoCreateName;
    private TextView mViewInfoCreateTime;
    private RelativeLayout mViewInfoImagesRoot;
    private LinearLayout mViewInfoImages;
    private TextView mViewInfoAltitudeUp;
    private TextView mViewInfoAltitudeDown;
    private IxtetecLineChart mViewInfoAltitudeChart;
    private TextView mViewInfoChartNoData;
    private TextView mViewInfoDirectorTitle;
    private IxtetecCircleImageView mViewInfoDirectorIcon;
    private TextView mViewInfoDirectorName;
    private TextView mViewInfoDirectorLastMonSignin;
    private TextView mViewInfoDirectorDur;
    private TextView mViewInfoDirectorDur1;
    private TextView mViewInfoDirectorDur2;
    private TextView mViewInfoDirectorMore;
    private LinearLayout mViewInfoRankingRoot;
    private TextView mViewInfoRankingTimesBtn;
    private TextView mViewInfoRankingUseTimeBtn;
    private LinearLayout mViewInfoRankingList;
    private RelativeLayout mViewInfoRankingAllRoot;
    private TextView mViewInfoRankingAll;
    /**
     * Header bar over the panel; its alpha follows the drag and it is fully shown only in state 3.
     */
    private RelativeLayout mViewHead;
    private ImageView mViewHeadBack;
    private ImageView mViewHeadMore;
    private MapView mViewMap;
    /**
     * Bottom run bar, shown in states 2 and 3 and hidden in 0 and 1.
     */
    private RelativeLayout mViewInfoBottom;
    private TextView mViewRun;

    /**
     * List adapter over mRankings, capped at five rows; each row gets a 1-based rank and the last
     * row is marked as such.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // At most five rows: 8 rankings give 5 rows, 3 rankings give 3.
            return mRankings.size() <= 5 ? mRankings.size() : 5;
        }

        @Override
        public Object getItem(int position) {
            return mRankings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null || convertView.getTag() == null || convertView.getTag().equals("Item")) {
                convertView = new UIRouteRankingItem(mContext, FragmentRoute.this);
                convertView.setTag("Item");
            }

            ((UIRouteRankingItem)convertView).setLastItem(position == getCount() - 1);
            ((UIRouteRankingItem)convertView).Refresh((RunRouteSigninData.Ranking)getItem(position), mCurSel, position + 1);
            return convertView;
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again restores dark status bar text and makes the map visible
        // straight away.
        if(!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
            if (mViewMap != null) {
                mViewMap.setVisibility(View.VISIBLE);
            }
        }

        // Showing is immediate, but hiding the map waits 500ms. It then checks that the fragment
        // is still hidden, so a show within those 500ms keeps the map.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mViewMap != null && isHidden()) {
                    mViewMap.setVisibility(View.INVISIBLE);
                }
            }
        }, 500);
    }

    /**
     * Panel position: 0 hidden below the screen, 1 peek with its top at screen height minus 150dp,
     * 2 top at 250dp over a small map, 3 top at 70dp covering the map. HideRoute, ShowRoute,
     * ShowSmallMap and HideMap set 0 to 3 in that order, and the drag handler sets 2 or 3
     * directly.
     */
    private int mScrollState    = 0;
    /**
     * Run type passed on to FragmentRunOutdoor. It is 1 when there are no arguments; with
     * arguments, Bundle.getInt yields 0 if "type" is absent.
     */
    private int mType           = 1;
    private boolean mIsPlayingAni   = false;
    private int mCityCode       = 0;
    /**
     * True while an upload of a finished sport started from this fragment is pending;
     * UpdateSportRet ignores results while it is false.
     */
    private boolean mIsUploading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext    = getActivity();
        mView       = inflater.inflate(R.layout.ixtetec_fragment_route, null);
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
        }

        // Views are looked up now, but listeners and the panel layout wait 300ms in init, and
        // InitMap waits another 300ms after that, so mAMap stays null for roughly 600ms after the
        // view is returned.
        findView();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(savedInstanceState);
            }
        }, 300);
        return mView;
    }

    /**
     * Caches every view the fragment touches; it must run before init, whose listeners and layout
     * changes use these fields.
     */
    private void findView() {
        mViewMap                    = (MapView) mView.findViewById(R.id.route_map);
        mViewLocation               = (ImageView) mView.findViewById(R.id.route_location);
        mViewBack                   = (ImageView) mView.findViewById(R.id.route_back);
        mViewMore                   = (ImageView) mView.findViewById(R.id.route_more);
        mViewInfo                   = (ScrollView) mView.findViewById(R.id.route_info);
        mViewInfoTitle              = (TextView) mView.findViewById(R.id.route_info_title);
        mViewInfoLen                = (TextView) mView.findViewById(R.id.route_info_len);
        mViewInfoDistance           = (TextView) mView.findViewById(R.id.route_info_distance);
        mViewInfoSigninUser         = (RelativeLayout) mView.findViewById(R.id.route_info_signin_user);
        mViewInfoSigninTimes        = (TextView) mView.findViewById(R.id.route_info_signin_times);
        mViewInfoDesc               = (TextView) mView.findViewById(R.id.route_info_desc);
        mViewInfoDescAll            = (TextView) mView.findViewById(R.id.route_info_desc_all);
        mViewInfoCreateIcon         = (IxtetecCircleImageView) mView.findViewById(R.id.route_info_create_icon);
        mViewInfoCreateName         = (TextView) mView.findViewById(R.id.route_info_create_name);
        mViewInfoCreateTime         = (TextView) mView.findViewById(R.id.route_info_create_time);
        mViewInfoImagesRoot         = (RelativeLayout) mView.findViewById(R.id.route_info_image_root);
        mViewInfoImages             = (LinearLayout) mView.findViewById(R.id.route_info_images);
        mViewInfoAltitudeUp         = (TextView) mView.findViewById(R.id.route_info_altitude_up_num);
        mViewInfoAltitudeDown       = (TextView) mView.findViewById(R.id.route_info_altitude_down_num);
        mViewInfoAltitudeChart      = (IxtetecLineChart) mView.findViewById(R.id.route_info_altitude_chart);
        mViewInfoChartNoData        = (TextView) mView.findViewById(R.id.route_info_altitude_nodata);
        mViewInfoDirectorTitle      = (TextView) mView.findViewById(R.id.route_info_director_title);
        mViewInfoDirectorIcon       = (IxtetecCircleImageView) mView.findViewById(R.id.route_info_director_icon);
        mViewInfoDirectorName       = (TextView) mView.findViewById(R.id.route_info_director_name);
        mViewInfoDirectorLastMonSignin  = (TextView) mView.findViewById(R.id.route_info_director_last_mon_signin);
        mViewInfoDirectorDur        = (TextView) mView.findViewById(R.id.route_info_director_dur);
        mViewInfoDirectorDur1       = (TextView) mView.findViewById(R.id.route_info_director_dur1);
        mViewInfoDirectorDur2       = (TextView) mView.findViewById(R.id.route_info_director_dur2);
        mViewInfoDirectorMore       = (TextView) mView.findViewById(R.id.route_info_director_more);
        mViewInfoRankingRoot        = (LinearLayout) mView.findViewById(R.id.route_info_ranking_root);
        mViewInfoRankingTimesBtn    = (TextView) mView.findViewById(R.id.route_info_ranking_times_btn);
        mViewInfoRankingUseTimeBtn  = (TextView) mView.findViewById(R.id.route_info_ranking_use_time_btn);
        mViewInfoRankingList        = (LinearLayout) mView.findViewById(R.id.route_info_ranking_list);
        mViewInfoRankingAllRoot     = (RelativeLayout) mView.findViewById(R.id.route_info_ranking_all_root);
        mViewInfoRankingAll         = (TextView) mView.findViewById(R.id.route_info_ranking_all);
        mViewHead                   = (RelativeLayout) mView.findViewById(R.id.route_head);
        mViewHeadBack               = (ImageView) mView.findViewById(R.id.route_head_back);
        mViewHeadMore               = (ImageView) mView.findViewById(R.id.route_head_more);
        mViewInfoBottom             = (RelativeLayout) mView.findViewById(R.id.route_info_bottom);
        mViewRun                    = (TextView) mView.findViewById(R.id.route_info_run);
    }

    private void init(final Bundle savedState) {
        mViewLocation.setOnClickListener(OnLocation);
        mViewBack.setOnClickListener(OnBack);
        mViewMore.setOnClickListener(OnMore);
        mViewInfoDescAll.setOnClickListener(OnInfoDescAll);
        mViewInfoDirectorMore.setOnClickListener(OnInfoDirectorMore);
        mViewInfoRankingTimesBtn.setOnClickListener(OnInfoRankingTimesBtn);
        mViewInfoRankingUseTimeBtn.setOnClickListener(OnInfoRankingUseTimeBtn);
        mViewInfoRankingAll.setOnClickListener(OnInfoRankingAll);
        mViewHeadBack.setOnClickListener(OnHeadBack);
        mViewHeadMore.setOnClickListener(OnHeadMore);
        mViewRun.setOnClickListener(OnRun);
        mViewInfoSigninUser.setOnClickListener(OnSigninUser);

        // The run bar only belongs to states 2 and 3, and the header starts fully transparent
        // because the panel starts hidden.
        mViewInfoBottom.setVisibility(View.INVISIBLE);
        mViewHead.setAlpha(0);

        // The panel is screen width minus 20dp wide and screen height minus 70dp tall, with its
        // top at the bottom edge so it starts off-screen. The negative bottom margin keeps top
        // margin plus height plus bottom margin equal to the screen height, a sum each state
        // method also keeps. For example, a 1920px screen with 70dp equal to 210px gives 1920 +
        // 1710 + (210 - 1920) = 1920.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                DisplayUtils.screenWidth - DisplayUtils.dip2px(20),
                DisplayUtils.screenHeight - DisplayUtils.dip2px(70));
        params.topMargin = DisplayUtils.screenHeight;
        params.bottomMargin = DisplayUtils.dip2px(70) - DisplayUtils.screenHeight;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mViewInfo.setLayoutParams(params);
        mViewInfo.setOnTouchListener(mScrollTouch);
        mViewInfo.fullScroll(ScrollView.FOCUS_UP);
        mScrollState = 0;

        // Registered under this class name; onDestroyView removes it so sport callbacks stop once
        // the view is gone.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());

        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                InitMap(savedState);
            }
        }, 300);
    }

    private MainActivity.TouchListener mTouchListener = new MainActivity.TouchListener() {
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int act = event.getAction();
            return false;
        }
    };

    /**
     * Turns vertical drags on the info panel into panel moves by changing its top margin, and on
     * release snaps the panel to one of the four states. Touches go to the ScrollView's own
     * scrolling while its content is scrolled away from the top, and in state 3 until the finger
     * moves down.
     */
    private View.OnTouchListener mScrollTouch = new View.OnTouchListener() {
        // -10000000 marks that no position has been recorded; lastY is reset to it after each
        // release.
        float startY    = -10000000;
        int startTop    = -10000000;
        int lastY       = -10000000;
        // Pixel delta of the gesture's latest MOVE, read on release to tell the direction of a
        // flick.
        int dis         = 0;

        // True when the content sits at its top, or when the child is shorter than the visible
        // height plus the scroll offset; only then may a drag move the panel.
        private boolean isCanPullDown() {
            if((mViewInfo.getScrollY() == 0) ||
                    (mViewInfo.getChildAt(0).getHeight() < mViewInfo.getHeight() + mViewInfo.getScrollY())) {
                return true;
            }

            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int act = event.getAction();
            if ((act & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                mIsTouching = true;
                // A new gesture has no move yet, so a tap is not taken for the last flick.
                dis = 0;
            }

            if ((act & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                mIsTouching = false;
            }

            // Returning false hands the event to the ScrollView so its content scrolls normally.
            if(!isCanPullDown()) {
                return false;
            }

            int curY = 0;
            int[] lt = new int[2];
            mViewInfo.getLocationOnScreen(lt);
            // Screen coordinates are used because the panel itself moves during the drag; a y
            // value local to the panel would shift with every margin change and the drag would
            // jitter.
            curY = (int) (event.getY() + lt[1]);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();

            switch (act & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_MOVE:
                    dis = curY - lastY;
                    break;
                default:
                    break;
            }

            // While the panel is full screen, moves scroll the content until one goes downward.
            // The first event only records lastY, upward moves keep updating it, and the first
            // downward move anchors a panel drag at the current top and switches to state 2.
            if(mScrollState == 3 && act != MotionEvent.ACTION_UP) {
                if (lastY == -10000000) {
                    lastY = curY;
                    return false;
                }

                if (curY > lastY) {
                    startY = curY;
                    startTop = params.topMargin;
                    mScrollState = 2;
                    return true;
                }

                lastY = curY;
                return false;
            }

            // Rest lines in pixels: max is the peek top, min is 70dp above it, mid is the
            // half-state top and base the full-screen top. With a 1920px screen and 3px per dp
            // they are 1470, 1260, 750 and 210.
            float max = DisplayUtils.screenHeight - DisplayUtils.dip2px(150);
            float min = DisplayUtils.screenHeight - DisplayUtils.dip2px(220);
            float mid = DisplayUtils.dip2px(250);
            float base = DisplayUtils.dip2px(70);
            switch (act & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    startY = curY;
                    startTop = params.topMargin;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A move with no recorded touch start re-anchors the drag here, so the panel
                    // does not jump by the whole distance from an old start point.
                    if(!mIsTouching) {
                        mIsTouching = true;
                        startY = curY;
                        startTop = params.topMargin;
                    }

                    int disY = (int)(curY - startY);
                    int top = startTop + disY;
                    // Header opacity falls from 1 at base to 0 at 100dp below base, clamped to
                    // 0..1. With 3px per dp, a top of 360 gives 1 - 150/300 = 0.5.
                    float alpha = 1;

                    alpha -= (top - base) / DisplayUtils.dip2px(100);
                    alpha = alpha < 0 ? 0 : alpha;
                    alpha = alpha > 1 ? 1 : alpha;

                    // Below the peek line the panel is pinned at max with its narrow width.
                    // Between min and max the width grows linearly toward full width, from min up
                    // to base it is full width, and above base it is pinned at base. With max
                    // 1470, min 1260 and 20dp of 60px, a top of 1365 gives a width of screenWidth
                    // - 60 + 105*60/210 = screenWidth - 30.
                    if(top >= max) {
                        params.width = DisplayUtils.screenWidth - DisplayUtils.dip2px(20);
                        params.topMargin = (int) max;
                    } else if(top >= min){
                        float maxSize = DisplayUtils.dip2px(20);
                        params.width = (int) (DisplayUtils.screenWidth - maxSize + ((max - top) * maxSize / (max - min)));
                        params.topMargin = top;
                    } else if (top >= base) {
                        params.width = DisplayUtils.screenWidth;
                        params.topMargin = top;
                    } else {
                        params.width = DisplayUtils.screenWidth;
                        params.topMargin = (int) base;
                    }

                    // Reaching the top line enters state 3, so later moves scroll the content
                    // until one goes downward.
                    if (params.topMargin <= base) {
                        mScrollState = 3;
                    }

                    if (alpha > 0.001) {
                        mViewHead.setVisibility(View.VISIBLE);
                    } else {
                        mViewHead.setVisibility(View.INVISIBLE);
                    }

                    mViewHead.setAlpha(alpha);
                    mViewInfo.requestLayout();
                    break;
                case MotionEvent.ACTION_UP:
                    // dis is the pixel delta of the gesture's last MOVE (0 for a tap), so its sign
                    // gives the direction of the finger at release. A downward flick over 20px
                    // moves the panel one rest position lower, and an upward flick over 20px moves
                    // it one position higher.
                    if (dis > 20) {
                        // Downward flick: at or above the half line the panel goes to half,
                        // between half and peek it goes to peek, and exactly at peek it hides the
                        // route.
                        if (params.topMargin <= mid) {
                            ShowSmallMap();
                        } else if (params.topMargin < max) {
                            ShowRoute();
                        } else if (params.topMargin == max) {
                            HideRoute();
                        }
                    } else if (dis < -20) {
                        if (params.topMargin >= mid) {
                            ShowSmallMap();
                        } else {
                            HideMap();
                        }
                    } else {
                        // A slow release snaps to the nearest rest line using midpoints. With the
                        // example numbers, a top above 1110 goes to peek, 481 to 1110 goes to
                        // half, and 480 or less goes to full screen.
                        if (params.topMargin > (max + mid) / 2) {
                            ShowRoute();
                        } else if (params.topMargin <= (max + mid) / 2 && params.topMargin > (mid + base) / 2) {
                            ShowSmallMap();
                        } else if (params.topMargin <= (mid + base) / 2) {
                            HideMap();
                        }
                    }

                    // Clearing lastY makes the next gesture in state 3 begin by recording its
                    // first position.
                    lastY = -10000000;
                    return true;
            }
            lastY = curY;
            return true;
        }
    };

    /**
     * Receives LogicSport results for this fragment: upload results, route selection, route
     * details, nearby ids and sign-in info.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportRet(int code, String error, long sportId, long shareId) {
            // Upload results only count when this fragment started the upload, which mIsUploading
            // marks.
            if(!mIsUploading) {
                return;
            }

            mIsUploading = false;
            Loading.Close();
            // The spinner is closed and the map's recorded sport data is cleared on every result,
            // success or not.
            GaodeMap.GetInstance().ClearSportData();

            // Success needs code 0 and both ids set. The locally stored finish record is then
            // deleted and a record page opened for the sport.
            if (code == 0 && shareId != -1 && sportId != -1) {
                FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportFinish"));
                SportDataBrief dataBrief = LogicMgr.Get(LogicSport.class).GetSportDataBrief(sportId);

                // The brief's type chooses the record page: types 11, 0, 9 and 10 open
                // FragmentActionRecord2, and any other type or a missing brief opens
                // FragmentRunoutdoorRecord2.
                if (dataBrief != null && (dataBrief.type == 11
                        || dataBrief.type == 0
                        || dataBrief.type == 9
                        || dataBrief.type == 10)) {
                    FragmentActionRecord2 f = new FragmentActionRecord2();
                    Bundle b = new Bundle();
                    b.putLong("dataId", dataBrief.id);
                    b.putBoolean("clear", true);
                    f.setArguments(b);
                    AddFragment(R.id.actmain_fragments, f);
                } else {
                    FragmentRunoutdoorRecord2 f = FragmentRunoutdoorRecord2.getInstance(sportId, shareId, true, false, false);
                    AddFragment(R.id.actmain_fragments, f);
                }
            } else if (code == 15004) {
                // Code 15004 and every other failure both retry through UploadAgain, differing
                // only in the last flag; the callback stores whether a new upload is under way, so
                // its result will be handled here too.
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                }, true);
            }  else {
                SportFinishRecordUtils.UploadAgain(mContext, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                }, false);
            }
        }

        @Override
        public void OnSelRoute(RunRouteData data) {
            // Clearing the current route lets SelRoute accept the new one, since SelRoute ignores
            // selections while a route is held.
            mRouteData = null;
            SelRoute(data);
        }

        @Override
        public void OnGetRouteData(int code, String msg) {
            if (code != 0) {
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
                return;
            }
            // Route details have arrived, so routes whose data was missing in the last DrawMapLine
            // pass can now be drawn.
            DrawMapLine();
        }

        @Override
        public void OnGetRouteDataNearby(int code, String msg, ArrayList<Long> ids) {
            if (code != 0) {
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
                return;
            }

            // Markers for ids that are still nearby move to a new map; whatever remains in
            // mCurMarker belongs to routes no longer nearby and is removed from the map and
            // destroyed. For example, old markers {1,2,3} and new ids [2,4] keep 2's marker and
            // remove 1 and 3.
            Map<Long, Marker> tmpMarker = new HashMap<>();
            for (Long id : ids) {
                if (mCurMarker.containsKey(id)) {
                    tmpMarker.put(id, mCurMarker.remove(id));
                }
            }

            for (Marker m : mCurMarker.values()) {
                m.remove();
                m.destroy();
            }

            mCurMarker                  = tmpMarker;
            mCurNearbyRoute.clear();
            mCurNearbyRoute.addAll(ids);
            // Draws only what LogicSport already holds; RequestRouteDatas fetches the rest, and
            // OnGetRouteData redraws when it arrives.
            DrawMapLine();
            LogicMgr.Get(LogicSport.class).RequestRouteDatas(ids);
        }

        @Override
        public void OnGetRouteSignin(int code, String msg, RunRouteSigninData data) {
            if (code != 0) {
                if (msg != null && !msg.equals("")) {
                    Tips.Show(mContext, msg);
                }
                return;
            }
            // On success the data goes to OnGetRouteSigninInfo, which switches the screen from
            // nearby browsing to the selected route.
            OnGetRouteSigninInfo(data);
        }
    };

    /**
     * Zooms to 14 at once, then animates the center to the last fix; the finished camera move then
     * requests nearby routes for that spot.
     */
    private IxtetecOnMultiClickListener OnLocation = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mAMap != null) {
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
                mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mMyLatLng));
            }
        }
    };

    /**
     * Back arrow over the map: from hidden it leaves the fragment, from peek it hides the route,
     * and from half it returns to peek.
     */
    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mScrollState == 0) {
                goBack(false);
            } else if (mScrollState == 1) {
                HideRoute();
            } else if (mScrollState == 2) {
                ShowRoute();
            }
        }
    };

    /**
     * Opens the route list around the last fix; it does nothing before the first location fix.
     */
    private IxtetecOnMultiClickListener OnMore = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if(mMyLatLng == null) {
                return;
            }

            FragmentRouteMore f = new FragmentRouteMore();
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", mMyLatLng.latitude);
            bundle.putDouble("longitude", mMyLatLng.longitude);
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Toggles the description. If its last line is ellipsized, the height limit is lifted to the
     * screen height and the label switches; otherwise the four-line limit and the first label come
     * back.
     */
    private IxtetecOnMultiClickListener OnInfoDescAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            int last = mViewInfoDesc.getLayout().getEllipsisCount(mViewInfoDesc.getLineCount() - 1);
            if(last > 0) {
                mViewInfoDesc.setMaxHeight(getResources().getDisplayMetrics().heightPixels);
                ((TextView)v).setText(R.string.ixtetec_route_info_desc_all1);
            } else {
                ((TextView)v).setText(R.string.ixtetec_route_info_desc_all);
                mViewInfoDesc.setMaxLines(4);
            }
        }
    };

    /**
     * Opens the director page for the selected route's id; it does nothing when no route is
     * selected.
     */
    private IxtetecOnMultiClickListener OnInfoDirectorMore = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mRouteData == null) {
                return;
            }

            FragmentRouteDirector f = new FragmentRouteDirector();
            Bundle bundle = new Bundle();
            bundle.putLong("routeId", mRouteData.id);
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecOnMultiClickListener OnInfoRankingTimesBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelRanking(0);
        }
    };

    private IxtetecOnMultiClickListener OnInfoRankingUseTimeBtn = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SelRanking(1);
        }
    };

    /**
     * Opens the full ranking page on the tab currently selected.
     */
    private IxtetecOnMultiClickListener OnInfoRankingAll = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentRouteRanking f = new FragmentRouteRanking();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mCurSel);
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * Back button in the header, which is shown in state 3. It steps the panel down one state,
     * with the same mapping as handleBackPress.
     */
    private IxtetecOnMultiClickListener OnHeadBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mScrollState == 0) {
                goBack(false);
            } else if (mScrollState == 1) {
                HideRoute();
            } else if (mScrollState == 2) {
                ShowRoute();
            } else if (mScrollState == 3) {
                ShowSmallMap();
            }
        }
    };

    /**
     * Opens the sign-in list only once sign-in data has been loaded.
     */
    private IxtetecOnMultiClickListener OnSigninUser = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mRouteSigninData == null) {
                return;
            }

            FragmentRouteSignin f = new FragmentRouteSignin();
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    private IxtetecOnMultiClickListener OnHeadMore = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (mMyLatLng == null) {
                return;
            }

            FragmentRouteMore f = new FragmentRouteMore();
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", mMyLatLng.latitude);
            bundle.putDouble("longitude", mMyLatLng.longitude);
            f.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, f);
        }
    };

    /**
     * CheckFinishSport reports whether a finished sport is still stored unsent. If so, this
     * returns at once and the callback decides: when no upload is started, it opens the run page
     * with type 1 for the selected route. With nothing stored, the run page opens right away with
     * mType.
     */
    private IxtetecOnMultiClickListener OnRun = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            boolean hasSportData = SportFinishRecordUtils.CheckFinishSport(mContext, new SportFinishRecordUtils.Delegate() {
                @Override
                public void callback(boolean isUpload) {
                    mIsUploading = isUpload;
                    if(!mIsUploading) {
                        if (mRouteData == null) {
                            return;
                        }

                        FragmentRunOutdoor fragment = new FragmentRunOutdoor();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 1);
                        bundle.putLong("routeId", mRouteData.id);
                        fragment.setArguments(bundle);
                        AddFragmentWithoutAni(R.id.actmain_fragments, fragment, true);
                    }
                }
            });

            if(hasSportData) {
                return;
            }

            if (mRouteData == null) {
                return;
            }

            FragmentRunOutdoor fragment = new FragmentRunOutdoor();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mType);
            bundle.putLong("routeId", mRouteData.id);
            fragment.setArguments(bundle);
            AddFragmentWithoutAni(R.id.actmain_fragments, fragment, true);
        }
    };

    /**
     * Rows of the ranking tab in view. SelRanking points it at one of the sign-in data lists by
     * reference.
     */
    private ArrayList<RunRouteSigninData.Ranking> mRankings = new ArrayList<>();

    /**
     * mViewMap.onCreate must run before getMap. The listeners set here drive the fragment:
     * location fixes recenter the map while browsing, finished camera moves request nearby routes
     * and start the route animation, and marker taps select routes.
     */
    private void InitMap(Bundle savedState) {
        mViewMap.onCreate(savedState);
        mAMap = mViewMap.getMap();
        // The location layer is turned on for its change callbacks, but its dot is hidden and its
        // border and accuracy circle are transparent; the fragment draws its own center marker
        // instead.
        MyLocationStyle style = new MyLocationStyle();
        style.myLocationType(1);
        style.strokeWidth(0);
        style.strokeColor(Color.TRANSPARENT);
        style.radiusFillColor(Color.TRANSPARENT);
        style.showMyLocation(false);
        mAMap.setMyLocationStyle(style);
        mAMap.setMyLocationEnabled(true);

        mAMap.setMapCustomEnable(true);
        // The map style comes from an asset file whose path FileUtils resolves.
        String path = FileUtils.GetAssetsPath(mContext, "style_runpath.data");
        mAMap.setCustomMapStylePath(path);

        mAMap.moveCamera(CameraUpdateFactory.zoomTo(14.0f));
        mAMap.showMapText(true);
        mAMap.showBuildings(false);
        mAMap.setTrafficEnabled(false);

        UiSettings settings = mAMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // A large negative margin pushes the map logo out of view.
        settings.setLogoBottomMargin(-1000);

        mAMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                mMyLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                // While browsing, each fix recenters the map, and the finished camera move then
                // asks for routes near the new center.
                if(mRefreshRouteNearby) {
                    mAMap.moveCamera(CameraUpdateFactory.newLatLng(mMyLatLng));
                }
            }
        });

        mAMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only distance markers carry a RunRouteData object; taps on the center and
                // start/end markers are consumed and ignored. Returning true keeps the map's
                // default marker behaviour from running.
                if(marker.getObject() == null) {
                    return true;
                }

                RunRouteData data = (RunRouteData) marker.getObject();
                SelRoute(data);

                return true;
            }
        });

        mAMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The center marker is created once, on the first camera change while browsing,
                // and placed at the last fix.
                if(mRefreshRouteNearby && mConter == null) {
                    MarkerOptions target = new MarkerOptions();
                    target.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapbox_markerview_icon_default));
                    target.anchor(0.5f, 0.5f);
                    mConter = mAMap.addMarker(target);
                    mConter.setZIndex(999);
                    mConter.setPosition(mMyLatLng);
                }

                // All nearby polylines share one visibility, set from the zoom when drawn and
                // flipped together here, so the first one stands for the rest. They show at zoom
                // 12 or more and hide below it, and nothing changes when the first already
                // matches.
                Iterator<Polyline> it = mDrawedRoute.values().iterator();
                Polyline pl = null;
                if(it.hasNext()) {
                    pl = it.next();
                }

                if (pl != null && cameraPosition.zoom >= 12 && !pl.isVisible()) {
                    pl.setVisible(true);
                    while (it.hasNext()) {
                        it.next().setVisible(true);
                    }
                } else if (pl != null && cameraPosition.zoom < 12 && pl.isVisible()) {
                    pl.setVisible(false);
                    while (it.hasNext()) {
                        it.next().setVisible(false);
                    }
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Every finished camera move, including the fit started by ShowRoute, asks for
                // routes near the new center.
                LogicMgr.Get(LogicSport.class).SendGetRouteNearby(cameraPosition.target);
                // OnGetRouteSigninInfo set mPlayAni, so the drawing plays once, after the camera
                // fit that ShowRoute starts.
                if(mPlayAni) {
                    mPlayAni = false;
                    // An Animation on the root view serves only as a one-second frame clock; each
                    // frame draws one more slice of the route.
                    Animation ani = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {
                            if (mRouteData == null) {
                                return;
                            }

                            // The first frame adds the start marker at the route's first point.
                            if (mCurAniLatngIdx == 0 && mRouteLine.start == null) {
                                MarkerOptions start = new MarkerOptions();
                                start.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                                start.anchor(0.5f, 0.5f);
                                mRouteLine.start = mAMap.addMarker(start);
                                mRouteLine.start.setPosition(mRouteData.locations.get(0).latLng);
                            }

                            List<LatLng> line = new ArrayList<>();
                            // Each frame draws points from the last drawn index up to the share
                            // reached by interpolatedTime. With 100 points, time 0.30 draws points
                            // 0..29 and sets the index to 29; time 0.35 then draws 29..34, so
                            // slices share an end point and join up.
                            int endIdx = (int) (mRouteData.locations.size() * interpolatedTime);
                            endIdx = endIdx > mRouteData.locations.size() ? mRouteData.locations.size() : endIdx;
                            for (int i = mCurAniLatngIdx; i < endIdx; i++) {
                                line.add(mRouteData.locations.get(i).latLng);
                            }

                            // Storing endIdx - 1 makes the next slice begin on this slice's last
                            // point; it is clamped to 0 while endIdx is still 0.
                            mCurAniLatngIdx = endIdx - 1;
                            mCurAniLatngIdx = mCurAniLatngIdx < 0 ? 0 : mCurAniLatngIdx;
                            // Each slice is its own polyline, kept in mRouteLine.line so it can be
                            // removed later, drawn opaque and wider than the faint nearby lines.
                            PolylineOptions lineOpt = new PolylineOptions().addAll(line).width(10).
                                    useGradient(true).zIndex(1000).color(Color.argb(255, 0, 170, 255));
                            mRouteLine.line.add(mAMap.addPolyline(lineOpt));

                            // The end marker is added once, on the final frame, at the route's
                            // last point.
                            if (interpolatedTime == 1 && mRouteLine.end == null) {
                                MarkerOptions end = new MarkerOptions();
                                end.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_end));
                                end.anchor(0.5f, 0.5f);
                                mRouteLine.end = mAMap.addMarker(end);
                                mRouteLine.end.setPosition(mRouteData.locations.get(mRouteData.locations.size() - 1).latLng);
                            }
                        }

                        @Override
                        public boolean willChangeBounds() {
                            return true;
                        }
                    };
                    ani.setDuration(1000);
                    mView.startAnimation(ani);
                }
            }
        });
    }

    /**
     * Reuses the list's existing row views by position, adds rows when there are more rankings
     * than rows, and removes surplus rows. Ranks are 1-based because idx is incremented before
     * Refresh.
     */
    private void RefreRanking() {
        int count = mViewInfoRankingList.getChildCount();
        int idx = 0;
        for (RunRouteSigninData.Ranking ranking : mRankings) {
            UIRouteRankingItem item = null;
            if (count > idx) {
                item = (UIRouteRankingItem) mViewInfoRankingList.getChildAt(idx);
            }

            if (item == null) {
                item = new UIRouteRankingItem(mContext, this);
                mViewInfoRankingList.addView(item);
            }

            item.setLastItem(++idx == mRankings.size());
            item.Refresh(ranking, mCurSel, idx);
        }

        // Surplus rows are removed one at a time at the first surplus index, since each removal
        // shifts the next one into that slot. For example, 6 rows and 4 rankings remove at index 4
        // twice.
        int tmpIdx = idx;
        while (count > idx) {
            ++idx;
            mViewInfoRankingList.removeViewAt(tmpIdx);
        }
    }

    /**
     * Fills every panel section from mRouteData and mRouteSigninData, and does nothing unless both
     * are set. It also rebuilds mLatLngBounds and starts the altitude chart, so ShowRoute must run
     * after it.
     */
    private void InitInfo() {
        if (mRouteData == null || mRouteSigninData == null) {
            return;
        }

        mViewInfoTitle.setText(mRouteData.title);
        // Length is divided by 1000 for the km string, so 5230 becomes 5.23.
        mViewInfoLen.setText(String.format(Locale.getDefault(),
                mContext.getResources().getString(R.string.ixtetec_route_info_len), mRouteData.length / 1000.0f));

        if (mMyLatLng != null) {
            // Distance in meters from the last fix to the route start. Under 1000 it is shown
            // whole with the meter string; otherwise it is divided by 1000, so 2350 becomes 2.35.
            // Without a fix, 0 is shown.
            float dis = AMapUtils.calculateLineDistance(mMyLatLng, mRouteData.startLatlng);
            if (dis < 1000) {
                mViewInfoDistance.setText(String.format(Locale.getDefault(),
                        mContext.getResources().getString(R.string.ixtetec_route_info_dis1), (int) (dis)));
            } else {
                mViewInfoDistance.setText(String.format(Locale.getDefault(),
                        mContext.getResources().getString(R.string.ixtetec_route_info_dis2), dis / 1000.0f));
            }
        } else {
            mViewInfoDistance.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.ixtetec_route_info_dis1), 0));
        }

        if (mRouteSigninData.signinOrderByTime.isEmpty()) {
            mViewInfoSigninUser.setVisibility(View.INVISIBLE);
        } else {
            mViewInfoSigninUser.setVisibility(View.VISIBLE);
        }

        // Avatars are rebuilt each time. Each is 40dp wide and aligned to the previous one's start
        // with a 30dp margin, so neighbours overlap by 10dp.
        mViewInfoSigninUser.removeAllViews();
        for (int i = 0; i < mRouteSigninData.signinOrderByTime.size(); ++i) {
            // Up to eight users show as avatars. With nine or more, seven show and the eighth slot
            // holds a more icon, after which the loop stops; for example, 12 users give 7 avatars
            // plus the icon.
            if (i >= 7 && mRouteSigninData.signinOrderByTime.size() > 8) {
                IxtetecCircleImageView imageView = new IxtetecCircleImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(40),
                        DisplayUtils.dip2px(40));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                if (i > 0) {
                    params.setMarginStart(DisplayUtils.dip2px(30));
                    // Ids equal the loop index so that each view can align to the previous one by
                    // id.
                    params.addRule(RelativeLayout.ALIGN_START, i - 1);
                }
                imageView.setLayoutParams(params);
                imageView.setId(i);
                imageView.setBorderWidth(5);
                imageView.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_gray));
                imageView.setImageResource(R.drawable.share_more);
                // Adding at index 0 places later avatars earlier in drawing order, so each earlier
                // user is drawn over the next one.
                mViewInfoSigninUser.addView(imageView, 0);
                break;
            }

            RunRouteSigninData.Signin signin = mRouteSigninData.signinOrderByTime.get(i);
            IxtetecCircleImageView imageView = new IxtetecCircleImageView(mContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(40),
                    DisplayUtils.dip2px(40));
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            if (i > 0) {
                params.setMarginStart(DisplayUtils.dip2px(30));
                params.addRule(RelativeLayout.ALIGN_START, i - 1);
            }
            imageView.setLayoutParams(params);
            imageView.setId(i);
            imageView.setBorderWidth(5);
            imageView.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_bg_gray_light));
            if (!signin.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(imageView, signin.userImg);
            } else {
                imageView.setImageResource(R.drawable.icon_avatar_img);
            }
            mViewInfoSigninUser.addView(imageView, 0);
        }

        if (mRouteData.signIn > 0) {
            mViewInfoSigninTimes.setText(String.format(Locale.getDefault(),
                    "%d %s", mRouteData.signIn, mContext.getResources().getString(R.string.ixtetec_route_info_times)));
        } else {
            mViewInfoSigninTimes.setText(mContext.getResources().getString(R.string.ixtetec_route_info_times_not));
        }

        // Indents the first paragraph with two full-width spaces and replaces each run of newlines
        // with one newline plus the same indent, so blank lines between paragraphs disappear.
        String descText = "　　" + mRouteData.desc.replaceAll("[\n\n]+", "\n　　");
        mViewInfoDesc.setText(descText);
        // An ellipsis on the last laid-out line means the text is cut off at its line limit, so
        // the show-all toggle appears.
        int lastCount = mViewInfoDesc.getLayout().getEllipsisCount(mViewInfoDesc.getLineCount() - 1);
        if(lastCount > 0) {
            mViewInfoDescAll.setVisibility(View.VISIBLE);
        } else {
            mViewInfoDescAll.setVisibility(View.GONE);
        }

        if (!mRouteData.userImg.isEmpty()) {
            VolleyHttp.loadImageNoClip(mViewInfoCreateIcon, mRouteData.userImg);
        } else {
            mViewInfoCreateIcon.setImageResource(R.drawable.icon_avatar_img);
        }
        String date = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_route_info_createtime),
                mRouteData.createDate);
        // The name width is capped so that name and date fit in the screen width minus 100dp. A
        // 1080px screen with 100dp equal to 300px and a 200px date allows 580px.
        float nameW = mViewInfoCreateName.getPaint().measureText(mRouteData.userName);
        float dateW = mViewInfoCreateTime.getPaint().measureText(date);
        int maxNameW = (int) (DisplayUtils.screenWidth - DisplayUtils.dip2px(100) - dateW);
        mViewInfoCreateName.getLayoutParams().width = nameW > maxNameW ? maxNameW : (int) nameW;
        mViewInfoCreateName.setText(mRouteData.userName);
        mViewInfoCreateTime.setText(date);

        if(!mRouteData.images.isEmpty()) {
            mViewInfoImagesRoot.setVisibility(View.VISIBLE);
            mViewInfoImages.removeAllViews();
            // A copy of the image list goes to each photo's viewer so it can page through all
            // photos.
            final ArrayList<String> images = new ArrayList<>(mRouteData.images);
            for (String image : images) {
                // Empty entries get no thumbnail.
                if (image.equals("")) {
                    continue;
                }

                final String url = image;
                IxtetecImageView imageView = new IxtetecImageView(mContext);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(100),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                params.leftMargin = DisplayUtils.dip2px(5);
                params.rightMargin = DisplayUtils.dip2px(5);
                params.bottomMargin = DisplayUtils.dip2px(10);
                imageView.setLayoutParams(params);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                OSS oss = AliyunOss.getInstance().getOssClient();
                // Full URLs load as given; other values are treated as OSS object keys and turned
                // into a URL with a thumbnail parameter sized to 100dp.
                String path = StringUtil.isNetUrl(url) ? url : AliyunOss.getInstance().getOssUrl(oss, url,
                        AliyunOss.getBreviaryStr(DisplayUtils.dip2px(100)));
                VolleyHttp.loadImage(imageView, path);

                imageView.setOnClickListener(new IxtetecOnMultiClickListener() {
                    @Override
                    public void onMultiClick(View v) {
                        FragmentBigPic f = new FragmentBigPic();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putStringArrayList("images", images);
                        f.setArguments(bundle);
                        AddFragment(R.id.actmain_fragments, f);
                    }
                });
                mViewInfoImages.addView(imageView);
            }
        } else {
            mViewInfoImagesRoot.setVisibility(View.GONE);
        }

        // The bounds include every route point and are what the camera fits in ShowRoute and
        // ShowSmallMap.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        double maxLatitude = 0;
        double minLatitude = 100000000;
        for (RunRouteData.LocationData location : mRouteData.locations) {
            if (maxLatitude < location.latLng.latitude) {
                maxLatitude = location.latLng.latitude;
            }

            if (minLatitude > location.latLng.latitude) {
                minLatitude = location.latLng.latitude;
            }
            builder.include(location.latLng);
        }
        mLatLngBounds = builder.build();

        // Chart setup runs now, and the data fill is posted so it runs after the chart has been
        // laid out.
        GenerateAltitudeLineData();
        mViewInfoDirectorTitle.setText(String.format(Locale.getDefault(), "%s%s",
                mRouteData.title, mContext.getResources().getString(R.string.ixtetec_route_director)));
        // With no director, a gray placeholder and the none texts are shown, and the duration and
        // more views are hidden.
        if (mRouteSigninData.director == null) {
            mViewInfoDirectorIcon.setImageResource(R.drawable.icon_student_gray);
            mViewInfoDirectorIcon.setBorderWidth(7);
            mViewInfoDirectorIcon.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_route_director_icon));
            mViewInfoDirectorName.setText(R.string.ixtetec_route_director_none);
            mViewInfoDirectorLastMonSignin.setText(String.format(Locale.getDefault(), "%s%s", mRouteData.title,
                            mContext.getResources().getString(R.string.ixtetec_route_director_none_desc)));
            mViewInfoDirectorDur.setVisibility(View.INVISIBLE);
            mViewInfoDirectorDur1.setVisibility(View.INVISIBLE);
            mViewInfoDirectorDur2.setVisibility(View.INVISIBLE);
            mViewInfoDirectorMore.setVisibility(View.INVISIBLE);
        } else {
            if (!mRouteSigninData.director.userImg.isEmpty()) {
                VolleyHttp.loadImageNoClip(mViewInfoDirectorIcon, mRouteSigninData.director.userImg);
            } else {
                mViewInfoDirectorIcon.setImageResource(R.drawable.icon_avatar_img);
            }

            mViewInfoDirectorIcon.setBorderWidth(7);
            mViewInfoDirectorIcon.setBorderColor(mContext.getResources().getColor(R.color.ixtetec_route_director_icon));
            mViewInfoDirectorName.setText(mRouteSigninData.director.userName);
            mViewInfoDirectorLastMonSignin.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.ixtetec_route_director_last_signin),
                    mRouteSigninData.director.lastMonSignIn));
            mViewInfoDirectorDur.setVisibility(View.VISIBLE);
            mViewInfoDirectorDur1.setVisibility(View.VISIBLE);
            mViewInfoDirectorDur2.setVisibility(View.VISIBLE);
            mViewInfoDirectorMore.setVisibility(View.VISIBLE);
            // Shows the day difference from the director's begin time to the current server date,
            // plus one.
            mViewInfoDirectorDur.setText(String.valueOf(DateUtils.GetDifDay(mRouteSigninData.director.beginTime, DateUtils.GetCurServerDate()) + 1));
        }

        // The ranking section hides when both lists are empty, and each tab hides when its own
        // list is empty. The first tab with data is selected, the times tab before the use-time
        // tab.
        if (mRouteSigninData.signinOrderByTimes.isEmpty() && mRouteSigninData.signinOrderByUseTime.isEmpty()) {
            mViewInfoRankingRoot.setVisibility(View.GONE);
        } else {
            mViewInfoRankingRoot.setVisibility(View.VISIBLE);
            if (mRouteSigninData.signinOrderByUseTime.isEmpty()) {
                mViewInfoRankingUseTimeBtn.setVisibility(View.GONE);
            } else {
                mViewInfoRankingUseTimeBtn.setVisibility(View.VISIBLE);
            }

            if (mRouteSigninData.signinOrderByTimes.isEmpty()) {
                mViewInfoRankingTimesBtn.setVisibility(View.GONE);
                SelRanking(1);
            } else {
                mViewInfoRankingTimesBtn.setVisibility(View.VISIBLE);
                SelRanking(0);
            }
        }
    }

    /**
     * Types other than 0 and 1 change neither tab nor list, but still recheck the all entry and
     * refresh the rows. The chosen tab's button is disabled so it reads as selected, and more than
     * five rankings show the all entry.
     */
    private void SelRanking(int type) {
        if (type == 0) {
            mCurSel = type;
            mViewInfoRankingTimesBtn.setEnabled(false);
            mViewInfoRankingUseTimeBtn.setEnabled(true);
            mRankings = mRouteSigninData.signinOrderByTimes;
        } else if (type == 1) {
            mCurSel = type;
            mViewInfoRankingTimesBtn.setEnabled(true);
            mViewInfoRankingUseTimeBtn.setEnabled(false);
            mRankings = mRouteSigninData.signinOrderByUseTime;
        }

        if(mRankings.size() <= 5) {
            mViewInfoRankingAllRoot.setVisibility(View.GONE);
        } else {
            mViewInfoRankingAllRoot.setVisibility(View.VISIBLE);
        }

        RefreRanking();
    }

    /**
     * Adds map objects for nearby routes whose data LogicSport already holds; routes without data
     * are skipped until OnGetRouteData calls again. Each id gets its marker and polyline at most
     * once, so repeated calls only add what is new.
     */
    private void DrawMapLine() {
        if (mAMap == null) {
            return;
        }

        // Zoom stays 0 when the map has no camera position, so new polylines start hidden in that
        // case.
        float z = 0;
        if(mAMap.getCameraPosition() != null) {
            z = mAMap.getCameraPosition().zoom;
        }

        for (Long id : mCurNearbyRoute) {
            RunRouteData data = LogicMgr.Get(LogicSport.class).GetRouteData(id);
            if (data == null) {
                continue;
            }

            if (!mCurMarker.containsKey(id)) {
                View kmMarkerView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_route_marker, null);
                TextView text = (TextView) kmMarkerView.findViewById(R.id.route_dis);
                // The marker label is the length in km with two decimals plus the unit, so 5230
                // gives 5.23.
                text.setText(String.format(Locale.getDefault(), "%.2f%s",
                        data.length / 1000.0f, mContext.getResources().getString(R.string.ixtetec_dir_unit_km)));

                MarkerOptions kmMarkerO = new MarkerOptions();
                kmMarkerO.icon(BitmapDescriptorFactory.fromView(kmMarkerView));
                // Anchored at the bottom center so the label stands on the route start.
                kmMarkerO.anchor(0.5f, 1);
                Marker kmMarker = mAMap.addMarker(kmMarkerO);
                kmMarker.setPosition(data.startLatlng);
                kmMarker.setVisible(true);
                kmMarker.setDraggable(false);
                // This object is what the marker click listener hands to SelRoute.
                kmMarker.setObject(data);
                // Higher z draws on top, so 360 - longitude puts more westerly markers above
                // eastern ones: longitude 116.3 gives 243.7, above 116.4's 243.6.
                kmMarker.setZIndex((float) (360 - data.startLatlng.longitude));
                mCurMarker.put(id, kmMarker);
            }

            if (!mDrawedRoute.containsKey(id)) {
                List<LatLng> line = new ArrayList<>();
                for (RunRouteData.LocationData location : data.locations) {
                    line.add(location.latLng);
                }

                PolylineOptions lineOpt = new PolylineOptions().addAll(line).width(8).
                        useGradient(true).zIndex(1000).color(Color.argb(100, 0, 170, 255));
                Polyline pl = mAMap.addPolyline(lineOpt);
                // Follows the zoom-12 rule of the camera listener, so a new line agrees with those
                // already drawn.
                if (z < 12) {
                    pl.setVisible(false);
                }
                mDrawedRoute.put(id, pl);
            }
        }
    }

    /**
     * Ignores null routes, routes with no points and any selection while a route is held;
     * otherwise it stores the route and asks for its sign-in info, which arrives through
     * OnGetRouteSignin.
     */
    private void SelRoute(RunRouteData data) {
        if (data == null || data.locations.isEmpty()) {
            return;
        }

        if (mRouteData == null) {
            mRouteData = data;
            LogicMgr.Get(LogicSport.class).SendGetRouteSignInInfo(mRouteData.id);
        }
    }

    /**
     * Leaves nearby browsing: the camera stops following the fix, the center and distance markers
     * hide, and any earlier route drawing is removed. State is then reset so the next finished
     * camera move animates the new route, InitInfo fills the panel, and ShowRoute moves it to peek
     * and fits the camera.
     */
    private void OnGetRouteSigninInfo(RunRouteSigninData data) {
        mRefreshRouteNearby = false;
        mConter.setVisible(false);

        Iterator<Marker> it = mCurMarker.values().iterator();
        while(it.hasNext()) {
            it.next().setVisible(false);
        }

        if(mRouteLine.start != null) {
            mRouteLine.start.remove();
            mRouteLine.start.destroy();
            mRouteLine.start = null;
        }

        if(mRouteLine.end != null) {
            mRouteLine.end.remove();
            mRouteLine.end.destroy();
            mRouteLine.end = null;
        }

        for(Polyline pl : mRouteLine.line) {
            pl.remove();
        }

        mRouteSigninData    = data;
        mRouteLine.start    = null;
        mRouteLine.end      = null;
        mRouteLine.line.clear();
        mCurAniLatngIdx     = 0;
        mPlayAni            = true;
        // Cleared so the fresh bounds from InitInfo are the ones ShowRoute uses.
        mLatLngBounds       = null;
        InitInfo();
        ShowRoute();
    }

    /**
     * Animates the panel width over 100ms to the screen width, less 20dp when isIn. The last frame
     * sets the exact target so rounding leaves no gap; from 1020 to 1080, time 0.5 gives 1050.
     */
    private void ZoomInfo(boolean isIn) {
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
        final int width = params.width;
        int targetW = DisplayUtils.screenWidth;
        if(isIn) {
            targetW -= DisplayUtils.dip2px(20);
        }
        final float dw = targetW - width;
        final int i1 = targetW;
        Animation animInfo = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
                if (interpolatedTime == 1) {
                    params.width = i1;
                } else {
                    params.width = (int) (width + dw * interpolatedTime);
                }

                mViewInfo.setLayoutParams(params);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animInfo.setDuration(100);
        mViewInfo.startAnimation(animInfo);
    }

    /**
     * Moves to state 1: content scrolled to the top, run bar hidden, camera fitted to the route
     * with 180dp bottom padding so it sits above the peeking panel, and map gestures on.
     */
    private void ShowRoute() {
        mScrollState = 1;
        mViewInfo.fullScroll(ScrollView.FOCUS_UP);
        mViewInfoBottom.setVisibility(View.INVISIBLE);

        if(mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mLatLngBounds,
                    DisplayUtils.dip2px(30), DisplayUtils.dip2px(30), DisplayUtils.dip2px(30), DisplayUtils.dip2px(180)));
            UiSettings settings = mAMap.getUiSettings();
            settings.setAllGesturesEnabled(true);
            settings.setScrollGesturesEnabled(true);
            settings.setScaleControlsEnabled(true);
        }

        // Skipped during a drag, where the finger already sets the panel position. A
        // TranslateAnimation only moves the drawing, so at its end the animation is cleared and
        // the layout params are set to the peek position.
        if(!mIsTouching) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
            int h = DisplayUtils.screenHeight - DisplayUtils.dip2px(150);
            int offset = h - params.topMargin;
            TranslateAnimation sa = new TranslateAnimation(0, 0, 0, offset);
            sa.setDuration(200);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewInfo.clearAnimation();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
                    params.height = DisplayUtils.screenHeight - DisplayUtils.dip2px(70);
                    params.topMargin = DisplayUtils.screenHeight - DisplayUtils.dip2px(150);
                    // This bottom margin keeps top plus height plus bottom equal to the screen
                    // height H: (H - 150dp) + (H - 70dp) + (150dp - (H - 70dp)) = H.
                    params.bottomMargin = DisplayUtils.dip2px(150) - params.height;
                    mViewInfo.setLayoutParams(params);
                    mViewInfo.requestLayout();

                    // Narrows the panel back to screen width minus 20dp, the same width the drag
                    // handler uses at the peek line.
                    ZoomInfo(true);
                    mViewInfo.fullScroll(ScrollView.FOCUS_UP);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewInfo.startAnimation(sa);
        }

        // The header fades from its current opacity to 0 over 200ms and is hidden at the end; an
        // animation on the root view serves as the clock.
        Animation animH = new Animation() {
            float start = mViewHead.getAlpha();
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = interpolatedTime > 1 ? 1 : interpolatedTime;
                alpha = alpha < 0 ? 0 : alpha;
                mViewHead.setAlpha(start * (1 - alpha));
                if (interpolatedTime == 1) {
                    mViewHead.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animH.setDuration(200);
        mView.startAnimation(animH);

        // The back icon's tag records which drawable is shown, "90" for the rotated one, so the
        // rotation plays only when the icon changes; at the end the rotation is cleared and the
        // drawable swapped.
        if(mViewBack.getTag() == null || !mViewBack.getTag().equals("90")) {
            Animation anim = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewBack.clearAnimation();
                    mViewBack.setImageResource(R.drawable.rt_heat_map_down);
                    mViewBack.setTag("90");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(200);

            mViewBack.startAnimation(anim);
        }
    }

    /**
     * Returns to state 0 and nearby browsing. It shows the center and distance markers, removes
     * the selected route's drawing, drops both route fields and zooms to 14; with
     * mRefreshRouteNearby true again, the next fix recenters the map.
     */
    private void HideRoute() {
        mViewInfo.fullScroll(ScrollView.FOCUS_UP);
        mViewInfoBottom.setVisibility(View.INVISIBLE);
        mRefreshRouteNearby = true;
        mScrollState = 0;
        mConter.setVisible(true);

        Iterator<Marker> it = mCurMarker.values().iterator();
        while(it.hasNext()) {
            it.next().setVisible(true);
        }

        if(mRouteLine.start != null) {
            mRouteLine.start.remove();
            mRouteLine.start.destroy();
            mRouteLine.start = null;
        }

        if(mRouteLine.end != null) {
            mRouteLine.end.remove();
            mRouteLine.end.destroy();
            mRouteLine.end = null;
        }

        for(Polyline pl : mRouteLine.line) {
            pl.remove();
        }

        mRouteSigninData    = null;
        mRouteLine.start    = null;
        mRouteLine.end      = null;
        mRouteLine.line.clear();
        mCurAniLatngIdx     = 0;
        mRouteData          = null;

        if(mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
            UiSettings settings = mAMap.getUiSettings();
            settings.setAllGesturesEnabled(true);
            settings.setScrollGesturesEnabled(true);
            settings.setScaleControlsEnabled(true);
        }

        if(!mIsTouching) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
            // Slides the panel to the bottom edge; at the end its top is the screen height and its
            // bottom margin minus its height, keeping the sum at screen height.
            TranslateAnimation sa = new TranslateAnimation(0, 0, 0, DisplayUtils.screenHeight - params.topMargin);
            sa.setDuration(200);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewInfo.clearAnimation();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
                    params.topMargin = DisplayUtils.screenHeight;
                    params.bottomMargin = -params.height;
                    mViewInfo.setLayoutParams(params);
                    ZoomInfo(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewInfo.startAnimation(sa);
        }

        Animation animH = new Animation() {
            float start = mViewHead.getAlpha();
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = interpolatedTime > 1 ? 1 : interpolatedTime;
                alpha = alpha < 0 ? 0 : alpha;
                mViewHead.setAlpha(start * (1 - alpha));
                if (interpolatedTime == 1) {
                    mViewHead.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animH.setDuration(200);
        mView.startAnimation(animH);

        // Rotates the other way and restores the back drawable, tagged "0".
        if(mViewBack.getTag() == null || !mViewBack.getTag().equals("0")) {
            Animation anim = new RotateAnimation(0, 90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewBack.clearAnimation();
                    mViewBack.setImageResource(R.drawable.rt_heat_map_back);
                    mViewBack.setTag("0");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(200);

            mViewBack.startAnimation(anim);
        }
    }

    /**
     * State 2: panel top at 250dp, run bar shown and map gestures off. The camera fit uses a
     * bottom padding of screen height minus 220dp, which leaves the route in the strip above the
     * panel.
     */
    private void ShowSmallMap() {
        mViewInfo.fullScroll(ScrollView.FOCUS_UP);
        mViewInfoBottom.setVisibility(View.VISIBLE);
        mScrollState = 2;

        if(mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(mLatLngBounds,
                    DisplayUtils.dip2px(30), DisplayUtils.dip2px(30), DisplayUtils.dip2px(30),
                    DisplayUtils.screenHeight - DisplayUtils.dip2px(220)));
            UiSettings settings = mAMap.getUiSettings();
            settings.setAllGesturesEnabled(false);
            settings.setScrollGesturesEnabled(false);
            settings.setScaleControlsEnabled(false);
        }

        if(!mIsTouching) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
            int i = DisplayUtils.dip2px(250) - params.topMargin;
            TranslateAnimation sa = new TranslateAnimation(0, 0, 0, i);
            sa.setDuration(200);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewInfo.clearAnimation();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
                    params.topMargin = DisplayUtils.dip2px(250);
                    // With H 1920, 250dp equal to 750px and height 1710, the bottom margin is
                    // -540, and 750 + 1710 - 540 = 1920.
                    params.bottomMargin = DisplayUtils.screenHeight - DisplayUtils.dip2px(250) - params.height;
                    mViewInfo.setLayoutParams(params);

                    // Widens the panel to full screen width, as the drag handler does above the
                    // min line.
                    ZoomInfo(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewInfo.startAnimation(sa);
        }

        Animation animH = new Animation() {
            float start = mViewHead.getAlpha();
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = interpolatedTime > 1 ? 1 : interpolatedTime;
                alpha = alpha < 0 ? 0 : alpha;
                mViewHead.setAlpha(start * (1 - alpha));
                if (interpolatedTime == 1) {
                    mViewHead.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animH.setDuration(200);
        mView.startAnimation(animH);

        if(mViewBack.getTag() == null || !mViewBack.getTag().equals("90")) {
            Animation anim = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewBack.clearAnimation();
                    mViewBack.setImageResource(R.drawable.rt_heat_map_down);
                    mViewBack.setTag("90");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(200);

            mViewBack.startAnimation(anim);
        }
    }

    /**
     * State 3: the panel slides up to 70dp below the top edge and covers the map; the map's camera
     * and gestures are left as they are.
     */
    private void HideMap() {
        mScrollState = 3;
        mViewInfoBottom.setVisibility(View.VISIBLE);
        if(!mIsTouching) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
            int i = DisplayUtils.dip2px(70) - params.topMargin;
            TranslateAnimation sa = new TranslateAnimation(0, 0, 0, i);
            sa.setDuration(200);
            sa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewInfo.clearAnimation();

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewInfo.getLayoutParams();
                    // 70dp + (H - 70dp) + 0 = H, so the panel ends exactly at the bottom of the
                    // screen.
                    params.topMargin = DisplayUtils.dip2px(70);
                    params.bottomMargin = 0;
                    mViewInfo.setLayoutParams(params);

                    ZoomInfo(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mViewInfo.startAnimation(sa);
        }

        // Unlike in the other states, the header fades in from its current opacity to fully
        // opaque, and it is made visible at once so the fade can be seen.
        Animation animH = new Animation() {
            float start = mViewHead.getAlpha();
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                float alpha = interpolatedTime > 1 ? 1 : interpolatedTime;
                alpha = alpha < 0 ? 0 : alpha;
                mViewHead.setAlpha(start + (1 - start) * alpha);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animH.setDuration(200);
        mView.startAnimation(animH);
        mViewHead.setVisibility(View.VISIBLE);

        if(mViewBack.getTag() == null || !mViewBack.getTag().equals("90")) {
            Animation anim = new RotateAnimation(0, -90, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mViewBack.clearAnimation();
                    mViewBack.setImageResource(R.drawable.rt_heat_map_down);
                    mViewBack.setTag("90");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(200);

            mViewBack.startAnimation(anim);
        }
    }

    /**
     * Sets up the chart with no description, touch off, x labels in km along the bottom, left y
     * labels inside the chart and no right axis, then posts the data fill.
     */
    private void GenerateAltitudeLineData() {
        mViewInfoAltitudeChart.setMinOffset(0f);
        mViewInfoAltitudeChart.setExtraLeftOffset(0);
        mViewInfoAltitudeChart.setExtraTopOffset(10f);
        mViewInfoAltitudeChart.setExtraRightOffset(0f);
        mViewInfoAltitudeChart.setExtraBottomOffset(10f);
        mViewInfoAltitudeChart.setDrawGridBackground(false);
        mViewInfoAltitudeChart.getDescription().setEnabled(false);

        mViewInfoAltitudeChart.setTouchEnabled(false);
        mViewInfoAltitudeChart.setDragEnabled(true);
        mViewInfoAltitudeChart.setScaleEnabled(true);

        XAxis xAxis = mViewInfoAltitudeChart.getXAxis();
        xAxis.setLabelCount(5);
        xAxis.setTextColor(Color.GRAY);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawAxisLine(true);
        xAxis.enableGridDashedLine(DisplayUtils.dip2px(5), 10000, 0);
        xAxis.setGridColor(Color.GRAY);
        // X values are meters along the route. Negatives come from the invisible baseline that
        // starts left of zero and get no label; 2500 shows as 2.5km.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value < 0) {
                    return "";
                }

                return String.format(Locale.getDefault(), "%.1fkm", value / 1000);
            }
        });

        YAxis yAxis = mViewInfoAltitudeChart.getAxisLeft();
        yAxis.setLabelCount(5);
        yAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        yAxis.setTextColor(mContext.getResources().getColor(R.color.ixtetec_gray_font));
        yAxis.setTextSize(8f);
        yAxis.setMaxWidth(25);
        yAxis.setMinWidth(25);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        // Values of 1000 or more show in thousands with two decimals, so 1250 reads 1.25k; smaller
        // values show as whole numbers.
        yAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                if(value >= 1000) {
                    return String.format(Locale.getDefault(), "%.2fk", value / 1000);
                }
                return String.format(Locale.getDefault(), "%d", (int)value);
            }
        });

        mViewInfoAltitudeChart.getAxisRight().setEnabled(false);
        mViewInfoAltitudeChart.setPinchZoom(true);

        mViewInfoAltitudeChart.post(new Runnable() {
            @Override
            public void run() {
                SetAltitudeData();
            }
        });
    }

    /**
     * Builds up to about 200 averaged altitude points against distance for the selected route,
     * plus its total climb and descent, and fills or refreshes the chart.
     */
    private void SetAltitudeData() {
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> values1 = new ArrayList<>();

        int curSize = 0;
        int lastSize = 0;
        int size = mRouteData.locations.size();
        // d is how many route points feed one chart point: 500 points give d 2.5, while 150 points
        // give d 1, one chart point each.
        int sizeR = size > 200 ? 200 : size;
        float d = size / (float) sizeR;
        RunRouteData.LocationData lastLocation = null;
        float dis = 0;
        float altitudes = 0;
        float allClimbing = 0;
        float allDecline = 0;
        float lastAltitudes = 0;
        float changeH = 0;
        float minY = 100000;
        for (RunRouteData.LocationData location : mRouteData.locations) {
            // Negative altitudes are skipped entirely and count toward neither distance nor climb.
            if(location.altitude < 0) {
                continue;
            }

            // The first valid point becomes the entry at distance 0 and the reference for the next
            // step.
            if (lastLocation == null) {
                values.add(new Entry(0, location.altitude));
                lastLocation = location;
                continue;
            }

            // Climb and descent add up every positive and negative step. Descent stays negative
            // and is negated for display.
            changeH = location.altitude - lastLocation.altitude;
            allClimbing += changeH > 0 ? changeH : 0;
            allDecline += changeH < 0 ? changeH : 0;
            dis += AMapUtils.calculateLineDistance(lastLocation.latLng, location.latLng);

            // Altitudes of 10000 or more add the last accepted altitude to the running average
            // instead.
            if(location.altitude > -1000 && location.altitude < 10000) {
                altitudes += location.altitude;
                lastAltitudes = location.altitude;
            } else {
                altitudes += lastAltitudes;
            }
            ++curSize;

            // A chart point is emitted when the count since the first point reaches the number of
            // entries so far times d, averaging the altitudes gathered since the last emit. With d
            // 2.5, emits happen at counts 3, 5, 8 and 10, so groups of three and two alternate.
            if ((values.size() * d) <= curSize) {
                float altitude = altitudes / (curSize - lastSize);
                lastSize = curSize;
                altitudes = 0;

                if (altitude < minY) {
                    minY = altitude;
                }

                values.add(new Entry(dis, altitude));
                // values1 repeats each x at y 0 for the invisible baseline set.
                values1.add(new Entry(dis, 0));
            }

            lastLocation = location;
        }
        // The baseline starts at -dis/9, so the x axis begins a little left of zero, and ends at
        // the total distance; 9000m of route gives a start of -1000.
        values1.add(0, new Entry(-dis / 9, 0));
        values1.add(new Entry(dis, 0));

        mViewInfoAltitudeUp.setText(String.valueOf((int) allClimbing));
        mViewInfoAltitudeDown.setText(String.valueOf((int) -allDecline));

        LineDataSet set1;
        // Reuse needs both sets: index 0 holds the baseline and index 1 the altitude line, the
        // order in which they are added below.
        if (mViewInfoAltitudeChart.getData() != null &&
                mViewInfoAltitudeChart.getData().getDataSetCount() > 1) {
            set1 = (LineDataSet) mViewInfoAltitudeChart.getData().getDataSetByIndex(1);
            set1.setValues(values);

            set1 = (LineDataSet) mViewInfoAltitudeChart.getData().getDataSetByIndex(0);
            set1.setValues(values1);

            mViewInfoAltitudeChart.getData().notifyDataChanged();
            mViewInfoAltitudeChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(values, "altitude");
            LineDataSet set2 = new LineDataSet(values1, "null");

            set1.setDrawIcons(false);
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.05f);

            set1.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_runoutdoor_record_speed_chart));
            set1.setLineWidth(2);
            set1.setDrawCircles(false);
            set1.setDrawCircleHole(false);
            set1.setDrawFilled(true);
            // A gradient drawable fills under the line on API 18 and later, a transparent colour
            // before that.
            if (Utils.getSDKInt() >= 18) {
                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ixtetec_fade_runrecord_chart);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            }

            // The fill reaches down to the lowest of 0, the lowest averaged altitude and the axis
            // minimum.
            final float fillY = Math.min(0, minY);
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return Math.min(fillY, mViewInfoAltitudeChart.getAxisLeft().getAxisMinimum());
                }
            });

            set2.setColor(ContextCompat.getColor(mContext, R.color.ixtetec_transparent));
            set2.setDrawCircles(false);
            set2.setDrawCircleHole(false);
            set2.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set2);
            dataSets.add(set1);
            LineData data = new LineData(dataSets);
            data.setDrawValues(false);
            mViewInfoAltitudeChart.setData(data);
        }
        mViewInfoAltitudeChart.getLegend().setEnabled(false);
        mViewInfoAltitudeChart.invalidate();
        mViewInfoAltitudeChart.animateX(1000, Easing.Linear);

        // Hides the no-data label once the chart has been filled.
        mViewInfoChartNoData.setVisibility(View.INVISIBLE);
    }

    /**
     * True when a running process at foreground importance has this application's process name;
     * false when the process list is null or empty.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
            if (appProcessInfos == null ||appProcessInfos.isEmpty()) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && appProcessInfo.processName.equals(mContext.getApplicationInfo().processName)) {
                    return true;
                }
            }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Restores the status bar colour from mBarColor on Lollipop and later, where
        // setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext.getWindow().setStatusBarColor(mBarColor);
        }
        // Removing the listener stops sport callbacks from reaching views that are being torn
        // down.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // MapView needs its lifecycle forwarded: destroy here, and resume, pause and state saving
        // in the overrides below.
        mViewMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mViewMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mViewMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mViewMap.onSaveInstanceState(outState);

        OnSaveState();
    }

    /**
     * Writes a JSON object built from a fresh HashMap to the userData file named by the MD5 of
     * this class name.
     */
    private void OnSaveState() {
        Map<String, Object> map = new HashMap<>();
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(this.getClass().getName()),
                new JSONObject(map).toString());
    }

    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
    }

    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
    }

    /**
     * Always reports the press as handled. It leaves the fragment only from state 0 and otherwise
     * steps the panel one state lower: peek to hidden, half to peek, full to half.
     */
    @Override
    public boolean handleBackPress() {
        if (mScrollState == 0) {
            goBack(false);
        } else if (mScrollState == 1) {
            HideRoute();
        } else if (mScrollState == 2) {
            ShowRoute();
        } else if (mScrollState == 3) {
            ShowSmallMap();
        }

        return true;
    }
}
