/*
 * Shows the course tab of the sport screen as nine section views stacked in a ListView inside a
 * nested scroll view. Each section reports its height through mItemCallback. The ListView's height
 * is set to the sum of those heights, so every section is laid out and the outer scroll view does
 * the scrolling. initView builds the sections once, 300ms after it is first called. reload asks
 * LogicSport and LogicLogin to fetch fresh data. Scrolling is passed between this page's scroll
 * view and the owning FragmentSport through setCanScroll and the scroll listener.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UISportCourse extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {
    private ListView mViewContent;
    private UISportCourseTop mViewTop;
    private UIUserJoinCourse mViewUserJoinCourse;
    private UIStateAppAdsense mViewAppAdsense;

    private IxtetecNestedScrollView mViewScroll;

    /**
     * Remembers the scroll state that was asked for, so it can be applied after the delayed
     * section build, when the requested view may not have been ready yet.
     */
    private boolean mCanScroll = false;
    private boolean mInited = false;

    /**
     * The order of this list is the order of the sections on screen.
     */
    private ArrayList<View> mViewItems = new ArrayList<View>();
    /**
     * Heights are keyed by section view, so a section that reports again replaces its old height
     * instead of adding to it.
     */
    private Map<View, Integer> mItemH = new HashMap<View, Integer>();

    public UISportCourse(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_course, null);
        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewContent = mView.findViewById(R.id.sport_course_content);
        mViewScroll = mView.findViewById(R.id.view_scroll);
    }

    private void init(){
        mViewScroll.setOnScrollChangedListener(OnScroll);
        mViewScroll.setCanScroll(false);
    }

    private FragmentSport.SportMainItemCallback mItemCallback = new FragmentSport.SportMainItemCallback() {
        @Override
        public void heightChange(View item, int height) {
            // Example: the top card reports 340 and another section reports 200, giving a list
            // height of 540. If the top card later reports 300, the total becomes 500.
            mItemH.put(item,height);
            int h = 0;
            for(Integer itemH: mItemH.values()){
                h += itemH;
            }
            mViewContent.getLayoutParams().height = h;
            mViewContent.requestLayout();
        }
    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is given its own view type, and the type count equals the item count.
            // This way ListView never recycles one section's wrapper for a different section.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The type count must be at least 1 even when there are no items, which is the case
            // before the delayed build runs.
            return mViewItems.isEmpty() ? 1 : mViewItems.size();
        }

        @Override
        public Object getItem(int i) {
            if (i < 0 || i >= mViewItems.size()) return null;
            return mViewItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(null == view){
                view = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
            }

            RelativeLayout layout = (RelativeLayout) view;

            View child = layout.getChildAt(0);
            // A section is moved only when the wrapper does not already hold it. It is first
            // detached from its old parent, because a View can have only one parent and addView
            // throws if it already has one.
            if(child != mViewItems.get(i)){
                layout.removeAllViews();
                if (mViewItems.get(i).getParent() != null) ((ViewGroup) mViewItems.get(i).getParent()).removeView(mViewItems.get(i));
                layout.addView(mViewItems.get(i));
            }

            return layout;
        }
    };

    @Override
    public void onShow() {

    }

    @Override
    public void initView() {
        // initView can be called repeatedly, but the sections are built only once.
        if(mInited) return;
        mInited = true;

        mViewContent.setAdapter(mAdapter);

        // The sections are created 300ms later instead of during initView itself.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewTop = new UISportCourseTop(mContext,mOwner,mItemCallback);
                mViewUserJoinCourse = new UIUserJoinCourse(mContext,mOwner,0,mItemCallback);
                mViewAppAdsense = new UIStateAppAdsense(mContext,mOwner,4,mItemCallback);
                UIActionBody ActionBody = new UIActionBody(mContext,mOwner,mItemCallback);
                UIArticleRecommend ArticleRecommend = new UIArticleRecommend(mContext, mOwner, 0, mItemCallback);
                UIActionRecommend ActionRecommend = new UIActionRecommend(mContext, mOwner, 0, mItemCallback);
                UIArticleAbstract ArticleAbstract = new UIArticleAbstract(mContext, mOwner, 0, mItemCallback);
                UICourseRecommend CourseRecommend = new UICourseRecommend(mContext, mOwner, 0, mItemCallback);
                UISportWeekRanking SportWeekRanking = new UISportWeekRanking(mContext,mOwner,0,mItemCallback);
                mViewItems.add(mViewTop);
                mViewItems.add(mViewUserJoinCourse);
                mViewItems.add(mViewAppAdsense);
                mViewItems.add(ActionBody);
                mViewItems.add(ArticleRecommend);
                mViewItems.add(ActionRecommend);
                mViewItems.add(ArticleAbstract);
                mViewItems.add(CourseRecommend);
                mViewItems.add(SportWeekRanking);

                // The adapter is set again because ListView reads getViewTypeCount only when an
                // adapter is set. The first call, made while the list was empty, registered a
                // single type.
                mViewContent.setAdapter(mAdapter);
                // Applies any scroll state that setCanScroll stored before the sections existed.
                setCanScroll(mCanScroll);
            }
        }, 300);
    }

    @Override
    public void setParams(Object params) {

    }

    @Override
    public void reload() {
        LogicMgr.Get(LogicSport.class).SendGetActionBody();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendAction();
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
    }

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {

        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int l, int t, int oldl, int oldt) {
            // Once isCanPullDown reports true, this page's scroll view is locked and the owning
            // fragment takes over scrolling. mOwner must be a FragmentSport, or the cast fails.
            if (mViewScroll.isCanPullDown()) {
                mViewScroll.setCanScroll(false);
                ((FragmentSport)mOwner).setCanScroll(true);
            }
        }
    };

    @Override
    public boolean isCanScroll() {
        // Always reports true, whatever mCanScroll holds.
        return true;
    }

    @Override
    public void setCanScroll(boolean value) {
        // The value is stored even when mViewScroll is null, so that the delayed build can apply
        // it later.
        mCanScroll = value;

        if(null != mViewScroll){
            mViewScroll.setCanScroll(value);
            // Turning scrolling off also jumps the content back to the top.
            if(!mCanScroll) mViewScroll.setScrollY(0);
        }
    }

    @Override
    public void onScrollBegin() {

    }

    @Override
    public void onScrollEnd() {
        // A layout pass is requested when a scroll ends.
        requestLayout();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
