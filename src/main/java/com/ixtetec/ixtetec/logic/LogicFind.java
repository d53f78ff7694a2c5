package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.SysNotifyData;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.logic.data.UserMessageInfo;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetFind;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicFind extends LogicBase {
    public static final String SPNAME = LogicFind.class.getName();
    private final static String TAG = LogicFind.class.getSimpleName();
    private Map<String, Listener> mListeners = new HashMap<>();
    private int newNotifyNum = 0;
    private TreeMap<String, SysNotifyData> mSysNotifyDatas = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o2.compareTo(o1);
        }
    });
    private TreeMap<String, UserMessageInfo> mUserMessageInfos = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return o2.compareTo(o1);
        }
    });
    private NetBase.NetCallBack OnGetSysNotify = new NetBase.NetCallBack() {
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
                        mSysNotifyDatas.clear();
                        JSONArray jsonArray = new JSONArray(body.bizContent);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.optJSONObject(i);
                            if (obj == null) continue;
                            SysNotifyData sysNotifyData = new SysNotifyData(obj);
                            mSysNotifyDatas.put(sysNotifyData.date, sysNotifyData);
                        }
                        makeNewNotifyNum();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, LogicFind.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetSysNotifyData(code, msg);
            }
        }
    };

    public final TreeMap<String, UserMessageInfo> GetUserMessageInfos() {
        return mUserMessageInfos;
    }
    private NetBase.NetCallBack OnGetUserMessage = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            String msg = "";
            if (body != null) {
                if (body.code == 0) {
                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONObject o = new JSONObject(body.bizContent);
                        JSONArray objArr = o.optJSONArray("msgs");
                        objArr = objArr == null ? new JSONArray() : objArr;
                        int len = objArr.length();
                        mUserMessageInfos.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj == null) {
                                continue;
                            }
                            UserMessageInfo data = new UserMessageInfo(obj);
                            if (data.id != -1)
                                mUserMessageInfos.put(data.created_at, data);
                        }
                        makeNewNotifyNum();
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetUserMessage error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    }
                }
            }
            Map<String, LogicFind.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetUserMessageInfos(code, msg);
            }
        }
    };
    private NetBase.NetCallBack OnReadUserMessage = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int code = -1;
            long id = -1;
            String msg = "";
            if (body != null) {
                if (body.code == 0) {
                    code = body.code;
                    msg = body.msg;
                    try {
                        JSONObject o = new JSONObject(body.bizContent);
                        JSONObject obj = o.optJSONObject("msg");
                        UserMessageInfo data = new UserMessageInfo(obj);
                        if (data.id != -1) {
                            mUserMessageInfos.put(data.created_at, data);
                            id = data.id;
                            makeNewNotifyNum();
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnReadUserMessage error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    }
                }
            }
            Map<String, LogicFind.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnReadUserMessageInfo(code, msg, id);
            }
        }
    };

    public void AddListener(Listener l, String Tag) {
        if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
            LogUtils.w(TAG, "Find Listener repeat:" + Tag);
        }
        mListeners.put(Tag, l);
    }

    public void RemoveListener(Listener l) {
        for (Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Listener> entry = it.next();
            if (entry.getValue() == l) {
                it.remove();
            }
        }
    }

    public final TreeMap<String, SysNotifyData> GetSysNotifyDatas() {
        return mSysNotifyDatas;
    }

    public int getNewNotifyNum() {
        return newNotifyNum;
    }

    @Override
    public void Init() {
        try {
            String sysNotifyCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicFind.mSysNotifyData"));
            if (sysNotifyCon != null) {
                OnLoadSysNotify(new JSONObject(sysNotifyCon));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnSaveState() {
        Map<String, Object> map = new HashMap<>();
        map.put("LogicFind.mSysNotifyData", OnSaveSysNotifyData());
    }

    private String OnSaveSysNotifyData() {
        Map<String, Object> sysNotifyData = new HashMap<>();
        for (Map.Entry<String, SysNotifyData> entry : mSysNotifyDatas.entrySet()) {
            SysNotifyData data = entry.getValue();
            Map<String, Object> sysNotifyMap = SysNotifyData.ToMap(data);
            sysNotifyData.put(entry.getKey(), sysNotifyMap);
        }
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicFind.mSysNotifyData"), new JSONObject(sysNotifyData).toString());
        return new JSONObject(sysNotifyData).toString();
    }

    @Override
    public void OnLoadState() {
        try {
            String fileCon = FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(getClass().getName()));
            if (fileCon == null) return;
            JSONObject stateObj = new JSONObject(fileCon);
            JSONObject sysNotifyMap = new JSONObject(stateObj.optString("LogicFind.mSysNotifyData", "{}"));
            OnLoadSysNotify(sysNotifyMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void OnLoadSysNotify(JSONObject sysNotifyMap) {
        Iterator<String> it = sysNotifyMap.keys();
        mSysNotifyDatas.clear();
        while (it.hasNext()) {
            String key = it.next();
            JSONObject object = sysNotifyMap.optJSONObject(key);
            if (object == null) continue;
            SysNotifyData sysNotifyData = new SysNotifyData(object);
            mSysNotifyDatas.put(key, sysNotifyData);
        }
    }

    public void LoadStaticData() {
    }

    public void makeNewNotifyNum() {
        newNotifyNum = 0;
        UserMessageData userMsg = LogicMgr.Get(LogicMine.class).GetUserMessageData();
        if (userMsg != null) {
            for (SysNotifyData data : mSysNotifyDatas.values()) {
                if (!userMsg.readnotifys.contains(data.id)) {
                    newNotifyNum++;
                }
            }
        }
        for (UserMessageInfo info : mUserMessageInfos.values()) {
            if (info.read != 1) {
                newNotifyNum++;
            }
        }
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).MessageChange();
        }
    }

    public void SendGetSysNotify() {
        NetMgr.Get(NetFind.class).GetSysNotify(null, OnGetSysNotify, null);
    }

    public void SendGetUserMessageInfo() {
        NetMgr.Get(NetFind.class).GetUserMessage(null, OnGetUserMessage, null);
    }

    public void SendReadUserMessageInfo(long id) {
        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("id", id);
        NetMgr.Get(NetFind.class).ReadUserMessage(bizContent, OnReadUserMessage, null);
    }

    public static class Listener {
        public void GetSysNotifyData(int code, String msg) {
        }

        public void MessageChange() {
        }

        public void OnGetUserMessageInfos(int code, String msg) {
        }

        public void OnReadUserMessageInfo(int code, String msg, long id) {
        }
    }
}
