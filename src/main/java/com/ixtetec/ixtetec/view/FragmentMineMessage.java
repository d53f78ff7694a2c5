/*
 * Message screen with two tab buttons above a view pager whose pages come from mPagerViews. The
 * pager is built 300 ms after the view, by reusing the page list kept on this fragment, restoring
 * the page from saved state, or creating a new FragmentMineMessageNotify. Tapping a button or
 * swiping a page calls SetButton, which disables the selected button and enables the other. Pages
 * are saved into the state bundle by index so InitViewPager can recover them.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecViewPager;

import java.util.ArrayList;

public class FragmentMineMessage extends IxtetecFragment {
    private UIHead mViewHead;
    private IxtetecViewPager mViewPager;
    private TextView mViewNotify;
    private TextView mViewRemind;

    /**
     * Kept across view recreation, so the pager does not create its pages twice.
     */
    private ArrayList<Fragment> mPagerViews = new ArrayList<>();

    /**
     * The layout is inflated anew on every call; no earlier view is kept.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ixtetec_fragment_mine_message,
                null);
        mContext = getActivity();

        // Status bar font colour is set here and again each time the fragment is shown.
        StatusUtils.setStatusFontColor(getActivity(), true);

        findView();
        init(savedInstanceState);

        return mView;
    }


    private void findView() {
        mViewHead = (UIHead) mView
                .findViewById(R.id.view_head_root);
        mViewPager = (IxtetecViewPager) mView.findViewById(R.id.view_pager);
        mViewNotify = (TextView) mView.findViewById(R.id.view_btn_notify);
        mViewRemind = (TextView) mView.findViewById(R.id.view_btn_remind);
    }

    private void init(final Bundle savedInstanceState) {
        mViewHead.setOnClickButtonListener(OnHead);
        mViewNotify.setOnClickListener(OnNotify);
        mViewRemind.setOnClickListener(OnRemind);

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_msg));
        // The pager is built 300 ms later using the captured savedInstanceState, unless the
        // screen has been left by then.
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                InitViewPager(savedInstanceState);
            }
        }, 300);
    }

    /**
     * Button taps and page swipes both go through SetButton, so the button state follows the
     * current page.
     */
    private IxtetecOnMultiClickListener OnNotify = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(0);
        }
    };

    private IxtetecOnMultiClickListener OnRemind = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            SetButton(v);
            mViewPager.setCurrentItem(1);
        }
    };



    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {

        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View arg0) {

        }
    };

    private void InitViewPager(Bundle savedInstanceState) {

        if (!mPagerViews.isEmpty()) {
            // A view made again on this fragment reuses the page built before; the child
            // fragment manager still holds it.
        } else if (savedInstanceState == null) {
            FragmentMineMessageNotify f = new FragmentMineMessageNotify();
            f.setOwner(this);
            mPagerViews.add(f);
        } else {
            // Only the key written for index 0 in onSaveInstanceState is read; if the child
            // manager returns nothing, a fresh page is made.
            FragmentMineMessageNotify f = (FragmentMineMessageNotify) getChildFragmentManager().getFragment(savedInstanceState,"mPagerViews0");
            if (f == null) {
                f = new FragmentMineMessageNotify();
            }
            f.setOwner(this);
            mPagerViews.add(f);
        }


        // The adapter's count and pages come straight from mPagerViews.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mPagerViews.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mPagerViews.get(position);
            }
        };

        // Keeps up to 4 pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int arg0) {
                        // Any position other than 1 marks the notify button.
                        switch (arg0) {
                            case 0:
                                SetButton(mViewNotify);
                                break;
                            case 1:
                                SetButton(mViewRemind);
                                break;
                            default:
                                SetButton(mViewNotify);
                                break;
                        }
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }
                });

        // The pager opens on the first page with its button marked.
        SetButton(mViewNotify);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keys run mPagerViews0, mPagerViews1 and so on in list order; if the pager has not been
        // built yet, the list is empty and nothing is stored.
        int index = 0;
        for (Fragment key : mPagerViews) {
            getChildFragmentManager().putFragment(outState, "mPagerViews" + index,  key);
            ++index;
        }
    }
    /**
     * The disabled button marks the current tab, and a disabled button does not deliver clicks, so
     * tapping it again does nothing.
     */
    private void SetButton(View view) {
        mViewNotify.setEnabled(true);
        mViewRemind.setEnabled(true);

        view.setEnabled(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only showing the fragment, not hiding it, resets the status bar font colour.
        if(!hidden){
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }
}
