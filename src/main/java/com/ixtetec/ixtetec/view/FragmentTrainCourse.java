/*
 * Runs one guided training course on a video surface: the course comes from the fragment
 * arguments, or is restored from a session file that the previous run saved. The course is a
 * sequence of steps, and each step is a list of course-action ids. Each action first gets a
 * preview: the video plays, a voice introduction runs, and a 3-2-1 countdown follows. It then
 * enters an active phase, counted either in repetitions by mNumTimer or in seconds by the
 * one-second mTimeTimer, and both timers post to mHandler on the UI looper. Position is shared
 * through mCurStepIt, mCurStepActions, mCurActionIdx and mActionIdx, and the phase through
 * mIsStart, mIsPause, mIsRest and isPreview. Every action left with a nonzero count is appended to
 * mActionList by fillCourseAction, which also rewrites the resume file. At the end,
 * courseCompleteRes submits a summary and onUpdateSportRet reacts to the server's answer.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecActionProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCourseTopProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Flow per action: initCoursePreheat, then addVoices, then audio completion triggers
 * initCountDown, then StartCountDown ticks, then mCountDownRunable1, then InitCourse starts
 * counting; the next/previous buttons, the pause overlay and the settings overlay re-enter that
 * chain at different points.
 */
public class FragmentTrainCourse extends IxtetecFragment {
    protected static final String TAG = "TrainCourse";

    /**
     * Finished-action records in the order they were left; fillCourseAction appends, loadTrainData
     * restores, and courseCompleteRes sums burning and heart rates over them.
     */
    private final ArrayList<SportActionData.ActionRecordData> mActionList = new ArrayList<>();
    /**
     * Heart-rate samples for the action in progress; fillCourseAction copies them into the action
     * record and then clears the list, and the end of the countdown also clears it so preview
     * samples are dropped.
     */
    private final ArrayList<Integer> mHeartList                           = new ArrayList<>();

    /**
     * Action definitions keyed by actionId; several course actions can share one entry.
     */
    private final Map<Integer, ActionData>           mActions       = new HashMap<>();
    /**
     * Course-action definitions keyed by the ids stored in the lists of mCourse.actions.
     */
    private final Map<Integer, CourseActionData>     mCourseActions = new HashMap<>();

    /**
     * Stays -1 when the arguments carry no planCourseId; it is passed unchanged to
     * SendUpdateSportData and saved with the session.
     */
    private long                mPlanCourseId = -1;
    /**
     * Index of the current action inside mCurStepActions, from 0 to size - 1.
     */
    private int                 mCurActionIdx = 0;
    /**
     * Index of the current action across the whole course, used to sum mAllStepTime entries before
     * it; NextStep and PreStep keep it in step with mCurActionIdx.
     */
    private int                 mActionIdx = 0; // 需要从0开始，否则额外增加开始的Idx
    /**
     * Repetitions (rep unit) or seconds (seconds unit) completed in the current action; zero means
     * fillCourseAction records nothing for it.
     */
    private int                 mActionNum = 0;
    /**
     * 1 counts repetitions through mNumTimer; 2 counts seconds in setTimeStyle; chosen by
     * comparing the course action's company string with the seconds marker.
     */
    private int                 mCurCourseActionCompany = 1;
    /**
     * Voice player handle; PlayPause releases it during preview and InitCourse creates a new one
     * on resume, so it must be reread rather than cached.
     */
    private int                 mCourseVoiceId = -1;
    /**
     * True only while the active phase counts; both timers ignore counting when it is false.
     */
    private boolean             mIsStart = false;
    /**
     * True while the pause or settings overlay is shown; the second timer stops adding to
     * consumeTime.
     */
    private boolean             mIsPause = false;
    /**
     * True while the rest overlay is shown; wall time still accrues but action time does not.
     */
    private boolean             mIsRest = false;

    /**
     * One-second tick posting message 1; created once and reused for the whole course, cancelled
     * only on completion or view destruction.
     */
    private Timer               mTimeTimer = null;
    /**
     * Repetition tick posting message 2, rebuilt by every startTime call so its period follows the
     * current aveNumTime.
     */
    private Timer               mNumTimer  = null;
    /**
     * Null when the arguments give an unknown id and no saved session provides one; errorVideo
     * then closes the screen.
     */
    private CourseData          mCourse;
    private CourseActionData    mCurCourseAction;
    private ActionData          mCurAction;

    private IxtetecVideoPlay mVideoPlay;
    private UITrainSetting mViewSetting;
    private ImageView mViewScreen;
    private ImageView mViewSettingBtn;
    private TextView mViewStepName;
    private TextView mViewStepPage;
    private SurfaceView mViewSv;
    private IxtetecCurtainRelativeLayout mViewCurtain;
    private TextView mViewCountDown;
    private TextView mViewCourseActionNum;
    private TextView mViewCourseActionNum2;
    private TextView mViewCoursePage;
    private TextView mViewCoursePage2;
    private TextView mViewCourseTitle;
    private TextView mViewCourseTitle2;
    private ImageView mViewCoursePre;
    private ImageView mViewCourseNext;
    private ImageView mViewCourseNext2;
    private ImageView mViewCoursePre2;
    private RelativeLayout mRlCourseBottom;
    private RelativeLayout mRlCourseDesc;
    private RelativeLayout mRlCourseDesc2;
    private ImageView mViewClose;
    private TextView mViewConsumeTime;
    private IxtetecCircleProgress         mViewCourseProgress2;
    private IxtetecActionProgress         mViewCourseProgress;
    private IxtetecCourseTopProgress      mViewCourseTopProgress;
    private ImageView                   mViewCoursePause;
    private LinearLayout                mViewRestLayout;

    //位置信息
    private double mAltitude = 0, mLatitude = 0, mLongitude = 0;

    //记录显示的时间
    private long         beginTime = 0;
    /**
     * Whole seconds since the course began, counted in preview, countdown and rest as well as the
     * active phase, but not while paused.
     */
    private long         consumeTime = 0;
    /**
     * Sum of every action's planned seconds, the denominator of the top progress bar.
     */
    private long         actionAllTime = 0;
    /**
     * Planned seconds of all actions before the current one, recomputed in initCoursePreheat from
     * mAllStepTime.
     */
    private long         actionTime = 0;
    /**
     * Active seconds in the current action, stored as the record's timeLen; reset by
     * initCoursePreheat.
     */
    private int          mCurActionTime = 0;
    /**
     * Active seconds over the whole course, sent as sportTimeLen.
     */
    private long         actionConsumeTime = 0;
    /**
     * Total rest seconds reported by the rest overlay, sent as resetTimeLen.
     */
    private int          resetTime = 0;

    //视频播放计时
    private long startTime;
    /**
     * endTime minus the startTime field (distinct from the startTime() method) gives the real
     * length of one video loop.
     */
    private long endTime;
    /**
     * Milliseconds by which one loop ran longer than videoConsume seconds, never negative.
     */
    private long delayTime;

    //每个动作中步骤累计值
    private ArrayList<Long> mCurStepTime = new ArrayList<>();
    /**
     * Planned seconds per action for every step, in course order, so index mActionIdx addresses
     * the current action.
     */
    private ArrayList<Long> mAllStepTime = new ArrayList<>();
    /**
     * Milliseconds between repetition ticks; first estimated from videoConsume and videoActionNum,
     * then replaced with the prepared video length once waitAveTime is set.
     */
    private float aveNumTime = 0;
    private boolean waitAveTime = false;

    /**
     * Playback position to start the next playActionVideo from; captured on rotation and reset to
     * 0 when a loop completes.
     */
    private int  mVideoStart = 0;
    /**
     * 1 for landscape, 2 for portrait, set by onConfigurationChanged; toogleShowBtn toggles the
     * second pair of arrows only in landscape.
     */
    private int  mScreen = 1;
    /**
     * When true, initCoursePreheat first moves to the next step; it starts true so the first
     * preheat enters step 1, and NextStep and PreStep clear it.
     */
    private boolean mIsNextStep = true;
    /**
     * Number of steps in the course.
     */
    private int mMaxStep  = 0;
    /**
     * 1-based number of the current step once NextStep has run; 0 before that.
     */
    private int mCurStep  = 0;
    /**
     * Iterator over mCourse.actions.values() kept positioned just after mCurStepActions, so
     * hasNext tells whether a later step exists.
     */
    private Iterator            mCurStepIt;
    /**
     * List of course-action ids for the current step; compared by reference against the course's
     * lists to find first, last and previous steps.
     */
    private ArrayList<Integer>  mCurStepActions;
    /**
     * True from preheat until the countdown ends; pause and resume take the preview branch while
     * it holds.
     */
    private Boolean isPreview = true;
    /**
     * Set while the 3-2-1 countdown runs, so a resume from pause continues the countdown instead
     * of replaying the introduction voices.
     */
    private Boolean isIntoCountDown = false;
    /**
     * Set when pause arrives during rest; InitCourse then abandons the rest overlay and restarts
     * the preview.
     */
    private Boolean isPauseWhileRest = false;
    private Boolean isGoingToPreOrNext = false;

    /**
     * The pause overlay currently shown, kept so setImg can forward to it.
     */
    private UITrainPause tp = null;

    //状态与运动回调
    private LogicState.Listener     mStateListener;
    /**
     * Both listeners are built in the instance initializer at the end of the class, so they exist
     * before init registers them.
     */
    private LogicSport.Listener     mSportListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_train_course, null);

        //获取传入参数
        Bundle bundle = getArguments();
        if (bundle != null){
            int id = bundle.getInt("id");
            mPlanCourseId = bundle.getLong("planCourseId", mPlanCourseId);
            // May be null; initCourseAction or loadTrainData checks it, and a saved session can
            // replace it.
            mCourse = LogicMgr.Get(LogicSport.class).GetCourse(id);
        }

        // findView must run first because init uses every view reference it fills.
        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewSv = (SurfaceView) mView.findViewById(R.id.acttrain_video);
        mViewSettingBtn = (ImageView) mView.findViewById(R.id.train_course_setting);
        mViewScreen = (ImageView) mView.findViewById(R.id.acttrain_turn_screen);
        mViewConsumeTime = (TextView) mView.findViewById(R.id.acttrain_time);
        mViewCurtain = (IxtetecCurtainRelativeLayout) mView.findViewById(R.id.train_curtain);
        mViewCountDown = (TextView) mView.findViewById(R.id.train_countdown);
        mViewCourseActionNum = (TextView) mView.findViewById(R.id.course_step_num);
        mViewCourseActionNum2 = (TextView) mView.findViewById(R.id.course_step_num2);
        mViewCoursePage = (TextView) mView.findViewById(R.id.course_page);
        mViewCoursePage2 = (TextView) mView.findViewById(R.id.course_page2);
        mViewCourseTitle = (TextView) mView.findViewById(R.id.acttrain_title);
        mViewCourseTitle2 = (TextView) mView.findViewById(R.id.acttrain_title2);
        mViewCoursePre = (ImageView) mView.findViewById(R.id.acttrain_previous);
        mViewCoursePre2 = (ImageView) mView.findViewById(R.id.acttrain_previous2);
        mViewCourseNext = (ImageView) mView.findViewById(R.id.acttrain_next);
        mViewCourseNext2 = (ImageView) mView.findViewById(R.id.acttrain_next2);
        mRlCourseBottom = (RelativeLayout) mView.findViewById(R.id.course_bottom);
        mRlCourseDesc2 = (RelativeLayout) mView.findViewById(R.id.course_desc2);
        mRlCourseDesc = (RelativeLayout) mView.findViewById(R.id.course_desc);
        mViewCourseProgress = (IxtetecActionProgress) mView.findViewById(R.id.course_progress);
        mViewCourseProgress2 = (IxtetecCircleProgress) mView.findViewById(R.id.course_progress2);
        mViewCourseTopProgress = (IxtetecCourseTopProgress)mView.findViewById(R.id.course_top_progress);
        mViewCoursePause = (ImageView) mView.findViewById(R.id.course_pause);
        mViewRestLayout = (LinearLayout)mView.findViewById(R.id.view_reset_view);
        mViewStepName = (TextView) mView.findViewById(R.id.view_step_name);
        mViewStepPage = (TextView) mView.findViewById(R.id.view_step_page);
        // This field is declared further down, beside toogleShowBtn.
        mViewCourseJoinsRoot = (RelativeLayout) mView.findViewById(R.id.train_course_joins_root);
    }

    private void init() {
        //注册回调函数
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,  getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener,  getClass().getName());

        // The landscape circle progress doubles as the pause button alongside mViewCoursePause.
        mViewCourseProgress2.setOnClickListener(OnPause);
        mViewSettingBtn.setOnClickListener(OnSetting);
        mViewScreen.setOnClickListener(OnScreen);
        mViewSv.setOnClickListener(OnSv);
        mViewCoursePre.setOnClickListener(OnCourseControl);
        mViewCoursePre2.setOnClickListener(OnCourseControl);
        mViewCourseNext.setOnClickListener(OnCourseControl);
        mViewCourseNext2.setOnClickListener(OnCourseControl);

        //获取经纬度
        InitLocation();

        mVideoPlay = new IxtetecVideoPlay(mContext, mViewSv, true);
        mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
        mViewCoursePause.setOnClickListener(OnPause);

        mVideoPlay.SetListener(new IxtetecVideoPlay.Listener() {
            @Override
            public void onStateChange(int state) {
            }

            @Override
            public void onCompletion() {
                // Measures how much one loop overshot its nominal length: start 0 ms, end 9500 ms,
                // videoConsume 8 gives delay 1500; an early end clamps to 0.
                endTime = DateUtils.GetCurServerDate();
                delayTime =  (endTime - startTime) - (long)(mCurAction.videoConsume * 1000);
                delayTime = delayTime >= 0 ? delayTime : 0;
                // The action video loops; clearing mVideoStart makes any later playActionVideo
                // start from the beginning rather than a rotation position.
                mVideoPlay.Replay();
                mVideoStart = 0;
            }

            @Override
            public void onLoadProgress(int progress) {

            }

            @Override
            public void onPlayProgress(int progress) {

            }

            @Override
            public void onPrepared(int time) {
                // Runs only for the first prepare after a preheat: the reported length divided by
                // videoActionNum becomes the tick period, and startTime rebuilds mNumTimer with
                // it.
                if(waitAveTime){
                    waitAveTime = false;
                    aveNumTime = time / mCurAction.videoActionNum;
                    startTime();
                }
            }

            @Override
            public void onFail(String err) {
            }

        });

        // One settings view is created here and reused by OnSetting; its mSetting can be null, so
        // every read of it is guarded.
        mViewSetting = new UITrainSetting(mContext, this, 0, true);
        if(mViewSetting.mSetting != null) {
            // Volume is stored as 0 to 100 and scaled to 0 to 1, so 80 becomes 0.8 for both the
            // voice and the video.
            AudioPlayerManager.SetVolume(mCourseVoiceId, mViewSetting.mSetting.voiceVolume / 100F);
            mVideoPlay.SetVolume(mViewSetting.mSetting.voiceVolume / 100F);
        }
        // Start time defaults to now; a restored session or the OnGetSysTime callback can replace
        // it.
        beginTime = DateUtils.GetCurServerDate();
        // A non-empty resume file means an interrupted session, which is restored; otherwise the
        // course starts fresh.
        String data = FileUtils.ReadFileToString(mContext,"userData", StringUtil.MD5("SportRecord"));
        if (data == null || data.equals("")){
            initCourseAction();
        }else{
            loadTrainData(data);
        }

        // The play-count poll in mHandler fires once at least 5000 ms have passed since this
        // moment.
        lastGetPlayTime = DateUtils.GetCurServerDate();
        // With no course, the start path has already called errorVideo; returning here keeps the
        // joins view and the begin notice from reading a null course.
        if(mCourse == null)
            return;
        mViewCourseJoinsRoot.addView(new UICourseJoins(mContext, this, mCourse));
        LogicMgr.Get(LogicSport.class).SendBeginCourse(mCourse.courseId);

    }

    /**
     * Builds both lookup maps and the duration lists from LogicSport. Ids whose course action or
     * action cannot be found are skipped, unlike the restore path, which aborts on them.
     */
    private void initCourseAction(){
        //验证参数有效性
        if(mCourse == null)
        {
            errorVideo();
            return;
        }

        if(mCourse.actions.isEmpty())
        {
            errorVideo();
            return;
        }

        //初始化所有数据
        Collection<ArrayList<Integer>> col = mCourse.actions.values();
        // The step count equals the number of lists in the course map; the fresh iterator sits
        // before step 1 for the first NextStep.
        mMaxStep = mCourse.actions.size();
        mCurStepIt = col.iterator();

        actionAllTime = 0;
        mAllStepTime.clear();
        for(ArrayList<Integer> aCol : col)
        {
            for(Integer id : aCol)
            {
                CourseActionData courseActionData = LogicMgr.Get(LogicSport.class).GetCourseAction(id);
                if(courseActionData == null)
                    continue;

                ActionData actionData = LogicMgr.Get(LogicSport.class).GetAction(courseActionData.actionId);
                if(actionData == null)
                    continue;

                mCourseActions.put(id, courseActionData);
                mActions.put(courseActionData.actionId, actionData);

                // Planned seconds per action: a seconds action of 45 gives 45, and a rep action of
                // 12 with videoConsume 2.5 gives 30.
                int company = courseActionData.company.equals("秒") ? 2 : 1;
                long longTime = company == 2 ? courseActionData.num : (long) (courseActionData.num * actionData.videoConsume);
                actionAllTime += longTime;
                mAllStepTime.add(longTime);

            }
        }

        //预览开始
        initCoursePreheat();
    }

    /**
     * Puts the current action into preview: it optionally advances a step, computes progress so
     * far, resolves the action, restarts the timers with mIsStart false so nothing is counted,
     * starts the video and queues the introduction voices whose end opens the countdown.
     */
    private void initCoursePreheat(){
        mIsStart = false;
        mIsPause = false;
        isPreview = true;
        isPauseWhileRest = false;

        if(mIsNextStep)
        {
            // False means there is no later step or the step's data is broken; the latter has
            // already closed the screen through errorVideo.
            if(!NextStep()){
                return;
            }
        }

        // Sums the durations of all earlier actions: with durations 30, 45, 20 and mActionIdx 2,
        // actionTime is 75.
        actionTime = 0;
        for(int i = 0;i < mActionIdx; i++)
        {
            actionTime += mAllStepTime.get(i);
        }

        mActionNum = 0;

        // Resolves the current course action; mActions is keyed by actionId, not by course-action
        // id.
        mCurCourseAction = mCourseActions.get(mCurStepActions.get(mCurActionIdx));
        if(mCurCourseAction != null){
            mCurAction = mActions.get(mCurCourseAction.actionId);
        }

        // Default tick period in milliseconds until the video reports its length: videoConsume 2.5
        // with videoActionNum 1 gives 2500.
        aveNumTime = (mCurAction.videoConsume / mCurAction.videoActionNum) * 1000;
        waitAveTime = true;
        mCurCourseActionCompany = mCurCourseAction.company.equals("秒") ? 2 : 1;

        startTime();
        playActionVideo();

        // Registered before addVoices so that the end of the introduction playlist starts the
        // countdown; other paths replace this single callback.
        AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
            @Override
            public void onCompletion() {
                initCountDown();
            }
        });
        addVoices();

        // Count and action seconds restart at zero for every preview, including a re-entered
        // action.
        mActionNum = 0;
        mCurActionTime = 0;
        setCourseDesc();
    }

    /**
     * This restores a session written by saveTrainData(false). Missing keys keep the current field
     * values. A JSON parse error discards the saved file and starts the course from the beginning.
     */
    private void loadTrainData(String data){
        try {
            JSONObject json = new JSONObject(data);
            mCurStep           = json.optInt("TrainData.mCurStep",           mCurStep);
            mCurActionIdx      = json.optInt("TrainData.mCurActionIdx",      mCurActionIdx);
            consumeTime        = json.optLong("TrainData.consumeTime",       consumeTime);
            actionConsumeTime  = json.optLong("TrainData.actionConsumeTime", actionConsumeTime);
            resetTime          = json.optInt("TrainData.resetTime",          resetTime);
            mAltitude          = json.optDouble("TrainData.mAltitude",       mAltitude);
            mLatitude          = json.optDouble("TrainData.mLatitude",       mLatitude);
            mLongitude         = json.optDouble("TrainData.mLongitude",      mLongitude);
            mIsNextStep        = json.optBoolean("TrainData.mIsNextStep",    mIsNextStep);
            beginTime          = json.optLong("TrainData.beginTime",         beginTime);
            mPlanCourseId      = json.optLong("TrainData.mPlanCourseId",     mPlanCourseId);

            //课程
            JSONObject obj = json.optJSONObject("TrainData.mCourse");
            // A saved course replaces the one loaded from the arguments, so resumed progress
            // matches the course it was recorded against.
            if(obj != null){
                mCourse = new CourseData(obj);
            }

            //动作列表
            JSONArray list = json.optJSONArray("TrainData.mActionList");
            if(list != null){
                int len = list.length();
                // Each list is cleared only when the saved key is present, so absent keys leave
                // whatever was already loaded.
                mActionList.clear();
                for(int i = 0; i < len; i++){
                    obj = list.optJSONObject(i);
                    if(obj != null){
                        SportActionData.ActionRecordData item = new SportActionData.ActionRecordData(obj);
                        mActionList.add(item);
                    }
                }
            }

            //课程动作
            list = json.optJSONArray("TrainData.mCourseActions");
            if(list != null){
                int len = list.length();
                mCourseActions.clear();
                for(int i = 0; i < len; i++){
                    obj = list.optJSONObject(i);
                    if(obj != null){
                        CourseActionData item = new CourseActionData(obj);
                        mCourseActions.put(item.id, item);
                    }
                }
            }

            //动作
            list = json.optJSONArray("TrainData.mActions");
            if(list != null){
                int len = list.length();
                mActions.clear();
                for(int i = 0; i < len; i++){
                    obj = list.optJSONObject(i);
                    if(obj != null){
                        ActionData item = new ActionData(obj);
                        mActions.put(item.actionId, item);
                    }
                }
            }

        } catch (JSONException e) {
            // A corrupt file is deleted before restarting, so the next launch does not hit the
            // same parse error.
            e.printStackTrace();
            FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
            initCourseAction();
            return;
        }

        //验证参数有效性
        if(mCourse == null)
        {
            errorVideo();
            return;
        }
        if(mCourse.actions.isEmpty()) {
            errorVideo();
            return;
        }

        //初始化所有数据
        Collection<ArrayList<Integer>> col = mCourse.actions.values();
        mMaxStep = mCourse.actions.size();
        mCurStepIt = col.iterator();

        // Advances the fresh iterator mCurStep times, leaving mCurStepActions as the saved step
        // and the iterator just after it; with mCurStep 0 nothing is consumed and mCurStepActions
        // stays null.
        int temp = 0;
        while (mCurStepIt.hasNext() && (temp < mCurStep)) {
            temp ++;
            mCurStepActions = (ArrayList<Integer>) mCurStepIt.next();
        }

        actionAllTime = 0;
        mAllStepTime.clear();
        mCurStepTime.clear();

        mViewStepPage.setText(mCurStep + "/" + mMaxStep);

        // Rebuilds mActionIdx by adding the sizes of the steps before the saved one: with step
        // sizes 3, 2, 4, step 2 and mCurActionIdx 1, it becomes 3 + 1 = 4.
        boolean isNOTrain = false;
        mActionIdx = 0;
        for(ArrayList<Integer> actionStep : mCourse.actions.values())
        {
            // Matched by reference: the saved step list comes from the same map, so identity marks
            // the current step.
            if(mCurStepActions == actionStep)
                isNOTrain = true;

            for(int i = 0;i < actionStep.size();i++) {
                CourseActionData courseActionData = mCourseActions.get(actionStep.get(i));
                // Unlike initCourseAction, a missing id here aborts the course, because the
                // restored maps must cover every id in the restored course.
                if(courseActionData == null) {
                    errorVideo();
                    return;
                }

                ActionData actionData = mActions.get(courseActionData.actionId);
                if(actionData == null) {
                    errorVideo();
                    return;
                }

                int company = courseActionData.company.equals("秒") ? 2 : 1;
                int num = courseActionData.num;
                long longTime = company == 2 ? num : (long) (num * actionData.videoConsume);
                actionAllTime += longTime;
                mAllStepTime.add(longTime);
            }

            // The flag flips before this check, so the current step's own size is never added;
            // mCurActionIdx supplies the offset within it.
            if(!isNOTrain)
            {
                mActionIdx += actionStep.size();
            }
        }
        mActionIdx += mCurActionIdx;

        if(mCurStepActions != null) {
            for (int i = 0; i < mCurStepActions.size(); i++) {
                CourseActionData courseActionData = mCourseActions.get(mCurStepActions.get(i));
                if (courseActionData == null) {
                    errorVideo();
                    return;
                }

                // The label is overwritten on each iteration, so it ends with the step name of the
                // last action in the step.
                mViewStepName.setText(courseActionData.stepName);

                ActionData actionData = mActions.get(courseActionData.actionId);
                if (actionData == null) {
                    errorVideo();
                    return;
                }

                int company = courseActionData.company.equals("秒") ? 2 : 1;
                int num = courseActionData.num;
                long longTime = company == 2 ? num : (long) (num * actionData.videoConsume);
                mCurStepTime.add(longTime);
            }
        }

        // The restored mIsNextStep decides whether preheat stays on the saved step or moves to the
        // next one.
        initCoursePreheat();


    }

    /**
     * Serializes the session under the same keys that loadTrainData reads. A false argument writes
     * the resume file that init reads at startup; a true argument writes a separate finish file
     * after a failed upload is abandoned. The type and courseId keys are written but not read back
     * by loadTrainData.
     */
    private void saveTrainData(final boolean finish){
        //构造Map
        Map<String, Object> map = new HashMap<>();
        map.put("TrainData.mCurStep",           mCurStep);
        map.put("TrainData.mCurActionIdx",      mCurActionIdx);
        map.put("TrainData.consumeTime",        consumeTime);
        map.put("TrainData.actionConsumeTime",  actionConsumeTime);
        map.put("TrainData.resetTime",          resetTime);
        map.put("TrainData.mAltitude",          mAltitude);
        map.put("TrainData.mLatitude",          mLatitude);
        map.put("TrainData.mLongitude",         mLongitude);
        map.put("TrainData.mIsNextStep",        mIsNextStep);
        map.put("TrainData.beginTime",          beginTime);
        map.put("TrainData.mPlanCourseId",      mPlanCourseId);

        //课程
        map.put("TrainData.mCourse", mCourse.ToMap());

        //记录列表
        ArrayList<Map<String, Object>> recordList = new ArrayList<>();
        for(SportActionData.ActionRecordData item : mActionList){
            recordList.add(item.ToMap());
        }
        map.put("TrainData.mActionList", recordList);

        //课程动作列表
        ArrayList<Map<String, Object>> courseActionsList = new ArrayList<>();
        // Values are written in map iteration order; loadTrainData rekeys them by id, so the order
        // does not matter.
        for(CourseActionData item : mCourseActions.values()){
            courseActionsList.add(item.ToMap());
        }
        map.put("TrainData.mCourseActions", courseActionsList);

        //动作列表
        ArrayList<Map<String, Object>> actionsList = new ArrayList<>();
        for(ActionData item : mActions.values()){
            actionsList.add(item.ToMap());
        }
        map.put("TrainData.mActions", actionsList);

        //分类ID
        map.put("type",         0);
        map.put("courseId",     mCourse.courseId);

        if(finish)
        {
            FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportFinish"), new JSONObject(map).toString());
        }
        else
        {
            FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportRecord"), new JSONObject(map).toString());
        }
    }

    /**
     * Handles the upload result from SendUpdateSportData. The resume file is deleted whatever the
     * outcome, and the cancel choices instead write the finish file before closing the screen.
     */
    private void onUpdateSportRet(int errCode, String errMsg, long id, long dataId){
        //remove正在记录的课程
        Loading.Close();
        FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
        // Success needs code 0 and both returned ids other than -1; the course's success count
        // rises and the screen closes.
        if(errCode == 0 && dataId != -1 && id != -1)
        {
            SportActionData.updateId = id;
            mCourse.successNum++;
            LogicMgr.Get(LogicSport.class).SendFinishCourse(mCourse.courseId);
            mContext.finish();
        }
        else if(errCode == 15004)
        {
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_dateerr, R.string.ixtetec_update_course_dateerr,
                    -1, new DialogConfirm.Callback() {

                        @Override
                        public void OnConfirm() {
                            //时间不同步
                            beginTime = DateUtils.GetCurServerDate();
                            courseCompleteRes();
                        }

                        @Override
                        public void OnCancel() {
                            //时间不同步
                            saveTrainData(true);
                            mContext.finish();
                        }
                    });
        }
        else {
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_network_bad, R.string.ixtetec_update_sport_fail,
                    -1, new DialogConfirm.Callback() {

                        @Override
                        public void OnConfirm() {
                            // Retry rebuilds the summary from the same records and resubmits it.
                            courseCompleteRes();
                        }

                        @Override
                        public void OnCancel() {
                            saveTrainData(true);
                            mContext.finish();
                        }
                    });
        }
    }

    /**
     * Samples are kept only when heart-rate recording is enabled in the settings, and only those
     * reported with state 3.
     */
    private void onGetHeartRateOnce(int state, int heartRate){
        if(mViewSetting.mSetting == null || !mViewSetting.mSetting.heartRate)
            return;

        if (state == 3)mHeartList.add(heartRate);
    }

    /**
     * Builds the spoken introduction for the current action: a position phrase, the target count
     * with its unit word, then go and the countdown cue. The action's own title voice is
     * downloaded and inserted at index 1, right after the position phrase, before playback starts
     * on the UI thread.
     */
    private void addVoices() {
        final ArrayList<String> voices = new ArrayList<>();
        //第一个动作
        if(mCurActionIdx == 0 && mCurStepActions == mCourse.actions.values().iterator().next()){
            voices.add("voice/course/Eg_2_first_motion.mp3");
        }
        else if(mCurActionIdx == mCurStepActions.size() - 1 && !mCurStepIt.hasNext()){
            voices.add("voice/course/Eg_14_last_motion.mp3");
        }
        else{
            voices.add("voice/course/Eg_13_next_motion.mp3");
        }

        //每一组
        if(mCurCourseActionCompany == 2)
        {
            voices.add("voice/course/Eevery_group_keep.mp3");
            // The target count selects a number clip, for example num 12 picks the clip named from
            // unitFormat(12).
            voices.add("voice/number/N0" + DateUtils.unitFormat(mCurCourseAction.num) + ".mp3");
            voices.add("voice/common/Rseconds.mp3");
        }
        else
        {
            voices.add("voice/course/Eg_5_every_group_repeat.mp3");
            voices.add("voice/number/N0" + DateUtils.unitFormat(mCurCourseAction.num) + ".mp3");
            voices.add("voice/common/Eg_6_time.mp3");
        }

        //go
        voices.add("voice/course/Eg_9_go.mp3");
        voices.add("voice/course/Ecountdownend.mp3");
        String path = mCurAction.titleVoiceUrl;
        VolleyHttp.loadFile(path, new VolleyHttp.FileCallBack() {
            @Override
            public void back(final String path) {
                LogUtils.d("TrainCourse", "加入动作音频path:" + path);
                mViewSv.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed download passes null, and the playlist then plays without the
                        // title clip.
                        if(path != null)
                            voices.add(1, path);
                        AudioPlayerManager.PlayVoice(mCourseVoiceId, voices);
                    }
                });
            }

            @Override
            public void progress(float progress) {
            }
        });
    }

    /**
     * Leaves the curtain and starts or resumes play. The preview pause rebuilds the voice player
     * and replays either the introduction or the countdown. Pause during rest restarts the
     * preview. A normal pause resumes the video and timers. Otherwise the active phase begins
     * after the countdown.
     */
    private void InitCourse(){
        mViewCurtain.setVisibility(View.GONE);

        if(isPreview && mIsPause){

            LogUtils.d("TrainCourse","预览恢复");

            mIsPause = false;
            // PlayPause released the voice player in preview, so a new handle and the saved volume
            // are needed before any voice plays.
            mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
            if(mViewSetting.mSetting != null) {
                AudioPlayerManager.SetVolume(mCourseVoiceId, mViewSetting.mSetting.voiceVolume / 100F);
            }

            if(!isIntoCountDown){
                addVoices();
            }
            else
            {
             StartCountDown();
            }

            mVideoPlay.Replay();

            return;
        }

        if(isPauseWhileRest && mIsPause){

            LogUtils.d("TrainCourse","休息后恢复");

            isPauseWhileRest = false;
            mIsRest = false;
            // Any rest overlay was removed by the pause overlay, so the rest is abandoned and the
            // next action's preview starts at once.
            initCoursePreheat();
            isPreview = true;
            mIsPause = false;
            return;
        }

        if(mIsPause) {
            LogUtils.d("TrainCourse","恢复训练");

            mVideoPlay.Replay();
            mIsStart = true;
            mIsPause = false;
            // Rebuilds mNumTimer with its first tick immediate, and the message-2 handler counts
            // that tick once mIsStart is true.
            startTime();

            return;
        }

        mIsStart = true;
        startTime();

        // Reloads the video from mVideoStart; the countdown preceded this, so this is the start of
        // the active phase.
        playActionVideo();
    }

    /**
     * Rebuilds the repetition timer and makes sure the one-second timer runs. Both are scheduled
     * with zero delay, so the first tick follows at once. Heart-rate polling from the band starts
     * only when the action is active, recording is enabled and a band is bound.
     */
    private void startTime(){
        if(mNumTimer != null) {
            mNumTimer.cancel();
            mNumTimer = null;
        }

        if(mCurCourseActionCompany == 1) {
            mNumTimer = new Timer();
            // Timer.schedule needs a positive period, so aveNumTime must be at least 1 ms when a
            // rep action starts.
            mNumTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(2);
                }
            }, 0, (int)aveNumTime);
        }

        // Kept across actions so the course clock never restarts; only completion and view
        // destruction cancel it.
        if(mTimeTimer == null) {
            LogUtils.d("TrainCourse", "sendMsg1");
            mTimeTimer = new Timer();
            mTimeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }

        if(mIsStart && mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate && LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(true, null);
    }

    /**
     * Time of the last play-count poll, compared in message 1 to space polls at least 5 seconds
     * apart.
     */
    private long lastGetPlayTime;
    /**
     * Handler built with the no-argument constructor, bound to the looper of the thread creating
     * the fragment, so timer-thread messages run there and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    long nowTime =  DateUtils.GetCurServerDate();
                    // The poll runs before the pause check, so it continues while the overlay is
                    // shown.
                    if(nowTime - lastGetPlayTime >= 5000)
                    {
                        lastGetPlayTime = nowTime;
                        LogicMgr.Get(LogicSport.class).SendGetCoursePlay(mCourse.courseId);
                    }

                    if(mIsPause)
                        return;

                    // Wall time counts during preview and rest, which is why isTrainTimeShort can
                    // pass even with little exercise.
                    consumeTime ++;

                    if(mIsRest){
                        return;
                    }
                    else
                    {
                        if(mIsStart) {
                            mCurActionTime ++;
                            actionConsumeTime++;
                        }
                    }
                    setTimeStyle();
                    break;
                case 2:
                    if(mCurCourseActionCompany != 1)
                        return;

                    if(!mIsStart)
                        return;

                    // The target was reached on an earlier tick; this tick advances: the next
                    // action in the step, else the next step with an optional rest, else
                    // completion.
                    if(mActionNum >= mCurCourseAction.num){
                        if(mCurActionIdx < mCurStepActions.size() - 1) {
                            ToogleCouseAction(true);
                        }
                        else
                        {
                            if (mCurStepIt.hasNext())
                            {
                                mIsNextStep = true;
                                fillCourseAction();
                                // fillCourseAction leaves mCurCourseAction and mActionNum
                                // unchanged, so rest follows only a fully completed action whose
                                // rest is nonzero, using that action's rest length.
                                if(mCurCourseAction != null && mCurCourseAction.rest != 0 && mActionNum == mCurCourseAction.num && !mIsRest)
                                {
                                    isPreview = false;
                                    mIsRest = true;
                                    mIsStart = false;
                                    LogUtils.d("TrainCourse","进入休息界面");
                                    mVideoPlay.Pause();
                                    // Moving the step before the rest makes the rest overlay
                                    // describe the next step's first action; mIsNextStep is
                                    // cleared again so the preheat after rest stays there.
                                    NextStep();
                                    CourseActionRest();
                                }
                                else
                                {
                                    initCoursePreheat();
                                }
                            } else {
                                completeVideo(false);
                            }
                        }
                    }else{
                        mActionNum++;
                        // Counts up to 100 get a spoken number; beyond that a generic tick sound
                        // plays.
                        AudioPlayerManager.PlayVoice(mCourseVoiceId, mActionNum <= 100 ? "voice/number/N0" + DateUtils.unitFormat(mActionNum) + ".mp3" : "voice/course/Etimer.mp3");
                        setCourseDesc();
                    }
                    break;
            }
        }
    };

    /**
     * Refreshes the course clock every active second: consumeTime 125 shows minutes 2 and seconds
     * 5. For seconds-unit actions it also advances the count, speaks the final seconds and moves
     * on when the target is reached, using the same branching as message 2.
     */
    private void setTimeStyle(){
        String mm = DateUtils.unitFormat((int) (consumeTime / 60));
        String ss = DateUtils.unitFormat((int) (consumeTime % 60));
        mViewConsumeTime.setText(mm + ":" + ss);

        if(mCurCourseActionCompany == 2 && mIsStart) {
            mActionNum++;
            // With num 30: count 24 plays the keep-five-seconds clip, counts 25 to 30 speak the
            // remainder from 5 down to 0, and earlier counts play the tick sound.
            if (mActionNum >= mCurCourseAction.num - 6 && mActionNum <= mCurCourseAction.num){
                ArrayList<String> voices = new ArrayList<>();
                if(mActionNum == mCurCourseAction.num - 6)
                    voices.add("voice/course/Ekeep5secondonly.mp3");
                else
                    voices.add("voice/number/N0" +  DateUtils.unitFormat(mCurCourseAction.num - mActionNum)  + ".mp3");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, voices);
            }else {
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Etimer.mp3");
            }
            setCourseDesc();

            // Checked right after the increment, so a 30-second action ends on the tick where the
            // count reaches 30.
            if(mActionNum >= mCurCourseAction.num){
                if(mCurActionIdx < mCurStepActions.size() - 1) {
                    ToogleCouseAction(true);
                }
                else
                {
                    if (mCurStepIt.hasNext())
                    {
                        mIsNextStep = true;
                        fillCourseAction();
                        if(mCurCourseAction != null && mCurCourseAction.rest != 0 && mActionNum == mCurCourseAction.num && !mIsRest)
                        {
                            isPreview = false;
                            mIsRest = true;
                            mIsStart = false;
                            LogUtils.d("TrainCourse","进入休息界面");
                            mVideoPlay.Pause();
                            NextStep();
                            CourseActionRest();
                        }
                        else
                        {
                            initCoursePreheat();
                        }
                    } else {
                        completeVideo(false);
                    }
                }
            }
        }

        long nowSecond = DateUtils.GetCurServerDate() / 1000;
        // Requests one heart-rate reading on server seconds divisible by 10, about every ten
        // seconds while active.
        if(mIsStart &&  nowSecond % 10 == 0 && mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate && LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(true, null);
    }

    /**
     * Moves within the current step in either direction. fillCourseAction runs before
     * initCoursePreheat, so it still records the action being left. A rest follows only when that
     * action was fully completed and has a rest.
     */
    private void ToogleCouseAction(boolean next){
        if(next)
        {
            LogUtils.d("TrainCourse","进入下一个动作" );
            isPreview = true;
            mCurActionIdx++;
            mActionIdx ++;
        }
        else
        {
            LogUtils.d("TrainCourse","进入上一个动作");
            isPreview = true;
            mCurActionIdx--;
            mActionIdx --;
        }

        // Only the indices have moved; mCurAction and mActionNum still describe the action being
        // left.
        fillCourseAction();
        if(mCurCourseAction != null && mCurCourseAction.rest != 0 && mActionNum == mCurCourseAction.num && !mIsRest)
        {
            isPreview = false;
            mIsRest = true;
            mIsStart = false;
            LogUtils.d("TrainCourse","进入休息界面");
            mVideoPlay.Pause();
            CourseActionRest();
        }
        else
        {
            initCoursePreheat();
        }
    }

    /**
     * Moves to the step before mCurStepActions and selects its last action. It walks the course
     * lists by reference while advancing a parallel iterator, so that iterator ends just after the
     * previous step, matching the mCurStepIt rule. It returns false on the first step or on
     * missing data.
     */
    private boolean PreStep(){
        LogUtils.d("TrainCourse","进入上一阶段动作");
        Collection<ArrayList<Integer>> col = mCourse.actions.values();
        Iterator<ArrayList<Integer>> itor = col.iterator();
        ArrayList<Integer> temp = null;
        for (ArrayList<Integer> aCol : col) {
            if (aCol == mCurStepActions) {
                break;
            }
            temp = aCol;
            itor.next();
        }

        if(temp == null)
        {
            return false;
        }
        // Trace with steps A, B, C and current B: the loop records A, advances once, breaks at B,
        // and leaves the iterator after A.
        mCurStepIt = itor;
        mCurStepActions = temp;
        mCurStep --;
        mCurStepTime.clear();

        mViewStepPage.setText(mCurStep + "/" + mMaxStep);

        for(int i = 0;i < mCurStepActions.size();i++) {
            CourseActionData courseActionData = mCourseActions.get(mCurStepActions.get(i));
            if(courseActionData == null) {
                errorVideo();
                return false;
            }

            mViewStepName.setText(courseActionData.stepName);

            ActionData actionData = mActions.get(courseActionData.actionId);
            if(actionData == null) {
                errorVideo();
                return false;
            }

            int company = courseActionData.company.equals("秒") ? 2 : 1;
            int num = courseActionData.num;
            long longTime = company == 2 ? num : (long) (num * actionData.videoConsume);
            mCurStepTime.add(longTime);
        }

        mCurActionIdx = mCurStepActions.size()-1;
        // Last action of the previous step is exactly one index before the first action of the
        // current step.
        mActionIdx--;
        mIsNextStep = false;
        return true;
    }

    /**
     * Enters the next step at its first action, rebuilding mCurStepTime and the step labels; false
     * means no step remains or its data is broken, in which case errorVideo has run.
     */
    private boolean NextStep()
    {
        LogUtils.d("TrainCourse","进入下一阶段动作" );
        if(!mCurStepIt.hasNext())
            return false;

        mCurStepActions = (ArrayList<Integer>) mCurStepIt.next();
        mCurStep ++;
        mCurStepTime.clear();
        mViewStepPage.setText(mCurStep + "/" + mMaxStep);

        for(int i = 0;i < mCurStepActions.size();i++) {
            CourseActionData courseActionData = mCourseActions.get(mCurStepActions.get(i));
            if(courseActionData == null) {
                errorVideo();
                return false;
            }

            mViewStepName.setText(courseActionData.stepName);

            ActionData actionData = mActions.get(courseActionData.actionId);
            if(actionData == null) {
                errorVideo();
                return false;
            }

            int company = courseActionData.company.equals("秒") ? 2 : 1;
            int num = courseActionData.num;
            long longTime = company == 2 ? num : (long) (num * actionData.videoConsume);
            mCurStepTime.add(longTime);
        }

        mCurActionIdx = 0;
        // Skipped for step 1, whose first action is global index 0; later steps step past the
        // previous step's last action, so after a 3-action step, index 2 becomes 3.
        if(mCurStep > 1) {
            mActionIdx++;
        }
        mIsNextStep = false;
        return true;
    }

    /**
     * Shows the rest overlay, whose completion adds the reported seconds to resetTime and starts
     * the next preview. The overlay describes the action at mCurActionIdx, while the rest length
     * comes from mCurCourseAction, the action just finished.
     */
    private void CourseActionRest(){
        mViewRestLayout.removeAllViews();
        mViewRestLayout.setVisibility(View.VISIBLE);

        UITrainRest.setRestCallBack(new UITrainRest.CourseRestCallBack() {
            @Override
            public void onCompletion(int time) {
                LogUtils.d("TrainCourse", "休息结束,耗时:" + time + "秒");
                resetTime += time;

                mViewRestLayout.setVisibility(View.GONE);
                mIsRest = false;
                mIsStart = true;
                initCoursePreheat();
                mViewRestLayout.removeAllViews();

            }
        });

        //构造课程休息view

        CourseActionData data = mCourseActions.get(mCurStepActions.get(mCurActionIdx));
        if(data == null)
            data = mCurCourseAction;

        ActionData actionData = mActions.get(data.actionId);
        if(actionData == null)
            actionData = mCurAction;

        // Header of index/total plus title, for example "2/4   " followed by the title for the
        // second of four actions.
        String nowdesc = String.valueOf(mCurActionIdx + 1 + "/" + String.valueOf(mCurStepActions.size()) + "   " + actionData.title);
        AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_10_take_a_rest.mp3");
        // Overall percent done: actionTime 75 of actionAllTime 300 gives 25.
        int topProgressNum = (int) (((float) actionTime / (float) actionAllTime) * 100);

        mViewRestLayout.addView(new UITrainRest(mContext, null, mCurCourseAction.rest, nowdesc, actionData, topProgressNum));
    }

    /**
     * Refreshes titles, the page counter, the count label and all three progress indicators from
     * the current action's fields; the repetition label reads "5/12" and the seconds label
     * "5''/30''".
     */
    private void setCourseDesc() {
        mViewCourseTitle.setText(mCurAction.title);
        mViewCourseTitle2.setText(mCurAction.title);

        mViewCoursePage.setText(String.format(Locale.getDefault(), "%d/%d", mCurActionIdx + 1, mCurStepActions.size()));
        mViewCoursePage2.setText(String.format(Locale.getDefault(), "%d/%d", mCurActionIdx + 1, mCurStepActions.size()));

        String desc = mCurCourseActionCompany == 1 ? mActionNum + "/" + mCurCourseAction.num : mActionNum + "''/" + mCurCourseAction.num + "''";

        mViewCourseActionNum.setText(desc);
        mViewCourseActionNum2.setText(desc);
        // Percent of the target reached: 6 of 12 gives 50.
        mViewCourseProgress.setProgress(((int) ((float) mActionNum / (float) mCurCourseAction.num * 100)));
        showCourseProgress();

        mViewCourseTopProgress.setProgress(((int) (((float) actionTime / (float) actionAllTime) * 100)));
    }

    private void showCourseProgress()
    {
        mViewCourseProgress2
                .setBitmap(R.drawable.ic_course_pause)
                .setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_mine_item_shape_color))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_mediumseagreen))
                .setShowEndPoint(false)
                .setProdressWidth(DisplayUtils.dip2px(5));

        // ObjectAnimator sets the property named "values" by reflection, so the circle view needs
        // a float setter of that name; it animates toward the current percent over one second.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mViewCourseProgress2, "values", (float)mActionNum / (float)mCurCourseAction.num * 100);
        anim.setDuration(1000);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animation leaves the circle at zero rather than at a partial value.
                mViewCourseProgress2.setValue(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Stores altitude, latitude and longitude for the upload and the session file when the single
     * location callback arrives.
     */
    private void InitLocation(){
        GaodeMap gaodeMap = GaodeMap.GetInstance();
        gaodeMap.GetGpsState(mContext, new GaodeMap.SingleLocalCallback() {
            @Override
            public void back(AMapLocation aMapLocation) {
                mAltitude = aMapLocation.getAltitude();
                mLatitude = aMapLocation.getLatitude();
                mLongitude = aMapLocation.getLongitude();
            }
        });
    }

    /**
     * Stops the current clip, fetches the action video, and starts it on the UI thread at
     * mVideoStart. A failed fetch gives null and leaves no video, while the timers keep counting.
     */
    private void playActionVideo(){
        if(mVideoPlay != null) {
            mVideoPlay.Stop();
        }
        String path = mCurAction.videoUrl;
        VolleyHttp.loadFile(path,  new VolleyHttp.FileCallBack() {
            @Override
            public void back(final String path) {

                if(path == null){
                    return;
                }

                mViewSv.post(new Runnable() {
                    @Override
                    public void run() {
                        // Recorded when playback starts, so onCompletion can measure the loop
                        // length.
                        startTime = DateUtils.GetCurServerDate();
                        mVideoPlay.Play(path);
                        mVideoPlay.Start(mVideoStart);
                    }
                });
            }

            @Override
            public void progress(float pro) {
            }
        });

    }

    /**
     * Called when the app goes to the background; playback continues only if background play is
     * enabled in the settings.
     */
    public void EnterBackground()
    {
        if(mViewSetting.mSetting != null && mViewSetting.mSetting.playBackground)
            return;

        PlayPause();
    }

    public boolean isPlayBackground(){
        return mViewSetting.mSetting != null && mViewSetting.mSetting.playBackground;
    }

    /**
     * Pauses whichever phase is running and shows the pause overlay; a second call while paused
     * does nothing.
     */
    public void PlayPause(){
        if (mIsPause)return;

        if(isPreview){

            LogUtils.d("TrainCourse","进入预览暂停");

            // In preview the voice player is released and pending countdown ticks are removed;
            // InitCourse later creates a new player and continues the countdown.
            AudioPlayerManager.Release(mCourseVoiceId);
            mCountDownHandler.removeCallbacks(mCountDownRunable1);
            mCountDownHandler.removeCallbacks(mCountDownRunable2);
        }else if(mIsRest){

            LogUtils.d("TrainCourse","进入休息暂停");

            isPauseWhileRest = true;
        }
        else{

            LogUtils.d("TrainCourse","进入正常暂停");

            AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rpause.mp3");
        }

        if(LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        if(mVideoPlay != null) {
            mVideoPlay.Pause();
        }
        // The one-second timer keeps ticking but adds nothing while paused; rep ticks are ignored
        // because mIsStart is false.
        mIsPause = true;
        mIsStart = false;

        CourseActionPause();

    }

    /**
     * Ends the course: stops the timers and the video, sends the exit notice, records the last
     * action and submits the summary. A true argument, sent by the pause overlay for a short
     * session, skips the well-done voice.
     */
    private void completeVideo(boolean isTimeShort){

        LogUtils.d("TrainCourse","训练结束咯");

        if(!isTimeShort)
            AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_16_well_done.mp3");

        if(mTimeTimer != null) {
            mTimeTimer.cancel();
        }
        if(mNumTimer != null)
        {
            mNumTimer.cancel();
        }
        if(mVideoPlay != null) {
            mVideoPlay.Stop();
        }

        LogicMgr.Get(LogicSport.class).SendExitCourse(mCourse.courseId);

        // Records the final action before the summary reads mActionList.
        fillCourseAction();
        courseCompleteRes();

    }

    /**
     * Turns the current action into a record and saves the session. Nothing is recorded when the
     * count is 0. For a seconds action whose action companyType is not 2, seconds are converted to
     * estimated repetitions for burning only: 30 seconds with videoConsume 2.5 and videoActionNum
     * 1 gives 12.
     */
    private void fillCourseAction(){
        if(LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        if(mActionNum == 0)
            return;

        int num = 0;
        int company = mCurCourseActionCompany;
        if(mCurCourseActionCompany != 1){
            company = 2;
            num = mActionNum;
            if(mCurAction.companyType != 2)
                num = (int) ((float) mActionNum / (mCurAction.videoConsume / mCurAction.videoActionNum));

        }else{
            company = 1;
            num = mActionNum;
        }

        ArrayList<Integer> heads = new ArrayList<>(mHeartList);
        int total = 0;
        for(int head : heads)
        {
            total += head;
        }

        SportActionData.ActionRecordData mActionItem = new SportActionData.ActionRecordData();
        mActionItem.actionId = mCurAction.actionId;
        mActionItem.company = company;
        // The record keeps the raw count, not the converted num used for burning.
        mActionItem.num = mActionNum;
        mActionItem.heartRates = heads;
        mActionItem.actionTitle = mCurAction.title;
        mActionItem.burning = Math.round(num * mCurAction.burning);
        mActionItem.timeLen = mCurActionTime;
        if(!heads.isEmpty()) {
            // Integer average: samples 100, 101 and 103 give 101.
            mActionItem.avgHeartRate = total / heads.size();
        }

        mActionList.add(mActionItem);
        mHeartList.clear();
        // Saving after every record lets an interrupted session resume with all completed actions.
        saveTrainData(false);
    }

    /**
     * Builds the summary and detail data from mActionList and submits them; the result returns
     * through UpdateSportRet to onUpdateSportRet. No burning, or under 60 seconds of wall time,
     * discards the session instead.
     */
    private void courseCompleteRes(){
        float alBurning = 0;
        boolean hasHeart = false;

        for (int i = 0; i < mActionList.size(); i++) {
            alBurning += mActionList.get(i).burning;

                if (mActionList.get(i).heartRates.size() > 0) {
                    hasHeart = true;
                }
        }
        if (alBurning <= 0 || isTrainTimeShort()) {
            Tips.Show(mContext, getResources().getString(R.string.ixtetec_sport_time_short));
            FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
            mContext.finish();
            return;
        }

        SportDataBrief overData = new SportDataBrief();
        overData.trainId = mCourse.courseId;
        overData.staType = mCourse.courseType;

        overData.type = 0;
        overData.timeLen = (int) consumeTime;

        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(beginTime);

        // Start time as minutes after midnight: 07:30 gives 450.
        overData.time = instance.get(Calendar.HOUR_OF_DAY) * 60 + instance.get(Calendar.MINUTE);
        overData.title = mCourse.title;
        overData.burning = (int) alBurning;
        // The distance field carries the count of successful runs including this one.
        overData.distance = mCourse.successNum + 1;

        SportActionData data = new SportActionData();
        data.title = mCourse.title;
        data.type = 0;
        data.latLng = new LatLng(mLatitude, mLongitude);
        data.altitude = (float) mAltitude;
        data.burning = alBurning;
        data.actionDatas = mActionList;
        data.hasHeartRate = hasHeart;
        data.timeLen = (int) consumeTime;
        data.sportTimeLen = actionConsumeTime;
        data.resetTimeLen = resetTime;
        data.id = mCourse.courseId;

        if (data.hasHeartRate) {
            int maxHeartRate = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
            for (int i = 0; i < mActionList.size(); i++) {
                ArrayList<Integer> hearts = mActionList.get(i).heartRates;
                for (int heart : hearts) {
                    // Zero stands for unset for both extremes, since a real reading is never
                    // compared against it.
                    if (data.maxHeartRate == 0) {
                        data.maxHeartRate = heart;
                    } else if (data.maxHeartRate < heart) {
                        data.maxHeartRate = heart;
                    }

                    if (data.minHeartRate == 0) {
                        data.minHeartRate = heart;
                    } else if (data.minHeartRate > heart) {
                        data.minHeartRate = heart;
                    }

                        // Zones by fraction of the user's maximum: with a maximum of 190, a
                        // reading of 95 is not below 95, so it counts in level 2 (below 114).
                        if (heart < maxHeartRate / 2) {
                            data.heartRateLevel1++;
                        } else if (heart < maxHeartRate * 0.6) {
                            data.heartRateLevel2++;
                        } else if (heart < maxHeartRate * 0.7) {
                            data.heartRateLevel3++;
                        } else if (heart < maxHeartRate * 0.8) {
                            data.heartRateLevel4++;
                        } else if (heart < maxHeartRate * 0.9) {
                            data.heartRateLevel5++;
                        } else {
                            data.heartRateLevel6++;
                        }
                }
            }
        }

        // The loading indicator stays until onUpdateSportRet closes it.
        Loading.Show(mContext);
        LogicMgr.Get(LogicSport.class).SendUpdateSportData(data, overData, null, mPlanCourseId, 0, 0, DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_date_form_server), beginTime), null, null, null, null, null, false );

    }

    /**
     * Shows the pause overlay with a progress percent and the current action header. Continue goes
     * back through InitCourse: directly in preview or rest, and after the resume voice in the
     * active phase. Finish ends the course, telling completeVideo whether it was short.
     */
    private void CourseActionPause(){
        mViewRestLayout.removeAllViews();
        mViewRestLayout.setVisibility(View.VISIBLE);

        UITrainPause.setTrainPauseCallBack(new UITrainPause.TrainPauseCallBack() {
            @Override
            public void onGoOn() {

                mViewRestLayout.setVisibility(View.GONE);
                mViewRestLayout.removeAllViews();
                if(isPreview){
                    LogUtils.d("TrainCourse","触发预览继续");
                    InitCourse();
                    return;
                }

                if(mIsRest) {
                    LogUtils.d("TrainCourse", "触发休息后继续");
                    InitCourse();
                    return;
                }
                // The outer callback runs once the resume voice ends; it reinstates the countdown
                // callback for later introductions, then resumes play.
                AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
                    @Override
                    public void onCompletion() {
                        AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
                            @Override
                            public void onCompletion() {
                                initCountDown();
                            }
                        });
                        InitCourse();
                    }
                });
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rresume.mp3");
            }

            @Override
            public void onFinish(boolean isTimeShort) {
                mViewRestLayout.setVisibility(View.GONE);
                mViewRestLayout.removeAllViews();
                completeVideo(isTimeShort);

            }
        });

        // Lets the overlay know the session is under 60 seconds of wall time, which it passes back
        // to onFinish.
        boolean isShortLen = isTrainTimeShort();
        int topProgressNum = (int) (((float) actionTime / (float) actionAllTime) * 100);
        String nowdesc = String.valueOf(mCurActionIdx + 1 + "/" + String.valueOf(mCurStepActions.size()) + "   " + mCurAction.title);
        tp =  new UITrainPause(mContext, null, isShortLen, nowdesc, mCurAction, topProgressNum);
        mViewRestLayout.addView(tp);
    }

    public void setImg(){
        if (tp != null)tp.setImg();
    }

    /**
     * Previous and next buttons in both layouts. Next on the last action of a step moves a step
     * (with an optional rest) using the same rules as the tick handlers, and at the very end shows
     * a tip. Previous on the first action of a step goes to the last action of the step before.
     */
    private IxtetecOnMultiClickListener OnCourseControl = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            switch (v.getId()) {
                case R.id.acttrain_next:
                case R.id.acttrain_next2:
                    if(mCurActionIdx < mCurStepActions.size() - 1) {
                        ToogleCouseAction(true);
                    }
                    else
                    {
                        if (mCurStepIt.hasNext())
                        {
                            mIsNextStep = true;
                            fillCourseAction();
                            if(mCurCourseAction != null && mCurCourseAction.rest != 0 && mActionNum == mCurCourseAction.num && !mIsRest)
                            {
                                isPreview = false;
                                mIsRest = true;
                                mIsStart = false;
                                LogUtils.d("TrainCourse","进入休息界面");
                                mVideoPlay.Pause();
                                NextStep();
                                CourseActionRest();
                            }
                            else
                            {
                                initCoursePreheat();
                            }
                        } else {
                            Tips.Show(mContext,"当前已是最后一个动作");
                        }
                    }
                    break;
                case R.id.acttrain_previous:
                case R.id.acttrain_previous2:
                    if(mCurActionIdx > 0) {
                        ToogleCouseAction(false);
                    }
                    else
                    {
                        // Only checks that an earlier step exists; PreStep repeats the scan to
                        // reposition the iterator.
                        Collection<ArrayList<Integer>> col = mCourse.actions.values();
                        Iterator<ArrayList<Integer>> itor = col.iterator();
                        ArrayList<Integer> temp = null;
                        for (ArrayList<Integer> aCol : col) {
                            if (aCol == mCurStepActions) {
                                break;
                            }
                            temp = aCol;
                            itor.next();
                        }

                        if(temp == null)
                        {
                            Tips.Show(mContext,"当前已是第一个动作");
                            return;
                        }

                        // Records the action being left before PreStep changes the position and
                        // the preheat resets the count.
                        fillCourseAction();
                        PreStep();
                        initCoursePreheat();
                    }
                    break;
            }

        }
    };

    private IxtetecOnMultiClickListener OnPause              = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            PlayPause();
        }
    };
    private IxtetecOnMultiClickListener OnScreen              = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Decides from the requested orientation rather than the current one;
            // onConfigurationChanged applies the layout.
            if(mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else{
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    };

    /**
     * Pauses like PlayPause but without the pause voice, and shows the reused settings view
     * instead of the pause overlay. Closing it reapplies the volume and resumes through InitCourse
     * in every phase.
     */
    private IxtetecOnMultiClickListener OnSetting              = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {

            if(mIsPause)return;

            if(isPreview){
                LogUtils.d("TrainCourse","进入预览暂停");

                AudioPlayerManager.Release(mCourseVoiceId);
                mCountDownHandler.removeCallbacks(mCountDownRunable1);
                mCountDownHandler.removeCallbacks(mCountDownRunable2);
            }else if(mIsRest){
                LogUtils.d("TrainCourse","进入休息暂停");
                isPauseWhileRest = true;
            }else{
                LogUtils.d("TrainCourse","进入正常暂停");
            }
            if(LogicMgr.Get(LogicMine.class).IsBindHandring())
                BTSport.GetInstance().SendGetHeartRateOnce(false, null);
            if(mVideoPlay != null)
                mVideoPlay.Pause();
            mIsPause = true;
            mIsStart = false;


            // Clearing the container first detaches the settings view from its previous use before
            // adding it again.
            mViewRestLayout.removeAllViews();
            mViewRestLayout.setVisibility(View.VISIBLE);

            UITrainSetting.setTrainPauseCallBack(new UITrainSetting.TrainPauseCallBack() {
                @Override
                public void onClose() {

                    mViewRestLayout.setVisibility(View.GONE);
                    mViewRestLayout.removeAllViews();

                    if(mViewSetting.mSetting != null)
                    {
                        AudioPlayerManager.SetVolume(mCourseVoiceId, mViewSetting.mSetting.voiceVolume / 100F);
                        mVideoPlay.SetVolume(mViewSetting.mSetting.voiceVolume / 100F);
                    }

                    if(isPreview){
                        LogUtils.d("TrainCourse","触发预览继续");
                        InitCourse();
                        return;
                    }

                    if(mIsRest) {
                        LogUtils.d("TrainCourse", "触发休息后继续");
                        InitCourse();
                        return;
                    }

                    InitCourse();
                }
            });

            int topProgressNum = (int) (((float) actionTime / (float) actionAllTime) * 100);
            mViewSetting.setTopProgress(topProgressNum);
            mViewRestLayout.addView(mViewSetting);
        }
    };
    private IxtetecOnMultiClickListener OnSv                 = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            toogleShowBtn();
        }
    };

    private RelativeLayout             mViewCourseJoinsRoot;
    /**
     * Tapping the video toggles the overlay controls; the second pair of arrows exists only in the
     * landscape layout.
     */
    private void toogleShowBtn(){
        mViewCourseJoinsRoot.setVisibility(mViewCourseJoinsRoot.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        mViewScreen.setVisibility(mViewScreen.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        mViewSettingBtn.setVisibility(mViewSettingBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

        if(mScreen == 1) {
            mViewCoursePre2.setVisibility(mViewCoursePre2.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            mViewCourseNext2.setVisibility(mViewCourseNext2.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Tells the user the course data is unusable, releases the voice player, sends the exit notice
     * when a course is known, and finishes the activity. finish is asynchronous, so callers return
     * immediately after.
     */
    private void errorVideo(){
        LogUtils.d("TrainCourse","课程数据异常");

        Tips.Show(mContext, getResources().getString(R.string.ixtetec_course_error));
        AudioPlayerManager.Release(mCourseVoiceId);
        if(mCourse != null)
            LogicMgr.Get(LogicSport.class).SendExitCourse(mCourse.courseId);
        mContext.finish();
    }

    /**
     * Compares wall seconds, including preview and rest, against 60.
     */
    private boolean isTrainTimeShort(){
        return consumeTime < 60;
    }

    private void PauseMoveStyle(int offset){
        if(mIsPause)return;

        float percent = offset / 300F;
        percent = percent >= 1 ?  0.9F : percent;
    }

    /**
     * Starts the countdown when the introduction voices finish; ignored when already active or
     * paused, because a late audio completion can arrive then. The text "4" makes the first
     * StartCountDown show 3.
     */
    private void initCountDown(){
        if (mIsStart || mIsPause)
        {
            return;
        }

        mViewCurtain.setVisibility(View.VISIBLE);
        mViewCountDown.setText("4");

        isIntoCountDown = true;
        LogUtils.d("TrainCourse","进入倒数阶段" + ",isIntoCountDown:" + isIntoCountDown);

        // The navigation buttons are disabled for the countdown and re-enabled when it ends.
        mViewCoursePre.setEnabled(false);
        mViewCourseNext.setEnabled(false);
        mViewCoursePre2.setEnabled(false);
        mViewCourseNext2.setEnabled(false);

        StartCountDown();
    }

    private Handler mCountDownHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires one second after GO: it leaves the preview, re-enables navigation, drops preview heart
     * samples and starts the active phase.
     */
    private Runnable mCountDownRunable1 = new Runnable() {
        @Override
        public void run() {
            if (mIsPause)
            {
                LogUtils.i("TrainCourse","2暂停，返回");
                return;
            }


            isPreview = false;
            isIntoCountDown = false;

            LogUtils.i("TrainCourse","正式开始");
            mViewCoursePre2.setEnabled(true);
            mViewCourseNext2.setEnabled(true);
            mViewCoursePre.setEnabled(true);
            mViewCourseNext.setEnabled(true);

            mHeartList.clear();
            InitCourse();
        }
    };


    /**
     * Each non-final countdown step schedules this to take the next step one second later, unless
     * paused meanwhile.
     */
    private Runnable mCountDownRunable2 = new Runnable() {
        @Override
        public void run() {
            if (mIsPause)
            {
                LogUtils.i("TrainCourse","3暂停，返回");
                return;
            }
            StartCountDown();
        }
    };

    /**
     * Advances the countdown from the digit on screen: anything other than 3, 2, 1 or GO shows 3,
     * then 2, then 1, then GO, one second apart. Starting from "4", GO shows at about 3 seconds
     * and the active phase begins at about 4. A resume from pause calls this again and continues
     * from the digit shown.
     */
    private void StartCountDown(){
        mViewCurtain.setVisibility(View.VISIBLE);

        String temp = mViewCountDown.getText().toString();
        mViewCountDown.clearAnimation();
        mViewCountDown.setScaleX(0f);
        mViewCountDown.setScaleY(0f);
        PlayCountDownAni();

        boolean isGo = false;

        // The pause check follows the animation, so a paused countdown still animates but neither
        // advances nor schedules anything.
        if (mIsPause)
        {
            LogUtils.i("TrainCourse","1暂停，返回");
            return;
        }

        switch (temp) {
            case "3":
                mViewCountDown.setText("2");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N002.mp3");

                break;
            case "2":
                mViewCountDown.setText("1");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N001.mp3");

                break;
            case "1":
                mViewCountDown.setText(R.string.ixtetec_runoutdoor_go);
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/common/Eg_9_go.mp3");

                isGo = true;
                break;
            case "GO":
                isGo = true;
                break;
            default:
                mViewCountDown.setText("3");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N003.mp3");
                break;
        }
        if(!isGo)
        mCountDownHandler.postDelayed(mCountDownRunable2, 1000);
        else
            mCountDownHandler.postDelayed(mCountDownRunable1, 1000);
    }

    /**
     * Scales the digit from 0 to full size over one second with a decaying sine: f(t) =
     * 2^(-10t)·sin((t − 0.1)·5π) + 1, so f(0) = 1 + sin(−π/2) = 0 and f(1) ≈ 1.001, overshooting
     * before settling.
     */
    private void PlayCountDownAni(){
        ObjectAnimator oaX =
                ObjectAnimator.ofFloat(mViewCountDown, "scaleX", 0f, 1f);
        ObjectAnimator oaY =
                ObjectAnimator.ofFloat(mViewCountDown, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        set.setInterpolator(new Interpolator() {
            private float factor = 0.4f;

            @Override
            public float getInterpolation(float input) {
                return (float)(Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
            }
        });
        set.playTogether(oaX, oaY);
        set.start();
    }

    @Override
    public void onDestroyView() {
        // Releases the video, both timers, pending countdown ticks, the voice player and both
        // listeners registered in init.
        if(mVideoPlay != null) {
            mVideoPlay.Stop();
        }
        if(mTimeTimer != null) {
            mTimeTimer.cancel();
        }

        if(mNumTimer != null)
        {
            mNumTimer.cancel();
        }

        mCountDownHandler.removeCallbacks(mCountDownRunable1);
        mCountDownHandler.removeCallbacks(mCountDownRunable2);
        AudioPlayerManager.Release(mCourseVoiceId);

        //删除回调函数
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);

        super.onDestroyView();
    }

    /**
     * Swaps between layouts: landscape shows the full-screen video with the circle progress and
     * the second description, portrait leaves a 70 dp bottom margin for the bottom bar. The
     * current video position is saved into mVideoStart so the next playActionVideo resumes there.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if(mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mScreen = 1;
            //横屏
            LogUtils.d("TrainCourse", "当前横屏");
            layoutParams.setMargins(0, 0, 0, 0);
            mRlCourseBottom.setVisibility(View.GONE);
            mRlCourseDesc.setVisibility(View.GONE);
            mViewCourseProgress2.setVisibility(View.VISIBLE);
            mRlCourseDesc2.setVisibility(View.VISIBLE);
        }else{
            mScreen = 2;
            //竖屏
            LogUtils.d("TrainCourse", "当前竖屏");
            layoutParams.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 70));
            mRlCourseBottom.setVisibility(View.VISIBLE);
            mRlCourseDesc.setVisibility(View.VISIBLE);
            mViewCourseProgress2.setVisibility(View.GONE);
            mRlCourseDesc2.setVisibility(View.GONE);
            mViewCoursePre2.setVisibility(View.GONE);
            mViewCourseNext2.setVisibility(View.GONE);
        }

        if(mVideoPlay != null) {
            mVideoStart = mVideoPlay.getCurPos();
            mVideoPlay.setSvLayoutParams(layoutParams);
        }

        mViewSv.setLayoutParams(layoutParams);
    }

    //回调函数
    {
        // The instance initializer runs before onCreateView, so init registers non-null listeners;
        // each forwards to the matching private handler.
        mStateListener = new LogicState.Listener()
        {
            @Override
            public void OnGetHeartRateOnce(int ret, int rate) {
                onGetHeartRateOnce(ret, rate);
            }
        };

        mSportListener = new LogicSport.Listener()
        {
            @Override
            public void UpdateSportRet(int errCode, String errMsg, long id, long dataId) {
                onUpdateSportRet(errCode, errMsg, id, dataId);
            }

            @Override
            public void OnGetSysTime(String time) {
                if(time == null || time.equals(""))
                    return;

                // The server time, parsed in yyyy-MM-dd HH:mm:ss format, replaces the local start
                // time; a null or empty value keeps the existing one.
                beginTime = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", time);
            }
        };
    }
}
