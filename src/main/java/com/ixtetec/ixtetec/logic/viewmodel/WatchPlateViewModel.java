/*
 * Loads watch faces for one device. initBundle reads the DeviceInfoData argument, looks up the
 * matching user device in LogicMine by typeId, and stores both in LiveData. getDatas asks
 * LogicMine for the device's flash resources by swId. The answer arrives in OnGetDeviceFlash on
 * the listener registered in the constructor, which re-reads LogicMine's cached list for that
 * swId, keeps the entries whose resType is 1 and publishes them. Bluetooth login results, settings
 * updates and install results are also relayed into LiveData, and onCleared unregisters the
 * listener.
 */
package com.ixtetec.ixtetec.logic.viewmodel;

import android.os.Bundle;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class WatchPlateViewModel extends BaseViewModel {

    public MutableLiveData<DeviceInfoData> deviceDataLiveData = new MutableLiveData<>();

    public MutableLiveData<UserDeviceInfo> userDeviceInfoLiveData = new MutableLiveData<>();

    public MutableLiveData<List<DeviceFlashData>> deviceFlashDatasLiveData = new MutableLiveData<>();

    // data 为蓝牙登录结果值
    public MutableLiveData<Integer> onBtLoginLiveData = new MutableLiveData<>();

    /**
     * Array layout: [0] the watch name String, [1] the version, [2] the resource id, and [3] the
     * error code, the last three as boxed Integers.
     */
    public MutableLiveData<Object[]> onInstalledLiveData = new MutableLiveData<>();


    @Override
    public void initBundle(Bundle bundle) {
        if (bundle == null) {
            // A null bundle leaves both LiveData values unset, so getDatas later does nothing.
            return;
        }

        // DeviceInfoData
        DeviceInfoData deviceInfoData = (DeviceInfoData) bundle.getSerializable("deviceInfoData");
        // 我的设备信息数据，区别于 DeviceInfoData，我的设备信息 包含了一些其他信息，如 swId
        UserDeviceInfo userDeviceInfo = null;
        if (deviceInfoData != null) {
            // The user device is only looked up when device info was passed. The lookup can still
            // give null.
            userDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(deviceInfoData.typeId);
        }

        // setValue must be called on the main thread, so setBundle has to be called there too.
        deviceDataLiveData.setValue(deviceInfoData);
        userDeviceInfoLiveData.setValue(userDeviceInfo);
    }


    /**
     * 获取全部数据
     */
    public void getDatas() {
        UserDeviceInfo userDeviceInfo = userDeviceInfoLiveData.getValue();

        if (userDeviceInfo != null) {
            // A request goes out only when a user device was found in initBundle. The reply is
            // handled in OnGetDeviceFlash.
            LogicMgr.Get(LogicMine.class).SendGetDeviceFlash(
                    userDeviceInfo.swId, null, null,
                    1);
        }
    }

    public WatchPlateViewModel() {
        // The listener field is initialized before this body runs. It stays registered until
        // onCleared.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, toString());
    }


    private final LogicMine.Listener mMineListener = new LogicMine.Listener() {

        /**
         * 蓝牙登录结果通知
         */
        @Override
        public void OnBTLogin(int err) {
            // 获取设备数据信息
            DeviceInfoData deviceInfoData = deviceDataLiveData.getValue();
            // Login results are relayed only when the device's typeId is 1. For other devices, or
            // when no device info exists, nothing is published.
            if (deviceInfoData == null || deviceInfoData.typeId != 1) {
                return;
            }
            // 蓝牙通讯状态改变
            onBtLoginLiveData.setValue(err);
        }


        @Override
        public void UpdateHandRingSetting(int err, String msg) {
            // A failed settings update (nonzero err) does not trigger a refresh.
            if (err != 0) {
                return;
            }

            DeviceInfoData deviceInfoData = deviceDataLiveData.getValue();

            if (deviceInfoData == null) {
                return;
            }

            // 刷新下表盘
            UserDeviceInfo userDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(deviceInfoData.typeId);

            if (userDeviceInfo == null || !StringUtil.isValid(userDeviceInfo.swId)) {
                return;
            }

            LogicMgr.Get(LogicMine.class).SendGetDeviceFlash(
                    userDeviceInfo.swId, null, null, 1);
        }


        @Override
        public void OnGetDeviceFlash(int err, String msg, ArrayList<DeviceFlashData> result) {
            if (err != 0) {
                return;
            }

            // The callback's result list is only checked for emptiness. The published data comes
            // from LogicMine's cache for the stored swId.
            if (result.isEmpty()) {
                return;
            }

            UserDeviceInfo userDeviceInfo = userDeviceInfoLiveData.getValue();
            if (userDeviceInfo == null) {
                return;
            }

            ArrayList<DeviceFlashData> tempDeviceFlashData = LogicMgr.Get(LogicMine.class).getDeviceFlashs(userDeviceInfo.swId);

            if (tempDeviceFlashData == null) {
                return;
            }

            ArrayList<DeviceFlashData> deviceFlashDatas = new ArrayList<>();
            for (DeviceFlashData data : tempDeviceFlashData) {
                // Example: a cache holding entries with resType 1, 2 and 1 publishes a new list of
                // the two resType 1 entries.
                if (data.resType == 1) {
                    deviceFlashDatas.add(data);
                }
            }

            deviceFlashDatasLiveData.setValue(deviceFlashDatas);
        }


        @Override
        public void OnInstallWatchRet(String watchName, int watchVersion, int watchResId, int err) {
            Object[] data = new Object[4];
            data[0] = watchName;
            data[1] = watchVersion;
            data[2] = watchResId;
            data[3] = err;

            // ui层需要使用这里面的数据
            onInstalledLiveData.setValue(data);
        }

    };


    @Override
    public void onCleared() {
        // Removing the listener stops LogicMine from calling into a cleared model and from holding
        // a reference to it.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }
}
