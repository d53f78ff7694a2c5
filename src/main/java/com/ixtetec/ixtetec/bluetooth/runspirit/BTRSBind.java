/*
 * Sends the bind and unbind requests of BindProto.COMMAND through the shared BlueToothRunSprite
 * request path, using one lazily created instance. SendBind lets only one bind be in flight at a
 * time, using a busy flag that its wrapped callback clears.
 */
package com.ixtetec.ixtetec.bluetooth.runspirit;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BTRSBind extends BTBase {

    private static BTRSBind mInstance = null;

    /**
     * Creates the instance on the first call, and later calls return that same object;
     * BTRSMgr.Init registers this object for the bind command.
     */
    public static BTRSBind GetInstance(){
        if(mInstance == null){
            mInstance = new BTRSBind(BindProto.COMMAND);
        }
        return mInstance;
    }

    public BTRSBind(int command){
        super(command);
    }

    private boolean mIsBinding = false;
    private boolean mIsLogining = false;

    public void SendBind(String id, final BlueToothBase.Callback callback){
        LogUtils.d(TAG, "SendBind: " + id);
        // While a bind is pending, a second call returns at once: nothing is sent and its callback
        // is never called.
        if(mIsBinding) { return; }
        mIsBinding = true;
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = BindProto.KEYS.BIND;
        Map<String, Object> params = new HashMap<>();
        // The id is sent as the bytes of its default-charset encoding, to fill the TYPE_BYTE32
        // "id" field of the BIND table. id must not be null.
        params.put("id", id.getBytes());
        data.params = params;

        BlueToothRunSprite.GetInstance().Request(data, new BlueToothBase.Callback() {
            @Override
            public void back(int retCode) {
                // The flag is cleared before the caller's callback runs, so that callback may
                // start a new bind.
                mIsBinding = false;
                if(callback != null){
                    callback.back(retCode);
                }
            }
        });
    }

    public void SendUnbind(BlueToothBase.Callback callback){
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = BindProto.KEYS.UNBIND;

        BlueToothRunSprite.GetInstance().Request(data, callback);
    }
}
