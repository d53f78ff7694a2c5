/*
 * Builds the bind, login, unbind, out-bind and out-bind-check requests for the hand ring and
 * passes each one to the shared BlueToothHandring request channel, tagged with the bind protocol
 * command. One lazily created instance is used, and BTMgr registers it for incoming replies. Bind
 * and login each hold a busy flag from the moment they are sent until the reply callback runs, so
 * a second call made while one is pending is dropped. The other requests have no such guard.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.BindProto;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class BTBind extends BTBase {
	/**
	 * True from the moment SendBind passes its guard until the wrapped callback runs.
	 */
	private boolean mIsBinding = false;
	/**
	 * Plays the same role as mIsBinding but for SendLogin; the two flags are independent, so a
	 * bind and a login may be outstanding at the same time.
	 */
	private boolean mIsLogining = false;

	// Instance
	private static BTBind mInstance = null;
	/**
	 * Creates the instance with BindProto.COMMAND on the first call and returns that same object
	 * on every later call.
	 */
	public static BTBind GetInstance() {
		if(mInstance == null)
			mInstance = new BTBind(BindProto.COMMAND);
		
		return mInstance;
	}
	
	/**
	 * 构造函数
     * @param commond 命令标识
	 */
	public BTBind(int commond) {
		super(commond);
	}

	/**
	 * 发送绑定命令
     * @param id 命令参数 id
     * @param callback 回调实例
	 */
	public void SendBind(final String id, final BlueToothBase.Callback callback) {
        LogUtils.d(TAG, "SendBind: " + id);

        // A repeat call made while a bind is pending returns here without sending anything and
        // without ever invoking its callback.
        if (mIsBinding) return;
        mIsBinding = true;

		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = BindProto.KEYS.BIND;

		Map<String, Object> params = new HashMap<>();
		// The id is sent as its bytes in the platform default charset, not as a String.
		params.put("id", id.getBytes());
		data.params = params;
		
		// The caller's callback is wrapped so that the busy flag is cleared first; the reply's
		// errcode is then passed through unchanged, and a null caller callback is allowed.
		BlueToothHandring.GetInstance().Request(data, new BlueToothBase.Callback() {
			@Override
			public void back(int errcode) {
                mIsBinding = false;
				if(callback != null)
					callback.back(errcode);
			}
		});
	}

    /**
     * 发送登录命令
     * @param id 命令参数 id
     * @param callback 回调实例
     */
    public void SendLogin(final String id, final BlueToothBase.Callback callback) {
        LogUtils.d(TAG, "SendLogin: " + id);

        if (mIsLogining) return;
        mIsLogining = true;

        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = BindProto.KEYS.LOGIN;

        Map<String, Object> params = new HashMap<>();
        params.put("id", id.getBytes());
        data.params = params;

        BlueToothHandring.GetInstance().Request(data, new BlueToothBase.Callback() {
            @Override
            public void back(int errcode) {
                mIsLogining = false;
                if(callback != null)
                    callback.back(errcode);
            }
        });
    }
	
	/**
	 * 发送解绑命令
	 * @param callback 回调实例
	 */
	public void SendUnbind(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = BindProto.KEYS.UNBIND;
		
		// Unbind carries no parameters and has no busy guard, so the caller's callback is passed
		// straight to the request.
		BlueToothHandring.GetInstance().Request(data, callback);
	}
	
	/**
	 * 发送解绑命令
	 * @param id 命令参数 id
	 * @param callback 回调实例
	 */
	public void SendOutBind(String id, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = BindProto.KEYS.OUTBIND;
		Map<String, Object> params = new HashMap<>();
		// Uses the same id encoding as SendBind but has no busy flag, so repeated calls each send
		// their own request.
		params.put("id", id.getBytes());
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}
	
	/**
	 * 发送解绑验证命令
	 * @param	code 验证内容
	 * @param	callback 回调实例
	 */
	public void SendOutBindCheck(String code, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = BindProto.KEYS.OUTBIND_CHECK;
		Map<String, Object> params = new HashMap<>();
		// The verification code goes under the key "code" rather than "id" and is encoded as bytes
		// in the platform default charset.
		params.put("code", code.getBytes());
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}
}
