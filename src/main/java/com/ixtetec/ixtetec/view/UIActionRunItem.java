/*
 * Displays one course action row: its title, its amount, and an optional rest period. The row is
 * resolved from the course's step and index through LogicSport. Construction and Reload both look
 * up the course action and then its base action before calling Load. A click asks the owning
 * FragmentCourse to show that step and index, so the owner must be a FragmentCourse.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIActionRunItem extends IxtetecRelativeLayout {

	private TextView         mViewTitle;
	private TextView         mViewMin;

	private RelativeLayout   mViewRest;
	private TextView         mViewRestText;

	private CourseActionData mCourseAction;
	private ActionData       mAction;

	private CourseData       mCourse;
	private int              mStepNum;
	private int              mIndex;

	/**
	 * stepNum and idx must both be in range for mCourse.actions. idx indexes into the action id
	 * list of that step.
	 */
	public UIActionRunItem(FragmentActivity context, IxtetecFragment owner, CourseData course, int stepNum, int idx){
		super(context, owner);

		mCourse = course;
		mStepNum = stepNum;
		mIndex = idx;

		mCourseAction = LogicMgr.Get(LogicSport.class).GetCourseAction(mCourse.actions.get(mStepNum).get(mIndex));
		// The base action is looked up only when the course action exists. Otherwise mAction stays
		// null and Load shows nothing.
		if(mCourseAction != null) {
			mAction = LogicMgr.Get(LogicSport.class).GetAction(mCourseAction.actionId);
		}

		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_run_item, null);
		this.addView(mView);

		findView();
		init();

	}
	
	private void findView() {
		mViewTitle = mView.findViewById(R.id.actionrun_item_title);
		mViewMin = mView.findViewById(R.id.actionrun_item_min);
		mViewRest = mView.findViewById(R.id.actionrun_item_rest);
		mViewRestText = mView.findViewById(R.id.actionrun_item_rest_min);
	}
	
	private void init() {
		mView.setOnClickListener(OnClick);

		Load();
	}
	
	public void Reload(CourseData course, int stepNum, int idx) {
		mCourse = course;
		mStepNum = stepNum;
		mIndex = idx;

		// When this lookup returns null, Load exits early and the row's views keep whatever they
		// showed before.
		mCourseAction = LogicMgr.Get(LogicSport.class).GetCourseAction(mCourse.actions.get(mStepNum).get(mIndex));
		if(mCourseAction != null) {
			mAction = LogicMgr.Get(LogicSport.class).GetAction(mCourseAction.actionId);
		}

		Load();
	}

	private void Load() {
		// Both lookups must have succeeded, or none of the views are touched.
		if(mAction == null || mCourseAction == null) return;

		mViewTitle.setText(mAction.title);

		// For this unit, num is split into minutes and seconds, e.g. 125 gives 2 min and 5 s. The
		// minute part is omitted below 60. Any other unit formats num through
		// ixtetec_action_num_dis.
		if(mCourseAction.company.equals("秒")) {
			String min = "";
			// At exactly 60 the minute part is shown and the seconds part reads 0.
			if (mCourseAction.num >= 60) {
				min = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min),
						mCourseAction.num / 60);
			}
			String txt = min +
					String.format(mContext.getResources().getString(R.string.ixtetec_action_num_sec),
							mCourseAction.num % 60);
			mViewMin.setText(txt);
		} else {
			String txt = mContext.getResources().getString(R.string.ixtetec_action_num_dis);
			txt = String.format(txt, mCourseAction.num);
			mViewMin.setText(txt);

		}

		// Rest uses the same minute and second split as the timed case. For example, a rest of 90
		// gives 1 min and 30 s, and a rest of 45 gives only 45 s. A rest of 0 or below hides the
		// rest row entirely.
		if(mCourseAction.rest > 0) {
			mViewRest.setVisibility(View.VISIBLE);

			String min = "";
			if (mCourseAction.rest >= 60) {
				min = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min),
						mCourseAction.rest / 60);
			}
			String txt = min +
					String.format(mContext.getResources().getString(R.string.ixtetec_action_num_sec),
							mCourseAction.rest % 60);

			mViewRestText.setText(txt);
		} else {
			mViewRest.setVisibility(View.GONE);
		}
	}

	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			((FragmentCourse)mOwner).ShowAction(mStepNum, mIndex);
		}
	};
}
