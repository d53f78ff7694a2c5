/*
 * Runs the account session for the app. It builds the requests for login, registration, phone
 * binding, password reset, SMS codes, version checks, adsenses and account cancellation, sends
 * each through NetLogin, and turns each reply into calls on the registered listeners. Every
 * successful login-type reply goes through GetLoginParams, which stores the token, session, user
 * fields, storage credentials and sorted recommend pages, and caches the raw reply. The callback
 * then marks the user logged in and calls InitApp, which requests data from the other logic
 * modules through LogicMgr. Listeners sit in a map keyed by tag, and each notification walks a
 * copy of that map, so a listener may add or remove listeners while it is being called.
 * mIsLogining is set by each login-type request and cleared when that request's callback runs.
 */
package com.ixtetec.ixtetec.logic;

import android.os.Build;
import android.os.Handler;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.logic.data.ApkVersionData;
import com.ixtetec.ixtetec.logic.data.AppAdsenseData;
import com.ixtetec.ixtetec.logic.data.RecommendPageData;
import com.ixtetec.ixtetec.logic.data.UserData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetLogin;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.other.oss.AliyunOss;
import com.ixtetec.ixtetec.other.umeng.UMengLoginUtils;
import com.ixtetec.ixtetec.other.umeng.UMengPushUtils;
import com.ixtetec.ixtetec.utils.AppUtils;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DeviceUtil;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.ManifestUtil;
import com.ixtetec.ixtetec.utils.PhoneUtil;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, which is used throughout, comes from the base class. Other modules reach this instance
 * through LogicMgr.Get(LogicLogin.class), and InitApp uses that path to reach the other modules.
 */
public class LogicLogin extends LogicBase {

    private final static String TAG = LogicLogin.class.getSimpleName();
    public final static String SPNAME = LogicLogin.class.getName();
    /**
     * Only GetLoginParams fills this list. It clears the list and refills it in place, sorted by
     * each page's sort field, so it always holds the pages from the last login reply that parsed.
     */
    private ArrayList<RecommendPageData> mRecommendPages = new ArrayList<>();

    /**
     * Every callback has an empty default body, so a subclass overrides only what it needs. A code
     * of 0 means success. The code is -1 for local validation failures, parse failures or a
     * missing reply. Any other value is the server's out.code passed through unchanged.
     */
    public static class Listener {
        public void RegisterRet(int code, String msg){}
        public void LoginRet(int code, String msg){}
        public void SendSmsCode(int code, String msg){}
        public void SendBindPhone(int code, String msg){}
        /**
         * The boolean is true only when code is 0 and the reply content parses to an integer other
         * than 1; otherwise it is false.
         */
        public void SendCheckUserTel(int code, String msg, boolean is){}
        public void GetApkVersion(int code, String msg){}
        public  void SelAreaCode(){}
        public void OnGetAppAdsenses(int code, String msg){}
        /**
         * The token is an empty string unless the reply succeeded and its JSON held a "token"
         * field.
         */
        public void GetCancelAccountToken(int code, String msg, String token){}
        public void CancelAccount(int code, String msg){}
        public void OnGetRecommendPages(int code, String mag){}
    }

    /**
     * The map is keyed by tag, so a second AddListener call with the same tag replaces the earlier
     * listener.
     */
    private Map<String, LogicLogin.Listener> mListeners = new HashMap<>();
    /**
     * mIsLogin becomes true only through SetIsLogin after a login reply parses. Init resets it to
     * false.
     */
    private boolean mIsLogin = false;
    private boolean mIsLogining = false;

    /**
     * mLastLoad holds the DateUtils.GetCurServerDate value, stamped at the end of InitApp and
     * ReloadUserInfo. Elsewhere in this class that value is divided by 1000 to get seconds.
     */
    private long mLastLoad = 0;
    /**
     * mAreaCode defaults to "+86" and changes only through setAreaCode, which also notifies the
     * listeners.
     */
    private String mAreaCode = "+86";
    /**
     * A repeated tag, or the same listener under another tag, is only logged; the put still runs.
     * A repeated tag therefore replaces the old listener. The same listener added under two tags
     * stays registered twice and receives each callback twice.
     */
    public void AddListener(Listener l, String Tag){
        if (mListeners.containsKey(Tag)||mListeners.containsValue(l)){
            LogUtils.w(TAG, TAG+" Listener repeat:"+Tag);
        }
        mListeners.put(Tag, l);
    }
    /**
     * RemoveListener removes by identity (==) every entry that holds l, whatever its tag. It
     * removes through the iterator so that deleting during the walk does not throw
     * ConcurrentModificationException.
     */
    public void RemoveListener(Listener l){
        Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<String, Listener> entry = it.next();
            if (entry.getValue() == l){
                it.remove();
            }
        }
    }

    /**
     * OnGetApkVersion replaces this object with a new one on success. A caller that kept an
     * earlier reference from GetApkVersionData will not see the update and should fetch it again
     * after the GetApkVersion callback.
     */
    private ApkVersionData mApkVersionData = new ApkVersionData();
    public final ApkVersionData GetApkVersionData(){

        return mApkVersionData;
    }

    /**
     * OnGetAppAdsenses clears and refills this list in place, keeping only entries whose id is not
     * -1.
     */
    private ArrayList<AppAdsenseData> mAppAdsenses = new ArrayList<>();
    public ArrayList<RecommendPageData> getRecommendPages() {
        // An empty list triggers SendAutoLogin as a side effect, and the still-empty list is
        // returned at once. The pages appear in this same list object only after the auto-login
        // reply has been parsed.
        if (mRecommendPages.isEmpty()) {
            SendAutoLogin();
        }
        return mRecommendPages;
    }
    public String getAreaCode() {
        return mAreaCode;
    }
    public void setAreaCode(String AreaCode) {
        // The area code is stored first, so each listener that reads getAreaCode inside
        // SelAreaCode sees the new value. The listeners are notified even when the value did not
        // change.
        mAreaCode = AreaCode;
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).SelAreaCode();
        }
    }

    public void SetIsLogin(boolean b){
        mIsLogin = b;

        // Only a true value touches LogicMine, clearing its first-login flag. Passing false just
        // clears mIsLogin.
        if (b){
            LogicMgr.Get(LogicMine.class).SetIsAppFirstLogin(false);
        }
    }
    public boolean GetIsLogin(){
        return mIsLogin;
    }
    public boolean GetIsLogining(){
        return mIsLogining;
    }

    public ArrayList<AppAdsenseData> getAppAdsenses() {
        return mAppAdsenses;
    }

    /**
     * Init resets only the login flag. The stored session file, the network token and the cached
     * pages are left as they are.
     */
    @Override
    public void Init() {
        mIsLogin = false;
    }

    public void LoadStaticData() {

    }
    private String GetSession(){
        // The session file in "userData" is named by the MD5 of this class's name plus ".session".
        // SetSession derives the same name, so the two must stay in step. A null or empty result
        // is what SendAutoLogin treats as "no session".
        return FileUtils.ReadFileToString(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".session"));
    }
    private void SetSession(String se){
        FileUtils.WriteToFile(mContext, "userData", StringUtil.MD5(this.getClass().getName()+".session"), se);
    }

    public long getLastLoad() {
        return mLastLoad;
    }

    /**
     * With isAutoLogin true, InitApp resets LogicMgr, requests only the data whose loaded flags
     * are still false, and then reconnects any bound devices. With false, it requests the base
     * data unconditionally plus the sport settings. Both paths then send the shared requests, sign
     * the analytics profile in, push device details into the user data and stamp mLastLoad.
     */
    public void InitApp(boolean isAutoLogin){
        //断网后自动登陆，要同步缺失的信息
        if (isAutoLogin){
            LogicMgr.Reset();
            if(!LogicMgr.Get(LogicMine.class).GetIsGetAlldata()){
                LogicMgr.Get(LogicMine.class).SendGetAllData(0,0, String.valueOf(-1));
            }

            if (!LogicMgr.Get(LogicMine.class).GetIsGetUserDeviceInfo()){
                LogicMgr.Get(LogicMine.class).GetUserDeviceInfo();
            }
            if (!LogicMgr.Get(LogicMine.class).GetIsGetUserSportGeneral()){
                LogicMgr.Get(LogicMine.class).GetUserSportGeneral();
            }

            if (!LogicMgr.Get(LogicState.class).GetIsGetWeight()){
                LogicMgr.Get(LogicState.class).SendGetWeight();
            }
            if (!LogicMgr.Get(LogicState.class).GetIsGetStatisticStep()) {
                LogicMgr.Get(LogicState.class).SendGetStatisticStep();
            }

            if (!LogicMgr.Get(LogicSport.class).GetIsGetStatisticSport()) {
                LogicMgr.Get(LogicSport.class).SendGetStatisticSport();
            }

            // The update flags are cleared before the device reconnection below starts.
            LogicMgr.Get(LogicMine.class).SetIsUpdateHandring(false);
            LogicMgr.Get(LogicRunSpirit.class).SetIsUpdateRunSpirit(false);
            if (LogicMgr.Get(LogicMine.class).IsBindHandring()){
                LogicMgr.Get(LogicMine.class).SetDeviceStep(4);
                // If the device login is already done, only its info is read back from the device;
                // otherwise a full device login runs.
                if (LogicMgr.Get(LogicMine.class).GetIsBTLogin()){
                    LogicMgr.Get(LogicMine.class).GetDeviceInfoFromDevice();
                }else {
                    LogicMgr.Get(LogicMine.class).LoginDevice();
                }
            }

            if (LogicMgr.Get(LogicRunSpirit.class).IsBindDev()){
                LogicMgr.Get(LogicRunSpirit.class).SyncHandRingData();
            }
        }else {
            // After a fresh login, register or password reset, every base request is sent whatever
            // its loaded flag says. SendGetSportSetting is sent only on this path.
            LogicMgr.Get(LogicMine.class).SendGetAllData(0,0, String.valueOf(-1));
            LogicMgr.Get(LogicState.class).SendGetWeight();
            LogicMgr.Get(LogicState.class).SendGetStatisticStep();
            LogicMgr.Get(LogicSport.class).SendGetStatisticSport();
            LogicMgr.Get(LogicMine.class).GetUserDeviceInfo();
            LogicMgr.Get(LogicMine.class).GetUserSportGeneral();

            LogicMgr.Get(LogicSport.class).SendGetSportSetting();
        }
        // These requests run after both the auto and the fresh path.
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
        LogicMgr.Get(LogicMine.class).GetDeviceInfo();
        LogicMgr.Get(LogicMine.class).SendGetUserMain();
        LogicMgr.Get(LogicMine.class).SendGetTag();
        LogicMgr.Get(LogicSport.class).SendGetSportRankingWeek();
        LogicMgr.Get(LogicSport.class).SendGetSportRankingWeekFriend();
        LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
        LogicMgr.Get(LogicSport.class).SendGetCourse();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendAction();
        LogicMgr.Get(LogicSport.class).SendGetActionBody();
        LogicMgr.Get(LogicSport.class).SendGetHostGameInfo();
        LogicMgr.Get(LogicSport.class).SendGetSportLevels();
        LogicMgr.Get(LogicFind.class).SendGetSysNotify();
        LogicMgr.Get(LogicFind.class).SendGetUserMessageInfo();
        LogicMgr.Get(LogicState.class).SendGetActivities();
        LogicMgr.Get(LogicTrain.class).sendGetPlanRecommend();
        LogicMgr.Get(LogicTrain.class).sendGetUserPlanSetting();

        UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
        // The analytics profile is signed in with the user id only when LogicMine already holds
        // user data.
        if (null != userData) {
            MobclickAgent.onProfileSignIn(String.valueOf(userData.userId));
        }

        Map<String,Object> params = new HashMap<>();
        // The model string is "MANUFACTURER,MODEL", read through CrashHandler. For example,
        // manufacturer A and model B give "A,B". The same format is sent as devModel in the login
        // requests.
        params.put("deviceModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        params.put("deviceOs", "android");
        // The push device token is sent with the user data update, so the server can link the
        // token to this account.
        params.put("deviceToken", UMengPushUtils.GetInstance(mContext).getDeviceToken());
        LogicMgr.Get(LogicMine.class).UpdateUserData(params);
        mLastLoad=DateUtils.GetCurServerDate();
    }
    /**
     * When not logged in, ReloadUserInfo only starts an auto login; OnAutoLogin then runs
     * InitApp(true) if that login succeeds. Otherwise it repeats the flag-guarded requests of the
     * auto path, but without LogicMgr.Reset, without clearing the update flags, without the second
     * device's sync and without the profile or device upload.
     */
    public void ReloadUserInfo(){
        if (!mIsLogin){
            SendAutoLogin();
            return;
        }

        if(!LogicMgr.Get(LogicMine.class).GetIsGetAlldata()){
            LogicMgr.Get(LogicMine.class).SendGetAllData(0,0, String.valueOf(-1));
        }

        if (!LogicMgr.Get(LogicMine.class).GetIsGetUserDeviceInfo()){
            LogicMgr.Get(LogicMine.class).GetUserDeviceInfo();
        }
        if (!LogicMgr.Get(LogicMine.class).GetIsGetUserSportGeneral()){
            LogicMgr.Get(LogicMine.class).GetUserSportGeneral();
        }

        if (!LogicMgr.Get(LogicState.class).GetIsGetWeight()){
            LogicMgr.Get(LogicState.class).SendGetWeight();
        }
        if (!LogicMgr.Get(LogicState.class).GetIsGetStatisticStep()) {
            LogicMgr.Get(LogicState.class).SendGetStatisticStep();
        }

        if (!LogicMgr.Get(LogicSport.class).GetIsGetStatisticSport()) {
            LogicMgr.Get(LogicSport.class).SendGetStatisticSport();
        }

        // Unlike InitApp, this always performs a full device login for a bound band, even if the
        // device is already logged in.
        if (LogicMgr.Get(LogicMine.class).IsBindHandring()){
            LogicMgr.Get(LogicMine.class).LoginDevice();
        }

        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
        LogicMgr.Get(LogicMine.class).GetDeviceInfo();
        LogicMgr.Get(LogicMine.class).SendGetUserMain();
        LogicMgr.Get(LogicMine.class).SendGetTag();
        LogicMgr.Get(LogicSport.class).SendGetSportRankingWeek();
        LogicMgr.Get(LogicSport.class).SendGetSportRankingWeekFriend();
        LogicMgr.Get(LogicSport.class).SendGetUserJoinCourse();
        LogicMgr.Get(LogicSport.class).SendGetCourse();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendAction();
        LogicMgr.Get(LogicSport.class).SendGetActionBody();
        LogicMgr.Get(LogicSport.class).SendGetHostGameInfo();
        LogicMgr.Get(LogicSport.class).SendGetSportLevels();
        LogicMgr.Get(LogicFind.class).SendGetUserMessageInfo();
        LogicMgr.Get(LogicFind.class).SendGetSysNotify();
        LogicMgr.Get(LogicState.class).SendGetActivities();
        LogicMgr.Get(LogicTrain.class).sendGetPlanRecommend();
        LogicMgr.Get(LogicTrain.class).sendGetUserPlanSetting();

        mLastLoad=DateUtils.GetCurServerDate();
    }

    /**
     * GetLoginParams returns false for null input or content that fails JSON parsing, and true
     * once every step below has run. A field missing from the reply keeps its current value
     * wherever a default of the current value is used: the token, the login type and the session.
     */
    private boolean GetLoginParams(String BizContent){
        if (BizContent == null){
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(BizContent);

            // When the reply has no token, the current token is passed back as the default, so it
            // stays unchanged.
            NetBase.setToken(jsonObject.optString("token", NetBase.getToken()));
            // A missing user object becomes an empty one, so the top-level fields below are still
            // merged and handed to LogicMine.
            JSONObject user = jsonObject.optJSONObject("user");
            if (user == null){
                user = new JSONObject();
            }

            // Top-level reply fields are copied into the user object before the update, with
            // defaults of userType 1, firstLogin 0 and empty ids. If userTag is absent,
            // optJSONObject yields null, and put with a null value removes that key from the user
            // object.
            user.put("userType", jsonObject.optInt("userType", 1));
            user.put("identifer", jsonObject.optString("identifer", ""));
            user.put("wxId", jsonObject.optString("wxId", ""));
            user.put("qqId", jsonObject.optString("qqId", ""));
            user.put("sinaId", jsonObject.optString("sinaId", ""));
            user.put("firstLogin", jsonObject.optInt("firstLogin", 0));
            user.put("userTag", jsonObject.optJSONObject("userTag"));

            // The callbacks overwrite LOGIN_TYPE after this step on success: OnAutoLogin sets 2,
            // OnLogin sets 3 and OnRegister sets 1. OnBindPhone sets 1 before calling this method,
            // so for binding a loginType in the reply wins.
            UserData.LOGIN_TYPE = jsonObject.optInt("loginType", UserData.LOGIN_TYPE);
            JSONObject stsObj = jsonObject.optJSONObject("stsToken");
            if (stsObj == null){
                stsObj = new JSONObject();
            }

            // Only a StatusCode of 200 stores the credentials, records lastUpdate, initialises the
            // AliyunOss client and saves them, in that order, so the client starts with the new
            // data. Any other status, including a missing stsToken, sends a separate request for
            // fresh credentials.
            if (stsObj.optInt("StatusCode", -1)==200){
                AliyunStsData.lastUpdate = DateUtils.GetCurServerDate();
                LogicMgr.Get(LogicMine.class).GetAliyunStsData().Set(stsObj);
                AliyunOss.getInstance().initClient(mContext);

                LogicMgr.Get(LogicMine.class).SaveAliyunStsData();
            }else{
                LogicMgr.Get(LogicMine.class).SendGetAliyunSts();
            }

            // 判断是否来自校园跑渠道
            if (ChannelUtil.isPackageFromSchool()) {
                // schoolInfo may be absent, in which case null is passed to parseStudentData.
                JSONObject studentInfoObj = jsonObject.optJSONObject("schoolInfo");

                ChannelUtil.getScoringRunInstance().parseStudentData(studentInfoObj);
            }

            // LogicMine receives the merged user object only after the credential and channel
            // steps have run.
            LogicMgr.Get(LogicMine.class).UpdateUserDataFromNetwork(user);
            // A missing session keeps the stored one, which is read from the file and written back
            // unchanged.
            SetSession(jsonObject.optString("session", GetSession()));

            JSONArray objArr = jsonObject.optJSONArray("recommendPages");
            if (objArr == null) {
                objArr = new JSONArray();
            }
            // Entries that are not JSON objects are skipped. The list is cleared only here, after
            // the JSON has parsed, so a reply that fails to parse leaves the old pages in place.
            int len = objArr.length();
            mRecommendPages.clear();
            for (int i = 0; i < len; i++) {
                JSONObject aObj = objArr.optJSONObject(i);
                if (aObj != null) {
                    RecommendPageData data = new RecommendPageData(aObj);
                    mRecommendPages.add(data);
                }
            }
            Collections.sort(mRecommendPages, new Comparator<RecommendPageData>() {
                @Override
                public int compare(RecommendPageData o1, RecommendPageData o2) {
                    // Integer.compare avoids the overflow that subtracting the two values could
                    // cause. Collections.sort is stable, so pages with equal sort values keep the
                    // server's order. For example, sort values 3, 1, 2 come out as 1, 2, 3.
                    return Integer.compare(o1.sort, o2.sort);
                }
            });
            // The raw reply is cached under "Login" only after all parsing has succeeded.
            // OnAutoLogin reads this cache back when a request gets no reply.
            FileUtils.CacheData(mContext, "Login", BizContent);
            return true;
        }
        catch (JSONException e) {
            LogUtils.d(TAG, "GetLoginParams fail");
        }
        return false;
    }
    public void SendAutoLogin(){
        // With no stored session, every listener gets LoginRet(-1, "") at once, no request is sent
        // and mIsLogining is left unchanged.
        String se = GetSession();
        if (se ==null ||se.equals("")){
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).LoginRet(-1, "");
            }
            return;
        }
        mIsLogining=true;

        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("session", GetSession());
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        // source is 1 only when the manifest CHANNEL_NAME is exactly "school", and 0 otherwise,
        // including when the value is missing. The same rule is used in every request that carries
        // a source.
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        NetMgr.Get(NetLogin.class).AutoLogin(bzContent, OnAutoLogin, null);
    }
    /**
     * SendPlatformLogin clears local user data and sends the platform login type and id with no
     * validation. pwd is the MD5 of the id followed by a fixed suffix. It uses the TelLogin
     * endpoint, so the reply is handled by OnLogin. No areaCode is sent.
     */
    public void SendPlatformLogin(int loginType,String number){

        AppUtils.clearUserData(mContext);
        mIsLogining=true;

        Map<String, Object> bzContent = new HashMap<>();

        bzContent.put("userType",loginType);
        bzContent.put("identifier",number);

        bzContent.put("pwd",StringUtil.MD5(number+"<platform-login-salt>"));

        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        NetMgr.Get(NetLogin.class).TelLogin(bzContent, OnLogin, null);
    }
    /**
     * The checks run in order, and each failure overwrites msg, so the last failing check decides
     * the message. For example, a bad number with loginType 1 and a 3-character password reports
     * the six-character password message. Type 1 needs at least 6 characters and type 2 needs
     * exactly 4; any other type is checked only for the number. clearUserData runs before the
     * checks, so local data is cleared even when the input is rejected.
     */
    public void SendTelLogin(int loginType, String number, String password, String areaCode){
        AppUtils.clearUserData(mContext);

        String msg = "";
        int code = 0;
        if (!PhoneUtil.isPhoneLegal(number)){
            code = -1;
            msg = mContext.getResources().getString(R.string.ixtetec_enter_true_num);
        }
        if (loginType == 1){
            if (password.length() < 6){
                code = -1;
                msg = mContext.getResources().getString(R.string.ixtetec_pw_sixnum);
            }
        }
        if (loginType == 2){
            if (password.length() != 4){
                code = -1;
                msg = mContext.getResources().getString(R.string.ixtetec_code_wrong);
            }
        }

        if (code == -1){
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).LoginRet(-1, msg);
            }
            return;
        }

        mIsLogining = true;

        Map<String, Object> bzContent = new HashMap<>();

        bzContent.put("userType",loginType);
        bzContent.put("identifier",number);

        // Only the MD5 of the password or code is sent.
        String pwd = StringUtil.MD5(password);
        bzContent.put("pwd",pwd);
        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("areaCode",areaCode);
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        NetMgr.Get(NetLogin.class).TelLogin(bzContent, OnLogin, null);
    }
    /**
     * The checks run in order: the number, a password of at least 6 characters, then a code of
     * exactly 4 characters. The last failure wins, so a bad code always reports the code message,
     * and the result arrives through RegisterRet. The password and the code are both sent as MD5
     * hashes, with userType fixed at 1.
     */
    public void SendTelRegister(String number, String password,String code, String areaCode){

        AppUtils.clearUserData(mContext);

        String msg = "";
        int ret = 0;
        if (!PhoneUtil.isPhoneLegal(number)){
            ret = -1;
            msg = mContext.getResources().getString(R.string.ixtetec_enter_true_num);
        }
        if (password.length() < 6){
            ret = -1;
            msg = mContext.getResources().getString(R.string.ixtetec_pw_sixnum);
        }

        if (code.length() != 4){
            ret = -1;
            msg = mContext.getResources().getString(R.string.ixtetec_code_wrong);
        }

        if (ret == -1){
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).RegisterRet(-1, msg);
            }
            return;
        }

        mIsLogining=true;

        Map<String, Object> bzContent = new HashMap<>();

        bzContent.put("userType",1);
        bzContent.put("identifier",number);

        bzContent.put("pwd", StringUtil.MD5(password));
        bzContent.put("code",StringUtil.MD5(code));

        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("areaCode",areaCode);
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        NetMgr.Get(NetLogin.class).TelRegister(bzContent, OnRegister, null);
    }
    /**
     * SendBindPhone runs no input checks and does not clear user data. It sends userType 2
     * together with the open id and type, but no device model, OS or source fields. The reply goes
     * to OnBindPhone.
     */
    public void SendBindPhone(String number, String password, String code, String openId, int openType){

        mIsLogining = true;

        Map<String, Object> bzContent = new HashMap<>();

        bzContent.put("userType",2);
        bzContent.put("identifier",number);

        bzContent.put("pwd", StringUtil.MD5(password));
        bzContent.put("code",StringUtil.MD5(code));

        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("openid",openId);
        bzContent.put("opentype",openType);

        NetMgr.Get(NetLogin.class).BindPhone(bzContent, OnBindPhone, null);
    }
    /**
     * SendAutoRegister sends userType 0 with only device details, so no phone or password is
     * involved. The reply is handled by OnRegister, the same as a phone registration.
     */
    public void SendAutoRegister(){

        AppUtils.clearUserData(mContext);
        mIsLogining = true;

        Map<String, Object> bzContent = new HashMap<>();

        bzContent.put("userType",0);
        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        NetMgr.Get(NetLogin.class).AutoRegister(bzContent, OnRegister, null);
    }
    public void SendUpdateAccountPwd(String tel, String pwd, String code, String areaCode){

        mIsLogining = true;

        Map<String, Object> bzContent = new HashMap<>();

        // ts is the server time in whole seconds. For example, 5,432,100 ms gives "5432".
        long time = DateUtils.GetCurServerDate() / 1000;
        String timeStamp = String.valueOf(time);
        String password = StringUtil.MD5(pwd);
        String smsCode = StringUtil.MD5(code);
        // The sign is computed over the same timestamp and the same hashed password and code that
        // are sent below.
        String sign = NetBase.SetMd5Sign(timeStamp, tel, password, smsCode);
        bzContent.put("tel",tel);
        bzContent.put("pwd",password);
        bzContent.put("code",smsCode);
        bzContent.put("sign", sign);
        bzContent.put("ts", timeStamp);
        bzContent.put("devID",    DeviceUtil.GetDeviceId(mContext));
        bzContent.put("areaCode",areaCode);
        bzContent.put("devModel", String.format(Locale.getDefault(),"%s,%s", CrashHandler.getInstance().getInfo("MANUFACTURER"), CrashHandler.getInstance().getInfo("MODEL")));
        bzContent.put("devOs", "android-" + Build.VERSION.RELEASE);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        // The reply is handled by OnLogin, so a successful reset also logs the user in and runs
        // InitApp(false).
        NetMgr.Get(NetLogin.class).UpdateUserPwd(bzContent, OnLogin, null);
    }
    /**
     * When there is no reply (out is null), the cached login reply is parsed instead, and a
     * successful parse reports code 0 with an empty message. In that case SetIsLogin is not
     * called, so mIsLogin keeps its earlier value, but InitApp(true) still runs. Listeners get
     * LoginRet on every path.
     */
    private NetBase.NetCallBack OnAutoLogin = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";

            mIsLogining=false;
            if (out != null) {

                code = out.code;
                msg = out.msg;
                if (out.code == 0){

                    if (GetLoginParams(out.bizContent)){
                        SetIsLogin(true);
                    } else {
                        // The server reported success but its content would not parse, so the
                        // result becomes -1 and InitApp is skipped.
                        code = -1;
                    }
                }
            }else {
                String data = FileUtils.GetCacheDataToString(mContext, "Login");

                if (GetLoginParams(data)){
                    code=0;
                }
            }
            if (code == 0){
                UserData.LOGIN_TYPE = 2;
                LogicMgr.Get(LogicLogin.class).InitApp(true);
            }

            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).LoginRet(code, msg);
            }
        }
    };
    /**
     * On success, OnLogin sets LOGIN_TYPE to 3, runs a full InitApp(false), and then sends the
     * wxName held by UMengLoginUtils to the user profile. LoginRet is sent to every listener
     * whether or not the login succeeded.
     */
    private NetBase.NetCallBack OnLogin = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";

            mIsLogining = false;
            if (out != null) {

                code = out.code;
                msg = out.msg;
                if (out.code == 0){

                    if (GetLoginParams(out.bizContent)) {
                        SetIsLogin(true);
                    } else {
                        code = -1;
                    }
                }
            }
            if (code == 0){
                UserData.LOGIN_TYPE = 3;
                LogicMgr.Get(LogicLogin.class).InitApp(false);

                UserData userData = LogicMgr.Get(LogicMine.class).GetUserData();
                HashMap<String, Object> URLParams = new HashMap<>();
                URLParams.put("wxName", UMengLoginUtils.wxName);
                String name = UMengLoginUtils.GetInstance().getName();
                // The platform user name is pushed only when one is known and the user data marks
                // this as the first login.
                if (name != null&&userData.firstLogin){
                    URLParams.put("userName",name);
                }
                LogicMgr.Get(LogicMine.class).SendUpdateUserDatas(URLParams);

            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).LoginRet(code, msg);
            }
        }
    };
    /**
     * On success, OnRegister sets LOGIN_TYPE to 1, runs InitApp(false) and also requests page 0 of
     * all data. Listeners are told through RegisterRet, not LoginRet.
     */
    private NetBase.NetCallBack OnRegister = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";

            mIsLogining = false;
            if (out != null) {

                code = out.code;
                msg = out.msg;
                if (out.code == 0){

                    if (GetLoginParams(out.bizContent)) {

                        SetIsLogin(true);
                    } else {
                        code = -1;
                    }
                }
            }
            if (code == 0){
                UserData.LOGIN_TYPE = 1;
                LogicMgr.Get(LogicLogin.class).InitApp(false);
                LogicMgr.Get(LogicMine.class).GetAllDataByPageIdx(0);

            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).RegisterRet(code, msg);
            }
        }
    };
    /**
     * OnBindPhone does not run InitApp; it only parses the reply, marks the user logged in and
     * reports through the SendBindPhone callback.
     */
    private NetBase.NetCallBack OnBindPhone = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";

            mIsLogining = false;
            if (out != null) {

                code = out.code;
                msg = out.msg;
                if (out.code == 0){
                    UserData.LOGIN_TYPE = 1;
                    if (GetLoginParams(out.bizContent)) {
                        SetIsLogin(true);
                    } else {
                        code = -1;
                    }
                }
            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).SendBindPhone(code, msg);
            }
        }
    };
    /**
     * Without a reply no listener is called, so a waiting screen gets no failure callback from
     * this path.
     */
    private NetBase.NetCallBack OnSendSmsCode = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            if (out != null) {
                int code = out.code;
                String msg = out.msg;

                Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key: tmpListeners.keySet()) {
                    tmpListeners.get(key).SendSmsCode(code, msg);
                }
            }
        }
    };
    /**
     * The sign is computed from the seconds timestamp and the number only; the area code is sent
     * but is not part of the sign.
     */
    public void SendSmsCode(String number, String areaCode){

        Map<String, Object> bzContent = new HashMap<>();

        long time = DateUtils.GetCurServerDate() / 1000;
        String timeStamp = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(timeStamp, number);
        bzContent.put("tel",number);
        bzContent.put("sign", sign);
        bzContent.put("ts", timeStamp);
        bzContent.put("areaCode",areaCode);

        NetMgr.Get(NetLogin.class).SendSmsCode(bzContent, OnSendSmsCode, null);
    }
    /**
     * A missing reply, or a success with empty content, returns without any listener call. Content
     * "1" gives false and any other integer gives true.
     */
    private NetBase.NetCallBack OnSendCheckUserTel = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            if (out != null) {
                int code = out.code;
                String msg = out.msg;
                boolean isRegister = false;
                if (code == 0){

                    if (out.bizContent==null){
                        return;
                    }

                    isRegister = Integer.parseInt(out.bizContent)!=1;
                }
                Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key: tmpListeners.keySet()) {
                    tmpListeners.get(key).SendCheckUserTel(code, msg, isRegister);
                }
            }
        }
    };

    public void SendCheckUserTel(String number,String areaCode){
        Map<String, Object> bzContent = new HashMap<>();

        long time = DateUtils.GetCurServerDate() / 1000;
        String timeStamp = String.valueOf(time);
        String sign = NetBase.SetMd5Sign(timeStamp, number);
        bzContent.put("tel",number);
        bzContent.put("sign", sign);
        bzContent.put("ts", timeStamp);
        bzContent.put("areaCode",areaCode);

        NetMgr.Get(NetLogin.class).SendCheckUserTel(bzContent, OnSendCheckUserTel, null);
    }
    /**
     * No callback is passed, so the upload result is not reported to anyone.
     */
    public void SendUploadCrash(final File crash, String manufacturer, String model){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("manufacturer", manufacturer);
        bzContent.put("model", model);
        NetMgr.Get(NetLogin.class).UploadCrash(bzContent, crash, null, null);
    }
    /**
     * A missing reply calls no listener. Success with empty content is treated like bad JSON: the
     * code becomes -1 and the previous version data is kept.
     */
    private NetBase.NetCallBack OnGetApkVersion = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {

            if (out != null) {
                int code = out.code;
                String msg = out.msg;

                if (code == 0){

                    try {
                        if (out.bizContent==null){
                            throw new JSONException("empty content");
                        }
                        JSONObject jsonObject = new JSONObject(out.bizContent);

                        mApkVersionData = new ApkVersionData(jsonObject);

                    } catch (JSONException e) {
                        code = -1;
                        e.printStackTrace();
                    }
                }
                Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key: tmpListeners.keySet()) {
                    tmpListeners.get(key).GetApkVersion(code, msg);
                }
            }
        }
    };
    public void GetApkVersion(){
        Map<String, Object> bzContent = new HashMap<>();
        bzContent.put("type", 1);
        String channelName = ManifestUtil.readMeta(mContext, "CHANNEL_NAME");
        bzContent.put("source", "school".equals(channelName) ? 1 : 0);
        bzContent.put("appId", 1000);
        // versionId carries the installed version code as a string.
        bzContent.put("versionId", String.valueOf(AppUtils.getVersionCode(mContext)));
        NetMgr.Get(NetLogin.class).GetApkVersion(bzContent, OnGetApkVersion, null);
    }
    /**
     * Only replies with code 0 are parsed, and only those report the server's code and message.
     * Any other reply, or no reply, reports -1 with an empty message and schedules a retry in 10
     * seconds, so retries continue for as long as the failures do. A JSON failure also reports -1
     * but does not retry.
     */
    private NetBase.NetCallBack OnGetAppAdsenses = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            if (out != null&&out.code == 0){
                code = out.code;
                msg = out.msg;

                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    JSONArray objArr = obj.optJSONArray("adsenses") ;
                    if (objArr == null) {
                        objArr = new JSONArray();
                    }
                    int len = objArr.length();
                    // The list is cleared only after the outer object has parsed, so a malformed
                    // reply leaves the previous adsenses in place.
                    mAppAdsenses.clear();
                    for (int i = 0 ; i < len ; i++){
                        JSONObject bizObj = objArr.optJSONObject(i);
                        if (bizObj == null) {
                            continue;
                        }
                        AppAdsenseData data = new AppAdsenseData(bizObj);

                        if (data.id != -1){
                            mAppAdsenses.add(data);
                        }
                    }

                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG,String.format("Parse OnGetAppAdsenses error:%s\n%s", out.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }else {
                //10秒后重试
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendGetAppAdsenses();
                    }
                }, 10*1000);
            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetAppAdsenses(code, msg);
            }
        }
    };
    //获取广告
    public void SendGetAppAdsenses(){
        // The request carries no business content (null).
        NetMgr.Get(NetLogin.class).GetAppAdsenses(null, OnGetAppAdsenses, null);
    }
    /**
     * Success with empty content returns without notifying any listener. A success whose JSON has
     * no "token" field reports an empty token.
     */
    private NetBase.NetCallBack OnGetCancelAccountToken = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            String token = "";

            if (out != null) {
                code = out.code;
                msg = out.msg;
                if (code == 0){

                    if (out.bizContent==null){
                        return;
                    }
                    try {
                        JSONObject obj = new JSONObject(out.bizContent);
                        token = obj.optString("token");

                    } catch (JSONException e) {
                        code = -1;
                        e.printStackTrace();
                    }
                }
            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).GetCancelAccountToken(code, msg, token);
            }
        }
    };
    //获取验证Token
    public void SendGetCancelAccountToken(String code, String openid){
        // A valid code takes priority and is sent only as its MD5 hash. The openid is used only
        // when the code is not valid. If neither is valid, an empty body is sent.
        Map<String,Object> BizContent = new HashMap<>();
        if (StringUtil.isValid(code)){
            BizContent.put("code", StringUtil.MD5(code));
        }else if (StringUtil.isValid(openid)){
            BizContent.put("openid", openid);
        }
        NetMgr.Get(NetLogin.class).GetCancelAccountToken(BizContent, OnGetCancelAccountToken, null);
    }
    /**
     * OnCancelAccount only relays the server's code and message. No local login state or session
     * is cleared here.
     */
    private NetBase.NetCallBack OnCancelAccount = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";

            if (out != null) {
                code = out.code;
                msg = out.msg;
            }
            Map<String, LogicLogin.Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key: tmpListeners.keySet()) {
                tmpListeners.get(key).CancelAccount(code, msg);
            }
        }
    };
    //注销用户
    public void SendCancelAccount(String token){
        // The token is sent exactly as given, with no local check.
        Map<String,Object> BizContent = new HashMap<>();
        BizContent.put("token", token);
        NetMgr.Get(NetLogin.class).CancelAccount(BizContent, OnCancelAccount, null);
    }
}
