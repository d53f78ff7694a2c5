/*
 * Drives a device section inside a root view passed in, instead of inflating its own layout. With
 * no user devices it shows an add-device prompt; otherwise it shows a list with one UIDeviceItem
 * per bound device. The device map is read from LogicMine at construction, and read again by
 * updateUserDevice, which clears the rows and rebuilds them. Both add buttons open the device type
 * fragment.
 */
package com.ixtetec.ixtetec.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UIDevice extends IxtetecRelativeLayout {

    private RelativeLayout mViewAddDevRoot;
    private TextView mViewAddDevBtn;
    private RelativeLayout mViewDevicesRoot;
    private LinearLayout mViewDevices;
    private LinearLayout mViewAddDevice;

    /**
     * Last device map read from LogicMine; replaced at the end of updateUserDevice.
     */
    private Map<Integer, UserDeviceInfo> mUserDevices;

    public UIDevice(FragmentActivity context, View rootView, IxtetecFragment owner) {
        super(context, owner);

        mUserDevices = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoDatas();

        mView = rootView;
        findView();
        init();
    }

    private void findView() {
        mViewAddDevRoot = mView.findViewById(R.id.mine_devices_add_root);
        mViewAddDevBtn = mView.findViewById(R.id.mine_devices_add_btn);

        mViewDevicesRoot = mView.findViewById(R.id.mine_devices_list_root);
        mViewDevices = mView.findViewById(R.id.mine_devices_devices);
        mViewAddDevice = mView.findViewById(R.id.mine_btn_add_device);
    }

    private void init() {
        // The prompt button and the in-list add button share one listener.
        mViewAddDevBtn.setOnClickListener(OnAddDevice);
        mViewAddDevice.setOnClickListener(OnAddDevice);

        // Emptiness is judged on the whole map, so if every device is unbound the list section
        // shows with no rows.
        if (mUserDevices.isEmpty()) {
            mViewAddDevRoot.setVisibility(VISIBLE);
            mViewDevicesRoot.setVisibility(GONE);
        } else {
            mViewAddDevRoot.setVisibility(GONE);
            mViewDevicesRoot.setVisibility(VISIBLE);

            for (UserDeviceInfo userDevice : mUserDevices.values()) {
                // Unbound devices stay in the map but get no row.
                if (userDevice.unBind) {
                    continue;
                }
                mViewDevices.addView(new UIDeviceItem(mContext, mOwner, userDevice.devId));
            }
        }
    }

    /**
     * 增加设备
     */
    private IxtetecOnMultiClickListener OnAddDevice = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            mOwner.AddFragment(R.id.actmain_fragments, new FragmentDeviceType());
        }
    };

    public void updateUserDevice() {
        Map<Integer, UserDeviceInfo> updateUserDevices = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoDatas();
        List<UserDeviceInfo> updateUserDeviceList = new ArrayList<>(updateUserDevices.values());

        // Resets the class-wide static UserDeviceInfo.isUpdate flag before the rows are rebuilt.
        UserDeviceInfo.isUpdate = false;

        // Rows are cleared here, so inside the loop the child count only grows with the devices
        // added so far.
        mViewDevices.removeAllViews();
        if(updateUserDeviceList.isEmpty()) {
            mViewAddDevRoot.setVisibility(VISIBLE);
            mViewDevicesRoot.setVisibility(GONE);
        } else {
            mViewAddDevRoot.setVisibility(GONE);
            mViewDevicesRoot.setVisibility(VISIBLE);

            int index = 0;
            UIDeviceItem item = null;
            for(UserDeviceInfo userDevice : updateUserDeviceList) {
                if (userDevice.unBind) {
                    continue;
                }

                // index is the position in the full list, unbound entries included; for [unbound,
                // A], A has index 1.
                index = updateUserDeviceList.indexOf(userDevice);
                item = (UIDeviceItem) mViewDevices.getChildAt(index);
                if(item == null) {
                    mViewDevices.addView(new UIDeviceItem(mContext, mOwner, userDevice.devId));
                } else {
                    DeviceInfoData data = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(userDevice.devId);

                    DeviceInfoData info = item.getInfo();
                    // Refresh runs only when both records exist and their ids differ.
                    if(info != null && data != null && info.id != data.id) {
                        item.Refresh(data);
                    }
                }
            }
        }

        // Stored after rebuilding, so mUserDevices always matches the rows last drawn.
        mUserDevices = updateUserDevices;
    }
}
