/*
 * Shows a web page inside the Manager's stack, configured from a serializable parameter that holds
 * a title and a URL. The title bar is hidden when there are no arguments or the title is empty. A
 * loading overlay reports progress until loading ends. Back presses, from the system or from the
 * title bar, step through the WebView history before leaving the fragment.
 */
package com.alnevex.me.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnevex.me.R;
import com.alnevex.me.common.MeWebViewParam;
import com.alnevex.me.interfac.ProgressI;
import com.alnevex.me.layout.TitleLayout;
import com.alnevex.me.util.UnitWebView;
import com.alnevex.me.util.UtilString;

public class MeWebViewFragment extends MeFragment {
    private WebView webView;
    protected TitleLayout titleLayout;
    public static final String EXTRA_param = "param";
    private View layoutLoading;
    private TextView tvLoading;
    private UnitWebView unitWebView;
    private View layoutTitle;

    public static MeWebViewFragment newInstance(MeWebViewParam param){
        // The parameter travels in the arguments, so it is still there when the system recreates
        // the fragment.
        Bundle bundle=new Bundle();
        bundle.putSerializable(EXTRA_param,param);
        MeWebViewFragment fragment=new MeWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_me_webview, container, false);
        webView = view.findViewById(R.id.web_view);
        tvLoading = view.findViewById(R.id.tv);
        layoutLoading = view.findViewById(R.id.progress_webview);
        layoutTitle =view.findViewById(R.id.layout_title);

        unitWebView = new UnitWebView(webView);
        // Loading progress reaches the overlay through _progress.
        unitWebView.init(_progress,true);
        Bundle bundle=this.getArguments();
        if(bundle!=null) {
            MeWebViewParam param = (MeWebViewParam) bundle.getSerializable(EXTRA_param);
            if (param != null) {
                new TitleLayout(layoutTitle).title(param.title).back(_clickBack);
                // The title bar is configured first and then hidden if the title is empty.
                if(UtilString.isEmpty(param.title)){
                    layoutTitle.setVisibility(View.GONE);
                }
                if (!UtilString.isEmpty(param.url)) {
                    webView.loadUrl(param.url);
                }
            }
        }else{
            layoutTitle.setVisibility(View.GONE);
        }
        return view;
    }

    private ProgressI _progress = new ProgressI() {
        @Override
        public void onProgress(float x, float y, boolean isEnd) {
            // A zero first value keeps the previous text; otherwise, for example, 42.0 shows
            // "42.0%".
            if (x != 0) {
                tvLoading.setText(x + "%");
            }
            if (isEnd) {
                layoutLoading.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Back walks the page history first, and only when none is left does the stack's back
        // handling apply.
        if(webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }

    private View.OnClickListener _clickBack = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The title bar's back button goes back in the page history first, then leaves through
            // showPreFragment.
            if(webView.canGoBack()){
                webView.goBack();
            }else{
                showPreFragment(null);
            }
        }
    };
}
