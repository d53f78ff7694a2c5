/*
 * Renders one recommended row for either a course or an action: a title, a type label, a formatted
 * join count and an image loaded through VolleyHttp after a 100 ms delay. Tapping the image or the
 * join button opens the matching fragment in the owner's fragment container, and the course takes
 * priority when both are set. Eight seconds after construction the row checks whether a course
 * image ended up as the load-error drawable and, if so, requests it again. lastItem hides the
 * inner view on the final row of a list.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainRecommendGuideItem extends IxtetecRelativeLayout {
    private View mView;
    private IxtetecCircleImageView mImg;
    private TextView mTitle;
    private TextView mJoinNum;
    private TextView mTitleShow;

    private TextView mViewJoinBtn;
    private View mViewIn;

    /**
     * Hold exactly what the last Load call passed in; the click handler and checkImg read these
     * fields, not the displayed text.
     */
    private ActionData mAction;
    private CourseData mCourse;

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener(){
        @Override
        public void onMultiClick(View v) {
            // A course wins over an action when both are set; with neither set, a tap does
            // nothing.
            if(mCourse != null){
                FragmentCourse course = new FragmentCourse();
                Bundle bundle = new Bundle();
                // FragmentCourse receives the course id through its arguments bundle under the key
                // courseId.
                bundle.putInt("courseId", mCourse.courseId);
                course.setArguments(bundle);
                mOwner.AddFragment(R.id.actmain_fragments, course);
            }else if(mAction != null){
                FragmentHotAction f = FragmentHotAction.getInstance(mAction.actionId, false);
                mOwner.AddFragment(R.id.actmain_fragments, f);
            }
        }
    };

    public UITrainRecommendGuideItem(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend_guide_item, null);
        addView(mView);

        findView();
        init();
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                checkImg();
            }
        }, 8000);
    }

    private void findView(){
        mImg = (IxtetecCircleImageView) mView.findViewById(R.id.train_recommend_guide_item_img);
        mTitle = (TextView)mView.findViewById(R.id.train_recommend_guide_item_title);
        mJoinNum = (TextView)mView.findViewById(R.id.train_recommend_guide_item_joinNum);
        mViewJoinBtn = (TextView)mView.findViewById(R.id.train_recommend_guide_item_join);
        mViewIn = mView.findViewById(R.id.train_recommend_guide_item_in);
        mTitleShow = (TextView)mView.findViewById(R.id.train_recommend_guide_title_show);
    }

    private void init(){
        mImg.setOnClickListener(OnClick);
        mViewJoinBtn.setOnClickListener(OnClick);
        mImg.setDrawableRadius(DisplayUtils.dip2px(5));
    }

    /**
     * Pass one of course or action. When both are non-null only the course branch runs. When both
     * are null the fields are cleared but the views keep their old text and image.
     */
    public void Load(CourseData course, ActionData action){
        mCourse = course;
        mAction = action;

        if(course != null){
            mTitle.setText(course.title);
            mTitleShow.setText(R.string.ixtetec_course);

            // The join-count resource is a format string that receives the course's joinNum as its
            // single argument.
            String joinNumStr = String.format(mContext.getResources().getString(R.string.ixtetec_join_num),mCourse.joinNum);
            mJoinNum.setText(joinNumStr);

            // The image load is posted 100 ms later on the image view. The runnable uses the course
            // passed to this call, not the field when it runs.
            final CourseData loadCourse = course;
            mImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImage(mImg, loadCourse.img);
                }
            },100);
        }else if(action != null){
            mTitle.setText(action.title);
            mTitleShow.setText(R.string.ixtetec_action);

            String joinNumStr = String.format(mContext.getResources().getString(R.string.ixtetec_join_num),mAction.joins);
            mJoinNum.setText(joinNumStr);

            // Unlike the course branch, this runnable reads mAction when it runs, so the action
            // stored at that moment decides which image is fetched.
            mImg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VolleyHttp.loadImage(mImg, mAction.img);
                }
            },100);
        }
    }


    public void lastItem(boolean s){
        // Hides the inner view for the final row and shows it for every other row.
        mViewIn .setVisibility(s?GONE:VISIBLE);
    }

    // Reloads the course image if it still shows the load-error drawable
    private void checkImg(){
        if(mCourse == null)
            return;


        // The drawable's current state is compared with the error drawable by constant state,
        // which matches even when the two are different Drawable instances of the same resource; a
        // null drawable or null state skips the reload.
        if(mImg.getDrawable() != null && mImg.getDrawable().getCurrent().getConstantState() != null && mImg.getDrawable().getCurrent().getConstantState().equals(getResources().getDrawable(R.drawable.ixtetec_load_image_err).getConstantState())) {
            mImg.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view so that the reload runs on a later message-loop pass and
                    // uses mCourse as it stands then.
                    VolleyHttp.loadImage(mImg, mCourse.img);
                }
            });
        }
    }
}
