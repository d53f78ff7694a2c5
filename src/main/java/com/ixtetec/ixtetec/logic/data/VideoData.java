/*
 * Holds a video's IDs, sizes, counters, user status flags and display strings. Set copies each
 * known key from a JSON object onto its field and uses the field's current value as the fallback.
 * ToMap writes the same keys back, so ToJsonString output can be passed to Set. Because missing
 * keys keep their old values, calling Set again with a partial object updates only the keys it
 * contains. The class is Serializable, and every field is a primitive or a String.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *
 * 视频信息
 */
public class VideoData extends BaseData implements Serializable{


    public static final int SportHint = 0;              // 教程
    public static final int SportBG      = 1;               // 背后的故事

    /**
     * Field initializers run before the constructor body even though the fields are declared
     * below, so Set sees videoId and userId at -1 and the rest at 0, false or "" as fallbacks.
     */
    public VideoData(JSONObject obj){
        Set(obj);
    }

    public void Set(JSONObject obj){
        if(obj==null) return;
        // optLong and optInt also accept numeric strings. A value that cannot be read as a number
        // keeps the current field value.
        videoId = obj.optLong("videoId",videoId);               // 视频ID
        userId = obj.optLong("userId",userId);                  // 用户ID
        videoSize = obj.optLong("videoSize",videoSize);         // 视频大小
        videoLen = obj.optInt("videoLen",videoLen);             // 文件长度
        playLen = obj.optInt("playLen",playLen);                // 播放长度
        recommend = obj.optInt("recommend",recommend);          // 教程是否推荐 0：不推荐 1：推荐
        top = obj.optInt("top",top);                            // 教程是否置顶 0：不置顶 1：置顶
        readNum = obj.optInt("readNum",readNum);                // 阅读次数
        comment = obj.optInt("comment",comment);                // 评论次数
        good = obj.optInt("good",good);                         // 点赞次数
        collection = obj.optInt("collection",collection);       // 收藏次数
        verify     = obj.optInt("verify",verify);               // 是否允许导入
        // optBoolean also accepts the strings "true" and "false" in any letter case; any other
        // value keeps the current flag.
        isGood     = obj.optBoolean("isGood",isGood);           // 用户是否点赞
        isCollection = obj.optBoolean("isCollection",isCollection);     // 用户是否收藏
        isGetStatus = obj.optBoolean("isGetStatus",isGetStatus);        // 是否获取过通赞收藏状态
        videoUrl = obj.optString("videoUrl",videoUrl);          // 视频URL
        title = obj.optString("title",title);                   // 视频标题
        img = obj.optString("img",img);                         // 视频封面

    }

    @Override
    public String ToJsonString() {
        JSONObject obj = new JSONObject(ToMap());
        return obj.toString();
    }

    @Override
    public Map<String ,Object> ToMap() {
        // Every field is written, the status flags included, so all values survive a round trip
        // through ToJsonString and Set.
        Map<String ,Object> map = new HashMap<>();

        map.put("videoId",videoId);
        map.put("userId",userId);
        map.put("videoSize",videoSize);
        map.put("videoLen",videoLen);
        map.put("playLen",playLen);
        map.put("recommend",recommend);
        map.put("top",top);
        map.put("readNum",readNum);
        map.put("comment",comment);
        map.put("good",good);
        map.put("collection",collection);
        map.put("verify",verify);
        map.put("isGood",isGood);
        map.put("isCollection",isCollection);
        map.put("isGetStatus",isGetStatus);
        map.put("videoUrl",videoUrl);
        map.put("title",title);
        map.put("img",img);
        return map;
    }

    /**
     * These stay at -1 when neither the constructor's JSON nor a later Set supplies the key.
     */
    public long videoId      =   -1;             // 视频ID
    public long userId       =   -1;             // 用户ID
    public long videoSize    =   0;                 // 视频大小

    public int  videoLen    =   0;                    // 文件长度
    public int  playLen     =   0;                    // 播放长度
    public int recommend    =   0;                     // 教程是否推荐 0：不推荐 1：推荐
    public int top       =   0;                         // 教程是否置顶 0：不置顶 1：置顶
    public int readNum      =   0;                      // 阅读次数
    public int comment      =   0;                      // 评论次数
    public int good         =   0;                      // 点赞次数
    public int collection   =   0;                      // 收藏次数
    public int verify       =   0;                      // 是否允许导入

    public boolean isGood       =   false;             // 用户是否点赞
    public boolean isCollection =   false;             // 用户是否收藏
    public boolean isGetStatus =   false;              // 是否获取过通赞收藏状态

    public String videoUrl    =   "";                   // 视频URL
    public String title      =   "";                    // 视频标题
    public String img       =   "";                     // 视频封面

}
