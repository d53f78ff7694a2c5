// Stand-in for the app's own HTTP server, which can't be had here: group school and the student authorization of group user.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group school (/api/ixtetec/tdk/school) of the server stand-in (the app's server can't be had here),
 * written from net/NetSchool and the fields school/logic/LogicSchool and the school data classes read,
 * plus /studentAuth of the user group (NetSchool.StudentAuth).
 * <p>
 * Read-only content is the "_school" section of seed.json (schools, campuses, departments, classes and
 * their students, run tasks, messages, sport grounds). Tables: {@link #STUDENTS} the authorised
 * students (StudentData fields with userId; Users.login answers it as schoolInfo), {@link #RECORDS}
 * the scoring-run records, one for each scoring run (sport type 12) a student uploads during the
 * school's run task (kept by the upload part of {@link SportApi}; a record whose sport was deleted
 * is gone), {@link #READS} the messages a user read, {@link #RESERVES} the ground reservations.
 * <p>
 * A record is unverified ("invalid") until its photos are submitted within {@link #COMMIT_MINUTES}
 * minutes; it is then verified and passes when the run met the task: its distance, both required
 * points, the runs a day and a time within a scoring rule (its score). The task counts the passed
 * runs and, up to its deductions, the ground reservations used. Rankings add up the distance of
 * the verified records of the day or month by student, department or class.
 */
public class SchoolApi implements Server.Group {
    public static final String STUDENTS = "students", RECORDS = "runTaskRecords", READS = "schoolMessageReads",
            RESERVES = "sportGroundReserves";
    /** Answer codes: no such student, student bound to another account, run record refused, slot taken. */
    public static final int E_STUDENT = 17001, E_STUDENT_BOUND = 17002, E_RECORD = 17003, E_RESERVED = 17004;
    /** Sport type of a scoring run (SportDataBrief.type). */
    static final int SCORING_RUN = 12;
    /** Minutes after its upload in which a scoring run's photos can be submitted (LogicSchool.checkRunTaskRecordExpired). */
    static final int COMMIT_MINUTES = 30;
    private static final String TIME_FORM = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY = 86400L;

    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        this.db = s.db;
        String g = "school";
        s.on("user", "/studentAuth", this::studentAuth);
        s.on(g, "/getSchools", this::getSchools);
        s.on(g, "/getDepartments", this::getDepartments);
        s.on(g, "/getDepartmentClasses", this::getDepartmentClasses);
        s.on(g, "/getUserSchoolInfo", r -> one("info", student(r.num("userId", r.userId()))));
        s.on(g, "/getUserSchoolRunTask", r -> one("task", runTask(r.num("userId", r.userId()))));
        s.on(g, "/getSchoolMessageCount", this::getSchoolMessageCount);
        s.on(g, "/getSchoolMessage", this::getSchoolMessage);
        s.on(g, "/readSchoolMessage", this::readSchoolMessage);
        s.on(g, "/getRunTaskRecord", this::getRunTaskRecord);
        s.on(g, "/getRunTaskRecordByBriefId", this::getRunTaskRecordByBriefId);
        s.on(g, "/uploadRunTaskRecordByUser", this::uploadRunTaskRecordByUser);
        s.on(g, "/getSchoolRankingDay", r -> ranking(r, "user", false));
        s.on(g, "/getSchoolRankingMon", r -> ranking(r, "user", true));
        s.on(g, "/getSchoolRankingClassDay", r -> ranking(r, "class", false));
        s.on(g, "/getSchoolRankingClassMon", r -> ranking(r, "class", true));
        s.on(g, "/getSchoolRankingDepartmentDay", r -> ranking(r, "department", false));
        s.on(g, "/getSchoolRankingDepartmentMon", r -> ranking(r, "department", true));
        s.on(g, "/getSportGroundTypes", r -> list("sportGroundTypes", db.seed("sportGroundTypes").getAsJsonArray(), r));
        s.on(g, "/getSchoolSportGround", this::getSchoolSportGround);
        s.on(g, "/getStudent", this::getStudent);
        s.on(g, "/getSportGroundReserves", this::getSportGroundReserves);
        s.on(g, "/getUserSportGroundReserves", this::getUserSportGroundReserves);
        s.on(g, "/reserveSportGround", this::reserveSportGround);
        SportApi.addUploadPart("school", this::onSportUpload);
        // the scoring-run photos go to the OSS stand-in on this server (oss_endpoint)
        OssApi.register(s);
    }

    // ---------------------------------------------------------------- students

    /**
     * {classId, name, studentNumber, peopleID = the last 4 digits of the ID}: binds the user to the
     * seed student of that class with that name, number and ID ending (one account a student).
     * Answer {userInfo (studentAuth 1), student}.
     */
    private Object studentAuth(Server.Req r) throws Server.Fail {
        long classId = r.num("classId", -1);
        String id4 = r.str("peopleID");
        JsonObject found = null;
        for (JsonElement e : db.seed("students").getAsJsonArray()) {
            JsonObject st = e.getAsJsonObject();
            if (Db.num(st, "classId", 0) == classId && Db.str(st, "name").equals(r.str("name"))
                    && Db.str(st, "studentNumber").equals(r.str("studentNumber"))
                    && id4.length() == 4 && Db.str(st, "peopleID").endsWith(id4)) {
                found = st;
            }
        }
        if (found == null) throw new Server.Fail(E_STUDENT, "No student with these details in this class");
        JsonObject bound = db.find(STUDENTS, "studentNumber", Db.str(found, "studentNumber"));
        long userId = r.userId();
        if (bound != null && Db.num(bound, "userId", 0) != userId) {
            throw new Server.Fail(E_STUDENT_BOUND, "This student is already authorised on another account");
        }
        JsonObject old = db.find(STUDENTS, "userId", userId);
        if (old != null) db.remove(STUDENTS, old);
        JsonObject student = studentOf(found);
        student.addProperty("userId", userId);
        db.add(STUDENTS, student);
        r.user.addProperty("studentAuth", 1);
        JsonObject out = new JsonObject();
        out.add("userInfo", s.users.profile(r.user));
        out.add("student", student.deepCopy());
        return out;
    }

    /** A seed student with the names of its class, department, campus and school (StudentData fields). */
    private JsonObject studentOf(JsonObject seed) {
        JsonObject st = new JsonObject();
        JsonObject clazz = seedById("classes", Db.num(seed, "classId", 0));
        JsonObject dep = seedById("departments", Db.num(clazz, "departmentId", 0));
        JsonObject campus = seedById("campuses", Db.num(dep, "campusId", 0));
        JsonObject school = seedById("schools", Db.num(dep, "schoolId", 0));
        st.addProperty("userId", 0);
        for (String k : new String[]{"name", "sex", "peopleID", "phoneNum", "studentNumber"}) st.add(k, seed.get(k));
        st.addProperty("schoolId", Db.num(school, "id", 0));
        st.addProperty("school", Db.str(school, "school"));
        st.addProperty("campusId", Db.num(campus, "id", 0));
        st.addProperty("campus", Db.str(campus, "campus"));
        st.addProperty("departmentId", Db.num(dep, "id", 0));
        st.addProperty("department", Db.str(dep, "department"));
        st.addProperty("classId", Db.num(clazz, "id", 0));
        st.addProperty("class", Db.str(clazz, "class"));
        st.addProperty("year", Db.num(clazz, "year", 0));
        st.addProperty("type", Db.num(school, "type", 1));
        return st;
    }

    /** The authorised student of a user (-1 = none), or null. */
    private JsonObject student(long userId) {
        JsonObject st = db.find(STUDENTS, "userId", userId);
        return st == null ? null : st.deepCopy();
    }

    /** A student as other users see it: without the ID number. */
    private static JsonObject publicStudent(JsonObject st) {
        JsonObject o = st.deepCopy();
        o.remove("peopleID");
        return o;
    }

    private JsonObject myStudent(Server.Req r) throws Server.Fail {
        JsonObject st = db.find(STUDENTS, "userId", r.userId());
        if (st == null) throw new Server.Fail(E_STUDENT, "Please authorise as a student first");
        return st;
    }

    /**
     * {school?, campus?, schoolIds?}: without schoolIds the schools {id, school, campus ""}, with
     * them the campuses of those schools {id = campus id, school, campus}.
     */
    private Object getSchools(Server.Req r) {
        Set<String> schoolIds = ids(r, "schoolIds");
        JsonArray out = new JsonArray();
        if (schoolIds.isEmpty()) {
            for (JsonElement e : db.seed("schools").getAsJsonArray()) {
                JsonObject sc = e.getAsJsonObject();
                if (!Db.str(sc, "school").contains(r.str("school"))) continue;
                out.add(school(Db.num(sc, "id", 0), Db.str(sc, "school"), ""));
            }
        } else {
            for (JsonElement e : db.seed("campuses").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                if (!schoolIds.contains(Db.str(c, "schoolId")) || !Db.str(c, "campus").contains(r.str("campus"))) continue;
                out.add(school(Db.num(c, "id", 0), Db.str(seedById("schools", Db.num(c, "schoolId", 0)), "school"), Db.str(c, "campus")));
            }
        }
        return list("schools", out, r);
    }

    private static JsonObject school(long id, String school, String campus) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("school", school);
        o.addProperty("campus", campus);
        return o;
    }

    /** {department?, schoolIds?, campusIds?}: {departments: [{id, department}]}. */
    private Object getDepartments(Server.Req r) {
        Set<String> schoolIds = ids(r, "schoolIds"), campusIds = ids(r, "campusIds");
        JsonArray out = new JsonArray();
        for (JsonElement e : db.seed("departments").getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            if ((!schoolIds.isEmpty() && !schoolIds.contains(Db.str(d, "schoolId")))
                    || (!campusIds.isEmpty() && !campusIds.contains(Db.str(d, "campusId")))
                    || !Db.str(d, "department").contains(r.str("department"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Db.num(d, "id", 0));
            o.addProperty("department", Db.str(d, "department"));
            out.add(o);
        }
        return list("departments", out, r);
    }

    /** {class?, schoolIds?, campusIds?, departmentIds?}: {classes: [{id, class}]}. */
    private Object getDepartmentClasses(Server.Req r) {
        Set<String> schoolIds = ids(r, "schoolIds"), campusIds = ids(r, "campusIds"), depIds = ids(r, "departmentIds");
        JsonArray out = new JsonArray();
        for (JsonElement e : db.seed("classes").getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject d = seedById("departments", Db.num(c, "departmentId", 0));
            if ((!schoolIds.isEmpty() && !schoolIds.contains(Db.str(d, "schoolId")))
                    || (!campusIds.isEmpty() && !campusIds.contains(Db.str(d, "campusId")))
                    || (!depIds.isEmpty() && !depIds.contains(Db.str(c, "departmentId")))
                    || !Db.str(c, "class").contains(r.str("class"))) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", Db.num(c, "id", 0));
            o.addProperty("class", Db.str(c, "class"));
            out.add(o);
        }
        return list("classes", out, r);
    }

    /**
     * {schoolId, campusId, departmentId, classYear, classId, name, studentNumber, sex, phoneNum, all
     * optional}: the authorised students (app users) that match, {students}.
     */
    private Object getStudent(Server.Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.table(STUDENTS)) {
            JsonObject st = e.getAsJsonObject();
            boolean match = true;
            for (String k : new String[]{"schoolId", "campusId", "departmentId", "classId", "sex"}) {
                if (r.body.has(k) && Db.num(st, k, 0) != r.num(k, 0)) match = false;
            }
            if (r.body.has("classYear") && Db.num(st, "year", 0) != r.num("classYear", 0)) match = false;
            for (String k : new String[]{"name", "studentNumber", "phoneNum"}) {
                if (!Db.str(st, k).contains(r.str(k))) match = false;
            }
            if (match) out.add(publicStudent(st));
        }
        return list("students", out, r);
    }

    // ---------------------------------------------------------------- run task and records

    /** The run task of the user's school now (RunTaskData with the counts of the user), or null. */
    private JsonObject runTask(long userId) {
        JsonObject st = db.find(STUDENTS, "userId", userId);
        JsonObject task = st == null ? null : currentTask(st);
        if (task == null) return null;
        int passed = 0;
        for (JsonObject rec : records(userId, Db.num(task, "taskId", 0))) {
            if (Db.str(rec, "verify").equals("true") && Db.str(rec, "standard").equals("true")) passed++;
        }
        int used = 0;
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject res : userReserves(userId)) {
            if (Db.num(res, "endTime", 0) <= now && Db.num(res, "beginTime", 0) >= Db.num(task, "beginTime", 0)) used++;
        }
        task.addProperty("completionTimes", passed);
        task.addProperty("deductionTimes", Math.min(used, (int) Db.num(task, "deductions", 0)));
        return task;
    }

    /** The seed task of the student's school whose time includes now and whose sex fits (beginTime/endTime set). */
    private JsonObject currentTask(JsonObject st) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : db.seed("runTasks").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            long sex = Db.num(t, "taskSex", 0);
            if (Db.num(t, "schoolId", 0) != Db.num(st, "schoolId", -1) || (sex != 0 && sex != Db.num(st, "sex", 0))) continue;
            JsonObject task = t.deepCopy();
            task.addProperty("beginTime", dayStart(Db.num(t, "beginDay", 0)));
            task.addProperty("endTime", dayStart(Db.num(t, "endDay", 0) + 1) - 1);
            task.remove("beginDay");
            task.remove("endDay");
            task.remove("schoolId");
            if (Db.num(task, "beginTime", 0) <= now && now <= Db.num(task, "endTime", 0)) return task;
        }
        return null;
    }

    /**
     * Upload part of the sport group: a scoring run of a student during the school's run task gets
     * its record (unverified), answered as runTaskRecord. A retried upload answers the kept record.
     */
    private void onSportUpload(Server srv, JsonObject answer, JsonObject brief, JsonObject sportData, Server.Req r) {
        long briefId = Db.num(brief, "id", 0);
        // a deleted sport (SportRecordApi answers a deletion as an upload) gets no record
        if (Db.num(brief, "type", -1) != SCORING_RUN || db.find(SportApi.SPORTS, "id", briefId) == null) return;
        JsonObject rec = db.find(RECORDS, "briefId", briefId);
        if (rec == null) {
            JsonObject st = db.find(STUDENTS, "userId", r.userId());
            JsonObject task = st == null ? null : currentTask(st);
            if (task == null) return;
            JsonObject datas = SportApi.datasOf(sportData);
            String now = time(System.currentTimeMillis());
            rec = new JsonObject();
            rec.addProperty("id", briefId);
            rec.addProperty("briefId", briefId);
            rec.addProperty("dataId", Db.num(brief, "dataId", 0));
            rec.addProperty("userId", r.userId());
            rec.addProperty("taskId", Db.num(task, "taskId", 0));
            rec.addProperty("distance", Db.num(brief, "distance", 0));
            rec.addProperty("timeLen", Db.num(brief, "timeLen", 0));
            rec.addProperty("burning", Db.num(brief, "burning", 0));
            rec.addProperty("steps", datas == null ? 0 : Db.num(datas, "allSteps", 0));
            rec.addProperty("score", 0);
            rec.addProperty("verify", false);
            rec.addProperty("standard", false);
            rec.addProperty("passPoint", Db.num(sportData, "passPoint", 0));
            rec.addProperty("date", seconds(Db.str(brief, "date")) * 1000);
            rec.addProperty("created_at", now);
            rec.addProperty("updated_at", now);
            db.add(RECORDS, rec);
        }
        answer.add("runTaskRecord", record(rec));
    }

    /** The records of a user's task whose sport still exists, newest first. */
    private List<JsonObject> records(long userId, long taskId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : db.all(RECORDS, "userId", userId)) {
            if (Db.num(rec, "taskId", 0) == taskId && db.find(SportApi.SPORTS, "id", Db.num(rec, "briefId", 0)) != null) out.add(rec);
        }
        out.sort(Comparator.comparing((JsonObject o) -> Db.str(o, "created_at")).reversed());
        return out;
    }

    /** A record as the app reads it (RunTaskRecordData fields). */
    private static JsonObject record(JsonObject rec) {
        JsonObject o = rec.deepCopy();
        for (String k : new String[]{"userId", "taskId", "passPoint", "mapImage", "images1", "images2"}) o.remove(k);
        return o;
    }

    /** {taskId, verify?, standard?, start, limit}: {records} of the user, newest first. */
    private Object getRunTaskRecord(Server.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : records(r.userId(), r.num("taskId", 0))) {
            if (r.body.has("verify") && Db.str(rec, "verify").equals("true") != (r.num("verify", 0) == 1)) continue;
            if (r.body.has("standard") && Db.str(rec, "standard").equals("true") != (r.num("standard", 0) == 1)) continue;
            out.add(record(rec));
        }
        return list("records", out, r);
    }

    /** {taskId, briefId}: {records: [the record of that sport]} (empty when none). */
    private Object getRunTaskRecordByBriefId(Server.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject rec : records(r.userId(), r.num("taskId", 0))) {
            if (Db.num(rec, "briefId", 0) == r.num("briefId", -1)) out.add(record(rec));
        }
        JsonObject o = new JsonObject();
        o.add("records", out);
        return o;
    }

    /**
     * {mapImage, images1, images2 (JSON text of a list), briefId}: the photos of a scoring run (OSS
     * object names, which must have been uploaded), submitted within {@link #COMMIT_MINUTES} minutes
     * of its upload. The record is verified and judged; answer {runTaskRecord, runTaskCompletion}.
     */
    private Object uploadRunTaskRecordByUser(Server.Req r) throws Server.Fail {
        JsonObject rec = db.find(RECORDS, "briefId", r.num("briefId", -1));
        if (rec == null || Db.num(rec, "userId", 0) != r.userId() || db.find(SportApi.SPORTS, "id", Db.num(rec, "briefId", 0)) == null) {
            throw new Server.Fail(E_RECORD, "No such scoring-run record");
        }
        if (Db.str(rec, "verify").equals("true")) throw new Server.Fail(E_RECORD, "The photos of this run are already submitted");
        if (System.currentTimeMillis() - seconds(Db.str(rec, "created_at")) * 1000 > COMMIT_MINUTES * 60_000L) {
            throw new Server.Fail(E_RECORD, "The time to submit the photos of this run is over");
        }
        List<String> photos = new ArrayList<>();
        photos.add(r.str("mapImage"));
        for (String k : new String[]{"images1", "images2"}) {
            List<String> l = strings(r.body.get(k));
            if (l.isEmpty()) photos.add("");
            photos.addAll(l);
        }
        for (String key : photos) {
            if (!OssApi.has(db, key)) throw new Server.Fail(E_RECORD, "Please upload the route map and both photos first");
        }
        JsonObject st = myStudent(r);
        JsonObject task = currentTask(st);
        rec.addProperty("mapImage", r.str("mapImage"));
        rec.addProperty("images1", r.str("images1"));
        rec.addProperty("images2", r.str("images2"));
        judge(rec, task);
        rec.addProperty("verify", true);
        rec.addProperty("updated_at", time(System.currentTimeMillis()));
        JsonObject out = new JsonObject();
        out.add("runTaskRecord", record(rec));
        JsonObject done = new JsonObject();
        done.addProperty("briefId", Db.num(rec, "briefId", 0));
        out.add("runTaskCompletion", done);
        return out;
    }

    /**
     * Sets standard and score of a record by its task: the distance, the required points (when the
     * task has them), the passed runs of that day (dayTimes) and a scoring rule whose time the run
     * kept to (the best score of those).
     */
    private void judge(JsonObject rec, JsonObject task) {
        boolean ok = task != null && Db.num(task, "taskId", 0) == Db.num(rec, "taskId", -1)
                && Db.num(rec, "distance", 0) >= Db.num(task, "distance", 0);
        if (ok && !(Db.str(task, "location1").isEmpty() && Db.str(task, "location2").isEmpty())) {
            ok = Db.num(rec, "passPoint", 0) == 1;
        }
        if (ok) {
            String day = time(Db.num(rec, "date", 0)).substring(0, 10);
            int passedThatDay = 0;
            for (JsonObject o : records(Db.num(rec, "userId", 0), Db.num(rec, "taskId", 0))) {
                if (Db.str(o, "standard").equals("true") && time(Db.num(o, "date", 0)).startsWith(day)) passedThatDay++;
            }
            ok = passedThatDay < Db.num(task, "dayTimes", 1);
        }
        long score = -1;
        if (ok) {
            JsonElement rules = task.get("scoringRuleList");
            if (rules == null || !rules.isJsonArray() || rules.getAsJsonArray().size() == 0) score = 0;
            else for (JsonElement e : rules.getAsJsonArray()) {
                JsonObject rule = e.getAsJsonObject();
                if (Db.num(rec, "timeLen", 0) <= Db.num(rule, "time", 0)) score = Math.max(score, Db.num(rule, "score", 0));
            }
        }
        rec.addProperty("standard", score >= 0);
        rec.addProperty("score", Math.max(score, 0));
    }

    // ---------------------------------------------------------------- rankings

    /**
     * {start, limit, userSex?, self}: the distance (and calories) of the verified scoring runs of the
     * day or month at the user's school, added up by student (of that sex), department or class, most
     * first: {rankingList: [SchoolRankingDetailData], self: the user's entry (ranking -1)}.
     */
    private Object ranking(Server.Req r, String by, boolean month) throws Server.Fail {
        JsonObject me = myStudent(r);
        String period = time(System.currentTimeMillis()).substring(0, month ? 7 : 10);
        Map<String, JsonObject> entries = new LinkedHashMap<>();
        for (JsonElement e : db.table(RECORDS)) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject st = db.find(STUDENTS, "userId", Db.num(rec, "userId", 0));
            if (st == null || Db.num(st, "schoolId", 0) != Db.num(me, "schoolId", -1) || !Db.str(rec, "verify").equals("true")
                    || !time(Db.num(rec, "date", 0)).startsWith(period)
                    || db.find(SportApi.SPORTS, "id", Db.num(rec, "briefId", 0)) == null) continue;
            if (by.equals("user") && r.body.has("userSex") && Db.num(st, "sex", 0) != r.num("userSex", 0)) continue;
            JsonObject entry = entries.computeIfAbsent(key(st, by), k -> entry(st, by));
            entry.addProperty("distance", Db.num(entry, "distance", 0) + Db.num(rec, "distance", 0));
            entry.addProperty("burning", Db.num(entry, "burning", 0) + Db.num(rec, "burning", 0));
        }
        List<JsonObject> sorted = new ArrayList<>(entries.values());
        sorted.sort(Comparator.comparingLong((JsonObject o) -> Db.num(o, "distance", 0)).reversed());
        JsonArray list = new JsonArray();
        for (int i = 0; i < sorted.size(); i++) {
            sorted.get(i).addProperty("ranking", i + 1);
            list.add(sorted.get(i));
        }
        JsonObject out = new JsonObject();
        out.add("rankingList", page(list, r));
        if (Db.str(r.body, "self").equals("true")) {
            // ranking -1: the app finds the user's place in the list itself (ViewPagerRankFragment)
            JsonObject self = entries.containsKey(key(me, by)) ? entries.get(key(me, by)).deepCopy() : entry(me, by);
            self.addProperty("ranking", -1);
            out.add("self", self);
        }
        return out;
    }

    private static String key(JsonObject st, String by) {
        return by.equals("user") ? Db.str(st, "userId") : Db.str(st, by + "Id");
    }

    /** An empty ranking entry of a student, department or class. */
    private JsonObject entry(JsonObject st, String by) {
        JsonObject o = new JsonObject();
        o.addProperty("ranking", 0);
        if (by.equals("user")) {
            JsonObject u = s.users.byId(Db.num(st, "userId", 0));
            o.addProperty("userId", Db.num(st, "userId", 0));
            o.addProperty("userName", Db.str(st, "name"));
            o.addProperty("userImg", Db.str(u, "userImg"));
            o.addProperty("userSex", Db.num(st, "sex", 0));
        }
        o.addProperty("distance", 0);
        o.addProperty("burning", 0);
        o.addProperty("departmentId", Db.num(st, "departmentId", 0));
        o.addProperty("department", Db.str(st, "department"));
        if (!by.equals("department")) {
            o.addProperty("classId", Db.num(st, "classId", 0));
            o.addProperty("class", Db.str(st, "class"));
        }
        return o;
    }

    // ---------------------------------------------------------------- messages

    /** The messages of the user's school, pinned first then newest, with the user's read state. */
    private List<JsonObject> messages(Server.Req r) {
        JsonObject st = db.find(STUDENTS, "userId", r.userId());
        List<JsonObject> out = new ArrayList<>();
        if (st == null) return out;
        for (JsonElement e : db.seed("schoolMessages").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if (Db.num(m, "schoolId", 0) != Db.num(st, "schoolId", -1)) continue;
            JsonObject o = m.deepCopy();
            o.remove("schoolId");
            o.remove("beginDay");
            o.remove("endDay");
            boolean board = Db.num(m, "boardId", -1) != -1;
            o.addProperty("beginTime", board ? dayStart(Db.num(m, "beginDay", 0)) * 1000 : 0);
            o.addProperty("endTime", board ? (dayStart(Db.num(m, "endDay", 0) + 1) - 1) * 1000 : 0);
            o.addProperty("enclosure", m.has("enclosure") ? m.get("enclosure").toString() : "[]");
            o.addProperty("read", isRead(r.userId(), Db.num(m, "messageId", 0)));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> Db.str(o, "top").equals("true")).thenComparing(o -> Db.str(o, "updated_at")).reversed());
        return out;
    }

    private boolean isRead(long userId, long messageId) {
        for (JsonObject o : db.all(READS, "userId", userId)) if (Db.num(o, "messageId", 0) == messageId) return true;
        return false;
    }

    /** {start, limit}: {messages}. */
    private Object getSchoolMessage(Server.Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : messages(r)) out.add(m);
        return list("messages", out, r);
    }

    /** {count}: the user's unread messages. */
    private Object getSchoolMessageCount(Server.Req r) {
        int count = 0;
        for (JsonObject m : messages(r)) if (!Db.str(m, "read").equals("true")) count++;
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return o;
    }

    /** {messageId}: a message of the user's school is read. */
    private Object readSchoolMessage(Server.Req r) throws Server.Fail {
        long id = r.num("messageId", -1);
        boolean found = false;
        for (JsonObject m : messages(r)) if (Db.num(m, "messageId", 0) == id) found = true;
        if (!found) throw new Server.Fail(Server.E_PARAM, "No such message");
        if (!isRead(r.userId(), id)) {
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.userId());
            o.addProperty("messageId", id);
            db.add(READS, o);
        }
        return null;
    }

    // ---------------------------------------------------------------- sport grounds

    /**
     * {schoolId, campusId, groundId, sportType}: groundId -1 = the grounds of that type at the
     * campus, one a name; else the numbered grounds that share the name of ground groundId.
     */
    private Object getSchoolSportGround(Server.Req r) {
        long campusId = r.num("campusId", -1), groundId = r.num("groundId", -1), type = r.num("sportType", -1);
        JsonObject named = groundId == -1 ? null : seedById("sportGrounds", groundId);
        Set<String> names = new HashSet<>();
        JsonArray out = new JsonArray();
        for (JsonElement e : db.seed("sportGrounds").getAsJsonArray()) {
            JsonObject gr = e.getAsJsonObject();
            if ((campusId != -1 && Db.num(gr, "campusId", 0) != campusId) || (type != -1 && Db.num(gr, "typeId", 0) != type)) continue;
            String name = Db.str(gr, "sportGroundName");
            if (named != null ? !name.equals(Db.str(named, "sportGroundName")) : !names.add(name)) continue;
            JsonObject o = gr.deepCopy();
            o.remove("campusId");
            o.remove("typeId");
            out.add(o);
        }
        return list("sportGrounds", out, r);
    }

    /** {sportGroundId, date (seconds)}: {reserves} of that ground on that day. */
    private Object getSportGroundReserves(Server.Req r) {
        long ground = r.num("sportGroundId", -1), day = r.num("date", -1);
        JsonArray out = new JsonArray();
        for (JsonObject res : db.all(RESERVES, "sportGroundId", ground)) {
            long begin = Db.num(res, "beginTime", 0);
            if (day == -1 || (begin < day + DAY && Db.num(res, "endTime", 0) > day)) out.add(reserve(res));
        }
        JsonObject o = new JsonObject();
        o.add("reserves", out);
        return o;
    }

    /** {start, limit}: {reserves} the user made or was named in, newest first. */
    private Object getUserSportGroundReserves(Server.Req r) {
        List<JsonObject> mine = userReserves(r.userId());
        mine.sort(Comparator.comparingLong((JsonObject o) -> Db.num(o, "beginTime", 0)).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject res : mine) out.add(reserve(res));
        return list("reserves", out, r);
    }

    private List<JsonObject> userReserves(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : db.table(RESERVES)) {
            JsonObject res = e.getAsJsonObject();
            boolean named = Db.num(res, "userId", 0) == userId;
            for (JsonElement id : res.getAsJsonArray("userIds")) named |= id.getAsLong() == userId;
            if (named) out.add(res);
        }
        return out;
    }

    /**
     * {sportGroundId, beginTime, endTime (seconds), phoneNum, students: [userIds]}: a reservation of
     * the ground by an authorised student, refused when the time has passed, is shorter or longer
     * than the ground allows, or overlaps a reservation of that ground. {reserve}.
     */
    private Object reserveSportGround(Server.Req r) throws Server.Fail {
        JsonObject me = myStudent(r);
        JsonObject ground = seedById("sportGrounds", r.num("sportGroundId", -1));
        if (ground == null) throw new Server.Fail(Server.E_PARAM, "No such ground");
        long begin = r.num("beginTime", 0), end = r.num("endTime", 0);
        long len = end - begin, max = Db.num(ground, "maxDuration", 0);
        if (begin < System.currentTimeMillis() / 1000) throw new Server.Fail(E_RESERVED, "This time has passed");
        if (len < Db.num(ground, "minDuration", 0) || (max > 0 && len > max)) {
            throw new Server.Fail(E_RESERVED, "The ground can't be reserved for this long");
        }
        for (JsonObject res : db.all(RESERVES, "sportGroundId", Db.num(ground, "id", 0))) {
            if (begin < Db.num(res, "endTime", 0) && Db.num(res, "beginTime", 0) < end) {
                throw new Server.Fail(E_RESERVED, "This time of the ground is already reserved");
            }
        }
        JsonArray userIds = new JsonArray();
        for (String id : strings(r.body.get("students"))) {
            if (db.find(STUDENTS, "userId", id) == null) throw new Server.Fail(Server.E_PARAM, "Unknown student " + id);
            userIds.add(Long.parseLong(id));
        }
        JsonObject res = new JsonObject();
        res.addProperty("id", db.nextId(RESERVES, 1));
        res.addProperty("sportGroundId", Db.num(ground, "id", 0));
        res.addProperty("userId", r.userId());
        res.addProperty("phoneNum", r.str("phoneNum"));
        res.addProperty("beginTime", begin);
        res.addProperty("endTime", end);
        res.add("userIds", userIds);
        db.add(RESERVES, res);
        JsonObject out = new JsonObject();
        out.add("reserve", reserve(res));
        return out;
    }

    /** A reservation as the app reads it (SportGroundReserveData); status 0 to come, 1 in use, 2 over. */
    private JsonObject reserve(JsonObject res) {
        JsonObject ground = seedById("sportGrounds", Db.num(res, "sportGroundId", 0));
        JsonObject campus = seedById("campuses", Db.num(ground, "campusId", 0));
        long now = System.currentTimeMillis() / 1000;
        JsonObject o = new JsonObject();
        o.addProperty("id", Db.num(res, "id", 0));
        o.addProperty("status", now < Db.num(res, "beginTime", 0) ? 0 : now < Db.num(res, "endTime", 0) ? 1 : 2);
        o.addProperty("school", Db.str(seedById("schools", Db.num(campus, "schoolId", 0)), "school"));
        o.addProperty("campus", Db.str(campus, "campus"));
        o.addProperty("typeName", Db.str(seedById("sportGroundTypes", Db.num(ground, "typeId", 0)), "typeName"));
        o.addProperty("sportGroundName", Db.str(ground, "sportGroundName"));
        o.addProperty("sportGroundNumName", Db.str(ground, "sportGroundNumName"));
        o.addProperty("beginTime", Db.num(res, "beginTime", 0));
        o.addProperty("endTime", Db.num(res, "endTime", 0));
        JsonArray students = new JsonArray();
        Set<Long> ids = new java.util.LinkedHashSet<>();
        ids.add(Db.num(res, "userId", 0));
        for (JsonElement id : res.getAsJsonArray("userIds")) ids.add(id.getAsLong());
        for (long id : ids) {
            JsonObject st = db.find(STUDENTS, "userId", id);
            if (st != null) students.add(publicStudent(st));
        }
        o.add("students", students);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject seedById(String key, long id) {
        for (JsonElement e : db.seed(key).getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** Ids given as a JSON array (or its text), as texts. */
    private static Set<String> ids(Server.Req r, String key) {
        return new HashSet<>(strings(r.body.get(key)));
    }

    /** The items of a JSON array, or of the JSON text of one, as texts (empty when absent). */
    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return out;
            }
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement i : e.getAsJsonArray()) if (!i.isJsonNull()) out.add(i.getAsString());
        }
        return out;
    }

    /** {key: items start .. start + limit}. */
    private static JsonObject list(String key, JsonArray items, Server.Req r) {
        JsonObject o = new JsonObject();
        o.add(key, page(items, r));
        return o;
    }

    private static JsonArray page(JsonArray items, Server.Req r) {
        int start = r.integer("start", 0), limit = r.integer("limit", items.size());
        JsonArray out = new JsonArray();
        for (int i = Math.max(start, 0); i < items.size() && out.size() < limit; i++) out.add(items.get(i));
        return out;
    }

    private static JsonObject one(String key, JsonObject value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    /** Seconds of the start of the day days from today. */
    private static long dayStart(long days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, (int) days);
        return c.getTimeInMillis() / 1000;
    }

    private static String time(long ms) {
        return new SimpleDateFormat(TIME_FORM).format(new java.util.Date(ms));
    }

    /** Seconds of a "yyyy-MM-dd HH:mm:ss" time (0 when it is not one). */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat(TIME_FORM).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
