/*
 * Wraps the Umeng push SDK in one lazily created instance. The first GetInstance call builds the
 * PushAgent from the application context and sets up notification display. It then installs the
 * message and click handlers and starts device registration, whose callback later fills the token
 * that getDeviceToken returns. Each incoming notification passes its extra key/value pairs to
 * GetPushType, which asks LogicMine to refresh user data only when the main process's own activity
 * is in the foreground. Tag, weighted-tag and alias methods forward to the SDK and post their
 * result logging through the shared static Handler, so GetInstance must have run first.
 */
package com.ixtetec.ixtetec.other.umeng;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.tag.TagManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//======================================================================
//|
//|
//|Umeng  推送辅助类
//|
//|
//======================================================================

public class UMengPushUtils 
{
	/**
	 * Set only inside GetInstance and reused on every later call.
	 */
	private static UMengPushUtils mInstance = null;
	/**
	 * A no-argument Handler binds to the Looper of the thread that first calls GetInstance. Every
	 * tag and alias callback posts its logging there.
	 */
	private static Handler handler;

	private final String TAG = "UMLog_Social";
	
	/**
	 * Keeps its initial value until register's onSuccess runs. If registration fails, it is never
	 * updated.
	 */
	private String mDeviceToken = "";
	
	private PushAgent mPushAgent;
//--------------------------------------------------------------
	public static UMengPushUtils GetInstance(Context mContent)
	{
		if(mInstance == null)
		{
			// Passing the application context means the instance never holds an Activity for the
			// life of the process.
			mInstance = new UMengPushUtils(mContent.getApplicationContext());
			// Created together with the instance, so the Handler exists before any tag or alias
			// callback can post to it.
			handler = new Handler();    
		}
		
		return mInstance;
	}

	private UMengPushUtils( Context mContent )
	{
		mPushAgent = PushAgent.getInstance(mContent);

		// Runs inside the constructor, so the handlers and registration are in place as soon as
		// the instance is returned.
		initPush();
	}

//--------------------------------------------------------------
	private UmengMessageHandler messageHandler = new UmengMessageHandler()
	{
		@Override
		public Notification getNotification(Context context, UMessage msg) 
		{
			// extra is null for messages without custom fields. In that case no pair is routed and
			// only the default notification is built.
			if( null != msg.extra )
			{
				Iterator itr = msg.extra.entrySet().iterator();
				while (itr.hasNext())
				{
					Map.Entry e = (Map.Entry) itr.next();
					Object key = e.getKey();
					Object value = e.getValue();

					// Every pair is routed before super builds the notification, so the
					// notification is still shown whatever GetPushType does with the pair.
					GetPushType(context, key.toString(), value.toString());

					LogUtils.d(TAG, "key:" + key + ",:value:" + value);
				}
			}

			return super.getNotification(context, msg);
		}

	};

	private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() 
	{
		@Override
		public void launchApp(Context context, UMessage msg)
		{
			LogUtils.d(TAG,"launchApp");
			super.launchApp(context, msg);

			// In a secondary process the application's processName differs from the package name.
			// The message is then opened but not saved.
			if (!(context.getApplicationInfo().processName.equals(context.getPackageName())))
			{
				return;
			}

			// Stores the raw message text in the userData file under an MD5 key built from
			// LogicFind's class name plus a fixed suffix. Anything reading it back must build the
			// same key.
			FileUtils.WriteToFile(	context, "userData",
									StringUtil.MD5(LogicFind.class.getName() + ".launchApp.UMessage"),
									msg.getRaw().toString());
		}
		
		@Override
		public void openUrl(Context context, UMessage msg) 
		{
			LogUtils.d(TAG,"openUrl:" + msg.url);
			super.openUrl(context, msg);
		}
		
		@Override
		public void openActivity(Context context, UMessage msg)
		{
			LogUtils.d(TAG,"openActivity:" + msg.activity);
			super.openActivity(context, msg);
		}
		
		@Override
		public void dealWithCustomAction(Context context, UMessage msg) 
		{
			LogUtils.d(TAG,"dealWithCustomAction:" + msg.custom);
			super.dealWithCustomAction(context, msg);
		}
	};


//----------------------- ------------------------------------------
	private void initPush()
	{
		// Sets how many notifications the SDK keeps displayed at once (ten). The next three calls
		// pass the SDK's numeric modes for sound, lights and vibration.
		mPushAgent.setDisplayNotificationNumber(10);
		mPushAgent.setNotificationPlaySound(0);
		mPushAgent.setNotificationPlayLights(2);
		mPushAgent.setNotificationPlayVibrate(2);

		// Both handlers are installed before register, so messages delivered right after
		// registration already go through them.
		mPushAgent.setMessageHandler(messageHandler);
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		// Registration is asynchronous: the token arrives later in onSuccess, on the SDK's
		// callback.
		mPushAgent.register(new IUmengRegisterCallback()
		{
			@Override
			public void onSuccess(String deviceToken)
			{
				//注册成功会返回deviceToken deviceToken是推送消息的唯一标志
				LogUtils.i(TAG,"device token: " + deviceToken);
				mDeviceToken = deviceToken;
			}

			@Override
			public void onFailure(String s, String s1)
			{
				LogUtils.i(TAG,"device token error:" + s + s1 );
			}
		});

		mPushAgent.onAppStart();

		LogUtils.d(TAG,"Push initSuccess");
	}
//--------------------------------------------------------------
	public void addTAG( String TAG )
	{
		// The tag is passed as the trailing argument after the callback. The result is logged on
		// the Handler's thread rather than the SDK's callback thread.
		mPushAgent.getTagManager().addTags(new TagManager.TCallBack()
		{    
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						if(isSuccess) 
						{
							LogUtils.d("UMLog_Social", "标签添加成功");
						}
						else 
						{
							LogUtils.d("UMLog_Social", "标签添加失败");
						}
					}
				});
			}
		}, TAG );
	}

	public void delTAG( String TAG )
	{
		mPushAgent.getTagManager().deleteTags(new TagManager.TCallBack()
		{
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) 
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						if(isSuccess)
						{
							LogUtils.d("UMLog_Social", "标签删除成功");
						}
						else 
						{
							LogUtils.d("UMLog_Social", "标签删除失败");
						}
					}
				});
			}
		}, TAG );
	}

	public void getTAG()
	{
		mPushAgent.getTagManager().getTags(new TagManager.TagListCallBack() 
		{
			@Override
			public void onMessage(final boolean isSuccess, final List<String> result) 
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						if(isSuccess)
						{
							// Joins the tags with a separator between them and none after the
							// last. For example, ["a","b","c"] gives "a、b、c". A null list logs an
							// empty string.
							StringBuilder info = new StringBuilder();
							if (result != null)
							{
								for (int i = 0; i < result.size(); ++i) 
								{
									String tag = result.get(i);
									info.append(tag);
									if (i != result.size() - 1)
									{
										info.append("、");
									}
								}
							}
							LogUtils.d("UMLog_Social", "标签获取成功:" + info.toString() );
						}
						else 
						{
							LogUtils.d("UMLog_Social", "获取标签失败");
						}
					}
				});
			}
		});
	}

	public void addWeightTAG(Hashtable<String, Integer> mWeightTAG)
	{
		mPushAgent.getTagManager().addWeightedTags(new TagManager.TCallBack()
		{
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) 
			{
				handler.post(new Runnable() 
				{
					@Override
					public void run()
					{
						if(isSuccess) 
						{
							LogUtils.d("UMLog_Social", "加权标签添加成功");
						}
						else 
						{
							LogUtils.d("UMLog_Social", "加权标签添加失败");
						}
					}
				});
			}
		}, mWeightTAG);
	}

	public void delWeightTAG( String TAG )
	{
		mPushAgent.getTagManager().deleteWeightedTags(new TagManager.TCallBack()
		{
			@Override
			public void onMessage(final boolean isSuccess, final ITagManager.Result result) 
			{
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						if(isSuccess) 
						{
							LogUtils.d("UMLog_Social", "加权标签删除成功");
						}
						else
						{
							LogUtils.d("UMLog_Social", "加权标签删除失败");
						}
					}
				});
			}
		}, TAG );
	}

	public void getWeightTAG()
	{
		mPushAgent.getTagManager().getWeightedTags(new TagManager.WeightedTagListCallBack() 
		{
			@Override
			public void onMessage(final boolean isSuccess, final Hashtable<String, Integer> result) 
			{
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						if(isSuccess) 
						{
							StringBuilder builder = new StringBuilder();
							// Writes one line per tag as name, space, weight. For example,
							// {"vip"=3} gives "vip 3\n".
							for (String s : result.keySet()) {
								int weight = result.get(s);
								builder.append(s);
								builder.append(" ");
								builder.append(weight);
								builder.append("\n");
							}
							LogUtils.d("UMLog_Social", "加权标签获取成功:" + builder.toString() );
						}
						else 
						{
							LogUtils.d("UMLog_Social", "加权标签获取失败");
						}
					}
				});
			}
		});

	}

	public void addAlias(String alias, String aliasType)
	{
		// Binds the alias of the given type to this device. The callback logs a fixed message
		// without reading isSuccess or message.
		mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack()
		{
			@Override
			public void onMessage(boolean isSuccess, String message)
			{
				handler.post(new Runnable() 
				{
					@Override
					public void run()
					{
						LogUtils.d("UMLog_Social", "别名添加成功" );
					}
				});
			}
		});
	}

	public void delAlias(String alias, String aliasType)
	{
		// Removes the alias/type binding through the SDK. Its callback logs the same way as
		// addAlias.
		mPushAgent.deleteAlias(alias, aliasType, new UTrack.ICallBack() 
		{
			@Override
			public void onMessage(boolean isSuccess, String message)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run() 
					{
						LogUtils.d("UMLog_Social", "别名删除成功" );
					}
				});

			}
		});
	}

	public void setAlias(String alias, String aliasType)
	{
		// Passes the alias and type to the SDK's setAlias. Only a fixed log line follows.
		mPushAgent.setAlias(alias, aliasType, new UTrack.ICallBack() 
		{
			@Override
			public void onMessage(boolean isSuccess, String message)
			{
				handler.post(new Runnable() 
				{

					@Override
					public void run() 
					{
						LogUtils.d("UMLog_Social", "别名设置成功" );
					}
				});

			}
		});
	}

//--------------------------------------------------------------
	private void showCardMessage(Activity mContent)
	{
		// Shows the SDK's in-app card message registered under the "main" label on the given
		// Activity. Closing it only logs.
		InAppMessageManager.getInstance(mContent).showCardMessage(mContent, "main", new IUmengInAppMsgCloseCallback()
		{
			@Override
			public void onClose()
			{
				LogUtils.i(TAG,"card message close");
			}
		});
	}
//--------------------------------------------------------------
	private boolean deviceCheck(Context mContext)
	{
		// The SDK reports the notification switch as a String, so any value other than "true"
		// yields false.
		String status = UmengMessageDeviceConfig.isNotificationEnabled(mContext);
		return status.equals("true");
	}
//--------------------------------------------------------------
	public String getDeviceToken()
	{
		return mDeviceToken;
	}
//--------------------------------------------------------------
	private void GetPushType( Context context, final String key, final String value )
	{
		// Only the main process acts on push extras. Other processes return here.
		if (!(context.getApplicationInfo().processName.equals(context.getPackageName())))
		{
			return;
		}

		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the one on top. An empty list means there is no top activity
		// to compare, so nothing happens.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
		if(runningTaskInfos.isEmpty())
		{
			return;
		}
		ComponentName topActivity = runningTaskInfos.get(0).topActivity;
		String Name = topActivity.getPackageName();
		// Continues only when the top activity belongs to this package, meaning the app is in the
		// foreground.
		if(!Name.equals(context.getPackageName()))
		{
			return;
		}

		// Key "friend" with value "friendMessage" and key "message" with value "userMessage" both
		// trigger the same SendGetUserMain request. For example, extra {"friend":"friendMessage"}
		// causes one request per notification. Any other key or value is ignored.
		switch (key)
		{
			case "friend":
			{
				if(value.equals("friendMessage"))
				{
					LogicMgr.Get(LogicMine.class).SendGetUserMain();
				}
			}
			break;

			case "message":
			{
				if(value.equals("userMessage"))
				{
					LogicMgr.Get(LogicMine.class).SendGetUserMain();
				}
			}
			break;

			default:
				break;
		}
	}
//--------------------------------------------------------------
}
