package com.ixtetec.ixtetec.school.view.fragment;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;

import org.junit.Test;

/**
 * Running tutorial videos: the scoring-run page's tutorials open the recovery videos of the
 * first recovery category.
 */
public class ScoringRunVideoTest extends SchoolTestBase {

    /** The tutorials show the videos of the first category (the server's recovery seed). */
    @Test
    public void tutorialsShowTheVideosOfTheFirstCategory() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRunPage();
        tap(find(main, R.id.iv_run_course));
        waitShown(main, ScoringRunVideoFragment.class);
        waitFor("the first category's videos show", () -> findText(main, "Loosen a stiff neck") != null);
        waitFor("the first category's videos show", () -> findText(main, "Shoulder rolls at the desk") != null);
    }
}
