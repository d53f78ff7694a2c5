/*
 * Hosts the running preparation screen as a ListView of feature panels placed inside a nested
 * scroll view. initView builds the panels once, after a 300 ms delay, and feeds them to an adapter
 * that gives each position its own view type, so every panel keeps its own row. Panels report
 * their heights through mItemCallback, which sets the ListView to the sum so it lays out in full
 * inside the scroll view. GPS state, the scroll flag and the map bitmap may arrive before the
 * panels exist; they are stored in fields and replayed once the panels are made. reload only asks
 * the logic layer for articles, courses and ads.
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

/**
 *
 * @Description 跑步(准备)
 */

public class UISportRun extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {

    private ListView mViewContent;
    private IxtetecNestedScrollView mViewScroll;

    private UISportMainLevel mViewLevel;
    private UISportRunTop mViewTop;
    private UISportMainRoute mViewRoute;
    private UIStateAppAdsense mViewAppAdsense;

    /**
     * Values are kept here so that calls made before the delayed panel creation are not lost;
     * initView's task applies them once the top panel exists.
     */
    private Bitmap mMapBitmap = null;
    private boolean mCanScroll = false;
    private boolean mInited = false;
    private int mGpsState = 0;

    /**
     * Panels in display order; empty until the delayed task in initView fills it.
     */
    private ArrayList<View> mViewItems = new ArrayList<>();
    /**
     * Last reported height per panel; a new report for the same panel replaces its old value.
     */
    private Map<View, Integer> mItemH = new HashMap<>();

    /**
     * Held until initView's task hands it to the top panel, so it must be set before that task
     * runs.
     */
    private View.OnClickListener clickRunStart;

    private BaseAdapter mAdapter = new BaseAdapter(){

        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public Object getItem(int i) {
            // Out-of-range positions give null instead of throwing.
            if (i >= 0 && i < mViewItems.size())
                return mViewItems.get(i);
            else
                return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Each row is a RelativeLayout holder around one panel; a new holder is made only when
            // the ListView offers none to reuse.
            if (null == view) {
                view = new RelativeLayout(mContext);
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(p);
            }
            RelativeLayout view1 = (RelativeLayout)view;
            View v = view1.getChildAt(0);
            // The panel is swapped in only when the holder has a different child, so a holder
            // already showing this panel is returned untouched.
            if (v != mViewItems.get(i)) {
                view1.removeAllViews();
                view1.addView(mViewItems.get(i));
            }
            return view1;
        }

        @Override
        public int getItemViewType(int position) {
            // One type per position, so the ListView only hands back the holder used at that same
            // position.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs at least one view type, hence 1 while the list is empty.
            return mViewItems.isEmpty() ? 1 : mViewItems.size();
        }
    };


    private FragmentSport.SportMainItemCallback mItemCallback = new FragmentSport.SportMainItemCallback() {
        @Override
        public void heightChange(View v, int height) {
            mItemH.put(v, height);

            // Sums every panel's last height: reports of 200, 350 and 0 give 550.
            int h = 0;
            for (Integer h1 : mItemH.values()) {
                h += h1;
            }

            // A fixed total height lets the ListView show every row at once, so the outer scroll
            // view does all the scrolling.
            mViewContent.getLayoutParams().height = h;
            mViewContent.requestLayout();
        }
    };

    public UISportRun(FragmentActivity ctx, IxtetecFragment owner) {
        super(ctx, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_run, null);
        addView(mView);
        findView();
        init();
    }

    @Override
    public void onShow() {
        // Skipped until the delayed task has built the top panel.
        if (null != mViewTop) {
            mViewTop.onShow();
        }
    }

    private void findView() {
        mViewContent = (ListView) mView.findViewById(R.id.sport_run_content);
        mViewScroll = (IxtetecNestedScrollView) mView.findViewById(R.id.view_scroll);
    }

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {

        }
        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // When the inner scroll can pull down, it stops scrolling itself and hands scrolling
            // to the owning fragment, which must be a FragmentSport for the cast.
            if (mViewScroll.isCanPullDown()) {
                mViewScroll.setCanScroll(false);
                ((FragmentSport)mOwner).setCanScroll(true);
            }
        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {

        }
    };

    private void init() {
        // Inner scrolling starts off; setCanScroll turns it on.
        mViewScroll.setCanScroll(false);
        mViewScroll.setOnScrollChangedListener(OnScroll);

    }

    public void setClickRunStart(View.OnClickListener clickRunStart) {
        this.clickRunStart = clickRunStart;
    }

    @Override
    public void initView() {
        // One-shot: later calls return at once.
        if (mInited)
            return;
        mInited = true;
        // Set now while the list is still empty; the delayed task sets it again.
        mViewContent.setAdapter(mAdapter);

        // Panels are built 300 ms later on the UI thread, so calls made before then only update
        // the stored fields.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every panel gets mItemCallback, so its height changes resize the list.
                mViewLevel = new UISportMainLevel(mContext, mOwner, 1, mItemCallback);
                mViewTop = new UISportRunTop(mContext, mOwner, mItemCallback);
                mViewRoute = new UISportMainRoute(mContext, mOwner, 1, mItemCallback);

                mViewTop.setClickRunStart(clickRunStart);

                mViewAppAdsense = new UIStateAppAdsense(mContext, mOwner, 1, mItemCallback);
                UIArticleRecommend ArticleRecommend = new UIArticleRecommend(mContext, mOwner, 1, mItemCallback);
                UIArticleAbstract ArticleAbstract = new UIArticleAbstract(mContext, mOwner, 1, mItemCallback);
                UICourseRecommend CourseRecommend = new UICourseRecommend(mContext, mOwner, 1, mItemCallback);
                UISportWeekRanking SportWeekRanking = new UISportWeekRanking(mContext, mOwner, 1, mItemCallback);

                // The order of adding is the on-screen order.
                mViewItems.add(mViewLevel);
                mViewItems.add(mViewTop);
                mViewItems.add(mViewRoute);
                mViewItems.add(mViewAppAdsense);
                mViewItems.add(ArticleRecommend);
                mViewItems.add(ArticleAbstract);
                mViewItems.add(CourseRecommend);
                mViewItems.add(SportWeekRanking);

                // Replays values that may have been set before the panels existed.
                updateGpsState(mGpsState);
                setCanScroll(mCanScroll);

                InitMap(mMapBitmap);

                // Set again only after the list is filled, so the ListView sees every row at once
                // and takes one view type per row.
                mViewContent.setAdapter(mAdapter);
            }
        }, 300);
    }

    @Override
    public void setParams(Object params) {

    }

    /**
     * Only sends requests; nothing here updates the panels directly.
     */
    @Override
    public void reload() {
        //推荐文章
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        //摘要文章
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        //推荐课程
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();

        //广告
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
    }

    @Override
    public void setCanScroll(boolean b) {
        // Stored even when the scroll view is absent, so it can be reapplied later.
        mCanScroll = b;

        if (null != mViewScroll) {
            mViewScroll.setCanScroll(mCanScroll);
            // Turning scrolling off also jumps the inner scroll back to the top.
            if (!mCanScroll) {
                mViewScroll.setScrollY(0);
            }
        }
    }

    @Override
    public void onScrollBegin() {

    }

    @Override
    public void onScrollEnd() {
        // Lays this view out again once scrolling stops.
        requestLayout();
    }

    @Override
    public boolean isCanScroll() {
        // Returns true whatever mCanScroll holds.
        return true;
    }

    public void InitMap(Bitmap bm) {
        mMapBitmap = bm;

        // A null bitmap is stored but not passed on, and nothing is passed on until the top panel
        // exists.
        if (null != mViewTop && null != mMapBitmap) {
            mViewTop.InitMap(mMapBitmap);
        }
    }

    public void updateGpsState(int state) {
        mGpsState = state;
        // Before the top panel exists the state is only stored; initView's task passes it on.
        if (null == mViewTop)
            return;

        mViewTop.updateGpsState(state);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Not stored: a result that arrives before the top panel exists is dropped.
        if (null == mViewTop)
            return;

        mViewTop.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDetachedFromWindow() {
        // Only defers to the parent's detach handling.
        super.onDetachedFromWindow();
    }
}
