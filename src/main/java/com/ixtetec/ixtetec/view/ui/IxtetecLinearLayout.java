/*
 * Base LinearLayout owned by an IxtetecFragment, keeping the hosting activity and the owner
 * fragment for subclasses. It gives default hooks for the back key and for activity start and
 * stop, and these do nothing.
 */
package com.ixtetec.ixtetec.view.ui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * 可由 IxtetecFragment 持有和管理的 LinearLayout 组件.
 */
public abstract class IxtetecLinearLayout extends LinearLayout {

    /**
     * Built from the runtime class, so each concrete subclass logs under its own name.
     */
    protected final String TAG = "======" + this.getClass().getSimpleName();
    protected FragmentActivity mContext;
    protected IxtetecFragment mOwner;
    protected View mView;

    public IxtetecLinearLayout(FragmentActivity context, IxtetecFragment owner) {
        super(context);
        mContext = context;
        mOwner = owner;
    }

    /**
     * 返回键的处理功能
     * @return 返回true:处理了返回逻辑，返回false:交给父ToodoFragment处理
     */
    public boolean handleBackPress() {
        // Returning false by default leaves every back press to the owner.
        return false;
    }

    public void OnActivityStopped() {}

    public void OnActivityStarted() {}
}
