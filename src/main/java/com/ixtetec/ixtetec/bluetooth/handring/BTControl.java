/*
 * Sends the two control requests that switch the phone-initiated find-hand-ring function on or
 * off. Each is a parameterless request on the control protocol command sent through
 * BlueToothHandring, using one lazily created instance that BTMgr registers.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.ControlProto;

public class BTControl extends BTBase {
	// Instance
	private static BTControl mInstance = null;
	public static BTControl GetInstance() {
		if(mInstance == null)
			mInstance = new BTControl(ControlProto.COMMAND);
		
		return mInstance;
	}
	
	/**
	 * 构造函数
	 * @param commond 命令标识
	 */
	public BTControl(int commond) {
		super(commond);
	}

	/**
	 * 开启查找设备
     * @param callback 回调实例
	 */
	public void SendFindHandringOn(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = ControlProto.KEYS.PHONE_FIND_HANDRING_ON;
		
		// The on and off requests differ only in their key, and the callback goes straight to the
		// request; no state is kept here.
		BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 关闭查找设备
     * @param callback 回调实例
	 */
	public void SendFindHandringOff(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = ControlProto.KEYS.PHONE_FIND_HANDRING_OFF;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}
}
