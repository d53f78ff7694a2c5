/*
 * Plots a scrolling line graph: each addData value becomes a point a fixed step to the right of
 * the last, and the points are joined by smoothed quadratic curves into one Path drawn as a
 * stroke. Once points pass the right edge, the whole path shifts left so the newest point stays at
 * the edge. clear resets the path and the horizontal counters.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class WaveformView extends View {

    private Paint paint = new Paint();
    private Path path = new Path();

    private int preX;
    private int preY;
    private int currentX;
    /**
     * Total pixels the path has shifted left so far; width + mOffset marks the visible right edge
     * in currentX terms.
     */
    private int mOffset;
    private int srcWidth = 3;
    private boolean isFirst = true;
    private float heightPercent = 0.9f;
    /**
     * Horizontal step in pixels between points.
     */
    private int offset = 3;

    public WaveformView(Context context) {
        this(context,null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(srcWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    private void addPoint(int x, float percent) {
        // Maps percent 0..1 to an inverted y, so 1 is near the top, squeezed around the middle by
        // heightPercent. With 0.9, a value of 1 lands 5% from the top and 0.5 lands at the centre.
        int y = (int)( getHeight() * (1 - ((percent - 0.5) * heightPercent + 0.5)) );
        // Example with width 300 and step 3: currentX 303 exceeds 300, so the path moves left by
        // 3, the point lands at 300 and mOffset becomes 3. The next point, at 306, is then
        // compared with 303.
        if(x > getWidth() + mOffset) {
            final int add = x - (getWidth() + mOffset);
            path.offset(-add, 0);
            x = getWidth();
            mOffset += add;
        }
        if(isFirst){
            path.moveTo(x, y);
            isFirst = false;
        } else {
            // The previous point is the control and the midpoint is the end, so the line runs
            // through midpoints and its corners come out smoother.
            path.quadTo(preX, preY, (x + preX) / 2, (y + preY)/ 2 );
        }
        preX = x;
        preY = y;
        invalidate();
    }

    public void addData(float percent) {
        currentX += offset;
        addPoint(currentX,percent);
    }

    public void clear() {
        path.reset();
        isFirst = true;
        invalidate();
        currentX = 0;
        mOffset = 0;
    }

    public WaveformView setSrcColor(int srcColor) {
        paint.setColor(srcColor);
        return this;
    }

    public WaveformView setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
        paint.setStrokeWidth(srcWidth);
        return this;
    }

    public WaveformView setCorner(int corner) {
        paint.setPathEffect(new CornerPathEffect(corner));
        return this;
    }

}
