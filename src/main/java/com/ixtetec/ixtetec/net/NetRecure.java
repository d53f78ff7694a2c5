package com.ixtetec.ixtetec.net;

import java.util.Map;

/**
 * Video list and interaction calls. Listing by tag or recommendation goes through SendTdkRecure.
 * Per-video actions such as read count, comment, like and collection go through SendTdkVideo. All
 * paths are short names with no "/ixtetec/tdk/" prefix.
 */
public class NetRecure extends NetBase {
    /**
     * 获取视频标签
     * @param map
     * @param callBack
     * @param url
     */
    public void getRecureTags(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkRecure("/getRecureTags", map, callBack, url);
    }

    /**
     * 获取推荐视频
     * @param map
     * @param callBack
     * @param url
     */
    public void getRecommendRecuresVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkRecure("/getRecommendRecuresVideo", map, callBack, url);
    }

    /**
     * 获取标签视频
     * @param map
     * @param callBack
     * @param url
     */
    public void getTagRecuresVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkRecure("/getTagRecuresVideo", map, callBack, url);
    }

    /**
     * 添加视频阅读量
     * @param map
     * @param callBack
     * @param url
     */
    public void addVideoReadNum(Map<String, Object> map, NetCallBack callBack, String url) {
        // From here on the helper is SendTdkVideo instead of SendTdkRecure, so these calls use a
        // different service group than the listing calls above.
        SendTdkVideo("/addVideoReadNum", map, callBack, url);
    }

    /**
     * 提交视频评论
     * @param map
     * @param callBack
     * @param url
     */
    public void commentVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/commentVideo", map, callBack, url);
    }

    /**
     * 获取用户视频操作状态
     * @param map
     * @param callBack
     * @param url
     */
    public void getUserVideoStatus(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/getUserVideoStatus", map, callBack, url);
    }

    /**
     * 提交视频点赞
     * @param map
     * @param callBack
     * @param url
     */
    public void goodVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/goodVideo", map, callBack, url);
    }

    /**
     * 提交视频收藏
     * @param map
     * @param callBack
     * @param url
     */
    public void collectionVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/collectionVideo", map, callBack, url);
    }

    /**
     * 获取用户收藏的视频
     * @param map
     * @param callBack
     * @param url
     */
    public void getUserCollectionVideo(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/getUserCollectionVideo", map, callBack, url);
    }

    /**
     * 获取视频评论
     * @param map
     * @param callBack
     * @param url
     */
    public void getVideoComments(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkVideo("/getVideoComments", map, callBack, url);
    }

}
