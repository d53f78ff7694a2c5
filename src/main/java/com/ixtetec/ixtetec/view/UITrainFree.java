/*
 * Hosts the free-training tab: a ListView inside an IxtetecNestedScrollView whose rows are three
 * prebuilt section views (head, joined courses, recommended courses). Each section reports its
 * pixel height through mItemCallback, and the list is resized to the sum so the outer scroll view,
 * not the list, does the scrolling. initView must run once to attach the adapter and create the
 * sections. setCanScroll and the scroll listener pass control of scrolling between this view and
 * the owning FragmentTrain.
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
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UITrainFree extends IxtetecRelativeLayout implements FragmentTrain.TrainMainUI {
    /**
     * Last requested scroll state, reapplied at the end of initView.
     */
    private boolean				mCanScroll = false;
    /**
     * Set by the first initView call so later calls return early.
     */
    private boolean				mInited = false;
    private ListView 			mViewContent;
    private IxtetecNestedScrollView mViewScroll;

    private ArrayList<FragmentTrain.TrainMainItem> mViewItems = new ArrayList<>();
    /**
     * Latest reported height in pixels for each section, keyed by the section object, so a
     * repeated report replaces the old value instead of adding to it.
     */
    private Map<FragmentTrain.TrainMainItem, Integer> mItemH = new HashMap<>();

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public int getItemViewType(int position ) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires a type count of at least 1, hence 1 while no sections exist.
            return mViewItems.isEmpty() ? 1 : mViewItems.size();
        }

        @Override
        public Object getItem(int position) {
            if( 0 <= position && position < mViewItems.size())
                return mViewItems.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New rows get a bare RelativeLayout wrapper that holds the section view as its only
            // child.
            if( convertView == null ) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }

            RelativeLayout view = (RelativeLayout) convertView;
            View item = view.getChildAt(0);

            // The wrapper is refilled only when its child is not this position's section. A view
            // can have just one parent, so the section is first detached from any wrapper holding
            // it; otherwise addView would throw.
            if( item != mViewItems.get(position)) {
                view.removeAllViews();
                if (((View) mViewItems.get(position)).getParent() != null) ((ViewGroup) ((View) mViewItems.get(position)).getParent()).removeView((View) mViewItems.get(position));
                view.addView((View) mViewItems.get(position));
            }

            return view;
        }
    };

    private FragmentTrain.TrainMainItemCallback mItemCallback = new FragmentTrain.TrainMainItemCallback() {
        @Override
        public void heightChange(FragmentTrain.TrainMainItem item, int h) {
            // Sums every stored height and makes that the list height so all rows lay out at once;
            // e.g. head 56 dp in pixels, plus a hidden joins section at 0, plus the recommend
            // section.
            mItemH.put(item, h);
            int contentH = 0;
            for( Integer itemH : mItemH.values()) {
                contentH += itemH;
            }
            mViewContent.getLayoutParams().height = contentH;
            mViewContent.requestLayout();
        }
    };

    public UITrainFree (FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_free, this, true);
        findView();
        init();
    }

    private void findView() {
        mViewScroll = mView.findViewById(R.id.view_scroll);
        mViewContent = mView.findViewById(R.id.train_free_content);
    }

    private void init() {
        mViewScroll.setOnScrollChangedListener(OnScroll);
        // Inner scrolling starts disabled until setCanScroll(true) is called.
        mViewScroll.setCanScroll(false);
    }

    @Override
    public void initView() {
        // Without this guard, a second call would add the three sections again.
        if( mInited )
            return;
        mInited = true;
        mViewContent.setAdapter(mAdapter);
        // Sections are built after setAdapter, and each may report its height through
        // mItemCallback from its own constructor.
        UITrainFreeHead TrainFreeHead = new UITrainFreeHead(mContext, mOwner, mItemCallback);
        UITrainFreeCourseJoins TrainFreeCourseJoins = new UITrainFreeCourseJoins(mContext, mOwner, mItemCallback);
        UITrainFreeCourseRecommend TrainFreeCourseRecommend = new UITrainFreeCourseRecommend(mContext, mOwner, mItemCallback);
        mViewItems.add(TrainFreeHead);
        mViewItems.add(TrainFreeCourseJoins);
        mViewItems.add(TrainFreeCourseRecommend);
        mAdapter.notifyDataSetChanged();
        setCanScroll(mCanScroll);
    }

    @Override
    public void reload() {
        // Only asks LogicSport to fetch recommended courses; the recommend section reloads itself
        // when OnGetSportRecommendCourse arrives.
        LogicMgr.Get(LogicSport.class).SendGetSportRecommendCourse();
    }

    @Override
    public void setTopAlpha(float a) {

    }

    @Override
    public void setCanScroll(boolean b) {
        mCanScroll = b;
        if(mViewScroll != null) {
            mViewScroll.setCanScroll(b);
            // Disabling scrolling also snaps the content back to the top.
            if( !mCanScroll )
                mViewScroll.setScrollY(0);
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
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollview) {
        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollview) {
        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollview,
                                    int scrollx, int scrolly, int oldx, int oldy) {
            // Once the inner scroll view reports isCanPullDown, inner scrolling is switched off
            // and the owner takes over. The owner must be a FragmentTrain, or the cast throws.
            if( mViewScroll.isCanPullDown() ) {
                mViewScroll.setCanScroll(false);
                ((FragmentTrain)mOwner).setCanScroll(true);
            }
        }
    };
}
