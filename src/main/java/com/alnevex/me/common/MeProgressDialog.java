/*
 * Builds a progress dialog from one inflated layout. The constructor looks up its views, and
 * title, content and click set texts and the cancel callback in chained calls. show() wraps the
 * root view in an AlertDialog through UtilDialog, and setProgress or setProgressPercent update the
 * bar and its label at any time. cancel() only dismisses once show() has run.
 */
package com.alnevex.me.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnevex.me.R;
import com.alnevex.me.interfac.OnClickPosition;
import com.alnevex.me.util.UtilDialog;
import com.alnevex.me.util.UtilString;

public class MeProgressDialog {
    private ProgressBar progressBar;
    private AlertDialog alertDialog;
    private View root;
    private TextView btnCancel;
    private TextView tvContent;
    private TextView tvProgress;
    private TextView tvTitle;

    public MeProgressDialog(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.dialog_progress_lib, null, false);
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
        btnCancel = root.findViewById(R.id.btn_cancel);
        progressBar = root.findViewById(R.id.progress);
        tvProgress = root.findViewById(R.id.tv_progress);
    }

    public MeProgressDialog title(String title) {
        tvTitle.setText(title);
        return this;
    }

    public MeProgressDialog content(String content) {
        tvContent.setText(content);
        return this;
    }

    /**
     * The listener passes position 0 and does not dismiss the dialog; the callback has to call
     * cancel() itself if the dialog should close.
     */
    public MeProgressDialog click(final OnClickPosition clickCancel) {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCancel != null) {
                    clickCancel.onClick(0);
                }
            }
        });
        return this;
    }

    public void cancel() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public MeProgressDialog total(int max) {
        return this;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // The label uses the bar's own max, so 30 with a max of 120 shows "30/120".
        tvProgress.setText(progress + "/" + progressBar.getMax());
    }

    public void setProgressPercent(float progress) {
        // Expects a fraction: 0.375 sets the bar to 37 and the label to 37.5 formatted to two
        // places plus "%". The bar reads as a percentage only when its max is 100.
        progressBar.setProgress((int) (100 * progress));
        tvProgress.setText(UtilString.formatFloat(progress * 100, 2) + "%");
    }

    public MeProgressDialog show() {
        alertDialog = UtilDialog.showDialog(root, 0.75F, 0, false);
        return this;
    }

}
