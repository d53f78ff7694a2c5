/*
 * Scales the drawable so it covers the padded area of the view, keeping its aspect ratio and
 * letting the overflow be cropped, then shifts it so the chosen side or the center stays visible.
 * The side comes from a styled attribute read in the constructor, or from setKeepSideType, and -1
 * turns cropping off. The image matrix is rebuilt in onSizeChanged and in requestLayout. The
 * matrix is set only when a drawable is present and the scale type is MATRIX.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtetec.ixtetec.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IxtetecKeepSideImageView extends androidx.appcompat.widget.AppCompatImageView {

    public static final int KEEP_TOP = 1;
    public static final int KEEP_BOTTOM = 2;
    public static final int KEEP_LEFT = 3;
    public static final int KEEP_RIGHT = 4;

    public static final int KEEP_CENTER = 5;

    private int mKeepSideType;

    public IxtetecKeepSideImageView(Context context) {
        this(context, null);
    }

    public IxtetecKeepSideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxtetecKeepSideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IxtetecKeepSideImageView);
        // Index 0 of the styleable array holds the side, and -1 is the default when the attribute
        // is absent, which leaves handleCrop doing nothing.
        mKeepSideType = typedArray.getInt(0, -1);
        typedArray.recycle();
    }

    private void handleCrop() {
        // No drawable (e.g. image cleared or not yet set): nothing to crop
        if (getDrawable() != null && getScaleType() == ImageView.ScaleType.MATRIX && mKeepSideType != -1) {
            int intrinsicWidth = getDrawable().getIntrinsicWidth();
            int intrinsicHeight = getDrawable().getIntrinsicHeight();
            float scale;
            float dx = 0, dy = 0;
            int drawableSpaceWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int drawableSpaceHeight = getHeight() - getPaddingTop() - getPaddingBottom();

            // Cross-multiplying compares aspect ratios without dividing. For example, a 200x100
            // drawable in a 100x100 space gives 20000 > 10000, so scale = 100/100 = 1, the height
            // fills the space and the width overflows by 100.
            if (intrinsicWidth * drawableSpaceHeight > drawableSpaceWidth * intrinsicHeight) {
                scale = drawableSpaceHeight / (float) intrinsicHeight;
            } else {
                scale = drawableSpaceWidth / (float) intrinsicWidth;
            }

            // A dx or dy left at 0 pins the left or top edge, and negative values shift the image
            // up or left. With the 200x100 example, KEEP_TOP gives dx = (100 - 200) * 0.5 = -50,
            // centering it horizontally, while KEEP_LEFT keeps dx = 0.
            switch (mKeepSideType) {

                case KEEP_TOP:
                    dx = (drawableSpaceWidth - intrinsicWidth * scale) * 0.5f;
                    break;

                case KEEP_BOTTOM:
                    // The overflow is negative here, so the image moves up until its bottom edge
                    // meets the bottom of the space.
                    dy = drawableSpaceHeight - intrinsicHeight * scale;
                    dx = (drawableSpaceWidth - intrinsicWidth * scale) * 0.5f;
                    break;

                case KEEP_LEFT:
                    dy = (drawableSpaceHeight - intrinsicHeight * scale) * 0.5f;
                    break;

                case KEEP_RIGHT:
                    dx = drawableSpaceWidth - intrinsicWidth * scale;
                    dy = (drawableSpaceHeight - intrinsicHeight * scale) * 0.5f;
                    break;

                case KEEP_CENTER:
                    dx = (drawableSpaceWidth - intrinsicWidth * scale) * 0.5f;
                    dy = (drawableSpaceHeight - intrinsicHeight * scale) * 0.5f;
                    break;
            }

            Matrix matrix = new Matrix();
            // The translation is posted after the scale, so the offsets are in view pixels and are
            // not scaled again; rounding puts the image on whole pixels.
            matrix.setScale(scale, scale);
            matrix.postTranslate(Math.round(dx), Math.round(dy));
            setImageMatrix(matrix);


        }
    }

    /**
     * Only stores the side; the matrix is rebuilt on the next size change or layout request.
     */
    public void setKeepSideType(@KeepSideType int keepSideType) {
        mKeepSideType = keepSideType;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        handleCrop();
    }

    /**
     * Rebuilds the matrix every time a layout is requested, as well as on size changes.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        handleCrop();
    }


    /**
     * Kept at runtime and declares no members; it marks the parameter of setKeepSideType.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface KeepSideType {

    }

}
