/*
 * One row in a Bluetooth scan list, showing a found device's name and a four-level signal icon
 * based on its RSSI. Refresh replaces the scan info as new results arrive. A tap checks the
 * network and asks for confirmation. On confirm it shows a loading indicator, connects through the
 * handler chosen by the device type id, and tells the owner, which must be a
 * FragmentBlueToothSearch, that binding has begun.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase.LeDeviceInfo;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.Network;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

/**
 * 发现设备
 */
public class UIDeviceFind extends IxtetecRelativeLayout {

    private TextView mViewTitle;
    private ImageView mViewSignal;

    /**
     * Null means the device is unknown: the title falls back to a generic string, the signal icon
     * keeps its previous image, and taps do nothing.
     */
    private LeDeviceInfo mInfo;
    /**
     * Its typeId picks the Bluetooth handler, so it must be non-null when binding is confirmed.
     */
    private DeviceInfoData mDeviceInfoData;

    public UIDeviceFind(FragmentActivity context, IxtetecFragment owner, LeDeviceInfo info, DeviceInfoData deviceInfoData) {
        super(context, owner);
        mInfo = info;
        mDeviceInfoData = deviceInfoData;
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_device_find, null);

        addView(mView);

        findView();
        init();
    }

    private void findView() {
        mViewTitle = mView.findViewById(R.id.device_find_title);
        mViewSignal = mView.findViewById(R.id.device_find_signal);
    }

    private void init() {
        mView.setOnClickListener(OnClick);

        // 名称
        mViewTitle.setText(mInfo != null ? mInfo.mDevice.getName() : getResources().getString(R.string.ixtetec_unknown_device));

        // 信号强度
        showSignal();
    }

    // 刷新参数
    public void Refresh(LeDeviceInfo info) {
        mInfo = info;

        // 名称
        mViewTitle.setText(mInfo != null ? info.mDevice.getName() : getResources().getString(R.string.ixtetec_unknown_device));

        // 信号强度
        showSignal();
    }

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (null == mInfo) {
                return;
            }

            // Without network the bind is not attempted; a tips dialog is shown instead, and its
            // confirm does nothing further.
            if (!Network.checkNetWork(mContext)){
                DialogTips.ShowDialog(mContext, R.string.ixtetec_network_err_title, R.string.ixtetec_network_err_content, -1,new DialogTips.Callback() {
                    @Override
                    public void OnConfirm() {

                    }
                });
                return;
            }

            // Captured at tap time, so a Refresh while the dialog is open does not change which
            // device gets connected.
            final LeDeviceInfo info  = mInfo;

            // 弹窗确定绑定
            DialogConfirm.ShowDialog(mContext, R.string.ixtetec_bind_title, R.string.ixtetec_bind_content, -1,new DialogConfirm.Callback() {
                // For a typeId other than 1 or 2 no connection starts, yet the loading indicator
                // and BeginBindDevice still run.
                @Override
                public void OnConfirm() {
                    // 开始绑定
                    Loading.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bind_binding));
                    // 1: 手环, 2: 跑步精灵
                    if (mDeviceInfoData.typeId == 1){
                        BlueToothHandring.GetInstance(). ConnectDevice(info);
                    }
                    else if (mDeviceInfoData.typeId == 2){
                        BlueToothRunSprite.GetInstance().ConnectDevice(info);
                    }

                    ((FragmentBlueToothSearch)mOwner).BeginBindDevice();
                }

                @Override
                public void OnCancel() {

                }
            });
        }
    };

    /**
     * 显示信号强度
     */
    private void showSignal() {
        if (mInfo == null) {
            return;
        }

        int imgId = 0;
        // RSSI in dBm: below -90 gives level 0, -90 to -71 level 1, -70 to -51 level 2, -50 and
        // above level 3. For example, -75 is not below -90 but is below -70, so it gets level 1.
        if (mInfo.rssi < -90) {
            imgId = R.drawable.gps_signal_0;
        } else if (mInfo.rssi < -70) {
            imgId = R.drawable.gps_signal_1;
        } else if (mInfo.rssi < -50) {
            imgId = R.drawable.gps_signal_2;
        } else {
            imgId = R.drawable.gps_signal_3;
        }

        mViewSignal.setImageResource(imgId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
