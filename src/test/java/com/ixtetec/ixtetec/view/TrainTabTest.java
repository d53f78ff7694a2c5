package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** J38: the Train tab and its four pages, filled from the server. */
public class TrainTabTest extends TrainTestBase {

    @Test
    public void trainTabShowsRecommendationsAndItsPages() {
        loggedIn();
        FragmentTrain train = trainTab();

        // For you: the recommended courses of the server (type 9999)
        waitText(main, VOICE_TITLE);
        waitText(main, VIDEO_TITLE);

        // Plans: the recommended plans while no plan is being trained
        trainPage(train, 1);
        waitText(main, "Lose 3 kg in 3 weeks");

        // Actions: the body parts and the recommended actions
        trainPage(train, 3);
        waitText(main, "Belly");

        // "+": the device types
        tap(train, R.id.train_head_add);
        assertNotNull(waitShown(main, FragmentDeviceType.class));
    }

    @Test
    public void courseCardOpensTheCoursePage() {
        loggedIn();
        trainTab();
        tapText(main, VIDEO_TITLE);
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its steps", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        assertEquals(VIDEO_TITLE, ((android.widget.TextView) course.getView().findViewById(R.id.maincourse_title_big)).getText().toString());
    }
}
