/*
 * Shows one FAQ entry as a list: the question title as a header row, the entry's content items,
 * and a thumbs-up footer. The entry ("faqData") and the page title ("name") come from the fragment
 * arguments. On creation the fragment registers a LogicMine listener and sends a read request for
 * the entry's id. Each read or thumb response with data replaces mFaqData and rebuilds the footer,
 * and tapping the thumb asks LogicMine to flip the current like state. The listener is removed in
 * onDestroy.
 */
package com.ixtetec.ixtetec.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentFaqShowBinding;
import com.ixtetec.ixtetec.databinding.UiThumbBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FAQInfoData;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.recyclerview.adapter.FAQShowAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

public class FragmentFAQShow extends IxtetecFragment {
    //显示哪个问题
    private FAQInfoData mFaqData;
    /**
     * Title shown in the head bar, read from the "name" argument.
     */
    private String mName;
    private IxtetecFragmentFaqShowBinding mBinding;
    private FAQShowAdapter mFaqShowAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_faq_show, container, false);
        mContext = getActivity();
        mView = mBinding.getRoot();
        StatusUtils.setStatusFontColor(getActivity(), true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mFaqData = (FAQInfoData) bundle.getSerializable("faqData");
            mName = bundle.getString("name");
        }

        init();
        return mView;
    }

    private void init() {
        // Registered before the read request is sent, so that OnSendReadFAQInfo can deliver the
        // response to this fragment.
        LogicMgr.Get(LogicMine.class).AddListener(mOnMineListener, this.getClass().getName());
        mBinding.uiHead.setOnClickButtonListener(OnHead);
        mBinding.uiHead.setTitle(mName);
        initRecyclerView();

        // The thumb footer appears only after this request returns non-null data.
        LogicMgr.Get(LogicMine.class).SendReadFAQInfo(mFaqData.getId());
    }

    private void initRecyclerView() {
        mFaqShowAdapter = new FAQShowAdapter(getContext());
        mFaqShowAdapter.setRecycleView(mBinding.rv, false);
        // The content list from the arguments entry is shown at once; the header row is added
        // after the data has been set.
        mFaqShowAdapter.setData(mFaqData.getContentList());
        initHead();
    }

    private void initHead() {
        TextView questionTitle = new TextView(mContext);
        // s is 8dp in pixels, so the title gets 16dp padding on the left, top and right and none
        // at the bottom; at a density of 2, s = 16px and the padding is 32px.
        int s = DensityUtil.dip2px(mContext, 8);
        questionTitle.setPadding(s * 2, s * 2, s * 2, 0);
        questionTitle.setText(mFaqData.getTitle());
        questionTitle.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_drak));
        questionTitle.getPaint().setFakeBoldText(true);
        mFaqShowAdapter.addHeadView(questionTitle);
    }

    /**
     * 更新thumb图标显示
     */
    private void initThumbButton() {
        UiThumbBinding uiThumbBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.ui_thumb, mBinding.rv, false);
        Drawable drawable;
        // An isGood of 1 selects the highlighted icon; any other value selects the gray one.
        if (mFaqData.getIsGood() == 1) {
            drawable = mContext.getDrawable(R.drawable.ic_thumb);
        } else {
            drawable = mContext.getDrawable(R.drawable.ic_thumb_gray);
        }
        // If the drawable cannot be loaded, the footer is left as it was.
        if (drawable != null) {
            uiThumbBinding.ivThumb.setImageDrawable(drawable);
            uiThumbBinding.tvText.setText(String.format(mContext.getString(R.string.ixtetec_faq_thumb_count), String.valueOf(mFaqData.getGoodNum())));
            // At most one footer is kept: the old one at index 0 is removed before the new one is
            // added, so repeated responses replace the footer instead of stacking footers.
            if (mFaqShowAdapter.getFootCount() > 0) {
                mFaqShowAdapter.removeFootView(0);
            }
            mFaqShowAdapter.addFootView(uiThumbBinding.getRoot());
            uiThumbBinding.ivThumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the opposite of the current state: isGood 1 sends false, anything else
                    // sends true, always based on the latest mFaqData.
                    LogicMgr.Get(LogicMine.class).SendGoodFAQInfo(mFaqData.getId(), mFaqData.getIsGood() != 1);
                }
            });
        }
    }

    private LogicMine.Listener mOnMineListener = new LogicMine.Listener() {
        @Override
        public void OnSendReadFAQInfo(int ret, String msg, FAQInfoData data) {

            // Only a null data is skipped; ret is not checked before the entry is replaced.
            if (data == null)
                return;
            mFaqData = data;
            initThumbButton();
        }

        @Override
        public void OnSendGoodFAQInfo(int ret, String msg, FAQInfoData data) {
            if (data == null)
                return;
            mFaqData = data;
            initThumbButton();
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    private UIHead.SimpleOnClickButtonListener OnHead = new UIHead.SimpleOnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }
    };

    @Override
    public void onDestroy() {
        // The listener is removed in onDestroy rather than in onDestroyView.
        LogicMgr.Get(LogicMine.class).RemoveListener(mOnMineListener);
        super.onDestroy();
    }
}
