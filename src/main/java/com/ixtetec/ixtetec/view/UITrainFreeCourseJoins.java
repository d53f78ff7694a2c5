/*
 * Shows the courses the user has joined as a vertical stack of UICourseRecommendItem rows, one
 * section of the free-training list. Load reads joined course ids from LogicSport, resolves and
 * orders them, reuses or rebuilds the rows, and reports the section's pixel height to the parent
 * through mCallBack. It runs at construction and again whenever LogicSport reports a successful
 * join change. The listener is removed when the view detaches.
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
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class UITrainFreeCourseJoins extends IxtetecRelativeLayout implements FragmentTrain.TrainMainItem{

    private View               	mView;
    private RelativeLayout		mViewCoursesRoot;
    private LinearLayout		mViewCourses;
    private RelativeLayout		mViewSortRoot;

    /**
     * Rows currently shown, in the same order as the children of mViewCourses; Load keeps the two
     * in step.
     */
    private ArrayList<UICourseRecommendItem> mItemArr = new ArrayList<>();
    private FragmentTrain.TrainMainItemCallback mCallBack;

    private LogicSport.Listener mSportLister = new LogicSport.Listener() {
        @Override
        public void OnChangeJoinCourse(int iRet, String err, Map<Integer, Boolean> msg) {
            // A failed change leaves the current rows as they are.
            if ( iRet != 0)
                return;
            Load();
        }
    };

    public UITrainFreeCourseJoins(FragmentActivity context, IxtetecFragment owner, FragmentTrain.TrainMainItemCallback callBack) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_free_course_joins, null);
        addView(mView);
        mCallBack = callBack;
        findView();
        init();
    }

    private void findView(){
        mViewCoursesRoot = mView.findViewById(R.id.train_free_course_joins_scroll_root);
        mViewCourses = mView.findViewById(R.id.train_free_course_joins_scroll);
        mViewSortRoot = mView.findViewById(R.id.train_free_course_joins_sort);
    }

    private void init(){
        mViewSortRoot.setOnClickListener(OnSort);
        // Registered under this object's string form as its key.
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
        ArrayList<Integer> joins = LogicMgr.Get(LogicSport.class).GetUserJoinCourse();
        // With no joined ids, the section hides and reports height 0 so the parent list shrinks.
        if( joins == null || joins.isEmpty()) {
            setVisibility(GONE);
            if( mCallBack != null )
                mCallBack.heightChange(this, 0);
            return;
        }
        ArrayList<CourseData> courses = new ArrayList<>();
        for( Integer id: joins ) {
            CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(id);
            // Ids without course data are skipped, so the section can still end up empty even when
            // joined ids exist.
            if(course == null)
                continue;
            courses.add(course);
        }
        if( courses.isEmpty() ) {
            setVisibility(GONE);
            if( mCallBack != null )
                mCallBack.heightChange(this, 0);
            return;
        }
        Collections.sort(courses, new Comparator<CourseData>() {
            @Override
            public int compare(CourseData left, CourseData right) {
                //默认为左出现的数要减去右出现的数
                int ret = Integer.compare(left.joinSort, right.joinSort);
                // Ties on joinSort fall back to joinDate with the arguments swapped, so the larger
                // (later) date comes first.
                if( ret == 0)
                    ret = Long.compare(right.joinDate, left.joinDate);
                return ret;
            }
        });
        setVisibility(VISIBLE);
        int i=0;
        // Existing rows are reused for the first courses, and lastItem is true only for the row at
        // index size-1. Rows beyond the course count leave the container here and leave mItemArr
        // in the loop below.
        for( UICourseRecommendItem item:mItemArr ){
            if(courses.size() > i) {
                item.Load(courses.get(i));
                item.lastItem((courses.size() - 1) == i); 
                i += 1;
            } else {
                mViewCourses.removeView(item);
            }
        }
        while( i < mItemArr.size() ) {
            mItemArr.remove(mItemArr.size()-1);
        }
        // Each remaining course gets a new row, appended to both mItemArr and the container.
        while( i < courses.size() ) {
            UICourseRecommendItem item = new UICourseRecommendItem(mContext,mOwner);
            item.Load(courses.get(i));
            item.lastItem((courses.size() - 1) == i); 
            mItemArr.add(item);
            mViewCourses.addView(item);
            i += 1;
        }
        if( mCallBack != null )
            mCallBack.heightChange(this, DisplayUtils.dip2px(mItemArr.size() * 115 + 53 - 5));
        ViewGroup.LayoutParams params = mViewCoursesRoot.getLayoutParams();
        // The inner course container is 115 dp per row plus 15 dp; e.g. 360 dp for 3 rows.
        params.height = DisplayUtils.dip2px(mItemArr.size() * 115 + 20 - 5);
    }

    @Override
    protected void onDetachedFromWindow() {
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
        super.onDetachedFromWindow();
    }


    private IxtetecOnMultiClickListener OnSort = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the join-order screen in the activity's actmain_fragments container.
            FragmentFreeJoinsSort f = new FragmentFreeJoinsSort();
            mOwner.AddFragment(R.id.actmain_fragments, f);
        }
    };

}
