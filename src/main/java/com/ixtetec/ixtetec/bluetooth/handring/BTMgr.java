package com.ixtetec.ixtetec.bluetooth.handring;

import android.content.Context;

import com.ixtetec.ixtetec.bluetooth.BTBase;

import java.util.HashMap;
import java.util.Map;

public abstract class BTMgr {
	/**
	 * Maps each command number to its handler. Every number must equal the one passed to that
	 * class's constructor, or replies go to the wrong handler.
	 */
	private static Map<Integer, BTBase> btMap = new HashMap<>();

	/**
	 * Handring Protocol Init
	 */
	public static void Init(Context context) {
		btMap.put(3, BTBind.GetInstance());
		btMap.put(7, BTControl.GetInstance());
		btMap.put(4, BTRemind.GetInstance());
		btMap.put(11, BTDeviceInfo.GetInstance());
		btMap.put(1, BTDeviceUpdate.GetInstance());
		btMap.put(2, BTSetting.GetInstance());
		btMap.put(5, BTSport.GetInstance());
		btMap.put(12, BTFlash.GetInstance());
	}

	/**
	 * 发送数据接收
	 * @param command 命令标识
	 * @param key 命令子标识
	 * @param params 命令参数
	 */
	public static void Receive(int command, int key, Map<String, Object> params) {
		try {
			// An unregistered command, or a call before Init, makes get return null. The
			// NullPointerException is caught and printed, and that message is dropped.
			btMap.get(command).Receive(key, params);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
