/*
 * Shows up to eight randomly ordered recommended courses, but only while the user has no joined
 * course ids, so this section and the joined-courses section are never both visible. Load picks
 * the ids, reuses or builds UICourseRecommendItem rows, and reports the section's pixel height
 * through mCallBack. It reruns after each successful recommend fetch and each successful join
 * change.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class UITrainFreeCourseRecommend extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem {

    private View               	mView;
    private RelativeLayout		mViewCoursesRoot;
    private LinearLayout		mViewCourses;

    private ArrayList<UICourseRecommendItem> mItemArr = new ArrayList<>();
    private FragmentTrain.TrainMainItemCallback mCallBack;

    private LogicSport.Listener mSportLister = new LogicSport.Listener() {
        @Override
        public void OnGetSportRecommendCourse(int iRet, String err) {
            // A failed fetch keeps the rows already shown.
            if( iRet != 0)
                return;
            Load();
        }

        @Override
        public void OnChangeJoinCourse(int iRet, String err, Map<Integer, Boolean> msg) {
            if ( iRet != 0)
                return;
            Load();
        }
    };

    public UITrainFreeCourseRecommend(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callback) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_free_course_recommend, null);
        addView(mView);
        mCallBack = callback;
        findView();
        init();
    }

    private void findView(){
        mViewCoursesRoot = mView.findViewById(R.id.train_free_course_recommend_scroll_root);
        mViewCourses = mView.findViewById(R.id.train_free_course_recommend_scroll);
    }

    private void init(){
        LogicMgr.Get(LogicSport.class).AddListener(mSportLister, this.toString());
        Load();
    }

    public void setItemCallback(FragmentTrain.TrainMainItemCallback callback) {
        mCallBack = callback;
    }

    @Override
    public void setTopAlpha(float a) {
    }

    private void Load() {
        ArrayList<Integer> courses = LogicMgr.Get(LogicSport.class).GetUserJoinCourse();
        // Any joined course hides this section and reports height 0.
        if( courses != null && !courses.isEmpty()){
            setVisibility(GONE);
            if( mCallBack != null )
                mCallBack.heightChange(this,0);
            return;
        }
        // Recommended ids are requested for type 9999, the same value the head's add button passes
        // on.
        courses = LogicMgr.Get(LogicSport.class).GetSportRecommendCourseByType(9999);
        if( courses == null)
            courses = new ArrayList<>();
        if( courses.isEmpty()){
            setVisibility(GONE);
            if( mCallBack != null )
                mCallBack.heightChange(this,0);
            return;
        }
        // random order of the recommended courses
        Collections.shuffle(courses);
        // At most eight ids are kept, copied into their own list; e.g. 12 shuffled ids leave the
        // first 8.
        if(courses.size() > 8) {
            courses = new ArrayList<>(courses.subList(0, 8));
        }
        setVisibility(VISIBLE);
        int i=0;
        for( UICourseRecommendItem item:mItemArr ){
            if(courses.size() > i) {
                CourseData courseInfo = LogicMgr.Get(LogicSport.class).GetCourse(courses.get(i));
                item.Load(courseInfo);
                item.lastItem((courses.size() - 1) == i); 
                i += 1;
            } else {
                mViewCourses.removeView(item);
            }
        }
        while( i < mItemArr.size() ) {
            mItemArr.remove(mItemArr.size()-1);
        }
        while( i < courses.size() ) {
            CourseData courseInfo = LogicMgr.Get(LogicSport.class).GetCourse(courses.get(i));
            // Ids without course data get no row but still advance i, so mItemArr can hold fewer
            // rows than ids. The height below therefore follows mItemArr.
            if( courseInfo != null) {
                UICourseRecommendItem item = new UICourseRecommendItem(mContext,mOwner);
                item.Load(courseInfo);
                item.lastItem((courses.size() - 1) == i); 
                mItemArr.add(item);
                mViewCourses.addView(item);
            }
            i += 1;
        }
        if( mCallBack != null )
            mCallBack.heightChange(this, DisplayUtils.dip2px(mItemArr.size() * 115 + 53 - 5));
        ViewGroup.LayoutParams params = mViewCoursesRoot.getLayoutParams();
        params.height = DisplayUtils.dip2px(mItemArr.size() * 115 + 20 - 5);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The listener was added in the constructor and is removed here on detach.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
        super.onDetachedFromWindow();
    }
}
