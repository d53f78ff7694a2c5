/*
 * Holds a user's profile, account and device fields, loaded from JSON by Set and written back by
 * ToMap and ToJsonString under the same keys. Set uses each scalar field's current value as the
 * fallback, so a partial JSON object updates only the keys it contains, and repeated calls merge
 * into one instance. The nested WeekTarget and UserTag objects are filled through their own Set
 * methods and written through their own ToMap. The static LOGIN_TYPE and isUpdate are shared by
 * all instances and are not part of the JSON.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData {

    //for test
    public static final int USER_TYPE_TEST = 0xFF;

    public static final int USER_TYPE_TOURIST = 0;
    public static final int USER_TYPE_TEL = 1;
    public static final int USER_TYPE_TEL_CODE = 2;
    public static final int USER_TYPE_WECHAT = 3;
    public static final int USER_TYPE_QQ = 4;
    public static final int USER_TYPE_SINA = 5;

    public static final int SEX_MEN = 1;
    public static final int SEX_WOMEN = 2;

    public static final int LOGIN_TYPE_REGISTER = 1;

    public static final int LOGIN_TYPE_AUTO = 2;

    public static final int LOGIN_TYPE_MANUAL = 3;

    public static final int SPORT_TARGET_FAT = 1;
    public static final int SPORT_TARGET_LNC = 2;
    public static final int SPORT_TARGET_SHAPE = 3;

    public int registerSource;            //注册来源
    public int loginSource;              //登录方式
    public boolean studentAuth;              //学生认证
    public long userId = 0;                //用户id
    public int userSex = SEX_MEN;                  //男
    public int height = 0;                    //身高
    public int weight = 0;                    //体重
    public int stepNum = 0;                    //运动目标,步数
    public int tag = 0;                  //我的标签
    public int userType = USER_TYPE_TOURIST;              //用户类型
    public boolean firstLogin = false;

    public long updateTime = 0;             //数据更新时间
    public long syncTime = 0;

    /**
     * Evaluated anew for each instance, so a user whose JSON lacks birthday keeps the value taken
     * at construction.
     */
    public long birthday = DateUtils.GetCurServerDate();  //生日日期
    public String userName = "";                    //用户昵称
    public String userImg = "";                    //用户头像
    public String qrCode = "";                     //二维码
    public String note = "";                       //签名
    public String userBg = "";                     //背景
    public String identifer = "";                 //id 电话用
    public String wxId = "";
    public String wxName = "";
    public String qqId = "";
    public String sinaId = "";
    public String deviceToken = "";
    public String deviceModel = "";
    public String deviceOs = "";
    public String createdTime = ""; //用户注册时间
    public String areaCode = "";
    public WeekTarget weekTarget = new WeekTarget();   //周目标
    public UserTag userTag = new UserTag();   //我的标签

    /**
     * Static, so there is one value for the whole process, unlike the per-user fields; ToMap does
     * not write it.
     */
    public static int LOGIN_TYPE = 0;

    /**
     * Static flag shared by all instances; neither Set nor ToMap touches it.
     */
    public static boolean isUpdate = false;

    private static final String TAG = "===UserData";

    public UserData() {

    }

    public UserData(JSONObject object) {
        Set(object);
    }

    public void Set(JSONObject object) {
        if (object == null) {
            return;
        }

        try {
            this.registerSource = object.optInt("registerSource", this.registerSource);
            this.loginSource = object.optInt("loginSource", this.loginSource);
            // Booleans travel as 1 or 0: ToMap writes studentAuth that way, and only 1 reads back
            // as true.
            this.studentAuth = object.optInt("studentAuth", this.studentAuth ? 1 : 0) == 1;
            this.userId = object.optLong("userId", this.userId);
            this.userName = object.optString("userName", this.userName);
            this.userImg = object.optString("userImg", this.userImg);
            this.userSex = object.optInt("userSex", this.userSex);
            this.height = object.optInt("height", this.height);
            this.weight = object.optInt("weight", this.weight);
            this.stepNum = object.optInt("stepNum", this.stepNum);
            this.qrCode = object.optString("qrCode", this.qrCode);
            this.birthday = object.optLong("birthday", this.birthday);
            this.updateTime = object.optLong("updateTime", this.updateTime);
            this.syncTime = object.optLong("syncTime", this.syncTime);
            this.note = object.optString("note", this.note);
            this.tag = object.optInt("tag", this.tag);
            this.userBg = object.optString("userBg", this.userBg);
            // created_at takes priority; createdTime, the key ToMap writes, is read only when
            // created_at is absent, and the current value is the last fallback.
            this.createdTime = object.optString("created_at", object.optString("createdTime", this.createdTime));
            this.areaCode = object.optString("areaCode", this.areaCode);

            // The literal text null is turned into an empty string, here only for userBg.
            this.userBg = this.userBg.equals("null") ? "" : this.userBg;

            this.userType = object.optInt("userType", this.userType);
            this.identifer = object.optString("identifer", this.identifer);
            this.wxId = object.optString("wxId", this.wxId);
            this.wxName = object.optString("wxName", this.wxName);
            this.qqId = object.optString("qqId", this.qqId);
            this.sinaId = object.optString("sinaId", this.sinaId);
            this.deviceToken = object.optString("deviceToken", this.deviceToken);
            this.deviceModel = object.optString("deviceModel", this.deviceModel);
            this.deviceOs = object.optString("deviceOs", this.deviceOs);
            // firstLogin, like studentAuth, is true only for the value 1, and ToMap writes it back
            // as 1 or 0.
            this.firstLogin = object.optInt("firstLogin", this.firstLogin ? 1 : 0) == 1;

            //target数据
            JSONObject weekTargetObject = new JSONObject(object.optString("weekTarget", this.weekTarget.ToJsonString()));
            this.weekTarget.Set(weekTargetObject);

            // userTag is applied only when it is present as a JSON object; otherwise the current
            // tag stays.
            JSONObject userTagObject = object.optJSONObject("userTag");
            if (userTagObject != null) {
                this.userTag.Set(userTagObject);
            }

        } catch (JSONException ex) {
            LogUtils.d(TAG, String.format("Parse %s error:%s\n%s",
                    this.getClass().getSimpleName(),
                    object.toString(), ex.getLocalizedMessage()));
        }
    }

    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<String, Object>();

        // Writes the same keys Set reads, except that the creation time goes out under
        // createdTime, not created_at.
        map.put("registerSource", this.registerSource);
        map.put("loginSource", this.loginSource);
        map.put("studentAuth", this.studentAuth ? 1 : 0);
        map.put("userId", this.userId);
        map.put("userSex", this.userSex);
        map.put("height", this.height);
        map.put("weight", this.weight);
        map.put("stepNum", this.stepNum);
        map.put("birthday", this.birthday);
        map.put("userName", this.userName);
        map.put("userImg", this.userImg);
        map.put("qrCode", this.qrCode);
        map.put("note", this.note);
        map.put("userBg", this.userBg);
        map.put("tag", this.tag);
        map.put("updateTime", this.updateTime);
        map.put("syncTime", this.syncTime);

        map.put("userType", this.userType);
        map.put("identifer", this.identifer);
        map.put("wxId", this.wxId);
        map.put("wxName", this.wxName);
        map.put("qqId", this.qqId);
        map.put("sinaId", this.sinaId);
        map.put("firstLogin", this.firstLogin ? 1 : 0);
        map.put("deviceToken", this.deviceToken);
        map.put("deviceModel", this.deviceModel);
        map.put("deviceOs", this.deviceOs);
        map.put("createdTime", this.createdTime);
        map.put("areaCode", this.areaCode);

        // weekTarget and userTag are nested as maps built by their own ToMap, not as strings.
        map.put("weekTarget", this.weekTarget.ToMap());

        map.put("userTag", this.userTag.ToMap());

        return map;
    }

}
