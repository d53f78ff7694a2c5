package com.ixtetec.ixtetec.logic;
import com.ixtetec.ixtetec.logic.data.AlarmData;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.AllData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceUpdateData;
import com.ixtetec.ixtetec.logic.data.FAQClassifyInfoData;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.logic.data.FeedbackData;
import com.ixtetec.ixtetec.logic.data.OrderGetPay;
import com.ixtetec.ixtetec.logic.data.PayOrderCheck;
import com.ixtetec.ixtetec.logic.data.RedPacketBreak;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.logic.data.UserTag;
import com.ixtetec.ixtetec.logic.data.Wallet;
import com.ixtetec.ixtetec.logic.data.WalletConsume;
import com.ixtetec.ixtetec.logic.data.WalletRecord;
import com.ixtetec.ixtetec.logic.data.WalletTransferRecord;
import com.ixtetec.ixtetec.logic.data.pay.WalletTransfer;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONObject;

public class LogicMine extends LogicBase {
    public static final String SPNAME = LogicMine.class.getName();

    public static class Listener
    {
        public void UpdateUserInfo(int code, String message) {};
        public void GetAllDataRet(boolean suc, int count, Map<Long, AllData> mAllDatas) {};
        public void UpdateHandRingSetting(int code, String message) {};
        public void OnBTLogin(int code) {};
        public void OnBTBind(int code) {};
        public void OnBTOutBind(int code) {};
        public void OnBTOutBindCheck(int code) {};
        public void OnGetAlarm(ArrayList<AlarmData> alarmDatas) {};
        public void OnGetUserBrief(int code, String message, Long qrCode) {};
        public void OnSendFriendApply(int code, String message) {};
        public void OnGetFriendMessage(int code, String message) {};
        public void OnSendOperFriendApply(int code, String message, int oper, long dataId) {};
        public void OnGetFriends(int code, String message) {};
        public void OnGetFriendAllData(int code, String message) {};
        public void DelFriend(int code, String message) {};
        public void SendFeedBack(int code, String message) {};
        public void OnGetDeviceInfo(int code, String message) {};
        public void OnUpdateDeviceInfo() {};
        public void OnUpdateBindDevice() {};
        public void OnGetFAQInfo(int code, String message, List<FAQInfoData> data) {};
        public void OnGetFAQClassifyInfo(int code, String message, List<FAQClassifyInfoData> datas) {};
        public void OnSendReadFAQInfo(int code, String message, FAQInfoData data) {};
        public void OnSendGoodFAQInfo(int code, String message, FAQInfoData data) {};
        public void OnUpdateAccountPwd(int code, String message) {};
        public void OnSendBindAccount(int code, String message) {};
        public void OnSendBindAccountWX(int code, String message) {};
        public void OnUpdateAccountTel(int code, String message) {};
        public void OnSendCheckAccount(int code, String message) {};
        public void OnSendCheckAccountTel(int code, String message, String tel) {};
        public void OnGetUserSportGeneral(int code, String message, JSONObject data) {};
        public void OnGetUserWeekTargetRecord(int code, String message) {};
        public void OnGetUserMain(int code, String message) {};
        public void OnGetPower(int power) {};
        public void OnGetUserFeedback(int code, String message, FeedbackData data) {};
        public void OnDeviceBindChange(int code, String msg) {};
        public void UpdateStateChange(int state, int updateStep, int updateState, UserDeviceInfo info) {};
        public void UpdateProgressChange(int progress, UserDeviceInfo info) {};
        public void OnGetAliyunSts(int stateCode) {};
        public void OnDevCanUpdate(UserDeviceInfo info) {};
        public void OnGetTag(int code, String message) {};
        public void OnPhoneState(String state) {};
        public void OnWallet(Wallet wallet, int code, String message) {};
        public void OnWalletRecord(List<WalletRecord> walletRecord, int code, String message) {};
        public void OnOrderGetPay(OrderGetPay orderGetPay, int code, String message) {};
        public void OnWalletConsume(WalletConsume walletConsume, int code, String message) {};
        public void OnPayOrderCheck(PayOrderCheck check, int code, String message) {};
        public void OnRedPacketBreak(RedPacketBreak redPacketBreak, int code, String message){};
        public void OnWalletTransfer(WalletTransfer walletTransfer, int code, String message) {};
        public void OnWalletTransferRecord(WalletTransferRecord.Entity record, int code, String message) {};

        public void OnGetDeviceFlash(int code, String message, ArrayList<DeviceFlashData> datas) {}
        public void OnUpdateFlashBegin(String name, int resVersion, int resId) {}
        public void OnUpdateFlashWriteData(String name, int resVersion, int resId, int pro) {}
        public void OnUpdateFlashEnd(String name, int resVersion, int resId, int resType, int code) {}
        public void OnInstallWatchRet(String name, int resVersion, int resId, int code) {}
    }
    private Map<String, LogicMine.Listener> mListeners = new HashMap<>();

    private List<WalletRecord> walletRecordDataList = new ArrayList<>();
    private Wallet wallet = new Wallet();
    private UserMessageData mUserMessageData = new UserMessageData();

    private UserSportGeneral mUserSportGeneral = new UserSportGeneral();

    private Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<Integer, UserDeviceInfo>();

    public void SendReadFriendMessage()
    {
        mUserMessageData.friendMessageTips = false;
        NetMgr.Get(NetMine.class).SendReadFriendMessage(null, null, null);
    }

    public void SendOperFriendApply(int oper, String qrCode, Long dataId){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("oper", oper);
        bzContent.put("qrCode", qrCode);
        bzContent.put("dataId", dataId);
        NetMgr.Get(NetMine.class).SendOperFriendApply(bzContent, OnSendOperFriendApply, null);
    }

    public void GetFriend(){
        NetMgr.Get(NetMine.class).GetFriend(null, OnGetFriend, null);
    }

    public void GetFriendAllData(String qrCode){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).GetFriendAllData(bzContent, OnGetFriendAllData, null);
    }

    public void UpdataFriendNote(String qrCode, String note){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("note", note);
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).UpdataFriendNote(bzContent, OnUpdataFriendNote, null);
    }

    public void DelFriend(String qrCode){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", qrCode);
        NetMgr.Get(NetMine.class).DelFriend(bzContent, OnDelFriend, null);
    }

    public void SendFeedBack(String content, String contact, int type){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("content", content);
        bzContent.put("contact", contact);
        bzContent.put("type", type);
        NetMgr.Get(NetMine.class).SendFeedBack(bzContent, OnSendFeedBack, null);
    }

    public void GetDeviceInfo()
    {
        NetMgr.Get(NetMine.class).GetDeviceInfo(null, OnGetDeviceInfos, null);
    }

    public void GetUserDeviceInfo()
    {
        NetMgr.Get(NetMine.class).GetUserDevice(null, OnGetUserDevice, null);
    }

    public void UpdateBindDevice(boolean saveLocal)
    {
        UserDeviceInfo.isUpdate = true;

        String devInfo = UserDeviceInfo.ToJSonArrStr(mUserDeviceInfoDatas);

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("devInfo", devInfo);

        if (saveLocal) {
            SharedPreUtils.Save(mContext, SPNAME, UserDeviceInfo.class.getName(), UserDeviceInfo.ToJsonStr(mUserDeviceInfoDatas));
        }

        NetMgr.Get(NetMine.class).UpdataBindDevice(bzContent, OnUpdateBindDevice, null);
    }

    public void GetFAQInfo(ArrayList<Integer> typeIds, int start, int limit)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("typeId", typeIds.get(0));
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetMine.class).GetFAQInfo(bzContent, OnGetFAQInfo, null);
    }

    public void GetFAQClassifyInfo()
    {
        NetMgr.Get(NetMine.class).GetFAQClassifyInfo(null, OnGetFAQClassifyInfo, null);
    }

    public void SendReadFAQInfo(int id)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetMine.class).SendReadFAQInfo(bzContent, OnSendReadFAQInfo, null);
    }

    public void SendGoodFAQInfo(int id, boolean isGood)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        bzContent.put("isGood", isGood?1:0);
        NetMgr.Get(NetMine.class).SendGoodFAQInfo(bzContent, OnSendGoodFAQInfo, null);
    }

    public void UpdateAccountPwd(String newPwd, String oldPwd)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("newPwd", StringUtil.MD5(newPwd));
        bzContent.put("oldPwd", StringUtil.MD5(oldPwd));
        NetMgr.Get(NetMine.class).UpdateAccountPwd(bzContent, OnUpdateAccountPwd, null);
    }

    public void UpdateAccountPwdCode(String newPwd, String Code)
    {
        Map<String, Object> bzContent = new HashMap<>();
        long time = DateUtils.GetCurServerDate() / 1000;
        String ts = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(ts, StringUtil.MD5(newPwd), StringUtil.MD5(Code));
        bzContent.put("newPwd", StringUtil.MD5(newPwd));
        bzContent.put("ts", ts);
        bzContent.put("sign", sign);
        bzContent.put("code", StringUtil.MD5(Code));
        NetMgr.Get(NetMine.class).UpdateAccountPwd(bzContent, OnUpdateAccountPwd, null);
    }

    public void SendBindAccount(String tel, String password, String Code, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tel", tel);
        bzContent.put("password", StringUtil.MD5(password));
        bzContent.put("code", StringUtil.MD5(Code));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).SendBindAccount(bzContent, OnSendBindAccount, null);
    }

    public void SendBindAccountWX(String openid)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("openid", openid);
        NetMgr.Get(NetMine.class).SendBindAccountWX(bzContent, OnSendBindAccountWX, null);
    }

    public void UpdateAccountTel(String tel, String Code, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        long time = DateUtils.GetCurServerDate() / 1000;
        String ts = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(ts, tel, StringUtil.MD5(Code));
        bzContent.put("ts", ts);
        bzContent.put("sign", sign);
        bzContent.put("tel", tel);
        bzContent.put("code", StringUtil.MD5(Code));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).UpdateAccountTel(bzContent, OnUpdateAccountTel, null);
    }

    public void SendCheckAccount(String tel, String Pwd, String areaCode)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("tel", tel);
        bzContent.put("password", StringUtil.MD5(Pwd));
        bzContent.put("areaCode", areaCode);
        NetMgr.Get(NetMine.class).SendCheckAccount(bzContent, OnSendCheckAccount, null);
    }

    public void SendCheckAccountTel(String Code)
    {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("code", StringUtil.MD5(Code));
        NetMgr.Get(NetMine.class).SendCheckAccountTel(bzContent, OnSendCheckAccountTel, null);
    }

    public void GetUserSportGeneral()
    {
        NetMgr.Get(NetMine.class).GetUserSportGeneral(null, OnGetUserSportGeneral, null);
    }

    public void UpdateUserSportGeneral(Map<String, Object> mData)
    {
        Map<String, Object> bzContent = new HashMap<>();
        Set<String> keys = mData.keySet();
        Iterator<String> it = keys.iterator();
        Map<String, Object> tmpData = mUserSportGeneral.ToMap();
        while(it.hasNext()) {
            String key = it.next();
            try {
                if (UserSportGeneral.class.getDeclaredField(key) == null) continue;
            } catch (NoSuchFieldException e) {
                continue;
            }
            tmpData.put(key, mData.get(key));
            bzContent.put(key, mData.get(key));
        }
        tmpData.put("updated_at",   DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate()));
        mUserSportGeneral.Set(new JSONObject(tmpData));
        SharedPreUtils.Save(mContext, SPNAME, UserSportGeneral.class.getName(), mUserSportGeneral.ToJsonString());
        NetMgr.Get(NetMine.class).UpdateUserSportGeneral(bzContent, null, null);
    }

    public void SendGetUserWeekTargetRecord()
    {
        NetMgr.Get(NetMine.class).GetUserWeekTargetRecord(null, OnGetUserWeekTargetRecord, null);
    }

    public void SendUpdateFirstLogin()
    {
        NetMgr.Get(NetMine.class).SendUpdateFirstLogin(null, null, null);
    }

    public void SendGetAliyunSts()
    {
        if (DateUtils.GetCurServerDate() - AliyunStsData.lastUpdate < 3500 * 1000) { // STS credentials fetched recently are reused
            return;
        }

        NetMgr.Get(NetMine.class).SendGetAliyunSts(null, OnSendGetAliyunSts, null);
    }

    public void SendGetDeviceVersion(String hwId) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("name", hwId);
        NetMgr.Get(NetMine.class).GetDeviceVersion(bzContent, OnGetDeviceVersion, null);
    }

    public void SendGetDeviceFlash(String hwId, Integer version, Integer id, Integer type) {
        Map<String, Object> bzContent = new HashMap<>();
        if(hwId !=null){
            bzContent.put("name", hwId);
        }
        if(version !=null) {
            bzContent.put("resVersion", version);
        }
        if(id != null){
            bzContent.put("resId", id);
        }
        if(type != null){
            bzContent.put("resType", type);
        }

        NetMgr.Get(NetMine.class).GetDeviceFlash(bzContent, OnGetDeviceFlash, null);
    }

    public void SendDevUpdateFinish(DeviceUpdateData deviceUpdateData) {
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", deviceUpdateData.id);
        NetMgr.Get(NetMine.class).DeviceUpdateFinish(bzContent, null, null);
    }

    public void SendGetTag()
    {
        NetMgr.Get(NetMine.class).SendGetTag(null, OnGetTag, null);
    }

    public void SendSetUserTag(UserTag userTag)
    {
        NetMgr.Get(NetMine.class).SendSetUserTag(userTag.ToMap(), OnSetUserTag, null);
    }

    public void SendLogout(NetBase.NetCallBack callBack) {
        NetMgr.Get(NetMine.class).SendAccountLogout(null, callBack, null);
    }

    public void SendWallet() {
        NetMgr.Get(NetMine.class).SendWallet(null, onWallet, null);
    }

    public void changeWallet(Wallet wallet) {
        this.wallet = wallet;
        Map<String, Listener> tmpListeners;
        tmpListeners = new HashMap<>(mListeners);
        for (String key: tmpListeners.keySet())
        {
            Listener listener = tmpListeners.get(key);
            if (listener != null)
            {
                listener.OnWallet(wallet, 0, "");
            }
        }
    }

    public void SendWalletRecord(int start) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("start", start);
        data.put("limit", 99);
        NetMgr.Get(NetMine.class).SendWalletRecord(data, onWalletRecord, null);
    }

    public void addWalletRecord(WalletRecord walletRecord) {
        walletRecordDataList.add(walletRecord);
        Map<String, Listener> tmpListeners;
        tmpListeners = new HashMap<>(mListeners);
        for (String key: tmpListeners.keySet())
        {
            Listener listener = tmpListeners.get(key);
            if (listener != null)
            {
                listener.OnWalletRecord(walletRecordDataList, 0, "");
            }
        }
    }

    public void SendOrderGetPay(int fee, int type, int payLevelId, String extraData) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("pay_level_id", payLevelId);
        data.put("channel", type);
        data.put("attach", extraData);
        data.put("fee", fee);
        data.put("source", ChannelUtil.isPackageFromSchool()?1:0);
        NetMgr.Get(NetMine.class).SendGetPayOrder(data, onOrderGetPay, null);
    }

    public void SendWalletConsume(int fee, int payLevelId, String extraData) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("pay_level_id", payLevelId);
        data.put("attach", extraData);
        data.put("fee", fee);
        NetMgr.Get(NetMine.class).SendConsumeWallet(data, onWalletConsume, null);
    }

    public void SendPayOrderCheck(int tdOrder, int type) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", type);
        data.put("tdOrder", tdOrder);
        NetMgr.Get(NetMine.class).SendCheckPayOrder(data, OnCheckPayOrder, null);
    }

    public void SendWalletTransfer(int fee, int channel) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("channel", channel);
        data.put("fee", fee);
        data.put("source", ChannelUtil.isPackageFromSchool()?1:0);
        NetMgr.Get(NetMine.class).SendTransferWallet(data, OnTransferWallet, null);
    }

    public void SendTransferWalletRecord(int pageIndex) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("start", pageIndex);
        data.put("limit", 20);
        NetMgr.Get(NetMine.class).SendTransferWalletRecord(data, OnTransferWalletRecord, null);
    }

    public void SendRedPacketBreak(String tdOrder) {
        HashMap<String, Object> bzContent = new HashMap<>();
        bzContent.put("tdOrder", tdOrder);
        NetMgr.Get(NetMine.class).SendBreakRedPacket(bzContent, OnRedPacketBreak, null);
    }
}
