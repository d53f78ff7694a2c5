package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SportTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Sport tab home: the pages of the sport tab and the GPS state they show. */
public class SportTabTest extends SportTestBase {

    /**
     * The recommended page comes first; the sport types follow by the time spent on them (here
     * cycling, then walking, then the others in their fixed order); the GPS signal of the phone
     * shows on the run page.
     */
    @Test
    public void pagesFollowTheTimeSpentAndShowTheGps() {
        athlete(() -> {
            recorded(5, 3, 20000, 3600, new int[0], 3);
            recorded(7, 2, 3000, 1800, new int[0], 2);
            recorded(1, 1, 2000, 600, new int[]{300, 300}, 1);
        });
        FragmentSport sport = sportTab();
        waitFor("the order follows the statistics", () -> titles(sport).indexOf(text(R.string.ixtetec_sport_bike)) >= 0
                && titles(sport).indexOf(text(R.string.ixtetec_sport_bike)) < titles(sport).indexOf(text(R.string.ixtetec_sport_walk)));
        List<String> titles = titles(sport);
        assertEquals("the recommended page of the server comes first", "Discover", titles.get(0));
        int bike = titles.indexOf(text(R.string.ixtetec_sport_bike));
        assertEquals(bike + 1, titles.indexOf(text(R.string.ixtetec_sport_walk)));
        assertEquals(bike + 2, titles.indexOf(text(R.string.ixtetec_sport_run_free)));
        assertEquals(bike + 3, titles.indexOf(text(R.string.ixtetec_sport_course)));
        assertEquals(bike + 4, titles.indexOf(text(R.string.ixtetec_sport_yoga)));
        assertEquals(titles.size() - 1, bike + 4);

        // the GPS state: no fix yet, then a fix with 4 satellites
        openPage(sport, 1, R.id.sport_run_runout_start);
        fix(LAT, LNG, 0, 4);
        waitFor("the run page shows a strong signal", () -> {
            ImageView p = (ImageView) find(main, R.id.sport_gps_point3);
            return p != null && shadowOf(p.getDrawable()).getCreatedFromResId() == R.drawable.ixtetec_sport_gps_pointh;
        });
        fix(LAT, LNG, 0, 1);
        waitFor("then a weak one", () -> {
            ImageView p1 = (ImageView) find(main, R.id.sport_gps_point1);
            ImageView p2 = (ImageView) find(main, R.id.sport_gps_point2);
            return shadowOf(p1.getDrawable()).getCreatedFromResId() == R.drawable.ixtetec_sport_gps_pointr
                    && shadowOf(p2.getDrawable()).getCreatedFromResId() == R.drawable.ixtetec_sport_gps_pointbg;
        });
        assertTrue(sport.isVisible());
    }

    /** The sport tab pops up the server's ad of its place (8); a tap opens the ad's page. */
    @Test
    public void theAdPopsUpAndOpensItsPage() {
        athlete();
        sportTab();
        android.app.Dialog[] popup = new android.app.Dialog[1];
        waitFor("the sport tab's ad pops up", () -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.state_activiy_image) != null) popup[0] = d;
            }
            return popup[0] != null;
        });
        tap(popup[0].findViewById(R.id.state_activiy_image));
        FragmentWeb web = waitShown(main, FragmentWeb.class);
        waitFor("the pop-up closes", () -> !popup[0].isShowing());
        android.webkit.WebView page = web.getView().findViewById(R.id.view_web);
        waitFor("the ad's page is loaded", () -> server.url("/files/seed/ad.html").equals(shadowOf(page).getLastLoadedUrl()));
    }

    private static List<String> titles(FragmentSport sport) {
        ViewGroup buttons = sport.getView().findViewById(R.id.sport_ctrl_layout);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            out.add(((TextView) buttons.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
