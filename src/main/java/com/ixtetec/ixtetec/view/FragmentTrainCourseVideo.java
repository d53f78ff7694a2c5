/*
 * Runs a video-guided training course. It walks the course's ordered steps of actions, loops a
 * single course video and counts repetitions or seconds for each action, and moves between actions
 * and steps with rest and pause screens along the way. At the end it uploads a summary with burn
 * and heart-rate figures. Two Timers post to mHandler: message 1 every second advances elapsed
 * time and timed actions, and message 2 every aveNumTime ms advances counted actions. After each
 * recorded action the state is written to a local JSON file. If that file exists at start,
 * loadTrainData resumes from it instead of initCourseAction starting a countdown; both paths lead
 * into initCoursePreheat.
 */
package com.ixtetec.ixtetec.view;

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

public class FragmentTrainCourseVideo extends IxtetecFragment
{
	protected static final String TAG = "TrainCourse";
	
	private IxtetecVideoPlay mVideoPlay;
	private RelativeLayout mViewCourseJoinsRoot;
	private TextView mViewConsumeTime;

	private TextView mViewCountDown;
	private TextView mViewCourseTitle;
	private TextView mViewCoursePage;
	private IxtetecActionProgress mViewCourseProgress;
	private IxtetecCircleProgress mViewCourseProgress2;
	private SurfaceView mViewSv;
	private ImageView mViewSettingBtn;
	private LinearLayout mViewRestLayout;
	private IxtetecCourseTopProgress mViewCourseTopProgress;
	private ImageView mViewCoursePause;
	private IxtetecCurtainRelativeLayout mViewCurtain;
	private TextView mViewStepName;
	private TextView mViewStepPage;
	private TextView mViewCourseTitle2;
	private TextView mViewCoursePage2;
	private RelativeLayout mRlCourseBottom,mRlCourseDesc,mRlCourseDesc2;
	private ImageView mViewClose;

	/**
	 * Stays -1 when the arguments carry no "planCourseId"; it is persisted with the session and
	 * passed along with the final upload.
	 */
	private long mPlanCourseId=-1;  //计划课程id		

	private CourseData mCourse;  //当前课程信息
	/**
	 * Gets one entry per finished action from fillCourseAction. It is persisted by saveTrainData
	 * and summed for burn and heart rate in courseCompleteRes.
	 */
	private ArrayList<SportActionData.ActionRecordData> mActionList=new ArrayList<SportActionData.ActionRecordData>(); //完成动作列表
	/**
	 * Readings collected while the current action runs. It is cleared at each preheat and after
	 * the action is recorded, so each record holds only its own readings.
	 */
	private ArrayList<Integer> mHeartList=new ArrayList<Integer>();  //心率集合
	/**
	 * Keyed by actionId, while mCourseActions below is keyed by the course action id stored in the
	 * step lists of mCourse.actions.
	 */
	private Map<Integer,ActionData> mActions=new HashMap<Integer,ActionData>(); // 课程动作
	private Map<Integer,CourseActionData> mCourseActions=new HashMap<Integer,CourseActionData>();
	/**
	 * Index into mCurStepActions. mActionIdx below is instead a running index across all steps,
	 * used to sum mAllStepTime.
	 */
	private int mCurActionIdx=0; //当前动作序号
	private int mActionIdx=0; //课程动作总序号
	/**
	 * Repetitions (counted mode) or seconds (timed mode) done in the current action, compared
	 * against mCurCourseAction.num to decide when to advance.
	 */
	private int mActionNum=0; //当前动作完成数量
	private int mCurCourseActionCompany =1; //计时方式 ,1按次数 2计时
	private int mCourseVoiceId=-1; //语音id
	private boolean mIsStart=false; //计时开始
	private boolean mIsPause=false;  //是否恢复等待
	private boolean mIsRest =false; //是否在休息期间
	private Timer mTimeTimer=null; //计时器
	private Timer mNumTimer=null;
	private double mAltitude=0; 
	private double mLatitude=0;
	private double mLongitude=0;
	/**
	 * Server time in ms. It is replaced by saved data or by OnGetSysTime, and courseCompleteRes
	 * turns it into minutes after midnight.
	 */
	private long beginTime=0;
	/**
	 * Seconds counted by message 1 while not paused, rest included; actionConsumeTime counts only
	 * running, non-rest seconds.
	 */
	private long consumeTime=0; //运动时长
	/**
	 * Sum of every entry of mAllStepTime: a timed action adds num, and a counted action adds num
	 * times videoConsume.
	 */
	private long actionAllTime=0;  //课程动作总时长
	/**
	 * Planned duration of all actions before mActionIdx; divided by actionAllTime it gives the top
	 * progress percentage.
	 */
	private long actionTime=0;  //当前动作节之前集合
	private int mCurActionTime=0; //当前动作运动时间
	private long actionConsumeTime=0;//运动时长
	/**
	 * Total rest seconds reported by the rest screen, uploaded as resetTimeLen.
	 */
	private int resetTime=0; //恢复时长
	/**
	 * Planned durations of the current step's actions only, rebuilt whenever the step changes;
	 * mAllStepTime holds them for the whole course.
	 */
	private ArrayList<Long> mCurStepTime=new ArrayList<Long>();
	private ArrayList<Long> mAllStepTime=new ArrayList<Long>();
	/**
	 * Milliseconds per repetition, used as the period of mNumTimer. initCoursePreheat estimates it
	 * and onPrepared may replace it.
	 */
	private float aveNumTime=0;
	/**
	 * Set by initCoursePreheat so the next onPrepared recomputes aveNumTime from the real video
	 * duration and restarts the timers.
	 */
	private boolean waitAveTime=false;  //等待平均时间 开始视频
	
	/**
	 * Iterator over mCourse.actions.values(), kept positioned just past mCurStepActions so hasNext
	 * tells whether a later step exists.
	 */
	private Iterator mCurStepIt;
	private ArrayList<Integer> mCurStepActions;
	private ActionData mCurAction;
	private CourseActionData mCurCourseAction;
	/**
	 * Video position to start or resume from. It is captured after each recorded action and on
	 * rotation, and reset to 0 when the video loops.
	 */
	private  int mVideoStart=0;
	private  int mScreen=1;  //1横屏  2竖屏
	/**
	 * When true, the next initCoursePreheat first calls NextStep. NextStep and PreStep clear it so
	 * a step is not advanced twice.
	 */
	private  boolean mIsNextStep=true;
	private  int mMaxStep=0; //步骤最大值
	/**
	 * Starts at 0 and becomes 1 on the first NextStep, so the step label reads like "1/3".
	 */
	private  int mCurStep=0; //当前步骤
	
	
	private  Boolean isIntoCountDown=false;//是否进入过倒数动画
	private  Boolean isPauseWhileRest=false;//是否休息时暂停
	private UITrainPause mTrainPause=null; //暂停布局
	private UITrainSetting mViewSetting=null;

	private long startTime ;//开始时间
	private long endTime; //结束时间
	private long delayTime; //延迟时间
	private long lastGetPlayTime; //上次请求时间
	


	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// findView must run before init, because init wires listeners onto the found views and
		// writes labels.
		mContext = getActivity();
		mView = inflater.inflate(R.layout.ixtetec_fragment_train_course_video, null);
		Bundle bundle = getArguments();
		if(bundle!=null)
		{

			// getInt returns 0 when "id" is absent. If the bundle is null, mCourse stays null and
			// the course is only restored if a saved record provides one.
			int id = bundle.getInt("id");
			mPlanCourseId=bundle.getLong("planCourseId",mPlanCourseId);
			mCourse= LogicMgr.Get(LogicSport.class).GetCourse(id);
		}
		
		findView();
		init();
		 
		return mView;
	}

	private void findView()
	{
		mViewSv = (SurfaceView) mView.findViewById(R.id.train_course_video_video);
		mViewSettingBtn = (ImageView) mView.findViewById(R.id.train_course_video_setting);
		mViewConsumeTime = (TextView) mView.findViewById(R.id.train_course_video_time);
		mViewCurtain = (IxtetecCurtainRelativeLayout) mView.findViewById(R.id.train_course_video_curtain);
		mViewCountDown = (TextView) mView.findViewById(R.id.train_course_video_countdown);
		mViewCoursePage = (TextView) mView.findViewById(R.id.train_course_video_page);
		mViewCoursePage2 = (TextView) mView.findViewById(R.id.train_course_video_page2);
		mViewCourseTitle = (TextView) mView.findViewById(R.id.train_course_video_title);
		mViewCourseTitle2 = (TextView) mView.findViewById(R.id.train_course_video_title2);
		mRlCourseBottom = (RelativeLayout) mView.findViewById(R.id.train_course_video_bottom);
		mRlCourseDesc2 = (RelativeLayout) mView.findViewById(R.id.train_course_video_desc2);
		mRlCourseDesc = (RelativeLayout) mView.findViewById(R.id.train_course_video_desc);
		mViewCourseProgress = (IxtetecActionProgress) mView.findViewById(R.id.train_course_video_progress);
		mViewCourseProgress2 = (IxtetecCircleProgress) mView.findViewById(R.id.train_course_video_progress2);
		mViewCourseTopProgress = (IxtetecCourseTopProgress) mView.findViewById(R.id.train_course_video_top_progress);
		mViewCoursePause = (ImageView) mView.findViewById(R.id.train_course_video_pause);
		mViewRestLayout = (LinearLayout) mView.findViewById(R.id.train_course_video_reset_view);
		mViewStepName = (TextView) mView.findViewById(R.id.train_course_video_step_name);
		mViewStepPage = (TextView) mView.findViewById(R.id.train_course_video_step_page);
		mViewCourseJoinsRoot = (RelativeLayout) mView.findViewById(R.id.train_course_video_joins_root);
	}

	// 开始初始化方法
	private void init()//开始初始化方法
	{
		// Registered under the class name and removed in onDestroyView, so callbacks stop once the
		// view is gone.
		LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
		LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());

	
		
		// The circular progress and the pause image share one listener, so either tap goes through
		// PlayPause.
		mViewCourseProgress2.setOnClickListener(OnPause);
	
		mViewSettingBtn.setOnClickListener(OnSetting);
		
		mViewSv.setOnClickListener(OnSv);
		
		
		// Location is fetched once up front; until the callback fires, the coordinates uploaded at
		// the end stay 0.
		InitLocation();
		//视频播放播放器
		mVideoPlay = new IxtetecVideoPlay(mContext, mViewSv, true);
		//语音播放id
		mCourseVoiceId = AudioPlayerManager.CreateAudioPlay(true, false);
		 
		// The course voice handle created just above is released in errorVideo or onDestroyView,
		// which both reset it to -1.
		mViewCoursePause.setOnClickListener(OnPause);
		
		mVideoPlay.SetListener(new IxtetecVideoPlay.Listener()
		{
			@Override
			public void onStateChange(int state)
			{
				
			}
			
			@Override
			public void onPrepared(int duration)
			{
				// Only acts after initCoursePreheat set waitAveTime. The real duration divided by
				// the repetitions in the video gives ms per repetition: 30000 ms over 10
				// repetitions is 3000 ms. startTime then restarts mNumTimer with that period.
				if(waitAveTime)
				{
					waitAveTime=false;
					aveNumTime=duration/mCurAction.videoActionNum;
					startTime();
				}
			}
			
			@Override
			public void onPlayProgress(int position)
			{
			}
			
			@Override
			public void onLoadProgress(int percent)
			{

			}

			
			@Override
			public void onFail(String tip)
			{
				

			}
			
			@Override
			public void onCompletion()
			{
				// Measures how far the wall time since playback started ran past the expected
				// video length and clamps it at 0. For example, starting at 1000, ending at 33500
				// and an expected 30 s gives 2500 ms.
				endTime=DateUtils.GetCurServerDate();
				delayTime=endTime-startTime-(long)(mCurAction.videoConsume*1000);
				delayTime=delayTime>=0?delayTime:0;
				// The video loops for as long as actions run, so the start position returns to 0.
				mVideoPlay.Replay();
				mVideoStart=0;
			}
		});
		 
		mViewSetting = new UITrainSetting(mContext, this, 0,false);
		// Volume is stored as a percentage and scaled to 0–1 for both players, for example 80
		// becomes 0.8f.
		if (mViewSetting.mSetting != null)
		{
			AudioPlayerManager.SetVolume(mCourseVoiceId, mViewSetting.mSetting.voiceVolume / 100f);
			mVideoPlay.SetVolume(mViewSetting.mSetting.voiceVolume / 100f);
		}
		
		

		// Default start time. loadTrainData may restore the saved one, and OnGetSysTime may later
		// replace it with server time.
		beginTime= DateUtils.GetCurServerDate();
		// A non-empty record under the hashed "SportRecord" name in "userData" means an unfinished
		// session; it is resumed instead of starting fresh.
		String record = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5("SportRecord"));
		if (record != null && !record.equals(""))
		{
			loadTrainData(record);
		}
		else
		{
			initCourseAction();
		}
		// Both loaders already call errorVideo when the course is missing; this only stops the
		// remaining setup from dereferencing null.
		if(mCourse==null)
			return;
		// Seeding this delays the first course-play poll in mHandler by 5 seconds.
		lastGetPlayTime=DateUtils.GetCurServerDate();
		mViewCourseJoinsRoot.addView(new UICourseJoins(mContext, FragmentTrainCourseVideo.this, mCourse));
		LogicMgr.Get(LogicSport.class).SendBeginCourse(mCourse.courseId);
		
	}

	//初始化课程动作
	private void initCourseAction()
	{	
		if(mCourse==null)
		{
			errorVideo();
			return;
		}
		if(mCourse.actions.isEmpty())
		{
			errorVideo();
			return;
		}
		
		
		// Each value of mCourse.actions is one step's list of course action ids, and the map's
		// iteration order defines the step order. The iterator starts before the first step, so
		// the first NextStep yields step one.
		Collection<ArrayList<Integer>> col=mCourse.actions.values();
		this.mMaxStep=mCourse.actions.size();
		mCurStepIt=col.iterator();
		actionAllTime=0;
		mAllStepTime.clear();
		for(ArrayList<Integer> aCol:col)
		{
			for(Integer id:aCol)
			{
				CourseActionData courseActionData=LogicMgr.Get(LogicSport.class).GetCourseAction(id);
				// Ids whose course action or action data cannot be found are skipped here. They
				// add no entry to the maps or to mAllStepTime.
				if(courseActionData==null)
				{
					continue;
				}
				
				ActionData actionData=LogicMgr.Get(LogicSport.class).GetAction(courseActionData.actionId);
				if(actionData==null)
				{
					continue;
				}
				mCourseActions.put(id, courseActionData);
				mActions.put(courseActionData.actionId,actionData);
				
				// A company equal to "秒" selects timed mode 2, where the duration is num itself;
				// otherwise the duration is num × videoConsume. For example, 10 with videoConsume
				// 3 gives 30.
				int type = courseActionData.company.equals("秒") ? 2 :1;
				long time = type==2?(long)courseActionData.num:(long)((courseActionData.num*actionData.videoConsume));
				actionAllTime+=time;
				mAllStepTime.add(time);
			}
		}
		
		// Loads the video without starting it; the countdown's final runnable starts playback and
		// the first action.
		playActionVideo(true);
		initCountDown();
	}
	//课程开始前预热
	private void initCoursePreheat()
	{
		// Entry point for every action. It marks the session running and clears pause flags, then
		// loads the action at mCurActionIdx of the current step.
		mIsStart=true;
		mIsPause=false;
		isPauseWhileRest=false;
		if(mIsNextStep)
		{
			// If no later step exists, it returns here with mIsStart already true and the previous
			// action still loaded.
			if(!NextStep())
				return;
		}
		
		// Sums planned durations before mActionIdx. With durations [30, 20, 40] and mActionIdx 2,
		// actionTime is 50, and the top bar shows 50/90 → 55%.
		actionTime=0;
		mHeartList.clear();
		for(int i=0;i<mActionIdx;i++)
		{
			actionTime+=mAllStepTime.get(i);
		}
		mActionNum=0;
		// mCurAction is only replaced when the course action is found; the lines below still
		// dereference both.
		mCurCourseAction= mCourseActions.get(mCurStepActions.get(mCurActionIdx));
		if(mCurCourseAction!=null)
		{
			mCurAction=mActions.get(mCurCourseAction.actionId);
		}
		// First estimate of ms per repetition: videoConsume 30 with videoActionNum 10 gives 3000.
		// waitAveTime lets onPrepared refine it.
		aveNumTime=mCurAction.videoConsume/mCurAction.videoActionNum*1000;
		waitAveTime=true;
		mCurCourseActionCompany = mCurCourseAction.company.equals("秒") ? 2 :1;
		
		// Restarts mNumTimer with the new period and mode; mTimeTimer keeps running if it already
		// exists.
		startTime();
		
		// Installs an empty completion callback in place of any earlier one, such as the resume
		// callback that CourseActionPause sets.
		AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack(){
			@Override
			public void onCompletion()
			{
			}
		});
		 
		mActionNum=0;
		mCurActionTime=0;
		// Refreshes titles, page labels and both progress bars for the new action.
		setCourseDesc();

	}
	
	//加载训练数据
	private void loadTrainData(String data)
	{

		try
		{
			// Keys mirror saveTrainData's "TrainData." prefix. Each optX call keeps the field's
			// current value when its key is missing.
			JSONObject obj = new JSONObject(data);
			mCurStep = obj.optInt("TrainData.mCurStep", mCurStep);
			mCurActionIdx = obj.optInt("TrainData.mCurActionIdx", mCurActionIdx);
			consumeTime = obj.optLong("TrainData.consumeTime", consumeTime);
			actionConsumeTime= obj.optLong("TrainData.actionConsumeTime", actionConsumeTime);
			resetTime = obj.optInt("TrainData.resetTime", resetTime);
			mAltitude = obj.optDouble("TrainData.mAltitude", mAltitude);
			mLatitude = obj.optDouble("TrainData.mLatitude", mLatitude);
			mLongitude = obj.optDouble("TrainData.mLongitude", mLongitude);
			mIsNextStep = obj.optBoolean("TrainData.mIsNextStep", mIsNextStep);
			mVideoStart = obj.optInt("TrainData.mVideoStart", mVideoStart);
			beginTime = obj.optLong("TrainData.beginTime", beginTime);
			mPlanCourseId = obj.optLong("TrainData.mPlanCourseId", mPlanCourseId);
			// The course is restored from the saved copy, so resuming does not depend on
			// LogicSport having it loaded.
			JSONObject courseObj = obj.optJSONObject("TrainData.mCourse");

			if (courseObj != null)
				mCourse = new CourseData(courseObj);
			JSONArray actionList = obj.optJSONArray("TrainData.mActionList");
			
			if (actionList != null)
			{
				int num = actionList.length();
				mActionList.clear();
				for (int i = 0; i < num; i++)
				{
					JSONObject data1 = actionList.optJSONObject(i);
					if (data1 != null)
					{
						SportActionData.ActionRecordData actionRecordData = new SportActionData.ActionRecordData(data1);
						mActionList.add(actionRecordData);
					}
				}

			}
			//读取课程动作
			JSONArray courseActionObjs = obj.optJSONArray("TrainData.mCourseActions");
			if (courseActionObjs != null)
			{
				int num = courseActionObjs.length();
				mCourseActions.clear();
				for (int i = 0; i < num; i++)
				{
					JSONObject data1 = courseActionObjs.optJSONObject(i);
					if (data1 != null)
					{
						CourseActionData courseActionData = new CourseActionData(data1);
						mCourseActions.put(courseActionData.id, courseActionData);
					}
				}

			}
			//读取动作数据
			JSONArray actionObjs = obj.optJSONArray("TrainData.mActions");
			if (actionObjs != null)
			{
				int num = actionObjs.length();
				mActions.clear();
				for (int i = 0; i < num; i++)
				{
					JSONObject data1 = actionObjs.optJSONObject(i);
					if (data1 != null)
					{
						ActionData actionData = new ActionData(data1);
						mActions.put(actionData.actionId, actionData);
					}
				}

			}
		}
		catch (JSONException e1)
		{
			// A malformed record is deleted and the session falls back to a fresh start.
			e1.printStackTrace();
			FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
			initCourseAction();
			return;
		}
		
		
		if(mCourse==null)
		{
			errorVideo();
			return;
		}
		if(mCourse.actions.isEmpty())
		{
			errorVideo();
			return;
		}
		
		
		// Advances the step iterator mCurStep times so mCurStepActions becomes the saved step and
		// the iterator sits just past it, as after NextStep. With mCurStep 2, the first two lists
		// are consumed. With 0, mCurStepActions stays null.
		Collection<ArrayList<Integer>> col=mCourse.actions.values();
		this.mMaxStep=mCourse.actions.size();
		mCurStepIt=col.iterator();
		int i=0;
		while(mCurStepIt.hasNext())
		{
			if(i>=mCurStep) break;
			i++;
			mCurStepActions=(ArrayList<Integer>) mCurStepIt.next();
		}
		actionAllTime=0;
		mAllStepTime.clear();
		mCurStepTime.clear();
		mViewStepPage.setText(mCurStep+"/"+this.mMaxStep);
		mActionIdx=0;
		// isNOTrain turns true on reaching the current step, so only earlier steps add their
		// sizes. With step sizes [3, 4, 2], current step two and mCurActionIdx 1, mActionIdx
		// becomes 3 + 1 = 4.
		boolean isNOTrain=false;
		for( ArrayList<Integer> item:mCourse.actions.values())
		{
			if(mCurStepActions==item)
			isNOTrain=true;
			for(int j=0;j<item.size();j++)
			{
				CourseActionData courseActionData=mCourseActions.get(item.get(j));
				// Unlike initCourseAction, a missing entry here aborts the whole course through
				// errorVideo.
				if(courseActionData==null){ errorVideo();return;}
				ActionData actionData=mActions.get(courseActionData.actionId);
				if(actionData==null){ errorVideo();return;}
				
				int type = courseActionData.company.equals("秒") ? 2 :1;
				long time = type==2?(long)courseActionData.num:(long)((courseActionData.num*actionData.videoConsume));
				actionAllTime+=time;
				mAllStepTime.add(time);
			}
			if(!isNOTrain)
			mActionIdx+=item.size();
		}

		mActionIdx+=mCurActionIdx;
		
		 // Rebuilds the current step's durations. The step name label ends up with the stepName of
		 // the step's last action.
		 if(mCurStepActions!=null)
		 {
			 for(int j=0;j<mCurStepActions.size();j++)
				{
					CourseActionData courseActionData=mCourseActions.get(mCurStepActions.get(j));
					if(courseActionData==null){ errorVideo();return;}
					mViewStepName.setText(courseActionData.stepName);
					ActionData actionData=mActions.get(courseActionData.actionId);
					if(actionData==null){ errorVideo();return;}
					
					int type = courseActionData.company.equals("秒") ? 2 :1;
					long time = type==2?(long)courseActionData.num:(long)((courseActionData.num*actionData.videoConsume));
					mCurStepTime.add(time);
				}
		 }
		// A resumed session skips the countdown curtain.
		mViewCurtain.setVisibility(View.INVISIBLE);
		
		// Starts the video at the saved position, then initCoursePreheat. If the saved mIsNextStep
		// is true, that call advances to the next step first.
		playActionVideo(false);
		initCoursePreheat();
		
		
	}
	//记录训练数据
	private void saveTrainData(boolean isFinish)
	{
		// isFinish chooses the target file. "SportFinish" holds a completed session whose upload
		// was declined, and "SportRecord" holds a resumable one. mCourse must be non-null for
		// ToMap.
		Map<String,Object> map=new HashMap<String,Object>();
		map.put("TrainData.mCurStep", mCurStep);
		map.put("TrainData.mCurActionIdx", mCurActionIdx);
		map.put("TrainData.consumeTime", consumeTime);
		map.put("TrainData.actionConsumeTime", actionConsumeTime);
		map.put("TrainData.resetTime", resetTime);
		map.put("TrainData.mAltitude", mAltitude);
		map.put("TrainData.mLatitude", mLatitude);
		map.put("TrainData.mLongitude", mLongitude);
		map.put("TrainData.mIsNextStep", mIsNextStep);
		map.put("TrainData.mVideoStart", mVideoStart);
		map.put("TrainData.beginTime", beginTime);
		map.put("TrainData.mPlanCourseId", mPlanCourseId);
		map.put("TrainData.mCourse", mCourse.ToMap());
		
		ArrayList<Map<String, Object>> arr=new ArrayList<Map<String, Object>>();
		for(SportActionData.ActionRecordData actionDatas:mActionList)
		{
			 arr.add(actionDatas.ToMap());
		}
		map.put("TrainData.mActionList", arr);
		
		arr=new ArrayList<Map<String, Object>>();
		for(CourseActionData actionDatas:mCourseActions.values())
		{
			 arr.add(actionDatas.ToMap());
		}
		map.put("TrainData.mCourseActions", arr);
		
		arr=new ArrayList<Map<String, Object>>();
		for(ActionData actionDatas:mActions.values())
		{
			 arr.add(actionDatas.ToMap());
		}
		map.put("TrainData.mActions", arr);
		
		map.put("type",0);
		map.put("courseId",mCourse.courseId);
		if(isFinish)
		{
			FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportFinish"), new JSONObject(map).toString());
		}
		else
		{
			FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportRecord"), new JSONObject(map).toString());
		}
		  
	}
	
	/**
	 * Called when leaving the pause or settings screen. A pause taken during rest skips the rest
	 * and starts the next action through initCoursePreheat. An ordinary pause resumes the video
	 * and timers. Otherwise it simply starts the timers.
	 */
	private void InitCourse()
	{
		mViewCurtain.setVisibility(View.GONE);
		if(isPauseWhileRest && mIsPause)
		{
			LogUtils.d(TAG,"休息后恢复");
			isPauseWhileRest=false;
			mIsRest=false;
			initCoursePreheat();
			mIsPause=false;
		}
		else
		{
			if(mIsPause)
			{
				LogUtils.d(TAG,"恢复训练");
				mVideoPlay.Resume();
				mIsStart=true;
				mIsPause=false;
				startTime();
			}
			else
			{
				mIsStart=true;
				startTime();
			}
		}
	}
	
	private void startTime()
	{
		// The count timer is always rebuilt, because its period aveNumTime can differ per action.
		if(mNumTimer!=null)
		{
			mNumTimer.cancel();
			mNumTimer = null;
		}
		// Counted mode only. It ticks immediately and then every aveNumTime ms, so aveNumTime must
		// be at least 1 ms, since Timer.schedule rejects a non-positive period.
		if(mCurCourseActionCompany==1)
		{
			mNumTimer = new Timer();
			mNumTimer.schedule(new TimerTask()
			{
				public void run()
				{
					mHandler.sendEmptyMessage(2);
				}
			}, 0, (int)aveNumTime);
		}
		// The one-second timer is created once and not rebuilt on pause; mHandler skips its work
		// while mIsPause is set.
		if(mTimeTimer == null)
		{
			LogUtils.d(TAG,"sendMsg1");
			mTimeTimer = new Timer();
			mTimeTimer.schedule(new TimerTask()
			{
				public void run()
				{
					mHandler.sendEmptyMessage(1);
				}
			}, 0, 1000);
		}
		// Requests a heart-rate reading only while running with the heart-rate setting on and a
		// band bound.
		if(mIsStart)
		{
			if (mViewSetting.mSetting != null)
			{
				if (mViewSetting.mSetting.heartRate)
				{
					if (LogicMgr.Get(LogicMine.class).IsBindHandring())
						BTSport.GetInstance().SendGetHeartRateOnce(true, null);
				}
			}
		}
	}
	
	
	/**
	 * Bound to the main looper so the countdown runnables can touch views.
	 */
	private Handler mCountDownHandler = new Handler(Looper.getMainLooper());
	/**
	 * Runs one second after the go label. The curtain animation collapses toward the screen
	 * centre, then the video starts at mVideoStart and the first action begins. A pause in between
	 * drops this run.
	 */
	private Runnable mCountDownRunable1 = new Runnable()
	{
		@Override
		public void run()
		{
			if(mIsPause)
			{
				LogUtils.i(TAG, "2暂停，返回");
				return;
			}
			mViewCurtain.startAni(DisplayUtils.screenHeight / 2, DisplayUtils.screenWidth / 2, 300, false, new IxtetecCurtainRelativeLayout.Callback()
			{
				@Override
				public void AniComplete()
				{
					mViewCurtain.setVisibility(View.INVISIBLE);
					isIntoCountDown=false;
					LogUtils.i(TAG, "正式开始");
					if(mVideoPlay!=null)
					{
						mVideoPlay.Start(mVideoStart);
					}
					initCoursePreheat();
					
				}
				
			});
			
		}
	};
	
	/**
	 * Shows the next countdown label one second after the previous one, unless paused.
	 */
	private Runnable mCountDownRunable2 = new Runnable()
	{
		@Override
		public void run()
		{
			if(mIsPause)
			{
				LogUtils.i(TAG, "3暂停，返回");
				return;
			}
			StartCountDown();
		}
	};
	
	//心率监听
	private LogicState.Listener mStateListener = new LogicState.Listener()
	{
		// Only results with code 3 are kept, and only while the heart-rate setting is on. They
		// collect in mHeartList for the current action.
		@Override
		public void OnGetHeartRateOnce(int ret, int value)
		{
			if (mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate)
			{
				if (ret == 3)
				{
					mHeartList.add(value);
				}
			}
			
		}
	};
	//运动训练监听
	private LogicSport.Listener mSportListener = new LogicSport.Listener()
	{
		// Handles the upload result. The resumable record is deleted in every case. On success the
		// completion count rises and the activity finishes. Otherwise a dialog offers a retry
		// through courseCompleteRes or saves the session as a finished record.
		@Override
		public void UpdateSportRet(int respons, String time, long saveId, long sysId)
		{
			Loading.Close();
			FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
			
			if (respons == 0 && sysId != -1 &&  saveId != -1)
			{
				SportActionData.updateId=saveId;
				mCourse.successNum++;
				LogicMgr.Get(LogicSport.class).SendFinishCourse(mCourse.courseId);
				mContext.finish();
			} else if(respons==15004)
			{
				DialogConfirm.ShowDialog(mContext, R.string.ixtetec_dateerr, R.string.ixtetec_update_course_dateerr, -1, new DialogConfirm.Callback()
				{

					@Override
					public void OnConfirm()
					{
						// On code 15004, the start time is reset to now before retrying.
						beginTime= DateUtils.GetCurServerDate();//时间戳更正
						courseCompleteRes();
					}

					@Override
					public void OnCancel()
					{
						saveTrainData(true);//保存数据
						mContext.finish();
					}
				});
			}
			else
			{
				DialogConfirm.ShowDialog(mContext, R.string.ixtetec_network_bad, R.string.ixtetec_update_sport_fail, -1, new DialogConfirm.Callback()
				{

					@Override
					public void OnConfirm()
					{
						
						courseCompleteRes();
					}

					@Override
					public void OnCancel()
					{
						saveTrainData(true);//保存数据
						mContext.finish();
					}
				});
			}
		}


		// Server time arrives as "yyyy-MM-dd HH:mm:ss"; null or empty values leave beginTime
		// unchanged.
		@Override
		public void OnGetSysTime(String time)
		{
			if(time==null || time.equals(""))
				return;
			beginTime= DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", time);
		}
		
	};
	
	//处理
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Message 1 comes from the one-second timer and message 2 from the per-repetition
			// timer.
			switch (msg.what)
			{
				case 1:
					//代表开始计时
					long curTime= DateUtils.GetCurServerDate();
					// The course-play poll runs every 5 s even while paused, because it comes
					// before the pause check.
					if((curTime-lastGetPlayTime)>=5000)
					{
						lastGetPlayTime=curTime;
						LogicMgr.Get(LogicSport.class).SendGetCoursePlay(mCourse.courseId);
					}
					if (mIsPause)
					{
						return;
					}
					// Elapsed time counts rest seconds too; action time counts only running,
					// non-rest seconds.
					consumeTime++;
					if(mIsRest)
						return;
					if (mIsStart)
					{
						mCurActionTime++;
						actionConsumeTime++;
					}
						
					setTimeStyle();
					break;
				
				case 2:
					// Counted mode only. Each tick adds one repetition until num is reached, and
					// the next tick advances. With num 10 at 3000 ms, the first tick at 0 gives 1,
					// the tenth gives 10, and the eleventh moves on.
					if(mCurCourseActionCompany!=1 || !mIsStart)
						return;
					if(mActionNum>=mCurCourseAction.num)
					{
						if(mCurActionIdx<mCurStepActions.size()-1)
						{
							ToogleCouseAction(true);
						}
						else if(mCurStepIt.hasNext())
						{
							// Last action of the step: fillCourseAction records it. Rest is
							// entered only when that finished action has rest and reached exactly
							// num. NextStep runs before the rest so the rest screen shows the
							// coming step and mIsNextStep is already cleared.
							mIsNextStep=true;
								fillCourseAction();
								if(mCurCourseAction!=null)
								{
									if(mCurCourseAction.rest!=0)
									{
										if (mActionNum == mCurCourseAction.num)
										{
											if(!mIsRest)
											{
												mIsRest=true;
												mIsStart=false;
												LogUtils.d("TrainCourse","进入休息界面");
												mVideoPlay.Pause();
												NextStep();
												CourseActionRest();//休息
												return;
											}
										}
										
									}
								}
								// No rest: mIsNextStep is true, so initCoursePreheat advances the
								// step itself.
								initCoursePreheat();
						}
						else
						{
							//完成训练
							completeVideo(false);
						}
						
					}
					else
					{
						mActionNum++;
						setCourseDesc();
					}
					break;
			}

		}
	};
	
	//点击监听
	private IxtetecOnMultiClickListener OnCourseControl = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			switch (v.getId())
			{
			case R.id.acttrain_next:
			case R.id.acttrain_next2:
				if(mCurActionIdx<mCurStepActions.size()-1)
				{
					ToogleCouseAction(true);
				}
				else if(mCurStepIt.hasNext())
				{
					mIsNextStep=true;
						fillCourseAction();
						if(mCurCourseAction!=null)
						{
							if(mCurCourseAction.rest!=0)
							{
								if (mActionNum == mCurCourseAction.num)
								{
									if(!mIsRest)
									{
										mIsRest=true;
										mIsStart=false;
										LogUtils.d("TrainCourse","进入休息界面");
										mVideoPlay.Pause();
										NextStep();
										CourseActionRest();//休息
										return;
									}
								}
								
							}
						}
						initCoursePreheat();
				}
				else
				{
					Tips.Show(mContext, "当前已是最后一个动作");
				}
							
				break;
			case R.id.acttrain_previous:
			case R.id.acttrain_previous2:
				if(mCurActionIdx>0)
				{
					ToogleCouseAction(false);
				}
				else
				{
					Collection<ArrayList<Integer>> col=mCourse.actions.values();
					ArrayList<Integer> preStep=null;
					Iterator<ArrayList<Integer>> it=col.iterator();
				
					for(ArrayList<Integer> item:col)
					{
						
						if(item==mCurStepActions) break;
						preStep=item;
						it.next();
					}
					if(preStep==null)
					{
						Tips.Show(mContext, "当前已是第一个动作");
						return;
					}
				
						fillCourseAction();
						PreStep();
						initCoursePreheat();
				}	
				break;
			}
		}
	};
	

	
	private IxtetecOnMultiClickListener OnPause = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			// All pause handling sits in PlayPause so both pause views behave the same.
			PlayPause();
		}
	};
	
	
	private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			// Ignored while already paused. A tap during rest marks isPauseWhileRest so InitCourse
			// later starts the next action instead of resuming the rest.
			if(mIsPause)
				return;
			if(mIsRest)
				isPauseWhileRest=true;
			if(mVideoPlay!=null)
			{
				mVideoPlay.Pause();
			}
		
			if (LogicMgr.Get(LogicMine.class).IsBindHandring())
				BTSport.GetInstance().SendGetHeartRateOnce(false, null);
			
			mIsPause = true;
			mIsStart=false;
			
			mViewRestLayout.removeAllViews();
			mViewRestLayout.setVisibility(View.VISIBLE);
			
			
			
			
			// On close, the settings may have changed the volume, so it is reapplied to both
			// players before resuming.
			UITrainSetting.setTrainPauseCallBack(new UITrainSetting.TrainPauseCallBack()
			{
				@Override
				public void onClose()
				{
					mViewRestLayout.setVisibility(View.GONE);
					mViewRestLayout.removeAllViews();
					if (mViewSetting.mSetting != null)
					{
						AudioPlayerManager.SetVolume(mCourseVoiceId, mViewSetting.mSetting.voiceVolume / 100f);
						mVideoPlay.SetVolume(mViewSetting.mSetting.voiceVolume / 100f);
					}
					if(mIsRest)
					{
						LogUtils.d("TrainCourse","触发休息后继续");
						InitCourse();
						
					}
					else
					{
						InitCourse();
					}
				}
			});
			// Top progress as a percentage of planned time, for example 50 of 90 seconds gives 55.
			// When both are 0, the float quotient is NaN and the int cast yields 0.
			int topProgressNum=(int)((float)actionTime/(float)actionAllTime*100);
			mViewSetting.setTopProgress(topProgressNum);
			 
			mViewRestLayout.addView(mViewSetting);
		}
	};
	

	private IxtetecOnMultiClickListener OnSv = new IxtetecOnMultiClickListener()
	{
		@Override
		public void onMultiClick(View v)
		{
			// Tapping the video toggles the overlay controls.
			toogleShowBtn();
		}
	};
	
	private void setTimeStyle()
	{

		// Shows elapsed time as minutes and seconds: 125 s yields 2 and 5, each passed through
		// unitFormat.
		String min = DateUtils.unitFormat((int) (consumeTime / 60));
		String second = DateUtils.unitFormat((int) (consumeTime % 60));
		mViewConsumeTime.setText(min + ":" + second);

		// Timed mode counts one unit per second, so num is seconds. Unlike counted mode, it
		// advances on the same tick that reaches num.
		if(mCurCourseActionCompany==2 && mIsStart)
		{
		
				mActionNum++;
				setCourseDesc();
				if(mActionNum>=mCurCourseAction.num)
				{
					if(mCurActionIdx<mCurStepActions.size()-1)
					{
						ToogleCouseAction(true);
					}
					else if(mCurStepIt.hasNext())
					{
						mIsNextStep=true;
							// This branch records the action and enters rest without calling
							// NextStep, so mIsNextStep stays true and the preheat after rest
							// advances the step.
							fillCourseAction();
							if(mCurCourseAction!=null)
							{
								if(mCurCourseAction.rest!=0)
								{
									if (mActionNum == mCurCourseAction.num)
									{
										if(!mIsRest)
										{
											mIsRest=true;
											mIsStart=false;
											LogUtils.d("TrainCourse","进入休息界面");
											mVideoPlay.Pause();
											CourseActionRest();//休息
											return;
										}
									}
									
								}
							}
							initCoursePreheat();
					}
					else
					{
						//完成训练
						completeVideo(false);
					}
					
				}
		}
		
		// While running, a heart-rate reading is requested on each second whose server time is a
		// multiple of 10.
		if(mIsStart && (DateUtils.GetCurServerDate()/1000)%10==0)
		{
			if(mViewSetting.mSetting != null && mViewSetting.mSetting.heartRate)
			{
				if(LogicMgr.Get(LogicMine.class).IsBindHandring())
					BTSport.GetInstance().SendGetHeartRateOnce(true, null);
			}
		}
	}
	

	private void ToogleCouseAction(boolean isNext)
	{
		// Moves within the current step. Both indexes shift first, while fillCourseAction still
		// records the action being left, because mCurAction is unchanged until the next preheat.
		LogUtils.d("TrainCourse",isNext?"进入下一个动作":"进入上一个动作");
		if (isNext)
		{
			mCurActionIdx++;
			mActionIdx++;
		}else
		{
			mCurActionIdx--;
			mActionIdx--;
			
		}
		
		fillCourseAction();
		if(mCurCourseAction!=null)
		{
			// Rest follows only when the action just left has a rest and hit exactly num. The
			// rest-completion callback then loads the action at the new index.
			if(mCurCourseAction.rest!=0)
			{
				if (mActionNum == mCurCourseAction.num)
				{
					if(!mIsRest)
					{
						mIsRest=true;
						mIsStart=false;
						LogUtils.d("TrainCourse","进入休息界面");
						mVideoPlay.Pause();
						CourseActionRest();//休息
						return;
					}
				}
				
			}
		}
		initCoursePreheat();
	}

	
	private boolean PreStep()
	{
		LogUtils.d("TrainCourse","进入上一阶段动作");
		// Walks the steps up to the current one, remembering the one before and advancing a second
		// iterator in lockstep. For steps A, B, C with C current, preStep is B and the iterator
		// sits just past B, keeping the mCurStepIt invariant.
		Collection<ArrayList<Integer>> col=mCourse.actions.values();
		ArrayList<Integer> preStep=null;
		Iterator<ArrayList<Integer>> it=col.iterator();

		for(ArrayList<Integer> item:col)
		{
			
			if(item==mCurStepActions) break;
			preStep=item;
			it.next();
		}
		// False when already on the first step; nothing is changed then.
		if(preStep==null)
		{
			return false;
		}
		mCurStepIt=it;
		mCurStepActions=preStep;
		this.mCurStep--;
		mCurStepTime.clear();
		mViewStepPage.setText(mCurStep+"/"+this.mMaxStep);
	
				for(int j=0;j<mCurStepActions.size();j++)
				{
					CourseActionData courseActionData=mCourseActions.get(mCurStepActions.get(j));
					if(courseActionData==null){ errorVideo();return false;}
					mViewStepName.setText(courseActionData.stepName);
					ActionData actionData=mActions.get(courseActionData.actionId);
					if(actionData==null){ errorVideo();return false;}
					
					int type = courseActionData.company.equals("秒") ? 2 :1;
					long time = type==2?(long)courseActionData.num:(long)((courseActionData.num*actionData.videoConsume));
					mCurStepTime.add(time);
				}
		// Lands on the last action of the previous step and clears mIsNextStep so the following
		// preheat does not step forward again.
		this.mCurActionIdx=mCurStepActions.size()-1;
		this.mActionIdx--;
		this.mIsNextStep=false;
		return true;
	}	
	
	private boolean NextStep()
	{
		LogUtils.d("TrainCourse","进入下一阶段动作");
		// Returns false at the end of the course; callers then stop instead of loading an action.
		if(!mCurStepIt.hasNext())
		{
			return false;
		}
		// Refills mCurStepTime and the labels for the new step, aborting the course if any
		// referenced data is missing.
		mCurStepActions=(ArrayList<Integer>) mCurStepIt.next();
		this.mCurStep++;
		mCurStepTime.clear();
		mViewStepPage.setText(mCurStep+"/"+this.mMaxStep);
	
				for(int j=0;j<mCurStepActions.size();j++)
				{
					CourseActionData courseActionData=mCourseActions.get(mCurStepActions.get(j));
					if(courseActionData==null){ errorVideo();return false;}
					mViewStepName.setText(courseActionData.stepName);
					ActionData actionData=mActions.get(courseActionData.actionId);
					if(actionData==null){ errorVideo();return false;}
					
					int type = courseActionData.company.equals("秒") ? 2 :1;
					long time = type==2?(long)courseActionData.num:(long)((courseActionData.num*actionData.videoConsume));
					mCurStepTime.add(time);
				}
		this.mCurActionIdx=0;
		// mActionIdx only advances from the second step on. The first NextStep of a fresh
		// course therefore keeps it at 0, so 0 points at the first action.
		this.mActionIdx=(this.mCurStep>1)?++this.mActionIdx:this.mActionIdx;
		this.mIsNextStep=false;
		return true;
	}	
	/**
	 * Shows the rest screen. Its completion callback adds the rest seconds, clears rest, and
	 * starts the action now selected through initCoursePreheat.
	 */
	private void CourseActionRest()
	{
		mViewRestLayout.removeAllViews();
		mViewRestLayout.setVisibility(View.VISIBLE);
		UITrainRest.setRestCallBack(new UITrainRest.CourseRestCallBack()
		{
			@Override
			public void onCompletion(int restTime)
			{
				LogUtils.d("TrainCourse", "休息结束,耗时:" + restTime + "秒");
				resetTime = resetTime + restTime;
				mViewRestLayout.setVisibility(View.GONE);
				mIsRest=false;
				mIsStart=true;
				initCoursePreheat();
				mViewRestLayout.removeAllViews();
			}
		});
		
		
		// Looks up the upcoming action at mCurActionIdx, falling back to the current ones when the
		// id is unknown. The label reads like "1/4   title".
		CourseActionData courseActionData=mCourseActions.get(mCurStepActions.get(this.mCurActionIdx));
		courseActionData=(courseActionData==null)?this.mCurCourseAction:courseActionData;
		ActionData data=mActions.get(courseActionData.actionId);
		data = data == null ? this.mCurAction : data;
		String nowdesc=String.valueOf(this.mCurActionIdx+1+"/"+String.valueOf(mCurStepActions.size())+"   "+data.title);
		AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_10_take_a_rest.mp3");
		int topProgressNum=(int)((float)actionTime/(float)actionAllTime*100);
		
		// The rest length comes from mCurCourseAction, which is still the action that just
		// finished.
		mViewRestLayout.addView(new UITrainRest(mContext, null, mCurCourseAction.rest,nowdesc, data,topProgressNum));
	}	
	private void setCourseDesc()
	{
		mViewCourseTitle.setText(mCurAction.title);
		mViewCourseTitle2.setText(mCurAction.title);
		// Pages are 1-based, so index 1 of a five-action step shows "2/5".
		mViewCoursePage.setText(String.format(Locale.getDefault(), "%d/%d", (mCurActionIdx + 1), mCurStepActions.size()));
		mViewCoursePage2.setText(String.format(Locale.getDefault(), "%d/%d", (mCurActionIdx + 1), mCurStepActions.size()));
		
		// Action progress as a percentage: 3 of 10 repetitions gives 30.
		mViewCourseProgress.setProgress((int) ((float) mActionNum / (float)mCurCourseAction.num * 100));
		showCourseProgress();
		mViewCourseTopProgress.setProgress((int)((float)actionTime/(float)actionAllTime*100));
	}
	private void showCourseProgress()
	{
		// Restyles the circular control as a pause button and resets its value to 0 each time.
		mViewCourseProgress2.setBitmap(R.drawable.ic_course_pause).setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_transparent)).setProgress(mContext.getResources().getColor(R.color.ixtetec_mediumseagreen)).setProdressWidth(DisplayUtils.dip2px(0));
		mViewCourseProgress2.setValue(0);
	}
	//初始化位置
	private void InitLocation()
	{
		GaodeMap gaode = GaodeMap.GetInstance();
		gaode.GetGpsState(mContext, new GaodeMap.SingleLocalCallback()
		{
			@Override
			public void back(AMapLocation loc)
			{
				// Only the first fix is kept; it feeds latLng and altitude in the upload.
				mAltitude = loc.getAltitude();
				mLatitude = loc.getLatitude();
				mLongitude = loc.getLongitude();
			}
		});
	}

	private void playActionVideo(final boolean isLoad)
	{
		// Every action uses the same course video; it is stopped, downloaded or fetched, and then
		// started again.
		if(mVideoPlay!=null)
			mVideoPlay.Stop();
	
		VolleyHttp.loadFile(mCourse.videoUrl, new VolleyHttp.FileCallBack()
		{
			@Override
			public void back(String path)
			{
				// A null path means the file could not be obtained; nothing plays and no error is
				// shown.
				if (path == null)
				{
					return;
				}
				final String tmpPath = path;
				// Posted through the surface view so playback calls run on its UI thread.
				mViewSv.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Marks when playback began, for the overrun computed in onCompletion.
						startTime=DateUtils.GetCurServerDate();
						mVideoPlay.Play(tmpPath);
						if(isLoad)
							mVideoPlay.LoadVideo();
						else
							mVideoPlay.Start(mVideoStart);
					}
				});
			}
			

			@Override
			public void progress(float pro)
			{
			}
		});
	
	}  	
	//恢复暂停
	public void PlayPause()
	{
		// A second pause while already paused is ignored.
		if(mIsPause)
		{
			return;
		}
		// Pausing during rest only flags isPauseWhileRest; no pause voice plays then.
		if(mIsRest)
		{
			LogUtils.d("TrainCourse","进入休息暂停");
			isPauseWhileRest=true;
		}else
		{
			LogUtils.d("TrainCourse","进入正常暂停");
			AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rpause.mp3");
		}
		if (LogicMgr.Get(LogicMine.class).IsBindHandring())
			BTSport.GetInstance().SendGetHeartRateOnce(false, null);
		if(mVideoPlay!=null)
		{
			mVideoPlay.Pause();
		}
		mIsPause = true;
		mIsStart=false;
		CourseActionPause();
	}
	
	/**
	 * Ends the session. It stops both timers and the video, notifies the exit, records the last
	 * action and uploads. A true isTrainTimeShort skips the praise clip.
	 */
	private void completeVideo(boolean isTrainTimeShort)
	{
		if(!isTrainTimeShort)
		AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Eg_16_well_done.mp3");
		
		
		LogUtils.d(TAG, "训练结束哟");
		if (mTimeTimer != null)
		{
			mTimeTimer.cancel();
			
		}
		if (mNumTimer != null)
		{
			mNumTimer.cancel();
			
		}
		if(mVideoPlay!=null)
		mVideoPlay.Stop();
		LogicMgr.Get(LogicSport.class).SendExitCourse(mCourse.courseId);
		fillCourseAction();//记录最后一个动作
		//发送保存结果
		courseCompleteRes();
		
	}
	//记录当前动作
	private void fillCourseAction()
	{
		// The stop request for heart rate is sent even when nothing is recorded.
		if (LogicMgr.Get(LogicMine.class).IsBindHandring())
			BTSport.GetInstance().SendGetHeartRateOnce(false, null);
		// An action with no repetitions or seconds done leaves no record.
		if(mActionNum==0) return;
		
		// Burn quantity: counted mode uses repetitions. Timed mode with companyType 2 uses
		// seconds; otherwise seconds are converted to repetitions, for example 30 s with
		// videoConsume 30 and videoActionNum 10 gives 30 / 3 = 10.
		int num=mActionNum;
		if(mCurCourseActionCompany!=1)
		{
			if(mCurAction.companyType==2)
			{
				num=mActionNum;
			}
			else
			{
				num=(int) (mActionNum/(mCurAction.videoConsume/mCurAction.videoActionNum));
			}
				
		}
		
		 ArrayList<Integer> heartRateList=new ArrayList<Integer>(mHeartList);
		
		int all=0;
		for (Integer heartRate : heartRateList)
		{
			all += heartRate;
		}
		
		SportActionData.ActionRecordData mActionItem=new SportActionData.ActionRecordData();
		mActionItem.actionId=mCurAction.actionId;
		mActionItem.company=mCurCourseActionCompany;
		// The record keeps the raw count or seconds; only burning uses the converted num.
		mActionItem.num=mActionNum;
		mActionItem.heartRates=heartRateList;
		mActionItem.actionTitle=mCurAction.title;
		mActionItem.burning=Math.round((num*mCurAction.burning));
		mActionItem.timeLen=mCurActionTime;
		if(!heartRateList.isEmpty())
		{
			// The average uses integer division, so 70 and 75 give 72.
			mActionItem.avgHeartRate=all/heartRateList.size();
		}
		mActionList.add(mActionItem);
		mHeartList.clear();
		if(mVideoPlay!=null)
		{
			// The video position is saved so a resumed session restarts there.
			mVideoStart=mVideoPlay.getCurPos();
		}
		//保存训练数据
		saveTrainData(false);
	}
	//保存训练结果
	private void courseCompleteRes()
	{
		// Totals burn over all recorded actions and notes whether any has heart-rate readings.
		float burning=0;
		boolean hasHeartRate=false;
		for(int i=0;i<mActionList.size();i++)
		{
			burning+=mActionList.get(i).burning;
			if(mActionList.get(i).heartRates.size()>0)
				hasHeartRate=true;
			
		}
		// Under 60 seconds or no burn, the session is discarded: the record is deleted, a tip is
		// shown and the activity finishes without uploading.
		if(burning<=0 || isTrainTimeShort())
		{
			Tips.Show(mContext, getResources().getString(R.string.ixtetec_sport_time_short));
			FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
			mContext.finish();
			return;
		}

		              
		SportDataBrief sportDataBrief=new SportDataBrief();
		sportDataBrief.trainId=mCourse.courseId;
		sportDataBrief.staType=mCourse.courseType;
		sportDataBrief.type=0;
		sportDataBrief.timeLen=(int) consumeTime;
		Calendar cal=Calendar.getInstance();
		cal.setTimeInMillis(this.beginTime);
		// Start time as minutes after midnight: 07:45 gives 465.
		sportDataBrief.time=cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE);
		sportDataBrief.title=mCourse.title;
		sportDataBrief.burning=(int) burning;
		// Carries the completion count including this run, which the success path also increments.
		sportDataBrief.distance=mCourse.successNum+1;
		
		SportActionData    sportActionData =new SportActionData();
		sportActionData.title=mCourse.title;
		sportActionData.type=0;
		sportActionData.latLng =new LatLng(mLatitude, mLongitude);
		sportActionData.altitude =(float) mAltitude;
		sportActionData.burning = burning;
		sportActionData.actionDatas=mActionList;
		sportActionData.hasHeartRate=hasHeartRate;
		sportActionData.timeLen =(int) consumeTime;
		sportActionData.sportTimeLen =actionConsumeTime;
		sportActionData.resetTimeLen =resetTime;
		sportActionData.id=mCourse.courseId;
		
		if(hasHeartRate)
		{
			int maxHeartRateLevel = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
			for(int i=0;i<mActionList.size();i++)
			{
				ArrayList<Integer> mHeartRates=mActionList.get(i).heartRates;
				for (Integer mHeartRate : mHeartRates)
				{

					// A value of 0 stands for unset, so the first reading sets both max and min.
					if(sportActionData.maxHeartRate==0)
					{
						sportActionData.maxHeartRate=mHeartRate;
					}else if(sportActionData.maxHeartRate<mHeartRate)
					{
						sportActionData.maxHeartRate=mHeartRate;
					}

					if(sportActionData.minHeartRate==0)
					{
						sportActionData.minHeartRate=mHeartRate;
					}else if(sportActionData.minHeartRate>mHeartRate)
					{
						sportActionData.minHeartRate=mHeartRate;
					}

					// Zones are fractions of the user's maximum. With a maximum of 190, the zone
					// boundaries are 95, 114, 133, 152 and 171, and anything at or above 171 falls
					// in zone 6.
					if (mHeartRate < maxHeartRateLevel / 2)
					{
						sportActionData.heartRateLevel1++;
					}else if (mHeartRate < maxHeartRateLevel * 0.6)
					{
						sportActionData.heartRateLevel2++;
					}else if (mHeartRate < maxHeartRateLevel * 0.7)
					{
						sportActionData.heartRateLevel3++;
					}else if (mHeartRate < maxHeartRateLevel * 0.8)
					{
						sportActionData.heartRateLevel4++;
					}else if (mHeartRate < maxHeartRateLevel * 0.9)
					{
						sportActionData.heartRateLevel5++;
					} else
					{
						sportActionData.heartRateLevel6++;
					} 
				}
			}
		}
		// The loading dialog is closed in UpdateSportRet.
		Loading.Show(mContext);  
		LogicMgr.Get(LogicSport.class).SendUpdateSportData(sportActionData, sportDataBrief, null,mPlanCourseId, 0,0, DateUtils.TimeToDate(getResources().getString(R.string.ixtetec_date_form_server), beginTime), null, null, null, null, null,false);
	}
	
	//课程恢复
	private void CourseActionPause()
	{
		// Shows the pause screen. Continue resumes directly during rest, and otherwise first plays
		// the resume clip, with InitCourse run from its completion callback. Finish ends the
		// course.
		mViewRestLayout.removeAllViews();
		mViewRestLayout.setVisibility(View.VISIBLE);
		UITrainPause.setTrainPauseCallBack(new UITrainPause.TrainPauseCallBack()
		{
			@Override
			public void onGoOn()
			{
				mViewRestLayout.setVisibility(View.GONE);
				mViewRestLayout.removeAllViews();
				if(mIsRest)
				{
					LogUtils.d("TrainCourse","触发休息后继续");
					InitCourse();
					return;
				}
				AudioPlayerManager.setAudioCallBack(new AudioPlayerManager.CallBack(){

					@Override
					public void onCompletion()
					{
						InitCourse();
					}
					
				});
				AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/course/Rresume.mp3");
			}
			
			@Override
			public void onFinish(boolean isTrainTimeShort)
			{
				
				
				mViewRestLayout.setVisibility(View.GONE);
				mViewRestLayout.removeAllViews();
				completeVideo(isTrainTimeShort);
			}
		});
		boolean isShortLen=isTrainTimeShort();
		int topProgressNum=(int)((float)actionTime/(float)actionAllTime*100);
		
		
		
		// A pause before the first action was loaded (during the countdown) loads it here the way
		// initCoursePreheat does, but actionTime sums mCurStepTime for the current step only.
		if(mCurAction==null || mCurCourseAction==null || mCurStepActions==null)
		{
			if (mIsNextStep)
			{
				if(!NextStep())
					return;
			}
			
			actionTime=0;
			for(int i=0;i<mCurActionIdx;i++)
			{
				actionTime+=mCurStepTime.get(i);
			}
			mActionNum=0;
			mCurCourseAction= mCourseActions.get(mCurStepActions.get(mCurActionIdx));
			if(mCurCourseAction!=null)
			{
				mCurAction=mActions.get(mCurCourseAction.actionId);
			}
			aveNumTime=mCurAction.videoConsume/mCurAction.videoActionNum*1000;
			mCurCourseActionCompany = mCurCourseAction.company.equals("秒") ? 2 :1;
			mActionNum=0;
			mCurActionTime=0;
		}
		// If the action still cannot be loaded, the pause view is not shown and the layout stays
		// empty.
		if(mCurAction==null || mCurCourseAction==null || mCurStepActions==null) return;
		String nowdesc=String.valueOf(this.mCurActionIdx+1+"/"+String.valueOf(mCurStepActions.size())+"   "+mCurAction.title);
		
		
		mTrainPause=new UITrainPause(mContext, null,isShortLen,nowdesc, mCurAction,topProgressNum);
		mViewRestLayout.addView(mTrainPause);
	}	
	
	private void toogleShowBtn()
	{
		// Each tap flips both views: the overlay between visible and invisible, and the settings
		// button the other way.
		mViewCourseJoinsRoot.setVisibility((mViewCourseJoinsRoot.getVisibility()==View.VISIBLE)?View.INVISIBLE:View.VISIBLE);
		mViewSettingBtn.setVisibility((mViewSettingBtn.getVisibility()!=View.VISIBLE)?View.VISIBLE:View.INVISIBLE);
	}
	
	private void errorVideo()
	{
		LogUtils.d(TAG,"课程数据异常");
		// Invalid course data releases the voice player and closes the activity.
		Tips.Show(mContext,getResources().getString(R.string.ixtetec_course_error));
		AudioPlayerManager.Release(mCourseVoiceId);
		mCourseVoiceId=-1;
		mContext.finish();
	}
	//是否是运动过短
	private boolean isTrainTimeShort()
	{
		// consumeTime is in seconds, so anything under one minute counts as too short.
		return (consumeTime < 60);
	}
	
	//预览移动
	private void PauseMoveStyle(int move)
	{
		if(mIsPause)
			return;
		float temp=(float)move/300;
		temp=temp>=1?0.9f:temp;
		float alphaTemp=1-temp;
	}
	
	private void initCountDown()
	{
		// Skipped once the course has started, for example when resuming.
		if(mIsStart)
		{
			return;
		}
		mViewCurtain.setVisibility(View.VISIBLE);
		// Seeding "4" makes StartCountDown's default branch show "3". The labels then run 3, 2, 1
		// and the go label, one second apart.
		mViewCountDown.setText("4");
		isIntoCountDown=true;	
		LogUtils.d(TAG, "进入倒数阶段,isIntoCountDown:"+isIntoCountDown);
		StartCountDown();
	}
	
	private void StartCountDown()
	{
		mViewCurtain.setVisibility(View.VISIBLE);
		// The label text itself is the countdown state; each call reads it, shows the next label
		// and schedules the next call.
		String countDownNum = mViewCountDown.getText().toString();
		mViewCountDown.clearAnimation();
		mViewCountDown.setScaleX(0);
		mViewCountDown.setScaleY(0);
		PlayCountDownAni();

		boolean hasReadyGo=false;
		// Checked after the animation starts; while paused nothing further is scheduled.
		if(mIsPause)
		{
			LogUtils.i(TAG, "1暂停，返回");
			return;
		}
		switch (countDownNum)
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
				hasReadyGo=true;
				break;
			// Matches only when the label already reads exactly GO, and goes straight to the start
			// runnable.
			case "GO":
				hasReadyGo=true;
				break;
			default:
				mViewCountDown.setText("3");
				AudioPlayerManager.PlayVoice(mCourseVoiceId, "voice/number/N003.mp3");
				break;
		}
		if(hasReadyGo)
		{//走
			mCountDownHandler.postDelayed(mCountDownRunable1, 1000);
		}
		else
		{
			mCountDownHandler.postDelayed(mCountDownRunable2, 1000);
		}
	}

	// 播放动画
	private void PlayCountDownAni()
	{
		ObjectAnimator ObjectX = ObjectAnimator.ofFloat(mViewCountDown, "scaleX", 0, 1);
		ObjectAnimator ObjectY = ObjectAnimator.ofFloat(mViewCountDown, "scaleY", 0, 1);
		AnimatorSet animSet = new AnimatorSet();

		animSet.setDuration(1000);
		animSet.setInterpolator(new Interpolator()
		{
			private float factor = 0.4f;

			public float getInterpolation(float input)
			{
				// Elastic curve: at input 0 the sine term is -1, giving 0, and it overshoots then
				// settles near 1, so the label pops to full size.
				return (float) (Math.pow(2.0f, -10.0f * input) * Math.sin((input - factor / 4.0f) * (2.0f * Math.PI) / factor) + 1.0f);
			}
		});
		animSet.playTogether(ObjectX, ObjectY);
		animSet.start();
	}
	
	
	@Override
	public void onDestroyView()
	{
		// Stops playback, both timers and pending countdown steps, then releases the voice player
		// and both logic listeners.
		if(mVideoPlay!=null)
			mVideoPlay.Stop();
		if (mTimeTimer != null)
		{
			mTimeTimer.cancel();
			
		}
		if (mNumTimer != null)
		{
			mNumTimer.cancel();
			
		}
		
		mCountDownHandler.removeCallbacksAndMessages(null);
		if(mCourseVoiceId!=-1)
		{
			AudioPlayerManager.Release(mCourseVoiceId);
			mCourseVoiceId=-1;
		}
		LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
		LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
		super.onDestroyView();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// Uses the requested orientation. Landscape gives the video the full area and shows the
		// circular control. Portrait leaves a 70 dp bottom margin for the bottom bar.
		if(mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE )
		{
			mScreen=1;
    		LogUtils.d(TAG,"当前横屏");
    		 lp.setMargins(0, 0, 0, 0);
    		 mRlCourseBottom.setVisibility(View.GONE);
    		 mRlCourseDesc.setVisibility(View.GONE);
    		 mViewCourseProgress2.setVisibility(View.VISIBLE);
    		 mRlCourseDesc2.setVisibility(View.VISIBLE);
		}
		else
		{
			mScreen=2;
			LogUtils.d(TAG,"当前竖屏");
			lp.setMargins(0, 0, 0, DensityUtil.dip2px(mContext, 70));
			mRlCourseBottom.setVisibility(View.VISIBLE);
			mRlCourseDesc.setVisibility(View.VISIBLE);
   		 	mViewCourseProgress2.setVisibility(View.GONE);
   		 	mRlCourseDesc2.setVisibility(View.GONE);
		}
		if(mVideoPlay!=null)
		{
			// The current position is captured before the surface is resized.
			mVideoStart=mVideoPlay.getCurPos();
			mVideoPlay.setSvLayoutParams(lp);
		}	
		mViewSv.setLayoutParams(lp);
	}

}
