/*
 * Hosts the recommendation tab of the training screen: a nested scroll view wraps a ListView whose
 * rows are whole panel views (guide, training, plan, course, article, host game, plus a recovery
 * panel added later). initView builds the panels once and passes each the shared mItemCallback.
 * Panels report their heights through heightChange, and the sum becomes the ListView's fixed
 * height, so every row is laid out inside the outer scroller. reload asks the logic layer to
 * refetch each panel's data, and the article and course panels refresh from their own LogicSport
 * listeners. A global layout listener keeps the title styling on the first visible panel, and
 * scroll handling hands control back to the owning FragmentTrain.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UITrainRecommend extends IxtetecRelativeLayout implements FragmentTrain.TrainMainUI
{
    private IxtetecNestedScrollView mViewScroll;
    private ListView mViewContent;

    /**
     * Remembered so initView can reapply the requested scroll state once the panels are in place.
     */
    private boolean mCanScroll = false;
    private boolean mInited = false;
    /**
     * Alpha for the first visible panel's title; it stays 1 until the owner calls setTopAlpha.
     */
    private float mTopAlpha = 1;

    private final ArrayList<FragmentTrain.TrainMainItem> mViewItems = new ArrayList<FragmentTrain.TrainMainItem>();
    /**
     * Latest height each panel reported through heightChange, keyed by panel, so a repeated report
     * replaces the old value instead of adding to it.
     */
    private final Map<FragmentTrain.TrainMainItem, Integer> mItemH = new HashMap<FragmentTrain.TrainMainItem, Integer>();
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so ListView only hands back a convertView that
            // was built for the same row.
            return position;
        }
        @Override
        public int getViewTypeCount() {
            // Returns at least 1 because ListView rejects an adapter that reports fewer than one
            // view type.
            return mViewItems.isEmpty() ? 1 : mViewItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= mViewItems.size()) {
                return null;
            }
            return mViewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a bare RelativeLayout wrapper, and the panel itself is a long-lived view
            // placed inside it.
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }
            RelativeLayout view = (RelativeLayout) convertView;
            View item = view.getChildAt(0);
            // Re-parents only when the wrapper holds a different panel. A View can have just one
            // parent, so the panel is detached from any earlier wrapper first, or addView would
            // throw.
            if (item != mViewItems.get(position)) {
                view.removeAllViews();
                View childView = (View) mViewItems.get(position);
                if (childView.getParent() != null) {
                    ((ViewGroup) childView.getParent()).removeView(childView);
                }
                view.addView(childView);
            }
            return view;
        }
    };

    private final FragmentTrain.TrainMainItemCallback2 mItemCallback = new FragmentTrain.TrainMainItemCallback2() {

        @Override
        public void heightChange(final FragmentTrain.TrainMainItem item, int h) {
            // Sums every panel's latest height so the ListView shows all rows without scrolling
            // itself; e.g. two panels reporting dip2px(198) and one reporting 0 give 2 ×
            // dip2px(198).
            mItemH.put(item, h);
            // update content view height
            int contentH = 0;
            for (Integer itemH : mItemH.values()) {
                contentH += itemH;
            }
            mViewContent.getLayoutParams().height = contentH;

            mViewContent.requestLayout();
        }

        @Override
        public void onShowLayout(FragmentTrain.TrainMainItem item) {
            // insert the recovery item at index 5
            if (item instanceof UITrainRecommendRecovery) {
                // Index 5 puts the recovery panel just before the host game panel, which the
                // initial six items leave at index 5.
                mViewItems.add(5, item);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public UITrainRecommend(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_recommend, null);
        addView(mView);

        findView();
        init();
    }

    private void findView()
    {
        mViewScroll = (IxtetecNestedScrollView)mView.findViewById(R.id.view_scroll);
        mViewContent = (ListView)mView.findViewById(R.id.train_recommend_content);
    }

    private void init()
    {
        mViewScroll.setOnScrollChangedListener(OnScroll);
        // Inner scrolling starts disabled until setCanScroll enables it.
        mViewScroll.setCanScroll(false);
    }

    @Override
    public void initView() {
        // Guard so the panels, adapter wiring and layout listener are created only once, however
        // often the owner calls initView.
        if (mInited) {
            return;
        }
        mInited = true;

        mViewContent.setAdapter(mAdapter);

        UITrainRecommendGuide trainRecommendGuide = new UITrainRecommendGuide(mContext, mOwner, mItemCallback);
        UITrainRecommendTraining trainRecommendTraining = new UITrainRecommendTraining(mContext, mOwner, mItemCallback);
        UITrainRecommendPlan trainRecommendPlan = new UITrainRecommendPlan(mContext, mOwner, mItemCallback);
        UITrainRecommendCourse trainRecommendCourse = new UITrainRecommendCourse(mContext, mOwner, mItemCallback);
        UITrainRecommendArticle trainRecommendArticle = new UITrainRecommendArticle(mContext, mOwner, mItemCallback);

        // The recovery panel is created but not listed here; onShowLayout inserts it into
        // mViewItems when it reports itself.
        new UITrainRecommendRecovery(mContext, mOwner, mItemCallback);
        UIStateHostGame StateHostGame = new UIStateHostGame(mContext,mOwner,mItemCallback);

        mViewItems.add(trainRecommendGuide);
        mViewItems.add(trainRecommendTraining);
        mViewItems.add(trainRecommendPlan);
        mViewItems.add(trainRecommendCourse);
        mViewItems.add(trainRecommendArticle);
        mViewItems.add(StateHostGame);
        mAdapter.notifyDataSetChanged();

        // Applies the stored scroll flag now that the content exists; disabling also resets the
        // scroll position to the top.
        setCanScroll(mCanScroll);

        // Runs after every layout pass while attached. Only the first visible panel gets
        // mTopAlpha and the rest get 0, so when a panel goes GONE the title styling moves to the
        // next one.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                boolean isTop = true;
                for (FragmentTrain.TrainMainItem item : mViewItems) {
                    // Hidden panels are skipped, so a GONE panel never keeps the title styling.
                    if (((View)item).getVisibility() != VISIBLE) {
                        continue;
                    }
                    if (isTop) {
                        isTop = false;
                        item.setTopAlpha(mTopAlpha);
                    }
                    else {
                        item.setTopAlpha(0);
                    }
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void reload() {
        // Requests fresh data for the guide, plan, course, article and host game panels; the
        // results arrive later through the logic listeners, not as a return value.
        LogicMgr.Get(LogicTrain.class).sendGuide();
        LogicMgr.Get(LogicTrain.class).sendGetPlanRecommend();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendArticle();
        LogicMgr.Get(LogicSport.class).SendGetHostGameInfo();
    }

    @Override
    public void onScrollBegin() {
    }

    @Override
    public void onScrollEnd() {
        // A new layout pass after scrolling settles also runs the global layout listener, which
        // reapplies the title alphas.
        requestLayout();
    }

    @Override
    public void setTopAlpha(float alpha) {
        // Stores the alpha for later layout passes and applies it at once to the first visible
        // panel only; the global layout listener sets the others to 0.
        mTopAlpha = alpha;
        for (FragmentTrain.TrainMainItem item : mViewItems) {
            if (((View)item).getVisibility() == VISIBLE) {
                item.setTopAlpha(mTopAlpha);
                break;
            }
        }
    }

    @Override
    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
        if (mViewScroll != null) {
            mViewScroll.setCanScroll(canScroll);
            if (!mCanScroll) {
                // Disabling also snaps back to the top, so the content is not left partly scrolled
                // while frozen.
                mViewScroll.setScrollY(0);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mGlobalLayoutListener != null) {
            // Removing first keeps a second attach from registering the listener twice.
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mGlobalLayoutListener != null) {
            // Removed on detach so the listener stops running for a view that is off screen.
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    private final IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {
        }
        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {
        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy){
            // Once isCanPullDown reports true, this scroller stops scrolling and the owning
            // FragmentTrain is allowed to scroll instead.
            if (mViewScroll.isCanPullDown()) {
                mViewScroll.setCanScroll(false);
                ((FragmentTrain)mOwner).setCanScroll(true);
            }
        }
    };

}
