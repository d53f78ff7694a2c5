package com.ixtetec.ixtetec.logic;

import android.os.Handler;
import android.util.SparseArray;
import androidx.lifecycle.MutableLiveData;
import com.google.gson.Gson;
import com.ixtetec.ixtetec.logic.data.BaseData;
import com.ixtetec.ixtetec.logic.data.RunRouteData;
import com.ixtetec.ixtetec.logic.data.SportActionData;
import com.ixtetec.ixtetec.logic.data.SportDataBrief;
import com.ixtetec.ixtetec.logic.data.SportDataStatistic;
import com.ixtetec.ixtetec.logic.data.SportLevel;
import com.ixtetec.ixtetec.logic.data.SportRunoutData;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.SharedPreUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the sport caches and the network callbacks that fill them. Each callback ends by notifying
 * every registered listener, mostly with -1 as the code on failure.
 */
public class LogicSport extends LogicBase {
    private static final String TAG = LogicSport.class.getSimpleName();
    public static final String SPNAME = LogicSport.class.getName();

    /**
     * Listeners are keyed by string, so registering under an existing key replaces the old
     * listener.
     */
    private Map<String, Listener> mListeners = new HashMap<>();

    //用户累记统计数据
    private boolean mIsGetStatisticSport = false;

    /**
     * Entries are ordered by mDataComparator, not by natural Long order.
     */
    private Map<Long, SportDataBrief> mSportDataBrief = new TreeMap<>(mDataComparator);
    /**
     * Marks brief ids with a request in flight. OnGetSportBrief removes them using the ids echoed
     * back in extParam.
     */
    private Map<Long, Boolean> mSportDataBriefRequest = new HashMap<>();

    private Map<Long, BaseData> mSportData = new TreeMap<>(mDataComparator);
    /**
     * Marks sport ids with a request in flight. OnGetSport removes the id whatever the result.
     */
    private Map<Long, Boolean> mSportDataRequest = new HashMap<>();

    //累积
    private Map<Integer, SportDataStatistic> mSportDataStatistic = new HashMap<>();
    //日
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticDay = new TreeMap<>(mDataComparator);
    //周
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticWeek = new TreeMap<>(mDataComparator);
    //月
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticMon = new TreeMap<>(mDataComparator);
    //年
    private TreeMap<Long, Map<Integer, SportDataStatistic>> mSportDataStatisticYear = new TreeMap<>(mDataComparator);

    //路线
    private Map<Long, RunRouteData> mRouteDatas = new HashMap<>();
    /**
     * Marks route ids with a request in flight. OnGetRoute clears them from extParam.
     */
    private Map<Long, Boolean> mRouteDataRequest = new HashMap<>();

    //等级数据
    public SparseArray<ArrayList<SportLevel>> levelMap = new SparseArray<>();

    //用户运动等级
    private NetBase.NetCallBack OnGetUserSportLevels = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            if (body == null || body.code != 0) {
                // Any failure, including a null body, retries after 2000 ms with no limit, and
                // listeners are told nothing until a call succeeds. new Handler() binds to the
                // calling thread's Looper, so this callback must run on a thread that has one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SendGetUserSportLevels();
                    }
                }, 2000);
            } else {
                SportLevel.Entity1 result = new Gson().fromJson(body.bizContent, SportLevel.Entity1.class);
                ArrayList<SportLevel> levelArr;
                for (SportLevel level : result.userLevels) {
                    // The match below compares id, so id must be copied from levelId before the
                    // search.
                    level.id = level.levelId;
                    // Only levels already in levelMap get their time updated. A returned level
                    // with no matching id is dropped, though an empty list is still created for
                    // its type.
                    if (levelMap.get(level.type) == null) {
                        levelArr = new ArrayList<>();
                        levelMap.put(level.type, levelArr);
                    } else {
                        levelArr = levelMap.get(level.type);
                    }
                    for (int i = 0; i < levelArr.size(); i++) {
                        SportLevel levelTemp = levelArr.get(i);
                        if (levelTemp.id == level.id) {
                            levelTemp.time = level.time;
                            break;
                        }
                    }
                }

                for (int i = 0; i < levelMap.size(); i++) {
                    ArrayList<SportLevel> arr;
                    arr = levelMap.valueAt(i);
                    // Lists created empty above are skipped here, so their type gets no live data
                    // value.
                    if (!arr.isEmpty()) {
                        int type = arr.get(0).type;//注意这里type也一定要赋值
                        int idx = getUserLevel(type);
                        MutableLiveData<SportLevel> liveData = getUserLevelLiveData(type);
                        // This assumes the index from getUserLevel is within arr, or get throws.
                        liveData.setValue(arr.get(idx));
                    }
                }

                // Listeners are iterated over a copy, so one can add or remove itself during the
                // callback without a ConcurrentModificationException.
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).GetUserSportLevels(body.code, body.msg);
                }
            }
        }
    };
    private NetBase.NetCallBack OnGetSportBrief = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            Map<Long, Boolean> ids = new HashMap<>();

            try {
                // extParam holds a JSON array of the requested ids. Pending flags are cleared
                // before the body is checked, so they clear on failure too. A malformed extParam
                // leaves them set.
                JSONArray extParams = new JSONArray(extParam);
                int length = extParams.length();
                for (int i = 0; i < length; i++) {
                    // Entries that aren't numbers map to -1, which matches no pending request.
                    long id = extParams.optLong(i, -1);
                    if (mSportDataBriefRequest.containsKey(id)) {
                        mSportDataBriefRequest.remove(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                SportDataBrief data = new SportDataBrief(obj);
                                // An id of -1 marks a brief that didn't parse, and it is neither
                                // cached nor reported.
                                if (data.id != -1) {
                                    ids.put(data.id, true);
                                    mSportDataBrief.put(data.id, data);
                                }
                            }
                        }
                        // A success code with no usable briefs is reported to listeners as a
                        // failure.
                        if (ids.isEmpty()) {
                            retCode = -1;
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSportBrief error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            // This saves on every path, including failures that changed nothing.
            SaveSportDataBrief();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetSportBriefRet(retCode, retMsg, ids);
            }
        }
    };
    private NetBase.NetCallBack OnGetSport = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            long id = -1;

            // extParam must be the decimal sport id. Long.valueOf throws NumberFormatException on
            // null or non-numeric text, and then no listener is called.
            long sportId = Long.valueOf(extParam);
            mSportDataRequest.remove(sportId);

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        int type = obj.optInt("type", -1);
                        // Types 11, 0, 9 and 10 parse as SportActionData, and every other type,
                        // including a missing one (-1), parses as SportRunoutData. Both kinds
                        // share mSportData, keyed by dataId.
                        if (type == 11 ||
                                type == 0 ||
                                type == 9 ||
                                type == 10
                                ) {
                            SportActionData data = new SportActionData(obj);
                            // A dataId of -1 means parsing failed, so nothing is cached and the
                            // call counts as a failure.
                            if (data.dataId != -1) {
                                id = data.dataId;
                                mSportData.put(data.dataId, data);
                            } else {

                                retCode = -1;
                            }
                        } else {
                            SportRunoutData data = new SportRunoutData(obj);
                            if (data.dataId != -1) {
                                id = data.dataId;
                                mSportData.put(data.dataId, data);
                            } else {

                                retCode = -1;
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetSport error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            SaveSportData();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).GetSportRet(retCode, retMsg, id);
            }
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSport = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    // The flag is set and persisted before parsing, so it stays true even if the
                    // body below fails to parse.
                    mIsGetStatisticSport = true;
                    SharedPreUtils.Save(mContext, SPNAME, "mIsGetStatisticSport", mIsGetStatisticSport);

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        // Clearing happens only after the array parsed, so a malformed body keeps
                        // the old totals, while a valid empty array removes them all.
                        mSportDataStatistic.clear();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                SportDataStatistic sta = new SportDataStatistic(obj);
                                // Totals are keyed by type, so with duplicate types the last entry
                                // wins. Entries of type -1 are skipped.
                                if (sta.type != -1) {
                                    mSportDataStatistic.put(sta.type, sta);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetStatisticSport error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            } else {
                // A retry happens only when there is no body and the user is logged in. A non-zero
                // code is not retried. Listeners get -1 in both cases.
                if (LogicMgr.Get(LogicLogin.class).GetIsLogin()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendGetStatisticSport();
                        }
                    }, 2000);
                }
            }

            // This saves on every path, so a failed request still writes the current totals.
            SaveSportDataStatistic();

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).UpdateStatisticSportRet(retCode, retMsg);
            }
        }
    };
    //按天统计
    private NetBase.NetCallBack OnGetStatisticSportDayByDate = (body, extParam) -> {
        // On failure these by-date handlers return silently. Listeners are never called and
        // nothing is cached.
        if (body == null || body.code != 0) {
            return;
        }
        // The parsed statistics go straight to listeners and are not kept in any map here.
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByDate(no.statistics, body.code, body.msg);
        }
    };
    //按周统计
    private NetBase.NetCallBack OnGetStatisticSportDayByWeek = (body, extParam) -> {
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByWeek(no.statistics, body.code, body.msg);
        }
    };
    //按月统计
    private NetBase.NetCallBack OnGetStatisticSportDayByMonth = (body, extParam) -> {
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayByMonth(no.statistics, body.code, body.msg);
        }
    };
    //按周统计
    private NetBase.NetCallBack OnGetStatisticSportWeekByDate = (body, extParam) -> {
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportWeekRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //按月统计
    private NetBase.NetCallBack OnGetStatisticSportMonthByDate = (body, extParam) -> {
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportMonRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //按年统计
    private NetBase.NetCallBack OnGetStatisticSportYearByDate = (body, extParam) -> {
        if (body == null || body.code != 0) {
            return;
        }
        SportDataStatistic.Entity no = new Gson().fromJson(body.bizContent, SportDataStatistic.Entity.class);
        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportYearRetByDate(no.statistics, body.code, body.msg);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportDay = (body, extParam) -> {
        int retCode = -1;
        String retMsg = "";
        // size counts only new (time, type) pairs. For example, 3 entries where one replaces a
        // cached pair give size 2.
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    // A missing "statistics" array counts as empty, so the result is success with
                    // size 0.
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                // Results merge into the cache by time and then by type. Periods
                                // absent from this response stay cached.
                                if (mSportDataStatisticDay.containsKey(sta.time)) {
                                    stas = mSportDataStatisticDay.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticDay.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportDay error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        // This saves on every path, including failures.
        SaveSportDataStatisticDay();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportDayRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportWeek = (body, extParam) -> {
        // Works like the day handler, but fills mSportDataStatisticWeek.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticWeek.containsKey(sta.time)) {
                                    stas = mSportDataStatisticWeek.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticWeek.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportWeek error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticWeek();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportWeekRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportMon = (body, extParam) -> {
        // Works like the day handler, but fills mSportDataStatisticMon.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticMon.containsKey(sta.time)) {
                                    stas = mSportDataStatisticMon.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticMon.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportMon error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticMon();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportMonRet(retCode, retMsg, size);
        }
    };
    //统计
    private NetBase.NetCallBack OnGetStatisticSportYear = (body, extParam) -> {
        // Works like the day handler, but fills mSportDataStatisticYear.
        int retCode = -1;
        String retMsg = "";
        int size = 0;

        if (body != null) {
            if (body.code == 0) {
                retCode = body.code;
                retMsg = body.msg;

                try {
                    JSONObject root = new JSONObject(body.bizContent);
                    JSONArray objArr = root.optJSONArray("statistics");
                    objArr = objArr == null ? new JSONArray() : objArr;
                    int length = objArr.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject obj = objArr.optJSONObject(i);
                        if (obj != null) {
                            SportDataStatistic sta = new SportDataStatistic(obj);
                            if (sta.type != -1) {
                                Map<Integer, SportDataStatistic> stas;
                                if (mSportDataStatisticYear.containsKey(sta.time)) {
                                    stas = mSportDataStatisticYear.get(sta.time);
                                } else {
                                    stas = new HashMap<>();
                                    mSportDataStatisticYear.put(sta.time, stas);
                                }

                                if (!stas.containsKey(sta.type)) {
                                    size++;
                                }
                                stas.put(sta.type, sta);
                            }
                        }
                    }
                } catch (JSONException e) {
                    retCode = -1;
                    LogUtils.d(TAG, String.format("Parse OnGetStatisticSportYear error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                    e.printStackTrace();
                }
            }
        }

        SaveSportDataStatisticYear();

        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
        for (String key : tmpListeners.keySet()) {
            tmpListeners.get(key).UpdateStatisticSportYearRet(retCode, retMsg, size);
        }
    };

    //创建运动路线回调
    private NetBase.NetCallBack OnCreateRunRoute = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            long id = -1;

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONObject obj = new JSONObject(body.bizContent);
                        // The created record always parses as SportRunoutData, whatever its type,
                        // and goes into mSportData next to fetched sport data.
                        SportRunoutData data = new SportRunoutData(obj);
                        if (data.dataId != -1) {
                            id = data.dataId;
                            mSportData.put(data.dataId, data);
                        } else {

                            retCode = -1;
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnCreateRunRoute error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            // This saves on every path, as OnGetSport does.
            SaveSportData();
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnCreateRoute(retCode, retMsg, id);
            }
        }
    };

    //获取路线详情
    private NetBase.NetCallBack OnGetRoute = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";

            // Pending route flags clear from extParam before the body is checked, the same way
            // briefs do.
            try {
                JSONArray extParams = new JSONArray(extParam);
                int length = extParams.length();
                for (int i = 0; i < length; i++) {
                    long id = extParams.optLong(i, -1);
                    if (mRouteDataRequest.containsKey(id)) {
                        mRouteDataRequest.remove(id);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;

                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = objArr.optJSONObject(i);
                            if (obj != null) {
                                RunRouteData routeData = new RunRouteData(obj);
                                if (routeData.id != -1) {
                                    // Routes with id -1 are dropped. Route data is only kept in
                                    // memory and is not saved here.
                                    mRouteDatas.put(routeData.id, routeData);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRoute error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            // Listeners get no ids, so they must read the routes from mRouteDatas.
            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetRouteData(retCode, retMsg);
            }
        }
    };

    //获取附近路线
    private NetBase.NetCallBack OnGetRouteNearby = new NetBase.NetCallBack() {
        @Override
        public void back(NetBase.BodyOut body, String extParam) {
            int retCode = -1;
            String retMsg = "";
            ArrayList<Long> ids = new ArrayList<>();

            if (body != null) {
                if (body.code == 0) {
                    retCode = body.code;
                    retMsg = body.msg;
                    try {
                        JSONArray objArr = new JSONArray(body.bizContent);
                        int length = objArr.length();
                        for (int i = 0; i < length; i++) {
                            // optLong returns 0 for entries that aren't numbers. Ids keep the
                            // response order and are not cached.
                            ids.add(objArr.optLong(i));
                        }
                    } catch (JSONException e) {
                        retCode = -1;
                        LogUtils.d(TAG, String.format("Parse OnGetRouteNearby error:%s\n%s", body.bizContent, e.getLocalizedMessage()));
                        e.printStackTrace();
                    }
                }
            }

            Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
            for (String key : tmpListeners.keySet()) {
                tmpListeners.get(key).OnGetRouteDataNearby(retCode, retMsg, ids);
            }
        }
    };

}
