package com.ixtetec.ixtetec.logic;
import android.content.Intent;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.FAQClassifyInfoData;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.Tips;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the user's profile, friends, bound devices, FAQ data and sport overview, and turns each
 * network reply into cached state plus a call to every registered Listener. Network callbacks are
 * fields, so each request can pass the same instance.
 */
public class LogicMine extends LogicBase {
    /** 持久化标题 */
    public static final String SPNAME = LogicMine.class.getName();

    /** 注册监听 */
    private Map<String, Listener> mListeners = new HashMap<>();

    /** 蓝牙登录成功 */
    private boolean mIsBTLogin = false;
    /** 是否获取了设备信息 */
    private boolean mIsGetUserDeviceInfo = false;
    /** 是否获取数据总览信息 */
    private boolean mIsGetUserSportGeneral = false;
    /** 用户数据 */
    private UserData mUserData = new UserData();

    /** 好友信息 */
    private Map<Long, FriendData> mFriendDates = new HashMap<>();
    /** 获取好友数据收到的回调 */
    private NetBase.NetCallBack OnGetFriendAllData = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // Listeners are told only when body is non-null. A success reply with null bizContent
            // returns before any listener runs.
            int code;
            String msg;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        JSONArray allDatas = jsonObject.optJSONArray("allData");
                        if (allDatas != null) {
                            String qrCode = jsonObject.optString("qrCode", "0");
                            // Default "0" means a reply without qrCode goes to friend 0. A
                            // non-numeric or out-of-int-range qrCode throws NumberFormatException,
                            // which the catch below does not cover.
                            FriendData friendData = GetFriendDate((long) Integer.parseInt(qrCode));
                            friendData.SetAllDatas(allDatas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // 回调所有注册的地方
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnGetFriendAllData(code, msg);
                }
            }
        }
    };

    /** 好友备注更新 */
    private NetBase.NetCallBack OnUpdataFriendNote = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // No listener is called from this callback; only the cached note changes.
            int code;
            String msg;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        String qrCode = jsonObject.optString("qrCode", "");
                        String note = jsonObject.optString("note", "");
                        if (qrCode == null) return;
                        FriendData friendData = GetFriendDate((long) Integer.parseInt(qrCode));
                        if (friendData == null) return;
                        friendData.note = note;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /** 删除好友 */
    private NetBase.NetCallBack OnDelFriend = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // Starts at -1 so listeners still hear a failure code when body is null.
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject tmpJB = new JSONObject(body.bizContent);
                        String strid = tmpJB.optString("qrCode", "0");
                        // A missing qrCode falls back to "0" and removes key 0, which leaves real
                        // friends untouched. A bad number is caught below.
                        mFriendDates.remove(Long.valueOf(strid));
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).DelFriend(code, msg);
            }
        }
    };

    /** 发送用户反馈数据回调 */
    private NetBase.NetCallBack OnSendFeedBack = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // Feedback has no payload to keep; listeners get only the code and message.
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).SendFeedBack(code, msg);
            }
        }
    };
    /** 设备数据 */
    private Map<Integer, DeviceInfoData> mDeviceInfoDatas = new HashMap<>();
    /** 设备类型数据 */
    private Map<Integer, DeviceTypeData> mDeviceTypeDatas = new HashMap<>();
    /** 当前可绑定的设备信息 */
    private Map<Integer, DeviceInfoData> mCurBindDeviceInfos = new HashMap<>();
    /** 等待登录设备 */
    private UserDeviceInfo mCurUpdateDeviceInfo = null;
    /** 等待更新设备列表信息容器 */
    private Map<String, BlueToothBase.LeDeviceInfo> mCurUpdateDevList = new HashMap<>();
    /** 用户设备数据 */
    private Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<>();
    /** 获取设备类型和型号 */
    private NetBase.NetCallBack OnGetDeviceInfos = (body, extParam) -> {
        // If the reply is missing or code is non-zero, nothing cached changes, but listeners are
        // still called with code -1 or the server code.
        int code = -1;
        String msg = "";
        if (body != null) {
            code = body.code;
            msg = body.msg;
            if (code == 0) {
                if (body.bizContent == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    JSONArray deviceType = jsonObject.optJSONArray("deviceType");
                    JSONArray deviceInfo = jsonObject.optJSONArray("deviceInfo");
                    // 获取设备类型
                    if (deviceType != null) {
                        // Both lists are built in a new map first and swapped in afterwards, so an
                        // absent array leaves its cached map and saved copy as they were.
                        Map<Integer, DeviceTypeData> deviceTypeDatas = new HashMap<>();
                        for (int i = 0;i < deviceType.length();i ++) {
                            JSONObject jsonObject1 = deviceType.optJSONObject(i);
                            if (jsonObject1 != null) {
                                DeviceTypeData deviceTypeData = new DeviceTypeData(jsonObject1);
                                deviceTypeDatas.put(deviceTypeData.id, deviceTypeData);
                            }
                        }
                        mDeviceTypeDatas.clear();
                        mDeviceTypeDatas.putAll(deviceTypeDatas);
                        SharedPreUtils.Save(mContext, SPNAME, DeviceTypeData.class.getName(), DeviceTypeData.ToJsonStr(mDeviceTypeDatas));
                    }
                    // 获取设备信息
                    if (deviceInfo != null) {
                        Map<Integer, DeviceInfoData> deviceInfoDatas = new HashMap<>();
                        for (int i = 0;i < deviceInfo.length();i ++) {
                            JSONObject jsonObject1 = deviceInfo.optJSONObject(i);
                            if (jsonObject1 != null) {
                                DeviceInfoData deviceInfoData = new DeviceInfoData(jsonObject1);
                                // Carry over deviceModels already held for the same id, so
                                // refreshing the list does not drop models loaded earlier.
                                if (mDeviceInfoDatas.containsKey(deviceInfoData.id)) {
                                    DeviceInfoData tmpData = mDeviceInfoDatas.get(deviceInfoData.id);
                                    deviceInfoData.deviceModels = tmpData.deviceModels;
                                }
                                deviceInfoDatas.put(deviceInfoData.id, deviceInfoData);
                            }
                        }
                        mDeviceInfoDatas.clear();
                        mDeviceInfoDatas.putAll(deviceInfoDatas);
                        SharedPreUtils.Save(mContext, SPNAME, DeviceInfoData.class.getName(), DeviceInfoData.ToJsonStr(mDeviceInfoDatas));
                    }
                    // Runs even when both arrays are absent, so the bindable set always matches
                    // the current caches.
                    UpdateCurBindDeviceInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // 回调所有注册的地方
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).OnGetDeviceInfo(code, msg);
        }
    };
    /** 更新设备信息以及获取设备信息 */
    private NetBase.NetCallBack OnGetUserDevice = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body != null) {
                int code = body.code;
                String msg = body.msg;
                if (code == 0) {
                    // The string "null" is also treated as no content. In that case the fetched
                    // flag is not set.
                    if (body.bizContent == null || body.bizContent.equals("null")) return;
                    // The flag is saved before parsing, so it stays true even if the JSON below
                    // fails to parse.
                    mIsGetUserDeviceInfo = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetUserDeviceInfo", mIsGetUserDeviceInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        // Without updated_at the default is time 0 formatted as a date, so the
                        // network copy counts as oldest.
                        String update_at_str = jsonObject.optString("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", 0L));
                        long updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", update_at_str);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        if (jsonArray == null) return;

                        // 网络数据比本地旧时，以本地数据为准上传
                        if (!update_at_str.equals("") &&
                                UserDeviceInfo.updated_at > 0 &&
                                updated_at < UserDeviceInfo.updated_at) {
                            UpdateBindDevice(false);
                        } else {
                            // Called before clearing and again after rebuilding, so the bindable
                            // set reflects both the old and the new device list.
                            UpdateCurBindDeviceInfo();
                            // The list is replaced, not merged; devices missing from the reply are
                            // dropped.
                            mUserDeviceInfoDatas.clear();
                            for (int i = 0; i < jsonArray.length(); ++i) {
                                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                if (jsonObject1 == null) continue;
                                UserDeviceInfo userDeviceInfo = new UserDeviceInfo(jsonObject1);
                                SetDeviceInfo(userDeviceInfo.devId, userDeviceInfo);
                                // 手环设备，获取手环设置
                                if (userDeviceInfo.devType == 1) {
                                    // Sent once per matching entry, so two such entries send two
                                    // requests.
                                    LogicMgr.Get(LogicMine.class).SendGetHandringSetting();
                                }
                            }
                            // Save only after the whole list is rebuilt, so the stored copy never
                            // holds a partial list.
                            SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), UserDeviceInfo.ToJsonStr(mUserDeviceInfoDatas));
                            UpdateCurBindDeviceInfo();
                            // 持有手环
                            if (IsBindHandring()) {
                                // Skip a new login when the Bluetooth login already succeeded, to
                                // avoid a second connection attempt.
                                if (!mIsBTLogin) LoginDevice();
                            } else {
                                // 不持有手环
                                Intent intent = new Intent();
                                intent.setClass(mContext, BluetoothLeService.class);
                                // Without a bound band the Bluetooth service has nothing to serve,
                                // so it is stopped.
                                mContext.stopService(intent);
                            }

                            // 回调所有注册的地方
                            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                            for (String key : tmpListeners.keySet()) {
                                tmpListeners.get(key).OnUpdateBindDevice();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    /** FaqInfos */
    private NetBase.NetCallBack OnGetFAQInfo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            // Stays null on any failure, so listeners must handle a null list. A list from
            // Arrays.asList is fixed-size, so listeners cannot add to or remove from it.
            List<FAQInfoData> faqInfoDatas = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        faqInfoDatas = Arrays.asList(new Gson().fromJson(body.bizContent, FAQInfoData[].class));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any parse exception, not only a JSON one, shows the parse-error tip and
                        // passes null on.
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetFAQInfo(code, msg, faqInfoDatas);
            }
        }
    };

    /** FaqClassifyInfos */
    private NetBase.NetCallBack OnGetFAQClassifyInfo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            // Unlike the other FAQ callbacks, this parses bizContent whatever the code is, and a
            // null bizContent still reaches listeners.
            int code = -1;
            String msg = "";
            List<FAQClassifyInfoData> datas = null;
            if (body != null) {
                try {
                    code = body.code;
                    msg = body.msg;
                    if (body.bizContent != null) {
                        datas = Arrays.asList(new Gson().fromJson(body.bizContent, FAQClassifyInfoData[].class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetFAQClassifyInfo(code, msg, datas);
            }
        }
    };

    /** 发送已读事件 */
    private NetBase.NetCallBack OnSendReadFAQInfo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            // Listeners get the updated entry from the server, or null on failure.
            FAQInfoData faqInfoData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        faqInfoData = new Gson().fromJson(body.bizContent, FAQInfoData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnSendReadFAQInfo(code, msg, faqInfoData);
            }
        }
    };

    /** 发送赞事件 */
    private NetBase.NetCallBack OnSendGoodFAQInfo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            FAQInfoData faqInfoData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        faqInfoData = new Gson().fromJson(body.bizContent, FAQInfoData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_net_data_parse_error));
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnSendGoodFAQInfo(code, msg, faqInfoData);
            }
        }
    };

    /** 账号密码更新 */
    private NetBase.NetCallBack OnUpdateAccountPwd = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    // With code 0 and null bizContent, this returns before listeners hear of the
                    // success.
                    if (body.bizContent == null) return;
                }
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnUpdateAccountPwd(code, msg);
        }
    };

    /** 绑定账号 */
    private NetBase.NetCallBack OnSendBindAccount = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        // A reply without tel clears identifer to "".
                        mUserData.identifer = jsonObject.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Saved even after a JSON failure, so the stored profile matches whatever is
                    // in memory.
                    SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendBindAccount(code, msg);
        }
    };

    /** 绑定微信账号 */
    private NetBase.NetCallBack OnSendBindAccountWX = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendBindAccountWX(code, msg);
        }
    };

    /** 修改账号电话 */
    private NetBase.NetCallBack OnUpdateAccountTel = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        mUserData.identifer = jsonObject.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SharedPreUtils.Save(mContext, SPNAME, UserData.class.getName(), mUserData.ToJsonString());
                }
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnUpdateAccountTel(code, msg);
        }
    };

    /** 检查账号 */
    private NetBase.NetCallBack OnSendCheckAccount = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
            }
            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendCheckAccount(code, msg);
        }
    };

    /** 检查账号绑定手机号 */
    private NetBase.NetCallBack OnSendCheckAccountTel = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            // Stays "" when code is non-zero or tel is missing.
            String tel = "";
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    if (body.bizContent == null) return;
                    try {
                        JSONObject tmpJB = new JSONObject(body.bizContent);
                        tel = tmpJB.optString("tel", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnSendCheckAccountTel(code, msg, tel);
        }
    };

    /** 用户运动数据的总览，仅获取一次，以后各种数据，均由本地进行实时更新 */
    private UserSportGeneral mUserSportGeneral = new UserSportGeneral();
    /**
     * Fetched once; afterwards local updates are the source of truth, and an older server copy is
     * overwritten from local data.
     */
    private NetBase.NetCallBack OnGetUserSportGeneral = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            JSONObject resData = null;
            if (body != null) {
                code = body.code;
                msg = body.msg;
                if (code == 0) {
                    // 返回数据为空则不处理
                    if (body.bizContent == null) return;
                    try {
                        // Marked as fetched before parsing, so a parse failure will not trigger
                        // another fetch.
                        mIsGetUserSportGeneral = true;
                        SharedPreUtils.Save(mContext, SPNAME, "mIsGetUserSportGeneral", mIsGetUserSportGeneral);
                        resData = new JSONObject(body.bizContent);
                        UserSportGeneral tmpData = new UserSportGeneral(resData);
                        // 判断网络数据是否过期，若过期，则以本地数据为准
                        if (tmpData.updated_at < mUserSportGeneral.updated_at) {
                            NetMgr.Get(NetMine.class).UpdateUserSportGeneral(mUserSportGeneral.ToMap(), null, null);
                            return;
                        }
                        // 更新本地数据
                        mUserSportGeneral = tmpData;
                        SharedPreUtils.Save(mContext, SPNAME, UserSportGeneral.class.getName(), mUserSportGeneral.ToJsonString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // 回调所有注册的地方
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet())
                tmpListeners.get(key).OnGetUserSportGeneral(code, msg, resData);
        }
    };

    /** 周目标计算记录 */
    private Map<Long, WeekTargetRecordData> mWeekTargetRecordDatas = new HashMap<>();

}
