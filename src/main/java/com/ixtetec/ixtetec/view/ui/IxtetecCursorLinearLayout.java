/*
 * Draws a rounded bar cursor along the bottom edge of the layout, placed between the horizontal
 * centres of its non-GONE children. The cursor position is a fractional index over those visible
 * children. SetCursorPos clamps the position and redraws, SetCursorPosAni animates it, and onDraw
 * interpolates between the centres of the two neighbouring children. Width, height, colour and
 * radius are plain fields read on each draw.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class IxtetecCursorLinearLayout extends LinearLayout {

    protected final String TAG = "======" + this.getClass().getSimpleName();

    private Paint mPaint = new Paint();

    /**
     * Fractional index into the visible children; 1.5 means halfway between the centres of the
     * second and third visible child.
     */
    private float mPos = 0;
    private int mWidth = 50;
    private int mHeight = 5;
    /**
     * Colour int 0 is fully transparent, so the cursor cannot be seen until SetColor is called.
     */
    private int mColor = 0;
    private int mRadius = 0;

    public IxtetecCursorLinearLayout(Context context) {
        this(context, null);
    }

    public IxtetecCursorLinearLayout(Context context, AttributeSet  attrs) {
        super(context, attrs);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);

        setWillNotDraw(false);//onDraw会被调用
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void SetCursorPos(float pos){
        mPos = pos;
        // Clamps into [0, visible count - 1]. The upper bound is applied first, so with no visible
        // children it becomes -1 and the next line lifts it to 0.
        mPos = mPos > (getVisChildCount() - 1) ? getVisChildCount() - 1 : mPos;
        mPos = mPos < 0 ? 0 : mPos;
        invalidate();
    }

    public void SetCursorPosAni(float pos){
        Animation animation = new Animation() {

            // Captured when this object is created, which is at the call, so each frame moves
            // linearly from the old position to pos through SetCursorPos, which also clamps and
            // redraws.
            float startPro = GetCursorPos();

            protected void applyTransformation(float interpolatedTime, Transformation t) {
                IxtetecCursorLinearLayout.this.SetCursorPos(startPro + (pos - startPro) * interpolatedTime);
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(300);
        // Cancels any running cursor animation so two animations never drive mPos at once.
        clearAnimation();
        setAnimation(animation);
    }

    public float GetCursorPos(){
        return mPos;
    }


    public void SetCursorWidth(int w){
        mWidth = w;
        invalidate();
    }

    public void SetHeight(int h){
        mHeight = h;
        invalidate();
    }

    public void SetColor(int c){
        mColor = c;
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mColor);
        invalidate();
    }

    public void SetRadius(int r){
        mRadius = r;
    }

    /**
     * Counts children that take up layout space: INVISIBLE children are counted and GONE ones are
     * not. getVisChildAt uses the same rule, so an index valid here is valid there.
     */
    public int getVisChildCount(){
        int count = 0;
        for(int i = 0; i < getChildCount(); ++i){
            if(getChildAt(i).getVisibility() != View.GONE){
                count++;
            }
        }
        return count;
    }

    public View getVisChildAt(int index){
        int count = 0;
        for(int i = 0; i < getChildCount(); ++i){
            if(getChildAt(i).getVisibility() != View.GONE){
                if(count == index){
                    return getChildAt(i);
                }
                count++;
            }
        }
        // Reached when index is at or beyond the visible count.
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no visible children the count minus one is -1, so every position returns here
        // without drawing.
        if(mPos > getVisChildCount() - 1){
            return;
        }

        int x = (getVisChildAt((int) mPos).getLeft() + getVisChildAt((int) mPos).getRight()) / 2;
        // The last visible child has no right neighbour, so the target centre equals the current
        // one and the cursor stays on that child.
        int xN = mPos == getVisChildCount() - 1 ? x : (getVisChildAt((int) mPos + 1).getLeft() + getVisChildAt((int) mPos + 1).getRight()) / 2;

        // The view's own height, used as the local bottom edge so the cursor sits flush with the
        // bottom.
        int y = getBottom() - getTop();

        // Interpolates by the fractional part. With mPos 1.25 and centres 150 and 250, pos = 150 +
        // 100 * 0.25 = 175, so with the default width of 50 the bar spans 150 to 200.
        int pos = (int) (x + (xN - x) * (mPos - (int) mPos));

        RectF rectF = new RectF(pos - mWidth / 2, y - mHeight, pos + mWidth / 2, y);
        canvas.drawRoundRect(rectF, mRadius, mRadius, mPaint);
    }

}
