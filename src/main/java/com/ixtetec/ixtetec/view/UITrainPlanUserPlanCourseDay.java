/*
 * Shows one day of the training plan as a card, listing the day's courses as reusable item rows or
 * showing a status text instead. load takes a day, a state code and the courses. With state 1 it
 * fills rows, reusing the items in mItems, creating more when needed and trimming extras. With any
 * other state it clears all rows and either shows a status string or hides the card. Each load
 * reports the card's pixel height to the TrainMainItemCallback and sets the height of the rows'
 * container. setTopAlpha fades the header title toward white.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;

public class UITrainPlanUserPlanCourseDay extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem
{
    private RelativeLayout mViewDatasRoot;
    private LinearLayout mViewContents;
    private TextView mViewRestTitle;
    private TextView mViewMainHeadTitle;

    private FragmentTrain.TrainMainItemCallback mCallBack;

    /**
     * Kept in the same order as the rows added to mViewContents, so load can reuse the row at each
     * index.
     */
    private ArrayList<UITrainPlanUserPlanCourseDayItem> mItems = new ArrayList<>();

    public UITrainPlanUserPlanCourseDay(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack)
    {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_user_plan_course_day, null);
        this.addView(mView);

        mCallBack = callBack;

        findView();
        init();
    }

    private void findView()
    {
        mViewDatasRoot = mView.findViewById(R.id.user_plan_course_day_scroll_root);
        mViewContents = mView.findViewById(R.id.user_plan_course_day_scroll);
        mViewRestTitle = (TextView) mView.findViewById(R.id.user_plan_course_day_rest);
        mViewMainHeadTitle = (TextView) mView.findViewById(R.id.main_item_head_title);
    }

    private void init()
    {
        // State -1 matches none of the status strings, so the card starts hidden and reports
        // height 0 if a callback was passed.
        load(0,-1,null);
    }
    public void load(int day, int state, ArrayList<UserPlanCourse> datas)
    {
        // Any state other than 1 shows a status title instead of the course list
        if(state != 1)
        {
            mViewRestTitle.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);

            // Removing from the end keeps this list and the container in step.
            while(!mItems.isEmpty())
            {
                UITrainPlanUserPlanCourseDayItem v = mItems.remove(mItems.size()-1);
                mViewContents.removeView(v);
            }

            if(state == 2)
            {
                mViewRestTitle.setText(R.string.ixtetec_plan_sort_item_title_reset);
            }
            else if(state == 3)
            {
                mViewRestTitle.setText(R.string.ixtetec_plan_sort_item_title_leave);
            }
            else if(state == 4)
            {
                mViewRestTitle.setText(R.string.ixtetec_plan_sort_item_title_nostart);
            }
            else if(state == 0)
            {
                mViewRestTitle.setText(R.string.ixtetec_plan_sort_item_title_over);
            }
            else
            {
                setVisibility(View.GONE);
            }

            // The reported height is 0 when the card is hidden, otherwise 113 dp converted to
            // pixels.
            int hi = (getVisibility() == View.GONE)?(0):(DisplayUtils.dip2px(113));
            if(mCallBack != null)
                mCallBack.heightChange(this,hi);

            ViewGroup.LayoutParams params = mViewDatasRoot.getLayoutParams();
            // In a status state, the rows' container is sized to 80 dp.
            params.height = DisplayUtils.dip2px(80);

            return;
        }

        mViewRestTitle.setVisibility(View.GONE);

        int index = 0;
        int hi = 0;
        UITrainPlanUserPlanCourseDayItem last = null;
        UITrainPlanUserPlanCourseDayItem item;

        // A null list is treated as empty, so the card hides and reports height 0.
        if(datas == null)
            datas = new ArrayList<>();

        for(UserPlanCourse ud:datas)
        {
            // An entry with courseId -1 gets no row and adds no height.
            if(ud.courseId == -1)
                continue;

            if(index < mItems.size())
            {
                item = mItems.get(index);
            }
            else
            {
                item = new UITrainPlanUserPlanCourseDayItem(mContext,mOwner);
                mItems.add(item);
                mViewContents.addView(item);
            }

            // Rows are locked for any day above 0, and unlocked for day 0 or below.
            item.Load(day>0,ud);
            // Each row counts 115 dp. setEnd(false) clears an end mark left on a reused row by an
            // earlier load.
            hi += 115;
            last = item;
            last.setEnd(false);
            index++;
        }

        // Drops rows beyond those used this time; for example, 3 rows before and 2 courses now
        // removes one.
        while(index<mItems.size())
        {
            item = mItems.remove(mItems.size()-1);
            mViewContents.removeView(item);
        }

        if(last==null)
        {
            setVisibility(View.GONE);
            if(mCallBack != null)
                mCallBack.heightChange(this,0);
        }
        else
        {
            // For example, two rows give 230, minus 5 is 225. The callback then gets dip2px(278)
            // and the container gets dip2px(245).
            hi -= 5;
            setVisibility(View.VISIBLE);
            // Only the final row hides its interval view.
            last.setEnd(true);
            if(mCallBack != null)
                mCallBack.heightChange(this,DisplayUtils.dip2px(hi+53));
        }

        ViewGroup.LayoutParams params = mViewDatasRoot.getLayoutParams();
        params.height = DisplayUtils.dip2px(hi+20);

    }
    /**
     * Replaces the callback passed to the constructor, so later height reports go to this one.
     */
    public void setItemCallback(FragmentTrain.TrainMainItemCallback b)
    {
        mCallBack = b;
    }
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
    }

    @Override
    public void setTopAlpha(float a)
    {
        int c = mContext.getResources().getColor(R.color.ixtetec_text_drak);
        int b = Color.red(c);
        // Blends the red channel of ixtetec_text_drak toward 255 by a: 0 keeps the base, 1 gives
        // white. Equal r, g, b give a grey.
        b = (int)(b+(255-b)*a);
        mViewMainHeadTitle.setTextColor(Color.rgb(b,b,b));

    }
}
