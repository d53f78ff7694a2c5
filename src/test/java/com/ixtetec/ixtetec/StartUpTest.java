package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.GlobalDialogActivity;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.SplashActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.logic.LogicFind;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.service.DownloadService;
import com.ixtetec.ixtetec.utils.FileUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.FragmentFriendMessage;
import com.ixtetec.ixtetec.view.FragmentWeb;
import com.ixtetec.ixtetec.view.FragmentWelLoginTel;
import com.ixtetec.ixtetec.view.FragmentWelMain;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/**
 * Launch and auto-login, welcome screen and agreement, update check and download, server-forced
 * session dialogs, opening a push, resync when the network returns, crash upload.
 */
public class StartUpTest extends AppTestBase {

    /** Logged out, Splash goes to the welcome screen and drops a leftover sport; with a session it logs in by itself. */
    @Test
    public void launchGoesToWelcomeThenAutoLoginGoesToMain() {
        FileUtils.WriteToFile(RuntimeEnvironment.getApplication(), "userData", StringUtil.MD5("SportRecord"), "{\"type\":1}");

        Activity a = launch();
        assertTrue("logged out, the app settles on WelActivity: " + a, a instanceof WelActivity);
        assertNotNull(waitShown((WelActivity) a, FragmentWelMain.class));
        assertNull("a leftover sport of a logged-out start is dropped",
                FileUtils.ReadFileToString(a, "userData", StringUtil.MD5("SportRecord")));

        registerThroughApp((WelActivity) a, newTel(), "secret123");
        host.close();

        Activity again = launch();
        assertTrue("the saved session logs in by itself: " + again, again instanceof MainActivity);
        assertTrue(LogicMgr.Get(LogicLogin.class).GetIsLogin());
    }

    /** Error path: a session the server no longer knows ends on the welcome screen. */
    @Test
    public void unknownSessionGoesToWelcome() {
        FileUtils.WriteToFile(RuntimeEnvironment.getApplication(), "userData",
                StringUtil.MD5(LogicLogin.class.getName() + ".session"), "no-such-session");
        Activity a = launch();
        assertTrue(a instanceof WelActivity);
        assertFalse(LogicMgr.Get(LogicLogin.class).GetIsLogin());
    }

    /** Nothing goes on until the agreement is ticked; its link opens the agreement page. */
    @Test
    public void welcomeNeedsTheAgreement() {
        WelActivity wel = (WelActivity) launch();
        FragmentWelMain main = waitShown(wel, FragmentWelMain.class);
        android.widget.CheckBox box = main.getView().findViewById(R.id.wel_main_agreement_check_box);
        assertFalse("on a first start the box is not ticked", box.isChecked());

        tap(main, R.id.wel_main_login_tel_btn);
        Dialog d = dialog();
        assertNotNull("the agreement dialog is shown", d);
        assertEquals(text(R.string.ixtetec_wel_agreement_title),
                ((TextView) d.findViewById(R.id.dialog_tips_title)).getText().toString());
        assertNull("no login screen without the agreement", shown(wel, FragmentWelLoginTel.class));
        d.dismiss();

        TextView agreement = main.getView().findViewById(R.id.wel_main_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals("agreement and policy links", 2, links.length);
        links[0].onClick(agreement);
        FragmentWeb web = waitShown(wel, FragmentWeb.class);
        assertEquals("https://app.example/web/agreement/", web.getArguments().getString("url"));
        wel.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        AppHost.idle(300);

        tap(box);
        tap(main, R.id.wel_main_login_tel_btn);
        assertNotNull(waitShown(wel, FragmentWelLoginTel.class));
    }

    /** A newer version on the server shows the update dialog at start; "later" goes on to the app. */
    @Test
    public void newerVersionShowsUpdateDialog() {
        JsonArray versions = server.db.seed("apkVersions").getAsJsonArray();
        JsonObject v2 = version2("Faster start\\nNew guide", server.url("/files/seed/app-2.0.apk"));
        versions.add(v2);
        try {
            host.launch();
            AppHost.waitUntil(() -> dialog() != null && dialog().isShowing(), 15000);
            Dialog d = dialog();
            assertNotNull("the update dialog is shown", d);
            assertEquals("2.0", ((TextView) d.findViewById(R.id.view_versionName)).getText().toString());
            assertTrue(((TextView) d.findViewById(R.id.view_msg)).getText().toString().contains("Faster start\nNew guide"));
            assertTrue("the splash waits for the dialog", host.follow(1500, 5000) instanceof com.ixtetec.ixtetec.activity.SplashActivity);

            tap(d.findViewById(R.id.view_download_cancle));
            assertTrue("after 'later' the app goes on", settle() instanceof WelActivity);
        } finally {
            versions.remove(v2);
        }
    }

    /** Back on the optional update dialog does not leave the splash waiting with no way on. */
    @Test
    public void backOnUpdateDialogDoesNotStallTheStart() {
        JsonArray versions = server.db.seed("apkVersions").getAsJsonArray();
        JsonObject v2 = version2("Faster start", server.url("/files/seed/app-2.0.apk"));
        versions.add(v2);
        try {
            host.launch();
            assertTrue("the update dialog is shown", AppHost.waitUntil(() -> dialog() != null && dialog().isShowing(), 15000));
            Dialog d = dialog();
            d.onBackPressed();
            AppHost.idle(300);
            assertTrue("back keeps the dialog, the splash's only way on", d.isShowing());

            tap(d.findViewById(R.id.view_download_cancle));
            assertTrue("after 'later' the app goes on", settle() instanceof WelActivity);
        } finally {
            versions.remove(v2);
        }
    }

    /** The phone is turned while the splash waits on the update dialog; the new splash still goes on to the app. */
    @Test
    public void splashTurnedDuringUpdateDialogGoesOn() {
        JsonArray versions = server.db.seed("apkVersions").getAsJsonArray();
        JsonObject v2 = version2("Faster start", server.url("/files/seed/app-2.0.apk"));
        versions.add(v2);
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, start).setup();
        try {
            assertTrue("the update dialog is shown", AppHost.waitUntil(() -> dialog() != null && dialog().isShowing(), 15000));
            splash.recreate();
            assertTrue("the turned splash goes on to the app", settle() instanceof WelActivity);
        } finally {
            versions.remove(v2);
            if (!splash.get().isDestroyed()) splash.pause().stop().destroy();
        }
    }

    /** "Download now" in the update dialog fetches the APK through DownloadService, then hands it to the installer. */
    @Test
    public void updateIsDownloadedAndInstalled() {
        JsonArray versions = server.db.seed("apkVersions").getAsJsonArray();
        // any APK the server serves
        JsonObject v2 = version2("Faster start", server.url("/files/seed/game.apk"));
        versions.add(v2);
        ServiceController<DownloadService> service = null;
        try {
            host.launch();
            assertTrue("the update dialog is shown", AppHost.waitUntil(() -> dialog() != null && dialog().isShowing(), 15000));
            Dialog d = dialog();
            tap(d.findViewById(R.id.view_download_now));
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("the download service is started", DownloadService.class.getName(), started.getComponent().getClassName());
            // the system creates the started service
            service = Robolectric.buildService(DownloadService.class, started).create();
            waitFor("the download ends and the dialog closes", () -> !d.isShowing());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("the installer is asked", install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            versions.remove(v2);
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Version 2.0 of the app as the server lists it (an optional update). */
    private static JsonObject version2(String desc, String url) {
        JsonObject v2 = new JsonObject();
        v2.addProperty("versionId", 2);
        v2.addProperty("versionName", "2.0");
        v2.addProperty("versionDesc", desc);
        v2.addProperty("downLoadUrl", url);
        v2.addProperty("size", 20480);
        v2.addProperty("UploadTime", "2024-06-01 00:00:00");
        v2.addProperty("source", 1);
        v2.addProperty("updateInstall", 0);
        return v2;
    }

    /** Another phone logs in to the account; the app's next request shows the forced-logout dialog, which leads to login. */
    @Test
    public void loginElsewhereShowsForcedLogout() throws Exception {
        String tel = newTel();
        registerThroughApp((WelActivity) launch(), tel, "secret123");
        assertEquals(0, loginFromAnotherDevice(tel, "secret123"));

        // the app's next request: the network comes back
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Activity a = settle();
        assertTrue("the server's 10005 opens GlobalDialogActivity: " + a, a instanceof GlobalDialogActivity);
        Dialog d = dialog();
        assertEquals(text(R.string.ixtetec_logout_force), ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());

        tap(d.findViewById(R.id.ll_action_1));
        assertTrue(settle() instanceof WelActivity);
        assertFalse(LogicMgr.Get(LogicLogin.class).GetIsLogin());
    }

    /** A clicked push about a friend request is kept and opens the friend messages when the app comes up; push runs. */
    @Test
    public void clickedPushOpensFriendMessages() throws Exception {
        String tel = newTel();
        registerThroughApp((WelActivity) launch(), tel, "secret123");
        host.close();
        // the guide done and an authorised student: else those pages are on top and the tab stays hidden
        synchronized (server.db) {
            serverUser(tel).addProperty("firstLogin", 0);
            serverUser(tel).addProperty("tag", 1);
            serverUser(tel).addProperty("studentAuth", 1);
        }

        JSONObject raw = new JSONObject()
                .put("display_type", "notification")
                .put("msg_id", "m1")
                .put("body", new JSONObject().put("after_open", "go_app").put("title", "New friend").put("text", "Someone wants to be your friend"))
                .put("extra", new JSONObject().put("friend", "friendMessage"));
        // the app runs in its main process, named after the package as the system names it (Robolectric leaves it null)
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
        // what the push SDK's click receiver does: the message marked as clicked, to the click handler
        UMessage msg = new UMessage(raw);
        msg.clickOrDismiss = true;
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getNotificationClickHandler()
                .handleMessage(RuntimeEnvironment.getApplication(), msg);
        assertNotNull("the click is kept for the app", FileUtils.ReadFileToString(RuntimeEnvironment.getApplication(),
                "userData", StringUtil.MD5(LogicFind.class.getName() + ".launchApp.UMessage")));

        // the click starts the app (when the push SDK does not, the user starts it from the launcher)
        Activity a = settle();
        if (a == null) {
            a = launch();
        }
        assertTrue("the app comes up logged in: " + a, a instanceof MainActivity);
        assertNotNull(waitShown((MainActivity) a, FragmentFriendMessage.class));
        assertEquals("the push SDK runs with the manifest's key", umengMeta("UMENG_APPKEY"),
                PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageAppkey());
    }

    /** A UMeng meta-data of the manifest (none: the test fails). */
    private static String umengMeta(String name) throws Exception {
        String v = RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString(name);
        assertNotNull(name + " in the manifest", v);
        return v;
    }

    /** When the network comes back the user data is loaded again. */
    @Test
    public void networkBackReloadsUserData() {
        registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        long before = LogicMgr.Get(LogicLogin.class).getLastLoad();
        AppHost.idle(100);
        // as the system sends it from Android 7 on: to receivers registered at run time, not to the manifest's
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        java.util.Set<String> manifest = new java.util.HashSet<>();
        for (android.content.pm.ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(change, 0)) manifest.add(r.activityInfo.name);
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (manifest.contains(w.broadcastReceiver.getClass().getName())) app.unregisterReceiver(w.broadcastReceiver);
        }
        app.sendBroadcast(change);
        waitFor("user data reloaded", () -> LogicMgr.Get(LogicLogin.class).getLastLoad() > before);
    }

    /** Analytics start with the app; a crash is written to a file and uploaded to the server. */
    @Test
    public void crashIsUploaded() throws Exception {
        launch();
        assertTrue("analytics started", com.umeng.commonsdk.UMConfigure.getInitStatus());
        assertEquals("with the manifest's key and channel", umengMeta("UMENG_APPKEY") + "/" + umengMeta("UMENG_CHANNEL"),
                com.umeng.commonsdk.UMConfigure.sAppkey + "/" + com.umeng.commonsdk.UMConfigure.sChannel);
        // as in a fresh process, the app's handler comes before the platform's only (an earlier app of
        // this JVM left its handler, which the map SDK's handler now wraps, and they would call each other)
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        int before = server.db.table("crashes").size();
        Thread t = new Thread(() -> {
            throw new IllegalStateException("crash for the upload test");
        });
        t.start();
        t.join();
        waitFor("the crash reaches the server", () -> server.db.table("crashes").size() > before);
        JsonObject rec = server.db.table("crashes").get(server.db.table("crashes").size() - 1).getAsJsonObject();
        String url = field(rec, "url");
        java.io.InputStream in = new java.net.URL(url).openStream();
        String text = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(text.contains("crash for the upload test"));
    }
}
