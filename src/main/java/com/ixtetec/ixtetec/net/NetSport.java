/*
 * Maps each public method to one call on a NetBase sender, pairing a fixed path with the caller's
 * content map, callback and extParam, which pass through untouched. Each method picks its sender
 * (SendTdkCourse, SendTdkSport, SendTdkArticle, SendTdkGame or SendTdkAme) and its path by hand,
 * so the sender and the path prefix do not always follow the method name. CreateRunRoute alone
 * builds a file map and calls Send directly. The class declares no fields, so every call stands on
 * its own and any order between calls is left to callers and the server.
 */
package com.ixtetec.ixtetec.net;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Inherits the Send family and the NetCallBack type from NetBase; no method here overrides them.
 */
public class NetSport extends NetBase {

    /**
     * Adds no setup beyond what NetBase's no-argument constructor does.
     */
    public NetSport() {

    }

    /**
     * Course calls go through SendTdkCourse, with paths under /ixtetec/tdk and not /ixtetec/tdk/sport.
     */
    public void GetCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/course", content, back, extParam);
    }

    /**
     * The course calls that follow differ only in the last path segment; a new one should keep
     * this shape and SendTdkCourse as the sender.
     */
    public void GetCourseNumWithType(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/courseNum", content, back, extParam);
    }

    public void GetCourseAction(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/courseAction", content, back, extParam);
    }

    public void GetUserJoinCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getUserJoinCourse", content, back, extParam);
    }

    /**
     * JoinCourse and OutCourse add nothing to content, so whatever picks the course must already
     * be in the caller's map.
     */
    public void JoinCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/joinCourse", content, back, extParam);
    }

    public void OutCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/outCourse", content, back, extParam);
    }

    public void GetCourseSignin(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getCourseSignin", content, back, extParam);
    }

    public void FinishCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/finishCourse", content, back, extParam);
    }

    /**
     * BeginCourse, FinishCourse and ExitCourse are separate paths; nothing in this class ties a
     * begin to a later finish or exit.
     */
    public void BeginCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/beginCourse", content, back, extParam);
    }

    public void GetCoursePlay(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getCoursePlay", content, back, extParam);
    }

    public void ExitCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/exitCourse", content, back, extParam);
    }

    /**
     * Sport session calls switch to SendTdkSport and carry the longer /ixtetec/tdk/sport prefix
     * inside the path string itself.
     */
    public void BeginSport(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/beginSport", content, back, extParam);
    }

    /**
     * GetSport and GetSportBrief hit two different paths, each given the same content map
     * unchanged.
     */
    public void GetSport(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSportData", content, back, extParam);
    }

    public void GetSportBrief(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSportBrief", content, back, extParam);
    }

    public void UpdateSportData(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/updateSportData", content, back, extParam);
    }

    /**
     * From here on, several sport paths carry no /ixtetec/tdk/sport prefix. They still go to
     * SendTdkSport as written, so do not add or strip prefixes when editing one.
     */
    public void SendShare(final Map<String, Object> content, final NetCallBack back, String extParam) {
        // The path reads shapeSportData while the method is named SendShare; keep the path string
        // exactly as written.
        SendTdkSport("/shapeSportData", content, back, extParam);
    }

    /**
     * Sport levels come in a general and a per-user form, each a bare path through SendTdkSport.
     */
    public void SendGetSportLevels(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getSportLevels", content, back, extParam);
    }

    public void SendGetUserSportLevels(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getUserSportLevels", content, back, extParam);
    }

    /**
     * Of the statistic calls, only this one keeps the full /ixtetec/tdk/sport prefix; the day,
     * week, month and year variants below use bare paths.
     */
    public void GetStatisticSport(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getStatisticSport", content, back, extParam);
    }

    public void GetStatisticSportDay(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportDay", content, back, extParam);
    }

    /**
     * Each period has a plain path and a ByDate path with the same three parameters, so any date
     * must travel inside content.
     */
    public void GetStatisticSportDayByDate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportDayByDate", content, back, extParam);
    }

    public void GetStatisticSportWeek(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportWeek", content, back, extParam);
    }

    public void GetStatisticSportWeekByDate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportWeekByDate", content, back, extParam);
    }

    public void GetStatisticSportMon(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportMon", content, back, extParam);
    }

    public void GetStatisticSportMonByDate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportMonByDate", content, back, extParam);
    }

    public void GetStatisticSportYear(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportYear", content, back, extParam);
    }

    public void GetStatisticSportYearByDate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getStatisticSportYearByDate", content, back, extParam);
    }

    /**
     * Numbers the image list into keys image1, image2 and so on, in list order. A list of three
     * files gives image1, image2 and image3, and an empty list gives an empty map. A null list
     * throws NullPointerException at images.size() before anything is sent.
     */
    public void CreateRunRoute(final Map<String, Object> content, final ArrayList<File> images, final NetCallBack back, String extParam) {
        Map<String, File> files = new HashMap<String, File>();

        // The key uses i+1, so the first file is image1, not image0. The same File appearing twice
        // in the list still gets two separate keys.
        for(int i = 0; i < images.size(); ++i) {
            files.put("image" + (i+1), images.get(i));
        }

        // The second argument keeps the full /ixtetec/tdk/sport prefix, like the other route calls
        // around it.
        Send("/api/ixtetec/tdk/sport", "/ixtetec/tdk/sport/createRunRoute", content, back, extParam, files);
    }

    /**
     * Route queries return to SendTdkSport with full-prefix paths, unlike CreateRunRoute's direct
     * Send with a file map.
     */
    public void GetRoute(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkSport("/ixtetec/tdk/sport/getRoute", content, back, extParam);
    }

    public void GetRouteNearby(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getRouteNearby", content, back, extParam);
    }

    public void GetRouteHot(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkSport("/ixtetec/tdk/sport/getRouteHot", content, back, extParam);
    }

    /**
     * Route sign-in info and directors also keep the full sport prefix, like the route queries
     * just above.
     */
    public void GetRouteSignInInfo(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getRouteSignInInfo", content, back, extParam);
    }

    public void GetRouteDirectors(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getRouteDirectors", content, back, extParam);
    }

    /**
     * The weekly ranking and its friend variant are separate paths with identical parameters, so
     * any further filter travels in content.
     */
    public void GetSportRankingWeek(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSportRankingWeek", content, back, extParam);
    }

    public void GetSportRankingWeekFriend(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSportRankingWeekFriend", content, back, extParam);
    }

    /**
     * These two article lookups use SendTdkSport under the sport prefix, whereas the article calls
     * further down use SendTdkArticle.
     */
    public void GetSportRecommendArticle(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSportRecommendArticle", content, back, extParam);
    }

    public void GetSportAbstractArticle(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkSport("/ixtetec/tdk/sport/getSportAbstractArticle", content, back, extParam);
    }

    /**
     * Despite the sport name, this call goes through SendTdkCourse, as do the action calls below.
     * Their paths sit under /ixtetec/tdk, without /sport.
     */
    public void GetSportRecommendCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getSportRecommendCourse", content, back, extParam);
    }

    public void GetActionBody(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getActionBody", content, back, extParam);
    }

    public void GetAction(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getAction", content, back, extParam);
    }

    public void GetSportRecommendAction(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getSportRecommendAction", content, back, extParam);
    }

    public void GetActionSignin(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getActionSignin", content, back, extParam);
    }

    /**
     * BeginAction and FinishAction are separate course-group paths; this class keeps no record of
     * an action between them.
     */
    public void BeginAction(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/beginAction", content, back, extParam);
    }

    public void FinishAction(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/finishAction", content, back, extParam);
    }

    /**
     * The tag count and course sort calls also use SendTdkCourse with /ixtetec/tdk paths.
     */
    public void GetTagCourseCount(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/getTagCourseCount", content, back, extParam);
    }

    public void SortUserCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkCourse("/ixtetec/tdk/sortUserCourse", content, back, extParam);
    }

    /**
     * Sends to the article group. The path is spelled addArticleReadNum while the method name
     * differs, so callers must use the method name as it stands.
     */
    public void AddArcicleReadNum(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkArticle("/ixtetec/tdk/addArticleReadNum", content, back, extParam);
    }

    /**
     * Unlike NetState.GetStep, which goes through SendTdkState, this step query goes through the
     * sport group under /ixtetec/tdk/sport.
     */
    public void GetSteps(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getSteps", content, back, extParam);
    }

    /**
     * The remaining article calls all use SendTdkArticle with /ixtetec/tdk paths and no article
     * segment in the path.
     */
    public void CommentArticle(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkArticle("/ixtetec/tdk/commentArticle", content, back, extParam);
    }

    public void GetUserArticleStatus(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkArticle("/ixtetec/tdk/getUserArticleStatus", content, back, extParam);
    }

    public void GetUserCollectionArticle(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkArticle("/ixtetec/tdk/getUserCollectionArticle", content, back, extParam);
    }

    public void GoodArticle(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkArticle("/ixtetec/tdk/goodArticle", content, back, extParam);
    }

    public void CollectionArticle(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkArticle("/ixtetec/tdk/collectionArticle", content, back, extParam);
    }

    /**
     * This is the only call routed through SendTdkGame, and its path adds a /game segment after
     * /ixtetec/tdk.
     */
    public void GetHostGameInfo(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkGame("/ixtetec/tdk/game/getHostGame", content, back, extParam);
    }

    /**
     * The recommend page calls keep the full sport prefix, though the settings calls right after
     * them do not.
     */
    public void GetRecommendPages(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getRecommendPages", content, back, extParam);
    }
    public void GetRecommendPageInfo(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/ixtetec/tdk/sport/getRecommendPageInfo", content, back, extParam);
    }

    /**
     * Settings read and update use bare paths through SendTdkSport.
     */
    public void GetSportSetting(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/getSportSetting", content, back, extParam);
    }
    public void UpdateSportSetting(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/updateSportSetting", content, back, extParam);
    }

    /**
     * Station and music lookups go through SendTdkAme. Each of its three paths is bare, with no
     * /ixtetec prefix.
     */
    public void GetStations(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkAme("/getStations", content, back, extParam);
    }
    public void GetStation(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkAme("/getStation", content, back, extParam);
    }
    public void GetMusic(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkAme("/getMusic", content, back, extParam);
    }

    /**
     * Deletion goes through the sport group with a short path, unlike the other sport data calls
     * under /ixtetec/tdk/sport.
     */
    public void DeleteSportData(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkSport("/deleteSportData", content, back, extParam);
    }
}
