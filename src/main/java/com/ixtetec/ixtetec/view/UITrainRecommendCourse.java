/*
 * Shows a rounded card of up to four recommended courses from LogicSport. The card reloads when
 * LogicSport reports new course recommendations and on each attach. load collects the courses,
 * shuffles their order, reuses UITrainRecommendCourseItem rows by position, hides the card when
 * empty, and reports the card height to the parent list through the item callback. setTopAlpha
 * tints the header title.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecRoundRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class UITrainRecommendCourse extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem
{
    private TextView mViewMainHeadTitle;
    private LinearLayout mViewContents;
    private IxtetecRoundRelativeLayout mViewRoot;
    /**
     * Row views in display order, kept in step with the children of mViewContents.
     */
    private ArrayList<UITrainRecommendCourseItem> mItems = new ArrayList<UITrainRecommendCourseItem>();

    private FragmentTrain.TrainMainItemCallback mCallBack;

    private LogicSport.Listener mSportListener = new LogicSport.Listener()
    {
        public void OnGetSportRecommendCourse(int errorCode,String desc)
        {
            // A failed response keeps the rows from the last successful load.
            if (errorCode != 0)
                return;
            load();
        }
    };

    public UITrainRecommendCourse(final FragmentActivity context, final IxtetecFragment owner, final FragmentTrain.TrainMainItemCallback callback) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_course, null);
        addView(mView);
        mCallBack = callback;
        findView();
        init();
    }

    private void findView()
    {
        mViewRoot = (IxtetecRoundRelativeLayout)mView.findViewById(R.id.train_recommend_course_scroll_root);
        mViewContents = (LinearLayout)mView.findViewById(R.id.train_recommend_course_scroll);
        mViewMainHeadTitle = (TextView)mView.findViewById(R.id.main_item_head_title);
    }


    private void init()
    {
        final int radius = DisplayUtils.dip2px(5);
        mViewRoot.setRadius(radius, radius, radius, radius);

        // Registered here and again on each attach under this view's toString() key, and removed on detach.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
        // Fills the card from cached data straight away, before any response arrives.
        load();
    }
    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        mCallBack = callback;
    }

    private void load()
    {
        ArrayList<Integer> tmpCourses = LogicMgr.Get(LogicSport.class).GetSportRecommendCourseByType(9999);
        // A null list counts as empty and hides the card.
        tmpCourses = tmpCourses == null ? new ArrayList<Integer>() : tmpCourses;

        ArrayList<CourseData> courses = new ArrayList<CourseData>();
        for (Integer cid : tmpCourses)
        {
            CourseData data = LogicMgr.Get(LogicSport.class).GetCourse(cid);
            // Ids with no cached course are skipped and do not count toward the limit of four.
            if (data == null)
                continue;
            courses.add(data);
            // Stops after four valid courses, so the card never holds more than four rows.
            if (courses.size() >= 4)
                break;
        }

        // Mixes the order: the comparator returns -1, 0 or 1 at random for each comparison.
        Collections.sort(courses, new Comparator<CourseData>() {
            @Override
            public int compare(CourseData o1, CourseData o2) {
                return (int)(Math.random()*1000) % 3 - 1;
            }
        });

        UITrainRecommendCourseItem lastItem = null;
        int i = 0;
        for (CourseData course : courses)
        {
            UITrainRecommendCourseItem item;
            // Rows are reused by index, and only missing ones are created; a first load with 4
            // courses creates four rows.
            if (mItems.size() > i)
            {
                item = mItems.get(i);
            }
            else
            {
                item = new UITrainRecommendCourseItem(mContext, mOwner);
                mItems.add(item);
                mViewContents.addView(item);
            }

            item.Load(course);
            item.setEnd(false);

            lastItem = item;
            i++;
        }

        // Trims surplus rows from the end; going from 4 courses to 1 removes three rows.
        while (i < mItems.size())
        {
            UITrainRecommendCourseItem item = mItems.remove(mItems.size()-1);
            mViewContents.removeView(item);
        }

        if (lastItem != null)
        {
            // Only the last row hides its divider.
            lastItem.setEnd(true);
        }

        if (courses.isEmpty()) {
            // An empty card reports height 0, so it adds nothing to the parent's summed height.
            setVisibility(GONE);
            if(mCallBack != null)
                mCallBack.heightChange(this, 0);
        } else {
            setVisibility(VISIBLE);

            if (mCallBack != null)
            {
                // A visible card reports a fixed 198dp height.
                mCallBack.heightChange(this, DisplayUtils.dip2px(198));
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before adding leaves one registration after repeated attaches, and the reload
        // catches changes made while detached.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener,toString());
        load();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops course updates while the card is off screen.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float alpha) {
        // blend the title grey towards white as alpha grows
        int drak = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        // Same tint as the article card: the red channel of the theme colour becomes a grey level
        // moved toward 255 by alpha, so alpha 0 keeps the theme grey and alpha 1 gives white.
        int iconColor = Color.red(drak);
        iconColor += (255 - iconColor) * alpha;
        mViewMainHeadTitle.setTextColor(Color.rgb(iconColor,iconColor,iconColor));
    }
}
