// Stand-in for MPAndroidChart (not served here): base of bar and line charts: axes, grid, limit lines, zoom/scroll, value<->pixel.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * The x axis runs along the content width (along the height, upwards, when horizontal) and the
 * y axis along the height; the view port's touch matrix zooms and scrolls the content.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoom = false;
    protected boolean mDrawGridBackground = false;
    protected boolean mDrawBorders = false;
    protected int mGridBackgroundColor = Color.rgb(240, 240, 240);
    protected int mBorderColor = Color.BLACK;
    protected float mBorderWidth = 1f;
    /** Least room around the content, in dp. */
    protected float mMinOffset = 15f;
    /** Fixed content offsets in pixels (setViewPortOffsets), or null. */
    protected float[] mCustomOffsets;
    /** Bars lying along the x axis drawn upwards on the left (HorizontalBarChart). */
    protected boolean mHorizontal = false;
    private float mPendingMoveX = Float.NaN;
    protected final float[] mPt = new float[2];
    protected final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Half the room added before the first and after the last x (bars use it). */
    protected float getXSpace() {
        return 0f;
    }

    /** Whether the y range must reach 0 (bars grow from 0). */
    protected boolean includeZeroY() {
        return false;
    }

    @Override
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMin = mData.getXMin(), xMax = mData.getXMax();
        float yMin = mData.getYMin(), yMax = mData.getYMax();
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
        float space = getXSpace();
        mXAxis.calculate(xMin - space, xMax + space);
        // Both y axes get the range of all sets together, and valueToPixel places every value by
        // the left axis. This differs from MPAndroidChart, where each axis takes its range from
        // the sets that depend on it, so a set on the right axis is scaled by the right axis.
        mAxisLeft.calculate(yMin, yMax, includeZeroY());
        mAxisRight.calculate(yMin, yMax, includeZeroY());
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mData != null && getWidth() > 0) {
            prepare();
        }
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return mScaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoom;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    /** Least room around the content, in dp. */
    public void setMinOffset(float minOffset) {
        mMinOffset = minOffset;
    }

    public float getMinOffset() {
        return mMinOffset;
    }

    /** Fixes the content area's distances (pixels) from the view's edges. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    public void resetViewPortOffsets() {
        mCustomOffsets = null;
        invalidate();
    }

    // ---- value <-> pixel ----

    /** Pixel position of the value (x, y). */
    public void valueToPixel(float x, float y, float[] out) {
        RectF c = mViewPortHandler.getContentRect();
        float u = mXAxis.mAxisRange == 0f ? 0f : (x - mXAxis.mAxisMinimum) / mXAxis.mAxisRange;
        float v = mAxisLeft.mAxisRange == 0f ? 0f : (y - mAxisLeft.mAxisMinimum) / mAxisLeft.mAxisRange;
        float sx = mViewPortHandler.getScaleX(), sy = mViewPortHandler.getScaleY();
        float tx = mViewPortHandler.getTransX(), ty = mViewPortHandler.getTransY();
        if (!mHorizontal) {
            out[0] = c.left + u * c.width() * sx + tx;
            out[1] = c.top + (1f - v) * c.height() * sy + ty;
        } else {
            out[0] = c.left + v * c.width() * sx + tx;
            out[1] = c.top + (1f - u) * c.height() * sy + ty;
        }
    }

    /** Value (x, y) at the pixel position. */
    public void pixelToValue(float px, float py, float[] out) {
        RectF c = mViewPortHandler.getContentRect();
        float sx = mViewPortHandler.getScaleX(), sy = mViewPortHandler.getScaleY();
        float a = c.width() <= 0f ? 0f : (px - c.left - mViewPortHandler.getTransX()) / (c.width() * sx);
        float b = c.height() <= 0f ? 0f : 1f - (py - c.top - mViewPortHandler.getTransY()) / (c.height() * sy);
        if (!mHorizontal) {
            out[0] = mXAxis.mAxisMinimum + a * mXAxis.mAxisRange;
            out[1] = mAxisLeft.mAxisMinimum + b * mAxisLeft.mAxisRange;
        } else {
            out[0] = mXAxis.mAxisMinimum + b * mXAxis.mAxisRange;
            out[1] = mAxisLeft.mAxisMinimum + a * mAxisLeft.mAxisRange;
        }
    }

    /** Smallest x in view. */
    public float getLowestVisibleX() {
        RectF c = mViewPortHandler.getContentRect();
        if (c.width() <= 0f) {
            return mXAxis.mAxisMinimum;
        }
        float[] p = new float[2];
        pixelToValue(c.left, c.bottom, p);
        return Math.max(mXAxis.mAxisMinimum, p[0]);
    }

    /** Largest x in view. */
    public float getHighestVisibleX() {
        RectF c = mViewPortHandler.getContentRect();
        if (c.width() <= 0f) {
            return mXAxis.mAxisMaximum;
        }
        float[] p = new float[2];
        pixelToValue(c.right, c.top, p);
        return Math.min(mXAxis.mAxisMaximum, p[0]);
    }

    /** Scrolls so that xValue is the lowest x in view (as far as the data reaches). */
    public void moveViewToX(float xValue) {
        RectF c = mViewPortHandler.getContentRect();
        if (c.width() <= 0f || c.height() <= 0f || mData == null) {
            mPendingMoveX = xValue;
            return;
        }
        mPendingMoveX = Float.NaN;
        float u = mXAxis.mAxisRange == 0f ? 0f : (xValue - mXAxis.mAxisMinimum) / mXAxis.mAxisRange;
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        float[] v = new float[9];
        m.getValues(v);
        if (!mHorizontal) {
            v[Matrix.MTRANS_X] = -u * c.width() * v[Matrix.MSCALE_X];
        } else {
            v[Matrix.MTRANS_Y] = c.height() - (1f - u) * c.height() * v[Matrix.MSCALE_Y];
        }
        m.setValues(v);
        mViewPortHandler.refresh(m, this, true);
    }

    /** Zooms by the factors around the pixel point (x, y). */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        RectF c = mViewPortHandler.getContentRect();
        Matrix m = new Matrix(mViewPortHandler.getMatrixTouch());
        m.postScale(scaleX, scaleY, x - c.left, y - c.top);
        mViewPortHandler.refresh(m, this, true);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null) {
            return null;
        }
        float[] p = new float[2];
        pixelToValue(x, y, p);
        Highlight best = null;
        float bestD = Float.MAX_VALUE, bestOther = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            Entry e = set.getEntryForXValue(p[0], p[1]);
            if (e == null) {
                continue;
            }
            float[] q = new float[2];
            valueToPixel(e.getX(), e.getY(), q);
            float d = mHorizontal ? Math.abs(q[1] - y) : Math.abs(q[0] - x);
            float other = mHorizontal ? Math.abs(q[0] - x) : Math.abs(q[1] - y);
            if (d < bestD - 0.5f || (Math.abs(d - bestD) <= 0.5f && other < bestOther)) {
                best = new Highlight(e.getX(), e.getY(), i);
                bestD = d;
                bestOther = other;
            }
        }
        return (best != null && bestD <= mMaxHighlightDistance) ? best : null;
    }

    // ---- layout ----

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mData != null) {
            prepare();
            if (!Float.isNaN(mPendingMoveX)) {
                moveViewToX(mPendingMoveX);
            }
        }
    }

    /** Limits, labels and the content area for the current data and size. */
    protected void prepare() {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        calcMinMax();
        mAxisLeft.computeLabels(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeLabels(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        if (mHorizontal) {
            mXAxis.computeLabels(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        }
        calculateOffsets();
        mViewPortHandler.limitTransAndScale();
        if (!mHorizontal) {
            mXAxis.computeLabels(getLowestVisibleX(), getHighestVisibleX());
        }
    }

    protected void calculateOffsets() {
        if (mCustomOffsets != null) {
            mViewPortHandler.restrainViewPort(mCustomOffsets[0], mCustomOffsets[1], mCustomOffsets[2], mCustomOffsets[3]);
            return;
        }
        float min = Utils.convertDpToPixel(mMinOffset);
        float left = mExtraLeftOffset + min, right = mExtraRightOffset + min;
        float top = mExtraTopOffset + min, bottom = mExtraBottomOffset + min + getLegendHeight();
        boolean xLabels = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled();
        if (!mHorizontal) {
            if (mAxisLeft.needsOffset()) {
                left += yLabelWidth(mAxisLeft);
            }
            if (mAxisRight.needsOffset()) {
                right += yLabelWidth(mAxisRight);
            }
            if (xLabels) {
                XAxis.XAxisPosition pos = mXAxis.getPosition();
                float h = labelHeight(mXAxis);
                if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    bottom += h;
                }
                if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    top += h;
                }
            }
        } else {
            if (xLabels) {
                left += yLabelWidth(mXAxis);
            }
            if (mAxisLeft.needsOffset()) {
                bottom += labelHeight(mAxisLeft);
            }
        }
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
    }

    private float labelHeight(AxisBase axis) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        return Utils.getLineHeight(mTextPaint) + Utils.convertDpToPixel(axis.getYOffset());
    }

    private float yLabelWidth(AxisBase axis) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
        float w = mTextPaint.measureText(axis.getLongestLabel()) + 2f * Utils.convertDpToPixel(axis.getXOffset());
        if (axis instanceof YAxis) {
            YAxis y = (YAxis) axis;
            w = Math.max(w, Utils.convertDpToPixel(y.getMinWidth()));
            if (!Float.isInfinite(y.getMaxWidth())) {
                w = Math.min(w, Utils.convertDpToPixel(y.getMaxWidth()));
            }
        }
        return w;
    }

    // ---- drawing ----

    /** Draws the data sets inside the content area. */
    protected abstract void drawData(Canvas canvas);

    /** Draws the highlights and records where (Highlight.setDraw) for the marker. */
    protected abstract void drawHighlighted(Canvas canvas, Highlight[] highlights);

    /** Draws the value texts of sets that show values. */
    protected abstract void drawValues(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        prepare();
        RectF c = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setShader(null);
            mRenderPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(c, mRenderPaint);
        }
        int save = canvas.save();
        canvas.clipRect(c);
        drawGrid(canvas);
        drawData(canvas);
        drawLimitLines(canvas);
        if (mIndicesToHighlight != null) {
            drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(save);
        if (mDrawBorders) {
            setLine(mBorderColor, mBorderWidth, null);
            canvas.drawRect(c, mLinePaint);
        }
        drawAxisLines(canvas);
        drawAxisLabels(canvas);
        drawValues(canvas);
        drawMarkers(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    protected void setLine(int color, float widthDp, android.graphics.PathEffect effect) {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(widthDp));
        mLinePaint.setPathEffect(effect);
    }

    /** A line across the content at x value (vertical) or y value (horizontal; swapped when horizontal). */
    private void drawAcross(Canvas canvas, boolean atX, float value) {
        RectF c = mViewPortHandler.getContentRect();
        if (atX) {
            valueToPixel(value, mAxisLeft.mAxisMinimum, mPt);
        } else {
            valueToPixel(mXAxis.mAxisMinimum, value, mPt);
        }
        boolean vertical = atX != mHorizontal;
        if (vertical) {
            canvas.drawLine(mPt[0], c.top, mPt[0], c.bottom, mLinePaint);
        } else {
            canvas.drawLine(c.left, mPt[1], c.right, mPt[1], mLinePaint);
        }
    }

    protected void drawGrid(Canvas canvas) {
        if (mXAxis.isEnabled() && mXAxis.isDrawGridLinesEnabled()) {
            setLine(mXAxis.getGridColor(), mXAxis.getGridLineWidth(), mXAxis.getGridDashPathEffect());
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                drawAcross(canvas, true, mXAxis.mEntries[i]);
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            if (axis.isDrawGridLinesEnabled()) {
                setLine(axis.getGridColor(), axis.getGridLineWidth(), axis.getGridDashPathEffect());
                for (int i = 0; i < axis.mEntryCount; i++) {
                    drawAcross(canvas, false, axis.mEntries[i]);
                }
            }
            if (axis.isDrawZeroLineEnabled()) {
                setLine(axis.getZeroLineColor(), 1f, null);
                drawAcross(canvas, false, 0f);
            }
        }
    }

    protected void drawLimitLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        drawLimitLines(canvas, mXAxis, true, c);
        drawLimitLines(canvas, mAxisLeft, false, c);
        drawLimitLines(canvas, mAxisRight, false, c);
    }

    private void drawLimitLines(Canvas canvas, AxisBase axis, boolean atX, RectF c) {
        for (LimitLine l : axis.getLimitLines()) {
            setLine(l.getLineColor(), l.getLineWidth(), l.getDashPathEffect());
            drawAcross(canvas, atX, l.getLimit());
            String label = l.getLabel();
            if (label != null && !label.isEmpty()) {
                mTextPaint.setTextSize(Utils.convertDpToPixel(l.getTextSize()));
                mTextPaint.setColor(l.getTextColor());
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                float off = Utils.convertDpToPixel(l.getXOffset());
                boolean vertical = atX != mHorizontal;
                if (vertical) {
                    canvas.drawText(label, mPt[0] + off, c.top + off + Utils.getLineHeight(mTextPaint), mTextPaint);
                } else {
                    // The label always goes at the left end above a horizontal line, or right of a
                    // vertical line near the top. It ignores LimitLine's label position, unlike
                    // MPAndroidChart, which places the label by that position (right top by
                    // default).
                    canvas.drawText(label, c.left + off, mPt[1] - off, mTextPaint);
                }
            }
        }
    }

    protected void drawAxisLines(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            setLine(mXAxis.getAxisLineColor(), mXAxis.getAxisLineWidth(), null);
            if (mHorizontal) {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, mLinePaint);
            } else {
                XAxis.XAxisPosition pos = mXAxis.getPosition();
                if (pos != XAxis.XAxisPosition.TOP && pos != XAxis.XAxisPosition.TOP_INSIDE) {
                    canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mLinePaint);
                }
                if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.TOP_INSIDE
                        || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawLine(c.left, c.top, c.right, c.top, mLinePaint);
                }
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            setLine(mAxisLeft.getAxisLineColor(), mAxisLeft.getAxisLineWidth(), null);
            if (mHorizontal) {
                canvas.drawLine(c.left, c.bottom, c.right, c.bottom, mLinePaint);
            } else {
                canvas.drawLine(c.left, c.top, c.left, c.bottom, mLinePaint);
            }
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled() && !mHorizontal) {
            setLine(mAxisRight.getAxisLineColor(), mAxisRight.getAxisLineWidth(), null);
            canvas.drawLine(c.right, c.top, c.right, c.bottom, mLinePaint);
        }
    }

    protected void drawAxisLabels(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mTextPaint.setTextSize(Utils.convertDpToPixel(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float yOff = Utils.convertDpToPixel(mXAxis.getYOffset());
            XAxis.XAxisPosition pos = mXAxis.getPosition();
            for (int i = 0; i < mXAxis.mEntryCount; i++) {
                valueToPixel(mXAxis.mEntries[i], mAxisLeft.mAxisMinimum, mPt);
                String text = mXAxis.getFormattedLabel(i);
                if (mHorizontal) {
                    if (mPt[1] < c.top - 1f || mPt[1] > c.bottom + 1f) {
                        continue;
                    }
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, c.left - Utils.convertDpToPixel(mXAxis.getXOffset()), mPt[1] - (fm.ascent + fm.descent) / 2f, mTextPaint);
                    continue;
                }
                if (mPt[0] < c.left - 1f || mPt[0] > c.right + 1f) {
                    continue;
                }
                mTextPaint.setTextAlign(Paint.Align.LEFT);
                float w = mTextPaint.measureText(text);
                // Every x label is clamped inside the view's width. MPAndroidChart centres labels
                // on their position and moves only the first and last, and only when
                // avoidFirstLastClipping is on.
                float x = Math.max(0f, Math.min(getWidth() - w, mPt[0] - w / 2f));
                if (pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawText(text, x, c.bottom + yOff - fm.ascent, mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED) {
                    canvas.drawText(text, x, c.top - yOff - fm.descent, mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.BOTTOM_INSIDE) {
                    canvas.drawText(text, x, c.bottom - yOff - fm.descent, mTextPaint);
                }
                if (pos == XAxis.XAxisPosition.TOP_INSIDE) {
                    canvas.drawText(text, x, c.top + yOff - fm.ascent, mTextPaint);
                }
            }
        }
        for (YAxis axis : new YAxis[]{mAxisLeft, mAxisRight}) {
            if (!axis.isEnabled() || !axis.isDrawLabelsEnabled() || (mHorizontal && axis == mAxisRight)) {
                continue;
            }
            mTextPaint.setTextSize(Utils.convertDpToPixel(axis.getTextSize()));
            mTextPaint.setColor(axis.getTextColor());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float xOff = Utils.convertDpToPixel(axis.getXOffset());
            boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
            boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
            for (int i = 0; i < axis.mEntryCount; i++) {
                valueToPixel(mXAxis.mAxisMinimum, axis.mEntries[i], mPt);
                String text = axis.getFormattedLabel(i);
                if (mHorizontal) {
                    if (mPt[0] < c.left - 1f || mPt[0] > c.right + 1f) {
                        continue;
                    }
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, mPt[0], c.bottom + Utils.convertDpToPixel(axis.getYOffset()) - fm.ascent, mTextPaint);
                    continue;
                }
                if (mPt[1] < c.top - 1f || mPt[1] > c.bottom + 1f) {
                    continue;
                }
                float baseline = mPt[1] - (fm.ascent + fm.descent) / 2f;
                if (left == outside) {
                    mTextPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(text, (left ? c.left : c.right) - xOff, baseline, mTextPaint);
                } else {
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, (left ? c.left : c.right) + xOff, baseline, mTextPaint);
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    /** True when the pixel point lies in the content area (with a small margin). */
    protected boolean inContent(float x, float y) {
        RectF c = mViewPortHandler.getContentRect();
        return x >= c.left - 1f && x <= c.right + 1f && y >= c.top - 1f && y <= c.bottom + 1f;
    }
}
