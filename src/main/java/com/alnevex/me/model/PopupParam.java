/*
 * Option holder for a PopupWindow. Its defaults give full width, wrap-content height, bottom
 * gravity, a dimmed window and a transparent backdrop drawable.
 */
package com.alnevex.me.model;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.alnevex.me.R;

/**
 * PopupWindow 参数，默认从底部弹出、背景变暗、点外部关闭
 */
public class PopupParam {
    /**
     * 不为 0 时按屏幕宽度的比例，优先于 widthLayoutParams
     */
    public float widthScale;
    /**
     * MATCH_PARENT applies only while widthScale stays 0.
     */
    public int widthLayoutParams = ViewGroup.LayoutParams.MATCH_PARENT;
    public int heightLayoutParams = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.BOTTOM;
    public int leftOffset;
    public int topOffset;
    /**
     * 弹出时窗口背景的透明度
     */
    public float backgroundAlpha = 0.5f;
    public boolean isOutsideCancel = true;
    public Drawable backgroundDrawable = new ColorDrawable(0x00000000);
    /**
     * The default entry and exit animation comes from the library style popup_bottom_anim.
     */
    public int animalStyleId = R.style.popup_bottom_anim;
    public boolean isResize;
    public boolean needSoftInput;
}
