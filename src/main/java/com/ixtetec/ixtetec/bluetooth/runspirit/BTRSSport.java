/*
 * Sends sport-record requests for SportProto.COMMAND through BlueToothRunSprite: one fetches the
 * data and one turns OPEN_GAIT on or off. The instance is created lazily and reused.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;

import java.util.HashMap;
import java.util.Map;

public class BTRSSport extends BTBase {

    private static BTRSSport mInstance = null;

    public static BTRSSport GetInstance(){
        if(mInstance == null){
            mInstance = new BTRSSport(SportProto.COMMAND);
        }
        return mInstance;
    }

    public BTRSSport(int command) {
        super(command);
    }

    public void SendGetData(BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        // No params are attached to GET_DATA.
        data.key = SportProto.KEYS.GET_DATA;

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }

    public void SendOpenGait(boolean open, BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = SportProto.KEYS.OPEN_GAIT;
        Map<String, Object> params= new HashMap<>();
        // The boolean is sent as an int under the key "Open", 1 for true and 0 for false.
        params.put("Open", open == true ? 1 : 0);
        data.params = params;
        BlueToothRunSprite.GetInstance().Request(data, callback);
    }
}
