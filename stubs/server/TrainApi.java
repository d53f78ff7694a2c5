// Stand-in for the app's own HTTP server, which can't be had here: training plans, the user's plans and their reminders, the training guide.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Endpoints in the train group (/api/ixtetec/tdk/train): plans (seed "plans", their
 * courses "planCourses" and articles "planArticles"), starting, changing (order, leave days), leaving
 * and the records of a user's plans, the plan reminder setting and the training guide. A sport
 * upload with the planCourseId of a user's plan course (SportApi, as an upload part) finishes that
 * plan course; when every course of the plan is finished the plan is finished. Tables:
 * <ul>
 * <li>userPlans {userPlanId, userId, planId, beginDate, endDate (s), state 0 training / 1 stopped /
 * 2 finished, beginWeight, targetWeight, leavedTimes, burning, timeLen}.</li>
 * <li>userPlanCourses {userPlanCourseId, userPlanId, courseId (-1 = a day without a course),
 * trainNum, userTrainNum (the plan's training day), trainSort, isFinish, restDays (after the
 * day; kept on the day's first row), leaveDays (before the day)}.</li>
 * <li>userPlanSettings {userId, syncCalendar, openRemind, remindTime (s after midnight)}.</li>
 * </ul>
 */
public class TrainApi implements Server.Group {
    static final int E_NO_PLAN = 14001, E_PLANING = 14002, E_NO_USER_PLAN = 14003;
    static final int STATE_TRAINING = 0, STATE_STOPPED = 1, STATE_FINISHED = 2;
    /** Reminder at 20:00 unless the user set another time. */
    static final int DEFAULT_REMIND = 20 * 3600;

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        String g = "train", p = "/ixtetec/tdk";
        s.on(g, p + "/getGuide", this::getGuide);
        s.on(g, p + "/getPlanRecommend", this::getPlanRecommend);
        s.on(g, p + "/getPlan", this::getPlan);
        s.on(g, p + "/getPlanCourse", this::getPlanCourse);
        s.on(g, p + "/getPlanArticle", this::getPlanArticle);
        s.on(g, p + "/startPlan", this::startPlan);
        s.on(g, p + "/getUserPlanCourse", this::getUserPlanCourse);
        s.on(g, p + "/updateUserPlan", this::updateUserPlan);
        s.on(g, p + "/exitPlan", this::exitPlan);
        s.on(g, p + "/getPlanRecord", this::getPlanRecord);
        s.on(g, p + "/getUserPlanSetting", r -> setting(r.userId()));
        s.on(g, p + "/updateUserPlanSetting", this::updateUserPlanSetting);
        SportApi.addUploadPart("plan", (srv, answer, brief, data, r) -> {
            long userPlanCourseId = r.num("planCourseId", -1);
            if (userPlanCourseId > 0 && finishPlanCourse(r.userId(), userPlanCourseId, brief)) {
                JsonObject up = current(r.userId());
                if (up == null) up = planOfCourse(userPlanCourseId);
                answer.add("planing", userPlanJson(up));
                answer.add("userPlanCourses", userPlanCourses(Db.num(up, "userPlanId", -1)));
            }
        });
    }

    // ---- plans ----

    private JsonObject plan(long planId) {
        return CourseApi.seedById(db, "plans", "planId", planId);
    }

    private JsonObject needPlan(long planId) throws Server.Fail {
        JsonObject p = plan(planId);
        if (p == null) throw new Server.Fail(E_NO_PLAN, "Plan not found");
        return p;
    }

    /** A plan with joins counted with this server's users who started it. */
    private JsonObject planJson(JsonObject p) {
        JsonObject o = p.deepCopy();
        o.addProperty("joins", Db.num(p, "joins", 0) + db.all("userPlans", "planId", Db.num(p, "planId", -1)).size());
        return o;
    }

    /** The plan's courses in order (training day, then place in the day). */
    private List<JsonObject> planCourses(long planId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pc : CourseApi.seedList(db, "planCourses")) if (Db.num(pc, "planId", -1) == planId) list.add(pc);
        list.sort(Comparator.comparingLong((JsonObject pc) -> Db.num(pc, "trainNum", 0)).thenComparingLong(pc -> Db.num(pc, "trainSort", 0)));
        return list;
    }

    /**
     * Rest days after a training day (kept on the day's first course): the days until the next
     * training day of the list, or until the plan's end.
     */
    static long restDays(List<JsonObject> pcs, int i, long days) {
        long trainNum = Db.num(pcs.get(i), "trainNum", 0);
        if (i > 0 && Db.num(pcs.get(i - 1), "trainNum", -1) == trainNum) return 0;
        long nextDay = days;
        for (int j = i + 1; j < pcs.size(); j++) {
            if (Db.num(pcs.get(j), "trainNum", -1) != trainNum) { nextDay = Db.num(pcs.get(j), "day", days); break; }
        }
        return Math.max(0, nextDay - Db.num(pcs.get(i), "day", 0) - 1);
    }

    private static JsonObject with(JsonObject base, JsonObject more) {
        JsonObject o = base == null ? new JsonObject() : base.deepCopy();
        for (Map.Entry<String, JsonElement> e : more.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private Object getPlan(Server.Req r) throws Server.Fail {
        JsonObject p = null;
        if (r.body.has("planId")) {
            p = needPlan(r.num("planId", -1));
        } else {
            for (JsonObject x : CourseApi.seedList(db, "plans")) {
                if (p == null && Db.num(x, "tagId", -1) == r.num("tagId", -2)
                        && (r.str("levelType").isEmpty() || Db.str(x, "levelType").equals(r.str("levelType")))) p = x;
            }
            if (p == null) throw new Server.Fail(E_NO_PLAN, "No plan fits");
        }
        JsonObject o = new JsonObject();
        o.add("plan", planJson(p));
        return o;
    }

    /** {planCourses}: each plan course with its course's fields and the rest days after its day. */
    private Object getPlanCourse(Server.Req r) throws Server.Fail {
        JsonObject p = needPlan(r.num("planId", -1));
        List<JsonObject> pcs = planCourses(Db.num(p, "planId", -1));
        JsonArray a = new JsonArray();
        for (int i = 0; i < pcs.size(); i++) {
            JsonObject c = CourseApi.seedById(db, "courses", "courseId", Db.num(pcs.get(i), "courseId", -1));
            JsonObject o = with(c == null ? null : CourseApi.courseFor(db, r.userId(), c), pcs.get(i));
            o.addProperty("restDays", restDays(pcs, i, Db.num(p, "days", 0)));
            a.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("planCourses", a);
        return o;
    }

    /** {planArticles}: each plan article with its article's fields. */
    private Object getPlanArticle(Server.Req r) throws Server.Fail {
        long planId = Db.num(needPlan(r.num("planId", -1)), "planId", -1);
        JsonArray a = new JsonArray();
        for (JsonObject pa : CourseApi.seedList(db, "planArticles")) {
            if (Db.num(pa, "planId", -1) != planId) continue;
            JsonObject art = CourseApi.seedById(db, "articles", "articleId", Db.num(pa, "articleId", -1));
            if (art != null) a.add(with(ArticleApi.articleFor(db, art), pa));
        }
        JsonObject o = new JsonObject();
        o.add("planArticles", a);
        return o;
    }

    // ---- the user's plans ----

    private JsonObject current(long userId) {
        for (JsonObject up : db.all("userPlans", "userId", userId)) {
            if (Db.num(up, "state", -1) == STATE_TRAINING) return up;
        }
        return null;
    }

    private JsonObject planOfCourse(long userPlanCourseId) {
        JsonObject upc = db.find("userPlanCourses", "userPlanCourseId", userPlanCourseId);
        return upc == null ? null : db.find("userPlans", "userPlanId", Db.num(upc, "userPlanId", -1));
    }

    private List<JsonObject> rows(long userPlanId) {
        List<JsonObject> list = db.all("userPlanCourses", "userPlanId", userPlanId);
        list.sort(Comparator.comparingLong((JsonObject x) -> Db.num(x, "userTrainNum", 0)).thenComparingLong(x -> Db.num(x, "trainSort", 0)));
        return list;
    }

    /** The user's plan with its plan's fields and the training days finished so far. */
    private JsonObject userPlanJson(JsonObject up) {
        JsonObject o = with(planJson(needPlanOrEmpty(Db.num(up, "planId", -1))), up);
        o.remove("userId");
        o.addProperty("trainedDays", trainedDays(Db.num(up, "userPlanId", -1)));
        return o;
    }

    private JsonObject needPlanOrEmpty(long planId) {
        JsonObject p = plan(planId);
        return p == null ? new JsonObject() : p;
    }

    /** Training days of which every course is finished. */
    private int trainedDays(long userPlanId) {
        Set<Long> days = new HashSet<>(), open = new HashSet<>();
        for (JsonObject x : rows(userPlanId)) {
            if (Db.num(x, "courseId", -1) == -1) continue;
            long day = Db.num(x, "userTrainNum", 0);
            days.add(day);
            if (Db.num(x, "isFinish", 0) != 1) open.add(day);
        }
        days.removeAll(open);
        return days.size();
    }

    private JsonArray userPlanCourses(long userPlanId) {
        JsonArray a = new JsonArray();
        for (JsonObject x : rows(userPlanId)) {
            JsonObject o = x.deepCopy();
            o.remove("userId");
            JsonObject c = CourseApi.seedById(db, "courses", "courseId", Db.num(x, "courseId", -1));
            a.add(c == null ? o : with(CourseApi.courseFor(db, Db.num(x, "userId", -1), c), o));
        }
        return a;
    }

    private JsonObject planAndCourses(JsonObject up) {
        JsonObject o = new JsonObject();
        o.add("userPlan", userPlanJson(up));
        o.add("userPlanCourses", userPlanCourses(Db.num(up, "userPlanId", -1)));
        return o;
    }

    /** {planing, userPlanCourses} while the user trains a plan, else {plans} to recommend. */
    private Object getPlanRecommend(Server.Req r) {
        JsonObject up = current(r.userId());
        JsonObject o = new JsonObject();
        if (up != null) {
            o.add("planing", userPlanJson(up));
            o.add("userPlanCourses", userPlanCourses(Db.num(up, "userPlanId", -1)));
        } else {
            JsonArray plans = new JsonArray();
            for (JsonObject p : CourseApi.seedList(db, "plans")) if (Db.num(p, "recommend", 0) == 1) plans.add(planJson(p));
            o.add("plans", plans);
        }
        return o;
    }

    /**
     * Starts a plan on beginDate (s) with the chosen plan courses; the days between training days
     * of the plan become rest days after them. Refused while another plan is being trained.
     */
    private Object startPlan(Server.Req r) throws Server.Fail {
        JsonObject p = needPlan(r.num("planId", -1));
        if (current(r.userId()) != null) throw new Server.Fail(E_PLANING, "Finish or leave your current plan first");
        Set<Long> chosen = new HashSet<>();
        for (JsonElement e : CourseApi.array(r.body.get("planCourseIds"))) chosen.add(e.getAsLong());

        JsonObject up = new JsonObject();
        long userPlanId = db.nextId("userPlans", 1);
        up.addProperty("userPlanId", userPlanId);
        up.addProperty("userId", r.userId());
        up.add("planId", p.get("planId"));
        up.addProperty("beginDate", r.num("beginDate", System.currentTimeMillis() / 1000));
        up.addProperty("endDate", 0);
        up.addProperty("state", STATE_TRAINING);
        JsonObject user = db.find("users", "userId", r.userId());
        up.addProperty("beginWeight", Db.num(user, "weight", 0));
        up.addProperty("targetWeight", r.num("targetWeight", 0));
        up.addProperty("leavedTimes", 0);
        up.addProperty("burning", 0);
        up.addProperty("timeLen", 0);
        db.add("userPlans", up);

        List<JsonObject> pcs = new ArrayList<>();
        for (JsonObject pc : planCourses(Db.num(p, "planId", -1))) {
            if (chosen.isEmpty() || chosen.contains(Db.num(pc, "planCourseId", -1))) pcs.add(pc);
        }
        long days = Db.num(p, "days", 0);
        for (int i = 0; i < pcs.size(); i++) {
            JsonObject pc = pcs.get(i);
            long trainNum = Db.num(pc, "trainNum", 0);
            JsonObject x = new JsonObject();
            x.addProperty("userPlanCourseId", db.nextId("userPlanCourses", 1));
            x.addProperty("userPlanId", userPlanId);
            x.addProperty("userId", r.userId());
            x.add("courseId", pc.get("courseId"));
            x.addProperty("trainNum", trainNum);
            x.addProperty("userTrainNum", trainNum);
            x.add("trainSort", pc.get("trainSort"));
            x.addProperty("isFinish", 0);
            x.addProperty("restDays", restDays(pcs, i, days));
            x.addProperty("leaveDays", 0);
            db.add("userPlanCourses", x);
        }
        return planAndCourses(up);
    }

    private Object getUserPlanCourse(Server.Req r) throws Server.Fail {
        JsonObject up = db.find("userPlans", "userPlanId", r.num("userPlanId", -1));
        if (up == null || Db.num(up, "userId", -1) != r.userId()) throw new Server.Fail(E_NO_USER_PLAN, "Plan not found");
        JsonObject o = new JsonObject();
        o.add("userPlanCourses", userPlanCourses(Db.num(up, "userPlanId", -1)));
        return o;
    }

    private static final String[] PLAN_FIELDS = {"leavedTimes", "targetWeight", "beginDate"};
    private static final String[] ROW_FIELDS = {"courseId", "trainNum", "userTrainNum", "trainSort", "isFinish", "restDays", "leaveDays"};

    /**
     * Changes the current plan: plan {leavedTimes, targetWeight, beginDate}; planCourses either the
     * whole new list of rows (each with userTrainNum: the order the user sorted, rows with courseId
     * -1 for emptied days) or changes of single rows by userPlanCourseId (e.g. leaveDays).
     */
    private Object updateUserPlan(Server.Req r) throws Server.Fail {
        JsonObject up = current(r.userId());
        if (up == null) throw new Server.Fail(E_NO_USER_PLAN, "You are not training a plan");
        long userPlanId = Db.num(up, "userPlanId", -1);
        JsonElement plan = r.body.get("plan");
        if (plan != null && plan.isJsonObject()) {
            for (String k : PLAN_FIELDS) if (plan.getAsJsonObject().has(k)) up.add(k, plan.getAsJsonObject().get(k));
        }
        JsonArray list = CourseApi.array(r.body.get("planCourses"));
        boolean whole = list.size() > 0;
        for (JsonElement e : list) whole &= e.isJsonObject() && e.getAsJsonObject().has("userTrainNum");
        if (whole) {
            // A row keeps the id the app sends when it is one of this plan's rows (the app matches
            // the answer to its rows by id); a row without one, or a second use of an id, gets a new id.
            Set<Long> own = new HashSet<>();
            for (JsonObject x : db.all("userPlanCourses", "userPlanId", userPlanId)) {
                own.add(Db.num(x, "userPlanCourseId", -1));
                db.remove("userPlanCourses", x);
            }
            for (JsonElement e : list) {
                long id = Db.num(e.getAsJsonObject(), "userPlanCourseId", -1);
                JsonObject x = new JsonObject();
                x.addProperty("userPlanCourseId", own.remove(id) ? id : db.nextId("userPlanCourses", 1));
                x.addProperty("userPlanId", userPlanId);
                x.addProperty("userId", r.userId());
                for (String k : ROW_FIELDS) x.addProperty(k, Db.num(e.getAsJsonObject(), k, k.equals("courseId") || k.equals("trainNum") ? -1 : 0));
                db.add("userPlanCourses", x);
            }
        } else {
            for (JsonElement e : list) {
                if (!e.isJsonObject()) continue;
                JsonObject x = db.find("userPlanCourses", "userPlanCourseId", Db.num(e.getAsJsonObject(), "userPlanCourseId", -1));
                if (x == null || Db.num(x, "userPlanId", -1) != userPlanId) continue;
                for (String k : ROW_FIELDS) if (e.getAsJsonObject().has(k)) x.add(k, e.getAsJsonObject().get(k));
            }
        }
        return planAndCourses(up);
    }

    /** Leaves the current plan (state stopped). */
    private Object exitPlan(Server.Req r) throws Server.Fail {
        JsonObject up = current(r.userId());
        if (up == null) throw new Server.Fail(E_NO_USER_PLAN, "You are not training a plan");
        up.addProperty("state", STATE_STOPPED);
        up.addProperty("endDate", System.currentTimeMillis() / 1000);
        JsonObject o = new JsonObject();
        o.add("userPlan", userPlanJson(up));
        return o;
    }

    /** {plans}: the user's plans, the latest first (a page of limit from start), or the one asked for. */
    private Object getPlanRecord(Server.Req r) {
        List<JsonObject> list = db.all("userPlans", "userId", r.userId());
        list.sort((x, y) -> Long.compare(Db.num(y, "userPlanId", 0), Db.num(x, "userPlanId", 0)));
        if (r.body.has("userPlanId")) {
            list.removeIf(x -> Db.num(x, "userPlanId", -1) != r.num("userPlanId", -2));
        } else {
            int start = r.integer("start", 0), limit = r.integer("limit", 20);
            list = list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()));
        }
        JsonArray a = new JsonArray();
        for (JsonObject up : list) a.add(userPlanJson(up));
        JsonObject o = new JsonObject();
        o.add("plans", a);
        return o;
    }

    /**
     * A finished training of a plan course (a sport upload with its planCourseId): the row is
     * finished, its time and calories count for the plan, and the plan is finished once all its
     * courses are. False when the row is not one of the user's plans being trained.
     */
    boolean finishPlanCourse(long userId, long userPlanCourseId, JsonObject brief) {
        JsonObject x = db.find("userPlanCourses", "userPlanCourseId", userPlanCourseId);
        JsonObject up = planOfCourse(userPlanCourseId);
        if (x == null || up == null || Db.num(up, "userId", -1) != userId || Db.num(up, "state", -1) != STATE_TRAINING) return false;
        if (Db.num(x, "isFinish", 0) != 1) {
            x.addProperty("isFinish", 1);
            up.addProperty("burning", Db.num(up, "burning", 0) + Db.num(brief, "burning", 0));
            up.addProperty("timeLen", Db.num(up, "timeLen", 0) + Db.num(brief, "timeLen", 0));
        }
        boolean all = true;
        for (JsonObject row : rows(Db.num(up, "userPlanId", -1))) {
            if (Db.num(row, "courseId", -1) != -1 && Db.num(row, "isFinish", 0) != 1) all = false;
        }
        if (all) {
            up.addProperty("state", STATE_FINISHED);
            up.addProperty("endDate", System.currentTimeMillis() / 1000);
        }
        return true;
    }

    // ---- setting and guide ----

    private JsonObject settingRecord(long userId) {
        JsonObject st = db.find("userPlanSettings", "userId", userId);
        if (st == null) {
            st = new JsonObject();
            st.addProperty("userId", userId);
            st.addProperty("syncCalendar", 0);
            st.addProperty("openRemind", 1);
            st.addProperty("remindTime", DEFAULT_REMIND);
            db.add("userPlanSettings", st);
        }
        return st;
    }

    private JsonObject setting(long userId) {
        JsonObject o = new JsonObject();
        JsonObject st = settingRecord(userId).deepCopy();
        st.remove("userId");
        o.add("setting", st);
        return o;
    }

    private Object updateUserPlanSetting(Server.Req r) {
        JsonObject st = settingRecord(r.userId());
        for (String k : new String[]{"syncCalendar", "openRemind", "remindTime"}) {
            if (r.body.has(k)) st.addProperty(k, r.num(k, 0));
        }
        return setting(r.userId());
    }

    /**
     * What to train next: the joined course finished the fewest times (else the first recommended
     * course), and the recommended action the user trained least.
     */
    private Object getGuide(Server.Req r) {
        JsonObject course = null;
        long best = Long.MAX_VALUE;
        for (JsonObject uc : db.all("userCourses", "userId", r.userId())) {
            JsonObject c = CourseApi.seedById(db, "courses", "courseId", Db.num(uc, "courseId", -1));
            if (c == null || Db.num(uc, "joinFlag", 0) != 1 || Db.num(uc, "successNum", 0) >= best) continue;
            best = Db.num(uc, "successNum", 0);
            course = c;
        }
        if (course == null) {
            for (JsonObject c : CourseApi.seedList(db, "courses")) if (course == null && Db.num(c, "recommend", 0) == 1) course = c;
        }
        JsonObject action = null;
        best = Long.MAX_VALUE;
        for (JsonObject a : CourseApi.seedList(db, "actions")) {
            if (Db.num(a, "recommend", 0) != 1) continue;
            long times = 0;
            for (JsonObject s : db.all("actionSignins", "actionId", Db.num(a, "actionId", -1))) {
                if (Db.num(s, "userId", -1) == r.userId()) times = Db.num(s, "signInTimes", 0);
            }
            if (times < best) { best = times; action = a; }
        }
        JsonObject o = new JsonObject();
        if (course != null) o.add("course", CourseApi.courseFor(db, r.userId(), course));
        if (action != null) o.add("action", action.deepCopy());
        return o;
    }
}
