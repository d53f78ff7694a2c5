/*
 * Shows a prompt to turn on Bluetooth and then opens FragmentBlueToothSearch, passing on the
 * "DeviceData" argument. The search screen is added either when the Open button finds
 * PermissionUtils.CheckBlueTooth true, or when the BlueToothHandring listener reports Bluetooth
 * enabled. The listener is registered in init and removed in onDestroyView, so only a live view
 * reacts to enable events.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

public class FragmentBlueToothOpen extends IxtetecFragment {
    private UIHead mViewHead;
    private TextView mBtnOpen;
    private int mBarColor;
    private DeviceInfoData mDeviceInfoData;

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bluetooth_open, null);

        StatusUtils.setStatusFontColor (getActivity(), true);
        if (getArguments() != null) {
            // Stays null without arguments, and null is then forwarded to the search screen.
            mDeviceInfoData = (DeviceInfoData) getArguments().getSerializable("DeviceData");
        }

        findView();
        init();

        return mView;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes so later enable events do not add a search screen from
        // a destroyed view.
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        super.onDestroyView();
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.bluetoothopen_head);
        mBtnOpen = (TextView)mView.findViewById(R.id.bluetoothopen_open);
    }

    private void init() {
        mViewHead.setOnClickButtonListener(OnBack);
        mBtnOpen.setOnClickListener(OnOpen);

        mViewHead.hideLine(true);

        // Registered under this class name.
        BlueToothHandring.GetInstance().AddListener(mBluetootheListener, this.getClass().getName());
    }

    BlueToothBase.Listener mBluetootheListener =new BlueToothBase.Listener() {
        @Override
        public void OnBuletoothEnable (boolean isEnable) {
            // Only an enable event navigates; a disable event is ignored.
            if (isEnable) {
                FragmentBlueToothSearch search = new FragmentBlueToothSearch();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceInfoData);
                search.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, search);
            }
        }
    };

    private UIHead.OnClickButtonListener OnBack = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack () {
           FragmentBlueToothOpen.this.goBack(false);
        }

        @Override
        public void onClickItem(View view) {
        }
    };

    private IxtetecOnMultiClickListener OnOpen = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick (View v) {
            // When the check passes the search screen is added at once; otherwise Bluetooth is
            // opened, and if it is later reported enabled, the listener above adds the screen.
            if (PermissionUtils.CheckBlueTooth(mContext)) {
                FragmentBlueToothSearch search = new FragmentBlueToothSearch();
                Bundle bundle = new Bundle();
                bundle.putSerializable("DeviceData", mDeviceInfoData);
                search.setArguments(bundle);
                AddFragment(R.id.actmain_fragments, search);
            }
            else {
                PermissionUtils.OpenBlueTooth(mContext);
            }
        }
    };
}
