/*
 * Draws a loading indicator centred in the padded area: a pulsing filled disc, a fixed inner disc
 * on top of it, and a ring of small dots that rotates around the centre. A single float progress
 * in 0..1 drives all three in onDraw. An infinite linear ValueAnimator started by startRound feeds
 * that value, and setProgress can also set it directly. The isRound and isPause flags together
 * decide whether the animator runs, and bind ties pausing and resuming to a LifecycleOwner's start
 * and stop events, with cancellation on destroy.
 */
package com.alnevex.me.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class RoundView extends View implements LifecycleObserver{

    /**
     * Sizes below are raw pixels. The setters change them without invalidating, so a change shows
     * at the next draw or measure.
     */
    private int circleRadius = 12;
    private int circleColor = 0x55005566;
    private Paint circlePaint = new Paint();

    private int shrinkColor = Color.GREEN;
    private int shrinkMaxRadius = 28;
    private int shrinkMinRadius = 8;
    private Paint shrinkPaint = new Paint();

    private int pointColor = Color.GREEN;
    private int pointRadius = 5;
    private int pointCount = 10;
    private Paint pointPaint = new Paint();

    /**
     * Distance from the centre to each dot's centre; together with pointRadius it sets the outer
     * extent used in onMeasure.
     */
    private int pointDistance = 40;
    /**
     * Number of full grow-and-shrink pulses the shrink circle makes in each animator cycle.
     */
    private int shrinkCount = 2;

    /**
     * Fraction of one cycle, 0 to 1; it drives both the pulse and the dots' rotation.
     */
    private float progress;
    private boolean isRound;
    private ValueAnimator valueAnimator;
    private boolean isPause;

    public RoundView(Context context) {
        this(context,null);
    }

    public RoundView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        // Wrap sizing covers the larger of the dot ring's outer edge and the biggest pulse. With
        // the defaults, max(40 + 5, 28) = 45, so each side is 90 px plus padding.
        int maxRadius = Math.max(pointDistance + pointRadius, shrinkMaxRadius);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST){
            width = maxRadius * 2 + getPaddingLeft() + getPaddingRight();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST){
            height = maxRadius * 2 + getPaddingTop() + getPaddingBottom();
        }
        // The view sizes itself only when neither side is EXACTLY; if either side is fixed, the
        // default measuring handles both sides.
        if (width != 0 && height != 0){
            setMeasuredDimension(width, height);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        circlePaint.setColor(circleColor);
        shrinkPaint.setColor(shrinkColor);
        pointPaint.setColor(pointColor);

        int x = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int y = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();

        float shrinkProgress = progress * shrinkCount;
        // Triangle wave: the fraction f of progress * shrinkCount maps through 1 - |2f - 1| to 0,
        // then 1, then 0. Example with the defaults: progress 0.125 gives 0.25, so f = 0.25, the
        // factor is 0.5 and the radius is 8 + 20 * 0.5 = 18.
        int shrinkRadius = shrinkMinRadius + (int)( (shrinkMaxRadius - shrinkMinRadius) * (1 - Math.abs(shrinkProgress % 1.0f * 2 - 1)));
        canvas.drawCircle(x,y, shrinkRadius, shrinkPaint);

        // Drawn after the pulse so the fixed disc sits on top of it.
        canvas.drawCircle(x,y, circleRadius, circlePaint);

        // Rotation in whole degrees; one animator cycle turns the dots through a full 360.
        int alpha = (int)(progress * 360);

        for (int i = 0; i < pointCount; i++) {
            // Integer division spaces the dots evenly, 36 degrees apart for 10 dots; a count that
            // does not divide 360 rounds each step down.
            int angle = i * 360/ pointCount + alpha;

            int curX = (int) (x +  pointDistance  * Math.cos(angle * Math.PI / 180));
            int curY = (int) (y +  pointDistance * Math.sin(angle * Math.PI / 180));

            canvas.drawCircle(curX, curY, pointRadius, pointPaint);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(){
        // Resumes only if startRound has run and the caller has not asked for a pause through
        // pauseRound.
        if (isRound && !isPause){
            valueAnimator.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(){
        if (isRound){
            valueAnimator.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if (valueAnimator != null){
            valueAnimator.cancel();
        }
    }

    /**
     * Registers this view for the annotated lifecycle callbacks; without this call the lifecycle
     * never invokes onStart, onStop or onDestroy.
     */
    public void bind(LifecycleOwner lifecycleOwner){
        lifecycleOwner.getLifecycle().addObserver(this);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * The animator is built once and reused, with each 4000 ms cycle repeating forever. If
     * pauseRound was called earlier, the animator is prepared but not started, and isRound is
     * still set so that resumeRound can start it.
     */
    public void startRound(){
        if (isRound){
            return;
        }
        if (valueAnimator == null){
            valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(4000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    RoundView.this.setProgress((Float)valueAnimator.getAnimatedValue());
                }
            });
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!isPause){
            valueAnimator.start();
        }
        isRound = true;
    }

    public void pauseRound(){
        // The pause flag is stored even before startRound, so a later start waits for resumeRound.
        isPause = true;
        if (!isRound){
            return;
        }
        valueAnimator.pause();
    }

    public void resumeRound(){
        isPause = false;
        if (!isRound){
            return;
        }
        valueAnimator.start();
    }

    public void stopRound(){
        // Cancels the animator but keeps it, so a later startRound reuses the same instance.
        if (valueAnimator != null){
            valueAnimator.cancel();
        }
        isRound = false;
    }

    public void setShrinkMaxRadius(int shrinkRadius) {
        this.shrinkMaxRadius = shrinkRadius;
    }

    public void setShrinkMinRadius(int shrinkRadius) {
        this.shrinkMinRadius = shrinkRadius;
    }

    public void setShrinkColor(int shrinkColor) {
        this.shrinkColor = shrinkColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setPointColor(int pointColor) {
        this.pointColor = pointColor;
    }

    public void setPointCount(int pointCount) {
        this.pointCount = pointCount;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    public void setPointDistance(int pointDistance) {
        this.pointDistance = pointDistance;
    }

    public void setShrinkCount(int shrinkCount) {
        this.shrinkCount = shrinkCount;
    }

}
