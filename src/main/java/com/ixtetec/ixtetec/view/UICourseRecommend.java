/*
 * Shows up to four recommended courses for one sport type as stacked cards, plus a button that
 * opens FragmentCourseTagList for that type. Load reloads existing card views with the new list,
 * removes surplus cards, creates missing ones, then hides the module when empty and reports its
 * height to the callback. It runs during construction and again on each successful recommendation
 * callback.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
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
import java.util.Iterator;

public class UICourseRecommend extends IxtetecRelativeLayout{
    private RelativeLayout  mViewCoursesRoot;
    private LinearLayout    mViewCourses;
    private LinearLayout    mViewMoreCourse;
    /**
     * Inflated in a field initializer, which Java runs after the superclass constructor and before
     * the rest of this constructor.
     */
    private View mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_recommend, null);
    private FragmentSport.SportMainItemCallback mCallBack;
    private int mStaType = 0;


    public UICourseRecommend(FragmentActivity context, IxtetecFragment owner, int staType, FragmentSport.SportMainItemCallback callback) {
        super(context, owner);
        this.addView(mView);
        mCallBack = callback;
        mStaType = staType;
        findView();
        init();
    }

    private void findView(){
        mViewCoursesRoot    = mView.findViewById(R.id.course_recommend_scroll_root);
        mViewCourses        = mView.findViewById(R.id.course_recommend_scroll);
        mViewMoreCourse     = mView.findViewById(R.id.course_recommend_btn_add);
    }

    private void init(){
        mViewMoreCourse.setOnClickListener(OnMoreCourse);
        LogicMgr.Get(LogicSport.class).AddListener(mSportLister, this.toString());

        Load();
    }

    public void setItemCallback(FragmentSport.SportMainItemCallback callback){
        mCallBack = callback;
    }

    private void Load(){
        ArrayList<Integer> courses = LogicMgr.Get(LogicSport.class).GetSportRecommendCourseByType(mStaType);
        ArrayList<Integer> showCourses = new ArrayList<>();
        // Only the first four ids are kept; a null list counts as empty.
        if (courses != null && courses.size() > 4){ // 只显示4个课程
            for (int i = 0; i < 4; ++i){
                showCourses.add(courses.get(i));
            }
        }else if(courses != null){
            showCourses.addAll(courses);
        }

        // 调整课程列表
        int now = 0;
        // Existing cards are reloaded in place for the first ids and cards beyond the new count
        // are removed from the layout; the trim that follows drops their entries so mItemArr
        // matches the views.
        Iterator<UICourseRecommendItem> iter = mItemArr.iterator();
        while (iter.hasNext()){
            UICourseRecommendItem item = iter.next();
            if (showCourses.size() > now) {
                CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(showCourses.get(now));
                item.Load(courseData);
                item.lastItem(showCourses.size() - 1 == now);
            }else{
                mViewCourses.removeView(item);
                continue;
            }
            now++;
        }
        while (now < mItemArr.size()) mItemArr.remove(mItemArr.size() - 1);

        // 增加课程
        for (int i = now ; i < showCourses.size(); ++i) {
            // Cards are created for the remaining ids; ids with no cached course are skipped.
            CourseData courseData = LogicMgr.Get(LogicSport.class).GetCourse(showCourses.get(i));
            if (courseData == null) continue;
            UICourseRecommendItem tmp = new UICourseRecommendItem(mContext, mOwner);
            tmp.Load(courseData);
            tmp.lastItem(showCourses.size() - 1 == i);
            mItemArr.add(tmp);
            mViewCourses.addView(tmp);
        }

        if (showCourses.isEmpty()) {
            setVisibility(GONE);
            if (mCallBack != null){
                mCallBack.heightChange(this, 0);
            }
        }else{
            setVisibility(VISIBLE);
            if (mCallBack != null){
                // 115dp per card plus 53dp for the more-courses row, minus 5dp; 4 cards give
                // 508dp.
                mCallBack.heightChange(this, DisplayUtils.dip2px(mItemArr.size() * 115 + 53 - 5));
                                    // 推荐卡片高度， 更多课程， 上下margin
            }
        }

        ViewGroup.LayoutParams params = mViewCoursesRoot.getLayoutParams();
        // For 4 cards this is 475dp.
        params.height = DisplayUtils.dip2px(mItemArr.size() * 115 + 20 - 5); // 5为重合高度， 20是整个推荐模块边的距离
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the listener added in init.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportLister);
        super.onDetachedFromWindow();
    }

    /**
     * Cards currently in mViewCourses, in display order.
     */
    private ArrayList<UICourseRecommendItem> mItemArr = new ArrayList<>();

    private LogicSport.Listener mSportLister = new LogicSport.Listener(){
        @Override
        public void OnGetSportRecommendCourse(int result, String ret) {
            // A failed response keeps the current cards.
            if (result != 0){
                return;
            }
            Load();
        }
    };

    private IxtetecOnMultiClickListener OnMoreCourse = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View view) {
            // Opens the tag list for the same sport type, passed as the "type" argument, in the
            // activity's fragment container.
            FragmentCourseTagList fragment = new FragmentCourseTagList();
            Bundle bundle = new Bundle();
            bundle.putInt("type", mStaType);
            fragment.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fragment);
        }
    };
}
