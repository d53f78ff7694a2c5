// Stand-in for MPAndroidChart (not served here): line chart: lines (straight, stepped or curved), fill, circles, highlight cross-hair.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

public class LineChart extends BarLineChartBase<LineData> implements LineDataProvider {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(canvas, set);
            }
        }
    }

    /** Index of the last entry shown while animating along x. */
    private int lastIndex(ILineDataSet set) {
        int n = set.getEntryCount();
        return Math.max(0, Math.min(n - 1, (int) Math.ceil((n - 1) * mPhaseX)));
    }

    protected void drawDataSet(Canvas canvas, ILineDataSet set) {
        int last = lastIndex(set);
        float[] xs = new float[last + 1];
        float[] ys = new float[last + 1];
        for (int j = 0; j <= last; j++) {
            Entry e = set.getEntryForIndex(j);
            valueToPixel(e.getX(), e.getY() * mPhaseY, mPt);
            xs[j] = mPt[0];
            ys[j] = mPt[1];
        }
        Path line = buildPath(set, xs, ys);
        if (set.isDrawFilledEnabled() && last > 0) {
            drawFill(canvas, set, line, xs, last);
        }
        if (set.getLineWidth() > 0f && last > 0) {
            mRenderPaint.setShader(null);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(line, mRenderPaint);
        }
        if (set.isDrawCirclesEnabled()) {
            float r = Utils.convertDpToPixel(set.getCircleRadius());
            float hole = Utils.convertDpToPixel(set.getCircleHoleRadius());
            if (r > 0f) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j <= last; j++) {
                    if (!inContent(xs[j], ys[j])) {
                        continue;
                    }
                    mRenderPaint.setColor(set.getCircleColor(j));
                    canvas.drawCircle(xs[j], ys[j], r, mRenderPaint);
                    if (set.isDrawCircleHoleEnabled() && hole > 0f && hole < r) {
                        mRenderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(xs[j], ys[j], hole, mRenderPaint);
                    }
                }
            }
        }
    }

    private Path buildPath(ILineDataSet set, float[] xs, float[] ys) {
        Path p = new Path();
        int last = xs.length - 1;
        p.moveTo(xs[0], ys[0]);
        LineDataSet.Mode mode = set.getMode();
        float k = set.getCubicIntensity();
        for (int j = 1; j <= last; j++) {
            if (mode == LineDataSet.Mode.STEPPED) {
                p.lineTo(xs[j], ys[j - 1]);
                p.lineTo(xs[j], ys[j]);
            } else if (mode == LineDataSet.Mode.CUBIC_BEZIER) {
                int pp = Math.max(j - 2, 0), prev = j - 1, next = Math.min(j + 1, last);
                p.cubicTo(xs[prev] + (xs[j] - xs[pp]) * k, ys[prev] + (ys[j] - ys[pp]) * k,
                        xs[j] - (xs[next] - xs[prev]) * k, ys[j] - (ys[next] - ys[prev]) * k,
                        xs[j], ys[j]);
            } else if (mode == LineDataSet.Mode.HORIZONTAL_BEZIER) {
                float mid = (xs[j - 1] + xs[j]) / 2f;
                p.cubicTo(mid, ys[j - 1], mid, ys[j], xs[j], ys[j]);
            } else {
                p.lineTo(xs[j], ys[j]);
            }
        }
        return p;
    }

    private void drawFill(Canvas canvas, ILineDataSet set, Path line, float[] xs, int last) {
        float fillY;
        if (set.getFillFormatter() != null) {
            fillY = set.getFillFormatter().getFillLinePosition(set, this);
        } else {
            fillY = Math.max(mAxisLeft.mAxisMinimum, Math.min(mAxisLeft.mAxisMaximum, 0f));
        }
        valueToPixel(mXAxis.mAxisMinimum, fillY, mPt);
        Path fill = new Path(line);
        fill.lineTo(xs[last], mPt[1]);
        fill.lineTo(xs[0], mPt[1]);
        fill.close();
        Drawable d = set.getFillDrawable();
        if (d != null) {
            RectF c = mViewPortHandler.getContentRect();
            int save = canvas.save();
            canvas.clipPath(fill);
            d.setBounds((int) c.left, (int) c.top, (int) c.right, (int) c.bottom);
            d.draw(canvas);
            canvas.restoreToCount(save);
        } else {
            mRenderPaint.setShader(null);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getFillColor());
            mRenderPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    protected void drawHighlighted(Canvas canvas, Highlight[] highlights) {
        RectF c = mViewPortHandler.getContentRect();
        for (Highlight h : highlights) {
            ILineDataSet set = h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) {
                continue;
            }
            Entry e = set.getEntryForXValue(h.getX(), h.getY());
            if (e == null) {
                continue;
            }
            valueToPixel(e.getX(), e.getY() * mPhaseY, mPt);
            h.setDraw(mPt[0], mPt[1]);
            setLine(set.getHighLightColor(), set.getHighlightLineWidth(), null);
            // This stub always draws both the vertical and the horizontal highlight line across
            // the content area. The library draws each only when the data set's vertical or
            // horizontal highlight indicator is enabled.
            canvas.drawLine(mPt[0], c.top, mPt[0], c.bottom, mLinePaint);
            canvas.drawLine(c.left, mPt[1], c.right, mPt[1], mLinePaint);
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isDrawValuesEnabled() || set.getEntryCount() == 0) {
                continue;
            }
            mTextPaint.setTextSize(Utils.convertDpToPixel(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            float lift = (set.isDrawCirclesEnabled() ? Utils.convertDpToPixel(set.getCircleRadius()) : 0f)
                    + Utils.convertDpToPixel(3f);
            for (int j = 0; j <= lastIndex(set); j++) {
                Entry e = set.getEntryForIndex(j);
                valueToPixel(e.getX(), e.getY() * mPhaseY, mPt);
                if (!inContent(mPt[0], mPt[1])) {
                    continue;
                }
                canvas.drawText(formatValue(set, e, i, e.getY()), mPt[0], mPt[1] - lift, mTextPaint);
            }
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
