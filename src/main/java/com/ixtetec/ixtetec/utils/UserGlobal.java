/*
 * Keeps a comma-separated list of device MACs in a lazily created singleton. Its constructor
 * copies the persisted list from shared preferences into UnitSharedPre's local store.
 * addDeviceConnectable appends to that list and writes it to both stores, and getDeviceConnectable
 * reads the local copy.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;

import com.alnevex.me.common.MeActivityManager;
import com.alnevex.me.util.UnitSharedPre;
import com.ixtetec.bt.interfaces.IBlueToothDevice;

public class UserGlobal {

    public static final String KEY_DEVICE_ID = "device_connectable";

    private static UserGlobal userGlobal;


    public static UserGlobal getInstance() {
        if (userGlobal == null) {
            synchronized (UserGlobal.class) {
                if (userGlobal == null) {
                    userGlobal = new UserGlobal();
                }
            }
        }
        return userGlobal;
    }

    private UserGlobal() {
        Activity activity = MeActivityManager.getInstance().lastActivity();
        UnitSharedPre.getInstance().setLocal(KEY_DEVICE_ID, UnitSharedPre.getInstance().getShare(activity, KEY_DEVICE_ID));
    }

    public void addDeviceConnectable(IBlueToothDevice blueToothDevice) {
        Activity activity = MeActivityManager.getInstance().lastActivity();
        String deviceId = getDeviceConnectable();
        // This is a substring match on the whole list string, not a comparison against each entry.
        if (!deviceId.contains(blueToothDevice.GetDeviceMac())) {
            StringBuilder stringBuilder = new StringBuilder(deviceId);
            // Each MAC is followed by a comma, so "X," plus Y becomes "X,Y,".
            stringBuilder.append(blueToothDevice.GetDeviceMac()).append(",");
            UnitSharedPre.getInstance().setLocal(KEY_DEVICE_ID, stringBuilder.toString());
            // Writing to both the local and the shared store keeps the next constructor run, which
            // reads the shared value, in step with the local cache.
            UnitSharedPre.getInstance().setShare(activity, KEY_DEVICE_ID, stringBuilder.toString());
        }
    }

    public String getDeviceConnectable() {
        return (String) UnitSharedPre.getInstance().getLocal(KEY_DEVICE_ID);
    }
}
