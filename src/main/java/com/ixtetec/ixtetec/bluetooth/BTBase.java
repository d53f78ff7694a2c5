package com.ixtetec.ixtetec.bluetooth;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the per-command handlers (BTBind, BTSetting, BTRSSport ...): holds the command number the
 * handler sends under and, per reply key, the one listener that gets the parsed fields of that reply.
 * BTMgr / BTRSMgr hand every received message to Receive of the handler of its command.
 */
public abstract class BTBase {
	protected final String TAG = getClass().getSimpleName();

	/**
	 * 命令标识
	 */
	protected int mCommand;

	private Map<Integer, Listener> mListeners = new HashMap<>();

	/**
	 * 回调接口: 收到的一条消息的参数
	 */
	public interface Listener {
		void OnListen(Map<String, Object> content);
	}

	public BTBase(int commond) {
		mCommand = commond;
	}

	/**
	 * 设置某个子命令的监听, 同一子命令只保留最后设置的监听
	 * @param key 命令子标识
	 * @param listener 回调实例
	 */
	public void SetListener(int key, Listener listener) {
		mListeners.put(key, listener);
	}

	/**
	 * 数据接收
	 * @param key 命令子标识
	 * @param params 命令参数
	 */
	public void Receive(int key, Map<String, Object> params) {
		Listener listener = mListeners.get(key);
		if (listener != null)
			listener.OnListen(params);
	}
}
