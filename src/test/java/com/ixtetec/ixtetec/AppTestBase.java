package com.ixtetec.ixtetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.GlobalDialogActivity;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.crash.CrashHandler;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.utils.ChannelUtil;
import com.ixtetec.ixtetec.utils.UpdateUtils;
import com.ixtetec.ixtetec.view.DialogConfirm;
import com.ixtetec.ixtetec.view.DialogTips;
import com.ixtetec.ixtetec.view.FragmentMoreSetting;
import com.ixtetec.ixtetec.view.FragmentSettingAccountBind;
import com.ixtetec.ixtetec.view.FragmentWelLoginTel;
import com.ixtetec.ixtetec.view.FragmentWelMain;
import com.ixtetec.ixtetec.view.FragmentWelRegisterTel;
import com.ixtetec.ixtetec.view.FragmentWelRegisterTelNext;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Db;
import server.Server;
import server.Users;

/**
 * Common ground of the start-up and account tests: the server stand-in at the app's server address,
 * the app started from its launcher, and what a user does on the screens (tap, type, read the tip).
 * SMS codes are read where the server stand-in "sends" them: its output.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final StringBuffer OUT = new StringBuffer();
    private static final java.util.Map<String, Integer> SMS_READ = new java.util.HashMap<>();
    private static boolean sTee = false;
    private static long sLastTap = 0;

    protected Server server;
    protected AppHost host;

    @Before
    public void startHost() throws IOException {
        teeOutput();
        server = AppHost.startServer();
        // a fresh process: the update check has not run yet
        UpdateUtils.mIsCheck = false;
        freshProcess();
        // The host runs the app's main process only, so the push SDK's debug check (registration
        // counted over the main and the channel process) would toast its developer warning 20 s
        // after login over the app's own tips: the SDK logs as in a release build.
        UMConfigure.setLogEnabled(false);
        host = new AppHost(null);
    }

    /**
     * A fresh process, as each start of the app on a phone is (an earlier test in this JVM left its
     * objects in static fields): the logic objects of LogicMgr, the ARouter provider (made anew and
     * given this test's Application, as the app's start has ARouter do), ChannelUtil's handle of it,
     * the ids of the open dialogs (DialogTips, DialogConfirm), no student authorization page up, and
     * the app's crash handler first in the chain (not behind an SDK's handler of an earlier test).
     */
    private static void freshProcess() {
        try {
            Field logics = LogicMgr.class.getDeclaredField("logicMap");
            logics.setAccessible(true);
            ((Map<?, ?>) logics.get(null)).clear();
            Field delegate = ChannelUtil.class.getDeclaredField("mRunInstanceDelegate");
            delegate.setAccessible(true);
            delegate.set(null, null);
            Field providers = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredField("providers");
            providers.setAccessible(true);
            ((Map<?, ?>) providers.get(null)).clear();
            Field context = Class.forName("com.alibaba.android.arouter.core.LogisticsCenter").getDeclaredField("mContext");
            context.setAccessible(true);
            context.set(null, RuntimeEnvironment.getApplication());
            LogicMgr.Init(RuntimeEnvironment.getApplication());
            for (Class<?> dialogs : new Class<?>[]{DialogTips.class, DialogConfirm.class}) {
                Field open = dialogs.getDeclaredField("mDislogIDs");
                open.setAccessible(true);
                ((Map<?, ?>) open.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MainActivity.sStudentAuthFragmentIsShowing = false;
        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopHost() {
        host.close();
        // the next test (or a rerun of this one) starts from the seed, as the test's fresh process does
        Server.stop();
    }

    // ---------------------------------------------------------------- the app's start and screens

    /** Starts the app from the launcher and lets it settle. */
    protected Activity launch() {
        host.launch();
        return host.follow(1500, 30000);
    }

    /** Lets the app run until it settles (new screens are followed). */
    protected Activity settle() {
        return host.follow(1500, 30000);
    }

    /** The visible fragment of that class in the activity, or null. */
    protected static <T extends Fragment> T shown(FragmentActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isVisible()) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Waits until a fragment of that class is shown. */
    protected static <T extends Fragment> T waitShown(FragmentActivity a, Class<T> cls) {
        assertTrue(cls.getSimpleName() + " is shown", AppHost.waitUntil(() -> shown(a, cls) != null, 30000));
        return shown(a, cls);
    }

    /** Waits for something the app does; fails with what after timeout. */
    protected static void waitFor(String what, Supplier<Boolean> cond) {
        assertTrue(what, AppHost.waitUntil(() -> Boolean.TRUE.equals(cond.get()), 30000));
    }

    // ---------------------------------------------------------------- what a user does

    /** A tap; taps come at least 0.6 s apart, as a person's do (the app ignores faster ones). */
    protected static void tap(View v) {
        assertNotNull("view to tap", v);
        afterLastTap();
        v.performClick();
        // Counted from the end of the click: the app reads its clock inside it, and a slow click
        // would otherwise leave the next one under the app's 0.5 s window.
        sLastTap = System.currentTimeMillis();
        AppHost.idle(200);
    }

    /**
     * A finger's tap on the middle of the view where it lies on the screen, sent to its window:
     * whatever lies on top at that place gets it, as with a finger; 0.6 s after the last tap too.
     */
    protected static void touch(View v) {
        assertTrue("a shown view with a size to touch", v != null && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        afterLastTap();
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        AppHost.idle(50);
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        sLastTap = System.currentTimeMillis();
        AppHost.idle(200);
    }

    /** Waits until 0.6 s have passed since the last tap. */
    private static void afterLastTap() {
        long wait = 600 - (System.currentTimeMillis() - sLastTap);
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected static void tap(Fragment f, int id) {
        tap(f.getView().findViewById(id));
    }

    protected static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    protected static void type(Fragment f, int id, String text) {
        EditText e = f.getView().findViewById(id);
        assertNotNull("input to type in", e);
        e.setText(text);
    }

    /** The app's last tip (Toast). */
    protected static String tip() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The dialog the app shows last. */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    // ---------------------------------------------------------------- accounts

    /**
     * The showing dialog with that title, or null: another dialog (the firmware update offer after
     * binding, say) may open over it at any time, so the newest dialog is not always the one asked for.
     */
    protected static Dialog titled(String text) {
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.widget.TextView title = d.isShowing() ? d.findViewById(R.id.dialog_confirm_title) : null;
            if (title != null && text.equals(title.getText().toString())) return d;
        }
        return null;
    }

    /** The phone grants the camera and storage; a fresh process: the file provider has not read its roots (they are this test's folders). */
    protected static void phoneWithCameraGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static String newTel() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** The next SMS code the server stand-in "sends" to tel (it prints them); each call waits for a new one. */
    protected static String smsCode(String tel) {
        Pattern p = Pattern.compile("SMS code for " + tel + ": (\\d{4})");
        String[] code = new String[1];
        waitFor("an SMS code is sent to " + tel, () -> {
            Integer from = SMS_READ.get(tel);
            Matcher m = p.matcher(OUT);
            if (m.find(from == null ? 0 : from)) {
                code[0] = m.group(1);
                SMS_READ.put(tel, m.end());
                return true;
            }
            return false;
        });
        return code[0];
    }

    /** The server's record of the user with that phone number. */
    protected JsonObject serverUser(String tel) {
        return server.users.byTel(tel);
    }

    protected static String field(JsonObject o, String key) {
        return Db.str(o, key);
    }

    /** Ticks the agreement box of the welcome screen when it is not ticked. */
    protected static FragmentWelMain agree(WelActivity wel) {
        FragmentWelMain main = waitShown(wel, FragmentWelMain.class);
        CheckBox box = main.getView().findViewById(R.id.wel_main_agreement_check_box);
        if (!box.isChecked()) {
            tap(box);
        }
        return main;
    }

    /** Registration on the screens: welcome, register, number, code and password; ends on MainActivity. */
    protected MainActivity registerThroughApp(WelActivity wel, String tel, String pwd) {
        FragmentWelMain main = agree(wel);
        tap(main, R.id.wel_main_register_tel_btn);
        FragmentWelRegisterTel reg = waitShown(wel, FragmentWelRegisterTel.class);
        type(reg, R.id.wel_register_tel_edit, tel);
        tap(reg, R.id.wel_register_tel_btn_next);
        FragmentWelRegisterTelNext next = waitShown(wel, FragmentWelRegisterTelNext.class);
        type(next, R.id.wel_register_tel_next_code_edit, smsCode(tel));
        type(next, R.id.wel_register_tel_next_pwd_edit, pwd);
        type(next, R.id.wel_register_tel_next_pwd2_edit, pwd);
        tap(next, R.id.wel_register_tel_next_register);
        Activity a = settle();
        assertTrue("registered, the app opens MainActivity: " + a, a instanceof MainActivity);
        return (MainActivity) a;
    }

    /** Login on the screens: welcome, phone login by password. Returns where the app settles. */
    protected Activity loginThroughApp(WelActivity wel, String tel, String pwd) {
        FragmentWelMain main = agree(wel);
        tap(main, R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown(wel, FragmentWelLoginTel.class);
        type(login, R.id.wel_login_tel_pwd_phone_edit, tel);
        type(login, R.id.wel_login_tel_pwd_edit, pwd);
        tap(login, R.id.wel_login_tel_btn);
        return settle();
    }

    /** Mine tab, then Settings. */
    protected static FragmentMoreSetting openSettings(MainActivity main) {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab shows its settings entry", () -> {
            View v = main.findViewById(R.id.mine_more_item_setting_root);
            return v != null && v.isShown();
        });
        tap(main, R.id.mine_more_item_setting_root);
        return waitShown(main, FragmentMoreSetting.class);
    }

    /** Settings, then Account and security. */
    protected static FragmentSettingAccountBind openAccount(MainActivity main) {
        FragmentMoreSetting settings = openSettings(main);
        tap(settings, R.id.mine_more_setting_account);
        return waitShown(main, FragmentSettingAccountBind.class);
    }

    /**
     * Logging out on the screens: Account and security, log out, confirm. Returns where the app settles; when
     * a request of the session just ended raises the server's "login expired" notice
     * (GlobalDialogActivity) over the welcome screen, its "log in again" is taken, as a user would.
     */
    protected Activity logoutThroughApp(MainActivity main) {
        FragmentSettingAccountBind account = openAccount(main);
        tap(account, R.id.view_out_login);
        tap(dialog().findViewById(R.id.dialogbottom_confirm));
        Activity a = settle();
        if (a instanceof GlobalDialogActivity) {
            tap(dialog().findViewById(R.id.ll_action_1));
            a = settle();
        }
        return a;
    }

    /**
     * Another phone logs in to the same account (as the server sees it): the server then ends the
     * logins of other devices. Returns the server's answer code.
     */
    protected int loginFromAnotherDevice(String tel, String pwd) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("userType", 1);
        body.addProperty("identifier", tel);
        body.addProperty("pwd", Users.md5(pwd));
        body.addProperty("devID", "another-phone");
        HttpURLConnection c = (HttpURLConnection) new URL(server.url("/ixtetec/user")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream in = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) {
            in.write(buf, 0, n);
        }
        return com.google.gson.JsonParser.parseString(in.toString("UTF-8")).getAsJsonObject().get("code").getAsInt();
    }

    // ---------------------------------------------------------------- output of the host

    private static synchronized void teeOutput() {
        if (sTee) {
            return;
        }
        sTee = true;
        final PrintStream real = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                real.write(b);
                OUT.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                real.write(b, off, len);
                OUT.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true));
    }
}
