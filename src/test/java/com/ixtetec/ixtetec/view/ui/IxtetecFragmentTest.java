/*
 * Exercises MainActivity's fragment stack through IxtetecFragment's AddFragment and goBack. Each
 * test starts from a freshly registered user whose guide screen is already pushed. Every push or
 * pop is followed by AppHost.idle so the fragment transaction runs before the checks. The
 * back-stack depth is read first because the guide is itself an entry, and a pop is judged by a
 * return to that depth.
 */
package com.ixtetec.ixtetec.view.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.AppTestBase;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.view.FragmentInitGuideOne;
import com.ixtetec.ixtetec.view.FragmentMoreSetting;
import com.ixtetec.ixtetec.view.FragmentSettingAbout;

import org.junit.Test;

/**
 * Screens pushed with IxtetecFragment.AddFragment into MainActivity's container and popped
 * with goBack. A new user's MainActivity opens with the guide pushed on top; it pushes here.
 */
public class IxtetecFragmentTest extends AppTestBase {

    /** A pushed screen covers the pusher (hidden, kept) on the back stack; goBack(false) pops it. */
    @Test
    public void pushAndGoBack() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        FragmentInitGuideOne guide = waitShown(main, FragmentInitGuideOne.class);
        FragmentManager fm = main.getSupportFragmentManager();
        // The guide already counts as an entry, so later counts are measured from this one.
        int depth = fm.getBackStackEntryCount();

        FragmentSettingAbout about = new FragmentSettingAbout();
        guide.AddFragment(R.id.actmain_fragments, about);
        AppHost.idle(500);
        assertTrue(about.isVisible());
        assertSame(about, fm.findFragmentById(R.id.actmain_fragments));
        // AddFragment tags each screen with its class name, the same name the last test passes to
        // goBack.
        assertSame(about, fm.findFragmentByTag(FragmentSettingAbout.class.getName()));
        // The pusher is hidden and kept rather than removed, so a pop can show it again.
        assertTrue("the pusher is hidden, not removed", guide.isHidden() && guide.isAdded());
        assertEquals(depth + 1, fm.getBackStackEntryCount());

        // With false, goBack pops only the top entry, returning to the recorded depth.
        about.goBack(false);
        AppHost.idle(500);
        assertFalse(about.isAdded());
        assertTrue(guide.isVisible());
        assertEquals(depth, fm.getBackStackEntryCount());
    }

    /** goBack(true) empties the back stack: every pushed screen goes and the tab pages show again. */
    @Test
    public void goBackToRoot() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        FragmentInitGuideOne guide = waitShown(main, FragmentInitGuideOne.class);
        FragmentSettingAbout first = new FragmentSettingAbout();
        guide.AddFragment(R.id.actmain_fragments, first);
        AppHost.idle(500);
        FragmentSettingAbout second = new FragmentSettingAbout();
        first.AddFragment(R.id.actmain_fragments, second);
        AppHost.idle(500);
        assertTrue(second.isVisible());

        // With true, every entry is cleared, the guide's included. The container is left empty and
        // the tab ViewPager shows.
        second.goBack(true);
        AppHost.idle(500);
        FragmentManager fm = main.getSupportFragmentManager();
        assertEquals(0, fm.getBackStackEntryCount());
        assertFalse(first.isAdded() || second.isAdded() || guide.isAdded());
        assertNull(fm.findFragmentById(R.id.actmain_fragments));
        assertTrue(main.findViewById(R.id.view_pager).isShown());
    }

    /** goBack(true, name) asked while the app is in the background pops, once it is back, to that screen only. */
    @Test
    public void goBackToANamedScreenWhileInTheBackground() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        FragmentInitGuideOne guide = waitShown(main, FragmentInitGuideOne.class);
        FragmentManager fm = main.getSupportFragmentManager();
        int depth = fm.getBackStackEntryCount();
        FragmentSettingAbout about = new FragmentSettingAbout();
        guide.AddFragment(R.id.actmain_fragments, about);
        AppHost.idle(500);
        FragmentMoreSetting more = new FragmentMoreSetting();
        about.AddFragment(R.id.actmain_fragments, more);
        AppHost.idle(500);
        // The callback calls goBack(true, name) while MainActivity is stopped, so the pop is asked
        // for in the background. The false argument limits the watch to this manager's own
        // fragments, not child fragments.
        fm.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStopped(FragmentManager m, Fragment f) {
                if (f == more) more.goBack(true, FragmentSettingAbout.class.getName());
            }
        }, false);

        // Stops and restarts the activity; the pop asked for on stop takes effect once the app is
        // back.
        host.backFromAnotherApp(main);
        AppHost.idle(500);
        // Both the named screen and the one above it are gone, leaving the guide on top at the
        // starting depth.
        assertFalse(about.isAdded() || more.isAdded());
        assertTrue("the guide under the named screen stays", guide.isVisible());
        assertEquals(depth, fm.getBackStackEntryCount());
    }
}
