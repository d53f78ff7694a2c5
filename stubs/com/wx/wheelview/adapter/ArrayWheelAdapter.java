// Stand-in for com.wx.wheelview (not served here): wheel adapter showing each item's text in a WheelItem.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.wx.wheelview.widget.WheelItem;

public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

    private final Context mContext;

    public ArrayWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new WheelItem(mContext);
        }
        WheelItem item = (WheelItem) convertView;
        T value = getItem(position);
        item.setText(value instanceof CharSequence ? (CharSequence) value : String.valueOf(value));
        return convertView;
    }
}
