/*
 * An AppCompatImageView with no behaviour of its own; its three constructors let it be created in
 * code or inflated from layout XML with a style.
 */
package com.ixtetec.ixtetec.view.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 应用统一使用的 ImageView.
 */
public class IxtetecImageView extends AppCompatImageView {

    public IxtetecImageView(Context context) {
        super(context);
    }

    public IxtetecImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IxtetecImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
