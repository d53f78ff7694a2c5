/*
 * Records one outdoor workout as a singleton. A location client reports a fix every 2 seconds.
 * Moving fixes are smoothed by a Kalman filter and added as points to the last RunOutdoorData
 * segment of a SportRunoutData record, which totals distance, climb, speed extremes, calories,
 * steps, heart-rate zones and per-kilometre splits. A one-second handler tick handles several
 * jobs: automatic pause and resume from step counts, step-based distance while no satellites are
 * seen, speed validity checks, periodic Bluetooth requests and a silent audio clip. BeginSport
 * must run first, because it creates the location client that StartSport and StopSport require.
 * Each StartSport opens a segment and each StopSport closes it. Listeners registered by tag
 * receive the resulting events, and OnSaveState and OnLoadState move the whole state through a
 * flat key map.
 */
package com.ixtetec.ixtetec.other.map;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextPaint;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSport;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData.LocationData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData.RunOutdoorData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.other.sensor.StepDcretor;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OutdoorRun
 */
public class GaodeMap implements AMap.OnMyLocationChangeListener {
    private final static String TAG = "====MAPOUTDOOR";

    private MapView mViewMap = null;//地图View

    private AMap mAMap = null;// 地图对象

    private Marker mCurLocationTab = null;//当前位置图标

    private Context mContext = null;// 当前界面上下文

    /**
     * Position shown by the marker. While sporting, it is the filtered point rather than the raw
     * fix.
     */
    private LatLng mCurLatLng = null;//当前的位置信息

    /**
     * Latest raw fix. It stays null until the first fix or a restored state arrives, so listeners
     * may receive null from StartSport.
     */
    private AMapLocation mCurLocation = null;//当前的GPSLoaction对象

    /**
     * Anchor fix for the next recorded point. StartSport clears it, the first started fix sets it,
     * and each fix received with no satellites replaces it. The step-distance code in the tick
     * measures from it.
     */
    private AMapLocation mLastRecordLocation = null;//上次记录的GPSLoaction对象

    /**
     * Smooths moving fixes. It exists only between StartSport and StopSport, or during an
     * automatic pause. A variance of -1 marks it as uninitialised.
     */
    private KalmanFilter mKalman = null;//卡尔曼

    /**
     * Smooths fixes whose speed is at most 0.05. It is reset when a moving fix is accepted or when
     * satellites return.
     */
    private KalmanFilter mKalmanStatic = null;//静态卡尔曼

    private AMapLocationClient mLocationClientContinue = null;//持续定位client

    /**
     * Passed as the second argument of mKalmanStatic.Process for every stationary fix.
     */
    private static final float mGpsVariance = 8f;//GPS精度

    /**
     * Cached profile. AddLocationPoint reads its weight for calories and fetches it lazily if it
     * is still null.
     */
    private UserData mUserData = null;

    // 监听对象
    public static class Listener {
        /**
         * May receive null: mLastRecordLocation can be null in step mode, and mCurLocation can be
         * null before any fix.
         */
        public void OnLocationChanged(AMapLocation location) {
        }

        /**
         * km is the crossed boundary in metres, such as 3000, or 21097 and 42195 for the half and
         * full marathon marks. time is that kilometre's split in seconds, or 0 for marathon marks.
         * allTime is the total elapsed seconds across all segments.
         */
        public void OnKmChange(int km, int time, int allTime) {
        }

        /**
         * Fired by the tick after it has already called StopSport on its own.
         */
        public void OnAutoStop() {
        }

        /**
         * Fired after StartSport has resumed an automatic pause, either from steps in the tick or
         * from a moving fix.
         */
        public void OnAutoStart() {
        }

        public void OnStop() {
        }

        public void OnStart() {
        }

        public void OnTimer() {
        }
    }

    /**
     * Keeps heart-rate readings only when the current setting asks for them, and only results
     * whose ret equals 3. AddLocationPoint later spreads them over the next recorded point and
     * clears the list.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener() {
        @Override
        public void OnGetHeartRateOnce(int ret, int heartRate) {
            if (mSetting == null || !mSetting.heartRate) {
                return;
            }

            if (ret == 3) {
                mHeartRates.add(heartRate);
            }
        }
    };

    /**
     * Stamps each gait sample with the workout's elapsed seconds. The sample covers the 30 seconds
     * ending now, so at 600 s elapsed it gets begin 570 and end 600.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnSportGaitRun(StepAttitudeData.Data data) {

            if (data == null) {
                return;
            }

            if (mStepAttitudeData == null) {
                mStepAttitudeData = new StepAttitudeData();
            }

            // 计算时间
            int alltime = 0;
            // Elapsed time is the sum of all segment spans, with the open segment (endTime 0)
            // measured up to the current server time. For example, a closed 600 s segment plus an
            // open one started 120 s ago gives 720.
            for(SportRunoutData.RunOutdoorData runData : mSportRunData.datas) {
                long endTime = runData.endTime;
                if (endTime == 0) {
                    endTime = DateUtils.GetCurServerDate();
                }
                alltime += (int)((endTime - runData.startTime) / 1000);
            }

            data.end = alltime;
            data.begin = data.end - 30;
            mStepAttitudeData.AddData(data);
        }
    };

    // 监听列表
    private Map<String, Listener> mListeners = new HashMap<>();

    // 心率列表
    private ArrayList<Integer> mHeartRates = new ArrayList<>();

    /**
     * 实时计步器
     */
    private StepDcretor mStepDcretor = new StepDcretor(0);//目前的步数

    /**
     * The last entry of datas is the active segment. Many methods index datas.size() - 1, so datas
     * must hold at least one segment before a fix or tick records a point.
     */
    private SportRunoutData mSportRunData = new SportRunoutData(); //跑步信息对象

    /**
     * Created lazily by the first gait sample and dropped by ClearSportData.
     */
    private StepAttitudeData mStepAttitudeData = null; // 跑姿信息对象

    /**
     * True while fixes report no satellites. During that time the tick estimates distance from
     * steps instead of GPS.
     */
    private boolean mIsStepDis = false;// 纠偏标志

    /**
     * Set once the start marker has been placed on the map.
     */
    private boolean mIsBeginGps = false;//是否走了GPS距离的标志

    // 语音Id
    private int mEmptyMediaId = -1;

    // 卫星数量
    private int mSatellites = 0;

    // 是否提示位置权限
    private boolean mIsPermissionTips = false;


    /**
     * Get set函数
     */
    public ArrayList<Integer> GetHeartRates() {
        // Returns the live list, which is emptied each time a point is recorded.
        return mHeartRates;
    }

    public SportRunoutData GetRunInfos() {
        // Returns the live record. ClearSportData and OnLoadState replace it with a new object, so
        // a held reference goes stale after either call.
        return mSportRunData;
    }

    public StepAttitudeData GetStepAttitudeDate() {
        return mStepAttitudeData;
    }

    public int GetSatellites() {
        return mSatellites;
    }

    public boolean GetIsStart() {
        return mIsStart;
    }

    public boolean GetIsSporting() {
        return mIsSporting;
    }

    public void SetTarget(SportTarget target) {
        mTarget = target;
    }

    public SportTarget GetTarget() {
        return mTarget;
    }

    /**
     * Heart-rate polling starts only if the setting enables it, the sport is started and a band is
     * bound. In every other case, including a null setting, a stop request is sent.
     */
    public void SetSetting(SportSetting setting) {
        mSetting = setting;
        // 心率
        if (setting != null && setting.heartRate && mIsStart && LogicMgr.Get(LogicMine.class).IsBindHandring()) {
            BTSport.GetInstance().SendGetHeartRateOnce(true, null);
        } else {
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        }
    }

    public SportSetting GetSetting() {
        return mSetting;
    }

    public int GetType() {
        return mType;
    }

    public void SetType(int type) {
        mType = type;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean getIsVaild() {
        return mIsVaild;
    }

    public long getBeginTime() {
        return mBeginTime;
    }

    public void setBeginTime(long beginTime) {
        mBeginTime = beginTime;
    }

    public int getHalfMarathon() {
        return mHalfMarathon;
    }

    public int getMarathon() {
        return mMarathon;
    }

    // 运动目标
    private SportTarget mTarget = null;

    // 运动设置
    private SportSetting mSetting = null;

    /**
     * Sport type code. Value 5 selects the second calorie table, a 15.56 m/s validity limit and no
     * step-based resume. Values 1 to 4, 6 and 7 enable gait collection and a 10 m/s limit. Only 1
     * and 2 get marathon marks.
     */
    private int mType = 1;

    // 总路程
    private float mAllDis = 0;

    // 总时间
    private int mAllTime = 0;

    // 单例模式
    private static GaodeMap mInstance = null;

    /**
     * The instance is created on first call and never replaced.
     */
    public static GaodeMap GetInstance() {
        if (mInstance == null) {
            mInstance = new GaodeMap();
        }

        return mInstance;
    }

    /**
     * 变量
     */
    private boolean mIsStart = false;

    /**
     * True from BeginSport until ClearSportData, and keeps the tick alive. mIsStart, by contrast,
     * is true only between StartSport and StopSport.
     */
    private boolean mIsSporting = false;//是否运动中

    /**
     * Step total seen at the previous tick, used to measure steps per tick.
     */
    private int mLastSteps = 0;

    /**
     * Step total at the last recorded point. AddLocationPoint uses it for the steps that belong to
     * the new point.
     */
    private int mLastRecordSteps = 0;

    /**
     * Consecutive accepted moving fixes. Any fix with speed at most 0.05 resets it.
     */
    private int mLocationCount = 0;//连续定位个数

    /**
     * With a threshold of 1, a single accepted moving fix ends an automatic pause.
     */
    private final int mAutoStartCount = 1;//连续定位自动开始的阀值

    /**
     * Counts idle ticks while running, or stepping ticks while paused. It resets whenever the
     * streak breaks.
     */
    private int mHasStepCount = 0;// 是否有步数的计数

    private int mHalfMarathon = 0;// 半马时间

    private int mMarathon = 0;// 全马时间

    /**
     * Server time in seconds of the last recorded point. Elapsed dur values in the tick and the
     * location listener are measured from it.
     */
    private long mLastRecordTime = 0;

    private long mLastUpdateTime = 0;

    /**
     * Start in milliseconds of the current validity window. 0 means no window is open, and the
     * tick opens a new one.
     */
    private long mVaildSportTime = 0;

    private long mBeginTime = 0;

    /**
     * mAllDis at the start of the validity window, used by CheckVaild for the distance covered in
     * it.
     */
    private float mVaildSportDis = 0;

    /**
     * Once CheckVaild sets this false, it stays false until ClearSportData or a restored state
     * changes it.
     */
    private boolean mIsVaild = true;

    private boolean mAutoStop = true; // 是否自动暂停

    /**
     * True only while paused by the automatic logic. The tick uses it to resume on steps, and
     * StartSport uses it to carry the last point into the new segment.
     */
    private boolean mIsAutoStop = false; // 当前是否自动暂停

    private float mSpeed = 0; // 当前速度

    /**
     * Created with the no-argument constructor, so it is bound to the creating thread's Looper and
     * the tick runs on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * One-second tick. It reposts itself at the end of each run and stops for good once
     * mIsSporting is false.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsSporting) {
                return;
            }

            // Seconds since the last recorded point. After StopSport sets mLastRecordTime to 0,
            // this equals the full server time in seconds.
            int dur = (int) (DateUtils.GetCurServerDate() / 1000 - mLastRecordTime);

            // Auto-pause checks run only while started, enabled and not already paused.
            if (mIsStart && mAutoStop && !mIsAutoStop) {
                // 检测步数
                if (mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps() - mLastSteps < 1) {
                    mHasStepCount++;
                } else {
                    mHasStepCount = 0;
                }

                if (mHasStepCount >= 3 && dur > 10) {
                    mHasStepCount = 0;
                    // mIsAutoStop must be set before StopSport, because StopSport then keeps both
                    // Kalman filters for the resume.
                    mIsAutoStop = true;
                    StopSport();
                    for (String key : mListeners.keySet()) {
                        mListeners.get(key).OnAutoStop();
                    }

                    mLastUpdateTime = DateUtils.GetCurServerDate();
                }
            } else if (mIsAutoStop && mType != 5) {
                if (mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps() - mLastSteps > 0) {
                    mHasStepCount++;
                } else {
                    mHasStepCount = 0;
                }

                if (mHasStepCount >= 2) {
                    mHasStepCount = 0;
                    // 重开
                    StartSport();
                    for (String key: mListeners.keySet()) {
                        mListeners.get(key).OnAutoStart();
                    }

                    mLastUpdateTime = DateUtils.GetCurServerDate();
                    // Recomputed because StartSport reset mLastRecordTime to now. The
                    // step-distance block below therefore waits at least 10 more seconds.
                    dur = (int) (DateUtils.GetCurServerDate() / 1000 - mLastRecordTime);
                }
            }

            // Updated on every tick, so the step delta above always covers exactly one tick.
            mLastSteps = mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps();
            LogUtils.d(TAG, "run: cursteps" + (mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps()) + "\tlastStep" + mLastRecordSteps);
            // Distance comes from steps only with no satellites, at least 10 s since the last
            // point, the sport started and at least one new step.
            if (mIsStepDis && dur >= 10 && mIsStart && mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps() - mLastRecordSteps > 0) {
                mLastRecordTime = DateUtils.GetCurServerDate() / 1000;

                UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
                float stepNum = mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps() - mLastRecordSteps;

                float stepDis;
                // Step length is chosen from cadence: up to 1.5 steps/s gives 0.45, under 3 gives
                // 0.6, otherwise 0.7. For example, 25 steps in 10 s is 2.5 steps/s, which gives
                // 0.6.
                if (stepNum / dur <= 1.5) {
                    stepDis = 0.45f;
                } else if (stepNum / dur < 3) {
                    stepDis = 0.6f;
                } else {
                    stepDis = 0.7f;
                }

                // Height times ratio times steps, divided by 100. A height value of 170 with ratio
                // 0.6 and 25 steps gives 25.5 m.
                float dis = userData.height * stepDis * stepNum / 100;
                // Step-based points carry no climb.
                float climbing = 0;
                if (mLastRecordLocation != null) {
                    LatLng lng = new LatLng(mLastRecordLocation.getLatitude(), mLastRecordLocation.getLongitude());
                    LatLng latlng = null;
                    RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
                    if (data.locations.size() > 0) {
                        int lastDis = 0;
                        int durTime = 0;
                        int durDis = 0;
                        // Walks back from the newest point and sums the step-only distance since
                        // the last point with coordinates, using the cumulative dis values. With
                        // dis values 1000 (with coordinates), 1020 and 1045 (without), durDis
                        // becomes 25 + 20 = 45.
                        for (int i = data.locations.size() - 1; i >= 0; --i) {
                            if (lastDis != 0) {
                                durDis += (lastDis - data.locations.get(i).dis);
                            }

                            lastDis = data.locations.get(i).dis;
                            if (data.locations.get(i).latLng != null) {
                                latlng = data.locations.get(i).latLng;
                                break;
                            }

                            durTime += data.locations.get(i).duration;
                        }

                        if (latlng != null) {
                            float distance = AMapUtils.calculateLineDistance(lng, latlng);
                            LogUtils.d(TAG, "run: distance" + distance + "\tdurDis" + durDis);
                            // 有效坐标点
                            if (!(distance < 0.1) && !(distance > durDis * 1.5 + dis)) {
                                mSpeed = (distance - durDis) / dur;
                                AddLocationPoint(lng, (distance - durDis) / dur, -1000, dur, dis, climbing);
                            } else {
                                // A rejected anchor records a point with no coordinates but still
                                // adds the step estimate as distance.
                                AddLocationPoint(null, dis / dur, -1000, dur, dis, climbing);
                            }
                        } else {
                            // With no earlier GPS point in this segment, the anchor is recorded at
                            // step speed.
                            mSpeed = dis / dur;
                            AddLocationPoint(lng, dis / dur, -1000, dur, dis, climbing);
                        }
                    } else {
                        mSpeed = dis / dur;
                        AddLocationPoint(lng, dis / dur, -1000, dur, dis, climbing);
                    }
                }

                // Without any anchor, a point with no coordinates is recorded.
                if (mLastRecordLocation == null) {
                    mSpeed = dis / dur;
                    AddLocationPoint(null, dis / dur, -1000, dur, dis, climbing);
                }

                for (String key : mListeners.keySet()) {
                    // Listeners receive the anchor here, which may be null.
                    mListeners.get(key).OnLocationChanged(mLastRecordLocation);
                }
            }

            if (mIsStart) {
                // Each validity window lasts 120 s. CheckVaild sets the window to 0, and the next
                // check reopens it in the same tick from the current totals.
                if (mVaildSportTime > 0 && DateUtils.GetCurServerDate() - mVaildSportTime >= 1000 * 120) {
                    CheckVaild();
                }

                if (mVaildSportTime == 0) {
                    mVaildSportTime = DateUtils.GetCurServerDate();
                    mVaildSportDis = mAllDis;
                }

                // 蓝牙数据请求
                if (DateUtils.GetCurServerDate() / 1000 % 10 == 0) {
                    // 心率
                    if (mSetting != null && mSetting.heartRate && LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                        BTSport.GetInstance().SendGetHeartRateOnce(true, null);
                    }

                    // 跑姿
                    if ((mType == 1 || mType == 2 ||
                                    mType == 4 || mType == 3 ||
                                    mType == 7 || mType == 6) &&
                                    LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
                        BTRSSport.GetInstance().SendOpenGait(true, null);
                    }
                }

            }

            for (String key : mListeners.keySet()) {
                mListeners.get(key).OnTimer();
            }

            // 播放空语音
            if (DateUtils.GetCurServerDate() / 1000 % 3 == 0) {
                AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (volume == 0 && volume <= maxVolume) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                    AudioPlayerManager.PlayVoice(mEmptyMediaId, "voice/empty_voice.mp3");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                } else {
                    AudioPlayerManager.PlayVoice(mEmptyMediaId, "voice/empty_voice.mp3");
                }
            }

            // Reposting only at the end means a tick that throws stops all later ticks.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * 初始化LocationStyle
     */
    private void InitLocationStyle() {
        // Does nothing until InitMapView has supplied a map.
        if (mAMap == null) {
            return;
        }

        //自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The system blue dot and accuracy circle are made invisible. Instead, the custom marker
        // added below follows onMyLocationChange.
        myLocationStyle.myLocationType(1);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.showMyLocation(false);
        mAMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        mAMap.setMyLocationEnabled(true);// 设置是否可触发定位并显示定位层
        // The maximum zoom is set to 19 and the camera animates to level 16.
        mAMap.setMaxZoomLevel(19);

        //调整地图可视范围
        mAMap.animateCamera(CameraUpdateFactory.zoomTo(16));

        final MarkerOptions tab = new MarkerOptions();
        tab.icon(BitmapDescriptorFactory.fromResource(R.drawable.running_location));
        tab.anchor(0.5f, 0.5f);
        // This marker is what onMyLocationChange and UpdateCurLocation move.
        mCurLocationTab = mAMap.addMarker(tab);

        mAMap.setOnMyLocationChangeListener(this);
    }

    /**
     * 初始化LocationClient
     */
    private void InitLocationClient() {
        // 持续定位
        mLocationClientContinue = new AMapLocationClient(mContext);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // A fix every 2000 ms in high-accuracy mode feeds mLocationContinueListener.
        clientOption.setInterval(2000);
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClientContinue.setLocationOption(clientOption);
        mLocationClientContinue.setLocationListener(mLocationContinueListener);

        // Creating a new client also zeroes the distance and time totals.
        mAllDis = 0;
        mAllTime = 0;
    }

    /**
     * 设置UI界面
     */
    private void InitMapUI() {
        if (mAMap == null) {
            return;
        }

        // The zoom buttons and location button are hidden, and Location() takes the button's
        // place.
        UiSettings settings = mAMap.getUiSettings();
        settings.setZoomControlsEnabled(false);
        settings.setMyLocationButtonEnabled(false);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Driven by the map's own location layer, independently of the sport client. It overwrites
        // mCurLocation and mCurLatLng with the raw system fix and recentres the camera each time.
        // It relies on InitLocationStyle having created mCurLocationTab.
        mCurLocation = new AMapLocation(location);
        mCurLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        mCurLocationTab.setPosition(mCurLatLng);
        if (mAMap != null) {
            mAMap.moveCamera(CameraUpdateFactory.newLatLng(mCurLatLng));
        }
    }

    /**
     * 获取Gps信号信息
     */
    public interface SingleLocalCallback {
        /**
         * Receives the single fix, which may carry a nonzero error code.
         */
        void back(AMapLocation location);
    }

    public void GetGpsState(Context mContext, final SingleLocalCallback callback) {
        // One-shot client with the location cache disabled. It stops and destroys itself inside
        // its own callback before forwarding the fix. The mContext parameter shadows the field.
        final AMapLocationClient locationClientSingle = new AMapLocationClient(mContext);
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        clientOption.setOnceLocation(true);
        clientOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(clientOption);
        locationClientSingle.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                locationClientSingle.stopLocation();
                locationClientSingle.onDestroy();
                if (callback != null) {
                    callback.back(location);
                }
            }
        });
        locationClientSingle.startLocation();
    }

    /**
     * 获取定位信息删除
     */
    private Bitmap GetMyBitmap(String pm_val) {
        // Copies the point icon and draws pm_val onto it in red: text size 15, x 0, baseline y 10.
        Bitmap bm = BitmapDescriptorFactory.fromResource(R.drawable.running_gps_map_cur_location_point1).getBitmap();
        // Create org bitmap
        Bitmap myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),bm.getHeight());
        // Create a canvas, that will draw on

        Canvas myCanvas = new Canvas(myBitmap);
        TextPaint paintText= new TextPaint();
        paintText.setAntiAlias(true);
        paintText.setTextSize(15);
        paintText.setColor(mContext.getResources().getColor(R.color.ixtetec_red));
        myCanvas.drawText(pm_val, 0, 10, paintText);
        return myBitmap;
    }

    /**
     * 初始化定位坐标系统
     */
    private LatLng InitCoordinate(AMapLocation location, LatLng point, int duration) {
        // A variance of -1 marks the filter as fresh, so ProcessWithCoordinate stops accumulating
        // variance. The first point is recorded with speed 0.
        mKalman.SetVariance(-1f);
        LatLng filterPos = mKalman.Process(point, 0);
        AddLocationPoint(filterPos, 0, (float)location.getAltitude(), duration);
        return filterPos;
    }

    /**
     * 定位坐标系统处理
     */
    private LatLng ProcessWithCoordinate(AMapLocation location, LatLng point, int duration) {
        // Expected travel is dur times the reported speed. Unless the variance holds the -1 mark,
        // this is added to it. For example, 2 s at 3 m/s adds 6, taking 8 to 14.
        float s = duration * location.getSpeed();
        if (mKalman.GetVariance() != -1.0f) {
            s += mKalman.GetVariance();
            mKalman.SetVariance(s);
        }

        // distanceDiff is the gap between the straight-line distance from the newest point with
        // coordinates and the current variance. It stays 0 if the segment has no such point.
        RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
        float distanceDiff = 0;
        if (data.locations.size() > 0) {
            for (int i = data.locations.size() - 1; i >= 0; --i) {
                if (data.locations.get(i).latLng != null) {
                    distanceDiff = AMapUtils.calculateLineDistance(data.locations.get(i).latLng, point);
                    distanceDiff = Math.abs(distanceDiff - mKalman.GetVariance());
                    break;
                }
            }
        }

        // This is only reached while started and not auto-paused, so StartSport has already
        // created mKalman.
        LatLng filterPos = mKalman.Process(point, distanceDiff);

        // The raw fix, not the filtered one, becomes the anchor for step-distance mode.
        mLastRecordLocation = location;

        AddLocationPoint(filterPos, location.getSpeed(), (float)location.getAltitude(), duration);

        return filterPos;
    }

    /**
     * 更新当前位置
     */
    private void UpdateCurLocation(LatLng l) {
        mCurLatLng = l;
        if (mCurLocationTab != null) {
            mCurLocationTab.setPosition(l);
        }
    }

    /**
     * Distance and climb are computed only when the new point has coordinates and a real altitude
     * (above -1000). Otherwise the point adds no distance. Points without altitude are skipped
     * when finding the reference, and distance is recomputed at each step back, so it is measured
     * to the same point the climb uses.
     */
    private void AddLocationPoint(LatLng latLng, float speed, float altitude, int duration) {
        RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
        float distance = 0, climbing = 0;
        if (data.locations.size() > 0 && latLng != null && altitude > -1000) {
            for(int i = data.locations.size() - 1; i >= 0; --i) {
                if (data.locations.get(i).latLng != null) {
                    LatLng lastLatlng = data.locations.get(i).latLng;
                    float lastAltitude = data.locations.get(i).altitude;
                    distance = AMapUtils.calculateLineDistance(latLng, lastLatlng);

                    // 无海拔的点继续向前查找
                    if (lastAltitude <= -1000) {
                        continue;
                    }

                    climbing = altitude - lastAltitude;
                    // The 0.05 m floor prevents division by zero for coincident points.
                    float tmpDis = Math.max(distance, 0.05f);
                    // Slopes steeper than 70° (tan ≈ 2.747) are clamped. For example, 10 m of
                    // climb over 2 m becomes +2 m, and the stored altitude is rewritten to the
                    // last altitude plus 2.
                    if (Math.abs(climbing / tmpDis) > Math.tan(70 * Math.PI / 180.0d)) {
                        if (climbing < 0) {
                            climbing = -tmpDis;
                        } else {
                            climbing = tmpDis;
                        }

                        altitude = lastAltitude + climbing;
                    }

                    break;
                }
            }
        }
        AddLocationPoint(latLng, speed, altitude, duration, distance, climbing);
    }

    /**
     * One row of a calorie table. The sleep field is compared against speed, and calorie is the
     * rate used in the burning formula.
     */
    private static class Calorie {
        private Calorie(float sleep, float calorie) {
            this.sleep = sleep;
            this.calorie = calorie;
        }

        private float sleep;
        private float calorie;
    }

    /**
     * Table 1 is used for every type except 5, which uses table 3. Each table is sorted by
     * ascending sleep and read by linear interpolation.
     */
    private static Map<Integer, ArrayList<Calorie>> sCalories = new HashMap<Integer, ArrayList<Calorie>>() {
        {
            put(1, new ArrayList<Calorie>() {{
                add(new Calorie(1.10f, 3.75f));
                add(new Calorie(2.20f, 8.16f));
                add(new Calorie(2.50f, 9.63f));
                add(new Calorie(3.30f, 10.29f));
            }});
            put(3, new ArrayList<Calorie>() {{
                add(new Calorie(2.50f, 3.60f));
                add(new Calorie(4.44f, 6.10f));
                add(new Calorie(5.80f, 9.63f));
            }});
        }
    };

    /**
     * 添加定位路点
     */
    private void AddLocationPoint(LatLng latLng, float speed, float altitude, int duration, float distance, float climbing) {
        // Central accumulator that every recorded point passes through. It updates the record's
        // totals, fires kilometre and marathon events, draws the new line and then resets the
        // heart-rate and step baselines.
        RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
        // Kilometre index and whole metres are taken before this point's distance is added.
        int lastKm = (int) Math.floor(mAllDis / 1000.0f), lastMeters = (int) mAllDis;
        // Speed and climb statistics skip the first point of a segment.
        if (data.locations.size() > 0) {
            // Speeds at or below 0.05 are ignored, and 0 in maxSpeed or minSpeed means unset.
            if (speed > 0.05) {
                mSportRunData.maxSpeed = (mSportRunData.maxSpeed == 0 ? speed : Math.max(mSportRunData.maxSpeed, speed));
                mSportRunData.minSpeed = (mSportRunData.minSpeed == 0 ? speed : Math.min(mSportRunData.minSpeed, speed));
            }
            mSportRunData.climbing += (climbing > 0 ? climbing : 0);
            mSportRunData.decline += (climbing < 0 ? climbing : 0);
            if (climbing > 0) mSportRunData.climbingDis += distance;
        }
        // The next condition adds distance to mAllDis inside its own test, so that addition
        // happens on every call whichever branch runs.
        mSportRunData.distance += distance;

        // 判断是否跨整数公里数
        if (lastKm != (int) Math.floor((mAllDis += distance) / 1000.0f)) {
            // 回调Km改变的方法
            int alltime = 0;
            for(SportRunoutData.RunOutdoorData runData : mSportRunData.datas) {
                long endTime = runData.endTime;
                if (endTime == 0) {
                    endTime = DateUtils.GetCurServerDate();
                }
                alltime += (int)((endTime - runData.startTime) / 1000);
            }

            int lastTime = 0;
            // lastTime is the sum of splits already stored. The new split is the elapsed total
            // minus that sum. For example, splits 300 and 310 with 920 s elapsed give 310.
            for (Integer i : mSportRunData.speeds) {
                lastTime += i;
            }
            // One split is appended per crossed kilometre, each with the same value. Afterwards
            // lastKm equals the new kilometre count.
            for( ; lastKm != (int) Math.floor(mAllDis / 1000.0f); ++lastKm) {
                mSportRunData.speeds.add(alltime - lastTime);
            }

            for (String key : mListeners.keySet()) {
                mListeners.get(key).OnKmChange(lastKm * 1000, alltime - lastTime, alltime);
            }

        } else if (mType == 1 || mType == 2) {
            if (lastMeters < 21097 && mAllDis >= 21097) {
                // 半马
                int alltime = 0;
                for(SportRunoutData.RunOutdoorData runData : mSportRunData.datas) {
                    long endTime = runData.endTime;
                    if (endTime == 0) {
                        endTime = DateUtils.GetCurServerDate();
                    }
                    alltime += (int)((endTime - runData.startTime) / 1000);
                }

                mHalfMarathon = alltime;
                for (String key : mListeners.keySet()) {
                    mListeners.get(key).OnKmChange(21097, 0, alltime);
                }

            } else if (lastMeters < 42195 && mAllDis >= 42195) {
                // 全马
                int alltime = 0;
                for(SportRunoutData.RunOutdoorData runData : mSportRunData.datas) {
                    long endTime = runData.endTime;
                    if (endTime == 0) {
                        endTime = DateUtils.GetCurServerDate();
                    }
                    alltime += (int)((endTime - runData.startTime) / 1000);
                }

                mMarathon = alltime;
                for (String key : mListeners.keySet()) {
                    mListeners.get(key).OnKmChange(42195, 0, alltime);
                }
            }
        }

        // The first point with coordinates drops the start marker. mIsBeginGps stops it being
        // added twice.
        if (!mIsBeginGps && latLng != null) {
            mIsBeginGps = true;
            if (mAMap != null) {
                MarkerOptions tab = new MarkerOptions();
                tab.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                tab.anchor(0.5f, 0.5f);
                tab.position(latLng);
                mAMap.addMarker(tab);
            }
        }

        if (speed > 0.05) {
            if (mUserData == null) {
                mUserData = LogicMgr.Get(LogicMine.class).GetUserData();
            }
            // The stored weight value is divided by 1000 before it enters the formula.
            float w = mUserData.weight / 1000.0f;
            ArrayList<Calorie> calorieArr;
            if (mType != 5) {
                calorieArr = sCalories.get(1);
            } else {
                calorieArr = sCalories.get(3);
            }

            if (calorieArr != null && !calorieArr.isEmpty()) {
                Calorie leftC = null, rightC = null;
                // Finds the first row whose sleep is at least speed (rightC) and the row before it
                // (leftC). Above the last row both are the last row, and below the first row both
                // are the first row. At 2.35 on table 1, leftC is 2.20 and rightC is 2.50.
                for(Calorie calorie : calorieArr) {
                    rightC = calorie;
                    if (speed <= calorie.sleep) {
                        leftC = leftC != null ? leftC : rightC;
                        break;
                    }
                    leftC = calorie;
                }

                // Linear interpolation between the two rows. Continuing the 2.35 example: 9.63 -
                // 1.47 × 0.15 / 0.30 = 8.895.
                float c = rightC.calorie - (rightC.sleep == leftC.sleep ? 0 : (rightC.calorie - leftC.calorie) * (rightC.sleep - speed) / (rightC.sleep - leftC.sleep));
                if (distance > 0) {
                    // Seconds spent are distance over speed, so the rate counts per hour of
                    // effort. For example, 23.5 m at 2.35 is 10 s, which with weight 70 and rate
                    // 8.895 adds about 1.73.
                    float d1 = distance / speed;
                    mSportRunData.burning += c * w * d1 / 3600;
                } else if (duration <= 5) {
                    mSportRunData.burning += c * w * duration / 3600;
                }
            }
        }

        // Steps since the last recorded point. The step baseline is moved to the current total at
        // the end of this method.
        int steps = mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps() - mLastRecordSteps;
        mSportRunData.allSteps += steps;

        LogUtils.d(TAG, "AddLocationPoint: ===============================" +
                "steps" + steps +
                "\td:" + duration +
                "\talltime:" + mAllTime);

        // 计算心率区间
        if (!mHeartRates.isEmpty() && duration > 0) {
            // Duration is split evenly over the readings by integer division. For example, 10 s
            // with 3 readings gives 3 s each.
            int durHeart = duration / mHeartRates.size();
            // 最大心率
            int maxHeartRate = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
            for(Integer h : mHeartRates) {
                if (mSportRunData.maxHeartRate == 0) {
                    mSportRunData.maxHeartRate = h;
                } else if (mSportRunData.maxHeartRate < h) {
                    mSportRunData.maxHeartRate = h;
                }

                if (mSportRunData.minHeartRate == 0) {
                    mSportRunData.minHeartRate = h;
                } else if (mSportRunData.minHeartRate > h) {
                    mSportRunData.minHeartRate = h;
                }

                // The zones are below 50%, 60%, 70%, 80% and 90% of the profile's maximum heart
                // rate, plus everything above. The 50% bound uses integer division.
                if (h < maxHeartRate / 2) {
                    mSportRunData.heartRateLevel1 += durHeart;
                } else if (h < maxHeartRate * 0.60) {
                    mSportRunData.heartRateLevel2 += durHeart;
                } else if (h < maxHeartRate * 0.70) {
                    mSportRunData.heartRateLevel3 += durHeart;
                } else if (h < maxHeartRate * 0.80) {
                    mSportRunData.heartRateLevel4 += durHeart;
                } else if (h < maxHeartRate * 0.90) {
                    mSportRunData.heartRateLevel5 += durHeart;
                } else {
                    mSportRunData.heartRateLevel6 += durHeart;
                }
            }
        }

        LocationData locdata = new LocationData();
        locdata.latLng = latLng;
        locdata.altitude = altitude;
        // Cumulative workout seconds: closed segments plus the open segment's elapsed time.
        locdata.duration = mAllTime + (int)(DateUtils.GetCurServerDate() - data.startTime) / 1000;
        locdata.speed = speed;
        locdata.dis = (int) mAllDis;
        // Cadence in steps per minute. For example, 25 steps over 10 s gives 150, and a duration
        // of 0 gives 0.
        locdata.steps = duration > 0 ? steps * 60 / duration : 0;

        if (!mHeartRates.isEmpty()) {
            mSportRunData.hasHeartRate = true;
            locdata.heartRates.addAll(mHeartRates);
        }

        data.locations.add(locdata);

        DrawLine();

        // These readings and steps now belong to this point, so they are cleared for the next one.
        mHeartRates.clear();
        mLastRecordSteps = mStepDcretor.getNewSteps() + mStepDcretor.getTimeSteps();
    }

    /**
     * 检测有效时间
     */
    private void CheckVaild() {
        // Once the run is invalid it is never re-checked, and a closed window is left alone.
        if (mVaildSportTime == 0 || !mIsVaild) {
            return;
        }

        int timeLen = (int) ((DateUtils.GetCurServerDate() - mVaildSportTime) / 1000);

        // Windows shorter than 3 s stay open, so their distance is judged later with the next
        // window.
        if (timeLen < 3) {
            return;
        }

        // 平均每秒的距离
        float speed = (mAllDis - mVaildSportDis) / timeLen;
        // Average speed in metres per second over the window. For example, 1300 m in 120 s is
        // 10.8, which exceeds the 10 limit for running types.
        if (mType == 5) {
            // 超出56km/h计为无效
            if (speed > 15.55555556f) {
                mIsVaild = false;
            }
        } else if (mType == 1 || mType == 2 ||
                   mType == 4 || mType == 3 ||
                   mType == 7 || mType == 6) {
            if (speed > 10) {
                mIsVaild = false;
            }
        }
        // Closing the window lets the next tick reopen it from the current totals.
        mVaildSportTime = 0;
        mVaildSportDis = 0;
    }

    /**
     * 划线
     */
    private void DrawLine() {
        // Draws only the newest link, from the previous point with coordinates to the new point.
        // Nothing is drawn when the newest point has no coordinates or the segment has fewer than
        // two points.
        if (mAMap == null) {
            return;
        }

        RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
        if (data.locations.size() < 2 || data.locations.get(data.locations.size() - 1).latLng == null) {
            return;
        }

        List<LatLng> line = new ArrayList<>();

        for (int i = data.locations.size() - 2; i >= 0; --i) {
            if (data.locations.get(i).latLng == null) {
                continue;
            }

            line.add(data.locations.get(i).latLng);
            line.add(data.locations.get(data.locations.size() - 1).latLng);
            PolylineOptions lineOpt = new PolylineOptions().addAll(line).width(15).color(Color.argb(255, 255, 125, 0));
            // The link is dashed when the newest point's stored duration exceeds 20.
            if (data.locations.get(data.locations.size() - 1).duration > 20) {
                lineOpt.setDottedLineType(1);
            }
            mAMap.addPolyline(lineOpt);
            break;
        }
    }

    /**
     * 定位按钮点击事件
     */
    public void Location() {
        // Recentres on the marker position without changing the zoom.
        if (mCurLatLng != null && mAMap != null) {
            mAMap.animateCamera(CameraUpdateFactory.changeLatLng(mCurLatLng));
        }
    }


    /**
     * 保存状态
     */
    public Map<String, Object> OnSaveState() {
        // Produces a flat map with keys prefixed "GaodeMap.", which OnLoadState reads back.
        // Location entries are written only when those objects exist.
        Map<String, Object> map = new HashMap<>();
        if (mCurLatLng != null) {
            map.put("GaodeMap.mCurLatLng.latitude", mCurLatLng.latitude);
            map.put("GaodeMap.mCurLatLng.longitude", mCurLatLng.longitude);
        }

        if (mCurLocation != null) {
            map.put("GaodeMap.mCurLocation.speed", mCurLocation.getSpeed());
            map.put("GaodeMap.mCurLocation.altitude", mCurLocation.getAltitude());
            map.put("GaodeMap.mCurLocation.provider", mCurLocation.getProvider());
        }

        if (mLastRecordLocation != null) {
            map.put("GaodeMap.mLastRecordLocation.speed", mLastRecordLocation.getSpeed());
            map.put("GaodeMap.mLastRecordLocation.altitude", mLastRecordLocation.getAltitude());
            map.put("GaodeMap.mLastRecordLocation.provider", mLastRecordLocation.getProvider());
            map.put("GaodeMap.mLastRecordLocation.latitude", mLastRecordLocation.getLatitude());
            map.put("GaodeMap.mLastRecordLocation.longitude", mLastRecordLocation.getLongitude());
        }

        map.put("GaodeMap.mIsSporting", mIsSporting);
        map.put("GaodeMap.mIsBeginGps", mIsBeginGps);
        map.put("GaodeMap.mIsVaild", mIsVaild);
        map.put("GaodeMap.mSatellites", mSatellites);
        map.put("GaodeMap.mIsStart", mIsStart);
        map.put("GaodeMap.mAllDis", mAllDis);
        map.put("GaodeMap.mAllTime", mAllTime);
        map.put("GaodeMap.mBeginTime", mBeginTime);
        map.put("GaodeMap.mHalfMarathon", mHalfMarathon);
        map.put("GaodeMap.mMarathon", mMarathon);
        long endTime = 0;
        // The open segment is closed at the current time only for serialising. Its elapsed time
        // goes into the saved mAllTime, so 600 s plus 90 s open saves 690. The original endTime of
        // 0 is restored afterwards.
        if (!mSportRunData.datas.isEmpty()) {
            endTime = mSportRunData.datas.get(mSportRunData.datas.size() - 1).endTime;
            if (endTime == 0) {
                mSportRunData.datas.get(mSportRunData.datas.size() - 1).endTime = DateUtils.GetCurServerDate();

                RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
                map.put("GaodeMap.mAllTime", mAllTime + (int)((data.endTime - data.startTime) / 1000));
            }
        }
        map.put("GaodeMap.mSportRunData", mSportRunData.ToJsonString());
        if (!mSportRunData.datas.isEmpty()) {
            mSportRunData.datas.get(mSportRunData.datas.size() - 1).endTime = endTime;
        }

        // 跑姿
        if (this.mStepAttitudeData != null) {
            map.put("GaodeMap.mStepAttitudeData", this.mStepAttitudeData.ToMap());
        }

        // 心率
        JSONArray heartRateArr = new JSONArray(mHeartRates);
        // Pending heart-rate readings are stored as a JSON array string.
        map.put("GaodeMap.mHeartRates", heartRateArr.toString());

        return map;
    }

    /**
     * 恢复状态
     */
    public void OnLoadState(JSONObject obj) {
        // Missing scalar keys keep the current values. Restored locations carry only the saved
        // fields. Any JSONException from parsing the record or heart-rate array stops the restore
        // where it failed.
        try {
            if (obj.has("GaodeMap.mCurLatLng.latitude") && obj.has("GaodeMap.mCurLatLng.longitude")) {
                double latitude = obj.optDouble("GaodeMap.mCurLatLng.latitude");
                double longitude = obj.optDouble("GaodeMap.mCurLatLng.longitude");
                UpdateCurLocation(new LatLng(latitude, longitude));
            }

            if (obj.has("GaodeMap.mCurLocation.speed") && obj.has("GaodeMap.mCurLocation.altitude") &&
                    obj.has("GaodeMap.mCurLocation.provider")) {
                String provider = obj.optString("GaodeMap.mCurLocation.provider");
                mCurLocation = new AMapLocation(provider);
                mCurLocation.setSpeed((float) obj.optDouble("GaodeMap.mCurLocation.speed"));
                mCurLocation.setAltitude(obj.optDouble("GaodeMap.mCurLocation.altitude"));
            }

            if (obj.has("GaodeMap.mLastRecordLocation.speed") && obj.has("GaodeMap.mLastRecordLocation.altitude") &&
                    obj.has("GaodeMap.mLastRecordLocation.provider") && obj.has("GaodeMap.mLastRecordLocation.latitude") &&
                    obj.has("GaodeMap.mLastRecordLocation.longitude")) {
                String provider = obj.optString("GaodeMap.mLastRecordLocation.provider");
                mLastRecordLocation = new AMapLocation(provider);
                mLastRecordLocation.setSpeed((float) obj.optDouble("GaodeMap.mLastRecordLocation.speed"));
                mLastRecordLocation.setAltitude(obj.optDouble("GaodeMap.mLastRecordLocation.altitude"));
                mLastRecordLocation.setLatitude(obj.optDouble("GaodeMap.mLastRecordLocation.latitude"));
                mLastRecordLocation.setLongitude(obj.optDouble("GaodeMap.mLastRecordLocation.longitude"));
            }

            mSatellites = obj.optInt("GaodeMap.mSatellites", mSatellites);
            mIsSporting = obj.optBoolean("GaodeMap.mIsSporting", mIsSporting);
            mIsBeginGps = obj.optBoolean("GaodeMap.mIsBeginGps", mIsBeginGps);
            mIsVaild = obj.optBoolean("GaodeMap.mIsVaild", mIsVaild);
            mBeginTime = obj.optLong("GaodeMap.mBeginTime", mBeginTime);
            mHalfMarathon = obj.optInt("GaodeMap.mHalfMarathon", mHalfMarathon);
            mMarathon = obj.optInt("GaodeMap.mMarathon", mMarathon);
            // 运动信息
            JSONObject dataObj = new JSONObject(obj.optString("GaodeMap.mSportRunData", "{}"));
            // The record is replaced wholesale. An absent key yields an empty record.
            mSportRunData = new SportRunoutData(dataObj);
            if (mAMap != null) {
                // line is not cleared between segments, so each segment's polyline holds every
                // coordinate point collected up to that segment. Segments with fewer than two
                // points draw nothing.
                List<LatLng> line = new ArrayList<>();
                boolean gpsbegin = false;
                // 地图元素添加
                for(RunOutdoorData data : mSportRunData.datas) {
                    if (data.locations.size() < 2) {
                        continue;
                    }

                    for(LocationData locdata : data.locations) {
                        if (locdata.latLng != null) {
                            if (!gpsbegin) {
                                mIsBeginGps = true;
                                gpsbegin = true;
                                MarkerOptions tab = new MarkerOptions();
                                tab.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                                tab.anchor(0.5f, 0.5f);
                                tab.position(locdata.latLng);
                                mAMap.addMarker(tab);
                            }

                            line.add(locdata.latLng);
                        }
                    }

                    // 地图添加线
                    PolylineOptions lineOpt = new PolylineOptions().addAll(line).width(15).color(Color.argb(255, 255, 125, 0));
                    mAMap.addPolyline(lineOpt);
                }
            }

            // 跑姿
            JSONObject stepAttitudeDataObj = obj.optJSONObject("GaodeMap.mStepAttitudeData");
            if (stepAttitudeDataObj != null) {
                mStepAttitudeData = new StepAttitudeData(stepAttitudeDataObj);
            }

            // 心率
            mHeartRates.clear();
            JSONArray heartRateObjArr = new JSONArray(obj.optString("GaodeMap.mHeartRates", "[]"));
            int len = heartRateObjArr.length();
            for(int i = 0; i < len; ++i) {
                mHeartRates.add(heartRateObjArr.optInt(i));
            }

            mAllDis = (float) obj.optDouble("GaodeMap.mAllDis", mAllDis);
            mAllTime = obj.optInt("GaodeMap.mAllTime", mAllTime);

            mIsStart = obj.optBoolean("GaodeMap.mIsStart", mIsStart);

            // Listeners are told of the restored position only when segments exist, and the timer
            // callback always fires.
            if (!mSportRunData.datas.isEmpty()) {
                for (String key : mListeners.keySet()) {
                    mListeners.get(key).OnLocationChanged(mCurLocation);
                }
            }

            for (String key : mListeners.keySet()) {
                mListeners.get(key).OnTimer();
            }

            // Restarting closes the restored segment and opens a fresh one. The saved segment
            // already has its end time, so StopSport adds no time for it a second time.
            if (mIsStart) {
                StopSport(false);
                StartSport();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SetAutoStop(boolean autostop) {
        mAutoStop = autostop;
    }

    /**
     * Marking a pause here changes which branch the tick takes and lets StartSport carry the last
     * point over.
     */
    public void SetIsCurAutoStop(boolean curAutoStop) {
        mIsAutoStop = curAutoStop;
    }

    /**
     * 监听接口
     */
    public void AddListener(Listener l, String Tag) {
        // A duplicate tag or listener is only logged. The put still replaces whatever is stored
        // under that tag.
        if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        }

        mListeners.put(Tag, l);
    }

    public void RemoveListener(Listener l) {
        // Removes the listener under every tag where it appears, compared by identity. The
        // iterator's remove avoids modifying the map while looping.
        Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Listener> entry = it.next();
            if (entry.getValue() == l) {
                it.remove();
            }
        }
    }

    /**
     * 清理数据
     */
    public void ClearSportData() {
        // Order matters here. The step sensor is released and the tick cancelled first. StopSport
        // then closes the active segment while mIsStart and the old record still exist. Only after
        // that are the fields reset. The location client is kept.
        if (mContext != null)  {
            SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(mStepDcretor);
        }

        mHandler.removeCallbacks(mRunnable);

        StopSport();

        mAllDis = 0;
        mAllTime = 0;
        mSatellites = 0;
        mHalfMarathon = 0;
        mMarathon = 0;

        mIsStart = false;
        mKalmanStatic = null;
        mKalman = null;
        mLastRecordTime = 0;
        mVaildSportTime = 0;
        mVaildSportDis = 0;
        mBeginTime = 0;
        mIsVaild = true;
        mSportRunData = new SportRunoutData();
        mStepAttitudeData = null;
        mHeartRates.clear();
        mIsSporting = false;
        mIsBeginGps = false;
        mTarget = null;
        mSetting = null;
        mType = 1;

        AudioPlayerManager.Release(mEmptyMediaId);
        mEmptyMediaId = -1;

        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);

        HideNotification();
    }

    /************************************************************************************************
     * 监听对象
     */
    private AMapLocationListener mLocationContinueListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A fix with a nonzero error code is only logged to file.
            if (location.getErrorCode() == 0) {
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Seconds since the last recorded point, used by the jump check and the moving
                // filter.
                int dur = (int) (DateUtils.GetCurServerDate() / 1000 - mLastRecordTime);
                mSpeed = location.getSpeed();
                mSatellites = location.getSatellites();
                // When neither started nor auto-paused, only the current position is stored. The
                // marker does not move and no listener is notified.
                if (mIsStart || mIsAutoStop) {
                    if (mSportRunData.datas.size() < 1) {
                        return;
                    }

                    if (mLastRecordLocation == null) {
                        // 第一条记录，记录进去
                        if (mIsStart)  mLastRecordLocation = location;
                    }

                    // 获取不到卫星信息，算作丢失信号
                    if (mSatellites <= 0) {
                        mCurLatLng = latLng;
                        mCurLocation = location;

                        // 判断是否处于纠偏状态
                        if (!mIsAutoStop && !mIsStepDis) {
                            mIsStepDis = true;
                        }

                        // 纠偏处理
                        if (!mIsAutoStop && mIsStepDis) {
                            mLastRecordLocation = location;
                        }

                        return;
                    } else {
                        // 如果有信号，但处于纠偏状态则关闭纠偏
                        if (!mIsAutoStop && mIsStepDis) {
                            mLocationCount = 0;
                            mKalmanStatic.Reset();
                            mIsStepDis = false;
                        }
                    }

                    LatLng curLatLng = latLng;

                    // 自动插空处理
                    if (location.getSpeed() > 0.05) {
                        // 获取上一次计时点的距离
                        RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
                        boolean isAbnormal = false;
                        if (data.locations.size() > 1) {
                            LatLng lastLatlng = data.locations.get(data.locations.size() - 1).latLng;
                            if (lastLatlng != null) {
                                float distance = AMapUtils.calculateLineDistance(latLng, lastLatlng);
                                // 认为异常点
                                isAbnormal = location.getSpeed() * 5 < distance / dur || distance < 0.001;
                            }
                        }

                        if (!isAbnormal) {
                            mLastRecordTime = DateUtils.GetCurServerDate() / 1000;
                            LatLng staPos = mKalmanStatic.GetFilterPoint();
                            if (staPos != null) {
                                mKalmanStatic.Reset();
                            }

                            mLocationCount++;
                            mLastUpdateTime = DateUtils.GetCurServerDate();
                            // While auto-paused, one accepted moving fix resumes the sport, and
                            // that fix itself is not recorded. Otherwise the fix is filtered and
                            // recorded as a point.
                            if (mIsAutoStop && mLocationCount >= mAutoStartCount) {
                                // 重开
                                StartSport();
                                for (String key: mListeners.keySet()) {
                                    mListeners.get(key).OnAutoStart();
                                }
                            } else if (!mIsAutoStop) {
                                curLatLng = ProcessWithCoordinate(location, latLng, dur);
                            }
                        }
                    }

                    // Stationary fixes are never recorded. They only steady the displayed position
                    // through the static filter.
                    if (location.getSpeed() <= 0.05) {
                        mLocationCount = 0;
                        curLatLng = mKalmanStatic.Process(latLng, mGpsVariance);
                    }

                    // During an automatic pause the marker stays where it is, but listeners still
                    // get the raw fix.
                    if (!mIsAutoStop) {
                        mCurLocation = location;
                        UpdateCurLocation(curLatLng);
                    }
                } else {
                    mCurLatLng = latLng;
                    mCurLocation = location;
                    return;
                }

                for (String key : mListeners.keySet()) {
                    mListeners.get(key).OnLocationChanged(location);
                }
            } else {
                LogUtils.LogToFile(mContext, TAG, String.format(Locale.getDefault(), "Location fail code:%d, info:%s",
                      location.getErrorCode(), location.getErrorInfo()));
            }
        }
    };

    /********************************************************************************************************
     ** 持续定位，提供开始运动、结束运动和暂停运动三大功能
     */

    /**
     * 运动初始化
     */
    public void BeginSport(Context context, int type) {
        // Every call refreshes the context and makes sure location is running. If a workout is
        // already active it returns there, so the data is not reset.
        if (context == null) {
            return;
        }

        mContext = context;
        BeginLoaction(context);
        if (mIsSporting) {
            return;
        }

        // The prompt flag is shared with BeginLoaction. If that call has just created the client,
        // it has already prompted and this branch is skipped.
        if (!mIsPermissionTips && context instanceof Activity) {
            mIsPermissionTips = true;
            PermissionUtils.AutoObtainLocationPermission((Activity)context, true);
        }

        // ClearSportData resets mType to 1, so the type must be assigned after it.
        ClearSportData();
        mSportRunData.type = type;
        mType = type;
        mIsSporting = true;
        mIsBeginGps = false;
        mBeginTime = DateUtils.GetCurServerDate();
        mUserData = LogicMgr.Get(LogicMine.class).GetUserData();

        // 注册计步传感器
        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The step detector reads the accelerometer at UI rate until ClearSportData unregisters
        // it.
        sensorManager.registerListener(mStepDcretor, sensor, SensorManager.SENSOR_DELAY_UI);

        LogicMgr.Get(LogicState.class).AddListener(mStateListener, toString());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, toString());
        // This starts the tick only. Recording begins when the caller invokes StartSport.
        mHandler.postDelayed(mRunnable, 1000);
    }

    /**
     * 开始持续定位
     *
     * @param context 定义AMapLocationClient对象的上下文
     */
    public void BeginLoaction(Context context) {
        // Does nothing once a client exists, so repeated calls keep the running client and its
        // totals.
        if (mLocationClientContinue != null) {
            return;
        }

        if (!mIsPermissionTips && context instanceof Activity) {
            mIsPermissionTips = true;
            PermissionUtils.AutoObtainLocationPermission((Activity)context, false);
        }

        mContext = context;
        InitLocationClient();
        mLocationClientContinue.startLocation();
    }

    /**
     * 结束定位
     */
    public void EndLoaction() {
        // Stops and destroys the client, then clears all sport data.
        if (mLocationClientContinue != null) {
            mLocationClientContinue.stopLocation();
            mLocationClientContinue.onDestroy();
            mLocationClientContinue = null;
            ClearSportData();
        }
    }

    /**
     * 开始运动
     */
    public void StartSport() {
        // Runs only with a live location client and no open segment. Each call appends a new
        // segment.
        if (mLocationClientContinue != null && !mIsStart) {
            // 从上条运动数据拷贝最后数据点
            AMapLocation tmpLocation = mLastRecordLocation;
            RunOutdoorData data = new RunOutdoorData();
            data.startTime = DateUtils.GetCurServerDate();
            mSportRunData.datas.add(data);

            mIsStart = true;

            // 播放一段空音乐
            AudioPlayerManager.Release(mEmptyMediaId);
            // The silent clip player is recreated for each segment. The tick replays it every
            // third second.
            mEmptyMediaId = AudioPlayerManager.CreateAudioPlay(false, true);
            AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volume == 0 && volume <= maxVolume) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
                AudioPlayerManager.PlayVoice(mEmptyMediaId, "voice/empty_voice.mp3");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            } else {
                AudioPlayerManager.PlayVoice(mEmptyMediaId, "voice/empty_voice.mp3");
            }

            mKalmanStatic = new KalmanFilter();
            mKalman = new KalmanFilter();
            mLastRecordTime = DateUtils.GetCurServerDate() / 1000;
            mLastRecordLocation = null;
            mHeartRates.clear();
            mStepDcretor.setNewSteps(0);
            mLastRecordSteps = 0;
            mLastSteps = 0;
            mLocationCount = 0;
            mSpeed = 0;
            mLastUpdateTime = DateUtils.GetCurServerDate();

            // 查看是否有近期的运动
            if (mSportRunData.datas.size() > 1) {
                RunOutdoorData prevData = mSportRunData.datas.get(mSportRunData.datas.size() - 2);
                // 如果新运动和老运动间隔小于1秒或处于自动暂停则沿用
                if (!prevData.locations.isEmpty() &&
                        (data.startTime - prevData.endTime < 1000 || mIsAutoStop)) {
                    mLastRecordLocation = tmpLocation;
                    LocationData locationData = prevData.locations.get(prevData.locations.size() - 1);
                    if (locationData.latLng != null) {
                        AddLocationPoint(locationData.latLng, locationData.speed, locationData.altitude, 0);
                    }
                }
            }

            // Cleared only after the carry-over test above, which reads it.
            mIsAutoStop = false;

            // 设置有效时间
            mVaildSportTime = DateUtils.GetCurServerDate();
            mVaildSportDis = mAllDis;

            // 心率
            if (mSetting != null && mSetting.heartRate && LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                BTSport.GetInstance().SendGetHeartRateOnce(true, null);
            }

            // 收集跑姿信息
            if ((mType == 1 || mType == 2 ||
                    mType == 4 || mType == 3 ||
                    mType == 7 || mType == 6) &&
                    LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
                BTRSSport.GetInstance().SendOpenGait(true, null);
            }

            for (String key : mListeners.keySet()) {
                mListeners.get(key).OnStart();
            }

            for (String key : mListeners.keySet()) {
                // Listeners may receive null here if no fix has arrived yet.
                mListeners.get(key).OnLocationChanged(mCurLocation);
            }
        }
    }

    /**
     * 结束运动
     */
    public void StopSport() {
        StopSport(true);
    }

    public void StopSport(boolean addPos) {
        // Does nothing unless the location client exists and a segment is open.
        if (mLocationClientContinue != null && mIsStart) {
            if (mSportRunData.datas.size() > 0) {
                RunOutdoorData data = mSportRunData.datas.get(mSportRunData.datas.size() - 1);
                // The endTime check stops a segment from being counted twice. A segment opened at
                // t and closed 330000 ms later adds 330 to mAllTime.
                if (data.endTime == 0) {
                    data.endTime = DateUtils.GetCurServerDate();
                    mAllTime += (int)((data.endTime - data.startTime) / 1000);
                }
            }
            mIsStart = false;
            // During an automatic pause the filters are kept, so smoothing continues from the same
            // state on resume.
            if (!mIsAutoStop) {
                mKalmanStatic = null;
                mKalman = null;
            }
            mLastRecordTime = 0;
            mHeartRates.clear();
            mLocationCount = 0;
            mStepDcretor.setNewSteps(0);
            mLastRecordSteps = 0;
            mSpeed = 0;

            // A final validity check covers the distance since the last window.
            CheckVaild();

            // 心率
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                BTSport.GetInstance().SendGetHeartRateOnce(false, null);
            }

            // 跑姿
            if ((mType == 1 || mType == 2 ||
                        mType == 4 || mType == 3 ||
                        mType == 7 || mType == 6) &&
                    LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
                BTRSSport.GetInstance().SendOpenGait(false, null);
            }

            for (String key : mListeners.keySet()) {
                mListeners.get(key).OnStop();
            }
        }
    }

    /**
     * 初始化地图View
     */
    public void InitMapView(MapView mapView) {
        // Map references are cleared first, so passing null detaches the map and stops all
        // drawing.
        mViewMap = mapView;
        mAMap = null;
        mCurLocationTab = null;
        if (mapView == null) {
            return;
        }

        mAMap = mapView.getMap();
        InitLocationStyle();
        InitMapUI();

        if (mAMap != null) {
            List<LatLng> line = new ArrayList<>();
            boolean gpsbegin = false;
            // 地图元素添加
            for(RunOutdoorData data : mSportRunData.datas) {
                if (data.locations.size() < 2) {
                    continue;
                }

                for(LocationData locdata : data.locations) {
                    if (locdata.latLng != null) {
                        if (!gpsbegin) {
                            mIsBeginGps = true;
                            gpsbegin = true;
                            MarkerOptions tab = new MarkerOptions();
                            tab.icon(BitmapDescriptorFactory.fromResource(R.drawable.ixtetec_runout_star));
                            tab.anchor(0.5f, 0.5f);
                            tab.position(locdata.latLng);
                            mAMap.addMarker(tab);
                        }

                        line.add(locdata.latLng);
                    }
                }

                // 地图添加线
                PolylineOptions lineOpt = new PolylineOptions().addAll(line).width(15).color(Color.argb(255, 255, 125, 0));
                mAMap.addPolyline(lineOpt);
            }
        }
    }

    /************************************************************************************************
     * 通知栏业务
     */
    public void OnActivityStopped() {
        // While a workout is active, leaving the screen switches the client to background location
        // under the outdoor-run notification.
        if (mLocationClientContinue != null) {
            if (mIsSporting) {
                mLocationClientContinue.enableBackgroundLocation(NotificationUtil.NOTIFICATION_ID_RUN_OUTDOOR, NotificationUtil.buildNotification(mContext, R.string.ixtetec_notification_content));
            }
        }
    }

    public void OnActivityStarted() {
        // Returning to the screen turns background location off again if a workout is active.
        if (mLocationClientContinue != null) {
            if (mIsSporting) {
                mLocationClientContinue.disableBackgroundLocation(true);
            }
        }

    }

    public void Notification() {
        // The notification is posted only while a workout is active and a context is known.
        if (mContext == null || !mIsSporting) {
            return;
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NotificationUtil.NOTIFICATION_ID_RUN_OUTDOOR, NotificationUtil.buildNotification(mContext, R.string.ixtetec_notification_content));
    }

    public void HideNotification() {
        if (mContext == null) {
            return;
        }

        // Cancels the notification and turns off background location. ClearSportData calls this as
        // its last step.
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(NotificationUtil.NOTIFICATION_ID_RUN_OUTDOOR);

        if (mLocationClientContinue != null) {
            mLocationClientContinue.disableBackgroundLocation(true);
        }
    }
}
