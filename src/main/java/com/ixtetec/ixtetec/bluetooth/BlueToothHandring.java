/*
 * Specialises the shared Bluetooth device logic for the bound wristband as one lazily created
 * instance. It mirrors connection and scan events into a status text that a BluetoothLeService
 * shows as its notification. Each overridden scan, connect, state and request callback calls the
 * base version first, then updates mNotifyTextStr and pushes it to the service if one was set
 * through SetService; until then the text is only stored. setIsBackground (when a wristband is
 * bound) and successful requests start the service when none is attached. The class also picks
 * which scanned device to connect to by matching the stored MAC, triggers login when bound, and
 * forwards received data to BTMgr.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.handring.BTMgr;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.PermissionUtils;

import java.util.HashMap;
import java.util.Map;

public class BlueToothHandring extends BlueToothDevice{
    /**
     * Created by the first GetInstance call and never replaced.
     */
    private static BlueToothHandring mInstance = null;
    /**
     * Built in the field initializer, so it reflects whatever mDevInfo holds when the instance is
     * constructed. SetService shows it if no event has changed it since.
     */
    private String mNotifyTextStr = (mDevInfo == null ? mContext.getResources().getString(R.string.ixtetec_device_disconnect) : String.format(mContext.getResources().getString(R.string.ixtetec_bracelet_disconnect), mDevInfo.desc));
    /**
     * Null until SetService is called. While it is null, text updates are only stored and the
     * service-start paths below can fire.
     */
    private BluetoothLeService mMGService;

    public static BlueToothHandring GetInstance() {
        // Init runs and the instance joins the shared mBluetooths list only on this first call.
        if (mInstance == null) {
            mInstance = new BlueToothHandring();
            mInstance.Init();
            mBluetooths.add(mInstance);
        }
        return mInstance;
    }

    protected BlueToothHandring(){

    }

    @Override
    public void setIsBackground(boolean isBackground) {
        super.setIsBackground(isBackground);

        // Starts the service whenever none is attached and a wristband is bound, whatever
        // isBackground is. API 26 and later use startForegroundService, and an
        // IllegalStateException from the platform refusing the start is only printed.
        if (null == mMGService && LogicMgr.Get(LogicMine.class).IsBindHandring()) {
            Intent localIntent = new Intent();

            localIntent.setClass(mContext, BluetoothLeService.class);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mContext.startService(localIntent);
                } else {
                    mContext.startForegroundService(localIntent);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void Init() {
        // TAG is set before super.Init() so it is already in place while the base initialisation
        // runs.
        TAG = "=======BluetoothHandring";

        super.Init();
    }

    public void SetService(BluetoothLeService service){
        mMGService = service;

        // Pushes the current text at once, so the notification matches the state reached before
        // the service attached. Passing null detaches the service.
        if (null != mMGService) {
            mMGService.ShowNotification(mNotifyTextStr);
        }
    }

    @Override
    public boolean OnServicesDiscovered(boolean isServices) {
        boolean ret = super.OnServicesDiscovered(isServices);
        String deviceName = (null == mDevInfo ? mContext.getResources().getString(R.string.ixtetec_bracelet_device) : mDevInfo.desc);

        // A failed discovery shows the disconnected text and returns the base result unchanged.
        if(!isServices){

            mNotifyTextStr = String.format(mContext.getResources().getString(R.string.ixtetec_bracelet_disconnect), deviceName);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }

            return ret;
        }

        // When the base rejects the discovery, the text is left as it was.
        if(!ret){
            return ret;
        }

        mNotifyTextStr = String.format(mContext.getResources().getString(R.string.ixtetec_bracelet_connected), deviceName);
        if (null != mMGService) {
            mMGService.ShowNotification(mNotifyTextStr);
        }

        // Listener callbacks and StopScan run later on mHandler. The listeners are copied first,
        // so callbacks that add or remove listeners do not disturb the iteration.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, BlueToothBase.Listener> tmpListeners = new HashMap<>(mListeners);

                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnConnectComplete(0);
                }

                StopScan();
            }
        });

        return true;
    }

    @Override
    public void StartScan(long ms) {
        super.StartScan(ms);
        // After the base call, an uninitialised Bluetooth instance switches the text to the
        // btnoopen string.
        if(mBlueToothInstance.IsUninit()){
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_btnoopen);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }
    }

    @Override
    public void ConnectDevice(BlueToothBase.LeDeviceInfo device) {
        super.ConnectDevice(device);
        if(mBlueToothInstance.IsUninit()){
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_btnoopen);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }
    }

    @Override
    public void OnStartScan() {
        super.OnStartScan();

        mNotifyTextStr =  mContext.getResources().getString(R.string.ixtetec_bracelet_search);
        if (null != mMGService) {
            mMGService.ShowNotification(mNotifyTextStr);
        }
    }

    @Override
    public void OnStopScan() {
        super.OnStopScan();
        String deviceName = (null == mDevInfo ? mContext.getResources().getString(R.string.ixtetec_bracelet_device) : mDevInfo.desc);

        // getString with a format argument formats the same way as the String.format calls above,
        // naming either the device or the generic device string.
        if(!GetIsDeviceConnect()) {
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_disconnect, deviceName);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }else{
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_connected,deviceName);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }
    }

    @Override
    public void OnDisconnect() {
        super.OnDisconnect();
        String deviceName = (null == mDevInfo ? mContext.getResources().getString(R.string.ixtetec_bracelet_device) : mDevInfo.desc);

        mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_disconnect, deviceName);
        if (null != mMGService) {
            mMGService.ShowNotification(mNotifyTextStr);
        }
    }

    @Override
    public void OnBluetoothStateChange(boolean isOpen) {
        super.OnBluetoothStateChange(isOpen);

        String deviceName = (null == mDevInfo ? mContext.getResources().getString(R.string.ixtetec_bracelet_device) : mDevInfo.desc);

        if(isOpen) {//open
            // When Bluetooth comes on, the Bluetooth instance is initialised again and the text
            // shows disconnected, not connected.
            mBlueToothInstance.init();

            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_disconnect,deviceName);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }else{//close
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_btnoopen);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
        }
    }

    @Override
    public boolean Request(final BlueToothData data, final Callback callback) {
        // The base Request is called before any check, so its effects happen even when this method
        // then returns false for an uninitialised instance.
        boolean ret = super.Request(data,callback);

        if(mBlueToothInstance.IsUninit()){
            mNotifyTextStr = mContext.getResources().getString(R.string.ixtetec_bracelet_btnoopen);
            if (null != mMGService) {
                mMGService.ShowNotification(mNotifyTextStr);
            }
            return false;
        }

        if(!ret){
            return ret;
        }

        // Only a request the base accepted reaches here; it starts the service when none is
        // attached, as setIsBackground does.
        if (null == mMGService) {
            Intent localIntent = new Intent();

            localIntent.setClass(mContext, BluetoothLeService.class);
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mContext.startService(localIntent);
                } else {
                    mContext.startForegroundService(localIntent);
                }
            }catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        return ret;
    }

    @Override
    protected boolean isBindDev() {
        return LogicMgr.Get(LogicMine.class).IsBindHandring();
    }

    @Override
    protected void loginDev() {
        if(!isBindDev()){
            return;
        }

        // LoginDevice is called unless the write queue's head already holds command 0x03 with key
        // 0x01 or 0x03. An empty queue, or a head without a struct, always triggers it.
        if(mWriteDatas.isEmpty() || null == mWriteDatas.get(0).struct || mWriteDatas.get(0).struct.command != 0x03 || (mWriteDatas.get(0).struct.key != 0x01 && mWriteDatas.get(0).struct.key != 0x03)){
            LogicMgr.Get(LogicMine.class).LoginDevice();
        }
    }

    @Override
    protected void connectBindDev(final BlueToothBase.LeDeviceInfo device) {
        if(!isBindDev()){
            return;
        }

        // Type 1 selects the bound device record. Connection happens only when the MAC that getMac
        // derives from the scan record and that device's data equals its devBT.
        UserDeviceInfo deviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(1);
        DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(deviceInfo.devId);

        String mac = getMac(device.scanRecord,data);

        if(!deviceInfo.devBT.equals(mac)){
            return;
        }

        ConnectDevice(device);
    }

    @Override
    protected void Receive(int command, int key, Map<String, Object> data) {
        BTMgr.Receive(command,key,data);
    }

    /**
     * 显示通知栏
     */
    public void ShowNotification(int alert) {
        // Without a bound wristband, the notification is removed instead of shown.
        if(!LogicMgr.Get(LogicMine.class).IsBindHandring()){
            HideNotification();

            return;
        }

        // A failed Bluetooth permission check replaces the requested text with the btnoopen
        // string.
        if(!PermissionUtils.CheckBlueTooth(mContext)){
            alert = R.string.ixtetec_bracelet_btnoopen;
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Uses id 10002, the id HideNotification cancels, so each call replaces the earlier
        // notification instead of adding another.
        manager.notify(10002, NotificationUtil.buildNotification(mContext, alert));
    }

    /**
     * 隐藏通知栏
     */
    public void HideNotification() {
        LogUtils.d(TAG, "HideNotification: ");
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.cancel(10002);
    }
}
