/*
 * Builds sport requests for the device reached through BlueToothHandring, following the same
 * pattern as the settings requests. Each method stamps a new BlueToothData with mCommand
 * (SportProto.COMMAND via GetInstance) and one SportProto key, then calls Request with the
 * caller's callback. Three methods send a single "Open" flag as 1 or 0, spelled with a capital O,
 * unlike the settings requests' "open". The other three send no params map.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.SportProto;

import java.util.HashMap;
import java.util.Map;

public class BTSport extends BTBase {

    /**
     * Shared instance, created on the first GetInstance call and bound to SportProto.COMMAND.
     */
    private static BTSport mInstance = null;

    public static BTSport GetInstance() {
        if( mInstance == null ) {
            mInstance = new BTSport(SportProto.COMMAND);
        }

        return mInstance;
    }

    public BTSport(int command) {
        super(command);
    }

    /**
     * Asks for sport data with no params; the data returns through the callback.
     */
    public  void SendGetData(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.GET_DATA;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Turns sync on or off, with the boolean sent as Open 1 or 0.
     */
    public void SendOpenSync(boolean open, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.OPEN_SYNC;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Open", open ? 1 : 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * No params are sent; SendClose9Six is the matching request with the CLOSE_9SIX key.
     */
    public void SendOpen9Six(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.OPEN_9SIX;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    public void SendClose9Six(BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.CLOSE_9SIX;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Sends the HEART_RATE_ONCE key with the boolean as Open 1 or 0.
     */
    public void SendGetHeartRateOnce(boolean open, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.HEART_RATE_ONCE;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Open", open ? 1 : 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }

    /**
     * Sends the TEMPERATURE_DATA key with the boolean as Open 1 or 0; the result comes back
     * through the callback.
     */
    public void SendGetTemperature(boolean open, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData btdata = new BlueToothBase.BlueToothData();
        btdata.command = mCommand;
        btdata.key = SportProto.KEYS.TEMPERATURE_DATA;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Open", open ? 1 : 0);
        btdata.params = params;

        BlueToothHandring.GetInstance().Request(btdata, callback);
    }
}
