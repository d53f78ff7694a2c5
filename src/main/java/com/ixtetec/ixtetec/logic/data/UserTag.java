/*
 * Holds a user ID, a level type string and a list of integer tags. Set reads them from JSON, and
 * ToMap writes them back under the same keys.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTag extends BaseData {

    private static final String TAG = "===UserTag";
    public long      userId   =   0;
    public String    levelType   =   "";
    public ArrayList<Integer> tags = new ArrayList<>();

    public UserTag(){}

    public UserTag(JSONObject json){
        Set(json);
    }


    public void Set(JSONObject json) {
        if(json==null) return;
        try {
            // Each key falls back to the field's current value, so a missing key leaves that field
            // unchanged.
            userId = json.optLong("userId",userId);
            levelType = json.optString("levelType",levelType);
            // With no "tags" key, the current list is serialized as the fallback and parsed back,
            // so clear followed by the refill restores the same tags. A nested array also works,
            // because optString returns its text.
            JSONArray arr = new JSONArray(json.optString("tags",new JSONArray(tags).toString()));
            tags.clear();
            int len = arr.length();
            for (int i=0;i<len;i++){
                tags.add(arr.optInt(i));
            }

        } catch (JSONException e) {
            LogUtils.d(TAG,String.format("Parse %s error:%s\n%s",getClass().getSimpleName(),json.toString(),e.getLocalizedMessage()));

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
        map.put("userId",userId);
        map.put("levelType",levelType);
        // The list goes into the map as it is, and JSONObject's map constructor in ToJsonString
        // turns it into a JSON array.
        map.put("tags",tags);
        return map;
    }
}
