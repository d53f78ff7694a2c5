/*
 * Shows a scroll wheel for picking a training target for an action, and starts training with the
 * chosen value. The constructor inflates the layout and looks up the child views. init then either
 * shows the not-set panel, or wires the start button and defers wheel setup until after layout.
 * InitWheel fills the wheel with one ItemData per whole number in the target range, marks the
 * stored target and sizes the rows to fit an odd count. OnWheelSelected copies the centred value
 * into the number label, and OnStart writes the chosen value back into the shared ActionData
 * before launching TrainActivity.
 */
package com.ixtetec.ixtetec.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.logic.data.ActionData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.wx.wheelview.adapter.BaseWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

public class UIActionTargetPage extends IxtetecRelativeLayout {
	
	/**
	 * A value of 1 selects the count target (range 5 to 200, field numTarget); any other value
	 * selects the time target (range 30 to 1800, field timeTarget).
	 */
	private int mType;
	private ActionData mActionData;
	
	private RelativeLayout mViewNotSet;
	private RelativeLayout mViewSet;
	private TextView mViewStart;
	private WheelView<ItemData> mViewWheel;
	private TextView mViewNum;
	private TextView mViewTitle;
	/**
	 * Row height in dp. It starts at 45 and InitWheel replaces it with the fitted height, which
	 * each WheelItem reads when it is built.
	 */
	private float mItemHeight = 45;
	
	public UIActionTargetPage(FragmentActivity context, IxtetecFragment owner, 
    		int type, ActionData actionData) {
        super(context, owner);
        mType = type;
        mActionData = actionData;
        
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_action_target_page, null);
        addView(mView); 
		
		findView();
		init();
	}
	
	private void findView() {
		mViewNotSet = (RelativeLayout)mView.findViewById(R.id.view_not_set);
		mViewSet = (RelativeLayout)mView.findViewById(R.id.view_set);
		mViewStart = (TextView)mView.findViewById(R.id.action_target_page_start);
		mViewWheel = (WheelView)mView.findViewById(R.id.action_target_page_wheel);
		mViewNum = (TextView)mView.findViewById(R.id.action_target_page_num);
		mViewTitle = (TextView)mView.findViewById(R.id.action_target_page_title);
	}
	
	private void init() {	
		// For a count page with companyType 2, only the not-set panel is shown, and the start
		// button and wheel are left unwired.
		if (mType == 1
				&& mActionData.companyType == 2) {
			mViewNotSet.setVisibility(View.VISIBLE);
			mViewSet.setVisibility(View.GONE);
			return;
		}
		
		mViewStart.setOnClickListener(OnStart);
		mViewTitle.setText(mType == 1 ? getResources().getString(R.string.ixtetec_action_target_num_title)
				: getResources().getString(R.string.ixtetec_action_target_time_title));
		// The wheel needs its measured height, so build it after layout
		mViewWheel.post(new Runnable() {

			@Override
			public void run() {
				InitWheel();
			}
		});
	}
	
	private void InitWheel() {
		int sel;

		if (mType == 1)
			sel = mActionData.numTarget;
		else
			sel = mActionData.timeTarget;
		ArrayList<ItemData> arr = new ArrayList<>();
		int start = mType == 1 ? 5 : 30;
		int end = mType == 1 ? 200 : 1800;
		for (int i = start; i <= end; i++) {
			ItemData itemData = new ItemData();
			itemData.numStr = String.valueOf(i);
			// Only the row equal to the stored target gets the last-target caption; every other
			// row gets an empty title.
			itemData.title = i == sel ? mContext.getResources().getString(R.string.ixtetec_sport_target_lasttime) : "";
			arr.add(itemData);
		}
		// Turns the stored target into a list index; for example, numTarget 20 with start 5 gives
		// index 15.
		sel = sel - start;

		// Fit an odd number of items into the wheel height
		int pageH = DisplayUtils.px2dip(mViewWheel.getHeight());
		// Example: a 300 dp wheel fits 300 / 45 = 6 rows. That is even, so 5 rows are shown and
		// each is stretched to 60 dp so the rows fill the height exactly.
		int cour = pageH / (int)mItemHeight;
		cour = cour % 2 == 0 ? cour - 1 : cour;
		mItemHeight = (float)pageH / cour;
				
		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.textColor = mContext.getResources().getColor(R.color.ixtetec_text_light);
		style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_transparent);
		style.holoBorderWidth = 0;
		style.selectedTextColor = mContext.getResources().getColor(R.color.ixtetec_app_light);
		style.selectedTextSize = 40;
		style.textSize = 30;
		style.backgroundColor = mContext.getResources().getColor(R.color.ixtetec_transparent);
		
		// Rows are WheelItem views sized from mItemHeight, so the adapter is attached only after
		// the fitted height has been stored.
		WheelAdapter<ItemData> adapter = new WheelAdapter<>(mContext);
    	mViewWheel.setWheelAdapter(adapter);
    	mViewWheel.setSkin(WheelView.Skin.Holo);
    	mViewWheel.setItemH((int)mItemHeight);
    	mViewWheel.setWheelData(arr);
    	mViewWheel.setStyle(style);
    	mViewWheel.setWheelSize(cour);
    	mViewWheel.setSelection(sel);
    	mViewWheel.setOnWheelItemSelectedListener(OnWheelSelected);
    	// Sets the number label to the starting value before any scroll callback arrives.
    	mViewNum.setText(arr.get(sel).numStr);
	}
	private WheelView.OnWheelItemSelectedListener<ItemData> OnWheelSelected = new WheelView.OnWheelItemSelectedListener<ItemData>() {
		@Override
		public void onItemSelected(int position, ItemData o) {
			// A callback with no item leaves the label showing its last value.
			if (o == null)
				return;
			mViewNum.setText(o.numStr);
		}
	};
	
	private class WheelAdapter<T> extends BaseWheelAdapter<T> {
		private Context mContext;
		public WheelAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given; only new rows are built, each using the row
			// height current at that moment.
			if (convertView == null) {
				convertView = new WheelItem(mContext);
			}
			WheelItem wheelItem = (WheelItem)convertView;
			ItemData itemData = (ItemData)getItem(position);
			if (itemData != null) {
				wheelItem.SetNum(itemData.numStr);
				wheelItem.SetTitle(itemData.title);
			}
			return convertView;
		}
	}
	
	public class WheelItem extends FrameLayout {
		private TextView viewNum;
		private TextView viewTitle;
		public WheelItem(Context context) {
			super(context);
			init();
		}
		public WheelItem(Context context, AttributeSet attrs) {
			super(context, attrs);

			init();
		}
		public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			init();
		}
		
		private void init() {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.ixtetec_ui_sport_target_item, null);
			// The row height is mItemHeight converted from dp to px, as it stands when this row is
			// constructed.
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
					DisplayUtils.dip2px(mItemHeight));
			addView(view, layoutParams);
			
			viewNum = (TextView)view.findViewById(R.id.sport_target_item_num);
			viewTitle = (TextView)view.findViewById(R.id.sport_target_item_title);
		}
		
		private void SetNum(String num) {
			viewNum.setText(num);
		}
		private void SetTitle(String title) {
			viewTitle.setText(title);
		}
	}
	private class ItemData {
		private String numStr;
		private String title;
	}
	
	private IxtetecOnMultiClickListener OnStart = new IxtetecOnMultiClickListener() {

		@Override
		public void onMultiClick(View v) {
			if (mType == 1) {
				// Parses the centred row's text back to an int and stores it in the shared
				// ActionData, so a later InitWheel on the same data marks this value.
				mActionData.numTarget = Integer.parseInt(mViewWheel.getSelectionItem().numStr);
			}else {
				mActionData.timeTarget = Integer.parseInt(mViewWheel.getSelectionItem().numStr);
			}
			// Passes the action id, the fixed value 2 as type and the page type as company to
			// TrainActivity.
			Intent intent = new Intent(mContext, TrainActivity.class);
	    	intent.putExtra("id", mActionData.actionId);
	    	intent.putExtra("type", 2);
	    	intent.putExtra("company", mType);
	    	mContext.startActivity(intent);
		}
	};
}
