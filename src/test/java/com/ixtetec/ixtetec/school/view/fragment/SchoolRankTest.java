package com.ixtetec.ixtetec.school.view.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.SchoolTestBase;
import com.ixtetec.ixtetec.school.viewmodel.SchoolRankViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * School rankings: the day's distance of the school's scoring runs by boys and girls,
 * department and class, and the month's, with the user's own place first.
 */
public class SchoolRankTest extends SchoolTestBase {
    /** Other students of the seed school (not this phone's users). */
    private static final long HAN = 90001, ZHANG = 90002, WANG = 90003;

    /** Boys, girls, departments and classes of today (the verified runs), the user's place first. */
    @Test
    public void rankingsAddUpTheRunsOfTheDayAndTheMonth() {
        student(LI_LEI, LI_LEI_NUMBER);
        authorise(HAN, HAN_MEIMEI, HAN_MEIMEI_NUMBER);
        authorise(ZHANG, "Zhang Wei", "2025010201");
        authorise(WANG, "Wang Fang", "2024020101");
        // runs of this minute, so that they are today's at any hour (a few minutes back is yesterday just after midnight)
        scoringRun(userId(), 2100, 600, true, true, 10, 0);
        scoringRun(HAN, 3000, 800, true, true, 8, 0);
        scoringRun(ZHANG, 2500, 700, true, true, 10, 0);
        scoringRun(ZHANG, 1000, 700, false, false, 0, 0);    // photos not submitted: not counted
        scoringRun(WANG, 1800, 700, true, false, 0, 0);

        scoringRunPage();
        tap(find(main, R.id.iv_rank));
        SchoolRankFragment rank = waitShown(main, SchoolRankFragment.class);
        ViewPagerRankFragment personal = page(rank, 0);
        // the user's own row first (highlighted), then the list
        waitFor("the boys of today", () -> Arrays.asList("2 Li Lei 2.10", "1 Zhang Wei 2.50", "2 Li Lei 2.10").equals(rows(personal)));
        tap(view(personal, R.id.tv_rank_of_girl));
        waitFor("the girls of today", () -> Arrays.asList("-- Li Lei 0.00", "1 Han Meimei 3.00", "2 Wang Fang 1.80").equals(rows(personal)));

        ViewPagerRankFragment departments = page(rank, 1);
        waitFor("the departments of today", () -> Arrays.asList("1 Computer Science 7.60", "1 Computer Science 7.60", "2 Mathematics 1.80").equals(rows(departments)));
        ViewPagerRankFragment classes = page(rank, 2);
        waitFor("the classes of today", () -> Arrays.asList("1 CS Class 1 5.10", "1 CS Class 1 5.10", "2 CS Class 2 2.50", "3 Maths Class 1 1.80").equals(rows(classes)));
    }

    /** The same ranking delivered again (as to a page's new view) keeps the user's own row highlighted. */
    @Test
    public void ownRowStaysHighlightedWhenTheRankingComesAgain() {
        student(LI_LEI, LI_LEI_NUMBER);
        scoringRun(userId(), 2100, 600, true, true, 10, 0);
        scoringRunPage();
        tap(find(main, R.id.iv_rank));
        ViewPagerRankFragment personal = page(waitShown(main, SchoolRankFragment.class), 0);
        waitFor("the boys of today", () -> Arrays.asList("1 Li Lei 2.10", "1 Li Lei 2.10").equals(rows(personal)));
        SchoolRankViewModel boys = ViewModelProviders.of(personal).get(SchoolRankViewModel.class);
        boys.personalBoyRankLiveData.setValue(boys.personalBoyRankLiveData.getValue());
        rows(personal);
        TextView own = ((RecyclerView) personal.getView().findViewById(R.id.rv_rank)).getChildAt(0).findViewById(R.id.tv_name);
        assertEquals(main.getResources().getColor(R.color.ixtetec_darkorange), own.getCurrentTextColor());
    }

    private static ViewPagerRankFragment page(SchoolRankFragment rank, int index) {
        List<ViewPagerRankFragment> pages = new ArrayList<>();
        for (Fragment f : rank.getChildFragmentManager().getFragments()) {
            if (f instanceof ViewPagerRankFragment) pages.add((ViewPagerRankFragment) f);
        }
        return pages.get(index);
    }

    /** The rows of a ranking page: "place name km". */
    private List<String> rows(Fragment page) {
        layout(main);
        RecyclerView rv = page.getView().findViewById(R.id.rv_rank);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_sort)).getText() + " " + ((TextView) row.findViewById(R.id.tv_name)).getText()
                    + " " + ((TextView) row.findViewById(R.id.tv_distance)).getText());
        }
        return out;
    }
}
