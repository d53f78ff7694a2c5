/*
 * Option holder for a text input dialog. Its defaults give a black title, a gray right button,
 * text input and a widthScale of 0.75.
 */
package com.alnevex.me.model;

import android.graphics.Color;
import android.text.InputType;

/**
 * 输入框弹窗参数
 */
public class DialogEditParam {
    public int editBackgroundResId;
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public int titleColor = Color.BLACK;
    public CharSequence leftText = "确定";
    public int leftColor = Color.BLACK;
    public int rightColor = Color.GRAY;
    public float widthScale = 0.75f;
    public float heightScale;
    public boolean isOutsideCancel = true;
}
