/*
 * Turns phone events into reminder requests for the hand ring on the remind protocol command: an
 * incoming call, a call answered, a call ended, an SMS, a lattice image, and UTF-8 variants of the
 * call and SMS messages. Timed messages split a millisecond timestamp into day of month, hour and
 * minute with the default Calendar, so the default time zone decides those values. Each method
 * fills a parameter map and sends it through BlueToothHandring with the caller's callback, and
 * BTMgr registers one lazily created instance.
 */
package com.ixtetec.ixtetec.bluetooth.handring;

import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetoothproto.RemindProto;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BTRemind extends BTBase {
	// Instance
	private static BTRemind mInstance = null;
	public static BTRemind GetInstance() {
		if(mInstance == null)
			mInstance = new BTRemind(RemindProto.COMMAND);
		
		return mInstance;
	}
	
	/**
	 * 构造函数
     * @param commond 命令标识
	 */
	public BTRemind(int commond) {
		super(commond);
	}

	/**
	 * 发送来电
     * @param time - 毫秒时间戳
     * @param name - 打进方姓名,必须有值
     * @param num - 打进方号码，可以没有
     * @param callback 回调实例
	 */
	public void SendPhoneRinging(long time, String name, String num, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.PHONE_RINGING;

		// For example, a time that falls at 14:05 on the 9th in the default time zone gives Day 9,
		// Hour 14 (24-hour clock) and Minute 5; month and year are not sent.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// name must not be null, because length is called on it directly. A name longer than 15
		// chars keeps only its first 15, so a 20-char name loses its last 5.
		if(name.length() > 15) {
			name = name.substring(0, 15);
		}
		// A null number becomes an empty string, so NumLen is 0 and NumText is "" rather than
		// null. A number longer than 15 chars is cut to 15, like the name.
		if(num != null && num.length() > 15) {
			num = num.substring(0, 15);
		} else {
            if (num == null) {
                num = "";
            }
        }

		Map<String, Object> params = new HashMap<>();
		params.put("Day", dayOfMonth);
		params.put("Hour", hourOfDay);
		params.put("Minute", minute);
		params.put("NumText", num);
		params.put("NameText", name);
		// The lengths are counted in Java chars, not encoded bytes, and both texts are stored as
		// Strings.
		params.put("NumLen", num.length());
		params.put("NameLen", name.length());
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 发送电话摘机
     * @param callback 回调实例
	 */
	public void SendPhoneOffhook(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.PHONE_OFFHOOK;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 发送电话挂断
     * @param callback 回调实例
	 */
	public void SendPhoneIdle(BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.PHONE_IDLE;
		
		// Like the offhook request, the end-of-call notice carries no parameters and no time.
		BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 发送短信
     * @param time - 毫秒时间戳
     * @param message 短信内容
     * @param callback 回调实例
	 */
	public void SendSMS(long time, String message, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.SMS;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		Map<String, Object> params = new HashMap<>();
		params.put("Day", dayOfMonth);
		params.put("Hour", hourOfDay);
		params.put("Minute", minute);
		// Len is message.length() in chars, and the message is not truncated here, unlike the
		// caller name; message must be non-null.
		params.put("Len", message.length());
		params.put("Content", message);
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}

    /**
     * 发送点阵图请求
     * @param length 数据长度
     * @param type 图片类型
     * @param content 图片内容
     * @param callback 回调实例
     */
    public void SendReturnLattice(int length, int type, String content, BlueToothBase.Callback callback) {
        BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
        data.command = mCommand;
        data.key = RemindProto.KEYS.RETURN_LATTICE;

        Map<String, Object> params = new HashMap<>();
        params.put("Type", type);
        // The length comes from the caller and is not checked against content; it is stored under
        // the key "Lenght" exactly as written.
        params.put("Lenght", length);
        params.put("Content", content);
        data.params = params;

        BlueToothHandring.GetInstance().Request(data, callback);
    }

	
	/**
	 * 发送来电UTF8
     * @param time - 毫秒时间戳
     * @param name - 打进方姓名,必须有值
     * @param num - 打进方号码，可以没有
     * @param callback 回调实例
     */
	public void SendPhoneRingingUtf8(long time, String name, String num, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.PHONE_RINGING_UTF8;

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// Truncation counts chars before encoding, so a 15-char name can still grow: 15 Chinese
		// characters become 45 UTF-8 bytes.
		if(name.length() > 15) {
			name = name.substring(0, 15);
		}
		if(num != null) {
            if (num.length() > 15) {
                num = num.substring(0, 15);
            }
        } else {
            num = "";
        }
		
		// Both texts are encoded to UTF-8 and sent as byte arrays, so the lengths below are byte
		// counts; an empty number gives a zero-length array and NumLen 0.
		byte[] numBytes = num.getBytes(StandardCharsets.UTF_8);
		byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
		
		Map<String, Object> params = new HashMap<>();
		params.put("Day", dayOfMonth);
		params.put("Hour", hourOfDay);
		params.put("Minute", minute);
		params.put("NumText", numBytes);
		params.put("NameText", nameBytes);
		params.put("NumLen", numBytes.length);
		params.put("NameLen", nameBytes.length);
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}

	/**
	 * 发送短信UTF8
     * @param time - 毫秒时间戳
     * @param title - 标题
     * @param message 短信内容
     * @param callback 回调实例
	 */
	public void SendSMSUtf8(long time, String title, String message, BlueToothBase.Callback callback) {
		BlueToothBase.BlueToothData data = new BlueToothBase.BlueToothData();
		data.command = mCommand;
		data.key = RemindProto.KEYS.SMS_UTF8;
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(time));
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		// title and message must be non-null and are not truncated. Their byte lengths follow
		// UTF-8: "Hi" gives 2 bytes, while a two-character Chinese title gives 6.
		byte[] titleBytes = title.getBytes(StandardCharsets.UTF_8);
		byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
		
		Map<String, Object> params = new HashMap<>();
		params.put("Day", dayOfMonth);
		params.put("Hour", hourOfDay);
		params.put("Minute", minute);
		params.put("TitleLen", titleBytes.length);
		params.put("TitleText", titleBytes);
		params.put("ContentLen", bytes.length);
		params.put("ContentText", bytes);
		data.params = params;
		
		BlueToothHandring.GetInstance().Request(data, callback);
	}
}
