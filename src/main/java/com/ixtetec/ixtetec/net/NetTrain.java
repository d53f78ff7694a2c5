/*
 * Forwards each request method to SendTdkTrain with one fixed path, passing content, callback and
 * extParam through unchanged. The class keeps no fields, so nothing here remembers an earlier
 * call.
 */
package com.ixtetec.ixtetec.net;

import java.util.Map;

/**
 * Training-plan requests, all sent through SendTdkTrain with paths under /ixtetec/tdk. Method names
 * here start lower case, unlike the other Net classes, so callers must use these exact names.
 */
public class NetTrain extends NetBase{
    /**
     * Adds no setup beyond NetBase's no-argument constructor.
     */
    public NetTrain() {
    }

    /**
     * Every method below has the same three parameters and differs only in the last path segment.
     */
    public void getGuide(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkTrain("/ixtetec/tdk/getGuide", content, back, extParam);
    }

    public void getPlanRecommend(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkTrain("/ixtetec/tdk/getPlanRecommend", content, back, extParam);
    }
    public void getPlanCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkTrain("/ixtetec/tdk/getPlanCourse", content, back, extParam);
    }
    public void getUserPlanCourse(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkTrain("/ixtetec/tdk/getUserPlanCourse", content, back, extParam);
    }
    public void getPlanArticle(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/getPlanArticle", content, back, extParam);
    }
    /**
     * startPlan, updateUserPlan and exitPlan use the same sender as the read calls. Nothing in
     * this class checks that a plan was started before it is updated or exited.
     */
    public void startPlan(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/startPlan", content, back, extParam);
    }
    /**
     * Plan settings have separate read and update paths, and the update adds nothing to the
     * caller's content map.
     */
    public void getUserPlanSetting(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/getUserPlanSetting", content, back, extParam);
    }
    public void updateUserPlanSetting(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/updateUserPlanSetting", content, back, extParam);
    }
    public void updateUserPlan(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/updateUserPlan", content, back, extParam);
    }
    public void exitPlan(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/exitPlan", content, back, extParam);
    }
    /**
     * The record and plan lookups close the list, again with full /ixtetec/tdk paths.
     */
    public void getPlanRecord(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/getPlanRecord", content, back, extParam);
    }
    public void getPlan(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkTrain("/ixtetec/tdk/getPlan", content, back, extParam);
    }
}
