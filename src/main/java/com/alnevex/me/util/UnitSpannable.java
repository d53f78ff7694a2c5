/*
 * Builds a SpannableString from text and applies style ranges described by Setting objects,
 * chaining through setSetting until get returns the result. A range is either start plus length or
 * the last length characters. By default SpanCenter draws the range with its own size and color,
 * centered vertically in the line. verticalCenter(false) uses standard color and size spans
 * instead. getStrInsideSetting turns the text between two markers into a Setting.
 */
package com.alnevex.me.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.text.style.ScaleXSpan;

/**
 * 修改TextView部分文字属性
 */
public class UnitSpannable {
    private SpannableString spannableString;

    public UnitSpannable(CharSequence content) {
        spannableString = new SpannableString(content);
    }

    /**
     * Empty text is left unchanged. Otherwise the computed range must lie inside the text, or
     * setSpan throws.
     */
    public UnitSpannable setSetting(Setting setting) {
        if (spannableString != null && spannableString.length() > 0) {
            int start, end;
            // Example: text length 10 with length 3 and last gives the range 7 to 10.
            if (setting.isLast) {
                start = spannableString.length() - setting.length;
                end = spannableString.length();
            } else {
                start = setting.start;
                end = setting.start + setting.length;
            }

            if (setting.isVerticalCenter) {
                // Size and color are handled by SpanCenter, where 0 keeps the surrounding paint's
                // value.
                spannableString.setSpan(new SpanCenter(setting.size, setting.color), start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 0 means unset, so a color value of 0 cannot be applied this way.
                if (setting.color != 0) spannableString.setSpan(new ForegroundColorSpan(setting.color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (setting.size != 0) spannableString.setSpan(new AbsoluteSizeSpan(setting.size), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Horizontal scaling is added on either path when non-zero.
            if (setting.scale != 0) {
                spannableString.setSpan(new ScaleXSpan(setting.scale), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return this;
    }

    public SpannableString get() {
        return spannableString;
    }

    /**
     * 获取标签块范围
     *
     * @param strHead 标签头，为null则从开头开始
     * @param strBody 为null则到最后，为字符串则查找到此字符串
     */
    public Setting getStrInsideSetting(String strHead, String strBody) {
        // Example: "ab[cd]e" with "[" and "]" gives start 2 + 0 + 1 = 3 and end 5, so the length
        // is 2 and the range covers "cd". A null head starts at 0. The body is searched from the
        // start of the text, not after the head.
        String target = spannableString.toString();
        int start = strHead == null ? -1 : target.indexOf(strHead) + (strHead.length() - 1);
        start++;
        int end = strBody == null ? target.length() : target.indexOf(strBody);
        Setting setting = new Setting().position(start).length(end - start);

        return setting;
    }

    /**
     * Defaults style one character at index 0 with vertical centering on. 0 for color, size or
     * scale means not set.
     */
    public static class Setting {
        private int color = 0;
        private int size = 0;
        private int start = 0;
        private int length = 1;
        private float scale = 0;
        private boolean isVerticalCenter = true;
        private boolean isLast = false;

        public Setting color(int color) {
            this.color = color;
            return this;
        }

        public Setting size(int size) {
            this.size = size;
            return this;
        }

        public Setting scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Setting position(int start) {
            this.start = start;
            return this;
        }

        public Setting length(int length) {
            this.length = length;
            return this;
        }

        public Setting verticalCenter(boolean isVerticalCenter) {
            this.isVerticalCenter = isVerticalCenter;
            return this;
        }

        public Setting last(boolean isLast) {
            this.isLast = isLast;
            return this;
        }
    }

    /**
     * 将spannable里的字体垂直居中
     */
    public class SpanCenter extends ReplacementSpan {
        private int mFontSizeSp;
        private int mColor;

        public SpanCenter(int fontSizeSp) {
            this(fontSizeSp, 0);
        }

        public SpanCenter(int fontSizeSp, int color) {
            mFontSizeSp = fontSizeSp;
            mColor = color;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            CharSequence words = text.subSequence(start, end);

            Paint p = getCustomTextPaint(paint);
            return (int) p.measureText(words.toString());
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            CharSequence words = text.subSequence(start, end);
            Paint p = getCustomTextPaint(paint);

            Paint.FontMetricsInt fm = p.getFontMetricsInt();
            // Shifts the baseline by the gap between the glyph center and the line center.
            // Example: top 0, bottom 40, y 30, ascent -20, descent 6 gives (36 + 10) / 2 = 23,
            // minus 20 is 3, so the text is drawn at 27.
            canvas.drawText(words.toString(), x, y - ((y + fm.descent + y + fm.ascent) / 2 - ((top + bottom) / 2)), p);
        }

        /**
         * Works on a copy so the paint passed in is not changed. mFontSizeSp goes to setTextSize,
         * which takes pixels.
         */
        private TextPaint getCustomTextPaint(Paint srcPaint) {
            TextPaint p = new TextPaint(srcPaint);
            if (mFontSizeSp != 0) {
                p.setTextSize(mFontSizeSp);
            }

            if (mColor != 0) {
                p.setColor(mColor);
            }
            return p;
        }

    }
}
