/*
 * Drives a live course from a Bluetooth motion sensor. connect configures the device, starts the
 * course engine with an adapter over the course's action data, and forwards each nine-axis sample
 * into course.process; the engine reports back through courseListener, which routes each event
 * code to the matching ActionInteraction setter so the UI can observe its LiveData. As a lifecycle
 * observer of the fragment, the unit stops and restarts the engine's timer with the fragment and
 * destroys the engine when the fragment is destroyed.
 */
package com.ixtetec.ixtetec.model;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.util.UtilLog;
import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.sports.course.Course9Axis;
import com.ixtetec.sports.course.ICourseAdapter;
import com.ixtetec.sports.course.ICourseListener;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInteractionUnit implements LifecycleObserver {
    private Course9Axis course = new Course9Axis();
    /**
     * The four sensor settings are written to the device in connect, and the same values are
     * passed to course.start.
     */
    private int flag = 511;
    private int acc = 2;
    private int gyr = 3;
    private int lv = 4;
    /**
     * One instance for the unit's lifetime; callers get it from getActionInteraction and observe
     * its LiveData.
     */
    private ActionInteraction actionInteraction = new ActionInteraction();

    //蓝牙连接
    public void connect(Fragment fragment, IBlueToothDevice device, CourseData courseData) {

        // Attached before course.start, so the listener is in place for any event the engine sends
        // from then on.
        course.addListener(courseListener);
        device.SetFlag(flag);
        device.SetAcc(acc);
        device.SetGry(gyr);
        device.SetLevel(lv);

        // addObserver replays lifecycle events up to the fragment's current state, so if the
        // fragment is already resumed, onResume and its time_play run here, before course.start.
        fragment.getLifecycle().addObserver(this);
        ICourseAdapter adapter = getAdapter(courseData);
        course.start(adapter, flag, acc, gyr, lv);

        // The device listener is set before Connect so callbacks from the connection reach it.
        device.SetListener(new IBlueToothDevice.IListener() {
            @Override
            public void OnConnectComplete(int code) {
                UtilLog.method("OnConnectComplete == ：" + code);
            }

            @Override
            public void OnDisconnect() {
                UtilLog.method("OnDisconnect == ：device");
            }

            @Override
            public void OnBuletoothEnable(boolean enable) {
                UtilLog.method("OnBuletoothEnable == ：" + enable);
            }

            @Override
            public void OnWriteFail() {
                UtilLog.method("OnWriteFail == ：");
            }

            @Override
            public void On9Six(int ax, int ay, int az, int gx, int gy, int gz, int mx, int my, int mz, long time, int count) {
                // Packs the nine axis values in parameter order, ax through mz; time and count are
                // not passed to the engine.
                course.process(new int[]{ax, ay, az, gx, gy, gz, mx, my, mz});
            }
        });

        device.Connect(fragment.getContext());
    }

    //小节准备
    public void sectReady(int type) {
        course.section_ready(type);
    }

    //课程播放
    public void play(int duration) {
        course.section_play(duration);
    }

    //结束课程
    public void finishCourse() {
        // Destroys the engine but leaves the listener attached; onDestroy also removes it.
        course.destroy();
    }

    private ICourseListener courseListener = new ICourseListener() {
        @Override
        public void on_event(int event, JSONObject jo) {
            //动作进度事件过于频繁，不打印
            if (event != 302) {
                UtilLog.sout("cmd：" + event + "====" + jo.toString());
            }
            // Codes in the 100s carry timers, the 200s course, section, group, count and result
            // data, the 300s action start and progress; any other code is ignored.
            switch (event) {
                //动作开始事件
                case 301:
                    actionInteraction.setActionHandStart(jo);
                    break;
                //组事件
                case 203:
                    actionInteraction.setStep(jo);
                    break;
                //小节事件
                case 202:
                    actionInteraction.setSection(jo);
                    break;
                //课程事件
                case 201:
                    actionInteraction.setCourse(jo);
                    break;
                //课程前进时间
                case 101:
                    actionInteraction.setCourseForwardTime(jo);
                    break;
                //休息计时
                case 102:
                    actionInteraction.setRestTime(jo);
                    break;
                //准备计时
                case 103:
                    actionInteraction.setReadyCountdown(jo);
                    break;
                //动作计时
                case 104:
                    actionInteraction.setActionTime(jo);
                    break;
                //动作进度
                case 302:
                    actionInteraction.setActionHandProgress(jo);
                    break;
                //动作计数
                case 204:
                    actionInteraction.setActionCount(jo);
                    break;
                //结果：action >= 0 为组结果，否则为课程结果
                case 205:
                    try {
                        // A missing action key is logged and neither result is posted.
                        int action = jo.getInt("action");
                        if (action >= 0) {
                            actionInteraction.setActionGroupResult(jo);
                        } else {
                            actionInteraction.setCourseResult(jo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }
    };

    public ActionInteraction getActionInteraction() {
        return actionInteraction;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Restarts the engine timer each time the fragment resumes, including the catch-up event
        // sent when the observer is added.
        course.time_play();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        course.time_stop();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The engine is destroyed before the listener is removed, so any event it sends while
        // being destroyed still reaches the router.
        course.destroy();
        course.removeListener(courseListener);
    }

    /**
     * Builds two lookup tables from every course-action id in courseData.actions: course-action id
     * to its record, and action id to its action. Ids whose course action or action is not found
     * through LogicSport are skipped, and a repeated id overwrites its earlier entry with the same
     * lookup.
     */
    private ICourseAdapter getAdapter(CourseData courseData) {
        SparseArray<CourseActionData> mCourseActions = new SparseArray<>();
        SparseArray<ActionData> mActions = new SparseArray<>();
        for (ArrayList<Integer> ia : courseData.actions.values()) {
            for (Integer id : ia) {
                CourseActionData cad = LogicMgr.Get(LogicSport.class).GetCourseAction(id);
                if (cad == null) continue;
                ActionData ad = LogicMgr.Get(LogicSport.class).GetAction(cad.actionId);
                if (ad == null) continue;
                mCourseActions.put(id, cad);
                mActions.put(cad.actionId, ad);
            }
        }
        return new ICourseAdapter() {
            @Override
            public String getCourse(Integer courseId) {
                // The requested id is ignored; the adapter always returns this unit's course.
                return courseData.ToJsonString();
            }

            @Override
            public String getActionData(Integer actionId) {
                // Unknown ids, including ones skipped while building the tables, yield null.
                ActionData ad = mActions.get(actionId);
                return ad != null ? ad.ToJsonString() : null;
            }

            @Override
            public String getActionDataExt(Integer courseActionId) {
                CourseActionData cad = mCourseActions.get(courseActionId);
                return cad != null ? cad.ToJsonString() : null;
            }
        };
    }
}
