/*
 * Lists the actions of one course step as UIActionRunItem rows under a step header. Load reads the
 * step's action ids from the course and sets the header from the first action's step name plus the
 * action count. It then reconciles the row views with that count, so ReLoad can switch to another
 * course or step and reuse existing rows instead of rebuilding them. mItemArr mirrors, in order,
 * the rows currently inside mViewContent.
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
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

public class UIActionRun extends IxtetecRelativeLayout {

	private LinearLayout    mViewContent;
	private TextView        mViewStepName;

	private CourseData mCourse;
	private int mStepNum;

	private ArrayList<UIActionRunItem> mItemArr = new ArrayList<>();
	
	public UIActionRun(FragmentActivity context, IxtetecFragment owner, CourseData course, int stepNum){
		super(context, owner);

		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_run, null);
		this.addView(mView);

		mCourse = course;
		mStepNum = stepNum;

		findView();
		init();
	}

	private void findView() {
		mViewStepName = mView.findViewById(R.id.action_step);
		mViewContent = mView.findViewById(R.id.action_content);
	}
	
	private void init() {
		Load();
	}

	public void ReLoad(CourseData course, int stepNum) {
		mCourse = course;
		mStepNum = stepNum;
		Load();
	}

	private void Load() {

		// mStepNum must be a valid index into mCourse.actions.
		ArrayList<Integer> actions = mCourse.actions.get(mStepNum);

		if(actions.size() > 0) {
			CourseActionData action = LogicMgr.Get(LogicSport.class).GetCourseAction(actions.get(0));
			mViewStepName.setText(String.format(Locale.getDefault(),"%s (%s)",
					action.stepName,
					String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_action_count), actions.size())));
		}
		// The header is visible only when the course has more than one step. With a single step it
		// stays hidden even though its text was set above.
		mViewStepName.setVisibility(mCourse.actions.size() > 1 ? View.VISIBLE : View.GONE);

		// addIndex counts the rows that get reused. For example, 5 existing rows and 3 actions
		// reload rows 0 to 2 and detach rows 3 and 4 from the layout.
		int addIndex = 0;

		// Reuse existing items, remove the surplus ones from the layout
		for(UIActionRunItem item : mItemArr) {

			if(actions.size() > addIndex) {
				item.Reload(mCourse, mStepNum, addIndex);
				addIndex++;
			} else {
				mViewContent.removeView(item);
			}
		}

		// Drops from the list the same trailing rows the loop above detached, which keeps mItemArr
		// in step with the layout.
		while (addIndex < mItemArr.size()) {
			mItemArr.remove(mItemArr.size() - 1);
		}

		// Creates rows only for actions beyond the reused ones. When enough rows already exist,
		// this loop does nothing.
		for (int i = addIndex; i < actions.size(); i++) {
			UIActionRunItem item = new UIActionRunItem(mContext, mOwner, mCourse, mStepNum, i);
			mItemArr.add(item);
			mViewContent.addView(item);
		}
	}
}
