/*
 * Shows the actions of one course step: a header with the step name and action count, then one
 * UICourseActionItem per action id. Load reuses existing item views by reloading them with new
 * indexes, drops the surplus and creates only the missing ones, so ReLoad can switch course or
 * step without rebuilding everything. The constructor sets mCourse and mStepNum before init runs
 * Load.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class UIAction extends IxtetecRelativeLayout {
    private CourseData mCourse;
    private int mStepNum;
    private ArrayList<UICourseActionItem> mItemArr = new ArrayList<>();

    //UI
    private TextView mViewStepName;
    private LinearLayout mViewContent;

    /* Lifecycle */
    public UIAction(@NonNull FragmentActivity context, IxtetecFragment owner, CourseData course, int step) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action, null);
        addView(mView);

        mCourse = course;
        mStepNum = step;

        findView();
        init();
    }

    /* Other methods */
    private void findView() {
        mViewStepName = (TextView)mView.findViewById(R.id.action_step);
        mViewContent = (LinearLayout) mView.findViewById(R.id.action_content);
    }

    private void init() {
        Load();
    }
    public void ReLoad(CourseData course, int step) {
        mCourse = course;
        mStepNum = step;
        Load();
    }

    private void Load() {
        // A null entry for this step counts as an empty step, which removes every item view below.
        ArrayList<Integer> actions = mCourse.actions.get(mStepNum);
        if (actions == null) {
            actions = new ArrayList<>();
        }

        // The header is only rewritten when the step has actions; its name comes from the first
        // action id and the count from the string resource filled with actions.size().
        if (actions.size() > 0) {
            CourseActionData aciton = LogicMgr.Get(LogicSport.class).GetCourseAction(actions.get(0));
            mViewStepName.setText(String.format(Locale.getDefault(), "%s (%s)", aciton.stepName, String.format(Locale.getDefault(), mContext.getResources().getString(R.string.ixtetec_action_count), actions.size())));
        }
        // The header hides whenever the course has at most one step entry, whatever this step
        // holds.
        mViewStepName.setVisibility(mCourse.actions.size() <= 1 ? View.GONE:View.VISIBLE);

        //Load 创建UI
        int num = 0;
        // Example: 5 existing items and 3 actions; items 0 to 2 reload with indexes 0 to 2, num
        // ends at 3, and items 3 and 4 leave the layout.
        for (UICourseActionItem view : mItemArr) {
            if (actions.size() > num)
                view.Reload(mCourse, mStepNum, num++);
            else
                mViewContent.removeView(view);
        }

        // Trims mItemArr to the views still in the layout; in the example two entries go and the
        // loop below creates nothing.
        while (num < mItemArr.size())
            mItemArr.remove(mItemArr.size()-1);

        for (int i=num; i<actions.size(); ++i) {
            UICourseActionItem view = new UICourseActionItem(mContext, mOwner, mCourse, mStepNum, i);
            mItemArr.add(view);
            mViewContent.addView(view);
        }
    }
}
