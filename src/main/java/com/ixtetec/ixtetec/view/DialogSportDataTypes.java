/*
 * Shows a FragmentSportDataTypes as a child fragment inside a centered, transparent-background
 * AlertDialog. The constructor builds the child and wires its callback and close listener.
 * onCreateDialog inflates the container binding and attaches the child, and onCreateView returns
 * that same root. When the framework recreates the dialog through the empty constructor, there is
 * no child, so the dialog dismisses itself.
 */
package com.ixtetec.ixtetec.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

public class DialogSportDataTypes extends DialogFragment
 {
     private FragmentSportDataTypes mFragment;
     /**
      * Inflated in onCreateDialog, which DialogFragment calls before onCreateView, so onCreateView
      * can return its root.
      */
     private IxtetecDialogCustomBinding mBinding;

     public DialogSportDataTypes()
     {
         // Made by the framework when it rebuilds the screen; the caller's callback is gone then.
     }

     public DialogSportDataTypes(int staType, int entryDataType, boolean handringConnect, boolean runSpiritConnect, ArrayList<Integer> listDate, FragmentSportDataTypes.Callback c)
     {
         mFragment = FragmentSportDataTypes.getInstance(staType,entryDataType,handringConnect,runSpiritConnect,listDate);
         mFragment.setCallback(c);
         // Dismissal is posted to the looper instead of run inside the child's close callback, so
         // it happens on a later message turn after that callback returns.
         mFragment.setOnCloseListener(() -> new Handler().post(this::dismiss));
     }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

         return mBinding.getRoot();
     }

     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
         mBinding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.ixtetec_dialog_custom, null, false);
         if (mFragment == null) {
             // Rebuilt without its callback, so it closes at once.
             dismissAllowingStateLoss();
         } else {
             // The child fragment goes into the view with id fl in the inflated custom layout.
             FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
             transaction.add(R.id.fl, mFragment);
             transaction.commit();
         }
         // The title feature is requested before the dialog gets its content (DialogFragment sets it
         // as soon as the view exists, before onViewCreated).
         AlertDialog dialog = new AlertDialog.Builder(getActivity())
                 .setView(mBinding.getRoot())
                 .create();
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         return dialog;
     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState) {
         super.onViewCreated(view, savedInstanceState);
         Window window = getDialog().getWindow();
         // A transparent window background lets the custom layout's own background be the only one
         // drawn.
         window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         WindowManager.LayoutParams attributes = window.getAttributes();
         if(attributes != null){
             // Wrap-content size and centre gravity keep the window as large as the hosted
             // fragment and centered on the screen.
             attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
             attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT;
             attributes.gravity = Gravity.CENTER;
         }
         window.setAttributes(attributes);
     }

     @Override
     public void show(final FragmentManager manager, final String tag)
     {
         final FragmentTransaction ft = manager.beginTransaction();
         ft.add(this, tag);
         ft.commitAllowingStateLoss();
     }
 }
