/*
 * A square frame with a white outline 2 dp wide, sized by shrinking the measured box to its
 * shorter side.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正方形取景框（裁剪图片用）：边长取可用宽高中较小的一个，画白色边框.
 */
public class IxtetecSquareView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IxtetecSquareView(Context context) {
        this(context, null);
    }

    public IxtetecSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measurement runs first, so the measured sizes hold the space offered; 1080 by
        // 800 becomes 800 by 800.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so insetting by half its width keeps the whole line
        // inside the view.
        float half = mPaint.getStrokeWidth() / 2;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mPaint);
    }
}
