/*
 * Fluent wrapper around SpannableStringBuilder. getBuilder copies the text, and each setter adds a
 * span over the whole current text and returns the same Builder. create hands out that same
 * underlying builder.
 */
package com.ixtetec.ixtetec.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

/**
 * 富文本构建: getBuilder(text).setUnderline().setForegroundColor(color).create()
 */
public class SpannableUtil {
    public static Builder getBuilder(CharSequence text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder mBuilder;

        private Builder(CharSequence text) {
            // Null text becomes an empty string, so the builder always exists.
            mBuilder = new SpannableStringBuilder(text == null ? "" : text);
        }

        public Builder setUnderline() {
            // The span covers only the length at this moment. With EXCLUSIVE_EXCLUSIVE, text
            // inserted later at either end is not underlined.
            mBuilder.setSpan(new UnderlineSpan(), 0, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setForegroundColor(int color) {
            mBuilder.setSpan(new ForegroundColorSpan(color), 0, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            // Returns the live builder, not a copy. Setters called after create still change the
            // returned text.
            return mBuilder;
        }
    }
}
