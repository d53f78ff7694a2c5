/*
 * Caches video tags, recommended and per-tag video id lists, collected video ids, video details
 * and per-video comments, fills them from NetRecure responses, and tells registered listeners when
 * each request finishes. Each public send method builds a request map and passes one of the
 * private NetCallBack fields to NetRecure. That callback parses the reply's bizContent into the
 * shared maps and lists, then calls the matching Listener method on a copy of the listener map.
 * OnSaveState and OnLoadState write and read all cached collections as one JSON file, while the
 * video setting lives in a separate file written by updateVideoSetting and read by LoadStaticData.
 */
package com.ixtetec.ixtetec.logic;

import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.logic.data.VideoComment;
import com.ixtetec.ixtetec.logic.data.VideoData;
import com.ixtetec.ixtetec.logic.data.VideoSetting;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.net.NetMgr;
import com.ixtetec.ixtetec.net.NetRecure;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends LogicBase, which supplies mContext for file access and the Init, OnSaveState and
 * OnLoadState hooks overridden here.
 */
public class LogicRecure extends LogicBase {
    private final static String TAG = LogicRecure.class.getSimpleName();
    public final static String SPNAME = LogicRecure.class.getName();
    /**
     * Listeners keyed by the tag string passed to AddListener, so a second registration with the
     * same tag replaces the first.
     */
    private Map<String, Listener> mListeners = new HashMap<>();
    // video recure
    private ArrayList<TagData> mRecureTags = new ArrayList<>();
    /**
     * Ids of recommended videos in arrival order; details live in mVideos, and network pages
     * append without removing duplicates.
     */
    private ArrayList<Long> mRecommendRecuresVideoIds = new ArrayList<>();
    /**
     * Ids of videos the user has collected; OnCollectionVideo and OnGetUserCollectionVideo keep an
     * id from being added twice.
     */
    private ArrayList<Long> mCollectionVideos = new ArrayList<>();
    /**
     * Video id lists per tag id; each successful tag response appends to the list for its tag.
     */
    private Map<Integer, ArrayList<Long>> mTagRecuresVideos = new HashMap<>();
    /**
     * Video details by video id, shared by the recommended, tag and collection lists, so an id
     * refers to a single VideoData instance.
     */
    private Map<Long, VideoData> mVideos = new HashMap<>();
    /**
     * Comments per video id; a list exists only after OnGetVideoComments has run once for that
     * video.
     */
    private Map<Long, ArrayList<VideoComment>> mVideoComments = new HashMap<>();
    /**
     * Starts as a default VideoSetting; LoadStaticData copies saved values into this instance and
     * updateVideoSetting replaces it.
     */
    private VideoSetting mVideoSetting = new VideoSetting();

    // video recure
    public ArrayList<TagData> getRecureTags(){
        return mRecureTags;
    }
    /**
     * The getters return the live fields, so callers that change the result change this cache and
     * what OnSaveState writes.
     */
    public ArrayList<Long> getRecommendRecuresVideoIds(){
        return mRecommendRecuresVideoIds;
    }
    /**
     * Maps the recommended ids to their VideoData in order and skips repeats: ids [5, 7, 5] give
     * two entries, because both 5s map to the same instance.
     */
    public ArrayList<VideoData> getRecommendRecuresVideos(){
        // Returns null, not an empty list, when there are no ids or no cached videos, so callers
        // must check for null.
        if(mRecommendRecuresVideoIds == null || mRecommendRecuresVideoIds.isEmpty() ||
                mVideos == null || mVideos.isEmpty())
            return null;
        ArrayList<VideoData> results = new ArrayList<>();
        for (Long id:mRecommendRecuresVideoIds) {
            VideoData videoData = mVideos.get(id);
            // This contains check costs linear time per id, so building the list costs quadratic
            // time in the number of ids.
            if(!results.contains(videoData))
                results.add(videoData);
        }
        return results;
    }
    public ArrayList<Long> getCollectionVideos(){
        return mCollectionVideos;
    }
    public Map<Integer, ArrayList<Long>> getTagRecuresVideos(){
        return mTagRecuresVideos;
    }
    public Map<Long, VideoData> getVideos(){
        return mVideos;
    }
    public Map<Long, ArrayList<VideoComment>> getVideoComments(){
        return mVideoComments;
    }
    public VideoSetting getVideoSetting(){
        return mVideoSetting;
    }

    /**
     * Nothing is set up here; state comes from OnLoadState and the network callbacks.
     */
    @Override
    public void Init() {

    }

    /**
     * Registers l under Tag. A repeated tag or listener is only logged, then stored anyway.
     */
    public void AddListener(Listener l, String Tag) {
        // containsValue compares with equals and scans every entry, so the same listener under two
        // tags passes this check with a warning and then gets each event twice.
        if (mListeners.containsKey(Tag) || mListeners.containsValue(l)) {
            LogUtils.w(TAG, TAG + " Listener repeat:" + Tag);
        }
        // put overwrites any listener already stored under this tag.
        mListeners.put(Tag, l);
    }

    /**
     * Walks the whole map and removes every entry holding this exact instance, so one call clears
     * a listener registered under several tags.
     */
    public void RemoveListener(Listener l) {
        Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Listener> entry = it.next();
            // Identity comparison, not equals, decides which entries go; removal goes through the
            // iterator so the loop can continue.
            if (entry.getValue() == l)
                it.remove();
        }
    }

    /**
     * Every method has an empty body, so subclasses override only the events they need. A code of
     * 0 means success, and -1 means no response, a parse error or a missing id.
     */
    public static class Listener {
        // videoRecure
        public void OnGetRecureTags(int code, String msg){}
        /**
         * size is the number of video objects parsed from this one response, not the total held in
         * mRecommendRecuresVideoIds.
         */
        public void OnGetRecommendRecuresVideo(int code, String msg, int size){}
        public void OnGetTagRecuresVideo(int code, String msg, int tagId, int size){}
        public void OnAddVideoReadNum(int code, String msg, long videoId){}
        public void OnCommentVideo(int code, String msg, long videoId){}
        /**
         * isLike and isCollection are false whenever code is not 0.
         */
        public void OnGetUserVideoStatus(int code, String msg, long videoId, boolean isLike, boolean isCollection){}
        /**
         * verify is the server's value from the reply, and 1 marks the video as liked in the
         * cache.
         */
        public void OnGoodVideo(int code, String msg, long videoId, int verify){}
        public void OnCollectionVideo(int code, String msg, long videoId, int verify){}
        public void OnGetUserCollectionVideo(int code, String msg, int size){}
        public void OnUpdateVideoSetting(){}
        public void OnGetVideoComments(int code, String msg, long videoId, int size){}
    }

    /**
     * Converts each collection to JSON text and stores it as a string value inside one outer JSON
     * object, so OnLoadState must parse each field a second time.
     */
    @Override
    public void OnSaveState() {
        Map<String, Object> map = new HashMap<>();

        // mRecureTags
        ArrayList<Map<String, Object>> recureTags = new ArrayList<>();
        for (TagData tagData:mRecureTags) {
            recureTags.add(tagData.ToMap());
        }
        // TagData.ToMap gives plain maps that org.json can wrap in an array.
        map.put("mRecureTags", new JSONArray(recureTags).toString());

        // The key here is mRecommendRecuresVideos, not the field name; OnLoadState reads the same
        // key.
        map.put("mRecommendRecuresVideos", new JSONArray(mRecommendRecuresVideoIds).toString());

        map.put("mCollectionVideos", new JSONArray(mCollectionVideos).toString());

        // mTagRecuresVideos
        Map<String, ArrayList<Long>> tagRecuresVideos = new HashMap<>();
        // JSON object keys must be strings, so the Integer tag ids are written as text and read
        // back with Integer.parseInt.
        for (Map.Entry<Integer, ArrayList<Long>> entry:mTagRecuresVideos.entrySet()) {
            tagRecuresVideos.put(entry.getKey().toString(), entry.getValue());
        }
        map.put("mTagRecuresVideos", new JSONObject(tagRecuresVideos).toString());

        // mVideos
        Map<String, Map<String, Object>> videos = new HashMap<>();
        for (Map.Entry<Long, VideoData> entry:mVideos.entrySet()) {
            // Video ids become string keys too; OnLoadState parses them with Long.parseLong.
            videos.put(entry.getKey().toString(), entry.getValue().ToMap());
        }
        map.put("mVideos", new JSONObject(videos).toString());

        // mVideoComments
        Map<String, ArrayList<Map<String, Object>>> videoComments = new HashMap<>();
        for (Map.Entry<Long, ArrayList<VideoComment>> entry:mVideoComments.entrySet()) {
            ArrayList<VideoComment> comments = entry.getValue();
            ArrayList<Map<String, Object>> commentMaps = new ArrayList<>();
            // Each comment list is converted entry by entry, keeping its order, which includes any
            // comment OnCommentVideo put at the front.
            for (VideoComment comment:comments) {
                commentMaps.add(comment.ToMap());
            }
            videoComments.put(entry.getKey().toString(), commentMaps);
        }
        map.put("mVideoComments", new JSONObject(videoComments).toString());

        // The file name is StringUtil.MD5 of the fully qualified class name in the userData
        // folder, and OnLoadState must use the same name.
        FileUtils.WriteToFile(this.mContext, "userData", StringUtil.MD5(getClass().getName())
                , new JSONObject(map).toString());
    }

    /**
     * Restores each collection from the saved file and then always calls LoadStaticData, even when
     * the file is missing or a parse fails.
     */
    @Override
    public void OnLoadState() {
        // A null result means no saved state, and the in-memory collections are left as they are.
        String s = FileUtils.ReadFileToString(this.mContext, "userData", StringUtil.MD5(getClass().getName()));
        if (s != null) {
            try {
                // Each field below is read with optString and a "[]" or "{}" default, so a missing
                // key gives an empty collection instead of an error.
                JSONObject obj = new JSONObject(s);

                // mRecureTags
                JSONArray tagsArr = new JSONArray(obj.optString("mRecureTags", "[]"));
                int len = tagsArr.length();
                // Tags are replaced: the list is cleared before the saved entries are added, and
                // entries that are not JSON objects are skipped.
                this.mRecureTags.clear();
                for (int i = 0; i < len; i++) {
                    JSONObject tagMap = tagsArr.optJSONObject(i);
                    if (tagMap != null) {
                        this.mRecureTags.add(new TagData(tagMap));
                    }
                }

                // mRecommendRecuresVideos
                JSONArray videoIdsArr = new JSONArray(obj.optString("mRecommendRecuresVideos", "[]"));
                // This list is not cleared first; saved ids are merged into what is already
                // present, and the contains check skips ids already held.
                len = videoIdsArr.length();
                for (int i = 0; i < len; i++) {
                    long videoId = videoIdsArr.optLong(i, -1);
                    // optLong yields -1 for entries that are not numeric, so those are dropped
                    // along with real -1 values.
                    if (videoId != -1L && !mRecommendRecuresVideoIds.contains(videoId))
                        mRecommendRecuresVideoIds.add(videoId);
                }

                // mCollectionVideos
                videoIdsArr = new JSONArray(obj.optString("mCollectionVideos", "[]"));
                len = videoIdsArr.length();
                // The collection list is cleared and refilled in saved order.
                this.mCollectionVideos.clear();
                for (int i = 0; i < len; i++) {
                    long videoId = videoIdsArr.optLong(i, -1);
                    if (videoId != -1L)
                        mCollectionVideos.add(videoId);
                }

                // mTagRecuresVideos
                this.mTagRecuresVideos.clear();
                // Each key is a tag id written as text by OnSaveState, and each value is an array
                // of video ids.
                JSONObject tagsObj = new JSONObject(obj.optString("mTagRecuresVideos", "{}"));
                Iterator<String> kss = tagsObj.keys();
                while (kss.hasNext()) {
                    String k = kss.next();
                    // A key whose value is not an array is skipped rather than stored as an empty
                    // list.
                    videoIdsArr = tagsObj.optJSONArray(k);
                    if (videoIdsArr == null)
                        continue;
                    ArrayList<Long> videoIds = new ArrayList<>();
                    len = videoIdsArr.length();
                    for (int i = 0; i < len; i++) {
                        long videoId = videoIdsArr.optLong(i, -1);
                        if (videoId != -1L)
                            videoIds.add(videoId);
                    }
                    // A key that is not an integer throws NumberFormatException, which the catch
                    // below handles. Sections already restored are kept, and the later ones stay
                    // cleared or empty.
                    this.mTagRecuresVideos.put(Integer.parseInt(k), videoIds);
                }

                // mVideos
                this.mVideos.clear();
                JSONObject videosObj = new JSONObject(obj.optString("mVideos", "{}"));
                kss = videosObj.keys();
                while (kss.hasNext()) {
                    String k = kss.next();
                    JSONObject videoMap = videosObj.optJSONObject(k);
                    if (videoMap == null)
                        continue;
                    // Each video object is rebuilt through the VideoData JSON constructor and
                    // keyed by its parsed id.
                    this.mVideos.put(Long.parseLong(k), new VideoData(videoMap));
                }

                // mVideoComments
                this.mVideoComments.clear();
                JSONObject videoCommentsObj = new JSONObject(obj.optString("mVideoComments", "{}"));
                kss = videoCommentsObj.keys();
                while (kss.hasNext()) {
                    String k = kss.next();
                    JSONArray commentArr = videoCommentsObj.optJSONArray(k);
                    if(commentArr == null)
                        continue;
                    ArrayList<VideoComment> comments = new ArrayList<>();
                    len = commentArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject commentMap = commentArr.optJSONObject(i);
                        if (commentMap != null) {
                            comments.add(new VideoComment(commentMap));
                        }
                    }
                    // Restored comment lists keep their saved order.
                    this.mVideoComments.put(Long.parseLong(k), comments);
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Called outside the null check so the video setting loads even with no saved collections.
        LoadStaticData();
    }

    /**
     * Reads the separate ".mVideoSetting" file written by updateVideoSetting. It copies the values
     * into the existing mVideoSetting with Set, so holders of that reference see them.
     */
    public void LoadStaticData(){

        // mVideoSetting
        String localVideoSettingStr = FileUtils.ReadFileToString(this.mContext, "userData", StringUtil.MD5(getClass().getName() + ".mVideoSetting"));
        if (localVideoSettingStr != null) {
            try {
                JSONObject videoSettingObj = new JSONObject(localVideoSettingStr);
                // A malformed file is logged and ignored, leaving the current setting in place.
                this.mVideoSetting.Set(videoSettingObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Replaces the setting reference, writes it to its own file so OnSaveState does not need to
     * include it, then notifies every listener.
     */
    public void updateVideoSetting(VideoSetting videoSetting){
        this.mVideoSetting =videoSetting;
        // 저장
        FileUtils.WriteToFile(this.mContext, "userData", StringUtil.MD5(getClass().getName() + ".mVideoSetting"),
                this.mVideoSetting.ToJsonString());
        // Listeners are called on a copy of the map, so a listener that adds or removes itself
        // during the call does not break the loop with a ConcurrentModificationException. Call
        // order follows HashMap order, which is not fixed.
        Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
        for (String listenerKey : tmpListeners.keySet()) {
            Listener listener = tmpListeners.get(listenerKey);
            listener.OnUpdateVideoSetting();
        }
    }

    // net
    public void sendGetRecureTags() {
        // The request body is empty; the reply replaces mRecureTags in OnGetRecureTags.
        Map<String, Object> bzContent = new HashMap<String, Object>();
        // NetMgr.Get supplies the NetRecure instance; each send method passes the matching
        // callback field below and a null extParam.
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.getRecureTags(bzContent, OnGetRecureTags, null);
    }

    /**
     * start and limit are sent as given, and each reply is appended to mRecommendRecuresVideoIds.
     * Starting over from offset 0 adds the same ids again.
     */
    public void sendGetRecommendRecuresVideo(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.getRecommendRecuresVideo(bzContent, OnGetRecommendRecuresVideo, null);
    }

    /**
     * The reply must echo tagId, because OnGetTagRecuresVideo reads the tag from the response and
     * not from this call.
     */
    public void sendGetTagRecuresVideo(int tagId, int start, int limit) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("tagId", tagId);
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.getTagRecuresVideo(bzContent, OnGetTagRecuresVideo, null);
    }

    /**
     * The handler updates readNum only for a video already in mVideos.
     */
    public void sendAddVideoReadNum(long videoId) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.addVideoReadNum(bzContent, OnAddVideoReadNum, null);
    }

    /**
     * The new comment from the reply reaches the cache only when comments for this video were
     * already fetched.
     */
    public void sendCommentVideo(long videoId, String content) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        bzContent.put("content", content);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.commentVideo(bzContent, OnCommentVideo, null);
    }

    /**
     * The reply sets isGood, isCollection and isGetStatus on the cached VideoData.
     */
    public void sendGetUserVideoStatus(long videoId) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.getUserVideoStatus(bzContent, OnGetUserVideoStatus, null);
    }

    /**
     * type is sent as given; the reply's verify value decides the cached liked state.
     */
    public void sendGoodVideo(long videoId, int type) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        bzContent.put("type", type);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.goodVideo(bzContent, OnGoodVideo, null);
    }

    /**
     * The reply's verify value decides whether the id joins or leaves mCollectionVideos.
     */
    public void sendCollectionVideo(long videoId, int type) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        bzContent.put("type", type);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.collectionVideo(bzContent, OnCollectionVideo, null);
    }

    /**
     * The reply is read as a top-level JSON array of videos, unlike the other replies, which are
     * read as JSON objects.
     */
    public void sendGetUserCollectionVideo(int start, int limit) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        net.getUserCollectionVideo(bzContent, OnGetUserCollectionVideo, null);
    }

    public void sendGetVideoComments(long videoId, int start, int limit) {
        Map<String, Object> bzContent = new HashMap<String, Object>();
        bzContent.put("videoId", videoId);
        bzContent.put("start", start);
        bzContent.put("limit", limit);
        final NetRecure net = NetMgr.Get(NetRecure.class);
        // The video id goes in extParam because the comments reply is not read for an id.
        // OnGetVideoComments parses it back, and if it is missing the response is ignored.
        net.getVideoComments(bzContent, OnGetVideoComments, String.valueOf(videoId));
    }

    // netCallBack
    private NetBase.NetCallBack OnGetRecureTags = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            // code starts at -1 so a null out or a parse failure reaches listeners as -1 with an
            // empty msg.
            int code = -1;
            String msg = "";
            // The server's code and msg are passed on even when code is not 0; parsing happens
            // only on 0.
            if (out != null) {
                code = out.code;
                msg = out.msg;
                if (out.code == 0) {
                    try {
                        JSONArray tagArr = new JSONObject(out.bizContent).optJSONArray("tags");
                        // A missing "tags" array becomes an empty array, so a successful reply
                        // without tags clears mRecureTags.
                        tagArr = tagArr == null ? new JSONArray() : tagArr;
                        int len = tagArr.length();
                        // Cleared only after the reply parsed as JSON, so a parse error keeps the
                        // previous tags.
                        mRecureTags.clear();
                        for (int i = 0; i < len; i++) {
                            JSONObject tagObj = tagArr.optJSONObject(i);
                            if (tagObj != null) {
                                mRecureTags.add(new TagData(tagObj));
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRecureTags error:%s\n%s", out.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            // Notifying is the same in every callback: copy the map, then call each listener's
            // matching method.
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetRecureTags(code, msg);
            }
        }
    };

    private NetBase.NetCallBack OnGetRecommendRecuresVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            // size counts only the video objects in this response; listeners use it for paging.
            int code = -1;
            String msg = "";
            int size = 0;
            if (out != null) {
                code = out.code;
                msg = out.msg;
                // As in OnGetRecureTags, a non-zero server code is passed on and nothing is
                // parsed.
                if (out.code == 0) {
                    try {
                        JSONArray videoArr = new JSONObject(out.bizContent).optJSONArray("videos");
                        videoArr = videoArr == null ? new JSONArray() : videoArr;
                        int len = videoArr.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject videoObj = videoArr.optJSONObject(i);
                            if (videoObj != null) {
                                // Entries in the "videos" array that are not JSON objects are
                                // skipped and not counted.
                                ++size;
                                VideoData data = new VideoData(videoObj);
                                mVideos.put(data.videoId, data);
                                // Ids are appended without a contains check, so one video returned
                                // on two pages appears twice; getRecommendRecuresVideos removes
                                // those repeats.
                                mRecommendRecuresVideoIds.add(data.videoId);
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRecommendRecuresVideo error:%s\n%s", out.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetRecommendRecuresVideo(code, msg, size);
            }
        }
    };

    private NetBase.NetCallBack OnGetTagRecuresVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            // tagId stays -1 when the reply lacks it, and listeners then get code 0, tagId -1 and
            // size 0 with no cache change.
            int  tagId=-1, size = 0;
            if (out != null) {
                code = out.code;
                msg = out.msg;
                if (out.code == 0) {
                    try {
                        JSONObject obj = new JSONObject(out.bizContent);
                        // The tag comes from the response body; the request's tagId is not carried
                        // through extParam.
                        tagId = obj.optInt("tagId", -1);
                        if(tagId != -1) {
                            JSONArray videoArr = obj.optJSONArray("videos");
                            videoArr = videoArr == null ? new JSONArray() : videoArr;
                            int len = videoArr.length();
                            ArrayList<Long> tagRecureIds;
                            // The stored list is updated in place, so later pages append to
                            // earlier ones for the same tag.
                            if (mTagRecuresVideos.containsKey(tagId))
                                tagRecureIds = mTagRecuresVideos.get(tagId);
                            else {
                                tagRecureIds = new ArrayList<>();
                                mTagRecuresVideos.put(tagId, tagRecureIds);
                            }
                            for (int i = 0; i < len; i++) {
                                JSONObject videoObj = videoArr.optJSONObject(i);
                                if (videoObj != null) {
                                    ++size;
                                    VideoData data = new VideoData(videoObj);
                                    mVideos.put(data.videoId, data);
                                    // The details go into the shared mVideos, replacing any
                                    // earlier VideoData for the same id.
                                    tagRecureIds.add(data.videoId);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        code = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetTagRecuresVideo error:%s\n%s", out.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetTagRecuresVideo(code, msg, tagId, size);
            }
        }
    };

    private NetBase.NetCallBack OnAddVideoReadNum = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            long videoId = -1L;
            // Here code and msg are set only on success, so a server error reaches listeners as -1
            // with an empty msg, unlike the three callbacks above.
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    videoId = obj.optLong("videoId", -1L);
                    int readNum = obj.optInt("readNum", 0);
                    // An id of -1 or an uncached video is skipped; listeners are still notified
                    // with the parsed id.
                    VideoData data = mVideos.get(videoId);
                    if (data != null)
                        data.readNum = readNum;
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnAddVideoReadNum(code, msg, videoId);
            }
        }
    };

    /**
     * Receives the video id in extParam from sendGetVideoComments and appends this page of
     * comments to that video's list.
     */
    private NetBase.NetCallBack OnGetVideoComments = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            // An invalid or empty extParam gives -1, and the check below then skips the response
            // with code -1.
            long videoId = StringUtil.isValid(extParam) ? Long.parseLong(extParam) : -1;
            int size = 0;
            // All three must hold; otherwise listeners get code -1, an empty msg and size 0.
            if (out != null && out.code == 0 && videoId != -1L) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    JSONArray commentArr = obj.optJSONArray("comments");
                    commentArr = commentArr == null ? new JSONArray() : commentArr;
                    int len = commentArr.length();
                    ArrayList<VideoComment> comments;
                    // The list is created on the first page, which lets OnCommentVideo put new
                    // comments at its front later.
                    if (mVideoComments.containsKey(videoId)) {
                        comments = mVideoComments.get(videoId);

                    } else {
                        comments = new ArrayList<>();
                        mVideoComments.put(videoId, comments);
                    }
                    // Comments are appended in response order, and size counts only the JSON
                    // objects added from this page.
                    for (int i = 0; i < len; i++) {
                        JSONObject commentObj = commentArr.optJSONObject(i);
                        if (commentObj != null) {
                            ++size;
                            VideoComment data = new VideoComment(commentObj);
                            comments.add(data);
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetVideoComments(code, msg, videoId, size);
            }
        }
    };

    private NetBase.NetCallBack OnCommentVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            long videoId = -1L;
            // On success the reply gives the video id, the new comment count and the posted
            // comment.
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    videoId = obj.optLong("videoId", -1L);
                    int commentNum = obj.optInt("commentNum", 0);
                    VideoData data = mVideos.get(videoId);
                    if (data != null)
                        data.comment = commentNum;
                    // The new comment is put at index 0 so the list stays newest first, but only
                    // if comments for this video were loaded; otherwise it is dropped and the next
                    // fetch brings it.
                    JSONObject commentObj = obj.optJSONObject("comment");
                    if (commentObj != null) {
                        VideoComment comment = new VideoComment(commentObj);
                        if (mVideoComments.containsKey(videoId))
                            mVideoComments.get(videoId).add(0, comment);
                    }
                } catch (JSONException e) {
                    code = -1;
                    LogUtils.d(TAG, String.format("Parse OnCommentVideo error:%s\n%s", out.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnCommentVideo(code, msg, videoId);
            }
        }
    };

    private NetBase.NetCallBack OnGetUserVideoStatus = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            long videoId = -1L;
            boolean isLike = false;
            boolean isCollection = false;
            // Failure leaves isLike and isCollection false for listeners and the cache untouched.
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject objArr = new JSONObject(out.bizContent);
                    // optLong and optBoolean fall back to the locals' starting values, so missing
                    // fields give -1 and false.
                    videoId = objArr.optLong("videoId", videoId);
                    isLike = objArr.optBoolean("isLike", isLike);
                    isCollection = objArr.optBoolean("isCollection", isCollection);
                    VideoData data = mVideos.get(videoId);
                    if (data != null) {
                        // isGetStatus marks that the per-user flags came from the server and are
                        // not just defaults.
                        data.isGood = isLike;
                        data.isCollection = isCollection;
                        data.isGetStatus = true;
                    }
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetUserVideoStatus(code, msg, videoId, isLike, isCollection);
            }
        }
    };

    private NetBase.NetCallBack OnGoodVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            long videoId = -1L;
            int verify = 0;
            // good is the like count from the reply, and verify is the liked flag, 1 for liked.
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    videoId = obj.optLong("videoId", -1L);
                    int good = obj.optInt("good", 0);
                    verify = obj.optInt("verify", 0);
                    VideoData data = mVideos.get(videoId);
                    if (data != null) {
                        data.good = good;
                        // Any verify other than 1, including a missing one that defaults to 0,
                        // sets isGood to false.
                        data.isGood = verify == 1 ? true : false;
                    }
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGoodVideo(code, msg, videoId, verify);
            }
        }
    };

    /**
     * Updates the collect count and flag on the cached video and adds or removes its id in
     * mCollectionVideos.
     */
    private NetBase.NetCallBack OnCollectionVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            long videoId = -1L;
            int verify = 0;
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    JSONObject obj = new JSONObject(out.bizContent);
                    videoId = obj.optLong("videoId", -1L);
                    int collection = obj.optInt("collection", 0);
                    verify = obj.optInt("verify", 0);
                    VideoData data = mVideos.get(videoId);
                    if (data != null) {
                        data.collection = collection;
                        data.isCollection = verify == 1 ? true : false;
                    }
                    // With verify 1 the id is added only if the video is cached and not already
                    // listed. Any other verify removes it; the boxed Long makes remove match by
                    // value, not by index.
                    if (verify == 1){
                        if(!mCollectionVideos.contains(videoId) && data!=null){
                            mCollectionVideos.add(videoId);
                        }
                    }else
                        mCollectionVideos.remove(Long.valueOf(videoId));
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnCollectionVideo(code, msg, videoId, verify);
            }
        }
    };

    /**
     * Merges one page of the user's collected videos into mCollectionVideos and mVideos.
     */
    private NetBase.NetCallBack OnGetUserCollectionVideo = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut out, String extParam) {
            int code = -1;
            String msg = "";
            int size = 0;
            if (out != null && out.code == 0) {
                code = out.code;
                msg = out.msg;
                try {
                    // The whole bizContent must be a JSON array; an object here throws
                    // JSONException and gives code -1.
                    JSONArray dataArr = new JSONArray(out.bizContent);
                    int len = dataArr.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject obj = dataArr.optJSONObject(i);
                        if (obj != null) {
                            VideoData data = new VideoData(obj);
                            // Entries whose videoId is -1 are skipped entirely.
                            if (data.videoId != -1) {
                                // size counts only ids new to mCollectionVideos: if a page of 10
                                // repeats 3 known ids, listeners get 7.
                                if(!mCollectionVideos.contains(data.videoId)) {
                                    mCollectionVideos.add(data.videoId);
                                    ++size;
                                }
                                // Known videos are still refreshed, replacing the VideoData held
                                // in mVideos.
                                mVideos.put(data.videoId, data);
                            }
                        }
                    }
                } catch (JSONException e) {
                    code = -1;
                    e.printStackTrace();
                }
            }
            Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
            for (String listenerKey : tmpListeners.keySet()) {
                Listener listener = tmpListeners.get(listenerKey);
                listener.OnGetUserCollectionVideo(code, msg, size);
            }
        }
    };
}
