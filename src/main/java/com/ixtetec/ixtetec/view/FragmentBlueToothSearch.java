/*
 * Runs the Bluetooth device search screen and the bind handshake that follows it. startScan checks
 * location permission and location services, starts the device scan and a timer that rebuilds the
 * list of found devices, shown as UIDeviceFind rows sorted by signal strength. A device connection
 * reported through mBTListener leads to SendBind, and the result comes back through the LogicMine
 * or LogicRunSpirit listeners; when LogicMine reports error 3, the out-bind branch runs
 * SendOutbind, a four-field code dialog and SendOutBindCode, then retries SendBind. The flags
 * isScan, isWaitBind, isWaitOutBind and isClose, the single mDialog slot and the countdown
 * runnables on mHandler are shared by all these callbacks. Listeners added in init are removed in
 * onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase.LeDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.BlueToothDevice;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.handring.BTBind;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSBind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads a DeviceInfoData from the fragment arguments to choose which BlueToothDevice singleton to
 * scan with, and returns to the previous screen through goBack once binding succeeds or the user
 * gives up.
 */
public class FragmentBlueToothSearch extends IxtetecFragment {
    private TextView mCancel;

    private RelativeLayout mSearchPoint;
    private RelativeLayout mSearch1;
    private RelativeLayout mSearch2;
    private RelativeLayout mSearch3;
    private RelativeLayout mSearch4;
    private RelativeLayout mViewRoot;
    private LinearLayout mDevicesRoot;
    /**
     * Rows currently attached to mDevicesRoot, kept in the same order as the child views, so
     * position count in the timer refresh maps to the count-th row; startScan empties the list and
     * the layout together.
     */
    private ArrayList<UIDeviceFind> items = new ArrayList<>();
    /**
     * Repeating refresh timer created by startScan; it is cancelled before being replaced, in
     * stopScan and in onDestroyView, so at most one refresh loop is running.
     */
    private Timer mUpdateDevicesTimer = null;

    /**
     * Single slot for the dialog currently on screen; nearly every path dismisses the previous
     * dialog before storing a new one, and each dialog's own callback sets it back to null.
     */
    private Dialog mDialog = null;
    private BlueToothDevice mBTDevice = null;
    private DeviceInfoData mDeviceInfoData = null;

    /**
     * Set by the Cancel button; the bind and out-bind callbacks check it so that failures arriving
     * after the user has left show no dialog.
     */
    private boolean isClose = false;
    /**
     * True while the screen is in search mode; BeginBindDevice clears it and every retry path sets
     * it again before calling startScan. OnDisconnect ignores disconnects while it is true, and
     * the activity start and stop hooks only resume or pause scanning when it is true.
     */
    private boolean isScan = true;
    /**
     * Set while a bind request is waiting for its answer from the logic listeners. Timeout and
     * failure dialogs are shown only while it is still set, and OnDeviceBindChange acts only once
     * per request because it clears the flag first.
     */
    private boolean isWaitBind = false;
    /**
     * Out-bind counterpart of isWaitBind, set by SendOutbind and cleared by OnBTOutBind,
     * OnDisconnect or the out-bind timeout.
     */
    private boolean isWaitOutBind = false;
    /**
     * Seconds left before a bind or out-bind request counts as timed out; they are set to 20 when
     * the device accepts the request and counted down by the runnables below.
     */
    private int bindCountDown = 0;
    private int outbindCountDown = 0;

    /**
     * Handler on the looper of the thread that builds the fragment; the countdowns, the delayed
     * startScan and the device-list updates all run through it, so
     * removeCallbacksAndMessages(null) in onDestroyView cancels all of them together.
     */
    private Handler mHandler = new Handler();
    /**
     * Bind timeout ticker: each run lowers bindCountDown by one, shows it in the loading text and
     * reposts itself after one second. Starting from 20, the first run at 1 s shows 19, the
     * twentieth run at 20 s shows 0, and the run at 21 s takes the timeout branch.
     */
    private Runnable mBindRunnable = new Runnable() {
        @Override
        public void run() {
            int delay = 1000;
            // Timeout reached: closes the loading view and stops the ticker. If no listener has
            // answered by now (isWaitBind still set), it shows the timeout tip, and confirming
            // that tip disconnects and goes back to scanning.
            if (bindCountDown <= 0)
            {
                Loading.Close();
                mHandler.removeCallbacks(mBindRunnable);
                if(isWaitBind) {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_timeout, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            if(mBTDevice != null) {
                                mBTDevice.DisconnectDevice();
                            }
                            isScan = true;
                            startScan();
                        }
                    });
                }
                // Cleared even when no dialog is shown, so a bind answer that arrives late is
                // ignored by OnDeviceBindChange.
                isWaitBind = false;
                return;
            }
            // Countdown step; the format string receives the already lowered value, so the text
            // runs from 19 down to 0.
            bindCountDown -= 1;
            Loading.setText(String.format(mContext.getResources().getString(R.string.ixtetec_bind_countdown), bindCountDown));
            mHandler.postDelayed(mBindRunnable, delay);
        }
    };

    /**
     * Out-bind timeout ticker with the same timing as mBindRunnable: it is armed with
     * outbindCountDown = 20 by SendOutbind and ends about 21 seconds later, unless OnBTOutBind or
     * OnDisconnect removes it first.
     */
    private Runnable mOutBindRunnable = new Runnable() {
        @Override
        public void run() {
            int delay = 1000;
            if (outbindCountDown <= 0)
            {
                Loading.Close();
                mHandler.removeCallbacks(mOutBindRunnable);
                // The timeout dialog is shown only if OnBTOutBind has not already answered and
                // cleared isWaitOutBind.
                if(isWaitOutBind) {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_timeout, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            if(mBTDevice != null) {
                                mBTDevice.DisconnectDevice();
                            }
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitOutBind = false;
                return;
            }
            outbindCountDown -= 1;
            Loading.setText(String.format(mContext.getResources().getString(R.string.ixtetec_outbind_countdown), outbindCountDown));
            mHandler.postDelayed(mOutBindRunnable, delay);
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView come from IxtetecFragment and must be set here before findView or any
        // dialog code uses them.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bluetooth_search, null);

        StatusUtils.setStatusFontColor(getActivity(),true);

        // Picks the scanner singleton from the argument's typeId: 1 uses BlueToothHandring and 2
        // uses BlueToothRunSprite. Missing arguments or any other typeId leave mBTDevice null, so
        // there is nothing to scan and the device list stays empty.
        if (getArguments() != null)
        {
            mDeviceInfoData = (DeviceInfoData)getArguments().getSerializable("DeviceData");
            if(mDeviceInfoData != null)
            {
                if (mDeviceInfoData.typeId == 1)
                {
                    mBTDevice = BlueToothHandring.GetInstance();
                }
                else if (mDeviceInfoData.typeId == 2)
                {
                    mBTDevice = BlueToothRunSprite.GetInstance();
                }
            }
        }

        findView();
        // init runs 300 ms after the view is created rather than immediately; listeners are
        // registered and scanning starts only from that point.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
            }
        }, 300);

        return mView;
    }

    @Override
    public boolean handleBackPress() {
        return true;
    }

    /**
     * Pauses the scan while the activity is stopped, but only in search mode, so an ongoing bind
     * is not interrupted.
     */
    @Override
    public void OnActivityStopped()
    {
        super.OnActivityStopped();
        if (isScan)
            stopScan();
    }

    /**
     * Restarts scanning when the activity returns, again only in search mode; startScan re-checks
     * permission and location services each time.
     */
    @Override
    public void OnActivityStarted()
    {
        super.OnActivityStarted();
        if (isScan)
            startScan();
    }

    /**
     * Tears down in order: stops the animations and the refresh timer, drops every pending
     * runnable on mHandler, stops the scan and unregisters the three listeners that init added, so
     * no callback touches this fragment after its view is gone.
     */
    @Override
    public void onDestroyView() {
        StatusUtils.setStatusFontColor(getActivity(),true);
        CloseAnimation();
        if (mUpdateDevicesTimer != null) {
            mUpdateDevicesTimer.cancel();
            mUpdateDevicesTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        if(mBTDevice != null)
        {
            mBTDevice.StopScan();
            mBTDevice.RemoveListener(mBTListener);
        }
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDestroyView();
    }

    /**
     * Handles only the location request that startScan makes. It re-checks the permission directly
     * instead of reading grantResults: if the permission is still missing it leaves the screen,
     * otherwise it starts scanning again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MainActivity.PerResultCode.DEVICE_LOCATION.ordinal()) {
            if (!PermissionUtils.CheckLocationPermission(mContext, false)) {
                goBack(true);
            }
            else {
                startScan();
            }
        }
    }

    private void findView()
    {
        mCancel = mView.findViewById(R.id.bluetoothsearch_cancel);
        mSearch1 = mView.findViewById(R.id.bluetoothsearch_search1);
        mSearch2 = mView.findViewById(R.id.bluetoothsearch_search2);
        mSearch3 = mView.findViewById(R.id.bluetoothsearch_search3);
        mSearch4 = mView.findViewById(R.id.bluetoothsearch_search4);
        mViewRoot = mView.findViewById(R.id.bluetoothsearch_root);
        mSearchPoint = mView.findViewById(R.id.bluetoothsearch_point);
        mDevicesRoot = mView.findViewById(R.id.bluetoothsearch_devices);
    }

    /**
     * Runs once, 300 ms after onCreateView. It stops any scan left running on the shared device
     * singleton, then schedules startScan 200 ms later, so scanning starts about half a second
     * after the view is created.
     */
    private void init()
    {
        mCancel.setOnClickListener(OnCancel);
        mViewRoot.setVisibility(View.VISIBLE);
        if (mBTDevice != null)
            mBTDevice.StopScan();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan();
            }
        }, 200);
        // Registered under this class name. Each of these registrations has a matching
        // RemoveListener in onDestroyView.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        if (mBTDevice != null)
            mBTDevice.AddListener(mBTListener, getClass().getName());
    }

    /**
     * Bind result for typeId 2 devices. Error 0 only updates the loading text while the wait for
     * OnDeviceBindChange continues; 3 asks the user to confirm and then resends the bind; 2 and
     * any other code end the bind with a tip whose confirm button returns to scanning.
     */
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int errorCode) {
            // Any answer stops the bind timeout ticker, so the 20-second countdown ends here,
            // including on success.
            mHandler.removeCallbacks(mBindRunnable);
            if(errorCode == 0)
            {
                Loading.setText(mContext.getResources().getString(R.string.ixtetec_bind_updatebind));
            }
            else if(errorCode == 3)
            {
                isWaitBind = false;
                Loading.Close();
                // Error 3: the confirm dialog's OnConfirm shows the loading view again and calls
                // SendBind, which sets isWaitBind anew; OnCancel disconnects and goes back to
                // scanning. This dialog is not stored in mDialog.
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_connect_dis_des, R.string.ixtetec_connect_unbind_runspirit, 3, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        Loading.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bind_binding));
                        SendBind();
                    }

                    @Override
                    public void OnCancel() {
                        mDialog = null;
                        mBTDevice.DisconnectDevice();
                        isScan = true;
                        startScan();
                    }
                });
            }
            else if (errorCode == 2)
            {
                // Error 2 shows the bind_power_low tip, and only while the bind is still pending.
                Loading.Close();
                if (isWaitBind)
                {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_power_low, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            if(mBTDevice != null) {
                                mBTDevice.DisconnectDevice();
                            }
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitBind = false;
            }
            else {
                // Any other nonzero code shows the generic bind failure tip.
                Loading.Close();
                if(isWaitBind) {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_fail, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            mBTDevice.DisconnectDevice();
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitBind = false;
            }
        }
    };

    /**
     * Bind and out-bind results from LogicMine. OnBTBind mirrors the LogicRunSpirit handler,
     * except that error 3 moves to the out-bind flow. OnDeviceBindChange gives the final verdict
     * on a bind, and OnBTOutBind and OnBTOutBindCheck drive the out-bind steps.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnBTBind(int errorCode)
        {
            mHandler.removeCallbacks(mBindRunnable);
            if(errorCode == 0)
            {
                Loading.setText(mContext.getResources().getString(R.string.ixtetec_bind_updatebind));
            }
            else if(errorCode == 3)
            {
                // Error 3: the bind wait ends and OutBindDevice asks whether to start the out-bind
                // sequence.
                isWaitBind = false;
                Loading.Close();
                OutBindDevice();
            }
            else if (errorCode == 2)
            {
                Loading.Close();
                if (isWaitBind)
                {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_power_low, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            if(mBTDevice != null) {
                                mBTDevice.DisconnectDevice();
                            }
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitBind = false;
            }
            else {
                Loading.Close();
                if(isWaitBind) {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_fail, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            mBTDevice.DisconnectDevice();
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitBind = false;
            }
        }

        // Final bind verdict. It is accepted only while isWaitBind is set and clears the flag at
        // once, so a repeated event is ignored. Success needs both errorCode 0 and the logic layer
        // confirming the binding for this typeId; any other typeId returns without closing the
        // loading view.
        @Override
        public void OnDeviceBindChange(int errorCode, String jsonString)
        {
            if (isWaitBind == false)
                return;
            isWaitBind = false;
            boolean mIsBind = false;
            if(mDeviceInfoData.typeId == 1)
            {
                mIsBind = LogicMgr.Get(LogicMine.class).IsBindHandring();
            }
            else if(mDeviceInfoData.typeId == 2)
            {
                mIsBind = LogicMgr.Get(LogicRunSpirit.class).IsBindDev();
            }
            else
            {
                return;
            }
            // On failure it closes any dialog, removes the local binding for this device type, and
            // shows the bind_updatefail tip whose confirm button decides how to return to
            // scanning.
            if(errorCode == 0 && mIsBind)
            {
                OnBindDevice();
            }
            else
            {
                Loading.Close();
                if(mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }

                if (mDeviceInfoData.typeId == 1)
                {
                    LogicMgr.Get(LogicMine.class).UnBindHandring();
                }
                else if (mDeviceInfoData.typeId == 2)
                {
                    LogicMgr.Get(LogicRunSpirit.class).UnBindDev();
                }
                mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_updatefail, -1, ()-> {
                    mDialog = null;
                    // If the device session is not logged in, it disconnects and rescans right
                    // away. Otherwise it first sends an unbind to the device through the bind
                    // helper for that typeId, and disconnects and rescans in that call's callback,
                    // whatever error it reports.
                    boolean isLogin = false;
                    if (mDeviceInfoData.typeId == 1)
                    {
                        isLogin = LogicMgr.Get(LogicMine.class).GetIsBTLogin();
                    }
                    else if (mDeviceInfoData.typeId == 2)
                    {
                        isLogin = LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin();
                    }

                    if(isLogin == false)
                    {
                        mBTDevice.DisconnectDevice();
                        isScan = true;
                        startScan();
                    }
                    else
                    {
                        BlueToothBase.Callback callback = (err)->{
                            mBTDevice.DisconnectDevice();
                            isScan = true;
                            startScan();
                        };

                        if (mDeviceInfoData.typeId == 1)
                        {
                            BTBind.GetInstance().SendUnbind(callback);
                        }
                        else if (mDeviceInfoData.typeId == 2)
                        {
                            BTRSBind.GetInstance().SendUnbind(callback);
                        }
                    }
                });
            }
        }

        // Out-bind result. Any answer stops the out-bind ticker and closes the loading view;
        // success moves on to the four-field code dialog.
        @Override
        public void OnBTOutBind(int errorCode)
        {
            mHandler.removeCallbacks(mOutBindRunnable);
            Loading.Close();
            if (errorCode == 0) {
                isWaitOutBind = false;
                ShowEditCodeDialog();
            }
            else {
                // A failure shows its tip only while the out-bind is still pending, so an answer
                // that arrives after a timeout or disconnect shows nothing.
                if (isWaitOutBind) {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_fail, -1, new DialogTips.Callback() {
                        @Override
                        public void OnConfirm() {
                            mDialog = null;
                            mBTDevice.DisconnectDevice();
                            isScan = true;
                            startScan();
                        }
                    });
                }
                isWaitOutBind = false;
            }
        }

        // Result of the code check sent by SendOutBindCode: 0 continues straight into a fresh
        // SendBind under a new loading view; anything else shows the out-bind failure tip and
        // returns to scanning on confirm.
        @Override
        public void OnBTOutBindCheck(int errorCode)
        {
            if (errorCode == 0)
            {
                if (mDialog != null)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }
                Loading.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bind_binding));
                SendBind();
            }
            else
            {
                Loading.Close();
                if (mDialog != null)
                {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_fail, -1, new DialogTips.Callback() {
                    @Override
                    public void OnConfirm() {
                        mDialog = null;
                        mBTDevice.DisconnectDevice();
                        isScan = true;
                        startScan();
                    }
                });
            }
        }
    };

    /**
     * Cancel button: sets isClose first so late bind callbacks stay silent. For typeId 1 it also
     * stops BluetoothLeService, then leaves the screen.
     */
    private IxtetecOnMultiClickListener OnCancel = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            isClose = true;
            if (mDeviceInfoData.typeId == 1)
            {
                Intent mIntent = new Intent();
                mIntent.setClass(mContext, BluetoothLeService.class);
                mContext.stopService(mIntent);
            }
            goBack(true);
        }
    };

    /**
     * Success end point, reached from OnDeviceBindChange once the binding is confirmed; it shows
     * the success message and leaves the screen.
     */
    public void OnBindDevice()
    {
        Loading.dismissWithSuccess(mContext.getResources().getString(R.string.ixtetec_bind_success));
        goBack(true);
    }

    /**
     * Asks the user whether to start the out-bind sequence. Confirm runs SendOutbind; cancel
     * disconnects and goes back to scanning.
     */
    public void OutBindDevice()
    {
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        mDialog = DialogConfirm.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_content, R.string.ixtetec_outbind_confirm, R.string.ixtetec_outbind_cancel, -1, new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                mDialog = null;
                SendOutbind();
            }

            @Override
            public void OnCancel() {
                mDialog = null;
                if (mBTDevice != null) {
                    mBTDevice.DisconnectDevice();
                }
                isScan = true;
                startScan();
            }
        });
    }

    /**
     * Returns what hideSoftInputFromWindow reports, or false when there is no input method
     * service.
     */
    public Boolean hideInputMethod(View v){
        InputMethodManager imm=(InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            return imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * Builds the non-cancelable four-field code dialog shown after a successful out-bind request.
     * Focus moves forward as each field is filled and back on delete. Confirm parses the fields
     * and passes them to SendOutBindCode; cancel disconnects and rescans. The dialog replaces
     * whatever dialog mDialog held.
     */
    private void ShowEditCodeDialog()
    {
        View mDialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_edit_code_four, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(mDialogView);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        EditText mViewEditText1 = mDialogView.findViewById(R.id.edit_1);
        EditText mViewEditText2 = mDialogView.findViewById(R.id.edit_2);
        EditText mViewEditText3 = mDialogView.findViewById(R.id.edit_3);
        EditText mViewEditText4 = mDialogView.findViewById(R.id.edit_4);
        TextView mViewTitle = mDialogView.findViewById(R.id.dialog_confirm_title);
        TextView mViewCancel = mDialogView.findViewById(R.id.dialogbottom_cancel);
        TextView mViewConfrim = mDialogView.findViewById(R.id.dialogbottom_confirm);

        // Index of the field being edited, held in a one-element array so the anonymous listeners
        // below can change it; field positions 0 to 3 map to edit_1 to edit_4 through editTexts.
        final int [] index = {0};
        Map<Integer, EditText> editTexts  = new HashMap<>();
        editTexts.put(0, mViewEditText1);
        editTexts.put(1, mViewEditText2);
        editTexts.put(2, mViewEditText3);
        editTexts.put(3, mViewEditText4);
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is ignored, so clearing a field from the delete handler does not move
                // focus forward.
                if (String.valueOf(editable).equals("")) {
                    return;
                }

                // After the last field (index 3) the keyboard is hidden; otherwise focus moves on.
                // For example, typing 5 in edit_1 raises index from 0 to 1 and focuses edit_2 with
                // its cursor at the end.
                if (index[0] == 3) {
                    EditText editText  = editTexts.get(index[0]);
                    hideInputMethod(editText);
                } else {
                    ++index[0];
                    EditText editText  = editTexts.get(index[0]);
                    editText.setSelection(editText.getText().length());
                    editText.requestFocus();
                }
            }
        };

        // Delete pressed on an empty field other than the first steps back one field, clears it
        // and focuses it, and consumes the key. Delete on a field that still has text falls
        // through to normal editing.
        View.OnKeyListener keyListenser = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN ) {
                    int i = index[0];
                    EditText editText  = editTexts.get(i);
                    if (editText.getText().length() <= 0 && index[0] > 0) {
                        --index[0];
                        EditText dg = editTexts.get(index[0]);
                        dg.setText("");
                        dg.setSelection(dg.getText().length());
                        dg.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        };

        // Keeps index in step when the user taps a field directly, so the watcher and the delete
        // handler act on the field that is actually focused.
        View.OnFocusChangeListener onFoucus = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                switch (view.getId()) {
                    case R.id.edit_1:
                        index[0] = 0;
                        break;

                    case R.id.edit_2:
                        index[0] = 1;
                        break;

                    case R.id.edit_3:
                        index[0] = 2;
                        break;

                    case R.id.edit_4:
                        index[0] = 3;
                        break;
                }
            }
        };

        mViewEditText1.addTextChangedListener(mTextWatcher);
        mViewEditText1.setOnFocusChangeListener(onFoucus);
        mViewEditText1.setOnKeyListener(keyListenser);
        mViewEditText2.addTextChangedListener(mTextWatcher);
        mViewEditText2.setOnFocusChangeListener(onFoucus);
        mViewEditText2.setOnKeyListener(keyListenser);
        mViewEditText3.addTextChangedListener(mTextWatcher);
        mViewEditText3.setOnFocusChangeListener(onFoucus);
        mViewEditText3.setOnKeyListener(keyListenser);
        mViewEditText4.addTextChangedListener(mTextWatcher);
        mViewEditText4.setOnFocusChangeListener(onFoucus);
        mViewEditText4.setOnKeyListener(keyListenser);

        // The title uses the device description from the arguments, or the name of device type 1
        // when no DeviceInfoData was passed.
        DeviceTypeData dtdata = LogicMgr.Get(LogicMine.class).GetDeviceTypeData(1);
        String sname = (mDeviceInfoData == null) ? dtdata.name : mDeviceInfoData.desc;
        mViewTitle.setText(String.format(getResources().getString(R.string.ixtetec_device_bind_code_title), sname));
        mViewEditText1.setSelection(mViewEditText1.getText().length());
        mViewEditText1.setFocusableInTouchMode(true);
        mViewEditText1.requestFocus();
        //获取焦点 光标出现
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Cancel clears mDialog before dismissing, then disconnects and goes back to scanning.
        mViewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog = null;
                dialog.dismiss();
                if(mBTDevice != null)
                    mBTDevice.DisconnectDevice();
                isScan = true;
                startScan();
            }
        });
        mViewConfrim.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                mDialog = null;
                dialog.dismiss();
                // Each field is parsed as a decimal integer and narrowed to one byte, which keeps
                // the low eight bits (300 would become 44). The four bytes are turned into a
                // String with the platform default charset. An empty or non-numeric field throws
                // NumberFormatException, which shows a failure tip and rescans.
                byte mCodes[] = new byte[4];
                try {
                    mCodes[0] = (byte) Integer.valueOf(mViewEditText1.getText().toString()).intValue();
                    mCodes[1] = (byte) Integer.valueOf(mViewEditText2.getText().toString()).intValue();
                    mCodes[2] = (byte) Integer.valueOf(mViewEditText3.getText().toString()).intValue();
                    mCodes[3] = (byte) Integer.valueOf(mViewEditText4.getText().toString()).intValue();
                    SendOutBindCode(new String(mCodes));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_outbind_fail));
                    if(mBTDevice != null)
                        mBTDevice.DisconnectDevice();
                    isScan = true;
                    startScan();
                }
            }
        });

        // The new dialog takes the mDialog slot only after any previous dialog has been dismissed.
        if(mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = dialog;
        dialog.show();
    }

    /**
     * Sends the code from the dialog with SendOutBindCheck, only for typeId 1. A success callback
     * does nothing here, because the next step arrives through OnBTOutBindCheck; a failure closes
     * the loading view and, unless the user has left, shows the out-bind failure tip.
     */
    private void SendOutBindCode(String OutBindCode)
    {
        Loading.Show(mContext, mContext.getResources().getString(R.string.ixtetec_outbind_outbinding));
        BlueToothBase.Callback callback = (errorCode) -> {
            if (errorCode == 0) {

            }
            else {
                Loading.Close();
                if (isClose == false)
                {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_fail, -1, ()-> {
                        mDialog = null;
                        if(mBTDevice != null) {
                            mBTDevice.DisconnectDevice();
                        }
                        isScan = true;
                        startScan();
                    });
                }
            }
        };
        if (mDeviceInfoData.typeId == 1)
        {
            BTBind.GetInstance().SendOutBindCheck(OutBindCode, callback);
        }
    }

    /**
     * Starts the out-bind request with the MD5 of the user id. isWaitOutBind is set before the
     * call so that a later OnBTOutBind knows a request is pending.
     */
    private void SendOutbind()
    {
        long userid = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        Loading.Show(mContext, mContext.getResources().getString(R.string.ixtetec_outbind_outbinding));
        isWaitOutBind = true;

        BTBind.GetInstance().SendOutBind(StringUtil.MD5(String.valueOf(userid)), (errorCode) -> {
            if (errorCode == 0) {
                // The device accepted the request: the 20-second out-bind countdown starts, and
                // its first tick runs one second from now.
                outbindCountDown = 20;
                Loading.setText(String.format(mContext.getResources().getString(R.string.ixtetec_outbind_countdown), outbindCountDown));
                mHandler.postDelayed(mOutBindRunnable, 1000);
            }
            else {
                // The request was rejected: the wait ends at once, and the failure tip appears
                // only if the user has not cancelled.
                Loading.Close();
                isWaitOutBind = false;
                if (isClose == false)
                {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_outbind_title, R.string.ixtetec_outbind_fail, -1, ()-> {
                        mDialog = null;
                        if(mBTDevice != null) {
                            mBTDevice.DisconnectDevice();
                        }
                        isScan = true;
                        startScan();
                    });
                }
            }
        });
    }

    /**
     * Sends the bind request with the MD5 of the user id through the helper for this typeId; any
     * other typeId sends nothing and leaves isWaitBind set. Acceptance starts the 20-second
     * timeout that the logic listeners stop; rejection ends the wait, and the failure tip appears
     * only if the user has not cancelled.
     */
    private void SendBind()
    {
        long userid = LogicMgr.Get(LogicMine.class).GetUserData().userId;
        isWaitBind = true;

        BlueToothBase.Callback callback = (errorCode) -> {
            if (errorCode == 0) {
                bindCountDown = 20;
                Loading.setText(String.format(mContext.getResources().getString(R.string.ixtetec_bind_countdown), bindCountDown));
                mHandler.postDelayed(mBindRunnable, 1000);
            }
            else {
                Loading.Close();
                isWaitBind = false;
                if (isClose == false)
                {
                    if(mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                    mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_fail, -1, ()-> {
                        mDialog = null;
                        if(mBTDevice != null) {
                            mBTDevice.DisconnectDevice();
                        }
                        isScan = true;
                        startScan();
                    });
                }
            }
        };

        if (mDeviceInfoData.typeId == 1)
        {
            BTBind.GetInstance().SendBind(StringUtil.MD5(String.valueOf(userid)), callback);
        }
        else if (mDeviceInfoData.typeId == 2)
        {
            BTRSBind.GetInstance().SendBind(StringUtil.MD5(String.valueOf(userid)), callback);
        }
    }

    /**
     * Connection events from the chosen scanner. A successful connection starts binding. A failed
     * connection, or a disconnect outside search mode, shows a tip whose confirm returns to
     * scanning. Bluetooth being switched off prompts the user to enable it and leaves the screen.
     */
    private BlueToothBase.Listener mBTListener = new BlueToothBase.Listener()
    {
        @Override
        public void OnConnectComplete(int errorCode)
        {
            if (errorCode != 0) {
                Loading.Close();
                if(mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_connect_fail, -1, new DialogTips.Callback() {
                    @Override
                    public void OnConfirm() {
                        mDialog = null;
                        isScan = true;
                        startScan();
                    }
                });
            }
            else {
                // Binding begins as soon as the connection succeeds; there is no separate user
                // step here.
                SendBind();
            }
        }

        @Override
        public void OnDisconnect()
        {
            // Disconnects during search mode, such as the DisconnectDevice calls made by the retry
            // paths just before they rescan, are ignored.
            if (isScan)
                return;
            Loading.Close();
            if(mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            mDialog = DialogTips.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_disconnect, -1, new DialogTips.Callback() {
                @Override
                public void OnConfirm() {
                    mDialog = null;
                    isScan = true;
                    startScan();
                }
            });
            // A disconnect during bind or out-bind cancels both waits and both countdowns, so no
            // timeout dialog appears after the disconnect tip.
            isWaitBind = false;
            isWaitOutBind = false;
            mHandler.removeCallbacks(mBindRunnable);
            mHandler.removeCallbacks(mOutBindRunnable);
        }

        @Override
        public void OnBuletoothEnable(boolean pEnable)
        {
            // Bluetooth turned back on resumes scanning only in search mode; turned off, the user
            // is asked to enable it and the screen is left.
            if (pEnable)
            {
                if (isScan)
                    startScan();
                return;
            }
            PermissionUtils.OpenBlueTooth(mContext);
            goBack(false);
        }
    };

    private AlertDialog mLocationDialog;
    /**
     * Returns true when location services are on. Otherwise it shows a bottom confirm dialog and
     * returns false; a dialog that is already showing is not shown a second time. Confirm opens
     * the location settings and cancel leaves the screen.
     */
    private boolean checkLocationEnable() {
        if (PermissionUtils.CheckLocationEnable(mContext))
            return true;

        if (mLocationDialog != null && mLocationDialog.isShowing()) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String title = mContext.getResources().getString(R.string.ixtetec_device_location_open_title);
        String content = mContext.getResources().getString(R.string.ixtetec_device_location_open_content);
        DialogConfirm mViewConfirm = new DialogConfirm(mContext, this, title, content, null);
        builder.setView(mViewConfirm);
        mLocationDialog = builder.create();
        mLocationDialog.setCanceledOnTouchOutside(false);
        mLocationDialog.getWindow().setGravity(Gravity.BOTTOM);
        mLocationDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        mLocationDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        mViewConfirm.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                PermissionUtils.GotoLocationSetting(mContext);
                mLocationDialog.dismiss();
            }

            @Override
            public void OnCancel() {
                goBack(true);
                mLocationDialog.dismiss();
            }
        });
        mLocationDialog.show();
        return false;
    }

    /**
     * Precondition order matters: without location permission it requests it and returns, and the
     * result comes back through onRequestPermissionsResult, which calls startScan again; with
     * location services off it shows the prompt and returns. Only then does it clear the rows,
     * restart the animation and the scan, and replace the refresh timer.
     */
    public void startScan()
    {
        if (PermissionUtils.CheckLocationPermission(mContext, false) == false)
        {
            PermissionUtils.ObtainLocationPermission(mContext, false, MainActivity.PerResultCode.DEVICE_LOCATION.ordinal());
            return;
        }

        if (PermissionUtils.CheckLocationEnable(mContext) == false)
        {
            checkLocationEnable();
            return;
        }
        
        // Removes rows from the end, dropping each from the list and the layout together, so a new
        // search starts with an empty list.
        while (items.isEmpty() == false)
        {
            UIDeviceFind item = items.remove(items.size() - 1);
            if (item != null)
                mDevicesRoot.removeView(item);
        }
        ShowAnimation();
        if (mBTDevice != null)
            mBTDevice.StartScan(999999999);
        // Cancels the old timer first, so calling startScan again does not leave two refresh loops
        // running.
        if (mUpdateDevicesTimer != null) {
            mUpdateDevicesTimer.cancel();
            mUpdateDevicesTimer = null;
        }
        mUpdateDevicesTimer = new Timer();
        // Runs first after 1000 ms and then every 3000 ms. Copying and sorting the device snapshot
        // happen on the timer thread, and only the view changes are posted to mHandler on the UI
        // thread.
        mUpdateDevicesTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ArrayList<LeDeviceInfo> mDevices = new ArrayList<>();
                if (mBTDevice != null)
                    mDevices.addAll(mBTDevice.GetDevices());

                // Sorts by signal strength, strongest first: an rssi of -50 comes before -70, and
                // equal values keep their order.
                Collections.sort(mDevices, new Comparator<LeDeviceInfo>() {
                    @Override
                    public int compare(LeDeviceInfo o1, LeDeviceInfo o2) {
                        if(o1.rssi < o2.rssi) {
                            return 1;
                        }
                        if(o1.rssi > o2.rssi) {
                            return -1;
                        }
                        return 0;
                    }
                });

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        for (LeDeviceInfo info : mDevices) {
                            // Devices whose updateTime lags the current server date by more than
                            // 20000 are treated as stale and skipped.
                            if (DateUtils.GetCurServerDate() - info.updateTime > 20000) {
                                continue;
                            }

                            // Devices weaker than -65 are hidden; -65 itself still passes.
                            if (info.rssi < -65) {
                                continue;
                            }

                            // Row reuse: the count-th device that passes the filters refreshes row
                            // count if it exists, otherwise a new row is appended. With 3 rows and
                            // 2 passing devices, rows 0 and 1 are refreshed.
                            if (items.size() <= count) {
                                UIDeviceFind item = new UIDeviceFind(mContext, FragmentBlueToothSearch.this, info, mDeviceInfoData);
                                items.add(item);
                                mDevicesRoot.addView(item);
                            }
                            else {
                                UIDeviceFind item = items.get(count);
                                item.Refresh(info);
                            }
                            count++;
                        }
                        // Removes only one surplus row per tick: going from 5 rows to 2 devices
                        // takes three ticks, about 9 seconds.
                        if (count < items.size()) {
                            UIDeviceFind item = items.remove(items.size() - 1);
                            if (item != null)
                                mDevicesRoot.removeView(item);
                        }
                    }
                });
            }
        }, 1000, 3000);
    }

    /**
     * Stops the animation, the device scan and the refresh timer, but leaves the rows on screen
     * and isScan unchanged.
     */
    public void stopScan()
    {
        CloseAnimation();
        if (mBTDevice != null)
            mBTDevice.StopScan();
        if (mUpdateDevicesTimer != null) {
            mUpdateDevicesTimer.cancel();
            mUpdateDevicesTimer = null;
        }
    }

    /**
     * Leaves search mode: once isScan is false, disconnects show a tip instead of being ignored,
     * and activity restarts no longer resume scanning.
     */
    public void BeginBindDevice()
    {
        stopScan();
        isScan = false;
    }

    /**
     * Ring pulse animation: the first ring starts now and the others at 600, 1200 and 1800 ms.
     * With a 2400 ms cycle this spaces the four rings a quarter cycle apart, while the centre
     * point rotates.
     */
    private void ShowAnimation()
    {
        AnimationSet a1 = initAnimationSet();
        AnimationSet a2 = initAnimationSet();
        AnimationSet a3 = initAnimationSet();
        AnimationSet a4 = initAnimationSet();

        mSearch1.startAnimation(a1);
        // The later rings are hidden until their start time, so they do not appear unanimated
        // before their animation begins.
        mSearch2.setVisibility(View.INVISIBLE);
        mSearch3.setVisibility(View.INVISIBLE);
        mSearch4.setVisibility(View.INVISIBLE);
        mContext.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearch2.setVisibility(View.VISIBLE);
                mSearch2.startAnimation(a2);
            }
        }, 600);
        mContext.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearch3.setVisibility(View.VISIBLE);
                mSearch3.startAnimation(a3);
            }
        }, 1200);
        mContext.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearch4.setVisibility(View.VISIBLE);
                mSearch4.startAnimation(a4);
            }
        }, 1800);

        Animation rotate = AnimationUtils.loadAnimation(mContext,R.anim.ixtetec_rotate_anim);
        mSearchPoint.startAnimation(rotate);
    }

    /**
     * Clears every animation that ShowAnimation starts; the ring visibility it set is left as it
     * is.
     */
    private void CloseAnimation()
    {
        mSearch1.clearAnimation();
        mSearch2.clearAnimation();
        mSearch3.clearAnimation();
        mSearch4.clearAnimation();
        mSearchPoint.clearAnimation();
    }

    /**
     * Builds one ring's animation: it scales from 0 to twice its size around its own centre while
     * fading from opaque to transparent, both over 2400 ms and repeating forever, with a shared
     * interpolator.
     */
    private AnimationSet initAnimationSet()
    {
        AnimationSet rootAnimationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0, 2, 0, 2,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2400);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(1, 0);
        mAlphaAnimation.setDuration(2400);
        mAlphaAnimation.setRepeatCount(Animation.INFINITE);
        rootAnimationSet.addAnimation(scaleAnimation);
        rootAnimationSet.addAnimation(mAlphaAnimation);
        return rootAnimationSet;
    }
}
