/*
 * Builds bottom popups, mostly single-choice lists, on the shared UtilDialog helper. Each show
 * method creates its content and shows it at once through UtilDialog.showPopupWindow, using the
 * parameters from getDeFaultPopupParam. It then wires listeners that report the chosen position
 * and dismiss the window. The window is returned so the caller can dismiss it too.
 */
package com.ixtetec.ixtetec.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevex.me.interfac.OnClickPosition;
import com.alnevex.me.interfac.OnListClickListener;
import com.alnevex.me.model.ListDialogModel;
import com.alnevex.me.model.PopupParam;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilString;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.DialogListBinding;
import com.ixtetec.ixtetec.view.recyclerview.adapter.DialogRadioAdapter;
import com.ixtetec.ixtetec.view.recyclerview.adapter.StringAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 弹框公用
 */

public class DialogUtil {

    /**
     * 底部单选弹窗
     *
     * @param activity
     * @param title
     * @param data
     * @param selectPosition 已经选中
     * @param onClickPosition
     * @return
     */
    public static PopupWindow showRadioPopupBottom(Activity activity, String title, List<ListDialogModel> data, int selectPosition, OnClickPosition onClickPosition) {
        // Inflated with no parent, since the popup supplies the container.
        final DialogListBinding dataBinding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.dialog_list, null, false);

        DialogRadioAdapter dialogListAdapter = new DialogRadioAdapter();
        dialogListAdapter.setList(data);
        dialogListAdapter.select(selectPosition);

        dataBinding.rv.setLayoutManager(new LinearLayoutManager(activity));
        dataBinding.rv.setAdapter(dialogListAdapter);

        final PopupParam popupParam = getDeFaultPopupParam(activity, true);
        // An empty title hides the title bar instead of leaving a blank one.
        if (UtilString.isNotEmpty(title)) {
            dataBinding.tvTitleTop.setText(title);
        } else {
            dataBinding.tvTitleTop.setVisibility(View.GONE);
        }
        // Shown before the listeners are set, because the listeners capture popupWindow in order
        // to dismiss it.
        final PopupWindow popupWindow = UtilDialog.showPopupWindow(activity, dataBinding.getRoot(), popupParam);
        dataBinding.btnCancelBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        dialogListAdapter.setOnSelectListener(new UnitRadioView.OnSelectListener() {
            @Override
            public boolean onSelect(View preView, int prePosition, View selectView, int selectPosition) {
                // Choosing the row that is already chosen only closes the popup; the callback
                // fires only for a change. In this variant onClickPosition must not be null.
                if (prePosition != selectPosition) {
                    onClickPosition.onClick(selectPosition);
                }
                popupWindow.dismiss();
                return false;
            }
        });
        return popupWindow;
    }

    public static PopupWindow showRadioPopupBottom(Activity activity, final String[] strings, final OnClickPosition onClickPosition) {
        StringAdapter stringAdapter = new StringAdapter();
        // The position passed to the callback is an index into strings.
        stringAdapter.setData(Arrays.asList(strings));
        RecyclerView recyclerView = new RecyclerView(activity);
        stringAdapter.setRecycleView(recyclerView);
        final PopupWindow popupWindow = UtilDialog.showPopupWindow(activity, recyclerView, getDeFaultPopupParam(activity, true));
        stringAdapter.setOnListClickListener(new OnListClickListener<String>() {
            @Override
            public void onListClick(int what, String model, View view, int position) {
                // Unlike the list variant, a null callback is allowed here, and the popup still
                // closes.
                if (onClickPosition != null) {
                    onClickPosition.onClick(position);
                }
                popupWindow.dismiss();
            }
        });
        return popupWindow;
    }


    public static PopupWindow showPopupBottom(Activity activity, View view, boolean isAnimal) {
        // Shows any view with the default parameters; passing isAnimal as false turns animation
        // off.
        return UtilDialog.showPopupWindow(activity, view, getDeFaultPopupParam(activity, isAnimal));
    }

    public static void showPopupBottom(Activity activity, PopupWindow popupWindow, boolean isAnimal) {
        // Shows an existing PopupWindow again with fresh default parameters.
        UtilDialog.showPopupWindow(activity, popupWindow, getDeFaultPopupParam(activity, isAnimal));
    }

    private static PopupParam getDeFaultPopupParam(Context context, boolean isAnimal) {
        PopupParam popupParam = new PopupParam();
        // A width scale of 0.95 and a top offset of 15 are the shared defaults, and the same
        // drawable resource gives every popup its background.
        popupParam.widthScale = 0.95f;
        popupParam.topOffset = 15;
        // With isAnimal true, the style left by PopupParam's constructor is kept; setting it to 0
        // clears it.
        if (!isAnimal) popupParam.animalStyleId = 0;
        // The two-argument getDrawable needs API 21; a null theme loads the drawable without theme
        // attributes.
        popupParam.backgroundDrawable = context.getResources().getDrawable(R.drawable.rect4_white, null);

        return popupParam;
    }
}
