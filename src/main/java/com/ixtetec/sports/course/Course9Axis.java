/*
 * Drives a native course engine through CApi. Java sends numbered commands with JSON payloads, and
 * the engine calls back with codes of its own. Three callback codes ask for data and are answered
 * synchronously by the ICourseAdapter given to start. Every other code goes out as an event to
 * each registered ICourseListener. start must come first, because it sets the adapter and
 * registers this object as CApi's only listener; destroy unregisters it. Since CApi holds a single
 * listener, starting a second instance takes the callbacks away from the first.
 */
package com.ixtetec.sports.course;

import android.util.Log;

import com.ixtetec.sports.CApi;
import com.ixtetec.sports.ICallListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Course9Axis implements ICallListener
{
    /**
     * Callback codes 11 to 13 expect a string reply from the adapter. For every other code,
     * on_call returns null.
     */
    private final static int ON_GET_COURSE_DATA = 11;
    private final static int ON_GET_COURSE_ACTION = 12;
    private final static int ON_GET_ACTION_DATA = 13;

    /**
     * Event codes passed through unchanged to listeners, grouped by hundreds: timers, progress and
     * section play.
     */
    public final static int ON_COURSE_TIME = 101;
    public final static int ON_SECTION_REST_CD = 102;
    public final static int ON_SECTION_READY_CD = 103;
    public final static int ON_SECTION_TIME = 104;

    public final static int ON_NEXT_COURSE = 201;
    public final static int ON_NEXT_CHAPTER = 202;
    public final static int ON_NEXT_SECTION = 203;
    public final static int ON_NEXT_STEP = 204;
    public final static int ON_COURSE_RESULT = 205;

    public final static int ON_SECTION_START = 301;
    public final static int ON_SECTION_PROCESS = 302;
    public final static int ON_SECTION_SCORE = 303;
    public final static int ON_SECTION_VOICE = 304;

    private List<ICourseListener> listeners = new ArrayList<>();
    public void addListener(ICourseListener listener) { listeners.add(listener);  }
    public void removeListener(ICourseListener listener) { listeners.remove(listener); }

    /**
     * Outgoing command codes sent to the native side through CApi.call.
     */
    private final static int SET_COURSE_START = 1;
    private final static int SET_COURSE_DESTROY = 2;
    private final static int SET_COURSE_PROCESS = 3;
    private final static int SET_COURSE_TIME_PLAY = 4;
    private final static int SET_COURSE_TIME_STOP = 5;
    private final static int SET_SECTION_READY = 6;
    private final static int SET_SECTION_PLAY = 7;
    private final static int SET_SECTION_NEXT = 8;

    private ICourseAdapter adapter;

    public void start (ICourseAdapter adapter, int flag, int accLev, int gyrLev, int hzLev)
    {
        // Same as the full start with no actions, so the payload has no "actions" key.
        start(adapter, flag, accLev, gyrLev, hzLev, null);
    }

    public void start (ICourseAdapter adapter, int flag, int accLev, int gyrLev, int hzLev, JSONArray actions)
    {
        this.adapter = adapter;

        JSONObject json = new JSONObject();
        try
        {
            json.put("flag", flag);
            json.put("frameRate", hzLev);
            json.put("accLev", accLev);
            json.put("gyrLev", gyrLev);
            // The magnetometer level and the mode are always sent as 0.
            json.put("magLev", 0);
            json.put("mode", 0);

            if (actions != null)
                json.put("actions", actions);
        }
        catch (JSONException e)
        {
            // The error is only logged; the command is still sent with whichever fields were set
            // before the failure.
            Log.e("debug", "start e:" + e.getMessage());
        }
        // The listener is set before the start command is sent, so callbacks made while the course
        // starts already reach this object.
        CApi.setListener(this);
        CApi.call(SET_COURSE_START, json.toString());
    }

    public void destroy()
    {
        CApi.call(SET_COURSE_DESTROY, null);

        // The destroy command is sent before the listener is cleared, so callbacks made during
        // teardown are still delivered.
        CApi.setListener(null);
    }

    public void process (int[] acc)
    {
        // The samples become a JSON array, for example {3, -7, 12} becomes "[3,-7,12]".
        JSONArray json = new JSONArray();
        for (int n : acc)
            json.put(n);
        CApi.call(SET_COURSE_PROCESS, json.toString());
    }

    public void section_ready(int rest_time)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("rest", rest_time);
        }
        catch (JSONException e)
        {
            Log.e("debug", "section_rest e:" + e.getMessage());
        }
        CApi.call(SET_SECTION_READY, json.toString());
    }

    public void section_play(int duration)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("videoDuration", duration);
        }
        catch (JSONException e)
        {
            Log.e("debug", "section_play e:" + e.getMessage());
        }
        CApi.call(SET_SECTION_PLAY, json.toString());
    }

    public void section_next(int count)
    {
        JSONObject json = new JSONObject();
        try
        {
            json.put("step", count);
        }
        catch (JSONException e)
        {
            Log.e("debug", "section_next e:" + e.getMessage());
        }
        CApi.call(SET_SECTION_NEXT, json.toString());
    }

    public void time_play()
    {
        // These timer commands carry no payload.
        CApi.call(SET_COURSE_TIME_PLAY, null);
    }

    public void time_stop()
    {
        CApi.call(SET_COURSE_TIME_STOP, null);
    }

    @Override
    public String on_call(int nCmd, String strJson)
    {
        JSONObject json = null;
        try
        {
            // A null payload is treated as an empty object, so events without data still reach
            // listeners. A payload that fails to parse makes on_call return null and no listener
            // is called.
            if (strJson == null)
                strJson = "{}";
            json = new JSONObject(strJson);
        }
        catch (JSONException e)
        {
            Log.e("dphe", "on_call e:" + e.getMessage());
        }
        if (json == null)
            return null;

        String strRet = null;
        switch (nCmd)
        {
            case ON_GET_COURSE_DATA:
                strRet = on_get_course_data(json);
                break;
            case ON_GET_COURSE_ACTION:
                strRet = on_get_course_action(json);
                break;
            case ON_GET_ACTION_DATA:
                strRet = on_get_action_data(json);
                break;
            default:
                // Listeners are called in the order they were added. They must not add or remove
                // listeners inside on_event, because this loop iterates the list directly.
                for (ICourseListener l : listeners)
                    l.on_event(nCmd, json);
                break;
        }
        return strRet;
    }

    private String on_get_course_data(JSONObject data)
    {
        int courseId = 0;
        try
        {
            // A missing courseId is sent to the adapter as 0, and so is a value that fails getInt,
            // since the exception is caught and 0 is kept.
            courseId = data.has("courseId") ? data.getInt("courseId") : 0;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return adapter.getCourse(courseId);
    }

    private String on_get_course_action(JSONObject data)
    {
        int sectionId = 0;
        try
        {
            // A missing or unreadable sectionId falls back to 0 in the same way.
            sectionId = data.has("sectionId") ? data.getInt("sectionId") : 0;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return adapter.getActionDataExt(sectionId);
    }

    private String on_get_action_data(JSONObject data)
    {
        int actionId = 0;
        try
        {
            // A missing or unreadable actionId falls back to 0 in the same way.
            actionId = data.has("actionId") ? data.getInt("actionId") : 0;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return adapter.getActionData(actionId);
    }
}
