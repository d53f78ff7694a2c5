/*
 * Captures finger drawing on a SurfaceView. Touch moves build one Path of quadratic curves, and
 * the whole path is repainted onto a white surface after each move. When a stroke ends, a copy of
 * the path goes into an undo list and the path is drawn into an offscreen bitmap that getBitmap
 * returns. The bitmap and its canvas are created in surfaceCreated, so touch release, clearView
 * and cancel depend on the surface having been created first. cancel restores the previous
 * snapshot and rebuilds both the surface and the bitmap.
 */
package com.alnevex.me.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.alnevex.me.util.UtilBitmap;

import java.util.LinkedList;

public class WritingView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder surfaceHolder = getHolder();
    /**
     * Holds every stroke since the last clear, because a new stroke only starts a new contour with
     * moveTo.
     */
    private Path mPath;
    private Bitmap mBitmap;
    private Canvas mBitmapCanvas;
    private Paint mPaint;
    private float preX;
    private float preY;
    /**
     * Undo history: each entry copies the full path after one stroke, so the last entry is the
     * whole drawing.
     */
    private LinkedList<Path> list;

    //--------------------------------- 构造函数 ---------------------------------

    public WritingView(Context context) {
        this(context,null);
    }


    public WritingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        surfaceHolder.addCallback(this);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(Color.MAGENTA);//设置mPaint的颜色
        mPaint.setStrokeWidth(8);//设置mPaint的大小
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        list = new LinkedList<>();
    }

    //--------------------------------- 功能 ---------------------------------
    private void rePaint() {
        // Clears to opaque white and redraws the whole path each time; the finally block posts
        // whatever was drawn.
        Canvas canvas = null;
        try{
            canvas = surfaceHolder.lockCanvas();
            canvas.drawARGB(255,255,255,255);
            canvas.drawPath(mPath, mPaint);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    private void initBackGround() {
        Canvas canvas = null;
        try{
            canvas = surfaceHolder.lockCanvas();
            canvas.drawARGB(255,255,255,255);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }


    //--------------------------------- 触摸事件 ---------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                preX = event.getX();
                preY = event.getY();
                mPath.moveTo(preX, preY);
                break;
            case MotionEvent.ACTION_MOVE:
                // The midpoint of the previous and current points is the end and the previous
                // point is the control, which smooths the line through the touch samples.
                float cX = (preX + event.getX()) / 2;
                float cY = (preY + event.getY()) / 2;
                // 二阶贝塞尔
                mPath.quadTo(preX, preY, cX, cY);// 曲线连接前后两个点
                preX = event.getX();
                preY = event.getY();
                rePaint();
                break;
            case MotionEvent.ACTION_UP:
                // The snapshot is a copy so that later strokes on mPath do not alter the history.
                list.add(new Path(mPath));
                mBitmapCanvas.drawPath(mPath, mPaint);
                break;
            default:
                break;
        }
        // Returning true for ACTION_DOWN as well keeps the following move and up events coming to
        // this view.
        return true;//事件被onTouchEvent消耗掉
    }


    //--------------------------------- SurfaceView 初始化 ---------------------------------
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        initBackGround();

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The bitmap matches the measured size and starts transparent; strokes land on it, but the
        // white surface fill does not.
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mBitmapCanvas = new Canvas(mBitmap);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    public void setPaintColor(int color){
        mPaint.setColor(color);
    }

    public void setPaintWidth(int width){
        mPaint.setStrokeWidth(width);
    }

    public void clearView() {
        mPath.reset();//mPath重置
        list.clear();
        //位图重置
        mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        initBackGround();
    }

    public Bitmap getBitmap() {
        // Returns the field itself, so later strokes and clears change the returned bitmap.
        return mBitmap;
    }

    public Bitmap getBitmap(int width, int height){
        return UtilBitmap.resizeBitmap(width, height, mBitmap);
    }

    public void cancel() {
        if (list.size() == 0) {
            return;
        }
        // Drops the latest stroke's snapshot; the entry before it holds the drawing without that
        // stroke.
        list.removeLast();
        if (list.size() != 0){
            // 复制一份，避免继续绘制时修改历史记录
            mPath = new Path(list.getLast());
        }else {
            mPath.reset();
        }
        rePaint();
        // The bitmap is wiped and redrawn from the restored path so that it matches the surface.
        mBitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mBitmapCanvas.drawPath(mPath, mPaint);
    }


}
