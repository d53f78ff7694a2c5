/*
 * Abstract adapter whose three tab callbacks all do nothing, so a subclass overrides only the one
 * it needs.
 */
package com.alnevex.me.interfac;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout.OnTabSelectedListener 的空实现，只重写需要的方法
 */
public abstract class SimpleTabListener implements TabLayout.OnTabSelectedListener {
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
