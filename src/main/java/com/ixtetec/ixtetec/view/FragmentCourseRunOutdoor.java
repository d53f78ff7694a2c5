/*
 * Runs an outdoor running course as a series of time or distance targets. It drives a shared
 * GaodeMap instance that records the run, and a voice player that speaks the countdown, each
 * target and the amount left. onCreateView loads the course's actions from LogicSport. init,
 * posted 300 ms later, then either runs a countdown or restores an unfinished run from a saved
 * JSON record and resumes it at once. Map timer and location callbacks feed UpdateTime and
 * UpdateDis, which measure from the current action's baseline and call ToNextAction and
 * LoadActionInfo when a target is met. The run is saved to a record file as it goes;
 * FinishRunOutdoor uploads it, and mSportListener handles the reply.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecHighlightTextView;
import com.ixtetec.ixtetec.view.ui.IxtetecInstrumentView;
import com.ixtetec.ixtetec.view.ui.IxtetecLockRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecLongClickView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the course run screen: a normal panel and a map panel over one MapView, a button
 * row whose layout weight moves between running and paused widths, a lock overlay and a countdown
 * curtain. Course position is a pair of indices into mCourse.actions plus a flat action counter.
 * Times and distances are shown relative to baselines taken when each action begins.
 */
public class FragmentCourseRunOutdoor extends IxtetecFragment {

    private MapView mViewMap;
    private ImageView mViewToNormal;
    private ImageView mViewLocation;
    /**
     * The normal panel. When it is INVISIBLE the map panel is what the user sees, and several
     * handlers read this visibility to pick the status-bar font and to decide whether to animate
     * the button row.
     */
    private RelativeLayout mViewNormal;
    private TextView mViewTitle;
    private ImageView mViewSetting;
    private TextView mViewTarget;
    private IxtetecCircleProgress mViewProgress;
    private ImageView mViewStop;
    private ImageView mViewGoon;
    private ImageView mViewToMap;
    private ImageView mViewLock;
    private ImageView mViewCamera;
    private LinearLayout mViewGpsSignal;
    private ImageView mViewGpsSignalIcon;
    private TextView mViewGpsDesc;
    /**
     * Covers the screen during the countdown and turns INVISIBLE once the run has started.
     * onHiddenChanged and OnActivityStarted use that as the sign that the button row may be
     * synced.
     */
    private IxtetecCurtainRelativeLayout mViewCurtain;
    private TextView mViewCountDown;
    private RelativeLayout mViewLockRoot;
    private IxtetecLockRelativeLayout mViewLockLayout;
    private IxtetecHighlightTextView mViewLockText;
    private IxtetecInstrumentView mViewInstrument;
    private TextView mViewNext;
    /**
     * Unit label beside the large value. It is visible only when the large slot shows distance,
     * and then UpdateDis writes km or m here instead of into mViewDisUnit.
     */
    private TextView mViewUnit;
    private TextView mViewOrgTime;
    private TextView mViewOrgDis;
    private TextView mViewOrgSpeed;
    private TextView mViewOrgBurning;
    /**
     * These seven fields are aliases, not inflated views. LoadActionInfo points them at the
     * mViewOrg* views, swapping the time and distance slots for distance targets, and all update
     * code writes through them.
     */
    private TextView mViewTime;
    private TextView mViewDis;
    private TextView mViewSpeed;
    private TextView mViewBurning;
    private TextView mViewSpeedUnit;
    private TextView mViewDisUnit;
    private TextView mViewBurningUnit;
    private ImageView mViewMapGpsSignalIcon;
    private RelativeLayout mViewMapGpsDesc;
    private TextView mViewOrgMapDis;
    private TextView mViewOrgMapSpeed;
    private TextView mViewOrgMapBurning;
    private TextView mViewMapDis;
    private TextView mViewMapSpeed;
    private TextView mViewMapBurning;
    private TextView mViewMapSpeedUnit;
    private TextView mViewMapDisUnit;
    private TextView mViewMapBurningUnit;
    private ImageView mViewSpeedIcon;
    private ImageView mViewDisIcon;
    private ImageView mViewBurningIcon;
    private LinearLayout mViewInfo;
    private RelativeLayout mViewHeadInfo;
    private LinearLayout mViewMapInfo;
    private RelativeLayout mViewBtnRoot;

    /**
     * Layout params of the button row, kept so that weight changes in ShowStopBtn and PlayBtnAni
     * need only a requestLayout.
     */
    private LinearLayout.LayoutParams mBtnParams;
    /**
     * Row weight while running (stop button only); mEndWeight is the wider paused layout. Both are
     * computed once in init from the screen width.
     */
    private float mStartWeight;
    private float mEndWeight;

    /**
     * False while PlayBtnAni's 500 ms animation runs. OnStop and OnGoon ignore foreground taps
     * until ShowStopBtn sets it back to true.
     */
    private boolean mIsStartAble = true;
    private boolean mIsFinish = false;
    /**
     * Set by OnActivityStopped and cleared by OnActivityStarted. In the background, the pause and
     * resume handlers skip the animation and set the buttons at once.
     */
    private boolean mIsBackground = false;
    /**
     * True until the countdown or a restore starts the sport, and again whenever the run is paused
     * or finished. It blocks a second pause or resume and keeps the breathing loop going.
     */
    private boolean mIsStopSport = true;
    private GaodeMap mMapRunOutdoor;
    private CourseData mCourse;
    private SportSetting mSetting;
    /**
     * Action definitions keyed by action id, and course actions keyed by the ids listed in
     * mCourse.actions. Both are filled in onCreateView or added from a saved record.
     */
    private Map<Integer, ActionData> mActions = new HashMap<>();
    private Map<Integer, CourseActionData> mCourseActions = new HashMap<>();
    /**
     * mCurStepIdx counts lists in the iteration order of mCourse.actions.values(), and
     * mCurStepActionIdx indexes inside that list. ToNextAction and GetNextAction walk the values
     * in the same way, so both depend on that order staying the same.
     */
    private int mCurStepIdx;
    private int mCurStepActionIdx;
    /**
     * Sum of all list sizes. mCurActionIdx counts actions across all lists, and reaching
     * mAllActionCount ends the course.
     */
    private int mAllActionCount;

    /**
     * Current course action (target unit in company, amount in num) and its action definition.
     * mAction becomes null once the course is completed, which UpdateTime takes as the cue to
     * finish.
     */
    private CourseActionData mCourseAction;
    private ActionData mAction;
    private int mCurActionIdx;

    /**
     * Run seconds and distance at the start of the current action. UpdateTime and UpdateDis
     * subtract them so each action counts from zero.
     */
    private int mLastActionTime = 0;
    private int mLastActionDis = 0;
    /**
     * Player handle from AudioPlayerManager. -1 means none was created, as when a setting exists
     * with voice off.
     */
    private int mSportHintId = -1;

    /**
     * 0 means the action's intro is still due; UpdateTime plays it and sets 1. Remaining-amount
     * reminders fire only while it is 1.
     */
    private int mRemindIdx = 0;
    /**
     * Smallest threshold already announced for this action. LoadActionInfo resets it to half the
     * target, so thresholds at or above half are skipped. The large start value matters only until
     * that reset.
     */
    private int mLastRemindNum = 1000000000;
    /**
     * Status bar colour read at creation on API 21 and up, and restored on back press and in
     * onDestroyView.
     */
    private int mBarColor;

    /**
     * Total run seconds at the last RecordSport write, used to space the writes.
     */
    private long mLastRecordTime = 0;
    /**
     * Start time in milliseconds from DateUtils.GetCurServerDate, possibly replaced later by
     * OnGetSysTime. It is saved with every record, and its hour and minute become
     * SportDataBrief.time.
     */
    private long beginTime = 0;
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            if(mViewNormal.getVisibility() == View.VISIBLE) {
                StatusUtils.setStatusFontColor(getActivity(), false);
            }
            else {
                StatusUtils.setStatusFontColor(getActivity(), true);
            }
        }
        if (!hidden) {
            if (mMapRunOutdoor != null) {
                if(mViewCurtain.getVisibility() == View.INVISIBLE){
                    ShowStopBtn();
                    return;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is the activity; its window is used for the status bar colour, which is why
        // that read is guarded by API level 21.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_course_runoutdoor, null);
        if (Build.VERSION.SDK_INT >= 21) {
            mBarColor = mContext.getWindow().getStatusBarColor();
        }
        StatusUtils.setStatusFontColor(getActivity(),false);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // courseId is read with getInt, so a missing key yields 0 and that id is looked up.
            int courseId = bundle.getInt("courseId");
            CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(courseId);
            mCourse = courseData;
            mCurStepIdx = 0;
            mCurStepActionIdx = 0;
            mCurActionIdx = 0;
            // First pass collects every course action of every list and the action it points to.
            // Ids that LogicSport can't resolve are left out of both maps, so later lookups of
            // them return null.
            for(ArrayList<Integer> list : courseData.actions.values()) {
                for (Integer actionId : list) {
                    CourseActionData data = LogicMgr.Get(LogicSport.class).GetCourseAction(actionId);
                    if(data != null) {
                        mCourseActions.put(actionId, data);
                        mActions.put(data.actionId,LogicMgr.Get(LogicSport.class).GetAction(data.actionId));
                    }
                }
            }

            // Second pass picks action 0 of list mCurStepIdx (0) and totals all list sizes; lists
            // of sizes 2, 3 and 1 give mAllActionCount 6. list.get on an empty first list would
            // throw, so the first list must hold at least one id.
            int actionIdx = 0;
            for(ArrayList<Integer> list : mCourse.actions.values()) {
                if(actionIdx == mCurStepIdx){
                    CourseActionData courseActionData = mCourseActions.get(list.get(mCurStepActionIdx));
                    mCourseAction = courseActionData;
                    if(courseActionData != null) {
                        mAction = mActions.get(courseActionData.actionId);
                    }
                }
                mAllActionCount += list.size();
                ++actionIdx;
            }
        }
        // Views are bound now, but listeners, the map and the run state come from init 300 ms
        // later. Until then mMapRunOutdoor is null, which is why onHiddenChanged and
        // OnActivityStarted check it.
        findView();
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init(savedInstanceState);
            }
        },300);
        return mView;
    }

    /**
     * Binds each view field to its id in the inflated layout. The mViewTime-style aliases are
     * assigned later in LoadActionInfo.
     */
    private void findView() {
        mViewMap = mView.findViewById(R.id.course_runoutdoor_map);
        mViewToNormal = mView.findViewById(R.id.course_runoutdoor_to_normal);
        mViewLocation = mView.findViewById(R.id.course_runoutdoor_map_location);
        mViewNormal = mView.findViewById(R.id.course_runoutdoor_normal);
        mViewTitle = mView.findViewById(R.id.course_runoutdoor_title);
        mViewSetting = mView.findViewById(R.id.course_runoutdoor_setting);
        mViewTarget = mView.findViewById(R.id.course_runoutdoor_target);
        mViewProgress = mView.findViewById(R.id.course_runoutdoor_progress);
        mViewStop = mView.findViewById(R.id.course_runoutdoor_stop);
        mViewGoon = mView.findViewById(R.id.course_runoutdoor_goon);
        mViewToMap = mView.findViewById(R.id.course_runoutdoor_to_map);
        mViewLock = mView.findViewById(R.id.course_runoutdoor_lock);
        mViewCamera = mView.findViewById(R.id.runoutdoor_camera);
        mViewGpsSignal = mView.findViewById(R.id.course_runoutdoor_gps_signal);
        mViewGpsSignalIcon = mView.findViewById(R.id.course_runoutdoor_gps_signal_icon);
        mViewGpsDesc = mView.findViewById(R.id.course_runoutdoor_gps_signal_desc);
        mViewCurtain = mView.findViewById(R.id.course_runoutdoor_curtain);
        mViewCountDown = mView.findViewById(R.id.course_runoutdoor_countdown);
        mViewLockRoot = mView.findViewById(R.id.course_runoutdoor_lock_root);
        mViewLockLayout = mView.findViewById(R.id.course_runoutdoor_lock_layout);
        mViewLockText = mView.findViewById(R.id.course_runoutdoor_lock_text);
        mViewInstrument = mView.findViewById(R.id.course_runoutdoor_instrument);
        mViewNext = mView.findViewById(R.id.course_runoutdoor_next);
        mViewUnit = mView.findViewById(R.id.course_runoutdoor_unit);
        mViewOrgTime = mView.findViewById(R.id.course_runoutdoor_time);
        mViewOrgDis = mView.findViewById(R.id.course_runoutdoor_dis);
        mViewOrgSpeed = mView.findViewById(R.id.course_runoutdoor_speed);
        mViewOrgBurning = mView.findViewById(R.id.course_runoutdoor_burning);
        mViewSpeedUnit = mView.findViewById(R.id.course_runoutdoor_speed_unit);
        mViewDisUnit = mView.findViewById(R.id.course_runoutdoor_dis_unit);
        mViewBurningUnit = mView.findViewById(R.id.course_runoutdoor_burning_unit);
        mViewMapGpsSignalIcon = mView.findViewById(R.id.course_runoutdoor_map_gps_signal_icon);
        mViewMapGpsDesc = mView.findViewById(R.id.course_runoutdoor_map_gps_signal_desc);
        mViewOrgMapDis = mView.findViewById(R.id.course_runoutdoor_map_dis);
        mViewOrgMapSpeed = mView.findViewById(R.id.course_runoutdoor_map_speed);
        mViewOrgMapBurning = mView.findViewById(R.id.course_runoutdoor_map_burning);
        mViewMapSpeedUnit = mView.findViewById(R.id.course_runoutdoor_map_speed_unit);
        mViewMapDisUnit = mView.findViewById(R.id.course_runoutdoor_map_dis_unit);
        mViewMapBurningUnit = mView.findViewById(R.id.course_runoutdoor_map_burning_unit);
        mViewSpeedIcon = mView.findViewById(R.id.course_runoutdoor_speed_icon);
        mViewDisIcon = mView.findViewById(R.id.course_runoutdoor_dis_icon);
        mViewBurningIcon = mView.findViewById(R.id.course_runoutdoor_burning_icon);
        mViewInfo = mView.findViewById(R.id.course_runoutdoor_info);
        mViewHeadInfo = mView.findViewById(R.id.course_runoutdoor_headinfo);
        mViewMapInfo = mView.findViewById(R.id.course_runoutdoor_map_info);
        mViewBtnRoot = mView.findViewById(R.id.runoutdoor_btn_root);
    }

    /**
     * Wires the click handlers, sizes the button row and binds the shared map to the MapView. It
     * then either starts a new run behind a countdown, or restores a saved one and resumes
     * straight away.
     */
    private void init(Bundle savedInstanceState) {
        mViewSetting.setOnClickListener(OnSetting);
        mViewLocation.setOnClickListener(OnLocation);
        mViewToNormal.setOnClickListener(OnToNormal);
        mViewToMap.setOnClickListener(OnToMap);
        mViewStop.setOnClickListener(OnStop);
        mViewGoon.setOnClickListener(OnGoon);
        mViewLock.setOnClickListener(OnLock);
        mViewCamera.setOnClickListener(OnCamera);

        // Layout weights of the button row for the running and the paused state
        mStartWeight = DisplayUtils.dip2px(90) * 2.0f /
                (DisplayUtils.screenWidth - DisplayUtils.dip2px(90));
        // Example: with screenWidth 1080 and dip2px giving 3 px per dp, mStartWeight is 540 / 810
        // ≈ 0.667. mEndWeight is first (1080 − 780) / 6 + 540 = 590, then 1180 / 490 ≈ 2.408. The
        // form 2x / (width − x) turns a target width x into a weight.
        mEndWeight = (DisplayUtils.screenWidth - DisplayUtils.dip2px(260)) / 6.0f + DisplayUtils.dip2px(180);
        mEndWeight = mEndWeight * 2 / (DisplayUtils.screenWidth - mEndWeight);
        // The row starts in the running layout.
        mBtnParams = (LinearLayout.LayoutParams)mViewBtnRoot.getLayoutParams();
        mBtnParams.weight = mStartWeight;
        mViewBtnRoot.requestLayout();


        // MapView must receive onCreate with the saved state before the map object uses it. The
        // other lifecycle calls are forwarded in onResume, onPause, onSaveInstanceState and
        // onDestroyView.
        mViewMap.onCreate(savedInstanceState);
        // GaodeMap is a shared instance. This fragment registers its listener under its class name
        // and removes it in onDestroyView.
        mMapRunOutdoor = GaodeMap.GetInstance();
        mMapRunOutdoor.AddListener(mMapListener, getClass().getName());
        mMapRunOutdoor.InitMapView(mViewMap);
        mMapRunOutdoor.BeginSport(mContext,2);

        // The progress ring doubles as the finish button: holding it for a second through OnOver
        // calls FinishRunOutdoor.
        mViewProgress.SetLongClickEventListener(OnOver);
        mViewProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_red))
                .setBitmap(R.drawable.runoutdoor_finish)
                .setPreProgress(mContext.getResources().getColor(R.color.ixtetec_transparent))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_transparent_half_w))
                .setProdressWidth(DisplayUtils.dip2px(5))
                .setTextSize(DisplayUtils.dip2px(20))
                .setTextColor(mContext.getResources().getColor(R.color.ixtetec_white))
                .setText("");

        mViewMapGpsDesc.setVisibility(View.INVISIBLE);
        mViewProgress.setVisibility(View.INVISIBLE);
        mViewGoon.setVisibility(View.INVISIBLE);
        mViewLockRoot.setVisibility(View.INVISIBLE);
        mViewInstrument.setProgress(0);
        RelativeLayout.LayoutParams layoutParamsLock = (RelativeLayout.LayoutParams)mViewLock.getLayoutParams();
        RelativeLayout.LayoutParams layoutParamsGoon = (RelativeLayout.LayoutParams)mViewGoon.getLayoutParams();
        // Right margin of a quarter screen minus half the resume button's width. For 1080 px and a
        // 210 px button that is 270 − 105 = 165, so a lock of the same width centres a quarter
        // screen from the right edge.
        layoutParamsLock.rightMargin = DisplayUtils.screenWidth / 4 - layoutParamsGoon.width / 2;
        // The curtain stays up until the countdown's closing animation, or is hidden at once on a
        // restore.
        mViewCurtain.setVisibility(View.VISIBLE);

        mViewLockLayout.SetLockRoot(mViewLockRoot);
        // Only unlock matters here: it hides the overlay and brings back the map toggle, GPS row
        // and lock button that OnLock hid.
        mViewLockLayout.SetCallback(new IxtetecLockRelativeLayout.Callback() {
            @Override
            public void OnScroll(float percent) {
            }

            @Override
            public void OnScrollOver() {
            }

            @Override
            public void OnUnlock() {
                mViewLockRoot.setVisibility(View.INVISIBLE);
                mViewToMap.setVisibility(View.VISIBLE);
                mViewGpsDesc.setVisibility(View.VISIBLE);
                mViewGpsSignal.setVisibility(View.VISIBLE);
                mViewLock.setVisibility(View.VISIBLE);
            }
        });

        // The record file is named by the MD5 of "SportRecord". RecordSport writes it during the
        // run, and it is removed after a successful upload or a discard. A non-null read means an
        // earlier run was left unfinished, so that run is resumed instead of starting a new one.
        String outSideRecord = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5("SportRecord"));
        if(savedInstanceState == null && outSideRecord == null) {
            // Settings are looked up by course type. A player is created when settings are
            // missing, or when they exist with voice on; otherwise mSportHintId stays -1.
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mCourse.courseType);
            mMapRunOutdoor.SetSetting(mSetting);
            if (mSetting != null) {
                DisplayUtils.keepScreenLongLight(mContext,mSetting.keepOnScreen);
                mMapRunOutdoor.SetAutoStop(mSetting.autoStop);
                if (mSetting.voice) {
                    mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                    VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                    AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
                }
            }
            else {
                mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
            }

            // LoadActionInfo runs before StartCountDown so title, target and unit labels are
            // already set while the curtain counts down.
            LoadActionInfo();
            StartCountDown();
        }
        else {
            // After a configuration change, the per-class file written by OnSaveState is read
            // instead of the SportRecord file.
            if(savedInstanceState != null) {
                outSideRecord =
                        FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName()));
            }
            // OnLoadState replaces the course, action maps, indices and baselines and hands the
            // map its saved part. LoadActionInfo below then shows the restored action.
            OnLoadState(outSideRecord);

            mViewCurtain.setVisibility(View.INVISIBLE);
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mCourse.courseType);
            if (mSetting != null) {
                DisplayUtils.keepScreenLongLight(mContext,mSetting.keepOnScreen);
                mMapRunOutdoor.SetAutoStop(mSetting.autoStop);
                if (mSetting.voice) {
                    mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                    VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                    AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
                }
            }
            else {
                mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
            }
            LoadActionInfo();

            // A restored run starts with no countdown, and UpdateDis and UpdateTime fill the
            // values at once. ShowStopBtn is posted to the view's queue, so it runs after init
            // returns.
            mIsStopSport = false;
            mMapRunOutdoor.StartSport();

            UpdateDis(new AMapLocation(""));
            UpdateTime();
            mView.post(new Runnable() {
                @Override
                public void run() {
                    ShowStopBtn();
                }
            });
        }

        // A restored beginTime is non-zero and is kept; only a new run takes the current server
        // time.
        if (beginTime == 0) {
            beginTime = DateUtils.GetCurServerDate();
        }
        // The LogicSport listener is added only here, so upload results and setting updates that
        // arrive before init are not seen.
        LogicMgr.Get(LogicSport.class).SendBeginSport(2);
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
    }

    /**
     * Parses the JSON written by RecordSport, RecordFinishSport or OnSaveState. Each key is
     * optional: absent objects are skipped and absent numbers keep the field's current value, so a
     * partial record leaves the rest as onCreateView set it. A JSONException is printed and ends
     * the parse, keeping whatever was already applied.
     */
    private void OnLoadState(String state) {
        try {
            JSONObject json = new JSONObject(state);
            JSONObject jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mCourse");
            if(jsonTmp != null) {
                mCourse = new CourseData(jsonTmp);
            }
            jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mAction");
            if(jsonTmp != null) {
                mAction = new ActionData(jsonTmp);
            }
            jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mCourseAction");
            if(jsonTmp != null) {
                mCourseAction = new CourseActionData(jsonTmp);
            }
            jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mActions");
            if(jsonTmp != null) {
                // Keys are the decimal ids RecordSport wrote with String.valueOf, turned back into
                // Integer keys; entries that are not objects are skipped. Restored entries are
                // added over the ones onCreateView put in, not swapped in as a new map.
                Iterator<String> it = jsonTmp.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject jsonAction = jsonTmp.optJSONObject(key);
                    if(jsonAction == null) continue;
                    mActions.put(Integer.valueOf(key), new ActionData(jsonAction));
                }
            }
            jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mCourseActions");
            if(jsonTmp != null) {
                Iterator<String> it = jsonTmp.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    JSONObject jsonAction = jsonTmp.optJSONObject(key);
                    if(jsonAction == null) continue;
                    mCourseActions.put(Integer.valueOf(key), new CourseActionData(jsonAction));
                }
            }
            mCurStepIdx = json.optInt("FragmentCourseRunOutdoor.mCurStepIdx",mCurStepIdx);
            mCurStepActionIdx = json.optInt("FragmentCourseRunOutdoor.mCurStepActionIdx",mCurStepActionIdx);
            mAllActionCount = json.optInt("FragmentCourseRunOutdoor.mAllActionCount",mAllActionCount);
            mCurActionIdx = json.optInt("FragmentCourseRunOutdoor.mCurActionIdx",mCurActionIdx);
            mLastActionTime = json.optInt("FragmentCourseRunOutdoor.mLastActionTime",mLastActionTime);
            mLastActionDis = json.optInt("FragmentCourseRunOutdoor.mLastActionDis",mLastActionDis);
            mRemindIdx = json.optInt("FragmentCourseRunOutdoor.mRemindIdx",mRemindIdx);
            mLastRemindNum = json.optInt("FragmentCourseRunOutdoor.mLastRemindNum",mLastRemindNum);
            mIsFinish = json.optBoolean("FragmentCourseRunOutdoor.mIsFinish", mIsFinish);
            beginTime = json.optLong("FragmentCourseRunOutdoor.beginTime", beginTime);
            // The map's own saved state is applied last, through its OnLoadState.
            jsonTmp = json.optJSONObject("FragmentCourseRunOutdoor.mMapRunOutdoor");
            if(jsonTmp != null){
                mMapRunOutdoor.OnLoadState(jsonTmp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the header and metric slots for the current action and gives the map its target.
     * Time targets keep time in the large slot. Distance targets swap the time and distance slots,
     * so distance is large and uses mViewUnit. The method also resets the reminder start for a new
     * action and shows the next action's target.
     */
    private void LoadActionInfo(){
        // With no current action, as after the last one, the distance-style layout is shown with
        // no title, target or map target.
        if(mAction == null || mCourseAction == null){
            mViewUnit.setVisibility(View.VISIBLE);
            mViewUnit.setText(R.string.ixtetec_dir_unit_km);
            mViewTime = mViewOrgDis;
            mViewDis = mViewOrgTime;
            mViewSpeed = mViewOrgSpeed;
            mViewBurning = mViewOrgBurning;
            mViewMapDis = mViewOrgMapDis;
            mViewMapSpeed = mViewOrgMapSpeed;
            mViewMapBurning = mViewOrgMapBurning;
            mViewSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewDisUnit.setText(R.string.ixtetec_runoutdoor_time);
            mViewBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewMapSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewMapDisUnit.setText(R.string.ixtetec_dir_unit_km);
            mViewMapBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewSpeedIcon.setImageResource(R.drawable.runoutdoor_speed);
            mViewDisIcon.setImageResource(R.drawable.runoutdoor_time);
            mViewBurningIcon.setImageResource(R.drawable.runoutdoor_burning);
            return;
        }

        // Title is the 1-based position over the total followed by the action title, e.g. "3/6 "
        // for mCurActionIdx 2 of 6.
        String title = String.format(Locale.getDefault(),"%d/%d ",
                mCurActionIdx + 1,
                mAllActionCount);
        title += mAction.title;
        mViewTitle.setText(title);
        String target = mContext.getResources().getString(R.string.ixtetec_runoutdoor_target);
        target += " ";
        // The unit is matched against the seconds string resource. Any other value is handled as a
        // distance, compared directly with the run's distance.
        if(mCourseAction.company.equals(
                mContext.getResources().getString(R.string.ixtetec_time_sec))) {
            // Seconds as hh:mm:ss; 3725 gives 01:02:05.
            String time = String.format(Locale.getDefault(),"%02d:%02d:%02d",
                    mCourseAction.num / 3600,
                    (mCourseAction.num % 3600) / 60,
                    mCourseAction.num % 60);
            target += time;

            mViewUnit.setVisibility(View.GONE);
            mViewTime = mViewOrgTime;
            mViewDis = mViewOrgDis;
            mViewSpeed = mViewOrgSpeed;
            mViewBurning = mViewOrgBurning;
            mViewMapDis = mViewOrgMapDis;
            mViewMapSpeed = mViewOrgMapSpeed;
            mViewMapBurning = mViewOrgMapBurning;
            mViewSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewDisUnit.setText(R.string.ixtetec_runoutdoor_dis);
            mViewBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewMapSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewMapDisUnit.setText(R.string.ixtetec_runoutdoor_dis);
            mViewMapBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewSpeedIcon.setImageResource(R.drawable.runoutdoor_speed);
            mViewDisIcon.setImageResource(R.drawable.runoutdoor_dis);
            mViewBurningIcon.setImageResource(R.drawable.runoutdoor_burning);
            // The second constructor argument is 1 for a duration target carried in numDur. The
            // distance branch passes 0 and fills numDis.
            SportTarget sportTarget = new SportTarget(mCourse.courseType, 1);
            sportTarget.numDur = mCourseAction.num;
            mMapRunOutdoor.SetTarget(sportTarget);
        } else {
            String dis = String.format(
                    mContext.getResources().getString(R.string.ixtetec_action_num_dis),
                    mCourseAction.num);
            target += dis;


            mViewUnit.setVisibility(View.VISIBLE);
            mViewUnit.setText(R.string.ixtetec_dir_unit_km);
            mViewTime = mViewOrgDis;
            mViewDis = mViewOrgTime;
            mViewSpeed = mViewOrgSpeed;
            mViewBurning = mViewOrgBurning;
            mViewMapDis = mViewOrgMapDis;
            mViewMapSpeed = mViewOrgMapSpeed;
            mViewMapBurning = mViewOrgMapBurning;
            mViewSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewDisUnit.setText(R.string.ixtetec_runoutdoor_time);
            mViewBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewMapSpeedUnit.setText(R.string.ixtetec_runoutdoor_speed);
            mViewMapDisUnit.setText(R.string.ixtetec_dir_unit_km);
            mViewMapBurningUnit.setText(R.string.ixtetec_runoutdoor_burning);
            mViewSpeedIcon.setImageResource(R.drawable.runoutdoor_speed);
            mViewDisIcon.setImageResource(R.drawable.runoutdoor_time);
            mViewBurningIcon.setImageResource(R.drawable.runoutdoor_burning);
            SportTarget sportTarget = new SportTarget(mCourse.courseType, 0);
            sportTarget.numDis = mCourseAction.num;
            mMapRunOutdoor.SetTarget(sportTarget);
        }

        mViewTarget.setText(target);
        mViewInstrument.setProgress(0);
        // Only while the intro is still due is the reminder start reset to half the target; 2000
        // gives 1000. A restored record with mRemindIdx 1 keeps its saved value.
        if(mRemindIdx == 0) {
            mRemindIdx = 0;
            mLastRemindNum = mCourseAction.num / 2;
        }

        // The following action is shown only when both its course action and its definition
        // resolve. On the last action the line is cleared.
        CourseActionData courseActionData = GetNextAction();
        ActionData actionData = null;
        if(courseActionData != null){
            actionData = mActions.get(courseActionData.actionId);
        }
        if(courseActionData == null || actionData == null) {
            mViewNext.setText("");
        }
        else {
            String nextTarget = mContext.getResources().getString(R.string.ixtetec_runoutdoor_next_target);
            nextTarget += " ";
            if(courseActionData.company.equals(
                    mContext.getResources().getString(R.string.ixtetec_time_sec))) {
                String time = String.format(Locale.getDefault(),"%02d:%02d:%02d",
                        courseActionData.num / 3600,
                        (courseActionData.num % 3600) / 60,
                        courseActionData.num % 60);
                nextTarget += time;
            } else {
                String dis = String.format(
                        mContext.getResources().getString(R.string.ixtetec_action_num_dis),courseActionData.num);
                nextTarget += dis;
            }
            mViewNext.setText(nextTarget);
        }
    }

    /**
     * Moves to the next course action and makes the run so far the new baseline. On the last
     * action it instead clears mAction, stops the sport and finishes the course.
     */
    private void ToNextAction(){
        ++mCurActionIdx;
        if(mCurActionIdx >= mAllActionCount) {
            mAction = null;
            mIsStopSport = true;
            mMapRunOutdoor.StopSport();
            FinishRunOutdoor();
            return;
        }
        // The walk takes the next index in the list at mCurStepIdx if it exists. Otherwise it
        // moves to the next list at index 0 and checks again, which also skips empty lists. With
        // sizes 2 and 3, from list 0 index 1, index 2 is out of range, so list 1 index 0 is
        // chosen.
        ++mCurStepActionIdx;
        ArrayList<Integer> actions = new ArrayList<>();
        int actionIdx = 0;
        for(ArrayList<Integer> list : mCourse.actions.values()) {
            if(actionIdx == mCurStepIdx){
                if(list.size() > mCurStepActionIdx){
                    actions = list;
                    break;
                }
                ++mCurStepIdx;
                mCurStepActionIdx = 0;
            }
            ++actionIdx;
        }
        CourseActionData data = mCourseActions.get(actions.get(mCurStepActionIdx));
        mCourseAction = data;
        if(data != null) {
            mAction = mActions.get(data.actionId);
        }

        // Run time is summed over all segments, with an open segment counting up to the current
        // server time. It is stored in seconds together with the distance, so the next action's
        // display starts at zero.
        long time = 0;
        SportRunoutData sportRunoutData = mMapRunOutdoor.GetRunInfos();
        for (SportRunoutData.RunOutdoorData runOutdoorData : sportRunoutData.datas) {
            if (0 != runOutdoorData.endTime) {
                time += runOutdoorData.endTime - runOutdoorData.startTime;
            } else {
                time += DateUtils.GetCurServerDate() - runOutdoorData.startTime;
            }
        }

        mLastActionDis = (int)sportRunoutData.distance;
        mLastActionTime = (int)(time / 1000);
        // Resetting to 0 makes the next UpdateTime announce the new action, and makes
        // LoadActionInfo reset the reminder threshold.
        mRemindIdx = 0;
    }

    /**
     * Does the same walk as ToNextAction but on local copies, so no state changes; returns null
     * when the current action is the last.
     */
    private CourseActionData GetNextAction(){
        if(mCurActionIdx + 1 >= mAllActionCount) {
            return null;
        }
        int curStepIdx = mCurStepIdx;
        int curStepActionIdx = mCurStepActionIdx + 1;
        ArrayList<Integer> actions = new ArrayList<>();
        int actionIdx = 0;
        for(ArrayList<Integer> list : mCourse.actions.values()) {
            if(actionIdx == curStepIdx){
                if(list.size() > curStepActionIdx){
                    actions = list;
                    break;
                }
                ++curStepIdx;
                curStepActionIdx = 0;
            }
            ++actionIdx;
        }
        return mCourseActions.get(actions.get(curStepActionIdx));
    }

    /**
     * Advances the countdown one step per second, driven by the label's current text. Any text but
     * 1, 2 or 3 becomes 3, then 2, 1 and the go text follow, each with its voice clip. One second
     * after go, the curtain closes toward the stop button's centre over 300 ms, and its callback
     * starts the sport.
     */
    private void StartCountDown(){
        boolean isOver = false;
        String text = mViewCountDown.getText().toString();
        // Scale is zeroed before PlayCountDownAni so each number pops in from nothing.
        mViewCountDown.clearAnimation();
        mViewCountDown.setScaleX(0);
        mViewCountDown.setScaleY(0);
        PlayCountDownAni();
        switch (text) {
            case "1":
                mViewCountDown.setText(R.string.ixtetec_runoutdoor_go);
                AudioPlayerManager.PlayVoice(mSportHintId,"voice/common/Eg_9_go.mp3");
                isOver = true;
                break;
            case "2":
                mViewCountDown.setText("1");
                AudioPlayerManager.PlayVoice(mSportHintId,"voice/number/N001.mp3");
                break;
            case "3":
                mViewCountDown.setText("2");
                AudioPlayerManager.PlayVoice(mSportHintId,"voice/number/N002.mp3");
                break;
            default:
                mViewCountDown.setText("3");
                AudioPlayerManager.PlayVoice(mSportHintId,"voice/number/N003.mp3");
                break;
        }

        if(isOver) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Screen centre of the stop button; a button at (390, 1800) sized 300 gives
                    // (540, 1950).
                    int[] pos = new int[2];
                    mViewStop.getLocationOnScreen(pos);
                    mViewCurtain.startAni(pos[0] + mViewStop.getWidth() / 2,pos[1] + mViewStop.getHeight() / 2,300,false,
                            new IxtetecCurtainRelativeLayout.Callback(){
                                @Override
                                public void AniComplete() {
                                    // mIsStopSport is cleared and the sport started before
                                    // UpdateTime, because UpdateTime returns early while the map
                                    // is not started.
                                    mIsStopSport = false;
                                    mMapRunOutdoor.StartSport();
                                    UpdateDis(new AMapLocation(""));
                                    UpdateTime();
                                    mViewCurtain.setVisibility(View.INVISIBLE);
                                    ShowStopBtn();
                                }
                            });
                }
            },1000);
        }
        else {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StartCountDown();
                }
            },1000);
        }
    }

    /**
     * Scales the label from 0 to 1 on both axes over one second along an elastic curve.
     */
    private void PlayCountDownAni() {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mViewCountDown,"scaleX",0f,1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mViewCountDown,"scaleY",0f,1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(new Interpolator() {
            private float factor = 0.4f;
            /**
             * Maps a value representing the elapsed fraction of an animation to a value that represents
             * the interpolated fraction. This interpolated value is then multiplied by the change in
             * value of an animation to derive the animated value at the current elapsed animation time.
             *
             * @param input A value between 0 and 1.0 indicating our current point
             * in the animation where 0 represents the start and 1.0 represents
             * the end
             * @return The interpolation value. This value can be more than 1.0 for
             * interpolators which overshoot their targets, or less than 0 for
             * interpolators that undershoot their targets.
             */
            @Override
            public float getInterpolation(float input) {
                // Decaying sine with period factor. At t = 0 it gives sin(−π/2) + 1 = 0; at t =
                // 0.2 it overshoots to 0.25 × sin(π/2) + 1 = 1.25; at t = 1 it settles near 1.001.
                return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
            }
        });
        set.playTogether(animator1,animator2);
        set.start();
    }

    /**
     * Maps the satellite count to an icon and text: 0 or fewer gives icon 0 with the first text, 1
     * gives icon 1 with the first text, 2 or 3 gives icon 2 with the second text, and 4 or more
     * gives icon 3 with the second text.
     */
    private void UpdateGpsSignal() {
        int satellites = mMapRunOutdoor.GetSatellites();
        int imgId = R.drawable.gps_signal_3;
        int desc = R.string.ixtetec_runoutdoor_gps_desc2;
        if(satellites <= 0){
            imgId = R.drawable.gps_signal_0;
            desc = R.string.ixtetec_runoutdoor_gps_desc1;
        }
        else if(satellites <= 1) {
            imgId = R.drawable.gps_signal_1;
            desc = R.string.ixtetec_runoutdoor_gps_desc1;
        }
        else if(satellites <= 3) {
            imgId = R.drawable.gps_signal_2;
            desc = R.string.ixtetec_runoutdoor_gps_desc2;
        }

        mViewGpsSignalIcon.setImageResource(imgId);
        mViewMapGpsSignalIcon.setImageResource(imgId);
        mViewGpsDesc.setText(desc);
        // The map panel's warning row shows only for the two weakest icons, that is one satellite
        // or fewer.
        if(imgId == R.drawable.gps_signal_1 || imgId == R.drawable.gps_signal_0) {
            mViewMapGpsDesc.setVisibility(View.VISIBLE);
        }
        else {
            mViewMapGpsDesc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Map callbacks. Location updates refresh distance, calories and pace; each timer tick
     * refreshes the GPS signal and time. Auto stop and auto start reuse the pause and resume
     * handlers with a null view, so their guards apply.
     */
    private GaodeMap.Listener mMapListener = new GaodeMap.Listener() {
        @Override
        public void OnLocationChanged(AMapLocation location) {
            if (null == location) {
                // A null location becomes an empty one, whose speed reads 0, so UpdateDis falls
                // back to the last recorded point's speed.
                location = new AMapLocation("");
            }
            UpdateDis(location);
        }

        @Override
        public void OnTimer() {
            UpdateGpsSignal();
            UpdateTime();
        }

        @Override
        public void OnAutoStop() {
            OnStop.onMultiClick(null);
        }

        @Override
        public void OnAutoStart() {
            OnGoon.onMultiClick(null);
        }
    };

    /**
     * Shows distance since the action began, calories and pace. It also plays distance reminders
     * and advances the course when a distance target is met.
     */
    private void UpdateDis(AMapLocation location) {
        SportRunoutData sportRunoutData = mMapRunOutdoor.GetRunInfos();
        float curDis = sportRunoutData.distance;
        curDis -= mLastActionDis;
        // Over 1000 m the value is km with two decimals (1534 gives "1.53"); otherwise whole
        // metres. The unit goes to mViewUnit when it is visible, which is the distance-target
        // layout.
        if(curDis > 1000) {
            if(mViewUnit.getVisibility() == View.VISIBLE) {
                mViewUnit.setText(R.string.ixtetec_dir_unit_km);
            }
            else {
                mViewDisUnit.setText(R.string.ixtetec_dir_unit_km);
            }
            mViewDis.setText(String.format(Locale.getDefault(),"%.2f", curDis / 1000));
            mViewMapDis.setText(String.format(Locale.getDefault(),"%.2f", curDis / 1000));
            mViewMapDisUnit.setText(R.string.ixtetec_dir_unit_km);
        }
        else {
            if(mViewUnit.getVisibility() == View.VISIBLE) {
                mViewUnit.setText(R.string.ixtetec_dir_unit_meter);
            }
            else {
                mViewDisUnit.setText(R.string.ixtetec_dir_unit_meter);
            }
            mViewDis.setText(String.format(Locale.getDefault(),"%d", (int)curDis));
            mViewMapDis.setText(String.format(Locale.getDefault(),"%d", (int)curDis));
            mViewMapDisUnit.setText(R.string.ixtetec_dir_unit_meter);
        }
        // Calories are the whole run's total, with no baseline subtracted.
        mViewBurning.setText(String.format(Locale.getDefault(),"%d",(int)sportRunoutData.burning));
        mViewMapBurning.setText(String.format(Locale.getDefault(),"%d",(int)sportRunoutData.burning));
        // Reads the last segment's locations, so datas must not be empty. If the given location
        // has no speed, the newest recorded point's speed stands in.
        ArrayList<SportRunoutData.LocationData> locations =
                sportRunoutData.datas.get(sportRunoutData.datas.size() - 1).locations;
        float speed = location.getSpeed();
        if(speed < 0.05f && !locations.isEmpty()) {
            speed = locations.get(locations.size() - 1).speed;
        }
        // Below 0.05 the pace shows "--". Otherwise minSpeed = 1000 / speed is seconds per
        // kilometre: speed 2.5 gives 400, shown as 6 minutes and 40 seconds. The minute part is
        // left out under 60.
        if(speed < 0.05f) {
            mViewSpeed.setText("--");
            mViewMapSpeed.setText("--");
        }
        else {
            int minSpeed = (int)(1000 / speed);
            String minDesc = "";
            if(minSpeed >= 60) {
                minDesc = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min),minSpeed / 60);
            }
            String secDesc = mContext.getResources().getString(R.string.ixtetec_action_num_sec);
            mViewSpeed.setText(String.format("%s%s", minDesc, String.format(secDesc,minSpeed % 60)));
            mViewMapSpeed.setText(String.format("%s%s", minDesc, String.format(secDesc,minSpeed % 60)));
        }

        if(mAction != null && !mCourseAction.company.equals(
                mContext.getResources().getString(R.string.ixtetec_time_sec))) {
            // Reminders start past half the target, and at most one plays per call. mLastRemindNum
            // only goes down, so each of 500, 200, 100 and 50 remaining plays once; thresholds
            // crossed together play on later calls, largest first. For target 2000 (start 1000):
            // at 1550 done, 450 remain and the 500 clip plays; at 1850, 150 remain and the 200
            // clip plays.
            if(mRemindIdx == 1 && !mCourseAction.company.equals(
                    mContext.getResources().getString(R.string.ixtetec_time_sec)) &&
                    curDis > mCourseAction.num / 2){
                ArrayList<String> paths = new ArrayList<>();
                if(mCourseAction.num - curDis <= 500 && mLastRemindNum > 500) {
                    mLastRemindNum = 500;
                    paths.add("voice/common/Rprompt.mp3");
                    paths.add("voice/common/Rperiod_500m_remained_long.mp3");
                }
                else if(mCourseAction.num - curDis <= 200 && mLastRemindNum > 200) {
                    mLastRemindNum = 200;
                    paths.add("voice/common/Rprompt.mp3");
                    paths.add("voice/common/Rperiod_200m_remained.mp3");
                }
                else if(mCourseAction.num - curDis <= 100 && mLastRemindNum > 100) {
                    mLastRemindNum = 100;
                    paths.add("voice/common/Rprompt.mp3");
                    paths.add("voice/common/Rperiod_100m_remained_long.mp3");
                }
                else if(mCourseAction.num - curDis <= 50 && mLastRemindNum > 50) {
                    mLastRemindNum = 50;
                    paths.add("voice/common/Rprompt.mp3");
                    paths.add("voice/common/Rperiod_50m_remained.mp3");
                    // The action's effect clip, if it has one, follows the 50 m reminder, read
                    // from its cache path.
                    if(!mCourseAction.effectVoiceUrl.equals("")) {
                        paths.add(FileUtils.GetCachePath(mContext, mCourseAction.effectVoiceUrl));
                    }
                }
                if (!paths.isEmpty()) {
                    AudioPlayerManager.PlayVoice(mSportHintId, paths);
                }
            }
            // Needle percentage; 750 of 2000 gives 37.
            mViewInstrument.setProgress((int) (curDis * 100 / mCourseAction.num));
            // Reaching the goal moves to the next action and, if one remains, restarts the sport
            // at once. The recursive UpdateDis then measures from the new baseline, so it shows
            // about zero.
            if (curDis >= mCourseAction.num) {
                ToNextAction();
                LoadActionInfo();
                if (mAction != null) {
                    mIsStopSport = false;
                    mMapRunOutdoor.StartSport();
                    UpdateDis(new AMapLocation(""));
                    UpdateTime();
                }
            }
        }
    }

    /**
     * Shows time since the action began and the map's pace, and finishes the course once there is
     * no action. It plays the intro and time reminders, advances on a met time target and writes
     * the periodic record. It returns at once while the map is not started, so a paused run
     * neither ticks nor saves.
     */
    private void UpdateTime() {
        if(!mMapRunOutdoor.GetIsStart()){
            return;
        }
        // A closed 60 s segment and an open one started 30 s ago give 90. With mLastActionTime 40
        // the label shows 00:00:50.
        long time = 0;
        SportRunoutData sportRunoutData = mMapRunOutdoor.GetRunInfos();
        for(SportRunoutData.RunOutdoorData data : sportRunoutData.datas) {
            if(0 != data.endTime) {
                time += data.endTime - data.startTime;
            }
            else {
                time += DateUtils.GetCurServerDate() - data.startTime;
            }
        }
        time /= 1000;
        time -= mLastActionTime;
        mViewTime.setText(String.format(Locale.getDefault(),"%02d:%02d:%02d", time / 3600,
                (time % 3600) / 60,time % 60));
        float speed = mMapRunOutdoor.getSpeed();
        if(speed < 0.05f) {
            mViewSpeed.setText("--");
            mViewMapSpeed.setText("--");
        }
        else {
            int minSpeed = (int)(1000 / speed);
            String minDesc = "";
            if(minSpeed >= 60) {
                minDesc = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min),minSpeed / 60);
            }
            String secDesc = mContext.getResources().getString(R.string.ixtetec_action_num_sec);
            mViewSpeed.setText(String.format("%s%s", minDesc, String.format(secDesc,minSpeed % 60)));
            mViewMapSpeed.setText(String.format("%s%s", minDesc, String.format(secDesc,minSpeed % 60)));
        }

        if(mAction == null) {
            FinishRunOutdoor();
        }
        else {
            // Intro order: the opening clip (first period or next period), the action's title
            // voice, and the target read by GetNumberVoice with its unit. Then come the confirm
            // clip on the first action or the last-period clip on the final one, and the course
            // action's description voice.
            if (mRemindIdx == 0) {
                mRemindIdx = 1;
                ArrayList<String> paths = new ArrayList<>();
                String action = "";
                if (mCurActionIdx == 0) {
                    paths.add("voice/runtrain/Rfirst_period.mp3");
                    action = "voice/runtrain/Routdoor_confirm.mp3";
                } else {
                    paths.add("voice/runtrain/Rnext_period_is.mp3");
                    if (mCurActionIdx + 1 == mAllActionCount) {
                        action = "voice/runtrain/Rlast_period.mp3";
                    }
                }
                if (!mAction.titleVoiceUrl.equals("")) {
                    paths.add(FileUtils.GetCachePath(mContext, mAction.titleVoiceUrl));
                }
                // Time targets read each non-zero part; 1500 s reads 25 and the minutes clip.
                // Distances over 1000 are read as km with decimals, so 2500 is 2.5 with the km
                // clip; 1000 and below are read as metres.
                if (mCourseAction.company.equals(mContext.getResources().getString(R.string.ixtetec_time_sec))) {
                    int hour = mCourseAction.num / 3600;
                    int min = (mCourseAction.num % 3600) / 60;
                    int sec = mCourseAction.num % 60;
                    if (hour > 0) {
                        GetNumberVoice(paths, hour, true);
                        paths.add("voice/common/Rhours.mp3");
                    }
                    if (min > 0) {
                        GetNumberVoice(paths, min, true);
                        paths.add("voice/common/Rminutes.mp3");
                    }
                    if (sec > 0) {
                        GetNumberVoice(paths, sec, true);
                        paths.add("voice/common/Rseconds.mp3");
                    }
                } else {
                    if (mCourseAction.num > 1000) {
                        GetNumberVoice(paths, mCourseAction.num / 1000f, true);
                        paths.add("voice/common/Rkm.mp3");
                    } else {
                        GetNumberVoice(paths, mCourseAction.num, true);
                        paths.add("voice/common/Rmeter.mp3");
                    }
                }
                if (!action.equals("")) {
                    paths.add(action);
                }
                if (!mCourseAction.descVoiceUrl.equals("")) {
                    paths.add(FileUtils.GetCachePath(mContext, mCourseAction.descVoiceUrl));
                }
                AudioPlayerManager.PlayVoice(mSportHintId, paths);

            } else if (mRemindIdx == 1) {
                // Same scheme as the distance reminders, from half the target, once each at 300,
                // 180, 120, 60, 30 and 10 s remaining. Target 600 starts at 300, so the
                // five-minute clip is skipped; at 420 s, 180 remain and the three-minute clip
                // plays.
                if (mCourseAction.company.equals(
                        mContext.getResources().getString(R.string.ixtetec_time_sec)) &&
                        mCourseAction.num / 2 <= time) {
                    ArrayList<String> paths = new ArrayList<>();
                    if (mCourseAction.num - time <= 300 && mLastRemindNum > 300) {
                        mLastRemindNum = 300;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rperiod_5min_remained.mp3");
                    } else if (mCourseAction.num - time <= 180 && mLastRemindNum > 180) {
                        mLastRemindNum = 180;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rlast_3min.mp3");
                    } else if (mCourseAction.num - time <= 120 && mLastRemindNum > 120) {
                        mLastRemindNum = 120;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rlast_2min.mp3");
                    } else if (mCourseAction.num - time <= 60 && mLastRemindNum > 60) {
                        mLastRemindNum = 60;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rlast_1min.mp3");
                    } else if (mCourseAction.num - time <= 30 && mLastRemindNum > 30) {
                        mLastRemindNum = 30;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rlast_30second.mp3");
                    } else if (mCourseAction.num - time <= 10 && mLastRemindNum > 10) {
                        mLastRemindNum = 10;
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/common/Rlast_10second.mp3");
                        if (!mCourseAction.effectVoiceUrl.equals("")) {
                            paths.add(FileUtils.GetCachePath(mContext, mCourseAction.effectVoiceUrl));
                        }
                    }
                    if (!paths.isEmpty()) {
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    }
                }
            }

            if (mCourseAction.company.equals(
                    mContext.getResources().getString(R.string.ixtetec_time_sec))) {
                // Percentage of the duration; 150 of 600 gives 25. Meeting it advances and
                // restarts as in UpdateDis, and the recursive UpdateTime then shows about zero.
                mViewInstrument.setProgress((int) (time * 100 / mCourseAction.num));
                if (time >= mCourseAction.num) {
                    ToNextAction();
                    LoadActionInfo();
                    if (mAction != null) {
                        mIsStopSport = false;
                        mMapRunOutdoor.StartSport();
                        UpdateDis(new AMapLocation(""));
                        UpdateTime();
                    }
                }
            }
        }

        if(!mIsFinish) {
            // mLastActionTime + time is total run seconds. A write happens at second 1 and
            // whenever more than 10 s have passed since the last one; a write at 30 is next
            // followed at 41. After a successful upload, mIsFinish stops the writes.
            if(mLastActionTime + time - mLastRecordTime > 10 || mLastActionTime + time == 1) {
                mLastRecordTime = mLastActionTime + time;
                RecordSport();
            }
        }
    }

    /**
     * Saves every key OnLoadState reads, plus type 2, as JSON to the SportRecord file that init
     * resumes from.
     */
    private void RecordSport(){
        Map<String, Object> save = new HashMap<>();
        Map<String, Object> mapRunSave = mMapRunOutdoor.OnSaveState();
        save.put("FragmentCourseRunOutdoor.mMapRunOutdoor", mapRunSave);
        save.put("FragmentCourseRunOutdoor.mCourse", mCourse.ToMap());
        if(mCourseAction != null) {
            save.put("FragmentCourseRunOutdoor.mCourseAction", mCourseAction.ToMap());
        }
        if(mAction != null) {
            save.put("FragmentCourseRunOutdoor.mAction",mAction.ToMap());
        }
        Map<String, Map<String, Object>> actions = new HashMap<>();
        // Integer ids become string keys because JSON object keys are strings; OnLoadState parses
        // them back.
        for(Map.Entry<Integer, ActionData> entry : mActions.entrySet()){
            actions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        save.put("FragmentCourseRunOutdoor.mActions", actions);

        Map<String, Map<String, Object>> courseActions = new HashMap<>();
        for(Map.Entry<Integer, CourseActionData> entry : mCourseActions.entrySet()){
            courseActions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        save.put("FragmentCourseRunOutdoor.mCourseActions", courseActions);
        save.put("FragmentCourseRunOutdoor.mCurStepIdx", mCurStepIdx);
        save.put("FragmentCourseRunOutdoor.mCurStepActionIdx", mCurStepActionIdx);
        save.put("FragmentCourseRunOutdoor.mAllActionCount", mAllActionCount);
        save.put("FragmentCourseRunOutdoor.mCurActionIdx", mCurActionIdx);
        save.put("FragmentCourseRunOutdoor.mLastActionTime", mLastActionTime);
        save.put("FragmentCourseRunOutdoor.mLastActionDis", mLastActionDis);
        save.put("FragmentCourseRunOutdoor.mIsFinish", mIsFinish);
        save.put("FragmentCourseRunOutdoor.mRemindIdx", mRemindIdx);
        save.put("FragmentCourseRunOutdoor.mLastRemindNum", mLastRemindNum);
        save.put("FragmentCourseRunOutdoor.beginTime", beginTime);
        save.put("type", 2);

        JSONObject json = new JSONObject(save);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportRecord"), json.toString());
    }


    /**
     * Opens the sport settings screen for this course type. Changes come back through
     * mSportListener.OnSportSettingUpdate.
     */
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentSportSetting fSetting = new FragmentSportSetting();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mCourse.courseType);
            fSetting.setArguments(bundle);
            AddFragment(R.id.actmain_fragments, fSetting);
        }
    };

    private IxtetecOnMultiClickListener OnLocation = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mMapRunOutdoor.Location();
        }
    };

    /**
     * Coming back from the map panel resyncs the buttons, since a pause or resume made on the map
     * panel skipped the animation.
     */
    private IxtetecOnMultiClickListener OnToNormal = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewNormal.setVisibility(View.VISIBLE);
            ShowStopBtn();
            StatusUtils.setStatusFontColor(getActivity(),false);
        }
    };

    private IxtetecOnMultiClickListener OnToMap = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewNormal.setVisibility(View.INVISIBLE);
            StatusUtils.setStatusFontColor(getActivity(),true);
        }
    };

    private IxtetecOnMultiClickListener OnStop = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // In the foreground on the normal panel, taps are ignored while the button animation
            // runs. A second pause on a stopped run is ignored too.
            if (!mIsBackground && !mIsStartAble && mViewNormal.getVisibility() == View.VISIBLE) {
                return;
            }
            if (mIsStopSport) {
                return;
            }

            ArrayList<String> paths = new ArrayList<>();
            paths.add("voice/common/Rpause.mp3");
            AudioPlayerManager.PlayVoice(mSportHintId, paths);

            mViewStop.setVisibility(View.INVISIBLE);
            mViewGoon.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.VISIBLE);

            mIsStopSport = true;
            mMapRunOutdoor.StopSport();

            // The breathing pulse repeats for as long as the run stays stopped.
            BeginBreathing();
            // The button row animates only when it is visible in the foreground; otherwise the
            // final layout is set at once.
            if (!mIsBackground && mViewNormal.getVisibility() == View.VISIBLE) {
                PlayBtnAni(false);
            } else {
                ShowStopBtn();
            }
        }
    };

    private IxtetecOnMultiClickListener OnGoon = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (!mIsBackground && !mIsStartAble && mViewNormal.getVisibility() == View.VISIBLE) {
                return;
            }
            if (!mIsStopSport) {
                return;
            }

            ArrayList<String> paths = new ArrayList<>();
            paths.add("voice/common/Rresume.mp3");
            AudioPlayerManager.PlayVoice(mSportHintId, paths);

            mIsStopSport = false;
            // The sport restarts and mIsStopSport is false before StopBreathing, so the pulse loop
            // ends at its next check.
            mMapRunOutdoor.StartSport();

            StopBreathing();

            if (!mIsBackground && mViewNormal.getVisibility() == View.VISIBLE) {
                PlayBtnAni(true);
            } else {
                ShowStopBtn();
            }
        }
    };

    /**
     * Shows the lock overlay and hides the controls above it; the unlock callback set in init
     * restores them.
     */
    private IxtetecOnMultiClickListener OnLock = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewLockRoot.setVisibility(View.VISIBLE);
            mViewToMap.setVisibility(View.INVISIBLE);
            mViewGpsDesc.setVisibility(View.INVISIBLE);
            mViewGpsSignal.setVisibility(View.INVISIBLE);
            mViewLock.setVisibility(View.INVISIBLE);
        }
    };

    private IxtetecOnMultiClickListener OnCamera = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // On success, the photo at GetPicDialog.picPath is decoded and saved to the gallery as
            // yyyyMMdd_HHmmss.jpg in local time. A failed capture or decode shows the failure tip.
            GetPicDialog.openCamre(mContext, new GetPicDialog.Callback(){
                @Override
                public void back(boolean isFinish) {
                    if(!isFinish) {
                        Tips.Show(mContext,mContext.getResources().getString(R.string.ixtetec_take_photo_fail));
                    }
                    else {
                        Bitmap bmp = BitmapFactory.decodeFile(GetPicDialog.picPath);
                        if(bmp == null){
                            Tips.Show(mContext,mContext.getResources().getString(R.string.ixtetec_take_photo_fail));
                            return;
                        }
                        SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                        String fileName = mDateFormat.format(new Date())+".jpg";
                        GetPicDialog.saveBmp2Gallery(mContext, bmp, fileName);
                    }
                }
            });
        }
    };

    /**
     * Hold to finish on the progress ring: pressing fills its value from 0 to 100 over one second,
     * and releasing early cancels the fill.
     */
    private IxtetecLongClickView.LongClickEventListener OnOver = new IxtetecLongClickView.LongClickEventListener() {
        private ObjectAnimator anim = null;
        @Override
        public boolean OnLongClickBegin(View view) {
            // A leftover animator is cancelled first, so only one fill runs at a time.
            if (null != anim) {
                anim.cancel();
                anim = null;
            }
            // ObjectAnimator drives the property named "values", so the ring needs a setValues
            // setter taking floats.
            anim = ObjectAnimator.ofFloat(mViewProgress, "values", 0, 100);
            anim.setDuration(1000);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    // An Animator also calls onAnimationEnd after a cancel, so this check keeps an
                    // early release from finishing; only a full 100 ends the run.
                    if (100f == mViewProgress.getValue()) {
                        FinishRunOutdoor();
                    }
                    mViewProgress.setValue(0);
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                    mViewProgress.setValue(0);
                }
                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            anim.start();
            return true;
        }

        @Override
        public boolean OnLongClick(View view, long pressTime) {
            return true;
        }

        @Override
        public boolean OnLongClickEnd(View view) {
            // Release cancels any fill in progress and empties the ring.
            if (null != anim) {
                anim.cancel();
                anim = null;
            }
            mViewProgress.clearAnimation();
            mViewProgress.setValue(0);
            return true;
        }
    };

    // Appends the voice files that read the number aloud
    private void GetNumberVoice(ArrayList<String> paths, float num, boolean isPoint){
        // Builds the integer part place by place. Thousands and hundreds give a digit clip plus a
        // thousand or hundred clip (one bare clip when the digit is 1). The last two digits use
        // one clip, and a skipped place adds one zero clip. 1234 gives 1000.mp3, 2_2.mp3,
        // hundred.mp3, N034.mp3; 1012 gives 1000.mp3, N000.mp3, _12.mp3; 7 gives N007.mp3.
        ArrayList<String> tmpPaths = new ArrayList<>();
        int value = (int)num;
        float point = num - value;
        boolean needZero = false;
        // Above 10000, the leading part is read by a recursive call with isPoint false, which
        // appends the ten_thousand clip after it. A zero clip may then follow. 20005 gives
        // N002.mp3, ten_thousand.mp3, N000.mp3, N005.mp3.
        if(value > 10000) {
            GetNumberVoice(tmpPaths,value / 10000,false);
            value %= 10000;
            needZero = true;
        }

        int weightVal = 1000;
        while (weightVal > 0) {
            if (value >= weightVal) {
                needZero = true;
                if (weightVal < 100) {
                    if(weightVal == 10) {
                        // A number from 10 to 19 after a higher place uses the underscore clip. A
                        // lone 10 to 19, or any value of 20 and up, uses the N0 clip.
                        if (value >= 20 || tmpPaths.isEmpty()) {
                            tmpPaths.add(String.format(Locale.getDefault(),"voice/number/N0%02d.mp3", value));
                        } else {
                            tmpPaths.add(String.format(Locale.getDefault(),"voice/number/_%d.mp3", value));
                        }
                    }
                    else {
                        tmpPaths.add(String.format(Locale.getDefault(),"voice/number/N0%02d.mp3", value));
                    }
                    break;
                } else {
                    String path = "voice/number/";
                    if (value / weightVal == 1) {
                        if (weightVal == 1000) {
                            path = "voice/number/1000.mp3";
                        } else if (weightVal == 100) {
                            path = "voice/number/N100.mp3";
                        }
                        tmpPaths.add(path);
                    } else {
                        if (value / weightVal < 3) {
                            path = String.format(Locale.getDefault(),"%s%d_%d.mp3", path, value / weightVal, value / weightVal);
                        } else {
                            path = String.format(Locale.getDefault(),"%sN00%d.mp3", path, value / weightVal);
                        }
                        tmpPaths.add(path);
                        if (weightVal == 1000) {
                            path = "voice/number/thousand.mp3";
                            tmpPaths.add(path);
                        } else if (weightVal == 100) {
                            path = "voice/number/hundred.mp3";
                            tmpPaths.add(path);
                        }
                    }
                }
            } else {
                if(needZero) {
                    needZero = false;
                    tmpPaths.add("voice/number/N000.mp3");
                }
            }
            // Drops the place just read; 234 at weight 100 leaves 34.
            value -= (value / weightVal) * weightVal;
            weightVal /= 10;
        }

        // Zero is read as a single zero clip.
        if(tmpPaths.isEmpty()) {
            tmpPaths.add("voice/number/N000.mp3");
        }

        if(isPoint) {
            // The fraction is rounded to hundredths. 2.25 gives 25, read as 0.2.mp3 and then
            // N005.mp3; 2.5 gives 50, read as 0.5.mp3 alone.
            int p = (int) (point * 100 + 0.5f);
            if (p > 0) {
                tmpPaths.add(String.format(Locale.getDefault(), "voice/number/0.%d.mp3", p / 10));
                p -= (p / 10) * 10;
                int w = 10 / 10;
                while (w > 0 && p != 0) {
                    tmpPaths.add(String.format(Locale.getDefault(), "voice/number/N00%d.mp3", p / w));
                    p -= (p / w) * w;
                    w /= 10;
                }
            }
            paths.addAll(tmpPaths);
        }
        else {
            tmpPaths.add("voice/number/ten_thousand.mp3");
            paths.addAll(tmpPaths);
        }
    }

    /**
     * True when a running process with this app's process name is listed at foreground importance.
     * A null or empty process list gives false.
     */
    public boolean isRunningForeground () {
        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appProcessInfo:appProcessInfos) {
            if(appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(mContext.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fades the three info panels to 30% and back. AnimatorSet.setDuration gives each child 1000
     * ms, so one pulse lasts 2000 ms, and the 2000 ms re-post starts the next pulse while
     * mIsStopSport is still true.
     */
    private void BeginBreathing(){
        ObjectAnimator animator11 = ObjectAnimator.ofFloat(mViewInfo,"alpha",1f,0.3f);
        ObjectAnimator animator12 = ObjectAnimator.ofFloat(mViewInfo,"alpha",0.3f,1f);
        AnimatorSet a1 = new AnimatorSet();
        a1.setDuration(1000);
        a1.playSequentially(animator11,animator12);

        ObjectAnimator animator21 = ObjectAnimator.ofFloat(mViewHeadInfo,"alpha",1f,0.3f);
        ObjectAnimator animator22 = ObjectAnimator.ofFloat(mViewHeadInfo,"alpha",0.3f,1f);
        AnimatorSet a2 = new AnimatorSet();
        a2.setDuration(1000);
        a2.playSequentially(animator21,animator22);

        ObjectAnimator animator31 = ObjectAnimator.ofFloat(mViewMapInfo,"alpha",1f,0.3f);
        ObjectAnimator animator32 = ObjectAnimator.ofFloat(mViewMapInfo,"alpha",0.3f,1f);
        AnimatorSet a3 = new AnimatorSet();
        a3.setDuration(1000);
        a3.playSequentially(animator31,animator32);

        a1.start();
        a2.start();
        a3.start();

        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mIsStopSport) {
                    BeginBreathing();
                }
            }
        },2000);
    }

    /**
     * Sets the panels back to full opacity. The pulse loop ends at its next check, because
     * mIsStopSport is false by then.
     */
    private void StopBreathing(){
        mViewInfo.clearAnimation();
        mViewInfo.setAlpha(1f);

        mViewHeadInfo.clearAnimation();
        mViewHeadInfo.setAlpha(1f);

        mViewMapInfo.clearAnimation();
        mViewMapInfo.setAlpha(1f);
    }

    /**
     * Puts the button row in its final state for the map's current state, without animation.
     * Running shows only stop at mStartWeight; stopped shows resume and the finish ring at
     * mEndWeight. It also re-enables taps, so it ends every PlayBtnAni.
     */
    private void ShowStopBtn(){
        if(mMapRunOutdoor.GetIsStart()){
            mViewBtnRoot.clearAnimation();
            mBtnParams.weight = mStartWeight;
            mViewBtnRoot.requestLayout();
            mIsStartAble = true;
            mViewProgress.setVisibility(View.INVISIBLE);
            mViewGoon.setVisibility(View.INVISIBLE);
            mViewStop.setVisibility(View.VISIBLE);
        }
        else {
            mViewBtnRoot.clearAnimation();
            mBtnParams.weight = mEndWeight;
            mViewBtnRoot.requestLayout();
            mIsStartAble = true;
            mViewStop.setVisibility(View.INVISIBLE);
            mViewGoon.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops the run, closes open segments and builds the summary. It then either asks whether to
     * discard a short unfinished course or uploads the result.
     */
    private void FinishRunOutdoor(){
        mIsStopSport = true;
        mMapRunOutdoor.StopSport();
        mMapRunOutdoor.SetIsCurAutoStop(false);
        SportRunoutData sportRunoutData = mMapRunOutdoor.GetRunInfos();
        SportDataBrief dataBrief = new SportDataBrief();
        dataBrief.type = 2;
        dataBrief.staType = mCourse.courseType;
        dataBrief.title = mCourse.title;
        dataBrief.trainId = mCourse.courseId;
        sportRunoutData.title = mCourse.title;
        // Open segments are closed at the current server time inside the map's own data, so the
        // upload and timeLen share the same end. timeLen sums whole seconds per segment.
        for(SportRunoutData.RunOutdoorData data : sportRunoutData.datas) {
            if(data.endTime == 0) {
                data.endTime = DateUtils.GetCurServerDate();
            }
            dataBrief.timeLen += (data.endTime - data.startTime) / 1000;
        }

        // Start time of day in minutes in the device's time zone; 07:30 gives 450.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        dataBrief.time = hour * 60 + minute;
        dataBrief.distance += sportRunoutData.distance;
        dataBrief.burning += sportRunoutData.burning;

        // Under 100 m with actions still left, a dialog offers to discard: confirm deletes the
        // record and leaves, cancel only closes it and the run stays stopped. A completed course
        // has mCurActionIdx equal to mAllActionCount and always uploads.
        if (dataBrief.distance < 100 && mCurActionIdx < mAllActionCount) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_cancel_runoutdoor, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            TextView tvCancel = view.findViewById(R.id.dialogbottom_cancel);
            tvCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView tvConfirm = view.findViewById(R.id.dialogbottom_confirm);
            tvConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
                    goBack(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        else {
            // Step data is sent only when it holds samples; it is then flagged as ended and gets a
            // brief carrying the start minute.
            StepAttitudeData stepAttitudeData = mMapRunOutdoor.GetStepAttitudeDate();
            StepAttitudeDataBrief stepAttitudeDataBrief = null;
            if (stepAttitudeData != null && stepAttitudeData.GetDataSize() > 0) {
                stepAttitudeData.isEnd = 1;
                stepAttitudeDataBrief = new StepAttitudeDataBrief();
                stepAttitudeDataBrief.time = dataBrief.time;
            }
            // The loading overlay stays up until UpdateSportRet closes it.
            Loading.Show(mContext);
            LogicMgr.Get(LogicSport.class).SendUpdateSportData(sportRunoutData, dataBrief, null,-1L,
                    mMapRunOutdoor.getHalfMarathon(),mMapRunOutdoor.getMarathon(), DateUtils.TimeToDate(
                            mContext.getResources().getString(R.string.ixtetec_date_form_server),beginTime),
                    stepAttitudeData,stepAttitudeDataBrief,null,null,null,false);
        }
    }

    /**
     * Animates the row weight over 500 ms. Resume (isIn true) goes from mEndWeight to
     * mStartWeight, and pause goes the other way; with the example weights, halfway is about 1.54.
     * Taps stay blocked until the final frame calls ShowStopBtn.
     */
    private void PlayBtnAni(boolean isIn){
        mViewBtnRoot.clearAnimation();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mBtnParams.weight = isIn ?
                        mEndWeight - (mEndWeight - mStartWeight) * interpolatedTime :
                        mStartWeight + (mEndWeight - mStartWeight) * interpolatedTime;
                mViewBtnRoot.requestLayout();
                if (interpolatedTime >= 1f) {
                    ShowStopBtn();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Reports that this animation changes the view's bounds, as its weight changes
                // alter the layout.
                return true;
            }
        };
        animation.setDuration(500);
        mIsStartAble = false;
        mViewProgress.setVisibility(View.VISIBLE);
        mViewBtnRoot.startAnimation(animation);
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportRet(int result, String desc, long trainId, long sportId) {
            Loading.Close();
            // Success needs result 0 and a sportId other than −1. The record file is deleted and
            // mIsFinish stops further writes. The record screen then opens for the returned ids,
            // and the map's data is cleared.
            if(result == 0 && sportId != -1) {
                FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
                mIsFinish = true;

                FragmentRunoutdoorRecord2 recordFragment = FragmentRunoutdoorRecord2.
                        getInstance(trainId,sportId,true, false, true);
                AddFragment(R.id.actmain_fragments, recordFragment);
                mMapRunOutdoor.ClearSportData();
                mViewMap.setVisibility(View.INVISIBLE);
            }
            else if(result == 15004){
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_dateerr,
                        R.string.ixtetec_update_sport_dateerr,
                        -1, new DialogConfirm.Callback() {
                            @Override
                            public void OnCancel() {
                                RecordFinishSport();
                                FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
                                goBack(true);
                            }

                            @Override
                            public void OnConfirm() {
                                beginTime = DateUtils.GetCurServerDate();
                                FinishRunOutdoor();
                            }
                        });
            }
            else {
                // Any other result shows a non-cancelable dialog with the same two choices: retry
                // through FinishRunOutdoor, or save to the SportFinish file and leave.
                final AlertDialog dialog;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                DialogConfirm view = new DialogConfirm(mContext, FragmentCourseRunOutdoor.this,
                        mContext.getResources().getString(R.string.ixtetec_network_bad),
                        mContext.getResources().getString(R.string.ixtetec_update_sport_fail), null);
                builder.setView(view);
                builder.setCancelable(false);
                dialog = builder.create();
                dialog.getWindow().setGravity(Gravity.CENTER);
                dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
                dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
                view.SetCallback(new DialogConfirm.Callback() {
                    @Override
                    public void OnCancel() {
                        RecordFinishSport();
                        FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
                        goBack(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void OnConfirm() {
                        FinishRunOutdoor();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }

        @Override
        public void OnSportSettingUpdate(int result, String desc) {
            // Ignored unless result is 0. Otherwise the course type's settings are applied again
            // to the map, the screen and the voice, as in init.
            if(result != 0) {
                return;
            }
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mCourse.courseType);
            mMapRunOutdoor.SetSetting(mSetting);
            if(mSetting != null) {
                mMapRunOutdoor.SetAutoStop(mSetting.autoStop);
                DisplayUtils.keepScreenLongLight(mContext, mSetting.keepOnScreen);

                // The player is released and recreated so a change to the voice switch takes
                // effect; with voice off the handle stays −1.
                AudioPlayerManager.Release(mSportHintId);
                mSportHintId = -1;
                if (mSetting.voice) {
                    mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                    VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                    AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
                }
            }
            else {
                AudioPlayerManager.Release(mSportHintId);
                mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
            }
        }

        @Override
        public void OnVoiceSettingUpdate() {
            VoiceSetting setting = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
            AudioPlayerManager.SetVolume(mSportHintId, setting.volume);
        }

        @Override
        public void OnGetSysTime(String time) {
            // A non-empty server time string replaces beginTime, parsed as yyyy-MM-dd HH:mm:ss.
            if(time == null || time.equals("")) {
                return;
            }
            beginTime = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", time);
        }
    };

    /**
     * Saves the same state as RecordSport, type included, to a separate file named by the MD5 of
     * "SportFinish". Both callers delete the SportRecord file right after.
     */
    private void RecordFinishSport() {

        Map<String, Object> map = new HashMap<>();
        Map<String,Object> mapRunSave = mMapRunOutdoor.OnSaveState();
        map.put("FragmentCourseRunOutdoor.mMapRunOutdoor", mapRunSave);
        map.put("FragmentCourseRunOutdoor.mCourse", mCourse.ToMap());
        if(mCourseAction != null) {
            map.put("FragmentCourseRunOutdoor.mCourseAction", mCourseAction.ToMap());
        }
        if(mAction != null) {
            map.put("FragmentCourseRunOutdoor.mAction",mAction.ToMap());
        }

        Map<String, Map<String, Object>> actions = new HashMap<>();
        for(Map.Entry<Integer, ActionData> entry : mActions.entrySet()){
            actions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        map.put("FragmentCourseRunOutdoor.mActions", actions);

        Map<String, Map<String, Object>> courseActions = new HashMap<>();
        for(Map.Entry<Integer, CourseActionData> entry : mCourseActions.entrySet()){
            courseActions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        map.put("FragmentCourseRunOutdoor.mCourseActions", courseActions);
        map.put("FragmentCourseRunOutdoor.mCurStepIdx", mCurStepIdx);
        map.put("FragmentCourseRunOutdoor.mCurStepActionIdx", mCurStepActionIdx);
        map.put("FragmentCourseRunOutdoor.mAllActionCount", mAllActionCount);
        map.put("FragmentCourseRunOutdoor.mCurActionIdx", mCurActionIdx);
        map.put("FragmentCourseRunOutdoor.mLastActionTime", mLastActionTime);
        map.put("FragmentCourseRunOutdoor.mLastActionDis", mLastActionDis);
        map.put("FragmentCourseRunOutdoor.mIsFinish", mIsFinish);
        map.put("FragmentCourseRunOutdoor.mRemindIdx", mRemindIdx);
        map.put("FragmentCourseRunOutdoor.mLastRemindNum", mLastRemindNum);
        map.put("FragmentCourseRunOutdoor.beginTime", beginTime);
        map.put("type", 2);
        JSONObject json = new JSONObject(map);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportFinish"), json.toString());
    }

    /**
     * Returns true in every case. From the map panel it shows the normal panel again and restores
     * the saved status bar colour.
     */
    @Override
    public boolean handleBackPress() {
        if(mViewNormal.getVisibility() == View.INVISIBLE) {
            mViewNormal.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= 21) {
                mContext.getWindow().setStatusBarColor(mBarColor);
            }
        }
        return true;
    }

    /**
     * Undoes what init set up: status bar colour, the listeners on the map and LogicSport, the
     * map's sport data, the MapView, the audio player and keep-screen-on.
     */
    @Override
    public void onDestroyView() {
        if (Build.VERSION.SDK_INT >= 21) {
            mContext.getWindow().setStatusBarColor(mBarColor);
        }
        mMapRunOutdoor.RemoveListener(mMapListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        mMapRunOutdoor.RemoveListener(mMapListener);

        mMapRunOutdoor.ClearSportData();
        mViewMap.onDestroy();
        AudioPlayerManager.Release(mSportHintId);
        mSportHintId = -1;
        DisplayUtils.keepScreenLongLight(mContext,false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Hides the map's notification when the fragment itself is destroyed.
        mMapRunOutdoor.HideNotification();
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

    /**
     * Besides the MapView's state, writes the run to the per-class file that init reads when
     * savedInstanceState comes back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mViewMap.onSaveInstanceState(outState);
        OnSaveState();
    }

    /**
     * Same keys as RecordSport but without type, written to the file named by the MD5 of this
     * class's name.
     */
    private void OnSaveState(){
        Map<String, Object> map = new HashMap<>();
        Map<String,Object> mapRunSave = mMapRunOutdoor.OnSaveState();
        map.put("FragmentCourseRunOutdoor.mMapRunOutdoor", mapRunSave);
        map.put("FragmentCourseRunOutdoor.mCourse", mCourse.ToMap());
        if(mCourseAction != null) {
            map.put("FragmentCourseRunOutdoor.mCourseAction", mCourseAction.ToMap());
        }
        if(mAction != null) {
            map.put("FragmentCourseRunOutdoor.mAction",mAction.ToMap());
        }

        Map<String, Map<String, Object>> actions = new HashMap<>();
        for(Map.Entry<Integer, ActionData> entry : mActions.entrySet()){
            actions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        map.put("FragmentCourseRunOutdoor.mActions", actions);

        Map<String, Map<String, Object>> courseActions = new HashMap<>();
        for(Map.Entry<Integer, CourseActionData> entry : mCourseActions.entrySet()){
            courseActions.put(String.valueOf(entry.getKey()),entry.getValue().ToMap());
        }
        map.put("FragmentCourseRunOutdoor.mCourseActions", courseActions);
        map.put("FragmentCourseRunOutdoor.mCurStepIdx", mCurStepIdx);
        map.put("FragmentCourseRunOutdoor.mCurStepActionIdx", mCurStepActionIdx);
        map.put("FragmentCourseRunOutdoor.mAllActionCount", mAllActionCount);
        map.put("FragmentCourseRunOutdoor.mCurActionIdx", mCurActionIdx);
        map.put("FragmentCourseRunOutdoor.mLastActionTime", mLastActionTime);
        map.put("FragmentCourseRunOutdoor.mLastActionDis", mLastActionDis);
        map.put("FragmentCourseRunOutdoor.mIsFinish", mIsFinish);
        map.put("FragmentCourseRunOutdoor.mRemindIdx", mRemindIdx);
        map.put("FragmentCourseRunOutdoor.mLastRemindNum", mLastRemindNum);
        map.put("FragmentCourseRunOutdoor.beginTime", beginTime);
        JSONObject json = new JSONObject(map);
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName()), json.toString());
    }

    /**
     * Forwards the stop to the map and marks the background state. A button animation in progress
     * is cleared; ShowStopBtn on restart settles the row.
     */
    @Override
    public void OnActivityStopped() {
        super.OnActivityStopped();
        if(mMapRunOutdoor != null) {
            mMapRunOutdoor.OnActivityStopped();
        }
        if(!mIsStartAble) {
            mViewBtnRoot.clearAnimation();
        }
        mIsBackground = true;
    }

    /**
     * Once the countdown is over (curtain hidden), the buttons resync, since a pause or resume
     * made in the background skipped the animation.
     */
    @Override
    public void OnActivityStarted() {
        super.OnActivityStarted();
        if(mMapRunOutdoor != null) {
            mMapRunOutdoor.OnActivityStarted();
        }
        mIsBackground = false;
        if (mMapRunOutdoor != null) {
            if(mViewCurtain.getVisibility() == View.INVISIBLE){
                ShowStopBtn();
            }
        }
    }
}
