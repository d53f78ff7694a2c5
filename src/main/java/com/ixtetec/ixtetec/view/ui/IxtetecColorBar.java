/*
 * Lets the user pick a colour by touching a gradient bar. onSizeChanged places the bar and its
 * gradient. Each touch turns x into mPosition between 0 and 1, redraws the thumb there, and
 * reports colorAt(mPosition) to the listener.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向色相条：按住或拖动选择颜色，回调选中的颜色（不透明 ARGB）.
 */
public class IxtetecColorBar extends View {

    public interface ColorChangeListener {
        void colorChange(int color);
    }

    /**
     * LinearGradient receives null positions, so these stops are spread evenly along the bar. The
     * first and last stops are the same, just as colorAt gives the same colour at 0 and 1.
     */
    private static final int[] COLORS = {0xffff0000, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff, 0xffff00ff, 0xffff0000};

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private ColorChangeListener mListener;
    // 选中位置 0~1
    private float mPosition;

    public IxtetecColorBar(Context context) {
        this(context, null);
    }

    public IxtetecColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(0xffffffff);
        // The thumb ring is 3dp wide in pixels.
        mThumbPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnColorChangerListener(ColorChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The width follows the parent's measure spec. The height defaults to 32dp unless the spec
        // limits it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is inset horizontally by half the height, so the thumb circle fits at either
        // end. With h = 32 the bar spans x from 16 to w - 16 and y from 8 to 24.
        float inset = h / 2f;
        mBarRect.set(inset, h / 4f, w - inset, h * 3 / 4f);
        mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the bar's height gives it fully round ends.
        float r = mBarRect.height() / 2;
        canvas.drawRoundRect(mBarRect, r, r, mBarPaint);
        float cx = mBarRect.left + mBarRect.width() * mPosition;
        // The stroke width is subtracted from the radius so the ring stays inside the view's
        // height.
        canvas.drawCircle(cx, getHeight() / 2f, getHeight() / 2f - mThumbPaint.getStrokeWidth(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Before the first layout the bar has no width, and the division below would be by
                // zero.
                if (mBarRect.width() <= 0) {
                    return true;
                }
                // Keeps a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Positions are clamped at the bar's ends. With left 16 and width 200, x = 116
                // gives 0.5, and x = 300 gives 1.
                mPosition = Math.max(0, Math.min(1, (event.getX() - mBarRect.left) / mBarRect.width()));
                invalidate();
                if (mListener != null) {
                    mListener.colorChange(colorAt(mPosition));
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * 位置对应的颜色：在色相 0~360 间线性取值
     */
    private static int colorAt(float position) {
        // Saturation and value are fixed at 1, so the result is always a fully opaque colour. 0.5
        // gives hue 180, and 1 gives 360 % 360 = 0, the same as 0.
        return Color.HSVToColor(new float[]{position * 360f % 360f, 1f, 1f});
    }
}
