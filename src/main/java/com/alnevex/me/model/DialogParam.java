/*
 * Option holder for a message dialog. The constructor requires the content and button texts;
 * gravity, widthScale 0.75 and outside-cancel have defaults.
 */
package com.alnevex.me.model;

import android.view.Gravity;

/**
 * 提示弹窗参数，btnTexts 下标 0 为左按钮，1 为右按钮
 */
public class DialogParam {
    public CharSequence title;
    public CharSequence content;
    public String[] btnTexts;
    public int gravity = Gravity.CENTER;
    public float widthScale = 0.75f;
    public float heightScale;
    public boolean isOutsideCancel = true;

    public DialogParam(String content, String[] btnTexts) {
        this.content = content;
        this.btnTexts = btnTexts;
    }
}
