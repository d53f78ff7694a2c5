/*
 * Shows four level rows and lets the user pick one, then opens the next step with that choice.
 * Tapping a row re-enables all four, disables the tapped one, and maps its view id to a localized
 * level name. That name goes under "levelType" into the arguments of a new FragmentCustomized2,
 * which is passed to AddFragment. When the fragment is shown again, every row is re-enabled so
 * another level can be picked.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentCustomized1 extends IxtetecFragment {
    /**
     * Localized name of the last tapped level. It is only forwarded to the next fragment and is
     * never read back here.
     */
    private String mLevel;

    private UIHead mViewHead;
    private LinearLayout mViewLevelRoot1;
    private LinearLayout mViewLevelRoot2;
    private LinearLayout mViewLevelRoot3;
    private LinearLayout mViewLevelRoot4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and mView must be set first because findView and init both read them, and init
        // needs the views that findView looks up.
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_customized1, null);

        findView();
        init();

        return mView;
    }

    private void findView() {
        mViewHead = (UIHead)mView.findViewById(R.id.plan_customized1_head);
        mViewLevelRoot1 = (LinearLayout)mView.findViewById(R.id.plan_customized1_level_root1);
        mViewLevelRoot2 = (LinearLayout)mView.findViewById(R.id.plan_customized1_level_root2);
        mViewLevelRoot3 = (LinearLayout)mView.findViewById(R.id.plan_customized1_level_root3);
        mViewLevelRoot4 = (LinearLayout)mView.findViewById(R.id.plan_customized1_level_root4);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);

        mViewLevelRoot1.setOnClickListener(OnClickRoot);
        mViewLevelRoot2.setOnClickListener(OnClickRoot);
        mViewLevelRoot3.setOnClickListener(OnClickRoot);
        mViewLevelRoot4.setOnClickListener(OnClickRoot);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_plan_customized_head_title));

        // All rows start clickable. A disabled row does not fire its click listener.
        mViewLevelRoot1.setEnabled(true);
        mViewLevelRoot2.setEnabled(true);
        mViewLevelRoot3.setEnabled(true);
        mViewLevelRoot4.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Undoes the setEnabled(false) from the last tap once the fragment becomes visible again.
        if (!hidden) {
            mViewLevelRoot1.setEnabled(true);
            mViewLevelRoot2.setEnabled(true);
            mViewLevelRoot3.setEnabled(true);
            mViewLevelRoot4.setEnabled(true);
        }
    }

    /**
     * The header back button calls the base class goBack(false). Item clicks from the header are
     * ignored.
     */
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
     * One listener is shared by all four rows and tells them apart by view id. Disabling the
     * tapped row keeps it from opening a second FragmentCustomized2 until the rows are re-enabled.
     */
    private IxtetecOnMultiClickListener OnClickRoot = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mViewLevelRoot1.setEnabled(true);
            mViewLevelRoot2.setEnabled(true);
            mViewLevelRoot3.setEnabled(true);
            mViewLevelRoot4.setEnabled(true);

            v.setEnabled(false);

            // If the id matches none of the four rows, mLevel keeps its previous value, which is
            // null before the first match.
            if (v.getId() == R.id.plan_customized1_level_root1) {
                mLevel = mContext.getResources().getString(R.string.ixtetec_sport_level_name1);
            } else if (v.getId() == R.id.plan_customized1_level_root2) {
                mLevel = mContext.getResources().getString(R.string.ixtetec_sport_level_name2);
            } else if (v.getId() == R.id.plan_customized1_level_root3) {
                mLevel = mContext.getResources().getString(R.string.ixtetec_sport_level_name3);
            } else if (v.getId() == R.id.plan_customized1_level_root4) {
                mLevel = mContext.getResources().getString(R.string.ixtetec_sport_level_name4);
            }

            FragmentCustomized2 f = new FragmentCustomized2();
            Bundle bundle = new Bundle();
            // FragmentCustomized2 and the later steps read the "levelType" key back.
            bundle.putString("levelType", mLevel);
            f.setArguments(bundle);

            AddFragment(R.id.actmain_fragments, f);
        }
    };

}
