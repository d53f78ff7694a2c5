/*
 * Drives a collapsing header from the scroll position. Scrolling down fades the header info out,
 * fades the user name in and makes the scroll view's background opaque. Pulling past the top
 * stretches the picture. Call init after construction; once the picture is laid out, it saves the
 * picture's bounds and params, which the listener uses to stretch and restore it.
 */
package com.ixtetec.ixtetec.utils;

import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.view.ui.IxtetecScrollView;

/**
 * 头部随滑动变化的动画
 * 使用方法：new一个实例后执行init
 */
public class HeaderScrollAnimator {

    private RelativeLayout mViewHeadInfo;
    private TextView        mViewHeadUserName;
    private IxtetecScrollView mViewScroll;
    private ImageView       mViewPic;

    public HeaderScrollAnimator(RelativeLayout viewHeadInfo,TextView viewHeadUserName,IxtetecScrollView scrollView,ImageView viewPic){
        mViewHeadInfo     = viewHeadInfo;
        mViewHeadUserName = viewHeadUserName;
        mViewScroll       = scrollView;
        mViewPic          = viewPic;
    }

    public void init(){
        // Deferred with post so the picture has been laid out; until it runs, the saved rect and
        // params are zero-size.
        mViewHeadInfo.post(new Runnable() {
            @Override
            public void run() {
                mPicOrigRect.set(mViewPic.getLeft(),mViewPic.getTop(),mViewPic.getRight(),mViewPic.getBottom());
                // A copy, so the height changes made on the live params below never alter the
                // saved original.
                mPicOrigLayout = new RelativeLayout.LayoutParams(mViewPic.getLayoutParams());
            }
        });
        mViewScroll.setOnScrollChangedListener(OnScroll);
    }

    private Rect mPicOrigRect = new Rect();
    private RelativeLayout.LayoutParams mPicOrigLayout = new RelativeLayout.LayoutParams(0,0);
    private IxtetecScrollView.OnScrollChangedListener OnScroll = new IxtetecScrollView.OnScrollChangedListener() {
        // Lets the collapsed state be applied once per crossing of the threshold instead of on
        // every event; it resets whenever y drops back.
        boolean hasChange = true;
        @Override
        public void onScrollChanged(IxtetecScrollView scrollView, int x, int y, int oldx, int oldy) {
            // A threshold of 120 dp in pixels, recomputed on each event.
            int headH = DisplayUtils.dip2px( 50+70);
            if(y>headH) {
                if(hasChange) {
                    hasChange = false;
                    mViewHeadUserName.setAlpha(1);
                    mViewScroll.getBackground().setAlpha( 255);
                    mViewHeadInfo.setVisibility(View.INVISIBLE);
                }
            }else {
                hasChange=true;
                mViewHeadInfo.setVisibility(View.VISIBLE);
                if(y<=0){
                    mViewHeadInfo.setAlpha(1);
                    mViewHeadUserName.setAlpha(0);
                    mViewScroll.getBackground().setAlpha(0);
                    // For y at or below 0, the picture's bottom is pushed down by -y. E.g. a y of
                    // -40 makes it 40 px taller, both now and in its params for the next layout.
                    mViewPic.layout(mPicOrigRect.left,mPicOrigRect.top,mPicOrigRect.right,mPicOrigRect.bottom-y);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                    layoutParams.height = mPicOrigLayout.height - y;
                }else{
                    // Background alpha reaches 255 at headH. The header info and the name
                    // cross-fade twice as fast, finishing at headH/2. E.g. with headH at 360 px, y
                    // 90 gives alpha 63 and f 0.5.
                    int alphaScroll = Math.min(255, Math.max( 0, (y * 255 / headH)));
                    float f = ((float) y*2 / headH);
                    f = Math.min(Math.max(f, 0), 1);
                    mViewScroll.getBackground().setAlpha(alphaScroll);
                    mViewHeadInfo.setAlpha(1-f);
                    mViewHeadUserName.setAlpha(f);
                    // Restores the saved bounds in case an earlier pull stretched the picture.
                    mViewPic.layout(mPicOrigRect.left,mPicOrigRect.top,mPicOrigRect.right,mPicOrigRect.bottom);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mViewPic.getLayoutParams();
                    layoutParams.height = mPicOrigLayout.height;
                }

            }
        }

        @Override
        public void onScrollBegin(IxtetecScrollView scrollView) {

        }

        @Override
        public void onScrollEnd(IxtetecScrollView scrollView) {

        }
    };

}
