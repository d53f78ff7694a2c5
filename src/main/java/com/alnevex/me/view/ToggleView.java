/*
 * Draws an on/off switch: a rounded-rectangle background that changes between open and closed
 * colour sets, with a white knob sliding along it. A progress value from 0 (closed, knob left) to
 * 1 (open, knob right) positions the knob. setToggle records the state, notifies the listener,
 * swaps the background and then either animates progress or jumps to the end value. A click calls
 * toggle, which always animates. Every size is a fixed pixel value held in the fields.
 */
package com.alnevex.me.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class ToggleView extends View {
    private boolean isOpen = false;
    /**
     * Gate for the click listener; nothing shown here changes it.
     */
    private boolean isClickToggle = true;

    /**
     * Fixed pixel size; onMeasure forces it and the background shape is built from it.
     */
    private int width = 100;
    private int height = 50;
    private int radius = 24;
    private int padding = 2;
    /**
     * Knob position, clamped to 0..1 by setProgress.
     */
    private float progress;
    /**
     * The running transition, kept so a new setToggle can cancel it partway.
     */
    private ValueAnimator animator;

    private final Paint circlePaint = new Paint();
    private final StateListDrawable selectorOpen;
    private final StateListDrawable selectorClose;

    private OnToggleListener onToggleListener;
    private OnToggleAnimalListener onToggleAnimalListener;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //圆点
        circlePaint.setColor(Color.WHITE);
        //背景
        RectF bgRectF = new RectF(0, 0, width, height);
        // All eight corner radii equal radius, so every corner is rounded the same way; the same
        // shape serves both selectors.
        RoundRectShape bgShape = new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius}, bgRectF, null);
        selectorOpen = getSelector(bgShape, 0xffff0000, 0xffcc0000);
        selectorClose = getSelector(bgShape, 0xffe3e3e3, 0xff333333);

        setBackgroundOfVersion(selectorClose);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickToggle){
                    toggle();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are EXACTLY at the fixed size, so the parent's constraints and the layout
        // params have no effect.
        super.onMeasure(
                /*宽*/MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                /*高*/MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The knob centre moves from padding + radius to width - padding - radius. With the
        // defaults it is 2 + 24 + 48 * progress: 26 when closed and 74 when open.
        float x = padding + radius + (width - padding * 2 - radius * 2) * progress;
        // Knob radius is 50 / 2 - 2 = 23, one pixel less than radius.
        canvas.drawCircle(x, height / 2, height / 2 - padding, circlePaint);
    }

    private StateListDrawable getSelector(Shape bgShape, int color, int colorPressed) {

        ShapeDrawable open = new ShapeDrawable(bgShape);
        open.getPaint().setColor(color);
        ShapeDrawable openPressed = new ShapeDrawable(bgShape);
        openPressed.getPaint().setColor(colorPressed);

        StateListDrawable state = new StateListDrawable();
        // Order matters: StateListDrawable picks the first matching entry and the empty state set
        // matches everything, so the pressed entry must come first.
        state.addState(new int[]{android.R.attr.state_pressed}, openPressed);
        state.addState(new int[]{}, open);
        return state;
    }

    private void setBackgroundOfVersion(Drawable drawable) {
        // setBackground exists from API 16; earlier releases use the older setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(drawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    private void setProgress(float progress) {
        if (progress <= 0){
            this.progress = 0;
        }else if (progress >= 1.0){
            this.progress = 1;
        }else {
            this.progress = progress;
        }

        // The listener receives the argument as passed in, not the clamped value.
        if (onToggleAnimalListener != null){
            onToggleAnimalListener.onToggleAnimal(this, progress);
        }
        invalidate();
    }

    public void setToggle(boolean isOpen, boolean isAnimal) {
        // The state and the listener callback change at once, before any animation runs.
        this.isOpen = isOpen;
        if (onToggleListener != null){
            onToggleListener.onToggle(this,isOpen);
        }
        // Cancelling first stops the old animator from writing progress while the new one runs.
        if (animator != null){
            animator.cancel();
            animator = null;
        }
        if (isAnimal){
            final ValueAnimator valueAnimator;
            if (isOpen) {
                setBackgroundOfVersion(selectorOpen);
                // Duration scales with the distance left to travel. For example, opening from
                // progress 0.25 takes 260 * 0.75 = 195 ms, and closing from 0.25 takes 65 ms. The
                // background swaps at the start of the animation, not at the end.
                valueAnimator = ValueAnimator.ofFloat(progress,1.0f).setDuration((long)(260 * (1 - progress)));
            } else {
                setBackgroundOfVersion(selectorClose);
                valueAnimator = ValueAnimator.ofFloat(progress,0).setDuration((long)(260 * progress));
            }
            //过渡动画
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    ToggleView.this.setProgress((Float) valueAnimator.getAnimatedValue());
                }
            });
            animator = valueAnimator;
            valueAnimator.start();
        }else {
            setProgress(isOpen ? 1 : 0);
            setBackgroundOfVersion(isOpen ? selectorOpen : selectorClose);
        }
    }

    public void toggle() {
        setToggle(!isOpen, true);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOnToggleListener(OnToggleListener onToggleListener) {
        this.onToggleListener = onToggleListener;
    }

    public void setOnToggleAnimalListener(OnToggleAnimalListener onToggleAnimalListener) {
        this.onToggleAnimalListener = onToggleAnimalListener;
    }

    public interface OnToggleListener{
        void onToggle(ToggleView toggleView, boolean isOpen);
    }

    public interface OnToggleAnimalListener{
        void onToggleAnimal(ToggleView toggleView, float progress);
    }

}
