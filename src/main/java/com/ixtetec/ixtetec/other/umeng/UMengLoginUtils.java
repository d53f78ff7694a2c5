package com.ixtetec.ixtetec.other.umeng;

import android.app.Activity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

//======================================================================
//|
//|
//|Umeng  第三方(微信)登录辅助类
//|
//|
//======================================================================

/**
 * WeChat sign-in through the UMeng social SDK: login, binding WeChat to the account and the WeChat
 * check of an account cancellation. The WeChat profile of the last sign-in (name, avatar, sex) is
 * kept for the first-login guide and sent as wxName after the login.
 */
public class UMengLoginUtils
{
	private final static String TAG = "UMLog_Login";

	/** 最近一次微信授权的昵称, 登录成功后随用户资料上传; 本次未经微信授权时为 null (不改动服务器上的昵称) */
	public static String wxName = null;

	private static UMengLoginUtils mInstance = null;

	private String mName = null;
	private String mIconurl = null;
	private int mGender = 0;	// 0 未知 1 男 2 女
//--------------------------------------------------------------
	public static UMengLoginUtils GetInstance()
	{
		if(mInstance == null)
		{
			mInstance = new UMengLoginUtils();
		}
		return mInstance;
	}

	public String getName() { return mName; }

	public String getIconurl() { return mIconurl; }

	public int getGender() { return mGender; }
//--------------------------------------------------------------
	/** 微信登录: 授权成功后以微信 openid 登录 (userType 3) */
	public void weiXinLogin(final Activity activity)
	{
		getWeiXinInfo(activity, new OnWeiXinInfo() {
			@Override
			public void back(String openid) {
				LogicMgr.Get(LogicLogin.class).SendPlatformLogin(3, openid);
			}
		});
	}

	/** 绑定微信到当前账号 */
	public void weiXinBind(final Activity activity)
	{
		getWeiXinInfo(activity, new OnWeiXinInfo() {
			@Override
			public void back(String openid) {
				LogicMgr.Get(LogicMine.class).SendBindAccountWX(openid);
			}
		});
	}

	/** 注销账号前的微信验证: 用 openid 换取注销 token */
	public void weiXinCancelAccount(final Activity activity)
	{
		getWeiXinInfo(activity, new OnWeiXinInfo() {
			@Override
			public void back(String openid) {
				LogicMgr.Get(LogicLogin.class).SendGetCancelAccountToken(null, openid);
			}
		});
	}
//--------------------------------------------------------------
	private interface OnWeiXinInfo
	{
		void back(String openid);
	}

	/**
	 * Asks UMeng for the WeChat user; on success keeps the profile and hands on the openid. A
	 * sign-in that does not happen (error or cancel) shows a tip and goes no further.
	 */
	private void getWeiXinInfo(final Activity activity, final OnWeiXinInfo callback)
	{
		UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				String openid = data.get("openid");
				if (openid == null || openid.isEmpty()) {
					openid = data.get("uid");
				}
				mName = data.get("name");
				mIconurl = data.get("iconurl");
				mGender = parseGender(data.get("gender"));
				wxName = mName == null ? "" : mName;
				LogUtils.d(TAG, "weixin info:" + data);
				callback.back(openid);
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				LogUtils.d(TAG, "weixin auth error:" + (t == null ? "" : t.getMessage()));
				Tips.Show(activity, activity.getResources().getString(R.string.ixtetec_start_wx_auth_fail));
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				Tips.Show(activity, activity.getResources().getString(R.string.ixtetec_start_wx_auth_cancel));
			}
		});
	}

	/** UMeng 统一字段 gender 为 "男"/"女", 微信原始字段为 1/2 */
	private static int parseGender(String gender)
	{
		if (gender == null) return 0;
		if (gender.equals("男") || gender.equals("1") || gender.equalsIgnoreCase("m")) return 1;
		if (gender.equals("女") || gender.equals("2") || gender.equalsIgnoreCase("f")) return 2;
		return 0;
	}
}
