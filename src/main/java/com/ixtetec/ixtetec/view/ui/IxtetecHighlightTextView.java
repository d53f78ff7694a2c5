/*
 * Sweeps a white highlight across the text by putting a gradient shader on the text paint and
 * shifting it on each redraw. onSizeChanged builds the gradient from the current text colour.
 * onDraw moves it by a twentieth of the width and reschedules itself every STEP_MS while the view
 * is shown, so the animation loops without an animator.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字上有一道高光从左往右循环扫过（如“滑动解锁”提示）.
 */
public class IxtetecHighlightTextView extends AppCompatTextView {

    /**
     * Delay between animation frames in milliseconds, about 25 steps a second.
     */
    private static final int STEP_MS = 40;
    private LinearGradient mGradient;
    private final Matrix mMatrix = new Matrix();
    private float mTranslate;

    public IxtetecHighlightTextView(Context context) {
        super(context);
    }

    public IxtetecHighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecHighlightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0) {
            int color = getCurrentTextColor();
            // The gradient covers only the half-width band just left of x = 0: text colour, then
            // white, then text colour. CLAMP paints the text colour outside that band, so only the
            // moving band shows white.
            mGradient = new LinearGradient(-w / 2f, 0, 0, 0,
                    new int[]{color, 0xffffffff, color}, new float[]{0f, 0.5f, 1f}, Shader.TileMode.CLAMP);
            getPaint().setShader(mGradient);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGradient == null) {
            return;
        }
        // 高光每次右移宽度的 1/20，移出右边后从左边重新开始
        mTranslate += getWidth() / 20f;
        // For a 200 px view each frame adds 10 px. Frame 30 reaches exactly 300, which is not past
        // the limit, so frame 31 reaches 310 and resets to 0.
        if (mTranslate > getWidth() * 1.5f) {
            mTranslate = 0;
        }
        mMatrix.setTranslate(mTranslate, 0);
        mGradient.setLocalMatrix(mMatrix);
        // Once the view is hidden the loop stops rescheduling, and any later redraw starts it
        // again.
        if (isShown()) {
            postInvalidateDelayed(STEP_MS);
        }
    }
}
