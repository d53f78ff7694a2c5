/*
 * Lets the user set a sport target duration, either by picking one of six presets (10, 20 or 30
 * minutes, or 1, 2 or 3 hours) from a list or by typing hours and minutes into a bottom popup.
 * Both paths store the choice in the shared field second, in seconds, and update the hour and
 * minute labels. On confirm, send() writes second into the outdoor or the free half of the
 * hand-ring sport setting, chosen by targetType, and pushes it to the band over Bluetooth. Only
 * after Bluetooth reports success is the setting uploaded through LogicMine, whose reply reaches
 * httpCommit.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.ixtetec.ixtetec.databinding.DialogSportSettingTimeBinding;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingTimeBinding;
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

public class SportSettingTimeFragment extends IxtetecFragment {
    private FragmentSportSettingTimeBinding dataBinding;
    private ArrayList<String> list = new ArrayList<>();
    private SportSettingAdapter adapter;
    private HandRingSportSettingData sportSettingData;

    /**
     * Preset labels, index-aligned with timeSecondArray and the list built in initListData;
     * indexes 0-2 are minute values and 3-5 are hour values, which is why the selection handler
     * splits at 3.
     */
    private String[] timeTextArray = {"10", "20", "30", "1", "2", "3"};
    /**
     * Seconds for each preset, e.g. index 3 is 1 * 3600 = 3600.
     */
    private int[] timeSecondArray = {10 * 60, 20 * 60, 30 * 60, 1 * 3600, 2 * 3600, 3 * 3600};
    /**
     * Currently chosen duration in seconds, written into sportSettingData by send(); when setUI is
     * given 0 it shows tvNullTarget instead of a value.
     */
    private int second;

    /**
     * Back leaves without saving; only the right title button saves, through send().
     */
    private UIHead.OnClickButtonListener _clickTitle = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        @Override
        public void onClickItem(View item) {
            switch (item.getId()) {
                case R.id.right_btn: //确定
                    send();
                    break;
            }
        }
    };

    /**
     * A negative position is ignored. For example, posCur 4 hides the minute views, shows "2" with
     * the hour unit and sets second to 7200.
     */
    private UnitRadioView.OnSelectListener _selectTime = new UnitRadioView.OnSelectListener() {
        @Override
        public boolean onSelect(View vPre, int posPre, View vCur, int posCur) {
            if (posCur < 0) return false;

            dataBinding.tvNullTarget.setVisibility(View.GONE);
            if (posCur < 3) {
                UtilView.setTvText(dataBinding.tvValueMinute, timeTextArray[posCur]);
                dataBinding.tvValueHour.setVisibility(View.GONE);
                dataBinding.tvValueHourUnit.setVisibility(View.GONE);
                dataBinding.tvValueMinute.setVisibility(View.VISIBLE);
                dataBinding.tvValueMinuteUnit.setVisibility(View.VISIBLE);
            } else {
                UtilView.setTvText(dataBinding.tvValueHour, timeTextArray[posCur]);
                dataBinding.tvValueHour.setVisibility(View.VISIBLE);
                dataBinding.tvValueHourUnit.setVisibility(View.VISIBLE);
                dataBinding.tvValueMinute.setVisibility(View.GONE);
                dataBinding.tvValueMinuteUnit.setVisibility(View.GONE);
            }
            second = timeSecondArray[posCur];
            return false;
        }
    };

    /**
     * isError and errorEditText are shared by editErrorHour and editErrorMinute, so whichever ran
     * last decides them; errorEditText keeps the last flagged field even after errors are cleared,
     * and it gets focus when the popup opens again.
     */
    private boolean isError;
    private EditText errorEditText;
    private DialogSportSettingTimeBinding dialogBinding;
    private PopupWindow popupWindow;

    /**
     * The first click builds the popup from dialogBinding's root and keeps it; later clicks clear
     * both error states before showing it again, so a reopened dialog starts without an error
     * message.
     */
    private View.OnClickListener _clickCustom = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (popupWindow == null) {
                popupWindow = DialogUtil.showPopupBottom(mContext, dialogBinding.getRoot(), false);
            } else {
                editErrorMinute(false);
                editErrorHour(false);
                DialogUtil.showPopupBottom(mContext, popupWindow, false);
            }
            // Focuses the last field that failed validation, or the hour field if none has failed
            // yet.
            UtilView.postShowSoftInput(mContext, errorEditText == null ? dialogBinding.etHour : errorEditText);
        }
    };

    /**
     * If the last check failed, this press only clears the error display and refocuses the bad
     * field; the user must press again to validate. A valid entry of 1 hour 30 minutes shows both
     * labels and sets second to 1 * 3600 + 30 * 60 = 5400.
     */
    private View.OnClickListener _clickCustomDialogSure = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isError) {
                editErrorHour(false);
                editErrorMinute(false);
                if (errorEditText != null) {
                    errorEditText.requestFocus();
                }

            } else if (checkEdit()) {
                final int hour = UtilView.getEditInt(dialogBinding.etHour);
                final int minute = UtilView.getEditInt(dialogBinding.etMinute);

                dataBinding.tvValueHour.setVisibility(hour != 0 ? View.VISIBLE : View.GONE);
                dataBinding.tvValueHourUnit.setVisibility(hour != 0 ? View.VISIBLE : View.GONE);
                dataBinding.tvValueMinute.setVisibility(minute != 0 ? View.VISIBLE : View.GONE);
                dataBinding.tvValueMinuteUnit.setVisibility(minute != 0 ? View.VISIBLE : View.GONE);

                UtilView.setTvText(dataBinding.tvValueHour, hour);
                UtilView.setTvText(dataBinding.tvValueMinute, minute);

                second = hour * 3600 + minute * 60;
                popupWindow.dismiss();

                // Clears the preset selection so the list does not show a preset while the custom
                // value is active.
                adapter.setSelectPosition(-1);
                dataBinding.tvNullTarget.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the binding must exist before initDefaultData, because setUI writes to
        // its views, and sportSettingData must be read before initDefaultData, which returns the
        // preset index handed to the adapter.
        mContext = getActivity();
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting_time, container, false);
        mView = dataBinding.getRoot();
        // The popup's layout is inflated once here and reused each time the popup is shown.
        dialogBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_sport_setting_time, container, false);
        adapter = new SportSettingAdapter(1);

        sportSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;
        int selectPosition = initDefaultData();
        adapter = new SportSettingAdapter(selectPosition);

        // The title depends on whether the outdoor target or the free target is being edited.
        dataBinding.layoutTitle.setTitle(sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor ? "单次户外运动时间设置" : "运动时间设置");
        dataBinding.layoutTitle.addRightItemWithTitle("确定", R.id.right_btn, R.color.blue);
        initListData();
        dataBinding.rv.setAdapter(adapter);
        dataBinding.rv.setLayoutManager(new LinearLayoutManager(mContext));

        initListener();
        return dataBinding.getRoot();
    }

    /**
     * Seeds second from outdoorTargetTime or freeTargetTime and returns its index in
     * timeSecondArray. A value that is not a preset gives -1 and is drawn by setUI; e.g. 5400
     * gives -1 and shows 1 hour 30 minutes, while 1800 gives index 2.
     */
    private int initDefaultData() {
        int selectPosition;
        if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
            second = sportSettingData.outdoorTargetTime;
            selectPosition = UtilArray.indexOf(timeSecondArray, sportSettingData.outdoorTargetTime);
            if (selectPosition == -1) {
                setUI(sportSettingData.outdoorTargetTime);
            }
        } else {
            second = sportSettingData.freeTargetTime;
            selectPosition = UtilArray.indexOf(timeSecondArray, sportSettingData.freeTargetTime);
            if (selectPosition == -1) {
                setUI(sportSettingData.freeTargetTime);
            }
        }
        return selectPosition;
    }

    /**
     * Splits seconds into hours and the remaining whole minutes; any leftover seconds are dropped.
     * For example, 5400 gives hour 1 and minute (5400 - 3600) / 60 = 30. A zero part hides its
     * label and unit.
     */
    private void setUI(int second) {
        int hour = second / 3600;
        int minute = (second - hour * 3600) / 60;
        dataBinding.tvValueHour.setVisibility(hour > 0 ? View.VISIBLE : View.GONE);
        dataBinding.tvValueHourUnit.setVisibility(hour > 0 ? View.VISIBLE : View.GONE);
        UtilView.setTvText(dataBinding.tvValueHour, hour);
        dataBinding.tvValueMinute.setVisibility(minute > 0 ? View.VISIBLE : View.GONE);
        dataBinding.tvValueMinuteUnit.setVisibility(minute > 0 ? View.VISIBLE : View.GONE);
        UtilView.setTvText(dataBinding.tvValueMinute, minute);

        dataBinding.tvNullTarget.setVisibility(second == 0 ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        dataBinding.layoutTitle.setOnClickButtonListener(_clickTitle);
        adapter.setOnSelectListener(_selectTime);
        dataBinding.btnCustom.setOnClickListener(_clickCustom);
        dialogBinding.btnSure.setOnClickListener(_clickCustomDialogSure);
        // Connects httpCommit to LogicMine's update results through UnitMineListener, bound to
        // this fragment.
        new UnitMineListener().bind(this, httpCommit);
    }

    /**
     * Gets the server result of the upload started in send(); errCode 0 shows a success toast and
     * leaves, and any other code shows a failure toast and stays so the user can retry.
     */
    private LogicMine.Listener httpCommit = new LogicMine.Listener() {
        @Override
        public void UpdateHandRingSetting(int errCode, String str) {
            if (errCode == 0) {
                ToastGlobal.get().showToast(mContext, "保存成功");
                goBack(false);
            } else {
                ToastGlobal.get().showToast(mContext, "保存失败");
            }
        }
    };

    /**
     * The order must match timeSecondArray, since adapter positions index both arrays.
     */
    private void initListData() {
        list.add("10分钟");
        list.add("20分钟");
        list.add("30分钟");
        list.add("1小时");
        list.add("2小时");
        list.add("3小时");

        adapter.setData(list);
    }

    //检查输入
    private boolean checkEdit() {
        // Validation stops at the first failure, so only one field is flagged. Hours must be 0-24
        // and minutes 0-60, inclusive. Both zero is rejected and flagged on the hour field; e.g.
        // hour 25 flags the hour field, and 0 hours 0 minutes also flags the hour field.
        int hour = UtilView.getEditInt(dialogBinding.etHour);
        if (hour > 24 || hour < 0) {
            editErrorHour(true);
            return false;
        }

        int minute = UtilView.getEditInt(dialogBinding.etMinute);
        if (minute > 60 || minute < 0) {
            editErrorMinute(true);
            return false;
        }
        if (hour == 0 && minute == 0) {
            editErrorHour(true);
            return false;
        }

        return true;
    }

    /**
     * Passing true shows the hour error, hides the shared layoutEdit, remembers etHour and empties
     * it. Passing false hides the error and shows layoutEdit again, even if the minute error is
     * still set.
     */
    private void editErrorHour(boolean isError) {
        this.isError = isError;
        dialogBinding.tvErrorHour.setVisibility(isError ? View.VISIBLE : View.GONE);
        dialogBinding.layoutEdit.setVisibility(isError ? View.GONE : View.VISIBLE);
        if (isError) {
            errorEditText = dialogBinding.etHour;
        }

        if (isError) {
            dialogBinding.etHour.setText("");
        }
    }

    /**
     * Mirrors editErrorHour for the minute field; both methods toggle the same layoutEdit and
     * isError.
     */
    private void editErrorMinute(boolean isError) {
        this.isError = isError;
        dialogBinding.tvErrorMinute.setVisibility(isError ? View.VISIBLE : View.GONE);
        dialogBinding.layoutEdit.setVisibility(isError ? View.GONE : View.VISIBLE);
        if (isError) {
            errorEditText = dialogBinding.etMinute;
        }

        if (isError) {
            dialogBinding.etMinute.setText("");
        }
    }

    /**
     * The band is updated first; the server upload runs only in the callback on BlueToothBase.SUC,
     * sending the whole setting as a map under the key "sportSettingData". A Bluetooth failure
     * shows a toast, and the fragment stays open.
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
        // Only the half that matches targetType is changed: its target type becomes time-based and
        // its time becomes second.
        if (sportSettingData.targetType == HandRingSportSettingData.Target_Type_outdoor) {
            sportSettingData.outdoorTargetType = HandRingSportSettingData.Sport_Target_Time;
            sportSettingData.outdoorTargetTime = second;
            BTSetting.GetInstance().SendSetSportOutdoorTarget(sportSettingData, callback);
        } else {
            sportSettingData.freeTargetType = HandRingSportSettingData.Sport_Target_Time;
            sportSettingData.freeTargetTime = second;
            BTSetting.GetInstance().SendSetSportFreeTarget(sportSettingData, callback);
        }
    }
}
