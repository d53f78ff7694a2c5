package com.ixtetec.ixtetec.bluetooth.runspirit;

import android.content.Context;

import com.ixtetec.ixtetec.bluetooth.BTBase;

import java.util.HashMap;
import java.util.Map;

public abstract class BTRSMgr {
    /**
     * Maps a command number to its handler. Receive finds nothing until Init has run.
     */
    private static Map<Integer, BTBase> btMap1 = new HashMap<>();

    public static void Init(Context context){
        btMap1.put(2, BTRSSetting.GetInstance());
        btMap1.put(1, BTRSDeviceUpdate.GetInstance());
        btMap1.put(3, BTRSBind.GetInstance());
        btMap1.put(5, BTRSSport.GetInstance());
        btMap1.put(11, BTRSDeviceInfo.GetInstance());
    }

    public static void Receive(int command, int key, Map<String, Object> params){
        try {
            // For an unregistered command the map returns null. That NullPointerException, or any
            // raised inside Receive, is only printed and the message is dropped.
            btMap1.get(command).Receive(key, params);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
