/*
 * Shows one list row for a device: its name and a status line that reads Bluetooth off,
 * disconnected, searching, or a power value. The constructor looks the device up in LogicMine by
 * id. It subscribes to the Bluetooth singleton that matches the device type: type 1 uses
 * BlueToothHandring and type 2 uses BlueToothRunSprite. Then init subscribes to both LogicMine and
 * LogicRunSpirit and sets the first status. Events from these sources either go through
 * SetDevicesDesc or write the power text directly, and a fresh device-info event reloads the row
 * through Refresh. All registrations are keyed by this row's toString and are dropped in
 * onDetachedFromWindow.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIDeviceItem extends IxtetecRelativeLayout {

    private TextView mViewPower;
    private TextView mViewType;
    private int mDevId;
    /**
     * Last power value pushed by a power callback; it is only written and displayed, while
     * SetDevicesDesc reads power from the stored UserDeviceInfo instead.
     */
    private int mPower = 0;
    private DeviceInfoData mInfo;

    public UIDeviceItem(FragmentActivity context, IxtetecFragment owner, int devid) {
        super(context, owner);
        mDevId = devid;
        // May be null for an unknown id; every later use checks for null before reading typeId or
        // name.
        mInfo = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(mDevId);
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_mine_devices_item, null);
        // Only types 1 and 2 get a Bluetooth listener; a null info or any other type gets none, so
        // the status changes only through the logic listeners.
        if (mInfo != null && mInfo.typeId == 1) {
            BlueToothHandring.GetInstance().AddListener(mBluetootheListener, UIDeviceItem.this.toString());
        } else if (mInfo != null && mInfo.typeId == 2) {
            BlueToothRunSprite.GetInstance().AddListener(mBluetootheListener, UIDeviceItem.this.toString());
        }
        this.addView(mView);
        // findView must run before init because init writes into the two text views.
        findView();
        init();
    }

    private void findView() {

        mViewPower = (TextView) mView.findViewById(R.id.mine_device_power);
        mViewType = (TextView) mView.findViewById(R.id.mine_device_type);

    }

    private void init() {
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, this.toString());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, this.toString());
        this.mView.setOnClickListener(OnClick);

        // A null info falls back to the unknown-device string.
        mViewType.setText(mInfo != null ? mInfo.name : this.getResources().getString(R.string.ixtetec_unknown_device));

        // Picks the starting status: no Bluetooth permission gives 1, otherwise LogicMine's login
        // state gives 2 or 4. SetDevicesDesc can still raise the value to 4 from the type's own
        // login state.
        if (!PermissionUtils.CheckBlueTooth(mContext)) {
            SetDevicesDesc(1);
        } else {
            if (!LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                SetDevicesDesc(2);
            } else {
                SetDevicesDesc(4);
            }
        }
    }

    public DeviceInfoData getInfo() {
        return mInfo;
    }

    /**
     * Swaps in new info, then re-subscribes to the Bluetooth singleton for the new type. Status
     * text is not recomputed here.
     */
    public void Refresh(DeviceInfoData info) {
        mInfo = info;
        mViewType.setText(mInfo != null ? mInfo.name : this.getResources().getString(R.string.ixtetec_unknown_device));
        // Removing from both singletons first means a type change leaves no listener on the old
        // source and a repeated call does not register twice.
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        BlueToothRunSprite.GetInstance().RemoveListener(mBluetootheListener);
        if (mInfo != null && mInfo.typeId == 1) {
            BlueToothHandring.GetInstance().AddListener(mBluetootheListener, UIDeviceItem.this.toString());
        } else if (mInfo != null && mInfo.typeId == 2) {
            BlueToothRunSprite.GetInstance().AddListener(mBluetootheListener, UIDeviceItem.this.toString());
        }
    }

    // type: 1 bluetooth off, 2 disconnected, 3 searching, 4 logged in (shows power)
    private void SetDevicesDesc(int type) {
        // Stays empty for a type outside 1 to 4, which blanks the status.
        String desc = "";
        // The type's own login state overrides the argument. For example, OnDisconnect passes 2,
        // but a type 1 device still logged in according to LogicMine is shown as 4 with power.
        if (mInfo != null && mInfo.typeId == 1) {
            if (LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                type = 4;
            }
        } else if (mInfo != null && mInfo.typeId == 2) {
            if (LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin()) {
                type = 4;
            }
        }

        switch (type) {
            case 4:
                if (mInfo != null) {
                    // Power comes from the user device record looked up by typeId. The text is
                    // "--" when there is no record or the record is unbound.
                    UserDeviceInfo info = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(mInfo.typeId);
                    if (info != null && !info.unBind) {
                        desc = String.format(mContext.getResources().getString(R.string.ixtetec_mine_device_power), info.power);
                    } else {
                        desc = "--";
                    }
                } else {
                    desc = "--";
                }
                break;
            case 1:
                desc = getResources().getString(R.string.ixtetec_bluetooth_close);
                break;
            case 2:
                desc = getResources().getString(R.string.ixtetec_disconnect);
                break;
            case 3:
                desc = getResources().getString(R.string.ixtetec_search);
                break;
        }

        mViewPower.setText(desc);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Undoes every registration made by the constructor, init and Refresh. Removing from both
        // Bluetooth singletons covers whichever one was used.
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        BlueToothRunSprite.GetInstance().RemoveListener(mBluetootheListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDetachedFromWindow();
    }

    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener(){
        @Override
        public void OnDisconnect() {
            SetDevicesDesc(2);
        }

        @Override
        public void OnConnectComplete(int error) {
            super.OnConnectComplete(error);
            // A successful connect shows the searching state until a login event moves the row to
            // 4. Any nonzero error shows disconnected.
            if (error == 0) {
                SetDevicesDesc(3);
            } else {
                SetDevicesDesc(2);
            }
        }

        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo info) {
            // Scan results only change the status while LogicMine is not logged in. A null result
            // means disconnected; any device found means searching.
            if (!LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                if (info == null) {
                    SetDevicesDesc(2);
                } else {
                    SetDevicesDesc(3);
                }
            }
        }

        @Override
        public void OnBuletoothEnable(boolean bEnable) {
            // Turning Bluetooth on changes nothing here; later connect or login events update the
            // row. Turning it off shows state 1.
            if (bEnable) {
                return;
            }
            SetDevicesDesc(1);
        }
    };

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetPower(int power) {
            // LogicMine power events apply only to type 1 rows and write the text directly,
            // bypassing SetDevicesDesc.
            if (mInfo == null || mInfo.typeId != 1) {
                return;
            }

            mPower = power;
            mViewPower.setText(String.format(mContext.getResources().getString(R.string.ixtetec_mine_device_power), mPower));
        }

        @Override
        public void OnBTLogin(int error) {
            if (mInfo == null || mInfo.typeId != 1) {
                return;
            }

            // Error 0 means logged in and shows power; any other error shows disconnected.
            if (error == 0) {
                SetDevicesDesc(4);
            } else {
                SetDevicesDesc(2);
            }
        }
        @Override
        public void OnGetDeviceInfo(int error, String desc) {
            if (error != 0) {
                return;
            }
            // Failed fetches are ignored. On success the row reloads its info by mDevId, and
            // Refresh updates the name and the Bluetooth subscription.
            mInfo = LogicMgr.Get(LogicMine.class).GetDeviceInfoData(mDevId);
            Refresh(mInfo);
        }
    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnGetPower(int power) {
            // LogicRunSpirit events mirror the LogicMine ones but apply only to type 2 rows.
            if (mInfo == null || mInfo.typeId != 2) {
                return;
            }
            mPower = power;
            mViewPower.setText(String.format(mContext.getResources().getString(R.string.ixtetec_mine_device_power), mPower));
        }

        @Override
        public void OnBTLogin(int error) {
            if (mInfo == null || mInfo.typeId != 2) {
                return;
            }
            if (error == 0) {
                SetDevicesDesc(4);
            } else {
                SetDevicesDesc(2);
            }
        }
    };

    private IxtetecOnMultiClickListener OnClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // A row with no device info does not navigate.
            if (mInfo == null) return;
            Bundle bundle = new Bundle();
            // The settings page receives the device info as a Serializable under the "DeviceData"
            // key.
            bundle.putSerializable("DeviceData", mInfo);
            FragmentBraceletSetting fg = new FragmentBraceletSetting();
            fg.setArguments(bundle);
            mOwner.AddFragment(R.id.actmain_fragments, fg);
        }
    };
}
