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
import com.ixtetec.ixtetec.databinding.DialogSportSettingDistanceBinding;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingDistanceBinding;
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

/**
 * Stores a single-session distance target for the outdoor or the free mode, keeping the value in
 * metres but showing and entering it in kilometres. A preset list of distances or a bottom popup
 * for a whole number of kilometres sets the text in tvValue. On confirm, send converts that text
 * to metres, stores it in sportSettingData and sends it to the band over Bluetooth. A successful
 * sync forwards the setting map through LogicMine, and httpCommit closes the screen when that
 * reports errorNum 0.
 */
public class SportSettingDistanceFragment extends IxtetecFragment {
    private FragmentSportSettingDistanceBinding dataBinding;
    private DialogSportSettingDistanceBinding dialogBinding;

    private SportSettingAdapter adapter;
    private HandRingSportSettingData sportSettingData;
    private PopupWindow popupWindow;
    /**
     * Set by editError; while true, the popup's confirm button clears the error instead of
     * validating input.
     */
    private boolean isError;
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Preset distances in kilometres, index-aligned with the labels in initListData; the last two
     * entries pair with the last two labels.
     */
    private String[] distanceArray = {"1", "3", "5", "10", "21.25", "42.25"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_distance, container, false);
        mView = dataBinding.getRoot();

        dialogBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_distance, container, false);

        sportSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;
        //设置adapter
        int position = getDefaultSelectPosition();
        adapter = new SportSettingAdapter(position);

        //若无对应的数值,说明是手动设定的,需要设定tvValue
        if (position == -1) {
            // Integer division turns stored metres into whole kilometres for display, for example
            // 7000 to 7.
            if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
                //当前targetType为5,则读取outDoor中的值
                UtilView.setTvText(dataBinding.tvValue, (sportSettingData.outdoorTargetDistance / 1000));
            } else {
                //否则读取free中的值
                UtilView.setTvText(dataBinding.tvValue, (sportSettingData.freeTargetDistance / 1000));
            }
        }

        dataBinding.layoutTitle.setTitle((sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) ? "单次户外运动距离设置" : "运动距离设置");
        dataBinding.layoutTitle.addRightItemWithTitle("确定", R.id.right_btn, R.color.blue);

        initListData();
        // The labels must be set before the RecyclerView is given the adapter, so the first layout
        // has the full list.
        adapter.setData(list);

        dataBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));
        dataBinding.rv.setAdapter(adapter);

        //设置监听器
        initListener();

        return dataBinding.getRoot();
    }

    //默认选中的Position
    private int getDefaultSelectPosition() {
        int position;
        if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
            //当前targetType为5,则读取outDoor中的值
            position = UtilArray.indexOf(distanceArray, toKmString(sportSettingData.outdoorTargetDistance));
        } else {
            //否则读取free中的值
            position = UtilArray.indexOf(distanceArray, toKmString(sportSettingData.freeTargetDistance));
        }
        return position;
    }

    /**
     * Whole kilometres drop the decimal part so they match entries like "5": 5000 gives "5". Other
     * values go through float division: 21250 gives "21.25" and index 4, while 1500 gives "1.5"
     * and no match.
     */
    private String toKmString(int metres) {
        if (metres % 1000 == 0) {
            return "" + metres / 1000;
        }
        return "" + metres / 1000f;
    }

    private void initListener() {
        dataBinding.layoutTitle.setOnClickButtonListener(_clickTitle);

        adapter.setOnSelectListener(_selectDistance);

        dataBinding.btnCustom.setOnClickListener(_clickCustom);

        dialogBinding.btnSure.setOnClickListener(_clickCustomDialogSure);

        new UnitMineListener().bind(this, httpCommit);
    }

    private void initListData() {
        list.add("1公里");
        list.add("3公里");
        list.add("5公里");
        list.add("10公里");
        list.add("半马");
        list.add("全马");
    }

    /**
     * Custom distances are whole kilometres from 1 to 100 inclusive: 0 and 101 fail. -1 marks
     * failure because it lies outside that range.
     */
    private int getEditData() {
        int value = UtilView.getEditInt(dialogBinding.etDistance);
        if (value > 100 || value < 1) {
            editError(true);
            return -1;
        }
        editError(false);
        return value;
    }

    /**
     * Switches the popup between the error message and the edit layout, and empties the field when
     * showing the error.
     */
    private void editError(boolean b) {
        isError = b;
        dialogBinding.tvError.setVisibility(b ? View.VISIBLE : View.GONE);
        dialogBinding.layoutEdit.setVisibility(b ? View.GONE : View.VISIBLE);
        if (b) {
            dialogBinding.etDistance.setText("");
        }
    }

    /**
     * Bluetooth success is required before the server update is requested; a failed sync leaves
     * only a toast.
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
            sportSettingData.outdoorTargetType = HandRingSportSettingData.Sport_Target_Distance;
            // Reads tvValue as kilometres, which may be a decimal preset: "21.25" times 1000 is
            // 21250 metres, and "5" is 5000.
            sportSettingData.outdoorTargetDistance = (int) (UtilView.getEditFloat(dataBinding.tvValue) * 1000); //小数 * 1000,然后取int
            BTSetting.GetInstance().SendSetSportOutdoorTarget(sportSettingData, callback);
        } else {
            sportSettingData.freeTargetType = HandRingSportSettingData.Sport_Target_Distance;
            sportSettingData.freeTargetDistance = (int) (UtilView.getEditFloat(dataBinding.tvValue) * 1000); //小数 * 1000,然后取int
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
    private UnitRadioView.OnSelectListener _selectDistance = new UnitRadioView.OnSelectListener() {
        @Override
        public boolean onSelect(View oldSelectView, int oldPosition, View selectView, int position) {
            // A negative position is skipped so distanceArray is only indexed with a real row.
            if (position >= 0) {
                UtilView.setTvText(dataBinding.tvValue, distanceArray[position]);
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
            // The popup is created lazily on the first click and reused afterwards. On reuse,
            // editError(false) restores the input field first.
            if (popupWindow == null) {
                popupWindow = DialogUtil.showPopupBottom(mContext, dialogBinding.getRoot(), false);
            } else {
                editError(false);
                DialogUtil.showPopupBottom(mContext, popupWindow, false);
            }

            //弹出软键盘
            UtilView.postShowSoftInput(mContext, dialogBinding.etDistance);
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
                dialogBinding.etDistance.requestFocus();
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


    /**
     * Bound through UnitMineListener in initListener; it reacts only to errorNum 0, so other error
     * codes leave the screen open with no message.
     */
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
