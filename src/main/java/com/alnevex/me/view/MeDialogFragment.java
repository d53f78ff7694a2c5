/*
 * Shows an AlertDialog list built from fields that show() sets. onCreateDialog reads those fields,
 * so show must store them before it hands the fragment to the manager.
 */
package com.alnevex.me.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 单选列表对话框，选中一项后回调其下标并关闭
 */
public class MeDialogFragment extends DialogFragment {
    private static final String TAG = "me_dialog_fragment";
    private String title;
    private String[] items;
    private DialogInterface.OnClickListener onClickListener;

    /**
     * activity 须为 FragmentActivity
     */
    public void show(Activity activity, String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        this.title = title;
        this.items = items;
        this.onClickListener = onClickListener;
        show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // A null title leaves the dialog without a title row.
        if (title != null) {
            builder.setTitle(title);
        }
        // which is the tapped item's index into items. The listener runs before dismiss, so it
        // still sees the dialog open.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onClickListener != null) {
                    onClickListener.onClick(dialog, which);
                }
                dismiss();
            }
        });
        return builder.create();
    }
}
