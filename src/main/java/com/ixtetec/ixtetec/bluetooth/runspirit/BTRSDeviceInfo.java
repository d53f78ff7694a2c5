/*
 * Builds device-info requests for DeviceInfoProto.COMMAND and hands them to BlueToothRunSprite.
 * Each call builds a fresh BlueToothData, so the calls share no state beyond the command code.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;

import java.util.HashMap;
import java.util.Map;

public class BTRSDeviceInfo extends BTBase {

    private static BTRSDeviceInfo mInstance = null;

    static public BTRSDeviceInfo GetInstance(){
        if(mInstance == null){
            mInstance = new BTRSDeviceInfo(DeviceInfoProto.COMMAND);
        }
        return mInstance;
    }

    public BTRSDeviceInfo(int command) {
        super(command);
    }

    public void SendGetPower(BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        // No params are set, which matches the empty GET_POWER field list; the reply comes under
        // key GET_POWER_RET with a single "power" field.
        data.key = DeviceInfoProto.KEYS.GET_POWER;
        BlueToothRunSprite.GetInstance().Request(data, callback);
    }

    public void SendGetDeviceInfo(int devId, BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = DeviceInfoProto.KEYS.GET_DEVICE_INFO;
        Map<String, Object> params = new HashMap<>();
        // devId is boxed as an Integer under "id", a field the table declares as TYPE_INT8.
        params.put("id", devId);
        data.params = params;
        BlueToothRunSprite.GetInstance().Request(data, callback);
    }
}
