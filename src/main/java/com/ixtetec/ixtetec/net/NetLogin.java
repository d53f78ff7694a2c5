/*
 * Builds the login, registration, phone, password, SMS, crash upload, app version and
 * account-cancellation requests as one-line wrappers over NetBase helpers. Each method passes the
 * caller's map, callBack and url through untouched and adds a fixed path. The helper chosen and
 * the path string are therefore all that set one method apart from another.
 */
package com.ixtetec.ixtetec.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NetLogin extends NetBase {
    /**
     * AutoLogin and TelLogin send to the same "/ixtetec/user" path through the same helper, so
     * whatever separates AutoLogin from TelLogin lies in the map the caller builds.
     */
    public void AutoLogin(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/user", map, callBack, url);
    }

    public void TelLogin(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/user", map, callBack, url);
    }

    public void TelRegister(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/userReg", map, callBack, url);
    }

    public void BindPhone(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/bindPhone", map, callBack, url);
    }

    public void AutoRegister(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/autoUserReg", map, callBack, url);
    }

    public void UpdateUserPwd(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/updateUserPwd", map, callBack, url);
    }

    public void SendSmsCode(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/sendSmsBiz", map, callBack, url);
    }

    public void SendCheckUserTel(Map<String, Object> map, NetCallBack callBack, String url) {
        SendIxtetec("/ixtetec/sendCheckUserTel", map, callBack, url);
    }

    public void UploadCrash(Map<String, Object> map, File crash, NetCallBack callBack, String url) {
        // A new single-entry map is built on each call, holding the File under the key "crash"; a
        // null File is put in as it is, since HashMap accepts null values.
        Map<String, File> pictures = new HashMap<>();
        pictures.put("crash", crash);
        // The file map goes through Send, which takes the base path "/api/ixtetec/tdk/sys" directly
        // instead of through a SendTdk helper.
        Send("/api/ixtetec/tdk/sys", "/ixtetec/tdk/uploadCrash", map, callBack, url, pictures);
    }

    public void AppActivityRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSys("/ixtetec/tdk/appActivityRecord", map, callBack, url);
    }

    public void GetApkVersion(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSys("/ixtetec/tdk/getApkVersion", map, callBack, url);
    }

    public void AddDownloadNum(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSys("/ixtetec/tdk/addDownloadNum", map, callBack, url);
    }

    /**
     * The only method here whose path comes from the caller: the method string goes unchanged to
     * SendTdkOperationa, so it must already be in the form that helper expects.
     */
    public void OperationalTest(String method, Map<String, Object> map, NetCallBack callBack, String url){
        SendTdkOperationa(method, map, callBack, url);
    }

    public void GetAppAdsenses(Map<String, Object> map, NetCallBack callBack, String url) {
        // Short path form, unlike the "/ixtetec/tdk/..." paths beside it, yet it uses the same
        // SendTdkSys helper.
        SendTdkSys("/appAdsenses", map, callBack, url);
    }

    /**
     * Short paths through SendTdkAccount, unlike the "/ixtetec/tdk/account/" paths NetMine gives
     * the same helper.
     */
    public void GetCancelAccountToken(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/getCancelAccountToken", map, callBack, url);
    }

    public void CancelAccount(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/cancelAccount", map, callBack, url);
    }
}
