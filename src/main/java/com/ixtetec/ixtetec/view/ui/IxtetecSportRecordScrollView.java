/*
 * A ScrollView that lets touches in its top band fall through to the views beneath it, and passes
 * every scroll change to one listener. The band height from setTopHeight is in content
 * coordinates, so the band shrinks on screen as the content scrolls up.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 运动记录页的滚动层：顶部 topHeight 高的透明区域不接收触摸（交给下面的地图），并回调滚动位置.
 */
public class IxtetecSportRecordScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(IxtetecSportRecordScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollChangedListener mListener;
    private int mTopHeight;

    public IxtetecSportRecordScrollView(Context context) {
        super(context);
    }

    public IxtetecSportRecordScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecSportRecordScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /**
     * 内容顶部透明区域的高度（px）
     */
    public void setTopHeight(int topHeight) {
        mTopHeight = topHeight;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按在透明区域内的手势不处理，由下面的视图接收
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() + getScrollY() < mTopHeight) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
