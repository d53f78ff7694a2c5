/*
 * Ranking screen with a TabLayout of four tabs over a ViewPager of four ViewPagerRankFragment
 * pages, kept in step both ways. Selecting a tab moves the pager to that tab's index in mTabs, and
 * swiping the pager selects the matching tab through TabLayoutOnPageChangeListener, so tabs and
 * pages are linked only by position. onCreateView is overridden: a fresh start builds everything
 * in onInit, while a restore from saved state closes the page instead.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.annimon.stream.Stream;
import com.google.android.material.tabs.TabLayout;
import com.ixtetec.ixtetec.databinding.FragmentSchoolRankBinding;
import com.ixtetec.ixtetec.logic.viewmodel.BaseViewModel;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.List;

public class SchoolRankFragment extends IxtetecViewModelFragment<FragmentSchoolRankBinding, BaseViewModel>
{
    /**
     * The page at index i is the one shown for the tab at index i in mTabs.
     */
    private List<IxtetecFragment> mFragments = new ArrayList<>();
    /**
     * Tabs in the order they were added; the tab listener's indexOf relies on this order matching
     * the page order.
     */
    private List<TabLayout.Tab> mTabs = new ArrayList<>();

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_school_rank;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; the framework attaches the returned root itself.
        mBinding = DataBindingUtil.inflate(inflater, getLayoutRes(), null, false);
        mView = mBinding.getRoot();

        mContext = this.getActivity();
        // Pages are built only on a fresh start; a non-null saved state leads to goBack instead of
        // a rebuild.
        if (savedInstanceState == null)
        {
            onInit();
        }
        else
        {
            goBack(false);
        }
        return mView;
    }

    @Override
    public void onInit()
    {
        init();
    }

    private void init()
    {
        mBinding.uiHead.setTitle(getString(R.string.school_rank));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener()
        {
            @Override
            public void onBack()
            {
                goBack(false);
            }

            @Override
            public void onClickItem(View v)
            {

            }
        });

        // Clearing first means indexOf searches only the four tabs created in this pass.
        mTabs.clear();
        mBinding.viewPager.removeAllViews();
        mTabs.add(mBinding.tabLayout.newTab().setText(getString(R.string.school_rank_of_personal)));
        mTabs.add(mBinding.tabLayout.newTab().setText(getString(R.string.school_rank_of_faculty)));
        mTabs.add(mBinding.tabLayout.newTab().setText(getString(R.string.school_rank_of_class)));
        mTabs.add(mBinding.tabLayout.newTab().setText(getString(R.string.school_rank_of_month)));

        Stream.of(mTabs).forEach(s -> mBinding.tabLayout.addTab(s));
        mBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // The tab's position in mTabs is used as the page index; e.g. selecting the third
                // tab shows page 2.
                mBinding.viewPager.setCurrentItem(mTabs.indexOf(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });


        //初始化viewpager中的子fragment
        mFragments = new ArrayList<>();
        // The four pages follow the four tab labels in order; the last reuses the personal-boy
        // type with the flag set to true.
        mFragments.add(new ViewPagerRankFragment(false, ViewPagerRankFragment.RANK_TYPE_PERSONAL_BOY));
        mFragments.add(new ViewPagerRankFragment(false, ViewPagerRankFragment.RANK_TYPE_DEPARTMENT));
        mFragments.add(new ViewPagerRankFragment(false, ViewPagerRankFragment.RANK_TYPE_CLASS));
        mFragments.add(new ViewPagerRankFragment(true, ViewPagerRankFragment.RANK_TYPE_PERSONAL_BOY));


        // The child fragment manager is used because the pages are nested inside this fragment.
        mBinding.viewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mFragments));
        mBinding.viewPager.setCurrentItem(0);
        // A limit of 3 keeps up to three pages on each side of the current one alive, so with four
        // pages none is destroyed when switching tabs.
        mBinding.viewPager.setOffscreenPageLimit(3);
        //TabLayout与ViewPager联动，TabLayout随ViewPager页面滑动而切换
        mBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mBinding.tabLayout)
        {
        });
    }

    /**
     * Pager adapter backed by a fixed list of pages that already exist; the overrides of
     * isViewFromObject and instantiateItem only delegate to FragmentPagerAdapter.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter
    {
        private final List<IxtetecFragment> fragmentList;

        public ViewPagerAdapter(FragmentManager fm, List<IxtetecFragment> fragmentList)
        {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o)
        {
            return super.isViewFromObject(view, o);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position)
        {
            return super.instantiateItem(container, position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position)
        {
            // Returns the prebuilt instance; FragmentPagerAdapter calls getItem only when the
            // manager has no fragment for that position yet.
            return fragmentList.get(position);
        }

        @Override
        public int getCount()
        {
            // The page count follows the list size, four here.
            return fragmentList.size();
        }
    }

}
