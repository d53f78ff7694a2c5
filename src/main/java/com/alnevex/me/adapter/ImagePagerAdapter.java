/*
 * Builds a ViewPager's pages as ImageViews, one for each image URL or drawable resource, and
 * reports a click as an index into the caller's array. The constructor attaches the adapter to the
 * pager. Each setter inflates new views, passes them to setViews and refreshes the pager. A
 * two-image input is doubled to four pages, and count keeps the caller's length so that click
 * indexes wrap back onto it.
 */
package com.alnevex.me.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.alnevex.me.R;
import com.alnevex.me.interfac.OnClickPosition;
import com.alnevex.me.util.UtilBitmap;
import com.alnevex.me.util.UtilImage;

public class ImagePagerAdapter extends MePagerAdapter {

    /**
     * Read only when views are created, so it must be set before setImageUrls or setImageResId to
     * have an effect.
     */
    private boolean xyFixed = true;
    private ImageView[] imageViews;
    private OnClickPosition onClickPosition;
    private ViewGroup parent;
    private Context context;
    private int count;

    public ImagePagerAdapter(ViewPager viewPager) {
        this.parent = viewPager;
        context = viewPager.getContext();
        viewPager.setAdapter(this);
    }

    public void setxyFixed(boolean xyFixed) {
        this.xyFixed = xyFixed;
    }

    public void setImageUrls(String... urls) {
        // Saved before doubling, so it holds the caller's length.
        count = urls.length;
        if (urls.length == 2) {
            // Two images become four pages, in the order 0, 1, 0, 1.
            urls = new String[]{urls[0], urls[1], urls[0], urls[1]};
        }
        imageViews = new ImageView[urls.length];
        for (int i = 0; i < urls.length; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_image_vpager, parent, false);
            if (xyFixed) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            UtilImage.setImageUrl(imageView, urls[i]);
            imageViews[i] = imageView;
            final int finalI = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickPosition != null) {
                        // Maps a page back to the caller's index: with two URLs, page 3 reports 3
                        // % 2 = 1. An empty input creates no views, so this modulo never runs with
                        // count 0.
                        onClickPosition.onClick(finalI % count);
                    }
                }
            });
        }
        setViews(imageViews);
        notifyDataSetChanged();
    }

    public void setImageResId(int... resId) {
        count = resId.length;
        if (resId.length == 2) {
            resId = new int[]{resId[0], resId[1], resId[0], resId[1]};
        }
        imageViews = new ImageView[resId.length];
        for (int i = 0; i < resId.length; i++) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_image_vpager, parent, false);
            if (xyFixed) {
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Every resource is decoded to a bitmap up front, one per page, including the repeated
            // pages when two are given.
            Bitmap bitmap = UtilBitmap.decodeBitmap(parent.getContext(), resId[i]);
            imageView.setImageBitmap(bitmap);
            imageViews[i] = imageView;

            final int finalI = i;
            imageViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickPosition != null) {
                        onClickPosition.onClick(finalI % count);
                    }
                }
            });
        }
        setViews(imageViews);
        notifyDataSetChanged();
    }

    public void setOnClickPosition(OnClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }
}
