package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** J39 the course and yoga pages of the sport tab, J40 browsing courses by tag. */
public class CourseBrowseTest extends TrainTestBase {

    @Test
    public void sportTabCoursePagesShowTheirCourses() {
        loggedIn();
        FragmentSport sport = sportTab();
        openPage(sport, 0, R.id.course_recommend_scroll);
        waitText(main, VIDEO_TITLE);
        waitText(main, "Belly");                 // a body part of the single actions
        openPage(sport, 4, R.id.userjoin_title);
        waitText(main, "Sun salutation");        // yoga courses (type 4) only
        assertTrue(texts(find(main, R.id.userjoin_title).getRootView(), "Interval run").isEmpty());
    }

    @Test
    public void tagListLeadsToTheCoursesOfATag() {
        loggedIn();
        FragmentTrain train = trainTab();
        trainPage(train, 2);
        tap(find(main, R.id.train_free_head_btn));
        waitShown(main, FragmentCourseTagList.class);
        tapText(main, "Build muscle");
        waitShown(main, FragmentCourseList.class);
        waitText(main, "Push-up ladder");        // tag 2, type 0
        waitText(main, "Motion sensor squats");
    }
}
