// Stand-in for the app's own HTTP server, which can't be had here: courses, course steps, actions, joins and training sign-ins.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints in the course group (/api/ixtetec/tdk/course): courses by id, tag or all,
 * their steps, joining, quitting and ordering the joined courses, course and action starts and
 * finishes with their sign-ins, actions by body part, recommendations per sport page; and the course
 * side of other groups: the user group's tags (getTag) and the motion sensor catalogue of
 * com.ixtetec.bt (/bt/getDeviceInfo). The sport group's article recommendations are SportCourseApi,
 * which SportApi registers.
 * Seed (read-only): tags, courses, courseActions, actions, actionBodies, btDevices. Tables:
 * <ul>
 * <li>userCourses {userId, courseId, joinFlag 1/0, joinSort, joinDate (ms), successNum}: a user's
 * courses; quitting keeps the record (successNum stays) with joinFlag 0.</li>
 * <li>courseSignins {userId, courseId, time (ms)}: each start of a course.</li>
 * <li>actionSignins {userId, actionId, signInTime (s), signInTimes}: one record a user and action,
 * signInTimes = finished trainings of it; actionStarts {userId, actionId, time} each start.</li>
 * </ul>
 */
public class CourseApi implements Server.Group {
    /**
     * Answer code when the course or action asked for is not in the catalogue; the answer's
     * bizContent is "" (LogicSport parses it whatever the code, as JSON that then fails).
     */
    static final int E_NO_COURSE = 13001, E_NO_ACTION = 13002;
    /** How many recommended courses / actions a sport page gets, and sign-in users shown. */
    static final int RECOMMEND_MAX = 6, SIGNIN_MAX = 10;
    /** The sport page of the state and train tabs' recommendations (any course type). */
    static final int TYPE_ALL = 9999;

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        String g = "course", p = "/ixtetec/tdk";
        s.on(g, p + "/course", this::course);
        s.on(g, p + "/courseNum", this::courseNum);
        s.on(g, p + "/courseAction", this::courseAction);
        s.on(g, p + "/getUserJoinCourse", this::getUserJoinCourse);
        s.on(g, p + "/joinCourse", r -> join(r, true));
        s.on(g, p + "/outCourse", r -> join(r, false));
        s.on(g, p + "/sortUserCourse", this::sortUserCourse);
        s.on(g, p + "/getTagCourseCount", this::getTagCourseCount);
        s.on(g, p + "/getCourseSignin", this::getCourseSignin);
        s.on(g, p + "/beginCourse", r -> coursePlay(r, true));
        s.on(g, p + "/getCoursePlay", r -> coursePlay(r, false));
        s.on(g, p + "/finishCourse", this::finishCourse);
        s.on(g, p + "/exitCourse", this::exitCourse);
        s.on(g, p + "/getSportRecommendCourse", this::getSportRecommendCourse);
        s.on(g, p + "/getActionBody", r -> db.seed("actionBodies"));
        s.on(g, p + "/getAction", this::getAction);
        s.on(g, p + "/getSportRecommendAction", this::getSportRecommendAction);
        s.on(g, p + "/getActionSignin", this::getActionSignin);
        s.on(g, p + "/beginAction", r -> action(r, false));
        s.on(g, p + "/finishAction", r -> action(r, true));

        s.on("user", p + "/getTag", r -> {
            JsonObject o = new JsonObject();
            o.add("tags", db.seed("tags"));
            return o;
        });
        s.open("ixtetec", "/bt/getDeviceInfo", r -> {
            JsonObject o = new JsonObject();
            o.add("deviceInfo", db.seed("btDevices"));
            return o;
        });
    }

    // ---- catalogue ----

    static List<JsonObject> seedList(Db db, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.seed(key).getAsJsonArray()) out.add(e.getAsJsonObject());
        return out;
    }

    static JsonObject seedById(Db db, String key, String idField, long id) {
        for (JsonObject o : seedList(db, key)) if (Db.num(o, idField, -1) == id) return o;
        return null;
    }

    private JsonObject needCourse(Server.Req r) throws Server.Fail {
        JsonObject c = seedById(db, "courses", "courseId", r.num("courseId", -1));
        if (c == null) throw new Server.Fail(E_NO_COURSE, "Course not found", "");
        return c;
    }

    /** Whether a course is of a sport page's type (9999: of any). */
    static boolean ofType(JsonObject c, long type) {
        return type == TYPE_ALL || Db.num(c, "courseType", -1) == type;
    }

    static boolean hasTag(JsonObject o, long tagId) {
        JsonElement tags = o.get("tagIds");
        if (tags == null || !tags.isJsonArray()) return false;
        for (JsonElement t : tags.getAsJsonArray()) if (t.getAsLong() == tagId) return true;
        return false;
    }

    private JsonObject userCourse(long userId, long courseId) {
        for (JsonObject uc : db.all("userCourses", "userId", userId)) {
            if (Db.num(uc, "courseId", -1) == courseId) return uc;
        }
        return null;
    }

    /** A course as the app gets it: the catalogue entry, its counts with this server's joins and starts, and the user's join. */
    static JsonObject courseFor(Db db, long userId, JsonObject c) {
        long courseId = Db.num(c, "courseId", -1);
        JsonObject o = c.deepCopy();
        o.remove("tagIds");
        int joined = 0;
        for (JsonObject uc : db.all("userCourses", "courseId", courseId)) if (Db.num(uc, "joinFlag", 0) == 1) joined++;
        o.addProperty("joinNum", Db.num(c, "joinNum", 0) + joined);
        o.addProperty("signins", Db.num(c, "signins", 0) + db.all("courseSignins", "courseId", courseId).size());
        JsonObject uc = null;
        for (JsonObject x : db.all("userCourses", "userId", userId)) if (Db.num(x, "courseId", -1) == courseId) uc = x;
        o.addProperty("joinFlag", uc == null ? 0 : Db.num(uc, "joinFlag", 0));
        o.addProperty("joinSort", uc == null ? 0 : Db.num(uc, "joinSort", 0));
        o.addProperty("joinDate", uc == null ? 0 : Db.num(uc, "joinDate", 0));
        o.addProperty("successNum", uc == null ? 0 : Db.num(uc, "successNum", 0));
        o.addProperty("success", uc != null && Db.num(uc, "successNum", 0) > 0 ? 1 : 0);
        return o;
    }

    private JsonArray courses(Server.Req r, List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject c : list) a.add(courseFor(db, r.userId(), c));
        return a;
    }

    private List<JsonObject> sortedCourses() {
        List<JsonObject> all = seedList(db, "courses");
        all.sort(Comparator.comparingLong(c -> Db.num(c, "sort", 0)));
        return all;
    }

    // ---- courses ----

    /** Courses by courseId, by tagId or all, a page of limit from start. */
    private Object course(Server.Req r) {
        long courseId = r.num("courseId", -1), tagId = r.num("tagId", -1);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : sortedCourses()) {
            if (r.body.has("courseId") && Db.num(c, "courseId", -1) != courseId) continue;
            if (r.body.has("tagId") && !hasTag(c, tagId)) continue;
            list.add(c);
        }
        int start = r.integer("start", 0), limit = r.integer("limit", 20);
        return courses(r, list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size())));
    }

    private Object courseNum(Server.Req r) {
        int n = 0;
        for (JsonObject c : seedList(db, "courses")) if (ofType(c, r.num("type", -1))) n++;
        return n;
    }

    /** The steps of a course: each its action's fields, then the step's own (id, stepNum ...) and courseId. */
    private Object courseAction(Server.Req r) throws Server.Fail {
        JsonObject c = needCourse(r);
        JsonArray a = new JsonArray();
        for (JsonObject step : seedList(db, "courseActions")) {
            if (Db.num(step, "courseId", -1) != Db.num(c, "courseId", -2)) continue;
            JsonObject action = seedById(db, "actions", "actionId", Db.num(step, "actionId", -1));
            JsonObject o = action == null ? new JsonObject() : actionFor(r.userId(), action);
            for (Map.Entry<String, JsonElement> e : step.entrySet()) o.add(e.getKey(), e.getValue());
            a.add(o);
        }
        return a;
    }

    private Object getUserJoinCourse(Server.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject uc : db.all("userCourses", "userId", r.userId())) {
            if (Db.num(uc, "joinFlag", 0) != 1) continue;
            JsonObject c = seedById(db, "courses", "courseId", Db.num(uc, "courseId", -1));
            if (c != null) a.add(courseFor(db, r.userId(), c));
        }
        JsonObject o = new JsonObject();
        o.add("courses", a);
        return o;
    }

    /** Joins (last in the order) or quits a course; answers the course with its new join state. */
    private Object join(Server.Req r, boolean in) throws Server.Fail {
        JsonObject c = needCourse(r);
        long courseId = Db.num(c, "courseId", -1);
        JsonObject uc = userCourse(r.userId(), courseId);
        if (in) {
            if (uc == null) {
                uc = new JsonObject();
                uc.addProperty("userId", r.userId());
                uc.addProperty("courseId", courseId);
                uc.addProperty("successNum", 0);
                db.add("userCourses", uc);
            }
            if (Db.num(uc, "joinFlag", 0) != 1) {
                int sort = 0;
                for (JsonObject x : db.all("userCourses", "userId", r.userId())) {
                    if (Db.num(x, "joinFlag", 0) == 1) sort = (int) Math.max(sort, Db.num(x, "joinSort", 0) + 1);
                }
                uc.addProperty("joinFlag", 1);
                uc.addProperty("joinSort", sort);
                uc.addProperty("joinDate", System.currentTimeMillis());
            }
        } else if (uc != null) {
            uc.addProperty("joinFlag", 0);
        }
        return courseFor(db, r.userId(), c);
    }

    /** New places of joined courses: userCourses [{courseId, joinSort}]; answers the changed courses. */
    private Object sortUserCourse(Server.Req r) {
        JsonArray out = new JsonArray();
        JsonElement list = r.body.get("userCourses");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (!e.isJsonObject()) continue;
                long courseId = Db.num(e.getAsJsonObject(), "courseId", -1);
                JsonObject uc = userCourse(r.userId(), courseId);
                JsonObject c = seedById(db, "courses", "courseId", courseId);
                if (uc == null || c == null || Db.num(uc, "joinFlag", 0) != 1) continue;
                uc.addProperty("joinSort", Db.num(e.getAsJsonObject(), "joinSort", 0));
                out.add(courseFor(db, r.userId(), c));
            }
        }
        JsonObject o = new JsonObject();
        o.add("userCourses", out);
        return o;
    }

    /** counts {tagId: {type: number of courses of that type (9999: all) with that tag}} for the tags and types asked. */
    private Object getTagCourseCount(Server.Req r) {
        JsonObject counts = new JsonObject();
        for (JsonElement t : array(r.body.get("tags"))) {
            JsonObject byType = new JsonObject();
            for (JsonElement type : array(r.body.get("types"))) {
                int n = 0;
                for (JsonObject c : seedList(db, "courses")) {
                    if (hasTag(c, t.getAsLong()) && ofType(c, type.getAsLong())) n++;
                }
                byType.addProperty(type.getAsString(), n);
            }
            counts.add(t.getAsString(), byType);
        }
        JsonObject o = new JsonObject();
        o.add("counts", counts);
        return o;
    }

    static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** The latest distinct users who started the course (newest first). */
    private JsonArray signinUsers(long courseId) {
        Map<Long, JsonObject> users = new LinkedHashMap<>();
        List<JsonObject> starts = db.all("courseSignins", "courseId", courseId);
        for (int i = starts.size() - 1; i >= 0 && users.size() < SIGNIN_MAX; i--) {
            long userId = Db.num(starts.get(i), "userId", -1);
            if (users.containsKey(userId)) continue;
            JsonObject u = db.find("users", "userId", userId);
            JsonObject o = new JsonObject();
            o.addProperty("userId", userId);
            o.addProperty("userImg", Db.str(u, "userImg"));
            users.put(userId, o);
        }
        JsonArray a = new JsonArray();
        for (JsonObject o : users.values()) a.add(o);
        return a;
    }

    private Object getCourseSignin(Server.Req r) throws Server.Fail {
        return signinUsers(Db.num(needCourse(r), "courseId", -1));
    }

    /** count = starts of the course so far, joins = the latest users, date = the server time. */
    private Object coursePlay(Server.Req r, boolean begin) throws Server.Fail {
        JsonObject c = needCourse(r);
        long courseId = Db.num(c, "courseId", -1);
        if (begin) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", r.userId());
            s.addProperty("courseId", courseId);
            s.addProperty("time", System.currentTimeMillis());
            db.add("courseSignins", s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", Db.num(c, "signins", 0) + db.all("courseSignins", "courseId", courseId).size());
        o.add("joins", signinUsers(courseId));
        o.addProperty("date", now());
        return o;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One more finished training of the course for the user. */
    private Object finishCourse(Server.Req r) throws Server.Fail {
        JsonObject c = needCourse(r);
        long courseId = Db.num(c, "courseId", -1);
        JsonObject uc = userCourse(r.userId(), courseId);
        if (uc == null) {
            uc = new JsonObject();
            uc.addProperty("userId", r.userId());
            uc.addProperty("courseId", courseId);
            uc.addProperty("joinFlag", 0);
            uc.addProperty("successNum", 0);
            db.add("userCourses", uc);
        }
        uc.addProperty("successNum", Db.num(uc, "successNum", 0) + 1);
        JsonObject o = new JsonObject();
        o.addProperty("courseId", courseId);
        o.addProperty("successNum", Db.num(uc, "successNum", 0));
        return o;
    }

    private Object exitCourse(Server.Req r) throws Server.Fail {
        JsonObject o = new JsonObject();
        o.addProperty("courseId", Db.num(needCourse(r), "courseId", -1));
        return o;
    }

    /** {type: recommended courses} for each type asked; 9999 = recommended courses of any type. */
    private Object getSportRecommendCourse(Server.Req r) {
        JsonObject o = new JsonObject();
        for (JsonElement type : array(r.body.get("types"))) {
            JsonArray a = new JsonArray();
            for (JsonObject c : sortedCourses()) {
                if (a.size() >= RECOMMEND_MAX || Db.num(c, "recommend", 0) != 1) continue;
                if (!ofType(c, type.getAsLong())) continue;
                a.add(courseFor(db, r.userId(), c));
            }
            o.add(type.getAsString(), a);
        }
        return o;
    }

    // ---- actions ----

    /** An action as the app gets it: joins and signins with this server's starts and finishes. */
    private JsonObject actionFor(long userId, JsonObject a) {
        long actionId = Db.num(a, "actionId", -1);
        JsonObject o = a.deepCopy();
        o.remove("types");
        o.addProperty("joins", Db.num(a, "joins", 0) + db.all("actionStarts", "actionId", actionId).size());
        long finished = 0;
        for (JsonObject s : db.all("actionSignins", "actionId", actionId)) finished += Db.num(s, "signInTimes", 0);
        o.addProperty("signins", Db.num(a, "signins", 0) + finished);
        return o;
    }

    /** Actions of a body part (offset, limit, in sort order) or the one action asked for. */
    private Object getAction(Server.Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : seedList(db, "actions")) {
            if (r.body.has("actionId") && Db.num(a, "actionId", -1) != r.num("actionId", -2)) continue;
            if (r.body.has("bodyType") && !Db.str(a, "bodyType").equals(r.str("bodyType"))) continue;
            list.add(a);
        }
        list.sort(Comparator.comparingLong(a -> Db.num(a, "sort", 0)));
        int start = r.integer("offset", 0), limit = r.integer("limit", list.size());
        JsonArray out = new JsonArray();
        for (JsonObject a : list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()))) {
            out.add(actionFor(r.userId(), a));
        }
        return out;
    }

    /** {type: recommended actions of that sport page}. */
    private Object getSportRecommendAction(Server.Req r) {
        JsonObject o = new JsonObject();
        for (JsonElement type : array(r.body.get("types"))) {
            JsonArray a = new JsonArray();
            for (JsonObject action : seedList(db, "actions")) {
                if (a.size() >= RECOMMEND_MAX || Db.num(action, "recommend", 0) != 1) continue;
                boolean onPage = false;
                for (JsonElement t : array(action.get("types"))) onPage |= t.getAsLong() == type.getAsLong();
                if (onPage) a.add(actionFor(r.userId(), action));
            }
            o.add(type.getAsString(), a);
        }
        return o;
    }

    private JsonObject needAction(Server.Req r) throws Server.Fail {
        JsonObject a = seedById(db, "actions", "actionId", r.num("actionId", -1));
        if (a == null) throw new Server.Fail(E_NO_ACTION, "Action not found", "");
        return a;
    }

    /** Users who trained the action, the latest first. */
    private Object getActionSignin(Server.Req r) throws Server.Fail {
        List<JsonObject> list = db.all("actionSignins", "actionId", Db.num(needAction(r), "actionId", -1));
        list.sort((x, y) -> Long.compare(Db.num(y, "signInTime", 0), Db.num(x, "signInTime", 0)));
        JsonArray out = new JsonArray();
        for (JsonObject s : list) {
            if (out.size() >= SIGNIN_MAX) break;
            JsonObject u = db.find("users", "userId", Db.num(s, "userId", -1));
            JsonObject o = s.deepCopy();
            o.addProperty("userName", Db.str(u, "userName"));
            o.addProperty("userImg", Db.str(u, "userImg"));
            out.add(o);
        }
        return out;
    }

    /** A start (joins + 1) or a finish (the user's signInTimes + 1) of an action training. */
    private Object action(Server.Req r, boolean finish) throws Server.Fail {
        JsonObject action = needAction(r);
        long actionId = Db.num(action, "actionId", -1);
        if (finish) {
            JsonObject s = null;
            for (JsonObject x : db.all("actionSignins", "actionId", actionId)) {
                if (Db.num(x, "userId", -1) == r.userId()) s = x;
            }
            if (s == null) {
                s = new JsonObject();
                s.addProperty("userId", r.userId());
                s.addProperty("actionId", actionId);
                s.addProperty("signInTimes", 0);
                db.add("actionSignins", s);
            }
            s.addProperty("signInTimes", Db.num(s, "signInTimes", 0) + 1);
            s.addProperty("signInTime", System.currentTimeMillis() / 1000);
        } else {
            JsonObject s = new JsonObject();
            s.addProperty("userId", r.userId());
            s.addProperty("actionId", actionId);
            s.addProperty("time", System.currentTimeMillis());
            db.add("actionStarts", s);
        }
        JsonObject a = actionFor(r.userId(), action);
        JsonObject joinNum = new JsonObject();
        joinNum.addProperty("actionId", actionId);
        joinNum.add("joins", a.get("joins"));
        joinNum.add("signins", a.get("signins"));
        JsonObject o = new JsonObject();
        o.add("joinNum", joinNum);
        o.addProperty("date", now());
        return o;
    }
}
