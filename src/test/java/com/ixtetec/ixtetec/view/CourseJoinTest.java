/*
 * Opens a course by its title on the train tab's first page, joins or quits it, and checks the
 * server's joined list through serverJoined() and the list under Mine > courses. openCourse and
 * myCourses are the shared ways in, and back() between steps closes each page before the next one
 * is opened. The third method skips the screens: it listens on LogicSport, asks to join course id
 * 99, and checks the answer code and message along with both joined lists.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;

import org.junit.Test;

import java.util.Map;

/** Course detail, join and quit, with the user's courses (Mine > courses). */
public class CourseJoinTest extends TrainTestBase {

    /**
     * Waits for the bottom bar to show because the join, begin and quit buttons sit in it and are
     * tapped right after this returns.
     */
    private FragmentCourse openCourse(String title) {
        tapText(trainPage(trainTab(), 0), title);
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        return course;
    }

    /**
     * The courses entry is looked up only once the Mine tab has shown it, since it is not in the
     * view tree right after the tab is tapped.
     */
    private FragmentMineCourseJoins myCourses() {
        tap(main, R.id.combtnfr_btn_mine);
        waitFor("the Mine tab shows its courses entry", () -> find(main, R.id.mine_more_item_course_root) != null);
        tap(find(main, R.id.mine_more_item_course_root));
        return waitShown(main, FragmentMineCourseJoins.class);
    }

    @Test
    public void joinedCourseIsInMyCoursesUntilQuit() {
        loggedIn();
        FragmentCourse course = openCourse(VIDEO_TITLE);
        TextView join = course.getView().findViewById(R.id.maincourse_begin);
        // Before a join the button reads "join now".
        assertEquals(text(R.string.ixtetec_join_now), join.getText().toString());

        tap(join);
        waitFor("the server keeps the join", () -> serverJoined().contains((long) VIDEO_COURSE));
        // After the join the same button offers the training, its text formatted with 1.
        waitFor("the page offers the training", () -> join.getText().toString().equals(String.format(text(R.string.ixtetec_begin_train), 1)));

        back();
        waitFor("the course page is closed", () -> shown(main, FragmentCourse.class) == null);
        waitText(myCourses(), VIDEO_TITLE);
        back();
        waitFor("my courses are closed", () -> shown(main, FragmentMineCourseJoins.class) == null);

        // Opens the course page again, now as a joined course, so that it can be quit from there.
        course = openCourse(VIDEO_TITLE);
        tap(course, R.id.maincourse_out);
        // Quitting asks for confirmation first, and nothing is sent until it is confirmed.
        confirmDialog();
        waitFor("the server forgets the join", () -> !serverJoined().contains((long) VIDEO_COURSE));
        back();
        FragmentMineCourseJoins mine = myCourses();
        // Renders the activity before the list's texts are read, so the row of the quit course
        // would be found if it were still listed.
        render(main);
        assertTrue("the quit course is gone from my courses", texts(mine.getView(), VIDEO_TITLE).isEmpty());
    }

    /** A course opened from my courses and quit there is gone from my courses on the way back. */
    @Test
    public void aCourseQuitFromMyCoursesLeavesTheList() {
        loggedIn();
        join(openCourse(VIDEO_TITLE), VIDEO_COURSE);
        back();
        waitFor("the course page is closed", () -> shown(main, FragmentCourse.class) == null);
        // Keeps this list fragment, which is reused when the course page closes over it.
        FragmentMineCourseJoins mine = myCourses();
        tapText(mine, VIDEO_TITLE);
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        tap(course, R.id.maincourse_out);
        confirmDialog();
        waitFor("the server forgets the join", () -> !serverJoined().contains((long) VIDEO_COURSE));
        back();
        waitFor("my courses are shown again", () -> shown(main, FragmentMineCourseJoins.class) != null);
        render(main);
        // With its only course quit, the list shows its empty-data view.
        assertTrue("my courses say there are none", mine.getView().findViewById(R.id.view_not_data).isShown());
        assertTrue("the quit course is gone from my courses", texts(mine.getView(), VIDEO_TITLE).isEmpty());
    }

    @Test
    public void joiningACourseThatDoesNotExistChangesNothing() {
        loggedIn();
        // One-element arrays let the anonymous listener store the answer where the lambdas below
        // can read it, since captured locals must be effectively final.
        int[] code = {0};
        String[] msg = {null};
        LogicSport.Listener l = new LogicSport.Listener() {
            @Override
            public void OnChangeJoinCourse(int c, String m, Map<Integer, Boolean> ids) {
                code[0] = c;
                msg[0] = m;
            }
        };
        LogicMgr.Get(LogicSport.class).AddListener(l, "test");
        LogicMgr.Get(LogicSport.class).SendJoinCourse(99);
        // msg stays null until an answer arrives, while code starts at 0, so msg is the value to
        // wait on.
        waitFor("the app gets the answer", () -> msg[0] != null);
        // Removed once answered so that the listener gets no later events.
        LogicMgr.Get(LogicSport.class).RemoveListener(l);
        assertEquals(-1, code[0]);
        // The server answers an unknown course with -1 and this message, and neither the server
        // nor the app lists id 99 afterwards.
        assertEquals("Course not found", msg[0]);
        assertFalse(serverJoined().contains(99L));
        assertFalse(LogicMgr.Get(LogicSport.class).GetUserJoinCourse().contains(99));
    }
}
