/*
 * Builds the screen that sets which app alerts vibrate the bracelet described by the "DeviceData"
 * argument. onCreateView inflates the layout and looks up views, then posts init() to run 300 ms
 * later. init() registers listeners with LogicMine and LogicRunSpirit and adds one row per
 * BraceletShockAppType. It dims every row but the first from the appRemindOpen setting, fetches
 * the user app list on a worker thread, and adds a UIBraceletConnectState whose callback grays out
 * or restores the content. onDestroyView cancels a still-pending init and removes both listeners.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserAppInfo;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.UserAppInfoUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentBraceletShockApp extends IxtetecFragment {
	/**
	 * Each constant's ordinal is passed to its row as the row type, so declaration order fixes row
	 * order. The row at index 0 is the one never disabled.
	 */
	public enum BraceletShockAppType {
		APPREMINDOPEN,
		APPREMINDSCREENOFF
	};
	private ArrayList<UIBraceletShockAppItem> mItems = new ArrayList<UIBraceletShockAppItem>();
	public RelativeLayout mViewAppRemind;
	private TextView mViewName;
	private View mViewBack;
	private DeviceInfoData mDeviceData;
	private IxtetecFragment Owner;
	private IxtetecChildClickableLinearLayout mViewContent;
	private IxtetecChildClickableLinearLayout mViewContentItem;
	private TextView mViewBraceletShockAppDesc;
	private UIBraceletConnectState mViewBraceletConnect;
	private LinearLayout mViewBraceletConnectView;
	/**
	 * Set in onStop and cleared in onResume, so the connect state is refreshed only when returning
	 * from a stop, not on the first resume after creation.
	 */
	private boolean mIsStop = false;
	/**
	 * Kept so onDestroyView can cancel init() if the view is torn down before the 300 ms delay
	 * ends.
	 */
	private Runnable mInitRunnable;
	private IxtetecFragment mOwner;

	/**
	 * Null until the worker thread in init() assigns the result of
	 * UserAppInfoUtil.getUserPackageInfo.
	 */
	private List<UserAppInfo> mUserAppInfos;
	private LogicMine.Listener mMineListener = new LogicMine.Listener() {

		@Override
		public void OnBTLogin(int result) {
			// Login events from LogicMine refresh only devices with typeId 1; typeId 2 is handled
			// by mRunSpiritListener.
			if(mDeviceData.typeId == 1) {
				mViewBraceletConnect.initBraceletConnect();
			}
		}

		@Override
		public void UpdateHandRingSetting(int errorCode, String errorMsg) {
			// On a successful settings update (errorCode 0), reapplies the same enable, alpha and
			// visibility rules that init() applies.
			if(errorCode == 0 && mDeviceData.typeId == 1) {
				boolean f = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemindOpen;
				mViewAppRemind.setEnabled(f);
				mViewAppRemind.setAlpha(f? 1:0.3f);
				mViewContentItem.setEnabled(f);
				mViewContentItem.setVisibility(f? View.VISIBLE:View.GONE);
				// Starts at 1, so the first row stays enabled. With the two constants, only the
				// APPREMINDSCREENOFF row is toggled.
				for (int i = 1; i < mItems.size(); i++) {
					UIBraceletShockAppItem item = mItems.get(i);
					item.setEnabled(f);
					item.setAlpha(f? 1:0.3f);
				}
			}
		}
	};
	private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
		@Override
		public void OnBTLogin(int result) {
			if(mDeviceData.typeId == 2) {
				mViewBraceletConnect.initBraceletConnect();
			}
		}
	};

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			StatusUtils.setStatusFontColor(mContext,false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_shock_app, null);
		StatusUtils.setStatusFontColor(mContext,false);
		mOwner = this;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mDeviceData = (DeviceInfoData) bundle.getSerializable("DeviceData");
		}
		findView();
		// Deferred, so init() runs after onCreateView has returned the view. The Runnable is
		// stored for removal in onDestroyView.
		mView.postDelayed(mInitRunnable = new Runnable() {
			@Override
			public void run() {
				init();
			}
		}, 300);

		return mView;
	}

	private void findView() {
		mViewBack = mView.findViewById(R.id.bracelet_shock_app_back);
		mViewContent = (IxtetecChildClickableLinearLayout) mView.findViewById(R.id.view_content);
		mViewName = (TextView) mView.findViewById(R.id.bracelet_shock_name);
		mViewBraceletConnectView = (LinearLayout) mView.findViewById(R.id.bracelet_bind_view);
		mViewAppRemind= (RelativeLayout) mView.findViewById(R.id.bracelet_shock_app_remind);
		mViewBraceletShockAppDesc = (TextView) mView.findViewById(R.id.bracelet_shock_app_desc);
		mViewContentItem = (IxtetecChildClickableLinearLayout) mView.findViewById(R.id.bracelet_app_remind_layout);
	}

	private void init() {
		// The layout's own text is used as a format string, with the device desc substituted into
		// it.
		mViewBraceletShockAppDesc.setText(String.format(mViewBraceletShockAppDesc.getText().toString(),mDeviceData.desc));
		mViewBack.setOnClickListener(OnBack);
		mViewAppRemind.setOnClickListener(OnAppRemind);
		LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
		LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());
		int i=0;
		// Emptied so a repeated init() starts the row list from zero.
		mItems.clear();
		for (  BraceletShockAppType item: BraceletShockAppType.values()) {
			// The last-row flag is true only when i equals length-1. With two constants it is
			// false for i=0 and true for i=1.
			UIBraceletShockAppItem v = new UIBraceletShockAppItem(mContext,this,item.ordinal(), BraceletShockAppType.values().length-1 == i);
			mItems.add(v);
			mViewContent.addView(v);
			i++;
		}

		// Reads the current app-remind switch. When off, the per-app list (mViewContentItem) is
		// hidden and rows after the first are dimmed to 0.3.
		boolean f = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.appRemindOpen;
		mViewAppRemind.setEnabled(f);
		mViewAppRemind.setAlpha(f? 1:0.3f);
		mViewContentItem.setEnabled(f);
		mViewContentItem.setVisibility(f? View.VISIBLE:View.GONE);

		// the first item is the master switch and stays enabled
		for (int j = 1; j < mItems.size(); j++) {
			UIBraceletShockAppItem item = mItems.get(j);
			item.setEnabled(f);
			item.setAlpha(f?1:0.3f);
		}

		// Reuses the cached list only when it holds more than one entry. A null list, or one with
		// a single entry, is fetched again.
		if(mUserAppInfos!=null&&mUserAppInfos.size()>1){
			addViewItem();
		}else {
			// The list is fetched off the main thread, and the views are built on it. A message
			// with what=1 tells uiHandler to run addViewItem.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mUserAppInfos = UserAppInfoUtil.getUserPackageInfo(getActivity());
					Message msg=new Message();
					msg.what=1;
					uiHandler.sendMessage(msg);
				}
			}).start();
		}

		mViewBraceletConnect = new UIBraceletConnectState(mContext,this, mDeviceData.typeId);
		mViewBraceletConnectView.addView(mViewBraceletConnect);
		mViewBraceletConnect.setCallBack(OnBraceletCallback);
		mViewBraceletConnect.initBraceletConnect();
	}
	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that constructs
	 * this fragment. Messages with what=1 add the app rows.
	 */
	private Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				addViewItem();
			}
		}
	};

	/**
	 * Requires mUserAppInfos to be non-null. k is 1-based, so k == uasize flags only the final
	 * entry; for three apps that is the third.
	 */
	public void addViewItem(){
		int uasize=mUserAppInfos.size();
		int k=0;
		for (UserAppInfo ui : mUserAppInfos) {
			k++;
			UIBraceletAppRemindItem ai = new UIBraceletAppRemindItem(mContext,mOwner, ui, k == uasize);
			mViewContentItem.addView(ai);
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
		// Skips the refresh on the first resume after creation, since init() already calls
		// initBraceletConnect.
		if(!mIsStop) {
			return;
		}
		if (mViewBraceletConnect != null) {
			mViewBraceletConnect.initBraceletConnect();
		}
		mIsStop = false;

	}

	/**
	 * Bind success makes content children clickable, opaque and shows the per-app list. A
	 * disconnect blocks clicks, grays the content to 0.3 and hides that list.
	 */
	UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack(){

		@Override
		public void braceletBindSuccess() {
			mViewContent.setChildClickable(true);
			mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
			mViewContent.setAlpha(1f);
			mViewContentItem.setVisibility(View.VISIBLE);
		}
		@Override
		public void braceletBindDis() {
			mViewContent.setChildClickable(false);
			mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
			mViewContent.setAlpha(0.3f);
			mViewContentItem.setVisibility(View.GONE);
		}
	};
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		// Acts only while the connect view awaits a permission. Type 1 accepts only the PHONE
		// request code and type 2 only SMS; other types accept any code.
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
			// The flag is cleared before acting, so later results are ignored. Any non-empty
			// result is re-checked through CheckPermissEnable rather than by reading grantResults.
			mViewBraceletConnect.mWaitingPermission = false;
			if (grantResults.length > 0)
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
		// Cancels init() if it is still pending, then detaches both listeners so they stop
		// touching this fragment's views.
		mView.removeCallbacks(mInitRunnable);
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

	private IxtetecOnMultiClickListener OnAppRemind = new IxtetecOnMultiClickListener() {
		@Override
		public void onMultiClick(View v) {
		}
	};

}
