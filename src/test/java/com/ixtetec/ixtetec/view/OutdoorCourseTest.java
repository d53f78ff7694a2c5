package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** The outdoor course: location and GPS are checked, then the app says outdoor courses are not open yet. */
public class OutdoorCourseTest extends TrainTestBase {

    @Test
    public void outdoorCourseIsNotOpenYet() {
        loggedIn();
        FragmentSport sport = sportTab();
        tapText(sportPage(sport, 1), "Interval run");               // the run page's courses
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        join(course, OUTDOOR_COURSE);
        fix(LAT, LNG, 0, 8);                                        // a good GPS signal
        tap(course, R.id.maincourse_begin);
        run(1500);
        if (dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.diadownnowifi_con) != null) {
            confirmDialog();
            run(3000);
        }
        waitFor("the app tells the course is not open", () -> "功能暂未开放".equals(tip()));
        assertNull(shown(main, FragmentCourseRunOutdoor.class));
        assertEquals(0, serverSports().size());
    }
}
