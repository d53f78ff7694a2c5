package com.ixtetec.ixtetec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.activity.WelActivity;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.view.FragmentAccountCancelConfirm;
import com.ixtetec.ixtetec.view.FragmentAccountCancelPhone;
import com.ixtetec.ixtetec.view.FragmentAccountCancelTips;
import com.ixtetec.ixtetec.view.FragmentAccountRevisePwd;
import com.ixtetec.ixtetec.view.FragmentAccountUpdateTel;
import com.ixtetec.ixtetec.view.FragmentEditUserInfo;
import com.ixtetec.ixtetec.view.FragmentInitGuideFour;
import com.ixtetec.ixtetec.view.FragmentMoreSetting;
import com.ixtetec.ixtetec.view.FragmentSettingAbout;
import com.ixtetec.ixtetec.view.FragmentSettingAccountBind;
import com.ixtetec.ixtetec.view.FragmentWeb;
import com.ixtetec.ixtetec.view.FragmentWelMain;

import org.junit.Test;

import server.Users;

/** Edit profile, settings, account security, log out, cancel account. */
public class AccountTest extends AppTestBase {

    /** The nickname and sex are changed from the profile screen; the rows show the new values. */
    @Test
    public void profileIsEdited() {
        // The number is kept so the server's record of this user can be looked up with serverUser
        // later.
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentMoreSetting settings = openSettings(main);
        tap(settings, R.id.mine_more_setting_userdate);
        FragmentEditUserInfo edit = waitShown(main, FragmentEditUserInfo.class);

        // The name editor opens as a dialog, so its field and confirm button are reached through
        // dialog(), the newest dialog shown.
        tap(edit, R.id.edituserinfo_name);
        ((EditText) dialog().findViewById(R.id.editusername_edit)).setText("Morning Runner");
        tap(dialog().findViewById(R.id.dialogbottom_confirm));
        // The row changes only after the app's request is answered, so the test waits for it
        // rather than reading it at once.
        waitFor("the name row shows the new name", () -> "Morning Runner".equals(
                ((TextView) edit.getView().findViewById(R.id.edituserinfo_name_text)).getText().toString()));
        assertEquals("Morning Runner", field(serverUser(tel), "userName"));

        tap(edit, R.id.edituserinfo_sex);
        tap(dialog().findViewById(R.id.dialogeditsex_women));
        waitFor("the sex row shows the new sex", () -> text(R.string.ixtetec_women).equals(
                ((TextView) edit.getView().findViewById(R.id.edituserinfo_sex_text)).getText().toString()));
        // Choosing women on the sex dialog is stored by the server as "2" in userSex.
        assertEquals("2", field(serverUser(tel), "userSex"));
    }

    /** The camera is refused for the photo; the picker opened again and closed still opens a third time. */
    @Test
    public void photoPickerOpensAgainAfterTheCameraIsRefused() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        tap(openSettings(main), R.id.mine_more_setting_userdate);
        FragmentEditUserInfo edit = waitShown(main, FragmentEditUserInfo.class);
        tap(edit, R.id.edituserinfo_icon);
        // The second item of the picker's list is chosen.
        picker().getListView().performItemClick(null, 1, 1);
        // Lets the app issue its permission request before the result below is delivered.
        AppHost.idle(200);
        // Robolectric shows no system permission dialog, so the denial is handed to the activity
        // directly. The request code is the ordinal of MainActivity.PerResultCode.CAMERA.
        main.onRequestPermissionsResult(MainActivity.PerResultCode.CAMERA.ordinal(),
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});

        tap(edit, R.id.edituserinfo_icon);
        // The picker is cancelled and then opened a third time, so the assertion covers reopening
        // after both a refusal and a cancel.
        picker().cancel();
        AppHost.idle(200);
        tap(edit, R.id.edituserinfo_icon);
        assertNotNull("the picker opens", picker());
    }

    /** The showing photo picker (a progress dialog may lie over it), or null. */
    private static AlertDialog picker() {
        // Shown dialogs are scanned for the first AlertDialog still showing. getLatestDialog could
        // return a progress dialog opened over the picker.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    /** The settings hub opens about (with the version), the agreement, sport preferences, and clears the cache. */
    @Test
    public void settingsHubOpensItsPages() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        FragmentMoreSetting settings = openSettings(main);
        // A number-only account shows the bind-phone text in the account row.
        assertEquals(text(R.string.ixtetec_mine_setting_bind_phone),
                ((TextView) settings.getView().findViewById(R.id.mine_more_setting_account_desc)).getText().toString());

        tap(settings, R.id.mine_more_setting_about);
        FragmentSettingAbout about = waitShown(main, FragmentSettingAbout.class);
        assertEquals("1.0", ((TextView) about.getView().findViewById(R.id.setting_about_apk_version_tv)).getText().toString());
        // Each page is closed with goBack and the hub is awaited, so the next tap lands on the hub
        // and not on the page that is closing.
        about.goBack(false);
        waitShown(main, FragmentMoreSetting.class);

        tap(settings, R.id.mine_more_setting_agreen);
        FragmentWeb web = waitShown(main, FragmentWeb.class);
        // The agreement page gets its address from the fragment's "url" argument.
        assertEquals("https://app.example/web/agreement/", web.getArguments().getString("url"));
        web.goBack(false);
        waitShown(main, FragmentMoreSetting.class);

        tap(settings, R.id.mine_more_setting_sport);
        FragmentInitGuideFour four = waitShown(main, FragmentInitGuideFour.class);
        four.goBack(false);
        waitShown(main, FragmentMoreSetting.class);

        // The cache size is filled in later, so clearing waits until the description has text.
        waitFor("the cache size is counted", () -> ((TextView) settings.getView().findViewById(R.id.mine_more_setting_clear_cache_desc)).length() > 0);
        tap(settings, R.id.mine_more_setting_clear_cache);
        // The confirm button is tapped only when a dialog with it is showing; the success toast is
        // expected either way.
        if (dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.dialogbottom_confirm) != null) {
            tap(dialog().findViewById(R.id.dialogbottom_confirm));
        }
        waitFor("the cache is cleared", () -> text(R.string.ixtetec_clean_success).equals(tip()));
    }

    /** The password is changed with the old one; the form's rules come first and a wrong old password is refused. */
    @Test
    public void passwordIsChanged() {
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentSettingAccountBind account = openAccount(main);
        assertEquals(text(R.string.ixtetec_account_login_status_tel),
                ((TextView) account.getView().findViewById(R.id.view_desc)).getText().toString());
        tap(account, R.id.view_revise_pwd);
        FragmentAccountRevisePwd pwd = waitShown(main, FragmentAccountRevisePwd.class);

        // With new equal to old, the form refuses at once. The rule checks answer with a toast
        // right after the tap, so no waitFor is needed; only the old-password check needs the
        // server.
        type(pwd, R.id.view_old_pwd, "secret123");
        type(pwd, R.id.view_new_pwd, "secret123");
        type(pwd, R.id.view_check_pwd, "secret123");
        tap(pwd, R.id.view_send);
        assertEquals(text(R.string.ixtetec_pw_equal), tip());

        // New and check now differ by one character, which gives the check-error tip.
        type(pwd, R.id.view_new_pwd, "better456");
        type(pwd, R.id.view_check_pwd, "better457");
        tap(pwd, R.id.view_send);
        assertEquals(text(R.string.ixtetec_pw_check_error), tip());

        // New and check match again but the old password is wrong, so the request reaches the
        // server and is refused.
        type(pwd, R.id.view_old_pwd, "wrong999");
        type(pwd, R.id.view_check_pwd, "better456");
        tap(pwd, R.id.view_send);
        waitFor("a wrong old password is refused", () -> text(R.string.ixtetec_pw_error).equals(tip()));

        type(pwd, R.id.view_old_pwd, "secret123");
        tap(pwd, R.id.view_send);
        waitFor("the password is changed", () -> text(R.string.ixtetec_edit_success).equals(tip()));
        // The server keeps the MD5 of the password. The stored value is lowercased before
        // comparing with Users.md5.
        assertEquals(Users.md5("better456"), field(serverUser(tel), "pwd").toLowerCase());
    }

    /** The phone number is changed: a code to the old number, then the new number with its code. */
    @Test
    public void phoneNumberIsChanged() {
        String tel = newTel();
        String newTel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentSettingAccountBind account = openAccount(main);
        tap(account, R.id.view_update_tel);
        FragmentAccountUpdateTel update = waitShown(main, FragmentAccountUpdateTel.class);

        // Both steps of the form have a get-code button with the same id, so the lookup goes
        // through this step's own layout.
        tap(update.getView().findViewById(R.id.view_get_code_layout).findViewById(R.id.view_get_code));
        // smsCode waits for a code printed by the server for that number that has not been read
        // yet.
        type(update, R.id.view_code_code_edit, smsCode(tel));
        tap(update, R.id.view_send);
        // The new-number step is shown only once the code to the old number is accepted.
        waitFor("the new number's step", () -> update.getView().findViewById(R.id.view_content_add_tel).isShown());

        type(update, R.id.view_edit_add_tel, newTel);
        tap(update.getView().findViewById(R.id.view_add_get_code_layout).findViewById(R.id.view_get_code));
        type(update, R.id.view_code_add_edit, smsCode(newTel));
        tap(update, R.id.view_send);
        waitFor("the number is changed", () -> text(R.string.ixtetec_edit_success).equals(tip()));
        // The record is now found under the new number.
        assertNotNull(serverUser(newTel));
    }

    /** WeChat: binding WeChat needs the WeChat app, so it does not happen; the account is unchanged. */
    @Test
    public void weChatBindingThatDoesNotHappen() {
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        FragmentSettingAccountBind account = openAccount(main);
        tap(account, R.id.view_account_bind_wx);
        // The host has no WeChat app, so starting its sign-in fails with a tip.
        waitFor("the failed sign-in is told", () -> text(R.string.ixtetec_start_wx_auth_fail).equals(tip()));
        // An account never bound to WeChat has an empty wxId.
        assertEquals("", field(serverUser(tel), "wxId"));
    }

    /** The confirm dialog says what it does; logging out goes back to login; the next start does not log in by itself and the agreement stays accepted. */
    @Test
    public void logOut() {
        MainActivity main = registerThroughApp((WelActivity) launch(), newTel(), "secret123");
        tap(openAccount(main), R.id.view_out_login);
        assertEquals("Quit?", ((TextView) dialog().findViewById(R.id.dialog_confirm_title)).getText().toString());
        assertEquals("Log out of this account? You can log in again at any time.",
                ((TextView) dialog().findViewById(R.id.dialog_confirm_content)).getText().toString());
        tap(dialog().findViewById(R.id.dialogbottom_confirm));
        Activity a = settle();
        // The server's expired-session notice may open over the welcome screen; its first action
        // leads back to login.
        if (a instanceof com.ixtetec.ixtetec.activity.GlobalDialogActivity) {   // as logoutThroughApp: a notice of the ended session
            tap(dialog().findViewById(R.id.ll_action_1));
            a = settle();
        }
        assertTrue(a instanceof WelActivity);
        assertFalse(LogicMgr.Get(LogicLogin.class).GetIsLogin());
        FragmentWelMain welMain = waitShown((WelActivity) a, FragmentWelMain.class);
        // The agreement tick survives logging out.
        assertTrue(((CheckBox) welMain.getView().findViewById(R.id.wel_main_agreement_check_box)).isChecked());

        // Closing every screen and launching again acts as a new start of the app. launch returns
        // the screen it settles on, which must be the welcome screen and not a logged-in one.
        host.close();
        assertTrue("no auto-login after logging out", launch() instanceof WelActivity);
    }

    /** The account is cancelled with a code to its number; the app quits to login and the number is free again. */
    @Test
    public void accountIsCancelled() {
        String tel = newTel();
        MainActivity main = registerThroughApp((WelActivity) launch(), tel, "secret123");
        // The id is read now, because after the cancel the record is looked up by id instead of by
        // number.
        long userId = Long.parseLong(field(serverUser(tel), "userId"));
        FragmentSettingAccountBind account = openAccount(main);
        TextView cancel = account.getView().findViewById(R.id.view_cancel_account);
        // The cancel entry is a link span inside the text; a click on the TextView would not reach
        // it, so the one span's onClick is called directly.
        ClickableSpan[] link = ((Spanned) cancel.getText()).getSpans(0, cancel.length(), ClickableSpan.class);
        assertEquals(1, link.length);
        link[0].onClick(cancel);

        FragmentAccountCancelTips tips = waitShown(main, FragmentAccountCancelTips.class);
        tap(tips, R.id.view_send);
        FragmentAccountCancelPhone phone = waitShown(main, FragmentAccountCancelPhone.class);
        // Sending with no code typed gives the wrong-code tip.
        tap(phone, R.id.view_send);
        assertEquals(text(R.string.ixtetec_code_wrong), tip());
        tap(phone.getView().findViewById(R.id.view_get_code_layout).findViewById(R.id.view_get_code));
        type(phone, R.id.view_code_code_edit, smsCode(tel));
        tap(phone, R.id.view_send);

        FragmentAccountCancelConfirm confirm = waitShown(main, FragmentAccountCancelConfirm.class);
        // The confirm page's user line starts with the fixed label, followed by the user's
        // details.
        assertTrue(((TextView) confirm.getView().findViewById(R.id.view_user_name)).getText().toString()
                .startsWith(text(R.string.ixtetec_account_cancel_confirm_user)));
        tap(confirm, R.id.view_send);
        assertTrue("the app quits to login", settle() instanceof WelActivity);
        // A cancelled account is kept on the server with state "2".
        assertEquals("2", field(server.users.byId(userId), "state"));

        // Logging in with the cancelled number stays on the welcome screen and tells the user the
        // number is not registered.
        Activity a = loginThroughApp((WelActivity) host.top(), tel, "secret123");
        assertTrue(a instanceof WelActivity);
        waitFor("the number is free again", () -> "This number is not registered".equals(tip()));
    }
}
