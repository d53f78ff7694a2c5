package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** The Train tab and its four pages, filled from the server. */
public class TrainTabTest extends TrainTestBase {

    @Test
    public void trainTabShowsRecommendationsAndItsPages() {
        loggedIn();
        FragmentTrain train = trainTab();

        // For you: the recommended courses of the server (type 9999)
        android.view.View page = trainPage(train, 0);
        waitText(page, VOICE_TITLE);
        waitText(page, VIDEO_TITLE);

        // Plans: the recommended plans while no plan is being trained
        waitText(trainPage(train, 1), "Flat belly");

        // Courses: the recommended courses to join
        waitText(trainPage(train, 2), "Easy walk stretch");

        // Actions: the body parts and the recommended actions
        page = trainPage(train, 3);
        waitText(page, "Belly");
        waitText(page, "Push-ups");

        // "+": the device types
        tap(train, R.id.train_head_add);
        assertNotNull(waitShown(main, FragmentDeviceType.class));
    }

    @Test
    public void courseCardOpensTheCoursePage() {
        loggedIn();
        tapText(trainPage(trainTab(), 0), VIDEO_TITLE);
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its steps", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        assertEquals(VIDEO_TITLE, ((android.widget.TextView) course.getView().findViewById(R.id.maincourse_title_big)).getText().toString());
    }
}
