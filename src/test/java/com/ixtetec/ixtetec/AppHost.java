package com.ixtetec.ixtetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * The host's part when the app runs under Robolectric, and no more: the server stand-in at the
 * app's server address setting, the launcher's start of the app (the Application comes from the
 * manifest; the launcher activity is started with the launcher intent), and the screens the app then
 * starts itself. Time passes on the main looper while the server answers on its own threads.
 */
public final class AppHost {
    /** Called for each screen the app starts (the launcher prints and photographs it). */
    public interface ScreenListener {
        void onScreen(Activity screen);
    }

    private final List<ActivityController<? extends Activity>> mScreens = new ArrayList<>();
    private ScreenListener mListener;

    public AppHost(ScreenListener listener) {
        mListener = listener;
        // binds as on a phone: no service of an SDK (push) runs in this host, so a bind is connected by
        // name with no binder, and an unbind does not call the connection back
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, Service.class), null);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    /** The server stand-in, listening where the app's setting server_url points (its port). */
    public static Server startServer() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Uri url = Uri.parse(app.getString(R.string.server_url));
        return Server.start(url.getPort());
    }

    /** What the launcher does: MAIN/LAUNCHER of the app's package, started in a new task. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(app.getPackageName(), found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return start(main);
    }

    /** Starts the activity an intent names, as the system would, and reports it. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        mScreens.add(c);
        if (mListener != null) {
            mListener.onScreen(c.get());
        }
        return c.get();
    }

    /**
     * Lets the app run until it settles: activities it starts are started, finished ones are ended,
     * and it stops once nothing new is started for quietMs, and for four times that on the app's clock
     * (a busy machine runs the app's clock slower), or after timeoutMs in real time and on the app's
     * clock. Returns the top screen.
     */
    public Activity follow(long quietMs, long timeoutMs) {
        long start = System.currentTimeMillis();
        long lastChange = start;
        long lastChangeApp = android.os.SystemClock.uptimeMillis();
        long startApp = lastChangeApp;
        while (System.currentTimeMillis() - start < timeoutMs || android.os.SystemClock.uptimeMillis() - startApp < timeoutMs) {
            idle(50);
            boolean changed = endFinished();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                start(next);
                changed = true;
            }
            if (changed) {
                lastChange = System.currentTimeMillis();
                lastChangeApp = android.os.SystemClock.uptimeMillis();
            } else if (System.currentTimeMillis() - lastChange >= quietMs
                    && android.os.SystemClock.uptimeMillis() - lastChangeApp >= 4 * quietMs) {
                break;
            }
        }
        endFinished();
        return top();
    }

    /** The newest screen that is still open, or null. */
    public Activity top() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            Activity a = mScreens.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The screen a goes to the background and comes back, as when the user returns from another app. */
    public void backFromAnotherApp(Activity a) {
        for (ActivityController<? extends Activity> c : mScreens) {
            if (c.get() == a) {
                c.pause().stop().restart().start().resume();
            }
        }
    }

    /** Ends every screen still open (after a test). */
    public void close() {
        for (int i = mScreens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = mScreens.get(i);
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        mScreens.clear();
    }

    private boolean endFinished() {
        boolean changed = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(mScreens)) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** Lets ms of app time pass on the main looper, giving the server's answers time to arrive. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Runs the app until cond holds; false once timeoutMs have passed in real time and on the app's
     * clock (the main looper's, on which its timeouts run: a busy machine runs it slower).
     */
    public static boolean waitUntil(BooleanSupplier cond, long timeoutMs) {
        long start = System.currentTimeMillis();
        long startApp = android.os.SystemClock.uptimeMillis();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() - start > timeoutMs && android.os.SystemClock.uptimeMillis() - startApp > timeoutMs) {
                return false;
            }
            idle(20);
        }
        return true;
    }
}
