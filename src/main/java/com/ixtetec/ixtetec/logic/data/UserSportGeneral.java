/*
 * Holds a user's sport profile: two lists of byte codes for sport types and body parts, four
 * single-byte answers, and an update time. Set reads these values from a JSON object. ToMap writes
 * them back under the same keys, so the output of ToJsonString can be passed to Set again. The two
 * lists travel as JSON array text, and updated_at travels as a "yyyy-MM-dd HH:mm:ss" string that
 * DateUtils converts to and from a long. The static tables list the codes that the list entries
 * and byte fields hold.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSportGeneral extends BaseData {


    /**
     * Sport type codes for entries of sportType, numbered from 1. An array entry that is not a
     * number is read by Set as 0, which matches none of them.
     */
    public static byte     SPORT_TYPE_NOT                       = 0x01;                         // 未录入
    public static byte     SPORT_TYPE_EXERCISE                   = 0x02;                         // 体能
    public static byte     SPORT_TYPE_YOGA                       = 0x03;                         // 瑜伽
    public static byte     SPORT_TYPE_RUN                        = 0x04;                         // 跑步
    public static byte     SPORT_TYPE_BIKE                       = 0x05;                         // 骑自行车
    public static byte     SPORT_TYPE_WALK                       = 0x06;                         // 散步
    public static byte     SPORT_TYPE_BOLL                       = 0x07;                         // 球类运动
    public static byte     SPORT_TYPE_OTHER                      = 0x08;                         // 其他

    /**
     * Body part codes for entries of bodyType, numbered from 1 like the sport types.
     */
    public static byte     BODY_TYPE_NOT                         = 0x01;                         // 未录入
    public static byte     BODY_TYPE_CHEST                       = 0x02;                         // 胸部
    public static byte     BODY_TYPE_ARM                         = 0x03;                         // 手臂
    public static byte     BODY_TYPE_BACK                        = 0x04;                         // 背部
    public static byte     BODY_TYPE_SHOULDER                    = 0x05;                         // 肩部
    public static byte     BODY_TYPE_ABDOMENA                    = 0x06;                         // 腹部
    public static byte     BODY_TYPE_WAIST                       = 0x07;                         // 腰部
    public static byte     BODY_TYPE_HIPS                        = 0x08;                         // 臀部
    public static byte     BODY_TYPE_LEG                         = 0x09;                         // 腿部


    /**
     * Codes for weekSport. Set uses 0 for a missing key, and 0 matches none of these codes.
     */
    public static byte     SPORT_WEEK_DAY_NOT                    = 0x01;                         // 未录入
    public static byte     SPORT_WEEK_DAY_LOW                    = 0x02;                         // 低于3次/周
    public static byte     SPORT_WEEK_DAY_IN                     = 0x03;                         // 3-5次/周
    public static byte     SPORT_WEEK_DAY_HIGH                   = 0x04;                         // 5次/周以上


    /**
     * Codes for daySport, with the same numbering from 1.
     */
    public static byte     SPORT_DAY_TIME_NOT                    = 0x01;                         // 未录入
    public static byte     SPORT_DAY_TIME_LOW                    = 0x02;                         // 低于2小时/周
    public static byte     SPORT_DAY_TIME_IN                     = 0x03;                         // 2-5小时/周
    public static byte     SPORT_DAY_TIME_HIGH                   = 0x04;                         // 5-10小时/周

    // 1：居家，2：健身房，3：公寓/宿舍/工厂，4：户外，5学校
    public static byte     SPORT_ADDRESS_HOME                    = 0x01;                         // 居家
    public static byte     SPORT_ADDRESS_GYM                     = 0x02;                         // 健身房
    public static byte     SPORT_ADDRESS_OTHER                   = 0x03;                         // 工厂宿舍
    public static byte     SPORT_ADDRESS_OUTDOOR                 = 0x04;                         // 户外
    public static byte     SPORT_ADDRESS_SCHOOL                  = 0x05;                         // 学校


    // 1：偏胖，2：普通，3：偏瘦
    public static byte     SPORT_CONSTITUTION_FAT                = 0x01;                         // 偏胖
    public static byte     SPORT_CONSTITUTION_NORMAL             = 0x02;                         // 普通
    public static byte     SPORT_CONSTITUTION_THIN               = 0x03;                         // 偏瘦


    /**
     * Set empties both lists before refilling them, so a second call replaces the entries instead
     * of appending to them.
     */
    public List<Byte>   sportType                    = new ArrayList<>();             // 运动方向
    public List<Byte>   bodyType                     = new ArrayList<>();             // 身体部位
    /**
     * Set fills all four bytes from optInt cast to byte. A missing key gives 0, and a value
     * outside -128..127 wraps, e.g. 200 becomes -56.
     */
    public byte            weekSport                     = 0;                               // 周运动次数
    public byte            daySport                      = 0;                               // 周锻炼时间
    public byte            addressSport                  = 0;                               // 日常在哪里运动   1：居家，2：健身房，3：公寓/宿舍/工厂，4：户外，5学校
    public byte            weightThink                   = 0;                               // 1：偏胖，2：普通，3：偏瘦
    /**
     * Parsed by DateUtils.DateToTime, and formatted back by ToMap with the same pattern.
     */
    public long            updated_at                    = 0;                               // 更新时间

    public UserSportGeneral(){}

    public UserSportGeneral(JSONObject json){
        Set(json);
    }


    /**
     * optString also returns a nested array as its text, so "sportType" may be a real JSON array
     * or the array string that ToMap writes. A missing key gives "[]" and empties the list. On a
     * JSONException the error is logged, and only the steps before the failure take effect:
     * malformed bodyType text leaves sportType already replaced, while weekSport and the later
     * fields keep their old values.
     */
    public void Set(JSONObject json) {
        if(json==null) return;
        try {
            // The text is parsed before clear runs, so malformed sportType text throws before the
            // current list is touched.
            JSONArray sportTypeArr = new JSONArray(json.optString("sportType","[]"));
            int sportTypeArrLen = sportTypeArr.length();
            sportType.clear();
            for (int i=0;i<sportTypeArrLen;i++){
                sportType.add((byte)sportTypeArr.optInt(i));
            }

            JSONArray bodyTypeArr = new JSONArray(json.optString("bodyType","[]"));
            int bodyTypeArrLen = bodyTypeArr.length();
            bodyType.clear();
            for (int j=0;j<bodyTypeArrLen;j++){
                bodyType.add((byte)bodyTypeArr.optInt(j));
            }

            weekSport = (byte)json.optInt("weekSport",0);
            daySport      = (byte)json.optInt("daySport",0);
            addressSport      = (byte)json.optInt("addressSport",0);
            weightThink       = (byte)json.optInt("weightThink",0);
            // A missing updated_at falls back to the string that TimeToDate gives for 0, and
            // DateToTime turns that string back into a long.
            updated_at = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss",json.optString("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss",0L)));
        } catch (JSONException e) {
            LogUtils.d( TAG,String.format("Parse %s error:%s\n%s",getClass().getSimpleName(),json.toString(),e.getLocalizedMessage()));
        }
    }

    @Override
    public String   ToJsonString(){
        JSONObject obj = new JSONObject(ToMap());
        return obj.toString();
    }

    @Override
    public Map<String,Object> ToMap(){
        Map<String,Object> map = new HashMap<>();
        map.put("weekSport",weekSport);
        map.put("daySport",daySport);
        map.put("addressSport",addressSport);
        map.put("weightThink",weightThink);
        map.put("sportType",new JSONArray(sportType).toString());
        map.put("bodyType",new JSONArray(bodyType).toString());
        // Uses the same pattern that Set parses, so Set can read this value back.
        map.put("updated_at", DateUtils.TimeToDate("yyyy-MM-dd HH:mm:ss",updated_at));
        return map;
    }

}
