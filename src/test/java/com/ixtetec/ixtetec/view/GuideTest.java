/*
 * Checks the training guide's suggestion against seeded course progress. Before login, the server
 * gets two joined courses for the user: course 1 finished three times and course 7 never. The test
 * then finds the guide item by climbing from the "Sun salutation" title and taps its join button.
 * It expects the course page for that course, while the server still lists exactly two joined
 * courses, so joining from the guide added no course.
 */
package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;

import org.junit.Test;

/** The training guide: the course to train next is the joined one trained least. */
public class GuideTest extends TrainTestBase {

    @Test
    public void guideSuggestsTheJoinedCourseTrainedLeast() {
        loggedIn(() -> {
            synchronized (server.db) {
                long userId = userId();
                for (int[] c : new int[][]{{1, 3}, {7, 0}}) {              // course, finished times
                    com.google.gson.JsonObject uc = new com.google.gson.JsonObject();
                    uc.addProperty("userId", userId);
                    uc.addProperty("courseId", c[0]);
                    uc.addProperty("joinFlag", 1);
                    uc.addProperty("joinSort", c[0]);
                    uc.addProperty("joinDate", System.currentTimeMillis());
                    uc.addProperty("successNum", c[1]);
                    server.db.add("userCourses", uc);
                }
            }
        });
        android.view.View title = waitText(trainPage(trainTab(), 0), "Sun salutation");
        android.view.View item = title;
        while (!(item instanceof UITrainRecommendGuideItem)) item = (android.view.View) item.getParent();
        tap(item.findViewById(R.id.train_recommend_guide_item_join));
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows the course", () -> "Sun salutation".contentEquals(
                ((TextView) course.getView().findViewById(R.id.maincourse_title_big)).getText()));
        assertEquals(2, serverJoined().size());
    }
}
