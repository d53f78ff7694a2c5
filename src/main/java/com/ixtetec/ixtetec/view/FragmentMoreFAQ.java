/*
 * Shows the FAQ category list above a fixed bottom bar. init registers mMineListener with
 * LogicMine under this class's name and then requests the categories. The reply arrives in
 * OnGetFAQClassifyInfo, which fills the RecyclerView through FAQAdapter. On a non-zero code or a
 * null list, it shows a network tip and leaves the screen instead. The listener is removed in
 * onDestroy.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentMorefaqBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.FAQClassifyInfoData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.recyclerview.adapter.FAQAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentMoreFAQ extends IxtetecFragment
{
    private IxtetecFragmentMorefaqBinding mBinding;
    private FAQAdapter mFAQAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.ixtetec_fragment_morefaq, container, false);
        mView = mBinding.getRoot();
        mContext = getActivity();
        init();
        return mBinding.getRoot();
    }

    private void init()
    {
        // Added before GetFAQClassifyInfo is called, so even a reply delivered during that call
        // reaches the listener.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        mBinding.uiHead.setOnClickButtonListener(OnHead);
        mBinding.uiHead.setTitle(mContext.getResources().getString(R.string.ixtetec_mine_faq));
        mBinding.rlViewBottom.addView(new UIFAQBottom(mContext, this));

        LogicMgr.Get(LogicMine.class).GetFAQClassifyInfo();
    }

    private void initRecyclerView(List<FAQClassifyInfoData> datas)
    {
        // Filters a copy so entries can be removed while the original list is iterated without a
        // ConcurrentModificationException. Entries with verify 0 are dropped, e.g. verify values
        // [1, 0, 1] leave two entries.
        List<FAQClassifyInfoData> finalDatas = new ArrayList<>(datas);
        for (FAQClassifyInfoData data : datas)
        {
            if (data.getVerify() == 0)//0隐藏 1显示
            {
                finalDatas.remove(data);
            }
        }
        mFAQAdapter = new FAQAdapter(this);
        mFAQAdapter.setData(finalDatas);
        mFAQAdapter.setRecycleView(mBinding.rv);
    }

    private UIHead.OnClickButtonListener OnHead = new UIHead.SimpleOnClickButtonListener()
    {

        @Override
        public void onBack()
        {
            goBack(false);
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener()
    {
        @Override
        public void OnGetFAQClassifyInfo(int code, String msg, List<FAQClassifyInfoData> datas)
        {
            // Runs on every reply, before the outcome is checked.
            Loading.Close();
            if(code == 0 && datas != null)
            {
                initRecyclerView(datas);
            }
            else
            {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_check_network));
                goBack(false);
            }
        }
    };

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters so the logic layer no longer calls back into this destroyed fragment.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
    }
}
