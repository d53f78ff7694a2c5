/*
 * Shows a header and a single button: back calls goBack(false), and the button adds a
 * FragmentCustomized1 into the actmain_fragments container. Unlike the list screens, setup runs
 * synchronously in onCreateView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentCustomized extends IxtetecFragment
{
    private UIHead mViewHead;
    private TextView mViewBtn;

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View view) {

        }
    };

    /**
     * Each click creates and adds a new FragmentCustomized1; IxtetecOnMultiClickListener's
     * handling of repeated taps is not shown.
     */
    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            FragmentCustomized1 frag = new FragmentCustomized1();
            AddFragment(R.id.actmain_fragments, frag);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_customized, null);

        findView();

        // init depends on findView having assigned both views first.
        init();
        return mView;
    }

    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.plan_customized_head);
        mViewBtn = (TextView) mView.findViewById(R.id.plan_customized_btn);
    }

    private void init()
    {
        mViewHead.setOnClickButtonListener(OnBack);
        mViewBtn.setOnClickListener(OnClick);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_customized_head_title));
    }




    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

    }

}
