/*
 * Clips the layout and its children to a circle that grows out of, or shrinks toward, a chosen
 * point over time, then reports completion through Callback. startAni computes the circle radius
 * and starts a loop. In that loop setRoundPath rebuilds the clip path, invalidates and reposts
 * itself until the elapsed time reaches the duration. draw applies the path only while the loop is
 * running.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ixtetec.ixtetec.utils.DateUtils;

public class IxtetecCurtainRelativeLayout extends RelativeLayout{

    private Path roundPath;
    private RectF rectF;
    private boolean startAni;
    private Point endPos;
    private int radius;
    private boolean isOut;
    private long begin;
    private int delay;
    private Callback mCallback;

    public IxtetecCurtainRelativeLayout(Context context) {
        this(context, null);
    }

    public IxtetecCurtainRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        roundPath = new Path();
        rectF = new RectF();
        endPos = new Point();
        delay = 0;
        begin = 0;
        radius = 0;
        startAni = false;
        isOut = false;
        mCallback = null;
    }

    public void startAni(int x, int y, int d, boolean out, Callback c){
        endPos.set(x, y);
        delay = d;
        begin = DateUtils.GetCurServerDate();
        // The radius is the distance from (x, y) to the farthest of the four corners of rectF, so
        // the full circle covers the view. In a 300x400 view at (100, 100), the bottom-right
        // corner gives 360. rectF is filled in onLayout, so before layout every corner is the
        // origin.
        radius = (int) Math.max(Math.sqrt((rectF.top - y) * (rectF.top - y) + (rectF.left - x) * (rectF.left - x)), Math.sqrt((rectF.bottom - y) * (rectF.bottom - y) + (rectF.left - x) * (rectF.left - x)));
        radius = (int) Math.max(Math.sqrt((rectF.top - y) * (rectF.top - y) + (rectF.right - x) * (rectF.right - x)), radius);
        radius = (int) Math.max(Math.sqrt((rectF.bottom - y) * (rectF.bottom - y) + (rectF.right - x) * (rectF.right - x)), radius);
        startAni = true;
        mCallback = c;
        isOut = out;

        setRoundPath();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        if(startAni){
            // Clipping before super.draw also clips the children that it draws.
            canvas.clipPath(roundPath);
        }
        super.draw(canvas);
    }

    private void setRoundPath(){
        roundPath.reset();
        // Progress is the elapsed time from DateUtils.GetCurServerDate divided by d, so d is in
        // that clock's units.
        float pro = (float) (DateUtils.GetCurServerDate() - begin) / delay;
        if(pro > 1){
            pro = 1;
            // Clearing the flag ends the reposting below and stops draw from clipping, so once
            // finished the whole view is drawn whichever direction was used.
            startAni = false;
        }
        // When out is true the circle expands from 0 to the full radius; otherwise it shrinks from
        // full to 0.
        pro = isOut ? pro : 1 - pro;
        roundPath.addCircle(endPos.x, endPos.y, radius * pro, Path.Direction.CW);
        invalidate();
        if(startAni){
            post(new Runnable() {
                @Override
                public void run() {
                    setRoundPath();
                }
            });
        }else{
            // Runs once, synchronously, right after the final path is set.
            if(mCallback != null){
                mCallback.AniComplete();
            }
        }
    }

    public interface Callback{

        void AniComplete();

    }
}
