/*
 * Draws a horizontal track with a filled part up to a fractional progress and a square thumb
 * centred on the fill's end, and lets touches set that progress. The constructor reads drawables,
 * sizes, the step count and an optional fill colour from XML attributes; onMeasure fixes the
 * height and may replace the thumb size; onDraw derives the usable track width from the thumb size
 * and stores it for onTouchEvent. Touches go through setPosition when steps are set, otherwise
 * straight to setProgressPercent, which clamps to 0..1, notifies the listener and redraws.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alnevex.me.R;

/**
 * Seek查看组件，它由进度条和进度游标组成，支持进度单位（seek_count）。
 *
 *     <com.alnevex.me.view.MeSeekBar
 *             android:layout_width="match_parent"
 *             android:layout_height="wrap_content"
 *             android:layout_margin="30dp"
 *             app:seek_color="@color/white"
 *             app:seek_height="10dp"
 *             app:seek_thumb="@mipmap/seekbar_thumb"
 *             app:seek_drawable="@color/red"
 *             app:seek_count="200"
 *             app:seek_dest_drawable="@drawable/bg_seekbar_2"
 *             app:seek_thumb_size="40dp" />
 */
public class MeSeekBar extends View {

    private Drawable mThumb;
    private Drawable mSrcDrawable;
    private Drawable mBackgroundDrawable;
    private int srcColor;
    private int mThumbSize;
    private int srcHeight;
    /**
     * Fraction of the track that is filled, kept within 0..1 by setProgressPercent.
     */
    private float progress;
    private Rect mSrcRect = new Rect();
    private RectF mDestRect = new RectF();
    private Paint mSrcPaint;
    /**
     * Track length in pixels: width less horizontal padding and one thumb size. It is set only in
     * onDraw and used by onTouchEvent to turn x into progress, so it stays 0 until the first draw.
     */
    private int progressWidth;
    /**
     * Number of steps; 0 means continuous progress and makes setPosition do nothing.
     */
    private int barrierCount = 0;
    /**
     * When false, onTouchEvent ignores all touches.
     */
    private boolean adjustToggle = true;
    private OnProgressListener onProgressListener;

    public MeSeekBar(Context context) {
        this(context, null);
    }

    public MeSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MeSeekBar, defStyleAttr, 0);
        mThumb = typedArray.getDrawable(R.styleable.MeSeekBar_seek_thumb);
        int height = 50;
        if (mThumb != null) {
            // If the thumb's bounds have zero height, the 50-pixel default stays as the fallback
            // thumb size.
            int heightTemp = mThumb.getBounds().height();
            if (heightTemp != 0) {
                height = heightTemp;
            }
        } else {
            mThumb = ContextCompat.getDrawable(context, R.mipmap.seekbar_thumb);
        }
        mThumbSize = (int) typedArray.getDimension(R.styleable.MeSeekBar_seek_thumb_size, height);
        srcHeight = (int) typedArray.getDimension(R.styleable.MeSeekBar_seek_height, 10);
        mSrcDrawable = typedArray.getDrawable(R.styleable.MeSeekBar_seek_drawable);
        barrierCount = typedArray.getInt(R.styleable.MeSeekBar_seek_count, 0);
        if (mSrcDrawable == null) {
            mSrcDrawable = ContextCompat.getDrawable(context, R.mipmap.seekbar_progress);
        }
        mBackgroundDrawable = typedArray.getDrawable(R.styleable.MeSeekBar_seek_dest_drawable);
        if (mBackgroundDrawable == null) {
            mBackgroundDrawable = ContextCompat.getDrawable(context, R.mipmap.seekbar_bg);
        }
        // A non-zero colour replaces the fill drawable with a solid rect; SRC_ATOP makes that rect
        // paint only over pixels already drawn, so the fill takes the track's shape.
        srcColor = typedArray.getColor(R.styleable.MeSeekBar_seek_color, 0);
        if (srcColor != 0) {
            mSrcPaint = new Paint();
            if (mBackgroundDrawable != null || getBackground() != null) {
                mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            }
            mSrcPaint.setColor(srcColor);
        }
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // For wrap_content or unbounded height the view is exactly as tall as the thumb, or the
        // track when there is no thumb size, plus vertical padding; for example, a 40-pixel thumb
        // with 5 pixels of padding on each side gives 50.
        if (heightModel == MeasureSpec.UNSPECIFIED || heightModel == MeasureSpec.AT_MOST) {
            if (hasThumbSize()) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(mThumbSize + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            } else {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(srcHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        } else if (heightModel == MeasureSpec.EXACTLY) {
            // An exact height replaces the thumb size with the full height, padding included.
            if (hasThumbSize()) {
                mThumbSize = heightSize;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track starts and ends half a thumb in from the padding so the thumb never overhangs;
        // e.g. width 300, no padding and thumb 40 give left 20, progressWidth 260 and, at progress
        // 0.5, progressX 150 with the thumb spanning 130 to 170.
        int left = getPaddingLeft() + (mThumbSize / 2);
        int top = ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - srcHeight) / 2) + getPaddingTop();
        progressWidth = getWidth() - getPaddingLeft() - getPaddingRight() - mThumbSize;
        float progressX = left + (progressWidth * progress);
        mDestRect.set(left, top, getWidth() - getPaddingRight() - (mThumbSize / 2), srcHeight + top);
        mBackgroundDrawable.setBounds(left, top, getWidth() - getPaddingRight() - (mThumbSize / 2), srcHeight + top);
        mSrcRect.set(left, top, (int) progressX, srcHeight + top);

        // Background and fill are drawn in a layer limited to the track, so the fill's transfer
        // mode combines only with the track; the same paint is used when the layer is merged back.
        int saveCount = canvas.saveLayer(mDestRect, mSrcPaint, Canvas.ALL_SAVE_FLAG);
        mBackgroundDrawable.draw(canvas);
        if (mSrcPaint != null) {
            canvas.drawRect(mSrcRect, mSrcPaint);
        } else if (mSrcDrawable != null) {
            mSrcDrawable.setBounds(mSrcRect);
            mSrcDrawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);

        // The thumb is centred vertically on its own size, not on the track height.
        top = ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - mThumbSize) / 2) + getPaddingTop();
        left = (int) (progressX - (mThumbSize / 2));
        if (hasThumbSize() && mThumb != null) {
            mThumb.setBounds(left, top, left + mThumbSize, top + mThumbSize);
            mThumb.draw(canvas);
        }
    }

    public void setBarrierCount(int barrierCount) {
        this.barrierCount = barrierCount;
    }

    /**
     * Clamps a step index to 0..barrierCount and turns it into a fraction, e.g. 100 of 200 gives
     * 0.5; an unchanged fraction is skipped, so a drag within one step does not call the listener
     * again.
     */
    public void setPosition(int position) {
        if (barrierCount == 0) {
            return;
        }
        if (position < 0) {
            position = 0;
        } else if (position > barrierCount) {
            position = barrierCount;
        }
        float floatPosition = (float) position / (float) barrierCount;
        if (floatPosition == getProgressPercent()) {
            return;
        }
        setProgressPercent(floatPosition, position);
    }

    /**
     * The listener gets the clamped fraction; position is passed through unchanged and is 0 for
     * continuous touches.
     */
    public void setProgressPercent(float progress, int position) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        if (this.onProgressListener != null) {
            this.onProgressListener.onProgress(this, progress, position);
        }
        invalidate();
    }

    public float getProgressPercent() {
        return this.progress;
    }

    public int getPosition() {
        // Truncates, so with 200 steps a progress of 0.4999 gives 99.
        return (int) (progress * barrierCount);
    }

    public void setAdjustToggle(boolean adjustToggle) {
        this.adjustToggle = adjustToggle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!adjustToggle) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Maps touch x onto the track; with the numbers above, x 150 gives (150 - 20) / 260 =
            // 0.5, which with 200 steps rounds to position 100. Values off the track are clamped
            // later.
            float progressTemp = (event.getX() - getPaddingLeft() - (float) (mThumbSize / 2)) / progressWidth;
            if (barrierCount > 0) {
                float floatPosition = barrierCount * progressTemp;
                setPosition(Math.round(floatPosition));
            } else {
                setProgressPercent(progressTemp, 0);
            }
        }
        // Consumes every event while adjusting is on, so the move events of a drag keep arriving.
        return true;
    }

    private boolean hasThumbSize() {
        return mThumbSize > 0;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    /**
     * Called on each accepted progress change, from touch or from setPosition and
     * setProgressPercent, with the new fraction and step.
     */
    public interface OnProgressListener {
        void onProgress(MeSeekBar seekBar, float progress, int position);
    }
}
