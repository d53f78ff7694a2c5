/*
 * Draws a single line of blue text, sized to fit the text when the layout does not fix its size
 * and placed inside the padding according to a gravity value. textRect holds the text's pixel
 * bounds from Paint.getTextBounds. onMeasure sizes the view from those bounds and onDraw positions
 * the baseline with them. drawText is the path for changing the text: it updates the bounds and
 * triggers a new layout and draw.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.alnevex.me.util.UtilDensity;

public class TextCodeView extends View {
    /**
     * Public and written directly by drawText. textRect is refreshed only in onMeasure, in
     * drawText, or in onDraw when its width is zero.
     */
    public String text = "";
    private Paint paint = new Paint();
    private Rect textRect = new Rect();
    private int color = Color.BLUE;
    /**
     * Given in sp; it is converted to pixels for the paint only in the two-argument constructor.
     */
    private int textSize = 30;
    private int gravity = Gravity.CENTER;

    public TextCodeView(Context context) {
        super(context);
    }

    public TextCodeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLUE);
        paint.setTextSize(UtilDensity.sp2px(context,textSize));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // When both sides wrap, the size is exactly the text bounds plus padding, and any AT_MOST
        // limit from the parent is ignored.
        if ((widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.UNSPECIFIED)
                && (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED) ){ //宽高都未指定
            //初始化框
            paint.getTextBounds(text, 0, text.length(), textRect);
            int width = textRect.width() + getPaddingLeft() + getPaddingRight();
            int height = textRect.height() + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, height);
        }else {
            // Rewrites only a non-fixed spec around the text width. AT_MOST keeps its mode with
            // the text width as the bound, and UNSPECIFIED becomes EXACTLY, so the default
            // measuring below yields text width plus padding in both cases; a fixed side passes
            // through unchanged.
            if (widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.UNSPECIFIED){ //宽度未指定
                paint.getTextBounds(text, 0, text.length(), textRect);
                int width = textRect.width() + getPaddingLeft() + getPaddingRight();
                if (widthModel == MeasureSpec.AT_MOST){
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.AT_MOST);
                }else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,MeasureSpec.EXACTLY);
                }
            }
            if (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED){  //高度未指定
                paint.getTextBounds(text, 0, text.length(), textRect);
                int height = textRect.height() + getPaddingTop() + getPaddingBottom();
                if (heightModel == MeasureSpec.AT_MOST){
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.AT_MOST);
                }else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,MeasureSpec.EXACTLY);
                }
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Refreshes textRect for the new text, then measures and draws again.
     */
    public void drawText(String text){
        this.text = text;
        paint.getTextBounds(text, 0, text.length(), textRect);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        int width = textRect.width();
        // A zero width covers bounds that were never computed, for instance when the text is set
        // through the public field; empty text stays at zero.
        if (width == 0){
            paint.getTextBounds(text, 0, text.length(), textRect);
        }


        // Gravity is compared with ==, so combined flags such as CENTER_HORIZONTAL | TOP match
        // none of these and fall to the left and top branches.
        boolean isCenterHorizontal = gravity == Gravity.CENTER
                || gravity == Gravity.CENTER_HORIZONTAL;
        boolean isCenterVertical = gravity == Gravity.CENTER
                || gravity == Gravity.CENTER_VERTICAL;
        final float x;
        if (isCenterHorizontal){
            int paddingHorizontal = (getWidth() - getPaddingLeft() - getPaddingRight() - textRect.width()) / 2;
            x = paddingHorizontal + getPaddingLeft();
        }else if (gravity == Gravity.END
                || gravity == Gravity.RIGHT){
            x = getWidth() - getPaddingRight() - textRect.width();
        }else {
            x = getPaddingLeft();
        }
        final float y;
        if (isCenterVertical){
            int paddingVertical = (getHeight() - getPaddingTop() - getPaddingBottom() - textRect.height()) / 2;
            // Puts the baseline at the bottom edge of the centred text box. Example: height 100,
            // no padding and a text height of 40 give paddingVertical 30 and a baseline at 70.
            y = getHeight() - (getPaddingBottom() + paddingVertical);
        }else if (gravity == Gravity.BOTTOM){
            y = getHeight() - getPaddingBottom();
        }else {
            // textRect.top is negative because it lies above the baseline, so subtracting it
            // lowers the baseline until the text's top touches the top padding.
            y = getPaddingTop() - textRect.top;
        }

        //移除 paddingView 宽高
        canvas.clipRect(getPaddingLeft(),getPaddingTop(),getWidth()-getPaddingRight(),getHeight() - getPaddingBottom());

        canvas.drawText(text, x, y, paint);
    }

    public void setGravity(int gravity) {
        // Does not redraw; the new gravity applies at the next onDraw.
        this.gravity = gravity;
    }
}
