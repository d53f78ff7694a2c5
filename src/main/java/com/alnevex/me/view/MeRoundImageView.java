/*
 * Draws a BitmapDrawable clipped to an oval or a rounded rectangle, optionally over a filled
 * border shape of the full view size; other drawables draw as a normal image view. The bitmap, its
 * shader, both rectangles and the stroke paint settings are built on the first draw after a bitmap
 * drawable is set, and setImageDrawable clears the cached bitmap to force that rebuild. The stroke
 * and radius setters only store values for onDraw to read.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆形或圆角的ImageView控件
 */
public class MeRoundImageView extends AppCompatImageView {
    /**
     * 内部Bitmap绘制需要使用的Paint以及实际绘制的Bitmap
     */
    private Bitmap bitmap;
    private Paint bitmapPaint = new Paint();
    /**
     * 实际绘制圆角的范围大小
     */
    private RectF bitmapRectF,strokeRectF;
    /**
     * 描边Paint需要使用的Paint以及描边宽度及颜色
     */
    private Paint strokePaint = new Paint();
    /**
     * A radius of -1 together with a null radiusArray selects the oval shape; a strokeColor of -1
     * is opaque white.
     */
    private int radius = -1,strokeWidth,strokeColor = -1;
    /**
     * 按照圆角路径绘制需要使用的Path以及设置的圆角数组
     */
    private Path roundPath = new Path();
    /**
     * When set, this takes precedence over radius.
     */
    private float[] radiusArray;

    public MeRoundImageView(Context context) {
        super(context);
    }

    public MeRoundImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Anti-aliasing and the fill style are set only in this constructor.
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable){
            // Size, stroke width and colour are read only here, so changes made after the first
            // draw apply only once a new bitmap drawable is set.
            if (bitmap==null){
                bitmap = ((BitmapDrawable) drawable).getBitmap();
                //缓存Bitmap并创建对应的着色器及绘制范围
                bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                // Inset by the stroke width so the full-size shape behind shows as a border: a
                // 100x100 view with stroke 4 gives 4..96.
                bitmapRectF = new RectF(strokeWidth,strokeWidth,getWidth()-strokeWidth,getHeight()-strokeWidth);
                strokeRectF = new RectF(0,0,getWidth(),getHeight());
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setColor(strokeColor);
            }
            if (radius==-1&&radiusArray==null){
                if (strokeWidth>0){
                    // The border is a filled full-size oval, and the bitmap oval is then drawn
                    // over it.
                    canvas.drawArc(strokeRectF,0,360,true,strokePaint);
                }
                canvas.drawArc(bitmapRectF,0,360,true,bitmapPaint);
            }else {
                if (radiusArray!=null){
                    if (strokeWidth>0){
                        roundPath.reset();
                        // The same eight radii shape both the border and the image.
                        roundPath.addRoundRect(strokeRectF,radiusArray, Path.Direction.CCW);
                        canvas.drawPath(roundPath,strokePaint);
                    }
                    roundPath.reset();
                    roundPath.addRoundRect(bitmapRectF,radiusArray, Path.Direction.CCW);
                    canvas.drawPath(roundPath,bitmapPaint);
                }else {
                    if (strokeWidth>0){
                        canvas.drawRoundRect(strokeRectF,radius,radius,strokePaint);
                    }
                    canvas.drawRoundRect(bitmapRectF,radius,radius,bitmapPaint);
                }
            }
        }else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable instanceof BitmapDrawable){
            // Clearing the cache makes the next onDraw rebuild the shader from the new bitmap.
            bitmap = null;
        }
    }

    /**
     * 控件的描边宽度
     */
    public void setStrokeWidth(int strokeWidth){
        this.strokeWidth = strokeWidth;
    }

    /**
     * 控件的描边颜色
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    /**
     * 设置固定的圆角
     */
    public void setRadius(int radius){
        this.radius = radius;
    }

    /**
     * 设置不同的圆角
     */
    public void setRadius(int leftTopRadius,int rightTopRadius,int rightBottomRadius,int leftBottomRadius){
        // Holds x and y radius pairs clockwise from the top-left, the order Path.addRoundRect
        // expects; each corner uses equal x and y radii.
        radiusArray = new float[8];
        radiusArray[0] = leftTopRadius;
        radiusArray[1] = leftTopRadius;
        radiusArray[2] = rightTopRadius;
        radiusArray[3] = rightTopRadius;
        radiusArray[4] = rightBottomRadius;
        radiusArray[5] = rightBottomRadius;
        radiusArray[6] = leftBottomRadius;
        radiusArray[7] = leftBottomRadius;
    }
}
