package com.ixtetec.ixtetec;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.view.WalletFragment;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.Db;
import server.WalletApi;

/**
 * Common ground of the wallet, pay, reward and promotion tests: a user registered through
 * the app and on MainActivity, the money and WeChat binding the server keeps for them, and reading
 * what the screens and dialogs show.
 */
public abstract class WalletTestBase extends AppTestBase {
    protected static final String PWD = "abc12345";

    protected String tel;
    protected MainActivity main;

    /** A registered user with the first-login guide done, logged in on MainActivity. */
    protected MainActivity registered() {
        return registered(false);
    }

    /**
     * Launcher, welcome screen, registration by phone. The server then keeps the user's guide
     * as done and, with weChat, the user's WeChat account as bound (done on a phone with
     * WeChat); the app learns both at the next login, so the user logs out and in again.
     */
    protected MainActivity registered(boolean weChat) {
        return registered(weChat, false);
    }

    /**
     * As {@link #registered(boolean)}; with student, the server also keeps the user as an authorised
     * student, so the school build opens the tabs with no authorization page over them.
     */
    protected MainActivity registered(boolean weChat, boolean student) {
        tel = newTel();
        Activity a = launch();
        assertTrue("a new install opens the welcome screen: " + a, a instanceof WelActivity);
        Activity wel = logoutThroughApp(registerThroughApp((WelActivity) a, tel, PWD));
        assertTrue("logged out: " + wel, wel instanceof WelActivity);
        synchronized (server.db) {
            JsonObject u = serverUser(tel);
            u.addProperty("firstLogin", 0);
            u.addProperty("tag", 1);
            u.getAsJsonObject("userTag").addProperty("levelType", text(R.string.ixtetec_sport_level_name1));
            if (weChat) {
                u.addProperty("wxId", "wx-" + tel);
                u.addProperty("wxName", "Runner");
            }
            if (student) {
                u.addProperty("studentAuth", 1);
            }
        }
        a = loginThroughApp((WelActivity) wel, tel, PWD);
        assertTrue("logged in again: " + a, a instanceof MainActivity);
        main = (MainActivity) a;
        return main;
    }

    protected long userId() {
        return Db.num(serverUser(tel), "userId", 0);
    }

    /** Money the user earned: a reward the server keeps in the user's wallet records (fen). */
    protected void credit(int fen, String desc) {
        synchronized (server.db) {
            WalletApi.addRecord(server.db, userId(), 0, fen, "", desc);
        }
    }

    /** The balance the server computes from the user's records (fen). */
    protected int balance() {
        synchronized (server.db) {
            return WalletApi.balance(server.db, userId());
        }
    }

    /** Mine tab, then the wallet entry. */
    protected WalletFragment openWallet() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab shows its wallet entry", () -> {
            View v = main.findViewById(R.id.mine_more_item_wallet_root);
            return v != null && v.isShown();
        });
        tap(main, R.id.mine_more_item_wallet_root);
        return waitShown(main, WalletFragment.class);
    }

    /**
     * The back button of a screen's title bar. (The back key would go to the first-login guide that
     * MainActivity keeps open, which holds it.)
     */
    protected static void backFrom(Fragment f) {
        tap(f.getView().findViewById(R.id.head_back));
    }

    /** Lays the screen out at the phone's size, so lists make their rows. */
    protected static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        DisplayMetrics dm = a.getResources().getDisplayMetrics();
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        AppHost.idle(50);
    }

    protected static String text(View root, int id) {
        TextView t = root.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** The newest showing dialog that holds a view with that id, or null. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Waits for the app's tip dialog (DialogTips), returns its text and confirms it. */
    protected static String confirmTips() {
        waitFor("a tip dialog is shown", () -> dialogWith(R.id.dialog_tips_content) != null);
        Dialog d = dialogWith(R.id.dialog_tips_content);
        String content = text(d.getWindow().getDecorView(), R.id.dialog_tips_content);
        tap(d.findViewById(R.id.dialog_tips_confirm));
        return content;
    }
}
