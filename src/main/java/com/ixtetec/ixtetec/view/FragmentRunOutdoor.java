/*
 * Runs the live outdoor workout screen for running, walking and cycling. It starts or reattaches
 * to the background workout service, then fills the readouts from the shared GaodeMap tracker on
 * each timer tick and location fix. It also handles pause, resume, lock, camera and the
 * hold-to-finish button. Each update method finds its TextView through mSettingDataTypeValues, a
 * four-slot list of data-type values whose slot 0 is the large main readout. Finishing builds a
 * summary and uploads it through LogicSport, and UpdateSportRet either opens the record screen or
 * offers a retry. Listeners registered in init are removed again in onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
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
import androidx.appcompat.widget.LinearLayoutCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.constants.SPKeyConstants;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.RunTaskData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData;
import com.ixtetec.ixtetec.logic.data.SportDataTypeData.DataType;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.logic.data.SportTarget;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.service.RunOutdoorService;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.ImageUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.TextUtil;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRunOutdoor extends IxtetecFragment
{
    /**
     * Set to the runtime class name, so a subclass would get its own name here rather than this
     * class's.
     */
    public final String SPNAME = this.getClass().getName();

    /**
     * Both are built once by FinishRunOutdoor and reused on a retry after a failed upload. The
     * short-distance branch sets them back to null so that the next finish rebuilds them.
     */
    private SportRunoutData mSportRunoutData = null;
    private SportDataBrief mDataBrief = null;
    /**
     * Captured once on finish. The brief stays null when the tracker holds no step-attitude
     * samples.
     */
    private StepAttitudeData mStepAttitudeData = null;
    private StepAttitudeDataBrief mStepAttitudeDataBrief = null;
    /**
     * Null means a free workout. Otherwise targetType selects the goal, as LoadInfo shows: 0
     * distance (numDis, metres), 1 duration (numDur, seconds), 2 burning (numBurning), 3 pace
     * (numSpeed, seconds per km), and 4 pace plus distance and duration.
     */
    private SportTarget mTarget = null;
    private RunRouteData mRoute = null;
    private SportSetting mSetting = null;
    /**
     * The process-wide tracker from GaodeMap.GetInstance. It holds the workout data, so a running
     * session outlives this fragment and can be picked up again by a new instance.
     */
    private GaodeMap mMapRunOutdoor;
    /**
     * init derives this from mType: 3, 4, 6 and 7 give 2; 5 gives 3; anything else gives 1. It is
     * also the key for the per-sport SportSetting lookups.
     */
    private int mStaType = 1;// 1跑步，2健走，3骑行

    //跑步相关
    private int mHalfMarathon = 0;
    private int mMarathon= 0;

    /**
     * Recomputed by updateDeviceState. A connected RunSpirit takes priority over a band or watch.
     */
    private int mDeviceState = Device_None; // 0无，1手表，2手环，3RunSpirit
    private static final int Device_None = 0;
    private static final int Device_Watch_Connect = 1;
    private static final int Device_Handring_Connect = 2;
    private static final int Device_RunSpirit_Connect = 3;

    /**
     * Count consecutive ticks with zero speed. updateSpeed writes a zero speed or a "--" pace only
     * after ten in a row, so a brief dropout does not blank the display.
     */
    private int mSpeedZeroCount;
    private int mKeepSpeedZeroCount;

    /**
     * Session start time in milliseconds, taken from the tracker on the first finish. A 15004
     * upload error followed by confirm swaps in the current server time. The retry keeps that
     * value because FinishRunOutdoor skips its rebuild when mDataBrief already exists.
     */
    private long mBeginTime = 0;
    /**
     * Workout kind from the "type" argument. A running service and the saved record can both
     * override it in init before it is mapped to mStaType.
     */
    private int mType = 1;
    /**
     * Set to false by PlayBtnAni for the length of the width animation. OnActivityStopped reads it
     * to cancel an animation that is still running.
     */
    private boolean mIsStartAble = true;
    /**
     * True while paused or finishing. playStop and playStart check it to drop repeated pause or
     * resume events, and the breathing loop reschedules itself only while it stays true.
     */
    private boolean mIsStopSport = true;
    private boolean mIsFinish = false;
    /**
     * True between OnActivityStopped and OnActivityStarted. While it is set, pause and resume snap
     * the buttons with ShowStopBtn instead of animating them.
     */
    private boolean mIsBackground = false;
    /**
     * Latches once the goal is reached, so the instrument progress stops moving afterwards.
     */
    private boolean mIsTargetComplete = false;
    /**
     * Refreshed by updateDeviceState. Both flags go to the data-type dialog, and they gate the
     * heart-rate and RunSpirit readouts.
     */
    private boolean mIsHandringConnect = false;
    private boolean mIsRunSpiritConnect = false;

    private IxtetecCurtainRelativeLayout mViewCurtain;
    private TextView mViewCountDown;

    private MapView mViewMap;
    private TextView mViewTitle;
    private ImageView mViewSetting;
    private ImageView mViewMusic;
    private TextView mViewTarget;
    private RelativeLayout mViewTargetRoot;
    private TextView mViewTargetTitle;
    private TextView mViewTargetUnit;
    private LinearLayout mViewTargetTopRoot;//target
    private RelativeLayout mViewTargetRootL;//target 左侧背景
    private TextView mViewTargetL;//target 左侧
    private TextView mViewTargetTitleL;//target 左侧title
    private TextView mViewTargetUnitL;// target 左侧单位
    private RelativeLayout mViewTargetRootR;//target 右侧背景
    private TextView mViewTargetR;//target 右侧
    private TextView mViewTargetTitleR;//target 右侧title
    private TextView mViewTargetUnitR;//target 右侧单位
    private IxtetecCircleProgress mViewProgress;
    private ImageView mViewStop;
    private ImageView mViewGoon;
    /**
     * Layout params of the button row. Its weight moves between mStartWeight while the workout
     * runs and mEndW while it is paused.
     */
    private LinearLayout.LayoutParams mBtnParams;
    private float mStartWeight;
    private float mEndW;
    private RelativeLayout mViewBtnRoot;
    private ImageView mViewToNormal;
    private ImageView mViewLocation;
    private RelativeLayout mViewNormal;
    private LinearLayout mViewInfo;
    private LinearLayout mViewMapInfo;

    private ImageView mViewToMap;
    private ImageView mViewLock;
    private ImageView mViewCamera;

    private LinearLayout mViewGpsSignal;
    private ImageView mViewGpsSignalIcon;
    private TextView mViewGpsDesc;
    private IxtetecLockRelativeLayout mViewLockLayout;
    private RelativeLayout mViewLockRoot;
    private IxtetecHighlightTextView mViewLockText;
    private IxtetecInstrumentView mViewInstrument;// 仪表盘

    private ImageView mViewMapGpsSignalIcon;
    private RelativeLayout mViewMapGpsDesc;
    private TextView mViewMapDataType1Num;
    private TextView mViewMapDataType1Unit;
    private TextView mViewMapDataType2Num;
    private TextView mViewMapDataType2Unit;
    private TextView mViewMapDataType3Num;
    private TextView mViewMapDataType3Unit;
    private TextView mViewActivityTip;// 活动提示
    private RelativeLayout mViewHeadInfo;
    private LinearLayout mViewDeviceConnectRoot; // 设备连接状态根布局
    private ImageView mViewDeviceIcon; // 设备连接状态

    private LinearLayoutCompat mViewDataTypeMainLayout;// 主data type
    private TextView mViewDataTypeMainNum,mViewDataTypeMainUnit;

    private RelativeLayout mViewDataType1Layout;// data type 1
    private ImageView mViewDataType1Icon;
    private TextView mViewDataType1Num,mViewDataType1Unit;

    private RelativeLayout mViewDataType2Layout;// data type 2
    private ImageView mViewDataType2Icon;
    private TextView mViewDataType2Num,mViewDataType2Unit;

    private RelativeLayout mViewDataType3Layout;// data type 3
    private ImageView mViewDataType3Icon;
    private TextView mViewDataType3Num,mViewDataType3Unit;

    private TextView mViewDataTypeTip;// 提示

    /**
     * Data-type values by slot: 0 is the main readout and 1 to 3 are the smaller ones, which the
     * map overlay mirrors. Lookups use indexOf, so -1 means the type is not on screen. The list is
     * the one held by the sport setting when that is non-null, and uploadDataType writes it back.
     */
    private ArrayList<Integer> mSettingDataTypeValues;

    /**
     * Tracker callbacks. Location fixes refresh speed and goal progress, timer ticks refresh every
     * other readout, and start or stop events drive the button and breathing state.
     */
    private GaodeMap.Listener mMapListener = new GaodeMap.Listener()
    {
        @Override
        public void OnLocationChanged(AMapLocation aMapLocation)
        {
            // A null fix is replaced by an empty AMapLocation, so updateOthers can still read a
            // speed and fall back to the last stored point.
            updateOthers(aMapLocation == null ? new AMapLocation("") : aMapLocation);
            //赛跑相关
            if (ChannelUtil.isPackageFromSchool() && mType == 12 && aMapLocation != null) {
                scoringRunJudge(aMapLocation); // 执行赛跑相关的判断
            }
        }
        // Manual and automatic pauses both go through playStop, whose mIsStopSport guard ignores a
        // second stop.
        @Override public void OnStop()
        {
            playStop();
        }
        @Override public void OnStart()
        {
            playStart();
        }
        @Override public void OnAutoStop()
        {
            playStop();
        }
        @Override public void OnAutoStart()
        {
            playStart();
        }
        // Each readout is refreshed twice, once for the main panel and once for the map overlay.
        // Most update methods return at once when given null, which is what the lookups return for
        // a type that is not in the layout.
        @Override
        public void OnTimer()
        {
            updateGpsSignal();
            updateTime();
            // Shows the tracker's own speed. updateOthers also calls updateSpeed with the location
            // speed on every fix.
            updateSpeed(mMapRunOutdoor.getSpeed());

            // 距离
            updateDistance(getNumTextViewIfViewShowing(DataType.DISTANCE));
            updateDistance(getMapNumTextViewIfViewShowing(DataType.DISTANCE));

            // 心率
            updateHeartRate(getNumTextViewIfViewShowing(DataType.HEART_RATE));
            updateHeartRate(getMapNumTextViewIfViewShowing(DataType.HEART_RATE));

            // 海拔
            updateAltitude(getNumTextViewIfViewShowing(DataType.ALTITUDE));
            updateAltitude(getMapNumTextViewIfViewShowing(DataType.ALTITUDE));

            // 爬升
            updateRise(getNumTextViewIfViewShowing(DataType.TOTAL_RISE));
            updateRise(getMapNumTextViewIfViewShowing(DataType.TOTAL_RISE));

            // 下降
            updateDrop(getNumTextViewIfViewShowing(DataType.TOTAL_DROP));
            updateDrop(getMapNumTextViewIfViewShowing(DataType.TOTAL_DROP));

            // 步数
            updateStep(getNumTextViewIfViewShowing(DataType.STEP));
            updateStep(getMapNumTextViewIfViewShowing(DataType.STEP));

            // 消耗
            updateBurning(getNumTextViewIfViewShowing(DataType.BURNING));
            updateBurning(getMapNumTextViewIfViewShowing(DataType.BURNING));

            // 跑动
            updateRunSpiritData(getNumTextViewIfViewShowing(DataType.TOUCH_GROUND_MOMENT),
                    getNumTextViewIfViewShowing(DataType.TOUCH_GROUND_STRIKE),
                    getNumTextViewIfViewShowing(DataType.FOOT_ANGLE),
                    getNumTextViewIfViewShowing(DataType.SHAKE_ANGLE));

            // The overlay lookups return null for slot 0, so a RunSpirit metric placed in the main
            // slot is written only on the panel.
            updateRunSpiritData(getMapNumTextViewIfViewShowing(DataType.TOUCH_GROUND_MOMENT),
                    getMapNumTextViewIfViewShowing(DataType.TOUCH_GROUND_STRIKE),
                    getMapNumTextViewIfViewShowing(DataType.FOOT_ANGLE),
                    getMapNumTextViewIfViewShowing(DataType.SHAKE_ANGLE));

        }
    };
    /**
     * One listener object is registered on both the band and the RunSpirit Bluetooth singletons.
     */
    private BlueToothBase.Listener mBlueToothListener = new BlueToothBase.Listener()
    {
        @Override
        public void OnBuletoothEnable(boolean isEnable)
        {
            // Turning Bluetooth off hides the device badge without touching the connection flags.
            // Those are recomputed on the next login or disconnect event.
            if (!isEnable)
            {
                mViewDeviceConnectRoot.setVisibility(View.INVISIBLE);
            }
        }

        @Override public void OnDisconnect()
        {
            updateDeviceState();
        }
    };

    /**
     * The activity tip shows only when the check succeeds and the user has not joined. A failed
     * check hides it.
     */
    private LogicState.Listener mStateListener = new LogicState.Listener()
    {
        @Override
        public void OnCheckUserJoin(int ret, String desc, boolean isJoin)
        {
            if (ret == 0)
            {
                if (isJoin)
                {
                    mViewActivityTip.setVisibility(View.INVISIBLE);
                }
                else
                {
                    mViewActivityTip.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                mViewActivityTip.setVisibility(View.INVISIBLE);
            }
        }
    };
    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        @Override
        public void OnSportSettingUpdate(int ret, String desc)
        {
            if (ret != 0)
            {
                return;
            }
            // Re-reads the setting for this sport after a successful update and applies its
            // keep-screen-on choice, since the setting screen opened from here edits the same
            // entry.
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);

            if (mSetting != null)
                DisplayUtils.keepScreenLongLight(mContext, mSetting.keepOnScreen);
            updateDeviceState();
        }
        @Override
        public void OnVoiceSettingUpdate()
        {

        }
        @Override
        public void OnGetSysTime(String time)
        {

        }

        // Result of the upload started by FinishRunOutdoor. Success means ret 0 and data_id other
        // than -1. Error 15004 gets a date-error dialog whose confirm retries with the current
        // server time as mBeginTime. Any other failure gets a network dialog whose confirm retries
        // as is. Cancel in either dialog leaves with goBack(true).
        @Override
        public void UpdateSportRet(int ret, String desc, long sport_id, long data_id)
        {
            //跳转到详情，记录下已完成的信息
            Loading.Close();
            int code = ret;
            if (code == 0 && data_id != -1)
            {
                // Deletes the snapshot RecordFinishData wrote under the hashed "SportFinish" name,
                // since the server now holds the record.
                FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportFinish"));
                mIsFinish = true;
                FragmentRunoutdoorRecord2 fragment = FragmentRunoutdoorRecord2.getInstance(sport_id, data_id, true, true , false);
                AddFragment(R.id.actmain_fragments, fragment);
                mViewMap.setVisibility(View.INVISIBLE);
                // Stops listening here, so later sport events no longer reach a screen that has
                // been replaced by the record view.
                LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
            }
            else
            {
                if (code == 15004)
                {
                    DialogConfirm.ShowDialog(mContext, R.string.ixtetec_dateerr,
                            R.string.ixtetec_update_sport_dateerr, -1, new DialogConfirm.Callback()
                            {
                                @Override
                                public void OnConfirm()
                                {
                                    mBeginTime = DateUtils.GetCurServerDate();
                                    FinishRunOutdoor();
                                }

                                @Override
                                public void OnCancel()
                                {
                                    goBack(true);
                                }
                            });
                }
                else
                {
                    DialogConfirm.ShowDialog(mContext, R.string.ixtetec_network_bad,
                            R.string.ixtetec_update_sport_fail, -1, new DialogConfirm.Callback()
                            {
                                @Override
                                public void OnConfirm()
                                {
                                    FinishRunOutdoor();
                                }

                                @Override
                                public void OnCancel()
                                {
                                    goBack(true);
                                }
                            });
                }
            }
        }
        // The countdown starts when LogicSport signals it. The first call moves from whatever text
        // the view holds to "3".
        @Override
        public void RunOutdoorStartCountDown()
        {
            StartCountDown();
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnBTLogin(int errNo)
        {
            updateDeviceState();
        }
    };

    /**
     * Lets the RunSpirit device end the workout. A close command while the tracker is running
     * stops it and finishes 500 ms later; when the tracker is already paused, it finishes at once.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener()
    {

        @Override
        public void OnBTLogin(int errNo)
        {
            updateDeviceState();
        }

        @Override
        public void OnSportCtrl(boolean open)
        {
            // Only a close command is handled. An open command is ignored.
            if (open) {
                return;
            }

            if (mMapRunOutdoor.GetIsStart()) {
                mMapRunOutdoor.StopSport();
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FinishRunOutdoor();
                    }
                }, 500);
            }
            else {
                FinishRunOutdoor();
            }
        }
    };

    /**
     * Passes mStaType as "type", so the setting screen edits the same SportSetting entry this
     * screen reads.
     */
    private IxtetecOnMultiClickListener OnSetting = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            FragmentSportSetting fSetting = new FragmentSportSetting();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mStaType);

            fSetting.setArguments(bundle);

            AddFragment(R.id.actmain_fragments, fSetting);
        }
    };
    private IxtetecOnMultiClickListener OnMusic = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            MusicControlFragment musicControlFragment = new MusicControlFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("type", mStaType);
            musicControlFragment.setArguments(arguments);

            AddFragment(R.id.actmain_fragments, musicControlFragment);
        }
    };
    private IxtetecOnMultiClickListener OnLocation = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mMapRunOutdoor.Location();
        }
    };
    /**
     * Shows the data panel again and calls ShowStopBtn. While the panel was hidden, pauses and
     * resumes snapped the buttons, so this brings the row back in line with the tracker's state.
     */
    private IxtetecOnMultiClickListener OnToNormal = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mViewNormal.setVisibility(View.VISIBLE);
            StatusUtils.setStatusFontColor(getActivity(), false);
            ShowStopBtn();
        }
    };
    /**
     * Hides the data panel to reveal the full map and switches the status-bar font flag to suit
     * the map.
     */
    private IxtetecOnMultiClickListener OnToMap = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mViewNormal.setVisibility(View.INVISIBLE);
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    };
    /**
     * Only tells the tracker. The visual change arrives through the OnStop or OnStart callback,
     * which keeps the UI in step with automatic pauses as well.
     */
    private IxtetecOnMultiClickListener OnStop = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mMapRunOutdoor.StopSport();
        }
    };

    private IxtetecOnMultiClickListener OnGoon = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mMapRunOutdoor.StartSport();
        }
    };

    /**
     * Shows the lock overlay and hides the four controls that OnUnlock, set up in init, makes
     * visible again.
     */
    private IxtetecOnMultiClickListener OnLock = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View v)
        {
            mViewLockRoot.setVisibility(View.VISIBLE);
            mViewToMap.setVisibility(View.INVISIBLE);
            mViewGpsDesc.setVisibility(View.INVISIBLE);
            mViewGpsSignal.setVisibility(View.INVISIBLE);
            mViewLock.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * After a capture, decodes the picture at GetPicDialog.picPath and copies it to the gallery
     * under a name built from the yyyyMMdd_HHmmss pattern plus ".jpg". A cancelled capture or an
     * undecodable file returns without saving.
     */
    private IxtetecOnMultiClickListener OnCamera = new IxtetecOnMultiClickListener()
    {
        @Override
        public void onMultiClick(View view) {
            GetPicDialog.openCamre(mContext, new GetPicDialog.Callback() {
                @Override
                public void back(boolean isStart) {
                    if (!isStart)
                    {
                        return;
                    }
                    Bitmap bm = BitmapFactory.decodeFile(GetPicDialog.picPath);
                    if (bm == null) {
                        return;
                    }
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",Locale.getDefault());
                    String fileName = sdf.format(new Date()) + ".jpg";
                    //保存图片到图库
                    GetPicDialog.saveBmp2Gallery(mContext,bm,fileName);
                }
            });
        }
    };
    /**
     * Hold-to-finish on the progress ring. Pressing starts a one-second fill from 0 to 100, and
     * the workout finishes only if the fill completes.
     */
    private IxtetecLongClickView.LongClickEventListener OnOver = new IxtetecLongClickView.LongClickEventListener()
    {
        private ObjectAnimator anim = null;
        @Override
        public boolean OnLongClick(View view, long time)
        {
            return true;
        }

        @Override
        public boolean OnLongClickBegin(View view)
        {
            // Cancels any earlier fill before starting a new one, so two animators never drive the
            // same ring.
            if (anim != null)
            {
                anim.cancel();
                anim = null;
            }
            anim = ObjectAnimator.ofFloat(mViewProgress, "value", 0f, 100f);
            anim.setDuration(1000);
            anim.addListener(new Animator.AnimatorListener()
            {
                @Override public void onAnimationStart(Animator animation)
                {

                }
                @Override public void onAnimationEnd(Animator animation)
                {
                    // Android's cancel() also delivers onAnimationEnd. This value check is what
                    // tells a full one-second hold apart from an early release.
                    if (mViewProgress.getValue() == 100)
                    {
                        FinishRunOutdoor();
                    }
                    mViewProgress.setValue(0f);
                }
                @Override public void onAnimationCancel(Animator animation)
                {
                    mViewProgress.setValue(0f);
                }
                @Override public void onAnimationRepeat(Animator animation)
                {

                }
            });
            anim.start();
            return true;
        }

        // Releasing cancels the fill and resets the ring to 0, so the end callback sees a value
        // below 100 and does not finish.
        @Override
        public boolean OnLongClickEnd(View view)
        {
            if (anim != null)
            {
                anim.cancel();
                anim = null;
            }
            mViewProgress.clearAnimation();
            mViewProgress.setValue(0f);
            return true;
        }
    };

    /**
     * On becoming visible, matches the status-bar font to whichever layer is showing. Once the
     * countdown curtain is gone, it also re-syncs the buttons with the tracker.
     */
    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mViewNormal.getVisibility() == View.VISIBLE){
                StatusUtils.setStatusFontColor(getActivity(), false);
            } else {
                StatusUtils.setStatusFontColor(getActivity(), true);
            }
        }
        if (hidden) {
            return;
        }
        if ((mMapRunOutdoor != null) && (mViewCurtain.getVisibility() == View.INVISIBLE))
        {
            ShowStopBtn();
        }
    }

    /**
     * Reads type, target JSON and route id from the arguments. On Lollipop and later it also saves
     * the status-bar colour so that back navigation and onDestroyView can restore it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_runoutdoor, null);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mBarColor = mContext.getWindow().getStatusBarColor();
        }
        StatusUtils.setStatusFontColor(getActivity(), false);

        {
            Bundle bundle = this.getArguments();
            if (bundle != null)
            {
                if (bundle.containsKey("type"))
                {
                    mType = bundle.getInt("type");
                }
                if (bundle.containsKey("target"))
                {
                    try
                    {
                        // A target that fails to parse leaves mTarget null, and the screen then
                        // runs as a free workout.
                        mTarget = new SportTarget(new JSONObject(bundle.getString("target")));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (bundle.containsKey("routeId"))
                {
                    long id = bundle.getLong("routeId", 0);
                    mRoute = LogicMgr.Get(LogicSport.class).GetRouteData(id);
                }
            }
        }

        // Views must be bound before init, which wires listeners to them and reads them at once.
        findView();
        init(savedInstanceState);
        return mView;
    }

    private void findView()
    {
        mViewActivityTip = (TextView) mView.findViewById(R.id.runoutdoor_activity_tip);
        mViewMap = (MapView) mView.findViewById(R.id.runoutdoor_map);
        mViewToNormal = (ImageView) mView.findViewById(R.id.runoutdoor_to_normal);
        mViewLocation = (ImageView) mView.findViewById(R.id.runoutdoor_map_location);
        mViewNormal = (RelativeLayout) mView.findViewById(R.id.runoutdoor_normal);
        mViewTitle = (TextView) mView.findViewById(R.id.runoutdoor_title);
        mViewSetting = (ImageView) mView.findViewById(R.id.runoutdoor_setting);
        mViewMusic = (ImageView) mView.findViewById(R.id.runoutdoor_music);
        mViewTarget = (TextView) mView.findViewById(R.id.runoutdoor_target);
        mViewTargetRoot = (RelativeLayout) mView.findViewById(R.id.runoutdoor_target_root);
        mViewTargetTitle = (TextView) mView.findViewById(R.id.runoutdoor_target_title);
        mViewTargetUnit = (TextView) mView.findViewById(R.id.runoutdoor_target_unit);
        mViewTargetTopRoot = (LinearLayout) mView.findViewById(R.id.runoutdoor_top_target_root);
        mViewTargetRootL = (RelativeLayout) mView.findViewById(R.id.runoutdoor_target_l_root);
        mViewTargetL = (TextView) mView.findViewById(R.id.runoutdoor_target_l);
        mViewTargetTitleL = (TextView) mView.findViewById(R.id.runoutdoor_target_l_title);
        mViewTargetUnitL = (TextView) mView.findViewById(R.id.runoutdoor_target_l_unit);
        mViewTargetRootR = (RelativeLayout) mView.findViewById(R.id.runoutdoor_target_r_root);
        mViewTargetR = (TextView) mView.findViewById(R.id.runoutdoor_target_r);
        mViewTargetTitleR = (TextView) mView.findViewById(R.id.runoutdoor_target_r_title);
        mViewTargetUnitR = (TextView) mView.findViewById(R.id.runoutdoor_target_r_unit);
        mViewProgress = (IxtetecCircleProgress) mView.findViewById(R.id.runoutdoor_progress);
        mViewStop = (ImageView) mView.findViewById(R.id.runoutdoor_stop);
        mViewGoon = (ImageView) mView.findViewById(R.id.runoutdoor_goon);
        mViewToMap = (ImageView) mView.findViewById(R.id.runoutdoor_to_map);
        mViewLock = (ImageView) mView.findViewById(R.id.runoutdoor_lock);
        mViewCamera = (ImageView) mView.findViewById(R.id.runoutdoor_camera);
        mViewGpsSignal = (LinearLayout) mView.findViewById(R.id.runoutdoor_gps_signal);
        mViewGpsSignalIcon = (ImageView) mView.findViewById(R.id.runoutdoor_gps_signal_icon);
        mViewGpsDesc = (TextView) mView.findViewById(R.id.runoutdoor_gps_signal_desc);
        mViewCurtain = (IxtetecCurtainRelativeLayout) mView.findViewById(R.id.runoutdoor_curtain);
        mViewCountDown = (TextView) mView.findViewById(R.id.runoutdoor_countdown);
        mViewLockRoot = (RelativeLayout) mView.findViewById(R.id.runoutdoor_lock_root);
        mViewLockLayout = (IxtetecLockRelativeLayout) mView.findViewById(R.id.runoutdoor_lock_layout);
        mViewLockText = (IxtetecHighlightTextView) mView.findViewById(R.id.runoutdoor_lock_text);
        mViewInstrument = (IxtetecInstrumentView) mView.findViewById(R.id.runoutdoor_instrument);// 仪表盘
        mViewMapGpsSignalIcon = (ImageView) mView.findViewById(R.id.runoutdoor_map_gps_signal_icon);
        mViewMapGpsDesc = (RelativeLayout) mView.findViewById(R.id.runoutdoor_map_gps_signal_desc);
        mViewMapDataType1Num = (TextView) mView.findViewById(R.id.map_data_type_1_num);
        mViewMapDataType1Unit = (TextView) mView.findViewById(R.id.map_data_type_1_unit);
        mViewMapDataType2Num = (TextView) mView.findViewById(R.id.map_data_type_2_num);
        mViewMapDataType2Unit = (TextView) mView.findViewById(R.id.map_data_type_2_unit);
        mViewMapDataType3Num = (TextView) mView.findViewById(R.id.map_data_type_3_num);
        mViewMapDataType3Unit = (TextView) mView.findViewById(R.id.map_data_type_3_unit);
        mViewInfo = (LinearLayout) mView.findViewById(R.id.runoutdoor_info);// 呼吸中信息
        mViewHeadInfo = (RelativeLayout) mView.findViewById(R.id.runoutdoor_headinfo);// 主信息
        mViewMapInfo = (LinearLayout) mView.findViewById(R.id.runoutdoor_map_info);//地图主信息
        mViewBtnRoot = (RelativeLayout) mView.findViewById(R.id.runoutdoor_btn_root);// 按钮根布局
        mViewDeviceConnectRoot = (LinearLayout) mView.findViewById(R.id.ly_device_connect_root);// 设备连接状态根布局
        mViewDeviceIcon = (ImageView) mView.findViewById(R.id.iv_device_icon);// 设备连接状态

        mViewDataTypeMainLayout = mView.findViewById(R.id.runoutdoor_data_type_main);
        mViewDataTypeMainNum = mView.findViewById(R.id.runoutdoor_data_type_main_num);
        mViewDataTypeMainUnit = mView.findViewById(R.id.runoutdoor_data_type_main_unit);

        mViewDataType1Layout = mView.findViewById(R.id.runoutdoor_data_type_1);
        mViewDataType1Icon = mView.findViewById(R.id.runoutdoor_data_type_1_icon);
        mViewDataType1Num = mView.findViewById(R.id.runoutdoor_data_type_1_num);
        mViewDataType1Unit = mView.findViewById(R.id.runoutdoor_data_type_1_unit);

        mViewDataType2Layout = mView.findViewById(R.id.runoutdoor_data_type_2);
        mViewDataType2Icon = mView.findViewById(R.id.runoutdoor_data_type_2_icon);
        mViewDataType2Num = mView.findViewById(R.id.runoutdoor_data_type_2_num);
        mViewDataType2Unit = mView.findViewById(R.id.runoutdoor_data_type_2_unit);

        mViewDataType3Layout = mView.findViewById(R.id.runoutdoor_data_type_3);
        mViewDataType3Icon = mView.findViewById(R.id.runoutdoor_data_type_3_icon);
        mViewDataType3Num = mView.findViewById(R.id.runoutdoor_data_type_3_num);
        mViewDataType3Unit = mView.findViewById(R.id.runoutdoor_data_type_3_unit);

        mViewDataTypeTip = mView.findViewById(R.id.runoutdoor_data_type_tip);
    }

    /**
     * 根据仪表盘起始角度调整头部信息的下边距
     */
    @Override
    protected void onGlobalLayout() {
        // 设置半圆仪表盘起始、终点角度
        if (mTarget != null) {
            int startAngle = 60;
            if (mTarget.targetType == 4) {
                startAngle = 75;
            }

            int w = mViewHeadInfo.getWidth();
            int h = mViewHeadInfo.getHeight();

            int left = DisplayUtils.dip2px(20);
            int maxW = w - left * 2;
            int s = h * 2;// 根据旋转矩阵变换，可由高度除以（1+cos(∠ABC)）得到直角的斜边长度
            int maxH = (int) (s / (Math.cos((startAngle * Math.PI) / 180.0) + 1));

            // The margin changes only when the dial would be taller than the header. Otherwise the
            // layout is left alone.
            int square = Math.min(maxW, maxH);
            if (square > h)
            {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mViewHeadInfo.getLayoutParams();
                params.bottomMargin = h - square;
            }
        }
    }

    // 初始化data type
    private void initDataType(){
        SportSetting sportSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        mSettingDataTypeValues = sportSetting.dataTypes == null ? new ArrayList<>() : sportSetting.dataTypes;
        if (mTarget == null && SharedPreUtils.GetBoolean(mContext,SPKeyConstants.SPNAME
                ,SPKeyConstants.KEY_IS_FIRST_RUNOUTDOOR,true)){
            mViewDataTypeTip.setVisibility(View.VISIBLE);
        }else {
            mViewDataTypeTip.setVisibility(View.INVISIBLE);
        }
    }

    // 上传数据类型
    private void uploadDataType(){
        SportSetting sportSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        sportSetting.dataTypes = mSettingDataTypeValues;
        LogicMgr.Get(LogicSport.class).UpdateSportSetting(sportSetting);
        LogicMgr.Get(LogicSport.class).SendUpdateSportSetting(sportSetting);
    }

    // 弹出设置界面
    private void showDataTypeDialog(int dataTypeIndex){
        mViewDataTypeTip.setVisibility(View.INVISIBLE);
        // Choosing from the dialog once clears the first-run flag, so the tip stays hidden on
        // later workouts.
        SharedPreUtils.Save(mContext,SPKeyConstants.SPNAME,SPKeyConstants.KEY_IS_FIRST_RUNOUTDOOR,false);
        ArrayList<Integer> blackList = new ArrayList<>();
        blackList.add(mSettingDataTypeValues.get(0));
        if (mTarget != null) {
            if (mTarget.targetType == 1)
            {
                blackList.add(DataType.USE_TIME.value);
            }
            if (mTarget.targetType == 2)
            {
                blackList.add(DataType.BURNING.value);
            }
            if (mTarget.targetType == 0)
            {
                blackList.add(DataType.DISTANCE.value);
            }
        }
        // Swaps slots instead of duplicating a value. For example, take [DIST, SPEED, TIME, BURN],
        // tap TIME and pick SPEED. index is 2, SPEED sits at 1, so slot 1 becomes TIME and slot 2
        // becomes SPEED, giving [DIST, TIME, SPEED, BURN].
        DialogSportDataTypes dialogSportDataTypes = new DialogSportDataTypes(mStaType,dataTypeIndex, mIsHandringConnect, mIsRunSpiritConnect,blackList, data -> {
            int index = mSettingDataTypeValues.indexOf(dataTypeIndex);
            int resultDataType = data.dataType.value;
            if (index != -1){
                if (mSettingDataTypeValues.contains(resultDataType)){
                    int resultIndex = mSettingDataTypeValues.indexOf(resultDataType);
                    mSettingDataTypeValues.set(resultIndex,dataTypeIndex);
                }
                mSettingDataTypeValues.set(index,resultDataType);

                // Passes the list's own values back in, so with a non-empty list this call mainly
                // refreshes icons and labels.
                setAllDataType(new SportDataTypeData(mStaType, mSettingDataTypeValues.get(0)).dataType
                        ,new SportDataTypeData(mStaType, mSettingDataTypeValues.get(1)).dataType
                        ,new SportDataTypeData(mStaType, mSettingDataTypeValues.get(2)).dataType
                        ,new SportDataTypeData(mStaType, mSettingDataTypeValues.get(3)).dataType);
            }

            // Uploads only when the chosen type differs from the one that was tapped.
            if (dataTypeIndex != resultDataType){
                uploadDataType();
            }
        });
        dialogSportDataTypes.show(getActivity().getSupportFragmentManager(),this.getClass().getName());
    }

    /**
     * For pace goals (3 and 4) the main unit is hidden, because updateTime writes its own unit
     * into the text span.
     */
    private void setDataTypeMain(SportDataTypeData data){
        if (mTarget != null && (mTarget.targetType == 3 || mTarget.targetType == 4)) {
            mViewDataTypeMainUnit.setVisibility(View.INVISIBLE);
        }else {
            mViewDataTypeMainUnit.setVisibility(View.VISIBLE);
            mViewDataTypeMainUnit.setText(data.description);
            mViewDataTypeMainUnit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates the panel icon and label together with the map overlay label, so both views describe
     * the same slot 1 type.
     */
    private void setDataType1(SportDataTypeData data){
        mViewDataType1Icon.setImageResource(data.icon);
        mViewDataType1Unit.setText(data.description);
        mViewMapDataType1Unit.setText(data.description);
    }

    private void setDataType2(SportDataTypeData data){
        mViewDataType2Icon.setImageResource(data.icon);
        mViewDataType2Unit.setText(data.description);
        mViewMapDataType2Unit.setText(data.description);
    }

    private void setDataType3(SportDataTypeData data){
        mViewDataType3Icon.setImageResource(data.icon);

        mViewDataType3Unit.setText(data.description);
        mViewMapDataType3Unit.setText(data.description);
    }

    // 设置data type, 更改主数据类型, 更新单位
    private void setAllDataType(DataType defaultDataTypeMain,
                                DataType defaultDataType1,
                                DataType defaultDataType2,
                                DataType defaultDataType3) {

        if (mSettingDataTypeValues.isEmpty()) {
            mSettingDataTypeValues.add(defaultDataTypeMain.value);
            mSettingDataTypeValues.add(defaultDataType1.value);
            mSettingDataTypeValues.add(defaultDataType2.value);
            mSettingDataTypeValues.add(defaultDataType3.value);
        }else {
            if (mTarget != null) {

                if (mTarget != null && (mTarget.targetType == 3 || mTarget.targetType == 4)) {
                    mSettingDataTypeValues.set(0, defaultDataTypeMain.value);
                }

                int indexDis = mSettingDataTypeValues.indexOf(defaultDataTypeMain.value);
                if (mSettingDataTypeValues.get(0) != defaultDataTypeMain.value) {
                    if (indexDis == -1) {
                        mSettingDataTypeValues.set(0, defaultDataTypeMain.value);
                    } else {
                        int data = mSettingDataTypeValues.get(0);
                        mSettingDataTypeValues.set(indexDis, data);
                        mSettingDataTypeValues.set(0, defaultDataTypeMain.value);
                    }
                }
            }
        }

        // Lists shorter than four leave the labels as they are.
        if (mSettingDataTypeValues.size()>=4){
            SportDataTypeData dataMain = null;
            // In a free workout, a saved DIS_SPEED main slot gets the default main type's label
            // instead. The slot value itself stays DIS_SPEED.
            if (mTarget == null) {
                if (mSettingDataTypeValues.get(0) == DataType.DIS_SPEED.value) {
                    dataMain = new SportDataTypeData(mStaType, defaultDataTypeMain.value);
                }
            }
            if (dataMain == null){
                dataMain = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(0));
            }
            setDataTypeMain(dataMain);


            SportDataTypeData data1 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(1));
            setDataType1(data1);

            SportDataTypeData data2 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(2));
            setDataType2(data2);

            SportDataTypeData data3 = new SportDataTypeData(mStaType, mSettingDataTypeValues.get(3));
            setDataType3(data3);
        }
    }

    /**
     * Sets up the whole session in order. It wires the controls, sizes the buttons, attaches the
     * map, then starts or reattaches to the service. Next it restores any saved record, derives
     * mStaType, builds the data-type layout and goal panel, and decides whether the countdown
     * curtain shows. Last it fills the first readouts and registers the logic and Bluetooth
     * listeners.
     */
    private void init(Bundle savedInstanceState)
    {
        mViewSetting.setOnClickListener(OnSetting);
        mViewMusic.setOnClickListener(OnMusic);
        mViewLocation.setOnClickListener(OnLocation);
        mViewToNormal.setOnClickListener(OnToNormal);
        mViewToMap.setOnClickListener(OnToMap);
        mViewStop.setOnClickListener(OnStop);
        mViewGoon.setOnClickListener(OnGoon);
        mViewLock.setOnClickListener(OnLock);
        mViewCamera.setOnClickListener(OnCamera);

        // Example with screenWidth 1080 and dip2px(90) = 270: mStartWeight is 540 / 810 ≈ 0.667.
        // With dip2px(260) = 780 and dip2px(180) = 540, mEndW is first 300 / 6 + 540 = 590, then
        // 1180 / 490 ≈ 2.41. The paused layout therefore gives the button row a much larger
        // weight.
        mStartWeight = (float) DisplayUtils.dip2px(90) * 2 / (DisplayUtils.screenWidth - DisplayUtils.dip2px(90));
        mEndW = (DisplayUtils.screenWidth - DisplayUtils.dip2px(260)) / 6f + DisplayUtils.dip2px(180);
        mEndW = mEndW * 2 / (DisplayUtils.screenWidth - mEndW);

        mBtnParams = (LinearLayout.LayoutParams) mViewBtnRoot.getLayoutParams();
        mBtnParams.weight = mStartWeight;
        mViewBtnRoot.requestLayout();//requestLayout() 可以调用到measure()和layout()方  作用：使当前 View 无效，并请求上层视图树进行重新布局，重新调整视图大小

        mViewProgress.SetLongClickEventListener(OnOver);

        mViewProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_red))
                .setBitmap(R.drawable.runoutdoor_finish)
                .setPreProgress(mContext.getResources().getColor(R.color.ixtetec_transparent))
                .setProgress(Color.GRAY)
                .setProdressWidth(DisplayUtils.dip2px(5))
                .setTextSize(DisplayUtils.dip2px(20))
                .setTextColor(mContext.getResources().getColor(R.color.ixtetec_white))
                .setText("");
        mViewProgress.setVisibility(View.INVISIBLE);
        mViewGoon.setVisibility(View.INVISIBLE);
        mViewLockRoot.setVisibility(View.INVISIBLE);
        mViewLockLayout.SetLockRoot(mViewLockRoot);
        mViewLockLayout.SetCallback(new IxtetecLockRelativeLayout.Callback()
        {
            @Override
            public void OnUnlock()
            {
                mViewLockRoot.setVisibility(View.INVISIBLE);
                mViewToMap.setVisibility(View.VISIBLE);
                mViewGpsDesc.setVisibility(View.VISIBLE);
                mViewGpsSignal.setVisibility(View.VISIBLE);
                mViewLock.setVisibility(View.VISIBLE);
            }

            @Override
            public void OnScroll(float progress)
            {
            }

            @Override
            public void OnScrollOver()
            {
            }
        });

        // The map view receives the fragment's saved state here. Its resume, pause, save and
        // destroy calls are forwarded in the matching lifecycle methods below.
        mViewMap.onCreate(savedInstanceState);
        mMapRunOutdoor = GaodeMap.GetInstance();
        mMapRunOutdoor.InitMapView(mViewMap);
        mMapRunOutdoor.AddListener(mMapListener, this.getClass().getName());

        mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);

        // Without a running service, a new one is started with type, route and target as extras;
        // API 26 and later use startForegroundService. With a running service, its type, route and
        // target replace the arguments, so a recreated screen follows the active session.
        RunOutdoorService service = RunOutdoorService.getInstance();
        if (service == null)
        {
            Intent localIntent = new Intent();
            localIntent.setClass(mContext, RunOutdoorService.class);
            localIntent.putExtra("type", mType);
            if (mRoute != null)
            {
                localIntent.putExtra("route", mRoute.ToJsonString());
            }
            if (mTarget != null)
            {
                localIntent.putExtra("target", mTarget.ToJsonString());
            }

            if (Build.VERSION.SDK_INT < 26) {
                mContext.startService(localIntent);
            } else {
                mContext.startForegroundService(localIntent);
            }
        }
        else
        {
            mType = service.getType();
            mRoute = service.getRoute();
            mTarget = service.getTarget();
        }

        // Reads the saved session record. When it is absent or malformed, the caught exception
        // leaves map null. When it parses, mType and mTarget may be overridden and map is narrowed
        // to the tracker state. These are the same key names RecordFinishData writes.
        String recordString = FileUtils.ReadFileToString(mContext, "userData",
                StringUtil.MD5("SportRecord"));
        JSONObject map = null;

        try
        {
            map = new JSONObject(recordString);
            mType = map.optInt("FragmentRunOutdoor.mType", mType);
            JSONObject targetR = map.optJSONObject("FragmentRunOutdoor.mTarget");
            if (targetR != null) {
                mTarget = new SportTarget(targetR);
            }

            map = map.optJSONObject("FragmentRunOutdoor.mMapRunOutdoor");
        }
        catch (JSONException | NullPointerException e)
        {
            e.printStackTrace();
        }

        // 3 and 4 map to walking (2), 5 to cycling (3), 6 and 7 to walking, and everything else to
        // running (1).
        if (mType == 3 || mType == 4)
        {
            mStaType = 2;
        }
        else if (mType == 5)
        {
            mStaType = 3;
        }else if (mType == 7 || mType == 6){
            mStaType = 2;
        }
        else
        {
            mStaType = 1;
        }

        initDataType();

        updateDeviceState();

        LoadInfo();

        // Saved tracker state means a resumed session, so the countdown curtain is skipped.
        if (map != null)
        {
            mViewCurtain.setVisibility(View.INVISIBLE);
        }
        else
        {
            mViewCurtain.setVisibility(View.VISIBLE);
        }

        // When reattaching to a live session, the pause flag mirrors whether the tracker is
        // running, and a paused session starts breathing at once. A fresh session starts unpaused,
        // ready for the countdown.
        if (mMapRunOutdoor.GetIsSporting())
        {
            mIsStopSport = !mMapRunOutdoor.GetIsStart();
            ShowStopBtn();
            if (mIsStopSport)
            {
                BeginBreathing();
            }
        }
        else
        {
            mIsStopSport = false;
        }

        // Fills the readouts before the first timer tick. The empty location makes updateOthers
        // fall back to the last stored point's speed.
        updateTime();
        updateOthers(new AMapLocation(""));

        if (mType == 7 || mType == 4 || mType == 3 || mType == 6)
        {
            //检测活动
            LogicMgr.Get(LogicState.class).SendCheckUserJoin();
        }

        // The main slot can be changed only in a free workout, because a goal pins its type.
        mViewDataTypeMainLayout.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                if (mTarget == null) {
                    showDataTypeDialog(mSettingDataTypeValues.get(0));
                }
            }
        });
        mViewDataType1Layout.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                showDataTypeDialog(mSettingDataTypeValues.get(1));
            }
        });

        mViewDataType2Layout.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                showDataTypeDialog(mSettingDataTypeValues.get(2));
            }
        });

        mViewDataType3Layout.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View view) {
                showDataTypeDialog(mSettingDataTypeValues.get(3));
            }
        });
        // The begin notice goes out before mSportListener is registered, and
        // RunOutdoorStartCountDown arrives through that listener.
        LogicMgr.Get(LogicSport.class).SendBeginSport(mType);
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, this.getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, this.getClass().getName());
        BlueToothHandring.GetInstance().AddListener(mBlueToothListener, this.getClass().getName());
        BlueToothRunSprite.GetInstance().AddListener(mBlueToothListener, this.getClass().getName());

        // For school-package type 12, refreshes the current task and stores the photo taken before
        // the run under the key -2L.
        if (ChannelUtil.isPackageFromSchool() && mType == 12) {
            ChannelUtil.getScoringRunInstance().refreshCurrentRunTask(); // 刷新最新的赛跑任务
            Bitmap bitmap = ImageUtils.getLocalBitmap(GetPicDialog.picPath); // 获取在跑步之前拍的照片
            if (bitmap != null) {
                ChannelUtil.getScoringRunInstance().saveRunBeforePhoto(-2L, bitmap); // 保存在跑步之前拍的照片
            }
        }
    }

    /**
     * Runs the sport-specific setup first, then fills the goal panel. Examples: numDis 5000 shows
     * "5.00" km, numSpeed 330 shows "05'30''", and numDur 3725 shows "01:02:05". The default
     * branch handles 0 and any unlisted type, whatever its place in the switch.
     */
    private void LoadInfo()
    {
        switch (mStaType)
        {
            case 3:
                initBikeInfo();
                break;
            case 2:
                initWalkInfo();
                break;
            default:
                initRunInfo();
        }

        if (mRoute != null)
        {
            mViewTitle.setText(mRoute.title);
        }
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
                default:
                    mViewTarget.setText(String.format(Locale.getDefault(), "%.2f", mTarget.numDis / (float) 1000));
                    mViewTargetUnit.setText(R.string.ixtetec_dir_unit_km);
                    mViewTargetUnit.setVisibility(View.VISIBLE);
                    mViewTargetTopRoot.setVisibility(View.GONE);
                    break;
                case 3:
                    mViewTarget.setText(String.format(Locale.getDefault(), "%02d'%02d''", mTarget.numSpeed / 60, mTarget.numSpeed % 60));
                    mViewTargetUnit.setVisibility(View.GONE);
                    mViewTargetTopRoot.setVisibility(View.GONE);
                    break;
                case 1:
                    mViewTarget.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mTarget.numDur / 3600, (mTarget.numDur % 3600) / 60, mTarget.numDur % 60));
                    mViewTargetUnit.setVisibility(View.GONE);
                    mViewTargetTopRoot.setVisibility(View.GONE);
                    break;
                case 4:
                    mViewTarget.setText(String.format(Locale.getDefault(), "%02d'%02d''", mTarget.numSpeed / 60, mTarget.numSpeed % 60));
                    mViewTargetUnit.setVisibility(View.GONE);
                    mViewTargetTopRoot.setVisibility(View.VISIBLE);

                    mViewTargetL.setText(String.format(Locale.getDefault(), "%.2f", mTarget.numDis / (float) 1000));
                    mViewTargetTitleL.setText(R.string.ixtetec_target);
                    mViewTargetUnitL.setText(R.string.ixtetec_dir_unit_km);

                    mViewTargetR.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d", mTarget.numDur / 3600, (mTarget.numDur % 3600) / 60, mTarget.numDur % 60));
                    mViewTargetTitleR.setText(R.string.ixtetec_runoutdoor_target_dur_title);
                    mViewTargetUnitR.setVisibility(View.GONE);
                    // These angles match the 75° start that onGlobalLayout uses for type 4 when it
                    // sizes the header.
                    mViewInstrument.setStartAngle(75);
                    mViewInstrument.setAllAngle(210);
                    break;
            }

            mViewInstrument.setVisibility(View.VISIBLE);
            mViewTargetRoot.setVisibility(View.VISIBLE);
            mViewInstrument.setProgress(0);
        }
        else
        {
            mViewInstrument.setVisibility(View.INVISIBLE);
            mViewTargetRoot.setVisibility(View.INVISIBLE);
            mViewTargetTopRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the title and the default layout for each goal. Pace goals also configure the dial
     * with a scale from 480 s per km (slow) to 120 s per km (fast).
     */
    private void initRunInfo()
    {
        if (mType == 12) {
            mViewTitle.setText(R.string.ixtetec_sport_scoring_run);
        } else {
            mViewTitle.setText(R.string.ixtetec_sport_runout);
        }
        if (mTarget == null) {
            setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME,DataType.BURNING);
            return;
        }

        switch (mTarget.targetType)
        {
            case 3:
            case 4:
                setAllDataType(DataType.DIS_SPEED, DataType.SPEED, DataType.USE_TIME,DataType.BURNING);
                int[] colors;
                int max = 120;//单位s
                int min = 480;

                String[] texts;
                float per = Math.max(mTarget.numSpeed - max, 0);
                {
                    ArrayList<String> datas1 = new ArrayList<>();
                    int start = min;

                    // Builds the labels from 480 down to 120 in 60 s steps: the slow text, then
                    // "7'", "6'", "5'", "4'", "3'", and the fast text at 120. That is seven
                    // labels, ending with break.
                    while (true)
                    {
                        String text = String.format(Locale.getDefault(), "%d'", start / 60);
                        if (datas1.isEmpty())
                        {
                            datas1.add(mContext.getResources().getString(R.string.ixtetec_runoutdoor_speed_slow));
                        }
                        else
                        {
                            if (start == max)
                            {
                                datas1.add(mContext.getResources().getString(R.string.ixtetec_runoutdoor_speed_fast));
                                break;
                            }
                            datas1.add(text);
                        }
                        start -= 60;
                    }
                    texts = datas1.toArray(new String[0]);
                }
                colors = new int[]{
                        mContext.getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color1),
                        mContext.getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color2),
                        mContext.getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color3),
                        mContext.getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color4),
                        mContext.getResources().getColor(R.color.ixtetec_runoutdoor_target_speed_pro_color5)};
                mViewInstrument.setDialColors(colors);
                mViewInstrument.setShowCircle(false);
                mViewInstrument.setBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_runoutdoor_speed_point));
                mViewInstrument.setBitmapH(DisplayUtils.dip2px(11));
                mViewInstrument.setBitmap1(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ixtetec_runoutdoor_speed_cursor));
                mViewInstrument.setBitmapH1(DisplayUtils.dip2px(10));
                // Cursor position for the goal pace. numSpeed 300 gives per 180, so the cursor
                // sits at 100 - 180·100/360 = 50. Paces of 120 or less give 100, and paces above
                // 480 give a negative position.
                mViewInstrument.setBitmapPro1(100f - per * 100f / (min - max));
                mViewInstrument.setTexts(texts);
                mViewInstrument.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
                mViewInstrument.setTextSize(8);
                mViewInstrument.setDialLongLength(DisplayUtils.dip2px(11));
                mViewInstrument.setDialShortLength(DisplayUtils.dip2px(11));
                mViewInstrument.setDialWidth(DisplayUtils.dip2px(1));

                break;
            case 2:
                setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME,DataType.SPEED);
                break;
            case 0:
                setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME,DataType.BURNING);
                break;
            case 1:
                setAllDataType(DataType.USE_TIME, DataType.SPEED, DataType.DISTANCE,DataType.BURNING);
                // Runs after setAllDataType, so it overrides the visible unit that setDataTypeMain
                // just set.
                mViewDataTypeMainUnit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Cycling has no pace-goal case, so targetType 3 or 4 leaves the slot labels unset.
     */
    private void initBikeInfo()
    {
        mViewTitle.setText(R.string.ixtetec_sport_bike);

        if (mTarget == null) {
            setAllDataType(DataType.SPEED, DataType.DISTANCE, DataType.USE_TIME,DataType.BURNING);
            return;
        }

        switch (mTarget.targetType)
        {
            case 2:
                setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME, DataType.SPEED);
                break;
            case 0:
                setAllDataType(DataType.DISTANCE, DataType.SPEED, DataType.USE_TIME,DataType.BURNING);
                break;
            case 1:
                setAllDataType(DataType.USE_TIME, DataType.SPEED, DataType.DISTANCE,DataType.BURNING);
                mViewDataTypeMainUnit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Walking titles depend on mType. Step count takes the second slot in the walking defaults,
     * where running and cycling use speed or distance.
     */
    private void initWalkInfo()
    {
        if (mType == 4)
        {
            mViewTitle.setText(R.string.ixtetec_sport_walk_climbing);
        }
        else if(mType == 3)
        {
            mViewTitle.setText(R.string.ixtetec_sport_walk1);
        }else if (mType == 7){
            mViewTitle.setText(R.string.ixtetec_sport_walk);
        } else if (mType == 6){
            mViewTitle.setText(R.string.ixtetec_sport_walk_onfoot);
        }
        if (mTarget == null) {
            setAllDataType(DataType.DISTANCE, DataType.STEP, DataType.USE_TIME,DataType.BURNING);
            return;
        }

        switch (mTarget.targetType)
        {
            case 2:
                setAllDataType(DataType.BURNING, DataType.DISTANCE, DataType.USE_TIME, DataType.STEP);
                break;
            case 0:
                setAllDataType(DataType.DISTANCE, DataType.STEP, DataType.USE_TIME,DataType.BURNING);
                break;
            case 1:
                setAllDataType(DataType.USE_TIME, DataType.STEP, DataType.DISTANCE,DataType.BURNING);
                mViewDataTypeMainUnit.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * A text-driven state machine: "3" becomes "2", "2" becomes "1", "1" becomes the go text, and
     * any other text becomes "3". Each step pops in, then reschedules itself after 1000 ms. After
     * the go text, the pause flag clears and one second later the curtain closes toward the stop
     * button's centre over 300 ms, then hides.
     */
    private void StartCountDown()
    {
        String countDown = mViewCountDown.getText().toString();
        boolean isStart = false;
        mViewCountDown.clearAnimation();
        mViewCountDown.setScaleX(0);
        mViewCountDown.setScaleY(0);
        PlayCountDownAni();
        switch (countDown) {
            case "3":{
                countDown = "2";
                break;
            }
            case "2":{
                countDown = "1";
                break;
            }
            case "1":{
                countDown = mContext.getResources().getString(R.string.ixtetec_runoutdoor_go);
                isStart = true;
                break;
            }
            default: {
                countDown = "3";
                break;
            }
        }

        mViewCountDown.setText(countDown);
        if (isStart)
        {
            // Clearing the flag here lets the tracker's first OnStop pass the playStop guard.
            mIsStopSport = false;
            mView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    int[] location = new int[2];
                    mViewStop.getLocationOnScreen(location);
                    mViewCurtain.startAni(location[0] + mViewStop.getWidth() / 2,
                            location[1] + mViewStop.getHeight() / 2, 300, false, new IxtetecCurtainRelativeLayout.Callback()
                            {
                                @Override
                                public void AniComplete()
                                {
                                    mViewCurtain.setVisibility(View.INVISIBLE);
                                }
                            });
                }
            }, 1000);
        }
        else
        {
            mView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    StartCountDown();
                }
            }, 1000);
        }
    }

    /**
     * 更新设备状态
     */
    private void updateDeviceState() {
        mIsHandringConnect = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
        if ((mStaType == 1 || mStaType == 2)
                && LogicMgr.Get(LogicRunSpirit.class).IsBindDev()) {
            mIsRunSpiritConnect = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
        }else {
            mIsRunSpiritConnect = false;
        }

        if (mIsRunSpiritConnect){
            mDeviceState = Device_RunSpirit_Connect;
        }else if (mIsHandringConnect) {
            DeviceInfoData dev = BlueToothHandring.GetInstance().getDeviceInfo();
            String handringStr = "手表";
            if (dev.desc.contains(handringStr)) {
                mDeviceState = Device_Watch_Connect;
            }else {
                mDeviceState = Device_Handring_Connect;
            }
        }else {
            mDeviceState = Device_None;
        }

        if (mDeviceState == Device_Watch_Connect) {
            mViewDeviceConnectRoot.setVisibility(View.VISIBLE);
            mViewDeviceIcon.setImageResource(R.drawable.ixtetec_runoutdoor_watch_icon);
        }else if (mDeviceState == Device_Handring_Connect) {
            mViewDeviceConnectRoot.setVisibility(View.VISIBLE);
            mViewDeviceIcon.setImageResource(R.drawable.ixtetec_runoutdoor_handring_icon);
        }else if (mDeviceState == Device_RunSpirit_Connect){
            mViewDeviceConnectRoot.setVisibility(View.VISIBLE);
            mViewDeviceIcon.setImageResource(R.drawable.ixtetec_runoutdoor_runspirit_icon);
        }else {
            mViewDeviceConnectRoot.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 倒数字的动画
     */
    private void PlayCountDownAni()
    {
        ObjectAnimator ani1 = ObjectAnimator.ofFloat(mViewCountDown, "scaleX", 0, 1);
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(mViewCountDown, "scaleY", 0, 1);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(1000);
        // 弹性缩放插值
        set.setInterpolator(new Interpolator()
        {
            private float factor = 0.4f;

            @Override
            public float getInterpolation(float input)
            {
                return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
            }
        });
        set.playTogether(ani1, ani2);
        set.start();
    }

    /**
     * Maps the satellite count to a level: 0 or fewer gives level 0, 1 gives level 1, 2 or 3 gives
     * level 2, and 4 or more gives level 3. Levels 0 and 1 share the weak description and also
     * show the warning on the map overlay.
     */
    private void updateGpsSignal()
    {
        int satellites = mMapRunOutdoor.GetSatellites();
        int icon = 0;
        int desc = 0;

        if (satellites <= 0)
        {
            icon = R.drawable.gps_signal_0;
            desc = R.string.ixtetec_runoutdoor_gps_desc1;
        }
        else if (satellites <= 1)
        {
            icon = R.drawable.gps_signal_1;
            desc = R.string.ixtetec_runoutdoor_gps_desc1;
        }
        else if (satellites <= 3)
        {
            icon = R.drawable.gps_signal_2;
            desc = R.string.ixtetec_runoutdoor_gps_desc2;
        }
        else
        {
            icon = R.drawable.gps_signal_3;
            desc = R.string.ixtetec_runoutdoor_gps_desc2;
        }

        mViewGpsSignalIcon.setImageResource(icon);
        mViewMapGpsSignalIcon.setImageResource(icon);
        mViewGpsDesc.setText(desc);
        if (icon == R.drawable.gps_signal_1 || icon == R.drawable.gps_signal_0)
        {
            mViewMapGpsDesc.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewMapGpsDesc.setVisibility(View.INVISIBLE);
        }
    }

    // 通过DataType获取对应的地图信息的num的TextView
    private TextView getMapNumTextViewIfViewShowing(DataType dataType){
        int index = mSettingDataTypeValues.indexOf(dataType.value);
        TextView view = null;
        switch (index) {
            case 1 :{
                view = mViewMapDataType1Num;
                break;
            }
            case 2 :{
                view = mViewMapDataType2Num;
                break;
            }
            case 3 :{
                view = mViewMapDataType3Num;
                break;
            }
            default:{
                break;
            }
        }

        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == dataType.value ? 60 : 30);
        }
        return  view;
    }

    // 通过DataType获取对应地图信息的unit的TextView
    private TextView getMapUnitTextViewIfViewShowing(DataType dataType){
        int index = mSettingDataTypeValues.indexOf(dataType.value);
        TextView view = null;
        switch (index) {
            case 1 :{
                view = mViewMapDataType1Unit;
                break;
            }
            case 2 :{
                view = mViewMapDataType2Unit;
                break;
            }
            case 3 :{
                view = mViewMapDataType3Unit;
                break;
            }
            default:{
                break;
            }
        }
        return  view;
    }

    // 通过DataType获取对应界面的num的TextView
    private TextView getNumTextViewIfViewShowing(DataType dataType){
        int index = mSettingDataTypeValues.indexOf(dataType.value);
        TextView view = null;
        switch (index) {
            case 0 :{
                view = mViewDataTypeMainNum;
                break;
            }
            case 1 :{
                view = mViewDataType1Num;
                break;
            }
            case 2 :{
                view = mViewDataType2Num;
                break;
            }
            case 3 :{
                view = mViewDataType3Num;
                break;
            }
            default:{
                break;
            }
        }

        if (view != null) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == dataType.value ? 60 : 30);
        }
        return  view;
    }

    // 通过DataType获取界面单位的 TextView
    private TextView getUnitTextViewIfViewShowing(DataType dataType){
        int index = mSettingDataTypeValues.indexOf(dataType.value);
        TextView view = null;
        switch (index) {
            case 0 :{
                view = mViewDataTypeMainUnit;
                break;
            }
            case 1 :{
                view = mViewDataType1Unit;
                break;
            }
            case 2 :{
                view = mViewDataType2Unit;
                break;
            }
            case 3 :{
                view = mViewDataType3Unit;
                break;
            }
            default:{
                break;
            }
        }
        return  view;
    }


    /**
     * Both flags are re-read from the scoring-run singleton on every fix, so the singleton holds
     * the real progress. FinishRunOutdoor sends whether both are set.
     */
    private boolean mIsScoringRunPassPoint1; // 是否已经通过第一个点
    private boolean mIsScoringRunPassPoint2; // 是否已经通过第二个点
    /**
     * Checkpoints are passed in order. A checkpoint with an empty location string counts as passed
     * at once; otherwise the fix must lie within 50 m of it by Location.distanceBetween. A single
     * fix advances at most one checkpoint, so the second one is tested on a later fix.
     */
    private void scoringRunJudge(AMapLocation aMapLocation) {
        RunTaskData data = ChannelUtil.getScoringRunInstance().getCurrentRunTaskLiveData().getValue();
        mIsScoringRunPassPoint1 = ChannelUtil.getScoringRunInstance().isPassPoint1();
        mIsScoringRunPassPoint2 = ChannelUtil.getScoringRunInstance().isPassPoint2();
        if (data == null) {
            return;
        }

        // 还没完成
        if (!(mIsScoringRunPassPoint1) && !(mIsScoringRunPassPoint2)) {
            boolean hasFirst = !TextUtil.isEmpty(data.getLocation1()); // 判断是否有第一个点
            if (!hasFirst) {
                mIsScoringRunPassPoint1 = true;
                ChannelUtil.getScoringRunInstance().setPassPoint1(mIsScoringRunPassPoint1);
                return;
            }
            double destLatitude = data.getLatitude1();
            double destLongitude = data.getLongitude1();
            // 当前的经纬度
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            float[] A = new float[1];
            Location.distanceBetween(latitude, longitude, destLatitude, destLongitude, A);
            float distance = A[0];
            if (distance < 50) {
                mIsScoringRunPassPoint1 = true;
                ChannelUtil.getScoringRunInstance().setPassPoint1(mIsScoringRunPassPoint1);
            }
        } else if (mIsScoringRunPassPoint1 && !mIsScoringRunPassPoint2) { // 到达第一个点了可以判断第二个点
            boolean hasSecond = !TextUtil.isEmpty(data.getLocation2()); // 判断是否有第二个点
            if (!hasSecond) {
                mIsScoringRunPassPoint2 = true;
                ChannelUtil.getScoringRunInstance().setPassPoint2(mIsScoringRunPassPoint2);
                return;
            }
            double destLatitude = data.getLatitude2();
            double destLongitude = data.getLongitude2();
            // 当前的经纬度
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();
            float[] A = new float[1];
            Location.distanceBetween(latitude, longitude, destLatitude, destLongitude, A);
            float distance = A[0];
            if (distance < 50) {
                mIsScoringRunPassPoint2 = true;
                ChannelUtil.getScoringRunInstance().setPassPoint2(mIsScoringRunPassPoint2);
            }
        }

    }

    /**
     * Truncates to a whole number, so 123.8 is shown as "123".
     */
    private void updateBurning(TextView tvBurningNum) {
        if (tvBurningNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvBurningNum.setText(String.format(Locale.getDefault(), "%d", (int) (runInfo.burning)));// 卡路里
    }

    private void updateStep(TextView tvStepNum) {
        if (tvStepNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvStepNum.setText(String.valueOf(runInfo.allSteps));// 步数
    }

    private void updateDrop(TextView tvDropNum) {
        if (tvDropNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvDropNum.setText(String.valueOf(runInfo.decline));//total_drop下降
    }

    private void updateRise(TextView tvRiseNum) {
        if (tvRiseNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvRiseNum.setText(String.valueOf(runInfo.climbing));// total_rise上升
    }

    /**
     * Shows the tracker's climbingDis value.
     */
    private void updateAltitude(TextView tvAltitudeNum) {
        if (tvAltitudeNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvAltitudeNum.setText(String.valueOf(runInfo.climbingDis));// altitude海拔
    }

    /**
     * Re-reads the sport setting each tick, so toggling heart rate takes effect while running. It
     * shows the disconnect text without a band, the disabled text when the setting is off, and
     * otherwise the latest sample, or 0 when there is none yet.
     */
    private void updateHeartRate(TextView tvHeartRateNum) {
        mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mStaType);
        float textSize = 16;
        int value = 0;

        if (!mIsHandringConnect) {
            if (tvHeartRateNum != null) {
                tvHeartRateNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
                // Message text uses 30 sp in the main slot and 16 sp elsewhere, overriding the
                // 60/30 sp set by the lookup.
                tvHeartRateNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.HEART_RATE.value ? 30:textSize);
            }
            return;
        }
        if (!mSetting.heartRate) {
            if (tvHeartRateNum != null) {
                tvHeartRateNum.setText(R.string.ixtetec_runoutdoor_heart_rate_disable);
                tvHeartRateNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSettingDataTypeValues.get(0) == DataType.HEART_RATE.value ? 30:textSize);
            }
            return;
        }

        ArrayList<Integer> list = mMapRunOutdoor.GetHeartRates();
        if (!list.isEmpty())
        {
            value = list.get(list.size() - 1);
        }
        if (tvHeartRateNum != null) {
            tvHeartRateNum.setText(String.valueOf(value));// 心率
        }

    }

    /**
     * Converts metres to kilometres with two decimals, so 5234 m shows "5.23". For type 12 it
     * finishes the workout once the goal distance is reached. That check comes after the null
     * return, so it runs only while distance is on screen.
     */
    private void updateDistance(TextView tvDistanceNum) {
        if (tvDistanceNum == null) {
            return;
        }
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();
        tvDistanceNum.setText(String.format(Locale.getDefault(), "%.2f", runInfo.distance / 1000));// 距离
        if (mType == 12) {
            if (runInfo.distance >= mTarget.numDis)
            {
                FinishRunOutdoor();
            }
        }
    }

    /**
     * 根据奔跑的结果更新相关数据
     * @param tvTouchGroundMomentNum 触地时刻(ms)
     * @param tvTouchGroundStrikeNum 触地打击(g)
     * @param tvFootAngleNum 足部角度(°)
     * @param tvShakeAngleNum 摇晃角度(°)
     */
    private void updateRunSpiritData(TextView tvTouchGroundMomentNum, TextView tvTouchGroundStrikeNum, TextView tvFootAngleNum, TextView tvShakeAngleNum) {

        TextView tvFootAngleUnit = getUnitTextViewIfViewShowing(DataType.FOOT_ANGLE);
        float disconnectTextSize = 16;

        if (!mIsRunSpiritConnect) {
            if (tvTouchGroundMomentNum != null) {
                tvTouchGroundMomentNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
                tvTouchGroundMomentNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,mSettingDataTypeValues.get(0) == DataType.TOUCH_GROUND_MOMENT.value ? 30: disconnectTextSize);
            }
            if (tvTouchGroundStrikeNum != null) {
                tvTouchGroundStrikeNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
                tvTouchGroundStrikeNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,mSettingDataTypeValues.get(0) == DataType.TOUCH_GROUND_STRIKE.value ? 30: disconnectTextSize);
            }
            if (tvFootAngleNum != null) {
                tvFootAngleNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
                tvFootAngleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,mSettingDataTypeValues.get(0) == DataType.FOOT_ANGLE.value ? 30: disconnectTextSize);
            }

            if (tvShakeAngleNum != null) {
                tvShakeAngleNum.setText(R.string.ixtetec_runoutdoor_device_disconnect);
                tvShakeAngleNum.setTextSize(TypedValue.COMPLEX_UNIT_SP,mSettingDataTypeValues.get(0) == DataType.SHAKE_ANGLE.value ? 30: disconnectTextSize);
            }
            return;
        }

        StepAttitudeData stepAttitudeList = mMapRunOutdoor.GetStepAttitudeDate();
        if (stepAttitudeList == null) {
            return;
        }
        StepAttitudeData.Data pdata = stepAttitudeList.GetData(stepAttitudeList.GetDataSize()-1);
        if (pdata == null) {
            return;
        }

        if (tvTouchGroundMomentNum != null) {
            tvTouchGroundMomentNum.setText(String.valueOf(pdata.stepTime));// 触地时刻
        }
        if (tvTouchGroundStrikeNum != null) {
            tvTouchGroundStrikeNum.setText(String.valueOf(pdata.force));// 触地打击G
        }

        // An angle of exactly 0 is shown as "--".
        String shakeAngleStr = "--";
        if (tvFootAngleNum != null) {
            tvFootAngleNum.setText(pdata.stepAngle == 0 ? shakeAngleStr:String.format(Locale.getDefault(), "%d°", pdata.stepAngle));// 足部角度
        }
        if (tvShakeAngleNum != null) {
            tvShakeAngleNum.setText(pdata.handringAngle==0?shakeAngleStr:String.format(Locale.getDefault(), "%d°", pdata.handringAngle) );// 摇晃角度
        }

        // A foot angle of 0 or more gets the outward label and a negative one the inward label, so
        // a "--" reading still shows the outward label.
        if (tvFootAngleUnit != null){
            if (pdata.stepAngle >= 0) {
                tvFootAngleUnit.setText(R.string.ixtetec_foot_angle_out);
            }else {
                tvFootAngleUnit.setText(R.string.ixtetec_foot_angle_in);
            }
        }
    }

    /**
     * Status-bar colour saved in onCreateView and restored by handleBackPress and onDestroyView.
     */
    private int mBarColor;

    /**
     * Takes speed in m/s from the fix. Below 0.05 it falls back to the last point of the current
     * segment. It then advances goal progress: a 5000 m distance goal at 2500 m gives 50. For pace
     * goals, 3.333 m/s is 300 s per km, so per is 180 and progress is 50 on the 120 to 480 scale
     * the dial uses.
     */
    private void updateOthers(AMapLocation aMapLocation)
    {
        SportRunoutData runInfo = mMapRunOutdoor.GetRunInfos();

        float distance = runInfo.distance;
        float speed = -1f;

        ArrayList<SportRunoutData.LocationData> datas;
        if (runInfo.datas.isEmpty())
        {
            datas = new ArrayList<>();
        }
        else
        {
            datas = runInfo.datas.get(runInfo.datas.size() - 1).locations;
        }

        speed = aMapLocation.getSpeed();
        if (speed < 0.05f && !datas.isEmpty())
        {
            speed = datas.get(datas.size() - 1).speed;
        }

        if (mTarget != null)
        {
            if (mTarget.targetType == 0)
            {
                if (!mIsTargetComplete)
                {
                    mViewInstrument.setProgress(100 * runInfo.distance / mTarget.numDis);
                    if (runInfo.distance >= mTarget.numDis)
                    {
                        mIsTargetComplete = true;
                    }
                }
            }
            else if (mTarget.targetType == 2)
            {
                if (!mIsTargetComplete)
                {
                    mViewInstrument.setProgress(100 * runInfo.burning / mTarget.numBurning);
                    if (runInfo.burning >= mTarget.numBurning)
                    {
                        mIsTargetComplete = true;
                    }
                }
            }
            else if ((mTarget.targetType == 3 || mTarget.targetType == 4))
            {
                if (speed > 0.05f)
                {
                    int time = (int) (1000 / speed);
                    int max = 120;//单位s
                    int min = 480;

                    float per = Math.max((time - max), 0);
                    mViewInstrument.setProgress(100f - (per * 100f / (min - max)));

                    // A type-4 goal counts as complete once its distance is covered. Type 3 has no
                    // completion point here.
                    if (mTarget.targetType == 4 && runInfo.distance >= mTarget.numDis)
                    {
                        mIsTargetComplete = true;
                    }
                }
            }
        }

        updateSpeed(speed);
    }

    /**
     * Sums the segment durations. An open segment runs up to the current server time. Milliseconds
     * are turned into seconds, so 3725 s reads "01:02:05". A 1800 s duration goal at 900 s reaches
     * 50.
     */
    private void updateTime()
    {
        SportRunoutData runInfos = mMapRunOutdoor.GetRunInfos();
        long time = 0;
        for (SportRunoutData.RunOutdoorData data : runInfos.datas)
        {
            if (data.endTime != 0)
            {
                time += data.endTime - data.startTime;
            }
            else
            {
                time += DateUtils.GetCurServerDate() - data.startTime;
            }
        }

        TextView tvUseTimeNum = getNumTextViewIfViewShowing(DataType.USE_TIME);
        TextView tvMapUseTimeNum = getMapNumTextViewIfViewShowing(DataType.USE_TIME);
        time = time / 1000;// 转化成秒级别
        if (tvUseTimeNum != null) {
            tvUseTimeNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    time / 3600, (time % 3600) / 60, time % 60));// 用时
        }
        if (tvMapUseTimeNum != null) {
            tvMapUseTimeNum.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    time / 3600, (time % 3600) / 60, time % 60));// 用时
        }

        if (mTarget != null && mTarget.targetType == 1)
        {
            if (!mIsTargetComplete)
            {
                mViewInstrument.setProgress((int) (100 * time / mTarget.numDur));
                if (time >= mTarget.numDur)
                {
                    mIsTargetComplete = true;
                }
            }
        }else if (mTarget != null && !mIsTargetComplete && time % 10 == 0) { // 每10秒钟判断一次
            if (mTarget.targetType == 3
                    || mTarget.targetType == 4) {
                float dis = runInfos.distance; // 已跑距离
                float excrDis = time * 1000f / mTarget.numSpeed; // 当前时间的目标距离
                float disDiff = dis - excrDis;
                String startMsg = getString(disDiff > 0 ? R.string.ixtetec_runoutdoor_speed_fast : R.string.ixtetec_runoutdoor_speed_slow);
                disDiff = Math.abs(disDiff);
                String dubStr;
                String unit;
                // Under 100 m the gap is whole metres, under 10 km it has two decimals, under 100
                // km one decimal, and beyond that whole kilometres.
                if (disDiff < 100) { // 100米以内
                    dubStr = String.valueOf((int)disDiff);
                    unit = getString(R.string.ixtetec_meter);
                } else if(disDiff / 1000f < 10) { // 小于10000米，保留两位小数
                    dubStr = String.format(Locale.getDefault(), "%.2f", disDiff / 1000f);
                    unit = getString(R.string.ixtetec_dir_unit_km);
                }else if (disDiff / 1000f < 100) { // 小于100000米，保留一位小数
                    dubStr = String.format(Locale.getDefault(), "%.1f", disDiff / 1000f);
                    unit = getString(R.string.ixtetec_dir_unit_km);
                }else {
                    dubStr = String.valueOf((int)disDiff / 1000);
                    unit = getString(R.string.ixtetec_dir_unit_km);
                }

                SpannableString spanString = new SpannableString(startMsg+dubStr+unit);
                // 快慢提示文字着色
                int dubTxtColor = (startMsg.equals(getString(R.string.ixtetec_runoutdoor_speed_fast))) ?
                        Color.GREEN : Color.RED;
                // The span ranges assume the fast or slow prefix is one character. Character 0
                // gets the colour at 18 dp, the number gets 50 dp, and the unit gets 18 dp.
                spanString.setSpan(new ForegroundColorSpan(dubTxtColor), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanString.setSpan(new AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小，true表示前面的字体大小单位为dp
                spanString.setSpan(new AbsoluteSizeSpan(50, true), 1, dubStr.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小，true表示前面的字体大小单位为dp
                spanString.setSpan(new AbsoluteSizeSpan(18, true), dubStr.length() + 1, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体大小，true表示前面的字体大小单位为dp

                TextView tvDisSpeed = getNumTextViewIfViewShowing(DataType.DIS_SPEED);
                TextView tvMapDisSpeed = getMapNumTextViewIfViewShowing(DataType.DIS_SPEED);

                // Returns when the panel lacks DIS_SPEED, which skips the map overlay as well.
                if (tvDisSpeed == null) {
                    return;
                }
                tvDisSpeed.setText(spanString);
                if (tvMapDisSpeed != null) {
                    tvMapDisSpeed.setText(spanString);
                }
            }
        }
    }

    /**
     * Expects m/s. Speed is shown in km/h: 2.5 m/s becomes 9.0, shown as "9.0" on the panel and
     * "9.00" on the map. Pace is 3600 / km/h seconds per km, so 9.0 km/h gives 400 s, formatted as
     * 6 minutes and 40 seconds through the resource strings.
     */
    private void updateSpeed(float speed){
        TextView tvSpeedNum = getNumTextViewIfViewShowing(DataType.SPEED);
        TextView tvMapSpeedNum = getMapNumTextViewIfViewShowing(DataType.SPEED);
        // 设置速度
        if (speed <= 0.00f)
        {
            mSpeedZeroCount++;
            //增加计数，防止速度出现断断续续变为零，导致现实断续
            if (mSpeedZeroCount >= 10)
            {
                mSpeedZeroCount = 0;
                if (tvSpeedNum != null) {
                    // On the tenth zero tick, the unconverted raw value is written with two
                    // decimals.
                    tvSpeedNum.setText(String.format(Locale.getDefault(), "%.2f", speed));
                }
                if (tvMapSpeedNum != null) {
                    tvMapSpeedNum.setText(String.format(Locale.getDefault(), "%.2f", speed));
                }
            }
        }
        else
        {
            mSpeedZeroCount = 0;
            speed *= 3.6f;
            String speedStr;
            if (speed < 1)
            {
                speedStr = String.format(Locale.getDefault(), "%.2f", speed);
            }
            else if (speed < 100)
            {
                speedStr = String.format(Locale.getDefault(), "%.1f", speed);
            }
            else
            {
                speedStr = String.format(Locale.getDefault(), "%d", (int) speed);
            }
            if (tvSpeedNum != null) {
                tvSpeedNum.setText(speedStr);
            }
            if (tvMapSpeedNum != null) {
                tvMapSpeedNum.setText(String.format(Locale.getDefault(), "%.2f", speed));
            }
        }

        // 设置配速
        TextView tvKeepSpeedNum = getNumTextViewIfViewShowing(DataType.KEEP_SPEED);
        TextView tvMapKeepSpeedNum = getMapNumTextViewIfViewShowing(DataType.KEEP_SPEED);

        // Returns when the panel lacks KEEP_SPEED, which also skips the map overlay.
        if (tvKeepSpeedNum == null) {
            return;
        }

        // In the moving branch speed is already in km/h, so this threshold is 0.05 km/h. In the
        // zero branch it compares the raw value.
        if (speed < 0.05f)
        {
            mKeepSpeedZeroCount++;
            //增加计数，防止速度出现断断续续变为零，导致现实断续
            if (mKeepSpeedZeroCount >= 10)
            {
                mKeepSpeedZeroCount = 0;
                if (tvKeepSpeedNum != null) {
                    tvKeepSpeedNum.setText("--");
                }
                if (tvMapKeepSpeedNum != null) {
                    tvMapKeepSpeedNum.setText("--");
                }
            }
        }
        else
        {
            mKeepSpeedZeroCount = 0;
            // 此时speed单位为km/h，每公里所需秒数
            int time = (int) (3600 / speed);
            String min = "";
            // The minutes part is left out below 60 s per km, so only seconds are shown.
            if (time >= 60)
            {
                min = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min),
                        time / 60);
            }
            String sec = mContext.getResources().getString(R.string.ixtetec_action_num_sec);

            if (tvKeepSpeedNum != null) {
                tvKeepSpeedNum.setText(String.format("%s%s", min, String.format(sec, time % 60)));
            }
            if (tvMapKeepSpeedNum != null) {
                tvMapKeepSpeedNum.setText(String.format("%s%s", min, String.format(sec, time % 60)));
            }
        }
    }

    /**
     * Fades the three info blocks from 1 to 0.3 and back. AnimatorSet.setDuration gives each half
     * 1000 ms, so one cycle takes 2000 ms. The method re-posts itself every 2000 ms for as long as
     * mIsStopSport stays true.
     */
    private void BeginBreathing()
    {
        mViewInfo.clearAnimation();
        mViewHeadInfo.clearAnimation();
        mViewMapInfo.clearAnimation();

        ObjectAnimator ani1 = ObjectAnimator.ofFloat(mViewInfo, "alpha", 1, 0.3f);
        ObjectAnimator ani2 = ObjectAnimator.ofFloat(mViewInfo, "alpha", 0.3f, 1f);

        AnimatorSet set1 = new AnimatorSet();
        set1.setDuration(1000);
        set1.playSequentially(ani1, ani2);

        ObjectAnimator ani3 = ObjectAnimator.ofFloat(mViewHeadInfo, "alpha", 1, 0.3f);
        ObjectAnimator ani4 = ObjectAnimator.ofFloat(mViewHeadInfo, "alpha", 0.3f, 1f);

        AnimatorSet set2 = new AnimatorSet();
        set2.setDuration(1000);
        set2.playSequentially(ani3, ani4);

        ObjectAnimator ani5 = ObjectAnimator.ofFloat(mViewMapInfo, "alpha", 1, 0.3f);
        ObjectAnimator ani6 = ObjectAnimator.ofFloat(mViewMapInfo, "alpha", 0.3f, 1f);

        AnimatorSet set3 = new AnimatorSet();
        set3.setDuration(1000);
        set3.playSequentially(ani5, ani6);

        set1.start();
        set2.start();
        set3.start();

        mView.postDelayed(new Runnable()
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

    /**
     * Puts alpha back to 1. The breathing loop ends at its next check once mIsStopSport is false.
     */
    private void StopBreathing()
    {
        mViewInfo.clearAnimation();
        mViewInfo.setAlpha(1f);

        mViewHeadInfo.clearAnimation();
        mViewHeadInfo.setAlpha(1f);

        mViewMapInfo.clearAnimation();
        mViewMapInfo.setAlpha(1f);
    }

    /**
     * Writes the tracker state, mType, a fixed "type" of 1 and the goal to the hashed
     * "SportFinish" file, then deletes the "SportRecord" file. UpdateSportRet deletes the snapshot
     * once the upload succeeds.
     */
    private void RecordFinishData()
    {
        Map<String, Object> map = new HashMap<>();

        Map<String, Object> map1 = mMapRunOutdoor.OnSaveState();
        map.put("FragmentRunOutdoor.mMapRunOutdoor", map1);
        map.put("FragmentRunOutdoor.mType", mType);
        map.put("type", 1);
        if (mTarget != null) {
            map.put("FragmentRunOutdoor.mTarget", mTarget.ToMap());
        }
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5("SportFinish"),
                new JSONObject(map).toString());
        FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
    }

    /**
     * Snaps the button row to the tracker's state with no animation: the narrow weight with a stop
     * button while running, and the wide weight with resume and the finish ring while paused.
     */
    private void ShowStopBtn()
    {
        if (mMapRunOutdoor.GetIsStart())
        {
            mViewBtnRoot.clearAnimation();
            mBtnParams.weight = mStartWeight;
            mViewBtnRoot.requestLayout();//requestLayout() 可以调用到measure()和layout()方  作用：使当前 View 无效，并请求上层视图树进行重新布局，重新调整视图大小
            mIsStartAble = true;
            mViewProgress.setVisibility(View.INVISIBLE);
            mViewGoon.setVisibility(View.INVISIBLE);
            mViewStop.setVisibility(View.VISIBLE);
        }
        else
        {
            mViewBtnRoot.clearAnimation();
            mBtnParams.weight = mEndW;
            mViewBtnRoot.requestLayout();
            mIsStartAble = true;
            mViewStop.setVisibility(View.INVISIBLE);
            mViewGoon.setVisibility(View.VISIBLE);
            mViewProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Guarded by mIsStopSport, so a manual pause followed by an auto-pause is handled only once.
     * The width change is animated only in the foreground with the data panel showing.
     */
    private void playStop() {
        LogUtils.d(TAG, "OnStop onMultiClick mIsBackground: " + mIsBackground);
        LogUtils.d(TAG, "OnStop onMultiClick mIsStartAble: " + mIsStartAble);

        if (mIsStopSport)
        {
            return;
        }

        mViewStop.setVisibility(View.INVISIBLE);
        mViewGoon.setVisibility(View.VISIBLE);
        mViewProgress.setVisibility(View.VISIBLE);
        mIsStopSport = true;
        BeginBreathing();
        if (!mIsBackground && mViewNormal.getVisibility() == View.VISIBLE)
        {
            PlayBtnAni(false);
        }
        else
        {
            ShowStopBtn();
        }
    }

    /**
     * Mirrors playStop. It clears the pause flag, stops breathing, and narrows the row, by
     * animation or by snapping.
     */
    private void playStart() {
        LogUtils.d(TAG, "OnGoon onMultiClick mIsBackground: " + mIsBackground);
        LogUtils.d(TAG, "OnGoon onMultiClick mIsStartAble: " + mIsStartAble);

        if (!mIsStopSport)
        {
            return;
        }

        mIsStopSport = false;
        StopBreathing();

        if (!mIsBackground && mViewNormal.getVisibility() == View.VISIBLE)
        {
            PlayBtnAni(true);
        }
        else
        {
            ShowStopBtn();
        }
    }

    /**
     * The first call stops the tracker, builds the summary and closes open segments with the
     * current server time. Retries reuse what was built. Runs under 100 m get a discard dialog.
     * Otherwise a still-active session is snapshotted, the tracker is cleared, the service is
     * stopped, and the upload starts. Its result comes back in UpdateSportRet.
     */
    private void FinishRunOutdoor()
    {
        mIsStopSport = true;

        if (mDataBrief == null || mSportRunoutData == null)
        {
            mMapRunOutdoor.StopSport();
            mMapRunOutdoor.SetIsCurAutoStop(false);
            mSportRunoutData = mMapRunOutdoor.GetRunInfos();

            mDataBrief = new SportDataBrief();
            mDataBrief.type = mType;
            mDataBrief.staType = mStaType;

            // The validity flag is copied to both the brief and the detailed data, so the two
            // records agree.
            mDataBrief.verify = mMapRunOutdoor.getIsVaild()?1:0;
            mSportRunoutData.verify = mDataBrief.verify;

            mHalfMarathon = mMapRunOutdoor.getHalfMarathon();
            mMarathon=mMapRunOutdoor.getMarathon();

            switch (mType)
            {
                case 7:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_walk);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_walk);
                    break;
                case 3:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_walk1);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_walk1);
                    break;
                case 4:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_climbing);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_climbing);
                    break;
                case 6:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_onfoot);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_walk_onfoot);
                    break;
                case 5:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_bike);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_bike);
                    break;
                case 12:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_scoring_run);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_scoring_run);
                    break;
                default:
                    mDataBrief.title = mContext.getResources().getString(R.string.ixtetec_sport_runout);
                    mSportRunoutData.title = mContext.getResources().getString(R.string.ixtetec_sport_runout);
            }

            // Sets endTime on the segment objects returned by GetRunInfos. Durations are truncated
            // per segment, so 65400 ms adds 65 s.
            for (SportRunoutData.RunOutdoorData data : mSportRunoutData.datas)
            {
                if (data.endTime == 0) {
                    data.endTime = DateUtils.GetCurServerDate();
                }
                mDataBrief.timeLen += (data.endTime - data.startTime) / 1000;
            }

            mBeginTime = mMapRunOutdoor.getBeginTime();
            if (ChannelUtil.isPackageFromSchool()) {
                // 保存开始时间至单例
                ChannelUtil.getScoringRunInstance().setRunBeginTime(mBeginTime);
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mBeginTime);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minu = calendar.get(Calendar.MINUTE);
            // Stores the start as minutes since midnight, so a start at 07:30 gives 450.
            mDataBrief.time = hour * 60 + minu;
            mDataBrief.distance += mSportRunoutData.distance;
            mDataBrief.burning += mSportRunoutData.burning;
        }

        if (mStepAttitudeData == null || mStepAttitudeDataBrief == null)
        {
            mStepAttitudeData = mMapRunOutdoor.GetStepAttitudeDate();
            // The step-attitude brief is created only when samples exist, and it shares the
            // summary's minute-of-day.
            if (mStepAttitudeData != null && mStepAttitudeData.GetDataSize()>0) {
                mStepAttitudeData.isEnd = 1;
                mStepAttitudeDataBrief =  new StepAttitudeDataBrief();
                mStepAttitudeDataBrief.time = mDataBrief.time;
            }
        }

        // Distance is in metres here. Cancel keeps the session going. Confirm deletes the record,
        // clears the tracker, stops the service and leaves the screen. Either way the summary is
        // reset to null, so the next finish rebuilds it.
        if (mDataBrief.distance < 100)
        {
            final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_cancel_runoutdoor, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setView(dialogView);
            final AlertDialog dialog = builder.create();
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);// 添加动画
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener()
            {
                @Override
                public void onMultiClick(View v)
                {
                    dialog.dismiss();
                }
            });

            TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener()
            {
                @Override
                public void onMultiClick(View v)
                {
                    FileUtils.RemoveFile(mContext, "userData", StringUtil.MD5("SportRecord"));
                    mMapRunOutdoor.ClearSportData();

                    Intent localIntent = new Intent();
                    localIntent.setClass(mContext, RunOutdoorService.class);
                    mContext.stopService(localIntent);

                    goBack(true);

                    dialog.dismiss();
                }
            });
            dialog.show();

            mSportRunoutData = null;
            mDataBrief = null;
            return;
        }

        // Snapshots and clears only while the tracker still holds a session. On a retry it has
        // already been cleared, so the upload goes straight out.
        if (mMapRunOutdoor.GetIsSporting())
        {
            RecordFinishData();
            mMapRunOutdoor.ClearSportData();
            Intent localIntent = new Intent();
            localIntent.setClass(mContext, RunOutdoorService.class);
            mContext.stopService(localIntent);
        }

        Loading.Show(mContext);

        // A route with a real id also sends routeId and signInTime with the upload.
        if (mRoute != null && mRoute.id != -1)
        {
            Map<String, Object> map = new HashMap<>();
            map.put("routeId", mRoute.id);
            map.put("signInTime", mBeginTime);
            LogicMgr.Get(LogicSport.class).SendUpdateSportData(mSportRunoutData, mDataBrief, map, -1,
                    mHalfMarathon,mMarathon, DateUtils.TimeToDate(
                    mContext.getResources().getString(R.string.ixtetec_date_form_server),
                    mBeginTime),mStepAttitudeData,mStepAttitudeDataBrief,
                    ChannelUtil.getScoringRunInstance().getRoutMapPhoto(mDataBrief.id),
                    ChannelUtil.getScoringRunInstance().getRunBeforePhoto(mDataBrief.id),
                    ChannelUtil.getScoringRunInstance().getRunAfterPhoto(mDataBrief.id),
                    mIsScoringRunPassPoint1 && mIsScoringRunPassPoint2);
        }
        else
        {
            LogicMgr.Get(LogicSport.class).SendUpdateSportData(mSportRunoutData, mDataBrief, null, -1,
                    mHalfMarathon,mMarathon,DateUtils.TimeToDate(
                    mContext.getResources().getString(R.string.ixtetec_date_form_server),
                    mBeginTime),mStepAttitudeData,mStepAttitudeDataBrief,
                    ChannelUtil.getScoringRunInstance().getRoutMapPhoto(mDataBrief.id),
                    ChannelUtil.getScoringRunInstance().getRunBeforePhoto(mDataBrief.id),
                    ChannelUtil.getScoringRunInstance().getRunAfterPhoto(mDataBrief.id),
                    mIsScoringRunPassPoint1 && mIsScoringRunPassPoint2);
        }
    }

    /**
     * 更改view的宽度动画
     */
    private void PlayBtnAni(final boolean isIn)
    {
        mViewBtnRoot.clearAnimation();
        Animation ani = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                mBtnParams.weight = isIn ?
                        (mEndW - (mEndW - mStartWeight) * interpolatedTime) :
                        (mStartWeight + (mEndW - mStartWeight) * interpolatedTime);
                mViewBtnRoot.requestLayout();

                if (interpolatedTime >= 1)
                {
                    ShowStopBtn();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        ani.setDuration(500);

        mIsStartAble = false;
        mViewProgress.setVisibility(View.VISIBLE);
        mViewBtnRoot.startAnimation(ani);
    }

    /**
     * Returns true on both paths, so back never leaves the screen. When the map is showing, it
     * brings the data panel back and restores the status-bar colour.
     */
    @Override
    public boolean handleBackPress()
    {
        if (mViewNormal.getVisibility() == View.INVISIBLE)
        {
            mViewNormal.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
                mContext.getWindow().setStatusBarColor(mBarColor);
            }
            return true;
        }
        return true;
    }

    /**
     * Removes every listener registered in init and detaches the map view from the shared tracker,
     * so the tracker keeps running without a view. It also turns off keep-screen-on and restores
     * the status-bar colour.
     */
    @Override
    public void onDestroyView()
    {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            mContext.getWindow().setStatusBarColor(mBarColor);
        }
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        BlueToothHandring.GetInstance().RemoveListener(mBlueToothListener);
        BlueToothRunSprite.GetInstance().RemoveListener(mBlueToothListener);
        mMapRunOutdoor.RemoveListener(mMapListener);
        mMapRunOutdoor.InitMapView(null);
        mViewMap.onDestroy();

        DisplayUtils.keepScreenLongLight(mContext, false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        // Hides the tracker's notification when the fragment itself is destroyed, not just its
        // view.
        mMapRunOutdoor.HideNotification();
        super.onDestroy();
    }

    /**
     * Forwards the lifecycle to the map view, which depends on these calls.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        mViewMap.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mViewMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mViewMap.onSaveInstanceState(outState);
    }

    /**
     * Tells the tracker the app went to the background, stops an unfinished width animation, and
     * marks mIsBackground so later pauses and resumes snap the buttons.
     */
    @Override
    public void OnActivityStopped()
    {
        super.OnActivityStopped();
        if (mMapRunOutdoor != null)
        {
            mMapRunOutdoor.OnActivityStopped();
        }

        if (!mIsStartAble)
        {
            mViewBtnRoot.clearAnimation();
        }
        mIsBackground = true;
    }

    /**
     * On return, clears mIsBackground and, unless the countdown curtain is still up, snaps the
     * buttons to match pauses or resumes that happened in the background.
     */
    @Override
    public void OnActivityStarted()
    {
        super.OnActivityStarted();

        if (mMapRunOutdoor != null)
        {
            mMapRunOutdoor.OnActivityStarted();
        }

        mIsBackground = false;
        if (mMapRunOutdoor != null && mViewCurtain.getVisibility() == View.INVISIBLE)
        {
            ShowStopBtn();
        }
    }
}
