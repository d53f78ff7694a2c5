/*
 * Holds one course session's playback state behind the course screen: the course data, a voice
 * player id, the video player, the start time, the last location and the Bluetooth device link
 * through ActionInteractionUnit. connectDevice must run first, since it sets the voice id, course
 * data and begin time that the voice and completion methods use. setVideoDisplay must run before
 * any method that touches videoPlay. Pause and resume act on the audio, video and device link
 * together. completeCourse sends the finished session to LogicSport.
 */
package com.ixtetec.ixtetec.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.bt.BTMgr;
import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.model.ActionGroup;
import com.ixtetec.ixtetec.model.ActionInteraction;
import com.ixtetec.ixtetec.model.ActionInteractionUnit;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.view.ui.IxtetecVideoPlay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

/**
 * 功能介绍：课程界面级别ViewModel
 */
public class VideoViewModel extends ViewModel {

    /**
     * Main-thread handler. Video playback after a download and the delayed resume step are posted
     * through it, and destroy clears both.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private int mCourseVoiceId;
    private long beginTime;
    private CourseData courseData;
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private int currentVideoDuration;
    private boolean isPause;
    private IxtetecVideoPlay videoPlay;
    private ActionInteractionUnit actionInteractionUnit = new ActionInteractionUnit();

    /**
     * Connects every listed Bluetooth device whose MAC equals mac, so none is connected when no
     * device matches. The voice player and the begin time are set up either way.
     */
    public void connectDevice(Fragment fragment, String mac, CourseData courseData) {
        ArrayList<IBlueToothDevice> iBlueToothDevices = BTMgr.GetInstance().GetDevices();
        for (IBlueToothDevice iBlueToothDevice : iBlueToothDevices) {
            if (iBlueToothDevice.GetDeviceMac().equals(mac)) {
                actionInteractionUnit.connect(fragment, iBlueToothDevice, courseData);
            }
        }
        mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
        this.courseData = courseData;
        beginTime = DateUtils.GetCurServerDate();
    }

    public void setVideoDisplay(FragmentActivity activity, SurfaceView surfaceView) {
        videoPlay = new IxtetecVideoPlay(activity, surfaceView, true);
        videoPlay.SetListener(videoListener);
    }

    public void playActionVideo(int videoProgress) {
        // requireNonNull throws if the current action group has no value yet.
        String videoUrl = Objects.requireNonNull(getActionInteraction().actionGroupLiveData.getValue()).videoUrl;
        VolleyHttp.loadFile(videoUrl, new VolleyHttp.FileCallBack() {
            @Override
            public void back(String path) {
                if (path == null) return;
                String tmpPath = path;
                // Playback is posted to the main looper whatever thread delivers the path. A null
                // path returns without playing anything.
                handler.post(() -> {
                    videoPlay.Play(tmpPath);
                    videoPlay.Start(videoProgress);
                });
            }

            @Override
            public void progress(float pro) {
            }
        });
    }

    public void playCountdownVoice(int second) {
        String path;
        // Above 6 seconds plays a general timer clip, 6 plays a five-seconds-left clip and 0 plays
        // the go clip. 1 to 5 play a number clip, and negative values build a path but play
        // nothing.
        if (second > 6)
            path = "voice/course/Etimer.mp3";
        else if (second == 6)
            path = "voice/course/Ekeep5secondonly.mp3";
        else if (second == 0)
            path = "voice/common/Eg_9_go.mp3";
        else
            path = "voice/number/N0" + DateUtils.unitFormat(second) + ".mp3";

        if (second >= 0)
            AudioPlayerManager.PlayVoice(mCourseVoiceId, path);
    }

    public void playNumberVoice(int number) {
        AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N0" + DateUtils.unitFormat(number) + ".mp3");
    }

    public void playActionGroupVoice(ActionGroup actionGroup, AudioPlayerManager.CallBack callBack) {
        AudioPlayerManager.PlayVoice(mCourseVoiceId, actionGroup.getVoicesList());
        AudioPlayerManager.setAudioCallBack(callBack);
    }

    public void deviceStartActionGroup() {
        actionInteractionUnit.sectReady(0);
    }

    public void deviceRestSkip() {
        actionInteractionUnit.sectReady(2);
    }

    public void deviceStartCountDown() {
        actionInteractionUnit.sectReady(-1);
    }

    public void deviceStartActionCount() {
        // currentVideoDuration stays 0 until the video player reports onPrepared.
        actionInteractionUnit.play(currentVideoDuration);
    }

    public void deviceFinishCourse() {
        actionInteractionUnit.finishCourse();
    }

    public void pre() {

    }

    public void next() {

    }

    /**
     * Pauses the voice, the video and the device link together so all three stop at the same
     * point.
     */
    public void pause() {
        isPause = true;
        AudioPlayerManager.Pause(mCourseVoiceId);
        videoPlay.Pause();
        actionInteractionUnit.onPause();
    }

    /**
     * The callback is registered for audio. It is also called directly 1000 ms after the resume
     * clip starts, at the moment the device link resumes. Calling destroy before then cancels that
     * step.
     */
    public void resume(AudioPlayerManager.CallBack callback) {
        isPause = false;
        AudioPlayerManager.Resume(mCourseVoiceId);
        videoPlay.Replay();
        AudioPlayerManager.setAudioCallBack(callback);

        AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rresume.mp3");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                actionInteractionUnit.onResume();
                if (callback != null)
                    callback.onCompletion();
            }
        }, 1000);
    }

    public void destroy() {
        // Removing every message first drops a pending resume step or queued playback, so neither
        // runs after the player is stopped.
        handler.removeCallbacksAndMessages(null);
        AudioPlayerManager.Release(mCourseVoiceId);
        videoPlay.Stop();
    }

    public void completeCourse(Activity activity, boolean isShort, long mPlanCourseId, SportActionData sportActionData) {
        // The location is whatever initLocation last received, or 0,0 if nothing has arrived yet.
        sportActionData.latLng = new LatLng(mLatitude, mLongitude);
        sportActionData.altitude = (float) mAltitude;
        // SendExitCourse is sent before the result upload that courseCompleteRes starts.
        LogicMgr.Get(LogicSport.class).SendExitCourse(courseData.courseId);
        courseCompleteRes(activity, mPlanCourseId, courseData, sportActionData);
    }

    public void setVolume(float volume) {
        AudioPlayerManager.SetVolume(mCourseVoiceId, volume);
        videoPlay.SetVolume(volume);
    }

    private void courseCompleteRes(Activity activity, long mPlanCourseId, CourseData courseData, SportActionData sportActionData) {
        SportDataBrief dataBrief = new SportDataBrief();
        dataBrief.trainId = courseData.courseId;
        dataBrief.staType = courseData.courseType;
        dataBrief.type = 0;
        dataBrief.timeLen = sportActionData.timeLen;
        //(h*60+m)
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(beginTime);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // Start time is stored as minutes since midnight of beginTime: a start at 14:30 gives
        // 14*60+30 = 870.
        dataBrief.time = h * 60 + m;
        dataBrief.title = courseData.title;
        dataBrief.burning = (int) sportActionData.burning;
        // distance is filled with the course's successNum plus one, so a course with successNum 3
        // sends 4.
        dataBrief.distance = courseData.successNum + 1;

        Loading.Show(activity);
        // The begin time is formatted with the server date pattern from resources. The plan course
        // id is passed through, and the remaining arguments are null, 0 or false.
        LogicMgr.Get(LogicSport.class).SendUpdateSportData(
                sportActionData,
                dataBrief,
                null,
                mPlanCourseId,
                0,
                0,
                DateUtils.TimeToDate(activity.getResources().getString(R.string.ixtetec_date_form_server), beginTime),
                null,
                null, null, null, null, false);
    }

    private IxtetecVideoPlay.Listener videoListener = new IxtetecVideoPlay.Listener() {
        @Override
        public void onStateChange(int state) {

        }

        @Override
        public void onLoadProgress(int pro) {

        }

        @Override
        public void onPrepared(int duration) {
            // Saved for deviceStartActionCount, which passes it to the device link.
            currentVideoDuration = duration;
        }

        @Override
        public void onPlayProgress(int pro) {

        }

        @Override
        public void onFail(String msg) {

        }

        @Override
        public void onCompletion() {
            // Replaying on completion makes the action video loop until it is paused or stopped.
            videoPlay.Replay();
        }
    };

    public IxtetecVideoPlay getVideoPlay() {
        return videoPlay;
    }

    public ActionInteraction getActionInteraction() {
        return actionInteractionUnit.getActionInteraction();
    }

    public void initLocation(Context activityContext) {
        GaodeMap gaodeMap = GaodeMap.GetInstance();
        // The callback may arrive later, and each call overwrites all three fields.
        gaodeMap.GetGpsState(activityContext, aMapLocation -> {
            mAltitude = aMapLocation.getAltitude();
            mLatitude = aMapLocation.getLatitude();
            mLongitude = aMapLocation.getLongitude();
        });
    }
}
