/*
 * Hosts a single training screen, picked in onCreate from the launching intent's extras. Type 1
 * looks up a course by id and adds one of three course fragments, chosen by the course's videoUrl
 * and the mac extra; type 2 adds an action fragment. The fragment fields are shared by the
 * lifecycle callbacks and a broadcast receiver, which pause or background whichever fragment
 * exists when the screen turns off, the user leaves, or a call rings, and reload images on unlock.
 * A static reference lets other code query background playback while the activity is alive.
 */
package com.ixtetec.ixtetec.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnevex.me.util.UtilString;
import com.squareup.leakcanary.RefWatcher;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.CourseVideoFragment;
import com.ixtetec.ixtetec.view.FragmentTrainAction;
import com.ixtetec.ixtetec.view.FragmentTrainCourse;
import com.ixtetec.ixtetec.view.FragmentTrainCourseVideo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TrainActivity extends FragmentActivity {

    protected static final String TAG = "======TrainActivity";
    /**
     * Assigned only at the end of onCreate and cleared in onDestroy, so it stays null when
     * onCreate returns early because the course was not found.
     */
    private static TrainActivity sTrainingActivity = null;
    /**
     * Returns false when no instance is alive; otherwise it returns whatever the live activity's
     * fragment reports.
     */
    public static boolean isTrainBackground() {
        return sTrainingActivity != null && sTrainingActivity.isPlayBackground();
    }

    // 重置配置，忽略系统字体缩放
    @Override
    public Resources getResources() {
        // A default Configuration has a fontScale of 1.0. Because it is applied to the shared
        // Resources on every call, the system font scale is overridden, and the other
        // configuration fields are reset to their defaults as well.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the layout is inflated into a window
        // without a status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.ixtetec_activity_train);
        // 屏幕初始化
        if (!DisplayUtils.getIsInitialize()) {
            DisplayUtils.initScreen(this);
        }
        StatusUtils.setFullToStatusBar(this);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        // The receiver is registered before the early return below. This is fine because finish()
        // still leads to onDestroy, which unregisters it.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentfilter.addAction(Intent.ACTION_SCREEN_ON);
        intentfilter.addAction(Intent.ACTION_USER_PRESENT);
        intentfilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(receiver, intentfilter);
        Intent intent = getIntent();
        // The launching intent must carry extras, because the bundle is used without a null check.
        // The defaults are id 0, type 0 and planCourseId -1, and a type other than 1 or 2 adds no
        // fragment at all.
        Bundle bundle = intent.getExtras();
        int id = bundle.getInt("id",0);
        int type = bundle.getInt("type",0);
        long planCourseId = bundle.getLong("planCourseId",-1);
        mac = bundle.getString("mac");
        if (type == 1)
        {
            CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(id);
            if (course == null) {
                Tips.Show(getApplicationContext(), getResources().getString(R.string.ixtetec_course_nofind));
                finish();
                return;
            }
            // Example: videoUrl "" with an empty mac gives FragmentTrainCourse. videoUrl "" with a
            // mac set gives CourseVideoFragment. Any other videoUrl gives
            // FragmentTrainCourseVideo.
            if (course.videoUrl.equals("")) {
                if (UtilString.isEmpty(mac)) {
                    // Looking up by tag first reuses a fragment the fragment manager restored
                    // after recreation. This avoids adding a duplicate and rebinds the field that
                    // the receiver and callbacks use.
                    fTrainCourse = (FragmentTrainCourse) getSupportFragmentManager().findFragmentByTag(FragmentTrainCourse.class.getName());
                    if (fTrainCourse == null) {
                        fTrainCourse = new FragmentTrainCourse();
                        Bundle args = new Bundle();
                        args.putInt("id", id);
                        args.putLong("planCourseId", planCourseId);
                        fTrainCourse.setArguments(args);
                        AddFragment(fTrainCourse, FragmentTrainCourse.class.getName());
                    }
                }else if (getSupportFragmentManager().findFragmentByTag(CourseVideoFragment.class.getName()) == null) {
                    // This fragment is not kept in a field, so the receiver and onUserLeaveHint
                    // never pause or background it.
                    AddFragment(CourseVideoFragment.newInstance(mac, id, planCourseId), CourseVideoFragment.class.getName());
                }
            } else {
                fTrainCourseVideo = (FragmentTrainCourseVideo) getSupportFragmentManager().findFragmentByTag(FragmentTrainCourseVideo.class.getName());
                if (fTrainCourseVideo == null) {
                    fTrainCourseVideo = new FragmentTrainCourseVideo();
                    Bundle args = new Bundle();
                    args.putInt("id", id);
                    args.putLong("planCourseId", planCourseId);
                    fTrainCourseVideo.setArguments(args);
                    AddFragment(fTrainCourseVideo, FragmentTrainCourseVideo.class.getName());
                }
            }
        }
        if (type == 2)
        {
            // The company extra defaults to 0 and is passed only to the action fragment.
            int mTargetCompany = bundle.getInt("company",0);
            fTrainAction = (FragmentTrainAction) getSupportFragmentManager().findFragmentByTag(FragmentTrainAction.class.getName());
            if (fTrainAction == null) {
                fTrainAction = new FragmentTrainAction();
                Bundle args = new Bundle();
                args.putInt("id", id);
                args.putInt("company", mTargetCompany);
                fTrainAction.setArguments(args);
                AddFragment(fTrainAction, FragmentTrainAction.class.getName());
            }
        }

        sTrainingActivity = this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming KEYCODE_BACK here, together with the empty onBackPressed, means the back key
        // never closes the screen.
        if(keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private boolean isCurrentRunningForeground = true;
    @Override
    protected void onStop() {
        super.onStop();
        // Records whether the app process was still in the foreground at the moment this activity
        // stopped.
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * Returns true only when a process with IMPORTANCE_FOREGROUND has the same process name as
     * this app; otherwise it returns false.
     */
    public boolean isRunningForeground () {
        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The fields are checked in a fixed order: the course fragment decides first, then the action
     * fragment. The video fragment, or no fragment at all, yields false.
     */
    public boolean isPlayBackground() {
        if(fTrainCourse != null){
            return fTrainCourse.isPlayBackground();
        }
        if(fTrainAction != null){
            return fTrainAction.isPlayBackground();
        }
        if(fTrainCourseVideo != null){
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that isTrainBackground reports false while teardown runs.
        sTrainingActivity = null;
        Loading.destroyActivity(this);

        // The activity is handed to the leak watcher only when leak checking is switched on in
        // CrashApplication.
        if (CrashApplication.mIsOpenLeak) {
            RefWatcher refWatcher = CrashApplication.getRefWatcher(TrainActivity.this);
            refWatcher.watch(this);
        }


        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Runs when the user leaves by choice, for example by pressing Home. The course and action
     * fragments are sent to the background, while the video fragment is only paused.
     */
    @Override
    protected void onUserLeaveHint() {
        LogUtils.i(TAG, "onUserLeaveHint");

        if(fTrainCourse != null){
            fTrainCourse.EnterBackground();
        }
        if(fTrainCourseVideo != null){
            fTrainCourseVideo.PlayPause();
        }
        if(fTrainAction != null){
            fTrainAction.EnterBackground();
        }
    }

    FragmentTrainCourse fTrainCourse = null;
    FragmentTrainCourseVideo fTrainCourseVideo = null;
    FragmentTrainAction fTrainAction = null;
    private String mac;

    /**
     * Handles only the four actions registered in onCreate, and each branch acts only on fragments
     * that are not null.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen off is handled the same way as onUserLeaveHint.
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
            {
                LogUtils.i(TAG, "锁屏，打开暂停页面");
                if(fTrainCourse != null){
                    fTrainCourse.EnterBackground();
                }
                if(fTrainCourseVideo != null){
                    fTrainCourseVideo.PlayPause();
                }
                if(fTrainAction != null){
                    fTrainAction.EnterBackground();
                }
            }
            else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON))
            {
                LogUtils.i(TAG, "开屏");
            }
            else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
            {
                // Images are reloaded only for the course and action fragments, not for the video
                // fragment.
                LogUtils.i(TAG, "解锁，重新加载图片");

                if(fTrainCourse != null){
                    fTrainCourse.setImg();
                }
                if(fTrainAction != null){
                    fTrainAction.setImg();
                }
            }
            else if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))//监听到来电
            {
                TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Only a ringing call pauses playback; the off-hook and idle states are just
                // logged.
                switch(tManager.getCallState())
                {
                    case TelephonyManager.CALL_STATE_OFFHOOK://摘机
                        LogUtils.i(TAG,"等待接听");
                        break;

                    case TelephonyManager.CALL_STATE_RINGING://振铃
                        LogUtils.i(TAG,"等待接收");
                        if(fTrainCourse != null){
                            fTrainCourse.PlayPause();
                        }
                        if(fTrainCourseVideo != null){
                            fTrainCourseVideo.PlayPause();
                        }
                        if(fTrainAction != null){
                            fTrainAction.PlayPause();
                        }
                        break;

                    case TelephonyManager.CALL_STATE_IDLE://空闲
                        LogUtils.i(TAG,"等待挂断");
                        break;
                }
            }
        }
    };


    /**
     * Every fragment goes into the same acttrain_fragments container. commit() runs
     * asynchronously, and it is only called from onCreate, before any state is saved.
     */
    private void AddFragment(Fragment fragment, String tag){
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.acttrain_fragments, fragment, tag);
        transaction.commit();
    }

    @Override
    public void onResume() {
        // Paired with onPause: each onPageStart for "TrainActivity" is matched there by onPageEnd.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart( "TrainActivity" );

        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("TrainActivity");


        super.onPause();
    }
}
