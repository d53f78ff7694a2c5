/*
 * Draws an image clipped to a circle or a rounded rectangle, with an optional fill behind it and a
 * border around it. Each setter stores its value and invalidates. onDraw builds one path from the
 * padded bounds, uses it to paint the fill, clips the image to it, and finally strokes the border
 * along it.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形图片（头像等）：图片裁成圆形，可加底色和边框；设了 drawableRadius 时裁成该圆角的矩形.
 */
public class IxtetecCircleImageView extends AppCompatImageView {

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mBorderWidth;
    /**
     * The border is white by default, but with the default width of 0 no border is drawn.
     */
    private int mBorderColor = 0xffffffff;
    private int mFillColor;
    private float mDrawableRadius;

    public IxtetecCircleImageView(Context context) {
        this(context, null);
    }

    public IxtetecCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxtetecCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP is set only for views created in code; views inflated from XML keep the
        // scale type set in XML.
        if (attrs == null) {
            setScaleType(ScaleType.CENTER_CROP);
        }
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    /**
     * 图片后面的底色，0 为不画
     */
    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    /**
     * 大于 0 时按此圆角（px）裁成圆角矩形，否则为圆形
     */
    public void setDrawableRadius(float drawableRadius) {
        mDrawableRadius = drawableRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so an inset of half its width keeps the whole border
        // inside the view. A border width of 4 gives an inset of 2.
        float inset = mBorderWidth / 2f;
        mRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // Nothing is drawn when padding and border leave no area.
        if (mRect.width() <= 0 || mRect.height() <= 0) {
            return;
        }
        mClipPath.reset();
        if (mDrawableRadius > 0) {
            mClipPath.addRoundRect(mRect, mDrawableRadius, mDrawableRadius, Path.Direction.CW);
        } else {
            // The circle uses the shorter side. A 100 by 80 area gives radius 40, centred,
            // touching the top and bottom edges.
            float radius = Math.min(mRect.width(), mRect.height()) / 2f;
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(), radius, Path.Direction.CW);
        }
        if (mFillColor != 0) {
            mFillPaint.setColor(mFillColor);
            // The fill is drawn before the image, so it shows through the image's transparent
            // pixels.
            canvas.drawPath(mClipPath, mFillPaint);
        }
        // Saving and restoring limits the clip to the image, so the border stroke drawn afterwards
        // is not cut in half.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (mBorderWidth > 0) {
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawPath(mClipPath, mBorderPaint);
        }
    }
}
