/*
 * Handles local-notification alarm broadcasts. The cycle action only logs. The fixed action looks
 * up the stored JSON for the id in shared preferences and cancels the scheduled entry. It posts a
 * system notification only when the app's package is not the top task; when the app is on top, the
 * entry is cancelled and nothing is shown.
 */
package com.ixtetec.ixtetec.receiver;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ixtetec.ixtetec.other.localnotification.LocalNotificationManager;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.NotificationUtil;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 本地推送定时器接收
 *
 */
public class AlarmReceiver  extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver==";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if(action == null){
            return;
        }
        if(action.equals("com.ixtetec.ixtetec.local_notify_cycle")){
        	LogUtils.d(TAG, "Timer_Cycle");
        }else if(action.equals("com.ixtetec.ixtetec.local_notify_fixed")){
            String id = intent.getStringExtra("id");
            if(id == null){
                return;
            }
            ActivityManager manager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) returns at most the topmost task; each step guards against an
            // empty list or null, so topPackageName can end up null, which fails the equals check
            // and falls through to the notification branch.
            List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
            ActivityManager.RunningTaskInfo cinfo = runningTasks.isEmpty() ? null : runningTasks.get(0);
            ComponentName component = cinfo == null ? null : cinfo.topActivity;
            String topPackageName = component == null ? null : component.getPackageName();
            if(context.getPackageName().equals(topPackageName)){
            	LocalNotificationManager.getInstance(context).cancelLocalNotification(context, id);
            } else{
            	LogUtils.d(TAG, "Timer_Fixed"+id);
            	// The content is read before the cancel call below; the entry is cancelled whether
            	// or not the content turns out valid.
            	String content = SharedPreUtils.Get(context, LocalNotificationManager.SPNAME, id);     	
            	LocalNotificationManager.getInstance(context).cancelLocalNotification(context, id);
        		if(!StringUtil.isValid(content)){
        			return;
        		}
        		
            	JSONObject conObj = null;
            	// Notification id used when the JSON has no intId; posting again with the same id
            	// replaces the earlier notification with that id.
            	int intId = 9000;
            	String title;
            	String data;
				try {
					// Malformed JSON ends the alarm silently, after its entry has already been
					// cancelled.
					conObj = new JSONObject(content);
	            	title = conObj.optString("title", "");
					data = conObj.optString("content", "");
					intId = conObj.optInt("intId", intId);
				} catch (JSONException e) {
					return;
				}
	            
	            // optString yields "" for a missing key, so a record without a title or content
	            // posts nothing.
	            if(!StringUtil.isValid(title) || !StringUtil.isValid(data)){
	                return;
	            }
	            
            	NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            	mNotificationManager.notify(intId, NotificationUtil.buildNotificationLocal(context, intId, title, data));
            	LocalNotificationManager.getInstance(context).cancelLocalNotification(context, id);
            }
        }
    }
}
