/*
 * Shows a paged list of FAQ entries for the type ids and title passed in the fragment arguments.
 * On creation it registers a LogicMine listener, shows a loading indicator and asks for the first
 * page. The first successful reply builds the adapter and the pull-up paging helper; later replies
 * go to that helper. Entries whose verify value is 0 are dropped before the first page is shown. A
 * failed or null reply shows an error tip and leaves the screen, and the listener is removed in
 * onDestroy.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.recycler.UnitRecyclerPull;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentFaqListBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.recyclerview.adapter.FAQDetailAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

// 更多FAQ列表界面
public class FragmentMoreFAQList extends IxtetecFragment {
    private IxtetecFragmentFaqListBinding mBinding;

    /**
     * Page size used both for the first request and for the bounds that onLoadMore computes for
     * later pages.
     */
    private final int ONE_PAGE_SIZE = 20;
    /**
     * Starts at 0. After that, only the pull-up helper's page index changes it.
     */
    private int mCurrentPageIndex;

    private String mName;   // 标题
    private ArrayList<Integer> mTypeIds;    // faq 类型 id
    private FAQDetailAdapter mFAQDetailAdapter;
    private UnitRecyclerPull mUnitRecyclerPull;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_list, container, false);
        mView = mBinding.getRoot();
        mContext = getActivity();

        Bundle arg = getArguments();
        if(arg != null) {
            mTypeIds = arg.getIntegerArrayList("typeIds");
            mName = arg.getString("name");
        }

        init();

        return mBinding.getRoot();
    }

    private void init() {
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());

        mBinding.includeView.uiHead.setOnClickButtonListener(OnHead);
        mBinding.includeView.rlViewBottom.addView(new UIFAQBottom(mContext, this));

        mBinding.includeView.uiHead.setTitle(mName);

        Loading.Show(mContext);
        // With mCurrentPageIndex still 0 this passes 0 and 20, the same values onLoadMore would
        // compute for page 0.
        LogicMgr.Get(LogicMine.class).GetFAQInfo(mTypeIds,
                mCurrentPageIndex,
                ONE_PAGE_SIZE);
    }

    private void initRecyclerView(List<FAQInfoData> faqInfoDatas) {
        // 过滤掉审核未通过的
        List<FAQInfoData> finalDatas = new ArrayList<>(faqInfoDatas);
        // Loops over the original list and removes from the copy, so the removals cannot disturb
        // the iteration.
        for(final FAQInfoData data: faqInfoDatas) {
            if(data.getVerify() == 0) {
                finalDatas.remove(data);
            }
        }

        // The adapter and pull helper are created once, on the first successful reply; the helper
        // is told the page size so it can page.
        if(mFAQDetailAdapter == null) {
            mFAQDetailAdapter = new FAQDetailAdapter(this, mName);
            mFAQDetailAdapter.setRecycleView(mBinding.includeView.rv);
            mUnitRecyclerPull = UnitRecyclerPull.Builder.create(mBinding.includeView.rv).build(mFAQDetailAdapter, false, true, 0, ONE_PAGE_SIZE);
            mUnitRecyclerPull.setOnPullUpListener(new UnitRecyclerPull.OnPullUpListener() {
                @Override
                public void onLoadMore(int pageIndex) {
                    mCurrentPageIndex = pageIndex;
                    // The bounds come from the page index, e.g. pageIndex 2 gives 40 and 60.
                    LogicMgr.Get(LogicMine.class).GetFAQInfo(mTypeIds, mCurrentPageIndex * ONE_PAGE_SIZE, (mCurrentPageIndex + 1) * ONE_PAGE_SIZE);
                }
            });
        }

        mFAQDetailAdapter.addData(finalDatas);
    }

    private final LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetFAQInfo(int code, String msg, List<FAQInfoData> faqInfoDatas) {
            Loading.Close();

            if(code == 0 && faqInfoDatas != null) {
                if(mUnitRecyclerPull != null) {
                    // Once the helper exists, each reply is treated as the result of a pull-up
                    // load and is passed the next page number.
                    mUnitRecyclerPull.loadMoreComplete(true, faqInfoDatas, mCurrentPageIndex + 1);
                } else
                    initRecyclerView(faqInfoDatas);
            } else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_net_data_parse_error));
                // The fragment is left on any failure, including a successful code with a null
                // list.
                goBack(false);

                if(mUnitRecyclerPull != null)
                    mUnitRecyclerPull.loadMoreComplete(false, null, true);
            }
        }
    };

    private final UIHead.OnClickButtonListener OnHead = new UIHead.SimpleOnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }
}
