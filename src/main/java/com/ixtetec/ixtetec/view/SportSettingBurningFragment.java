/*
 * Lets the user pick a per-session calorie target, in kilocalories, for either the outdoor or the
 * free sport mode, as chosen by sportSettingData.targetType. The value comes from a preset list or
 * from a bottom popup with a typed number, and is held as text in tvValue. On confirm, send writes
 * it into sportSettingData and pushes it to the band over Bluetooth. Only if that succeeds is the
 * whole setting map sent on through LogicMine. The httpCommit listener then closes the screen once
 * the update reports errorNum 0.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alnevex.me.util.ToastGlobal;
import com.alnevex.me.util.UnitRadioView;
import com.alnevex.me.util.UtilArray;
import com.alnevex.me.util.UtilView;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.databinding.DialogSportSettingHotBinding;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingBurningBinding;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.HandRingSportSettingData;
import com.ixtetec.ixtetec.utils.DialogUtil;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.recyclerview.adapter.SportSettingAdapter;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SportSettingBurningFragment extends IxtetecFragment {
    private FragmentSportSettingBurningBinding dataBinding;
    private DialogSportSettingHotBinding dialogBinding;

    private SportSettingAdapter adapter;
    private HandRingSportSettingData sportSettingData;
    private PopupWindow popupWindow;
    /**
     * True while the popup shows its error text instead of the input field; it makes the next
     * confirm click reset the popup rather than validate again.
     */
    private boolean isError;
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Preset values as strings, index-aligned with the labels added in initListData, so both must
     * keep the same order and length.
     */
    private String[] burningArray = {"100", "200", "300", "400", "500", "600", "800"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_burning, container, false);
        mView = dataBinding.getRoot();

        dialogBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_hot, container, false);

        // send writes the chosen target type and value straight into this object before syncing
        // it.
        sportSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;
        //设置adapter
        int position = initDefaultData();
        adapter = new SportSettingAdapter(position);

        dataBinding.layoutTitle.setTitle((sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) ? "单次户外运动热量消耗设定" : "单次运动热量消耗设定");
        dataBinding.layoutTitle.addRightItemWithTitle("确定", R.id.right_btn, R.color.blue);

        initListData();

        dataBinding.rv.setAdapter(adapter);
        dataBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));

        //设置监听器
        initListener();

        return dataBinding.getRoot();
    }

    /**
     * Looks up the stored burning value for the active mode in burningArray by its string form.
     * For example, 300 gives "300" and index 2. A value such as 350 is not a preset, so it gives
     * -1, tvValue shows 350, and -1 is passed to the adapter.
     */
    private int initDefaultData() {
        int burning;
        int position;
        if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
            //当前targetType为5,则读取outDoor中的值
            burning = sportSettingData.outdoorTargetBurning;
            position = UtilArray.indexOf(burningArray, "" + burning);
            //当数组中找不到时,说明该数值是手动设置的,需要修改TextView
            if (position == -1) UtilView.setTvText(dataBinding.tvValue, burning);
        } else {
            //否则读取free中的值
            burning = sportSettingData.freeTargetBurning;
            position = UtilArray.indexOf(burningArray, "" + burning);
            //当数组中找不到时,说明该数值是手动设置的,需要修改TextView
            if (position == -1) UtilView.setTvText(dataBinding.tvValue, burning);
        }
        return position;
    }

    private void initListener() {
        dataBinding.layoutTitle.setOnClickButtonListener(_clickTitle);

        adapter.setOnSelectListener(_selectHot);

        dataBinding.btnCustom.setOnClickListener(_clickCustom);

        dialogBinding.btnSure.setOnClickListener(_clickCustomDialogSure);

        // Registers httpCommit so the result of SendUpdateHandringSetting reaches this fragment.
        new UnitMineListener().bind(this, httpCommit);
    }

    private void initListData() {
        list.add("100千卡");
        list.add("200千卡");
        list.add("300千卡");
        list.add("400千卡");
        list.add("500千卡");
        list.add("600千卡");
        list.add("800千卡");

        adapter.setData(list);
    }

    /**
     * Accepts 50 to 5000 inclusive: 50 passes and 49 or 5001 fail. Returning -1 for failure cannot
     * clash with an accepted value.
     */
    private int getEditData() {
        int value = UtilView.getEditInt(dialogBinding.etHot);
        if (value > 5000 || value < 50) {
            editError(true);
            return -1;
        }
        editError(false);
        return value;
    }

    /**
     * Toggles between the error text and the edit layout, and clears the input on error so the
     * user starts from an empty field.
     */
    private void editError(boolean b) {
        isError = b;
        dialogBinding.tvError.setVisibility(b ? View.VISIBLE : View.GONE);
        dialogBinding.layoutEdit.setVisibility(b ? View.GONE : View.VISIBLE);
        if (b) {
            dialogBinding.etHot.setText("");
        }
    }

    /**
     * The server update only happens inside the Bluetooth callback, so the band must accept the
     * setting first; on failure only a toast is shown.
     */
    private void send() {
        BlueToothBase.Callback callback = new BlueToothBase.Callback() {
            @Override
            public void back(int errCode) {
                if (errCode == BlueToothBase.SUC) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("sportSettingData", sportSettingData.ToMap());
                    LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(map);
                } else {
                    ToastGlobal.get().showToast(mContext, "同步手环失败");
                }
            }
        };

        if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
            sportSettingData.outdoorTargetType = HandRingSportSettingData.Sport_Target_Burning;
            // tvValue holds either a preset string such as "300" or a custom integer from the
            // popup; either way it is read back as an int here.
            sportSettingData.outdoorTargetBurning = UtilView.getEditInt(dataBinding.tvValue);
            BTSetting.GetInstance().SendSetSportOutdoorTarget(sportSettingData, callback);
        } else {
            sportSettingData.freeTargetType = HandRingSportSettingData.Sport_Target_Burning;
            sportSettingData.freeTargetBurning = UtilView.getEditInt(dataBinding.tvValue);
            BTSetting.GetInstance().SendSetSportFreeTarget(sportSettingData, callback);
        }
    }

    /**
     * 标题按钮监听
     */
    private UIHead.OnClickButtonListener _clickTitle = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View item) {
            if (item.getId() == R.id.right_btn) {
                send();
            }
        }
    };

    /**
     * 选择列表项
     */
    private UnitRadioView.OnSelectListener _selectHot = new UnitRadioView.OnSelectListener() {
        @Override
        public boolean onSelect(View oldSelectView, int oldPosition, View selectView, int position) {
            // Guards against a negative position so burningArray is never indexed with it.
            if (position >= 0) {
                UtilView.setTvText(dataBinding.tvValue, burningArray[position]);
            }
            return false;
        }
    };

    /**
     * 点击自定义
     */
    private View.OnClickListener _clickCustom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is built from dialogBinding on the first click only; later clicks reuse it
            // after resetting any leftover error state.
            if (popupWindow == null) {
                popupWindow = DialogUtil.showPopupBottom(mContext, dialogBinding.getRoot(), false);
            } else {
                editError(false);
                DialogUtil.showPopupBottom(mContext, popupWindow, false);
            }

            //弹出软键盘
            UtilView.postShowSoftInput(mContext, dialogBinding.etHot);
        }
    };

    /**
     * dialog点击确定
     */
    private View.OnClickListener _clickCustomDialogSure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //显示错误信息时,点击可以重新填写
            if (isError) {
                editError(false);
                dialogBinding.etHot.requestFocus();
                return;
            }
            //输入数据无效时,显示错误信息
            int data = getEditData();
            if (data == -1) {
                return;
            }

            popupWindow.dismiss();
            //修改UI显示
            UtilView.setTvText(dataBinding.tvValue, data);
            //取消列表选中状态
            adapter.setSelectPosition(-1);
        }
    };


    private LogicMine.Listener httpCommit = new LogicMine.Listener() {
        @Override
        public void UpdateHandRingSetting(int errorNum, String errorStr) {
            // The toast is shown and the screen closes only when errorNum is 0.
            if (errorNum == 0) {
                ToastGlobal.get().showToast(mContext, "保存成功");
                goBack(false);
            }
        }
    };
}
