/*
 * Runs one outdoor sport session (run, walk, ride and similar types) as a started Android service
 * that talks to the user mostly through queued voice clips. onStartCommand reads the start intent
 * and any saved JSON snapshot, maps the sport type to a statistics category, then either resumes
 * the GaodeMap session or starts it after a spoken countdown. From then on GaodeMap callbacks
 * drive the work: location updates check distance and calorie goals, timer ticks check duration
 * and pace goals and save a snapshot, and kilometre changes announce splits and records. Each
 * check builds a list of clip paths for AudioPlayerManager. Broadcasts, a repeating alarm and a
 * wake lock keep the service awake with the screen off and relay background-music commands.
 */
package com.ixtetec.ixtetec.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import com.amap.api.location.AMapLocation;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.LockScreenActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.VoiceSetting;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.other.sound.SportWithMusicManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台跑步服务
 */

public class RunOutdoorService extends Service {

    public static final String TAG = "RunOutdoorService==";
    /**
     * Action of the broadcast sent by the repeating alarm from InitAlarm; the receiver answers it
     * by renewing the wake lock. onDestroy cancels the alarm with a PendingIntent built from this
     * same action.
     */
    public static final String WAKEUP = "com.ixtetec.ixtetec.WAKEUP";
    /**
     * Action for background-music commands; the int extra "order" carries one of the ORDER_ values
     * below.
     */
    public static final String MUSIC_CONTROL = "com.ixtetec.ixtetec.MUSIC_CONTROL";
    
    // 音乐控制命令定义
    public static final int ORDER_PLAY = 1;
    /**
     * The receiver reads these codes from the "order" extra; a missing extra (read as -1) or any
     * other value matches no case and does nothing.
     */
    public static final int ORDER_PAUSE = 0;
    public static final int ORDER_NEXT = 2;
    public static final int ORDER_PRE = 3;
    public static final int ORDER_CHANGE_STATION = 4;
    public static final int ORDER_SET_LISTENER = 5;
    public static final int ORDER_REMOVE_LISTENER = 6;

    /**
     * Set in onCreate and cleared at the start of onDestroy, so getInstance returns null while no
     * service instance is alive.
     */
    private static RunOutdoorService sService = null;

    /**
     * The GaodeMap singleton that owns the live session; this service registers mMapListener on it
     * and reads distance, time segments, satellites and gait data back from it.
     */
    private GaodeMap mMapRunOutdoor;						// 跑步地图

    /**
     * Filled from the "target" JSON extra, then replaced by the saved snapshot's target when one
     * exists; null means no goal, so all goal prompts are skipped.
     */
    private SportTarget mTarget = null;					// 目标
    /**
     * Parsed only from the "route" extra and only exposed through getRoute; nothing in this
     * service reads it.
     */
    private RunRouteData mRoute = null;					// 路线

    /**
     * Settings for the current statistics category (mStaType); null when none is loaded, and voice
     * prompts are then enabled by default.
     */
    private SportSetting mSetting = null;				// 设置

    /**
     * Personal bests for the category. In this file best1 is compared with distance in metres,
     * best2 with active seconds, best3 with a one-kilometre split, and best4 to best7 with total
     * time at 5 km, 10 km, half and full marathon.
     */
    private SportDataStatistic mStaData = null;			// 统计数据

    /**
     * Partial, non-reference-counted CPU wake lock, created after a delay by InitWakeLock; it
     * stays null when the wake-lock permission check fails.
     */
    private PowerManager.WakeLock mWakeLock = null;		// 唤醒锁
    private SportWithMusicManager mSportWithMusicManager; // 背景音乐管理器
    /**
     * Beat timer; it exists only while startMetronome has scheduled one and is cancelled before
     * every reschedule and in onDestroy.
     */
    private Timer mTimerMetronome = null;				// 节拍器

    /**
     * Pool of at most five player instances filled by the metronome task; beats rotate through
     * them so a new beat does not cut off the last one still playing.
     */
    private ArrayList<Integer> mMetronomeIds = new ArrayList<Integer>();	// 节拍器音频id

    /**
     * Set true at the end of onCreate; onDestroy checks it before releasing anything and clears it
     * afterwards.
     */
    private boolean mInit = false;
    /**
     * Makes onStartCommand set up the session only once per instance; later start commands return
     * at once and their extras are ignored.
     */
    private boolean mSportInit = false;
    /**
     * Once set, UpdateDis and the duration-goal branch of UpdateTime stop all further goal prompts
     * for this session.
     */
    private boolean mIsTargetComplete = false;			// 目标是否完成
    /**
     * False until the first OnStart after setup, so OnStart can tell the first start from a resume
     * and OnStop stays silent before the session has started.
     */
    private boolean mIsStart = false;					// 是否启动了

    /**
     * Tracked from screen broadcasts; AcquireWakeLock does nothing while it is false.
     */
    private boolean mIsScreenOff = false;				// 屏幕是否关闭

    /**
     * One-shot record flags. Each is set when its prompt plays and is saved in and restored from
     * the snapshot, so a restored session does not repeat the same congratulation.
     */
    private boolean mIsBreakDis = false;				// 刷新里程记录
    private boolean mIsBreakTimeLen = false;			// 刷新时长记录
    private boolean mIsStepAttitudeRemind = false;		// 步态建议

    /**
     * Active session seconds (timeLen in UpdateTime) at the last snapshot write, not wall-clock
     * time. It is not saved, so after a restore it starts again from zero.
     */
    private long mLastRecordTime = 0;					// 上次保存时间
    /**
     * Active seconds at the last breathing reminder; saved in the snapshot, so the five-minute
     * spacing carries across a restore.
     */
    private long mLastBreatheRemindTime = 0;			// 上次呼吸提醒

    /**
     * Sport type from the intent or snapshot. Types 3, 4, 6 and 7 select walking clips and
     * statistics category 2, type 5 selects bike clips and category 3, and anything else uses the
     * running clips and category 1.
     */
    private int mType = 1;
    /**
     * Statistics category derived from mType in onStartCommand; it picks mSetting, mStaData and
     * the music manager, and is passed to the lock screen.
     */
    private int mStaType = 1;

    /**
     * Goal progress stage shared by the distance, calorie and duration goals: 0 means nothing has
     * been said, 1 means the halfway prompt played, and 2 means the late prompt (three quarters,
     * last 500 m or last five minutes) played.
     */
    private int mIsTargetPro = 0;						// 目标进度标记

    /**
     * Player for spoken prompts; -1 when none exists, for example while the settings turn voice
     * off.
     */
    private int mSportHintId = -1;				// 运动提示音id

    /**
     * Index of the next metronome player to use; it wraps to 0 after 4.
     */
    private int mMetronomeIdIdx = 0;

    /**
     * Only restored from and written to the snapshot; no code here changes it.
     */
    private int mKMCount = 0;			// 里程碑跑了多少公里

    /**
     * Cycling only: seconds summed over the kilometre splits since the last distance announcement,
     * reset to 0 after each announcement.
     */
    private int mKMTime = 0;			// 里程碑跑了多少时间

    /**
     * GPS prompt state. Values 0 to 4 count warm-up ticks, after which 5 means signal present and
     * 6 means signal lost. StartCountDown resets it to 0 when the sport starts.
     */
    private int mIsGpsLost = 0;					// 卫星信号变化计数

    /**
     * Seconds of the previously announced split; the running branch of OnKmChange compares the new
     * split against it.
     */
    private int mLastRemindSpeed = 0;			// 上次提醒速度

    /**
     * Lets other components reach the running service; callers must expect null before onCreate or
     * after onDestroy.
     */
    public static RunOutdoorService getInstance() {
        return sService;
    }

    public int getType() {
        return mType;
    }

    public int getSportHintId() {
        return mSportHintId;
    }

    public SportTarget getTarget() {
        return mTarget;
    }

    public RunRouteData getRoute() {
        return mRoute;
    }

    private void StartLockActivity() {
        // The lock screen is shown only while the map reports an active sport, and only when the
        // setting allows it or no setting is loaded. It runs on both screen-off and screen-on
        // broadcasts.
        if (GaodeMap.GetInstance().GetIsSporting()) {
            SportSetting setting = GaodeMap.GetInstance().GetSetting();
            if (setting == null || setting.showLockScreen) {
                Intent intent = new Intent(this, LockScreenActivity.class);
                // Starting an activity from a Service context needs a new task, because a service
                // has no task of its own to place it in.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("mStaType", mStaType);
                startActivity(intent);
            }
        }
    }

    /**
     * Registers the broadcast receiver and both listeners, and posts the wake-lock and alarm
     * setup. The session itself starts in onStartCommand.
     */
    @Override
    public void onCreate() {
        LogUtils.LogToFile(this, TAG, "onCreate: RunOutdoorService");
        super.onCreate();
        sService = this;
        // From Android O a service started in the background must enter the foreground promptly,
        // so the notification is posted here before anything else.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NotificationUtil.NOTIFICATION_ID_RUN_OUTDOOR, NotificationUtil.
                    buildNotification(this, R.string.ixtetec_notification_content));
        }
        // One receiver handles screen changes, the alarm wake-up and music commands; onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(WAKEUP);
        filter.addAction(MUSIC_CONTROL);
        registerReceiver(receiver, filter);

        // Wake-lock and alarm setup runs one second later on the main looper. The first two-minute
        // acquire only takes effect if a screen-off broadcast has already set mIsScreenOff by
        // then.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                InitWakeLock();
                InitAlarm();
                AcquireWakeLock(120000);
            }
        }, 1000);

        mMapRunOutdoor = GaodeMap.GetInstance();
        mInit = true;
        // Both listeners are registered under the class name; onDestroy removes them by object.
        mMapRunOutdoor.AddListener(mMapListener, getClass().getName());
        LogicSport Sport = LogicMgr.Get(LogicSport.class);
        Sport.AddListener(mSportListener, getClass().getName());
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off also re-shows the lock screen when the setting allows it, so the lock
            // activity is on top when the user wakes the device.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                mIsScreenOff = true;
                StartLockActivity();
                // 锁屏后保持唤醒两分钟
                AcquireWakeLock(120000);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                mIsScreenOff = false;
                StartLockActivity();
            } else if (intent.getAction().equals(WAKEUP)) {
                // The alarm fires every 60 s and each call asks for another 120 s, so while the
                // screen stays off the lock is renewed before its timeout runs out.
                AcquireWakeLock(120000);
            } else if (intent.getAction().equals(MUSIC_CONTROL)) {
                // The order is read before the switch; unmatched orders fall through with no
                // effect.
                int order = intent.getIntExtra("order", -1);
                switch (order) {
                    case ORDER_PLAY:
                        playBackgroundMusic();
                        break;
                    case ORDER_PAUSE:
                        pauseBackgroundMusic();
                        break;
                    case ORDER_NEXT:
                        nextBackgroundMusic();
                        break;
                    case ORDER_PRE:
                        preBackgroundMusic();
                        break;
                    case ORDER_CHANGE_STATION:
                        changeStation();
                        break;
                    case ORDER_SET_LISTENER:
                        setBackgroundMusicListener();
                        break;
                    case ORDER_REMOVE_LISTENER:
                        removeBackgroundMusicListener();
                        break;
                }
            }
        }
    };

    private GaodeMap.Listener mMapListener = new GaodeMap.Listener() {

        @Override
        public void OnLocationChanged(AMapLocation location) {
            // A null location is replaced by an empty AMapLocation; UpdateDis does not read its
            // argument and uses the map's accumulated run data instead.
            UpdateDis(location == null ? new AMapLocation("") : location);
        }

        @Override
        public void OnStop() {
            // Before the session has started a stop is ignored entirely, including the metronome
            // reset below.
            if (!mIsStart) {
                return;
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add("voice/common/Rpause.mp3");

                AudioPlayerManager.PlayVoice(mSportHintId, paths);
                // The completion callback is a single global slot, so it is set right after
                // queuing the pause clip. It clears itself before pausing music so later clips do
                // not pause it again.
                AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
                    @Override
                    public void onCompletion() {
                        AudioPlayerManager.setAudioCallBack(null);
                        pauseBackgroundMusic();
                    }
                });
            }
            // startMetronome always cancels the current beat timer first, and reschedules only if
            // the map still reports started.
            startMetronome();
        }

        // The first OnStart after the countdown marks the session started; while the start voice
        // still plays, its end starts the metronome. Later ones are resumes: they play the resume
        // voice, then background music. Both start the metronome.
        @Override
        public void OnStart() {
            if (!mIsStart) {
                mIsStart = true;
                // If the countdown's final clip is still playing, its completion callback in
                // StartCountDown starts the metronome and music, so returning here avoids starting
                // them twice.
                if (AudioPlayerManager.VoicePlaying()) {
                    return;
                }
            } else {
                ArrayList<String> paths = new ArrayList<>();
                paths.add("voice/common/Rresume.mp3");

                AudioPlayerManager.PlayVoice(mSportHintId, paths);
                // Background music resumes only after the resume clip has finished, so the two do
                // not overlap.
                AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack() {
                    @Override
                    public void onCompletion() {
                        playBackgroundMusic();
                    }
                });
            }
            startMetronome();
        }

        @Override
        public void OnTimer() {
            // UpdateTime's modulo checks (30, 60, 120 s) fire only on a tick whose active-second
            // count lands exactly on the multiple.
            UpdateTime();
            UpdateGpsSignal();
        }

        @Override
        public void OnKmChange(int dis, int timeCost, int allTimeCost) {
            // With a distance goal, the kilometre that equals the goal gets no split prompt,
            // because UpdateDis announces goal completion at that point.
            if (mTarget != null && mTarget.targetType == 0) {
                if (mTarget.numDis == dis) {
                    return;
                }
            }
            // dis is in metres; timeCost (last split) and allTimeCost (total) are in seconds.
            // Example: allTimeCost 3725 gives 1 h, 2 min, 5 s, and zero parts are skipped.
            ArrayList<String> paths = new ArrayList<>();

            // Each sport family speaks its own clips. Walking types announce every kilometre,
            // cycling only at every disRemind kilometres, and running adds record and pace
            // comparisons.
            switch (mType) {
                case 3:
                case 4:
                case 6:
                case 7:
                    paths.add("voice/common/Rprompt.mp3");//播报
                    paths.add("voice/walking/Rwalked_distance.mp3");//你已经完成了
                    GetNumberVoice(paths, dis / 1000, true);//当前途径公里数
                    paths.add("voice/common/Rkm.mp3");//公里
                    paths.add("voice/common/Rtimecost.mp3");//总用时
                    int hours = allTimeCost / 3600;
                    int minutes = (allTimeCost % 3600) / 60;
                    int seconds = allTimeCost % 60;
                    if (hours > 0) {
                        GetNumberVoice(paths, hours, true);
                        paths.add("voice/common/Rhours.mp3");
                    }
                    if (minutes > 0) {
                        GetNumberVoice(paths, minutes, true);
                        paths.add("voice/common/Rminutes.mp3");
                    }
                    if (seconds > 0) {
                        GetNumberVoice(paths, seconds, true);
                        paths.add("voice/common/Rseconds.mp3");
                    }
                    // The recent-split part starts from the second kilometre, since for the first
                    // kilometre the split equals the total time.
                    if (dis / 1000 > 1 && timeCost > 0) {
                        paths.add("voice/common/Rrecent_1km_timecost.mp3");
                        hours = timeCost / 3600;
                        minutes = (timeCost % 3600) / 60;
                        seconds = timeCost % 60;
                        if (hours > 0) {
                            GetNumberVoice(paths, hours, true);
                            paths.add("voice/common/Rhours.mp3");
                        }
                        if (minutes > 0) {
                            GetNumberVoice(paths, minutes, true);
                            paths.add("voice/common/Rminutes.mp3");
                        }
                        if (seconds > 0) {
                            GetNumberVoice(paths, seconds, true);
                            paths.add("voice/common/Rseconds.mp3");
                        }
                    }
                    paths.add("voice/common/Rcheer_1.mp3");//加油

                    // Walking types also store the split, although only the running branch reads
                    // it.
                    mLastRemindSpeed = timeCost;
                    break;
                case 5:
                    // Every kilometre's split is added, even when no announcement is due. Example
                    // with disRemind 5: km 1 to 4 only accumulate, and at km 5 the sum of the five
                    // splits is spoken and then reset.
                    mKMTime += timeCost;
                    // When the setting is missing or disRemind is 0, nothing is said and mKMTime
                    // keeps growing.
                    if (mSetting != null && mSetting.disRemind != 0) {
                        if ((dis / 1000) % mSetting.disRemind == 0) {
                            paths.add("voice/common/Rprompt.mp3");//播报
                            paths.add("voice/bike/Rcycled_distance.mp3");//你已经完成了
                            GetNumberVoice(paths, dis / 1000, true);//当前途径公里数

                            paths.add("voice/common/Rkm.mp3");//公里
                            paths.add("voice/common/Rtimecost.mp3");//总用时
                            hours = allTimeCost / 3600;
                            minutes = (allTimeCost % 3600) / 60;
                            seconds = allTimeCost % 60;

                            if (hours > 0) {
                                GetNumberVoice(paths, hours, true);
                                paths.add("voice/common/Rhours.mp3");
                            }
                            if (minutes > 0) {
                                GetNumberVoice(paths, minutes, true);
                                paths.add("voice/common/Rminutes.mp3");
                            }
                            if (seconds > 0) {
                                GetNumberVoice(paths, seconds, true);
                                paths.add("voice/common/Rseconds.mp3");
                            }
                            if (dis / 1000 > 1 && mKMTime > 0) {
                                // A label clip exists only for 1, 2, 5, 10 and 20 km; any other
                                // interval goes straight to the time-cost clip.
                                if (mSetting.disRemind == 1) {
                                    paths.add("voice/bike/Rrecent_1km.mp3");//最近的1公里用时
                                } else if (mSetting.disRemind == 2) {
                                    paths.add("voice/bike/Rrecent_2km.mp3");//最近的2公里用时
                                } else if (mSetting.disRemind == 5) {
                                    paths.add("voice/bike/Rrecent_5km.mp3");//最近的5公里用时
                                } else if (mSetting.disRemind == 10) {
                                    paths.add("voice/bike/Rrecent_10km.mp3");//最近的10公里用时
                                } else if (mSetting.disRemind == 20) {
                                    paths.add("voice/bike/Rrecent_20km.mp3");//最近的20公里用时
                                }
                                paths.add("voice/common/Rtimecost.mp3");
                                hours = mKMTime / 3600;
                                minutes = (mKMTime % 3600) / 60;
                                seconds = mKMTime % 60;
                                if (hours > 0) {
                                    GetNumberVoice(paths, hours, true);
                                    paths.add("voice/common/Rhours.mp3");
                                }
                                if (minutes > 0) {
                                    GetNumberVoice(paths, minutes, true);
                                    paths.add("voice/common/Rminutes.mp3");
                                }
                                if (seconds > 0) {
                                    GetNumberVoice(paths, seconds, true);
                                    paths.add("voice/common/Rseconds.mp3");
                                }
                            }
                            paths.add("voice/common/Rcheer_1.mp3");//加油
                            mLastRemindSpeed = mKMTime;
                            mKMTime = 0;
                        }
                    }
                    break;
                default:
                    paths.add("voice/common/Rprompt.mp3");//播报
                    // Exact metre values are checked here, so the marathon clips play only when
                    // the callback reports exactly these distances.
                    if (dis == 21097) {
                        paths.add("voice/runoutdoor/Rhalf_marathon_distance.mp3");//半马
                    } else if (dis == 42195) {
                        paths.add("voice/runoutdoor/Rfull_marathon_distance.mp3");//全马
                    } else {
                        paths.add("voice/runoutdoor/Rrunned_distance.mp3");//你已经完成了
                        GetNumberVoice(paths, dis / 1000, true);//当前途径公里数
                        paths.add("voice/common/Rkm.mp3");//公里
                    }


                    paths.add("voice/common/Rtimecost.mp3");//总用时
                    hours = allTimeCost / 3600;
                    minutes = (allTimeCost % 3600) / 60;
                    seconds = allTimeCost % 60;
                    if (hours > 0) {
                        GetNumberVoice(paths, hours, true);
                        paths.add("voice/common/Rhours.mp3");
                    }
                    if (minutes > 0) {
                        GetNumberVoice(paths, minutes, true);
                        paths.add("voice/common/Rminutes.mp3");
                    }
                    if (seconds > 0) {
                        GetNumberVoice(paths, seconds, true);
                        paths.add("voice/common/Rseconds.mp3");
                    }
                    if (dis / 1000 > 1 && timeCost > 0) {
                        paths.add("voice/common/Rrecent_1km_timecost.mp3");//最近一公里用时
                        hours = timeCost / 3600;
                        minutes = (timeCost % 3600) / 60;
                        seconds = timeCost % 60;
                        if (hours > 0) {
                            GetNumberVoice(paths, hours, true);
                            paths.add("voice/common/Rhours.mp3");
                        }
                        if (minutes > 0) {
                            GetNumberVoice(paths, minutes, true);
                            paths.add("voice/common/Rminutes.mp3");
                        }
                        if (seconds > 0) {
                            GetNumberVoice(paths, seconds, true);
                            paths.add("voice/common/Rseconds.mp3");
                        }
                    }

                    // Only the first matching branch of this chain adds clips, in the order 5 km,
                    // 10 km, half marathon, marathon, pace record, pace goal, split comparison,
                    // plain cheer. A stored best of 0 means no record exists, and every branch
                    // requires it to be positive.
                    if (dis / 1000 == 5 && mStaData != null && mStaData.best4 > 0
                            && mStaData.best4 > allTimeCost) { //5km
                        paths.add("voice/runoutdoor/Rbreak_record_5km.mp3");//恭喜你刷新了5km里程记录
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (dis / 1000 == 10 && mStaData != null && mStaData.best5 > 0
                            && mStaData.best5 > allTimeCost) { //10km
                        paths.add("voice/runoutdoor/Rbreak_record_10km.mp3");//恭喜你刷新了10km里程记录
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (dis == 21097 && mStaData != null && mStaData.best6 > 0
                            && mStaData.best6 > allTimeCost) { //half marathon
                        paths.add("voice/runoutdoor/Rbreak_record_half_marathon.mp3");//恭喜你刷新了半程马拉松记录
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (dis == 42195 && mStaData != null && mStaData.best7 > 0
                            && mStaData.best7 > allTimeCost) { //marathon
                        paths.add("voice/runoutdoor/Rbreak_record_marathon.mp3");//恭喜你刷新了马拉松记录
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (timeCost > 0 && mStaData != null && mStaData.best3 > 0 &&
                            mStaData.best3 > timeCost) { //配速
                        // The pace best is lowered in memory, so a later kilometre in the same
                        // session must beat this split to trigger the clip again.
                        mStaData.best3 = timeCost;
                        paths.add("voice/runoutdoor/Rbreak_record_pace.mp3");//恭喜你刷新了配速记录
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (mTarget != null && mTarget.numSpeed > 0 && (mTarget.targetType == 3 ||
                                    mTarget.targetType == 4)) {  //配速目标提醒
                        // numSpeed is a target seconds-per-kilometre, so a positive difference
                        // means faster than target, with ±10 s counted as on target. Example:
                        // target 360, split 340 gives off 20, the "crossed" clip, then "20
                        // seconds".
                        int off = mTarget.numSpeed - timeCost;
                        if (off > 10) {
                            paths.add("voice/pace_target/RpaceCross1.mp3");//你已经超过目标配速
                        } else if (off < -10) {
                            paths.add("voice/pace_target/RpaceCross2.mp3");//你没有达到目标配速
                        } else {
                            paths.add("voice/pace_target/RpaceCross3.mp3");//你正在达到目标配速
                        }
                        off = Math.abs(off);
                        if (off > 10) {
                            hours = off / 3600;
                            minutes = (off % 3600) / 60;
                            seconds = off % 60;
                            if (hours > 0) {
                                GetNumberVoice(paths, hours, true);
                                paths.add("voice/common/Rhours.mp3");
                            }
                            if (minutes > 0) {
                                GetNumberVoice(paths, minutes, true);
                                paths.add("voice/common/Rminutes.mp3");
                            }
                            if (seconds > 0) {
                                GetNumberVoice(paths, seconds, true);
                                paths.add("voice/common/Rseconds.mp3");
                            }
                        }
                        paths.add("voice/common/Rcheer_1.mp3");//加油

                    } else if (dis / 1000 > 1 && timeCost > 0) {
                        // Compares against the previous split with 20% and 5% margins. Example
                        // with last 300: 240 gives "much faster" (300 ≥ 288), 280 gives "faster"
                        // (300 ≥ 294), and 310 falls to the cheer.
                        if (mLastRemindSpeed > 0) {
                            if (mLastRemindSpeed >= timeCost * 1.2) {
                                paths.add("voice/pace_target/Rpace0_1.mp3");//这一公里比上一公里快得多
                            } else if (mLastRemindSpeed >= timeCost * 1.05) {
                                paths.add("voice/pace_target/Rpace3.mp3");//已经比刚才那一公里快
                            } else if (timeCost >= mLastRemindSpeed * 1.2) {
                                paths.add("voice/pace_target/Rpace4_1.mp3");//上一公里比这一公里快的多
                            } else if (timeCost >= mLastRemindSpeed * 1.05) {
                                paths.add("voice/pace_target/Rpace1.mp3");//已经比刚才那一公里慢
                            } else {
                                paths.add("voice/common/Rcheer_1.mp3");//加油
                            }
                        } else {
                            paths.add("voice/common/Rcheer_1.mp3");//加油
                        }
                    } else {
                        paths.add("voice/common/Rcheer_1.mp3");//加油
                    }
                    // Stored after every running kilometre, including the first, so the comparison
                    // can start at km 2.
                    mLastRemindSpeed = timeCost;
                    break;
            }

            // The list can only be empty in the cycling branch when no announcement is due.
            if (!paths.isEmpty()) {
                AudioPlayerManager.PlayVoice(mSportHintId, paths);
            }
        }
    };

    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void OnGetSysTime(String time) {
        }

        @Override
        public void OnSportSettingUpdate(int ret, String msg) {
            // A non-zero ret is a failed update; the current settings and player are kept.
            if (ret != 0) {
                return;
            }
            // Picks the entry for this service's category, so updates for other sport categories
            // still select only this one.
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);

            // Restarted so a changed metronome flag or beat rate takes effect at once.
            startMetronome();

            mMapRunOutdoor.SetSetting(mSetting);

            if (mSetting != null) {
                mMapRunOutdoor.SetAutoStop(mSetting.autoStop);
                // The prompt player is released and rebuilt on every update. With voice turned off
                // it stays -1 and later PlayVoice calls get that id.
                AudioPlayerManager.Release(mSportHintId);
                mSportHintId = -1;
                if (mSetting.voice) {

                    mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                    // Voice setting index 0 holds the prompt volume and index 1 the music volume,
                    // as OnVoiceSettingUpdate also shows.
                    VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                    AudioPlayerManager.SetVolume(mSportHintId, voice.volume);
                }
            } else {
                // With no settings loaded, voice prompts are enabled by default.
                AudioPlayerManager.Release(mSportHintId);
                mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                AudioPlayerManager.SetVolume(mSportHintId, voice.volume);
            }
        }

        @Override
        public void UpdateStatisticSportRet(int ret, String msg) {
            if (ret != 0) {
                return;
            }
            // Refreshes the bests that the record checks in OnKmChange, UpdateDis and UpdateTime
            // compare against.
            mStaData = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(mStaType);
        }

        @Override
        public void OnVoiceSettingUpdate() {
            // Volume changes go to the live players without rebuilding them; index 0 is for
            // prompts and index 1 for background music.
            VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
            if (voice != null) {
                AudioPlayerManager.SetVolume(mSportHintId, voice.volume);
            }
            voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(1);
            if (voice != null && mSportWithMusicManager != null) {
                mSportWithMusicManager.setVolume(voice.volume);
            }
        }
    };

    /**
     * Returns START_STICKY, so the system may recreate the service after killing it and deliver a
     * null intent; the saved snapshot then supplies the state.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Only the first start command per instance does the setup below.
        if (mSportInit) {
            return START_STICKY;
        }
        mSportInit = true;

        if (intent != null) {
            if (intent.hasExtra("type")) {
                mType = intent.getIntExtra("type", mType);
            }
            if (intent.hasExtra("target")) {
                try {
                    mTarget = new SportTarget(new JSONObject(intent.getStringExtra("target")));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (intent.hasExtra("route")) {
                try {
                    mRoute = new RunRouteData(new JSONObject(intent.getStringExtra("route")));
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject other = null, map = null;
        // Reads the snapshot that UpdateTime writes under the same folder and MD5-hashed name.
        // Keys with the "FragmentRunOutdoor." prefix must match the ones written there.
        String str = FileUtils.ReadFileToString(this, "userData",
                StringUtil.MD5("SportRecord"));

        // Saved values override the intent's type and target. If the file cannot be parsed, the
        // intent and default values stay in place and map stays null.
        try {
            other = new JSONObject(str);
            mType = other.optInt("FragmentRunOutdoor.mType", mType);
            mKMCount = other.optInt("FragmentRunOutdoor.mKMCount", mKMCount);
            mIsBreakDis = other.optBoolean("FragmentRunOutdoor.mIsBreakDis", mIsBreakDis);
            mIsBreakTimeLen = other.optBoolean("FragmentRunOutdoor.mIsBreakTimeLen",
                    mIsBreakTimeLen);
            mIsStepAttitudeRemind = other.optBoolean(
                    "FragmentRunOutdoor.mIsStepAttitudeRemind", mIsStepAttitudeRemind);
            mKMTime = other.optInt("FragmentRunOutdoor.mKMTime", mKMTime);
            mIsTargetPro = other.optInt("FragmentRunOutdoor.mIsTargetPro", mIsTargetPro);
            mLastBreatheRemindTime = other.optLong(
                    "FragmentRunOutdoor.mLastBreatheRemindTime", mLastBreatheRemindTime);
            map = other.optJSONObject("FragmentRunOutdoor.mTarget");

            if (map != null) {
                mTarget = new SportTarget(map);
            }
            // A non-null map snapshot means an interrupted session exists; below it is restored
            // and started without a countdown.
            map = other.optJSONObject("FragmentRunOutdoor.mMapRunOutdoor");

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }

        // Example: mType 5 gives mStaType 3 and mType 6 gives mStaType 2. Any type not listed,
        // including 1, falls to category 1.
        switch (mType) {
            case 3:
            case 4:
            case 6:
            case 7:
                mStaType = 2;
                break;
            case 5:
                mStaType = 3;
                break;
            default:
                mStaType = 1;
                break;
        }

        // Created once per instance; the category chooses the manager's music setup.
        if (mSportWithMusicManager == null) {
            mSportWithMusicManager = new SportWithMusicManager(getApplication(), mStaType);
        }

        mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        mStaData = LogicMgr.Get(LogicSport.class).GetSportDataStatistic().get(mStaType);

        // Same player setup as OnSportSettingUpdate, done here because the settings may already be
        // loaded before any update arrives.
        if (mSetting != null) {
            mMapRunOutdoor.SetAutoStop(mSetting.autoStop);
            AudioPlayerManager.Release(mSportHintId);
            if (mSetting.voice) {

                mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
                VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
                AudioPlayerManager.SetVolume(mSportHintId, voice.volume);
            }
        } else {
            mSportHintId = AudioPlayerManager.CreateAudioPlay(true, false);
            VoiceSetting voice = LogicMgr.Get(LogicSport.class).GetVoiceSetting().get(0);
            AudioPlayerManager.SetVolume(mSportHintId, voice.volume);
        }

        // There are three paths. A fresh session speaks a countdown. A restored snapshot starts at
        // once, with mIsStart false so the next OnStart counts as the first. A session already
        // running in the map sets mIsStart so the next OnStart counts as a resume.
        if (!mMapRunOutdoor.GetIsSporting()) {
            mIsStart = false;
            mMapRunOutdoor.BeginSport(this, mType);
            if (map != null) {
                mMapRunOutdoor.OnLoadState(map);
                mMapRunOutdoor.StartSport();
                startMetronome();
            } else {
                // The count starts at 4, so four steps one second apart run before StartSport.
                StartCountDown(4);
                LogicSport Sport = LogicMgr.Get(LogicSport.class);
                Sport.RunOutdoorStartCountDown();
            }
        } else {
            mIsStart = true;
            startMetronome();
        }
        // Pushed after BeginSport and StartSport, so the map ends up with this service's type,
        // target and settings whichever path ran.
        mMapRunOutdoor.SetType(mType);
        mMapRunOutdoor.SetTarget(mTarget);
        mMapRunOutdoor.SetSetting(mSetting);

        return START_STICKY;

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {

        LogUtils.LogToFile(this, TAG, "onDestroy: RunOutdoorService");

        // Cleared first so getInstance stops returning this instance while teardown runs.
        sService = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }

        // When mInit is false nothing was set up, or it was already torn down, so only the base
        // teardown runs.
        if (!mInit) {
            super.onDestroy();
            return;
        }

        ReleaseWakeLock();
        DestroyWakLock();

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Cancelling needs a PendingIntent that matches the one from InitAlarm (same action,
        // request code 0) for the repeating alarm to be removed.
        am.cancel(PendingIntent.getBroadcast(this, 0, new Intent(WAKEUP), 0));

        // Cancelled before the pooled players are released, so no beat task uses a released id.
        if (mTimerMetronome != null) {
            mTimerMetronome.cancel();
            mTimerMetronome = null;
        }

        mInit = false;
        // Reset together with mInit so nothing guards a second setup or teardown on this instance.
        mSportInit = false;
        LogicSport Sport = LogicMgr.Get(LogicSport.class);
        Sport.RemoveListener(mSportListener);

        mMapRunOutdoor.RemoveListener(mMapListener);
        AudioPlayerManager.Release(mSportHintId);

        // Every pooled metronome player is released, not only the ones used in the last rotation.
        for (int i : mMetronomeIds) {
            AudioPlayerManager.Release(i);
        }

        mSportHintId = -1;
        mMetronomeIds.clear();

        unregisterReceiver(receiver);

        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.release();
        }

        super.onDestroy();
    }

    // 音乐控制相关方法
    public boolean isPlayingBackgroundMusic() {
        // False until onStartCommand has created the manager.
        return mSportWithMusicManager != null && mSportWithMusicManager.isPlaying();
    }

    public String getCurrentPlayingMusicName() {
        // Returns an empty name until onStartCommand has created the manager.
        return mSportWithMusicManager != null ? mSportWithMusicManager.getCurrentPlayingMusicName() : "";
    }

    public void setBackgroundMusicCallback(SportWithMusicManager.Callback callback) {
        // A callback set before the manager exists is dropped and not kept for later.
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.setCallback(callback);
        }
    }

    private void playBackgroundMusic() {
        // Resumes rather than starts; called after the countdown's final clip, after the resume
        // clip, and on ORDER_PLAY.
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.continuePlay();
        }
    }

    private void pauseBackgroundMusic() {
        // Called from the pause clip's completion and from ORDER_PAUSE.
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.pausePlay();
        }
    }

    private void nextBackgroundMusic() {
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.nextMusic();
        }
    }
    private void preBackgroundMusic() {
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.preMusic();
        }
    }
    private void changeStation() {
        if (mSportWithMusicManager != null) {
            mSportWithMusicManager.changeStation();
        }
    }
    private void setBackgroundMusicListener() {
    }

    private void removeBackgroundMusicListener() {
    }

    /**
     * Recursive countdown driven by one-second posts on the calling thread's looper. cnt 4 and any
     * value outside 1 to 3 play the default number clip, 3 and 2 play their own clips, and 1 plays
     * the go clip plus a type-specific start clip.
     */
    private void StartCountDown(final int cnt) {
        boolean bStart = false;
        switch (cnt) {
            case 3:
                AudioPlayerManager.PlayVoice(mSportHintId, "voice/number/N002.mp3");
                break;
            case 2:
                AudioPlayerManager.PlayVoice(mSportHintId, "voice/number/N001.mp3");
                break;
            case 1:
                bStart = true;
                ArrayList<String> paths = new ArrayList<String>();
                paths.add("voice/common/Eg_9_go.mp3"); // Eg_9_go
                // Types 1, 3, 4, 5, 6 and 7 have a start clip; any other type hears only the go
                // clip.
                if (mType == 4) {
                    paths.add("voice/walking/Rstart_climbing.mp3"); // Rstart_climbing
                } else if (mType == 3) {
                    paths.add("voice/walking/Rstart_walking.mp3"); // Rstart_walking
                } else if (mType == 7) {
                    paths.add("voice/walking/Rstart_hiking.mp3"); // Rstart_hiking
                } else if (mType == 6) {
                    paths.add("voice/walking/Rstart_tramping.mp3"); // Rstart_tramping
                } else if (mType == 1) {
                    paths.add("voice/runoutdoor/Rstart_running.mp3"); // Rstart_running
                } else if (mType == 5) {
                    paths.add("voice/bike/Rstart_cycling.mp3");//Rstart_cycling
                }
                AudioPlayerManager.PlayVoice(mSportHintId, paths);
                // The callback clears itself first so later clips do not restart music. Its
                // startMetronome schedules beats only if the map already reports started;
                // otherwise OnStart does it.
                AudioPlayerManager.setAudioCallBack(() -> {
                    AudioPlayerManager.setAudioCallBack(null);
                    startMetronome();
                    playBackgroundMusic();
                });
                break;
            default:
                AudioPlayerManager.PlayVoice(mSportHintId, "voice/number/N003.mp3");
                break;
        }
        final boolean isStart = bStart;
        if (isStart) {
            // The sport starts one second after the go clip is queued, however long the clip
            // plays.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMapRunOutdoor.StartSport();
                    // The GPS prompts wait five more ticks after the real start, so the receiver
                    // has time to find satellites before any loss is announced.
                    mIsGpsLost = 0;
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    StartCountDown(cnt - 1);
                }
            }, 1000);
        }
    }

    private void startMetronome() {
        // Always cancelled first, so every call replaces the beat timer and never adds a second
        // one.
        if (mTimerMetronome != null) {
            mTimerMetronome.cancel();
            mTimerMetronome = null;
        }
        if (mMapRunOutdoor == null
                || !mMapRunOutdoor.GetIsStart()) {
            return;
        }
        // Beats are only for type 1 with the metronome enabled and a positive rate. The period is
        // 60000 / meter ms with integer division, e.g. meter 180 gives 333 ms.
        if (mSetting != null && mType == 1
                && mSetting.metronome && mSetting.meter > 0) {
            mTimerMetronome = new Timer();
            mTimerMetronome.schedule(new TimerTask() {
                @Override
                public void run() {
                    int mInstanceId;
                    // The pool grows to five players and is then reused. Beats 1 to 5 create ids 0
                    // to 4, and beat 6 reuses the first because the index wraps at 5.
                    if (mMetronomeIdIdx >= mMetronomeIds.size()) {
                        mInstanceId = AudioPlayerManager.CreateAudioPlay(false,
                                false);
                        // Set to the size before add, so the index points at the element being
                        // appended.
                        mMetronomeIdIdx = mMetronomeIds.size();
                        mMetronomeIds.add(mInstanceId);
                    } else {
                        mInstanceId = mMetronomeIds.get(mMetronomeIdIdx);
                    }

                    AudioPlayerManager.PlayVoice(mInstanceId, "voice/course/Etimer.mp3");

                    ++mMetronomeIdIdx;
                    if (mMetronomeIdIdx >= 5) {
                        mMetronomeIdIdx = 0;
                    }

                }
            }, 0, 60000 / mSetting.meter);
        }
    }

    /**
     * Appends clip paths that speak num. Values above 10000 first speak the ten-thousands part
     * recursively with isPoint false, which appends the ten-thousand clip and no decimals. Digits
     * then go from thousands down: thousands and hundreds get a digit clip plus a unit clip, and
     * the last two digits get one combined clip. A skipped position after a spoken one adds a
     * single zero clip.
     */
    private void GetNumberVoice(ArrayList<String> paths, float num, boolean isPoint) {
        ArrayList<String> temps = new ArrayList<String>();
        int intPart = (int) num;
        float dot = num - intPart;
        boolean isPreZero = false;
        if (intPart > 10000) {
            GetNumberVoice(temps, intPart / 10000, false);
            intPart = intPart % 10000;
            isPreZero = true;
        }
        // Example 305: thousands is skipped, hundreds adds N003 and hundred, tens is zero after a
        // spoken digit so N000 is added, and units adds N005. Example 115: N100, then "_15"
        // because 10 to 19 after a higher digit uses the underscore form.
        int idx = 1000;
        while (idx > 0) {
            if (intPart >= idx) {
                if (idx < 100) {
                    if (idx == 10) {
                        if (intPart < 20 && !temps.isEmpty()) {
                            temps.add(String.format(Locale.getDefault(), "voice/number/_%d.mp3", intPart));
                            break;
                        } else {
                            temps.add(String.format(Locale.getDefault(), "voice/number/N0%02d.mp3", intPart));
                            break;
                        }
                    } else {
                        temps.add(String.format(Locale.getDefault(), "voice/number/N0%02d.mp3", intPart));
                        break;
                    }
                } else {
                    // Digit 1 in the hundreds or thousands place has its own clip with no unit
                    // clip; digit 2 uses the "%d_%d" form and 3 to 9 the "N00%d" form, each
                    // followed by the unit clip.
                    if (intPart / idx == 1) {
                        if (idx == 1000) {
                            temps.add("voice/number/1000.mp3");
                        } else if (idx == 100) {
                            temps.add("voice/number/N100.mp3");
                        }
                    } else {
                        if (intPart / idx < 3) {
                            temps.add(String.format(Locale.getDefault(), "voice/number/%d_%d.mp3", intPart / idx, intPart / idx));
                        } else {
                            temps.add(String.format(Locale.getDefault(), "voice/number/N00%d.mp3", intPart / idx));
                        }
                        if (idx == 1000) {
                            temps.add("voice/number/thousand.mp3");
                        } else if (idx == 100) {
                            temps.add("voice/number/hundred.mp3");
                        }
                    }
                    isPreZero = true;
                }
            } else if (isPreZero) {
                temps.add("voice/number/N000.mp3");
                isPreZero = false;
            }
            // Removes the digit just handled. Example: 305 becomes 5 after idx 100, while at idx
            // 1000 nothing is removed.
            intPart = intPart - (intPart / idx) * idx;
            idx /= 10;
        }

        // Zero, or a value below 1, has no integer clips, so the zero clip is spoken before any
        // decimals.
        if (temps.isEmpty()) {
            temps.add("voice/number/N000.mp3");
        }

        // 万位部分递归调用时不带小数，后接“万”
        if (!isPoint) {
            temps.add("voice/number/ten_thousand.mp3");
            paths.addAll(temps);
            return;
        }

        // Two decimals are rounded to hundredths and spoken as a tenths clip plus a hundredths
        // digit clip. Example: 2.35 gives dw 35, then "0.3" and N005; 0.5 gives dw 50 and only
        // "0.5".
        dot = dot * 100;
        int dw = (int) (0.5f + dot);

        if (dw > 0) {
            temps.add(String.format(Locale.getDefault(), "voice/number/0.%d.mp3", dw / 10));
            dw = dw - (dw / 10) * 10;
            idx = 1;
            while (idx > 0 && dw != 0) {
                temps.add(String.format(Locale.getDefault(), "voice/number/N00%d.mp3", dw / idx));
                dw = dw - (dw / idx) * idx;
                idx /= 10;
            }
        }
        paths.addAll(temps);
    }
    /**
     * Called on every location update. It reads the map's accumulated distance and calories, plays
     * the staged goal prompts for calorie goals (type 2) or distance goals (types 0 and 4), then
     * checks the single-session distance record. Type 4 goals are also handled as pace goals in
     * UpdateTime.
     */
    private void UpdateDis(AMapLocation loc) {
        SportRunoutData data = mMapRunOutdoor.GetRunInfos();

        float dis = data.distance;

        if (mTarget != null && !mIsTargetComplete) {
            switch (mTarget.targetType) {
                case 2:
                    // Each call can advance at most one stage, and each stage fires once. Example
                    // numBurning 400: 200 gives the half prompt, 300 the three-quarter prompt, 400
                    // completion.
                    if (mIsTargetPro == 0 && data.burning >= mTarget.numBurning / 2.0f) {
                        mIsTargetPro = 1;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/runoutdoor/Rgoal_half_calorie.mp3");
                        paths.add("voice/common/Rcheer_1.mp3");
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    } else if (mIsTargetPro == 1 && data.burning >= mTarget.numBurning * 3.0f / 4.0f) {
                        mIsTargetPro = 2;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/runoutdoor/Rgoal_three_quarters_calorie.mp3");
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    }
                    // Completion is checked on every call regardless of stage, so a large jump can
                    // skip the progress prompts and go straight to completion.
                    if (data.burning >= mTarget.numBurning) {
                        mIsTargetComplete = true;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        switch (mType) {
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                                paths.add("voice/walking/Rwalked_distance.mp3");
                                break;
                            case 5:
                                paths.add("voice/bike/Rcycled_distance.mp3");
                                break;
                            default:
                                paths.add("voice/runoutdoor/Rrunned_distance.mp3");
                                break;
                        }
                        long timeLen = 0;
                        // Active time is the sum of the session's segments; an open segment
                        // (endTime 0) is measured up to the current server time. The millisecond
                        // total becomes seconds.
                        for (SportRunoutData.RunOutdoorData info : data.datas) {
                            if (info.endTime != 0) {
                                timeLen += (info.endTime - info.startTime);
                            } else {
                                timeLen += (DateUtils.GetCurServerDate() - info.startTime);
                            }
                        }
                        timeLen /= 1000;
                        int hours = (int) (timeLen / 3600);
                        int minutes = (int) ((timeLen % 3600) / 60);
                        int seconds = (int) (timeLen % 60);

                        if (hours > 0) {
                            GetNumberVoice(paths, hours, true);
                            paths.add("voice/common/Rhours.mp3");
                        }
                        if (minutes > 0) {
                            GetNumberVoice(paths, minutes, true);
                            paths.add("voice/common/Rminutes.mp3");
                        }
                        if (seconds > 0) {
                            GetNumberVoice(paths, seconds, true);
                            paths.add("voice/common/Rseconds.mp3");
                        }

                        paths.add("voice/runoutdoor/Rgoal_complete_caloriecost.mp3");
                        GetNumberVoice(paths, data.burning, true);
                        paths.add("voice/runoutdoor/Rcalorie.mp3");
                        paths.add("voice/runoutdoor/Rgoal_complete.mp3");
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    }
                    break;
                case 0:
                case 4:
                    // Example numDis 5000: the half prompt comes at 2500 m and the last-500 prompt
                    // at 4500 m. A goal of 1500 m or less never gets the last-500 prompt.
                    if (mIsTargetPro == 0 && dis >= mTarget.numDis / 2.0f) {
                        mIsTargetPro = 1;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/runoutdoor/Rgoal_half_distance_timecost.mp3");
                        long timeLen = 0;
                        for (SportRunoutData.RunOutdoorData info : data.datas) {
                            if (info.endTime != 0) {
                                timeLen += (info.endTime - info.startTime);
                            } else {
                                timeLen += (DateUtils.GetCurServerDate() - info.startTime);
                            }
                        }

                        timeLen /= 1000;
                        int hours = (int) (timeLen / 3600);
                        int minutes = (int) ((timeLen % 3600) / 60);
                        int seconds = (int) (timeLen % 60);
                        if (hours > 0) {
                            GetNumberVoice(paths, hours, true);
                            paths.add("voice/common/Rhours.mp3");
                        }
                        if (minutes > 0) {
                            GetNumberVoice(paths, minutes, true);
                            paths.add("voice/common/Rminutes.mp3");
                        }
                        if (seconds > 0) {
                            GetNumberVoice(paths, seconds, true);
                            paths.add("voice/common/Rseconds.mp3");
                        }
                        paths.add("voice/common/Rcheer_1.mp3");
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    } else if (mIsTargetPro == 1 && (mTarget.numDis - dis) <= 500 && mTarget.numDis > 1500) {
                        mIsTargetPro = 2;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        paths.add("voice/runoutdoor/Rgoal_last500_distance.mp3");//还剩500米，冲刺
                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    }

                    if (dis >= mTarget.numDis) {
                        mIsTargetComplete = true;
                        ArrayList<String> paths = new ArrayList<String>();
                        paths.add("voice/common/Rprompt.mp3");
                        switch (mType) {
                            case 3:
                            case 4:
                            case 6:
                            case 7:
                                paths.add("voice/walking/Rwalked_distance.mp3");
                                break;
                            case 5:
                                paths.add("voice/bike/Rcycled_distance.mp3");
                                break;
                            default:
                                paths.add("voice/runoutdoor/Rrunned_distance.mp3");
                                break;
                        }

                        // Above 1000 m the distance is spoken in kilometres with up to two
                        // decimals; otherwise as whole metres. Example: 5230 m is spoken as 5.23
                        // km.
                        if (dis > 1000) {
                            GetNumberVoice(paths, dis / 1000, true);
                            paths.add("voice/common/Rkm.mp3");
                        } else {
                            GetNumberVoice(paths, (int) dis, true);
                            paths.add("voice/common/Rmeter.mp3");
                        }

                        paths.add("voice/runoutdoor/Rgoal_complete_timecost.mp3");//完成目标，总用时
                        long timeLen = 0;
                        for (SportRunoutData.RunOutdoorData info : data.datas) {
                            if (info.endTime != 0) {
                                timeLen += (info.endTime - info.startTime);
                            } else {
                                timeLen += (DateUtils.GetCurServerDate() - info.startTime);
                            }
                        }
                        timeLen /= 1000;
                        int hours = (int) (timeLen / 3600);
                        int minutes = (int) ((timeLen % 3600) / 60);
                        int seconds = (int) (timeLen % 60);

                        if (hours > 0) {
                            GetNumberVoice(paths, hours, true);
                            paths.add("voice/common/Rhours.mp3");
                        }
                        if (minutes > 0) {
                            GetNumberVoice(paths, minutes, true);
                            paths.add("voice/common/Rminutes.mp3");
                        }
                        if (seconds > 0) {
                            GetNumberVoice(paths, seconds, true);
                            paths.add("voice/common/Rseconds.mp3");
                        }

                        AudioPlayerManager.PlayVoice(mSportHintId, paths);
                    }
                    break;
            }
        }

        // 刷新里程记录（有记录的情况下才有）：
        if (!mIsBreakDis && mStaData != null && mStaData.best1 > 0 && mStaData.best1 < dis) {
            // best1 is compared with the session's metres. Types whose category is 1 but are not
            // type 1 get only the prompt and the cheer clip.
            mIsBreakDis = true;
            ArrayList<String> paths = new ArrayList<String>();
            paths.add("voice/common/Rprompt.mp3");
            if (mType == 1) {
                paths.add("voice/runoutdoor/Rbreak_running_record_distance.mp3");//恭喜你刷新了跑步的里程记录
            } else if (mStaType == 2) {
                paths.add("voice/walking/Rbreak_walking_record_distance.mp3");//恭喜你刷新了步行的里程记录
            } else if (mStaType == 3) {
                paths.add("voice/bike/Rbreak_cycling_record_distance.mp3");//恭喜你刷新了骑车的里程记录
            }
            paths.add("voice/common/Rcheer_1.mp3");//加油
            AudioPlayerManager.PlayVoice(mSportHintId, paths);
        }
    }

    /**
     * Runs on each map timer tick while the map reports started. It computes active seconds,
     * gathers the duration-goal, pace-goal, duration-record, breathing and gait clips into one
     * list, plays it once, then saves the snapshot.
     */
    private void UpdateTime() {
        if (!mMapRunOutdoor.GetIsStart()) {
            return;
        }

        long timeLen = 0;
        SportRunoutData data = mMapRunOutdoor.GetRunInfos();
        for (SportRunoutData.RunOutdoorData info : data.datas) {
            if (info.endTime != 0) {
                timeLen += (info.endTime - info.startTime);
            } else {
                timeLen += (DateUtils.GetCurServerDate() - info.startTime);
            }
        }
        timeLen /= 1000;
        ArrayList<String> paths = new ArrayList<String>();
        if (mTarget != null && mTarget.targetType == 1 && !mIsTargetComplete) {
            // Duration goals are in seconds. Example numDur 3600: the half prompt at 1800, the
            // last-five-minutes prompt at 3300 (only when the goal exceeds 600), completion at
            // 3600.
            if (mIsTargetPro == 0 && timeLen >= mTarget.numDur / 2) {
                mIsTargetPro = 1;
                paths.add("voice/common/Rprompt.mp3");
                paths.add("voice/runoutdoor/Rgoal_half_time.mp3");
                paths.add("voice/common/Rcheer_1.mp3");
            } else if (mIsTargetPro == 1 && (mTarget.numDur - timeLen) <= 300 && mTarget.numDur > 600) {
                mIsTargetPro = 2;
                paths.add("voice/common/Rprompt.mp3");
                paths.add("voice/runoutdoor/Rgoal_last5min_time.mp3");
            }

            if (timeLen >= mTarget.numDur) {
                paths.add("voice/common/Rprompt.mp3");
                switch (mType) {
                    case 3:
                    case 4:
                    case 6:
                    case 7:
                        paths.add("voice/walking/Rwalked_distance.mp3");
                        break;
                    case 5:
                        paths.add("voice/bike/Rcycled_distance.mp3");
                        break;
                    default:
                        paths.add("voice/runoutdoor/Rrunned_distance.mp3");
                        break;
                }

                int hours = (int) (timeLen / 3600);
                int minutes = (int) ((timeLen % 3600) / 60);
                int seconds = (int) (timeLen % 60);

                if (hours > 0) {
                    GetNumberVoice(paths, hours, true);
                    paths.add("voice/common/Rhours.mp3");
                }
                if (minutes > 0) {
                    GetNumberVoice(paths, minutes, true);
                    paths.add("voice/common/Rminutes.mp3");
                }
                if (seconds > 0) {
                    GetNumberVoice(paths, seconds, true);
                    paths.add("voice/common/Rseconds.mp3");
                }
                paths.add("voice/runoutdoor/Rgoal_complete_caloriecost.mp3");//完成目标，消耗热量
                GetNumberVoice(paths, (int) data.burning, true);
                paths.add("voice/runoutdoor/Rcalorie.mp3");
                paths.add("voice/runoutdoor/Rgoal_complete.mp3");
                mIsTargetComplete = true;
            }
        } else if (mTarget != null && (mTarget.targetType == 3 ||
                        mTarget.targetType == 4)) {
            // Pace goals compare the speed of the newest location in the current segment with 1000
            // / numSpeed. Example: numSpeed 300 gives about 3.33 per second.
            ArrayList<SportRunoutData.LocationData> locs;
            if (data.datas.isEmpty()) {
                locs = new ArrayList<>();
            } else {
                locs = data.datas.get(data.datas.size() - 1).locations;
            }

            float targetSpeed = 0;
            if (mTarget.numSpeed > 0) {
                targetSpeed = 1000.0f / mTarget.numSpeed;
            }
            float speed = 0;
            if (!locs.isEmpty()) {
                speed = locs.get(locs.size() - 1).speed;
            }

            // Checks are tiered so that one prompt at most plays per tick: ±20% every 120 s, else
            // ±10% or within ±5% every 60 s, else ±5% every 30 s without the prompt clip. Example
            // at 60 s with target 3.33: speed 3.4 gives the "near target" clip.
            if (speed > 0 && targetSpeed > 0) { // 判断和目标速度的差距
                boolean hasRemind = false;
                if (timeLen % 120 == 0) {
                    if (speed >= targetSpeed * 1.2f) {
                        paths.add("voice/common/Rprompt.mp3");//播报
                        paths.add("voice/pace_target/Rpace0.mp3");// 超出目标速度20%以上
                        hasRemind = true;
                    } else if (speed <= targetSpeed * 0.8f) {
                        paths.add("voice/common/Rprompt.mp3");//播报
                        paths.add("voice/pace_target/Rpace4.mp3");// 低于目标速度20%以上
                        hasRemind = true;
                    }
                }
                if (timeLen % 60 == 0 && !hasRemind) { //每分钟比较一次
                    if (speed >= targetSpeed * 1.1f) {
                        paths.add("voice/common/Rprompt.mp3");//播报
                        paths.add("voice/pace_target/Rpace3.mp3");// 超出目标速度10%以上
                        hasRemind = true;

                    } else if (speed <= targetSpeed * 0.9f) {
                        paths.add("voice/common/Rprompt.mp3");//播报
                        paths.add("voice/pace_target/Rpace1.mp3");// 低于目标速度10%以上
                        hasRemind = true;

                    } else if (speed <= targetSpeed * 1.05f && speed >= targetSpeed * 0.95f) {
                        paths.add("voice/common/Rprompt.mp3");//播报
                        paths.add("voice/pace_target/Rpace2.mp3");// 接近目标速度
                        hasRemind = true;

                    }
                }

                if (timeLen % 30 == 0 && !hasRemind) {
                    if (speed >= targetSpeed * 1.05f) {
                        paths.add("voice/pace_target/Rpace0fx.mp3");// 超出目标速度5%以上
                    } else if (speed <= targetSpeed * 0.95f) {
                        paths.add("voice/pace_target/Rpace1fx.mp3");// 低于目标速度5%以上
                    }
                }

            }
        }

        // best2 is in active seconds; this fires once per session and the flag is saved.
        if (!mIsBreakTimeLen && mStaData != null && mStaData.best2 > 0 && mStaData.best2 < timeLen) {
            mIsBreakTimeLen = true;
            paths.add("voice/common/Rprompt.mp3");
            if (mType == 1) {
                paths.add("voice/runoutdoor/Raudition_running.mp3");//恭喜你破纪录:最长跑步时间
            } else if (mStaType == 2) {
                paths.add("voice/walking/Raudition_walking.mp3");//恭喜你破纪录:最长步行时间
            } else if (mStaType == 3) {
                paths.add("voice/bike/Raudition_cycling.mp3");//恭喜你破纪录:最长骑行时间
            }
        }

        // The first reminder comes at 300 active seconds because the last value starts at 0; a
        // restored value keeps the spacing.
        if (timeLen - mLastBreatheRemindTime >= 5 * 60) { // 5分钟提醒呼吸节奏
            paths.add("voice/common/Rprompt.mp3");
            paths.add("voice/common/Rbreathe_remind.mp3");
            mLastBreatheRemindTime = timeLen;
        }

        // The gait hint is tried on whole minutes from 8 minutes on, until one plays. Averages are
        // weighted by step count and the rules are tried in order: step time, force, step angle,
        // hand-ring angle, then contact-type shares.
        if (!mIsStepAttitudeRemind && timeLen >= 60 * 8 && timeLen % 60 == 0) {
            StepAttitudeData stepAttitudeData = mMapRunOutdoor.GetStepAttitudeDate();
            if (stepAttitudeData != null && stepAttitudeData.GetDataSize() > 0) {
                int stepNum = 0;
                int footLength0 = 0;
                int footLength1 = 0;
                int footLength2 = 0;
                int footLength3 = 0;
                int footLength4 = 0;
                int force = 0;
                int stepTime = 0;
                int stepAngle = 0;
                int handringAngle = 0;
                for (StepAttitudeData.Data data1 : stepAttitudeData.GetDatas()) {
                    stepNum += data1.stepNum;
                    force += data1.stepNum * data1.force;
                    stepTime += data1.stepNum * data1.stepTime;
                    stepAngle += data1.stepNum * data1.stepAngle;
                    handringAngle += data1.stepNum * data1.handringAngle;
                    if (data1.type == 0) {
                        footLength0 += data1.timeLen;
                    } else if (data1.type == 1) {
                        footLength1 += data1.timeLen;
                    } else if (data1.type == 2) {
                        footLength2 += data1.timeLen;
                    } else if (data1.type == 3) {
                        footLength3 += data1.timeLen;
                    } else if (data1.type == 4) {
                        footLength4 += data1.timeLen;
                    }
                }
                force = stepNum > 0 ? force / stepNum : 0;
                stepTime = stepNum > 0 ? stepTime / stepNum : 0;
                stepAngle = stepNum > 0 ? stepAngle / stepNum : 0;
                handringAngle = stepNum > 0 ? handringAngle / stepNum : 0;

                String sound = "";
                if (stepNum > 0) {
                    int t0 = footLength0;
                    int t12 = footLength1 + footLength2 + footLength3;
                    int t4 = footLength4;
                    int total = t0 + t12 + t4;
                    int p0 = 0, p12 = 0, p4;
                    if (total > 0) {
                        p0 = t0 * 100 / total;
                    }
                    if (total > 0) {
                        p12 = t12 * 100 / total;
                    }
                    // p4 takes the remainder, so rounding down in the first two shares adds to it.
                    // p0 is then reused as the largest share. Example: times 10, 20, 70 give
                    // shares 10, 20, 70, and the max equals p4, so step_type3 is chosen.
                    p4 = 100 - p0 - p12;
                    p0 = Math.max(p0, Math.max(p12, p4));

                    if (stepTime >= 300) {
                        sound = "voice/step_attitude/step_time_l.mp3";
                    } else if (force >= 200) {
                        sound = "voice/step_attitude/step_force_l.mp3";
                    } else if (Math.abs(stepAngle) > 25) {
                        sound = "voice/step_attitude/step_angle_out_l.mp3";
                    } else if (Math.abs(stepAngle) < 5) {
                        sound = "voice/step_attitude/step_angle_out_s.mp3";
                    } else if (Math.abs(handringAngle) > 140) { //夹角大
                        sound = "voice/step_attitude/handring_food_l.mp3";
                    } else if (Math.abs(handringAngle) < 70) { // 夹角小
                        sound = "voice/step_attitude/handring_food_s.mp3";
                    } else {
                        if (p0 == p4) {
                            sound = "voice/step_attitude/step_type3.mp3";
                        }
                    }


                }
                if (StringUtil.isValid(sound)) {
                    mIsStepAttitudeRemind = true;
                    paths.add("voice/common/Rprompt.mp3");
                    paths.add(sound);
                }

            }
        }

        // One PlayVoice per tick, so all prompts due at the same second play as one sequence.
        if (!paths.isEmpty()) {
            AudioPlayerManager.PlayVoice(mSportHintId, paths);
        }

        // Written at 1 s and then whenever more than 10 active seconds have passed since the last
        // write: 1, 12, 23 and so on. The keys mirror those read in onStartCommand.
        if (mMapRunOutdoor.GetIsSporting() && (timeLen - mLastRecordTime > 10 || timeLen == 1)) { // 每十秒保存一次
            mLastRecordTime = timeLen;
            Map<String, Object> all = new HashMap<String, Object>();
            Map<String, Object> sub = mMapRunOutdoor.OnSaveState();
            all.put("FragmentRunOutdoor.mMapRunOutdoor", sub);
            all.put("FragmentRunOutdoor.mType", mType);
            all.put("FragmentRunOutdoor.mKMCount", mKMCount);
            all.put("FragmentRunOutdoor.mIsBreakDis", mIsBreakDis);
            all.put("FragmentRunOutdoor.mIsBreakTimeLen", mIsBreakTimeLen);
            all.put("FragmentRunOutdoor.mIsStepAttitudeRemind", mIsStepAttitudeRemind);
            all.put("FragmentRunOutdoor.mKMTime", mKMTime);
            all.put("FragmentRunOutdoor.mIsTargetPro", mIsTargetPro);

            all.put("FragmentRunOutdoor.mLastBreatheRemindTime", mLastBreatheRemindTime);

            // The constant "type" entry is not read back by onStartCommand.
            all.put("type", 1);

            if (mTarget != null) {
                all.put("FragmentRunOutdoor.mTarget", mTarget.ToMap());
            }
            // The nested maps from OnSaveState and ToMap are wrapped by the JSONObject map
            // constructor, so the file holds one JSON document that onStartCommand can parse.
            JSONObject json = new JSONObject(all);
            FileUtils.WriteToFile(this, "userData",
                    StringUtil.MD5("SportRecord"), json.toString());
        }

    }

    private void InitAlarm() {

        //设置重复闹钟，每60秒唤醒一次
        Intent intent = new Intent(WAKEUP);
        // Request code 0 with this action must match the PendingIntent built in onDestroy, or the
        // cancel there would not find this alarm.
        PendingIntent p = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

        //AlarmManager.RTC_WAKEUP闹钟在睡眠状态下会唤醒系统
        am.setRepeating(AlarmManager.RTC_WAKEUP, DateUtils.GetCurServerDate(), 60000, p);

    }

    private void InitWakeLock() {
        // Without the wake-lock permission mWakeLock stays null, and every acquire and release
        // call then does nothing.
        if (!PermissionUtils.CheckWakeLock(this)) {
            return;
        }
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass().getName());
                // Not reference-counted, so the repeated acquire calls from the alarm and
                // screen-off need only one release.
                mWakeLock.setReferenceCounted(false);
            }
        }
    }

    /**
     * Only drops the reference; onDestroy releases the lock first through ReleaseWakeLock.
     */
    private void DestroyWakLock() {
        if (mWakeLock != null) {
            mWakeLock = null;
        }
    }

    private void AcquireWakeLock(long timeout) {

        // Only while the screen is off; with the screen on, the display already keeps the device
        // awake. The timeout makes the lock release itself if renewals stop.
        if (mWakeLock != null && mIsScreenOff) {
            LogUtils.LogToFile(this, TAG, "call acquireWakeLock");
            mWakeLock.acquire(timeout);
        }

    }

    private void ReleaseWakeLock() {
        // Released only while held, since the timed acquire may already have let the lock lapse.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    /**
     * After five warm-up ticks, this switches between state 5 (signal present) and state 6 (lost)
     * and speaks only on a change. The first evaluated tick starts at 5, so at start only a loss
     * is announced; at most one satellite counts as lost.
     */
    private void UpdateGpsSignal() {
        if (mIsGpsLost < 5) {
            ++mIsGpsLost;
            return;
        }

        if (mMapRunOutdoor.GetSatellites() <= 1) {

            if (mIsGpsLost != 6) {
                ArrayList<String> paths = new ArrayList<String>();
                paths.add("voice/common/Rprompt.mp3");
                paths.add("voice/common/Rgps_lost.mp3");
                AudioPlayerManager.PlayVoice(mSportHintId, paths);
            }
            mIsGpsLost = 6;

        } else {

            if (mIsGpsLost != 5) {
                ArrayList<String> paths = new ArrayList<String>();
                paths.add("voice/common/Rprompt.mp3");
                paths.add("voice/common/Rgps_restore.mp3");
                AudioPlayerManager.PlayVoice(mSportHintId, paths);
            }
            mIsGpsLost = 5;
        }
    }
}
