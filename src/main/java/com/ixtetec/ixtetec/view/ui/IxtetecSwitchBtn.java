/*
 * Draws a pill-shaped switch whose track colour and thumb position both follow mOffset, from 0
 * (off, thumb left) to 1 (on, thumb right). A click flips mIsRight through initStyle and then
 * tells the listener the new state. initStyle animates mOffset over 200 ms and redraws on each
 * frame. initStyleWithoutAni sets the same state at once, and neither method calls the listener
 * itself.
 */
package com.ixtetec.ixtetec.view.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击在开（滑块在右）和关之间切换，并回调新的状态.
 */
public class IxtetecSwitchBtn extends View {

    public interface OnMClickListener {
        /**
         * @param isRight 点击后是否为开
         */
        void onClick(boolean isRight);
    }

    private static final int COLOR_ON = 0xff0894ec;
    private static final int COLOR_OFF = 0xffd2d2d2;
    private static final int COLOR_THUMB = 0xffffffff;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mIsRight;
    // 滑块位置 0（左）~ 1（右）
    private float mOffset;
    private ValueAnimator mAnimator;
    private OnMClickListener mListener;

    public IxtetecSwitchBtn(Context context) {
        this(context, null);
    }

    public IxtetecSwitchBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener receives the new
                // value.
                initStyle(!mIsRight);
                if (mListener != null) {
                    mListener.onClick(mIsRight);
                }
            }
        });
    }

    public void setOnMbClickListener(OnMClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置开关状态，滑块以动画移过去
     */
    public void initStyle(boolean isRight) {
        mIsRight = isRight;
        if (mAnimator != null) {
            // Cancelling stops an earlier animation from overwriting mOffset. The new animation
            // starts wherever the thumb is now, so a quick second tap reverses smoothly.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, isRight ? 1f : 0f);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    /**
     * 设置开关状态，立即到位
     */
    public void initStyleWithoutAni(boolean isRight) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsRight = isRight;
        mOffset = isRight ? 1f : 0f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The switch asks for 50 by 30 dp, but resolveSize lets an exact or smaller parent size
        // win.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2;
        mRect.set(left, top, left + width, top + height);
        mPaint.setColor(blend(COLOR_OFF, COLOR_ON, mOffset));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The thumb is smaller than the half-height by height/12: at 30 px high its radius is 15 −
        // 2.5 = 12.5 px.
        float thumbRadius = radius - height / 12;
        // The thumb centre travels from left+radius to left+width−radius. With width 50 and height
        // 30 the travel is 20 px, so mOffset 0.5 puts the centre 25 px from the left.
        float cx = left + radius + (width - height) * mOffset;
        mPaint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    /**
     * Interpolates each 8-bit ARGB channel linearly. Ratio 0 gives from, ratio 1 gives to, and
     * ratios in between give the mixed track colour seen while the thumb slides.
     */
    private static int blend(int from, int to, float ratio) {
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * ratio);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
