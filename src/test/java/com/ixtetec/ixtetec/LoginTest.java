/*
 * Drives the app's welcome, phone login, registration and password-reset screens with taps and
 * typing, then checks the outcome in the app's logic objects, in tips and dialogs, and in the test
 * server's user records. Every test starts with launch(). Some first register a fresh number
 * through the app and log out, so that a known account exists. Most then accept the agreement with
 * agree() before tapping a login or register button. Form checks are asserted right after the tap,
 * while server answers arrive later and are awaited with waitFor.
 */
package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.view.FragmentAreaCodeSel;
import com.ixtetec.ixtetec.view.FragmentWelForgetPwdTel;
import com.ixtetec.ixtetec.view.FragmentWelForgetPwdTelNext;
import com.ixtetec.ixtetec.view.FragmentWelLoginTel;
import com.ixtetec.ixtetec.view.FragmentWelMain;
import com.ixtetec.ixtetec.view.FragmentWelRegisterTel;
import com.ixtetec.ixtetec.view.FragmentWelRegisterTelNext;
import com.ixtetec.ixtetec.view.UIAreaCodeItem;

import org.junit.Test;

import server.Users;

/** Phone login, register, forgotten password, WeChat login. */
public class LoginTest extends AppTestBase {

    /** A number registered through the app logs in with its password and reaches MainActivity. */
    @Test
    public void registeredNumberLogsInWithPassword() {
        String tel = newTel();
        // A new install opens the welcome screen, so the launched activity can be cast to
        // WelActivity.
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        Activity wel = logoutThroughApp(main);
        assertTrue(wel instanceof WelActivity);

        // The same number and password as at registration, after a logout, so the login has to go
        // through the server's password check.
        Activity a = loginThroughApp((WelActivity) wel, tel, "secret123");
        assertTrue("logged in, the app opens MainActivity: " + a, a instanceof MainActivity);
        assertTrue(LogicMgr.Get(LogicLogin.class).GetIsLogin());
        // The app keeps the phone number as the user's identifer once logged in.
        assertEquals(tel, LogicMgr.Get(com.ixtetec.ixtetec.logic.LogicMine.class).GetUserData().identifer);
    }

    /** The form refuses an empty number, a short password and a bad number with the app's messages; the server refuses a wrong password. */
    @Test
    public void loginFormRefusesBadInput() {
        WelActivity wel = (WelActivity) launch();
        FragmentWelMain main = agree(wel);
        tap(main, R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown(wel, FragmentWelLoginTel.class);

        // Only the password is filled and the number is left empty: the empty-number message is
        // the one expected.
        type(login, R.id.wel_login_tel_pwd_edit, "secret123");
        tap(login, R.id.wel_login_tel_btn);
        assertEquals(text(R.string.ixtetec_enter_phone2), tip());

        // A valid new number with a five-character password: this time the password's message is
        // expected.
        type(login, R.id.wel_login_tel_pwd_phone_edit, newTel());
        type(login, R.id.wel_login_tel_pwd_edit, "12345");
        tap(login, R.id.wel_login_tel_btn);
        assertEquals(text(R.string.ixtetec_pw_error), tip());

        // A five-digit number with a good password gets the invalid-number message.
        type(login, R.id.wel_login_tel_pwd_phone_edit, "12345");
        type(login, R.id.wel_login_tel_pwd_edit, "secret123");
        tap(login, R.id.wel_login_tel_btn);
        assertEquals(text(R.string.ixtetec_enter_true_num), tip());

        // a number nobody registered: the server's answer is shown and the app stays
        type(login, R.id.wel_login_tel_pwd_phone_edit, newTel());
        tap(login, R.id.wel_login_tel_btn);
        // The server's refusal arrives after the tap, so the tip is polled rather than read at
        // once.
        waitFor("the server's refusal is shown", () -> "This number is not registered".equals(tip()));
        assertTrue(host.top() instanceof WelActivity);
    }

    /** Login by SMS code: the code mode sends a code to a registered number and logs in with it. */
    @Test
    public void registeredNumberLogsInWithSmsCode() {
        String tel = newTel();
        Activity wel = logoutThroughApp(registerThroughApp((WelActivity) launch(), tel, "secret123"));
        FragmentWelMain main = agree((WelActivity) wel);
        tap(main, R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown((WelActivity) wel, FragmentWelLoginTel.class);
        // Switches the screen to code mode; the assertion checks that the code fields are visible.
        tap(login, R.id.wel_login_tel_selcode);
        assertEquals(View.VISIBLE, login.getView().findViewById(R.id.wel_login_tel_code_root).getVisibility());

        type(login, R.id.wel_login_tel_code_phone_edit, tel);
        // The code is requested before smsCode reads it, so that one has been issued for this
        // number.
        tap(login, R.id.view_get_code);
        type(login, R.id.wel_login_tel_code_edit, smsCode(tel));
        tap(login, R.id.wel_login_tel_btn);
        assertTrue(settle() instanceof MainActivity);
    }

    /** The picked area code is used by the login screen. */
    @Test
    public void areaCodeIsPicked() {
        WelActivity wel = (WelActivity) launch();
        tap(agree(wel), R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown(wel, FragmentWelLoginTel.class);
        tap(login, R.id.wel_login_tel_pwd_areacode);
        FragmentAreaCodeSel sel = waitShown(wel, FragmentAreaCodeSel.class);
        // The list of codes is filled after the screen shows, so the test waits until the ListView
        // has rows.
        waitFor("the code list is filled", () -> ((android.widget.ListView) sel.getView().findViewById(R.id.areacode_sel_listview)).getChildCount() > 0);
        // A one-element array serves as the out parameter of the recursive findItem, which keeps
        // the first row found depth-first.
        UIAreaCodeItem[] item = new UIAreaCodeItem[1];
        findItem(sel.getView(), item);
        assertNotNull("an area code row", item[0]);
        String code = ((TextView) item[0].findViewById(R.id.areacode_item_area)).getText().toString();
        tap(item[0].findViewById(R.id.areacode_item_root));
        waitShown(wel, FragmentWelLoginTel.class);
        // The picked code must reach both the login logic and the label on the login screen.
        assertEquals(code, LogicMgr.Get(LogicLogin.class).getAreaCode());
        assertEquals(code, ((TextView) login.getView().findViewById(R.id.wel_login_tel_pwd_areacode_title)).getText().toString());
    }

    /** A wrong code is refused by the server, differing passwords by the form; a registered number gets the "already registered" dialog. */
    @Test
    public void registrationRefusesWrongCodeAndTakenNumber() {
        String tel = newTel();
        WelActivity wel = (WelActivity) launch();
        tap(agree(wel), R.id.wel_main_register_tel_btn);
        FragmentWelRegisterTel reg = waitShown(wel, FragmentWelRegisterTel.class);
        tap(reg, R.id.wel_register_tel_btn_next);
        assertEquals(text(R.string.ixtetec_enter_phone2), tip());

        type(reg, R.id.wel_register_tel_edit, tel);
        tap(reg, R.id.wel_register_tel_btn_next);
        FragmentWelRegisterTelNext next = waitShown(wel, FragmentWelRegisterTelNext.class);
        String code = smsCode(tel);
        // A code that surely differs from the real one: "1111" if the real code is "0000", else
        // "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        type(next, R.id.wel_register_tel_next_code_edit, wrong);
        type(next, R.id.wel_register_tel_next_pwd_edit, "secret123");
        // The passwords differ, so the form refuses before the wrong code is ever sent to the
        // server.
        type(next, R.id.wel_register_tel_next_pwd2_edit, "secret124");
        tap(next, R.id.wel_register_tel_next_register);
        assertEquals(text(R.string.ixtetec_enter_pwd_err), tip());

        // With matching passwords the request goes out and the server refuses the wrong code.
        type(next, R.id.wel_register_tel_next_pwd2_edit, "secret123");
        tap(next, R.id.wel_register_tel_next_register);
        waitFor("the server refuses the code", () -> "Wrong verification code".equals(tip()));
        // No account may exist on the server after a refused code.
        assertNull("no account for a wrong code", serverUser(tel));

        // with the right code the number is registered; a second registration is refused
        type(next, R.id.wel_register_tel_next_code_edit, code);
        tap(next, R.id.wel_register_tel_next_register);
        Activity a = settle();
        assertTrue("registered: " + a, a instanceof MainActivity);
        MainActivity main = (MainActivity) a;
        // Logging out returns to the welcome screen, where the same number is registered a second
        // time.
        WelActivity wel2 = (WelActivity) logoutThroughApp(main);
        tap(agree(wel2), R.id.wel_main_register_tel_btn);
        FragmentWelRegisterTel reg2 = waitShown(wel2, FragmentWelRegisterTel.class);
        type(reg2, R.id.wel_register_tel_edit, tel);
        tap(reg2, R.id.wel_register_tel_btn_next);
        // The dialog is awaited until it is showing and has its confirm title, since the answer
        // about the number comes later.
        waitFor("the registered number gets its dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.dialog_confirm_title) != null);
        assertEquals(text(R.string.ixtetec_tel_registered),
                ((TextView) dialog().findViewById(R.id.dialog_confirm_title)).getText().toString());
    }

    /** A forgotten password is reset with an SMS code; the new password is the account's. */
    @Test
    public void forgottenPasswordIsReset() {
        String tel = newTel();
        WelActivity wel = (WelActivity) logoutThroughApp(registerThroughApp((WelActivity) launch(), tel, "secret123"));
        tap(agree(wel), R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown(wel, FragmentWelLoginTel.class);
        // the title bar's "forgot password" item (id 1)
        tap(login.getView().findViewById(1));
        FragmentWelForgetPwdTel forget = waitShown(wel, FragmentWelForgetPwdTel.class);
        type(forget, R.id.wel_register_tel_edit, tel);
        tap(forget, R.id.wel_register_tel_btn_next);
        FragmentWelForgetPwdTelNext next = waitShown(wel, FragmentWelForgetPwdTelNext.class);
        type(next, R.id.wel_register_tel_next_code_edit, smsCode(tel));
        type(next, R.id.wel_register_tel_next_pwd_edit, "newsecret9");
        type(next, R.id.wel_register_tel_next_pwd2_edit, "newsecret9");
        tap(next, R.id.wel_register_tel_next_register);

        assertTrue("the reset logs in", settle() instanceof MainActivity);
        JsonObject u = serverUser(tel);
        // The server stores the password as an MD5 hex digest, compared here in lower case so that
        // the case of the hex digits does not matter.
        assertEquals(Users.md5("newsecret9"), field(u, "pwd").toLowerCase());
    }

    /** Error path: an unregistered number cannot reset a password; the app offers to register. */
    @Test
    public void forgottenPasswordOfUnknownNumberOffersRegistration() {
        WelActivity wel = (WelActivity) launch();
        tap(agree(wel), R.id.wel_main_login_tel_btn);
        FragmentWelLoginTel login = waitShown(wel, FragmentWelLoginTel.class);
        tap(login.getView().findViewById(1));
        FragmentWelForgetPwdTel forget = waitShown(wel, FragmentWelForgetPwdTel.class);
        type(forget, R.id.wel_register_tel_edit, newTel());
        tap(forget, R.id.wel_register_tel_btn_next);
        waitFor("the unregistered number gets its dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.dialog_confirm_title) != null);
        assertEquals(text(R.string.ixtetec_tel_unregister),
                ((TextView) dialog().findViewById(R.id.dialog_confirm_title)).getText().toString());
        // Besides the dialog, the code-and-password screen of the reset must not have opened.
        assertNull(shown(wel, FragmentWelForgetPwdTelNext.class));
    }

    /** WeChat is not on this machine, so the sign-in does not happen: a tip, and the app stays on the welcome screen. */
    @Test
    public void weChatSignInThatDoesNotHappen() {
        WelActivity wel = (WelActivity) launch();
        FragmentWelMain main = waitShown(wel, FragmentWelMain.class);
        tap(main, R.id.wel_main_login_btn);
        // Without the agreement accepted, the tap opens the agreement dialog; it is dismissed so
        // the second tap below reaches the sign-in.
        Dialog d = dialog();
        assertNotNull("without the agreement the agreement dialog comes first", d);
        d.dismiss();

        agree(wel);
        tap(main, R.id.wel_main_login_btn);
        // The sign-in cannot start here, so the app shows its failure tip instead of leaving the
        // welcome screen.
        waitFor("the failed sign-in is told", () -> text(R.string.ixtetec_start_wx_auth_fail).equals(tip()));
        assertTrue(settle() instanceof WelActivity);
        // The failed sign-in must leave the login logic logged out.
        assertTrue(!LogicMgr.Get(LogicLogin.class).GetIsLogin());
    }

    /**
     * Depth-first search for the first UIAreaCodeItem under v, stored in out[0]; out[0] stays null
     * if there is none.
     */
    private static void findItem(View v, UIAreaCodeItem[] out) {
        // Once a row is found, the remaining siblings and subtrees are skipped.
        if (out[0] != null) {
            return;
        }
        if (v instanceof UIAreaCodeItem) {
            out[0] = (UIAreaCodeItem) v;
            return;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                findItem(g.getChildAt(i), out);
            }
        }
    }
}
