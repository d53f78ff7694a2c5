/*
 * Holds one friend-request message: its direction (TYPE_SEND or TYPE_RECEIVE), its reply state in
 * agreeFlag, whether it was viewed, a qrCode, and its date, time and timestamp. Set overwrites
 * every field from JSON with fixed defaults, and ToJsonObject builds that same JSON shape from a
 * message record plus a separately supplied isLook, qrCode and combined date-time string.
 * compareTo orders messages newest first.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendMessageData extends BaseData implements Comparable<FriendMessageData> {

    public static boolean ISLOAD = false;
    public static final int NOTRES = 0;
    public static final int AGREE = 1;
    public static final int NOTAGREE = 2;
    public static final int TYPE_SEND = 1;
    public static final int TYPE_RECEIVE = 2;

    public long dataId = -1;
    public int type = TYPE_SEND;
    public int agreeFlag = NOTRES;
    public boolean isLook = false; //是否被查看
    public String qrCode = "";
    public String date = null;
    public String time = null;
    public long timestamp = 0;

    public FriendMessageData(JSONObject obj){
        Set(obj);
    }

    public void Set(JSONObject obj){
        if (null == obj){
            return;
        }
        dataId = obj.optLong("dataId", -1);
        type = obj.optInt("type", TYPE_SEND);
        agreeFlag = obj.optInt("agreeFlag", NOTRES); //0未回复，1同意，2不同意
        qrCode = obj.optString("qrCode", "");
        date = obj.optString("date", "");
        time = obj.optString("time", "");
        timestamp = obj.optLong("timestamp", 0);
        // A missing isLook reads as 0, so the flag is true only when the stored number is exactly
        // 1.
        isLook = obj.optInt("isLook") == 1;
    }



    public static JSONObject ToJsonObject(JSONObject jsonObject, int isLook, String qrCode, String str) {
        // Split before the try block; a string without a space makes date[1] below throw
        // ArrayIndexOutOfBoundsException, which the JSONException handler does not catch.
        String[] date = str.split(" ");
        long timestamp = DateUtils.DateToTime("yyyy-MM-dd HH:mm:ss",str);

        JSONObject FriendMessageJson = new JSONObject();
        try {
            FriendMessageJson.put("type", jsonObject.optInt("type"));
            FriendMessageJson.put("agreeFlag", jsonObject.optInt("agreeFlag"));
            // Stored as the number passed in, which Set turns back into true only when it is 1.
            FriendMessageJson.put("isLook", isLook);
            FriendMessageJson.put("qrCode", qrCode);
            FriendMessageJson.put("dataId", jsonObject.optLong("dataId"));
            FriendMessageJson.put("date", date[0]);
            FriendMessageJson.put("time", date[1]);
            FriendMessageJson.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return FriendMessageJson;
    }

    /**
     * Newer timestamp first, then larger dataId first. For example, timestamps 200 and 100 put the
     * 200 entry first. It returns 0 only for the same object, so equal entries are not merged in a sorted set.
     */
    @Override
    public int compareTo(FriendMessageData friendMessageData) {
        if (friendMessageData == this) {
            return 0;
        }
        long i = friendMessageData.timestamp - timestamp;
        if (i == 0) {
            long dis = friendMessageData.dataId - dataId;
            // Worked example: equal timestamps with dataId 7 here and 9 in the argument give dis =
            // 2, so 1 is returned and the 9 message comes first; equal dataIds also give 1.
            return dis >= 0 ? 1 : -1;
        } else {
            return i > 0 ? 1 : -1;
        }
    }
}
