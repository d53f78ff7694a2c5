/*
 * A popup that shows the builder's strings in a white ListView and passes the text of a tapped row
 * to an AdapterListener. Builder collects context, strings, size and animation style. build()
 * hands it to the private constructor, which does all the setup at once, so the strings must be
 * set before build. Because the popup is focusable, touchable outside and has a background, a tap
 * outside or the back key dismisses it.
 */
package com.ixtetec.ixtetec.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnevex.me.adapter.StringAdapter;
import com.ixtetec.ixtetec.other.listener.AdapterListener;

import java.util.List;

/**
 * 文字列表弹窗，由 Builder 设定内容、宽高、动画；点击一行回调该行文字
 */
public class PopupWindowCustom extends PopupWindow {
    private AdapterListener<String> listItemOnClickListener;

    private PopupWindowCustom(Builder builder) {
        super(builder.context);
        // Final so the click listener can use it; the listener reads the same list the adapter was
        // built from, so a row position maps straight to its string.
        final List<String> strings = builder.strings;
        ListView listView = new ListView(builder.context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new StringAdapter(builder.context, strings.toArray(new String[0])));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so it can be set after build, as long as
                // that happens before the first tap.
                if (listItemOnClickListener != null) {
                    listItemOnClickListener.itemOnClick(strings.get(position));
                }
            }
        });
        setContentView(listView);
        setWidth(builder.width);
        setHeight(builder.height);
        // 0 keeps the popup's default animation.
        if (builder.animStyle != 0) {
            setAnimationStyle(builder.animStyle);
        }
        // 点外部关闭
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListItemOnClickListener(AdapterListener<String> listItemOnClickListener) {
        this.listItemOnClickListener = listItemOnClickListener;
    }

    /**
     * 贴着 parent 所在窗口的底部弹出
     */
    public void showBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public static class Builder {
        private Context context;
        private List<String> strings;
        private int width;
        private int height;
        private int animStyle;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStrings(List<String> strings) {
            this.strings = strings;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return this;
        }

        public PopupWindowCustom build() {
            return new PopupWindowCustom(this);
        }
    }
}
