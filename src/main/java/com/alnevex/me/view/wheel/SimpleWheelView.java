/*
 * Renders a vertical picker of mCount rows from either a TextObject array or a string list, with
 * mOffset as its only scroll state: row i is centered at mOffset + i * mRowHeight + mRowHeight /
 * 2, so gestures, animations and setters all work by changing mOffset and invalidating. onDraw
 * derives the selection from that offset, updating currentPosition and currentText and firing the
 * scroll listener. The touch handler then snaps to currentPosition through setPosition, which
 * fires the finish listener when the snap ends. init fixes row height, the fade shader and the
 * starting offset, and setCount, setTextSize and setInterval rerun it.
 */
package com.alnevex.me.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnevex.me.interfac.TextObject;
import com.alnevex.me.util.UtilDensity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选滚轮
 * （1）复写onMeasure，获取实际View占父布局的宽高
 */
public class SimpleWheelView extends View {
    private int mHeight;//控件的宽高
    private int mWidth;
    private long time;//控制惯性滑动
    private float timeY;
    private int mInterval;//两个item之间的间距
    private int mIntervalDp;//间距(dp)
    private int mRowHeight;//item高度
    /**
     * Scroll position in pixels; larger values move rows down, and item p rests at getOffset(p),
     * e.g. 2 * mRowHeight for p = 0 with 5 rows.
     */
    private float mOffset = 0;//默认滑动的距离
    private float y;//触摸点的Y值
    private float top;//中间滚动框的位置
    private String currentText;//当前选中的的文字
    private int mCount;//显示项数量
    private float topCount;//(显示项数量+1)/2,用于计算偏移量
    /**
     * In loop mode this is the unwrapped row index, which can be negative or past the count, so
     * the public getters wrap it with getLoopInt.
     */
    private int currentPosition = -1;//当前选中的项在整个数据中的位置(用此值除列表数量的余数才是显示在选择框的数据位置)
    private int mTextSize;//三种文字大小颜色
    private int mTextColor = 0xFF616161;//滚动框外正常的文字
    private int mTextSelectColor = 0xFF0894EC;//选中的文字
    private int mTextSelectSize = 0;
    private List<String> mText = new ArrayList<>();//数据
    private TextObject[] mTextObject;//数据
    private Paint mTextPaint = new Paint();//画笔
    private Paint mTextSelectPaint = new Paint();
    private Paint mLinePaint = new Paint();
    private Paint mRectPaint = new Paint();
    private Paint mShaderPaint = new Paint();
    private boolean isLoop = false;//是否是循环模式
    /**
     * isMax is set when a non-loop wheel scrolls past its ends and is cleared only when a snap
     * animation finishes; while it is set, a release does not start a fling.
     */
    private boolean isMax, isfFade = true;//是否划到最后了
    private ValueAnimator inertiaAnimator;//惯性动画
    private ValueAnimator snapAnimator;//回弹动画
    private List<ItemDecoration> decorationList = new ArrayList<>();
    private OnScrollSelectListener onScrollSelectListener;//滚动选择监听
    private OnFinishSelectListener OnFinishSelectListener;//滚动结束监听
    public SimpleWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setAntiAlias(true);
        mTextSelectPaint.setAntiAlias(true);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(0xffd2d2d2);
        mRectPaint.setColor(Color.TRANSPARENT);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1.5f);
        mTextSize = UtilDensity.sp2px(context, 16);
        //默认文字大小16sp,间距16dp,项数量5,
        init(16, 5, mTextSize);
    }

    public SimpleWheelView(Context context) {
        this(context, null);
    }

    /**
     * 根据显示项数量确定高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //主要修改高度，使其占据mCount个item的高度
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mCount * mRowHeight, MeasureSpec.EXACTLY));
        // onDraw uses these for horizontal centering and the middle band; the height is mCount *
        // mRowHeight because of the exact spec above.
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getCount() == 0) return;
        Paint tempPaint = mTextPaint;
        float currentY;
        // Index of the row just above the top edge; with mCount + 2 rows the loops cover partly
        // visible rows at both edges, e.g. mOffset = 2.5 * mRowHeight gives -2 - 1 = -3.
        int firstVisiblePosition = (int) (-mOffset / mRowHeight) - 1;//第一个可见项的位置
        //绘制item的装饰
        for (int i = firstVisiblePosition; i < mCount + firstVisiblePosition + 2; i++) {//mCount是显示总数量
            // Decorations get the wrapped data index in loop mode; in non-loop mode rows outside
            // 0..count-1 get no decoration.
            int j = isLoop ? getLoopInt(i, getCount()) : i;
            // In loop mode the center is wrapped into a cycle of mCount + 2 rows, so rows scrolled
            // off one edge come back at the other.
            float y = getY(mOffset + i * mRowHeight + mRowHeight / 2);//偏移的偏移量+所处的哪项的高度（占父布局的高度）+自身单项的高度（一半）
            for (ItemDecoration itemDecoration:decorationList){
                if (j >= 0 && j < getCount()) {
                    itemDecoration.onDraw(canvas, this, top + y - mRowHeight / 2, top + y + mRowHeight / 2, j);//交给Decoration绘制
                }
            }
        }
        //绘制滑动框上下的直线
        canvas.drawRect(-3, (mHeight - mRowHeight) / 2, mWidth + 3, (mHeight + mRowHeight) / 2, mLinePaint);
        // The stroke draws the borders of the middle band and this call fills it with the rect
        // color, transparent by default; both come after the decorations and before the text.
        canvas.drawRect(-3, (mHeight - mRowHeight) / 2, mWidth + 3, (mHeight + mRowHeight) / 2, mRectPaint);
        // Middle of the view; a row counts as selected when its center lies within half a row of
        // this.
        int centerY = mRowHeight * mCount / 2;
        //绘制文字
        for (int i = firstVisiblePosition; i < mCount + firstVisiblePosition + 2; i++) {//mCount是显示总数量
            String text = getText(i);
            float y = mOffset + i * mRowHeight + mRowHeight / 2;
            //根据文字的y值来绘制不同的文字颜色
            y = getY(y);
            //如果y是大于中心点-行高/2且小于中心店+行高/2
            if (y > centerY - mRowHeight / 2 && y < centerY + mRowHeight / 2) {
                // Reaching the band with an empty slot of a non-loop wheel marks the end, which
                // stops the fling and leads to a snap back.
                if (isLoop || (i >= 0 && i < getCount())) {
                    //设置选中项的颜色
                    tempPaint = mTextSelectPaint;
                    currentText = text;
                    // The listener fires only when the centered row changes, with the index
                    // wrapped into the data range.
                    if (currentPosition != i && onScrollSelectListener != null) {
                        onScrollSelectListener.onScrollSelect(this, getLoopInt(i, getCount()), text);
                    }
                    currentPosition = i;
                } else {
                    isMax = true;
                }
            } else {
                tempPaint = mTextPaint;
            }
            //计算开始绘制的位置,取得两个文字上下相距的高度和当前小于中心垂直线的距离
            int offset = mRowHeight - mInterval;
            // mRowHeight minus mInterval is the glyph height, so the baseline lands half a glyph
            // below the row center and the text sits roughly centered; top is 0 after init.
            currentY = top + y + offset / 2;
            //measure确定宽度,与滚动项无关,与文字内容大小有关
            float lin = tempPaint.measureText(text);
            //根据返回的字符串长度计算出剧中的x点
            float x = (mWidth - lin) / 2;
            canvas.drawText(text, x, currentY, tempPaint);
        }
        // The gradient covers the whole height, opaque white at the edges and translucent over the
        // middle row.
        if (isfFade)//滚轮上下阴影
            canvas.drawRect(0, top, mWidth, mHeight - top, mShaderPaint);
    }

    private float getY(float y) {
        return isLoop ? getLoopFloat(y, mRowHeight * (mCount + 2)) : y;
    }

    /**
     * 点击屏幕的动作效果
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {//case this也没想到怎么解耦，只能往这里添加……
            case MotionEvent.ACTION_DOWN://按下屏幕动作
                if (inertiaAnimator != null) inertiaAnimator.cancel();
                if (snapAnimator != null) snapAnimator.cancel();
                // y tracks the last pointer position for MOVE deltas, while time and timeY stay at
                // the press for the release velocity.
                y = event.getY();
                time = System.currentTimeMillis();
                timeY = event.getY();
                break;
            case MotionEvent.ACTION_UP://手指抬起屏幕动作
                // Average velocity in pixels per millisecond over the whole gesture, e.g. 300 px
                // in 200 ms gives 1.5.
                float v = (event.getY() - timeY) / (System.currentTimeMillis() - time);//速度
                float inertia = 0.6f;
                //快速滑动时
                if (!isMax && !(v < inertia && v > -inertia)) {
                    // Fling: the multiplier decays from 2.5 to 0 over 600 ms, and each frame adds
                    // v times (mInterval + mTextSize) / 10 (an integer division) times that
                    // multiplier, so the steps shrink until the snap.
                    inertiaAnimator = ValueAnimator.ofFloat(2.5f, 0).setDuration(600);
                    inertiaAnimator.start();
                    inertiaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setOffset(mOffset + v * ((mInterval + mTextSize) / 10) * (Float) animation.getAnimatedValue());//动画当前的值
                            //顶部和底部超出范围即停止处理
                            if (!isLoop && (mOffset >= ((mCount - 1) / 2 + 1) * mRowHeight || mOffset <= -(getCount() - (mCount - 1) / 2) * mRowHeight)) {
                                // With 5 visible rows the limits are 3 rows above 0 and -(count -
                                // 2) rows, one row past where the first and last items rest.
                                isMax = true;
                            }
                            //通过回弹到底部或者顶部停止滑动,位置为currentPosition,为什么不选中的是相对位置的0?
                            if (isMax) {
                                setPosition(currentPosition, true);
                                inertiaAnimator.cancel();
                            }
                            //当动画快要执行完（动画值小于0.3）,即慢慢停下来的动作,使位置矫正到完全的位置
                            else if ((Float) animation.getAnimatedValue() < 0.3f) {
                                // Below 0.3 the fling is nearly spent, so it stops and snaps to
                                // the row onDraw last selected.
                                setPosition(currentPosition, true);
                                inertiaAnimator.cancel();
                            }
                        }
                    });
                    //缓慢滑动时
                } else {
                    // A slow release, or one made while past an end, just snaps to the selected
                    // row.
                    setPosition(currentPosition, true);
                }
                y = event.getY();
                break;
            case MotionEvent.ACTION_MOVE://滑动屏幕动作
                // Dragging moves the content by the same pixel delta as the finger.
                setOffset(mOffset + event.getY() - y);
                y = event.getY();
                break;
        }
        return true;
    }

    /**
     * 初始化数据
     */
    private void init(int interval, int count, int textSizePx) {
        // interval is in dp, while textSizePx is already in pixels.
        int intervalPx = UtilDensity.dp2px(getContext(), interval);
        //设置文字大小
        mTextPaint.setTextSize(textSizePx);
        // A selected size set through setTextSelectSize is kept; otherwise selected text uses the
        // normal size.
        if (mTextSelectSize == 0) {
            mTextSelectPaint.setTextSize(textSizePx);
        }
        //初始化三个值
        mCount = count;//显示项数量
        topCount = (count + 1f) / 2f;//(显示项数量+1)/2
        mInterval = intervalPx;//文字之间的间距
        mIntervalDp = interval;
        // getTextHeight measures with mTextPaint, so that paint's size has to be set above first.
        mRowHeight = intervalPx + getTextHeight(textSizePx);//行高(一项的高度,包括间距和字)
        mHeight = mRowHeight * mCount;//传进来项的总高度
        // mHeight was just set to mCount * mRowHeight, so top is 0 here.
        top = (mHeight - mCount * mRowHeight) / 2;//控件内最“中心”单项的顶部距离=(传进来项的总高度-一项的高度*项数)/2
        //上下阴影绘制
        int color1 = 0xffffffff;
        int color2 = 0x22ffffff;
        int[] ints = new int[]{color1, color2, color2, color1};
        // Gradient stops where the middle row starts and ends, as fractions of the full height;
        // with 5 rows f1 = 0.4 and f2 = 0.6.
        float f1 = (float) ((mRowHeight * mCount - mRowHeight) / 2) / (mRowHeight * mCount);
        float f2 = (float) ((mRowHeight * mCount + mRowHeight) / 2) / (mRowHeight * mCount);
        LinearGradient linearGradient = new LinearGradient(0, top, 0, mHeight - top, ints, new float[]{0, f1, f2, 1}, Shader.TileMode.CLAMP);
        mShaderPaint.setShader(linearGradient);
        //设置默认文字
        if (getCount() == 0)
            mText.add("");
        // An empty list gets one blank entry so the wheel has something to draw, and every init
        // resets to position 0.
        setPosition(0, false);
    }

    /**
     * 设置滑动距离,并重绘界面
     */
    private void setOffset(float offset) {
        mOffset = offset;
        invalidate();
    }

    /**
     * 设置显示位置
     */
    private void setPosition(final int position, boolean isAnimal) {
        //数据不能超过控件映射本地的数据范围
        if (!isLoop && position >= getCount())
            return;
        // Positions past the end are ignored only when not looping; in loop mode any position
        // animates to its raw offset.
        if (isAnimal) {//平滑滚动
            final float start = mOffset;
            final float end = getOffset(position);
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end).setDuration(200);
            snapAnimator = valueAnimator;
            valueAnimator.start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setOffset((Float) animation.getAnimatedValue());
                    // On the last frame the end flag clears and the finish listener gets the
                    // selection that onDraw computed along the way.
                    if ((Float) animation.getAnimatedValue() == end) {
                        isMax = false;
                        if (OnFinishSelectListener != null) {
                            OnFinishSelectListener.onFinishSelect(SimpleWheelView.this, getLoopInt(currentPosition, getCount()), currentText);
                        }
                    }
                }
            });
        } else {//直接设置
            // Jumping sets only the offset; currentPosition and currentText update on the next
            // draw.
            setOffset(getOffset(position));
        }
    }

    /**
     * 对数据长度取余的位置的偏移量
     */
    private float getOffset(int position) {
        // Puts that position's row center on the middle row: with 5 rows topCount is 3, so
        // position 0 gives 2 * mRowHeight and position 4 gives -2 * mRowHeight.
        return -(position - topCount + 1) * mRowHeight;
    }

    /**
     * 获取所在索引项的文本数据
     */
    private String getText(int position) {
        if (isLoop) {
            // Whenever the TextObject array is set, it takes precedence over the string list.
            if (mTextObject != null) return mTextObject[getLoopInt(position, getCount())].getText();
            return mText.get(getLoopInt(position, mText.size()));
        } else if (position >= 0 && position < getCount()) {
            if (mTextObject != null) return mTextObject[position].getText();
            return mText.get(position);
        } else {//超出数据范围时显示空文本
            return "";
        }
    }

    /**
     * 对数取余,判断余数如果小于0,那把当前显示的项数加上总数量作为相对显示的项数
     */
    private int getLoopInt(int number, int d) {
        // Java remainder keeps the sign of number, so negatives are shifted up, e.g. -1 with d = 5
        // gives 4; d must not be 0, since an int remainder by zero throws ArithmeticException.
        return number % d >= 0 ? number % d : number % d + d;
    }

    private float getLoopFloat(float number, float d) {
        return number % d >= 0 ? number % d : number % d + d;
    }

    public int getTextHeight(float TextSize) {
        Rect rect = new Rect();
        // The height comes from the bounds of a sample glyph at mTextPaint's current size.
        mTextPaint.getTextBounds("啊", 0, "啊".length(), rect);
        return rect.height();
    }

    /**
     * 获取显示的列表数量
     */
    public int getCount() {
        // Counts the TextObject array if it is set, else the string list, or 0 when the list is
        // null.
        return mTextObject != null ? mTextObject.length : mText != null ? mText.size() : 0;
    }

    /**
     * 获取当前选中的的索引位置
     */
    public int getCurrentPosition() {
        return getLoopInt(currentPosition, getCount());
    }

    public String getCurrentText() {
        return currentText;
    }

    public TextObject[] getTextObjectList() {
        return mTextObject;
    }

    public List<String> getTextList() {
        return mText;
    }

    public void setPosition(int position) {
        setPosition(position, false);
    }

    public void setPosition(String s) {
        // Selects the first item whose text equals s, without animation; an unknown string leaves
        // the position unchanged.
        if (mTextObject != null) {
            for (int i = 0; i < mTextObject.length; i++) {
                if (mTextObject[i].getText().equals(s)) {
                    setPosition(i);
                    return;
                }
            }
        } else if (mText.indexOf(s) >= 0) {
            setPosition(mText.indexOf(s));
        }
    }

    public SimpleWheelView setLoop(boolean loop) {
        isLoop = loop;
        return this;
    }

    public SimpleWheelView setFade(boolean fade) {
        this.isfFade = fade;
        return this;
    }

    public SimpleWheelView setTextObjectList(TextObject[] list) {
        this.mTextObject = list;
        return this;
    }

    public SimpleWheelView setTextList(List<String> strings) {
        // The given list itself is stored, so changes to it show on the next draw.
        this.mText = strings;
        return this;
    }

    public SimpleWheelView setCount(int count) {
        // Rerunning init rebuilds the row height and shader and moves the selection back to
        // position 0.
        init(mIntervalDp, count, mTextSize);
        return this;
    }

    public SimpleWheelView setTextSize(int size) {
        mTextSize = UtilDensity.sp2px(getContext(), size);
        init(mIntervalDp, mCount, mTextSize);
        return this;
    }

    public SimpleWheelView setTextColor(int color) {
        mTextColor = color;
        mTextPaint.setColor(color);
        return this;
    }

    public SimpleWheelView setTextSelectedColor(int color) {
        mTextSelectColor = color;
        mTextSelectPaint.setColor(color);
        return this;
    }

    public SimpleWheelView setTextSelectSize(int sizeSp) {
        // sizeSp is kept so that later init calls do not overwrite this size.
        mTextSelectSize = sizeSp;
        mTextSelectPaint.setTextSize(UtilDensity.sp2px(getContext(), sizeSp));
        return this;
    }
    public SimpleWheelView setRectColor(int color) {
        mRectPaint.setColor(color);
        return this;
    }
    public SimpleWheelView setLineColor(int color) {
        mLinePaint.setColor(color);
        return this;
    }
    public SimpleWheelView setLineWidth(int width) {
        mLinePaint.setStrokeWidth(width);
        return this;
    }
    public SimpleWheelView setInterval(int interval) {
        init(interval, mCount, mTextSize);
        return this;
    }
    public void setOnScrollSelectListener(OnScrollSelectListener onWheelSelectListener) {
        this.onScrollSelectListener = onWheelSelectListener;
    }

    public void setOnFinishSelectListener(OnFinishSelectListener onScrollFinishListener) {
        this.OnFinishSelectListener = onScrollFinishListener;
    }

    public void addItemDecoration(ItemDecoration itemDecoration) {
        decorationList.add(itemDecoration);
    }

    public interface OnScrollSelectListener {
        void onScrollSelect(SimpleWheelView view, int index, String text);
    }

    public interface OnFinishSelectListener {
        void onFinishSelect(SimpleWheelView view, int index, String text);
    }

    public interface ItemDecoration {
        void onDraw(Canvas canvas, SimpleWheelView parent, float top, float bottom, int position);
    }

}
