/*
 * Dialog wrapper that hosts the view or fragment held by this instance in the fl container of a
 * data-bound layout. onCreateDialog builds the layout and an AlertDialog around it, onCreateView
 * hands the same root back to the fragment, and onViewCreated makes the window transparent,
 * wrap-content and centered.
 */
package com.ixtetec.ixtetec.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecDialogCustomBinding;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

/**
 * Shows either a given view or a child fragment inside the fl frame. Made with the no-argument
 * constructor, as the framework rebuilds it, it has nothing to show and closes at once.
 */
public class DialogCustom extends DialogFragment {
    /**
     * Set in onCreateDialog, which the framework calls before onCreateView, so onCreateView can
     * return its root.
     */
    private IxtetecDialogCustomBinding mBinding;
    private View mCustomView;
    private IxtetecFragment mFragment;

    public DialogCustom(){}
    public DialogCustom(View customView) {
        mCustomView = customView;
    }
    public DialogCustom(IxtetecFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return mBinding.getRoot();
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.ixtetec_dialog_custom, null, false);

        if (null!= mCustomView){
            // A view can have only one parent, so it is detached first; adding it while still
            // attached throws IllegalStateException.
            if (mCustomView.getParent() != null){
                ((ViewGroup)mCustomView.getParent()).removeView(mCustomView);
            }
            mBinding.fl.addView(mCustomView);
        }

        // The dialog below is still built and returned in this case.
        if (null == mCustomView && null == mFragment) {
            dismissAllowingStateLoss();
        }

        if (null != mFragment) {
            FragmentManager fgrMgr = getChildFragmentManager();
            FragmentTransaction ft = fgrMgr.beginTransaction();
            // The child fragment manager ties the hosted fragment's lifecycle to this dialog and
            // places it in fl.
            ft.add(R.id.fl, mFragment);
            ft.commit();
        }

        // The title feature is requested before the dialog gets its content (DialogFragment sets it
        // as soon as the view exists, before onViewCreated).
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(mBinding.getRoot()).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        Window window = getDialog().getWindow();
        // Color 0 is fully transparent, so only the content's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        if (null!= params){
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
        }
        window.setAttributes(params);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss instead of the base show, so it can be
        // called after the activity saved its state without an exception, at the cost of the
        // dialog not being restored.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
