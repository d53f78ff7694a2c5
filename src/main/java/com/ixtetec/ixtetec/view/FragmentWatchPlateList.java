/*
 * Lists watch faces in a four-column grid, with the band's connection state shown above it.
 * onActivityCreated sets the title bar, builds the grid, shows a loading indicator, asks the view
 * model for data and then wires its LiveData. Device info builds the connection view and a login
 * event re-checks it. Flash data fills the adapter and closes the loading indicator. User device
 * info and successful install events mark the installed face.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.IxtetecFragmentWatchPlateListBinding;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.viewmodel.WatchPlateViewModel;
import com.ixtetec.ixtetec.utils.DensityUtil;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.recyclerview.adapter.WatchPlateAdapter;
import com.ixtetec.ixtetec.widget.GridSpacingItemDecoration;

/**
 * 表盘列表
 */
public class FragmentWatchPlateList extends IxtetecViewModelFragment<IxtetecFragmentWatchPlateListBinding, WatchPlateViewModel> {

private final int                   SPAN_COUNT = 4;
private              WatchPlateAdapter      mWatchPlateAdapter;
private              UIBraceletConnectState mUIBraceletConnectState;

/**
 * Passes the device info as a serializable argument under the key deviceInfoData.
 */
public static FragmentWatchPlateList newInstance(DeviceInfoData deviceInfoData) {
	Bundle args = new Bundle();
	args.putSerializable("deviceInfoData", deviceInfoData);

	FragmentWatchPlateList fragment = new FragmentWatchPlateList();
	fragment.setArguments(args);
	return fragment;
}

@Override
public int getLayoutRes() {
	return R.layout.ixtetec_fragment_watch_plate_list;
}

@Override
public void onInit() {
	StatusUtils.setStatusFontColor(getActivity(), true);

}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);

	mBinding.layoutTitle.back(FragmentWatchPlateList.this)
	                    .setTitle(mContext.getResources().getString(R.string.ixtetec_watch_list_title));

	mWatchPlateAdapter = new WatchPlateAdapter();

	mBinding.rv.setLayoutManager(new GridLayoutManager(mContext, SPAN_COUNT));
	mBinding.rv.setAdapter(mWatchPlateAdapter);
	// 16 dp of spacing, converted to pixels, between the four columns.
	mBinding.rv.addItemDecoration(new GridSpacingItemDecoration(SPAN_COUNT, DensityUtil.dip2px(mContext, 16f), true));

	// The loading indicator stays until the flash-data observer closes it.
	Loading.Show(mContext);
	mViewModel.getDatas();

	initObserver();
}

/**
 * Greys the grid out at 30% opacity on braceletBindDis, and restores full opacity with a
 * transparent background on braceletBindSuccess.
 */
private final UIBraceletConnectState.CallBack mOnBraceletCallback = new UIBraceletConnectState.CallBack() {
	@Override
	public void braceletBindSuccess() {
		mBinding.rv.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
		mBinding.rv.setAlpha(1f);
	}

	@Override
	public void braceletBindDis() {
		mBinding.rv.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
		mBinding.rv.setAlpha(0.3f);
	}
};

private void initObserver() {
	mViewModel.deviceDataLiveData.observe(getViewLifecycleOwner(), deviceInfoData -> {
		// Each device-info emission builds a connection view for that device type and adds it
		// under braceletBindView.
		mUIBraceletConnectState = new UIBraceletConnectState(mContext, this, deviceInfoData.typeId);
		mUIBraceletConnectState.setCallBack(mOnBraceletCallback);
		mUIBraceletConnectState.initBraceletConnect();
		mBinding.braceletBindView.addView(mUIBraceletConnectState);
	});

	mViewModel.onBtLoginLiveData.observe(getViewLifecycleOwner(), code -> {
		// Login results only re-run the connection check, and only once a connection view exists.
		if (mUIBraceletConnectState != null) {
			mUIBraceletConnectState.initBraceletConnect();
		}
	});

	mViewModel.userDeviceInfoLiveData.observe(getViewLifecycleOwner(), userDeviceInfo -> {
		mWatchPlateAdapter.setCurrentInstalledResId(userDeviceInfo.resId);
	});

	mViewModel.deviceFlashDatasLiveData.observe(getViewLifecycleOwner(), deviceFlashDatas -> {
		mWatchPlateAdapter.setData(deviceFlashDatas);
		Loading.Close();
	});

	mViewModel.onInstalledLiveData.observe(getViewLifecycleOwner(), params -> {
		// params holds device id, resource type, resource id and state. State 2 marks that
		// resource as installed; any other state only redraws the grid.
		String deviceId = (String) params[0];
		int resType = (int) params[1];
		int resId = (int) params[2];
		int state = (int) params[3];

		if (state == 2) {
			//安装成功
			mWatchPlateAdapter.setCurrentInstalledResId(resId);
		} else {
			mWatchPlateAdapter.notifyDataChange();
		}
	});
}

}
