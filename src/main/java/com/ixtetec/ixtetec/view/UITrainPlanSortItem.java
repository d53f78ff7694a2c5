/*
 * Row for one date of a plan schedule. setDate fills the weekday and either the day of the month
 * or a today label at once. The flags and course list only take effect when LoadInfo runs.
 * LoadInfo sets the lock styling, then picks the title by flag priority. On a training day it
 * joins the course titles from LogicSport and sums their minutes.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class UITrainPlanSortItem extends IxtetecRelativeLayout {
	
	private View mView;

	private TextView 						 mViewMon;
	private TextView 						 mViewTitle;
	private TextView 						 mViewWeek;
	private TextView 						 mViewMin;
	private ImageView						 mViewSortIcon;
	private View							 mViewLine;
	
	private long 							 mDate;
	private boolean 						 mIsRest;
	private boolean 						 mIsLeave;
	private boolean 						 mIsStart;
	private boolean 						 mIsLock;
	
	/**
	 * Owned by the row: setUserPlanCourses copies into it rather than keeping the caller's list.
	 */
	private ArrayList<UserPlanCourse> 		 mUserPlanCourses = new ArrayList<UserPlanCourse>();
	
	public UITrainPlanSortItem(FragmentActivity context, IxtetecFragment owner) {
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_sort_item, null);
		addView(mView);

		findView();
		init();
	}
	
	private void findView() {
		mViewMon 	   = (TextView) mView.findViewById(R.id.user_plan_sort_item_mon);
		mViewTitle 	   = (TextView) mView.findViewById(R.id.user_plan_sort_item_title);
		mViewWeek 	   = (TextView) mView.findViewById(R.id.user_plan_sort_item_week);
		mViewMin 	   = (TextView) mView.findViewById(R.id.user_plan_sort_item_min);
		mViewSortIcon  = (ImageView) mView.findViewById(R.id.user_plan_sort_item_icon);
		mViewLine 	   = mView.findViewById(R.id.user_plan_sort_item_line);
	}
	
	private void init() {
		mView.setOnClickListener(OnClick);
	}
	
	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
		}
	};

	public long getDate() {
		return mDate;
	}

	/**
	 * Unlike the other setters, this one updates its views at once.
	 */
	public void setDate(long date) {
		this.mDate = date;

		// 设置星期
		int weeks[] = {R.string.ixtetec_sunday1,
					   R.string.ixtetec_monday1,
					   R.string.ixtetec_tuesday1,
					   R.string.ixtetec_wednesday1,
					   R.string.ixtetec_thursday1,
					   R.string.ixtetec_friday1,
					   R.string.ixtetec_saturday1};

		Calendar cal = Calendar.getInstance();
		// "Today" is judged against DateUtils' server date, not the device clock, in the default
		// Calendar time zone.
		long cur_date = DateUtils.GetCurServerDate();
		cal.setTimeInMillis(cur_date);
		int cur_day = cal.get(Calendar.DAY_OF_YEAR);
		int cur_year = cal.get(Calendar.YEAR);

		cal.setTimeInMillis(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). Subtracting 1 indexes weeks, which
		// starts at Sunday. For example, Monday gives 2 - 1 = 1, which is ixtetec_monday1.
		int week = cal.get(Calendar.DAY_OF_WEEK) -1 ;
		int day = cal.get(Calendar.DAY_OF_MONTH);

		mViewWeek.setText(weeks[week]);
		// The year and day of the year are compared with the server's current date.
		if(cal.get(Calendar.YEAR) == cur_year && cal.get(Calendar.DAY_OF_YEAR) == cur_day) {
			mViewMon.setText(R.string.ixtetec_user_plan_today);
		} else {
			// Shows the bare day of the month, for example "7".
			mViewMon.setText(String.format(Locale.getDefault(), "%d", day));
		}
	}

	public boolean getIsRest() {
		return mIsRest;
	}

	/**
	 * This setter and the three flag setters below only store the value; call LoadInfo to show it.
	 */
	public void setIsRest(boolean isRest) {
		this.mIsRest = isRest;
	}

	public boolean getIsLeave() {
		return mIsLeave;
	}

	public void setIsLeave(boolean isLeave) {
		this.mIsLeave = isLeave;
	}

	public boolean getIsStart() {
		return mIsStart;
	}

	public void setIsStart(boolean isStart) {
		this.mIsStart = isStart;
	}

	public boolean getIsLock() {
		return mIsLock;
	}

	public void setIsLock(boolean isLock) {
		this.mIsLock = isLock;
	}

	/**
	 * Returns the internal list itself, so changes the caller makes alter what LoadInfo will read.
	 */
	public ArrayList<UserPlanCourse> getUserPlanCourses() {
		return mUserPlanCourses;
	}

	/**
	 * Clears first, so the call replaces rather than appends. A null argument throws, because
	 * ArrayList.addAll rejects null.
	 */
	public void setUserPlanCourses(ArrayList<UserPlanCourse> userPlanCourses) {
		this.mUserPlanCourses.clear();
		this.mUserPlanCourses.addAll(userPlanCourses);
	}

	public void LoadInfo() {
		// The lock only affects the icon, title colour and enabled state. The title text below is
		// chosen separately, so a locked row can still list courses.
		if(mIsLock) {
			mViewSortIcon.setVisibility(View.INVISIBLE);
			mViewTitle.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
			setEnabled(false);
		} else {
			mViewSortIcon.setVisibility(View.VISIBLE);
			mViewTitle.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
			setEnabled(true);
		}
		
		// Priority: not started wins over rest, which wins over leave. Only when none of these
		// holds are courses listed, and the minutes line shows only in that case.
		if (!mIsStart) {
        	mViewTitle.setText(R.string.ixtetec_plan_sort_item_title_nostart);
			mViewMin.setVisibility(View.GONE);
        } else if(mIsRest) {
        	mViewTitle.setText(R.string.ixtetec_plan_sort_item_title_reset);
			mViewMin.setVisibility(View.GONE);
        } else if(mIsLeave) {
        	mViewTitle.setText(R.string.ixtetec_plan_sort_item_title_leave);
			mViewMin.setVisibility(View.GONE);
        } else {
        	String string = "";
            int min = 0;
            for (UserPlanCourse userPlanCourse : mUserPlanCourses) {
            	// Courses that LogicSport does not know are skipped and add nothing to the title
            	// or the minutes.
            	CourseData courseTime = LogicMgr.Get(LogicSport.class).GetCourse(userPlanCourse.courseId);
                if (courseTime == null)
					continue;

                // The separator goes before every title but the first. For example, two courses of
                // 10 and 15 min give "A、B" and 25 min.
                if (StringUtil.isValid(string)) {
                	string += "、";
				}
                string += courseTime.title;
                min += courseTime.min;
			}
            // If no course resolved, a generic training title is shown and the minutes are hidden.
            if (StringUtil.isValid(string)) {
            	mViewTitle.setText(string);
    			mViewMin.setVisibility(View.VISIBLE);
    			mViewMin.setText(String.format(Locale.getDefault(), mContext.getResources()
																	   .getString(R.string.ixtetec_min), min));
            } else {
            	mViewTitle.setText(R.string.ixtetec_plan_sort_item_title_train);
    			mViewMin.setVisibility(View.GONE);
            }

		}
	}

	/**
	 * Pass true for the last row to hide its divider.
	 */
	public void lastItem(boolean b) {
		mViewLine.setVisibility(b ? GONE : VISIBLE);
	}
}
