/*
 * Shows the training-plan tab as a nested scroll view holding two ListViews: one for the user's
 * current plan (info, course-day and article-day sections) and one for recommendations (a header
 * and a plan list). Exactly one list is visible, depending on whether LogicTrain has a current
 * user plan; while attached, the train listener re-checks this on plan updates and on successful
 * recommendation fetches. Each section reports its height through a callback, and the heights are
 * summed into its ListView's height so the list lays out at full length inside the scroll view.
 * Sections are built once, in initView; after that a global layout listener gives the top alpha to
 * the first visible section of each list and zero to the rest. Scrolling is shared with the parent
 * FragmentTrain: setCanScroll locks or unlocks this view, and when the scroll view reports it can
 * pull down, scrolling passes back to the parent.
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
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.UserPlanCourse;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UITrainPlan extends IxtetecRelativeLayout implements FragmentTrain.TrainMainUI {
    /**
     * Last value passed to setCanScroll; initView applies it again once the lists exist.
     */
    private boolean mCanScroll = false;
    /**
     * Guards initView so the sections are created and added to the lists only once.
     */
    private boolean mInited = false;
    /**
     * Top alpha last set by the parent; the global layout listener applies it again to whichever
     * section is first visible after each layout pass.
     */
    private float mTopAlpha = 1;

    /**
     * Assigned in initView and null before that; OnPlanInfoSelDay loads the selected day into
     * these two sections.
     */
    private UITrainPlanUserPlanCourseDay mViewUserPlanCourseDay = null;
    private UITrainPlanUserPlanArticleDay mViewUserPlanArticleDay = null;

    private IxtetecNestedScrollView mViewScroll;
    private ListView mViewPlanContent;
    private ListView mViewRecommendContent;

    /**
     * Sections in display order; each one is also a View, which the adapters and layout listener
     * rely on when they cast it.
     */
    private ArrayList<FragmentTrain.TrainMainItem> mViewRecommendItems = new ArrayList<>();
    private ArrayList<FragmentTrain.TrainMainItem> mViewPlanItems = new ArrayList<>();

    /**
     * Last reported height for each section, keyed by item, so a repeated report replaces the old
     * value instead of adding to it.
     */
    private Map<FragmentTrain.TrainMainItem, Integer> mItemRecommendH = new HashMap<>();
    private Map<FragmentTrain.TrainMainItem, Integer> mItemPlanH = new HashMap<>();
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Gives each position its own view type (type equals position), so the ListView only hands a
     * row back to the position it was created for. Each row is a RelativeLayout wrapper around the
     * section view.
     */
    private BaseAdapter mAdapterPlan = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewPlanItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView needs at least one view type, so an empty list still reports 1.
            return mViewPlanItems.isEmpty() ? 1 : mViewPlanItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= mViewPlanItems.size()) {
                return null;
            }

            return mViewPlanItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new wrapper uses WRAP_CONTENT, so the row takes the size of the section placed
            // inside it.
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout view = (RelativeLayout) convertView;
            View item = view.getChildAt(0);

            // The child is swapped only when the wrapper holds a different section, so a section
            // already in place is not removed and re-added on every bind.
            if (item != mViewPlanItems.get(position)) {
                view.removeAllViews();
                view.addView((View) mViewPlanItems.get(position));
            }

            return view;
        }
    };

    /**
     * Same wrapper scheme as mAdapterPlan, applied to mViewRecommendItems.
     */
    private BaseAdapter mAdapterRecommend = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewRecommendItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return mViewRecommendItems.isEmpty() ? 1 : mViewRecommendItems.size();
        }

        @Override
        public Object getItem(int position) {
            if (position < 0 || position >= mViewRecommendItems.size()) {
                return null;
            }

            return mViewRecommendItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout view = (RelativeLayout) convertView;
            View item = view.getChildAt(0);

            if (item != mViewRecommendItems.get(position)) {
                view.removeAllViews();
                view.addView((View) mViewRecommendItems.get(position));
            }

            return view;
        }
    };

    /**
     * Any plan change, or a recommendation fetch that returns 0, re-decides which list is shown; a
     * non-zero ret leaves the lists unchanged.
     */
    private LogicTrain.Listener mTrainLister = new LogicTrain.Listener() {
        @Override
        public void UpdateUserPlan() {
            initPlanInfo();
        }

        @Override
        public void GetPlanRecommend(int ret, String msg) {
            if (ret != 0) {
                return;
            }

            initPlanInfo();
        }

        @Override
        public void GetGuide(int ret, String msg, int type, int guideid) {
            if (ret != 0) {
                return;
            }

        }
    };

    /**
     * Sums every known section height into the plan ListView's height. For example, reports of 120
     * and 400 give 520, and a later report of 200 for the first item gives 600. requestLayout is
     * needed because editing the params in place does not schedule a new layout.
     */
    private FragmentTrain.TrainMainItemCallback mItemPlanCallback = new FragmentTrain.TrainMainItemCallback() {
        @Override
        public void heightChange(FragmentTrain.TrainMainItem item, int height) {
            mItemPlanH.put(item, height);

            int h = 0;
            for (Integer value : mItemPlanH.values()) {
                h += value;
            }

            ViewGroup.LayoutParams params = mViewPlanContent.getLayoutParams();
            params.height = h;

            mViewPlanContent.requestLayout();
        }
    };

    /**
     * Same summing as mItemPlanCallback, applied to the recommend ListView.
     */
    private FragmentTrain.TrainMainItemCallback mItemRecommendCallback = new FragmentTrain.TrainMainItemCallback() {
        @Override
        public void heightChange(FragmentTrain.TrainMainItem item, int height) {
            mItemRecommendH.put(item, height);

            int h = 0;
            for (Integer value : mItemRecommendH.values()) {
                h += value;
            }

            ViewGroup.LayoutParams params = mViewRecommendContent.getLayoutParams();
            params.height = h;

            mViewRecommendContent.requestLayout();
        }
    };

    /**
     * When the info section selects a day, the day, state and courses go to the course-day section
     * and the action id goes to the article-day section; the null checks skip sections that are
     * not assigned yet.
     */
    private UITrainPlanUserPlanInfo.OnSelDayListener OnPlanInfoSelDay = new UITrainPlanUserPlanInfo.OnSelDayListener() {
        @Override
        public void onSel(int day, int state, int actionid, ArrayList<UserPlanCourse> courses) {
            if (mViewUserPlanCourseDay != null) {
                mViewUserPlanCourseDay.load(day, state, courses);
            }

            if (mViewUserPlanArticleDay != null) {
                mViewUserPlanArticleDay.load(actionid);
            }
        }
    };

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) {

        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) {

        }

        // Once the scroll view reports it can pull down, this view stops scrolling and the parent
        // takes over. The cast assumes mOwner is a FragmentTrain.
        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int l, int t, int oldl, int oldt) {
            if (mViewScroll.isCanPullDown()) {
                mViewScroll.setCanScroll(false);

                FragmentTrain parent = (FragmentTrain) mOwner;
                parent.setCanScroll(true);
            }

        }
    };

    public UITrainPlan(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);

        // With attachToRoot true, inflate returns this view itself, so the lookups in findView
        // search the inflated children.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan,
                UITrainPlan.this,
                true);

        findView();
        init();
    }

    private void findView() {
        mViewScroll = mView.findViewById(R.id.view_scroll);
        mViewPlanContent = mView.findViewById(R.id.train_plan_content);
        mViewRecommendContent = mView.findViewById(R.id.train_plan_recommend_content);
    }

    private void init() {
        mViewScroll.setOnScrollChangedListener(OnScroll);
        // Scrolling starts locked until the parent enables it through setCanScroll.
        mViewScroll.setCanScroll(false);

        initPlanInfo();
    }

    /**
     * Shows the plan list when a current user plan exists, and the recommend list when it is null.
     */
    private void initPlanInfo() {
        UserPlanData userPlan = LogicMgr.Get(LogicTrain.class).getCurUserPlan();
        mViewPlanContent.setVisibility(userPlan == null ? GONE : VISIBLE);
        mViewRecommendContent.setVisibility(userPlan == null ? VISIBLE : GONE);
    }

    @Override
    public void initView() {
        if (mInited) {
            return;
        }

        mInited = true;

        // Recommend sections report to mItemRecommendCallback and plan sections to
        // mItemPlanCallback, so each list's height adds up only its own sections.
        UITrainPlanRecommendHead TrainPlanRecommendHead = new UITrainPlanRecommendHead(mContext, mOwner, mItemRecommendCallback);
        UITrainPlanRecommend TrainPlanRecommend = new UITrainPlanRecommend(mContext, mOwner, mItemRecommendCallback);

        UITrainPlanUserPlanInfo TrainPlanUserPlanInfo = new UITrainPlanUserPlanInfo(mContext, mOwner, mItemPlanCallback);
        UITrainPlanUserPlanCourseDay TrainPlanUserPlanCourseDay = new UITrainPlanUserPlanCourseDay(mContext, mOwner, mItemPlanCallback);
        UITrainPlanUserPlanArticleDay TrainPlanUserPlanArticleDay = new UITrainPlanUserPlanArticleDay(mContext, mOwner, mItemPlanCallback);

        mViewRecommendItems.add(TrainPlanRecommendHead);
        mViewRecommendItems.add(TrainPlanRecommend);

        TrainPlanUserPlanInfo.setOnSelDayListener(OnPlanInfoSelDay);

        mViewUserPlanCourseDay = TrainPlanUserPlanCourseDay;
        mViewUserPlanArticleDay = TrainPlanUserPlanArticleDay;

        mViewPlanItems.add(TrainPlanUserPlanInfo);
        mViewPlanItems.add(mViewUserPlanCourseDay);
        mViewPlanItems.add(mViewUserPlanArticleDay);

        // The lists are filled before the adapters are set, so getViewTypeCount already reports
        // one type per section when the ListView reads it.
        mViewRecommendContent.setAdapter(mAdapterRecommend);
        mViewPlanContent.setAdapter(mAdapterPlan);

        mAdapterRecommend.notifyDataSetChanged();
        mAdapterPlan.notifyDataSetChanged();

        // Applies the scroll state that setCanScroll may have stored before the lists existed.
        setCanScroll(mCanScroll);

        // Runs after every layout pass, so when visibility changes the top alpha moves to the new
        // first visible section. For example, if the recommend header is GONE, the recommend
        // section gets mTopAlpha and every later section gets 0.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean first = true;
                for (FragmentTrain.TrainMainItem item : mViewRecommendItems) {
                    if (((View) item).getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    if (first) {
                        first = false;
                        item.setTopAlpha(mTopAlpha);
                    } else {
                        item.setTopAlpha(0);
                    }
                }

                first = true;
                for (FragmentTrain.TrainMainItem item : mViewPlanItems) {
                    if (((View) item).getVisibility() != View.VISIBLE) {
                        continue;
                    }

                    if (first) {
                        first = false;
                        item.setTopAlpha(mTopAlpha);
                    } else {
                        item.setTopAlpha(0);
                    }
                }
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @Override
    public void reload() {
        if (mViewRecommendContent.getVisibility() == VISIBLE) {
            LogicMgr.Get(LogicTrain.class).sendGetPlanRecommend();
        }
    }

    @Override
    public void setTopAlpha(float alpha) {
        // Updates only the first visible section in each list; the other sections keep the 0 that
        // the layout listener gave them.
        mTopAlpha = alpha;

        for (FragmentTrain.TrainMainItem item : mViewRecommendItems) {
            if (((View) item).getVisibility() == View.VISIBLE) {
                item.setTopAlpha(mTopAlpha);
                break;
            }
        }

        for (FragmentTrain.TrainMainItem item : mViewPlanItems) {
            if (((View) item).getVisibility() == View.VISIBLE) {
                item.setTopAlpha(mTopAlpha);
                break;
            }
        }
    }

    @Override
    public void setCanScroll(boolean scroll) {
        mCanScroll = scroll;

        if (mViewScroll != null) {
            mViewScroll.setCanScroll(scroll);

            // Locking scrolling also jumps the content back to the top.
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
        // Requests a layout pass, which runs the global layout listener and so refreshes the top
        // alphas.
        requestLayout();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // data
        LogicMgr.Get(LogicTrain.class).AddListener(mTrainLister, this.toString());
        // The listener is removed while detached, so plan changes made in that time are picked up
        // here.
        initPlanInfo();
        if (mGlobalLayoutListener != null) {
            // Removing before adding keeps the layout listener from being registered twice; it
            // stays null until initView runs.
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Matches the AddListener call in onAttachedToWindow.
        LogicMgr.Get(LogicTrain.class).RemoveListener(mTrainLister);
        if (mGlobalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }
}
