/*
 * Shows a paged course list for one tag: a header row, one row per course, and a loading row at
 * the end while more may follow. Load sets the tag and sport-type filter, clears the list and
 * calls RefreshCourse, which reads the tag's course ids cached in LogicSport, appends new ones
 * that pass the filter and sorts by sort. Binding the loading row sends SendGetCourseWithTag;
 * GetCourseRet then either refreshes from the cache or, on an empty page or failure, shrinks the
 * loading row away, and a failure brings it back after 3 seconds.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.CourseData;
import com.ixtetec.ixtetec.logic.data.TagData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class UICourseListPage extends IxtetecRelativeLayout{
    private UICourseListHead mViewListHead;
    private ListView mViewListView;
    /**
     * The loading row currently bound, or null when none is shown; RemoveLoadingView animates it
     * away.
     */
    private View mLoadingView = null;

    /**
     * Sport-type filter; the value 9999 lets every course type through.
     */
    private int mStaType = 0;
    private TagData mTagData;
    /**
     * Pool of course item views taken out of rows rebuilt as the loading row, reused before new
     * ones are created.
     */
    private ArrayList<UICourseListItem> mCourseItems = new ArrayList<>();
    private ArrayList<CourseData> mListData = new ArrayList<>();

    /**
     * Course ids already in mListData, so repeated refreshes of one tag never add a course twice.
     */
    private Map<Integer, Boolean> mMapDataId = new HashMap<>();
    /**
     * Whether the adapter appends a loading row after the courses.
     */
    private boolean mHasMoreInfo = true;

    public UICourseListPage(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_list_page, null);
        addView(mView);
        findView();
        init();
    }

    private void findView(){
        mViewListView = mView.findViewById(R.id.course_list_page_listview);
    }

    private void init(){
        mViewListHead = new UICourseListHead(mContext, mOwner);
        // mTagData is still null here, so this returns at once and the adapter reports 0 rows
        // until Load.
        RefreshCourse();
        mViewListView.setAdapter(mAdapter);

        // Keyed by this.toString(); removed only in destory, not on detach.
        LogicMgr.Get(LogicSport.class).AddListener(mSportListener, this.toString());
    }

    public void Load(int staType, TagData tagData){
        mStaType = staType;
        mTagData = tagData;
        mViewListHead.Load(tagData);
        // Resets the rows and id set so the new tag starts empty with a loading row.
        mHasMoreInfo = true;
        mListData.clear();
        mMapDataId.clear();
        RefreshCourse();
    }

    private void RemoveLoadingView(){
        // With no loading row on screen there is nothing to animate, so the row count drops at
        // once.
        if (mLoadingView == null){
            mHasMoreInfo = false;
            mAdapter.notifyDataSetChanged();
            return;
        }
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                mHasMoreInfo = false;
                mAdapter.notifyDataSetChanged();
            }
        };

        // The row's height shrinks linearly from its measured height to 0 over 200 ms and it is
        // hidden on the last frame; only onAnimationEnd removes the row from the adapter count.
        final int initialHeight = mLoadingView.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(GONE);
                    }
                }else{
                    if (mLoadingView != null){
                        ViewGroup.LayoutParams layoutParams = mLoadingView.getLayoutParams();
                        layoutParams.height = initialHeight - (int)(initialHeight * interpolatedTime);
                        mLoadingView.requestLayout();
                    }
                }
            }
            @Override
            public boolean willChangeBounds() { return true; }
        };
        anim.setAnimationListener(al);
        anim.setDuration(200);
        mLoadingView.startAnimation(anim);
    }

    private LogicSport.Listener mSportListener = new LogicSport.Listener(){
        @Override
        public void GetCourseRet(final int result, String ret, int size, Map<String, Object> mapParam) {
            // Responses for other tags, or arriving before Load, are ignored.
            Integer tagId = (Integer)mapParam.get("tagId");
            if (tagId == null ||
                    mTagData == null) return;
            if (mTagData.tagId != tagId) return;

            // On failure the loading row goes away, and after 3 seconds mHasMoreInfo is set again
            // so the row is rebuilt and its binding resends the request.
            if (result != 0){
                RemoveLoadingView();
                // 3秒后重载
                mView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHasMoreInfo = true;
                        mAdapter.notifyDataSetChanged();
                    }
                },3000);
                return;
            }
            // An empty page ends paging; otherwise the new ids are read from the cache.
            if (size <= 0){
                RemoveLoadingView();
            }else{
                RefreshCourse();
            }
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Header plus each course plus one loading row while mHasMoreInfo is true; 5 courses
            // with more to load give 7 rows.
            if (mTagData == null) return 0;
            int c = 1 + mListData.size();
            return c + (mHasMoreInfo?1:0);
        }

        @Override
        public Object getItem(int i) {
            // Position 0 is the header; positions past the courses map to the loading row.
            if (i == 0) {
                return "head";
            }
            i -= 1;
            if (i < 0 || i >= mListData.size()){
                return "loading";
            }
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            // No row is selectable through the list.
            return false;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Every row is a plain RelativeLayout whose tag records its content: UICourseListHead,
            // UICourseListItem or Loading.
            if (view == null){
                view = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            }
            final RelativeLayout parent = (RelativeLayout)view;
            String vt = (String) parent.getTag();
            if (i == 0){
                parent.removeAllViews();
                // The single header view is detached from the row that held it before being added
                // here.
                if (mViewListHead.getParent() != null) ((ViewGroup) mViewListHead.getParent()).removeView(mViewListHead);
                parent.addView(mViewListHead);
                parent.setTag("UICourseListHead");
                return parent;
            }
            i -= 1;
            if (vt != null && vt.equals("Loading")) {
                mLoadingView = null; // 已经不显示了
                vt = null; // rebuilt below so a fresh loading row sends its request
            }
            if (mListData.size() > i) {
                UICourseListItem courseItem = null;
                // A recycled course row keeps its item view; other rows take one from the pool or
                // create one.
                if (vt != null && vt.equals("UICourseListItem")){
                    courseItem = (UICourseListItem)parent.getChildAt(0);
                }
                if (courseItem == null){
                    if (mCourseItems.isEmpty()) {
                        courseItem = new UICourseListItem(mContext, mOwner);
                        courseItem.setTag("UICourseListItemView");
                    }else{
                        courseItem = mCourseItems.remove(0);
                    }
                    parent.removeAllViews();
                    parent.addView(courseItem);
                    parent.setTag("UICourseListItem");
                }
                courseItem.Load(mListData.get(i));
                // Tells the item whether it holds the final course.
                courseItem.setLastItem(mListData.size() - 1 == i);

            }else if (mHasMoreInfo){
                // 显示正在加载
                if (vt != null && vt.equals("Loading")) {
                    mLoadingView = parent.getChildAt(0);
                    return parent;
                }
                // 加载消息
                if (vt != null && vt.equals("UICourseListItem")){
                    mCourseItems.add((UICourseListItem)parent.getChildAt(0));
                }
                // Each time a loading row is built the next page for the tag is requested; the
                // result arrives in GetCourseRet.
                LogicMgr.Get(LogicSport.class).SendGetCourseWithTag(mTagData.tagId);
                // 加载UI
                View loadingView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_course_loading, viewGroup, false);
                ImageView loadingImage  = loadingView.findViewById(R.id.course_loading_imageView);
                loadingImage.setImageResource(R.drawable.ixtetec_round_spinner);
                final AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
                // The spinner starts in a posted runnable instead of during binding.
                loadingImage.post(new Runnable() {
                    @Override
                    public void run() {
                        animationDrawable.start();
                    }
                });
                parent.removeAllViews();
                parent.addView(loadingView);
                parent.setTag("Loading");
                mLoadingView = loadingView;
            }else{
                parent.removeAllViews();
            }

            return parent;
        }
    };

    private void RefreshCourse(){
        if (mTagData == null) return;
        // The tag's full cached id list is read each time; ids already in mMapDataId are skipped,
        // so only new courses are appended before the whole list is re-sorted.
        ArrayList<Integer> lists = LogicMgr.Get(LogicSport.class).getTagCourses().get(mTagData.tagId);
        if (lists == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (Integer courseId : lists) {
            CourseData course = LogicMgr.Get(LogicSport.class).GetCourse(courseId);
            if (course == null) continue;
            // 过滤运动
            if (mStaType != 9999 && course.courseType != mStaType) continue;
            if (mMapDataId.containsKey(course.courseId)) continue; // 已经添加过
            mMapDataId.put(course.courseId, true);

            mListData.add(course);
        }
        // Ascending by sort; Collections.sort is stable, so equal values keep arrival order.
        Collections.sort(mListData, new Comparator<CourseData>() {
            @Override
            public int compare(CourseData courseData, CourseData t1) {
                return Integer.compare(courseData.sort, t1.sort);
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    public void destory(){
        // The owner must call this to unregister the listener, since onDetachedFromWindow does
        // not.
        LogicMgr.Get(LogicSport.class).RemoveListener(mSportListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
