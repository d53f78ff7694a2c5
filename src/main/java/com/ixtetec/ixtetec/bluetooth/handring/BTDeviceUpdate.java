/*
 * Sends a single parameterless upgrade request on the device-update protocol command through
 * BlueToothHandring, using one lazily created instance that BTMgr registers; the caller's callback
 * receives the reply's error code directly.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.DeviceUpdateProto;

public class BTDeviceUpdate extends BTBase {
	private static BTDeviceUpdate mInstance = null;
	public static BTDeviceUpdate GetInstance() {
		if(mInstance == null)
			mInstance = new BTDeviceUpdate(DeviceUpdateProto.COMMAND);
		
		return mInstance;
	}
	
	/**
	 * 构造函数
     * @param commond 命令标识
	 */
	public BTDeviceUpdate(int commond) {
		super(commond);
	}

	/**
	 * 设备升级
     * @param callback 回调实例
	 */
	public void SendUpdate(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		// Only the key distinguishes this request, and nothing else is attached to it.
		data.key = DeviceUpdateProto.KEYS.UPDATE;

        BlueToothHandring.GetInstance().Request(data, callback);
	}
}
