/*
 * A flat single-choice list of ListDialogModel rows. Each bound row is registered with a
 * UnitRadioView under its position, and the UnitRadioView tracks the selection and reports it to
 * the listener set through setOnSelectListener. Rows show text, use an optional override colour,
 * and show an icon only when one is given.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.View;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.model.ListDialogModel;
import com.alnevex.me.util.UnitRadioView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemDialogSelectBinding;

import java.util.List;

public class DialogRadioAdapter extends BaseRecycleAdapter<ListDialogModel> {
    private UnitRadioView unitRadioView = new UnitRadioView();
    /**
     * Zero means no override, and the layout's own text colour is kept.
     */
    private int textColor;

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_dialog_select;
    }

    @Override
    protected void setItemView(RecycleHolder holder, ListDialogModel model, int position, int viewType) {
        ItemDialogSelectBinding binding = ItemDialogSelectBinding.bind(holder.itemView);
        unitRadioView.setView(holder.itemView, position);
        if (textColor != 0) {
            binding.tvContent.setTextColor(textColor);
        }
        // Reads the row from the list by position, which is the same entry passed in as model.
        ListDialogModel data = list.get(position);
        binding.tvContent.setText(data.text);
        // A zero iconResId hides the icon with GONE, so the text takes up its space.
        if (data.iconResId != 0) {
            binding.ivIcon.setVisibility(View.VISIBLE);
            binding.ivIcon.setImageResource(data.iconResId);
        } else {
            binding.ivIcon.setVisibility(View.GONE);
        }
    }

    public void setOnSelectListener(UnitRadioView.OnSelectListener selectListener) {
        unitRadioView.setOnSelectListener(selectListener);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void setList(List<ListDialogModel> list) {
        // Only replaces the list reference and makes no change notification itself.
        this.list = list;
    }

    public void select(int position){
        unitRadioView.select(position);
    }

    /**
     * Returns the position held by the UnitRadioView, the same index space as select.
     */
    public int getSelectPositions(){
        return unitRadioView.getSelectPosition();
    }
}
