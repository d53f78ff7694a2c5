package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertTrue;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** The course and yoga pages of the sport tab, browsing courses by tag. */
public class CourseBrowseTest extends TrainTestBase {

    @Test
    public void sportTabCoursePagesShowTheirCourses() {
        loggedIn();
        FragmentSport sport = sportTab();
        android.view.View page = sportPage(sport, 0);
        waitText(page, VIDEO_TITLE);
        waitText(page, "Belly");                 // a body part of the single actions
        page = sportPage(sport, 4);
        waitText(page, "Sun salutation");        // yoga courses (type 4) only
        assertTrue(texts(page, VIDEO_TITLE).isEmpty());
    }

    @Test
    public void tagListLeadsToTheCoursesOfATag() {
        loggedIn();
        FragmentTrain train = trainTab();
        tap(trainPage(train, 2).findViewById(R.id.train_free_head_btn));
        FragmentCourseTagList tags = waitShown(main, FragmentCourseTagList.class);
        tapText(tags, "Build muscle");
        FragmentCourseList list = waitShown(main, FragmentCourseList.class);
        waitText(list, "Push-up ladder");        // tag 2, type 0
        waitText(list, "Motion sensor squats");
    }
}
