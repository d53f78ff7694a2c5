/*
 * Lets the user drag and pinch an image view inside its parent so the image keeps covering a fixed
 * crop frame, then cuts the framed part out of the bitmap. Touches move or resize the view itself
 * through layout(), clamped against the frame set by SetViewRect in parent coordinates. Down
 * events record a start point, distance and bounds that later moves are measured from, and
 * ClipImage maps the frame back into bitmap pixels by the view's current size.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixtetec.ixtetec.utils.LogUtils;

public class IxtetecClipImageView extends AppCompatImageView {
    private final String TAG = "=====ToodoClipImageView";
    /**
     * Crop frame in parent coordinates; the drag and pinch clamps compare the view's edges with
     * it.
     */
    private Rect mViewRect = new Rect();
    /**
     * First non-empty laid-out bounds, used to cap zooming in.
     */
    private Rect mOriginalRect = new Rect(0, 0, 0, 0);

    private Rect mStartRect = new Rect();
    private PointF mStartPoint = new PointF();
    private float mStartDis = 0;
    private int mTouchCount = 0;
    private Bitmap mBitmap = null;

    public IxtetecClipImageView(Context context) {
        super(context);
    }

    public IxtetecClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetViewRect(int l, int t, int r, int b) {
        mViewRect.set(l, t, r, b);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        //当原始坐标rect的长宽等于0，设置当前view的的长宽值到原始坐标rect上
        if (mOriginalRect.width() == 0 & mOriginalRect.height() == 0) {
            mOriginalRect.set(getLeft(), getTop(), getRight(), getBottom());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
    }

    /**
     * Scales frame offsets by bitmap size over view size: a 1000 pixel wide view, a 2000 pixel
     * bitmap and a frame 200 pixels inside the view's left edge give a left crop of 400. Needs a
     * bitmap set through setImageBitmap and a laid-out view.
     */
    private Rect GetClipRect() {
        int l = (mViewRect.left - getLeft()) * mBitmap.getWidth() / getWidth();
        int t = (mViewRect.top - getTop()) * mBitmap.getHeight() / getHeight();
        int r = mBitmap.getWidth() - (getRight() - mViewRect.right) * mBitmap.getWidth() / getWidth();
        int b = mBitmap.getHeight() - (getBottom() - mViewRect.bottom) * mBitmap.getHeight() / getHeight();
        return new Rect(l, t, r, b);
    }

    public Bitmap ClipImage() {
        Rect r = GetClipRect();
        return Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onPointerDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Consuming every event keeps the following move and up events coming here.
        return true;
    }

    void onTouchDown(MotionEvent event) {
        mTouchCount = event.getPointerCount();
        mStartPoint.set(event.getX(), event.getY());
    }

    void onPointerDown(MotionEvent event) {
        mTouchCount = event.getPointerCount();
        mStartDis = distance(event);
        mStartRect.set(getLeft(), getTop(), getRight(), getBottom());
    }

    void onTouchUp(MotionEvent event) {
        mTouchCount = event.getPointerCount();
    }

    void onPointerUp(MotionEvent event) {
        mTouchCount = event.getPointerCount() - 1;
        // The remaining finger becomes the drag anchor, so the image does not jump when one finger
        // of a pinch lifts.
        int index = event.getActionIndex() == 0 ? 1 : 0;
        mStartPoint.set(event.getX(index), event.getY(index));
    }

    void onTouchMove(MotionEvent event) {
        // Moves whose pointer count differs from the recorded one are skipped, such as right after
        // a finger lifts.
        if (mTouchCount != event.getPointerCount()) return;
        // Event coordinates are relative to the view, and the view follows the finger, so the
        // start point needs no update between moves.
        if (mTouchCount == 1) {
            float deltayX = event.getX() - mStartPoint.x;  //平移距离
            float deltayY = event.getY() - mStartPoint.y;
            // These clamps keep the view's top at or above the frame's top and its bottom at or
            // below the frame's bottom; a view top of 0 and frame top of 100 allow at most 100
            // down.
            deltayY = mViewRect.top - getTop() > deltayY ? deltayY : mViewRect.top - getTop();   //防止超出框的范围
            deltayY = mViewRect.bottom - getBottom() < deltayY ? deltayY : mViewRect.bottom - getBottom();
            deltayX = mViewRect.left - getLeft() > deltayX ? deltayX : mViewRect.left - getLeft();
            deltayX = mViewRect.right - getRight() < deltayX ? deltayX : mViewRect.right - getRight();
            int l = getLeft() + (int) deltayX;
            int t = getTop() + (int) deltayY;
            int r = getRight() + (int) deltayX;
            int b = getBottom() + (int) deltayY;
            layout(l, t, r, b);
        } else if (mTouchCount == 2) {
            float endDis = distance(event);
            // Very small spreads are ignored to avoid wild ratios.
            if (endDis < 10f) return;
            float scale = endDis / mStartDis;

            // Integer division, so growth stops once the height is at least four times the
            // original.
            if ((getHeight() / mOriginalRect.height()) > 3 && scale > 1.0f) return;   //当前比例处于最大值状态
            LogUtils.v("scale=", String.valueOf(scale));
            int i = (int) ((scale - 1) / 3 * mStartRect.width());   //以倍数计算偏移量的倍率
            int scaleY = (int) ((scale - 1) / 3 * mStartRect.height());   //以倍数计算偏移量的倍率
            // Twice scaleY is the total height change; if it would leave the view shorter than the
            // frame it is raised to half the shortfall. Scale 1.6 and height 600 give 120 per
            // side.
            scaleY = (scaleY * 2) < (mViewRect.height() - mStartRect.height()) ? (mViewRect.height() - mStartRect.height()) / 2 : scaleY;
            int scaleX = mStartRect.width() * scaleY / mStartRect.height();

            if ((scaleX * 2) < (mViewRect.width() - mStartRect.width())) {   //原始图过小，先把宽 > 截图框宽
                scaleX = (mViewRect.width() - mStartRect.width()) / 2;
                scaleY = mStartRect.height() * scaleX / mStartRect.width();
            }

            // Shrinking with scaleY -50, start top 120 and frame top 150 moves the top down only
            // 30; the bottom moves up 70, keeping the total change at 100.
            int RealScaleY1 = mStartRect.top - scaleY > mViewRect.top ? mStartRect.top - mViewRect.top : scaleY;   //top 形变上移距离
            int RealScaleY2 = RealScaleY1 == scaleY ? (mStartRect.bottom + scaleY < mViewRect.bottom ? mViewRect.bottom - mStartRect.bottom : scaleY) : scaleY * 2 - RealScaleY1;   //bottom 形变下移距离
            // Recomputes the top when the bottom was clamped, so both edges still sum to twice
            // scaleY.
            RealScaleY1 = RealScaleY2 == scaleY ? scaleY : scaleY * 2 - RealScaleY2;

            int RealScaleX1 = mStartRect.left - scaleX > mViewRect.left ? mStartRect.left - mViewRect.left : scaleX;   //left 形变左移距离
            int RealScaleX2 = RealScaleX1 == scaleX ? (mStartRect.right + scaleX < mViewRect.right ? mViewRect.right - mStartRect.right : scaleX) : scaleX * 2 - RealScaleX1;   //right 形变右移距离
            RealScaleX1 = RealScaleX2 == scaleX ? scaleX : scaleX * 2 - RealScaleX2;

            int l = mStartRect.left - RealScaleX1;
            int t = mStartRect.top - RealScaleY1;
            int r = mStartRect.right + RealScaleX2;
            int b = mStartRect.bottom + RealScaleY2;
            layout(l, t, r, b);
        }
    }

    /**
     * Returns -1 with fewer than two pointers; both callers reach it only with two or more down.
     */
    private float distance(MotionEvent event) {
        if (event.getPointerCount() < 2) return -1f;
        float dx = event.getX(1) - event.getX(0);
        float dy = event.getY(1) - event.getY(0);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
