/*
 * Draws a ring of coloured arc segments, each outlined on its inner and outer edges and trimmed at
 * both ends by a straight capped cut. onMeasure derives the centre, the radii and the three arc
 * rectangles from the measured size and padding; onDraw reads them and draws each entry of the
 * data list in its own layer.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 环形view，按 {@link Data} 列表绘制多段带描边的圆弧，数据通过 {@link #setDataList(List)} 设置。
 */
public class RingView extends View {

    private int centerX;
    private int centerY;
    private int radius;
    /**
     * Outer edge of the ring; radius is the centre line where the thick arc is stroked and
     * radiusInner the inner edge.
     */
    private int radiusOut;
    private int radiusInner;
    /**
     * Segments are drawn in list order.
     */
    private List<Data> dataList = new ArrayList<>();
    private Paint ringPaint = new Paint();
    private Paint pathPaint = new Paint();
    /**
     * Its CLEAR mode erases pixels in the current layer, cutting the ends of a segment.
     */
    private Paint clearPaint = new Paint();
    private Paint strokePaint = new Paint();
    private int ringWidth = 50;
    private int strokeWidth = 4;
    /**
     * Width of the gap between adjacent segments; each end of a segment loses half of it.
     */
    private int interval = 20;
    private RectF rectF = new RectF();
    private RectF rectFInner = new RectF();
    private RectF rectFOut = new RectF();

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Fits the ring in the smaller padded side, less half an outline; e.g. a 400 × 400 view
        // without padding, stroke 4 and ring width 50 gives radiusOut 198, radius 173 and
        // radiusInner 148, so the 50-pixel stroke around 173 spans exactly 148 to 198.
        radiusOut = Math.min(measuredWidth - getPaddingLeft() - getPaddingRight(), measuredHeight - getPaddingTop() - getPaddingBottom()) / 2 - strokeWidth / 2;
        radius = radiusOut - (ringWidth / 2);
        radiusInner = radiusOut - ringWidth;
        // The centre shifts by half the difference between opposite paddings.
        centerX = (getMeasuredWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        centerY = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        rectF.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);
        rectFInner.set(centerX - radiusInner, centerY - radiusInner,
                centerX + radiusInner, centerY + radiusInner);
        rectFOut.set(centerX - radiusOut, centerY - radiusOut,
                centerX + radiusOut, centerY + radiusOut);
    }

    private void defaultPaint() {
        ringPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are copied from the fields only here, in the constructor.
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.FILL);
        pathPaint.setAntiAlias(true);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.WHITE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int index = 0; index < dataList.size(); index++) {
            Data data = dataList.get(index);
            ringPaint.setColor(data.color);
            strokePaint.setColor(data.strokeColor);
            pathPaint.setColor(data.strokeColor);
            // Each segment gets its own layer bounded by the ring plus half an outline, so the
            // clear paint below erases only this segment and not those drawn before.
            int saveLayer = canvas.saveLayer(centerX - radiusOut - (strokeWidth / 2),
                    centerY - radiusOut - (strokeWidth / 2),
                    centerX + radiusOut + (strokeWidth / 2),
                    centerY + radiusOut + (strokeWidth / 2), ringPaint
                    , Canvas.ALL_SAVE_FLAG);

            canvas.drawArc(rectF, data.startAngle, data.sweepAngle, false, ringPaint);
            canvas.drawArc(rectFOut, data.startAngle, data.sweepAngle, false, strokePaint);
            canvas.drawArc(rectFInner, data.startAngle, data.sweepAngle, false, strokePaint);
            // The cut rectangles run along the radius from just inside the inner outline to just
            // past the outer one; the 2-pixel extras make the cut cover both edges.
            int left = centerX + radiusInner - (strokeWidth / 2) - 2;
            int right = left + ringWidth + strokeWidth + 2;
            int bottom = centerY + (interval / 2);
            canvas.save();
            // After rotating to the start angle the rectangles lie on the segment's start line;
            // the first pair fills interval / 2 on the clockwise side and clears all but its last
            // strokeWidth, trimming the start and leaving a cap line.
            canvas.rotate(data.startAngle, centerX, centerY);
            canvas.drawRect(left, centerY - 1, right, bottom, pathPaint);
            canvas.drawRect(left, centerY - 1, right, bottom - strokeWidth, clearPaint);
            // Rotating by the sweep moves to the end line, where the mirrored pair trims interval
            // / 2 on the counter-clockwise side and keeps a cap of strokeWidth.
            canvas.rotate(data.sweepAngle, centerX, centerY);
            canvas.drawRect(left, centerY - (interval / 2) - strokeWidth, right, centerY + 1, pathPaint);
            canvas.drawRect(left, centerY - (interval / 2), right, centerY + 1, clearPaint);
            canvas.restore();
            canvas.restoreToCount(saveLayer);
        }
    }

    /**
     * The list itself is kept and read on each draw.
     */
    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRingWidth(int ringWidth) {
        this.ringWidth = ringWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Paint getPaint() {
        return ringPaint;
    }

    /**
     * Angles are in degrees as Canvas.drawArc takes them, clockwise from the positive x axis;
     * color fills the ring and strokeColor draws the outlines and end caps.
     */
    public static class Data {
        public int startAngle;
        public int sweepAngle;
        public int color;
        public int strokeColor;
    }

}
