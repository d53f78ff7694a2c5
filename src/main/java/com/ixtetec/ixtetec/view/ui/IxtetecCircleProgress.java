/*
 * Draws a circular progress indicator for a value from 0 to 100. It paints a background disc and
 * then a pie slice swept clockwise from the start angle, filled with one colour or a sweep
 * gradient. A dot marks the slice's tip, and an inner disc hollows the slice into a ring before an
 * optional bitmap and centred text are drawn. Setters store settings and return the view for
 * chaining, while setValue clamps the value, requests a redraw and notifies an optional listener.
 * The gradient is built in onDraw and cached until the size or colours change.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;

import com.ixtetec.ixtetec.utils.DisplayUtils;

public class IxtetecCircleProgress extends IxtetecLongClickView {

    @Override
    protected void onDraw(Canvas canvas) {
        width = this.getWidth();
        height = this.getHeight();

        // Half the shorter side times paddingscale: a 300x200 view with scale 0.8 gives 80.
        radius = (int) ((width > height ? height : width) * paddingscale / 2);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(preColor);
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        paint.reset();
        paint.setAntiAlias(true);
        rectf.set((width - radius * 2) / 2f, (height - radius * 2) / 2f, (width - radius * 2) / 2f + radius * 2, (height - radius * 2) / 2f + radius * 2);

        if (progressColor.length > 1) {
            // The gradient's centre depends on the view size, so it is cached only until
            // onSizeChanged or setProgress clears it.
            if (sweepGradient == null) {
                sweepGradient = new SweepGradient(width / 2, height / 2, progressColor, null);
            }
            paint.setShader(sweepGradient);
        } else {
            paint.setColor(progressColor[0]);
        }
        // A 270 degree rotation moves angle 0 from three o'clock to twelve o'clock, and 3.6
        // degrees per unit makes 100 a full turn; the rotation is undone below.
        canvas.rotate(270, width / 2, height / 2);
        // useCenter is true, so this fills a pie slice whose centre the inner disc later covers,
        // leaving a ring socktwidth thick.
        canvas.drawArc(rectf, startAngle, 3.6f * value, true, paint);


        if (value != 0) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(getCurColor());
            // The tip dot is a little wider than the ring; a 20 pixel ring gives radius 12,
            // centred that far inside the outer edge at the arc's end angle.
            int socktwidth2 = (socktwidth + 4) / 2;
            float yuanbanjing = rectf.width() / 2 - socktwidth2;
            int posY = (int) (Math.sin((startAngle + value * 3.6) * Math.PI / 180) * (yuanbanjing) + height / 2);
            int posX = (int) (Math.cos((startAngle + value * 3.6) * Math.PI / 180) * (yuanbanjing) + width / 2);
            canvas.drawCircle(posX, posY, socktwidth2, paint);
            if (showEndPoint) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xffffffff);
                // The white centre is a fifth of the dot radius, capped at 4 pixels.
                canvas.drawCircle(posX, posY, Math.min(socktwidth2 / 5, 4), paint);
            }
        }
        canvas.rotate(-270, width / 2, height / 2);

        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(CircleColor);
        canvas.drawCircle(width / 2, height / 2, radius - socktwidth, paint);

        if (bitmap != null) {
            // Shrinks the arc rect by the ring width on every side, so the bitmap is stretched
            // into the square inside the ring.
            rectf.set(rectf.left + socktwidth, rectf.top + socktwidth, rectf.right - socktwidth, rectf.bottom - socktwidth);
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, null, rectf, paint);
        }


        if (text != null && !text.equals("")) {
            String txt = text;
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.getTextBounds(txt, 0, txt.length(), rec);
            int textWidth = rec.width();
            int textHeight = rec.height();
            // getTextBounds measures the glyphs themselves, so this offset centres them on both
            // axes.
            canvas.drawText(txt, (width - textWidth) / 2, (height + textHeight) / 2, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        sweepGradient = null;
    }

    /**
     * Blends the gradient colour at the current value for the tip dot by splitting 0 to 100 into
     * one segment per pair of neighbouring colours and interpolating each ARGB channel linearly.
     * With three colours each segment is 50 units, so value 75 falls 25 units into segment 1 and
     * lies halfway between the second and third colours.
     */
    private int getCurColor() {
        if (progressColor.length < 2) {
            return progressColor[0];
        } else {
            // Integer division: four colours give segments of 33.
            int idx = 100 / (progressColor.length - 1);
            // keep the segment inside the array when 100 is not a multiple of the segment count
            int idxb = Math.min((int) ((value - 1) / idx), progressColor.length - 2);
            int idxe = idxb + 1;
            // The cap makes value 100 with four colours use offset 33 rather than 34, returning
            // the last colour exactly; below 1 the segment index truncates to 0.
            int dis = Math.min((int) (value - idxb * idx), idx);

            int a1 = Color.alpha(progressColor[idxb]);
            int r1 = Color.red(progressColor[idxb]);
            int g1 = Color.green(progressColor[idxb]);
            int b1 = Color.blue(progressColor[idxb]);

            int a2 = Color.alpha(progressColor[idxe]);
            int r2 = Color.red(progressColor[idxe]);
            int g2 = Color.green(progressColor[idxe]);
            int b2 = Color.blue(progressColor[idxe]);

            a1 = (int) (a1 + ((float) (a2 - a1) * dis) / idx);
            r1 = (int) (r1 + ((float) (r2 - r1) * dis) / idx);
            g1 = (int) (g1 + ((float) (g2 - g1) * dis) / idx);
            b1 = (int) (b1 + ((float) (b2 - b1) * dis) / idx);

            return Color.argb(a1, r1, g1, b1);
        }
    }


    /**
     * Ring thickness in pixels, also used to inset the inner disc and the bitmap.
     */
    private int socktwidth = DisplayUtils.dip2px(8);
    private Paint paint = new Paint();
    private Rect rec = new Rect();
    private float value = 0;
    private Bitmap bitmap;
    private String text = "";
    private int textSize = DisplayUtils.dip2px(15);
    private boolean showEndPoint = true;

    private int radius;
    float scale = 1.0f;
    private float paddingscale = 1f;
    private int preColor = Color.parseColor("#10ffffff");
    private int CircleColor = Color.parseColor("#00000000");
    private int textColor = Color.parseColor("#90ffffff");
    private int width;
    private int height;
    /**
     * One entry means a solid colour; two or more mean a sweep gradient and an interpolated tip
     * colour.
     */
    private int[] progressColor = new int[]{Color.parseColor("#90ffffff")};
    private int startAngle = 0;

    private SweepGradient sweepGradient;
    private onProgressListener monProgress;
    RectF rectf = new RectF();


    public IxtetecCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IxtetecCircleProgress setShowEndPoint(boolean show) {
        showEndPoint = show;
        return this;
    }

    /**
     * Only values over 100 are clamped; the listener receives the stored value.
     */
    public void setValue(float value) {
        if (value > 100) {
            value = 100;
        }
        this.value = value;
        invalidate();
        if (monProgress != null)
            monProgress.onProgress(value);
    }

    public float getValue() {
        return value;
    }


    public interface onProgressListener {
        void onProgress(float value);
    }

    /**
     * Ring thickness in pixels; no redraw is requested, so it shows on the next draw.
     */
    public IxtetecCircleProgress setProdressWidth(int width) {
        socktwidth = width;
        return this;
    }

    public IxtetecCircleProgress setTextSize(int value) {
        textSize = value;
        return this;
    }

    /**
     * 进度文字颜色
     *
     * @param color
     * @return
     */
    public IxtetecCircleProgress setTextColor(int color) {
        textColor = color;
        return this;
    }


    /**
     * 背景色
     *
     * @param precolor
     * @return
     */
    public IxtetecCircleProgress setPreProgress(int precolor) {
        preColor = precolor;
        return this;
    }

    /**
     * 进度条颜色
     *
     * @param color
     * @return
     */
    public IxtetecCircleProgress setProgress(int color) {
        progressColor = new int[]{color};
        sweepGradient = null;
        return this;
    }

    /**
     * 设置进度条渐变色
     *
     * @param color
     * @return
     */
    public IxtetecCircleProgress setProgress(int[] color) {
        // Null or one-entry arrays leave the colours unchanged; a single colour goes through the
        // int overload.
        if (color == null || color.length < 2) {
            return this;
        }
        progressColor = color;
        sweepGradient = null;
        return this;
    }

    /**
     * 进度环内部的颜色
     *
     * @param color
     * @return
     */
    public IxtetecCircleProgress setCircleBackgroud(int color) {
        CircleColor = color;
        return this;
    }

    /**
     * 设置外部环的比例
     *
     * @param scale
     * @return
     */
    public IxtetecCircleProgress setPaddingscale(float scale) {
        this.paddingscale = scale;
        return this;
    }

    /**
     * Degrees from twelve o'clock after the rotation, so 90 starts the arc at three o'clock.
     */
    public IxtetecCircleProgress setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }


    public IxtetecCircleProgress setBitmap(int id) {
        bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), id);
        return this;
    }

    public IxtetecCircleProgress setText(String text) {
        this.text = text;
        return this;
    }
}
