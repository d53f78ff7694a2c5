/*
 * Base RelativeLayout owned by an IxtetecFragment that keeps the activity and the owner. It runs
 * the onGlobalLayout hook once, at the first global layout while attached to a window.
 */
package com.ixtetec.ixtetec.view.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * 可由 IxtetecFragment 持有和管理的 RelativeLayout 组件.
 */
public abstract class IxtetecRelativeLayout extends RelativeLayout {

    protected final String TAG = "======" + this.getClass().getSimpleName();
    protected FragmentActivity mContext;
    protected IxtetecFragment mOwner;
    protected View mView;

    public IxtetecRelativeLayout(FragmentActivity context, IxtetecFragment owner) {
        super(context);
        mContext = context;
        mOwner = owner;

        // The listener stays registered through layouts that happen while detached, and it is
        // removed only after the hook runs, so the hook runs at most once per instance.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 如果View不属于当前窗口，不进行初始化操作
                if (!isAttachedToWindow()) {
                    return;
                }
                // The subclass hook runs before the listener is removed.
                IxtetecRelativeLayout.this.onGlobalLayout();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    // 首次全局布局完成且View已附加到窗口时调用一次
    protected void onGlobalLayout() {

    }
}
