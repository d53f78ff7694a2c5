// Stand-in for MPAndroidChart (not served here): turns touches on a chart into drag, tap-to-select and gesture callbacks.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

import android.graphics.Matrix;

/**
 * Down starts a gesture and up (or cancel) ends it. A horizontal move drags a zoomed-in
 * bar/line chart. A tap selects the nearest value (tapping the selected value again clears it).
 */
public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected final Chart<?> mChart;
    protected final GestureDetector mGestureDetector;
    protected ChartGesture mLastGesture = ChartGesture.NONE;
    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mDragging;

    public ChartTouchListener(Chart<?> chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mTouchSlop = ViewConfiguration.get(chart.getContext()).getScaledTouchSlop();
    }

    public ChartGesture getLastGesture() {
        return mLastGesture;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        ViewParent parent = mChart.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                mLastGesture = ChartGesture.NONE;
                if (l != null) {
                    l.onChartGestureStart(event, mLastGesture);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Drags only when zoomed in and the finger has moved past the touch slop mostly
                // sideways; pinches never zoom here, unlike MPAndroidChart's bar/line listener,
                // which handles pinch and axis zoom.
                if (mChart instanceof BarLineChartBase && ((BarLineChartBase<?>) mChart).isDragEnabled()) {
                    ViewPortHandler vph = mChart.getViewPortHandler();
                    boolean canMove = vph.getScaleX() > 1f || vph.getScaleY() > 1f;
                    float mx = Math.abs(event.getX() - mDownX), my = Math.abs(event.getY() - mDownY);
                    if (!mDragging && canMove && mx > mTouchSlop && mx > my) {
                        mDragging = true;
                        mLastGesture = ChartGesture.DRAG;
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (mDragging) {
                        float dx = event.getX() - mLastX, dy = event.getY() - mLastY;
                        Matrix m = new Matrix(vph.getMatrixTouch());
                        m.postTranslate(dx, dy);
                        vph.refresh(m, mChart, true);
                        if (l != null) {
                            l.onChartTranslate(event, dx, dy);
                        }
                    }
                }
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                mDragging = false;
                if (l != null) {
                    l.onChartGestureEnd(event, mLastGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        if (mChart.isHighlightPerTapEnabled()) {
            Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
            Highlight[] cur = mChart.getHighlighted();
            if (h != null && cur != null && cur.length == 1 && h.equalTo(cur[0])) {
                h = null;
            }
            mChart.highlightValue(h, true);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Only reports the tap; MPAndroidChart's bar/line listener also zooms in when double-tap
        // zoom is enabled.
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // No deceleration follows here, while MPAndroidChart's bar/line listener keeps scrolling
        // after a fling when drag deceleration is on.
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }
}
