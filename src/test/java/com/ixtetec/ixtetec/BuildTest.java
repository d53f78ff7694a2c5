/*
 * Runs under Robolectric with a plain Application and checks that the manifest and resources seen
 * by the tests come from the app's build: the package name, the server address string, the
 * launcher activity and the launcher icon.
 */
package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Robolectric host reads the manifest and the resource table that aapt made in the build. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {
    @Test
    public void manifestAndResourcesComeFromTheBuild() {
        Context context = RuntimeEnvironment.getApplication();
        // The package name equals the build's application id only if the build's merged manifest
        // was the one read.
        assertEquals(BuildConfig.APPLICATION_ID, context.getPackageName());
        assertEquals("http://127.0.0.1:18080", context.getString(R.string.server_url));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        // Exactly one activity in the package answers the launcher intent, and it must be the
        // splash screen.
        assertEquals(1, found.size());
        assertEquals("com.ixtetec.ixtetec.activity.SplashActivity", found.get(0).activityInfo.name);
        assertTrue(context.getResources().getDrawable(R.mipmap.ic_launcher, null) != null);
    }
}
