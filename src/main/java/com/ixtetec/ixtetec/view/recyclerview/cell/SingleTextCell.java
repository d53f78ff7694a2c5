package com.ixtetec.ixtetec.view.recyclerview.cell;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemSingleTextBinding;
import com.ixtetec.ixtetec.other.listener.AdapterListener;
import com.ixtetec.ixtetec.proxy.OnStandardClick;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseCell;
import com.ixtetec.ixtetec.view.recyclerview.base.RVBaseViewHolder;

/**
 * Cell that shows a string in item_single_text and reports that string to its own listener when
 * the text is tapped.
 */
public class SingleTextCell extends RVBaseCell<String> {

    private final AdapterListener<String> mListener;

    public SingleTextCell(String s, AdapterListener<String> listener) {
        super(s);
        mListener = listener;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.item_single_text;
    }

    @Override
    public void onBindViewHolder(@NonNull RVBaseViewHolder holder, int position) {
        // Gets the binding by binding holder.itemView rather than by casting holder.itemBinding as
        // the status cells do.
        ItemSingleTextBinding binding = DataBindingUtil.bind(holder.itemView);
        binding.tvText.setText(mData);

        // The click handler is set on every bind. This way, a recycled view reports the current
        // cell's text, and a null listener makes taps do nothing.
        binding.tvText.setOnClickListener(new OnStandardClick() {
            @Override
            public void click(View v) {
                if (mListener != null) {
                    mListener.itemOnClick(mData);
                }
            }
        });
    }
}
