/*
 * Checks the server for a newer APK and shows an update dialog. getConfig2_1 stores the activity
 * and, on a new thread, registers mLoginListener with LogicLogin and requests the version. The
 * listener's GetApkVersion callback compares the returned versionId with the installed version
 * code, copies the details into static fields and shows the dialog on the UI thread. mIsCheck
 * becomes true only when a newer version is found, and after that every getConfig2_1 call returns
 * at once.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;

import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.ApkVersionData;
import com.ixtetec.ixtetec.view.ui.IxtetecAppDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class UpdateUtils {
	private static final String TAG = "=======UpdateUtils";
	// 非强制更新
	public static final int UPDATE_STATUS_UNFORCE = 1;
	// 强制更新
	public static final int UPDATE_STATUS_FORCE = 2;

	// 为true时不再检查更新
	public static boolean mIsCheck = false;

	private static String title;
	private static String VersionName;
	private static int ApkSize;
	private static String UploadTime;
	private static String ModifyContent;
	private static int UpdateStatus;
	private static String DownloadUrl;
	private static float VersionCode;

	private static Activity configContext;

	/**
	 * Only result 0 is handled; any other result is ignored.
	 */
	private static LogicLogin.Listener mLoginListener = new LogicLogin.Listener() {
		@Override
		public void GetApkVersion(int result, String msg) {
			if(0==result){
				ApkVersionData apkVersionData =LogicMgr.Get(LogicLogin.class).GetApkVersionData();
				LogUtils.d(TAG, "Data"+apkVersionData);
				// configContext is the activity passed to the most recent getConfig2_1 call.
				if (apkVersionData.versionId > AppUtils.getVersionCode(configContext)) {
					title = "发现新版本，请下载更新";
					VersionName = apkVersionData.versionName;
					ApkSize = apkVersionData.size;
					UploadTime = apkVersionData.uploadTime;
					// Turns literal backslash-n pairs in the server text into real line breaks.
					ModifyContent = apkVersionData.versionDesc.replace("\\n", "\n");
					ModifyContent = "新版更新内容：\n"+ModifyContent;
					if (apkVersionData.updateInstall) {
						UpdateStatus = UPDATE_STATUS_FORCE;
					} else {
						UpdateStatus = UPDATE_STATUS_UNFORCE;
					}
					DownloadUrl = apkVersionData.downLoadUrl;
					mIsCheck = true;
					configContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The dialog is shown only while that activity is in the foreground.
							// Otherwise no dialog appears, and since mIsCheck is already true,
							// later checks are skipped.
							if(ContextUtil.isForeground(configContext, configContext.getClass().getName()))
								IxtetecAppDialog.updateDialog2(configContext, title, VersionName,ApkSize,UploadTime,ModifyContent, UpdateStatus==UPDATE_STATUS_FORCE ? true : false, DownloadUrl, null);
						}
					});

				}
			}
		}
	};

	public static void getConfig2_1(final Activity context) {
		if (mIsCheck) {
			return;
		}
		configContext = context;
		Thread th = new Thread() {
			@Override
			public void run() {
				LogicMgr.Get(LogicLogin.class).AddListener(mLoginListener, getClass().getName());
				LogicMgr.Get(LogicLogin.class).GetApkVersion();
			}
		};
		th.start();
	}

	/**
	 * Concatenates lines without separators, so "a\nb" becomes "ab". On IOException it returns
	 * whatever was read so far, and the stream is closed in either case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

}
