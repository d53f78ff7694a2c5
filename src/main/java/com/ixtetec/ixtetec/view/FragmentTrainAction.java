/*
 * Runs one exercise from an ActionData: it downloads and loops the demo video, speaks the goal,
 * runs a 3-2-1-GO countdown, counts reps or seconds up to the target, and then uploads a sport
 * record. Control moves from init through initActionPreheat, and the voice-completion callback
 * there starts initCountDown. When the countdown ends, startTime creates Timer tasks that post
 * message 1 every second and message 2 once per rep interval to mHandler, where the counting
 * happens. Every pause path cancels the rep timer, keeps the rest of the interval in delayTime,
 * and shows an overlay that resumes through InitAction or ends through completeVideo. The flags
 * isPreview, mIsStart and mIsPause together decide which phase each callback acts in, and
 * mSportListener handles the server reply to the final upload.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecActionProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecCurtainRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRightSlipTextView;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FragmentTrainAction extends IxtetecFragment
{
    protected static final String TAG = "======TrainAction";

    // 设置
    private ImageView mViewSettingBtn;
    // 转屏
    private ImageView mViewScreen;
    // 视频播放
    private SurfaceView mViewSv;
    // 动作步骤
    private TextView mViewActionNowStep;
    private TextView mViewActionNowStep2;
    private TextView mViewActionMaxStep;
    private TextView mViewActionMaxStep2;
    // 动作名称
    private TextView mViewActionTitle;
    private TextView mViewActionTitle2;
    // 训练时间
    private TextView mViewConsumeTime;
    // 幕布
    private IxtetecCurtainRelativeLayout mViewCurtain;
    // 倒计时
    private TextView mViewCountDown;
    // 动作进度
    private IxtetecActionProgress mViewActionProgress;
    // 圆形进度（横屏）
    private IxtetecCircleProgress mViewActionProgress2;
    // 步骤
    private RelativeLayout mRlActionDesc;
    private RelativeLayout mRlActionDesc2;
    // 底部
    private RelativeLayout mRlActionBottom;
    // 滑动暂停
    private IxtetecRightSlipTextView mViewActionPause;
    // 休息页面
    private LinearLayout mViewRestLayout;

    // 课程语音播放器id
    private int mCourseVoiceId = -1;
    // 目标单位：1 次数，2 时间
    private int mTargetCompany;
    // 视频播放器
    private IxtetecVideoPlay mVideoPlay;
    // 动作计时器
    private Timer mTimeTimer = null;
    private Timer mNumTimer = null;
    /**
     * Milliseconds per rep of the demo video. init first estimates it from videoConsume /
     * videoActionNum × 1000, for example 30 and 10 give 3000. It paces the rep timer and bounds
     * delayTime.
     */
    private float aveNumTime = 0;
    /**
     * Set by init so that only the first onPrepared after that replaces aveNumTime with the real
     * video duration divided by the rep count. Later replays keep that value.
     */
    private boolean waitAveTime = false;

    // 准备数据
    private boolean mIsStart = false;
    private boolean mIsPause = false;
    /**
     * Seconds counted by the one-second tick while not paused. Ticks during a pause go to
     * pauseConsumeTime instead. The upload uses it as the total training length.
     */
    private long consumeTime = 0;
    private long actionConsumeTime = 0;   // 运动时间
    private long pauseConsumeTime = 0;    // 休息时间
    /**
     * Under a time target (mTargetCompany 2) this holds elapsed training seconds, not reps. Every
     * target check, progress bar, remaining-text and short-training test reads it that way.
     */
    private int mActionNum = 0;           // 当前次数
    private double mAltitude = 0;
    private double mLatitude = 0;
    private double mLongitude = 0;

    private ArrayList<SportActionData.ActionRecordData> mActionList = new ArrayList<>();
    /**
     * Filled by mStateListener only while the heart-rate setting is on. Its size decides whether
     * the upload carries any heart-rate statistics.
     */
    private ArrayList<Integer> mHeartList = new ArrayList<>();
    /**
     * Server time of the last rep tick. A pause subtracts it from the current time to find how
     * much of the rep interval has already passed.
     */
    private long disTime = 0;
    /**
     * Start time written into the brief and the upload date. init sets it, OnGetSysTime can
     * replace it from a server string, and the 15004 retry resets it.
     */
    private long beginTime = 0;
    /**
     * Leftover rep interval in milliseconds, saved at pause. When it is non-zero, the next
     * startTime uses it as both the first delay and the period, and message 2 resets it to 0 and
     * restarts the timer at the full interval.
     */
    private int delayTime = 0;

    private ActionData mAction;

    private int mScreen = 1;
    /**
     * Video position to start from. onConfigurationChanged stores the current position here, so
     * the playActionVideo call at GO resumes at the same point; onCompletion sets it back to 0 for
     * the replay.
     */
    private int mVideoStart = 0;

    /**
     * True until the countdown reaches GO. While it is true a pause releases the course audio
     * player, and InitAction later rebuilds it.
     */
    private Boolean isPreview = true;
    /**
     * Set during the 3-2-1 countdown, so that resuming a paused preview continues the countdown
     * instead of replaying the goal voices.
     */
    private Boolean isIntoCountDown = false;

    private UITrainPause tp = null;
    private UITrainSetting mViewSetting = null;

    private LogicState.Listener mStateListener = new LogicState.Listener()
    {
        // 获取一次心率
        @Override
        public void OnGetHeartRateOnce(int cur, int heartRate)
        {
            // Heart-rate samples are kept only when a settings object exists and its heartRate
            // switch is on. Samples with any cur other than 3 are dropped.
            if (mViewSetting.mSetting == null || !mViewSetting.mSetting.heartRate)
                return;
            if (cur == 3)
                mHeartList.add(heartRate);
        }
    };

    /**
     * Handles the reply to SendUpdateSportData from actionCompleteRes and the server-time answer
     * that can refine beginTime.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        // 运动更新数据回包
        @Override
        public void UpdateSportRet(int code, String msg, long id, long dataId)
        {
            Loading.Close();
            // Success needs code 0 and both ids to differ from -1. Only then are the finish action
            // and the shared updateId recorded before the activity closes.
            if (code == 0 && dataId != -1 && id != -1)
            {
                SportActionData.updateId = id;
                LogicMgr.Get(LogicSport.class).SendFinishAction(mAction.actionId);
                mContext.finish();
            }
            else if (code == 15004)
            {
                // For result code 15004 a confirm dialog lets the user resubmit with beginTime
                // moved to the current server date. Cancelling closes the activity without
                // uploading.
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_dateerr, R.string.ixtetec_update_course_dateerr, -1, new DialogConfirm.Callback()
                {
                    @Override
                    public void OnConfirm()
                    {
                        beginTime = DateUtils.GetCurServerDate();
                        actionCompleteRes();
                    }

                    @Override
                    public void OnCancel()
                    {
                        mContext.finish();
                    }
                });
            }
            else
            {
                // For any other failure the same record is rebuilt and sent again on confirm, with
                // beginTime unchanged. Cancel closes the activity.
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_network_bad, R.string.ixtetec_update_sport_fail, -1, new DialogConfirm.Callback()
                {
                    @Override
                    public void OnConfirm()
                    {
                        actionCompleteRes();
                    }

                    @Override
                    public void OnCancel()
                    {
                        mContext.finish();
                    }
                });
            }
        }

        // 获取系统时间
        @Override
        public void OnGetSysTime(String date)
        {
            if (date == null || date.equals(""))
                return;
            // A null or empty date leaves the local beginTime from init in place. Otherwise the
            // string is parsed in the fixed yyyy-MM-dd HH:mm:ss pattern.
            beginTime = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", date);
        }
    };

    // ============================================== View事件
    // 计时器
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Timer tasks run on their own threads, so they only post what-codes here; counting
            // and view updates then run on this handler's thread.
            switch (msg.what)
            {
                // Posted every 1000 ms by mTimeTimer. That timer is not cancelled on pause, so the
                // ticks keep arriving and only the flags decide what they count.
                case 1:
                    // A time target completes on the first tick after mActionNum has reached
                    // timeTarget. The break skips all counting for that tick.
                    if (mTargetCompany == 2 && mIsStart && mActionNum >= mAction.timeTarget)
                    {
                        completeVideo(false);
                        break;
                    }

                    if (mIsStart)
                        actionConsumeTime++;
                    // Pause and run time are split: with mIsPause set, a tick adds only to
                    // pauseConsumeTime. For example, 125 seconds of training shows minute part 2
                    // and second part 5.
                    if (mIsPause)
                        pauseConsumeTime++;
                    else
                        consumeTime++;

                    String min = DateUtils.unitFormat((int) (consumeTime / 60));
                    String second = DateUtils.unitFormat((int) (consumeTime % 60));
                    mViewConsumeTime.setText(min + ":" + second);

                    // Under a time target each running second is one step. For example, 45 of 90
                    // seconds sets the bar to 50 and is shown split into minutes and seconds.
                    if (mTargetCompany == 2 && mIsStart)
                    {
                        mActionNum ++;
                        String min1 = DateUtils.unitFormat(mActionNum / 60);
                        String second1 = DateUtils.unitFormat(mActionNum % 60);
                        AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Etimer.mp3");
                        mViewActionNowStep.setText(min1 + "'" + second1 + "''");
                        mViewActionNowStep2.setText(min1 + "'" + second1 + "''");
                        mViewActionProgress.setProgress((int) ((float) mActionNum / (float) mAction.timeTarget * 100));
                        showCourseProgress();
                    }
                    // 心率数据
                    if (mIsStart && (DateUtils.GetCurServerDate() / 1000) % 10 == 0 && mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate)
                    {
                        // Reached only when training is running, the server clock divided by 1000
                        // is a multiple of 10, and the heart-rate setting is on. It asks a bound
                        // band for one reading, which gives about one sample every ten seconds.
                        if (LogicMgr.Get(LogicMine.class).IsBindHandring())
                            BTSport.GetInstance().SendGetHeartRateOnce(true, null);
                    }
                    break;
                // Posted once per rep interval by mNumTimer, and only for count targets. disTime
                // records this tick for later pause arithmetic.
                case 2:
                    // 下一个
                    disTime = DateUtils.GetCurServerDate();
                    nextActionStyle();

                    // A non-zero delayTime means the timer was restarted after a pause with the
                    // shortened leftover interval. Once that first tick has fired, it is replaced
                    // by a timer that waits and repeats at the full aveNumTime.
                    if (delayTime != 0)
                    {
                        if(mNumTimer != null)
                        {
                            mNumTimer.cancel();
                            mNumTimer=null;
                        }
                        delayTime = 0;
                        startTime(true);
                    }
                    break;
            }
        }
    };

    private IxtetecOnMultiClickListener OnClose = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mContext.finish();
        }
    };

    /**
     * Attached to the landscape circle progress, which shows the pause bitmap set in
     * showCourseProgress.
     */
    private IxtetecOnMultiClickListener OnPause = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            PlayPause();
        }
    };

    /**
     * Only asks the activity for the other orientation. onConfigurationChanged then rearranges the
     * layout from the requested orientation.
     */
    private IxtetecOnMultiClickListener OnScreen = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    };

    /**
     * Pauses in the same way as PlayPause, but without the pause voice and without the pause
     * overlay. It shows the settings view, and closing that view applies the new volume and
     * resumes.
     */
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            if (isPreview)
            {
                LogUtils.d(TAG, "进入预览暂停");
                AudioPlayerManager.Release(mCourseVoiceId);
            }

            if(mVideoPlay != null)
                mVideoPlay.Pause();

            // Keeps the unused part of the current rep interval, clamped to 0..aveNumTime. For
            // example, with 3000 ms per rep and the last tick 1200 ms ago, delayTime becomes 1800.
            if (mNumTimer != null)
            {
                mNumTimer.cancel();
                mNumTimer = null;
                delayTime = (int) aveNumTime - (int) (DateUtils.GetCurServerDate() - disTime);
                delayTime = delayTime < 0 ? 0 : delayTime > (int) aveNumTime ? (int) aveNumTime : delayTime;
            }
            mIsPause = true;
            mIsStart = false;

            if (LogicMgr.Get(LogicMine.class).IsBindHandring())
                BTSport.GetInstance().SendGetHeartRateOnce(false, null);

            mViewRestLayout.removeAllViews();
            mViewRestLayout.setVisibility(View.VISIBLE);

            // The callback is registered through a static setter on UITrainSetting before the view
            // is added, so the view shown here reports to this fragment.
            UITrainSetting.setTrainPauseCallBack(new UITrainSetting.TrainPauseCallBack()
            {
                @Override
                public void onClose()
                {
                    mViewRestLayout.setVisibility(View.GONE);
                    mViewRestLayout.removeAllViews();
                    // Volume is stored as a percentage; for example, 80 becomes 0.8 for both the
                    // voice player and the video.
                    if (mViewSetting.mSetting != null)
                    {
                        AudioPlayerManager.SetVolume(mCourseVoiceId, (float) mViewSetting.mSetting.voiceVolume / (float) 100);
                        mVideoPlay.SetVolume((float) mViewSetting.mSetting.voiceVolume / (float) 100);
                    }
                    if (isPreview)
                    {
                        LogUtils.d(TAG, "触发预览继续");
                        InitAction();
                    }
                    else
                        InitAction();
                }
            });

            // The same UITrainSetting built in init is reused each time, so the settings it holds
            // stay available to the heart-rate and background checks.
            mViewSetting.setTopProgress(0);
            mViewRestLayout.addView(mViewSetting);
        }
    };

    /**
     * Tapping the video toggles the rotate and settings buttons.
     */
    private IxtetecOnMultiClickListener OnSv = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            toogleShowBtn();
        }
    };


    // ============================================== 单次训练逻辑
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_train_action, null);

        // The argument "company" selects the target kind (1 count, 2 time) and defaults to 0 when
        // missing. The action is looked up by "id"; without arguments mAction stays null and init
        // closes the screen.
        Bundle b = getArguments();
        if(b != null)
        {
            int id;
            id = b.getInt("id");
            mTargetCompany = b.getInt("company", 0);
            mAction = LogicMgr.Get(LogicSport.class).GetAction(id);
        }

        findView();
        init();

        return mView;
    }

    // 找到界面
    private void findView()
    {
        mViewSv = (SurfaceView)mView.findViewById(R.id.acttrain_video);
        mViewSettingBtn = (ImageView)mView.findViewById(R.id.train_course_setting);
        mViewScreen = (ImageView)mView.findViewById(R.id.acttrain_turn_screen);
        mViewActionNowStep = (TextView)mView.findViewById(R.id.action_now);
        mViewActionNowStep2 = (TextView)mView.findViewById(R.id.action_now2);
        mViewActionMaxStep = (TextView)mView.findViewById(R.id.action_max);
        mViewActionMaxStep2 = (TextView)mView.findViewById(R.id.action_max2);
        mViewActionTitle = (TextView)mView.findViewById(R.id.action_name);
        mViewActionTitle2 = (TextView)mView.findViewById(R.id.action_name2);
        mViewCurtain = (IxtetecCurtainRelativeLayout)mView.findViewById(R.id.train_curtain);
        mViewCountDown = (TextView)mView.findViewById(R.id.train_countdown);
        mViewActionProgress = (IxtetecActionProgress)mView.findViewById(R.id.action_progress);
        mViewActionProgress2 = (IxtetecCircleProgress)mView.findViewById(R.id.action_progress2);
        mRlActionDesc = (RelativeLayout)mView.findViewById(R.id.action_desc);
        mRlActionDesc2 = (RelativeLayout)mView.findViewById(R.id.action_desc2);
        mRlActionBottom = (RelativeLayout)mView.findViewById(R.id.action_bottom);
        mViewActionPause = (IxtetecRightSlipTextView)mView.findViewById(R.id.action_pause);
        mViewConsumeTime = (TextView)mView.findViewById(R.id.acttrain_time);
        mViewRestLayout = (LinearLayout) mView.findViewById(R.id.view_reset_view);
    }

    // 初始化
    private void init()
    {
        // Without an action nothing else is set up: no listeners, timers or players are created,
        // and the activity is finished with an error tip.
        if (mAction == null)
        {
            errorVideo();
            return;
        }

        // Both listeners are registered under this class name and removed again in onDestroyView.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());

        mViewActionProgress2.setOnClickListener(OnPause);
        mViewSettingBtn.setOnClickListener(OnSetting);
        mViewScreen.setOnClickListener(OnScreen);
        mViewSv.setOnClickListener(OnSv);

        InitLocation();

        mVideoPlay = new IxtetecVideoPlay(mContext, mViewSv, true);
        // The id returned here is used by every voice call. Preview pauses release it and
        // InitAction creates a replacement.
        mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
        // A completed slide pauses the training. While the user slides, the pause text fades
        // through PauseMoveStyle.
        mViewActionPause.setCallBack(new IxtetecRightSlipTextView.CallBack()
        {
            @Override
            public void scrollSuccess()
            {
                mViewActionPause.setAlpha(1.0f);
                PlayPause();
            }
            @Override
            public void scrollMove(int distance)
            {
                PauseMoveStyle(distance);
            }
        });

        mVideoPlay.SetListener(new IxtetecVideoPlay.Listener()
        {
            @Override
            public void onFail(String msg) {}
            @Override
            public void onStateChange(int state) {}
            @Override
            public void onLoadProgress(int progress) {}
            @Override
            public void onPlayProgress(int progress) {}

            @Override
            public void onCompletion()
            {
                // Loops the demo video. Resetting mVideoStart means a later playActionVideo starts
                // from the beginning, not from a position saved on rotation.
                mVideoPlay.Replay();
                mVideoStart = 0;
            }

            @Override
            public void onPrepared(int dur)
            {
                if (waitAveTime)
                {
                    waitAveTime = false;
                    // Runs once because of waitAveTime. It replaces the estimated interval with
                    // the prepared duration divided by videoActionNum.
                    aveNumTime = dur / mAction.videoActionNum;
                }
            }
        });

        mViewSetting = new UITrainSetting(mContext, this, 0, true);
        // mSetting can be null. Every later read of it checks for null first, and without it
        // volumes stay at the players' defaults.
        if(mViewSetting.mSetting != null)
        {
            AudioPlayerManager.SetVolume(mCourseVoiceId, (float) mViewSetting.mSetting.voiceVolume / (float) 100);
            mVideoPlay.SetVolume((float) mViewSetting.mSetting.voiceVolume / (float) 100);
        }
        // Initial per-rep interval in ms, used until the video reports its real duration.
        aveNumTime = (mAction.videoConsume / mAction.videoActionNum) * 1000.0f;
        waitAveTime = true;
        // The preview phase starts here. beginTime and the begin-action request follow, so the
        // record's start time is taken when the screen opens, not when the countdown ends.
        initActionPreheat();
        beginTime = DateUtils.GetCurServerDate();
        LogicMgr.Get(LogicSport.class).SendBeginAction(mAction.actionId);
    }

    // 初始化定位
    private void InitLocation()
    {
        GaodeMap map = GaodeMap.GetInstance();
        // The coordinates are used only in the final upload. If this callback has not yet run, the
        // upload sends 0 for altitude, latitude and longitude.
        map.GetGpsState(mContext, new GaodeMap.SingleLocalCallback()
        {
            @Override
            public void back(AMapLocation loc)
            {
                mAltitude = loc.getAltitude();
                mLatitude = loc.getLatitude();
                mLongitude = loc.getLongitude();
            }
        });
    }

    /**
     * Starts the preview: the video plays while the goal voices run, and the completion callback
     * registered here starts the countdown. InitAction fills in the title and target texts first.
     */
    private void initActionPreheat()
    {
        playActionVideo();

        AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
            @Override
            public void onCompletion() {
               initCountDown();
            }
        });

        InitAction();
        addVoices();
        showCourseProgress();
    }

    private void addVoices()
    {
        if (mTargetCompany == 1)
        {
            // Count targets of up to 100 are spoken with a numbered file built from numTarget. For
            // example, 20 builds the path from "voice/number/N0" plus the unitFormat of 20. Larger
            // targets get only the cheer voice.
            if (mAction.numTarget <= 100)
            {
                ArrayList<String> voices = new ArrayList<>();
                voices.add("voice/course/Egoal.mp3");
                voices.add("voice/number/N0" + DateUtils.unitFormat(mAction.numTarget) + ".mp3");
                voices.add("voice/common/Eg_6_time.mp3");
                voices.add("voice/course/Rcheer_1.mp3");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, voices);
            }
            else
            {
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rcheer_1.mp3");
            }
        }
        else
        {
            // Only index 1 and index 2 of secToTime are spoken, as minutes and seconds. A zero
            // part is left out, so a whole-minute target speaks only the minute clip.
            int[] arr = DateUtils.secToTime(mAction.timeTarget);
            int min  = arr[1];
            int second  = arr[2];

            ArrayList<String> voices = new ArrayList<>();
            voices.add("voice/course/Egoal.mp3");

            if(min != 0)
            {
                voices.add("voice/number/N0" + DateUtils.unitFormat(min)
                        + ".mp3");
                voices.add("voice/common/Rminutes.mp3");
            }
            if (second != 0)
            {
                voices.add("voice/number/N0" + DateUtils.unitFormat(second)
                        + ".mp3");
                voices.add("voice/common/Rseconds.mp3");
            }
            voices.add("voice/course/Rcheer_1.mp3");
            voices.add("voice/course/Ecountdownend.mp3");
            AudioPlayerManager.PlayVoice(mCourseVoiceId, voices);
        }
    }

    /**
     * Handles three cases: resuming a paused preview, resuming paused training, and the first fill
     * of title and target texts. mIsPause together with isPreview picks the case.
     */
    private void InitAction()
    {
        mViewCurtain.setVisibility(View.GONE);

        // A preview pause released the audio player, so a new one is created before any voice
        // plays.
        if ((isPreview && mIsPause))
        {
            LogUtils.d(TAG, "预览恢复");
            mIsPause = false;
            mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
            if (mViewSetting.mSetting != null)
                AudioPlayerManager.SetVolume(mCourseVoiceId, (float) mViewSetting.mSetting.voiceVolume / (float) 100);
            // Before the countdown the goal voices start again. During it, StartCountDown moves on
            // from the number still shown on the curtain.
            if(!isIntoCountDown)
                addVoices();
            else
                StartCountDown();
            mVideoPlay.Replay();
            return;
        }

        // Paused during training: restart video and timers. startTime(false) fires the pending rep
        // tick after the remaining delayTime.
        if (mIsPause)
        {
            LogUtils.d(TAG, "恢复训练");
            mVideoPlay.Replay();
            mIsPause = false;
            mIsStart = true;
            startTime(false);
            return;
        }

        ActionData a = mAction;
        if (a == null)
            return;

        mViewActionTitle.setText(a.title);
        mViewActionTitle2.setText(a.title);

        String target;
        // The target text is either the rep count or a minutes'seconds'' string; for example,
        // timeTarget 90 shows the unitFormat of 1 and of 30.
        if (mTargetCompany == 1)
            target = String.valueOf(a.numTarget);
        else
            target = DateUtils.unitFormat(a.timeTarget / 60) + "'" + DateUtils.unitFormat(a.timeTarget % 60) + "''";
        mViewActionMaxStep.setText(target);
        mViewActionMaxStep2.setText(target);

        target = String.valueOf(mActionNum);
        mViewActionNowStep.setText(target);
        mViewActionNowStep2.setText(target);
    }

    /**
     * Called from outside the fragment. It pauses unless the user enabled background playback in
     * the settings.
     */
    public void EnterBackground()
    {
        if (mViewSetting.mSetting != null && mViewSetting.mSetting.playBackground)
            return;

        PlayPause();
    }

    public boolean isPlayBackground()
    {
        return mViewSetting.mSetting != null && mViewSetting.mSetting.playBackground;
    }

    /**
     * The shared pause path for the slide, the circle button and going to the background. A second
     * call while paused returns at once, so the leftover interval is not calculated twice.
     */
    public void PlayPause()
    {
        if (mIsPause)
            return;

        if(isPreview)
        {
            LogUtils.d(TAG, "进入预览暂停");
            AudioPlayerManager.Release(mCourseVoiceId);
        }

        // Tells a bound band to stop the heart-rate request. startTime asks it to start again on
        // resume.
        if (LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        // The pause voice plays only after GO, because a preview pause has just released the audio
        // player.
        if (!isPreview)
            AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rpause.mp3");
        if (mVideoPlay != null)
            mVideoPlay.Pause();

        if (mNumTimer != null)
        {
            mNumTimer.cancel();
            mNumTimer=null;
            // Same clamp as in OnSetting: the part of the rep interval not yet used, between 0 and
            // aveNumTime.
            delayTime = (int) aveNumTime - (int) (DateUtils.GetCurServerDate() - disTime);
            delayTime = delayTime < 0 ? 0 : delayTime > (int) aveNumTime ? (int) aveNumTime : delayTime;
        }

        mIsPause = true;
        mIsStart = false;
        CourseActionPause();
    }

    /**
     * Replaces the rest overlay with a new UITrainPause view. That view reports resume or finish
     * through the static callback set first.
     */
    private void CourseActionPause()
    {
        mViewRestLayout.removeAllViews();
        mViewRestLayout.setVisibility(View.VISIBLE);

        UITrainPause.setTrainPauseCallBack(new UITrainPause.TrainPauseCallBack() {
            @Override
            public void onGoOn()
            {
                mViewRestLayout.setVisibility(View.GONE);
                mViewRestLayout.removeAllViews();
                if (isPreview)
                {
                    LogUtils.d(TAG, "触发预览继续");
                    InitAction();
                }
                else
                {
                    // After GO, resuming waits for the resume voice to finish before InitAction
                    // restarts video and timers. The audio completion callback is replaced here,
                    // so the countdown callback from initActionPreheat no longer applies.
                    AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack()
                    {
                        @Override
                        public void onCompletion()
                        {
                            InitAction();
                        }
                    });
                    AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rresume.mp3");
                }
            }
            @Override
            public void onFinish(boolean trainTimeIsShort)
            {
                // Finishing from the pause view passes on whether the training counts as too
                // short, and that decides whether the closing voice plays.
                mViewRestLayout.setVisibility(View.GONE);
                mViewRestLayout.removeAllViews();
                completeVideo(trainTimeIsShort);
            }
        });
        boolean isShortLen = isTrainTimeShort();
        String str_desc;
        // The remaining amount uses the same unit as the target; for example, 20 reps with 7 done
        // shows 13 left.
        if (mTargetCompany == 1)
            str_desc = "还剩下" + (mAction.numTarget - mActionNum) + "次";
        else
            str_desc = "还剩下" + (mAction.timeTarget - mActionNum) + "秒";

        tp = new UITrainPause(mContext, null, isShortLen, str_desc, mAction, 0);
        mViewRestLayout.addView(tp);
    }

    public void setImg()
    {
        if (tp != null)
            tp.setImg();
    }

    /**
     * The single finish path for reaching a target and for finishing from the pause view. It stops
     * both timers, the video and the band request, then builds the upload.
     */
    private void completeVideo(boolean trainTimeIsShort)
    {
        if (!trainTimeIsShort)
            AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_16_well_done.mp3");

        LogUtils.d(TAG, "训练结束咯");
        if (mTimeTimer != null)
            mTimeTimer.cancel();
        if (mNumTimer != null)
            mNumTimer.cancel();
        if(mVideoPlay != null)
            mVideoPlay.Stop();
        if (LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(false, null);
        actionCompleteRes();
    }

    /**
     * Builds and sends the record. It also runs again from both retry dialogs, so it only reads
     * state and clears mActionList before adding the single record.
     */
    private void actionCompleteRes()
    {
        int distance;
        // Under a time target with companyType other than 2, seconds are turned into reps through
        // the seconds per rep of the video. For example, 60 s with videoConsume 30 and
        // videoActionNum 10 gives 20.
        if (mTargetCompany == 1 || mAction.companyType == 2)
            distance = mActionNum;
        else
            distance = (int) (mActionNum / (mAction.videoConsume / mAction.videoActionNum));

        // Calories are distance times the per-unit burning value of the action. Less than 1
        // calorie ends the screen with a tip and no upload, as does a short training.
        float burning = distance * mAction.burning;
        int sportType;
        if (mTargetCompany == 1)
            sportType = 9;
        else
            sportType = 10;

        if(burning < 1 || isTrainTimeShort())
        {
            Tips.Show(mContext, getResources().getString(R.string.ixtetec_sport_time_short));
            mContext.finish();
            return;
        }

        // Each send carries exactly one action record. Clearing first keeps a resend from a retry
        // dialog at one record.
        mActionList.clear();
        SportActionData.ActionRecordData actionItem = new SportActionData.ActionRecordData();
        actionItem.actionId = mAction.actionId;
        actionItem.actionTitle = mAction.title;
        actionItem.burning = burning;
        actionItem.company = mTargetCompany;
        actionItem.num = mActionNum;
        actionItem.score = 0;
        actionItem.heartRates = mHeartList;
        actionItem.avgHeartRate = 0;
        actionItem.timeLen = (int) actionConsumeTime;

        mActionList.add(actionItem);

        // 训练简报
        SportDataBrief brief = new SportDataBrief();
        brief.trainId = mAction.actionId;
        brief.staType = 0;
        brief.type = sportType;
        brief.timeLen = (int) consumeTime;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTime);
        // Start time is sent as minutes since midnight; for example, a beginTime of 14:30 gives
        // 870.
        brief.time = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        brief.title = mAction.title;
        brief.burning = (int) burning;
        brief.distance = mActionNum;

        // 运动数据
        SportActionData sportData = new SportActionData();

        sportData.hasHeartRate = mHeartList.size() > 0;
        sportData.altitude = (float) mAltitude;
        sportData.actionDatas = mActionList;
        sportData.burning = burning;
        sportData.timeLen = (int) consumeTime;
        sportData.sportTimeLen = actionConsumeTime;
        sportData.resetTimeLen = 0;
        sportData.id = mAction.actionId;

        if (mHeartList.size() > 0)
        {
            // Zones are fractions of the user's maximum heart rate. With max 190, a sample of 100
            // is not below 95 (integer max/2) but is below 114, so it counts in heartRateLevel2.
            int max = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
            for (Integer h : mHeartList)
            {
                // A 0 maximum or minimum means "not set yet", so the first sample sets both.
                if (sportData.maxHeartRate == 0)
                    sportData.maxHeartRate = h;
                else if(sportData.maxHeartRate < h)
                    sportData.maxHeartRate = h;

                if (sportData.minHeartRate == 0)
                    sportData.minHeartRate = h;
                else if(sportData.minHeartRate > h)
                    sportData.minHeartRate = h;

                if (h < max / 2)
                    sportData.heartRateLevel1++;
                else if(h < max * 0.6)
                    sportData.heartRateLevel2++;
                else if(h < max * 0.7)
                    sportData.heartRateLevel3++;
                else if(h < max * 0.8)
                    sportData.heartRateLevel4++;
                else if(h < max * 0.9)
                    sportData.heartRateLevel5++;
                else
                    sportData.heartRateLevel6++;
            }
        }

        sportData.latLng = new LatLng(mLatitude, mLongitude);
        sportData.type = sportType;
        sportData.title = mAction.title;
        // The loading indicator stays up until UpdateSportRet closes it.
        Loading.Show(mContext);
        LogicMgr.Get(LogicSport.class).SendUpdateSportData(sportData, brief, null, -1L, 0, 0, DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_date_form_server), beginTime), null, null, null, null, null, false);
    }

    // 暂停移动
    private void PauseMoveStyle(int distance)
    {
        if (mIsPause)
            return;

        // Fades the pause text as it is dragged. For example, 150 gives alpha 0.5, and 300 or more
        // sets alpha to 0.1.
        float a = distance / 300f;
        a = a >= 1f ? 0.9f : a;
        float b = 1f - a;
        mViewActionPause.setAlpha(b);
    }

    /**
     * Stops the current video, fetches the action's video through VolleyHttp, then plays it from
     * mVideoStart. It is called at preheat and again at GO.
     */
    private void playActionVideo()
    {
        if (mVideoPlay != null)
            mVideoPlay.Stop();

        // 开启新下载视频
        String videoUrl = mAction.videoUrl;
        VolleyHttp.loadFile(videoUrl, new VolleyHttp.FileCallBack()
        {
            @Override
            public void progress(float p) {}
            @Override
            public void back(final String path)
            {
                // A null path means the file was not delivered, and the old video stays stopped.
                if(path == null)
                    return;

                final String tmpPath = path;
                // The callback may not run on the UI thread. Posting to the SurfaceView runs Play
                // and Start on that thread.
                mViewSv.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mVideoPlay.Play(tmpPath);
                        mVideoPlay.Start(mVideoStart);
                    }
                });
            }
        });
    }

    /**
     * Shown when no ActionData was found. It finishes the activity before any player or listener
     * exists.
     */
    private void errorVideo()
    {
        LogUtils.d(TAG, "课程数据异常");
        Tips.Show(mContext, getResources().getString(R.string.ixtetec_course_error));
        mContext.finish();
    }

    /**
     * The argument time picks the first rep delay: true waits the full aveNumTime, false waits
     * delayTime. At GO delayTime is 0, so the first rep is counted at once.
     */
    private void startTime(boolean time)
    {
        // The rep timer exists only for count targets and only when none is running. Its period is
        // the leftover delayTime when that is non-zero, otherwise aveNumTime.
        if (mNumTimer == null && mTargetCompany == 1)
        {
            mNumTimer = new Timer();
            mNumTimer.schedule(new TimerTask()
            {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(2);
                }
            }, time ? (int) aveNumTime : delayTime, delayTime == 0 ? (int) aveNumTime : delayTime);
        }

        // The one-second timer is created once and kept through pauses. A resume therefore adds no
        // second timer.
        if (mTimeTimer == null)
        {
            mTimeTimer = new Timer();
            mTimeTimer.schedule(new TimerTask()
            {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(1);
                }
            }, 0, 1000);
        }
        // Restarts the band's heart-rate request, which pause and settings had stopped, only while
        // training runs and the heart-rate setting is on.
        if (mIsStart && mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate &&
                LogicMgr.Get(LogicMine.class).IsBindHandring())
            BTSport.GetInstance().SendGetHeartRateOnce(true, null);
    }

    /**
     * Styles the landscape circle and animates it to the current percentage over one second; for
     * example, 5 of 20 reps animates to 25.
     */
    private void showCourseProgress()
    {
        mViewActionProgress2
                .setBitmap(R.drawable.ic_course_pause)
                .setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_mine_item_shape_color))
                .setProgress(mContext.getResources().getColor(R.color.ixtetec_mediumseagreen))
                .setShowEndPoint(false)
                .setProdressWidth(DisplayUtils.dip2px(5.0f));
        ObjectAnimator animator;
        if (mTargetCompany == 1)
            animator = ObjectAnimator.ofFloat(mViewActionProgress2,"values",((float) mActionNum / (float) mAction.numTarget) * 100);
        else
            animator = ObjectAnimator.ofFloat(mViewActionProgress2,"values",((float) mActionNum / (float) mAction.timeTarget) * 100);
        animator.setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            // A cancelled animation sets the circle value to 0.
            @Override
            public void onAnimationCancel(Animator animator) {
                mViewActionProgress2.setValue(0f);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    // 下个动作
    private void nextActionStyle()
    {
        // Runs only for count targets once training has started. A tick that arrives with the
        // target already reached completes the training instead of counting, so with a target of
        // 20 the tick after the 20th rep ends it.
        if (mTargetCompany == 1 && mIsStart)
        {
            if (mActionNum >= mAction.numTarget)
            {
                completeVideo(false);
                return;
            }

            mActionNum ++;

            // Reps up to 100 speak their own number file; above 100 a single generic clip plays.
            AudioPlayerManager.PlayVoice(mCourseVoiceId, mActionNum >  100  ? "voice/course/Etimer.mp3" : "voice/number/N0" +  DateUtils.unitFormat(mActionNum) + ".mp3");
            mViewActionNowStep.setText(String.valueOf(mActionNum));
            mViewActionNowStep2.setText(String.valueOf(mActionNum));

            mViewActionProgress.setProgress((int) ((float) mActionNum / (float) mAction.numTarget * 100));
            showCourseProgress();
        }
    }

    /**
     * Seeds the curtain with "4", which falls into the default branch of StartCountDown and so
     * starts the spoken count at 3.
     */
    private void initCountDown()
    {
        mViewCurtain.setVisibility(View.VISIBLE);
        mViewCountDown.setText("4");
        isIntoCountDown = true;
        StartCountDown();
    }

    /**
     * Moves the countdown one step per call and schedules the next call one second later. It reads
     * the shown text as its state, so a resume continues from the last number shown.
     */
    private void StartCountDown()
    {
        mViewCurtain.setVisibility(View.VISIBLE);

        String cd = mViewCountDown.getText().toString();
        mViewCountDown.clearAnimation();
        mViewCountDown.setScaleX(0f);
        mViewCountDown.setScaleY(0f);
        PlayCountDownAni();

        // The pop animation still plays, but a paused screen does not advance. InitAction calls
        // this again on resume.
        if (mIsPause)
        {
            LogUtils.i(TAG, "1暂停，返回");
            return;
        }

        // 倒计时：其他 -> 3 -> 2 -> 1 -> GO
        boolean close = false;
        // Any text other than 3, 2, 1 or "GO" starts the count at 3. After 1 the text becomes the
        // GO resource, and a "GO" text closes without playing another voice.
        switch (cd)
        {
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
                close = true;
                break;
            case "GO":
                close = true;
                break;
            default:
                mViewCountDown.setText("3");
                AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N003.mp3");
                break;
        }

        // One second after GO the curtain hides and training begins: flags switch out of preview,
        // timers start with the first rep counted at once, and the video restarts.
        if (close)
        {
            mContext.getWindow().getDecorView().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The delayed step checks mIsPause again, because a pause may arrive during
                    // the one-second wait.
                    if (mIsPause)
                        return;
                    mViewCurtain.setVisibility(View.GONE);
                    mIsStart = true;
                    isPreview = false;
                    isIntoCountDown = false;
                    startTime(false);
                    playActionVideo();
                }
            }, 1000);
        }
        else
        {
            mViewCurtain.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (mIsPause)
                        return;
                    StartCountDown();
                }
            }, 1000);
        }
    }

    // 播放倒计时动画
    private void PlayCountDownAni()
    {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mViewCountDown, "scaleX", 0f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mViewCountDown, "scaleY", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1000);
        // A damped spring curve: at input 0 it gives 2^0 × sin(-π/2) + 1 = 0, it swings above and
        // below 1, and at input 1 the 2^-10 factor leaves it close to 1. The number pops in with a
        // small overshoot.
        animatorSet.setInterpolator(new Interpolator()
        {
            private float factor = 0.4f;
            @Override
            public float getInterpolation(float input)
            {
                return (float) (Math.pow(2.0d, -10.0f * input)
                        * Math.sin((input - factor / 4) * (2.0d * Math.PI) / factor) + 1);
            }
        });

        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * The rotate button is set to GONE, while the settings button becomes INVISIBLE and keeps its
     * space.
     */
    private void toogleShowBtn()
    {
        mViewScreen.setVisibility(mViewScreen.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mViewSettingBtn.setVisibility(mViewSettingBtn.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }


    // 训练时长过低次数 true时长过低
    private boolean isTrainTimeShort()
    {
        // Too short means fewer than 3 reps for a count target, or fewer than 10 seconds for a
        // time target, since mActionNum holds seconds there. Any other company value is never
        // short.
        return (mTargetCompany == 1 && mActionNum < 3) || (mTargetCompany == 2 && mActionNum < 10);
    }

    // ============================================== 活动函数
    @Override
    public void onDestroyView()
    {
        // Stops everything the fragment started, so timer ticks, players and band requests do not
        // outlive the view.
        if (mVideoPlay != null)
            mVideoPlay.Stop();
        if (mTimeTimer != null)
            mTimeTimer.cancel();
        if (mNumTimer != null)
            mNumTimer.cancel();
        if (mCourseVoiceId != -1)
            AudioPlayerManager.Release(mCourseVoiceId);
        // Replaces the shared audio completion callback with an empty one, so a voice that ends
        // later does not call into this destroyed fragment.
        AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack()
        {
            @Override
            public void onCompletion() {}
        });

        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);

        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // The video fills its parent in both orientations; only the bottom margin differs.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // The branch follows the requested orientation set by OnScreen, not the orientation in
        // newConfig. Landscape shows the circle progress and the second description; portrait
        // shows the bottom bar and the first description.
        if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)   // 横竖屏切换
        {
            mScreen = 1;
            LogUtils.d(TAG, "当前横屏");
            lp.setMargins(0, 0, 0, 0);
            mViewActionProgress2.setVisibility(View.VISIBLE);
            mRlActionDesc2.setVisibility(View.VISIBLE);
            mRlActionBottom.setVisibility(View.GONE);
            mRlActionDesc.setVisibility(View.GONE);
        }
        else
        {
            mScreen = 2;
            LogUtils.d(TAG, "当前竖屏");
            // In portrait, the 70 dp bottom margin keeps the video clear of the bottom bar.
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 70.0f));
            mViewActionProgress2.setVisibility(View.GONE);
            mRlActionDesc2.setVisibility(View.GONE);
            mRlActionBottom.setVisibility(View.VISIBLE);
            mRlActionDesc.setVisibility(View.VISIBLE);
        }

        if (mVideoPlay != null)
        {
            // Saves the playback position, so the video started at GO resumes from here.
            mVideoStart = mVideoPlay.getCurPos();
            mVideoPlay.setSvLayoutParams(lp);
        }

        mViewSv.setLayoutParams(lp);
    }
}
