/*
 * Configures a wrapped WebView through init. It sets JavaScript as requested, enables DOM storage
 * and wide-viewport overview layout, keeps link navigation in the same view and forwards load
 * progress.
 */
package com.alnevex.me.util;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnevex.me.interfac.ProgressI;

/**
 * WebView 的常用设置：页面内跳转留在本 WebView，加载进度交给 ProgressI（0~100，到 100 为结束）
 */
public class UnitWebView {
    private WebView webView;

    public UnitWebView(WebView webView) {
        this.webView = webView;
    }

    public void init(final ProgressI progressI, boolean javaScriptEnabled) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressI != null) {
                    // The callback receives newProgress out of 100, so reaching 100 gives both
                    // full progress and the end flag.
                    progressI.onProgress(newProgress, 100, newProgress >= 100);
                }
            }
        });
    }
}
