/*
 * Singleton list of activities in insertion order, where adding an activity again moves it to the
 * end.
 */
package com.alnevex.me.common;

import androidx.fragment.app.FragmentActivity;

import java.util.LinkedList;

/**
 * 记录打开着的 Activity，最后加入的在最后
 */
public class MeActivityManager {
    private static final MeActivityManager instance = new MeActivityManager();
    private final LinkedList<FragmentActivity> activities = new LinkedList<>();

    public static MeActivityManager getInstance() {
        return instance;
    }

    public void addActivity(FragmentActivity activity) {
        // Removing first keeps each activity in the list at most once; adding A, B, then A again
        // leaves the order B, A.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(FragmentActivity activity) {
        activities.remove(activity);
    }

    /**
     * 最后加入且还在的 Activity，没有时返回 null
     */
    public FragmentActivity lastActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }
}
