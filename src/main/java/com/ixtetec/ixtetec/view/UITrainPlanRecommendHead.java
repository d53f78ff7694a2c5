/*
 * Header row of the training screen's plan section. It inflates its layout directly into itself
 * and wires two buttons; each pushes a new fragment into the actmain_fragments container through
 * the owning fragment. It also reports a fixed height to the item callback once, at construction.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UITrainPlanRecommendHead extends IxtetecRelativeLayout
							  		  implements FragmentTrain.TrainMainItem {
	
	private View mView;
	private FragmentTrain.TrainMainItemCallback mCallBack;
	
	private TextView 	 mViewGetPlan;
	private TextView 	 mViewGetRecord;
	
	/**
	 * The alpha is ignored, so nothing in this header changes with it.
	 */
	@Override
	public void setTopAlpha(float alpha) {}

	public UITrainPlanRecommendHead(FragmentActivity context,
							  	    IxtetecFragment owner,
							  	    FragmentTrain.TrainMainItemCallback callBack) {
		super(context, owner);
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_recommend_head, this, true);
		// Clears any click listener on the inflated root, so only the two buttons react to taps.
		mView.setOnClickListener(null);
		mCallBack = callBack;
		findView();
		// init must run after findView because it uses the two text views.
		init();
	}
	
	private void findView() {
		mViewGetPlan 	   = (TextView) mView.findViewById(R.id.train_plan_recommend_head_getplan);
		mViewGetRecord 	   = (TextView) mView.findViewById(R.id.train_plan_recommend_head_getrecord);
	}
	
	private void init() {
		mViewGetPlan.setOnClickListener(OnGetPlan);
		mViewGetRecord.setOnClickListener(OnGetRecord);
		
		// A height is reported only when a callback was passed to the constructor. One set later
		// through setItemCallback gets no height from this view.
		if(mCallBack != null) {
			// 316 + 10 = 326 dp, converted to pixels.
			int h = DisplayUtils.dip2px(316 + 10);
			mCallBack.heightChange(this, h);
		}
	}
	
	public void setItemCallback(FragmentTrain.TrainMainItemCallback callBack) {
		mCallBack = callBack;
	}
	
	/**
	 * Each tap builds a new FragmentCustomized instead of reusing one.
	 */
	private IxtetecOnMultiClickListener OnGetPlan = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			FragmentCustomized f = new FragmentCustomized();
			mOwner.AddFragment(R.id.actmain_fragments, f);
		}
	};
	
	private IxtetecOnMultiClickListener OnGetRecord = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			FragmentPlanRecord f = new FragmentPlanRecord();
			mOwner.AddFragment(R.id.actmain_fragments, f);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
