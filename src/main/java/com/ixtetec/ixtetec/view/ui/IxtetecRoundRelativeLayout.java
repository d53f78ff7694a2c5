/*
 * Clips everything the layout draws, background and children alike, to a rounded rectangle by
 * overriding draw() rather than onDraw. setRadius stores per-corner radii and invalidates. Each
 * draw rebuilds the path from the current size, so a resize needs no extra call.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角 RelativeLayout：背景和子 View 都裁在圆角矩形内.
 */
public class IxtetecRoundRelativeLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    // 左上、右上、右下、左下
    private final float[] mRadii = new float[8];

    public IxtetecRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public IxtetecRoundRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxtetecRoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the skip-draw flag set and no background, a ViewGroup can bypass draw(). Clearing
        // it makes the clip in draw() always apply.
        setWillNotDraw(false);
    }

    /**
     * 四个角的圆角（px），顺序为左上、右上、右下、左下
     */
    public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        mRadii[0] = mRadii[1] = leftTop;
        mRadii[2] = mRadii[3] = rightTop;
        mRadii[4] = mRadii[5] = rightBottom;
        mRadii[6] = mRadii[7] = leftBottom;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mPath);
        super.draw(canvas);
        canvas.restore();
    }
}
