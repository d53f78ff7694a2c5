/*
 * Hosts the scoring-run record list as four swipeable tabs in a fixed order: all, pass, flunk and
 * invalid. getTitlesAndFragments builds an ordered title-to-page map, which init splits into two
 * index-aligned lists for the pager adapter. Every page receives this fragment's view model
 * instance.
 */
package com.ixtetec.ixtetec.school.view.fragment;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixtetec.ixtetec.databinding.FragmentScoringRunRecordBinding;
import com.ixtetec.ixtetec.school.R;
import com.ixtetec.ixtetec.school.viewmodel.ScoringRunRecordViewModel;
import com.ixtetec.ixtetec.view.IxtetecViewModelFragment;
import com.ixtetec.ixtetec.view.UIHead;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 计分跑记录列表页
 * 全部 通过 不通过 无效
 */
public class ScoringRunRecordFragment extends
        IxtetecViewModelFragment<FragmentScoringRunRecordBinding, ScoringRunRecordViewModel> {
    /**
     * Index-aligned with mTitles: page i shows under title i.
     */
    private List<IxtetecFragment> mFragments;
    private List<String> mTitles;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_scoring_run_record;
    }

    @Override
    public void onInit() {
        init();
    }

    private void init() {
        mBinding.uiHead.setTitle(getString(R.string.scoring_run_record));
        mBinding.uiHead.setOnClickButtonListener(new UIHead.OnClickButtonListener() {
            @Override
            public void onBack() {
                goBack(false);
            }

            @Override
            public void onClickItem(View v) {

            }
        });
        // The map is split into keys and values, and both lists follow the same LinkedHashMap
        // order, which keeps the titles matched to their pages.
        Map<String, IxtetecFragment> fragmentMap = getTitlesAndFragments(mContext);
        mTitles = new ArrayList<>(fragmentMap.keySet());
        mFragments = new ArrayList<>(fragmentMap.values());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragments, mTitles);
        mBinding.viewPager.setAdapter(viewPagerAdapter);
        mBinding.viewPager.setCurrentItem(0);
        // With four pages, a limit of 4 keeps all of them alive while swiping instead of
        // recreating them.
        mBinding.viewPager.setOffscreenPageLimit(4);
        mBinding.tabLayout.setTabsFromPagerAdapter(viewPagerAdapter);
        // Links the tabs to the pager, so selecting a tab and swiping stay in sync.
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
    }

    private Map<String, IxtetecFragment> getTitlesAndFragments(Context context) {
        // Titles are the keys, so two equal title strings would collapse into one tab.
        Map<String, IxtetecFragment> map = new LinkedHashMap<>(4);
        // All four pages share this fragment's view model instance.
        map.put(context.getString(R.string.scoring_run_record_all), new ScoringRunAllRecordFragment(mViewModel));
        map.put(context.getString(R.string.scoring_run_record_pass), new ScoringRunPassRecordFragment(mViewModel));
        map.put(context.getString(R.string.scoring_run_record_flunk), new ScoringRunFlunkRecordFragment(mViewModel));
        map.put(context.getString(R.string.scoring_run_record_invalid), new ScoringRunInvalidRecordFragment(mViewModel));
        return map;
    }

    /**
     * Static so it holds no reference to the outer fragment. It simply serves the lists it was
     * given, by position.
     */
    private static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<IxtetecFragment> fragmentList;
        private final List<String> titles;

        public ViewPagerAdapter(FragmentManager fm, List<IxtetecFragment> fragmentList, List<String> titles) {
            super(fm);
            this.fragmentList = fragmentList;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
