/*
 * Hosts five main tab pages in a pager driven by a bottom button row, pushes secondary pages over
 * them as back-stack fragment transactions, and turns callbacks from the LogicMgr singletons
 * (login, device update and flash writing, sport upload, activity list) into dialogs and pages.
 * onCreate builds or restores the tab fragments, init registers listeners and wires the buttons,
 * and onDestroy removes the listeners and stops the timers. On each foreground start, skip shows
 * at most one pending item and is re-entered with skip(false) as items resolve. mFragments and
 * mBtns share one index, tracked by mCurPosition; two timers reach the logic layer only through
 * mHandler.
 */
package com.ixtetec.ixtetec.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alnevex.me.common.MeActivityManager;
import com.squareup.leakcanary.RefWatcher;
import com.ixtetec.bt.BTMgr;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.config.AppConfig;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicState;
import com.ixtetec.ixtetec.logic.data.ActivityData;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.ApkVersionData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.service.LocalNotificationService;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.GetPicDialog;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.SportFinishRecordUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.utils.UpdateUtils;
import com.ixtetec.ixtetec.view.DialogActivity;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.DialogTips;
import com.ixtetec.ixtetec.view.FragmentAccountBind;
import com.ixtetec.ixtetec.view.FragmentActionRecord2;
import com.ixtetec.ixtetec.view.FragmentCourseRunOutdoor;
import com.ixtetec.ixtetec.view.FragmentFriendMessage;
import com.ixtetec.ixtetec.view.FragmentInitGuideFour;
import com.ixtetec.ixtetec.view.FragmentInitGuideOne;
import com.ixtetec.ixtetec.view.FragmentMine;
import com.ixtetec.ixtetec.view.FragmentMineMessage;
import com.ixtetec.ixtetec.view.FragmentMoreFriend;
import com.ixtetec.ixtetec.view.FragmentMoreSetting;
import com.ixtetec.ixtetec.view.FragmentRunOutdoor;
import com.ixtetec.ixtetec.view.FragmentRunoutdoorRecord2;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.FragmentState;
import com.ixtetec.ixtetec.view.FragmentTrain;
import com.ixtetec.ixtetec.view.FragmentWeb;
import com.ixtetec.ixtetec.view.FragmentWebStore;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecWithoutAnimViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity {
    private static final String TAG = "MainActivity";

    /**
     * Static, so it is shared by every instance and survives recreation of the activity. The
     * observer in init adds the forced authorization page only while it is false, and both paths
     * set it to true. This class never resets it.
     */
    public static boolean sStudentAuthFragmentIsShowing = false;//显示学生授权页面。true正在显示

    public enum PerResultCode{
        CAMERA,
        STORAGE,
        LOCATION,
        PHONE,
        SMS,
        DEVICE_LOCATION
    }

    /**
     * Handlers registered through RegisterTouchListener see each touch in dispatchTouchEvent
     * before the activity passes it on to its views.
     */
    public interface TouchListener{
        /**
         * 触摸事件正在被下传(activity->)，返回true表示消耗了该事件
         * @param ev    触摸事件
         * @return  是否被处理的标志
         */
        boolean onTouchEvent(MotionEvent ev);
    }

    private IxtetecWithoutAnimViewPager mViewPager;
    private View mIncludeBtn;
    private LinearLayout mBtnSports;
    private LinearLayout mBtnTrain;
    private LinearLayout mBtnStore;
    private LinearLayout mBtnState;
    private LinearLayout mBtnMine;

    private FragmentWebStore mStoreFragment;
    private FragmentSport mSportFragment;
    private FragmentTrain mTrainFragment;
    private FragmentState mStateFragment;
    private FragmentMine mMineFragment;

    /**
     * Window in milliseconds for the double-press exit in exit(): two back presses within 2000 ms
     * close the app.
     */
    private final int EXIT_SLOP = 2 * 1000;

    /**
     * Index-aligned lists: position i in mBtns is the bottom button for page i in mFragments, both
     * in the order sport, train, store, state, mine. That order also matches the positions 0 to 4
     * wired in init, and reordering one list without the other breaks selectPosition.
     */
    private List<LinearLayout> mBtns = new ArrayList<>();
    private List<IxtetecFragment> mFragments = new ArrayList<>();
    /**
     * Index of the selected page. It is 0 on a fresh start and restored from the
     * "MainActivity.mCurState" key after recreation. selectPosition re-enables the button at the
     * old value before replacing it, so it must always be a valid index into mBtns.
     */
    private int mCurPosition;

    /**
     * Server-clock time of the last back press that showed the exit tip. Starting at 0 makes the
     * first press always fall outside EXIT_SLOP.
     */
    private long mClickTime =0;

    /**
     * Refreshed in each onStart. The permission check, sync and skip chain there run only when it
     * is true.
     */
    private boolean isCurrentRunningForeground = true;
    /**
     * Recomputed by skip(true). It is true when a FragmentRunOutdoor or FragmentCourseRunOutdoor
     * is in the fragment manager, which keeps skip from calling CheckSport while a run is on
     * screen.
     */
    private boolean mIsSporting = false;
    /**
     * Set once the location permission has been requested from onStart, so later starts of this
     * activity instance do not ask again.
     */
    private boolean mIsLocalPre = false;
    /**
     * True while a finished-sport upload started through SportFinishRecordUtils is pending, and
     * set from their Delegate callbacks. UpdateSportRet ignores results while it is false and
     * clears it before handling one, so each upload result is acted on once.
     */
    private boolean mIsUploading = false;

    /**
     * Both timers are created in WheelTurnNet only when null, then cancelled and nulled in
     * onDestroy, so a second WheelTurnNet call cannot add a duplicate schedule.
     */
    private Timer mTimer =null;         //定时器
    private Timer mStsTimer =null;

    /**
     * On a login result with a non-zero code, the server message is shown when it is non-empty and
     * then AppUtils.initQuit runs. On a successful version query the ApkVersionData is stored for
     * the update dialog at the end of skip.
     */
    private LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
        @Override
        public void LoginRet(int code, String msg) {
            if(code != 0){
                if(msg != null && !msg.equals("")){
                    Tips.Show(MainActivity.this, msg);
                }
                AppUtils.initQuit(MainActivity.this);
            }
        }

        @Override
        public void GetApkVersion(int code, String msg) {
            if(code == 0) {
                // UpdateUtils.mIsCheck turns true once skip has shown the update dialog, so later
                // version replies are ignored rather than shown again.
                if(!UpdateUtils.mIsCheck) {
                    mApkVersionData = LogicMgr.Get(LogicLogin.class).GetApkVersionData();
                    LogUtils.d(TAG, "Data" + mApkVersionData);
                    skip(false);
                }
            }
        }
    };

    /**
     * At most one progress dialog of each kind exists, because each init method builds a dialog
     * only while its field is null and later events just retitle it. mDialogTips serves device
     * update and reset; mFlashDialogTips serves flash writing and watch install.
     */
    private DialogTips mDialogTips =null;
    private DialogTips mFlashDialogTips =null;
    /**
     * Builds the update/reset progress dialog once; every caller sets title, content and confirm
     * state right after calling it. The view keeps the screen on while it is shown, which matters
     * during a long transfer.
     */
    private void initDialog(){
        if(mDialogTips==null) {
            String title = getResources().getString(R.string.ixtetec_reset_title);
            String content = getResources().getString(R.string.ixtetec_reset_state_seach);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(mDialogTips = new DialogTips(this, null, title, content, null));
            // The dialog is not cancelable, so back or an outside tap cannot close it. It goes
            // away only through the callback set below or the explicit dismiss in the update-error
            // branch.
            dialogBuilder.setCancelable(false);

            AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            mDialogTips.SetDialog(dialog);
            mDialogTips.setKeepScreenOn(true);
            // Clearing the field lets the next initDialog build a fresh dialog. StopUpdateDev ends
            // the device update on the logic side along with closing the window.
            mDialogTips.SetCallback(() -> {
                mDialogTips =null;
                LogicMgr.Get(LogicMine.class).StopUpdateDev();
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Same construction as initDialog, but for flash writing and watch installation. It starts
     * with the reset strings until callers replace them.
     */
    private void initFlashDialog(){
        if(mFlashDialogTips ==null) {
            String title = getResources().getString(R.string.ixtetec_reset_title);
            String content = getResources().getString(R.string.ixtetec_reset_state_seach);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(mFlashDialogTips = new DialogTips(this, null, title, content, null));
            dialogBuilder.setCancelable(false);

            AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
            mFlashDialogTips.SetDialog(dialog);
            mFlashDialogTips.setKeepScreenOn(true);
            // Unlike initDialog's callback, closing this one does not call StopUpdateDev.
            mFlashDialogTips.SetCallback(() -> {
                mFlashDialogTips =null;
                dialog.dismiss();
            });
            dialog.show();
        }
    }


    /**
     * Latest version info from LogicLogin. It is held until skip shows the update dialog and is
     * then set back to null.
     */
    private ApkVersionData mApkVersionData = null;
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void UpdateStateChange(int state,int updateStep,int updateState,UserDeviceInfo userDeviceInfo) {
            // In any of these end states, the bound band is logged in again if Bluetooth
            // permission is held. Posting to a new Handler runs that after this callback returns
            // rather than inside it. CANCEL has no dialog branch below, so it only triggers this
            // re-login.
            if(state==LogicMine.UPDATE_STATE_FINISH||state==LogicMine.UPDATE_STATE_ERR||state==LogicMine.UPDATE_STATE_POWERLOW||state==LogicMine.UPDATE_STATE_START_TIMEOUT||state==LogicMine.UPDATE_STATE_CANCEL){
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(PermissionUtils.CheckBlueTooth(MainActivity.this)&& LogicMgr.Get(LogicMine.class).IsBindHandring()) {
                            LogicMgr.Get(LogicMine.class).LoginDevice();
                        }
                    }
                });
            }

            // Fallback label used when no device info is passed; otherwise the device table's
            // description goes into the titles below.
            String devName="设备";
            if(userDeviceInfo!=null) {
                DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(userDeviceInfo.devId);
                devName=data.desc;
            }

            // Each state branch below ends in return, so at most one branch changes the dialog per
            // call. GetIsUpdateDev picks firmware-update wording; otherwise reset wording is used.
            if (state == LogicMine.UPDATE_STATE_ERR) {
                // In update mode, a failure closes the progress dialog and offers a confirm dialog
                // that opens FragmentMoreSetting. updateStep and updateState fill the two format
                // slots of the failure text.
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    if(mDialogTips!=null){
                        mDialogTips.dismiss();
                        mDialogTips=null;
                    }
                    DialogConfirm.ShowDialog(MainActivity.this
                            , getResources().getString(R.string.ixtetec_dev_updatefail_title)
                            , String.format(MainActivity.this.getResources().getString(R.string.ixtetec_dev_updatefail_content), updateStep, updateState)
                            , getResources().getString(R.string.ixtetec_dev_updatefail_confirm)
                            , getResources().getString(R.string.ixtetec_cancel)
                            , 2
                            , new DialogConfirm.Callback() {
                                @Override
                                public void OnConfirm() {
                                    Fragment f = new FragmentMoreSetting();
                                    AddFragment(f);
                                }

                                @Override
                                public void OnCancel() {

                                }
                            });
                }else{
                    // In reset mode the error goes into the same progress dialog, with confirm
                    // enabled so the user can close it.
                    initDialog();
                    mDialogTips.SetConfirmEnable(true);
                    mDialogTips.SetTitle(MainActivity.this.getResources().getString(R.string.ixtetec_reset_title));
                    mDialogTips.SetContent(String.format(MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_err),updateStep,updateState));
                }
                return;
            }

            // Low power: both modes show the same content string and only the title differs.
            // Confirm is enabled so the dialog can be closed.
            if (state == LogicMine.UPDATE_STATE_POWERLOW) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_powerlow);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_powerlow);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(true);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }

            // Start timeout: the device name fills the content in both modes, and confirm is
            // enabled.
            if (state == LogicMine.UPDATE_STATE_START_TIMEOUT) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_state_timeout),devName);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_state_timeout),devName);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(true);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }

            // Sync state; confirm stays enabled here.
            if (state == LogicMine.UPDATE_STATE_SYNC) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_sync);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_sync);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(true);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }


            // Searching: confirm is disabled while the search runs, as in the download and start
            // states below.
            if (state == LogicMine.UPDATE_STATE_SEARCH) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_seach);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_seach);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(false);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }

            // Downloading: confirm is disabled, and reset mode uses its own download text.
            if (state == LogicMine.UPDATE_STATE_DOWN) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_down);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_down);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(false);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }


            // Start: progress begins at 0, filled into the second slot after the device name.
            // UpdateProgressChange later rewrites the same text with real progress.
            if (state == LogicMine.UPDATE_STATE_START) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_state_start),devName,0);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_start),devName,0);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(false);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }

            // Finished: confirm is enabled so the user can close the dialog.
            if (state == LogicMine.UPDATE_STATE_FINISH) {
                String title;
                String content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_update_state_finish);
                }else{
                    title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                    content=MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_finish);
                }
                initDialog();
                mDialogTips.SetConfirmEnable(true);
                mDialogTips.SetTitle(title);
                mDialogTips.SetContent(content);
                return;
            }
        }

        // Flash writing start: shows progress 0 in the flash dialog with confirm disabled. name,
        // resVersion and resId are not used in the text.
        @Override
        public void OnUpdateFlashBegin(String name, int resVersion, int resId) {
            String title;
            String content;

            title=MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_title);
            content= String.format(Locale.getDefault(),MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_state_start),0);
            initFlashDialog();
            mFlashDialogTips.SetConfirmEnable(false);
            mFlashDialogTips.SetTitle(title);
            mFlashDialogTips.SetContent(content);
        }

        // Each progress step rewrites the same dialog's content with pro in the format slot; for
        // example, pro 42 formats the start text with 42. initFlashDialog rebuilds the dialog if
        // its callback has already cleared the field.
        @Override
        public void OnUpdateFlashWriteData(String name, int resVersion, int resId, int pro) {
            String title;
            String content;

            title=MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_title);
            content= String.format(Locale.getDefault(),MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_state_start),pro);
            initFlashDialog();
            mFlashDialogTips.SetConfirmEnable(false);
            mFlashDialogTips.SetTitle(title);
            mFlashDialogTips.SetContent(content);
        }

        // Ends the flash write: code 0 counts as success, and any other code is put into the error
        // text.
        @Override
        public void OnUpdateFlashEnd(String name, int resVersion, int resId, int resType, int code) {
            initFlashDialog();

            int title;
            String content;
            title=R.string.ixtetec_write_flash_title;
            // On success, a resType of 1 shows the wait-for-watch text and keeps confirm disabled,
            // leaving the dialog open until OnInstallWatchRet reports. Any other resType ends here
            // with confirm enabled.
            if(code==0) {
                if(resType==1) {
                    content = MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_state_finish_wait_watch);
                    mFlashDialogTips.SetConfirmEnable(false);
                }else{
                    content = MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_state_finish);
                    mFlashDialogTips.SetConfirmEnable(true);
                }
            }
            else {
                content = String.format(MainActivity.this.getResources().getString(R.string.ixtetec_write_flash_state_err), code);
                mFlashDialogTips.SetConfirmEnable(true);
            }
            mFlashDialogTips.SetTitle(MainActivity.this.getResources().getString(title));
            mFlashDialogTips.SetContent(content);
        }

        // Reports the install result in the flash dialog with confirm enabled. Code 2 gets the
        // finish text; every other code gets the generic error text.
        @Override
        public void OnInstallWatchRet(String name, int resVersion, int resId, int code) {
            int title;
            String content;

            title=R.string.ixtetec_install_watch_title;
            if(code==2) {
                content = MainActivity.this.getResources().getString(R.string.ixtetec_install_watch_finish);
            }
            else
            {
                content = MainActivity.this.getResources().getString(R.string.ixtetec_install_watch_err);
                // Codes 5, 4, 3 and 1 append a specific reason after a comma. Other codes, such as
                // 0 or 6, keep only the generic text.
                switch (code){
                    case 5:
                        content+=","+MainActivity.this.getResources().getString(R.string.ixtetec_watch_install_err5);
                        break;
                    case 4:
                        content+=","+MainActivity.this.getResources().getString(R.string.ixtetec_watch_install_err4);
                        break;
                    case 3:
                        content+=","+MainActivity.this.getResources().getString(R.string.ixtetec_watch_install_err3);
                        break;
                    case 1:
                        content+=","+MainActivity.this.getResources().getString(R.string.ixtetec_watch_install_err1);
                        break;
                }
            }

            // Rebuilds the dialog if it was cleared, so the result is shown even when no flash
            // dialog is open.
            initFlashDialog();
            mFlashDialogTips.SetConfirmEnable(true);
            mFlashDialogTips.SetTitle(MainActivity.this.getResources().getString(title));
            mFlashDialogTips.SetContent(content);
        }

        // Same title and content choice as the START state, but with the live progress value:
        // progress 37 fills 37 into the second slot. Confirm stays disabled while progress
        // arrives.
        @Override
        public void UpdateProgressChange(int progress,UserDeviceInfo userDeviceInfo) {
            String devName="设备";
            if(userDeviceInfo!=null) {
                DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(userDeviceInfo.devId);
                devName=data.desc;
            }
            String title;
            String content;
            if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                title=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_title),devName);
                content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_update_state_start),devName,progress);
            }else{
                title=MainActivity.this.getResources().getString(R.string.ixtetec_reset_title);
                content=String.format(MainActivity.this.getResources().getString(R.string.ixtetec_reset_state_start),devName,progress);
            }
            initDialog();
            mDialogTips.SetConfirmEnable(false);
            mDialogTips.SetTitle(title);
            mDialogTips.SetContent(content);
        }

        // Asks whether to update the device. userDeviceInfo is final so the confirm callback can
        // still use it when the user answers.
        @Override
        public void OnDevCanUpdate(final UserDeviceInfo userDeviceInfo) {
            DeviceInfoData data=LogicMgr.Get(LogicMine.class).GetDeviceInfoData(userDeviceInfo.devId);
            String devName=data.desc;

            String title= String.format(Locale.getDefault(),MainActivity.this.getResources().getString(R.string.ixtetec_dev_update_title),devName);
            String content=MainActivity.this.getResources().getString(R.string.ixtetec_dev_update_content);
            String confirm=MainActivity.this.getResources().getString(R.string.ixtetec_dev_update_confirm);
            String cancel=MainActivity.this.getResources().getString(R.string.ixtetec_cancel);

            DialogConfirm.Callback callback = new DialogConfirm.Callback() {
                @Override
                public void OnConfirm() {
                    // The device is stored before starting so the updater knows which device to
                    // use. devType 1 goes to LogicMine and 2 to LogicRunSpirit; any other type
                    // stores the device and starts nothing.
                    LogicMgr.Get(LogicMine.class).SetCurUpdateDeviceInfo(userDeviceInfo);
                    if(userDeviceInfo.devType==1) LogicMgr.Get(LogicMine.class).StartUpdateDev(true);
                    else if(userDeviceInfo.devType==2) LogicMgr.Get(LogicRunSpirit.class).StartUpdateDev(true);
                }

                @Override
                public void OnCancel() {
                }
            };
            DialogConfirm.ShowDialog(MainActivity.this,title,content,confirm,cancel,4,callback);
        }

    };

    /**
     * Handles the result of uploading a finished sport record.
     */
    private LogicSport.Listener mSportListener = new LogicSport.Listener() {
        @Override
        public void UpdateSportRet(int code,String errInfo,long sportDataId,long sportId) {
            // Results that arrive when no upload started here is pending are dropped.
            if(!mIsUploading) return;
            mIsUploading = false;

            // The loading indicator and the map's sport data are cleared for every result, success
            // or not.
            Loading.Close();
            GaodeMap.GetInstance().ClearSportData();

            // Success needs code 0 and both ids set. This branch is the only place here that
            // deletes the saved "SportFinish" record.
            if(code == 0 && sportId != -1 && sportDataId != -1){
                FileUtils.RemoveFile(MainActivity.this, "userData", StringUtil.MD5("SportFinish"));

                SportDataBrief data = LogicMgr.Get(LogicSport.class).GetSportDataBrief(sportDataId);
                // Records whose brief type is 11, 0, 9 or 10 open FragmentActionRecord2 with
                // "clear" set. Every other type, and a missing brief, opens the outdoor record
                // page.
                if (data != null && (data.type == 11 || data.type == 0
                        || data.type == 9 || data.type == 10)) {
                    Fragment f = new FragmentActionRecord2();
                    Bundle b = new Bundle();
                    b.putLong("dataId", data.id);
                    b.putBoolean("clear", true);
                    f.setArguments(b);
                    AddFragment(f);
                } else {
                    Fragment f = FragmentRunoutdoorRecord2.getInstance(sportDataId, sportId, true,false,false);
                    AddFragment(f);
                }
            }else if(code == 15004){
                SportFinishRecordUtils.UploadAgain(MainActivity.this, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                },true);
            }
            else{
                SportFinishRecordUtils.UploadAgain(MainActivity.this, new SportFinishRecordUtils.Delegate() {
                    @Override
                    public void callback(boolean isUpload) {
                        mIsUploading = isUpload;
                    }
                },false);
            }
        }
    };

    /**
     * Shows a tip when state data sync ends. Once activities load, it re-runs the tail of skip so
     * a newly fetched activity dialog can appear.
     */
    private LogicState.Listener mStateListener =new LogicState.Listener() {
        @Override
        public void EndSyncData() {
            Tips.Show(MainActivity.this, getResources().getString(R.string.ixtetec_state_title_sync_finish));
        }

        @Override
        public void OnGetActivties(int code, String errInfo) {
            if(code==0){
                skip(false);
            }
        }
    };
    /**
     * Same sync-finished tip for the LogicRunSpirit device.
     */
    private LogicRunSpirit.Listener mRunSpiritListener =new LogicRunSpirit.Listener() {
        @Override
        public void EndSyncData() {
            Tips.Show(MainActivity.this, getResources().getString(R.string.ixtetec_state_title_sync_finish));
        }
    };

    /**
     * Consulted in registration order by dispatchTouchEvent.
     */
    private ArrayList<MainActivity.TouchListener> myTouchListeners = new ArrayList<>();

    /**
     * Created as a field on the main thread, so messages sent from the timer threads in
     * WheelTurnNet are handled there. what 1 requests user data and what 2 requests new Aliyun STS
     * credentials; other values are ignored.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:  //同步
                    LogicMgr.Get(LogicMine.class).SendGetUserMain();
                    break;
                case 2:
                    LogicMgr.Get(LogicMine.class).SendGetAliyunSts();
                    break;
            }
        }
    };

    /**
     * Runs on every resource lookup in this activity and applies a fresh default Configuration
     * each time before returning. Strings and dimensions are therefore resolved with a font scale
     * of 1 whatever the system setting is.
     */
    @Override
    public Resources getResources() {//还原字体变化
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Order matters: layout, screen metrics and Bluetooth are set up first, and mFragments must be
     * filled before init hands it to the pager adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixtetec_activity_main);

        DisplayUtils.initScreen(this);
        StatusUtils.setFullToStatusBar(this);
        MeActivityManager.getInstance().addActivity(this);
        //初始化蓝牙
        BTMgr.GetInstance().Init(this);

        LogicMgr.Get(LogicState.class).initAppStepDetector(MainActivity.this);

        // Fresh start: new instances of all five tab pages.
        if (savedInstanceState == null) {
            mStateFragment = new FragmentState();
            mSportFragment = new FragmentSport();
            mMineFragment = new FragmentMine();
            mTrainFragment = new FragmentTrain();
            mStoreFragment = new FragmentWebStore();

        } else {
            // After recreation, state written in onSaveInstanceState is loaded back into the
            // logic, network and band singletons before any page reads it.
            LogicMgr.OnLoadState();
            NetBase.OnLoadState();
            BlueToothHandring.GetInstance().OnLoadState();

            // Each tab is looked up under the key onSaveInstanceState used. A key that was not
            // saved, because the fragment was not added at the time, gives null and a new
            // instance.
            mStateFragment = (FragmentState) getSupportFragmentManager().getFragment(savedInstanceState, "mStateFragment");
            if (mStateFragment == null) {
                mStateFragment = new FragmentState();
            }

            mSportFragment = (FragmentSport) getSupportFragmentManager().getFragment(savedInstanceState, "mSportFragment");
            if (mSportFragment == null) {
                mSportFragment = new FragmentSport();
            }

            mMineFragment = (FragmentMine) getSupportFragmentManager().getFragment(savedInstanceState, "mMineFragment");
            if (mMineFragment == null) {
                mMineFragment = new FragmentMine();
            }

            mTrainFragment = (FragmentTrain) getSupportFragmentManager().getFragment(savedInstanceState, "mTrainFragment");
            if (mTrainFragment == null) {
                mTrainFragment = new FragmentTrain();
            }

            mStoreFragment = (FragmentWebStore) getSupportFragmentManager().getFragment(savedInstanceState, "mStoreFragment");
            if (mStoreFragment == null) {
                mStoreFragment = new FragmentWebStore();
            }

            // Restores the selected tab, which init then passes to selectPosition.
            mCurPosition = savedInstanceState.getInt("MainActivity.mCurState");

            // Forces sensor portrait when the restored activity requests any other orientation.
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT &&
                    getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
        // This order defines the page index used everywhere: 0 sport, 1 train, 2 store, 3 state, 4
        // mine.
        mFragments.add(mSportFragment);
        mFragments.add(mTrainFragment);
        mFragments.add(mStoreFragment);
        mFragments.add(mStateFragment);
        mFragments.add(mMineFragment);

        findView();
        init();

        // The network timers start half a second after creation rather than inside onCreate.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() ->
                WheelTurnNet(), 500);		        //开启定时器，定时同步云数据
    }

    /**
     * The order in which buttons are added to mBtns must match mFragments.
     */
    private void findView() {
        mViewPager = (IxtetecWithoutAnimViewPager) findViewById(R.id.view_pager);
        mIncludeBtn = findViewById(R.id.actmain_btns);
        mBtnSports = mIncludeBtn.findViewById(R.id.combtnfr_btn_sports);
        mBtnTrain = mIncludeBtn.findViewById(R.id.combtnfr_btn_trains);
        mBtnStore = mIncludeBtn.findViewById(R.id.combtnfr_btn_recure);
        mBtnState = mIncludeBtn.findViewById(R.id.combtnfr_btn_state);
        mBtnMine = mIncludeBtn.findViewById(R.id.combtnfr_btn_mine);

        mBtns.add(mBtnSports);
        mBtns.add(mBtnTrain);
        mBtns.add(mBtnStore);
        mBtns.add(mBtnState);
        mBtns.add(mBtnMine);
    }

    /**
     * Public entry that re-runs the non-start part of skip: the waiting activity, the activity
     * dialog and the update check.
     */
    public void toMain(){
        skip(false);
    }

    /**
     * The listener objects registered here under this class name are the ones removed in
     * onDestroy.
     */
    private void init() {
        LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, getClass().getName());
        LogicMgr.Get(LogicState.class).AddListener(mStateListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        // The adapter serves the fixed fragment instances from mFragments. With
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the selected page reaches the resumed state.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit of 5 covers the four other pages, so no tab page is torn down while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        // Marks the restored tab's button as disabled, which is how the selected tab is shown.
        // Swipes and button clicks both end in selectPosition.
        selectPosition(mCurPosition);
        mBtnSports.setOnClickListener(getSelectPositionClick(0));
        mBtnTrain.setOnClickListener(getSelectPositionClick(1));
        mBtnStore.setOnClickListener(getSelectPositionClick(2));
        mBtnState.setOnClickListener(getSelectPositionClick(3));
        mBtnMine.setOnClickListener(getSelectPositionClick(4));

        // The bar height is written into the include's existing LayoutParams from
        // DisplayUtils.itemBarHeight, after DisplayUtils.initScreen ran in onCreate.
        ViewGroup.LayoutParams params1 = mIncludeBtn.getLayoutParams();
        params1.height = DisplayUtils.itemBarHeight;

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        if (userData != null) {
            // School channel with a stored user lacking student authorization: the forced
            // authorization page is added right away, before the posted guide pages below.
            if (ChannelUtil.isPackageFromSchool() && !userData.studentAuth) {
                //覆盖安装，学生未认证
                sStudentAuthFragmentIsShowing = true;//显示学生授权页面，禁止之后弹框（防抖动）,true不再显示
                Fragment frag = (Fragment) ARouter.getInstance().build("/school/fragment/student_authorization")
                        .withBoolean("isForce",true)    //forceAuth,强制认证，返回键不返回
                        .navigation();
                AddFragment(frag);
            }
            // firstLogin shows the first guide page; otherwise a tag of 0 shows the fourth guide
            // page with "firstLogin" set true. Both are posted, so they are added after init and
            // onCreate have returned.
            if (userData.firstLogin) {
                new Handler().post(() -> {
                    Fragment mProvideFragment = new FragmentInitGuideOne();
                    AddFragment(mProvideFragment);
                });
            } else if (userData.tag == 0) {
                new Handler().post(() -> {
                    Fragment mProvideFragment = new FragmentInitGuideFour();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("firstLogin", true);
                    mProvideFragment.setArguments(bundle);
                    AddFragment(mProvideFragment);
                });
            }
        }

        // The observer is tied to this activity's lifecycle. A null student value adds the forced
        // authorization page only while the static flag is still false.
        if (ChannelUtil.isPackageFromSchool()) {
            ChannelUtil.getScoringRunInstance().getStudentDataLiveData().observe(this, studentData -> {//监听学生数据的变化并通知
                if (studentData == null) {//无学生数据，请先进行学生授权
                    if (!sStudentAuthFragmentIsShowing) {
                        sStudentAuthFragmentIsShowing = true;//显示学生授权页面，禁止之后弹框（防抖动）
                        Fragment frag = (Fragment) ARouter.getInstance().build("/school/fragment/student_authorization")
                                .withBoolean("isForce",true)    //forceAuth,强制认证，返回键不返回
                                .navigation();
                        AddFragment(frag);
                    }
                }
            });
        }

        // If a device update is still running when the activity is created, the progress dialog is
        // rebuilt with progress 0 while a device is connected. If the update is still only
        // scanning, it is stopped instead.
        if (BlueToothUpdate.GetInstance().IsUpdateing()) {
            if (BlueToothUpdate.GetInstance().GetConnectDevice() != null) {
                int title, content;
                if(LogicMgr.Get(LogicMine.class).GetIsUpdateDev()) {
                    title=R.string.ixtetec_update_title;
                    content=R.string.ixtetec_update_state_start;
                }
                else
                {
                    title=R.string.ixtetec_reset_title;
                    content=R.string.ixtetec_reset_state_start;
                }
                initDialog();
                mDialogTips.SetConfirmEnable(false);
                mDialogTips.SetTitle(MainActivity.this.getResources().getString(title));
                mDialogTips.SetContent(String.format(Locale.getDefault(),MainActivity.this.getResources().getString(content),0));
            } else if (BlueToothUpdate.GetInstance().IsStartScan()) {
                LogicMgr.Get(LogicMine.class).StopUpdateDev();
            }
        }
    }

    /**
     * position is captured so each button selects its own page.
     */
    private OnStandardClick getSelectPositionClick(final int position) {
        return new OnStandardClick() {
            @Override
            public void click(View v) {
                selectPosition(position);
            }
        };
    }

    /**
     * Enables the old button, moves the pager, then disables the new button, so the selected tab's
     * button is the disabled one. -1 is what indexOf gives in ShowFragment for a fragment not in
     * mFragments, and it is ignored.
     */
    private void selectPosition(int position) {
        if (position == -1) {
            return;
        }
        mBtns.get(mCurPosition).setEnabled(true);
        mCurPosition = position;
        mViewPager.setCurrentItem(position);
        mBtns.get(mCurPosition).setEnabled(false);
    }

    /**
     * Only the onStart call with requestCode -1 acts here: location permission is requested once,
     * the first time it is missing.
     */
    private void CheckPermission(int requestCode, String[] permissions, int[] grantResults) {
        if (mIsLocalPre == false && requestCode == -1) {
            if(PermissionUtils.CheckLocationPermission(this,false)==false) {
                mIsLocalPre = true;
                PermissionUtils.ObtainLocationPermission(this,false);
                return;
            }
        }

        if( grantResults.length <= 0)  return;
    }

    /**
     * 监听触摸事件
     */
    public void RegisterTouchListener(MainActivity.TouchListener listener) {
        // Duplicates are allowed, and remove drops one matching entry per call, so a listener
        // added twice must be removed twice.
        myTouchListeners.add(listener);
    }

    public void UnRegisterTouchListener(MainActivity.TouchListener listener) {
        myTouchListeners.remove(listener);
    }

    /**
     * A listener that returns true ends the whole dispatch, so neither later listeners nor the
     * view tree receive that event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MainActivity.TouchListener listener : myTouchListeners) {
            if (listener.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Switches the pager to the page holding f. A fragment that is not one of the five tab pages
     * gives -1, and nothing changes.
     */
    public void ShowFragment(IxtetecFragment f){
        int index = mFragments.indexOf(f);
        selectPosition(index);
    }

    /**
     * Back first goes to each visible IxtetecFragment, then pops the back stack, then uses the
     * double-press exit. The key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();

            // Only visible IxtetecFragments are asked, so tab pages hidden by AddFragment are
            // skipped.
            for (Fragment child : fragments) {
                if (!(child instanceof IxtetecFragment)) {
                    continue;
                }
                IxtetecFragment ixtetecChild = (IxtetecFragment) child;
                if (!ixtetecChild.isVisible()) {
                    continue;
                }

                if (ixtetecChild.handleBackPress()) {
                    return true;
                }
            }

            // Popping undoes the last AddFragment transaction, including its hide of the tab page,
            // so the previous page shows again.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }

            // Reached only when no visible page handled back and nothing is left to pop.
            exit();

            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK is given every result first, whatever the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // The request codes here are ResultCode ordinals, PICK_IMAGE 1 and IMAGE_CAPTURE 2, so
        // changing that enum's order changes the routing. 7 goes to the friend QR handler; every
        // other code, including 0 and 3, goes to LogicSport.
        if (requestCode == MainActivity.ResultCode.IMAGE_CAPTURE.ordinal() || requestCode == MainActivity.ResultCode.PICK_IMAGE.ordinal()) {
            GetPicDialog.onGetPic(this,requestCode,resultCode,data);
        }else if(requestCode == 7){
            FragmentMoreFriend.OnQrCodeAdd(requestCode,resultCode,data);
        }
        else {
            LogicMgr.Get(LogicSport.class).OnActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * On every start the pages are notified and the notification job is rescheduled. Only when the
     * process is in the foreground do the checks and the skip chain run.
     */
    @Override
    protected void onStart() {
        super.onStart();

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // Pages are notified last-added first.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof IxtetecFragment) {
                IxtetecFragment childFragment = (IxtetecFragment) fragment;
                childFragment.OnActivityStarted();
            }
        }

        // Job id 1 is reused, so each start replaces the previously scheduled job rather than
        // queueing another. The override deadline makes it run within 2000 ms even if other
        // conditions are unmet.
        JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(getPackageName(), LocalNotificationService.class.getName()));
        builder.setOverrideDeadline(2000);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);  //不要求网络，任何情况都可以执行
        int result = jobScheduler.schedule(builder.build());
        // schedule returns 1 on success and 0 on failure, so the log marks a failed schedule.
        if (result <= 0) {
            LogUtils.d(TAG, "启动JobScheduler失败.");
        }

        isCurrentRunningForeground = isRunningForeground();
        if(isCurrentRunningForeground) {
            // requestCode -1 with empty arrays triggers the one-time location permission request
            // in CheckPermission.
            CheckPermission(-1, new String[]{}, new int[]{});

            if (LogicMgr.Get(LogicMine.class).IsBindHandring() && PermissionUtils.CheckBlueTooth(this)) {
                LogicMgr.Get(LogicMine.class).SyncHandRingData();
            }
            // STS credentials are requested at start only when not yet authorized; the STS timer
            // refreshes them afterwards.
            if(AliyunStsData.mIsAuth ==false) LogicMgr.Get(LogicMine.class).SendGetAliyunSts();

            {
                // Compares the server date with the last user-info load as yyyyMMdd day strings.
                // Any change of calendar day, even two times a minute apart across midnight,
                // reloads user info.
                String time1 = DateUtils.TimeToDate("yyyyMMdd", DateUtils.GetCurServerDate());
                String time2 = DateUtils.TimeToDate("yyyyMMdd", LogicMgr.Get(LogicLogin.class).getLastLoad());
                if(!time1.equals(time2)) LogicMgr.Get(LogicLogin.class).ReloadUserInfo();
            }

            // skip(true) runs 100 ms later on the main handler rather than inside onStart.
            mHandler.postDelayed((Runnable) () -> skip(true), 100);
        }
    }

    /**
     * Returns the pager page at the current item, which may be hidden under a page pushed with
     * AddFragment.
     */
    private IxtetecFragment getCurrentFragment() {
        return mFragments.get(mViewPager.getCurrentItem());
    }

    /**
     * Shows at most one pending item and returns, in this order: notification target, leftover
     * sport (start only), waiting activity, activity dialog, app update. When the current tab page
     * is not visible, for example because AddFragment hid it, nothing is shown.
     */
    private void skip(boolean isStart){
        IxtetecFragment currentFragment = getCurrentFragment();
        if(currentFragment == null || !currentFragment.isVisible()) {
            return;
        }

        // isStart is true only for the delayed call from onStart.
        if (isStart) {
            //检查消息提醒跳转
            String fileCon = FileUtils.ReadFileToString(this, "userData", StringUtil.MD5(LogicFind.class.getName() + ".launchApp.UMessage"));
            if (fileCon != null) {
                // The notification file is deleted before parsing, so a bad file is dropped and a
                // good one opens its page only once.
                FileUtils.RemoveFile(this, "userData", StringUtil.MD5(LogicFind.class.getName() + ".launchApp.UMessage"));
                try {
                    JSONObject object = new JSONObject(fileCon);
                    UMessage msg =new UMessage(object);
                    Set<Map.Entry<String, String>> set = msg.extra.entrySet();

                    // The first extra entry whose key and value match ("friend" with
                    // "friendMessage", or "message" with "userMessage") opens its page and ends
                    // skip. With no match, the flow goes on to the sport check.
                    for(Map.Entry<String, String> entry : set){
                        String key = entry.getKey();
                        String v = entry.getValue();
                        Fragment f =null;
                        switch (key){
                            case "friend":
                                if(v.equals("friendMessage")){
                                    f = new FragmentFriendMessage();
                                }
                                break;
                            case "message":
                                if(v.equals("userMessage")){
                                    f = new FragmentMineMessage();
                                }
                                break;
                        }
                        if(f!= null){
                            AddFragment(f);
                            return;
                        }
                    }
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            mIsSporting = false;
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) instanceof IxtetecFragment) {
                    IxtetecFragment childFragment = (IxtetecFragment) fragments.get(i);
                    if(childFragment instanceof FragmentRunOutdoor ||childFragment instanceof FragmentCourseRunOutdoor){
                        mIsSporting = true;
                    }
                }
            }

            // CheckSport returns true on every path, so when no run page is present the rest of
            // this method is reached only through the skip(false) calls that CheckSport and its
            // callbacks make.
            if(!mIsSporting &&CheckSport()){
                return;
            }//检查是否有残存运动
        }

        // An activity parked while the user went to bind an account is cleared before reopening,
        // so it is tried only once.
        ActivityData wait = LogicMgr.Get(LogicState.class).getWaitBindActivity();
        if (wait != null) {
            LogicMgr.Get(LogicState.class).setWaitBindActivity(null);
            // openActivity returns false only for a null or id -1 activity. In that case, failed
            // images are reloaded when a network is up, and the chain continues.
            if (openActivity(wait, false)) {
                return;
            }
            if(Network.checkNetWork(this)) VolleyHttp.reloadErrImage();
        }

        ArrayList<ActivityData> activities = LogicMgr.Get(LogicState.class).getActivities();
        boolean isShowActivity = LogicMgr.Get(LogicState.class).getIsShowActivtyDialog();
        // The first activity with an id other than -1 and showDialog 1 sets the LogicState flag.
        // While that flag is set, no activity dialog appears again.
        if (!isShowActivity && !activities.isEmpty()) {
            for (ActivityData data : activities) {
                if (data.id != -1 && data.showDialog == 1) {
                    LogicMgr.Get(LogicState.class).setIsShowActivtyDialog(true);
                    DialogActivity.ShowDialog(this, getCurrentFragment(), data, new DialogActivity.Callback() {
                        @Override
                        public void OnConfirm(ActivityData data) {
                            openActivity(data, true);
                        }

                        @Override
                        public void OnCancel() {
                        }
                    });
                    return;
                }
            }
        }

        // Only a server versionId higher than the installed version code shows the dialog:
        // versionId 120 against version code 118 shows it, and 118 against 118 does not.
        if(mApkVersionData != null && mApkVersionData.versionId > AppUtils.getVersionCode(this)) {
            String title = "发现新版本，请下载更新";
            String VersionName = mApkVersionData.versionName;
            int ApkSize = mApkVersionData.size;
            String UploadTime = mApkVersionData.uploadTime;

            // versionDesc carries literal backslash-n pairs, which are turned into real line
            // breaks.
            String ModifyContent = mApkVersionData.versionDesc.replace("\\n", "\n");
            String ModifyContent1 ="新版更新内容：\n"  + ModifyContent;
            String DownloadUrl = mApkVersionData.downLoadUrl;
            int UpdateStatus = mApkVersionData.updateInstall ? UpdateUtils.UPDATE_STATUS_FORCE : UpdateUtils.UPDATE_STATUS_UNFORCE;
            // Setting mIsCheck and clearing the field makes this the only showing, since
            // GetApkVersion stops storing new data once mIsCheck is set.
            UpdateUtils.mIsCheck = true;
            mApkVersionData = null;
            boolean forceUpdate = UpdateStatus == UpdateUtils.UPDATE_STATUS_FORCE;
            IxtetecAppDialog.updateDialog2(MainActivity.this, title, VersionName, ApkSize, UploadTime, ModifyContent1,
                    forceUpdate, DownloadUrl, new IxtetecAppDialog.UpdateCallBack() {
                        @Override
                        public void jump() {
                        }
                        @Override
                        public void finish() {
                            // The dialog's finish callback closes this activity unless it is
                            // already finishing or destroyed.
                            if(!isDestroyed()&&!isFinishing()) {
                                MainActivity.this.finish();
                            }
                        }
                    });
        }
    }

    /**
     * Returns false only for a missing or id -1 activity, after a tip. Every other case returns
     * true, even when nothing opens.
     */
    private boolean openActivity(ActivityData activityData, boolean bind) {
        if (activityData == null || activityData.id == -1) {
            Tips.Show(MainActivity.this, getResources().getString(R.string.ixtetec_activity_err));
            return false;
        }

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // Activities that need a bound phone require a non-empty identifier. With bind true, a
        // confirm dialog opens FragmentAccountBind and parks the activity as the waiting one,
        // which skip later opens with bind false. With bind false, nothing is shown.
        if (activityData.bindPhone == 1 && (userData == null || userData.identifer.equals(""))) {
            if (bind) {
                DialogConfirm.ShowDialog(MainActivity.this
                        , R.string.ixtetec_activity_bind_title
                        , R.string.ixtetec_activity_bind_content
                        , R.string.ixtetec_activity_bind_confirm
                        , R.string.ixtetec_cancel
                        , -1
                        , new DialogConfirm.Callback() {
                            @Override
                            public void OnConfirm() {
                                Fragment f = new FragmentAccountBind();
                                AddFragment(f);
                                LogicMgr.Get(LogicState.class).setWaitBindActivity(activityData);
                            }

                            @Override
                            public void OnCancel() {
                            }
                        });
            }
            return true;
        }

        // Only the HTML type opens a page: FragmentWeb gets the URL built from the content and the
        // user's identifier, or an empty identifier when there is no user data. Other types return
        // true with nothing shown.
        if (activityData.type == ActivityData.Activity_Type_Html) {
            Fragment f = new FragmentWeb();
            Bundle bundle = new Bundle();
            bundle.putString("url", AppConfig.getActivityUrl(activityData.content, userData != null ? userData.identifer : ""));
            bundle.putString("title", activityData.title);
            bundle.putString("type", "1");
            f.setArguments(bundle);
            AddFragment(f);
        }
        return true;
    }

    /**
     * Reads the saved in-progress sport record. Defaults are type 2, trainId -1 and pos -1.
     * Unparseable JSON deletes the file. A type 1 record reopens the outdoor run screen. A record
     * with a course id asks the user: confirm reopens TrainActivity only when the type is 0.
     * Cancel deletes the record and, if the data is valid, saves it under the "SportFinish" key
     * and uploads it. Returns true when something was shown, an upload started or the rest of the
     * chain already ran here, which stops skip.
     */
    private boolean CheckSport(){
        // Fields read from the record: "type", "courseId" as trainId, and "TrainData.mVideoStart"
        // as pos.
        String sportRecord = FileUtils.ReadFileToString(this,"userData",StringUtil.MD5("SportRecord"));
        JSONObject jObj = null;

        int type = 2;
        int trainId = -1;
        int pos = -1;
        if(sportRecord!=null){
            try {
                jObj =new JSONObject(sportRecord);
                type = jObj.optInt("type",type);
                trainId = jObj.optInt("courseId",trainId);
                pos = jObj.optInt("TrainData.mVideoStart",pos);
            } catch (JSONException e) {
                // When the record cannot be parsed, jObj stays null and the flow goes to the
                // finished-sport check at the end.
                FileUtils.RemoveFile(this,"userData",StringUtil.MD5("SportRecord"));
                e.printStackTrace();
            }
        }

        if(jObj!=null) {
            Fragment fragment = null;
            // Only type 1 reopens a page. With the default type 2, a parsed record falls through
            // to the course check.
            if (type == 1) {
                fragment = new FragmentRunOutdoor();
            }


            if (fragment != null) {
                AddFragment(fragment);
                return true;
            }
        }

        // Copies for use inside the dialog callback below.
        JSONObject fObj = jObj;
        int fType =type;
        int fTrainId = trainId;
        if(fObj!=null&&trainId!=-1){
            DialogConfirm.ShowDialog(this
                    , R.string.ixtetec_sport_record_title1
                    , R.string.ixtetec_sport_record_content1
                    , 0
                    , new DialogConfirm.Callback() {
                        @Override
                        public void OnConfirm() {
                            // For any other type, confirm does nothing here and the record file
                            // stays, so the same dialog can come back on the next start.
                            if(fType == 0){
                                Intent intent = new Intent(MainActivity.this, TrainActivity.class);
                                intent.putExtra("id",fTrainId);
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void OnCancel() {

                            FileUtils.RemoveFile(MainActivity.this,"userData",StringUtil.MD5("SportRecord"));
                            // An invalid record is just dropped, and the chain continues with
                            // skip(false).
                            if(!SportFinishRecordUtils.CheckSportDataValid(fObj)){
                                skip(false);
                                return;
                            }

                            // The valid record is copied to the "SportFinish" key that
                            // CheckFinishSport and UpdateSportRet work with.
                            FileUtils.WriteToFile(MainActivity.this,"userData",StringUtil.MD5("SportFinish"), sportRecord);
                            // If CheckFinishSport returns false, the chain goes on at once.
                            // Otherwise the Delegate records whether an upload is pending and goes
                            // on when it is not; a pending upload is handled in UpdateSportRet.
                            if (!SportFinishRecordUtils.CheckFinishSport(MainActivity.this, new SportFinishRecordUtils.Delegate() {
                                @Override
                                public void callback(boolean isUpload) {
                                    mIsUploading = isUpload;
                                    if (mIsUploading == false) {
                                        skip(false);
                                    }
                                }
                            })) skip(false);
                        }
                    });
            return true;
        }else {
            // When there is no record or no course id, any saved finished sport is checked and
            // uploaded the same way.
            boolean ret = SportFinishRecordUtils.CheckFinishSport(MainActivity.this, new SportFinishRecordUtils.Delegate() {
                @Override
                public void callback(boolean isUpload) {
                    mIsUploading = isUpload;
                    if (mIsUploading == false) {
                        skip(false);
                    }
                }
            });
            if(!ret)skip(false);
            return true;
        }
    }

    /**
     * Pages are told the activity stopped, last-added first, mirroring onStart.
     */
    @Override
    protected void onStop() {
        super.onStop();

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof IxtetecFragment) {
                IxtetecFragment childFragment = (IxtetecFragment) fragment;
                childFragment.OnActivityStopped();
            }
        }
    }

    /**
     * 程序是否在前台运行
     */
    public boolean isRunningForeground() {
        // True only when a foreground-importance process has this app's process name; a null or
        // empty list gives false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // 枚举进程
        if (appProcessInfos == null || appProcessInfos.isEmpty()) {
            return false;
        }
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
     * GetPicDialog consuming the result stops it. Otherwise every IxtetecFragment gets it, last
     * added first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckPermission(requestCode,permissions,grantResults);

        if(GetPicDialog.onRequestPermissionsResult(this,requestCode,permissions,grantResults)){
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof IxtetecFragment) {
                fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
            }
        }
    }

    /**
     * Keys must match those read in onCreate. Only fragments still added are stored, because the
     * manager can only put fragments it holds.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mStateFragment != null && mStateFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mStateFragment", mStateFragment);
        }
        if (mSportFragment != null && mSportFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mSportFragment", mSportFragment);
        }
        if (mMineFragment != null && mMineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mMineFragment", mMineFragment);
        }
        if (mTrainFragment != null && mTrainFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mTrainFragment", mTrainFragment);
        }
        if (mStoreFragment != null && mStoreFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mStoreFragment", mStoreFragment);
        }
        // Saves the selected tab. The logic, network and band states saved next are the ones
        // onCreate reloads on recreation.
        outState.putInt("MainActivity.mCurState", mCurPosition);

        LogicMgr.OnSaveState();
        NetBase.OnSaveState();
        BlueToothHandring.GetInstance().OnSaveState();
    }

    /**
     * Listeners are removed and logic state saved before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        MeActivityManager.getInstance().removeActivity(this);

        // Cancelling stops any further timer runs, so no more messages reach mHandler from them.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mStsTimer != null) {
            mStsTimer.cancel();
            mStsTimer =null;
        }

        LogicMgr.Get(LogicLogin.class).RemoveListener(mLoginListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicState.class).RemoveListener(mStateListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        LogicMgr.OnSaveState();
        Loading.destroyActivity(this);
        super.onDestroy();

        // With leak tracking turned on, the activity is watched after super.onDestroy.
        if (CrashApplication.mIsOpenLeak) {
            RefWatcher refWatcher = CrashApplication.getRefWatcher(this);
            refWatcher.watch(this);
        }
    }

    /**
     * A press at time 10000 is more than 2000 after mClickTime 0, so it shows the tip and stores
     * 10000. A second press at 11500 is 1500 later, within EXIT_SLOP, so the app exits; a press at
     * 12500 would show the tip again.
     */
    private void exit(){
        if (DateUtils.GetCurServerDate() - mClickTime > EXIT_SLOP) {
            Tips.Show(getApplicationContext(), getResources().getString(R.string.ixtetec_exit_app));
            mClickTime = DateUtils.GetCurServerDate();
        } else {
            finish();
            // System.exit is posted to run after the current message, once finish() has been
            // requested.
            new Handler().post( () -> System.exit(0));
        }
    }

    /**
     * Opens WelActivity and closes this activity.
     */
    public void JumpToWel() {
        Intent intent = new Intent(this, WelActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 定时器：有网络时每100秒同步用户数据，每3500秒刷新阿里云STS
     */
    private void WheelTurnNet() {
        // The first sync runs immediately, then every 100 seconds. TimerTask runs on the timer's
        // own thread, so it only checks the network type, sending nothing when it is 0, and hands
        // the work to mHandler.
        if(mTimer == null) {
            Activity activity = this;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                public void run() {
                    if (Network.checkNetWorkType(activity) != 0) {
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }, 0, 100 * 1000);
        }

        // The STS task first runs immediately when AliyunOss.getInstance() returns null, and
        // otherwise only after one full 3500000 ms period.
        if(mStsTimer == null) {
            mStsTimer = new Timer();
            final Activity activity = this;
            mStsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (Network.checkNetWorkType(activity) != 0) {
                        mHandler.sendEmptyMessage(2);
                    }
                }
            }, (AliyunOss.getInstance() == null ? 0 : 3500000L), 3500000L);
        }
    }

    /**
     * While SportActionData.updateId is not -1, the action record page for that id opens on every
     * restart, since updateId is not reset here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if(SportActionData.updateId != -1){
            Fragment f = new FragmentActionRecord2();
            Bundle b  = new Bundle();
            b.putLong("dataId",SportActionData.updateId);
            b.putBoolean("clear",true);
            f.setArguments(b);
            AddFragment(f);
        }
    }


    /**
     * Pushes a page over the current tab: the tab page is hidden and the new page is added to the
     * overlay container, with its class name as both tag and back-stack name.
     */
    private void AddFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so popping slides the other
        // way.
        tx.setCustomAnimations(R.anim.ixtetec_fragment_slide_right_in,R.anim.ixtetec_fragment_slide_left_out,
                R.anim.ixtetec_fragment_slide_left_in,R.anim.ixtetec_fragment_slide_right_out);

        IxtetecFragment currentFragment = getCurrentFragment();
        // Hiding the tab page makes it invisible, which stops skip and the back-key loop from
        // acting on it while the pushed page is up.
        if (currentFragment != null && !currentFragment.isHidden()) {
            tx.hide(currentFragment);
        }
        tx.add(R.id.actmain_fragments, fragment,fragment.getClass().getName());
        tx.addToBackStack(fragment.getClass().getName());
        // commitAllowingStateLoss lets this run from callbacks that arrive after
        // onSaveInstanceState. The cost is that the transaction can be lost if the activity is
        // then recreated.
        tx.commitAllowingStateLoss();
    }


    /**
     * Keeps getIntent() returning the newest intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Values from the last showFragment call, read back by pages. They are separate from
     * mCurPosition, which swipes and button clicks also change.
     */
    private int position;
    private int childPosition = -1;

    /**
     * Selects the tab, then tells that page which child page to show. position must be 0 to 4,
     * because neither selectPosition nor mFragments.get accepts any other value.
     */
    public void showFragment(int position, int childPosition) {
        this.position = position;
        this.childPosition = childPosition;
        selectPosition(position);
        IxtetecFragment targetFragment = mFragments.get(position);
        targetFragment.jumpToViewPagerTarget(childPosition);
    }

    /**
     * Returns the last position passed to showFragment, not the page shown now.
     */
    public int getPosition() {
        return position;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    /**
     * Ordinals are used as request codes in onActivityResult: BLUETOOTH_ON 0, PICK_IMAGE 1,
     * IMAGE_CAPTURE 2, OVERLAY 3.
     */
    public enum ResultCode {
        BLUETOOTH_ON,
        PICK_IMAGE,
        IMAGE_CAPTURE,
        OVERLAY
    }

    /**
     * Page and session tracking starts before super.onResume and ends in onPause before
     * super.onPause, so each visit is timed from resume to pause.
     */
    @Override
    public void onResume() {
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("MainActivity");
        super.onResume();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("MainActivity");
        super.onPause();
    }
}
