/*
 * Draws a row of star bitmaps whose images follow a fractional score and, when clicking is on,
 * sets a whole-star score from a tap. The style chooses a bitmap set, size and gap through
 * setStyle, which loads bitmaps with setRes and scales them with setSize. onMeasure sizes the view
 * from count, size and margin and, for the match style, rescales the stars to an exact height.
 * onDraw asks getBitmapIndex which bitmap each star uses.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.alnevex.me.R;

/**
 * 添加属性isClick ，使其评分可点击或不可点击，添加属性 style_rating ，使其评分可大中小预设置
 *      <com.alnevex.me.view.RatingView
 *         android:id="@+id/ratingView"
 *         android:layout_width="match_parent"
 *         android:layout_height="wrap_content"
 *         android:layout_margin="20dp"
 *         app:isClick="true"
 *         app:style_rating="large"
 *         />
 */
public class RatingView extends View {
    /**
     * Style values read from the style_rating attribute and handled in setStyle.
     */
    public static int STYLE_match = -1;
    public static int STYLE_small = 0;
    public static int STYLE_normal = 1;
    public static int STYLE_large = 2;

    private float score = 0;
    private Paint paint = new Paint();
    /**
     * Gap in pixels between stars; also used in the width and touch calculations.
     */
    private int margin = 8;
    /**
     * Side length in pixels of every star bitmap after scaling.
     */
    private int size = 60;
    private int count;
    private int style;
    private boolean isClick;
    /**
     * Star images ordered empty first and full last; getBitmapIndex relies on that order.
     */
    private Bitmap[] bitmap;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingView, defStyleAttr, 0);
        isClick = typedArray.getBoolean(R.styleable.RatingView_isClick, false);
        style = typedArray.getInt(R.styleable.RatingView_style_rating, STYLE_normal);
        count = typedArray.getInt(R.styleable.RatingView_max, 5);
        typedArray.recycle();

        setStyle(style);
        // The enabled state follows isClick.
        setEnabled(isClick);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int height;
        int width;
        boolean isWrapContent = true;
        // For wrap_content the view is one star tall plus padding.
        if (heightModel == MeasureSpec.AT_MOST || heightModel == MeasureSpec.UNSPECIFIED) {
            height = size + getPaddingTop() + getPaddingBottom();
        } else {
            isWrapContent = false;
            height = MeasureSpec.getSize(heightMeasureSpec);
            // The bitmaps are rescaled to the size derived from the exact height.
            if (style == STYLE_match) {
                setSize(height - getPaddingTop() - getPaddingBottom());
            }
        }

        // Wrap width is count stars plus the gaps between them, e.g. 5 stars of 32 with a gap of 9
        // give 5 × 32 + 4 × 9 = 196, plus padding.
        if (widthModel == MeasureSpec.AT_MOST || widthModel == MeasureSpec.UNSPECIFIED) {
            width = (margin * (count - 1)) + (size * count) + getPaddingLeft() + getPaddingRight();
        } else {
            isWrapContent = false;
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        // setMeasuredDimension is used only when both sides wrap; otherwise the computed sizes go
        // to View's default measuring with the original modes.
        if (isWrapContent) {
            setMeasuredDimension(width, height);
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, widthModel);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, heightModel);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        // Stars are centred vertically and drawn left to right from the left padding; nothing here
        // limits the row to the view width.
        float top = ((getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - size) / 2) + getPaddingTop();
        for (int index = 1; index <= count; index++) {
            int position = getBitmapIndex(index);
            if (position >= bitmap.length) {
                return;
            }
            canvas.drawBitmap(bitmap[position], left, top, paint);
            left += size + margin;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventAction = event.getAction();
        // Only the press sets the score; the event then goes on to View's own handling.
        if (eventAction == MotionEvent.ACTION_DOWN && isClick) {
            float x = event.getX();
            score = getScoreByX(x);
            invalidate();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 小数点代表半颗星
     *
     * @param index 评分
     */
    public void setScore(float index) {
        this.score = index;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Rescales each loaded bitmap to size × size, starting from the current bitmaps; with no
     * bitmaps or a size of 0 or less nothing changes, including the stored size.
     */
    public void setSize(int size) {
        if (bitmap == null || size <= 0) {
            return;
        }
        for (int index = 0; index < bitmap.length; index++) {
            bitmap[index] = resizeBitmap(bitmap[index], size, size);
        }
        this.size = size;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setRes(@DrawableRes int... resId) {
        // A size of 0 makes setSize skip scaling, so the bitmaps keep their decoded size while the
        // stored size stays as before.
        setRes(0, resId);
    }

    public void setRes(int size, @DrawableRes int... resId) {
        bitmap = new Bitmap[resId.length];
        for (int index = 0; index < resId.length; index++) {
            bitmap[index] = BitmapFactory.decodeResource(getResources(), resId[index]);
        }
        setSize(size);
    }

    public float getScore() {
        return score;
    }

    /**
     * Unknown values leave bitmaps and margin unchanged.
     */
    public void setStyle(int style) {
        if (style == STYLE_small) {
            setRes(22, getDefaultId());
            setMargin(5);
        } else if (style == STYLE_normal) {
            setRes(32, getDefaultId());
            setMargin(9);
        } else if (style == STYLE_large) {
            setRes(52, getLargeId());
            setMargin(12);
        } else if (style == STYLE_match) {
            setRes(32, getLargeId());
            setMargin(12);
        }
    }

    @DrawableRes
    public static int[] getDefaultId() {
        // Empty, half and full star, matching the indices getBitmapIndex returns.
        return new int[]{R.mipmap.star_stroke_lib, R.mipmap.star_half_lib, R.mipmap.star_lib};
    }

    @DrawableRes
    public static int[] getLargeId() {
        // Only empty and full, so a partial star's index 1 is the full star here.
        return new int[]{R.mipmap.star_stroke_large_lib, R.mipmap.star_large_lib};
    }

    /**
     * position is the 1-based star number. A star numbered at or below the score is full, one less
     * than 1 above it takes index 1, later ones are empty; e.g. score 3.5 makes stars 1 to 3 full,
     * star 4 index 1 and star 5 empty. Negative scores are reset to 0 first.
     */
    private int getBitmapIndex(int position) {
        if (score < 0) {
            score = 0;
        }
        float subScore = score - position;
        if (subScore >= 0) {
            return bitmap.length - 1;
        } else if (subScore > -1) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Each star plus its gap forms one cell; with size 32 and gap 9, a tap 100 pixels past the
     * padding falls in cell 100 / 41 = 2 and scores 3. Tapping the star equal to the current score
     * lowers it by one, so tapping the first star again clears the rating.
     */
    private int getScoreByX(float x) {
        if (x - getPaddingLeft() <= 0) {
            return 0;
        }
        int score = (int) ((x - getPaddingLeft()) / (size + margin)) + 1;
        if (this.score == score && score >= 1) {
            return (score - 1);
        }
        return score;
    }

    private Bitmap resizeBitmap(Bitmap bitmap, float newWidth, float newHeight) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(newWidth / bitmap.getWidth(), newHeight / bitmap.getHeight());
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return newBitmap;
    }
}
