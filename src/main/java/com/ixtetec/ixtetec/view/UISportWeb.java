/*
 * Shows a web page inside a nested scroll view as one page of the sport screen, and loads the page
 * URL only on the first initView call. Scrolling passes back and forth with the owning
 * FragmentSport. setCanScroll locks or unlocks the inner scroll view, and locking also resets it
 * to the top. When the inner view can pull down again, it locks itself and turns the fragment's
 * scrolling back on. When loading reaches 100 percent the web view is measured again.
 * onScrollBegin and onScrollEnd track a drag, and a layout is requested when the drag ends.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.data.RecommendPageData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecNestedScrollView;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecWebView;

public class UISportWeb extends IxtetecRelativeLayout implements FragmentSport.SportMainUI {

    /**
     * Guards initView so the URL is loaded at most once for each instance.
     */
    private boolean mInited = false;
    private IxtetecNestedScrollView mViewScroll;
    private IxtetecWebView mViewWeb;
    private boolean mCanScroll = false;
    private boolean mIsDraging = false;
    /**
     * Set when loading finishes while a drag is in progress; onScrollEnd clears it.
     */
    private boolean mIsWatingMeasure = false;

    private RecommendPageData mPage = null;

    public UISportWeb(FragmentActivity context, IxtetecFragment owner, RecommendPageData page) {
        super(context, owner);
        // Passing this as the root attaches the inflated layout directly to this view, so mView
        // refers to this layout itself.
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_sport_web, this);
        mPage = page;

        findView();
        init();
    }

    private void findView() {
        mViewScroll = (IxtetecNestedScrollView)mView.findViewById(R.id.view_scroll);
        mViewWeb = (IxtetecWebView) mView.findViewById(R.id.view_web);
    }

    private void init() {
        mViewScroll.setOnScrollChangedListener(OnScroll);
        // The scroll view starts locked. The later setCanScroll(mCanScroll) call repeats this with
        // false and also scrolls back to the top.
        mViewScroll.setCanScroll(false);

        mViewWeb.setBackgroundColor(0);
        mViewWeb.init();

        setCanScroll(mCanScroll);

        mViewWeb.setTDChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    // A size of zero with UNSPECIFIED places no limit on the web view, so it
                    // measures to the size it wants for the loaded content.
                    int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    mViewWeb.measure(width, height);
                    if (mIsDraging)
                        mIsWatingMeasure = true;
                }
            }


        });

        mViewWeb.setContext(mContext);
        mViewWeb.setOwner(mOwner);
    }

    @Override
    public void onShow() {

    }

    @Override
    public void initView() {
        if (mInited)
            return;
        mInited = true;
        if (mPage != null) {
            mViewWeb.loadUrl(mPage.url);
        }
    }

    @Override
    public void setParams(Object params) {

    }

    @Override
    public boolean isCanScroll() {
        // Always reports true, whatever mCanScroll holds.
        return true;
    }

    @Override
    public void reload() {
        if (mViewWeb != null) {
            mViewWeb.reload();
        }
    }

    @Override
    public void setCanScroll(boolean b) {

        mCanScroll = b;
        if (mViewScroll != null) {
            mViewScroll.setCanScroll(b);
            // Locking also jumps back to the top, so the page starts from the top whenever the
            // parent takes over scrolling.
            if (!mCanScroll) {
                mViewScroll.setScrollY(0);
            }
        }
    }

    private IxtetecNestedScrollView.OnScrollChangedListener OnScroll = new IxtetecNestedScrollView.OnScrollChangedListener() {

        @Override
        public void onScrollBegin(IxtetecNestedScrollView view) {

        }

        @Override
        public void onScrollEnd(IxtetecNestedScrollView view) {

        }

        @Override
        public void onScrollChanged(IxtetecNestedScrollView view, int x, int y, int oldl, int oldt) {
            // Once scrolled back to the top, hand scrolling over to the parent fragment
            if (mViewScroll.isCanPullDown()) {
                // The cast below needs the owner given to the constructor to be a FragmentSport;
                // any other owner throws ClassCastException here.
                mViewScroll.setCanScroll(false);
                ((FragmentSport)mOwner).setCanScroll(true);
            }
        }
    };

    @Override
    public void onScrollBegin() {
        mIsDraging = true;
    }

    @Override
    public void onScrollEnd() {
        // Requests a layout once the drag is over so any measuring done during it takes effect,
        // then clears both drag flags.
        requestLayout();
        mIsDraging = false;
        mIsWatingMeasure = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
