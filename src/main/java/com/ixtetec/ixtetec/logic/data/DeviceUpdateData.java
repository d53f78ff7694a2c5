/*
 * Holds one update entry with download url, size, crc and version fields, merged from JSON by Set,
 * which keeps the current value for any missing key; GetVersion separately turns a dotted version
 * string into its numeric parts.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.ArrayList;

import org.json.JSONObject;

public class DeviceUpdateData extends BaseData
{
    public int id = 0;
    public int size = 0;
    public int crc = 0;
    public int versionCode = 0;
    public int downloadNum = 0;
    public String url = "";
    public String name = "";
    public String desc = "";
    public String versionName = "";
    public String versionDesc = "";

    public DeviceUpdateData(JSONObject data) {
        Set(data);
    }

    public void Set(JSONObject obj) {
        if (obj == null)
            return;

        id = obj.optInt("id", id);
        size = obj.optInt("size", size);
        crc = obj.optInt("crc", crc);
        versionCode = obj.optInt("versionCode", versionCode);
        downloadNum = obj.optInt("downloadNum", downloadNum);
        url = obj.optString("url", url);
        name = obj.optString("name", name);
        desc = obj.optString("desc", desc);
        versionName = obj.optString("versionName", versionName);
        versionDesc = obj.optString("versionDesc", versionDesc);
    }

    /**
     * For example "1.2.10" gives [1, 2, 10], and an empty string gives an empty list because its
     * only part fails to parse; verStr must not be null.
     */
    public static ArrayList<Integer> GetVersion(String verStr) {
        // split takes a regular expression, hence the escaped dot; trailing empty parts are
        // dropped, so "1.2." gives [1, 2].
        String[] res = verStr.split("\\.");
        ArrayList<Integer> vers = new ArrayList<>();
        try {
            for (String ver: res)
                vers.add(Integer.valueOf(ver));
        } catch (Exception e) {
            // keep the parts parsed before the first non-numeric one
        }
        return vers;
    }
}
