/*
 * Builds the footer of the FAQ screen, which has two tappable rows. The customer-service row opens
 * a confirm dialog showing the service phone number; confirming hands that number to the dialer.
 * The feedback row pushes the feedback page into the main fragment container.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIFAQBottom extends IxtetecRelativeLayout{
	private LinearLayout mViewCustomer;
	private LinearLayout mViewFeedBack;
	
	public UIFAQBottom(FragmentActivity context, IxtetecFragment owner) {
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_faq_bottom, null);
		this.addView(mView);
		findView();
		init();
	}
	
	private void findView() {
		mViewCustomer = (LinearLayout)mView.findViewById(R.id.view_customer_service);
		mViewFeedBack = (LinearLayout)mView.findViewById(R.id.view_feed_back);
	}
	
	private void init() {
		mViewCustomer.setOnClickListener(OnCustomer);
		mViewFeedBack.setOnClickListener(OnFeedBack);
	}
	
	private IxtetecOnMultiClickListener OnCustomer = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			ShowCallDialog();
		}
	};

    /**
     * The dialog is centered, unlike the bottom-anchored ones elsewhere, but uses the same
     * animation style and background. Both buttons dismiss it.
     */
    private void ShowCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        DialogConfirm dialogConfirm = new DialogConfirm(mContext, mOwner, mContext.getResources().getString(R.string.ixtetec_customer_service_call), mContext.getResources().getString(R.string.ixtetec_customer_service_tel), null);
        builder.setView(dialogConfirm);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialogConfirm.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. The number is the same string resource shown in the dialog, with a "tel:"
                // prefix.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + getResources().getString(R.string.ixtetec_customer_service_tel));
                intent.setData(data);
                // The intent is started through the owner fragment rather than the context.
                mOwner.startActivity(intent);
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
	
	private IxtetecOnMultiClickListener OnFeedBack = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) { 
			mOwner.AddFragment(R.id.actmain_fragments, new FragmentSettingFeedBack());
		}
	};
}
