/*
 * Drives the school-info screen the way a user would. A student is set up, settings are opened and
 * the school-info row is tapped. The shown fragment's list is then read until it holds the
 * expected label-value rows. After that the re-authorise button is tapped, and the page it opens
 * is checked to be the voluntary kind, which the back key closes.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.view.FragmentMoreSetting;

import org.junit.Test;

/**
 * School info: Settings, school info (reached through its ARouter path) lists the student's
 * school, campus, department, class, name, number and ID ending, and offers to authorise anew.
 */
public class SchoolInfoTest extends SchoolTestBase {

    /** The rows of the student; re-authorising opens the authorization page, which can be left. */
    @Test
    public void schoolInfoListsTheStudentAndOffersReauthorisation() {
        student(LI_LEI, LI_LEI_NUMBER);
        FragmentMoreSetting settings = openSettings(main);
        tap(settings, R.id.mine_more_setting_school_info);
        SchoolInfoFragment info = waitShown(main, SchoolInfoFragment.class);

        // Each expected string is a label from the string resources, one space, then the value,
        // because rows builds its strings the same way; for example the campus row reads the
        // campus label plus " North Campus".
        java.util.List<String> expected = java.util.Arrays.asList(
                text(R.string.school_info_school_name) + " Riverside University", text(R.string.school_info_school_area) + " North Campus",
                text(R.string.school_info_school_department) + " Computer Science", text(R.string.school_info_class_name) + " CS Class 1",
                text(R.string.school_info_student_name) + " " + LI_LEI, text(R.string.school_info_student_sex) + " 男",
                text(R.string.school_info_student_num) + " " + LI_LEI_NUMBER, text(R.string.school_info_enrollment_year) + " 2025",
                text(R.string.school_info_id4) + " " + LI_LEI_ID4);
        // The rows come from the server asynchronously, so this polls. containsAll ignores order
        // and extra rows, so it checks only that these nine rows are present.
        waitFor("the school info rows", () -> rows(info).containsAll(expected));
        // The count is checked separately because containsAll would also pass on a longer list.
        assertEquals(10, rows(info).size());

        tap(view(info, R.id.tv_authorization));
        StudentAuthorizationFragment auth = waitShown(main, StudentAuthorizationFragment.class);
        // The default passed to getBoolean is true, so a missing isForce key fails this check;
        // only an explicit false passes.
        assertEquals(Boolean.FALSE, auth.getArguments().getBoolean("isForce", true));
        back();
        // Leaving the page goes through the fragment stack, so this polls until it is gone before
        // the final assertion.
        waitFor("the voluntary authorization page can be left", () -> shown(main, StudentAuthorizationFragment.class) == null);
        assertNull(shown(main, StudentAuthorizationFragment.class));
    }

    /** The rows of the info list: "label value". */
    private java.util.List<String> rows(SchoolInfoFragment info) {
        // Laying out the activity first means the list's children exist and hold their current
        // data when they are read.
        layout(main);
        androidx.recyclerview.widget.RecyclerView rv = allRows(view(info, R.id.rv));
        java.util.List<String> out = new java.util.ArrayList<>();
        // getChildCount counts only attached row views, so the result holds only rows that have
        // been laid out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            android.view.View row = rv.getChildAt(i);
            out.add(((android.widget.TextView) row.findViewById(R.id.tv_text)).getText() + " "
                    + ((android.widget.TextView) row.findViewById(R.id.tv_text_value)).getText());
        }
        return out;
    }
}
