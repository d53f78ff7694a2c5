/*
 * Shows a list of ListDialogModel rows, each with text, an optional icon and an optional check
 * image, and hands single selection to one UnitRadioView shared by all rows. Every bind registers
 * the row's view and position with that UnitRadioView, and the model's isChecked sets the row's
 * selected state. Callers supply data through setList and style through setBackgroundResId and
 * setTextColor. They read or change the selection through select, getSelectPositions and
 * setOnSelectListener.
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
import com.alnevex.me.util.UnitRadioView;

import java.util.LinkedList;
import java.util.List;

public class DialogRadioAdapter extends RecyclerView.Adapter {
    /**
     * Zero keeps the layout's own background. The value is applied only when a row view is
     * created, so it must be set before rows are inflated.
     */
    private int backgroundResId;
    /**
     * Zero leaves the layout's text color, so a color int of 0 cannot be applied through this
     * field.
     */
    private int textColor;
    private List<ListDialogModel> list = new LinkedList<>();
    private UnitRadioView unitRadioView = new UnitRadioView();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_radio, parent, false);
        if (backgroundResId != 0) {
            view.setBackgroundResource(backgroundResId);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Holder checkHolder = (Holder) holder;
        // Runs on every bind, so a recycled view is registered again under its new position.
        unitRadioView.setView(holder.itemView, position);
        if (textColor != 0) {
            checkHolder.tvContent.setTextColor(textColor);
        }

        ListDialogModel dialogModel = list.get(position);
        checkHolder.tvContent.setText(dialogModel.text);
        // Both branches set visibility because holders are recycled; without the else branch, a
        // row with no icon would keep the previous row's icon.
        if (dialogModel.iconResId != 0) {
            checkHolder.ivIcon.setVisibility(View.VISIBLE);
            checkHolder.ivIcon.setImageResource(dialogModel.iconResId);
        } else {
            checkHolder.ivIcon.setVisibility(View.GONE);
        }

        if (dialogModel.checkResId != 0) {
            checkHolder.ivCheck.setVisibility(View.VISIBLE);
            checkHolder.ivCheck.setImageResource(dialogModel.checkResId);
        } else {
            checkHolder.ivCheck.setVisibility(View.GONE);

        }
        checkHolder.itemView.setSelected(dialogModel.isChecked);
    }

    public void setOnSelectListener(UnitRadioView.OnSelectListener onSelectListener) {
        unitRadioView.setOnSelectListener(onSelectListener);
    }

    /**
     * Replaces the list reference without notifying; the caller must call a notify method before
     * the rows change.
     */
    public void setList(List<ListDialogModel> list) {
        this.list = list;
    }

    public void select(int position) {
        unitRadioView.select(position);
    }

    public int getSelectPositions() {
        return unitRadioView.getSelectPosition();
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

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
