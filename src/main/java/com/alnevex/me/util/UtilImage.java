/*
 * Loads the given string into the view through Glide, with the request bound to that view's
 * lifecycle.
 */
package com.alnevex.me.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（网络地址或本地路径）
 */
public class UtilImage {

    public static void setImageUrl(ImageView imageView, String url) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
