package com.ixtetec.ixtetec.logic;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;

import com.alnevex.me.util.ToastGlobal;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceUpdateData;
import com.ixtetec.ixtetec.logic.data.OrderGetPay;
import com.ixtetec.ixtetec.logic.data.PayOrderCheck;
import com.ixtetec.ixtetec.logic.data.RedPacketBreak;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletConsume;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.logic.data.WalletTransferRecord;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogicMine extends LogicBase {
    private static final String TAG = LogicMine.class.getSimpleName();
    public static final String SPNAME = LogicMine.class.getName();
    public WalletTransfer walletTransfer;

    private Map<String, Listener> mListeners = new HashMap<>();
    public void AddListener(Listener l, String Tag)
    {
        if(mListeners.containsKey(Tag) || mListeners.containsValue(l))
        {
            LogUtils.w(TAG, "Login Listener repeat:" + Tag);
        }
        mListeners.put(Tag, l);
    }

    public void RemoveListener(Listener l)
    {
        for(Iterator<Map.Entry<String, Listener>> it=mListeners.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, Listener> curListener = it.next();
            if(curListener.getValue() == l)
            {
                it.remove();
            }
        }
    }

    //升级步骤
    private int mUpdateDevStep = 0;
    //蓝牙登录
    private boolean mIsBTLogin = false;
    //全部数据
    private boolean mIsGetAlldata = false;
    //绑定设备信息
    private boolean mIsGetUserDeviceInfo = false;
    //基础信息
    private boolean mIsGetUserSportGeneral = false;
    //设备升级
    private boolean mIsUpdateDev = false;

    public boolean GetIsBTLogin(){
        return mIsBTLogin;
    }
    public boolean GetIsGetAlldata(){
        return mIsGetAlldata;
    }
    public boolean GetIsGetUserDeviceInfo()
    {
        return  mIsGetUserDeviceInfo;
    }
    public boolean GetIsGetUserSportGeneral(){
        return mIsGetUserSportGeneral;
    }
    public boolean GetIsUpdateDev(){
        return mIsUpdateDev;
    }

    private UserData mUserData = new UserData();
    private Map<Integer, TagData> mTags = new HashMap<>();
    private List<WalletRecord> walletRecordDataList = new ArrayList<>();
    private Map<String, ArrayList<DeviceFlashData>> mDeviceFlashs = new HashMap<>();
    private Wallet wallet  = new Wallet();
    private DeviceFlashData curFlash = null;
    private UserDeviceInfo mCurUpdateDeviceInfo = null;
    private Map<String, BlueToothBase.LeDeviceInfo> mCurUpdateDevList = new HashMap<>();
    //Map key->DevId   value->UserDeviceInfo
    private Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<>();
    //Map key->startDate   value->WeekTargetRecordData
    private Map<Long, WeekTargetRecordData> mWeekTargetRecordDatas = new HashMap<>();
    private NetBase.NetCallBack OnGetUserWeekTargetRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(body.code == 0)
                {
                    if(body.bizContent == null) return;
                    try {
                        JSONArray jsonArray = new JSONArray(body.bizContent);
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject = new JSONObject(String.valueOf(jsonArray.get(i)));
                            WeekTargetRecordData info = new WeekTargetRecordData(jsonObject);
                            mWeekTargetRecordDatas.put(info.startDate, info);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetUserWeekTargetRecord(state, msg);
            }
        }
    };
    private AliyunStsData mAliyunStsData = new AliyunStsData();
    private NetBase.NetCallBack OnSendGetAliyunSts = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int statuscode = -1;
            if(body != null)
            {
                int state = body.code;
                String msg = body.msg;
                if(state == 0)
                {
                    if(body.bizContent == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        statuscode = jsonObject.optInt("StatusCode", -1);
                        if(statuscode == 200)
                        {
                            AliyunStsData.lastUpdate = DateUtils.GetCurServerDate();
                            mAliyunStsData.Set(jsonObject);
                            AliyunOss.getInstance().initClient(mContext);
                            SaveAliyunStsData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetAliyunSts(statuscode);
            }
        }
    };
    private NetBase.NetCallBack OnGetDeviceVersion = (body, extParam) ->
    {
        if(body != null)
        {
            if(body.code == 0 && body.bizContent != null)
            {
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    DeviceUpdateData info = new DeviceUpdateData(jsonObject);
                    if(mCurUpdateDevList.containsKey(info.name))
                    {
                        if(info.url != null && !info.url.equals("")) {
                            BlueToothBase.LeDeviceInfo leDeviceInfo = mCurUpdateDevList.get(info.name);
                            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
                            for (String key : tempListeners.keySet()) {
                                tempListeners.get(key).UpdateStateChange(3, 0, 0, mCurUpdateDeviceInfo);
                            }
                            VolleyHttp.loadFile(info.url, new VolleyHttp.FileCallBack() {
                                @Override
                                public void back(String savePath) {
                                    byte[] bytes = FileUtils.ReadFile(savePath);
                                    if (bytes == null || bytes.length != info.size) {
                                        updateFail(6, -4, 0);
                                    } else {
                                        Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                        for (String key : temptempListeners.keySet()) {
                                            temptempListeners.get(key).UpdateStateChange(4, 0, 0, mCurUpdateDeviceInfo);
                                        }
                                        BlueToothUpdate.GetInstance().UpdateDevice(leDeviceInfo, bytes, new BlueToothUpdate.UpdateCallback() {
                                            @Override
                                            public void back(int state, int bluetooth_update_state) {
                                                if (state == 0) {
                                                    SendDevUpdateFinish(info);
                                                    Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                                    for (String key : temptempListeners.keySet()) {
                                                        temptempListeners.get(key).UpdateStateChange(5, 0, 0, mCurUpdateDeviceInfo);
                                                    }
                                                } else {
                                                    updateFail(6, state, bluetooth_update_state);
                                                }
                                                mCurUpdateDeviceInfo = null;
                                                mUpdateDevStep = 0;
                                                mCurUpdateDevList.clear();
                                                mIsUpdateDev = false;
                                            }

                                            @Override
                                            public void progress(int progress) {
                                                Map<String, Listener> temptempListeners = new HashMap<>(mListeners);
                                                for (String key : temptempListeners.keySet()) {
                                                    temptempListeners.get(key).UpdateProgressChange(progress, mCurUpdateDeviceInfo);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void progress(float pro) {

                                }
                            });
                        }else {
                            updateFail(6, -4, 0);
                        }
                        return;
                    }
                    if(mCurUpdateDeviceInfo == null) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            BatteryManager bm = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
                            int l = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            //电量不高于10%时不提示升级
                            if (l > 0 && l <= 10)
                                return;
                        }

                        for (Iterator<Map.Entry<Integer, UserDeviceInfo>> it = mUserDeviceInfoDatas.entrySet().iterator(); it.hasNext(); ) {
                            Map.Entry<Integer, UserDeviceInfo> item = it.next();
                            UserDeviceInfo userDeviceInfo = item.getValue();
                            if (userDeviceInfo.swId.equals(info.name)){
                                //判断版本号
                                ArrayList<Integer> vers1 = DeviceUpdateData.GetVersion(userDeviceInfo.swRev);
                                ArrayList<Integer> vers2 = DeviceUpdateData.GetVersion(info.versionName);
                                for(int i=0;i<vers2.size();i++){
                                    int v2 = vers2.get(i);
                                    if(vers1.size() <= i || v2 > vers1.get(i))
                                    {
                                        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
                                        for (String key : tempListeners.keySet()) {
                                            tempListeners.get(key).OnDevCanUpdate(userDeviceInfo);
                                        }
                                        return;
                                    }else if(v2 < vers1.get(i))
                                    {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(!mCurUpdateDevList.isEmpty())
            updateFail(6, -4, 0);
    };
    private NetBase.NetCallBack OnGetDeviceFlash = (body, extParam) -> {
        int state = -1;
        String msg = "";
        ArrayList<DeviceFlashData> deviceFlashDataArr = new ArrayList<>();
        if(body != null && body.code == 0 && body.bizContent != null)
        {
            state = body.code;
            msg = body.msg;
            try {
                JSONArray jsonArray = new JSONArray(body.bizContent);
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    if(jsonObject != null) {
                        DeviceFlashData info = new DeviceFlashData(jsonObject);
                        deviceFlashDataArr.add(info);
                        ArrayList<DeviceFlashData> datas = null;
                        if(mDeviceFlashs.containsKey(info.name))
                        {
                            datas = mDeviceFlashs.get(info.name);
                        }else
                        {
                            datas = new ArrayList<>();
                            mDeviceFlashs.put(info.name, datas);
                        }
                        boolean isFind = false;
                        for (DeviceFlashData deviceFlashData : datas)
                        {
                            if(deviceFlashData.id == info.id)
                            {
                                isFind = true;
                                break;
                            }
                        }
                        if(!isFind)
                        {
                            datas.add(info);
                            if(curFlash != null && curFlash.name.equals(info.name) && curFlash.resVersion == info.resVersion && curFlash.resId == info.resId)
                            {
                                curFlash = info;
                                SendResInfo();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else
        {
            if(curFlash != null)
            {
                UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES_INFO);
            }
        }
        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
        for (String key : tempListeners.keySet())
        {
            tempListeners.get(key).OnGetDeviceFlash(state, msg, deviceFlashDataArr);
        }
    };

    private NetBase.NetCallBack OnUpdateBindDevice = (body, extParam) -> {
        int state = -1;
        String msg = "";
        if(body != null)
        {
            state = body.code;
            msg = body.msg;
            if(body.code == 0)
            {
                try {
                    JSONObject jsonObject = new JSONObject(body.bizContent);
                    UpdateCurBindDeviceInfo();
                    Map<String, Object> mapData = new HashMap<>();
                    Map<String, Object> deviceList = new HashMap<>();
                    long updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss", jsonObject.optString("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate())));
                    for (Iterator<Map.Entry<Integer, UserDeviceInfo>> it = mUserDeviceInfoDatas.entrySet().iterator(); it.hasNext(); ) {
                        Map.Entry<Integer, UserDeviceInfo> item = it.next();
                        UserDeviceInfo userDeviceInfo = item.getValue();
                        deviceList.put(String.valueOf(userDeviceInfo.devId), UserDeviceInfo.ToMap(userDeviceInfo));
                    }
                    mapData.put("data", deviceList);
                    mapData.put("updated_at", updated_at);
                    SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), new JSONObject(mapData).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Map<String, Listener> tempListeners = new HashMap<>(mListeners);
        for (String key : tempListeners.keySet())
        {
            tempListeners.get(key).OnDeviceBindChange(state, msg);
            tempListeners.get(key).OnUpdateBindDevice();
        }
    };

    private NetBase.NetCallBack OnGetTag = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(state == 0)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        JSONArray jsonArray = jsonObject.optJSONArray("tags");
                        jsonArray = jsonArray==null? new JSONArray() : jsonArray;
                        for(int i=0, len=jsonArray.length();i<len;++i)
                        {
                            JSONObject tagObject = jsonArray.optJSONObject(i);
                            if(tagObject == null || tagObject.equals(JSONObject.NULL)) continue;
                            TagData tagData = new TagData(tagObject);
                            if(tagData.tagId != -1){
                                mTags.put(tagData.tagId, tagData);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).OnGetTag(state, msg);
            }
        }
    };

    private NetBase.NetCallBack OnSetUserTag = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int state = -1;
            String msg = "";
            if(body != null)
            {
                state = body.code;
                msg = body.msg;
                if(state == 0)
                {
                    try {
                        JSONObject jsonObject = new JSONObject(body.bizContent);
                        mUserData.Set(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                tempListeners.get(key).UpdateUserInfo(state, msg);
            }
        }
    };

    //钱包
    private NetBase.NetCallBack onWallet = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            Wallet data = new Gson().fromJson(body.bizContent, Wallet.Entity.class).wallet;
            wallet = data;
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWallet(wallet, body.code, body.msg);
                }
            }
        }
    };

    //获取钱包变化列表
    private NetBase.NetCallBack onWalletRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            List<WalletRecord> data = new Gson().fromJson(body.bizContent, WalletRecord.Entity.class).records;
            walletRecordDataList = data;
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletRecord(walletRecordDataList, body.code, body.msg);
                }
            }
        }
    };

    //下单
    private NetBase.NetCallBack onOrderGetPay = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            OrderGetPay data = new Gson().fromJson(body.bizContent, OrderGetPay.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnOrderGetPay(data, body.code, body.msg);
                }
            }
        }
    };

    //钱包消费
    private NetBase.NetCallBack onWalletConsume = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            WalletConsume walletConsume = new Gson().fromJson(body.bizContent, WalletConsume.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletConsume(walletConsume, body.code, body.msg);
                }
            }
        }
    };

    //检测支付状态
    private NetBase.NetCallBack OnCheckPayOrder = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            PayOrderCheck payOrderCheck = new Gson().fromJson(body.bizContent, PayOrderCheck.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnPayOrderCheck(payOrderCheck, body.code, body.msg);
                }
            }
        }
    };

    //积分转钱包
    private NetBase.NetCallBack OnTransferWallet = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            walletTransfer = new Gson().fromJson(body.bizContent, WalletTransfer.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletTransfer(walletTransfer, body.code, body.msg);
                }
            }
        }
    };

    //积分转钱包明细
    private NetBase.NetCallBack OnTransferWalletRecord = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            WalletTransferRecord.Entity data = new Gson().fromJson(body.bizContent, WalletTransferRecord.Entity.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnWalletTransferRecord(data, body.code, body.msg);
                }
            }
        }
    };

    //拍红包
    private NetBase.NetCallBack OnRedPacketBreak = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body==null) return;
            if (body.code!=0){
                ToastGlobal.get().showToast(body.msg);
            }
            RedPacketBreak data = new Gson().fromJson(body.bizContent, RedPacketBreak.class);
            Map<String, Listener> tempListeners = new HashMap<>(mListeners);
            for (String key : tempListeners.keySet())
            {
                Listener mListener = tempListeners.get(key);
                if (mListener!=null) {
                    mListener.OnRedPacketBreak(data, body.code, body.msg);
                }
            }
        }
    };

}
