/* Stand-in for libcourse, the native course engine behind com.ixtetec.sports.CApi, which can't be had here. */
/*
 * A plain course engine with the JNI entry point of CApi.call that the project's code drives
 * (com.ixtetec.sports.course.Course9Axis): it asks the app for the course, its steps and their
 * actions (requests 11, 12, 13 through CApi.on_call), leads through the steps (step 203, rest 102,
 * ready countdown 103, action start 301), counts repetitions from the accelerometer samples it is
 * given (302 progress, 204 count) or times held actions (104), reports the course time (101), each
 * step's result (205 with action >= 0) and the course result (205 with action -1, the
 * SportActionData form). Seconds run on its own thread while the time is playing (commands 4/5).
 *
 * Commands (CApi.call): 1 start {flag, frameRate, accLev, gyrLev, magLev, mode}, 2 destroy,
 * 3 process [ax, ay, az, gx, gy, gz, mx, my, mz], 4 time play, 5 time stop,
 * 6 section ready {rest}: 0 = the step is shown (its rest begins), 2 = skip the rest,
 * -1 = start the ready countdown; 7 section play {videoDuration}: counting begins.
 *
 * Build: stubs/libcourse/build.sh (gcc, the JDK's JNI headers) -> libcourse.so.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define MAX_STEPS 64
#define TXT 512

enum { IDLE, WAIT_READY, REST, WAIT_COUNTDOWN, READY, WAIT_PLAY, PLAY, DONE };

typedef struct {
    int id, actionId, chapter, timed, target, rest;
    double burning;                    /* calories per repetition or per second */
    char title[TXT], videoUrl[TXT], voiceUrl[TXT];
    int done, seconds;                 /* result of the step */
} Step;

static JavaVM *vm;
static jclass capi;
static jmethodID onCall;

static pthread_mutex_t lock;
static pthread_t ticker;
static volatile int tickerRun = 0;

static Step steps[MAX_STEPS];
static int stepCnt, cur, phase, chapterCnt, courseId, playing;
static int countdown, restTotal, restLeft, courseSeconds, restSeconds;
static long msAcc;
static char courseTitle[TXT];
/* repetition detection */
static double baseline = 0, peak = 0;
static int up = 0, samples = 0;

/* ---------------- a small JSON reader (objects, arrays, strings, numbers) ---------------- */

static const char *ws(const char *p) { while (*p == ' ' || *p == '\n' || *p == '\r' || *p == '\t') p++; return p; }

static const char *skipValue(const char *p)
{
    p = ws(p);
    if (*p == '"') {
        for (p++; *p && *p != '"'; p++) if (*p == '\\' && p[1]) p++;
        return *p ? p + 1 : p;
    }
    if (*p == '{' || *p == '[') {
        char open = *p, close = open == '{' ? '}' : ']';
        int depth = 0;
        for (; *p; p++) {
            if (*p == '"') { p = skipValue(p) - 1; continue; }
            if (*p == open) depth++;
            else if (*p == close && --depth == 0) return p + 1;
        }
        return p;
    }
    while (*p && *p != ',' && *p != '}' && *p != ']') p++;
    return p;
}

/* The value of a top-level member of an object, or NULL. */
static const char *member(const char *obj, const char *key)
{
    const char *p = ws(obj);
    if (!p || *p != '{') return NULL;
    p++;
    size_t n = strlen(key);
    while (*(p = ws(p)) == '"') {
        const char *k = p + 1;
        const char *end = skipValue(p);
        int match = (size_t) (end - 1 - k) == n && strncmp(k, key, n) == 0;
        p = ws(end);
        if (*p != ':') return NULL;
        p = ws(p + 1);
        if (match) return p;
        p = ws(skipValue(p));
        if (*p == ',') p++;
    }
    return NULL;
}

static double num(const char *obj, const char *key, double def)
{
    const char *v = member(obj, key);
    if (!v) return def;
    if (*v == '"') v++;
    char *end;
    double d = strtod(v, &end);
    return end == v ? def : d;
}

static void str(const char *obj, const char *key, char *out)
{
    const char *v = member(obj, key);
    out[0] = 0;
    if (!v || *v != '"') return;
    size_t i = 0;
    for (v++; *v && *v != '"' && i < TXT - 1; v++) {
        if (*v == '\\' && v[1]) v++;
        out[i++] = *v;
    }
    out[i] = 0;
}

/* Appends s to buf as a JSON string. */
static void jsonStr(char *buf, size_t size, const char *s)
{
    size_t n = strlen(buf);
    if (n < size - 1) buf[n++] = '"';
    for (; *s && n < size - 3; s++) {
        if (*s == '"' || *s == '\\') buf[n++] = '\\';
        buf[n++] = *s;
    }
    buf[n++] = '"';
    buf[n] = 0;
}

/* ---------------- calls into Java ---------------- */

static JNIEnv *env()
{
    JNIEnv *e = NULL;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_6) == JNI_EDETACHED)
        (*vm)->AttachCurrentThread(vm, (void **) &e, NULL);
    return e;
}

/* CApi.on_call(cmd, json); the answer (or NULL) is copied into out. */
static int call(int cmd, const char *json, char *out, size_t size)
{
    JNIEnv *e = env();
    jstring arg = (*e)->NewStringUTF(e, json);
    jstring ret = (jstring) (*e)->CallStaticObjectMethod(e, capi, onCall, cmd, arg);
    if ((*e)->ExceptionCheck(e)) { (*e)->ExceptionDescribe(e); (*e)->ExceptionClear(e); }
    (*e)->DeleteLocalRef(e, arg);
    if (!ret) return 0;
    if (out) {
        const char *c = (*e)->GetStringUTFChars(e, ret, NULL);
        snprintf(out, size, "%s", c);
        (*e)->ReleaseStringUTFChars(e, ret, c);
    }
    (*e)->DeleteLocalRef(e, ret);
    return 1;
}

static void event(int cmd, const char *json) { call(cmd, json, NULL, 0); }

/* ---------------- the course ---------------- */

static void courseEvent(void)
{
    char buf[2048];
    int n = snprintf(buf, sizeof buf, "{\"action\":%d,\"courseId\":%d,\"actionCnt\":%d,\"chapter\":%d,\"chapterCnt\":%d,\"seconds\":[",
                     cur, courseId, stepCnt, stepCnt ? steps[cur < stepCnt ? cur : stepCnt - 1].chapter : 0, chapterCnt);
    for (int i = 0; i < stepCnt && n < (int) sizeof buf - 16; i++)
        n += snprintf(buf + n, sizeof buf - n, "%s%d", i ? "," : "", steps[i].timed ? steps[i].target : steps[i].target * 3);
    snprintf(buf + n, sizeof buf - n, "]}");
    event(201, buf);
}

static void stepJson(char *buf, size_t size, int i, int withResult)
{
    Step *s = &steps[i];
    snprintf(buf, size, "{\"action\":%d,\"actionCnt\":%d,\"stepType\":%d,\"stepCnt\":%d,\"title\":", i, stepCnt, s->timed ? 0 : 1, s->target);
    jsonStr(buf, size, s->title);
    strncat(buf, ",\"videoUrl\":", size - strlen(buf) - 1);
    jsonStr(buf, size, s->videoUrl);
    strncat(buf, ",\"titleVoiceUrl\":", size - strlen(buf) - 1);
    jsonStr(buf, size, s->voiceUrl);
    if (withResult) {
        size_t n = strlen(buf);
        snprintf(buf + n, size - n, ",\"count\":%d,\"seconds\":%d", s->done, s->seconds);
    }
    strncat(buf, "}", size - strlen(buf) - 1);
}

static void showStep(void)
{
    char buf[2048];
    if (cur == 0 || steps[cur].chapter != steps[cur - 1].chapter) {
        snprintf(buf, sizeof buf, "{\"chapter\":%d,\"chapterCnt\":%d}", steps[cur].chapter, chapterCnt);
        event(202, buf);
    }
    courseEvent();
    stepJson(buf, sizeof buf, cur, 0);
    phase = WAIT_READY;
    event(203, buf);
}

/* The course result in the form of logic/data/SportActionData. */
static void finishCourse(void)
{
    char buf[8192];
    double burning = 0, score = 0;
    int n;
    char acts[6144] = "";
    for (int i = 0; i < stepCnt; i++) {
        Step *s = &steps[i];
        double b = s->burning * (s->timed ? s->seconds : s->done);
        double sc = s->target > 0 ? 100.0 * (s->timed ? s->seconds : s->done) / s->target : 100;
        if (sc > 100) sc = 100;
        burning += b;
        score += sc;
        char one[TXT * 2];
        snprintf(one, sizeof one, "%s{\"actionId\":%d,\"actionTitle\":", i ? "," : "", s->actionId);
        jsonStr(one, sizeof one, s->title);
        n = strlen(one);
        snprintf(one + n, sizeof one - n, ",\"num\":%d,\"company\":%d,\"score\":%.1f,\"burning\":%.2f,\"timeLen\":%d}",
                 s->timed ? s->seconds : s->done, s->timed ? 1 : 0, sc, b, s->seconds);
        strncat(acts, one, sizeof acts - strlen(acts) - 1);
    }
    if (stepCnt) score /= stepCnt;
    snprintf(buf, sizeof buf, "{\"action\":-1,\"type\":0,\"title\":");
    jsonStr(buf, sizeof buf, courseTitle);
    n = strlen(buf);
    snprintf(buf + n, sizeof buf - n,
             ",\"datas\":{\"datas\":{\"id\":201,\"timeLen\":%d,\"sportTimeLen\":%d,\"resetTimeLen\":%d,\"burning\":%.2f,\"score\":%d},\"actionDatas\":[%s]}}",
             courseSeconds + restSeconds, courseSeconds, restSeconds, burning, (int) (score + 0.5), acts);
    phase = DONE;
    event(205, buf);
}

/* The current step is done: its result, then the next step or the course result. */
static void stepDone(void)
{
    char buf[2048];
    stepJson(buf, sizeof buf, cur, 1);
    event(205, buf);
    if (cur + 1 < stepCnt) {
        cur++;
        showStep();
    } else {
        finishCourse();
    }
}

static void progress(double pro, double position, double wave)
{
    char buf[128];
    snprintf(buf, sizeof buf, "{\"progress\":%.3f,\"position\":%.3f,\"waveform\":%.3f}", pro, position, wave);
    event(302, buf);
}

/* One second of the playing time. */
static void second(void)
{
    char buf[128];
    switch (phase) {
        case REST:
            restSeconds++;
            restLeft--;
            snprintf(buf, sizeof buf, "{\"c\":%d,\"d\":%d}", restLeft > 0 ? restLeft : 0, restTotal);
            if (restLeft <= 0) phase = WAIT_COUNTDOWN;
            event(102, buf);
            break;
        case READY:
            countdown++;
            snprintf(buf, sizeof buf, "{\"c\":%d}", countdown);
            if (countdown >= 4) phase = WAIT_PLAY;
            event(103, buf);
            break;
        case PLAY: {
            Step *s = &steps[cur];
            s->seconds++;
            courseSeconds++;
            snprintf(buf, sizeof buf, "{\"c\":%d}", courseSeconds);
            event(101, buf);
            snprintf(buf, sizeof buf, "{\"action\":%d,\"c\":%d}", cur, s->seconds);
            event(104, buf);
            if (s->timed) {
                progress(s->target ? (double) s->seconds / s->target : 1, 0, 0);
                if (s->seconds >= s->target) stepDone();
            }
            break;
        }
        default:
            break;
    }
}

static void *tick(void *arg)
{
    (void) arg;
    struct timespec last, now;
    clock_gettime(CLOCK_MONOTONIC, &last);
    while (tickerRun) {
        usleep(50 * 1000);
        clock_gettime(CLOCK_MONOTONIC, &now);
        long ms = (now.tv_sec - last.tv_sec) * 1000 + (now.tv_nsec - last.tv_nsec) / 1000000;
        last = now;
        pthread_mutex_lock(&lock);
        if (playing) {
            msAcc += ms;
            while (msAcc >= 1000 && tickerRun) {
                msAcc -= 1000;
                second();
            }
        }
        pthread_mutex_unlock(&lock);
    }
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

/* Reads the course and its steps from the app (requests 11, 12, 13). */
static void load(void)
{
    static char course[65536], section[16384], action[16384];
    stepCnt = 0;
    chapterCnt = 0;
    if (!call(11, "{\"courseId\":0}", course, sizeof course)) return;
    courseId = (int) num(course, "courseId", 0);
    str(course, "title", courseTitle);
    const char *actions = member(course, "actions");
    if (!actions || *actions != '{') return;
    /* chapters in ascending order: collect (chapter, array) pairs */
    const char *p = actions + 1;
    int chapters[MAX_STEPS], nch = 0;
    const char *arrays[MAX_STEPS];
    while (*(p = ws(p)) == '"' && nch < MAX_STEPS) {
        chapters[nch] = atoi(p + 1);
        p = ws(skipValue(p));
        p = ws(p + 1);
        arrays[nch++] = p;
        p = ws(skipValue(p));
        if (*p == ',') p++;
    }
    for (int a = 0; a < nch; a++)
        for (int b = a + 1; b < nch; b++)
            if (chapters[b] < chapters[a]) {
                int t = chapters[a]; chapters[a] = chapters[b]; chapters[b] = t;
                const char *u = arrays[a]; arrays[a] = arrays[b]; arrays[b] = u;
            }
    chapterCnt = nch;
    for (int c = 0; c < nch; c++) {
        const char *q = arrays[c];
        if (*q != '[') continue;
        q++;
        while (*(q = ws(q)) && *q != ']' && stepCnt < MAX_STEPS) {
            int id = atoi(q);
            q = ws(skipValue(q));
            if (*q == ',') q++;
            char req[64];
            snprintf(req, sizeof req, "{\"sectionId\":%d}", id);
            if (!call(12, req, section, sizeof section)) continue;
            Step *s = &steps[stepCnt];
            memset(s, 0, sizeof *s);
            s->id = id;
            s->chapter = chapters[c];
            s->actionId = (int) num(section, "actionId", 0);
            s->target = (int) num(section, "num", 0);
            s->rest = (int) num(section, "rest", 0);
            char company[TXT];
            str(section, "company", company);
            s->timed = strstr(company, "\xe7\xa7\x92") != NULL;   /* 秒 = seconds */
            str(section, "stepName", s->title);
            snprintf(req, sizeof req, "{\"actionId\":%d}", s->actionId);
            if (call(13, req, action, sizeof action)) {
                str(action, "title", s->title);
                str(action, "videoUrl", s->videoUrl);
                str(action, "titleVoiceUrl", s->voiceUrl);
                s->burning = num(action, "burning", 0);
            }
            stepCnt++;
        }
    }
}

static void stopTicker(void)
{
    if (!tickerRun) return;
    tickerRun = 0;
    pthread_mutex_unlock(&lock);
    pthread_join(ticker, NULL);
    pthread_mutex_lock(&lock);
}

/* Repetition counting: the acceleration against its running mean; a repetition is a swing above
 * the mean by more than 10% followed by one below it by more than 10%. */
static void sample(const char *json)
{
    double v[9] = {0};
    const char *p = ws(json);
    if (*p != '[') return;
    p++;
    for (int i = 0; i < 9 && *(p = ws(p)) && *p != ']'; i++) {
        v[i] = strtod(p, NULL);
        p = ws(skipValue(p));
        if (*p == ',') p++;
    }
    double mag = sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    baseline = samples++ == 0 ? mag : baseline * 0.95 + mag * 0.05;
    if (phase != PLAY || baseline <= 0) return;
    Step *s = &steps[cur];
    double dev = fabs(mag - baseline) / baseline;
    double position = (mag - baseline) / baseline;
    if (position > 1) position = 1;
    if (position < -1) position = -1;
    if (dev > peak) peak = dev;
    if (!up && position > 0.1) up = 1;
    if (s->timed) {
        progress(s->target ? (double) s->seconds / s->target : 1, position, dev > 1 ? 1 : dev);
        return;
    }
    if (up && position < -0.1) {
        up = 0;
        peak = 0;
        s->done++;
        char buf[64];
        snprintf(buf, sizeof buf, "{\"c\":%d,\"d\":%d}", s->done, s->target);
        event(204, buf);
        if (s->done >= s->target) {
            stepDone();
            return;
        }
    }
    if (samples % 5 == 0)
        progress(s->target ? (double) s->done / s->target : 1, position, dev > 1 ? 1 : dev);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *jvm, void *reserved)
{
    (void) reserved;
    vm = jvm;
    JNIEnv *e;
    if ((*vm)->GetEnv(vm, (void **) &e, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    jclass c = (*e)->FindClass(e, "com/ixtetec/sports/CApi");
    if (!c) return JNI_ERR;
    capi = (jclass) (*e)->NewGlobalRef(e, c);
    onCall = (*e)->GetStaticMethodID(e, capi, "on_call", "(ILjava/lang/String;)Ljava/lang/String;");
    pthread_mutexattr_t attr;
    pthread_mutexattr_init(&attr);
    pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
    pthread_mutex_init(&lock, &attr);
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_ixtetec_sports_CApi_call(JNIEnv *e, jclass cls, jint cmd, jstring json)
{
    (void) cls;
    char *arg = NULL;
    if (json) {
        const char *c = (*e)->GetStringUTFChars(e, json, NULL);
        arg = strdup(c);
        (*e)->ReleaseStringUTFChars(e, json, c);
    }
    const char *a = arg ? arg : "{}";
    pthread_mutex_lock(&lock);
    switch (cmd) {
        case 1:                                   /* start */
            stopTicker();
            memset(steps, 0, sizeof steps);
            cur = 0; phase = IDLE; courseSeconds = restSeconds = 0; msAcc = 0;
            playing = 1; samples = 0; baseline = 0; up = 0;
            load();
            tickerRun = 1;
            pthread_create(&ticker, NULL, tick, NULL);
            if (stepCnt > 0) showStep();
            break;
        case 2:                                   /* destroy */
            stopTicker();
            stepCnt = 0; phase = IDLE; playing = 0;
            break;
        case 3:                                   /* samples */
            if (stepCnt) sample(a);
            break;
        case 4: playing = 1; break;              /* time play */
        case 5: playing = 0; break;              /* time stop */
        case 6: {                                 /* section ready */
            int rest = (int) num(a, "rest", 0);
            char buf[64];
            if (!stepCnt || phase == DONE) break;
            if (rest == 0 && phase == WAIT_READY) {
                restTotal = restLeft = cur == 0 ? 0 : steps[cur].rest;
                msAcc = 0;
                phase = restTotal > 0 ? REST : WAIT_COUNTDOWN;
                snprintf(buf, sizeof buf, "{\"c\":%d,\"d\":%d}", restLeft, restTotal);
                event(102, buf);
            } else if (rest == 2 && phase == REST) {
                restLeft = 0;
                phase = WAIT_COUNTDOWN;
                snprintf(buf, sizeof buf, "{\"c\":0,\"d\":%d}", restTotal);
                event(102, buf);
            } else if (rest == -1 && (phase == WAIT_COUNTDOWN || phase == REST)) {
                countdown = 0;
                msAcc = 0;
                phase = READY;
            }
            break;
        }
        case 7:                                   /* section play */
            if (!stepCnt || (phase != WAIT_PLAY && phase != READY)) break;
            phase = PLAY;
            msAcc = 0;
            up = 0; peak = 0;
            steps[cur].done = steps[cur].seconds = 0;
            event(301, steps[cur].timed ? "{\"status\":0,\"ShowType\":2,\"position\":0}"
                                        : "{\"status\":1,\"ShowType\":0,\"position\":0.5}");
            break;
        default:
            break;
    }
    pthread_mutex_unlock(&lock);
    free(arg);
}
