/*
 * Builds one day cell of a weekly goal row, showing a weekday abbreviation, a minute count and a
 * circular progress ring. The constructor inflates the layout, sizes the cell and stores the
 * minutes, target and weekday index. It then calls findView and init in that order. init turns
 * minutes into a whole-number percentage of the target and picks either FailTarget, which draws a
 * partial ring, or FinishTarget, which draws a filled circle.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecCircleProgress;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIMineTargetCircleProgress extends IxtetecRelativeLayout {

	private IxtetecCircleProgress mViewProgress;
	private TextView mViewWeekDesc, mViewNum;
	
	private int mMin, mTargetMin, mIndex;
	
	public UIMineTargetCircleProgress(FragmentActivity context, IxtetecFragment owner, int min, int targetMin, int index) {
		super(context, owner);
		
		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_target_circleprogress, null);
		addView(mView);
		
		// Zero width with weight 1 makes sibling cells split the parent's width equally; this only
		// applies when the parent is a LinearLayout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
        setLayoutParams(lp);
		
        mMin = min;
        mTargetMin = targetMin;
        mIndex = index;
        
		// findView must run first, because init writes into the views it looks up.
		findView();
        init();
	}
	
	private void findView()
	{
		mViewProgress = (IxtetecCircleProgress) mView.findViewById(R.id.view_progress);
		mViewWeekDesc = (TextView) mView.findViewById(R.id.view_week_desc);
		mViewNum = (TextView) mView.findViewById(R.id.view_num);		
	}
	
	private void init()
	{
		int res = 0;
		// The index maps 1 to Monday through 7 to Sunday.
		switch(mIndex)
		{
		case 1:
			res = R.string.ixtetec_monday_abbr;
			break;
		case 2:
			res = R.string.ixtetec_tuesday_abbr;
			break;
		case 3:
			res = R.string.ixtetec_wednesday_abbr;
			break;
		case 4:
			res = R.string.ixtetec_thursday_abbr;
			break;
		case 5:
			res = R.string.ixtetec_friday_abbr;
			break;
		case 6:
			res = R.string.ixtetec_saturday_abbr;
			break;
		case 7:
			res = R.string.ixtetec_sunday_abbr;
			break;
		}
		mViewWeekDesc.setText(res);
		mViewNum.setText(String.valueOf(mMin));
		
		// A zero target would divide by zero below, so it is drawn as an empty ring with value 0.
		if (mTargetMin == 0)
		{
			FailTarget(0);
		}
		else
		{
			// Integer division truncates, so 45 of 60 gives 4500 / 60 = 75, and 59 of 60 gives 98.
			int progress = mMin * 100 / mTargetMin;
			// Going over the target also counts as finished, for example 90 of 60 gives 150.
			if (progress >= 100)
			{
				mViewNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_white));
				FinishTarget();
			}
			else
			{
				mViewNum.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light));
				FailTarget(progress);
			}
		}
	}
	
	/**
	 * Sets up a white-backed ring with separate track and progress colours, a 2dp stroke and 14dp
	 * text. It then sets the percentage, which is below 100 or 0 here.
	 */
	private void FailTarget(int progress)
	{	
		mViewProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_white))
		.setPreProgress(mContext.getResources().getColor(R.color.ixtetec_mine_weektarget_progress))
		.setProgress(mContext.getResources().getColor(R.color.ixtetec_app_light))
		.setProdressWidth(DisplayUtils.dip2px(2))
		.setTextSize(DisplayUtils.dip2px(14))
		.setTextColor(mContext.getResources().getColor(R.color.ixtetec_text_light))
		.setValue(progress);
	}
	
	/**
	 * Background, track and progress share one colour, so the ring becomes a solid circle behind
	 * the white number that init set.
	 */
	private void FinishTarget()
	{
		mViewProgress.setCircleBackgroud(mContext.getResources().getColor(R.color.ixtetec_app_light))
		.setPreProgress(mContext.getResources().getColor(R.color.ixtetec_app_light))
		.setProgress(mContext.getResources().getColor(R.color.ixtetec_app_light))
		.setProdressWidth(DisplayUtils.dip2px(2));
	}
}
