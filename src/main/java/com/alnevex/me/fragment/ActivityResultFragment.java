/*
 * Starts an activity for result from inside a fragment and hands the returned Intent to a
 * registered OnActivityResultI. set() stores the Intent and appends a listener. onCreate launches
 * the stored Intent with the newest listener's index as request code, and onActivityResult looks
 * the listener up by that code.
 */
package com.alnevex.me.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alnevex.me.interfac.OnActivityResultI;

import java.util.ArrayList;
import java.util.List;

public class ActivityResultFragment extends Fragment implements LifecycleObserver {

    public static String fragment_tag = "activity_result_fragment";

    private Intent intent;

    private List<OnActivityResultI> listeners = new ArrayList<>();

    public static ActivityResultFragment newInstance(Bundle bundle, Intent intent) {
        ActivityResultFragment fragment = new ActivityResultFragment();
        fragment.setArguments(bundle);
        fragment.intent = intent;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivityForResult();
    }

    public void set(Intent intent, OnActivityResultI listener) {
        this.intent = intent;
        this.listeners.add(listener);
    }

    public void startActivityForResult() {
        if (intent == null) {
            return;
        }
        // 以监听器在列表中的下标作为请求码
        startActivityForResult(intent, listeners.size() - 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A code at or past the list size, such as one arriving after the list was cleared, is
        // dropped.
        if (listeners != null && listeners.size() > requestCode) {
            OnActivityResultI listener = listeners.get(requestCode);
            if (listener != null) {
                listener.onResult(data);
            }
        }
    }

    /**
     * Runs only while this object is registered as an observer of some lifecycle; clearing empties
     * the index table, so results arriving later find no listener.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        listeners.clear();
    }
}
