/*
 * Serves a fixed array of ready-made views as ViewPager pages. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, destroyItem removes it again,
 * and isViewFromObject matches by identity.
 */
package com.alnevex.me.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 以一组现成的 View 作为页面的 PagerAdapter
 */
public abstract class MePagerAdapter extends PagerAdapter {
    private View[] views;

    public void setViews(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // An unset array counts as zero pages, so the pager can be attached before setViews is
        // called.
        return views == null ? 0 : views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views[position];
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 整组 View 被替换后，旧页面一律重建
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
