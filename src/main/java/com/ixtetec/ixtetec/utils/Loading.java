/*
 * Keeps at most one blocking progress HUD for the whole app in a static field, tied to the context
 * that created it. Show reuses the HUD for the same context and replaces it for a different one.
 * Close, destroyActivity and the two dismiss methods each release it and null the field, so the
 * next Show creates a new one.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.content.Context;

public class Loading {

	private static ZProgressHUD mDialog = null;
	
	/** 开始加载 **/
	public static void Show(Context context) {
		if(mDialog != null) {
			// The context is compared by reference: a call from the same screen only re-shows the
			// existing HUD, while another screen's call closes it and builds a new one.
			if(mDialog.context == context) {
				if(!mDialog.isShowing()) {
					mDialog.show();
				}
				return ;
			} else {
				Close();
			}
		}
		mDialog = new ZProgressHUD(context);
		// Not cancelable, so the user cannot close it; it stays until one of the close methods
		// runs.
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * 开始加载
	 *
	 * @param context
	 * @param string
     */
	public static void Show(Context context, String string) {
		if(mDialog != null) {
			if(mDialog.context == context) {
				mDialog.setMessage(string);
				if(!mDialog.isShowing()) {
					mDialog.show();
				}
				return ;
			} else {
				Close();
			}
		}
		mDialog = new ZProgressHUD(context);
		mDialog.setMessage(string);
		mDialog.setCancelable(false);
		mDialog.show();
	}
	
	/** 关闭加载 **/
	public static void Close() {
		if(mDialog != null) {
			try {
				if(mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} finally {
				mDialog = null;
			}
		}
	}

	/**
	 * 界面销毁防止闪退
	 *
	 * @param activity
	 */
	public static void destroyActivity(Activity activity) {
		// Only the activity that owns the HUD closes it, so destroying some other screen leaves
		// the current HUD in place.
		if(mDialog != null && mDialog.context == activity) {
			Close();
		}
	}

	public static void setText(String string) {
		if(mDialog != null) {
			mDialog.setMessage(string);
			if(!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	public static void dismissWithSuccess(String string) {
		if(mDialog != null) {
			if(mDialog.isShowing()) {
				mDialog.dismissWithSuccess(string);
			}
			// The reference is dropped at once, while the HUD itself finishes its success
			// dismissal; a following Show creates a new HUD.
			mDialog = null;
		}
	}

	public static void dismissWithFailure(String string) {
		if(mDialog != null) {
			if(mDialog.isShowing()) {
				mDialog.dismissWithFailure(string);
			}
			mDialog = null;
		}
	}
}
