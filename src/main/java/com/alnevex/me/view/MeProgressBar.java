/*
 * Draws a progress indicator as either a horizontal bar or a ring. The bar can carry left, centre
 * and right text and divider stripes; the ring can hold a centre bitmap cropped to an oval and
 * rotated pointer drawables. The constructor reads the styled attributes once and sets up the
 * paints for the chosen type. When the height is not exact, onMeasure sizes the view from the
 * background bitmap, bar thickness, centre bitmap and pointers. onDraw lays out every frame from
 * the shared fields progress, startSrcPosition and srcWidth. Progress changes through
 * setProgressPercent, through the animated variant, or through onProgress, which calls the
 * animated variant and records completion so the last animation frame can hide the view.
 */
package com.alnevex.me.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.alnevex.me.R;
import com.alnevex.me.interfac.ProgressI;
import com.alnevex.me.model.ClockPointer;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度View，支持矩形与圆环两种样式，圆环支持内部Bitmap与指针
 */
public class MeProgressBar extends View implements ProgressI {
    /**
     * 矩形类型
     */
    public static final int TYPE_rect = 0;
    /**
     * 圆环类型
     */
    public static final int TYPE_circle = 1;
    /**
     * Bar mode only: integer bounds of the filled part, recomputed in every onDraw and passed to
     * mSrcDrawable or drawn with mSrcPaint.
     */
    private Rect mSrcRect = new Rect();
    /**
     * Bar mode track bounds, also used as the bounds of the offscreen layer so the filled part is
     * composited only inside the track.
     */
    private RectF mDestRect = new RectF();
    /**
     * Text size starts at 28 px; the colour is white for the bar and black for the ring, both set
     * in the constructor.
     */
    private Paint textPaint = new Paint();
    //左右边上字体距离边框的距离
    private int leftTextMargin = 15;
    /**
     * The right text ends this far left of the end of the filled part, so it moves along as
     * progress grows.
     */
    private int rightTextMargin = 15;

    /**
     * Ring mode: the content box inset by half the stroke width so the whole stroke stays inside
     * the padding; a 200 px view with no padding and srcWidth 16 gives 8..192.
     */
    private RectF srcRect = new RectF();
    /**
     * When null, bar mode fills the track with destColor and ring mode strokes the oval with
     * mBackgroundPaint instead.
     */
    private Drawable mBackgroundDrawable;
    //前段颜色对应的Paint，以及颜色,src为前经颜色色块，dest为后经颜色色块
    private Paint mSrcPaint, mBackgroundPaint;
    /**
     * In the constructor a transparent srcColor means no colour was given, and it is replaced by a
     * fallback.
     */
    private int srcColor, destColor;
    //前经色块的绘制对象
    private Drawable mSrcDrawable;
    //背景文字对应的文字，左中右文字
    private String leftText, centerText, rightText;
    //圆环开始的角度
    private int circleStartAngle = -90;
    //大小
    private int srcWidth;
    //开始时绘制前段的位置范围，percent
    private float startSrcPosition;
    //是否完成
    private boolean isComplete;
    //结束的时候是否隐藏
    private boolean isCompleteGone;
    //前经占View得percent范围[-1,1]
    private float progress;
    //动画控制对象
    private ValueAnimator mValueAnimator;
    //类型属性
    private int type;
    //文字高度
    private int textHeight;
    //色块分隔数量，0为不分割
    private int bannerCount = 0;
    //进度条可绘制的宽度范围
    private int progressWidth;
    //分割色块的宽度
    private int bannerWidth = 2;
    //对应的画笔
    private Paint bannerPaint = new Paint();
    //分割色块的颜色
    private int bannerColor = -1;
    //分割色块的绘制的矩形对象
    private RectF bannerRect = new RectF();
    //内部Bitmap对象
    private Bitmap circleBitmap;
    //底部Bitmap绘制的Paint，Rect对象
    private Paint circleBitmapPaint = new Paint();
    /**
     * Bitmap-sized oval in the translated canvas, so the shader samples the bitmap from its own
     * top-left corner.
     */
    private RectF circleBitmapRect = new RectF();
    //bitmap底距离View到边框的距离
    private int bitmapMargin;
    //指针绘制相关
    private Rect pointerRectSrc = new Rect();
    /**
     * Pointer bounds in the rotated frame whose origin is the ring centre: from offsetX to offsetX
     * + width along the pointer direction, vertically centred on offsetY.
     */
    private Rect pointerRectDest = new Rect();
    private Paint pointerPaint = new Paint();
    /**
     * Pointers are drawn in insertion order, so later ones appear on top; onMeasure also uses them
     * to size the ring.
     */
    private List<ClockPointer> pointerDrawableList = new ArrayList<>();

    public MeProgressBar(Context context) {
        this(context, null);
    }

    public MeProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs every read below falls back to its default value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeProgressBar, defStyleAttr, 0);
        // Default of 16 px when unset; this is the bar thickness in bar mode and the stroke width
        // in ring mode.
        srcWidth = (int) typedArray.getDimension(R.styleable.MeProgressBar_src_width, 16);
        mSrcDrawable = typedArray.getDrawable(R.styleable.MeProgressBar_src_drawable);
        type = typedArray.getInt(R.styleable.MeProgressBar_style, TYPE_rect);
        destColor = typedArray.getColor(R.styleable.MeProgressBar_dest_color, Color.GRAY);
        mBackgroundDrawable = typedArray.getDrawable(R.styleable.MeProgressBar_dest_drawable);
        srcColor = typedArray.getColor(R.styleable.MeProgressBar_src_color, Color.TRANSPARENT);
        // A bitmap source becomes the centre image in ring mode; in bar mode its height overrides
        // src_width as the bar thickness.
        if (mSrcDrawable instanceof BitmapDrawable) {
            if (type==TYPE_circle){
                setCircleBitmap(((BitmapDrawable) mSrcDrawable).getBitmap());
            }else {
                srcWidth = ((BitmapDrawable) mSrcDrawable).getBitmap().getHeight();
            }
        }
        mSrcPaint = new Paint();
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mSrcPaint.setAntiAlias(true);
        // Neither a drawable nor a colour was given, so the bar fills with a green drawable; ring
        // mode does not use this drawable, and the colour fallback below covers it.
        if (mSrcDrawable == null && srcColor == Color.TRANSPARENT) {
            mSrcDrawable = new ColorDrawable(Color.GREEN);
        }
        // A solid bar colour is drawn with the paint. SRC_ATOP is set only when a track drawable
        // or view background exists, so the fill shows only where the layer already has track
        // pixels, for example inside a rounded track.
        if (type == TYPE_rect && srcColor != Color.TRANSPARENT) {
            mSrcPaint.setColor(srcColor);
            if (mBackgroundDrawable != null || getBackground() != null) {
                mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
        } else if (type == TYPE_circle) {
            if (srcColor == Color.TRANSPARENT) {
                srcColor = Color.GREEN;
            }
            mSrcPaint.setColor(srcColor);
            // Round caps give rounded arc ends; the track stroke uses the same width, so the arc
            // lies exactly on it.
            mSrcPaint.setStyle(Paint.Style.STROKE);
            mSrcPaint.setStrokeCap(Paint.Cap.ROUND);
            mSrcPaint.setStrokeWidth(srcWidth);

            mBackgroundPaint.setStyle(Paint.Style.STROKE);
            mBackgroundPaint.setStrokeWidth(srcWidth);
            mBackgroundPaint.setColor(destColor);
        }
        // Recycled only after every attribute above has been read.
        typedArray.recycle();
        textPaint.setTextSize(28);
        if (type == TYPE_rect) {
            textPaint.setColor(Color.WHITE);
        } else if (type == TYPE_circle) {
            textPaint.setColor(Color.BLACK);
        }
        // The default -1 is the int value of opaque white.
        bannerPaint.setColor(bannerColor);
    }

    /**
     * Applies only when the height mode is UNSPECIFIED or AT_MOST; with an exact height both specs
     * pass through unchanged, whatever the width mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desireWidth = 0, desireHeight = 0;
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        if ((heightModel == MeasureSpec.UNSPECIFIED || heightModel == MeasureSpec.AT_MOST)) {
            if (getBackground() != null) {
                if (getBackground() instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) getBackground();
                    desireWidth = bitmapDrawable.getBitmap().getWidth();
                    desireHeight = bitmapDrawable.getBitmap().getHeight();
                }
            }
            // Bar width takes the offered width; height is the larger of the background bitmap
            // height and the bar plus vertical padding, e.g. srcWidth 16 with padding 4 and 4
            // gives 24.
            if (type == TYPE_rect) {
                desireWidth = Math.max(desireWidth, MeasureSpec.getSize(widthMeasureSpec));
                desireHeight = Math.max(desireHeight, srcWidth + getPaddingTop() + getPaddingBottom());
            } else if (type == TYPE_circle) {
                // This assignment replaces the background size: a 100 px bitmap with srcWidth 16
                // and margin 10 needs 100 + 32 + 20 = 152 px plus padding.
                if (circleBitmap != null) {
                    desireWidth = circleBitmap.getWidth() + srcWidth * 2 + bitmapMargin * 2 + getPaddingLeft() + getPaddingRight();
                    desireHeight = circleBitmap.getHeight() + srcWidth * 2 + bitmapMargin * 2 + getPaddingTop() + getPaddingBottom();
                }
                if (pointerDrawableList.size() > 0) {
                    for (ClockPointer clockPointer : pointerDrawableList) {
                        int offset, width = clockPointer.width, height = clockPointer.height;
                        if (clockPointer.drawable instanceof BitmapDrawable) {
                            BitmapDrawable pointerBitmapDrawable = (BitmapDrawable) clockPointer.drawable;
                            if (width == 0) {
                                width = pointerBitmapDrawable.getBitmap().getWidth();
                            }
                            if (height == 0) {
                                height = pointerBitmapDrawable.getBitmap().getHeight();
                            }
                        }
                        // Pointer reach is the larger extent from the centre; offsetX 0, width 60,
                        // offsetY 0, height 8 gives reach 60, so the size is (16 + 60) * 2 = 152.
                        offset = Math.max(clockPointer.offsetX + width, clockPointer.offsetY + height);
                        desireWidth = Math.max(desireWidth, (srcWidth + offset) * 2);
                        desireHeight = Math.max(desireHeight, (srcWidth + offset) * 2);
                    }
                }
                // A ring with no bitmap and no pointers falls back to 260 px.
                if (desireWidth == 0) {
                    desireWidth = 260;
                }
                if (desireHeight == 0) {
                    desireHeight = 260;
                }
            }
            // Both specs are forced to EXACTLY so super.onMeasure adopts these sizes.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(desireWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(desireHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int contentLeft, contentTop, contentRight, contentBottom, destLeft;
        if (type == TYPE_circle) {
            contentLeft = getPaddingLeft();
            contentTop = getPaddingTop();
            contentRight = getWidth() - getPaddingRight();
            contentBottom = getHeight() - getPaddingBottom();
            srcRect.set(contentLeft + (srcWidth / 2), contentTop + (srcWidth / 2),
                    contentRight - (srcWidth / 2), contentBottom - (srcWidth / 2));
            int centerX = (contentLeft + contentRight) / 2;
            int centerY = (contentTop + contentBottom) / 2;
            if (centerText != null) {
                // The baseline is moved down by half the sample text height so the text sits
                // roughly centred on the ring centre.
                canvas.drawText(centerText, centerX - getTextWidth(centerText) / 2, centerY + getTextHeight() / 2, textPaint);
            }
            if (mBackgroundDrawable == null) {
                canvas.drawOval(srcRect, mBackgroundPaint);
            } else {
                // With an offset of 0 the drawable bounds equal srcRect.
                destLeft = 0;
                mBackgroundDrawable.setBounds(contentLeft + srcWidth / 2 + destLeft, contentTop + srcWidth / 2 + destLeft,
                        contentRight - srcWidth / 2 + destLeft, contentBottom - srcWidth / 2 + destLeft);
                mBackgroundDrawable.draw(canvas);
            }
            if (circleBitmap != null) {
                canvas.save();
                // Shifting by padding, ring width and margin places the bitmap inside the ring. Drawing an
                // oval with the bitmap shader crops the bitmap to that oval.
                canvas.translate(contentLeft + srcWidth + bitmapMargin, contentTop + srcWidth + bitmapMargin);
                circleBitmapRect.set(0, 0, circleBitmap.getWidth(), circleBitmap.getHeight());
                canvas.drawOval(circleBitmapRect, circleBitmapPaint);
                canvas.restore();
            }
            if (pointerDrawableList.size() > 0) {
                for (int i = 0; i < pointerDrawableList.size(); i++) {
                    ClockPointer clockPointer = pointerDrawableList.get(i);
                    if (!clockPointer.visible) {
                        continue;
                    }
                    // A width or height of 0 means the bitmap's own size for a BitmapDrawable;
                    // other drawables keep 0.
                    int width = clockPointer.width, height = clockPointer.height;
                    if (clockPointer.drawable instanceof BitmapDrawable) {
                        BitmapDrawable pointerBitmapDrawable = (BitmapDrawable) clockPointer.drawable;
                        if (width == 0) {
                            width = pointerBitmapDrawable.getBitmap().getWidth();
                        }
                        if (height == 0) {
                            height = pointerBitmapDrawable.getBitmap().getHeight();
                        }
                    }
                    pointerRectDest.set(clockPointer.offsetX, clockPointer.offsetY - height / 2, clockPointer.offsetX + width, clockPointer.offsetY + height / 2);
                    clockPointer.drawable.setBounds(pointerRectDest);
                    canvas.save();
                    // Rotation is around the ring centre; adding circleStartAngle (-90) makes
                    // angle 0 point to 12 o'clock, and larger angles turn clockwise.
                    canvas.translate(centerX, centerY);
                    canvas.rotate(clockPointer.angle + circleStartAngle);
                    clockPointer.drawable.setAlpha(clockPointer.alpha);
                    clockPointer.drawable.draw(canvas);
                    canvas.restore();
                }
            }
            // Drawn last, over the bitmap and pointers. With startSrcPosition 0 and progress 0.25
            // the arc runs from 12 o'clock to 3 o'clock; negative progress sweeps
            // counterclockwise.
            canvas.drawArc(srcRect, circleStartAngle + (startSrcPosition * 360), 360 * progress, false, mSrcPaint);
        } else {
            contentLeft = getPaddingLeft();
            // Centres the bar in the padded height: height 40, padding 4 and 4, srcWidth 16 gives
            // (40 - 8 - 16) / 2 + 4 = 12.
            contentTop = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - srcWidth) / 2 + (getPaddingTop());
            if (contentTop < 0) {
                contentTop = 0;
            }
            // The fill starts this many pixels right of the content left, as a fraction of the
            // whole view width.
            destLeft = (int) (getWidth() * startSrcPosition);
            // Stored for drawBanner. For a 300 px view with padding 10 and 10 and start 0 this is
            // 280, so progress 0.5 ends the fill at 10 + 140 = 150.
            progressWidth = getWidth() - getPaddingLeft() - getPaddingRight() - destLeft;
            float contentWid = contentLeft + (progressWidth * progress);
            mDestRect.set((float) contentLeft, (float) contentTop, getWidth() - getPaddingRight(), contentTop + srcWidth);
            int srcLeft = contentLeft + destLeft;
            int srcRight = (int) contentWid + destLeft;
            // min and max keep the rect valid when negative progress puts the fill end left of its
            // start.
            mSrcRect.set(Math.min(srcLeft, srcRight), contentTop, Math.max(srcLeft, srcRight),
                    contentTop + Math.min(srcWidth, getHeight()));
            // The layer isolates the track and fill, so SRC_ATOP blends against the track only;
            // restoreToCount composites the result onto the view.
            int saveCount = canvas.saveLayer(mDestRect, null, Canvas.ALL_SAVE_FLAG);
            if (mBackgroundDrawable != null) {
                mBackgroundDrawable.setBounds(contentLeft, contentTop, getWidth() - getPaddingRight(), contentTop + Math.min(srcWidth, getHeight()));
                mBackgroundDrawable.draw(canvas);
            } else {
                // drawColor fills the current clip, which the layer bounds limit to the track.
                canvas.drawColor(destColor);
            }
            // Stripes are drawn after the track and before the fill, so the fill covers them.
            drawBanner(contentTop, canvas);
            // A source drawable takes precedence over the paint.
            if (mSrcDrawable != null) {
                mSrcDrawable.setBounds(mSrcRect);
                mSrcDrawable.draw(canvas);
            } else if (mSrcPaint != null) {
                canvas.drawRect(mSrcRect, mSrcPaint);
            }
            canvas.restoreToCount(saveCount);
            int centerY = (getHeight() - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop();
            if (leftText != null) {
                canvas.drawText(leftText, getPaddingLeft() + leftTextMargin, centerY + getTextHeight() / 2, textPaint);
            }
            // The right text is right-aligned to the end of the fill minus its margin.
            int rightTextx = (int) contentWid - rightTextMargin;
            if (rightText != null) {
                canvas.drawText(rightText, rightTextx - getTextWidth(rightText), centerY + getTextHeight() / 2, textPaint);
            }
            int centerX = (getWidth() - getPaddingRight() - getPaddingLeft()) / 2;
            if (centerText != null) {
                canvas.drawText(centerText, centerX - (getTextWidth(centerText) / 2), centerY + (getTextHeight() / 2), textPaint);
            }
        }
    }

    /**
     * Splits progressWidth into bannerCount + 1 equal parts and draws a stripe centred on each
     * inner boundary: 280 px with 3 banners gives parts of 70 and 2 px stripes at 69..71, 139..141
     * and 209..211. A count of 0 draws nothing.
     */
    private void drawBanner(int top, Canvas canvas) {
        int width = progressWidth / (bannerCount + 1);
        for (int i = 1; i < bannerCount + 1; i++) {
            bannerRect.set(width * i - bannerWidth / 2, top, width * i + bannerWidth / 2, top + srcWidth);
            canvas.drawRect(bannerRect, bannerPaint);
        }
    }

    /**
     * 设置进度
     */
    public void setProgressPercent(float progressP) {
        // Values are clamped to [-1, 1] before storing.
        if (progressP < -1) {
            progressP = -1;
        } else if (progressP > 1) {
            progressP = 1;
        }
        progress = progressP;
        invalidate();
    }

    /**
     * 带动画设置进度
     */
    public void setProgressPercentAnimal(final float progressP, long time) {
        // An unchanged target returns early, so neither an animation nor the hide check runs.
        if (progress == progressP) {
            return;
        }
        // A running animation is cancelled so two animators do not fight; the new one starts from
        // the current progress, continuing from where the old one stopped.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(progress, progressP).setDuration(time);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Float value = (Float) valueAnimator.getAnimatedValue();
                setProgressPercent(value);
                // Hiding is checked only on the final update of the animation, and only when
                // both isComplete and isCompleteGone are true.
                if (valueAnimator.getAnimatedFraction() >= 1f) {
                    // Clears the reference so a finished animator is not mistaken for a running
                    // one.
                    mValueAnimator = null;
                    if (isComplete && isCompleteGone) {
                        setVisibility(GONE);
                    }
                }
            }
        });
        mValueAnimator.start();
    }

    public float getProgress() {
        return progress;
    }

    public Paint getSrcPaint() {
        return mSrcPaint;
    }

    /**
     * CLAMP stretches the edge pixels beyond the bitmap; the shader origin matches the
     * bitmap-sized oval drawn after the translate in onDraw.
     */
    public void setCircleBitmap(Bitmap circleBitmap) {
        this.circleBitmap = circleBitmap;
        circleBitmapPaint.setShader(new BitmapShader(circleBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    /**
     * Returns this for chaining; the margin affects both measuring and where the centre bitmap is
     * placed.
     */
    public MeProgressBar setBitmapMargin(int bitmapMargin) {
        this.bitmapMargin = bitmapMargin;
        return this;
    }

    /**
     * The gradient centre comes from the size and padding at call time, and the shader replaces
     * the solid colour of mSrcPaint.
     */
    public void setSweepGradient(int[] colors, float[] position) {
        mSrcPaint.setShader(new SweepGradient((getWidth() - getPaddingLeft() - getPaddingRight()) / 2, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2, colors, position));
    }

    public void setSweepGradient(int startColor, int endColor) {
        mSrcPaint.setShader(new SweepGradient((getWidth() - getPaddingLeft() - getPaddingRight()) / 2, (getHeight() - getPaddingTop() - getPaddingBottom()) / 2, startColor, endColor));
    }

    /**
     * In bar mode the paint is used only when mSrcDrawable is null, so the colour shows only then.
     */
    public void setColor(int srcColor) {
        this.srcColor = srcColor;
        if (mSrcPaint != null) {
            mSrcPaint.setColor(srcColor);
        }
    }

    /**
     * Hiding happens only on the final frame of an animated update after onProgress reported
     * completion.
     */
    public void setCompleteGone(boolean isCompleteGone) {
        this.isCompleteGone = isCompleteGone;
    }

    /**
     * The text setters only store values; they take effect on the next draw.
     */
    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setTextSize(int textSize) {
        textPaint.setTextSize(textSize);
    }

    /**
     * A count of n draws n stripes dividing the bar into n + 1 equal parts.
     */
    public void setBannerCount(int bannerCount) {
        this.bannerCount = bannerCount;
    }

    public void setBannerColor(int bannerColor) {
        this.bannerColor = bannerColor;
        bannerPaint.setColor(bannerColor);
    }

    public void setBannerWidth(int bannerWidth) {
        this.bannerWidth = bannerWidth;
    }

    /**
     * Pointers are appended; onMeasure takes them into account only when the height is not exact.
     */
    public void addPointer(ClockPointer clockPointer) {
        pointerDrawableList.add(clockPointer);
    }

    /**
     * In bar mode this is a fraction of the full view width; in ring mode it is a fraction of a
     * full turn.
     */
    public void setStartSrcPositionPercent(float startSrcPosition) {
        this.startSrcPosition = startSrcPosition;
    }

    @Override
    public void onProgress(float currentProgress, float totalProgress, boolean isComplete) {
        // Duration is 200 ms plus 300 ms per full unit of change: going from 0.2 to 0.7 takes 150
        // + 200 = 350 ms. isComplete is set after the animation starts and is read on its final
        // frame.
        float progressPercent = currentProgress / totalProgress;
        //动画时长随进度差值增加
        long time = (long) (Math.abs(progressPercent - progress) * 300);
        setProgressPercentAnimal(progressPercent, time + 200);
        this.isComplete = isComplete;
    }

    /**
     * Measures a sample lowercase string at the current text size, unless textHeight is non-zero;
     * callers use half of it to centre baselines vertically.
     */
    private int getTextHeight() {
        if (textHeight == 0) {
            Rect bounds = new Rect();
            String sampleText = "aaa";
            textPaint.getTextBounds(sampleText, 0, sampleText.length(), bounds);
            return bounds.bottom - bounds.top;
        }
        return textHeight;
    }

    /**
     * Returns the width of the tight glyph bounds, not the advance width.
     */
    private int getTextWidth(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.right - bounds.left;
    }
}
