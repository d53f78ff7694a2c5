/*
 * Serializable, so it can be put in a Bundle or an Intent.
 */
package com.alnevex.me.common;

import java.io.Serializable;

/**
 * MeWebViewFragment 的参数：标题为空时不显示标题栏
 */
public class MeWebViewParam implements Serializable {
    public String title;
    public String url;
}
