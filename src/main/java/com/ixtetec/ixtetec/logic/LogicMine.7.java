package com.ixtetec.ixtetec.logic;
import android.os.Handler;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTBind;
import com.ixtetec.ixtetec.bluetooth.handring.BTDeviceUpdate;
import com.ixtetec.ixtetec.bluetooth.handring.BTFlash;
import com.ixtetec.ixtetec.bluetooth.handring.BTSport;
import com.ixtetec.ixtetec.bluetoothproto.FlashProto;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.DeviceFlashData;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.FriendData;
import com.ixtetec.ixtetec.logic.data.FriendMessageData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.logic.data.UserDataBrief;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.logic.data.UserMessageData;
import com.ixtetec.ixtetec.logic.data.UserSportGeneral;
import com.ixtetec.ixtetec.logic.data.WeekTargetRecordData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetMine;
import com.ixtetec.ixtetec.utils.Crc;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import org.json.JSONObject;

public class LogicMine extends LogicBase {

    public final static String SPNAME = LogicMine.class.getName();
    private Map<String, LogicMine.Listener> mListeners = new HashMap<>();

    private int mUpdateDevStep = 0;

    private int mFlashId = 0;

    private boolean mIsBTLogin = false;
    private boolean mIsWaitSeach = false;
    private boolean mIsUpdateDev = false;
    private Runnable mSyncTimeout = null;

    private Runnable mUpdateFlashTimeout = null;
    private Runnable mInstallWatchTimeout = null;
    private Handler mHandler = null;

    private UserData mUserData = new UserData();
    private HandRingSettingData mHandRingSettingData = new HandRingSettingData();
    private DeviceFlashData curFlash = null;
    private DeviceFlashData curInstallWatch = null;
    private Map<Long, UserDataBrief> mUserDateBriefs = new HashMap<>();
    private UserMessageData mUserMessageData = new UserMessageData();
    private TreeMap<Long, FriendMessageData> mFriendMessageDatas = new TreeMap<>();
    private Map<Long, FriendData> mFriendDates = new HashMap<>();
    private Map<Integer, DeviceInfoData> mDeviceInfoDatas = new HashMap<>();
    private Map<Integer, DeviceTypeData> mDeviceTypeDatas = new HashMap<>();
    private Map<Integer, DeviceInfoData> mCurBindDeviceInfos = new HashMap<>();

    private UserDeviceInfo mCurUpdateDeviceInfo = null;
    private Map<String, BlueToothBase.LeDeviceInfo> mCurUpdateDevList = new HashMap<>();
    private Map<Integer, UserDeviceInfo> mUserDeviceInfoDatas = new HashMap<>();
    private UserSportGeneral mUserSportGeneral = new UserSportGeneral();
    private Map<Long, WeekTargetRecordData> mWeekTargetRecordDatas = new HashMap<>();

    private AliyunStsData mAliyunStsData = new AliyunStsData();

    public void UnBindHandring(){
        UserDeviceInfo data = GetUserDeviceInfoByType(1);
        if (data == null) return;
        SetDeviceInfo(data.devId, null);
        UpdateBindDevice(true);

    }

    public void LoginDevice(){
        if (!IsBindHandring() || mIsBTLogin) return;

        // The login token is the MD5 of the user id written as a decimal string.
        BTBind.GetInstance().SendLogin(StringUtil.MD5(String.valueOf(mUserData.userId)), new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // Only a failed login is reported here, as -1; success is not reported from this
                // callback.
                if (code == 0) return;
                // Listeners are iterated over a copy, so a listener may add or remove listeners
                // from inside its callback without breaking the loop.
                Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                for (String key : listeners.keySet()){
                    listeners.get(key).OnBTLogin(-1);
                }
            }
        });
    }

    /**
     * Two-phase entry. With syncData, step 0 moves to 1 and sport data is pulled first, and calls
     * while the step is not 0 do nothing. Without it, the device update request is sent and the
     * step becomes 2.
     */
    public void StartUpdateDev(final  boolean syncData){
        if (mCurUpdateDeviceInfo == null) return;

        if (mCurUpdateDeviceInfo.devType != 1) return;

        mIsUpdateDev = true;

        if (syncData){
            if (mUpdateDevStep == 0){
                mUpdateDevStep = 1;
                // When a sport sync is already running, no request or timeout is added here, but
                // listeners still get state 1.
                if (!LogicMgr.Get(LogicState.class).IsSyncSportData()) {
                    BTSport.GetInstance().SendGetData(new BlueToothBase.Callback() {
                        @Override
                        public void back(int code) {
                            if (code != 0){
                                updateFail(8, 0, 0);
                            }
                            else{
                                LogicMgr.Get(LogicState.class).SetIsUserSyncSportData(true);
                            }
                        }
                    });
                    mHandler.postDelayed(mSyncTimeout, 30000); //三十秒同步请求超时
                }

                Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                for (String key : listeners.keySet()){
                    listeners.get(key).UpdateStateChange(1, 0, 0, mCurUpdateDeviceInfo);
                }
            }
            return;
        }

        // mSyncTimeout is shared by the sync and update phases; removing it first keeps only one
        // pending 30 s timeout.
        mHandler.removeCallbacks(mSyncTimeout);

        mUpdateDevStep = 2;
        mHandler.postDelayed(mSyncTimeout, 30000); //三十秒请求升级超时
        BTDeviceUpdate.GetInstance().SendUpdate(new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                // On failure, listeners get state 8 and the update state is reset here without
                // calling updateFail, so scan flags and mCurUpdateDevList are left as they are.
                if (code != 0){
                    Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
                    for (String key : listeners.keySet()){
                        listeners.get(key).UpdateStateChange(8, 0, 0, mCurUpdateDeviceInfo);
                    }

                    mHandler.removeCallbacks(mSyncTimeout);
                    mCurUpdateDeviceInfo = null;
                    mUpdateDevStep = 0;
                    mIsUpdateDev = false;
                }

            }
        });
    }

    public void StartResetDev(){

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(2, 0, 0, mCurUpdateDeviceInfo);
        }

        mCurUpdateDevList.clear();
        mUpdateDevStep = 3;
        BlueToothHandring.GetInstance().DisconnectDevice();
        mIsWaitSeach = false;
        BlueToothUpdate.GetInstance().StopScan();

        // The scan restarts 500 ms after the disconnect, and mIsWaitSeach stays false until it
        // has.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BlueToothUpdate.GetInstance().StartScan();
                mIsWaitSeach = true;
            }
        }, 500);
    }

    public void StopUpdateDev(){
        // State 9 marks a stop through this method, as opposed to failure state 8.
        updateFail(9, 0, 0);
    }

    public void updateDisconnect(){
        if (mCurUpdateDeviceInfo == null) return;
        // Only steps 1 and 2 count a disconnect as failure. In step 3 StartResetDev drops the link
        // itself, so a disconnect there is expected.
        if (mUpdateDevStep != 1 && mUpdateDevStep != 2)  return;
        updateFail(8, 0, 0);
    }

    /**
     * Listeners are told before the state is cleared, so they still receive the device being
     * updated; afterwards every update field and the shared timeout are reset so a new update can
     * start from step 0.
     */
    public void updateFail(int updateState, int step, int errorCode){
        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(updateState, step, errorCode, mCurUpdateDeviceInfo);
        }
        mIsWaitSeach = false;
        mIsUpdateDev = false;
        mCurUpdateDeviceInfo = null;
        mUpdateDevStep = 0;
        mHandler.removeCallbacks(mSyncTimeout);
        mCurUpdateDevList.clear();
    }

    public void updateStateChange(int updateState){
        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).UpdateStateChange(updateState, 0, 0, mCurUpdateDeviceInfo);
        }
    }

    private void InitHandRingSettingData(){

        // An id of -1 means no settings are held, so defaults are restored and every field is
        // sent.
        if (mHandRingSettingData != null && mHandRingSettingData.id != -1) return;

        mHandRingSettingData.reset();
        SendUpdateHandringSetting(mHandRingSettingData.ToMap());
    }

    public final Map<Long, UserDataBrief> GetAllUserDateBriefs(){return mUserDateBriefs;}
    public final UserDataBrief GetUserDateBrief(Long id){
        if (id == null) return null;
        return mUserDateBriefs.get(id);
    }

    public final UserMessageData GetUserMessageData(){
        return mUserMessageData;
    }

    public final TreeMap<Long, FriendMessageData> GetAllFriendMessageDatas(){return mFriendMessageDatas;}
    public final FriendMessageData GetFriendMessageData(long id){return mFriendMessageDatas.get(id);}

    public final Map<Long, FriendData> GetFriendDates(){return mFriendDates;}
    public final FriendData GetFriendDate(Long id){return mFriendDates.get(id);}

    public final Map<Integer, DeviceInfoData> GetDeviceInfoDatas(){return mDeviceInfoDatas;}
    public final DeviceInfoData GetDeviceInfoData(int id){return mDeviceInfoDatas.get(id);}

    public final Map<Integer, DeviceTypeData> GetDeviceTypeDatas(){return mDeviceTypeDatas;}
    public final DeviceTypeData GetDeviceTypeData(int id){return mDeviceTypeDatas.get(id);}

    public DeviceInfoData GetCurBindDeviceInfoByType(int type){
        return mCurBindDeviceInfos.get(type);
    }

    public void SetCurBindDeviceInfo(int type, DeviceInfoData deviceInfoData){

        if (deviceInfoData == null) return;

        mCurBindDeviceInfos.put(type, deviceInfoData);

        if (type == 1){
            BlueToothHandring.GetInstance().setDeviceInfo(deviceInfoData);
        }
        else if (type == 2){
            BlueToothRunSprite.GetInstance().setDeviceInfo(deviceInfoData);
        }
    }

    public void UpdateCurBindDeviceInfo(){

        Map<Integer, DeviceTypeData> deviceTypeDatas = GetDeviceTypeDatas();

        for (DeviceTypeData deviceTypeData : deviceTypeDatas.values()){
            UserDeviceInfo userDevInfo = GetUserDeviceInfoByType(deviceTypeData.id);
            // SetCurBindDeviceInfo returns on null, so a type with no user device keeps its
            // previous entry in mCurBindDeviceInfos.
            if (userDevInfo == null){
                SetCurBindDeviceInfo(deviceTypeData.id, null);
            }
            else{
                SetCurBindDeviceInfo(deviceTypeData.id, GetDeviceInfoData(userDevInfo.devId));
            }
        }
    }

    public UserDeviceInfo GetCurUpdateDeviceInfo(){
        return mCurUpdateDeviceInfo;
    }

    public void SetCurUpdateDeviceInfo(UserDeviceInfo deviceInfo){
        mCurUpdateDeviceInfo = deviceInfo;
    }

    public final Map<Integer, UserDeviceInfo> GetUserDeviceInfoDatas(){return mUserDeviceInfoDatas;}
    public final UserDeviceInfo GetUserDeviceInfoData(int id){return mUserDeviceInfoDatas.get(id);}

    /**
     * Passing null removes the entry. Otherwise power is carried over from the previous entry for
     * the same id. Either way the bound-device map is rebuilt.
     */
    public void SetDeviceInfo(int id, UserDeviceInfo data){

        UserDeviceInfo old = mUserDeviceInfoDatas.get(id);

        if (data == null){
            mUserDeviceInfoDatas.remove(id);

        }else{
            if (old != null){
                data.power = old.power;
            }
            mUserDeviceInfoDatas.put(id, data);
        }
        UpdateCurBindDeviceInfo();
    }

    /**
     * Returns the first match in HashMap order; if several entries share a type, which one is
     * returned is not defined.
     */
    public UserDeviceInfo GetUserDeviceInfoByType(int type){

        Map<Integer, UserDeviceInfo> infos = mUserDeviceInfoDatas;

        for (UserDeviceInfo data : infos.values()){
            if (data.devType == type){
                return data;
            }
        }
        return null;
    }

    public boolean IsBindHandring(){
        UserDeviceInfo data = GetUserDeviceInfoByType(1);
        // Bound means a type 1 entry exists and is not flagged unBind.
        if (data != null && !data.unBind) return true;
        return false;
    }

    public void SendResInfo(){
        if (curFlash == null) return;

        BlueToothBase.Callback callback = new BlueToothBase.Callback() {
            @Override
            public void back(int code) {
                if (code != 0){
                    UpdateFlashStateChange(FlashProto.KEYS.APP_RETURN_RES_INFO);
                }
            }
        };

        // Re-arming rather than adding keeps a single 30 s timeout for the whole transfer.
        mHandler.removeCallbacks(mUpdateFlashTimeout);
        mHandler.postDelayed(mUpdateFlashTimeout, 30000);

        // A null data with crc 0 means the image is not loaded yet: it is downloaded, its length
        // must equal curFlash.size, and its CRC16 is computed before the info is sent. A crc of 0
        // always counts as not yet computed.
        if (curFlash.data == null && curFlash.crc == 0){
            VolleyHttp.loadFile(curFlash.url, new VolleyHttp.FileCallBack() {
                @Override
                public void back(String path) {

                    // The flash may have ended or timed out while the download ran.
                    if (curFlash == null) return;

                    byte[] data = FileUtils.ReadFile(path);
                    if (data == null  || data.length != curFlash.size){
                        UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES_INFO);
                        return;
                    }
                    curFlash.data = data;
                    curFlash.crc = Crc.td_crc16(0, curFlash.data, curFlash.data.length);
                    // Every info message takes a fresh id; 512 is the same chunk size
                    // SendFlashData uses.
                    BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                            curFlash.crc, 512, callback);
                }

                @Override
                public void progress(float pro) {

                }
            });
        }
        else if (curFlash.crc == 0){
            curFlash.crc = Crc.td_crc16(0, curFlash.data, curFlash.data.length);
            BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                    curFlash.crc, 512, callback);
        }
        else{
            BTFlash.GetInstance().SendResInfo(mFlashId++, curFlash.resId, curFlash.size,
                    curFlash.crc, 512, callback);
        }

    }

    public void SendFlashData(){

        if (curFlash == null || curFlash.data == null || curFlash.data.length < 1) return;

        // Progress is reported before the end check, so 100 is sent once writeIdx reaches the
        // length. For example, 1024 of 4096 bytes gives 25.
        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnUpdateFlashWriteData(curFlash.name, curFlash.resVersion, curFlash.resId,
                    curFlash.writeIdx * 100 / curFlash.data.length);
        }

        if (curFlash.data.length == curFlash.writeIdx) return;

        // Each call sends one chunk of at most 512 bytes; a 1300-byte image goes out as 512, 512
        // and 276.
        int len = curFlash.data.length - curFlash.writeIdx;
        len = len > 512 ? 512 : len;

        final byte[] data = new byte[len];
        System.arraycopy(curFlash.data, curFlash.writeIdx, data, 0, len);

        final int finalLen = len;
        BlueToothHandring.GetInstance().RequestWriteFlash(data, new BlueToothBase.Callback() {
            @Override
            public void back(int code) {

                if (curFlash == null) return;

                if (code == 0){
                    // writeIdx moves only on success, so a failed chunk is never skipped. Each
                    // success also restarts the 30 s timeout.
                    curFlash.writeIdx += finalLen;

                    mHandler.removeCallbacks(mUpdateFlashTimeout);
                    mHandler.postDelayed(mUpdateFlashTimeout, 30000);
                }
                else{
                    UpdateFlashStateChange(FlashProto.KEYS.DEV_GET_RES);
                }
            }
        });
    }

    public void UpdateFlashStateChange(int ret){
        if (curFlash == null) return;

        // Any non-zero result is also sent to the device as return state 2.
        if (ret != 0){
            BTFlash.GetInstance().SendRetState(mFlashId, 2, null);
        }

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnUpdateFlashEnd(curFlash.name, curFlash.resVersion, curFlash.resId, curFlash.resType, ret);
        }

        // A successful resource of type 1 then waits up to 30 s for InstallWatchRet;
        // curInstallWatch holds it after curFlash is cleared.
        if (ret == 0 && curFlash.resType == 1){
            curInstallWatch = curFlash;
            mHandler.postDelayed(mInstallWatchTimeout, 30000);
        }

        curFlash = null;
        mHandler.removeCallbacks(mUpdateFlashTimeout);
    }

    public void InstallWatchRet(int ret){
        // A result with no install pending, such as one arriving after the timeout cleared it, is
        // ignored.
        if (curInstallWatch == null) return;

        Map<String, LogicMine.Listener> listeners = new HashMap<>(mListeners);
        for (String key : listeners.keySet()){
            listeners.get(key).OnInstallWatchRet(curInstallWatch.name , curInstallWatch.resVersion, curInstallWatch.resId, ret);
        }
        curInstallWatch = null;
        mHandler.removeCallbacks(mInstallWatchTimeout);
    }

    public UserSportGeneral GetUserSportGeneralData(){
        return mUserSportGeneral;
    }

    public final Map<Long, WeekTargetRecordData> GetWeekTargetRecordDatas(){return mWeekTargetRecordDatas;}
    public final WeekTargetRecordData GetFriendWeekTargetRecordData(Long id){return mWeekTargetRecordDatas.get(id);}

    public void SaveAliyunStsData(){
        // The file name is the MD5 of the runtime class name plus a suffix, so reading it back
        // needs the same expression.
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(getClass().getName() + ".LogicMine.mAliyunStsData"), mAliyunStsData.ToJsonString());
    }

    public final AliyunStsData GetAliyunStsData(){return mAliyunStsData;}

    public void GetUserFeedBack(long id){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("id", id);
        NetMgr.Get(NetMine.class).GetUserFeedback(bzContent, OnGetUserFeedback, null);
    }

    public void SendUpdateUserDatas(Map<String, Object> datas){

        Map<String, Object> bzContent = new HashMap<>();

        Class cls = UserData.class;

        // only keys that are fields of UserData are sent
        for (String key : datas.keySet()){
            try {
                // getDeclaredField ignores inherited fields, so a key naming a superclass field is
                // dropped too.
                cls.getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            bzContent.put(key, datas.get(key));
        }

        NetMgr.Get(NetMine.class).UpdateUserInfos(bzContent, OnUpdateUserInfos, null);
    }

    public void SendUploadUserIcon(File file){
        NetMgr.Get(NetMine.class).UploadUserIcon(null, file, OnUploadUserIcon, null);
    }

    public void SendUploadUserBg(File file){
        NetMgr.Get(NetMine.class).UploadUserBg(null, file, OnUploadUserIcon, null);
    }

    public void SendGetAllData(int start, int limit, String extParam){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        NetMgr.Get(NetMine.class).GetAllData(bzContent, OnGetAllData, extParam);
    }


    public void SendGetHandringSetting(){

        NetMgr.Get(NetMine.class).GetHandringSetting(null, OnGetHandringSetting, null);
    }

    public void SendUpdateHandringSetting(Map<String, Object> datas){

        Map<String, Object> bzContent = new HashMap<>();

        Set<String> set = datas.keySet();
        Iterator<String> iterator = set.iterator();

        // Changes are merged into a snapshot of the current settings, stamped, saved to shared
        // preferences and applied before the request is sent. The request carries only the changed
        // keys, without updated_at.
        Map<String, Object> tmpData = mHandRingSettingData.ToMap();

        while (iterator.hasNext()){
            String key = iterator.next();
            try {
                // getDeclaredField ignores inherited fields, so only keys declared in
                // HandRingSettingData itself are kept.
                HandRingSettingData.class.getDeclaredField(key);
            } catch (NoSuchFieldException e) {
                continue;
            }
            tmpData.put(key, datas.get(key));
            bzContent.put(key, datas.get(key));
        }

        tmpData.put("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss", DateUtils.GetCurServerDate()));
        SharedPreUtils.Save(mContext, LogicMine.SPNAME, HandRingSettingData.class.getName(), new JSONObject(tmpData).toString());
        mHandRingSettingData.Set(new JSONObject(tmpData));
        HandRingSettingData.ISUPDATE = true;

        NetMgr.Get(NetMine.class).UpdateHandringSetting(bzContent, OnUpdateHandringSetting, null);
    }

    public void SendGetUserMain(){
        NetMgr.Get(NetMine.class).GetUserMain(null, OnGetUserMain, null);
    }

    /**
     * Every key is forwarded unfiltered and no callback is passed.
     */
    public void UpdateUserMain(Map<String, Object> datas){
        Map<String, Object> bzContent = new HashMap<>();

        Set<String> set = datas.keySet();
        Iterator<String> iterator = set.iterator();

        while (iterator.hasNext()){
            String key = iterator.next();
            bzContent.put(key, datas.get(key));
        }
        NetMgr.Get(NetMine.class).UpdateUserMain(bzContent, null, null);
    }

    public void SendGetUserBrief(String userQrcode, int type){

        Map<String, Object> bzContent = new HashMap<>();
        // ts is the server time in whole seconds, sent as a string; that same string is what gets
        // signed with the QR code.
        long time = DateUtils.GetCurServerDate() / 1000;
        String sStr = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(sStr, userQrcode);
        bzContent.put("qrCode", userQrcode);
        bzContent.put("ts", sStr);
        bzContent.put("sign", sign);
        bzContent.put("type", type);

        NetMgr.Get(NetMine.class).GetUserBrief(bzContent, OnGetUserBrief, null);
    }

    public void SendFriendApply(String userQrcode){

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("qrCode", userQrcode);
        NetMgr.Get(NetMine.class).SendFriendApply(bzContent, OnSendFriendApply, null);
    }

    public void GetFriendMessage(){
        NetMgr.Get(NetMine.class).GetFriendMessage(null, OnGetFriendMessage, null);
    }

}
