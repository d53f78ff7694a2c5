/*
 * Recovers a sport record that was saved to a local file but not yet uploaded, checks it, asks the
 * user through a confirm dialog and resubmits it. CheckFinishSport and UploadAgain both read the
 * same saved record and parse its "type". They check it with CheckSportDataValid and discard the
 * file when parsing or validation fails or the user cancels. On confirm they dispatch to one of
 * three upload methods. The outdoor and course-run uploads restore the saved map state into the
 * GaodeMap singleton and clear it afterwards, while course training is rebuilt from the JSON
 * alone. Every upload shows Loading and hands the built data to LogicSport.SendUpdateSportData.
 */
package com.ixtetec.ixtetec.utils;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.model.LatLng;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeData;
import com.ixtetec.ixtetec.logic.data.StepAttitudeDataBrief;
import com.ixtetec.ixtetec.other.map.GaodeMap;
import com.ixtetec.ixtetec.view.DialogConfirm;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportFinishRecordUtils {
    /**
     * Receives the outcome of a recovery dialog: the upload method's return value on confirm, or
     * false on cancel.
     */
    public interface   Delegate{
        void callback(boolean result);
    }

    /**
     * Returns true only when a valid record exists and the dialog has been shown, so the delegate
     * is called later from the dialog. When the file is missing, unparseable or invalid it returns
     * false and never calls the delegate.
     */
    public static boolean CheckFinishSport(final FragmentActivity context, final Delegate  delegate){
        // The file name is the MD5 of "SportFinish" under "userData"; every method here reads this
        // same name, so they all act on one saved record.
        String finishSport = FileUtils.ReadFileToString(context, "userData",  StringUtil.MD5("SportFinish"));
        if (finishSport==null){
            return  false;
        }
        JSONObject jObj = null ;
        final int fType ;
        try {
            jObj = new JSONObject(finishSport);
            // A record without "type" is treated as type 1, the same default CheckSportDataValid
            // uses.
            fType = jObj.optInt("type", 1);
        } catch (JSONException e) {
            // An unparseable record is removed so it is not offered again on the next check.
            FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
            e.printStackTrace();
            return false;
        }
        if (!CheckSportDataValid(jObj)){
            FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
            return  false;
        }

        // Types 1 and 2 share the default strings; only course training (type 0) gets its own
        // title and content.
        int contentStr = R.string.ixtetec_sport_finish_record_content;
        int titleStr =R.string.ixtetec_sport_record_title;
        if(fType==0){
             titleStr =R.string.ixtetec_sport_record_title1;
             contentStr = R.string.ixtetec_sport_finish_record_content1;
        }
        // On confirm the upload runs with dateError false, so the saved begin time is used rather
        // than the current server time.
        DialogConfirm.ShowDialog(context, titleStr, contentStr, 0, new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                boolean upload= false ;
                // 0: course training, 1: outdoor sport, 2: course run
                switch (fType){
                    case 1:
                        upload  = UploadSportData(context , false);
                        break;
                    case 2:
                        upload = UploadTrainRunData( context , false);
                        break;
                    case 0:
                        upload = UploadTrainData(context, false);
                        break;
                }
                if( delegate!=null){
                    delegate.callback(upload);
                }
            }
            @Override
            public void OnCancel() {
                // Cancelling removes the saved record, so a declined recovery is not offered
                // again.
                FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
                if( delegate!=null){
                    delegate.callback(false);
                }

            }
        });
        return  true;
    }


    /**
     * Offers a retry after an upload failed; dateErr picks the date-error messages and makes the
     * upload stamp the record with the current server time. Unlike CheckFinishSport, it calls the
     * delegate with false when the record is unparseable or invalid. When the file is missing it
     * returns without any callback.
     */
    public static void UploadAgain(final FragmentActivity context  , final  Delegate  delegate , final boolean dateErr ){
        String finishSport = FileUtils.ReadFileToString(context, "userData",  StringUtil.MD5("SportFinish"));
        if (finishSport==null){
            return  ;
        }
        // These network-failure strings stay in use only for types 1 and 2 without a date error;
        // the branches below replace one or both otherwise.
        int titleStr = R.string.ixtetec_network_bad;
        int contentStr = R.string.ixtetec_update_sport_fail;
        final JSONObject jObj ;
        final int fType ;
        try {
            jObj = new JSONObject(finishSport);
            fType = jObj.optInt("type", 1);
        } catch (JSONException e) {
            if( delegate!=null){
                delegate.callback(false);
            }
            e.printStackTrace();
            FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
            return  ;
        }
        if (!CheckSportDataValid(jObj)){
            if( delegate!=null){
                delegate.callback(false);
            }
            FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
            return  ;
        }
        // Type 0 with dateErr uses the date-error title and course date-error text, and type 0
        // without it keeps the network title with course-failure text. Other types with dateErr
        // use the date-error title and sport date-error text.
        if(fType==0){
            if( dateErr){
                titleStr =  R.string.ixtetec_dateerr;
                contentStr= R.string.ixtetec_update_course_dateerr;
            }else{
                contentStr =R.string.ixtetec_update_course_fail;
            }
        }else {
            if(  dateErr){
                titleStr =R.string.ixtetec_dateerr;
                contentStr = R.string.ixtetec_update_sport_dateerr;
            }
        }
        // The dateErr flag is passed through so the chosen upload uses the current server time
        // instead of the recorded begin time.
        DialogConfirm.ShowDialog(context, titleStr, contentStr, -1, new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                boolean upload= false ;
                // 0: course training, 1: outdoor sport, 2: course run
                switch (fType){
                    case 1:
                        upload  = UploadSportData(context , dateErr);
                        break;
                    case 2:
                        upload = UploadTrainRunData( context , dateErr);
                        break;
                    case 0:
                        upload = UploadTrainData(context, dateErr);
                        break;
                }
                if( delegate!=null){
                    delegate.callback(upload);
                }
            }
            @Override
            public void OnCancel() {
                // As in CheckFinishSport, declining the retry discards the record.
                FileUtils.RemoveFile(context, "userData",  StringUtil.MD5("SportFinish"));
                if( delegate!=null){
                    delegate.callback(false);
                }

            }
        });
    }



    /**
     * Any type other than 0, 1 or 2 is invalid. Types 1 and 2 load the saved map state into the
     * shared GaodeMap instance only to read its distance, then call ClearSportData. Any sport
     * state held there before the call is therefore overwritten.
     */
    public static boolean  CheckSportDataValid(JSONObject jObj){
        int type = jObj.optInt("type", 1);
        switch (type){
            default:
                return false;
            case 1:
            case 2: {
                // Type 2 (course run) and type 1 (outdoor) store their map state under different
                // keys.
                JSONObject jobj = jObj.optJSONObject(type == 2 ? "FragmentCourseRunOutdoor.mMapRunOutdoor" : "FragmentRunOutdoor.mMapRunOutdoor");
                if (jobj == null) {
                    return false;
                }
                GaodeMap.GetInstance().OnLoadState(jobj);
                SportRunoutData infos = GaodeMap.GetInstance().GetRunInfos();
                float distance = infos.distance;
                GaodeMap.GetInstance().ClearSportData();
                // The negated test also rejects NaN: a distance of 99.5 fails, while exactly 100
                // passes.
                if(!(distance>=100)){
                    return  false;
                }
                return true;
            }
            case 0:{
                // A missing consumeTime reads as 0 and so fails the 60 check below.
                long timeLen = jObj.optLong("TrainData.consumeTime");
                JSONObject jCourse = jObj.optJSONObject("TrainData.mCourse");
                if(jCourse==null){
                    return  false;
                }
                new CourseData(jCourse);
                ArrayList<SportActionData.ActionRecordData> mActionList = new ArrayList<>();
                JSONArray array = jObj.optJSONArray("TrainData.mActionList");
                if (array != null) {
                    int lenl = array.length();
                    for (int i = 0; i < lenl; i++) {
                        JSONObject action = array.optJSONObject(i);
                        if (action != null) {
                            SportActionData.ActionRecordData actionData = new SportActionData.ActionRecordData(action);
                            mActionList.add(actionData);
                        }
                    }
                }
                // Total burning is the plain sum over actions; UploadTrainData rounds each value
                // before summing.
                float burning = 0;
                for (int i = 0; i < mActionList.size(); i++) {
                    burning += mActionList.get(i).burning;
                }
                // A course record needs consumeTime of at least 60 and positive total burning. For
                // example, 45 with any burning fails, and 120 with burning 0 also fails; the
                // negated comparison rejects NaN too.
                if(timeLen<60||!(burning>0)){
                    return false;
                }
                return  true;
            }
        }
    }

    /**
     * Reads only the outdoor map key. Every path inside the try, including the early false return,
     * ends in the finally that clears GaodeMap.
     */
    private static  boolean  UploadSportData(final FragmentActivity context , boolean  dateError){
        String finishSport = FileUtils.ReadFileToString(context, "userData",  StringUtil.MD5("SportFinish"));
        if (finishSport==null){
            return  false;
        }
        JSONObject jobj;
        try {
            jobj =  new JSONObject(finishSport);
            JSONObject jObj = jobj.optJSONObject("FragmentRunOutdoor.mMapRunOutdoor");
            if(jObj==null){
                return  false;
            }
            GaodeMap.GetInstance().OnLoadState(jObj);
            SportRunoutData infos = GaodeMap.GetInstance().GetRunInfos();
            int halfMarathon = GaodeMap.GetInstance().getHalfMarathon();
            int Marathon = GaodeMap.GetInstance().getMarathon();
            final SportDataBrief dataBrief = new SportDataBrief();
            // mType picks the title and staType: 12 and unknown values give staType 1; 3, 4, 6 and
            // 7 give 2; 5 gives 3. infos.title is kept equal to dataBrief.title.
            dataBrief.type = jobj.optInt("FragmentRunOutdoor.mType", 1);
            switch (dataBrief.type) {
                default:
                    dataBrief.staType =  1;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_runout);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_runout);
                    break;
                case 12:
                    dataBrief.staType =  1;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_walk_scoring);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_walk_scoring);
                    break;
                case 7:
                    dataBrief.staType = 2;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_walk_walk);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_walk_walk);
                    break;
                case 6:
                    dataBrief.staType = 2;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_walk_onfoot);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_walk_onfoot);
                    break;
                case 4:
                    dataBrief.staType = 2;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_walk_climbing);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_walk_climbing);
                    break;
                case 5:
                    dataBrief.staType = 3;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_bike);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_bike);
                    break;
                case 3:
                    dataBrief.staType = 2;
                    dataBrief.title = context.getResources().getString(R.string.ixtetec_sport_walk1);
                    infos.title=context.getResources().getString(R.string.ixtetec_sport_walk1);
                    break;
            }
            // Normally the record keeps its restored begin time; with dateError the current server
            // time is used instead.
            long time ;
            if(!dateError){
                time = GaodeMap.GetInstance().getBeginTime();
            }else {
                time = DateUtils.GetCurServerDate();
            }
            // A segment still open (endTime 0) is closed at the current server time, which changes
            // infos.datas before it is sent. Each segment adds its millisecond span divided by
            // 1000, so 1000 to 61000 adds 60 seconds.
            for (SportRunoutData.RunOutdoorData data : infos.datas) {
                if (data.endTime == 0) {
                    data.endTime = DateUtils.GetCurServerDate();
                }
                dataBrief.timeLen += (data.endTime -data.startTime)/ 1000;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            // Stored as minutes since midnight in the device's default time zone, so 14:35 becomes
            // 875.
            dataBrief.time= calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
            // The casts drop any fractional distance and burning.
            dataBrief.distance = (int) infos.distance;
            dataBrief.burning = (int) infos.burning;
            StepAttitudeDataBrief  b1 = null;
            StepAttitudeData stepData = GaodeMap.GetInstance().GetStepAttitudeDate();
            // A step summary is built only when step samples exist; stepData is then marked ended
            // and b1 takes the same minute-of-day. Otherwise b1 stays null while stepData is still
            // passed as is.
            if( stepData !=null && stepData.GetDataSize()>0){
                stepData.isEnd= 1;
                b1 = new StepAttitudeDataBrief();
                b1.time = dataBrief.time;
            }
            // The Loading indicator is shown here and is not hidden anywhere in these methods.
            Loading.Show(context);
            LogicSport   logicSport = LogicMgr.Get(LogicSport.class);
            // The date string uses the server date format held in resources, applied to the chosen
            // time.
            String  date = DateUtils.TimeToDate( context.getResources().getString(R.string.ixtetec_date_form_server), time );
            String  point1 = ChannelUtil.getScoringRunInstance().getRoutMapPhoto(dataBrief.id);
            String  point2 = ChannelUtil.getScoringRunInstance().getRunBeforePhoto(dataBrief.id);
            String  point3 = ChannelUtil.getScoringRunInstance().getRunAfterPhoto(dataBrief.id);
            // The pass flag is true only when both pass points report as passed.
            boolean  point4 = ChannelUtil.getScoringRunInstance().isPassPoint1()&&ChannelUtil.getScoringRunInstance().isPassPoint2();
            logicSport.SendUpdateSportData(infos,
                    dataBrief,
                    null,
                    -1,
                    halfMarathon,
                    Marathon,
                    date,
                    stepData,
                    b1, point1,point2,point3,point4);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs after a successful send, an early return or a JSONException, so restored map
            // state never outlives the call.
            GaodeMap.GetInstance().ClearSportData();
        }
        return  true;
    }

    /**
     * Course-run upload, always sent as type 2. It needs both the saved course and the map state;
     * staType, title and trainId come from the course.
     */
    public static boolean UploadTrainRunData(final FragmentActivity context , boolean dateErr){
        String finishSport = FileUtils.ReadFileToString(context, "userData",  StringUtil.MD5("SportFinish"));
        if (finishSport==null){
            return  false;
        }
        try {
            JSONObject jObj = new JSONObject(finishSport);
            JSONObject infoRes = jObj.optJSONObject("FragmentCourseRunOutdoor.mCourse");
            if (infoRes == null) {
                return false;
            }
            CourseData mCourse = new CourseData(infoRes);
            JSONObject jobj = jObj.optJSONObject("FragmentCourseRunOutdoor.mMapRunOutdoor");
            if(jobj ==null){
                return  false;
            }
            GaodeMap.GetInstance().OnLoadState(jobj);
            SportRunoutData infos = GaodeMap.GetInstance().GetRunInfos();
            int halfMarathon = GaodeMap.GetInstance().getHalfMarathon();
            int Marathon = GaodeMap.GetInstance().getMarathon();
            SportDataBrief dataBrief = new SportDataBrief();
            dataBrief.type = 2;
            dataBrief.staType = mCourse.courseType;
            dataBrief.title = mCourse.title;
            dataBrief.trainId = mCourse.courseId;
            infos.title = mCourse.title;
            long time;
            // The condition is the reverse of UploadSportData's but picks the same way: server
            // time on a date error, recorded begin time otherwise.
            if(  dateErr){
                time = DateUtils.GetCurServerDate();
            }else {
                time = GaodeMap.GetInstance().getBeginTime();
            }
            // Same segment handling as in UploadSportData: open segments close at server time and
            // durations sum in seconds.
            for (SportRunoutData.RunOutdoorData data : infos.datas) {
                if (data.endTime == 0) {
                    data.endTime = DateUtils.GetCurServerDate();
                }
                dataBrief.timeLen +=(data.endTime -data.startTime)/ 1000;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            dataBrief.time= calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
            // Compound assignment onto a fresh brief starts from its initial field values.
            dataBrief.distance += infos.distance;
            dataBrief.burning += infos.burning;
            Loading.Show(context);
            LogicSport   logicSport = LogicMgr.Get(LogicSport.class);
            String  date = DateUtils.TimeToDate( context.getResources().getString(R.string.ixtetec_date_form_server), time );
            // Course runs send no step data, no photos and a false pass flag.
            logicSport.SendUpdateSportData(infos, dataBrief, null, -1, halfMarathon, Marathon,date,null,null,null,null,null,false);
        } catch (JSONException e) {
            e.printStackTrace();
            return  false;
        }finally {
            GaodeMap.GetInstance().ClearSportData();
        }
        return  true;
    }


    /**
     * Course-training upload, which is rebuilt entirely from the TrainData keys and never touches
     * GaodeMap, so it needs no finally cleanup.
     */
    public static boolean UploadTrainData(FragmentActivity context , boolean  dateErr){
        String sportResult = FileUtils.ReadFileToString(context, "userData",  StringUtil.MD5("SportFinish"));
        if (sportResult==null){
            return  false;
        }
        try {
            JSONObject jobj = new JSONObject(sportResult);
            jobj.optInt("TrainData.mCurStep");
            jobj.optInt("TrainData.mCurActionIdx");
            long  timeLen = jobj.optLong("TrainData.consumeTime");
            long  actionTimeLen =jobj.optLong("TrainData.actionConsumeTime");
            int resetTimeConsume  = jobj.optInt("TrainData.resetTime");
            double Altitude = jobj.optDouble("TrainData.mAltitude");
            double mLatitude = jobj.optDouble("TrainData.mLatitude");
            double mLongitude = jobj.optDouble("TrainData.mLongitude");
            // A missing plan course id reads as -1, the value the other uploads pass in this
            // argument position.
            long mPlanCourseId = jobj.optLong("TrainData.mPlanCourseId", -1);
            JSONObject jCourse = jobj.optJSONObject("TrainData.mCourse");
            if(jCourse==null){
                return  false;
            }
            CourseData mCourse = new CourseData(jCourse);
            // The current server time is the default; without a date error it is replaced by the
            // saved beginTime when present, and kept otherwise.
            long  itime =  DateUtils.GetCurServerDate();
            if(!dateErr){
                itime = jobj.optLong("TrainData.beginTime", itime);
            }
            // Entries of the action array that are not JSON objects are skipped.
            ArrayList<SportActionData.ActionRecordData> mActionList = new ArrayList<>();
            JSONArray array = jobj.optJSONArray("TrainData.mActionList");
            if (array != null) {
                int lenl = array.length();
                for (int i = 0; i < lenl; i++) {
                   JSONObject action = array.optJSONObject(i);
                   if (action != null) {
                        SportActionData.ActionRecordData actionData = new SportActionData.ActionRecordData(action);
                        mActionList.add(actionData);
                    }
                }
            }
            float burning = 0;
            boolean hasHeartRate = false;
            for (int i = 0; i < mActionList.size(); i++) {
                // Each action's burning is rounded to two decimals before summing, so 3.14159
                // gives round(314.159) = 314, then 3.14.
                burning += (float) Math.round(mActionList.get(i).burning * 100) / 100;
                // One non-empty heart-rate list anywhere is enough to enable heart-rate
                // statistics.
                if (mActionList.get(i).heartRates.size() > 0) {
                    hasHeartRate = true;
                }
            }
            SportDataBrief dataBrief = new SportDataBrief();
            dataBrief.trainId = mCourse.courseId;
            dataBrief.staType = mCourse.courseType;
            dataBrief.type = 0;
            dataBrief.timeLen = (int) timeLen;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(itime);
            dataBrief.time = calendar.get(Calendar.HOUR_OF_DAY)*60+calendar.get(Calendar.MINUTE);
            dataBrief.title=mCourse.title;
            dataBrief.burning = (int) burning;
            // For course training the distance field carries the course's successNum plus one
            // instead of a distance.
            dataBrief.distance = mCourse.successNum+1;
            SportActionData actionData = new SportActionData();
            actionData.title = mCourse.title;
            actionData.type = 0;
            actionData.latLng = new LatLng(mLatitude, mLongitude);
            actionData.altitude = (float) Altitude;
            actionData.burning = burning;
            actionData.actionDatas = mActionList;
            actionData.hasHeartRate = hasHeartRate;
            actionData.timeLen = (int) timeLen;
            actionData.sportTimeLen = actionTimeLen;
            actionData.resetTimeLen = resetTimeConsume;
            actionData.id = mCourse.courseId;
            // Max and min treat 0 as unset, so the first sample seeds both. Zones are fractions of
            // the user's maximum heart rate; the half uses integer division. With topRate 200,
            // rates below 100, 120, 140, 160 and 180 fall in levels 1 to 5, and anything higher in
            // level 6.
            if (hasHeartRate) {
                int topRate = LogicMgr.Get(LogicMine.class).GetMaxHeartRate();
                for (int i = 0; i < mActionList.size(); i++) {
                    ArrayList<Integer> mHeartRates = mActionList.get(i).heartRates;
                    for (Integer rate : mHeartRates) {
                        if (actionData.maxHeartRate == 0) {
                            actionData.maxHeartRate = rate;
                        } else {
                            if (actionData.maxHeartRate < rate) {
                                actionData.maxHeartRate = rate;
                            }
                        }
                        if (actionData.minHeartRate == 0) {
                            actionData.minHeartRate = rate;
                        } else {
                            if (actionData.minHeartRate > rate) {
                                actionData.minHeartRate = rate;
                            }
                        }
                        if (rate < topRate / 2) {
                            actionData.heartRateLevel1++;
                        } else if (rate < topRate * 0.6) {
                            actionData.heartRateLevel2++;
                        } else if (rate < topRate * 0.7) {
                            actionData.heartRateLevel3++;
                        } else if (rate < topRate * 0.8) {
                            actionData.heartRateLevel4++;
                        } else if (rate < topRate * 0.9) {
                            actionData.heartRateLevel5++;
                        } else {
                            actionData.heartRateLevel6++;
                        }
                    }
                }
            }
            Loading.Show(context);
            LogicSport   logicSport = LogicMgr.Get(LogicSport.class);
            String  date = DateUtils.TimeToDate( context.getResources().getString(R.string.ixtetec_date_form_server), itime);
            // Sends the action summary in place of run infos, with the plan course id and zeros
            // for the marathon counts.
            logicSport.SendUpdateSportData(actionData, dataBrief, null,mPlanCourseId, 0, 0,date,null,null,null,null,null,false);
            return true;
        } catch (JSONException e) {
            // Only parse failures return false; once SendUpdateSportData has been called the
            // method reports true.
            e.printStackTrace();
            return  false;
        }
    }

}
