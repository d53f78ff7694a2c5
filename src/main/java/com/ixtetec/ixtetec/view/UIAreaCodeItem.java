/*
 * Shows one area-code row and, on tap, hands the code to LogicLogin and closes the current page.
 * The constructor wires the click and fills the row through refresh. refresh keeps the code that
 * the click sends.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * 区号选择的一行: 地区名和区号. 点击后把区号交给 LogicLogin (各页面通过 SelAreaCode 收到), 并返回上一页.
 */
public class UIAreaCodeItem extends IxtetecRelativeLayout {
	private TextView mViewTitle;
	private TextView mViewArea;

	private String mArea;

	public UIAreaCodeItem(FragmentActivity context, IxtetecFragment owner, String title, String area) {
		super(context, owner);

		mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_areacode_item, this, false);
		addView(mView);

		mViewTitle = (TextView) mView.findViewById(R.id.areacode_item_title);
		mViewArea = (TextView) mView.findViewById(R.id.areacode_item_area);
		mView.setOnClickListener(OnSel);

		refresh(title, area);
	}

	public void refresh(String title, String area) {
		// Stored so that a tap after refresh sends the current code, not the one given to the
		// constructor.
		mArea = area;
		mViewTitle.setText(title);
		mViewArea.setText(area);
	}

	/**
	 * Drops the click listener so the row no longer sends a code or navigates.
	 */
	public void onDestroy() {
		mView.setOnClickListener(null);
	}

	private IxtetecOnMultiClickListener OnSel = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			// The code is set before goBack, so it is already in LogicLogin when the previous page
			// is shown.
			LogicMgr.Get(LogicLogin.class).setAreaCode(mArea);
			mOwner.goBack(false);
		}
	};
}
