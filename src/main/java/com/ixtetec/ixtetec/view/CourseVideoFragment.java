/*
 * Drives the screen of a guided course video that runs alongside a connected device. A ViewModel,
 * fed with the device mac and the course, supplies a series of LiveData values, and the observers
 * here turn them into UI. A new group resets the counters and the hand gauge. The rest observer
 * plays the group voice and starts the ready countdown. The countdown observer starts action
 * counting when it reaches zero. Hand, count and time values then update the gauges, group results
 * are saved, and the course result is sent on for completion. Pause and settings panels share one
 * overlay container and pause the ViewModel while they are open.
 */
package com.ixtetec.ixtetec.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alnevex.me.model.ClockPointer;
import com.alnevex.me.util.UnitSharedPre;
import com.alnevex.me.util.UtilDate;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.FragmentCourseVideoBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.model.ActionCount;
import com.ixtetec.ixtetec.model.ActionCourse;
import com.ixtetec.ixtetec.model.ActionGroup;
import com.ixtetec.ixtetec.model.ActionGroupResult;
import com.ixtetec.ixtetec.model.ActionHandProgress;
import com.ixtetec.ixtetec.model.ActionHandStart;
import com.ixtetec.ixtetec.model.ActionRest;
import com.ixtetec.ixtetec.model.ActionTime;
import com.ixtetec.ixtetec.other.sound.AudioPlayerManager;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.UnitSportListener;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class CourseVideoFragment extends IxtetecFragment {

    /**
     * Shared-preferences key under which the result of each finished action group is stored,
     * overwriting the previous group's result.
     */
    public static final String KEY_COURSE_RECORD = "course_record";

    private FragmentCourseVideoBinding dataBinding;
    private VideoViewModel videoViewModel;
    /**
     * Stays -1 when the arguments carry no plan course id, and is passed as-is to completeCourse.
     */
    private long mPlanCourseId=-1;
    private String mac;

    /**
     * Pointers drawn on the progressHand gauge: the target hand, the live hand, and two guide
     * lines that pulse around the target while the user moves toward it.
     */
    private ClockPointer targetHand;
    private ClockPointer currentHand;
    private ClockPointer handLineLeft;
    private ClockPointer handLineRight;
    private ValueAnimator handTargetAnimator;


    /**
     * The mac, course id and plan course id stored here are read back in onActivityCreated, which
     * needs all three to connect the device and load the course.
     */
    public static CourseVideoFragment newInstance(String mac,int id,long planCourseId) {
        Bundle args = new Bundle();
        args.putString("mac", mac);
        args.putInt("id", id);
        args.putLong("planCourseId", planCourseId);
        CourseVideoFragment fragment = new CourseVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is kept as mContext because later code calls activity methods on it
        // (orientation requests and finish).
        mContext = getActivity();
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_course_video, container, false);
        mView = dataBinding.getRoot();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to this fragment, so the ViewModel and its LiveData are shared by every observer
        // and click handler below.
        videoViewModel = new ViewModelProvider(this).get(VideoViewModel.class);
        videoViewModel.initLocation(mContext);

        Bundle bundle=getArguments();
        // Without arguments no device is connected, no video surface is bound and no joins view is
        // added, but the observers and listeners below are still registered.
        if(bundle!=null) {
            int id = bundle.getInt("id");
            mPlanCourseId = bundle.getLong("planCourseId",mPlanCourseId);
            mac = bundle.getString("mac", "");

            CourseData mCourse = LogicMgr.Get(LogicSport.class).GetCourse(id);
            videoViewModel.connectDevice(this, mac, mCourse);

            videoViewModel.setVideoDisplay(mContext, dataBinding.surface);

            UICourseJoins uiJoins = new UICourseJoins(mContext, this, mCourse);
            dataBinding.layoutJoins.addView(uiJoins);
        }

        dataBinding.roundView.setVisibility(View.GONE);

        dataBinding.progressTotalTop.setBannerCount(9);

        Drawable handDrawable=ContextCompat.getDrawable(mContext, R.drawable.video_hand);
        // All four pointers share the same offset and start hidden; only the hand observers make
        // them visible.
        targetHand = new ClockPointer().setOffset(mContext,-8,0).setDrawable(handDrawable).setVisible(false);
        currentHand = new ClockPointer().setOffset(mContext,-8,0).setDrawable(handDrawable).setVisible(false);
        handLineLeft = new ClockPointer().setOffset(mContext,-8,0).setDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_hand_line_left)).setVisible(false);
        handLineRight = new ClockPointer().setOffset(mContext,-8,0).setDrawable(ContextCompat.getDrawable(mContext, R.drawable.video_hand_line_right)).setVisible(false);

        dataBinding.progressHand.addPointer(currentHand);
        dataBinding.progressHand.addPointer(targetHand);
        dataBinding.progressHand.addPointer(handLineLeft);
        dataBinding.progressHand.addPointer(handLineRight);

        // The power bar fills from its midpoint and stays hidden until a hand-start value with
        // ShowType 4 arrives.
        dataBinding.progressPower.setStartSrcPositionPercent(0.5f);
        dataBinding.progressPower.setVisibility(View.GONE);

        dataBinding.waveform.setSrcColor(0xFFFF7200);
        dataBinding.waveform.setVisibility(View.GONE);

        // Repeats a 0→1 value every second. Each frame moves the left guide up and the right guide
        // down by up to 20 and fades both from 255 to 0 alpha. For example, at 0.5 the offsets are
        // -10 and 10 and the alpha is 127, which gives the pulse around the target hand.
        handTargetAnimator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(1000);
        handTargetAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handTargetAnimator.setInterpolator(new LinearInterpolator());
        handTargetAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            handLineLeft.offsetY = (int) (-20 * value);
            handLineLeft.setAlpha((int) (255 * (1 - value)));
            handLineRight.offsetY = (int) (20 * value);
            handLineRight.setAlpha((int) (255 * (1 - value)));
            dataBinding.progressHand.invalidate();
        });

        initObserver();
        initListener();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever and its listener touches the binding views, so it is
        // cancelled with the view; the ViewModel is destroyed here too.
        handTargetAnimator.cancel();
        videoViewModel.destroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The branch depends on the requested orientation that switchScreen sets, not on
        // newConfig.
        super.onConfigurationChanged(newConfig);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Landscape uses a full-bleed surface and the horizontal controls. Portrait reserves 70dp
        // at the bottom, shows the vertical controls and description, and also hands the same
        // params to the video player.
        if(mContext.getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            lp.setMargins(0, 0, 0, 0);
            dataBinding.layoutHorizontal.setVisibility(View.VISIBLE);
            dataBinding.layoutControlVertical.setVisibility(View.GONE);
            dataBinding.layoutCourseDescVertical.setVisibility(View.GONE);
        }else{
            lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext,70));
            dataBinding.layoutHorizontal.setVisibility(View.GONE);
            dataBinding.layoutControlVertical.setVisibility(View.VISIBLE);
            dataBinding.layoutCourseDescVertical.setVisibility(View.VISIBLE);
            videoViewModel.getVideoPlay().setSvLayoutParams(lp);
        }

        dataBinding.surface.setLayoutParams(lp);
    }

    /**
     * Each observer is bound with the fragment as lifecycle owner, so updates stop when it leaves
     * the started state.
     */
    private void initObserver(){
        videoViewModel.getActionInteraction().courseForwardTimeLiveData.observe(this, timeForwardObserver);
        videoViewModel.getActionInteraction().actionGroupLiveData.observe(this, actionGroupObserver);
        videoViewModel.getActionInteraction().restCountdownLiveData.observe(this, restObserver);
        videoViewModel.getActionInteraction().readyCountdownLiveData.observe(this, countdownObserver);
        videoViewModel.getActionInteraction().actionHandStartLiveData.observe(this, handStartObserver);
        videoViewModel.getActionInteraction().actionHandProgressLiveData.observe(this, handProgressObserver);
        videoViewModel.getActionInteraction().actionCountLiveData.observe(this, actionCountObserver);
        videoViewModel.getActionInteraction().actionTimeLiveData.observe(this, actionTimeObserver);
        videoViewModel.getActionInteraction().actionGroupResultLiveData.observe(this, actionGroupResultObserver);
        videoViewModel.getActionInteraction().courseResultLiveData.observe(this, courseResultObserver);
    }

    private void initListener(){
        dataBinding.progressCountHorizontal.setOnClickListener(clickPause);
        dataBinding.progressCountVertical.setOnClickListener(clickPause);
        dataBinding.btnSetting.setOnClickListener(v -> showSetting());
        dataBinding.btnScreen.setOnClickListener(v -> switchScreen());
        dataBinding.btnPre.setOnClickListener(v -> videoViewModel.pre());
        dataBinding.btnNext.setOnClickListener(v -> videoViewModel.next());

        // Binds onHttpListener, which closes the screen once the sport upload answers.
        new UnitSportListener().bind(this,onHttpListener);
    }

    /**
     * Shows the elapsed course time in seconds, formatted with the pattern mm:ss.
     */
    private Observer<Integer> timeForwardObserver = time -> UtilView.setTvText(dataBinding.tvTimeForward, UtilDate.secondToString(time,"mm:ss"));

    /**
     * A new group starts the round view and resets both orientations' labels. groupIndex is
     * zero-based, so index 2 of 5 shows "3/5", and the count shows "0/actionCount". It then tells
     * the device the group started and hides every pointer with the gauge at 0.
     */
    private Observer<ActionGroup> actionGroupObserver = actionGroup -> {
        dataBinding.roundView.setVisibility(View.VISIBLE);
        dataBinding.roundView.startRound();

        UtilView.setTvText(dataBinding.tvNameHorizontal, actionGroup.name);
        UtilView.setTvText(dataBinding.tvNameVertical, actionGroup.name);
        UtilView.setTvText(dataBinding.tvStepHorizontal, (actionGroup.groupIndex+1)+"/"+actionGroup.groupCount);
        UtilView.setTvText(dataBinding.tvStepVertical, (actionGroup.groupIndex+1)+"/"+actionGroup.groupCount);
        UtilView.setTvText(dataBinding.tvCountHorizontal,"0/"+actionGroup.actionCount);
        UtilView.setTvText(dataBinding.tvCountVertical,"0/"+actionGroup.actionCount);

        videoViewModel.deviceStartActionGroup();

        targetHand.setVisible(false);
        currentHand.setVisible(false);
        handLineLeft.setVisible(false);
        handLineRight.setVisible(false);
        dataBinding.progressHand.setProgressPercent(0);
        dataBinding.progressHand.invalidate();
    };

    /**
     * With a positive rest total, the first tick, where countdown equals total, opens the rest
     * screen. Later ticks only update the number until it reaches 0. For example, a total of 10
     * gives 10 = open, 9..1 = text, 0 = fall through. A non-positive total skips rest entirely.
     */
    private Observer<ActionRest> restObserver =actionRest -> {
        if (actionRest.restTotalTime > 0) {
            if (actionRest.restCountdown == actionRest.restTotalTime) {
                showRest(actionRest.restTotalTime, "");
                return;
            } else {
                UtilView.setTvText(dataBinding.layoutRest.tvCountdown,actionRest.restCountdown);
                if(actionRest.restCountdown>0){
                    return;
                }
            }
        }

        dataBinding.layoutRest.getRoot().setVisibility(View.GONE);

        // Past rest, the current group's voice is played and only after it completes is the device
        // ready countdown started with the count rings reset. If no group has been posted yet,
        // nothing starts.
        ActionGroup actionGroup= videoViewModel.getActionInteraction().actionGroupLiveData.getValue();
        if(actionGroup!=null) {
            videoViewModel.playActionGroupVoice(actionGroup, () -> {
                videoViewModel.deviceStartCountDown();
                dataBinding.progressCountHorizontal.setProgressPercent(0);
                dataBinding.progressCountVertical.setProgressPercentAnimal(0, 300);
            });

            // The video for action 0 starts at once, while the voice is still playing.
            videoViewModel.playActionVideo(0);
        }
    };

    /**
     * Each countdown value is voiced. Positive values pop up as numbers. At 0 the "go" text
     * appears, and a second later the video restarts, the text hides and the device starts
     * counting actions. Negative values are only voiced.
     */
    private Observer<Integer> countdownObserver = countdown -> {
       videoViewModel.playCountdownVoice(countdown);

       if (countdown == 0) {
           showCountDown(getString(R.string.ixtetec_runoutdoor_go));

           dataBinding.tvCountdown.postDelayed(new Runnable() {
               @Override
               public void run() {
                   videoViewModel.playActionVideo(0);

                   dataBinding.tvCountdown.setVisibility(View.GONE);
                   videoViewModel.deviceStartActionCount();
               }
           }, 1000);

        } else if (countdown > 0) {
            showCountDown(countdown+"");
        }
    };

    /**
     * Maps a hand position to a gauge angle with 90 - position*90: 0 gives 90, 0.5 gives 45 and 1
     * gives 0.
     */
    private Observer<ActionHandStart> handStartObserver = actionHandStart -> {
        int angle = (int) (90 - actionHandStart.handPosition * 90);

        // Status 1 is target mode: the target hand and its pulsing guide lines are placed at the
        // angle. Any other status instead chooses the live display, where ShowType 2 shows the
        // waveform, 4 shows the power bar, and any other value hides both.
        if(actionHandStart.status==1) {
            targetHand.angle = angle;
            handLineLeft.angle = angle;
            handLineRight.angle = angle;
            targetHand.setVisible(true);
            handLineLeft.setVisible(true);
            handLineRight.setVisible(true);
            handTargetAnimator.start();

        }else{
            if(actionHandStart.ShowType == 2){

            }
            dataBinding.waveform.setVisibility(actionHandStart.ShowType == 2 ? View.VISIBLE : View.GONE);
            dataBinding.progressPower.setVisibility(actionHandStart.ShowType == 4 ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * Once any progress is reported, the target pulse stops and the guide lines hide, leaving only
     * the target hand.
     */
    private Observer<ActionHandProgress> handProgressObserver = actionHandProgress -> {
        if(actionHandProgress.progress>0) {
            handTargetAnimator.cancel();
            handLineLeft.setVisible(false);
            handLineRight.setVisible(false);
        }

        // Same angle mapping as the target hand; for example, a current position of 0.25 gives 67
        // after the int cast.
        currentHand.angle = (int) (90 - actionHandProgress.handCurrentPosition * 90);
        currentHand.visible=true;
        dataBinding.progressHand.invalidate();

        // Where the progress goes depends on the stored hand-start value. Target mode fills the
        // gauge, ShowType 2 appends waveform samples, ShowType 4 fills the power bar, and anything
        // else is dropped. Nothing is shown if no hand-start has arrived.
        ActionHandStart handStart = videoViewModel.getActionInteraction().actionHandStartLiveData.getValue();
        if(handStart!=null) {
            if(handStart.status==1) {
                dataBinding.progressHand.setProgressPercent((float) actionHandProgress.progress);
            }else{
                if(handStart.ShowType == 2){
                    dataBinding.waveform.addData(actionHandProgress.getWaveform());
                }else if(handStart.ShowType == 4){
                    dataBinding.progressPower.setProgressPercent((float) actionHandProgress.progress);
                }
            }
        }
    };

    /**
     * Updates both count labels as "index/total", animates both rings to the unit progress over
     * 300ms and voices the count number.
     */
    private Observer<ActionCount> actionCountObserver = actionCount -> {
        UtilView.setTvText(dataBinding.tvCountHorizontal, actionCount.actionCountIndex+ "/" + actionCount.actionCountTotal);
        UtilView.setTvText(dataBinding.tvCountVertical, actionCount.actionCountIndex+ "/" + actionCount.actionCountTotal);

        float percent = actionCount.getActionUnitProgress();
        dataBinding.progressCountHorizontal.setProgressPercentAnimal(percent, 300);
        dataBinding.progressCountVertical.setProgressPercentAnimal(percent, 300);

        videoViewModel.playNumberVoice(actionCount.actionCountIndex);
    };

    /**
     * Total progress is the offset for the current action index plus the time within it. It is
     * written back into the course object held by courseLiveData, which pause, rest and settings
     * later read (the last two scale it by 100).
     */
    private Observer<ActionTime> actionTimeObserver = new Observer<ActionTime>() {
        @Override
        public void onChanged(ActionTime actionTime) {
            ActionCourse actionCourse = videoViewModel.getActionInteraction().courseLiveData.getValue();
            if (actionCourse != null) {
                actionCourse.currentProgress =  actionCourse.getCurrentProgressByIndex(actionTime.actionIndex) + actionTime.actionTime;
                dataBinding.progressTotalTop.setProgressPercent(actionCourse.currentProgress);
            }
        }
    };

    /**
     * At the end of a group the waveform is hidden and cleared for the next group, and the result
     * is saved under KEY_COURSE_RECORD.
     */
    private Observer<ActionGroupResult> actionGroupResultObserver = actionGroupResult -> {
        dataBinding.waveform.setVisibility(View.GONE);
        dataBinding.waveform.clear();
        dataBinding.waveform.setCorner(10);

        UnitSharedPre.getInstance().setShare(mContext, KEY_COURSE_RECORD, actionGroupResult);
    };

    /**
     * The final result goes to completeCourse with the plan course id (-1 when none was given).
     */
    private Observer<SportActionData> courseResultObserver = sportActionData -> {
        videoViewModel.completeCourse(mContext, false,mPlanCourseId,sportActionData);
    };

    /**
     * Whatever nRet is, this records the returned request id and the interaction flag on
     * SportActionData's static fields, closes the loading dialog and finishes the host activity.
     */
    private LogicSport.Listener onHttpListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportRet(int nRet, String desc, long nReqID, long nAddPoints) {
            SportActionData.updateId=nReqID;
            SportActionData.isInteraction=true;

            Loading.Close();
            mContext.finish();
        }
    };


    /**
     * Tapping either count ring opens the pause panel.
     */
    private View.OnClickListener clickPause = v -> showPause();

    /**
     * Restarts the pop animation from scale 0 each time, so a new number never continues an
     * earlier animation.
     */
    private void showCountDown(String strNum) {
        dataBinding.tvCountdown.setVisibility(View.VISIBLE);
        UtilView.setTvText(dataBinding.tvCountdown, strNum);

        dataBinding.tvCountdown.clearAnimation();
        dataBinding.tvCountdown.setScaleX(0);
        dataBinding.tvCountdown.setScaleY(0);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(dataBinding.tvCountdown, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(dataBinding.tvCountdown, "scaleY", 0, 1);

        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(1000);
        // An elastic curve, 2^(-10t)·sin((t-0.1)·2π/0.4)+1. At t=0 the sine is sin(-π/2) = -1,
        // giving 0. At t=1 it is about 1.001. In between it overshoots and settles, so the number
        // bounces in over one second.
        animatorSet1.setInterpolator(new Interpolator() {
            private float factor = 0.4f;

            public float getInterpolation(float input) {
                return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
            }
        });
        animatorSet1.playTogether(scaleX, scaleY);
        animatorSet1.start();
    }

    private void showPause() {
        ActionGroup actionGroup= videoViewModel.getActionInteraction().actionGroupLiveData.getValue();

        // The pause and settings panels share layoutPause, so it is emptied before a new panel is
        // added.
        dataBinding.layoutPause.removeAllViews();
        dataBinding.layoutPause.setVisibility(View.VISIBLE);
        videoViewModel.pause();
        dataBinding.roundView.pauseRound();

        // The callback is set through a static method on UITrainPause before the panel is built.
        // Continue hides the panel and resumes, and finish asks the device to finish the course.
        UITrainPause.setTrainPauseCallBack(new UITrainPause.TrainPauseCallBack(){
            @Override
            public void onGoOn() {
                dataBinding.layoutPause.setVisibility(View.GONE);
                dataBinding.layoutPause.removeAllViews();
                videoViewModel.resume(new AudioPlayerManager.CallBack() {
                    @Override
                    public void onCompletion() {
                    }
                });
                dataBinding.roundView.resumeRound();
            }

            @Override
            public void onFinish(boolean quitTrain) {
                dataBinding.layoutPause.setVisibility(View.GONE);
                dataBinding.layoutPause.removeAllViews();
                videoViewModel.deviceFinishCourse();
            }
        });

        // Only 60 or more seconds of elapsed time counts as true for the panel: 59 gives false, 60
        // gives true, and no value yet gives false.
        Integer nodeNum=videoViewModel.getActionInteraction().courseForwardTimeLiveData.getValue();
        boolean ret;
        if(nodeNum==null || nodeNum<60 ) {
            ret = false;
        } else {
            ret = true;
        }

        String nowdesc;
        if(actionGroup!=null) {
                nowdesc = (actionGroup.groupIndex + 1) + "/" + actionGroup.groupCount + "   " + actionGroup.name;
        }else{
                // A fixed placeholder label is used when no group has been posted.
                nowdesc = "未知";
        }

        float nowNum=0;
        ActionCourse actionCourse = videoViewModel.getActionInteraction().courseLiveData.getValue();
        if(actionCourse!=null) {
            // Progress is scaled to a percentage and truncated by the int cast below; for example,
            // 0.456 becomes 45.
            nowNum=actionCourse.currentProgress * 100;
        }

        UITrainPause tp=  new UITrainPause(mContext, null,ret,nowdesc,"",(int) nowNum);
        dataBinding.layoutPause.addView(tp);
    }

    /**
     * 显示休息界面
     */
    private void showRest(int timeTotal, String image) {
        // Starts the rest ring at 0 before it animates to full.
        dataBinding.layoutRest.progressRest.setProgressPercent(0);

        ActionGroup step= videoViewModel.getActionInteraction().actionGroupLiveData.getValue();

        dataBinding.layoutRest.getRoot().setVisibility(View.VISIBLE);

        // The countdown text is 55sp in landscape and 88sp in portrait.
        dataBinding.layoutRest.tvCountdown.setTextSize(TypedValue.COMPLEX_UNIT_SP,mContext.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 55 : 88);

        UtilView.setTvText(dataBinding.layoutRest.tvCountdown, timeTotal);

        String strDesc="";
        if(step!=null) {
            strDesc = (step.groupIndex + 1) + "/" + step.groupCount + "   " + step.name;
        }

        UtilView.setTvText(dataBinding.layoutRest.tvNext, strDesc);
        UtilView.setImageUrl(dataBinding.layoutRest.ivNext, image);

        // The ring fills over one second more than the rest total; for example, 10 seconds
        // animates over 11000 ms.
        dataBinding.layoutRest.progressRest.setProgressPercentAnimal(1, (timeTotal+1)*1000);
        // Tapping the ring ends rest early by hiding the panel and asking the device to skip rest.
        dataBinding.layoutRest.progressRest.setOnClickListener(view -> {
            dataBinding.layoutRest.getRoot().setVisibility(View.GONE);
            videoViewModel.deviceRestSkip();
        });

        ActionCourse actionCourse = videoViewModel.getActionInteraction().courseLiveData.getValue();
        if (actionCourse != null) {
            dataBinding.layoutRest.progressTotalTop.setProgressPercent(actionCourse.currentProgress);
        }
    }

    /**
     * 显示動作設置界面
     */
    private void showSetting() {
        // The ViewModel is paused before the panel opens. Closing it hides the overlay and resumes
        // with no completion callback.
        videoViewModel.pause();

        dataBinding.layoutPause.removeAllViews();
        dataBinding.layoutPause.setVisibility(View.VISIBLE);

        UITrainSetting mViewSetting = new UITrainSetting(mContext, this, 0, true);
        UITrainSetting.setTrainPauseCallBack(new UITrainSetting.TrainPauseCallBack() {
            @Override
            public void onClose() {
                dataBinding.layoutPause.setVisibility(View.GONE);
                dataBinding.layoutPause.removeAllViews();
                videoViewModel.resume(null);

                // Volume is read from the panel's setting when it closes and scaled to a fraction;
                // for example, 80 becomes 0.8.
                if(mViewSetting.mSetting!=null){
                    videoViewModel.setVolume(mViewSetting.mSetting.voiceVolume/100.f);
                }
            }
        });

        ActionCourse actionCourse = videoViewModel.getActionInteraction().courseLiveData.getValue();
        if (actionCourse != null) {
            mViewSetting.setTopProgress(actionCourse.currentProgress*100);
        }

        dataBinding.layoutPause.addView(mViewSetting);
    }

    private void switchScreen() {
        // Toggles the requested orientation. The previous and next buttons are shown only in
        // portrait, while onConfigurationChanged swaps the layouts.
        if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            dataBinding.btnPre.setVisibility(View.VISIBLE);
            dataBinding.btnNext.setVisibility(View.VISIBLE);
        } else {
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            dataBinding.btnPre.setVisibility(View.GONE);
            dataBinding.btnNext.setVisibility(View.GONE);
        }
    }


}
