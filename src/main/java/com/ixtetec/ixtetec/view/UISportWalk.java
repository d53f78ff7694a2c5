/*
 * Builds the walking sport page: a nested scroll view holds a ListView whose rows are eight panel
 * views, which are created once, shortly after initView runs. Each panel reports its height
 * through mItemCallback, and the ListView's height is set to the sum of those heights so that
 * every row lays out inside the scroll view. Scroll permission, GPS state and the map bitmap can
 * arrive before the panels exist, so they are cached in fields and replayed once the panels are
 * built. reload asks the logic layer for article, course and ad data.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.Bitmap;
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

public class UISportWalk extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {
    private ListView	        mViewContent;
    private IxtetecNestedScrollView       mViewScroll;
    private UISportMainLevel    mViewLevel;
    private UISportWalkTop mViewTop;
    private UISportMainRoute    mViewRoute;
    private UIStateAppAdsense   mViewAppAdsense;

    /**
     * These two values are cached so the delayed panel setup in initView can apply them.
     */
    private Bitmap              mMapBitmap      = null;
    private boolean             mCanScroll      = false;

    /**
     * Set by the first initView call, so the panels are built and added only once.
     */
    private boolean             mInited         = false;
    private int                 mGpsState       = 0;

                                //ui items
    private ArrayList<View>     mViewItems      = new ArrayList<View>();
    /**
     * Holds the last height each panel reported. A panel that reports again replaces its own entry
     * instead of being counted twice.
     */
    private Map<View,Integer>   mItemH          = new HashMap<View,Integer>();
    private BaseAdapter         mAdapter        = new BaseAdapter() {
        @Override
        public int          getCount() { return mViewItems.size(); }

        @Override
        public int          getItemViewType(int position) { return position; }
        @Override
        public int          getViewTypeCount() { return mViewItems.isEmpty() ? 1 : mViewItems.size(); }

        @Override
        public Object       getItem(int position) { return position >= 0 && position < mViewItems.size() ? mViewItems.get(position) : null; }

        @Override
        public long         getItemId(int position) { return position; }

        @Override
        public View         getView(int position, View convertView, ViewGroup parent) {
            // Each row is a plain RelativeLayout wrapper whose only child is the panel for that
            // position.
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(lp);
            }
            RelativeLayout item = (RelativeLayout) convertView;
            View itemMain = item.getChildAt(0);
            // The panel is reattached only when the wrapper does not already hold it. Clearing the
            // wrapper first keeps the panel as its single child.
            if (itemMain != mViewItems.get(position)) {
                item.removeAllViews();
                item.addView(mViewItems.get(position));
            }
            return convertView;
        }
    };
    private FragmentSport.SportMainItemCallback mItemCallback   = new FragmentSport.SportMainItemCallback() {
        @Override
        public void heightChange(View item, int h) {
            // For example, panels reporting 200 and 300 give a list height of 500. If the first
            // panel later reports 250, its entry is replaced and the sum becomes 550.
            mItemH.put(item, h);
            int listH = 0;
            for(Integer ii : mItemH.values()){ listH += ii; }
            mViewContent.getLayoutParams().height = listH;
            mViewContent.requestLayout();
        }
    };

                                //touch event
    private IxtetecNestedScrollView.OnScrollChangedListener              OnScroll                        = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scroll) {

        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scroll) {

        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scroll, int x, int y, int oldx, int oldy) {
            // Once isCanPullDown reports true, the inner scroll view stops scrolling and the
            // owning FragmentSport takes over.
            if(mViewScroll.isCanPullDown()){
                mViewScroll.setCanScroll(false);
                ((FragmentSport)mOwner).setCanScroll(true);
            }
        }
    };

    //=============================================init==============================================
    public UISportWalk(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // The layout is inflated without a parent and then added as this layout's child.
        mView           = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_walk, null);
        this.addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewContent    = (ListView)                mView.findViewById(R.id.sport_walk_content);
        mViewScroll     = (IxtetecNestedScrollView)           mView.findViewById(R.id.view_scroll);
    }

    private void init() {
        // The inner scroll stays disabled until setCanScroll(true) is called.
        mViewScroll.setCanScroll(false);
        mViewScroll.setOnScrollChangedListener(OnScroll);
    }

    //==============================================public============================================
    public void onShow(){
    }

    public void initView() {
        if(mInited){ return; }
        mInited = true;
        mViewContent.setAdapter(mAdapter);

        // The panels are created 300 ms later on the view's message queue. Until then mViewTop is
        // null, so InitMap, updateGpsState and permission results only cache values or are
        // dropped.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //init
                mViewLevel = new UISportMainLevel(mContext, mOwner, 2, mItemCallback);
                mViewTop = new UISportWalkTop(mContext, mOwner, mItemCallback);
                mViewRoute = new UISportMainRoute(mContext, mOwner, 2, mItemCallback);
                mViewAppAdsense = new UIStateAppAdsense(mContext, mOwner, 2, mItemCallback);

                UIArticleRecommend      ArticleRecommend    = new UIArticleRecommend(mContext, mOwner, 2, mItemCallback);
                UIArticleAbstract       ArticleAbstract     = new UIArticleAbstract(mContext, mOwner, 2, mItemCallback);
                UICourseRecommend       CourseRecommend     = new UICourseRecommend(mContext, mOwner, 2, mItemCallback);
                UISportWeekRanking      SportWeekRanking    = new UISportWeekRanking(mContext, mOwner, 2, mItemCallback);

                // The order of these adds is the order of the rows on screen.
                mViewItems.add(mViewLevel);
                mViewItems.add(mViewTop);
                mViewItems.add(mViewRoute);
                mViewItems.add(mViewAppAdsense);
                mViewItems.add(ArticleRecommend);
                mViewItems.add(ArticleAbstract);
                mViewItems.add(CourseRecommend);
                mViewItems.add(SportWeekRanking);

                mAdapter.notifyDataSetChanged();
                // The ListView reads the view type count only in setAdapter, so it is set again
                // now that every item exists.
                mViewContent.setAdapter(mAdapter);

                // Applies the GPS state, scroll flag and bitmap that were cached while the panels
                // did not exist yet.
                updateGpsState(mGpsState);
                setCanScroll(mCanScroll);
                InitMap(mMapBitmap);
            }
        }, 300);
    }

    @Override
    public void setParams(Object params) {
    }

    @Override
    public void reload() {
        // These only send requests. This method does not touch the panels directly.
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        // The flag is stored before the null check, so the delayed setup can replay it.
        mCanScroll = canScroll;

        if(mViewScroll == null){ return; }
        mViewScroll.setCanScroll(mCanScroll);
        // Turning scrolling off also resets the inner view to the top.
        if(!mCanScroll){ mViewScroll.setScrollY(0); }
    }

    @Override
    public void onScrollBegin() {
    }

    @Override
    public void onScrollEnd() {
        // A relayout is requested when the owner's scroll ends.
        requestLayout();
    }

    @Override
    public boolean isCanScroll() {
        // Returns true whatever the value of mCanScroll.
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    public void InitMap(Bitmap bitmap) {
        // The bitmap is cached even when it is null or the top panel is missing. The replay in
        // initView sends it on only if it is not null.
        mMapBitmap = bitmap;
        if(mViewTop == null || bitmap == null){ return; }
        mViewTop.InitMap(bitmap);
    }

    /**
     * Stored first so the delayed setup can pass it to the top panel.
     */
    public void updateGpsState(int state) {
        mGpsState = state;
        if(mViewTop == null){ return; }
        mViewTop.updateGpsState(state);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results that arrive before the top panel exists are not stored or forwarded.
        if(mViewTop == null){ return; }
        mViewTop.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
