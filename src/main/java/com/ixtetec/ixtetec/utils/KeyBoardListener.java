/*
 * Resizes the activity's content view above the soft keyboard when adjustResize has no effect. One
 * shared instance is tied to one activity: getInstance replaces it (detaching the old listener
 * through onDestroy) when asked for a different activity. init hooks a global layout listener onto
 * the first child of the content frame, and each layout pass compares the visible frame with the
 * root height to set that child's height. onDestroy must be called to detach the listener and drop
 * the activity reference.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏 (内容延伸到状态栏) 时 adjustResize 不生效: 监听可见区域, 软键盘弹出时把内容高度缩到键盘上方
 */
public class KeyBoardListener {
    private static KeyBoardListener sInstance;

    private Activity mActivity;
    private View mChildOfContent;
    private FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;
    /**
     * Kept as a single object so the same listener that was added can later be removed.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener mLayoutListener = this::possiblyResizeChildOfContent;

    private KeyBoardListener(Activity activity) {
        mActivity = activity;
    }

    public static KeyBoardListener getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            onDestroy();
            sInstance = new KeyBoardListener(activity);
        }
        return sInstance;
    }

    public void init() {
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        // Does nothing until the content frame has a child, so it has to run after the content
        // view is set.
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        // Re-running init detaches the listener from the previous child first, so a child is never
        // hooked twice.
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
        }
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    public static void onDestroy() {
        if (sInstance != null && sInstance.mChildOfContent != null) {
            sInstance.mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(sInstance.mLayoutListener);
            sInstance.mChildOfContent = null;
        }
        sInstance = null;
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Each requestLayout triggers another global layout; returning when the bottom is
        // unchanged stops that feedback loop.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // The keyboard counts as shown when more than a quarter of the root height is hidden, e.g.
        // root 2000 and visible bottom 1200 give a difference of 800 > 500, so the height becomes
        // 1200; a 100-pixel difference restores MATCH_PARENT.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // 键盘弹出
            mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        mUsableHeightPrevious = usableHeightNow;
    }
}
