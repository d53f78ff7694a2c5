/*
 * Shows one day of a training plan: a title with the day number and, on training days, a vertical
 * list of course rows. Load looks up each course id through LogicSport, reuses existing rows, adds
 * rows when more are needed and trims leftover rows from the end, then marks the last row as the
 * end. Rest and leave days get their own title and have all rows dropped. setEnd hides this day's
 * divider line.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.PlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UITrainPlanCourseDay extends IxtetecRelativeLayout {
    /**
     * Rows in the same order as in mViewItems; the row at index i is reused for the i-th course
     * that resolves.
     */
    private ArrayList<UITrainPlanCourseDayItem> mItems = new ArrayList<>();

    private TextView mViewTitle;
    private LinearLayout mViewItems;
    private View mViewLine;

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
        }
    };

    public UITrainPlanCourseDay(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_course_day,
                null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewTitle = mView.findViewById(R.id.plan_course_day_title);
        mViewItems = mView.findViewById(R.id.plan_course_day_items);
        mViewLine = mView.findViewById(R.id.plan_course_day_line);
    }

    private void init() {
        mView.setOnClickListener(OnClick);
    }

    /**
     * rest is checked before leave when choosing the title. usercourses is used only when courses
     * is null or empty, so a day with both lists shows only courses.
     */
    public void Load(int day, boolean rest, boolean leave, ArrayList<PlanCourse> courses, ArrayList<UserPlanCourse> usercourses) {
        if (!(rest || leave)) {
            mViewTitle.setText(String.format(Locale.getDefault(),
                    mContext.getResources().getString(R.string.ixtetec_plan_course_day_title_train), day));

            int i = 0;

            UITrainPlanCourseDayItem lastItem = null;
            if (courses != null && courses.size() > 0) {
                for (PlanCourse planCourse : courses) {
                    // A course id that LogicSport cannot resolve is skipped without using a row,
                    // so i counts only the rows actually shown.
                    CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(planCourse.courseId);

                    if (courseData == null) {
                        continue;
                    }

                    UITrainPlanCourseDayItem item;

                    if (i < mItems.size()) {
                        item = mItems.get(i);
                    } else {
                        item = new UITrainPlanCourseDayItem(mContext, mOwner);
                        mItems.add(item);
                        mViewItems.addView(item);
                    }

                    item.Load(courseData);
                    // Every row is first marked as not the end; the real last row is known only
                    // after the loop, because unresolved courses can be skipped anywhere.
                    item.setEnd(false);

                    lastItem = item;
                    i++;
                }
            } else if (usercourses != null && usercourses.size() > 0) {

                for (UserPlanCourse userPlanCourse : usercourses) {
                    CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(userPlanCourse.courseId);

                    if (courseData == null) {
                        continue;
                    }

                    UITrainPlanCourseDayItem item;

                    if (i < mItems.size()) {
                        item = mItems.get(i);
                    } else {
                        item = new UITrainPlanCourseDayItem(mContext, mOwner);
                        mItems.add(item);
                        mViewItems.addView(item);
                    }

                    item.Load(courseData);
                    item.setEnd(false);

                    lastItem = item;
                    i++;
                }
            }

            // Trims surplus rows from the end. For example, with 4 existing rows and 2 resolved
            // courses, the rows at index 3 and then index 2 are removed.
            while (i < mItems.size()) {
                UITrainPlanCourseDayItem item = mItems.remove(mItems.size() - 1);
                mViewItems.removeView(item);
            }

            // If no course resolved, the row container is hidden instead of being left empty.
            if (lastItem == null) {
                mViewItems.setVisibility(GONE);
            } else {
                lastItem.setEnd(true);
                mViewItems.setVisibility(VISIBLE);
            }
        } else {
            if (rest) {
                mViewTitle.setText(String.format(Locale.getDefault(),
                        mContext.getResources().getString(R.string.ixtetec_plan_course_day_title_reset), day));
            } else {
                mViewTitle.setText(String.format(Locale.getDefault(),
                        mContext.getResources().getString(R.string.ixtetec_plan_course_day_title_leave), day));
            }

            // Non-training days drop every row, so the next training-day load builds them again.
            for (UITrainPlanCourseDayItem item : mItems) {
                mViewItems.removeView(item);
            }
            mItems.clear();

            mViewItems.setVisibility(GONE);
        }
    }

    public void setEnd(boolean end) {
        mViewLine.setVisibility(end ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
