/*
 * Backs a multi-select dialog list in which each row shows a ListDialogModel's text, an optional
 * icon and an optional check image, and setList appends an extra row that acts as select-all.
 * Check state lives in a UnitCheckView, which receives each bound row view with its position.
 * setList installs a listener that keeps the select-all row consistent with the others and then
 * loads each model's isChecked. getCheckedPositions reports the checked rows without the
 * select-all row.
 */
package com.alnevex.me.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.R;
import com.alnevex.me.model.ListDialogModel;
import com.alnevex.me.util.UnitCheckView;

import java.util.LinkedList;
import java.util.List;

/**
 *  多选Dialog适配器
 */

public class DialogCheckAdapter extends RecyclerView.Adapter {

    private List<ListDialogModel> list = new LinkedList<>();
    private UnitCheckView unitCheckView = new UnitCheckView();
    /**
     * Applied only when holders are created, so setBackgroundResId must be called before rows are
     * first created to affect them.
     */
    private int backgroundResId;
    /**
     * Check image for the appended row, taken from the last bound row that had one; it is 0 if no
     * such row had been bound when setList runs.
     */
    private int checkResId;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_check, parent, false);
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder checkHolder = (Holder) holder;
        unitCheckView.setView(holder.itemView, position);
        ListDialogModel dialogModel = list.get(position);
        checkHolder.tvContent.setText(dialogModel.text);
        if (dialogModel.iconResId != 0) {
            checkHolder.ivIcon.setImageResource(dialogModel.iconResId);
            checkHolder.ivIcon.setVisibility(View.VISIBLE);
        } else {
            checkHolder.ivIcon.setVisibility(View.GONE);
        }
        if (dialogModel.checkResId != 0) {
            checkHolder.ivCheck.setVisibility(View.VISIBLE);
            checkHolder.ivCheck.setImageResource(dialogModel.checkResId);
            checkResId = dialogModel.checkResId;
        } else {
            checkHolder.ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<ListDialogModel> list) {
        // The caller's list is stored and the select-all row is appended to it, so the caller sees
        // the extra element.
        this.list = list;
        final ListDialogModel listDialogModel = new ListDialogModel();
        listDialogModel.text = "全部";
        listDialogModel.checkResId = checkResId;
        this.list.add(listDialogModel);
        unitCheckView.setOnCheckedListener(new UnitCheckView.OnCheckedListener() {
            @Override
            public boolean onChecked(View oldView, int oldPosition, View newView, int newPosition) {
                // The select-all row is found each time with indexOf. The loops stop at size() - 1
                // because that row is last, so they touch only the ordinary rows.
                int last = DialogCheckAdapter.this.list.indexOf(listDialogModel);
                if (newPosition == last) {
                    // 全选
                    for (int i = 0; i < DialogCheckAdapter.this.list.size() - 1; i++) {
                        unitCheckView.setChecked(i, true);
                    }
                }
                if (oldPosition == last) {
                    // 全部取消
                    for (int i = 0; i < DialogCheckAdapter.this.list.size() - 1; i++) {
                        unitCheckView.setChecked(i, false);
                    }
                } else {
                    // 取消全选
                    if (unitCheckView.isChecked(last)) {
                        unitCheckView.setChecked(last, false, false);
                    }
                }
                return false;
            }
        });
        // list here is the same object, so the loop also covers the appended row with its model's
        // isChecked value.
        for (int i = 0; i < list.size(); i++) {
            unitCheckView.setChecked(i, list.get(i).isChecked);
        }
    }

    public void checkAll() {
        unitCheckView.checkAll();
    }

    public LinkedList<Integer> getCheckedPositions() {
        LinkedList<Integer> checkedPositions = unitCheckView.getCheckedPositions();
        // When the select-all index is the last checked entry, a trimmed copy is returned instead
        // of the list from UnitCheckView. Example: three options plus the select-all row with [0,
        // 1, 2, 3] checked returns [0, 1, 2].
        if (checkedPositions.size() > 0 && checkedPositions.getLast() == list.size() - 1) {
            LinkedList<Integer> temp = new LinkedList<>();
            temp.addAll(checkedPositions);
            if (temp.size() > 0) {
                temp.removeLast();
            }
            return temp;
        }
        return checkedPositions;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    /**
     * Caches the row's text, icon and check views, looked up once per holder.
     */
    public static class Holder extends RecyclerView.ViewHolder {

        public TextView tvContent;
        public ImageView ivIcon;
        public ImageView ivCheck;

        public Holder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_dialog_check_item);
            ivIcon = itemView.findViewById(R.id.iv_dialog_check_icon);
            ivCheck = itemView.findViewById(R.id.check_dialog);
        }
    }

}
