/*
 * Survives rotation together with its owner, but not process death.
 */
package com.alnevex.me.mvvm;

import androidx.lifecycle.ViewModel;

/**
 * 保存 MeFragment.Manager 当前显示的位置，配置改变后恢复
 */
public class FragmentPositionViewModel extends ViewModel {
    public int position;
}
