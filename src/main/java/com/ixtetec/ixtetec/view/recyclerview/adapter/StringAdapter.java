/*
 * Shows each string as a plain text row and registers the whole row as a root click target for its
 * position through setClick.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.widget.TextView;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.ixtetec.ixtetec.R;

public class StringAdapter extends BaseRecycleAdapter<String> {
    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.tv14;
    }

    @Override
    protected void setItemView(RecycleHolder holder, String model, int pos, int viewType) {
        // The cast requires the layout's root view to be a TextView.
        TextView text = (TextView) holder.itemView;
        text.setText(model);
        setClick(holder.itemView, CLICK_ROOT, pos);
    }
}
