/*
 * Forwards each request method to a NetBase sender with a fixed path, passing the caller's content
 * map, callback and extParam along unchanged. Most calls use SendTdkState; two use
 * SendTdkActivity. Paths come either as full /ixtetec/tdk/state strings or bare, fixed per method.
 * The class keeps no fields, so no call here depends on an earlier one.
 */
package com.ixtetec.ixtetec.net;

import java.util.Map;

public class NetState extends NetBase {
    /**
     * Adds no setup beyond NetBase's no-argument constructor.
     */
    public NetState() {

    }

    /**
     * Temperature paths have no /ixtetec/tdk/state prefix, while heart rate, sleep, step, weight and
     * action paths do. Keep each string exactly as written.
     */
    public void GetTemperature(final Map<String, Object> content , final NetCallBack back, String extParam){
        SendTdkState("/getTemperature", content, back, extParam);
    }

    public void GetTemperatureBrief(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/getTemperatureBrief", content, back, extParam);
    }

    public void UpdateTemperature(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/updateTemperature", content, back, extParam);
    }

    /**
     * Heart rate, sleep and step each have a get, a brief and an update path, all under
     * /ixtetec/tdk/state and all sent through SendTdkState.
     */
    public void GetHeartRate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getHeartRate", content, back, extParam);
    }

    public void GetHeartRateBrief(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getHeartRateBrief", content, back, extParam);
    }

    public void UpdateHeartRate(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/updateHeartRate", content, back, extParam);
    }

    public void GetSleep(final Map<String, Object> content , final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getSleep", content, back, extParam);
    }

    public void GetSleepBrief(final Map<String, Object> content , final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getSleepBrief", content, back, extParam);
    }

    public void UpdateSleep(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/updateSleep", content, back, extParam);
    }

    public void GetStep(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/getStep", content, back, extParam);
    }

    public void GetStepBrief(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getStepBrief", content, back, extParam);
    }

    public void UpdateStep(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/updateStep", content, back, extParam);
    }

    /**
     * The step statistic path sits beside the step calls but has no brief or update counterpart.
     */
    public void GetStatisticStep(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getStatisticStep", content, back, extParam);
    }

    public void GetWeight (final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getWeight", content, back, extParam);
    }

    public void UpdateWeight(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/updateWeight", content, back, extParam);
    }

    /**
     * Weight is the only group here with a delete path; nothing is added to content, so the record
     * to remove must be given by the caller's map.
     */
    public void DeleteWeight(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/deleteWeight", content, back, extParam);
    }

    public void GetAction(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/getAction", content, back, extParam);
    }

    public void UpdateAction(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/updateAction", content, back, extParam);
    }

    /**
     * The handring action update has its own path next to updateAction, with the same sender and
     * parameters.
     */
    public void UpdateHandringAction(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkState("/ixtetec/tdk/state/updateHandringAction", content, back, extParam);
    }

    public void GetSleepTip(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/ixtetec/tdk/state/getSleepTip", content, back, extParam);
    }

    /**
     * Activity calls switch to SendTdkActivity with bare paths. CheckUserJoin's path nests one
     * level under /walkReward.
     */
    public void GetActivity(final Map<String, Object> content, final NetCallBack back, String extParam){
        SendTdkActivity("/getActivity", content, back, extParam);
    }

    public void CheckUserJoin(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkActivity("/walkReward/checkUserJoin", content, back, extParam);
    }

    /**
     * The method names say HandringSportFree, but the paths say HandringFree and use the bare
     * form; keep both as written.
     */
    public void GetHandringSportFree(final Map<String, Object> content , final NetCallBack back, String extParam) {
        SendTdkState("/getHandringFreeData", content, back, extParam);
    }

    public void GetHandringSportFreeBrief(final Map<String, Object> content , final NetCallBack back, String extParam) {
        SendTdkState("/getHandringFreeBrief", content, back, extParam);
    }

    public void UpdateHandringSportFree(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/updateHandringFree", content, back, extParam);
    }

    /**
     * The step attitude calls also use bare paths through SendTdkState, like the temperature
     * calls.
     */
    public void GetStepAttitudeData(final Map<String, Object> content , final NetCallBack back, String extParam){
        SendTdkState("/getStepAttitudeData", content, back, extParam);
    }

    public void GetStepAttitudeBrief(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/getStepAttitudeBrief", content, back, extParam);
    }

    public void UpdateStepAttitude(final Map<String, Object> content, final NetCallBack back, String extParam) {
        SendTdkState("/updateStepAttitude", content, back, extParam);
    }

}
