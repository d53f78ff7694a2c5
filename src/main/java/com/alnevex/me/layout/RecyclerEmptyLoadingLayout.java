/*
 * Builds an empty-state view for a RecyclerView that switches between a spinner and a message.
 * startAnimal shows the spinner and hides the text, and stopAnimal does the reverse.
 */
package com.alnevex.me.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.Material.MaterialProgressBar;
import com.alnevex.me.R;

/**
 * 列表的空页面：加载中显示加载圈，加载完仍为空时显示提示文字
 */
public class RecyclerEmptyLoadingLayout {
    private View root;
    private MaterialProgressBar progressLoading;
    private TextView tvContent;

    public RecyclerEmptyLoadingLayout(RecyclerView recyclerView, String emptyText) {
        // Inflated against the RecyclerView so its layout params resolve, but not attached to it;
        // the caller places getRootView itself.
        root = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.layout_recycler_empty_loading, recyclerView, false);
        progressLoading = root.findViewById(R.id.progress_loading);
        tvContent = root.findViewById(R.id.tv_content);
        tvContent.setText(emptyText);
        // Starts in the message state until startAnimal is called.
        stopAnimal();
    }

    public View getRootView() {
        return root;
    }

    public void startAnimal() {
        progressLoading.setVisibility(View.VISIBLE);
        tvContent.setVisibility(View.GONE);
    }

    public void stopAnimal() {
        progressLoading.setVisibility(View.GONE);
        tvContent.setVisibility(View.VISIBLE);
    }
}
