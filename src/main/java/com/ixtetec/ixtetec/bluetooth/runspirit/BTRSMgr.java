/*
 * Routes incoming messages by command code to the handler objects of the setting, update, bind,
 * sport and device-info protocols. Init must run before Receive, because the map starts empty.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import android.content.Context;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceUpdateProto;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;

import java.util.HashMap;
import java.util.Map;

public abstract class BTRSMgr {
    /**
     * Keyed by each protocol's COMMAND. A second Init puts the same singletons back under the same
     * keys, so it changes nothing.
     */
    private static Map<Integer, BTBase> btMap1 = new HashMap<>();

    public static void Init(Context context){
        btMap1.put(SettingProto.COMMAND, BTRSSetting.GetInstance());
        btMap1.put(DeviceUpdateProto.COMMAND, BTRSDeviceUpdate.GetInstance());
        btMap1.put(BindProto.COMMAND, BTRSBind.GetInstance());
        btMap1.put(SportProto.COMMAND, BTRSSport.GetInstance());
        btMap1.put(DeviceInfoProto.COMMAND, BTRSDeviceInfo.GetInstance());
    }

    public static void Receive(int command, int key, Map<String, Object> params){
        try {
            // For an unregistered command, get returns null; the NullPointerException is caught
            // and printed, so the message is dropped. An NPE thrown inside a handler's Receive is
            // swallowed the same way.
            btMap1.get(command).Receive(key, params);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
