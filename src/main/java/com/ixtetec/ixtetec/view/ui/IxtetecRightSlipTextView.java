/*
 * A text view that works as a swipe-right control. It records the x of the press and reports the
 * rightward distance on each move. On release it reports success, or reports 0 so the caller can
 * snap back. It consumes every touch it handles and tells its parent not to intercept.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 向右滑动触发的文字按钮：拖动时回调向右滑过的距离（px），松手时滑过宽度的一半以上算成功.
 */
public class IxtetecRightSlipTextView extends AppCompatTextView {

    public interface CallBack {
        void scrollMove(int distance);

        void scrollSuccess();
    }

    private CallBack mCallBack;
    private float mDownX;

    public IxtetecRightSlipTextView(Context context) {
        super(context);
    }

    public IxtetecRightSlipTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecRightSlipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                // Without this, a scrolling parent could take over the drag midway, and this view
                // would get a cancel instead of an up.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCallBack != null) {
                    // Leftward drags are clamped, so the distance is never negative: a press at x
                    // 40 moved to x 25 reports 0.
                    mCallBack.scrollMove((int) Math.max(0, event.getX() - mDownX));
                }
                return true;
            case MotionEvent.ACTION_UP:
                float distance = event.getX() - mDownX;
                if (mCallBack != null) {
                    // For a 300 px wide view the drag must exceed 150 px; exactly 150 counts as a
                    // miss.
                    if (distance > getWidth() / 2f) {
                        mCallBack.scrollSuccess();
                    } else {
                        // 没滑到位，回到起点
                        mCallBack.scrollMove(0);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mCallBack != null) {
                    mCallBack.scrollMove(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
