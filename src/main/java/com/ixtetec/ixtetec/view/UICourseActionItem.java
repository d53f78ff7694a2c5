/*
 * Renders one row of a course's action list. From a step number and an index into that step's
 * list, it looks up the course action and its action through LogicSport, inflates the row layout,
 * and fills in title, amount, image and optional rest time. Reload swaps in another position and
 * refills the same views, so one row can be reused. A click hands the stored step and index back
 * to the owning FragmentCourse through ShowAction.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UICourseActionItem extends IxtetecRelativeLayout{
    private CourseData	     mCourse;
    private CourseActionData mCourseAction;
    private ActionData	     mAction;
    private int 			 mStepNum;
    private int			     mIndex;

    //view
    private IxtetecImageView mViewImg;
    private TextView       mViewTitle;
    private TextView       mViewMin;
    private RelativeLayout mViewRest;
    private TextView       mViewRestText;

    public UICourseActionItem(FragmentActivity context, IxtetecFragment owner, CourseData course, int stepNum, int idx){
        super(context, owner);

        mCourse  = course;
        mStepNum = stepNum;
        mIndex 	 = idx;
        // The course keeps action ids per step, keyed by step number, and idx is the position in
        // that step's list. For example, step 2 with idx 0 takes the first id listed under key 2.
        mCourseAction = LogicMgr.Get(LogicSport.class)
                .GetCourseAction(mCourse.actions.get(mStepNum).get(mIndex));
        // When no course action is found the action lookup is skipped, and Load then leaves the
        // row's views untouched.
        if(mCourseAction!=null)
            mAction = LogicMgr.Get(LogicSport.class).GetAction(mCourseAction.actionId);

        mView = LayoutInflater.from(mContext)
                .inflate(R.layout.ixtetec_ui_course_action_item, null);
        addView(mView);

        findView();
        init();
    }

    private void findView(){
        mViewImg  = mView.findViewById(R.id.course_action_item_img);
        mViewTitle= mView.findViewById(R.id.course_action_item_title);
        mViewMin  = mView.findViewById(R.id.course_action_item_min);
        mViewRest = mView.findViewById(R.id.course_action_item_rest);
        mViewRestText	= mView.findViewById(R.id.course_action_item_rest_min);
    }

    private void init(){
        mView.setOnClickListener(OnClick);

        Load();
    }

    /**
     * Repeats the constructor's lookup for a new position and refills the existing views instead
     * of inflating new ones.
     */
    public void Reload(CourseData course, int stepNum, int idx){
        mCourse  = course;
        mStepNum = stepNum;
        mIndex = idx;
        mCourseAction = LogicMgr.Get(LogicSport.class)
                .GetCourseAction(mCourse.actions.get(mStepNum).get(mIndex));
        if(mCourseAction!=null)
            mAction = LogicMgr.Get(LogicSport.class).GetAction(mCourseAction.actionId);

        Load();
    }

    private void Load(){
        // Both lookups must have succeeded; otherwise the views keep whatever they showed before.
        if(mAction==null||mCourseAction==null)
            return;

        mViewTitle.setText(mAction.title);

        // For this unit num is a duration in seconds, split into a minute part (only when it is 60
        // or more) and a remainder. For example, 90 gives the minute string formatted with 1
        // followed by the second string with 30, while 45 gives only the second string with 45.
        if(mCourseAction.company.equals("秒")){
            String min = "";
            if(mCourseAction.num>=60){
                min = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min), mCourseAction.num/60);
            }

            String sec = mContext.getResources().getString(R.string.ixtetec_action_num_sec);

            mViewMin.setText( String.format("%s%s", min, String.format(sec, mCourseAction.num%60)));

        }else{
            // Any other unit shows num through the count format string.
            String con = mContext.getResources().getString(R.string.ixtetec_action_num_times);
            mViewMin.setText(String.format(con, mCourseAction.num));
        }

        // Clears the previous bitmap so a reused row does not show the old image while the new one
        // loads; the load itself is posted to the image view's queue.
        mViewImg.setImageBitmap(null);
        mViewImg.post(new Runnable() {
            @Override
            public void run() {
                VolleyHttp.loadImage(mViewImg, mAction.img);
            }
        });

        // Rest uses the same minute and second split as the duration above; a rest of zero or less
        // hides the whole rest block.
        if(mCourseAction.rest>0){
            mViewRest.setVisibility(View.VISIBLE);

            String min = "";
            if(mCourseAction.rest>=60){
                min = String.format(mContext.getResources().getString(R.string.ixtetec_action_num_min), mCourseAction.rest/60);
            }

            String sec = mContext.getResources().getString(R.string.ixtetec_action_num_sec);

            mViewRestText.setText( String.format("%s%s", min, String.format(sec, mCourseAction.rest%60)));

        }else{
            mViewRest.setVisibility(View.GONE);
        }
    }

    //listener
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        // The cast assumes the row was created with a FragmentCourse as owner; the step and index
        // passed are those from the last constructor or Reload call.
        @Override
        public void onMultiClick(View v) {
            ((FragmentCourse)mOwner).ShowAction(mStepNum, mIndex);
        }
    };
}
