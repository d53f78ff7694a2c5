/*
 * Progress bar that also draws a bitmap marker trailing the progress point, and swaps to a
 * separate finish bitmap when progress equals the maximum. SetIcon and SetFinishIcon decode the
 * icons from resources, and each draw scales them into a 15dp square. When there is no bitmap for
 * the current state, only the bar is drawn.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixtetec.ixtetec.utils.DisplayUtils;

public class IxtetecIconProgress extends ProgressBar {

    private Context mContext = null;
    private Bitmap mBitmap = null;
    private Bitmap mFinishBitmap = null;
    private RectF mRectf = new RectF();

    public IxtetecIconProgress(Context context) {
        super(context);
        mContext = context;
    }

    public IxtetecIconProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public IxtetecIconProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void SetIcon(int iconId) {
        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);
    }

    public void SetFinishIcon(int iconId) {
        mFinishBitmap = BitmapFactory.decodeResource(mContext.getResources(), iconId);
    }

    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap show = mBitmap;
        // The finish icon replaces the normal one only at exactly the maximum, so one step short
        // still shows mBitmap.
        if (getProgress() == getMax()) {
            show = mFinishBitmap;
        }
        if (show == null)
            return;

        float pro = getProgress() * 1.0f / getMax();
        // The marker's x is the progress fraction of the view width; width 300 at 50 of 100 gives
        // 150.
        int iconX = (int) (getWidth() * pro);
        int iconY = getHeight() / 2;

        int iconW = DisplayUtils.dip2px(15);
        int iconH = DisplayUtils.dip2px(15);
        int ofX = DisplayUtils.dip2px(5);

        // The icon's right edge sits 5dp left of the progress point and the icon is centred
        // vertically, so at progress 0 it lies off the left edge.
        mRectf.set(iconX - iconW - ofX, iconY - iconH / 2, iconX  - ofX, iconY + iconH / 2);
        // A null source rect draws the whole bitmap scaled into mRectf.
        canvas.drawBitmap(show, null, mRectf, null);
    }
}
