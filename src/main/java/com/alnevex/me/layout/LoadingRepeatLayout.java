/*
 * Switches a placeholder layout between a progress spinner, hidden, and an error message according
 * to request callbacks. After a network error with a known call and callback, tapping the layout
 * re-sends the same request. isLoading is shared by show, gone and the retry listener, so a second
 * retry is blocked while one is running.
 */
package com.alnevex.me.layout;

import android.view.View;
import android.widget.TextView;

import com.alnevex.me.Material.MaterialProgressBar;
import com.alnevex.me.R;
import com.alnevex.me.okhttp.OnResponseI;
import com.alnevex.me.okhttp.UtilHttpRequest;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * desc: 根据网络请求状态控制一个布局的加载中和加载失败并显示重新加载的事件处理类
 */
public class LoadingRepeatLayout implements OnResponseI {

    private MaterialProgressBar progressLoading;
    private TextView tvContent;

    private View root;
    private boolean isLoading;

    public LoadingRepeatLayout(View layoutRoot) {

        root = layoutRoot;
        progressLoading = layoutRoot.findViewById(R.id.progress_loading);
        tvContent = layoutRoot.findViewById(R.id.tv_content);

    }



    public void show(){
        isLoading = true;
        root.setVisibility(View.VISIBLE);
        if (progressLoading!=null)progressLoading.setVisibility(View.VISIBLE);
        if (tvContent!=null)tvContent.setVisibility(View.GONE);
    }

    public void gone(){
        isLoading = false;
        root.setVisibility(View.GONE);
    }

    @Override
    public void onPre(Call call) {
        show();
    }

    @Override
    public void onSuccess(String result, String info, Call call) {
        gone();
    }

    @Override
    public void onFail(String info, int errCode, String resStatus) {
        gone();
    }

    @Override
    public void onNetError(final Call call, final String error, final Callback callback) {
        // A closed socket is ignored and the layout stays as it was. A connect timeout gets the
        // timeout tip, and any other error gets the generic failure tip.
        if (error.equals("Socket closed"))return;
        final String tip = error.equals("connect timed out")?"请求超时":"加载失败";
        isLoading = false;
        // Posting to the root view makes the visibility and text changes run on the view's UI
        // thread.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (progressLoading!=null)progressLoading.setVisibility(View.GONE);
                if (tvContent!=null){
                    tvContent.setVisibility(View.VISIBLE);
                    if (call!=null&&callback!=null){

                        tvContent.setText(tip+"，点击重新加载");
                        root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // onPre sets isLoading back to true, so repeated taps do nothing
                                // while the retried request runs, until gone or another network
                                // error clears it.
                                if (isLoading)return;
                                onPre(call);
                                // Enqueues a new call built from the failed call's request and
                                // passes the original callback.
                                UtilHttpRequest.enqueue(call.request(),callback);
                            }
                        });
                    }else {
                        tvContent.setText(tip);
                    }

                }

            }
        });

    }


}
