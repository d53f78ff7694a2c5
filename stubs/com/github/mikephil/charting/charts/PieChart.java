// Stand-in for MPAndroidChart (not served here): pie (or ring, with a hole) chart: slices, slice gaps, centre text, selected slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;

/** Slices run clockwise from the top. A highlight's x is the slice index. */
public class PieChart extends Chart<PieData> {

    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = 12f;
    private int mCenterTextColor = Color.BLACK;
    private boolean mUsePercentValues = false;
    private float mRotationAngle = 270f;
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Empty in this stub, whereas MPAndroidChart's PieChart works out its slice angles in this
     * step; here each slice's angle is instead derived from the data set's value sum on every draw
     * and touch lookup.
     */
    @Override
    protected void calcMinMax() {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHole;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return mHoleRadiusPercent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = size;
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    /** Values are shown as percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return mUsePercentValues;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    @Override
    protected float highlightX(Entry e, float x) {
        return x;
    }

    private void computeCircle(PieDataSet set) {
        float shift = set == null ? 0f : Utils.convertDpToPixel(set.getSelectionShift());
        float left = mExtraLeftOffset, top = mExtraTopOffset;
        float right = getWidth() - mExtraRightOffset, bottom = getHeight() - mExtraBottomOffset - getLegendHeight();
        mCenterX = (left + right) / 2f;
        mCenterY = (top + bottom) / 2f;
        mRadius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);
    }

    private float holeRadius() {
        return mDrawHole ? mRadius * mHoleRadiusPercent / 100f : 0f;
    }

    private boolean isHighlighted(int index) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && (int) h.getX() == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        if (set == null || set.getYValueSum() <= 0f) {
            return null;
        }
        computeCircle(set);
        float dx = x - mCenterX, dy = y - mCenterY;
        float dist = (float) Math.hypot(dx, dy);
        if (dist > mRadius || dist < holeRadius()) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        angle = ((angle - mRotationAngle) % 360f + 720f) % 360f;
        float total = set.getYValueSum();
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            if (angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            drawNoData(canvas);
            return;
        }
        PieDataSet set = mData.getDataSet();
        computeCircle(set);
        float hole = holeRadius();
        float total = set == null ? 0f : set.getYValueSum();
        if (set != null && set.isVisible() && total > 0f) {
            float maxAngle = 360f * mPhaseX * mPhaseY;
            float gap = set.getEntryCount() > 1 && mRadius > 0f
                    ? (float) Math.toDegrees(Utils.convertDpToPixel(set.getSliceSpace()) / mRadius) : 0f;
            float shift = Utils.convertDpToPixel(set.getSelectionShift());
            float start = 0f;
            mRenderPaint.setShader(null);
            mRenderPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < set.getEntryCount() && start < maxAngle; i++) {
                PieEntry e = set.getEntryForIndex(i);
                float slice = Math.abs(e.getValue()) / total * 360f;
                float sweep = Math.min(slice, maxAngle - start) - gap;
                if (sweep > 0f) {
                    float from = mRotationAngle + start + gap / 2f;
                    float cx = mCenterX, cy = mCenterY;
                    if (isHighlighted(i)) {
                        double mid = Math.toRadians(from + sweep / 2f);
                        cx += (float) Math.cos(mid) * shift;
                        cy += (float) Math.sin(mid) * shift;
                    }
                    Path p = new Path();
                    p.arcTo(new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius), from, sweep, true);
                    if (hole > 0f) {
                        p.arcTo(new RectF(cx - hole, cy - hole, cx + hole, cy + hole), from + sweep, -sweep);
                    } else {
                        p.lineTo(cx, cy);
                    }
                    p.close();
                    mRenderPaint.setColor(set.getColor(i));
                    canvas.drawPath(p, mRenderPaint);
                    if (isHighlighted(i) && mIndicesToHighlight != null) {
                        double mid = Math.toRadians(from + sweep / 2f);
                        float r = (mRadius + hole) / 2f;
                        for (Highlight h : mIndicesToHighlight) {
                            if (h != null && (int) h.getX() == i) {
                                h.setDraw(cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r);
                            }
                        }
                    }
                }
                start += slice;
            }
            drawSliceTexts(canvas, set, total, hole);
        }
        if (hole > 0f && Color.alpha(mHoleColor) > 0) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(mCenterX, mCenterY, hole, mRenderPaint);
        }
        drawCenterText(canvas);
        drawMarkers(canvas);
        drawDescription(canvas);
        drawLegend(canvas);
    }

    /** Value (and entry label) in the middle of each slice. */
    private void drawSliceTexts(Canvas canvas, PieDataSet set, float total, float hole) {
        mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float lineH = Utils.getLineHeight(mTextPaint);
        float r = (mRadius + hole) / 2f;
        float start = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float slice = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(mRotationAngle + start + slice / 2f);
            float x = mCenterX + (float) Math.cos(mid) * r;
            float y = mCenterY + (float) Math.sin(mid) * r;
            if (set.isDrawValuesEnabled()) {
                float value = mUsePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                String text = formatValue(set, e, 0, value);
                if (mUsePercentValues && set.getValueFormatter() == null) {
                    text = String.format(Locale.getDefault(), "%.1f %%", value);
                }
                canvas.drawText(text, x, y, mTextPaint);
                y += lineH;
            }
            if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                canvas.drawText(e.getLabel(), x, y, mTextPaint);
            }
            start += slice;
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawCenterText(Canvas canvas) {
        if (!mDrawCenterText || mCenterText == null || mCenterText.length() == 0) {
            return;
        }
        mTextPaint.setTextSize(Utils.convertDpToPixel(mCenterTextSize));
        mTextPaint.setColor(mCenterTextColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        String[] lines = mCenterText.toString().split("\n");
        float lineH = Utils.getLineHeight(mTextPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float y = mCenterY - lineH * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, mCenterX, y, mTextPaint);
            y += lineH;
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}
