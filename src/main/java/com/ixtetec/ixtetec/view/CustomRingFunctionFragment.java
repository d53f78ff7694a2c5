/*
 * Builds an editable list of a device's functions split into a shown group and a hidden group,
 * using the device's model table and the saved order in HandRingSettingData. When the device's
 * supported-model flags are not known yet, it sends a model request over Bluetooth instead. The
 * list is then built when OnUpdateDeviceInfo arrives while both lists are still empty. Save turns
 * the shown names back into model keys, stores them in handrangMods and sends them. A code 0 reply
 * to UpdateHandRingSetting closes the screen.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnevex.me.interfac.OnListChildClickListener;
import com.alnevex.me.util.ToastGlobal;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSSetting;
import com.ixtetec.ixtetec.databinding.FragmentCustomRingFunctionBinding;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.recyclerview.adapter.CustomRingFunctionAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.Map;

public class CustomRingFunctionFragment extends IxtetecFragment
{
    private FragmentCustomRingFunctionBinding   mBinding;
    private CustomRingFunctionAdapter                   mAdapter;

    /**
     * Filled from the "DeviceData" argument in onCreateView; it stays null when the fragment has
     * no arguments.
     */
    private DeviceInfoData mDeviceData = null;

    /**
     * Both lists are null until initListData builds them; Save and OnUpdateDeviceInfo use that
     * null state to tell "not built yet" apart from built.
     */
    private ArrayList<String>   mShowList;
    private ArrayList<String>   mHideList;

    /**
     * The device info goes into the arguments Bundle as a Serializable under "DeviceData", the key
     * onCreateView reads back.
     */
    public static CustomRingFunctionFragment getInstance(DeviceInfoData deviceInfoData)
    {
        final CustomRingFunctionFragment fragment = new CustomRingFunctionFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("DeviceData", deviceInfoData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mContext = getActivity();

        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_custom_ring_function, container, false);
        StatusUtils.setStatusFontColor(getActivity(), true);
        mView = mBinding.getRoot();

        if (getArguments() != null)
            mDeviceData = (DeviceInfoData)getArguments().getSerializable("DeviceData");

        String title = String.format(getResources().getString(R.string.ixtetec_bracelet_setting_custom_function), mDeviceData.desc);
        mBinding.layoutTitle.setTitle(title);
        // The save button gets id right_btn, the id that mClickTitle.onClickItem checks before
        // saving.
        mBinding.layoutTitle.addRightItemWithTitle(getResources().getString(R.string.ixtetec_save), R.id.right_btn, R.color.blue);

        mBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new CustomRingFunctionAdapter(mBinding.rv);
        mAdapter.addFootView(LayoutInflater.from(mContext).inflate(R.layout.item_custom_ring_tip, mBinding.rv, false));
        // The groups are filled before the adapter is attached to the RecyclerView.
        initListData();

        mBinding.rv.setAdapter(mAdapter);

        initListener();

        return mBinding.getRoot();
    }

    // 初始化数据
    private void initListData()
    {
        // The list is built only when the device has a non-empty model table mapping key strings
        // to function names; otherwise both lists stay null.
        if (mDeviceData != null && mDeviceData.models != null && !mDeviceData.models.isEmpty() )
        {
            // deviceModels maps the same key strings to Boolean flags; if it is empty, a request
            // is sent and the list is built later through OnUpdateDeviceInfo.
            if (mDeviceData.deviceModels != null && !mDeviceData.deviceModels.isEmpty())
            {
                HandRingSettingData handRingSettingData = HandRingSettingData.get();

                ArrayList<Integer> allModArray = new ArrayList<>();
                mShowList = new ArrayList<>();
                mHideList = new ArrayList<>();

                // Every key present in both maps with a true flag is supported, and its name first
                // goes to the hidden list, e.g. models {"1":"A","2":"B","3":"C"} with flags
                // {"1":true,"2":true,"3":false} gives allModArray [1,2] and mHideList [A,B].
                for (String key : mDeviceData.deviceModels.keySet())
                {
                    if (mDeviceData.models.containsKey(key) && (Boolean) mDeviceData.deviceModels.get(key))
                    {
                        allModArray.add(Integer.parseInt(key));
                        mHideList.add(mDeviceData.models.get(key));
                    }
                }

                // The saved handrangMods order decides the shown order, and only supported mods
                // are kept; continuing the example, handrangMods [2,5] gives mShowList [B].
                for (int i = 0 ; i < handRingSettingData.handrangMods.size() ; i++)
                {
                    Integer mod = handRingSettingData.handrangMods.get(i);
                    if (allModArray.indexOf(mod) != -1)
                        mShowList.add(mDeviceData.models.get(mod.toString()));
                }

                // Each name ends up in only one group; the example leaves mHideList as [A].
                mHideList.removeAll(mShowList);

                // Index 0 is the shown group and index 1 the hidden one; mClickItemRight's target
                // position relies on group 0 being the shown group.
                ArrayList<String> groups = new ArrayList<>();
                groups.add("显示功能");
                groups.add("隐藏功能");
                mAdapter.setData(groups);
                mAdapter.expand(0, mShowList);
                mAdapter.expand(1, mHideList);
            }
            else
            {
                // typeId 1 goes to BTSetting and 2 to BTRSSetting; any other type sends no
                // request, so the list stays empty.
                if (mDeviceData.typeId == 1)
                    BTSetting.GetInstance().SendGetMod(null);
                else if (mDeviceData.typeId == 2)
                    BTRSSetting.GetInstance().SendGetMod(null);
            }
        }
    }

    private void initListener()
    {
        mBinding.layoutTitle.setOnClickButtonListener(mClickTitle);
        mAdapter.setOnListChildClickListener(mClickItemRight);

        // Registers mHttpListener for this fragment, so save results and device-info updates reach
        // this screen.
        new UnitMineListener().bind(this, mHttpListener);
    }

    private UIHead.OnClickButtonListener mClickTitle = new UIHead.OnClickButtonListener()
    {
        @Override
        public void onBack()
        {
            goBack(false);
        }

        @Override
        public void onClickItem(View view)
        {
            if (view.getId() == R.id.right_btn)
            {
                // With no lists built there is nothing to save, so the screen just closes.
                if (mShowList == null || mHideList == null)
                {
                    goBack(false);
                    return;
                }

                // Each shown name is turned back into every model key carrying that name, in
                // mShowList order, e.g. mShowList [B] with "2":"B" gives [2]; a name shared by two
                // keys adds both.
                ArrayList<Integer> arrayList = new ArrayList<>();
                for (int i = 0 ; i < mShowList.size() ; i++)
                {
                    String str = mShowList.get(i);
                    for (Map.Entry entry : mDeviceData.models.entrySet())
                        if (((String)entry.getValue()).equals(str))
                            arrayList.add(Integer.parseInt((String)entry.getKey()));
                }

                HandRingSettingData handRingSettingData = HandRingSettingData.get();
                // The shared settings object gets the new order before sending; the screen stays
                // open until UpdateHandRingSetting reports code 0.
                handRingSettingData.handrangMods = arrayList;

                handRingSettingData.sendHandRingMods(mContext);
            }
        };
    };

    private LogicMine.Listener mHttpListener = new LogicMine.Listener()
    {
        @Override
        public void UpdateHandRingSetting(int code, String err)
        {
            // Only code 0 shows the toast and closes the screen.
            if (code == 0)
            {
                ToastGlobal.get().showToast(mContext, getResources().getString(R.string.ixtetec_save_success));
                goBack(false);
            }
        }

        @Override
        public void OnUpdateDeviceInfo()
        {
            // The rebuild happens only while both lists are unbuilt or empty, so a later device
            // update does not replace lists the user has already arranged.
            if ((mShowList == null || mShowList.isEmpty()) &&
                    (mHideList == null || mHideList.isEmpty()))
                initListData();
        }
    };

    private OnListChildClickListener<String> mClickItemRight = new OnListChildClickListener<String>()
    {
        @Override
        public void onListChildClick(int what, View view, int groupPosition, int childPosition, String bean)
        {
            if (what == CustomRingFunctionAdapter.CLICK_right)
            {
                // Both positions are flat adapter positions; the target is group 0 at child index
                // mShowList.size(), just past the last shown child, e.g. index 3 when three
                // functions are shown.
                mAdapter.moveChild(mAdapter.getTotalPosition(groupPosition, childPosition), mAdapter.getTotalPosition(0, mShowList.size()));
            }
        }
    };
}
