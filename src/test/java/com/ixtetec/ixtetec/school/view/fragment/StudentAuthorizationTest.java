package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.ixtetec.AppHost;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.StudentData;
import com.ixtetec.ixtetec.utils.ChannelUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Db;

/**
 * Student authorization: a user of the school build who is no student yet is held on the
 * authorization page until the school, campus, department, class, name, number and the last four
 * digits of the ID name a student of the school; then the main screen is free.
 */
public class StudentAuthorizationTest extends SchoolTestBase {

    /** The forced page, the four lists, name, number and ID ending: authorised, the page goes. */
    @Test
    public void seedStudentIsAuthorisedAndReachesTheMainScreen() {
        loggedIn();
        StudentAuthorizationFragment auth = waitShown(main, StudentAuthorizationFragment.class);
        fill(auth, "South Campus", "Physical Education", "PE Class 1", CHEN_JIE, CHEN_JIE_NUMBER, CHEN_JIE_ID4);
        tap(view(auth, R.id.bt_authorization));

        waitFor("the authorization page closes", () -> shown(main, StudentAuthorizationFragment.class) == null);
        assertEquals("认证成功", tip());
        JsonObject bound = serverStudent();
        assertNotNull("the server binds the user to the student", bound);
        assertEquals(CHEN_JIE_NUMBER, Db.str(bound, "studentNumber"));
        assertEquals(1004, Db.num(bound, "classId", 0));
        assertTrue(LogicMgr.Get(LogicMine.class).GetUserData().studentAuth);
        waitFor("the app keeps the student", () -> {
            StudentData st = ChannelUtil.getScoringRunInstance().getStudentDataLiveData().getValue();
            return st != null && CHEN_JIE.equals(st.getName()) && "PE Class 1".equals(st.getClazz());
        });
    }

    /** An ID ending that is not four digits is refused by the app before anything is sent. */
    @Test
    public void idEndingOfOtherThanFourDigitsIsRefused() {
        loggedIn();
        StudentAuthorizationFragment auth = waitShown(main, StudentAuthorizationFragment.class);
        fill(auth, "North Campus", "Computer Science", "CS Class 1", LI_LEI, LI_LEI_NUMBER, "12345");
        assertEquals("12345", textOf(auth, R.id.tv_student_id));
        tap(view(auth, R.id.bt_authorization));

        assertEquals("身份证后4位必须为4位", tip());
        assertTrue(auth.isVisible());
        assertNull(serverStudent());
    }

    /**
     * A pick out of order is asked for in turn; details that name no student of the class
     * are refused by the server; the forced page can't be left with the back key.
     */
    @Test
    public void detailsOfNoStudentAreRefusedAndTheForcedPageStays() {
        loggedIn();
        StudentAuthorizationFragment auth = waitShown(main, StudentAuthorizationFragment.class);
        finger(view(auth, R.id.include_school_area));
        assertEquals(text(R.string.student_authorization_please_select_school_first), dialogText(R.id.dialog_tips_content));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_confirm));

        fill(auth, "North Campus", "Computer Science", "CS Class 1", LI_LEI, HAN_MEIMEI_NUMBER, LI_LEI_ID4);
        tap(view(auth, R.id.bt_authorization));
        waitFor("the app tells the authorization failed", () -> "认证失败".equals(dialogText(R.id.dialog_tips_title)));
        assertNull(serverStudent());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tips_confirm));

        back();
        assertTrue("the forced page stays", auth.isVisible());
    }

    /** Picks the seed school, the campus, department and class, and types name, number and ID ending. */
    private void fill(StudentAuthorizationFragment auth, String campus, String department, String clazz, String name, String number, String id4) {
        finger(view(auth, R.id.include_school));
        pick("Riverside University");
        finger(view(auth, R.id.include_school_area));
        pick(campus);
        finger(view(auth, R.id.include_school_faculty));
        pick(department);
        finger(view(auth, R.id.include_school_class));
        pick(clazz);
        ((EditText) view(auth, R.id.include_student_name).findViewById(R.id.et_text)).setText(name);
        ((EditText) view(auth, R.id.include_student_number).findViewById(R.id.et_text)).setText(number);

        finger(view(auth, R.id.tv_student_id));
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue("the finger opens the dialog of the ID's last 4 digits", code.isShowing() && code.findViewById(R.id.edit_1) != null);
        int[] boxes = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4};
        // a digit a box; what is left over goes into the last box
        for (int i = 0; i < boxes.length; i++) {
            String digits = i < boxes.length - 1 ? id4.substring(i, i + 1) : id4.substring(i);
            ((EditText) code.findViewById(boxes[i])).setText(digits);
        }
        View confirm = code.findViewById(R.id.dialogbottom_confirm);
        assertTrue("confirm is enabled once the four boxes are filled", confirm.isEnabled());
        tap(confirm);
        assertEquals(id4, textOf(auth, R.id.tv_student_id));
    }

    /**
     * A finger's tap on a row of the form where it lies on the screen, once the form is scrolled to
     * show it (as a user scrolls to it): fails when the row has no size or something lies on it.
     */
    private static void finger(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppHost.idle(100);
        touch(v);
    }

    /** A text of the newest showing dialog that has that view, or null. */
    private static String dialogText(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (t != null) return t.getText().toString();
        }
        return null;
    }
}
