/*
 * Builds the bracelet screen for phone call and SMS vibration, using the device described by the
 * "DeviceData" argument. Unlike the app screen, onCreateView runs init() at once. init() sets the
 * header, fills in the description, registers LogicMine and LogicRunSpirit listeners and creates
 * the UIBraceletConnectState. It then adds one row per BraceletShockPhoneType and dims every row
 * but the first from the phoneRemind setting. The connect-state callback toggles whether the
 * content is clickable, and onDestroyView removes both listeners.
 */
package com.ixtetec.ixtetec.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentBraceletShockPhone extends IxtetecFragment {
	/**
	 * Each ordinal is passed to its row as the row type. The first constant's row is the master
	 * switch that is never disabled.
	 */
	public enum BraceletShockPhoneType {
		CALLSHOCK,
		LATERREMIND,
		SMSNANE,
		STRANGECALL
	};
	private ArrayList<UIBraceletShockPhoneItem> mItems = new ArrayList<UIBraceletShockPhoneItem>();
	private TextView mViewName;
	private View mViewBack;
	private DeviceInfoData mDeviceData;
	private IxtetecChildClickableLinearLayout mViewContent;
	private TextView mViewBraceletShockDesc;
	private UIBraceletConnectState mViewBraceletConnect;
	private LinearLayout mViewBraceletConnectView;
	/**
	 * Set in onStop so onResume refreshes the connect state only after a stop, not on the first
	 * resume.
	 */
	private boolean mIsStop = false;
	private ImageView mViewHeadBg;
	private RelativeLayout mViewHead;
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			StatusUtils.setStatusFontColor(getActivity(),false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_shock, null);
		StatusUtils.setStatusFontColor(mContext,false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			mDeviceData = (DeviceInfoData) bundle.getSerializable("DeviceData");
		}
		findView();
		// Runs immediately, and it reads mDeviceData, so the arguments must carry "DeviceData".
		init();
		return mView;
	}

	private void findView() {
		mViewHead = (RelativeLayout) mView.findViewById(R.id.view_head);
		mViewBack = mView.findViewById(R.id.bracelet_shock_back);
		mViewContent = (IxtetecChildClickableLinearLayout) mView.findViewById(R.id.view_content);
		mViewName = (TextView) mView.findViewById(R.id.bracelet_shock_name);
		mViewBraceletShockDesc = (TextView) mView.findViewById(R.id.bracelet_shock_desc);
		mViewBraceletConnectView = (LinearLayout) mView.findViewById(R.id.bracelet_bind_view);
		mViewHeadBg = (ImageView) mView.findViewById(R.id.view_head_bg);
	}

	private void init() {
		mViewBack.setOnClickListener(OnBack);
		DisplayUtils.initHeadH(mViewHead);
		mViewName.setText(R.string.ixtetec_bracelet_phone_shock);

		// The layout text serves as a format string with the device desc inserted.
		String format = mViewBraceletShockDesc.getText().toString();
		String realString = String.format(format,mDeviceData.desc);
		mViewBraceletShockDesc.setText(realString);
		mViewHeadBg.setImageDrawable(getResources().getDrawable(R.drawable.ixtetec_device_tel_bg));
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
		LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());
		// Starts at 1 so length == i marks the last row. With four constants, only STRANGECALL
		// (i=4) gets true.
		int i=1;
		// Created before the item rows, so mViewBraceletConnect is non-null by the time onResume
		// or the listeners use it.
		mViewBraceletConnect = new UIBraceletConnectState(mContext,this, mDeviceData.typeId);
		mViewBraceletConnectView.addView(mViewBraceletConnect);
		mViewBraceletConnect.setCallBack(OnBraceletCallback);
		mViewBraceletConnect.initBraceletConnect();
		for (  BraceletShockPhoneType item: BraceletShockPhoneType.values()) {
			UIBraceletShockPhoneItem v = new UIBraceletShockPhoneItem(mContext,this, mDeviceData.desc, item.ordinal(), BraceletShockPhoneType.values().length == i);
			mItems.add(v);
			mViewContent.addView(v);
			i++;
		}

		// the first item is the master switch and stays enabled
		boolean f = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneRemind;
		// Skips index 0 (CALLSHOCK) so the master switch stays usable. The other three rows follow
		// phoneRemind and are dimmed to 0.3 when it is off.
		for (int j = 1; j < mItems.size(); j++) {
			UIBraceletShockPhoneItem item = mItems.get(j);
			item.setEnabled(f);
			item.setAlpha(f?1:0.3f);
		}

	}

	@Override
	public void onStop() {
		mIsStop = true;
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(!mIsStop) {
			return;
		}
		// Reached only after onStop. The connect view always exists here because init() ran inside
		// onCreateView.
		mViewBraceletConnect.initBraceletConnect();
		mIsStop = false;

	}

	/**
	 * Bind success restores clicks and opacity. A disconnect blocks clicks and grays the whole
	 * list to 0.3.
	 */
	UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack(){

		@Override
		public void braceletBindSuccess() {
			mViewContent.setChildClickable(true);
			mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
			mViewContent.setAlpha(1f);
		}
		@Override
		public void braceletBindDis() {
			mViewContent.setChildClickable(false);
			mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
			mViewContent.setAlpha(0.3f);
		}
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Handled only while the connect view is waiting. Type 1 needs the PHONE request code and
		// type 2 the SMS one; other types accept any code.
		if (mViewBraceletConnect != null && mViewBraceletConnect.mWaitingPermission){
			switch (mViewBraceletConnect.mType)
			{
				case 1:
					if (requestCode != MainActivity.PerResultCode.PHONE.ordinal()) {
						return;
					}
					break;
				case 2:
					if (requestCode != MainActivity.PerResultCode.SMS.ordinal()) {
						return;
					}
					break;
			}
			mViewBraceletConnect.mWaitingPermission = false;
			// Unlike the app screen, it proceeds only when the first result is granted.
			// Permissions are then re-checked, and a dialog is shown if they are still not
			// enabled.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				if (!mViewBraceletConnect.CheckPermissEnable(mViewBraceletConnect.mType))
				{
					mViewBraceletConnect.showDialog();
				}
				else
				{
					mViewBraceletConnect.initBraceletConnect();
				}
			}
		}
	}
	@Override
	public void onDestroyView() {
		// Detaches both listeners so later login or settings events no longer reach this
		// fragment's views.
		LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
		LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);

		super.onDestroyView();
	}

	private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
			goBack(false);
		}
	};
	private LogicMine.Listener mMineListener = new LogicMine.Listener() {

		@Override
		public void OnBTLogin(int result) {
			// Only typeId 1 devices react to LogicMine login. The run-spirit listener covers
			// typeId 2.
			if(mDeviceData.typeId == 1) {
				mViewBraceletConnect.initBraceletConnect();
			}
		}

		@Override
		public void UpdateHandRingSetting(int errorCode, String errorMsg) {
			// On errorCode 0 the phoneRemind flag is reapplied to every row after the first, as in
			// init().
			if(errorCode == 0 && mDeviceData.typeId == 1) {
				boolean f = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.phoneRemind;
				for (int i = 1; i < mItems.size(); i++) {
					UIBraceletShockPhoneItem item = mItems.get(i);
					item.setEnabled(f);
					item.setAlpha(f?1:0.3f);
				}
			}
		}
	};
	private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
		@Override
		public void OnBTLogin(int result) {
			// Refreshes the connect state only for typeId 2 devices on LogicRunSpirit login.
			if(mDeviceData.typeId == 2) {
				mViewBraceletConnect.initBraceletConnect();
			}
		}
	};
}
