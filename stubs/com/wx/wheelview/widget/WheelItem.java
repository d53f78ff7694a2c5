// Stand-in for com.wx.wheelview (not served here): one wheel row, a centred TextView tagged 101.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wx.wheelview.util.WheelUtils;

public class WheelItem extends FrameLayout {

    /** Tag of the row's TextView, which the wheel styles. */
    public static final int TEXT_TAG = 101;

    private TextView mText;

    public WheelItem(Context context) {
        super(context);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The row holds only a TextView, while the library's WheelItem also has an image view.
     */
    private void init() {
        mText = new TextView(getContext());
        mText.setTag(TEXT_TAG);
        mText.setGravity(Gravity.CENTER);
        mText.setSingleLine(true);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mText.setTextColor(Color.BLACK);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, WheelUtils.dip2px(getContext(), 45)));
    }

    public void setText(CharSequence text) {
        mText.setText(text);
    }
}
