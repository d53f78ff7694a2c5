/*
 * Feeds a string array into a BaseAdapter. The array length is the row count, the row index
 * doubles as the item id, and getView reuses a recycled TextView before inflating a new one.
 */
package com.alnevex.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevex.me.R;

/**
 * ListView 的文字列表适配器，每行一个 TextView
 */
public class StringAdapter extends BaseAdapter {
    private Context context;
    private String[] strings;

    public StringAdapter(Context context, String[] strings) {
        this.context = context;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings == null ? 0 : strings.length;
    }

    @Override
    public String getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the root of item_string_lib to be a TextView; a recycled row from this
        // adapter already is one.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_string_lib, parent, false);
        }
        textView.setText(strings[position]);
        return textView;
    }
}
