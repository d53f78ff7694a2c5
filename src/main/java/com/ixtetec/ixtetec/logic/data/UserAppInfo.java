/*
 * Holds one installed app's package name, display label and icon. All three are set once through
 * the constructor and only read afterwards through the getters; no field can change after
 * construction.
 */
package com.ixtetec.ixtetec.logic.data;

import android.graphics.drawable.Drawable;

/**
 * 手机上安装的应用 (包名, 名称, 图标), 用于手环 App 消息提醒设置
 */
public class UserAppInfo {
    private String packageName;
    private CharSequence packageLabel;
    private Drawable packageIcon;

    public UserAppInfo(String packageName, CharSequence packageLabel, Drawable packageIcon) {
        this.packageName = packageName;
        this.packageLabel = packageLabel;
        this.packageIcon = packageIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public CharSequence getPackageLabel() {
        return packageLabel;
    }

    public Drawable getPackageIcon() {
        return packageIcon;
    }
}
