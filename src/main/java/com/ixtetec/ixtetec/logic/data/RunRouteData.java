/*
 * Describes a running route with title, author, image list, start and end points, city code and a
 * sequence of GPS points with altitude, and converts it to and from JSON. The constructor fills
 * fields from a JSON object, splitting a ";"-joined image string and reading locations as an array
 * or its string form. ToMap produces the reverse mapping and reads both end points, so they must
 * be set first. Routes are equal when their ids match.
 */
package com.ixtetec.ixtetec.logic.data;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunRouteData extends BaseData implements Serializable {

    /**
     * -1 means no id, and ToMap then omits "id".
     */
    public long id = -1;
    public String title = "";
    public String desc = "";
    public LatLng startLatlng = null;
    public LatLng endLatlng = null;
    public ArrayList<String> images = new ArrayList<>();
    public int length = 0;
    public int signIn = 0;
    public int cityCode = 0;
    public ArrayList<LocationData> locations = new ArrayList<>();
    public long userId;
    public String userName;
    public String userImg;
    public long createDate;


    public RunRouteData() {
    }

    /**
     * A null object leaves all defaults. A JSONException from the locations string is logged, and
     * the fields read before it keep their values.
     */
    public RunRouteData(JSONObject obj) {
        if (obj == null) {
            return;
        }

        try {
            id = obj.optLong("id", -1);
            title = obj.optString("title", "");
            desc = obj.optString("desc", "");

            userId = obj.optLong("userId", -1);
            createDate = obj.optLong("createDate", 0);
            userImg = obj.optString("userImg", "");
            userName = obj.optString("userName", "");

            length = obj.optInt("length", 0);
            signIn = obj.optInt("signIn", 0);
            cityCode = obj.optInt("cityCode", 0);

            String imagesStr = obj.optString("images");
            images.clear();
            // An empty or missing value leaves images empty. "a; b" gives ["a", "b"] after
            // trimming.
            if (!imagesStr.equals("")) {
                String[] res = imagesStr.split(";");
                for (int i = 0; i < res.length; ++i) {
                    images.add(res[i].trim());
                }

                // split drops trailing empty strings, so a value like ";;" yields nothing. In that
                // case the raw string is kept as the single image.
                if (images.isEmpty()) {
                    images.add(imagesStr);
                }
            }

            // Each point is built only when both of its coordinates exist. Otherwise it stays
            // null.
            if (obj.has("startLatitude") && obj.has("startLongitude")) {
                double latitude = obj.optDouble("startLatitude");
                double longitude = obj.optDouble("startLongitude");
                startLatlng = new LatLng(latitude, longitude);
            }
            if (obj.has("endLatitude") && obj.has("endLongitude")) {
                double latitude = obj.optDouble("endLatitude");
                double longitude = obj.optDouble("endLongitude");
                endLatlng = new LatLng(latitude, longitude);
            }


            // Accepts either a real JSON array or a string holding one. Unparsable text throws and
            // is caught below.
            JSONArray objArr = obj.optJSONArray("locations");
            if (objArr == null) {
                objArr = new JSONArray(obj.optString("locations", "[]"));
            }
            int len = objArr.length();
            locations.clear();
            for (int i = 0; i < len; ++i) {
                JSONObject localObj = objArr.optJSONObject(i);
                if (localObj != null) {
                    // Non-object array items are skipped.
                    locations.add(new LocationData(localObj));
                }
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, String.format(
                    "Parse %s error:%s\n%s",
                    getClass().getSimpleName(),
                    obj.toString(),
                    e.getLocalizedMessage()));
        }
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        if (id != -1) {
            map.put("id", id);
        }

        StringBuilder imagesBuf = new StringBuilder();
        for (String image : images) {
            imagesBuf.append(image);
            imagesBuf.append(";");
        }
        // Removes the separator added after the last image, so ["a", "b"] becomes "a;b", the form
        // the constructor splits.
        if (imagesBuf.length() > 0) {
            imagesBuf.deleteCharAt(imagesBuf.length() - 1);
        }
        map.put("title", title);
        map.put("userId", userId);
        map.put("createDate", createDate);
        map.put("desc", desc);
        map.put("userImg", userImg);
        map.put("userName", userName);
        map.put("images", imagesBuf.toString());
        map.put("length", length);
        map.put("signIn", signIn);
        map.put("cityCode", cityCode);
        // Reads both LatLng fields directly, so startLatlng and endLatlng must be non-null before
        // calling ToMap.
        map.put("startLatitude", startLatlng.latitude);
        map.put("startLongitude", startLatlng.longitude);
        map.put("endLatitude", endLatlng.latitude);
        map.put("endLongitude", endLatlng.longitude);

        ArrayList<Map<String, Object>> dataArr = new ArrayList<>();
        for (LocationData data : locations) {
            dataArr.add(data.ToMap());
        }
        // Unlike the other values, locations is stored as a list of maps, not a JSON string.
        map.put("locations", dataArr);
        return map;
    }

    @Override
    public String ToJsonString() {
        return new JSONObject(ToMap()).toString();
    }

    @Override
    public boolean equals(Object o) {
        if(this == o){
            return true;
        }
        if(o instanceof RunRouteData == false){
            return false;
        }
        RunRouteData route=(RunRouteData)o;
        // Only id is compared, so two routes that both still have id -1 are equal.
        return route.id != this.id ?  false : true;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits of id into the low 32 bits, the same formula as Long.hashCode, so
        // equal ids give equal hashes.
        return (int) (id ^ (id >>> 32));
    }

    public static class LocationData implements Serializable {
        public LatLng latLng;
        public float altitude;

        /**
         * latLng stays null here, and ToMap needs it set before being called.
         */
        public LocationData() {
            latLng = null;
            altitude = 0;
        }

        public LocationData(JSONObject obj) {
            if (obj == null) {
                return;
            }

            // A missing coordinate reads as 0, so a point without latitude or longitude still gets
            // a LatLng at that 0 value.
            altitude = (float) obj.optDouble("altitude", 0);
            double latitude = obj.optDouble("latitude", 0);
            double longitude = obj.optDouble("longitude", 0);
            latLng = new LatLng(latitude, longitude);
        }

        public Map<String, Object> ToMap() {
            Map<String, Object> map = new HashMap<>();
            map.put("latitude", latLng.latitude);
            map.put("longitude", latLng.longitude);
            map.put("altitude", altitude);
            return map;
        }
    }
}
