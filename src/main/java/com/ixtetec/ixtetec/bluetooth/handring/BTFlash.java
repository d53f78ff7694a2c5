/*
 * Builds the app side of the resource exchange with the hand ring on the flash protocol command:
 * replying with resource info, replying with a state, asking for a resource to be installed, and
 * listing installed resources. Each method fills a map of boxed ints and passes it, with the
 * caller's callback, to BlueToothHandring. The instance is created lazily and registered by BTMgr,
 * and no state is kept between calls.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;

import java.util.HashMap;
import java.util.Map;

public class BTFlash extends BTBase {
	private static BTFlash mInstance = null;
	public static BTFlash GetInstance() {
		if(mInstance == null)
			mInstance = new BTFlash(FlashProto.COMMAND);
		return mInstance;
	}
	
	/**
	 * 构造函数
     * @param  commond 命令标识
	 */
	public BTFlash(int commond) {
		super(commond);
	}

	//app_reply_resource_info
	public void SendResInfo(int infoId, int resId, int updateSize, int crc, int groupSize, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = FlashProto.KEYS.APP_RETURN_RES_INFO;

		// Argument names and map keys differ: infoId is stored as "id", updateSize as "size" and
		// groupSize as "reportSize".
		Map<String, Object> params = new HashMap<>();
		params.put("id",        infoId);
		params.put("resId",     resId);
		params.put("size",      updateSize);
		params.put("crc",       crc);
		params.put("reportSize",groupSize);
		data.params = params;

		BlueToothHandring.GetInstance().Request(data, callback);
	}

	//app_reply_response_state
	public void SendRetState(int infoId, int state, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = FlashProto.KEYS.APP_RETURN_RES_STATE;

		Map<String, Object> params = new HashMap<>();
		params.put("id",    infoId);
		params.put("state", state);
		data.params = params;

		BlueToothHandring.GetInstance().Request(data, callback);
	}

	//app_install_res
	public void SendInstallRes(String devId, int resVersion, int resId, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = FlashProto.KEYS.APP_INSTALL_RES;

		Map<String, Object> params = new HashMap<>();
		// The device id arrives as a string and is converted to an int with
		// BlueToothBit.HexStringToInt before it is stored, so this map carries numbers only.
		int deviceId = BlueToothBit.HexStringToInt(devId);
		params.put("devId",       deviceId);
		params.put("resVersion",     resVersion);
		params.put("resId",      resId);
		data.params = params;

		BlueToothHandring.GetInstance().Request(data, callback);
	}

	//app_get_installed_res
	public void SendGetInstalledRes(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		// No parameters are sent; only the key marks this as the installed-resources query.
		data.key = FlashProto.KEYS.APP_INSTALLED_RES;

		BlueToothHandring.GetInstance().Request(data, callback);
	}
}
