/*
 * Starts an activity for a result by giving the intent and the OnActivityResultI callback to an
 * ActivityResultFragment in the host activity, found again by ActivityResultFragment.fragment_tag.
 * The first call adds that fragment and starts nothing explicitly here. Later calls reuse it,
 * replacing its intent and callback before starting right away.
 */
package com.alnevex.me.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alnevex.me.fragment.ActivityResultFragment;
import com.alnevex.me.interfac.OnActivityResultI;

public class UtilActivityResult {

    /**
     * Shortcut that builds an explicit Intent for cls.
     */
    public static void startActivityForResult(FragmentActivity activity, Class<?> cls, OnActivityResultI onActivityResultI) {
        Intent intent = new Intent(activity, cls);
        startActivityForResult(activity, intent, onActivityResultI);
    }

    public static void startActivityForResult(FragmentActivity activity, Intent intent, OnActivityResultI onActivityResultI) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(ActivityResultFragment.fragment_tag);
        if (fragment == null) {
            ActivityResultFragment activityResultFragment = ActivityResultFragment.newInstance(null, intent);
            activityResultFragment.set(intent, onActivityResultI);
            // commit is scheduled, not immediate, so the fragment is attached after this method
            // returns.
            fragmentManager.beginTransaction().add(android.R.id.content, activityResultFragment).commit();
        } else {
            ActivityResultFragment activityResultFragment = (ActivityResultFragment) fragment;
            activityResultFragment.set(intent, onActivityResultI);
            activityResultFragment.startActivityForResult();
        }
    }

}
