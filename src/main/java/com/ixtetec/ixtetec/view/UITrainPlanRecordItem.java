/*
 * Row showing one training plan record. Load fills status, date range and trained days from the
 * given UserPlanData. It fills title, level, join count, plan length and image from the PlanData
 * that LogicTrain holds under the record's planId. Tapping the image opens FragmentPlan for that
 * record, and lastItem picks which divider line shows.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicTrain;
import com.ixtetec.ixtetec.logic.data.PlanData;
import com.ixtetec.ixtetec.logic.data.UserPlanData;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleImageView;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.Locale;

public class UITrainPlanRecordItem extends IxtetecRelativeLayout {

	private IxtetecCircleImageView		 mViewImg;
	private TextView 					 mViewTitle;
	private TextView 					 mViewLevelType;
	private TextView 					 mViewJoinNum;
	private TextView 					 mViewAllDays;
	private TextView 					 mViewTrainDays;
	private TextView 					 mViewTrainDate;
	private TextView 					 mViewPlanResult;
	private View						 mViewLine1;
	private View						 mViewLine2;
	
	/**
	 * Null when LogicTrain has no plan for the record's planId.
	 */
	private PlanData	    	 	 	 mPlanData;
	/**
	 * Null until the first Load with non-null data; the click handler depends on it.
	 */
	private UserPlanData    	 	 	 mUserPlanData;
	
	public UITrainPlanRecordItem(FragmentActivity context, IxtetecFragment owner) {
		super(context, owner);
		// The layout is inflated without a parent, so its root's layout_ attributes are not
		// applied; it is then added as this view's only child here.
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_train_plan_record_item, null);
		addView(mView);

		findView();
		init();
	}
	
	private void findView() {
		mViewImg      	   = (IxtetecCircleImageView) mView.findViewById(R.id.plan_record_item_img);
		mViewTitle    	   = (TextView) mView.findViewById(R.id.plan_record_item_title);
		mViewLevelType	   = (TextView) mView.findViewById(R.id.plan_record_item_levelType);
		mViewJoinNum 	   = (TextView) mView.findViewById(R.id.plan_record_item_joinNum);
		mViewAllDays 	   = (TextView) mView.findViewById(R.id.plan_record_item_alldays);
		mViewTrainDays 	   = (TextView) mView.findViewById(R.id.plan_record_item_traindays);
		mViewTrainDate 	   = (TextView) mView.findViewById(R.id.plan_record_item_date);
		mViewPlanResult    = (TextView) mView.findViewById(R.id.plan_record_item_result);
		mViewLine1 		   = mView.findViewById(R.id.plan_record_item_line1);
		mViewLine2 		   = mView.findViewById(R.id.plan_record_item_line2);
	}
	
	private void init() {
		mViewImg.setOnClickListener(OnClick);
		// Rounds the image corners by 5 dp.
		mViewImg.setDrawableRadius(DisplayUtils.dip2px(5));
	}

	private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			// A tap before any successful Load does nothing.
			if(mUserPlanData == null)
				return;
			FragmentPlan f = new FragmentPlan();
			
			Bundle b = new Bundle();
			// FragmentPlan receives the record's id under the key "userPlanId".
			b.putLong("userPlanId", mUserPlanData.userPlanId);
			f.setArguments(b);
			
			mOwner.AddFragment(R.id.actmain_fragments, f);
		}
	};
	
	public void Load(UserPlanData data) {
		// Null data leaves every field showing what it showed before.
		if(data == null)
			return;
		mUserPlanData = data;
		// Looks up the plan by the record's planId in LogicTrain's plan map.
		mPlanData = LogicMgr.Get(LogicTrain.class).getPlans().get(mUserPlanData.planId);
		// With no matching plan, the title, level, join count, length and image keep their
		// previous content.
		if(mPlanData != null) {
			mViewTitle.setText(mPlanData.title);
			mViewLevelType.setText(mPlanData.levelType);
			mViewJoinNum.setText(String.format(Locale.getDefault(), mContext.getResources()
																 .getString(R.string.ixtetec_join_num), 
																 mPlanData.joins));
			mViewAllDays.setText(String.format(Locale.getDefault(), mContext.getResources()
						 												.getString(R.string.ixtetec_plan_record_item_all_day), 
						 												mPlanData.trainDays));
			
			// Posted to run later on the UI thread. The runnable uses the plan as it was when
			// posted.
			final PlanData plan = mPlanData;
			mViewImg.post(new Runnable() {
				@Override
				public void run() {
					VolleyHttp.loadImage(mViewImg, plan.img);
				}
			});	
		}
		
		// 2: finished, 1: stopped, otherwise still training
		if(mUserPlanData.state == 2) {
			mViewPlanResult.setText(R.string.ixtetec_plan_record_result_finish);
		} else if(mUserPlanData.state == 1) {
			mViewPlanResult.setText(R.string.ixtetec_plan_record_result_stop);
		} else {
			mViewPlanResult.setText(R.string.ixtetec_plan_record_result_training);
		}
		
		// The date line is written only for a positive begin date; otherwise its old text stays.
		// With a positive end date, both dates go into the range format; without one, only the
		// begin date goes into the start format. Each value is multiplied by 1000 before DateUtils
		// formats it.
		if(mUserPlanData.beginDate > 0) {
			String dd = DateUtils.TimeToDate(mContext.getResources().getString(R.string.ixtetec_date_form_ymd2), 
											 mUserPlanData.beginDate*1000);
			if(mUserPlanData.endDate > 0) {
				dd = String.format(Locale.getDefault(), mContext.getResources()
						  									.getString(R.string.ixtetec_plan_record_date_rang), dd,
						  									DateUtils.TimeToDate(mContext.getResources()
						  																 .getString(R.string.ixtetec_date_form_ymd2), 
						  																 mUserPlanData.endDate*1000));
			} else {
				dd = String.format(Locale.getDefault(), mContext.getResources()
															.getString(R.string.ixtetec_plan_record_date_start), dd);
			}
			mViewTrainDate.setText(dd);
		}
		
		// Trained days are written on every Load, even when the plan lookup failed.
		mViewTrainDays.setText(String.format(Locale.getDefault(), mContext.getResources()
																 .getString(R.string.ixtetec_plan_record_item_train_day),
																 mUserPlanData.trainedDays));
	}
	
	/**
	 * Pass true for the last row: line1 is hidden and line2 is shown; false does the reverse.
	 */
	public void lastItem(boolean b) {
		mViewLine1.setVisibility(b ? GONE : VISIBLE);
		mViewLine2.setVisibility(b ? VISIBLE : GONE);
	}
}
