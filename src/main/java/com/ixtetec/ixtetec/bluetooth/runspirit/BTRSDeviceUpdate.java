/*
 * Sends the single UPDATE request of DeviceUpdateProto.COMMAND through BlueToothRunSprite, from an
 * instance that is created lazily and then reused.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetoothproto.DeviceUpdateProto;

public class BTRSDeviceUpdate extends BTBase {

    private static BTRSDeviceUpdate mInstance = null;

    public static BTRSDeviceUpdate GetInstance(){
        if(mInstance == null){
            mInstance = new BTRSDeviceUpdate(DeviceUpdateProto.COMMAND);
        }
        return mInstance;
    }

    public BTRSDeviceUpdate(int command) {
        super(command);
    }

    public void SendUpdate(BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        // UPDATE has an empty field list, so no params are attached; the reply key UPDATE_RET
        // carries "code" and "err".
        data.key = DeviceUpdateProto.KEYS.UPDATE;

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }
}
