/*
 * Wraps the user profile, settings, feedback, friend, device, FAQ, account, wallet and device
 * version requests, each method a one-line call to a NetBase helper. The caller's map, callBack
 * and url pass through untouched with a fixed path added, and the helper follows the area:
 * SendTdkUser for profile, settings and feedback, SendTdkFriend, SendTdkDevice for devices and
 * FAQ, SendTdkAccount, SendTdkWallet, and SendTdkSys for the device version, update-finish and
 * flash calls. The two file uploads call Send instead, with an explicit base path and a one-entry
 * file map. Every method is void, so the caller gets nothing back from the call itself.
 */
package com.ixtetec.ixtetec.net;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NetMine extends NetBase {
    public void GetUserFeedback(Map<String, Object> map, NetCallBack callBack, String url) {
        // Short path, while the matching SendFeedBack below uses the full
        // "/ixtetec/tdk/sendUserFeedBack" form.
        SendTdkUser("/getUserFeedBack", map, callBack, url);
    }

    public void UpdateUserInfos(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/updateInfos", map, callBack, url);
    }

    /**
     * The single-entry file map is rebuilt on each call with the File under the key "icon"; the
     * other fields stay in map, which is passed beside it.
     */
    public void UploadUserIcon(Map<String, Object> map, File icon, NetCallBack callBack, String url) {
        Map<String, File> pictures = new HashMap<>();
        pictures.put("icon", icon);
        // The base path "/api/ixtetec/tdk/user" is given to Send directly because this call also
        // carries the file map.
        Send("/api/ixtetec/tdk/user", "/ixtetec/tdk/uploadUserIcon", map, callBack, url, pictures);
    }

    public void UploadUserBg(Map<String, Object> map, File bg, NetCallBack callBack, String url) {
        Map<String, File> pictures = new HashMap<>();
        // The background file is also stored under "icon", the same key UploadUserIcon uses, so
        // the two uploads differ only in the path given to Send.
        pictures.put("icon", bg);
        Send("/api/ixtetec/tdk/user", "/ixtetec/tdk/uploadUserBg", map, callBack, url, pictures);
    }

    /**
     * From here to GetUserQrCode every call uses SendTdkUser with a full "/ixtetec/tdk/" path, so
     * adding one means only a new path string.
     */
    public void GetAllData(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getAllData", map, callBack, url);
    }

    public void GetHandringSetting(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getHandringSetting", map, callBack, url);
    }

    /**
     * Paired with GetHandringSetting above: the two share a helper but not a path, and each takes
     * whatever map its own caller builds.
     */
    public void UpdateHandringSetting(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/updateHandringSetting", map, callBack, url);
    }

    public void GetUserBrief(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getUserBrief", map, callBack, url);
    }

    public void GetUserMain(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getUserMain", map, callBack, url);
    }

    public void UpdateUserMain(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/updateUserMain", map, callBack, url);
    }

    public void SendFeedBack(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/sendUserFeedBack", map, callBack, url);
    }

    public void GetUserSportGeneral(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getUserSportGeneral", map, callBack, url);
    }

    public void UpdateUserSportGeneral(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/updateUserSportGeneral", map, callBack, url);
    }

    public void GetUserWeekTargetRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getUserWeekTargetRecord", map, callBack, url);
    }

    public void SendUpdateFirstLogin(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/sendUpdateFirstLogin", map, callBack, url);
    }

    /**
     * The Send prefix here does not mark a write: SendGetAliyunSts and SendGetTag go to get paths,
     * "getAliyunSts" and "getTag".
     */
    public void SendGetAliyunSts(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getAliyunSts", map, callBack, url);
    }

    public void SendGetTag(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getTag", map, callBack, url);
    }

    public void SendSetUserTag(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/setUserTag", map, callBack, url);
    }

    public void SendHandringConnectRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/handringConnectRecord", map, callBack, url);
    }

    /**
     * The path spells "getUserQrcode" with a lower-case c, unlike the method name, and it is
     * handed to SendTdkUser exactly as written.
     */
    public void GetUserQrCode(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkUser("/ixtetec/tdk/getUserQrcode", map, callBack, url);
    }

    public void SendFriendApply(Map<String, Object> map, NetCallBack callBack, String url) {
        // Friend calls share the "/ixtetec/tdk/friend/" prefix and the SendTdkFriend helper.
        SendTdkFriend("/ixtetec/tdk/friend/sendFriendApply", map, callBack, url);
    }

    public void GetFriendMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/getFriendMessage", map, callBack, url);
    }

    public void SendReadFriendMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/sendReadFriendMessage", map, callBack, url);
    }

    public void SendOperFriendApply(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/sendOperFriendApply", map, callBack, url);
    }

    public void GetFriend(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/getFriend", map, callBack, url);
    }

    public void GetFriendAllData(Map<String, Object> map, NetCallBack callBack, String url) {
        // The path is "getFriendData", not "getFriendAllData" as the method name reads.
        SendTdkFriend("/ixtetec/tdk/friend/getFriendData", map, callBack, url);
    }

    /**
     * The path uses the spelling "updataFriendNote", and changing that spelling changes which path
     * is requested.
     */
    public void UpdataFriendNote(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/updataFriendNote", map, callBack, url);
    }

    public void DelFriend(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/friend/delFriend", map, callBack, url);
    }

    public void GetDeviceInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        // Device calls use SendTdkDevice with a "/ixtetec/tdk/device/" prefix.
        SendTdkDevice("/ixtetec/tdk/device/getDeviceInfo", map, callBack, url);
    }

    public void GetUserDevice(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/ixtetec/tdk/device/getUserDevice", map, callBack, url);
    }

    /**
     * SendBindDevice, SendUnBindDevice and UpdataBindDevice each have their own path under
     * "/ixtetec/tdk/device/", so the kind of change is picked by the method called and not by any
     * field this class sets in map.
     */
    public void SendBindDevice(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/ixtetec/tdk/device/sendBindDevice", map, callBack, url);
    }

    public void SendUnBindDevice(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/ixtetec/tdk/device/sendUnBindDevice", map, callBack, url);
    }

    public void UpdataBindDevice(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/ixtetec/tdk/device/updataBindDevice", map, callBack, url);
    }

    public void GetFAQInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/ixtetec/tdk/device/getFAQInfo", map, callBack, url);
    }

    public void GetFAQClassifyInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        // This path and the next two have no "/ixtetec/tdk/device/" prefix, yet they go through the
        // same SendTdkDevice helper.
        SendTdkDevice("/getFAQClassifyInfo", map, callBack, url);
    }

    public void SendReadFAQInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/readFAQInfo", map, callBack, url);
    }

    public void SendGoodFAQInfo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkDevice("/goodFAQInfo", map, callBack, url);
    }

    public void UpdateAccountPwd(Map<String, Object> map, NetCallBack callBack, String url) {
        // Account calls use SendTdkAccount with a "/ixtetec/tdk/account/" prefix. This endpoint is
        // separate from NetLogin.UpdateUserPwd, which goes to "/ixtetec/updateUserPwd" through
        // SendIxtetec.
        SendTdkAccount("/ixtetec/tdk/account/updateAccountPwd", map, callBack, url);
    }

    /**
     * SendBindAccount and SendBindAccountWX go to separate paths, so the kind of binding is chosen
     * by which method the caller uses.
     */
    public void SendBindAccount(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/sendBindAccount", map, callBack, url);
    }

    public void SendBindAccountWX(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/sendBindAccountWX", map, callBack, url);
    }

    public void UpdateAccountTel(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/updateAccountTel", map, callBack, url);
    }

    /**
     * SendCheckAccount and SendCheckAccountTel likewise differ only in their path.
     */
    public void SendCheckAccount(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/sendCheckAccount", map, callBack, url);
    }

    public void SendCheckAccountTel(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/sendCheckAccountTel", map, callBack, url);
    }

    /**
     * Device version calls sit in this class but use SendTdkSys, the helper NetLogin uses for
     * GetApkVersion and AddDownloadNum.
     */
    public void GetDeviceVersion(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSys("/ixtetec/tdk/getDeviceVersion", map, callBack, url);
    }

    public void DeviceUpdateFinish(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkSys("/ixtetec/tdk/deviceUpdateFinish", map, callBack, url);
    }

    public void SendAccountLogout(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkAccount("/ixtetec/tdk/account/accountLogout", map, callBack, url);
    }

    /**
     * Every wallet call uses SendTdkWallet with a short path and no prefix. Several method names
     * start with Send while their paths start with get, as here.
     */
    public void SendWallet(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/getWallet", map, callBack, url);
    }

    public void SendWalletRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/getWalletRecord", map, callBack, url);
    }

    public void SendGetPayOrder(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/getPayOrder", map, callBack, url);
    }

    public void SendConsumeWallet(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/consumeWallet", map, callBack, url);
    }

    public void SendCheckPayOrder(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/checkPayOrder", map, callBack, url);
    }

    public void SendTransferWallet(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/transferWallet", map, callBack, url);
    }

    /**
     * The path is "/getTransferOrder", although the method name speaks of a transfer wallet
     * record.
     */
    public void SendTransferWalletRecord(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/getTransferOrder", map, callBack, url);
    }

    /**
     * The last of the wallet calls, again through SendTdkWallet with a short path.
     */
    public void SendBreakRedPacket(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkWallet("/breakRedPacket", map, callBack, url);
    }

    public void GetDeviceFlash(Map<String, Object> map, NetCallBack callBack, String url) {
        // Short path through SendTdkSys, unlike the "/ixtetec/tdk/" form used by GetDeviceVersion
        // and DeviceUpdateFinish.
        SendTdkSys("/getDeviceFlash", map, callBack, url);
    }
}
