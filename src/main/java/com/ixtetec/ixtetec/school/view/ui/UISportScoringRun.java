/*
 * A scoring-run page for FragmentSport that stacks three cards (top, map, bottom) in a ListView
 * inside a nested scroll view. initView runs once: it sets the adapter and registers the
 * observers, and then after 300 ms it requests the data, builds the cards and fills the list. Each
 * card reports its height through mItemCallback, which sizes the list to the sum of all reported
 * heights. Scrolling is handed back and forth between the inner scroll view and the owning
 * FragmentSport. setParams and setCanScroll may be called before the cards exist, so their values
 * are stored and applied when the cards are built.
 */
package com.ixtetec.ixtetec.school.view.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtetec.ixtetec.databinding.IxtetecUiSportScoringRunBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.logic.LogicSchool;
import com.ixtetec.ixtetec.school.viewmodel.ScoringRunViewModel;
import com.ixtetec.ixtetec.view.FragmentSport;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UISportScoringRun extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {

    /**
     * Created directly, not through a ViewModelProvider, so it is cleared by hand when the owner
     * is destroyed (see initView).
     */
    private final ScoringRunViewModel mViewModel = new ScoringRunViewModel();

    private final IxtetecUiSportScoringRunBinding mBinding;

    // UI
    private Bitmap mMapImage;
    private UIScoringMap mScoringMap;
    private UIScoringTop mScoringTop;
    private UIScoringBottom mScoringBottom;

    /**
     * Remembered so that a value set before the cards exist can be reapplied once they are built.
     */
    private boolean mCanScroll = false;
    private boolean mInited = false;

    /**
     * The list order is top, map, bottom, matching the adapter positions.
     */
    private ArrayList<View> mViewItems = new ArrayList<>();

    /**
     * Keyed by the card view, so a card that reports again replaces its entry instead of adding to
     * the total.
     */
    private Map<View, Integer> mItemH = new HashMap<>();


    private FragmentSport.SportMainItemCallback mItemCallback = new FragmentSport.SportMainItemCallback() {
        @Override
        public void heightChange(View item, int h) {
            mItemH.put(item, h);
            // Sums every stored height, for example 400 + 600 + 348 = 1348 pixels, and sets that
            // sum as the list height so every card fits at once.
            int contentH = 0;
            for (Integer itemH : mItemH.values()) {
                contentH += itemH;
            }
            mBinding.listView.getLayoutParams().height = contentH;
            mBinding.listView.requestLayout();
        }
    };

    private IxtetecNestedScrollView.OnScrollChangedListener mOnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {
        @Override
        public void onScrollBegin(IxtetecNestedScrollView scrollView) { }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView scrollView) { }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView scrollView, int x, int y, int oldx, int oldy) {
            // Once the inner view reports that it can pull down, it stops scrolling and the owner
            // takes over; the cast requires the owner to be a FragmentSport.
            if (mBinding.viewScroll.isCanPullDown()) {
                mBinding.viewScroll.setCanScroll(false);
                ((FragmentSport) mOwner).setCanScroll(true);
            }
        }

    };

    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mViewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mViewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A wrapper RelativeLayout is made only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = new RelativeLayout(mContext);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
                convertView.setLayoutParams(params);
            }
            RelativeLayout view = (RelativeLayout) convertView;
            View item = view.getChildAt(0);
            // The wrapper's content is replaced only when it holds a different card from the one
            // at this position.
            if (item != mViewItems.get(position)) {
                view.removeAllViews();
                view.addView(mViewItems.get(position));
                view.setOnClickListener(null);
            }
            return view;
        }
    };

    public UISportScoringRun(FragmentActivity context, IxtetecFragment owner) {
        super(context, owner);
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ixtetec_ui_sport_scoring_run, this, true);
        mView = mBinding.getRoot();
        // The inner scroll view starts with scrolling off until setCanScroll enables it.
        mBinding.viewScroll.setCanScroll(false);
        mBinding.viewScroll.setOnScrollChangedListener(mOnScroll);
    }

    @Override
    public void initView() {
        // Repeated calls do nothing, which prevents a second adapter setup, duplicate observers
        // and duplicate cards.
        if (mInited) {
            return;
        }
        mInited = true;
        mBinding.listView.setAdapter(mAdapter);


        initObserver();

        // 延迟显示
        mView.postDelayed(() -> {
            mViewModel.getSchoolMessageUnReadCount();
            mViewModel.getSchoolInfo();
            mViewModel.getUserSchoolRunTask();

            mScoringTop = new UIScoringTop(mContext, mOwner, mItemCallback);
            // mMapImage may still be null here, and setParams can supply the bitmap later.
            mScoringMap = new UIScoringMap(mContext, mOwner, mMapImage, mItemCallback);
            mScoringBottom = new UIScoringBottom(mContext, mOwner, mItemCallback);

            mViewItems.add(mScoringTop);
            mViewItems.add(mScoringMap);
            mViewItems.add(mScoringBottom);

            // Reapplies the stored scroll state now that the cards exist, and resets the scroll to
            // the top if scrolling is off.
            setCanScroll(mCanScroll);
            mAdapter.notifyDataSetChanged();
        }, 300);

        // Clears the ViewModel when the owner's lifecycle reaches ON_DESTROY.
        mOwner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                mViewModel.onCleared();
            }

        });
    }

    @Override
    public void onShow() {
        // Forwards the call only after the map card has been built.
        if (mScoringMap != null) {
            mScoringMap.onShow();
        }
    }

    private void initObserver() {
        mViewModel.schoolMessageUnReadCount.observe(mOwner, unReadCount -> {
            if (mScoringTop == null) {
                return;
            }
            mScoringTop.setUnReadCount(unReadCount);
        });

        mViewModel.targetRunTaskLiveData.observe(mOwner, runTaskData -> {
            if (mScoringTop == null) {
                return;
            }
            // Passes the task with a null student, while the student observer below passes the
            // student with a null task.
            mScoringTop.setInfoUI(null, runTaskData);
        });

        // 更新消息状态
        LogicMgr.Get(LogicSchool.class).getSchoolMessageUnReadCountLiveData().observe(mOwner, unReadCount -> {
            if (mScoringTop == null) {
                return;
            }
            mScoringTop.setUnReadCount(unReadCount);
        });

        // 更新绑定状态
        LogicMgr.Get(LogicSchool.class).getStudentLiveData().observe(mOwner, studentData -> {
            // A null student value is ignored.
            if (studentData == null) {
                return;
            }
            if (mScoringTop == null) {
                return;
            }
            mScoringTop.setInfoUI(studentData, null);
        });
    }


    @Override
    public void setParams(Object params) {
        // Parameters that are not a Bitmap are ignored; a Bitmap is stored, and applied at once if
        // the map card exists.
        if (params instanceof Bitmap) {
            mMapImage = (Bitmap) params;
            if (mScoringMap != null) {
                mScoringMap.initMap(mMapImage);
            }
        }
    }

    @Override
    public void reload() {
        // Requests the school info and the run task again, but not the unread message count.
        mViewModel.getSchoolInfo();
        mViewModel.getUserSchoolRunTask();
    }



    /*
     * 外部滚动控制
     */
    @Override
    public void setCanScroll(boolean b) {
        mCanScroll = b;
        mBinding.viewScroll.setCanScroll(mCanScroll);
        // Turning scrolling off also jumps the inner view back to the top.
        if (!mCanScroll) {
            mBinding.viewScroll.setScrollY(0);
        }
    }

    @Override
    public boolean isCanScroll() {
        // Returns true whatever the value of mCanScroll.
        return true;
    }

    @Override
    public void onScrollBegin() { }

    @Override
    public void onScrollEnd() {
        // Requests a new layout pass for this view when the scroll ends.
        requestLayout();
    }
}
