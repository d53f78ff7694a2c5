/*
 * Shows nearby Bluetooth devices in up to two groups, so the user can pick one and start training
 * with it. While the fragment is started, a scan runs and searchRunnable reposts itself every 2000
 * ms, rebuilding both groups from BTMgr's device list on each tick. onStop removes the runnable
 * and stops the scan. The user's bound hand ring device goes first in the connected group. Devices
 * whose MAC appears in the stored connectable string also go there, and all others go to the
 * connectable group, each group sorted by signal strength. Next opens TrainActivity with the
 * course ids, the selected MAC and type 1.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.layout.RecyclerEmptyLoadingLayout;
import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UtilList;
import com.alnevex.me.util.UtilString;
import com.ixtetec.bt.BTMgr;
import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.bt.interfaces.IBlueToothScan;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.databinding.FragmentDeviceSelectBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceTypeData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.UserGlobal;
import com.ixtetec.ixtetec.view.recyclerview.adapter.DeviceSelectAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class DeviceSelectFragment extends IxtetecFragment
{
    private FragmentDeviceSelectBinding dataBinding;
    private DeviceSelectAdapter         adapter = new DeviceSelectAdapter();
    private RecyclerEmptyLoadingLayout  recyclerEmptyLoadingLayout;

    /**
     * Both lists are cleared and refilled on every tick by scanDeviceIntoList and then handed to
     * the adapter as group children.
     */
    private LinkedList<IBlueToothDevice> connectedList  = new LinkedList<>();
    private LinkedList<IBlueToothDevice> connectableList    = new LinkedList<>();

    /**
     * Stays true until a tick finds any device, so the top row is auto-selected only once per
     * fragment instance.
     */
    private boolean isFirst = true;

    private long planCourseId;

    public static DeviceSelectFragment newInstance(int id, long planCourseId)
    {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putLong("planCourseId", planCourseId);
        DeviceSelectFragment fragment = new DeviceSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_device_select, container, false);
        mView = dataBinding.getRoot();
        mContext = getActivity();
        return mView;
    }

    /**
     * Read from the "id" argument; it stays 0 when there are no arguments.
     */
    private int courseId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
        {
            courseId = bundle.getInt("id");
            // Falls back to the field's current value, which is 0 on a new instance.
            planCourseId = bundle.getLong("planCourseId",planCourseId);
        }

        dataBinding.layoutTitle
                .back(this)
                .setTitle("智能装备选择");
        adapter.setRecycleView(dataBinding.rv);
        recyclerEmptyLoadingLayout = new RecyclerEmptyLoadingLayout(dataBinding.rv, "没有发现可连接的动作检测设备");
        View view = recyclerEmptyLoadingLayout.getRootView();
        adapter.setEmptyView(view);
        // Tapping the empty view restarts the polling loop and its loading animation.
        view.setOnClickListener((v) ->
        {
            startLoop();
        });
        // Next starts disabled; scanDeviceIntoList enables it whenever BTMgr reports at least one
        // device.
        dataBinding.btnNext.setEnabled(false);
        dataBinding.btnNext.setOnClickListener((v) ->
        {
            // The button can be enabled while no row is selected, so the selection is checked
            // again here.
            IBlueToothDevice device = adapter.getSelectDevice();
            if (device == null)
            {
                ToastGlobal.get().showToast(mContext, "请先选择设备");
                return;
            }
            Intent intent = new Intent(mContext, TrainActivity.class);
            intent.putExtra("id", courseId);
            intent.putExtra("planCourseId", planCourseId);
            intent.putExtra("mac", device.GetDeviceMac());
            intent.putExtra("type", 1);
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        startLoop();
        // Both scan callbacks are empty; found devices are read by polling GetDevices in
        // searchRunnable instead.
        BTMgr.GetInstance().StartScan(mContext, new IBlueToothScan.BlueToothScanCallback()
        {
            @Override
            public void findDevice(IBlueToothDevice device)
            {

            }

            @Override
            public void error()
            {

            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Removing the pending tick stops the 2000 ms repost chain, which would otherwise continue
        // while the fragment is stopped.
        dataBinding.getRoot().removeCallbacks(searchRunnable);
        BTMgr.GetInstance().StopScan();
    }

    private void startLoop()
    {
        // Removing before posting keeps only one pending tick when startLoop is called again from
        // onStart or the empty-view tap; the first tick comes after 500 ms.
        dataBinding.getRoot().removeCallbacks(searchRunnable);
        dataBinding.getRoot().postDelayed(searchRunnable, 500);
        recyclerEmptyLoadingLayout.startAnimal();
    }


    private Runnable searchRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Reposting first keeps the 2000 ms loop going even if the rest of this tick throws;
            // only removeCallbacks ends it.
            dataBinding.getRoot().postDelayed(this, 2000);
            recyclerEmptyLoadingLayout.stopAnimal();
            // Group indices count only non-empty groups, so the connectable group is index 0 when
            // nothing is connected and 1 otherwise, matching the order labels are added to groups.
            int group = 0;
            scanDeviceIntoList();
            List<String> groups = new ArrayList<>();
            if (connectedList.size() > 0)
            {
                groups.add("连接过的动作检测设备");
                adapter.setChild(group++, connectedList);
            }
            if (connectableList.size() > 0)
            {
                groups.add("可连接的动作检测设备");
                adapter.setChild(group, connectableList);
            }
            adapter.setDataImmediately(groups);
            if (isFirst && (connectableList.size() > 0 || connectedList.size() > 0))
            {
                // The selection is posted so it runs on a later pass of the main thread, after
                // setDataImmediately has applied the new groups.
                dataBinding.getRoot().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        adapter.select(0);
                    }
                });

                isFirst = false;
            }
        }
    };

    private void scanDeviceIntoList()
    {
        connectedList.clear();
        connectableList.clear();
        ArrayList<IBlueToothDevice> list = BTMgr.GetInstance().GetDevices();
        // Next is enabled exactly when BTMgr currently reports any device.
        dataBinding.btnNext.setEnabled(UtilList.isNotEmpty(list));
        IBlueToothDevice account = null;
        UserDeviceInfo userDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(DeviceTypeData.HANDRING);
        String deviceList = UserGlobal.getInstance().getDeviceConnectable();
        for (IBlueToothDevice device : list)
        {
            // The bound hand ring device is matched by MAC and kept out of both lists, so sorting
            // cannot move it.
            if (userDeviceInfo != null && !userDeviceInfo.unBind && userDeviceInfo.devBT.equals(device.GetDeviceMac()))
            {
                account = device;
            }
            else
            {
                // This is a substring test on the stored string; when that string is empty, every
                // other device goes to the connectable group.
                if (UtilString.isNotEmpty(deviceList) && deviceList.contains(device.GetDeviceMac()))
                {
                    connectedList.add(device);
                }
                else
                {
                    connectableList.add(device);
                }
            }
        }
        Comparator<IBlueToothDevice> comparator = new Comparator<IBlueToothDevice>()
        {
            @Override
            public int compare(IBlueToothDevice o, IBlueToothDevice t1)
            {
                // Sorts by RSSI from strongest to weakest: for o = -50 and t1 = -70 the result is
                // -20, so -50 comes first.
                return t1.GetDeviceRssi() - o.GetDeviceRssi();
            }
        };
        Collections.sort(connectableList, comparator);
        Collections.sort(connectedList, comparator);
        // The bound device is added after sorting, so it always heads the connected group when it
        // is in range.
        if (account != null)
            connectedList.addFirst(account);
    }
}
