// Stand-in for MPAndroidChart (not served here): bar chart: plain and stacked bars from 0, shadow, gradient, highlighted bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Every x has a slot one unit wide: the x range reaches half a unit beyond the first and last
 * bar (half the bar width with fitBars), so each bar sits whole in its slot.
 */
public class BarChart extends BarLineChartBase<BarData> {

    protected boolean mFitBars = false;
    protected boolean mDrawBarShadow = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarData getBarData() {
        return mData;
    }

    /** Lets the x range end at the outer bars' edges. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
        notifyDataSetChanged();
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    @Override
    protected float getXSpace() {
        // Without fitBars this stub still widens the x range by half a unit on each side, unlike
        // MPAndroidChart's BarChart, which then keeps the data's own x range and adds half the bar
        // width only with fitBars.
        return (mFitBars && mData != null) ? mData.getBarWidth() / 2f : 0.5f;
    }

    @Override
    protected boolean includeZeroY() {
        return true;
    }

    /** Pixel rectangle of the bar at x between the y values from and to. */
    protected RectF barRect(float x, float from, float to) {
        float half = mData.getBarWidth() / 2f;
        float[] a = new float[2];
        float[] b = new float[2];
        valueToPixel(x - half, from, a);
        valueToPixel(x + half, to, b);
        return new RectF(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible()) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (mDrawBarShadow) {
                    RectF s = barRect(e.getX(), mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
                    mRenderPaint.setShader(null);
                    mRenderPaint.setStyle(Paint.Style.FILL);
                    mRenderPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(s, mRenderPaint);
                }
                float[] stack = e.getYVals();
                if (stack == null) {
                    drawBar(canvas, set, barRect(e.getX(), 0f, e.getY() * mPhaseY), set.getColor(j), c);
                } else {
                    float pos = 0f, neg = 0f;
                    for (int k = 0; k < stack.length; k++) {
                        float from, to;
                        if (stack[k] >= 0f) {
                            from = pos;
                            to = pos + stack[k];
                            pos = to;
                        } else {
                            from = neg;
                            to = neg + stack[k];
                            neg = to;
                        }
                        drawBar(canvas, set, barRect(e.getX(), from * mPhaseY, to * mPhaseY), set.getColor(k), c);
                    }
                }
            }
        }
    }

    private void drawBar(Canvas canvas, IBarDataSet set, RectF r, int color, RectF content) {
        if (r.right < content.left || r.left > content.right || r.bottom < content.top || r.top > content.bottom) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
        if (set.hasGradient()) {
            mRenderPaint.setShader(new LinearGradient(r.left, r.top, r.left, r.bottom,
                    set.getGradientStartColor(), set.getGradientEndColor(), Shader.TileMode.CLAMP));
        } else {
            mRenderPaint.setShader(null);
            mRenderPaint.setColor(color);
        }
        canvas.drawRect(r, mRenderPaint);
        mRenderPaint.setShader(null);
        if (set.getBarBorderWidth() > 0f) {
            setLine(set.getBarBorderColor(), set.getBarBorderWidth(), null);
            canvas.drawRect(r, mLinePaint);
        }
    }

    @Override
    protected void drawHighlighted(Canvas canvas, Highlight[] highlights) {
        for (Highlight h : highlights) {
            IBarDataSet set = h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            BarEntry e = set.getEntryForXValue(h.getX(), h.getY());
            if (e == null) {
                continue;
            }
            RectF r = barRect(e.getX(), 0f, e.getY() * mPhaseY);
            if (mHorizontal) {
                h.setDraw(r.right, r.centerY());
            } else {
                h.setDraw(r.centerX(), e.getY() >= 0f ? r.top : r.bottom);
            }
            mRenderPaint.setShader(null);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getHighLightColor());
            mRenderPaint.setAlpha(set.getHighLightAlpha());
            canvas.drawRect(r, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        RectF c = mViewPortHandler.getContentRect();
        // Value texts sit 4 dp from the bar end here; MPAndroidChart's bar renderer uses 4.5 dp.
        float gap = Utils.convertDpToPixel(4f);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                RectF r = barRect(e.getX(), 0f, e.getY() * mPhaseY);
                String text = formatValue(set, e, i, e.getY());
                if (mHorizontal) {
                    if (r.centerY() < c.top || r.centerY() > c.bottom) {
                        continue;
                    }
                    mTextPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(text, r.right + gap, r.centerY() - (fm.ascent + fm.descent) / 2f, mTextPaint);
                } else {
                    if (r.centerX() < c.left || r.centerX() > c.right) {
                        continue;
                    }
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    float y = e.getY() >= 0f ? r.top - gap - fm.descent : r.bottom + gap - fm.ascent;
                    canvas.drawText(text, r.centerX(), y, mTextPaint);
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}
