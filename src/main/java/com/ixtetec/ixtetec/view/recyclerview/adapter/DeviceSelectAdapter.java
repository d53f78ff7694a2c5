/*
 * An expandable list of Bluetooth devices grouped under string headers, with single selection
 * handled by a UnitRadioView keyed by flat row positions. Each child row shows the device name and
 * a signal icon chosen from its RSSI. A local-bind label appears when the device MAC matches the
 * bound handring record from LogicMine. getSelectDevice converts the selected flat position back
 * to a group and child. onDataChange moves the selection forward when it lands on a header.
 */
package com.ixtetec.ixtetec.view.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.alnevex.me.adapter.ExpandRecyclerAdapter;
import com.alnevex.me.adapter.RecycleHolder;
import com.alnevex.me.model.ExpandPosition;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilView;
import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.databinding.ItemDeviceSelectBinding;
import com.ixtetec.ixtetec.databinding.ItemDeviceSelectGroupBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;

import java.util.List;

public class DeviceSelectAdapter extends ExpandRecyclerAdapter<String, IBlueToothDevice> {
    /**
     * Holds the selected flat position, which is read and written by binding, select,
     * onDataChange, getSelectDevice and get.
     */
    private UnitRadioView unitRadioView = new UnitRadioView();

    @Override
    protected int getGroupLayoutId() {
        return R.layout.item_device_select_group;
    }

    @Override
    protected int geChildLayoutId(int viewType) {
        return R.layout.item_device_select;
    }

    @Override
    protected void setGroupItemView(RecycleHolder holder, String model, int position) {
        ItemDeviceSelectGroupBinding binding;
        // Tries the generated binder first and falls back to DataBindingUtil. If the fallback also
        // yields null, the row is left unbound.
        try {
            binding = ItemDeviceSelectGroupBinding.bind(holder.itemView);
        } catch (Exception e) {
            binding = DataBindingUtil.bind(holder.itemView);
        }
        if (binding == null) {
            return;
        }
        UtilView.setTvText(binding.tvText, model);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
        // The first header gets no top margin and later headers get 16, a raw pixel value because
        // layout params are measured in pixels.
        layoutParams.topMargin = position == 0 ? 0 : 16;
    }

    @Override
    protected void setChildItemView(RecycleHolder holder, IBlueToothDevice model, int groupPosition, int childPosition, int viewType) {
        ItemDeviceSelectBinding binding;
        try {
            binding = ItemDeviceSelectBinding.bind(holder.itemView);
        } catch (Exception e) {
            binding = DataBindingUtil.bind(holder.itemView);
        }
        if (binding == null) {
            return;
        }

        // Registers the row under its flat position, the same key that getSelectDevice later
        // resolves.
        unitRadioView.setView(holder.itemView, getTotalPosition(groupPosition, childPosition));
        UtilView.setTvText(binding.tvName, model.GetDeviceName());

        UserDeviceInfo deviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(DeviceTypeData.HANDRING);
        binding.ivSi.setImageResource(getSignalImageResId(model.GetDeviceRssi()));
        // The label is shown only when a handring record exists, is not flagged unBind, and its
        // devBT equals this device's MAC. INVISIBLE keeps the label's space, so rows keep the same
        // height.
        if (deviceInfo != null && !deviceInfo.unBind && deviceInfo.devBT.equals(model.GetDeviceMac())) {
            binding.tvLocalBind.setVisibility(View.VISIBLE);
        } else {
            binding.tvLocalBind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps RSSI to four levels using strict thresholds. For example, -75 is not below -90 but is
     * below -70, so it gives signal_1, while exactly -50 fails every test and gives signal_3.
     */
    private int getSignalImageResId(int rssi) {
        if (rssi < -90) {
            return R.drawable.gps_signal_0;
        } else if (rssi < -70) {
            return R.drawable.gps_signal_1;
        } else if (rssi < -50) {
            return R.drawable.gps_signal_2;
        } else {
            return R.drawable.gps_signal_3;
        }
    }

    @Override
    protected void onDataChange(List<String> data) {
        int select = unitRadioView.getSelectPosition();
        ExpandPosition expandPosition = getExpandPosition(select);
        // When the selected flat position is a group header (childPosition -1), the selection
        // moves to the next row. For example, a selected header at 0 becomes position 1.
        if (expandPosition.childPosition == -1) {
            unitRadioView.selectView(select + 1);
        }
    }

    /**
     * The argument is a child index inside group 0, which is converted to a flat position before
     * selecting.
     */
    public void select(int position) {
        unitRadioView.select(getTotalPosition(0, position));
    }

    @Nullable
    public IBlueToothDevice getSelectDevice() {
        int select = unitRadioView.getSelectPosition();
        // -1 means nothing is selected.
        if (select == -1) {
            return null;
        }
        ExpandPosition expandPosition = getExpandPosition(select);
        // A header row or an unresolved position yields null instead of a device.
        if (expandPosition.childPosition == -1 ||
                expandPosition.groupPosition == -1) {
            return null;
        }
        return getChildList(expandPosition.groupPosition).get(expandPosition.childPosition);
    }

    /**
     * Returns the raw flat selected position, header rows included, with no group or child
     * conversion.
     */
    public int get() {
        return unitRadioView.getSelectPosition();
    }
}
