/*
 * Builds the state behind a sports-ground booking screen and turns a ground's open and close time
 * rules into bookable times for the next seven days. The constructor registers a LogicSchool
 * listener; each request method sends a LogicSchool request, and the matching listener callback
 * writes the reply into a LiveData for the screen to observe. Public id fields start at -1 and are
 * filled by the screen, or by the user-info reply, before the request methods that check them. The
 * timeline runs from getDaysTimeRegion through transformWeekRepeatToDate, generateTimeRegions and
 * the combineTimeRegions overloads. reserveGround reads the selections, phone number, participants
 * and currentSportGround the screen has set.
 */
package com.ixtetec.ixtetec.school.viewmodel;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.data.SchoolData;
import com.ixtetec.ixtetec.logic.data.SportGroundData;
import com.ixtetec.ixtetec.logic.data.SportGroundReserveData;
import com.ixtetec.ixtetec.logic.data.SportGroundTypeData;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.utils.CollectionUtil;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.MathUtil;
import com.ixtetec.ixtetec.utils.TextUtil;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class GroundReserveViewModel extends BaseViewModel {

    /**
     * Passed as the last argument of SendGetSportGround and echoed back to OnGetSportGrounds,
     * which uses it to choose the target LiveData.
     */
    public static final int GET_GROUNDS_TYPE_NAME = 1;
    public static final int GET_GROUNDS_TYPE_NUM_NAME = 2;

    /**
     * Obtained once in the constructor, which also registers mOnSchoolListener with it.
     */
    private final LogicSchool mLogicSchool;
    public MutableLiveData<List<SchoolData>> schoolCampusLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SportGroundTypeData>> sportGroundTypesLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SportGroundData>> sportGroundsLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SportGroundData>> sportGroundNumNamesLiveData = new MutableLiveData<>();
    public MutableLiveData<StudentData> schoolInfoLiveData = new MutableLiveData<>();
    public MutableLiveData<SportGroundReserveData> reserveLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SportGroundReserveData>> hasBeenReservedTimesLiveData = new MutableLiveData<>();
    public Map<Long, List<Integer>> allDaysTimeRegions = new LinkedHashMap<>();
    /**
     * Keyed by a day's timestamp in milliseconds; getDayTimeStamp searches its keys, and
     * reserveGround reads the selection for the day it is given.
     */
    public Map<Long, SelectedTimeRegion> selectedTimeRegionMap = new HashMap<>();
    /**
     * Filled only by OnGetSportGroundReserves, keyed by the date that callback receives.
     */
    public Map<Long, List<SportGroundReserveData>> hasBeenReserveTimesMap = new HashMap<>();
    public StudentData schoolInfo;
    /**
     * -1 means not chosen yet; getReserveGrounds, getReserveGroundNumNames and reserveGround
     * refuse to send while a field they check is still -1.
     */
    public int schoolId = -1;
    public int campusId = -1;
    public int groundType = -1;
    public int groundId = -1;
    public int groundNumId = -1;
    public String phoneNumber;
    /**
     * Read by reserveGround, which drops the entry whose name equals the
     * ground_reserve_add_sport_staff string and sends the user ids of the rest.
     */
    public List<StudentData> sportMans;
    public String reserveTime;
    public long currentDayTime;
    public final List<Integer> selectedList = new ArrayList<>();
    /**
     * Must be set before reserveGround, which reads its minimum duration and id.
     */
    public SportGroundData currentSportGround;

    /**
     * Each callback handles one kind of reply; a null payload is dropped without touching any
     * LiveData, and setValue means replies must arrive on the main thread.
     */
    private final LogicSchool.Listener mOnSchoolListener = new LogicSchool.Listener() {

        @Override
        public void OnGetSchools(int nResultCode, String strResultDesc, List<SchoolData> schools, String extParam) {
            Loading.Close();
            if (schools == null) {
                return;
            }
            schoolCampusLiveData.setValue(schools);
        }

        @Override
        public void OnGetSportGroundTypes(int nResultCode, String strResultDesc, List<SportGroundTypeData> sportGroundTypes) {
            Loading.Close();
            if (sportGroundTypes == null) {
                return;
            }
            sportGroundTypesLiveData.setValue(sportGroundTypes);
        }

        @Override
        public void OnGetSportGrounds(int nResultCode, String strResultDesc, List<SportGroundData> sportGrounds, int getGroundsType) {
            Loading.Close();
            if (sportGrounds == null) {
                return;
            }
            // Any other getGroundsType value is ignored, so the reply reaches no LiveData.
            if (getGroundsType == GET_GROUNDS_TYPE_NAME) sportGroundsLiveData.setValue(sportGrounds);
            else if (getGroundsType == GET_GROUNDS_TYPE_NUM_NAME)
                sportGroundNumNamesLiveData.setValue(sportGrounds);
        }

        @Override
        public void OnGetUserSchoolInfo(int nResultCode, String strResultDesc, StudentData schoolInfo) {
            Loading.Close();
            if (schoolInfo == null) {
                return;
            }
            // Storing these ids lets getReserveGrounds pass its school and campus checks without
            // the user picking them.
            GroundReserveViewModel.this.schoolId = schoolInfo.getSchoolId();
            GroundReserveViewModel.this.campusId = schoolInfo.getCampusId();
            GroundReserveViewModel.this.schoolInfo = schoolInfo;
            schoolInfoLiveData.setValue(schoolInfo);
        }

        @Override
        public void OnReserveSportGround(int nResultCode, String strResultDesc, SportGroundReserveData sportGroundReserves) {
            // No Loading.Close here, matching reserveGround, which does not open a loading view; a
            // null reply only shows a failure tip.
            if (sportGroundReserves == null) {
                Tips.Show(CrashApplication.getContext(), "预定失败！请重新预定。");
                return;
            }
            reserveLiveData.setValue(sportGroundReserves);
        }

        @Override
        public void OnGetSportGroundReserves(int nResultCode, String strResultDesc, List<SportGroundReserveData> sportGroundReserves, long date) {
            // An empty or null list changes nothing, so any list stored earlier for that date
            // stays in hasBeenReserveTimesMap.
            if (!CollectionUtil.isEmpty(sportGroundReserves)) {
                hasBeenReserveTimesMap.put(date, sportGroundReserves);
                hasBeenReservedTimesLiveData.setValue(sportGroundReserves);
            }
        }
    };

    /**
     * The listener is registered under this class's name; onCleared removes it so no callback
     * reaches a cleared view model.
     */
    public GroundReserveViewModel() {
        mLogicSchool = LogicMgr.Get(LogicSchool.class);
        mLogicSchool.AddListener(mOnSchoolListener, getClass().getName());
    }

    @Override
    public void onCleared() {
        mLogicSchool.RemoveListener(mOnSchoolListener);
    }

    /**
     * Returns dayCount timestamps starting today, each cut back to the start of its calendar day
     * by formatting as yyyy-MM-dd and parsing again.
     */
    private List<Long> getDays(int dayCount) {
        List<Long> days = new ArrayList<>();
        for (int i = 0; i < dayCount; i++) {
            // Computed in int, so the product fits only for i up to 24; getDaysTimeRegion asks for
            // 7 days.
            long offset = 1000 * 60 * 60 * 24 * i;
            String date = DateUtils.TimeToDate("yyyy-MM-dd", System.currentTimeMillis() + offset);
            long time = DateUtils.DateToTime("yyyy-MM-dd", date);
            days.add(time);
        }
        return days;
    }

    /**
     * Counts whole days only: a 2.5-day span yields two timestamps, each cut back to the start of
     * its day.
     */
    private List<Long> getDays(long beginTime, long endTime) {
        List<Long> days = new ArrayList<>();
        long oneDayTime = 86400000L;
        int dayCount = (int) ((endTime - beginTime) / oneDayTime);
        for (int i = 0; i < dayCount; i++) {
            long offset = i * oneDayTime;
            String date = DateUtils.TimeToDate("yyyy-MM-dd", beginTime + offset);
            long time = DateUtils.DateToTime("yyyy-MM-dd", date);
            days.add(time);
        }
        return days;
    }

    /**
     * Times are seconds into the day. Open 28800 to 36000 with minDuration 1800 gives starts
     * 28800, 30600, 32400 and 34200; a trailing slot shorter than minDuration is dropped. A
     * minDuration of zero throws ArithmeticException.
     */
    private List<Integer> getSingleDayTimeRegions(long date, SportGroundData.TimeRule openTimeRule,
                                                  List<SportGroundData.TimeRule> closeTimeRules, int minDuration, boolean isRemoveTodayPassTime) {
        int dayStart = openTimeRule.getBeginTime();
        int dayEnd = openTimeRule.getEndTime();
        List<Integer> timeRegions = new ArrayList<>();
        int regionCount = (dayEnd - dayStart) / minDuration;
        for (int i = 0; i < regionCount; i++) {
            int beginTime = i * minDuration + dayStart;
            if (isRemoveTodayPassTime) {
                // When isRemoveTodayPassTime is set, a start is kept only if it lies strictly
                // after the seconds already elapsed today.
                int passTime = 0 + DateUtils.timeToDurationOfSecondFromCurrentDay(System.currentTimeMillis());
                if (passTime < beginTime) {
                    timeRegions.add(beginTime);
                }
            } else timeRegions.add(beginTime);
        }
        for (SportGroundData.TimeRule closeTimeRule : closeTimeRules) {
            // Close rules apply only when the open rule repeats and the date, in milliseconds,
            // lies within the close rule's dates, which are stored in seconds.
            if (!openTimeRule.isRepeat() || date < closeTimeRule.getBeginDate() * 1000L ||
                    date > closeTimeRule.getEndDate() * 1000L) continue;
            // Iterates over a copy so that removing from timeRegions does not disturb the loop;
            // remove takes an Integer, so it removes by value, not by index.
            List<Integer> tempTimeRegions = new ArrayList<>(timeRegions);
            for (Integer timeRegion : tempTimeRegions) {
                // The close window is half-open: a start equal to the close end stays bookable.
                if (timeRegion >= closeTimeRule.getBeginTime() && timeRegion < closeTimeRule.getEndTime())
                    timeRegions.remove(timeRegion);
            }
        }
        return timeRegions;
    }

    /**
     * Applies one region against every entry of a map by recursion: each entry is combined with
     * the region, then every resulting piece is combined with the remaining entries. Each level
     * passes a map one entry smaller, so an empty map ends the recursion with an empty result. For
     * a cut of 100 to 500 by the single entry 200 to 300, the result is 100 to 200 and 300 to 500.
     */
    private Map<Integer, Integer> combineTimeRegions(int beginTime, int endTime,
                                                     Map<Integer, Integer> combineTimeRegions, int combineType) {
        Map<Integer, Integer> results = new LinkedHashMap<>();
        // Counts only entries whose pairwise result is not empty, because the continue below skips
        // the increment.
        int i = 0;
        for (Map.Entry<Integer, Integer> region : combineTimeRegions.entrySet()) {
            Map<Integer, Integer> regions = combineTimeRegions(beginTime, endTime,
                    region.getKey(), region.getValue(), combineType);
            if (CollectionUtil.isEmpty(regions)) continue;
            // Pieces are added directly only at the last counted entry; at earlier entries they
            // enter results only through the recursion.
            if (i == combineTimeRegions.size() - 1) results.putAll(regions);
            // The copy without the current entry is what each piece is combined with next, which
            // shrinks the map at every level.
            Map<Integer, Integer> tempCombineTimeRegions = new LinkedHashMap<>(combineTimeRegions);
            for (Map.Entry<Integer, Integer> tempCutRegion : combineTimeRegions.entrySet()) {
                if (tempCutRegion.getKey().equals(region.getKey()) && tempCutRegion.getValue().equals(region.getValue())) {
                    tempCombineTimeRegions.remove(region.getKey());
                }
            }
            for (Map.Entry<Integer, Integer> tempRegion : regions.entrySet()) {
                results.putAll(combineTimeRegions(tempRegion.getKey(),
                        tempRegion.getValue(), tempCombineTimeRegions, combineType));
            }
            i++;
        }
        return results;
    }

    /**
     * Region 1 is the first begin and end pair. Type 2 keeps the part of region 1 outside region
     * 2. For region 1 at 250 to 400 and region 2 at 200 to 300, a union gives 200 to 400, an
     * intersection 250 to 300 and a cut 300 to 400. Only an intersection of disjoint regions
     * returns null; an unknown type returns an empty map.
     */
    private Map<Integer, Integer> combineTimeRegions(int beginTime1, int endTime1,
                                                     int beginTime2, int endTime2, int combineType) {
        Map<Integer, Integer> regions = new LinkedHashMap<>();
        // 0 合并, 1 取交集, 2 剪切
        if (beginTime1 < beginTime2 && endTime1 > endTime2) {
            // Region 1 strictly contains region 2, so a cut leaves the pieces on both sides: 100
            // to 500 minus 200 to 300 gives 100 to 200 and 300 to 500.
            if (combineType == 0) regions.put(beginTime1, endTime1);
            else if (combineType == 1) regions.put(beginTime2, endTime2);
            else if (combineType == 2) {
                regions.put(beginTime1, beginTime2);
                regions.put(endTime2, endTime1);
            }
        } else if (beginTime2 < beginTime1 && endTime2 > endTime1) {
            if (combineType == 0) regions.put(beginTime2, endTime2);
            else if (combineType == 1) regions.put(beginTime1, endTime1);
            else if (combineType == 2) {
                // Region 1 lies wholly inside region 2, so a cut leaves nothing.
            }
        } else if (beginTime1 >= beginTime2 && beginTime1 <= endTime2) {
            // Region 1 starts inside region 2, so the cut keeps only the part after region 2 ends.
            if (combineType == 0) regions.put(beginTime2, endTime1);
            else if (combineType == 1) regions.put(beginTime1, endTime2);
            else if (combineType == 2) regions.put(endTime2, endTime1);
        } else if (endTime1 <= endTime2 && endTime1 >= beginTime2) {
            // Region 1 ends inside region 2, so the cut keeps only the part before region 2
            // starts.
            if (combineType == 0) regions.put(beginTime1, endTime2);
            else if (combineType == 1) regions.put(beginTime2, endTime1);
            else if (combineType == 2) regions.put(beginTime1, beginTime2);
        } else {
            // No overlap: a union keeps both regions, an intersection is null and a cut leaves
            // region 1 unchanged.
            if (combineType == 0) {
                regions.put(beginTime1, endTime1);
                regions.put(beginTime2, endTime2);
            } else if (combineType == 1) return null;
            else if (combineType == 2) regions.put(beginTime1, endTime1);
        }
        return regions;
    }

    /**
     * Returns the rule's single time window for the day when MathUtil.including accepts the day in
     * seconds against the rule's date range, otherwise null.
     */
    private Map<Integer, Integer> transformSingleDayTimeRuleToTimeRegion(long date,
                                                                         SportGroundData.TimeRule timeRule) {
        if (MathUtil.including((int) (date / 1000L), timeRule.getBeginDate(), timeRule.getEndDate())) {
            int beginTime1 = timeRule.getBeginTime();
            int endTime1 = timeRule.getEndTime();
            Map<Integer, Integer> regions = new LinkedHashMap<>();
            regions.put(beginTime1, endTime1);
            return regions;
        } else return null;
    }

    /**
     * Combines every region of the first map with the whole second map and pairs the merged result
     * with the date; generateTimeRegions keeps only the value.
     */
    private Map.Entry<Long, Map<Integer, Integer>> combineSingleDayTimeRegion(long date,
                                                                              Map<Integer, Integer> timeRegions1, Map<Integer, Integer> timeRegions2, int combineType) {
        Map<Integer, Integer> results = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> region1 : timeRegions1.entrySet()) {
            int beginTime1 = region1.getKey();
            int endTime1 = region1.getValue();
            results.putAll(combineTimeRegions(beginTime1, endTime1, timeRegions2, combineType));
        }
        return new AbstractMap.SimpleEntry<>(date, results);
    }

    /**
     * 转换周重复规则为具体时间
     */
    private List<SportGroundData.TimeRule> transformWeekRepeatToDate(List<Long> allDays, List<SportGroundData.TimeRule> openTimeRules) {
        // Valid rules are split: repeating rules, or rules with both dates zero, are expanded,
        // while dated rules are kept unless their end date is already past. Each repeating rule
        // becomes one copied rule for every run of consecutive days in allDays whose week flag is
        // 1. With days Monday to Sunday and flags 1100011, a rule yields two copies, Monday to
        // Tuesday and Saturday to Sunday. Dated rules come first in the result.
        boolean hasRepeat = false;
        List<SportGroundData.TimeRule> dateTimeRules = new ArrayList<>();
        List<SportGroundData.TimeRule> repeatTimeRules = new ArrayList<>();
        for (SportGroundData.TimeRule openTimeRule : openTimeRules) {
            // Rules that report themselves not valid are dropped from both lists.
            if (!openTimeRule.isValid()) continue;
            if (openTimeRule.isRepeat() || ((openTimeRule.getBeginDate() == 0 && openTimeRule.getEndDate() == 0))) {
                hasRepeat = true;
                repeatTimeRules.add(openTimeRule);
            } else {
                // Compared in seconds because rule dates are stored in seconds.
                long passTime = DateUtils.getCurrentDateTime() / 1000L;
                if (openTimeRule.getEndDate() < passTime) continue;
                dateTimeRules.add(openTimeRule);
            }
        }
        // Without any repeating rule, only the valid, unexpired dated rules are returned.
        if (!hasRepeat) return dateTimeRules;
        List<SportGroundData.TimeRule> weekTimeRules = new ArrayList<>();
        for (SportGroundData.TimeRule timeRule : repeatTimeRules) {
            // The flag string is indexed Monday 0 to Sunday 6, as getWeekDayState reads it.
            char[] weekFlags = timeRule.getWeekFlag().toCharArray();
            SportGroundData.TimeRule tempTimeRule = null;
            boolean isBegin = false;
            boolean isSetBegin = false;
            // tempTimeRule holds the copy for the current run; isBegin marks a run in progress and
            // isSetBegin marks that the copy already exists.
            for (int i = 0; i < allDays.size(); i++) {
                long date = allDays.get(i);
                int weekDay = getWeekDayState(date, weekFlags);
                // Only the digit 1 opens a day; any other digit ends the current run.
                if (weekDay == 1) {
                    isBegin = true;
                    if (!isSetBegin) {
                        isSetBegin = true;
                        tempTimeRule = new SportGroundData.TimeRule(timeRule.getBeginTime(),
                                timeRule.getEndTime(),
                                timeRule.getBeginDate(),
                                timeRule.getEndDate(),
                                timeRule.isRepeat(),
                                timeRule.getWeekFlag(),
                                timeRule.isValid());
                        // The copy's date range is narrowed to the first day of the run, in
                        // seconds.
                        tempTimeRule.setBeginDate((int) (date / 1000L));
                    }
                    // Each further flagged day moves the run's end date forward.
                    tempTimeRule.setEndDate((int) (date / 1000L));
                } else if (!isBegin) continue;
                else {
                    // An unflagged day after a run closes it and stores the copy.
                    isBegin = false;
                    isSetBegin = false;
                    weekTimeRules.add(tempTimeRule);
                }
                // Compares the day index with the flag count, so a run still open on the seventh
                // day is stored; this lines up with allDays when both have seven entries.
                if (isBegin && i == weekFlags.length - 1) {
                    if (isBegin) weekTimeRules.add(tempTimeRule);
                }
            }
        }
        List<SportGroundData.TimeRule> results = new ArrayList<>();
        results.addAll(dateTimeRules);
        results.addAll(weekTimeRules);
        return results;
    }

    /**
     * 生成时间轴
     */
    private Map<Long, Map<Integer, Integer>> generateTimeRegions(List<SportGroundData.TimeRule> openTimeRules, List<SportGroundData.TimeRule> closeTimeRules) {
        // Dates are seconds in the rules and milliseconds in the result keys. Open rules are
        // spread over each covered day and merged by union, close rules likewise, then each day's
        // open regions are cut by that day's close regions. Begin times in each day are sorted,
        // and days are returned in date order. A day whose regions are all cut stays with an empty
        // map.
        Map<Long, Map<Integer, Integer>> openDateRegions = new LinkedHashMap<>();
        long singleDayTime = 60 * 60 * 24L;
        for (SportGroundData.TimeRule openTimeRule : openTimeRules) {
            // A rule whose begin and end dates are equal covers one day; otherwise, from Monday
            // 00:00 to Wednesday 00:00 is 172800 seconds, so 1 + 2 = 3 days.
            int dayCount = openTimeRule.getEndDate() - openTimeRule.getBeginDate() == 0 ?
                    1 :
                    1 + (int) ((openTimeRule.getEndDate() - openTimeRule.getBeginDate()) / singleDayTime);
            for (int i = 0; i < dayCount; i++) {
                // singleDayTime is a long, so the sum is computed in long before the change to
                // milliseconds.
                long date = (openTimeRule.getBeginDate() + i * singleDayTime) * 1000L;
                // Days before DateUtils.getCurrentDateTime are skipped.
                if (date < DateUtils.getCurrentDateTime()) continue;
                Map<Integer, Integer> regions = transformSingleDayTimeRuleToTimeRegion(date, openTimeRule);
                if (regions != null) {
                    // A second rule on the same day is merged with the regions already stored, by
                    // union.
                    Map<Integer, Integer> exists = openDateRegions.get(date);
                    if (exists != null) openDateRegions.put(date,
                            combineSingleDayTimeRegion(date, regions, exists, 0).getValue());
                    else openDateRegions.put(date, regions);
                }
            }
        }
        // Close rules are gathered the same way, so overlapping close windows on one day are
        // merged before the cut.
        Map<Long, Map<Integer, Integer>> closeDateRegions = new LinkedHashMap<>();
        for (SportGroundData.TimeRule closeTimeRule : closeTimeRules) {
            int dayCount = closeTimeRule.getEndDate() - closeTimeRule.getBeginDate() == 0 ?
                    1 :
                    1 + (int) ((closeTimeRule.getEndDate() - closeTimeRule.getBeginDate()) / singleDayTime);
            for (int i = 0; i < dayCount; i++) {
                long date = (closeTimeRule.getBeginDate() + i * singleDayTime) * 1000L;
                if (date < DateUtils.getCurrentDateTime()) continue;
                Map<Integer, Integer> regions = transformSingleDayTimeRuleToTimeRegion(date, closeTimeRule);
                if (regions != null) {
                    Map<Integer, Integer> exists = closeDateRegions.get(date);
                    if (exists != null) closeDateRegions.put(date,
                            combineSingleDayTimeRegion(date, regions, exists, 0).getValue());
                    else closeDateRegions.put(date, regions);
                }
            }
        }
        // Only a day that also has close regions is cut; its regions become the pieces of each
        // open region left after the cut.
        for (Map.Entry<Long, Map<Integer, Integer>> openRegion : openDateRegions.entrySet()) {
            long date = openRegion.getKey();
            Map<Integer, Integer> regions = new LinkedHashMap<>();
            for (Map.Entry<Long, Map<Integer, Integer>> closeRegion : closeDateRegions.entrySet()) {
                if (date != closeRegion.getKey()) continue;
                // Map keys are unique, so this runs for at most one close entry per day and clears
                // only the pieces gathered for this day.
                regions.clear();
                for (Map.Entry<Integer, Integer> region : openRegion.getValue().entrySet()) {
                    int openBeginTime = region.getKey();
                    int openEndTime = region.getValue();
                    Map<Integer, Integer> tempRegions =
                            combineTimeRegions(openBeginTime, openEndTime, closeRegion.getValue(), 2);
                    if (tempRegions != null) regions.putAll(tempRegions);
                }
            }
            // The day's value is replaced only when a close rule falls on that date.
            if (closeDateRegions.containsKey(date)) openRegion.setValue(regions);
        }
        // 重新排序
        for (Map.Entry<Long, Map<Integer, Integer>> dateRegions : openDateRegions.entrySet()) {
            // Swaps into ascending order; the day's map is rebuilt in that order because a
            // LinkedHashMap keeps insertion order.
            List<Integer> beginTimes = new ArrayList<>(dateRegions.getValue().keySet());
            for (int i = 0; i < beginTimes.size(); i++) {
                for (int j = i; j < beginTimes.size(); j++) {
                    if (beginTimes.get(j) < beginTimes.get(i)) {
                        int temp = beginTimes.get(j);
                        beginTimes.set(j, beginTimes.get(i));
                        beginTimes.set(i, temp);
                    }
                }
            }
            // An empty day is left as it is.
            if (!CollectionUtil.isEmpty(beginTimes)) {
                Map<Integer, Integer> newValues = new LinkedHashMap<>();
                for (Integer beginTime : beginTimes) {
                    newValues.put(beginTime, dateRegions.getValue().get(beginTime));
                }
                dateRegions.setValue(newValues);
            }
        }
        // The TreeMap orders days by timestamp, so getDaysTimeRegion reads them earliest first.
        Map<Long, Map<Integer, Integer>> results = new TreeMap<>(Long::compareTo);
        results.putAll(openDateRegions);
        return results;
    }

    // 周一(0)-周日(6)
    private int getWeekDayState(long date, char[] weekFlags) {
        // DateUtils.getDayOfWeek is read with 1 as Sunday and 2 as Monday, which this maps to flag
        // index 6 and 0. The flag character is parsed as a number, so a non-digit throws
        // NumberFormatException, and a result outside 1 to 7 leaves index -1.
        int dayOfWeek = DateUtils.getDayOfWeek(date);
        int charIndex = -1;
        if (dayOfWeek == 1) charIndex = 6;
        else if (dayOfWeek == 2) charIndex = 0;
        else if (dayOfWeek == 3) charIndex = 1;
        else if (dayOfWeek == 4) charIndex = 2;
        else if (dayOfWeek == 5) charIndex = 3;
        else if (dayOfWeek == 6) charIndex = 4;
        else if (dayOfWeek == 7) charIndex = 5;
        return Integer.parseInt(String.valueOf(weekFlags[charIndex]));
    }

    /**
     * 获取 7 天的时间轴
     */
    public Map<Long, List<Integer>> getDaysTimeRegion(SportGroundData sportGroundData) {
        // Returns, for up to seven days in date order, the slot boundaries in seconds into the
        // day, built from the ground's rules and its minimum duration in seconds.
        int dayCount = 7;
        List<SportGroundData.TimeRule> openTimeRules = sportGroundData.getOpenTime();
        List<SportGroundData.TimeRule> closeTimeRules = sportGroundData.getCloseTime();
        // The seven day-start timestamps from today drive both the week flags and the days filled
        // in below.
        List<Long> allDays = getDays(dayCount);
        // Replaces repeating rules with dated copies for this window before the timeline is built.
        openTimeRules = transformWeekRepeatToDate(allDays, openTimeRules);
        Map<Long, Map<Integer, Integer>> dateTimes = generateTimeRegions(openTimeRules, closeTimeRules);
        // Days with no open time get an empty map so they still appear; the TreeMap keeps the
        // order.
        for (long date : allDays) {
            if (!dateTimes.containsKey(date)) dateTimes.put(date, new LinkedHashMap<>());
        }
        Map<Long, List<Integer>> finaDateTimes = new LinkedHashMap<>();
        for (Map.Entry<Long, Map<Integer, Integer>> dateTime : dateTimes.entrySet()) {
            List<Integer> results = new ArrayList<>();
            long date = dateTime.getKey();
            Map<Integer, Integer> regions = dateTime.getValue();
            for (Map.Entry<Integer, Integer> region : regions.entrySet()) {
                int beginTime = region.getKey();
                int endTime = region.getValue();
                int duration = sportGroundData.getMinDuration();
                // Includes the region's end: 28800 to 36000 with duration 3600 gives 28800, 32400
                // and 36000. A duration of zero throws ArithmeticException.
                int timeCount = ((endTime - beginTime) / duration) + 1;
                for (int i = 0; i < timeCount; i++) {
                    int tempBeginTime = beginTime + i * duration;
                    // allDays.get(0) is today's start, so only today's slots are checked against
                    // the current time.
                    long currentDay = allDays.get(0);
                    if (date == currentDay) {
                        // A slot starting at or before the seconds already passed today is
                        // dropped.
                        int passTime = DateUtils.timeToDurationOfSecondFromCurrentDay(System.currentTimeMillis());
                        if (tempBeginTime <= passTime) continue;
                    }
                    // A full slot fits, so only its start is added.
                    if (endTime - tempBeginTime >= duration) {
                        results.add(tempBeginTime);
                    } else {
                        // A short tail adds both its start and the region end: 28800 to 34200 with
                        // duration 3600 gives 28800, 32400 and 34200. The contains check stops a
                        // repeated end when the start equals the end.
                        results.add(tempBeginTime);
                        if (!results.contains(endTime))
                            results.add(endTime);
                    }
                }
            }
            // Dates from dated rules can run past the seven-day window; once seven days are
            // stored, later dates are left out, so the seven earliest remain.
            if (finaDateTimes.size() >= dayCount) finaDateTimes.remove(date);
            else finaDateTimes.put(date, results);
        }
        return finaDateTimes;
    }

    /**
     * The reply reaches OnGetUserSchoolInfo, which fills schoolId and campusId before the ground
     * requests check them.
     */
    public void initInfo(Context context) {
        Loading.Show(context);
        mLogicSchool.SendGetUserSchoolInfo(-1L, null);
    }

    /**
     * Each call adds another observer tied to owner's lifecycle, and every student value it emits
     * sends a new campus request for that student's school.
     */
    public void getSchoolCampus(IxtetecFragment owner, int start, int limit) {
        mLogicSchool.getStudentLiveData().observe(owner, studentData -> {
            String[] schoolIds = new String[]{String.valueOf(studentData.getSchoolId())};
            Loading.Show(owner.getContext());
            LogicMgr.Get(LogicSchool.class).SendGetSchools(start, limit, "", "",
                    schoolIds, "campus");
        });
    }

    /**
     * The reply reaches OnGetSportGroundTypes and then sportGroundTypesLiveData.
     */
    public void getReserveGroundTypes(Context context) {
        Loading.Show(context);
        mLogicSchool.SendGetSportGroundTypes(0, 100);
    }

    /**
     * Checks school, campus and ground type in that order and shows a tip for the first one that
     * is missing.
     */
    public void getReserveGrounds(Context context) {
        if (schoolId == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_school_name));
            return;
        }
        if (campusId == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_campus));
            return;
        }
        if (groundType == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_ground_type));
            return;
        }
        Loading.Show(context);
        // -1 marks an unset id. The final GET_GROUNDS_TYPE_NAME routes the reply to sportGroundsLiveData.
        mLogicSchool.SendGetSportGround(0, 100, schoolId, campusId,
                -1, groundType, GET_GROUNDS_TYPE_NAME);
    }

    /**
     * Checks only ground type and ground id; schoolId and campusId are sent as they are, even when
     * still -1.
     */
    public void getReserveGroundNumNames(Context context) {
        if (groundType == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_ground_type));
            return;
        }
        if (groundId == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_ground_name));
            return;
        }
        Loading.Show(context);
        // The final GET_GROUNDS_TYPE_NUM_NAME routes the reply to sportGroundNumNamesLiveData.
        mLogicSchool.SendGetSportGround(0, 100, schoolId, campusId,
                groundId, groundType, GET_GROUNDS_TYPE_NUM_NAME);
    }

    /**
     * Matches a title of the form day-of-month followed by 日 against the days that already have a
     * selection, returning -1 when none matches. Only the day of month is compared, so two stored
     * days with the same number both match and HashMap order decides.
     */
    public long getDayTimeStamp(String dayTitle) {
        for (Long time : selectedTimeRegionMap.keySet()) {
            String temp = String.format("%s日", DateUtils.GetDateInfo(time)[2]);
            if (temp.equals(dayTitle)) {
                return time;
            }
        }
        return -1L;
    }

    /**
     * The phone number must be exactly 11 characters, and dayTime must have an entry in
     * selectedTimeRegionMap.
     */
    public void reserveGround(Context context, long dayTime) {
        if (groundType == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_ground_type));
            return;
        }
        if (groundId == -1) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_ground_name));
            return;
        }
        if (TextUtil.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_correct_phone_number));
            return;
        }
        SelectedTimeRegion selectedTimeRegion = selectedTimeRegionMap.get(dayTime);
        if (selectedTimeRegion == null) {
            Tips.Show(context, context.getString(R.string.
                    student_authorization_please_fill_in_reserve_time));
            return;
        }
        // dayTime is in milliseconds; it becomes seconds before head and tail, which are seconds
        // into the day, are added.
        long begin = (dayTime / 1000) + selectedTimeRegion.head;
        long end = (dayTime / 1000) + selectedTimeRegion.tail;
        // head and tail may be in either order: head 36000 and tail 32400 give a booking from
        // 32400 to 36000 seconds after the day start.
        long finalBegin = Math.min(begin, end);
        long finalEnd = Math.max(begin, end);
        int minDuration = currentSportGround.getMinDuration();
        // minDuration is in seconds and shown in minutes, so 1800 makes the tip say 30.
        if (finalEnd - finalBegin < minDuration) {
            Tips.Show(CrashApplication.getContext(),
                    String.format(Locale.getDefault(),
                            "预约时长太短，要大于%d分钟", minDuration / 60));
            return;
        }
        // The entry named by ground_reserve_add_sport_staff is excluded from the user ids sent.
        List<Long> sportManUserIds = Stream.of(sportMans)
                .filter(value -> !value.getName().equals(context.getString(R.string.
                        ground_reserve_add_sport_staff)))
                .map(StudentData::getUserId)
                .collect(Collectors.toList());
        // The booking goes to currentSportGround's id, and the reply reaches OnReserveSportGround.
        mLogicSchool.SendReserveSportGround(
                currentSportGround.getId(),
                finalBegin,
                finalEnd,
                phoneNumber,
                sportManUserIds.toArray(new Long[0]));
    }

    /**
     * Uses the ground number when one is chosen, otherwise the ground. liveData is handed to
     * LogicSchool, and the listener's reply fills hasBeenReserveTimesMap and
     * hasBeenReservedTimesLiveData.
     */
    public void getHasBeenReservedTime(long dayTime, MutableLiveData<List<SportGroundReserveData>> liveData) {
        LogicMgr.Get(LogicSchool.class).SendGetSportGroundReserves(
                groundNumId == -1 ? groundId : groundNumId,
                dayTime,
                liveData);
    }

    /**
     * A chosen stretch of one day, in seconds from the day's start; reserveGround adds both ends
     * to the day's start and orders them.
     */
    public static class SelectedTimeRegion {
        public Integer head = -1;
        public Integer tail = head;

        /**
         * The constructor replaces both field defaults, so the -1 defaults apply only before
         * construction finishes.
         */
        public SelectedTimeRegion(Integer head, Integer tail) {
            this.head = head;
            this.tail = tail;
        }
    }

}
