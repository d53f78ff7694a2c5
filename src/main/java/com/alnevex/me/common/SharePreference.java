/*
 * Stores login, first-run, version, downloaded APK path and push settings as key-value pairs in
 * one private SharedPreferences file named after the package. getInstance hands out one shared
 * instance created from the first context passed, while the public constructor can still build
 * others over the same file. Each setter writes one key and commits synchronously. Each getter
 * falls back to false, true or "" when its key is absent.
 */
package com.alnevex.me.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharePreference {
    /**
     * Key names inside the preferences file; setShare with one of these strings overwrites the
     * value behind the matching typed accessor.
     */
    private static final String IS_AUTO_LOGIN = "isAutoLogin";
    private static final String USER_ID = "userId";
    private static final String USER_PWD = "userPwd";
    private static final String IS_FIRST = "isFirst";
    private static final String CURR_VER = "currVer";
    private static final String APK_DIR = "apkDir";
    private static final String GCI_PUSH_CALLBACK = "pushCallBack";
    private static final String GCI_PUSH_APPID = "AppId";
    private static final String GCI_PUSH_BILL = "pushBillSystem";

    private SharedPreferences sharedPreference;
    private String packageName = "";
    private static SharePreference preference = null;

    /**
     * synchronized so that two threads calling at once cannot both see null and build two
     * instances.
     */
    public static synchronized SharePreference getInstance(Context context) {
        if (preference == null) {
            preference = new SharePreference(context);
        }
        return preference;
    }

    public SharePreference(Context context) {
        // Same name as the file the platform uses for default shared preferences, so these values
        // are also visible through PreferenceManager.getDefaultSharedPreferences.
        packageName = context.getPackageName() + "_preferences";
        this.sharedPreference = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    // 获取是否自动登录
    public boolean GetIsAutoLogin() {
        // Reads false until SetIsAutoLogin(true) has been stored.
        return sharedPreference.getBoolean(IS_AUTO_LOGIN, false);
    }

    // 设置是否自动登录
    public void SetIsAutoLogin(Boolean isAutoLogin) {
        Editor edit = sharedPreference.edit();
        edit.putBoolean(IS_AUTO_LOGIN, isAutoLogin);
        // commit blocks until the write reaches disk; its boolean result is ignored here and in
        // every other setter.
        edit.commit();
    }


    // 获取是否第一次使用
    public boolean GetIsFirst() {
        // Defaults to true, so a fresh install reads as first use until SetIsFirst(false) is
        // stored.
        return sharedPreference.getBoolean(IS_FIRST, true);
    }

    // 设置是否第一次使用
    public void SetIsFirst(Boolean isFirst) {
        Editor edit = sharedPreference.edit();
        edit.putBoolean(IS_FIRST, isFirst);
        edit.commit();
    }


    // 获取登陆名
    public String getLoginName() {
        return sharedPreference.getString(USER_ID, "");
    }

    // 设置登陆名
    public void SetLoginName(String loginName) {
        Editor editor = sharedPreference.edit();
        editor.putString(USER_ID, loginName);
        editor.commit();
    }

    // 获取密码
    public String getPassword() {
        return sharedPreference.getString(USER_PWD, "");
    }

    // 设置密码
    public void SetPassword(String password) {
        Editor editor = sharedPreference.edit();
        editor.putString(USER_PWD, password);
        editor.commit();
    }


    // 获取当前版本
    public String getCurrVer() {
        return sharedPreference.getString(CURR_VER, "");
    }

    // 设置当前版本
    public void SetCurrVer(String currVer) {
        Editor editor = sharedPreference.edit();
        editor.putString(CURR_VER, currVer);
        editor.commit();
    }

    // 获取apk下载后的地址
    public String getApkDir() {
        return sharedPreference.getString(APK_DIR, "");
    }

    // 设置apk下载后的地址
    public void SetApkDir(String apkDir) {
        Editor editor = sharedPreference.edit();
        editor.putString(APK_DIR, apkDir);
        editor.commit();
    }

    public String getGciPushCallBackObj() {
        return sharedPreference.getString(GCI_PUSH_CALLBACK, "");
    }

    public void setGciPushCallBackObj(String classPath) {
        Editor editor = sharedPreference.edit();
        editor.putString(GCI_PUSH_CALLBACK, classPath);
        editor.commit();
    }

    public String getGciPushAppId() {
        return sharedPreference.getString(GCI_PUSH_APPID, "");
    }

    public void setGciPushAppId(String appid) {
        Editor editor = sharedPreference.edit();
        editor.putString(GCI_PUSH_APPID, appid);
        editor.commit();
    }

    public String getGciPushBillSystemId() {
        return sharedPreference.getString(GCI_PUSH_BILL, "");
    }

    public void setGciPushBillSystemId(String bill) {
        Editor editor = sharedPreference.edit();
        editor.putString(GCI_PUSH_BILL, bill);
        editor.commit();
    }

    /**
     * Free-form keys share the file with the fixed keys above.
     */
    public void setShare(String Key, String Value) {
        Editor editor = sharedPreference.edit();
        editor.putString(Key, Value);
        editor.commit();
    }

    /**
     * Reads only string values; getShare on a key stored as a boolean, such as "isAutoLogin",
     * throws ClassCastException.
     */
    public String getShare(String key) {
        return sharedPreference.getString(key, "");
    }
}
