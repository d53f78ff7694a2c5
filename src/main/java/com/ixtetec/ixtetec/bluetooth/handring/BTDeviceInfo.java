/*
 * Sends battery-level and device-information queries on the device-info protocol command through
 * BlueToothHandring, using one lazily created instance that BTMgr registers. The result of each
 * query arrives through the callback passed in.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;

import java.util.HashMap;
import java.util.Map;

public class BTDeviceInfo extends BTBase {
	private static BTDeviceInfo mInstance = null;
	public static BTDeviceInfo GetInstance() {
		if(mInstance == null)
			mInstance = new BTDeviceInfo(DeviceInfoProto.COMMAND);
		return mInstance;
	}
	
	/**
	 * 构造函数
     * @param  commond 命令标识
	 */
	public BTDeviceInfo(int commond) {
		super(commond);
	}

	/**
	 * 发送获取电量请求
     * @param  callback 回调实例
	 */
	public void SendGetPower(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = DeviceInfoProto.KEYS.GET_POWER;

        // The power query carries no parameters; only its key identifies it.
        BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 发送get设备信息请求
     * @param  id 信息id
     * @param  callback 回调实例
	 */
	public void SendGetDeviceInfo(int id, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = DeviceInfoProto.KEYS.GET_DEVICE_INFO;
		
		Map<String, Object> map = new HashMap<>();
		// The info id is stored as a boxed Integer, unlike the byte-array ids in BTBind, so the
		// request carries a number here rather than bytes.
		map.put("id", id);
		data.params = map;

        BlueToothHandring.GetInstance().Request(data, callback);
	}
}
