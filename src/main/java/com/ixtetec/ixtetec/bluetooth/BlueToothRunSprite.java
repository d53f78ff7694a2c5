/*
 * Singleton BlueToothDevice subclass that connects only to the bound device whose scan-record MAC
 * equals the stored one, and passes received commands to BTRSMgr. After successful service
 * discovery it reports completion to every listener and stops scanning. It asks LogicRunSpirit to
 * log in unless a matching command already heads the write queue.
 */
package com.ixtetec.ixtetec.bluetooth;

import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSMgr;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class BlueToothRunSprite extends BlueToothDevice {
    private static BlueToothRunSprite mInstance = null;

    /**
     * Creates, initializes and registers the instance in mBluetooths on the first call only.
     */
    public static BlueToothRunSprite GetInstance() {
        if (mInstance == null) {
            mInstance = new BlueToothRunSprite();
            mInstance.Init();
            mBluetooths.add(mInstance);
        }
        return mInstance;
    }

    @Override
    protected void Init() {
        TAG = "=======BluetoothRunSprite";
        super.Init();
    }

    @Override
    public boolean OnServicesDiscovered(boolean suc) {
        // Listeners are told only when the base handling succeeds. The map is copied so listeners
        // may change it during OnConnectComplete without disturbing the loop.
        final boolean ret = super.OnServicesDiscovered(suc);
        if (!ret) { return ret; }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnConnectComplete(0);
                }
                StopScan();
            }
        });
        return true;
    }

    @Override
    protected boolean isBindDev() {
        return LogicMgr.Get(LogicRunSpirit.class).IsBindDev();
    }

    @Override
    protected void loginDev() {
        // Login is requested unless the first queued write has command 3 and key 1 or 3. For
        // example, an empty queue or a head with command 3 and key 2 triggers LoginDevice, while
        // command 3 with key 3 does not.
        if (!isBindDev()) {
            return;
        }
        /// 数据发送和登录
        if (mWriteDatas.isEmpty()
                || mWriteDatas.get(0).struct == null
                || mWriteDatas.get(0).struct.command != 3
                || (mWriteDatas.get(0).struct.key != 1
                && mWriteDatas.get(0).struct.key != 3)
                ) {
            LogicMgr.Get(LogicRunSpirit.class).LoginDevice();
        }
    }

    @Override
    protected void connectBindDev(LeDeviceInfo device) {
        if (!isBindDev()) {
            return;
        }
        // Uses the user's device of type 2. getMac derives a MAC from the scan record with that
        // device's info, and ConnectDevice runs only on an exact match with devBT.
        final UserDeviceInfo userDevcieInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(2);
        DeviceInfoData deviceInfo = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(userDevcieInfo.devId);
        String mac = getMac(device.scanRecord, deviceInfo);
        if (userDevcieInfo.devBT.equals(mac)) { /*运动精灵*/
            ConnectDevice(device);
        }
    }

    @Override
    protected void Receive(int command, int key, Map<String, Object> p) {
        // Every received message is passed to BTRSMgr unchanged.
        BTRSMgr.Receive(command, key, p);
    }
}
