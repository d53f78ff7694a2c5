/*
 * Covers the part of the view not yet done with a dark, translucent pie slice, so the uncovered
 * part grows clockwise from twelve o'clock. The mask is clipped to a rounded rectangle whose
 * corner radius comes from setRadiusR. setProgerss clamps progress to 0–100 and redraws.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扇形下载进度：盖在图标上的半透明遮罩，随进度（0~100）顺时针从 12 点方向露出图标；遮罩带圆角.
 */
public class IxtetecSectorProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final RectF mOval = new RectF();
    private final Path mClip = new Path();
    private float mProgress;
    private int mRadiusR;

    public IxtetecSectorProgressView(Context context) {
        this(context, null);
    }

    public IxtetecSectorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0x99000000);
    }

    public void setProgerss(float progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 遮罩的圆角（px）
     */
    public void setRadiusR(int radius) {
        mRadiusR = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClip.reset();
        mClip.addRoundRect(mRect, mRadiusR, mRadiusR, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        // 扇形要盖住整个矩形，半径取对角线的一半
        float r = (float) Math.hypot(getWidth(), getHeight()) / 2;
        mOval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // At 25% progress, done is 90°. The mask then starts at 0° (three o'clock) and sweeps 270°
        // clockwise back to twelve, leaving the top-right quarter clear.
        float done = 360 * mProgress / 100;
        canvas.drawArc(mOval, -90 + done, 360 - done, true, mPaint);
        canvas.restore();
    }
}
