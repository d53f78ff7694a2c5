package com.ixtetec.ixtetec.logic;

import com.google.gson.Gson;
import com.ixtetec.ixtetec.bluetooth.BTBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.FeedbackData;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.FriendMessageData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMine extends LogicBase {
    private static final String TAG = LogicMine.class.getSimpleName();

    public static final String SPNAME = LogicMine.class.getName();

    /**
     * Sorts Long keys in descending order, so each page of mAllData iterates from the largest date
     * key down.
     */
    public static Comparator mAllDataCom = new Comparator<Long>()
    {
        public int compare(Long o1, Long o2)
        {
            return o2.compareTo(o1);
        }
    };

    /**
     * Callbacks below copy this map before iterating, so a listener can register or unregister
     * itself during a callback without a ConcurrentModificationException.
     */
    private Map<String, Listener> mListeners = new HashMap<String, Listener>();

    /**
     * Packet id used by the next flash message; each size reply from the device sets it to the
     * reply id plus one.
     */
    private int mFlashId = 0;

    private boolean mIsGetAlldata = false;

    /**
     * 当前用户个人信息.
     */
    private UserData mUserData = new UserData();
    /**
     * Pages of AllData, each keyed by date. A full download fills them in order with at most 50
     * entries per page.
     */
    private ArrayList<Map<Long, AllData>> mAllData = new ArrayList<Map<Long, AllData>>();
    private HandRingSettingData mHandRingSettingData = new HandRingSettingData();

    /**
     * Null means no flash transfer is in progress, and size replies are then ignored.
     */
    private DeviceFlashData curFlash = null;

    private BTBase.Listener OnReturnInstallState = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int dev = (int) content.get("devId");
            int resversion = (int) content.get("resVersion");
            int resid = (int) content.get("resId");
            int state = (int) content.get("state");

            // Only the bound device of type 1 is updated, and only when state is 2.
            // InstallWatchRet still receives every state.
            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            if (state == 2 && buf != null && !buf.unBind) {
                buf.resVersion = resversion;
                buf.resId = resid;
                UpdateBindDevice(true);
            }

            InstallWatchRet(state);
        }
    };

    private BTBase.Listener OnReturnInstalled = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int installed = (int) content.get("installed");
            int dev = (int) content.get("devId");
            int resversion = (int) content.get("resVersion");
            int resid = (int) content.get("resId");

            // Only an installed value of 2 records the resource version and id on the bound
            // device.
            if (installed != 2) {
                return;
            }

            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            if (buf == null || buf.unBind) {
                return;
            }
            buf.resVersion = resversion;
            buf.resId = resid;

            UpdateBindDevice(true);
        }
    };

    private BTBase.Listener OnGetAllModRet = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            UserDeviceInfo buf = GetUserDeviceInfoByType(1);
            if (buf == null || buf.unBind) {
                return;
            }
            DeviceInfoData deviceInfoData = GetDeviceInfoData(buf.devId);
            if (deviceInfoData == null) {
                return;
            }

            // The device's module map replaces the stored one. Each key must be a decimal string,
            // or parseInt below throws.
            deviceInfoData.deviceModels = content;

            // Modules that are both known in models and flagged true by the device.
            ArrayList<Integer> lsMods = new ArrayList<Integer>();
            for (String key : deviceInfoData.deviceModels.keySet()) {
                if (!deviceInfoData.models.containsKey(key)) {
                    continue;
                }
                if (!(Boolean) deviceInfoData.deviceModels.get(key)) {
                    continue;
                }
                lsMods.add(Integer.parseInt(key));
            }


            int inx = 0;
            // Keeps the order of handrangMods but drops modules the device did not enable and any
            // duplicates. For example, handrangMods [3, 1, 3, 7] with only 1 and 3 enabled gives
            // [3, 1].
            final ArrayList<Integer> curMods = new ArrayList<Integer>();
            for (inx = 0; inx < mHandRingSettingData.handrangMods.size(); inx++) {
                Integer mod = mHandRingSettingData.handrangMods.get(inx);
                if (lsMods.indexOf(mod) != -1 && curMods.indexOf(mod) == -1) {
                    curMods.add(mod);
                }
            }

            // The band receives the full handrangMods list, but on success only the filtered
            // curMods list is saved as the setting.
            BTSetting.GetInstance().SendSetSortMod(mHandRingSettingData.handrangMods, new BlueToothBase.Callback() {
                @Override
                public void back(int code) {
                    if (code == 0) {
                        Map<String, Object> mpData = new HashMap<String, Object>();
                        mpData.put("handrangMods", curMods);
                        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(mpData);
                    }
                }
            });

            // Listeners are notified right away and do not wait for the band's reply.
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnUpdateDeviceInfo();
            }
        }
    };

    private BTBase.Listener OnReturnSize = new BTBase.Listener() {
        @Override
        public void OnListen(Map<String, Object> content) {
            int id = (int) content.get("id");
            int size = (int) content.get("size");
            if (curFlash == null) {
                return;
            }

            // The next packet id follows the device's reply id whether or not the size matches.
            mFlashId = id + 1;

            // The device must report exactly the bytes written so far. Any other size ends the
            // transfer with the DEV_RETURN_SIZE state.
            if (size != curFlash.writeIdx) {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_RETURN_SIZE);
                return;
            }

            // All data has been acknowledged, so report state 1 to the device. Only a successful
            // send reports 0 to the app.
            if (curFlash.writeIdx == curFlash.data.length) {
                mFlashId = id + 1;
                BTFlash.GetInstance().SendRetState(mFlashId, 1, code -> {
                    if (code == 0) {
                        UpdateFlashStateChange(0);
                    } else {
                        UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_STATE);
                    }
                });
            } else {
                SendFlashData();
            }
        }
    };

    private NetBase.NetCallBack OnGetUserFeedback = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            // Code stays -1 and message stays empty in every case. mData is null when the body is
            // missing or cannot be parsed.
            int code = -1;
            String message = "";
            FeedbackData mData = null;
            if (body != null) {
                try {
                    mData = new Gson().fromJson(body.bizContent, FeedbackData.class);
                } catch (Exception e) {
                    LogUtils.d(TAG, "OnGetUserFeedback fail :" + body.bizContent);
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserFeedback(code, message, mData);
            }
        }
    };

    private NetBase.NetCallBack OnUpdateUserInfos = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            if (body != null) {
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    UpdateUserDataFromNetwork(obj);
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateUserInfos fail :" + body.bizContent);
                }
            }
        }
    };

    private NetBase.NetCallBack OnUploadUserIcon = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    if (!obj.equals(JSONObject.NULL)) {
                        // The cached file for the old image is removed before Set replaces
                        // userImg, because afterwards its name is no longer known.
                        FileUtils.RemoveCacheData(mContext, mUserData.userImg);
                        mUserData.Set(obj);
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateUserInfos fail :" + body.bizContent);
                    // A parse failure returns here, so listeners are not notified.
                    return;
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateUserInfo(code, message);
            }
        }
    };

    private NetBase.NetCallBack OnGetAllData = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            // info carries the page index as a decimal string, and -1 asks for the full list. Any
            // other text makes valueOf throw.
            int idx = Integer.valueOf(info);
            Map<Long, AllData> allData = null;
            if (body != null) {
                code = body.code;
                String message = body.msg;
                try {
                    JSONArray alldatas = new JSONArray(body.bizContent);

                    int inx = 0;
                    int itemp = 0;
                    int idxtmp = 0;
                    int len = alldatas.length();

                    // Starts as an empty map, so listeners receive an empty map when the list is
                    // empty or the request fails.
                    allData = new TreeMap<Long, AllData>(mAllDataCom);

                    if (idx == -1) {
                        if (code == 0) {
                            // Only a successful full download marks the data as fetched. Page
                            // requests never set this flag.
                            mIsGetAlldata = true;
                        }

                        // split the full list into pages of at most 50 entries
                        while (len > 0) {
                            // Existing pages are reused, so entries from earlier loads stay. An
                            // entry with the same date is overwritten.
                            if (idxtmp < mAllData.size()) {
                                allData = mAllData.get(idxtmp);
                            } else {
                                allData = new TreeMap<Long, AllData>(mAllDataCom);
                                mAllData.add(idxtmp, allData);
                            }

                            // For example, 120 entries fill page 0 with 50, page 1 with 50 and
                            // page 2 with 20. After the loop, allData refers to page 2.
                            for (inx = 0; inx < len && inx < 50; inx++) {
                                JSONObject obj = alldatas.optJSONObject(inx + itemp);
                                if (obj == null) {
                                    continue;
                                }
                                AllData v = new AllData(obj);
                                allData.put(v.date, v);
                            }

                            idxtmp++;
                            len -= inx;
                            itemp += inx;
                        }
                    } else if (len > 0) {
                        // A single page merges into the stored page at idx. If there is none, the
                        // new map is inserted at that index.
                        if (idx < mAllData.size()) {
                            allData = mAllData.get(idx);
                        } else {
                            mAllData.add(idx, allData);
                        }

                        for (inx = 0; inx < len; inx++) {
                            JSONObject obj = alldatas.optJSONObject(inx);
                            if (obj == null) {
                                continue;
                            }
                            AllData v = new AllData(obj);
                            allData.put(v.date, v);
                        }
                    }
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnGetAllData fail :" + body.bizContent);
                }
            }

            // The flag and the pages are saved even when the body is null or parsing fails.
            SharedPreUtils.Save(mContext, SPNAME, "mIsGetAlldata", mIsGetAlldata);
            SaveAllData();

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).GetAllDataRet(code == 0, idx, allData);
            }
        }
    };

    private NetBase.NetCallBack OnGetHandringSetting = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);

                    HandRingSettingData buf = new HandRingSettingData(obj);
                    // local settings are newer: push them to the server instead
                    if (buf.updated_at < mHandRingSettingData.updated_at) {
                        NetMgr.Get(NetMine.class).UpdateHandringSetting(
                                mHandRingSettingData.ToMap(),
                                OnUpdateHandringSetting,
                                null);
                        return;
                    }

                    // The server copy replaces the local settings and is saved to shared
                    // preferences.
                    mHandRingSettingData = buf;
                    SharedPreUtils.Save(mContext, SPNAME, HandRingSettingData.class.getName(), mHandRingSettingData.ToJsonString());
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateHandringSetting fail :" + body.bizContent);
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateHandRingSetting(code, message);
            }
        }
    };

    private NetBase.NetCallBack OnUpdateHandringSetting = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String info) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                try {
                    JSONObject obj = new JSONObject(body.bizContent);
                    // The reply is merged into the current settings object. Nothing is saved to
                    // shared preferences here.
                    mHandRingSettingData.Set(obj);
                } catch (JSONException e) {
                    LogUtils.d(TAG, "OnUpdateHandringSetting fail :" + body.bizContent);
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).UpdateHandRingSetting(code, message);
            }
        }
    };

    private Map<Long, UserDataBrief> mUserDateBriefs = new HashMap<>();
    private NetBase.NetCallBack OnGetUserBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {
            int code = -1;
            String message = "";
            // Listeners receive -1 when the request fails or the qrCode cannot be parsed.
            long UserQrCode = -1;

            if (body != null) {
                code = body.code;
                message = body.msg;
                UserDataBrief mUserDataBrief = null;
                if (0 == code) {
                    try {
                        JSONObject obj1 = new JSONObject(body.bizContent);
                        mUserDataBrief = new UserDataBrief(obj1);
                        // The qrCode must fit an int. Larger or non-numeric codes throw, and the
                        // brief is then not cached.
                        UserQrCode = Integer.parseInt(mUserDataBrief.qrCode);
                        mUserDateBriefs.put(UserQrCode, mUserDataBrief);
                    } catch (JSONException | NumberFormatException e) {
                        LogUtils.d(TAG, "OnGetUserBrief fail :" + body.bizContent);
                    }
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserBrief(code, message, UserQrCode);
            }
        }
    };

    private UserMessageData mUserMessageData = new UserMessageData();
    private NetBase.NetCallBack OnGetUserMain = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    try {
                        JSONObject obj1 = new JSONObject(body.bizContent);
                        mUserMessageData = new UserMessageData(obj1);

                    } catch (JSONException e) {
                        LogUtils.d(TAG, "OnGetUserMain fail :" + body.bizContent);
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetUserMain(code, message);
            }
        }
    };


    private NetBase.NetCallBack OnSendFriendApply = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnSendFriendApply(code, message);
            }
        }
    };

    private TreeMap<Long, FriendMessageData> mFriendMessageDatas = new TreeMap<>();
    private NetBase.NetCallBack OnGetFriendMessage = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";


            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    // A successful reply replaces the whole list.
                    if (mFriendMessageDatas.size() > 0) {//刷新重新获取
                        mFriendMessageDatas.clear();
                    }

                    try {
                        JSONArray mjsArr = new JSONArray(body.bizContent);
                        JSONObject obj = new JSONObject();
                        for (int i = 0; i < mjsArr.length(); i++) {
                            obj = mjsArr.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }

                            JSONObject obj1 = obj.optJSONObject("userBriefData");
                            if (obj1 == null) {
                                continue;
                            }

                            UserDataBrief mUserDataBrief = new UserDataBrief(obj1);
                            // A qrCode that is not an int ends the loop. Entries parsed before it
                            // are kept.
                            long QrCode = Integer.parseInt(mUserDataBrief.qrCode);

                            mUserDateBriefs.put(QrCode, mUserDataBrief);

                            String coms = obj.optString("date");
                            int isRead = obj.optInt("isLook");
                            JSONObject data = FriendMessageData.ToJsonObject(obj, isRead, mUserDataBrief.qrCode, coms);
                            FriendMessageData mFriendMessageData = new FriendMessageData(data);
                            // Keyed by dataId, so messages iterate in ascending dataId order.
                            mFriendMessageDatas.put(mFriendMessageData.dataId, mFriendMessageData);
                        }

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetFriendMessage(code, message);
            }
        }
    };

    private NetBase.NetCallBack OnSendOperFriendApply = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String msg) {

            int code = -1;
            String message = "";
            int oper = -1;
            long dataId = -1;
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        oper = obj.optInt("oper");
                        dataId = obj.optLong("dataId");
                        // Only oper 1 adds the friend from the returned "biz" object. It is keyed
                        // by qrCode.
                        if (oper == 1) {
                            JSONObject obj1 = obj.optJSONObject("biz");
                            if (obj1 != null) {
                                String qrCode = obj1.optString("qrCode");
                                JSONObject data = FriendData.ToJsonObject(obj1);
                                FriendData friendData = new FriendData(data);
                                mFriendDates.put((long) Integer.parseInt(qrCode), friendData);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnSendOperFriendApply(code, message, oper, dataId);
            }
        }
    };


    private Map<Long, FriendData> mFriendDates = new HashMap<>();
    private NetBase.NetCallBack OnGetFriend = new NetBase.NetCallBack() {

        @Override
        public void back(NetBase.BodyOut body, String msg) {
            int code = -1;
            String message = "";
            if (body != null) {
                code = body.code;
                message = body.msg;
                if (0 == code) {
                    // A successful reply with no content returns without notifying listeners and
                    // keeps the current friend list.
                    if (body.bizContent == null) {
                        return;
                    }

                    if (mFriendDates.size() > 0) {
                        mFriendDates.clear();
                    }
                    try {
                        // The literal text "null" leaves the friend list empty.
                        if (!body.bizContent.equals("null")) {
                            JSONArray mjsArr = new JSONArray(body.bizContent);
                            JSONObject obj = new JSONObject();
                            for (int i = 0; i < mjsArr.length(); i++) {
                                obj = mjsArr.optJSONObject(i);
                                if (obj == null) {
                                    continue;
                                }
                                // An entry without a qrCode is stored under key 0.
                                String qrCode = obj.optString("qrCode", "0");


                                JSONObject obj1 = obj.optJSONObject("userInfo");
                                if (obj1 != null) {
                                    UserDataBrief mUserDataBrief = new UserDataBrief(obj1);
                                    mUserDateBriefs.put((long) Integer.parseInt(qrCode), mUserDataBrief);
                                }
                                JSONObject data = FriendData.ToJsonObject(obj);
                                FriendData friendData = new FriendData(data);
                                mFriendDates.put((long) Integer.parseInt(qrCode), friendData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet()) {
                tempListeners.get(key).OnGetFriends(code, message);
            }
        }
    };
}
