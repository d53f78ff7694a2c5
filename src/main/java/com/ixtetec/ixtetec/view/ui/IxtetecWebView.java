/*
 * A WebView set up by init() with JavaScript, DOM storage and wide-viewport settings. Its client
 * keeps http and https navigation inside the view and hands any other scheme to the system as an
 * ACTION_VIEW intent. The intent goes through the owner fragment when one is set, otherwise
 * through the activity from setContext. The constructors configure nothing, so init must run
 * before loading.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

/**
 * 应用内网页：http/https 链接在本 WebView 中打开，其他协议（tel:、weixin: 等）交给系统应用.
 */
public class IxtetecWebView extends WebView {

    private FragmentActivity mContext;
    private IxtetecFragment mOwner;

    public IxtetecWebView(Context context) {
        super(context);
    }

    public IxtetecWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 打开外部应用所用的 Activity
     */
    public void setContext(FragmentActivity context) {
        mContext = context;
    }

    /**
     * 所在的 Fragment；设了时外部应用由它启动，它已不在界面上时不再启动
     */
    public void setOwner(IxtetecFragment owner) {
        mOwner = owner;
    }

    public void setTDChromeClient(WebChromeClient client) {
        setWebChromeClient(client);
    }

    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets an https page load some http sub-resources rather than blocking
        // all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; a null url is handled the
                // same way.
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openExternal(url);
                return true;
            }
        });
    }

    private void openExternal(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // An owner that is set but no longer added blocks the launch entirely; the activity
            // from setContext is not used as a fallback then.
            if (mOwner != null) {
                if (mOwner.isAdded()) {
                    mOwner.startActivity(intent);
                }
            } else if (mContext != null) {
                mContext.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // 没有能打开该链接的应用
        }
    }
}
