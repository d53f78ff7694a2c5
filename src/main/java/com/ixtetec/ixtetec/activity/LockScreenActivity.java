/*
 * Shows a live workout dashboard above the lock screen while an outdoor session kept by the
 * GaodeMap singleton is running. onCreate inflates the layout, caches the views and calls init.
 * init reads the sport type and target from the map and decides which data types fill the large
 * main slot and the three small slots. It also registers listeners on the map, on the sport, mine
 * and run-spirit logic, and on both Bluetooth devices. After that, the map's timer and location
 * callbacks pull totals from GetRunInfos and write each value into whichever slot shows its data
 * type, found through mSettingDataTypeValues. Sliding the lock layout fades the screen and
 * finishes the activity, and onDestroy removes every listener that init added.
 */
package com.ixtetec.ixtetec.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.location.AMapLocation;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData.DataType;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData.LocationData;
import com.ixtetec.ixtetec.logic.data.SportRunoutData.RunOutdoorData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecInstrumentView;
import com.ixtetec.ixtetec.view.ui.IxtetecLockRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Back presses are ignored, so within this class only the unlock callback of
 * IxtetecLockRelativeLayout calls finish. Every screen update runs from callbacks of the map and
 * logic singletons.
 */
public class LockScreenActivity extends FragmentActivity
{
	private GaodeMap mMapRunOutdoor = null;
	private IxtetecInstrumentView mViewInstrument;
	private IxtetecLockRelativeLayout mViewLockLayout;
	private RelativeLayout mViewLockRoot;
	private LinearLayout mViewInfo;
	private RelativeLayout mViewHeadInfo;
	private RelativeLayout mViewTargetRoot;
	private TextView mViewTarget;
	private TextView mViewTitle;
	private TextView mViewTargetTitle;
	private TextView mViewTargetUnit;
	private TextView mViewTargetL;
	private TextView mViewTargetTitleL;
	private TextView mViewTargetUnitL;
	private TextView mViewTargetR;
	private TextView mViewTargetTitleR;
	private TextView mViewTargetUnitR;
	private TextView mViewUnit;
	private TextView mViewGpsDesc;
	private TextView mViewDisDiff;
	private TextView mViewSpeedTitle;
	private TextView mViewDataTypeMainNum;
	private TextView mViewDataTypeMainUnit;
	private TextView mViewDataType1Num;
	private TextView mViewDataType1Unit;
	private TextView mViewDataType2Num;
	private TextView mViewDataType2Unit;
	private TextView mViewDataType3Num;
	private TextView mViewDataType3Unit;
	private ImageView mViewDataType1Icon;
	private ImageView mViewDataType2Icon;
	private ImageView mViewDataType3Icon;
	private ImageView mViewGpsSignalIcon;
	private LinearLayout mViewTargetTopRoot;
	/**
	 * Data type values by slot: index 0 is the large main slot and indexes 1 to 3 are the small
	 * ones. initDataType fills it from the saved setting, setAllDataType reorders it, and every
	 * update method reads it to find a value's TextView. A type that is absent or sits beyond
	 * index 3 gets no view and is not drawn.
	 */
	private ArrayList<Integer> mSettingDataTypeValues;
	private View mViewRoot;
	/**
	 * Goal taken from the map in init; null means no goal. LoadInfo formats targetType 1 as a
	 * duration, 2 as burning, 3 and 4 as a pace (4 also shows distance and duration goals), and
	 * any other value as a distance.
	 */
	private SportTarget mTarget = null;
	/**
	 * Sport type read from the map. It picks the title string and the layout method: 3, 4, 6 and 7
	 * use the walk layout, 5 the bike layout, and any other value the run layout.
	 */
	private int mType = 1;
	/**
	 * Key into the sport settings map, read from the intent. updateDeviceState also uses it: the
	 * run-spirit device only counts for values 1 and 2.
	 */
	private int mStaType = 1;
	/**
	 * True while the map reports the session as not started. The breathing fade reschedules itself
	 * only while this stays true.
	 */
	private boolean mIsStopSport = false;
	private SportSetting mSetting = null;
	/**
	 * Counts consecutive zero-speed readings. The speed text is set to zero only on the tenth
	 * reading in a row, so one missing reading does not flash 0. The timer path and the location
	 * path both call updateSpeed and share this counter.
	 */
	private int mSpeedZeroCount;
	/**
	 * Same ten-reading rule as mSpeedZeroCount, applied to the pace text, which shows "--" instead
	 * of zero.
	 */
	private int mKeepSpeedZeroCount;
	/**
	 * Refreshed by updateDeviceState. When false, updateHeartRate and updateRunSpiritData show a
	 * disconnected text instead of numbers.
	 */
	private boolean mIsHandringConnect = false;
	private boolean mIsRunSpiritConnect = false;
	/**
	 * One instance is registered on both Bluetooth singletons, so a disconnect from either device
	 * refreshes both connection flags.
	 */
	private BlueToothBase.Listener mBlueToothListener = new BlueToothBase.Listener()
	{
		@Override
		public void OnDisconnect()
		{
			updateDeviceState();
		}
	};

	private LogicSport.Listener mSportListener = new LogicSport.Listener()
	{
		@Override
		public void OnSportSettingUpdate(int resultCode, String msg)
		{
			// A failed settings update leaves mSetting and the screen-on choice unchanged.
			if (resultCode != 0)
			{
				return;
			}
			mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
			if (mSetting != null)
			{
				// Reapplies the keep-screen-on choice from the refreshed setting to this window.
				DisplayUtils.keepScreenLongLight(LockScreenActivity.this, mSetting.keepOnScreen);
			}
			updateDeviceState();
		}
	};

	private LogicMine.Listener mMineListener = new LogicMine.Listener()
	{
		@Override
		public void OnBTLogin(int resultCode)
		{
			updateDeviceState();
		}
	};

	private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener()
	{
		@Override
		public void OnBTLogin(int resultCode)
		{
			updateDeviceState();
		}
	};

	private GaodeMap.Listener mMapListener = new GaodeMap.Listener()
	{
		@Override
		public void OnLocationChanged(AMapLocation location)
		{
			// The GPS icon is refreshed before the null check because it reads satellites from the
			// map, not from the location.
			updateGpsSignal();
			if (location == null)
			{
				// A null location is replaced with an empty AMapLocation so updateOthers can read
				// getSpeed directly. When that speed is below 0.05, updateOthers falls back to the
				// last stored speed.
				location = new AMapLocation("");
			}
			updateOthers(location);
		}

		@Override
		public void OnAutoStop()
		{
			// Auto stop and auto start only change the title and the breathing fade. The numbers
			// keep following OnTimer.
			RefreshTitle();
		}

		@Override
		public void OnAutoStart()
		{
			RefreshTitle();
		}

		@Override
		public void OnTimer()
		{
			// Periodic refresh of every slot from the map's totals. Each update method writes only
			// if its data type holds one of the four slots, so calling all of them costs little.
			updateTime();
			updateSpeed(mMapRunOutdoor.getSpeed());
			updateDistance();
			updateHeartRate();
			updateAltitude();
			updateRise();
			updateDrop();
			updateStep();
			updateBurning();
			updateRunSpiritData();
		}
	};

	@Override
	public Resources getResources()
	{
		// On every call, the configuration of the returned resources is replaced with defaults.
		// This includes a font scale of 1, so the sp text sizes used here ignore the system font
		// size. RefreshTitle and initRunInfo call this many times, and each call repeats the
		// update.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// These two flags let the window show above the keyguard and dismiss a non-secure one.
		// They are added before the content view is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// The root is kept in a field because the layout listener, the unlock fade and the
		// breathing reschedule all use it.
		mViewRoot = LayoutInflater.from(this).inflate(R.layout.ixtetec_activity_lockscreen, null);
		setContentView(mViewRoot);
		DisplayUtils.initScreen(this);
		StatusUtils.setFullToStatusBar(this);
		// findView must run before init, because init and every method it calls read the cached
		// views.
		findView();
		init();
	}

	private void findView()
	{
		mViewTitle = (TextView)findViewById(R.id.lockscreen_title);
		mViewTarget = (TextView)findViewById(R.id.lockscreen_target);
		mViewTargetRoot = (RelativeLayout)findViewById(R.id.lockscreen_target_root);
		mViewTargetTitle = (TextView)findViewById(R.id.lockscreen_target_title);
		mViewTargetUnit = (TextView)findViewById(R.id.lockscreen_target_unit);
		mViewTargetTopRoot = (LinearLayout)findViewById(R.id.lockscreen_top_target_root);
		mViewTargetL = (TextView)findViewById(R.id.lockscreen_target_l);
		mViewTargetTitleL = (TextView)findViewById(R.id.lockscreen_target_l_title);
		mViewTargetUnitL = (TextView)findViewById(R.id.lockscreen_target_l_unit);
		mViewTargetR = (TextView)findViewById(R.id.lockscreen_target_r);
		mViewTargetTitleR = (TextView)findViewById(R.id.lockscreen_target_r_title);
		mViewTargetUnitR = (TextView)findViewById(R.id.lockscreen_target_r_unit);
		mViewGpsSignalIcon = (ImageView)findViewById(R.id.lockscreen_gps_signal_icon);
		mViewGpsDesc = (TextView)findViewById(R.id.lockscreen_gps_signal_desc);
		mViewLockRoot = (RelativeLayout)findViewById(R.id.lockscreen_lock_root);
		mViewLockLayout = (IxtetecLockRelativeLayout)findViewById(R.id.lockscreen_lock_layout);
		mViewInstrument = (IxtetecInstrumentView)findViewById(R.id.lockscreen_instrument);
		mViewInfo = (LinearLayout)findViewById(R.id.lockscreen_info);
		mViewHeadInfo = (RelativeLayout)findViewById(R.id.lockscreen_headinfo);
		mViewSpeedTitle = (TextView)findViewById(R.id.lockscreen_speed_title);
		mViewDataTypeMainNum = (TextView)findViewById(R.id.lockscreen_data_type_main_num);
		mViewDataTypeMainUnit = (TextView)findViewById(R.id.lockscreen_data_type_main_unit);
		mViewDataType1Icon = (ImageView)findViewById(R.id.lockscreen_data_type_1_icon);
		mViewDataType1Num = (TextView)findViewById(R.id.lockscreen_data_type_1_num);
		mViewDataType1Unit = (TextView)findViewById(R.id.lockscreen_data_type_1_unit);
		mViewDataType2Icon = (ImageView)findViewById(R.id.lockscreen_data_type_2_icon);
		mViewDataType2Num = (TextView)findViewById(R.id.lockscreen_data_type_2_num);
		mViewDataType2Unit = (TextView)findViewById(R.id.lockscreen_data_type_2_unit);
		mViewDataType3Icon = (ImageView)findViewById(R.id.lockscreen_data_type_3_icon);
		mViewDataType3Num = (TextView)findViewById(R.id.lockscreen_data_type_3_num);
		mViewDataType3Unit = (TextView)findViewById(R.id.lockscreen_data_type_3_unit);
	}

	private void init()
	{
		// Runs after the first layout pass, when the head area has measured sizes. mTarget is
		// already set by then, because init finishes inside onCreate before any layout.
		mViewRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				if (mTarget != null)
				{
					// Enlarge the head area so the dial arc fits, using a negative bottom margin
					int angle = 60;
					// 75 is also the start angle that LoadInfo gives the dial for target type 4.
					if (mTarget.targetType == 4)
					{
						angle = 75;
					}
					int w = mViewHeadInfo.getWidth();
					int h = mViewHeadInfo.getHeight();
					int margin = DisplayUtils.dip2px(20);
					double rad = angle * Math.PI / 180.0;
					// For example, with h = 300 px and a 60 degree angle, cos is 0.5, so s =
					// (int)(600 / 1.5) = 400. With w = 1080 and a 60 px margin, ww = min(960, 400)
					// = 400. That exceeds 300, so the bottom margin becomes 300 - 400 = -100.
					int s = (int)(h * 2 / (1 + Math.cos(rad)));
					int ww = Math.min(w - 2 * margin, s);
					// The margin changes only when the wanted width exceeds the current height. ww
					// is also capped by the width minus a 20 dp margin on each side.
					if (ww > h)
					{
						int m = h - ww;
						((LinearLayout.LayoutParams)mViewHeadInfo.getLayoutParams()).bottomMargin = m;
						mViewHeadInfo.requestLayout();
					}
				}
				// Removing itself after the first callback keeps the negative margin from being
				// applied again on later layouts.
				mViewRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
		mMapRunOutdoor = GaodeMap.GetInstance();
		mMapRunOutdoor.AddListener(mMapListener, getClass().getName());
		mType = mMapRunOutdoor.GetType();
		// The starting intent must carry extras. A missing mStaType key reads as 0.
		mStaType = getIntent().getExtras().getInt("mStaType");
		// The target must be read before LoadInfo and setAllDataType, which branch on it.
		mTarget = mMapRunOutdoor.GetTarget();
		mViewLockLayout.SetLockRoot(mViewLockRoot);
		mViewLockLayout.SetCallback(new IxtetecLockRelativeLayout.Callback()
		{
			@Override
			public void OnUnlock()
			{
				finish();
			}

			@Override
			public void OnScroll(float alpha)
			{
				mViewRoot.setAlpha(alpha);
			}

			@Override
			public void OnScrollOver()
			{
				mViewRoot.setAlpha(1f);
			}
		});
		// Order matters: initDataType fills the slot list that LoadInfo reorders through
		// setAllDataType, and RefreshTitle and LoadInfo both need the map fetched above.
		mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
		initDataType();
		RefreshTitle();
		LoadInfo();
		// An empty location gives a first progress and speed pass before any real fix arrives, and
		// updateTime fills the time slot at once instead of waiting for the first OnTimer.
		updateOthers(new AMapLocation(""));
		updateTime();
		// The logic and Bluetooth listeners are registered only after the views and slots are
		// ready, because their callbacks call updateDeviceState.
		LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
		LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());
		LogicMgr.Get(LogicSport.class).SendBeginSport(mType);
		BlueToothHandring.GetInstance().AddListener(mBlueToothListener, getClass().getName());
		BlueToothRunSprite.GetInstance().AddListener(mBlueToothListener, getClass().getName());
	}

	private void RefreshTitle()
	{
		// The stop flag is set before the title is built, so the breathing choice below and any
		// pending delayed reschedule see the current state.
		mIsStopSport = !mMapRunOutdoor.GetIsStart();
		String type;
		switch (mType)
		{
		case 12:
			// Each case appends the stopped text only when the map is not started. For example,
			// type 5 while paused shows the bike label followed by the stopped text.
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_walk_scoring), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		case 6:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_walk_onfoot), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		case 5:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_bike), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		case 4:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_walk_climbing), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		case 7:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_walk), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		case 3:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_walk1), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		default:
			type = String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.ixtetec_sport_runout), mMapRunOutdoor.GetIsStart() ? "" : getResources().getString(R.string.ixtetec_runoutdoor_stoped));
			break;
		}
		mViewTitle.setText(type);
		// Each refresh while stopped starts the breathing loop, and each refresh while running
		// resets both areas to full alpha.
		if (mIsStopSport)
		{
			BeginBreathing();
		} else
		{
			StopBreathing();
		}
	}

	private void LoadInfo()
	{
		switch (mType)
		{
		case 3:
		case 4:
		case 6:
		case 7:
			initWalkInfo();
			break;
		case 5:
			initBikeInfo();
			break;
		default:
			initRunInfo();
			break;
		}
		// The branch below fills the target box with the goal for the current targetType. The dial
		// and target box are shown only when a target exists.
		if (mTarget != null)
		{
			mViewTargetTitle.setText(R.string.ixtetec_runoutdoor_target);
			switch (mTarget.targetType)
			{
			case 2:
				mViewTarget.setText(String.valueOf(mTarget.numBurning));
				mViewTargetUnit.setText(R.string.ixtetec_runoutdoor_burning);
				mViewTargetUnit.setVisibility(View.VISIBLE);
				mViewTargetTopRoot.setVisibility(View.GONE);
				break;
			case 1:
				// numDur is split into hours, minutes and seconds. For example, 3725 shows
				// 01:02:05.
				mViewTarget.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mTarget.numDur / 3600, (mTarget.numDur % 3600) / 60, mTarget.numDur % 60));
				mViewTargetUnit.setVisibility(View.GONE);
				mViewTargetTopRoot.setVisibility(View.GONE);
				break;
			case 3:
				// numSpeed is split by 60 into two fields. For example, 330 shows 05'30''.
				mViewTarget.setText(String.format(Locale.getDefault(), "%02d'%02d''", mTarget.numSpeed / 60, mTarget.numSpeed % 60));
				mViewTargetUnit.setVisibility(View.GONE);
				mViewTargetTopRoot.setVisibility(View.GONE);
				break;
			case 4:
				mViewTarget.setText(String.format(Locale.getDefault(), "%02d'%02d''", mTarget.numSpeed / 60, mTarget.numSpeed % 60));
				mViewTargetUnit.setVisibility(View.GONE);
				mViewTargetTopRoot.setVisibility(View.VISIBLE);
				// numDis is divided by 1000 and shown with two decimals. For example, 5000 shows
				// 5.00 next to the km unit.
				mViewTargetL.setText(String.format(Locale.getDefault(), "%.2f", mTarget.numDis / 1000f));
				mViewTargetTitleL.setText(R.string.ixtetec_target);
				mViewTargetUnitL.setText(R.string.ixtetec_dir_unit_km);
				mViewTargetR.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mTarget.numDur / 3600, (mTarget.numDur % 3600) / 60, mTarget.numDur % 60));
				mViewTargetTitleR.setText(R.string.ixtetec_runoutdoor_target_dur_title);
				mViewTargetUnitR.setVisibility(View.GONE);
				// Type 4 gives the dial a 210 degree sweep starting at 75.
				mViewInstrument.setStartAngle(75);
				mViewInstrument.setAllAngle(210);
				break;
			default:
				mViewTarget.setText(String.format(Locale.getDefault(), "%.2f", mTarget.numDis / 1000f));
				mViewTargetUnit.setText(R.string.ixtetec_dir_unit_km);
				mViewTargetUnit.setVisibility(View.VISIBLE);
				mViewTargetTopRoot.setVisibility(View.GONE);
				break;
			}
			mViewInstrument.setVisibility(View.VISIBLE);
			mViewTargetRoot.setVisibility(View.VISIBLE);
			// Progress starts at zero, and updateTime and updateOthers move it later.
			mViewInstrument.setProgress(0f);
		} else
		{
			// Without a target, the dial and target box stay invisible but keep their space. The
			// top target row is removed from the layout.
			mViewInstrument.setVisibility(View.INVISIBLE);
			mViewTargetRoot.setVisibility(View.INVISIBLE);
			mViewTargetTopRoot.setVisibility(View.GONE);
		}
	}

	private void initDataType()
	{
		// A missing setting or null dataTypes leaves the list empty. setAllDataType then fills it
		// with the defaults that the layout method passes in.
		Map<Integer, SportSetting> settings = LogicMgr.Get(LogicSport.class).GetSportSetting();
		SportSetting setting = settings.get(mStaType);
		mSettingDataTypeValues = new ArrayList<Integer>();
		if (setting != null && setting.dataTypes != null)
		{
			mSettingDataTypeValues.addAll(setting.dataTypes);
		}
	}

	private void setDataTypeMain(SportDataTypeData main)
	{
		// Pace targets hide the main unit and leave its text as it was, because updateTime writes
		// the difference together with its own unit into the main number.
		if (mTarget != null && (mTarget.targetType == 3 || mTarget.targetType == 4))
		{
			mViewDataTypeMainUnit.setVisibility(View.INVISIBLE);
			return;
		} else
		{
			mViewDataTypeMainUnit.setVisibility(View.VISIBLE);
		}
		mViewDataTypeMainUnit.setText(main.description);
		mViewDataTypeMainUnit.setVisibility(View.VISIBLE);
	}

	private void setDataType1(SportDataTypeData dataType1)
	{
		mViewDataType1Icon.setImageResource(dataType1.icon);
		mViewDataType1Unit.setText(dataType1.description);
	}

	private void setDataType2(SportDataTypeData dataType2)
	{
		mViewDataType2Icon.setImageResource(dataType2.icon);
		mViewDataType2Unit.setText(dataType2.description);
	}

	private void setDataType3(SportDataTypeData dataType3)
	{
		mViewDataType3Icon.setImageResource(dataType3.icon);
		mViewDataType3Unit.setText(dataType3.description);
	}

	private void setAllDataType(DataType main, DataType dataType1, DataType dataType2, DataType dataType3)
	{
		// With no saved choice, the four arguments become the slots in order.
		if (mSettingDataTypeValues.isEmpty())
		{
			mSettingDataTypeValues.add(main.value);
			mSettingDataTypeValues.add(dataType1.value);
			mSettingDataTypeValues.add(dataType2.value);
			mSettingDataTypeValues.add(dataType3.value);
		} else if (mTarget != null)
		{
			// Pace targets always put main into slot 0, replacing whatever was saved there.
			if (mTarget != null && (mTarget.targetType == 3 || mTarget.targetType == 4))
			{
				mSettingDataTypeValues.set(0, main.value);
			}
			// Move the target's data type to the main slot
			int index = mSettingDataTypeValues.indexOf(main.value);
			// Main is moved into slot 0. If main already sits in another slot, it swaps with slot
			// 0. For example, [DISTANCE, SPEED, USE_TIME, BURNING] with main USE_TIME becomes
			// [USE_TIME, SPEED, DISTANCE, BURNING]. If main is absent, slot 0 is overwritten.
			// Without a target, the saved order is kept as is.
			if (mSettingDataTypeValues.get(0) != main.value)
			{
				if (index == -1)
				{
					mSettingDataTypeValues.set(0, main.value);
				} else
				{
					int old = mSettingDataTypeValues.get(0);
					mSettingDataTypeValues.set(index, old);
					mSettingDataTypeValues.set(0, main.value);
				}
			}
		}
		// Labels and icons are applied only when all four slots exist. A shorter saved list leaves
		// the views as laid out.
		if (mSettingDataTypeValues.size() >= 4)
		{
			SportDataTypeData dataTypeMain;
			// Without a target, a saved DIS_SPEED in slot 0 takes its label from main instead. The
			// list itself still holds DIS_SPEED at index 0.
			if (mTarget == null && mSettingDataTypeValues.get(0) == DataType.DIS_SPEED.value)
			{
				dataTypeMain = new SportDataTypeData(mStaType, main.value);
			} else
			{
				dataTypeMain = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(0));
			}
			setDataTypeMain(dataTypeMain);
			SportDataTypeData dataType1s = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(1));
			setDataType1(dataType1s);
			SportDataTypeData dataType2s = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(2));
			setDataType2(dataType2s);
			SportDataTypeData dataType3s = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(3));
			setDataType3(dataType3s);
		}
	}

	private void initBikeInfo()
	{
		// Only target types 0, 1 and 2 have a case here. Any other type applies no slots in this
		// method.
		if (mTarget == null)
		{
			setAllDataType(DataType.SPEED, DataType.DISTANCE, DataType.USE_TIME, DataType.BURNING);
			return;
		}
		switch (mTarget.targetType)
		{
		case 0:
			setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME, DataType.BURNING);
			break;
		case 1:
			setAllDataType(DataType.USE_TIME, DataType.SPEED, DataType.DISTANCE, DataType.BURNING);
			// Hiding the main unit must follow setAllDataType, because setDataTypeMain makes it
			// visible.
			mViewDataTypeMainUnit.setVisibility(View.GONE);
			break;
		case 2:
			setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME, DataType.SPEED);
			break;
		}
	}

	private void initWalkInfo()
	{
		if (mTarget == null)
		{
			setAllDataType(DataType.DISTANCE, DataType.STEP, DataType.USE_TIME, DataType.BURNING);
			return;
		}
		switch (mTarget.targetType)
		{
		case 0:
			setAllDataType(DataType.DISTANCE, DataType.STEP, DataType.USE_TIME, DataType.BURNING);
			break;
		case 1:
			setAllDataType(DataType.USE_TIME, DataType.STEP, DataType.DISTANCE, DataType.BURNING);
			mViewDataTypeMainUnit.setVisibility(View.GONE);
			break;
		case 2:
			setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME, DataType.STEP);
			break;
		}
	}

	private void initRunInfo()
	{
		if (mTarget == null)
		{
			setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME, DataType.BURNING);
			return;
		}
		switch (mTarget.targetType)
		{
		case 0:
			setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME, DataType.BURNING);
			break;
		case 1:
			setAllDataType(DataType.USE_TIME, DataType.SPEED, DataType.DISTANCE, DataType.BURNING);
			mViewDataTypeMainUnit.setVisibility(View.GONE);
			break;
		case 2:
			setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME, DataType.SPEED);
			break;
		case 3:
		case 4:
			setAllDataType(DataType.DIS_SPEED, DataType.SPEED, DataType.USE_TIME, DataType.BURNING);
			// The dial covers paces from 8 down to 2 minutes per km, held in seconds as 480 and
			// 120.
			int maxSpeed = 2;
			int minSpeed = 8;
			maxSpeed *= 60;
			minSpeed *= 60;
			float diff = Math.max(mTarget.numSpeed - maxSpeed, 0);
			ArrayList<String> texts = new ArrayList<String>();
			String format = "%d'";
			// Dial labels from the slowest pace down to the fastest, one per minute
			for (int speed = minSpeed; ; speed -= 60)
			{
				String text = String.format(Locale.getDefault(), format, speed / 60);
				if (texts.isEmpty())
				{
					texts.add(getResources().getString(R.string.ixtetec_runoutdoor_speed_slow));
				} else if (speed == maxSpeed)
				{
					texts.add(getResources().getString(R.string.ixtetec_runoutdoor_speed_fast));
					mViewInstrument.setDialColors(new int[] { getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color1), getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color2), getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color3), getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color4), getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color5) });
					mViewInstrument.setShowCircle(false);
					mViewInstrument.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ixtetec_runoutdoor_speed_point));
					mViewInstrument.setBitmapH(DisplayUtils.dip2px(11));
					mViewInstrument.setBitmap1(BitmapFactory.decodeResource(getResources(), R.drawable.ixtetec_runoutdoor_speed_cursor));
					mViewInstrument.setBitmapH1(DisplayUtils.dip2px(10));
					// This places the target marker. For example, numSpeed 300 gives diff 180 and
					// a position of 100 - 18000 / 360 = 50. A numSpeed above 480 gives a value
					// below zero.
					mViewInstrument.setBitmapPro1(100f - diff * 100f / (minSpeed - maxSpeed));
					mViewInstrument.setTexts(texts.toArray(new String[0]));
					mViewInstrument.setTextColor(getResources().getColor(R.color.ixtetec_text_light));
					mViewInstrument.setTextSize(8f);
					mViewInstrument.setDialLongLength(DisplayUtils.dip2px(11));
					mViewInstrument.setDialShortLength(DisplayUtils.dip2px(11));
					mViewInstrument.setDialWidth(DisplayUtils.dip2px(1));
					break;
				} else
				{
					texts.add(text);
				}
			}
			break;
		}
	}

	private void BeginBreathing()
	{
		{
			// Each set fades its view from 1 to 0.3 and back. setDuration applies 1000 ms to each
			// child, so one cycle lasts 2 seconds.
			ObjectAnimator burn1 = ObjectAnimator.ofFloat(mViewInfo, "alpha", 1f, 0.3f);
			ObjectAnimator bur2 = ObjectAnimator.ofFloat(mViewInfo, "alpha", 0.3f, 1f);
			AnimatorSet set = new AnimatorSet();
			set.setDuration(1000);
			set.playSequentially(burn1, bur2);
			{
				ObjectAnimator burn3 = ObjectAnimator.ofFloat(mViewHeadInfo, "alpha", 1f, 0.3f);
				ObjectAnimator bur4 = ObjectAnimator.ofFloat(mViewHeadInfo, "alpha", 0.3f, 1f);
				AnimatorSet set1 = new AnimatorSet();
				set1.setDuration(1000);
				set1.playSequentially(burn3, bur4);
				set.start();
				set1.start();
			}
		}
		// The next cycle is posted 2 seconds later, after the current cycle has ended. It starts
		// only if the session is still stopped, which is how the loop ends once RefreshTitle
		// clears mIsStopSport.
		mViewRoot.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mIsStopSport)
				{
					BeginBreathing();
				}
			}
		}, 2000);
	}

	private void StopBreathing()
	{
		// Alpha is set back to 1 right away, so the data areas show fully as soon as the session
		// runs again.
		mViewInfo.clearAnimation();
		mViewInfo.setAlpha(1f);
		mViewHeadInfo.clearAnimation();
		mViewHeadInfo.setAlpha(1f);
	}

	private void updateTime()
	{
		long use = 0;
		SportRunoutData runInfos = mMapRunOutdoor.GetRunInfos();
		// Closed segments add endTime - startTime. An open segment, with endTime 0, counts up to
		// the current server time. For example, segments 0 to 60000 and 120000 to open, with now
		// at 150000, give 90000 ms.
		for (RunOutdoorData data : runInfos.datas)
		{
			if (data.endTime != 0)
			{
				use += (data.endTime - data.startTime);
			} else
			{
				use += (DateUtils.GetCurServerDate() - data.startTime);
			}
		}
		TextView tvUseTimeNum = getNumTextViewIfViewShowing(DataType.USE_TIME);
		// The view is looked up before the conversion, but the value is only needed in seconds
		// from here on. For example, 90000 becomes 90 and shows 00:01:30.
		use /= 1000;
		if (tvUseTimeNum != null)
		{
			tvUseTimeNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", use / 3600, (use % 3600) / 60, use % 60));
		}
		if (mTarget != null && mTarget.targetType == 1)
		{
			// Duration progress is whole percent. For example, use 900 and numDur 1800 give 50.
			// Because this is long division, a numDur of 0 would throw ArithmeticException.
			mViewInstrument.setProgress((int)(100 * use / mTarget.numDur));
		} else if (mTarget != null && use % 10 == 0 && (mTarget.targetType == 3 || mTarget.targetType == 4))
		{
			float kmDis = runInfos.distance;
			// mDis is the distance the target pace would have covered by now. For example, use 600
			// and numSpeed 300 give 2000. A recorded 2150 gives +150 (fast), and 1950 gives -50
			// (slow).
			float mDis = use * 1000f / mTarget.numSpeed;
			float disDiff = kmDis - mDis;
			String slowOrFast = getString(disDiff > 0 ? R.string.ixtetec_runoutdoor_speed_fast : R.string.ixtetec_runoutdoor_speed_slow);
			disDiff = Math.abs(disDiff);
			String numStr;
			String unit;
			TextView tvDisDiffNum = getNumTextViewIfViewShowing(DataType.DIS_SPEED);
			if (tvDisDiffNum == null)
			{
				return;
			}
			// Below 100 the difference shows in whole meters. Below 10 km it shows two decimals,
			// for example 150 shows 0.15 km. Below 100 km it shows one decimal, and above that
			// whole km.
			if (disDiff < 100)
			{
				numStr = String.valueOf((int)disDiff);
				unit = getString(R.string.ixtetec_meter);
			} else if (disDiff / 1000f < 10f)
			{
				numStr = String.format(Locale.getDefault(), "%.2f", disDiff / 1000f);
				unit = getString(R.string.ixtetec_dir_unit_km);
			} else if (disDiff / 1000f < 100f)
			{
				numStr = String.format(Locale.getDefault(), "%.1f", disDiff / 1000f);
				unit = getString(R.string.ixtetec_dir_unit_km);
			} else
			{
				numStr = String.valueOf((int)disDiff / 1000);
				unit = getString(R.string.ixtetec_dir_unit_km);
			}

			// The spans treat the first character as the fast or slow mark, coloured green or red
			// at 18 sp. The number is drawn at 50 sp and the unit at 18 sp.
			SpannableString ss = new SpannableString(slowOrFast + numStr + unit);
			int color = slowOrFast.equals(getString(R.string.ixtetec_runoutdoor_speed_fast)) ? Color.GREEN : Color.RED;
			ss.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int start = 1;
			ss.setSpan(new AbsoluteSizeSpan(50, true), start, start += numStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(18, true), start, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			tvDisDiffNum.setText(ss);
		}
	}

	private void updateSpeed(float speedMPS)
	{
		// Besides finding the view, the lookup sets its text size, 60 sp in the main slot and 30
		// sp otherwise.
		TextView tvSpeedNum = getNumTextViewIfViewShowing(DataType.SPEED);
		if (speedMPS <= 0f)
		{
			if (++mSpeedZeroCount >= 10)
			{
				mSpeedZeroCount = 0;
				if (tvSpeedNum != null)
				{
					// Written on the tenth zero reading in a row. A zero value shows as 0.00.
					tvSpeedNum.setText(String.format(Locale.getDefault(), "%.2f", speedMPS));
				}
			}

		} else
		{
			mSpeedZeroCount = 0;
			// Converts m/s to km/h. For example, 2.5 m/s becomes 9.0 and shows "9.0". Values below
			// 1 get two decimals, and 100 or more show as a whole number.
			speedMPS *= 3.6f;
			String speedStr;
			if (speedMPS < 1)
			{
				speedStr = String.format(Locale.getDefault(), "%.2f", speedMPS);
			} else if (speedMPS < 100)
			{
				speedStr = String.format(Locale.getDefault(), "%.1f", speedMPS);
			} else
			{
				speedStr = String.format(Locale.getDefault(), "%d", (int)speedMPS);
			}
			if (tvSpeedNum != null)
			{
				tvSpeedNum.setText(speedStr);
			}
		}
		TextView tvKeepSpeedNum = getNumTextViewIfViewShowing(DataType.KEEP_SPEED);
		if (tvKeepSpeedNum == null)
		{
			return;
		}
		// For positive input, speedMPS now holds km/h, so this threshold is 0.05 km/h. Zero or
		// negative input was never converted and also lands here.
		if (speedMPS < 0.05f)
		{
			if (++mKeepSpeedZeroCount >= 10)
			{
				mKeepSpeedZeroCount = 0;
				if (tvKeepSpeedNum != null)
				{
					tvKeepSpeedNum.setText("--");
				}
			}
		} else
		{
			mKeepSpeedZeroCount = 0;
			speedMPS = 3600 / speedMPS;    // km/h here: seconds per km
			String time = "";
			if (speedMPS >= 60)
			{
				// The minute part appears only for paces of 60 seconds or more. For example, 9
				// km/h gives 400 seconds, shown as the minute string with 6 followed by the second
				// string with 40.
				time = String.format(getResources().getString(R.string.ixtetec_action_num_min), (int)speedMPS / 60);
			}
			time = String.format("%s%s", time, String.format(getResources().getString(R.string.ixtetec_action_num_sec), (int)speedMPS % 60));
			if (tvKeepSpeedNum != null)
			{
				tvKeepSpeedNum.setText(time);
			}
		}
	}

	private void updateOthers(AMapLocation location)
	{
		SportRunoutData runData = mMapRunOutdoor.GetRunInfos();
		float distance = runData.distance;
		ArrayList<LocationData> datas;
		// Stored speeds come from the locations of the latest segment only. With no segment, an
		// empty list disables the fallback below.
		if (runData.datas.isEmpty())
		{
			datas = new ArrayList<LocationData>();
		} else
		{
			datas = runData.datas.get(runData.datas.size() - 1).locations;
		}
		float speed = location.getSpeed();
		// A fix with speed below 0.05 takes the last stored location speed instead. This keeps the
		// pace dial and speed text from dropping on a still reading.
		if (speed < 0.05f && !datas.isEmpty())
		{
			speed = datas.get(datas.size() - 1).speed;
		}
		if (mTarget != null)
		{
			if (mTarget.targetType == 0)
			{
				// Distance progress in whole percent. For example, 2500 of a numDis of 5000 gives
				// 50.
				mViewInstrument.setProgress((int)(100f * distance / mTarget.numDis));
			} else if (mTarget.targetType == 2)
			{
				mViewInstrument.setProgress((int)(runData.burning * 100f / mTarget.numBurning));
			} else if ((mTarget.targetType == 3 || mTarget.targetType == 4) && speed >= 0.05f)
			{
				int minutePerKM = (int)(1000f / speed);
				int maxSpeed = 2;
				int minSpeed = 8;
				maxSpeed *= 60;
				minSpeed *= 60;
				// With a speed of 3.03 the first value is 330, diff is 210 and progress is 100 -
				// 210 * 100 / 360, about 41.7. Any speed at or above about 8.33 gives 100.
				// Progress reaches 0 at a value of 480.
				float diff = Math.max(minutePerKM - maxSpeed, 0);
				mViewInstrument.setProgress(100f - diff * 100f / (minSpeed - maxSpeed));
			}

		}
		// Before the first segment exists, the target progress is still updated but speed is not
		// shown.
		if (runData.datas.isEmpty())
		{
			return;
		}
		updateSpeed(speed);
	}

	private void updateGpsSignal()
	{
		int satellites = mMapRunOutdoor.GetSatellites();
		int icon;
		int desc;
		// Icon levels: no satellites, one, two or three, and four or more. The description text
		// has two levels, split between one and two satellites.
		if (satellites <= 0)
		{
			icon = R.drawable.gps_signal_0;
			desc = R.string.ixtetec_runoutdoor_gps_desc1;

		} else if (satellites <= 1)
		{
			icon = R.drawable.gps_signal_1;
			desc = R.string.ixtetec_runoutdoor_gps_desc1;
		} else if (satellites <= 3)
		{
			icon = R.drawable.gps_signal_2;
			desc = R.string.ixtetec_runoutdoor_gps_desc2;
		} else
		{
			icon = R.drawable.gps_signal_3;
			desc = R.string.ixtetec_runoutdoor_gps_desc2;
		}
		mViewGpsSignalIcon.setImageResource(icon);
		mViewGpsDesc.setText(desc);
	}

	private TextView getNumTextViewIfViewShowing(DataType type)
	{
		// Returns null when the type is absent or sits past the four slots. Each update method
		// relies on this to skip values that are not shown.
		int index = mSettingDataTypeValues.indexOf(type.value);
		TextView tv = null;
		switch (index)
		{
		case 0:
			tv = mViewDataTypeMainNum;
			break;
		case 1:
			tv = mViewDataType1Num;
			break;
		case 2:
			tv = mViewDataType2Num;
			break;
		case 3:
			tv = mViewDataType3Num;
			break;
		default:
			break;
		}
		if (tv != null)
		{
			// This lookup also resets the size, so the disconnected texts in updateHeartRate and
			// updateRunSpiritData must set their smaller size after calling it.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == type.value ? 60 : 30);
		}
		return tv;
	}

	private TextView getUnitTextViewIfViewShowing(DataType type)
	{
		// Unlike the number lookup, this one leaves the text size alone.
		int index = mSettingDataTypeValues.indexOf(type.value);
		TextView tv = null;
		switch (index)
		{
		case 0:
			tv = mViewDataTypeMainUnit;
			break;
		case 1:
			tv = mViewDataType1Unit;
			break;
		case 2:
			tv = mViewDataType2Unit;
			break;
		case 3:
			tv = mViewDataType3Unit;
			break;
		default:
			break;
		}
		return tv;
	}

	private void updateDeviceState()
	{
		mIsHandringConnect = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
		// The run-spirit device counts as connected only for settings keys 1 and 2, and only when
		// a device is bound and logged in. Every other case reads as disconnected.
		if (mStaType == 1 || mStaType == 2)
		{
			if (!LogicMgr.Get(LogicRunSpirit.class).IsBindDev())
			{
				mIsRunSpiritConnect = false;
			} else
			{
				mIsRunSpiritConnect = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
			}
		} else
		{
			mIsRunSpiritConnect = false;
		}
	}

	private void updateBurning()
	{
		TextView tvBurningNum = getNumTextViewIfViewShowing(DataType.BURNING);
		if (tvBurningNum == null)
		{
			return;
		}
		SportRunoutData data = mMapRunOutdoor.GetRunInfos();
		// Burning is truncated to a whole number. For example, 152.8 shows 152.
		tvBurningNum.setText(String.format(Locale.getDefault(), "%d", (int)data.burning));
	}

	private void updateStep()
	{
		TextView tvStepNum = getNumTextViewIfViewShowing(DataType.STEP);
		if (tvStepNum == null)
		{
			return;
		}
		SportRunoutData data = mMapRunOutdoor.GetRunInfos();
		tvStepNum.setText(String.valueOf(data.allSteps));
	}

	private void updateDrop()
	{
		TextView tvDropNum = getNumTextViewIfViewShowing(DataType.TOTAL_DROP);
		if (tvDropNum == null)
		{
			return;
		}
		SportRunoutData data = mMapRunOutdoor.GetRunInfos();
		tvDropNum.setText(String.valueOf(data.decline));
	}

	private void updateRise()
	{
		TextView tvRiseNum = getNumTextViewIfViewShowing(DataType.TOTAL_RISE);
		if (tvRiseNum == null)
		{
			return;
		}
		SportRunoutData data = mMapRunOutdoor.GetRunInfos();
		tvRiseNum.setText(String.valueOf(data.climbing));
	}

	private void updateAltitude()
	{
		TextView tvAltitudeNum = getNumTextViewIfViewShowing(DataType.ALTITUDE);
		if (tvAltitudeNum == null)
		{
			return;
		}
		SportRunoutData data = mMapRunOutdoor.GetRunInfos();
		tvAltitudeNum.setText(String.valueOf(data.climbingDis));
	}

	private void updateHeartRate()
	{
		TextView tvHeartRateNum = getNumTextViewIfViewShowing(DataType.HEART_RATE);
		if (!mIsHandringConnect)
		{
			if (tvHeartRateNum != null)
			{
				tvHeartRateNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
				// The disconnected text uses 30 sp in the main slot and 16 sp otherwise,
				// overriding the 60 or 30 set by the lookup.
				tvHeartRateNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.HEART_RATE.value ? 30 : 16);
			}
			return;
		}
		// The heart-rate switch in the current setting is checked only after the band connection.
		if (!mSetting.heartRate)
		{
			if (tvHeartRateNum != null)
			{
				tvHeartRateNum.setText(R.string.ixtetec_runoutdoor_heart_rate_disable);
				tvHeartRateNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.HEART_RATE.value ? 30 : 16);
			}
			return;
		}
		ArrayList<Integer> rates = mMapRunOutdoor.GetHeartRates();
		int rate = 0;
		// Shows the newest sample. An empty list shows 0.
		if (!rates.isEmpty())
		{
			rate = rates.get(rates.size() - 1);
		}
		if (tvHeartRateNum != null)
		{
			tvHeartRateNum.setText(String.valueOf(rate));
		}
	}

	private void updateDistance()
	{
		TextView tvDistanceNum = getNumTextViewIfViewShowing(DataType.DISTANCE);
		if (tvDistanceNum == null)
		{
			return;
		}
		SportRunoutData runData = mMapRunOutdoor.GetRunInfos();
		// Meters are shown as km with two decimals. For example, 12340 shows 12.34.
		tvDistanceNum.setText(String.format(Locale.getDefault(), "%.2f", runData.distance / 1000f));
	}

	private void updateRunSpiritData()
	{
		TextView tvTouchGroundMomentNum = getNumTextViewIfViewShowing(DataType.TOUCH_GROUND_MOMENT);
		TextView tvTouchGroundStrikeNum = getNumTextViewIfViewShowing(DataType.TOUCH_GROUND_STRIKE);
		TextView tvFootAngleNum = getNumTextViewIfViewShowing(DataType.FOOT_ANGLE);
		TextView tvShakeAngleNum = getNumTextViewIfViewShowing(DataType.SHAKE_ANGLE);
		// Only the foot angle has a unit view, which shows in or out. The other three values use
		// only their numbers.
		TextView tvFootAngleUnit = getUnitTextViewIfViewShowing(DataType.FOOT_ANGLE);
		if (!mIsRunSpiritConnect)
		{
			if (tvTouchGroundMomentNum != null)
			{
				tvTouchGroundMomentNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
				tvTouchGroundMomentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.TOUCH_GROUND_MOMENT.value ? 30 : 16);
			}
			if (tvTouchGroundStrikeNum != null)
			{
				tvTouchGroundStrikeNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
				tvTouchGroundStrikeNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.TOUCH_GROUND_STRIKE.value ? 30 : 16);
			}
			if (tvFootAngleNum != null)
			{
				tvFootAngleNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
				tvFootAngleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.FOOT_ANGLE.value ? 30 : 16);
			}
			if (tvShakeAngleNum != null)
			{
				tvShakeAngleNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
				tvShakeAngleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.SHAKE_ANGLE.value ? 30 : 16);
			}
			return;
		}
		StepAttitudeData date = mMapRunOutdoor.GetStepAttitudeDate();
		StepAttitudeData.Data data = null;
		if (date != null)
		{
			// Only the newest step sample is shown. A null result leaves the last shown values in
			// place.
			data = date.GetData(date.GetDataSize() - 1);
		}
		if (data == null)
		{
			return;
		}
		if (tvTouchGroundMomentNum != null)
		{
			tvTouchGroundMomentNum.setText(String.valueOf(data.stepTime));
		}
		if (tvTouchGroundStrikeNum != null)
		{
			tvTouchGroundStrikeNum.setText(String.valueOf(data.force));
		}
		if (tvFootAngleNum != null)
		{
			// An angle of 0 shows "--" for both angles. Other values show with a degree sign.
			tvFootAngleNum.setText(data.stepAngle == 0 ? "--" : String.format(Locale.getDefault(), "%d°", data.stepAngle));
		}
		if (tvShakeAngleNum != null)
		{
			tvShakeAngleNum.setText(data.handringAngle == 0 ? "--" : String.format(Locale.getDefault(), "%d°", data.handringAngle));
		}
		if (tvFootAngleUnit != null)
		{
			// The unit shows out for an angle of 0 or above and in for a negative angle. The
			// number keeps its sign.
			if (data.stepAngle >= 0)
			{
				tvFootAngleUnit.setText(R.string.ixtetec_foot_angle_out);
			} else
			{
				tvFootAngleUnit.setText(R.string.ixtetec_foot_angle_in);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Removes each listener registered in init before the activity goes away, so no callback
		// reaches its released views.
		mMapRunOutdoor.RemoveListener(mMapListener);
		Loading.destroyActivity(this);
		LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
		LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
		LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
		BlueToothHandring.GetInstance().RemoveListener(mBlueToothListener);
		BlueToothRunSprite.GetInstance().RemoveListener(mBlueToothListener);
		super.onDestroy();
	}

	/**
	 * Empty on purpose: the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed()
	{
	}

	@Override
	public void onResume()
	{
		// Device flags are refreshed first, because a connection may have changed while the
		// activity was in the background.
		updateDeviceState();
		// Only a slot list holding at least four entries is reapplied. Passing the current slots
		// back keeps their order and only reapplies labels and icons.
		if (mSettingDataTypeValues.size() >= 4)
		{
			SportDataTypeData dataTypeMain = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(0));
			SportDataTypeData dataType1 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(1));
			SportDataTypeData dataType2 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(2));
			SportDataTypeData dataType3 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(3));
			setAllDataType(dataTypeMain.dataType, dataType1.dataType, dataType2.dataType, dataType3.dataType);
		}
		// The page name passed to onPageStart matches the one passed to onPageEnd in onPause, so
		// each visible period is timed as one page.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LockScreenActivity");
		super.onResume();
	}

	@Override
	public void onPause()
	{
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("LockScreenActivity");
		super.onPause();
	}
}
