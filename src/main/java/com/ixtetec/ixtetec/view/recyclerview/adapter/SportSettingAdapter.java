/*
 * Lists string options as a single-choice radio list. The selection state lives in a
 * UnitRadioView. Each bound row is handed to it with its position. The adapter forwards its
 * select, read and listener calls to that view.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import com.alnevex.me.adapter.BaseRecycleAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemSportSettingBinding;

//desc 运动设置 item adapter
public class SportSettingAdapter extends BaseRecycleAdapter<String> {

    private UnitRadioView unitRadioView;

    /**
     * defaultSelectPosition is the starting selection given to UnitRadioView.
     */
    public SportSettingAdapter(int defaultSelectPosition) {
        unitRadioView = new UnitRadioView(defaultSelectPosition);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_sport_setting;
    }

    @Override
    protected void setItemView(RecycleHolder holder, String data, int pos, int viewType) {
        ItemSportSettingBinding binding = ItemSportSettingBinding.bind(holder.itemView);

        // Every bind passes the row and its position to unitRadioView, which keeps the selection.
        unitRadioView.setView(holder.itemView, pos);

        UtilView.setTvText(binding.tvText, data);
    }

    /**
     * The adapter holds no selection of its own; reads and writes all go through unitRadioView.
     */
    public void setSelectPosition(int position){
        unitRadioView.select(position);
    }

    public int getSelectPosition(){
        return unitRadioView.getSelectPosition();
    }

    public void setOnSelectListener(UnitRadioView.OnSelectListener listener){
        unitRadioView.setOnSelectListener(listener);
    }
}
