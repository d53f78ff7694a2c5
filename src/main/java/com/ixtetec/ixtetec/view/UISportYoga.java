/*
 * Builds a yoga sports page from separate item views, each shown as one row of a ListView inside a
 * scroll view whose scrolling the owning fragment switches on and off. initView sets an empty
 * adapter at once, then builds and adds the items 300 ms later. Each item reports its height
 * through one shared callback, and the callback sizes the ListView to the sum of all reported
 * heights. When the inner scroll view reports it can pull down, it turns its own scrolling off and
 * hands scrolling back to the FragmentSport owner. reload asks the sport and login logic modules
 * to resend their article, course and ad requests.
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

/**
 * Hosts the item views as rows of a ListView inside a IxtetecNestedScrollView. The ListView is given
 * an explicit height equal to the sum of the heights the items report, so every row is laid out at
 * once.
 */
public class UISportYoga extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {
    private IxtetecNestedScrollView mViewScroll;
    private UISportYogaTop mViewTop;
    private UIStateAppAdsense mViewAppAdsense;
    private ListView mViewContent;
    private boolean mCanScroll = false;
    private boolean mInited = false;
    /**
     * Row order follows insertion order here, and every entry is a distinct view instance that
     * gets its own row container.
     */
    private ArrayList<View> mViewItems = new ArrayList<>();
    /**
     * Keyed by the item view, so a second report from the same item replaces its old height
     * instead of adding to the total.
     */
    private Map<View, Integer> mItemH = new HashMap<>();
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Every position has its own view type, so the ListView only offers a recycled
            // container back to the position that last used it.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires at least one view type, hence 1 while the list is still empty
            // before the delayed fill.
            return mViewItems.isEmpty() ? 1 : mViewItems.size();
        }

        @Override
        public Object getItem(int i) {
            if (i < 0 || i >= mViewItems.size()) {
                return null;
            }
            return mViewItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Each item is wrapped in a fresh RelativeLayout container that sizes itself to
                // its content.
                view = new RelativeLayout(mContext);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
            }
            RelativeLayout viewItem = (RelativeLayout) view;
            View viewIn = viewItem.getChildAt(0);
            // The item is moved only when the container does not already hold it, so a rebind of
            // the same row causes no re-parenting.
            if (viewIn != mViewItems.get(i)) {
                viewItem.removeAllViews();
                // A View can have only one parent and addView throws if it still has one, so the
                // item is detached from any earlier container first.
                if (mViewItems.get(i).getParent() != null) ((ViewGroup) mViewItems.get(i).getParent()).removeView(mViewItems.get(i));
                viewItem.addView(mViewItems.get(i));
            }
            return viewItem;
        }
    };
    private FragmentSport.SportMainItemCallback mItemCallback = new FragmentSport.SportMainItemCallback() {
        @Override
        public void heightChange(View v, int h) {
            // Sums every height reported so far; for example, the top reporting 378, a hidden ad
            // reporting 0 and another item 500 give a ListView height of 878.
            mItemH.put(v, h);
            int height = 0;
            for (Integer i : mItemH.values()) {
                height += i;
            }
            mViewContent.getLayoutParams().height = height;
            mViewContent.requestLayout();
        }
    };
    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {

        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
            // mOwner is cast to FragmentSport here, so this page must be hosted by a FragmentSport
            // or the cast throws.
            if (mViewScroll.isCanPullDown()) {
                mViewScroll.setCanScroll(false);
                ((FragmentSport) mOwner).setCanScroll(true);
            }
        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {

        }
    };

    public UISportYoga(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        // Inflated with a null root and then added as this layout's single child.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_yoga, null);
        this.addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewScroll = mView.findViewById(R.id.view_scroll);
        mViewContent = mView.findViewById(R.id.sport_yoga_content);
    }

    private void init() {
        // Scrolling starts off and stays off until the owner calls setCanScroll(true).
        mViewScroll.setCanScroll(false);
        mViewScroll.setOnScrollChangedListener(OnScroll);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void initView() {
        // Guards against a second call building and adding a second set of items.
        if (mInited) {
            return;
        }
        mInited = true;
        // Set now with zero rows; it is set again after the fill because ListView reads
        // getViewTypeCount only when an adapter is set.
        mViewContent.setAdapter(mAdapter);
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewTop = new UISportYogaTop(mContext, mOwner, mItemCallback);
                // 5 is the ad position this row matches against the ad list; the other items
                // receive 4.
                mViewAppAdsense = new UIStateAppAdsense(mContext, mOwner, 5, mItemCallback);
                UIUserJoinCourse viewItem7 = new UIUserJoinCourse(mContext, mOwner, 4, mItemCallback);
                UIArticleRecommend viewItem2 = new UIArticleRecommend(mContext, mOwner, 4, mItemCallback);
                UIArticleAbstract viewItem4 = new UIArticleAbstract(mContext, mOwner, 4, mItemCallback);
                UIYogaWeek viewItem10 = new UIYogaWeek(mContext, mOwner, mItemCallback);
                UICourseRecommend viewItem8 = new UICourseRecommend(mContext, mOwner, 4, mItemCallback);
                UISportWeekRanking viewItem5 = new UISportWeekRanking(mContext, mOwner, 4, mItemCallback);

                // The add order, not the construction order, decides the row order: top, joined
                // courses, ad, recommended articles, abstracts, week, recommended courses,
                // ranking.
                mViewItems.add(mViewTop);
                mViewItems.add(viewItem7);
                mViewItems.add(mViewAppAdsense);
                mViewItems.add(viewItem2);
                mViewItems.add(viewItem4);
                mViewItems.add(viewItem10);
                mViewItems.add(viewItem8);
                mViewItems.add(viewItem5);
                // Re-setting the adapter makes the ListView pick up the eight view types and build
                // the rows.
                mViewContent.setAdapter(mAdapter);
                // Re-applies the last requested scroll state after the rows exist, which puts the
                // scroll view back at the top when scrolling is off.
                setCanScroll(mCanScroll);
            }
        }, 300);
    }

    @Override
    public void setParams(Object params) {

    }

    @Override
    public void reload() {
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportAbstractArticle();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicLogin.class).SendGetAppAdsenses();
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        // The flag is stored even when the scroll view is absent, so initView can apply it later.
        mCanScroll = canScroll;
        if (mViewScroll != null) {
            mViewScroll.setCanScroll(canScroll);
            if (!mCanScroll) {
                // Turning scrolling off also returns the content to the top.
                mViewScroll.setScrollY(0);
            }
        }
    }

    @Override
    public void onScrollBegin() {

    }

    @Override
    public void onScrollEnd() {
        requestLayout();
    }

    @Override
    public boolean isCanScroll() {
        // Always reports true, whatever mCanScroll holds.
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
