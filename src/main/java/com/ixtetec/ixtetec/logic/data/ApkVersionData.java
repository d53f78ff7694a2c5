/*
 * Parses the update-check response into the newest version's details. needUpdate and updateInstall
 * are true only when the JSON value is the integer 1, and every other field falls back to 0 or an
 * empty string.
 */
package com.ixtetec.ixtetec.logic.data;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApkVersionData extends BaseData {
    public boolean needUpdate = false;     //是否需要更新
    public boolean updateInstall = false;  //是否强制升级
    public int versionId = 0;       //最新版本id
    public String versionName = "";     //发布版本名
    public String versionDesc = "";     // 描述
    public String downLoadUrl = "";     // 下载地址
    public int size = 0;            // 软件大小
    public String uploadTime = "";     // 上传时间
    public int source = 0;
    /**
     * Shared by all instances and set true by any Set call with a non-null object; Set never
     * resets it.
     */
    public static boolean isLoad = false;

    public ApkVersionData() {
    }

    public ApkVersionData(JSONObject obj) {
        Set(obj);
    }

    public void Set(JSONObject object) {
        if(object == null) return;
        // A missing key gives optInt's 0, and any value other than 1, such as 2, also counts as
        // false.
        needUpdate = object.optInt("needUpdate") == 1;
        updateInstall = object.optInt("updateInstall") == 1;
        versionId = object.optInt("versionId", 0);
        versionName = object.optString("versionName", "");
        versionDesc = object.optString("versionDesc", "");
        downLoadUrl = object.optString("downLoadUrl", "");
        size = object.optInt("size", 0);
        uploadTime = object.optString("UploadTime", "");
        source = object.optInt("source");
        isLoad = true;
    }

    @Override
    public Map<String, Object> ToMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("needUpdate", needUpdate);
        map.put("updateInstall", updateInstall);
        map.put("versionId", versionId);
        map.put("versionName", versionName);
        map.put("versionDesc", versionDesc);
        map.put("downLoadUrl", downLoadUrl);
        map.put("size", size);
        map.put("uploadTime", uploadTime);
        map.put("source", source);
        return map;
    }
}
