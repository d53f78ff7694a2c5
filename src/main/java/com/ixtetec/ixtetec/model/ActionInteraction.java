/*
 * Turns course-engine JSON events into model objects and publishes each on its own LiveData for
 * observers on the main thread. Each setter either reads one integer and posts it, or builds a
 * fresh model through its set method or constructor and posts that. postValue lets the setters be
 * called from a background thread; if several posts of one kind arrive before the main thread
 * runs, observers see only the latest.
 */
package com.ixtetec.ixtetec.model;

import androidx.lifecycle.MutableLiveData;

import com.ixtetec.ixtetec.logic.data.SportActionData;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionInteraction {
    public MutableLiveData<Integer> courseForwardTimeLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionRest> restCountdownLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> readyCountdownLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionTime> actionTimeLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionCourse> courseLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionSection> sectionLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionGroup> actionGroupLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionGroupResult> actionGroupResultLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionCount> actionCountLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionHandStart> actionHandStartLiveData = new MutableLiveData<>();
    public MutableLiveData<ActionHandProgress> actionHandProgressLiveData = new MutableLiveData<>();
    public MutableLiveData<SportActionData> courseResultLiveData = new MutableLiveData<>();

    public void setCourseForwardTime(JSONObject jsonObject) {
        int time = getInt(jsonObject, "c");
        // getInt returns -1 for a missing key, so this check drops failed reads along with any
        // real negative value.
        if (time >= 0) {
            courseForwardTimeLiveData.postValue(time);
        }
    }

    public void setRestTime(JSONObject jsonObject) {
        int current = getInt(jsonObject, "c");
        int total = getInt(jsonObject, "d");
        // Both values must read successfully; if either is missing nothing is posted.
        if (current >= 0 && total >= 0) {
            ActionRest rest = new ActionRest(current, total);
            restCountdownLiveData.postValue(rest);
        }
    }

    public void setReadyCountdown(JSONObject jsonObject) {
        int countdown = getInt(jsonObject, "c");
        if (countdown >= 0) {
            // Posts 4 minus the received value: c 1 posts 3 and c 4 posts 0.
            readyCountdownLiveData.postValue(4 - countdown);
        }
    }

    public void setActionTime(JSONObject jsonObject) {
        // A new object is built per event, so an observer holding the previous value keeps it
        // unchanged.
        ActionTime data = new ActionTime();
        data.set(jsonObject);
        actionTimeLiveData.postValue(data);
    }

    public void setActionCount(JSONObject jsonObject) {
        ActionCount data = new ActionCount();
        data.set(jsonObject);
        actionCountLiveData.postValue(data);
    }

    public void setActionHandStart(JSONObject jsonObject) {
        ActionHandStart data = new ActionHandStart();
        data.set(jsonObject);
        actionHandStartLiveData.postValue(data);
    }

    public void setActionHandProgress(JSONObject jsonObject) {
        ActionHandProgress data = new ActionHandProgress();
        data.set(jsonObject);
        actionHandProgressLiveData.postValue(data);
    }

    public void setStep(JSONObject jsonObject) {
        ActionGroup data = new ActionGroup();
        data.set(jsonObject);
        actionGroupLiveData.postValue(data);
    }

    public void setSection(JSONObject jsonObject) {
        ActionSection data = new ActionSection();
        data.set(jsonObject);
        sectionLiveData.postValue(data);
    }

    public void setCourse(JSONObject jsonObject) {
        ActionCourse data = new ActionCourse();
        data.set(jsonObject);
        courseLiveData.postValue(data);
    }

    /**
     * Fed only for result events whose action is zero or more; the rest go to setCourseResult.
     */
    public void setActionGroupResult(JSONObject jsonObject) {
        ActionGroupResult data = new ActionGroupResult();
        data.set(jsonObject);
        actionGroupResultLiveData.postValue(data);
    }

    public void setCourseResult(JSONObject jsonObject) {
        SportActionData data = new SportActionData(jsonObject);
        courseResultLiveData.postValue(data);
    }

    /**
     * Logs and returns -1 as the failure value, for a missing key or a value that is not an
     * integer.
     */
    private int getInt(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
