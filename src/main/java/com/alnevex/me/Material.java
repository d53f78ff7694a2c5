/*
 * Supplies a ProgressBar subclass that spins indeterminately. The one- and two-argument
 * constructors chain down to the three-argument one, so every construction and inflation path ends
 * in setIndeterminate(true).
 */
package com.alnevex.me;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Material 风格控件
 */
public class Material {

    /**
     * 圆形不确定进度的加载圈（布局中写作 com.alnevex.me.Material$MaterialProgressBar）
     */
    public static class MaterialProgressBar extends ProgressBar {
        public MaterialProgressBar(Context context) {
            this(context, null);
        }

        public MaterialProgressBar(Context context, AttributeSet attrs) {
            this(context, attrs, android.R.attr.progressBarStyle);
        }

        public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // Called after super, so it overrides any progress mode that layout attributes set
            // during construction.
            setIndeterminate(true);
        }
    }
}
