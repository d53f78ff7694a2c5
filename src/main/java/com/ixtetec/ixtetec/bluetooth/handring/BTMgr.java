/*
 * Keeps a static table that maps each protocol command number to the singleton handler for that
 * command, and routes each incoming message to that handler's Receive along with its key and
 * parameters. Init must run before Receive, because the table starts empty.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import android.content.Context;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.bluetoothproto.ControlProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceUpdateProto;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.bluetoothproto.RemindProto;
import com.ixtetec.ixtetec.bluetoothproto.SettingProto;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;

import java.util.HashMap;
import java.util.Map;

public abstract class BTMgr {
	/**
	 * Only Init fills this table; calling Init a second time replaces each entry with the same
	 * instance.
	 */
	private static Map<Integer, BTBase> btMap = new HashMap<>();

	/**
	 * Handring Protocol Init
	 */
	public static void Init(Context context) {
		btMap.put(BindProto.COMMAND, BTBind.GetInstance());
		btMap.put(ControlProto.COMMAND, BTControl.GetInstance());
		btMap.put(RemindProto.COMMAND, BTRemind.GetInstance());
		btMap.put(DeviceInfoProto.COMMAND, BTDeviceInfo.GetInstance());
		btMap.put(DeviceUpdateProto.COMMAND, BTDeviceUpdate.GetInstance());
		btMap.put(SettingProto.COMMAND, BTSetting.GetInstance());
		btMap.put(SportProto.COMMAND, BTSport.GetInstance());
		btMap.put(FlashProto.COMMAND, BTFlash.GetInstance());
	}

	/**
	 * 发送数据接收
	 * @param command 命令标识
	 * @param key 命令子标识
	 * @param params 命令参数
	 */
	public static void Receive(int command, int key, Map<String, Object> params) {
		try {
			// An unregistered command makes get return null, and the catch turns that into a
			// printed stack trace and a dropped message. The catch also swallows any
			// NullPointerException thrown inside a handler's Receive.
			btMap.get(command).Receive(key, params);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
}
