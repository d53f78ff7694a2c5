/*
 * Forwards incoming SMS messages and call states to a bound wristband. For an SMS it needs the SMS
 * permission and a bound band. It joins all PDU parts into one body, filters by the band's
 * reminder settings, and sends the text with or without the sender name. For phone state it passes
 * idle and off-hook on to the logic layer; on ringing it sends the caller's contact name and
 * number with the current server date.
 */
package com.ixtetec.ixtetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.ixtetec.ixtetec.bluetooth.handring.BTRemind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.PhoneUtil;

/**
 * 短信接收器
 */
public class PhoneSMSReceiver extends BroadcastReceiver {

    private final static String TAG = "PhoneSMSReceiver==";
    /**
     * Overwritten at the top of every onReceive and used only within that call.
     */
    private Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        LogUtils.LogToFile(mContext, TAG, "PhoneSMSReceiver action: " + action);

        if(action.equals("android.provider.Telephony.SMS_RECEIVED")){ //短信

            if(!PermissionUtils.CheckSMSPermission(mContext)){
                return;
            }

            //检查是否绑定手环
            if(!LogicMgr.Get(LogicMine.class).IsBindHandring()){
                return;
            }

            Bundle bundle = intent.getExtras(); //通过getExtras()方法获取短信内容
            if (bundle != null) {
                //接收由SMS传过来的数据
                Object[] objArray = (Object[]) bundle.get("pdus"); //根据pdus关键字获取Intent内容
                // 判断接收到多少个短信
                StringBuilder body = new StringBuilder();
                int index = 0;
                // Each PDU is one segment of a possibly multi-part message, appended in array
                // order. Only the iteration on the last element gets past the continue below, so
                // the message is forwarded once with its full body. Example: three PDUs give index
                // 1 and 2, which skip, then 3, which equals the length and proceeds.
                for (Object object : objArray) {
                    //获取单个短信的数据
                    SmsMessage msg = SmsMessage.createFromPdu((byte[]) object);
                    //获取短信内容
                    String name = PhoneUtil.getContentUserName(mContext, msg.getOriginatingAddress());
                    LogUtils.LogToFile(mContext, TAG, "name:" + name + "\tnumber:" + msg.getOriginatingAddress()+
                            "\tbody:" + msg.getDisplayMessageBody() + "\ttime:" + msg.getTimestampMillis());
                    body.append(msg.getDisplayMessageBody());
                    if (++index < objArray.length) {
                        continue;
                    }

                    HandRingSettingData settingData =
                            LogicMgr.Get(LogicMine.class).GetHandRingSettingData();

                    // The settings are read once, after the last part. These checks return from
                    // onReceive, so a rejected message is dropped with all of its parts.
                    if(!settingData.phoneRemind.SMSRemind){//是否提醒短信
                        return;
                    }

                    if(settingData.phoneRemind.SMSStrange && // 陌生人短信提醒
                            (name == null || name.equals(""))) {
                        return;
                    }

                    // With names shown, the sender falls back to the raw address and then to "",
                    // so SendSMSUtf8 is never given null as the name; with names off, an empty
                    // name is sent.
                    if(settingData.phoneRemind.SMSName) {//显示人名

                        if (name == null || name.equals("")) {
                            name = msg.getOriginatingAddress();
                        }
                        if(name == null) {
                            name = "";
                        }

                        // The timestamp comes from the last PDU, since msg holds the final segment
                        // at this point.
                        BTRemind.GetInstance().SendSMSUtf8(msg.getTimestampMillis(),
                                name, body.toString(), null);

                    }else{
                        BTRemind.GetInstance().SendSMSUtf8(msg.getTimestampMillis(),
                                "", body.toString(), null);

                    }
                }
            }

        }else if(action.equals("android.intent.action.PHONE_STATE")){ // 来电
            LogUtils.LogToFile(mContext, TAG, "PhoneSMSReceiver onReceive \n" +
                    "intent: " + intent.toString() + "\nExtras:" + intent.getExtras().toString());

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE); //获取来电状态

            LogUtils.LogToFile(mContext, TAG, "PhoneSMSReceiver onReceive state: " + state);
            String number = intent.getStringExtra("incoming_number"); //获取来电号码

            // A broadcast without an incoming number extra is ignored for every state, idle and
            // off-hook included.
            if(null == number){
                return;
            }

            LogUtils.LogToFile(mContext, TAG, "PhoneSMSReceiver onReceive number: " + number);

            // Idle and off-hook are passed on without the number; only ringing sends the name and
            // number.
            if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                LogUtils.LogToFile(mContext, TAG, "挂断");
                LogicMgr.Get(LogicMine.class).PhoneIdle();
            }else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                LogUtils.LogToFile(mContext, TAG, "接听");
                LogicMgr.Get(LogicMine.class).PhoneOffhook();
            }else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                String name = PhoneUtil.getContentUserName(mContext, number);
                // outNumber is used only for the log line.
                String outNumber = name + ":" + number;
                LogUtils.LogToFile(mContext, TAG, "响铃:来电号码" + outNumber);

                // The contact name is passed as returned, without the address fallback the SMS
                // path uses.
                LogicMgr.Get(LogicMine.class).ReminPhoneCallToHandring(
                        DateUtils.GetCurServerDate(), name, number);

            }

        }

    }
}
