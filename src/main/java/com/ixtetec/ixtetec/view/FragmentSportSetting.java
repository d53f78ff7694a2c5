/*
 * Shows and edits the stored settings for one sport type, chosen by the "type" int in the fragment
 * arguments. onCreateView reads that type and fetches the matching SportSetting from LogicSport,
 * findView binds the views, and init attaches listeners and fills the title, switches and labels.
 * Each switch listener writes one field of mSetting and passes the whole object to
 * UpdateSportSetting. Two rows open bottom wheel dialogs, one for the distance reminder and one
 * for the metronome rate, which save only when the picked value differs. Row visibility follows
 * the type (3 for the distance row, 1 for the metronome) and is re-applied when the voice or
 * metronome switch changes.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicSport;
import com.ixtetec.ixtetec.logic.data.SportSetting;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.util.WheelUtils;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FragmentSportSetting extends IxtetecFragment {
    private UIHead mViewHead;
    private RelativeLayout mViewVoice;
    private RelativeLayout mViewKeepOnScreen;
    private RelativeLayout mViewShowLockScreen;
    private RelativeLayout mViewAutoStop;
    private RelativeLayout mViewOfflineMap;
    private RelativeLayout mViewDis;
    private IxtetecSwitchBtn mViewVoiceBtn;
    private IxtetecSwitchBtn mViewKeepOnScreenBtn;
    private IxtetecSwitchBtn mViewShowLockScreenBtn;
    private IxtetecSwitchBtn mViewAutoStopBtn;
    private IxtetecSwitchBtn mViewHeartRate;
    /**
     * Shows the distance reminder value followed by the km unit string; set in init and again
     * after a changed value is saved in the distance dialog.
     */
    private TextView mViewDisNum;
    //节拍器
    private RelativeLayout mViewMetronome;
    /**
     * Tappable row holding the metronome rate. It is visible only for type 1 with the metronome
     * switch on, and is toggled at once by OnMetronomeBtn.
     */
    private RelativeLayout mViewMeterRoot;
    private TextView mViewMeter;
    private IxtetecSwitchBtn mViewMetronomeBtn;

    /**
     * -1 is kept only when the fragment has no arguments. If arguments exist but lack "type",
     * Bundle.getInt returns 0, which selects the first entry in mTypeNames.
     */
    private int mType = -1;
    /**
     * Setting object for mType, shared by every listener below. When it is null, init fills
     * nothing beyond the title and each handler returns at once.
     */
    private SportSetting mSetting = null;

    /**
     * Maps type codes to the title string resources. It has entries only for codes 0 to 4, and
     * init looks the title up here.
     */
    private Map<Integer, Integer> mTypeNames = new HashMap<Integer, Integer>() {
        {
            put(0, R.string.ixtetec_sport_course);
            put(1, R.string.ixtetec_sport_run);
            put(4, R.string.ixtetec_sport_yoga);
            put(2, R.string.ixtetec_sport_walk);
            put(3, R.string.ixtetec_sport_bike);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mView and mContext are fields of IxtetecFragment; findView and all the listeners read
        // them, so they must be set before findView runs.
        mView = inflater.inflate(R.layout.ixtetec_fragment_sport_setting, null);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The same int is used to fetch the setting, pick the title and decide which rows are
            // shown, so it must match the keys in mTypeNames and the codes 1 and 3 tested in init.
            mType = bundle.getInt("type");
            mSetting = LogicMgr.Get(LogicSport.class).GetSportSetting().get(mType);
        }

        // Applies the true status-bar font setting while this screen is shown. onHiddenChanged
        // repeats it when the fragment becomes visible again, and onDestroyView sets it back to
        // false.
        StatusUtils.setStatusFontColor(getActivity(), true);
        // findView has to run before init, because init dereferences every view field it assigns.
        findView();

        init();

        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
    }

    /**
     * Looks up every row and switch in the inflated layout. Each id must exist in
     * ixtetec_fragment_sport_setting, or init fails on a null field.
     */
    private void findView() {
        mViewHead = mView.findViewById(R.id.sport_setting_head);
        mViewVoice = mView.findViewById(R.id.sport_setting_voice);
        mViewKeepOnScreen = mView.findViewById(R.id.sport_setting_keepon_screen);
        mViewShowLockScreen = mView.findViewById(R.id.sport_setting_show_lockscreen);
        mViewAutoStop = mView.findViewById(R.id.sport_setting_auto_stop);
        mViewOfflineMap = mView.findViewById(R.id.sport_setting_offline_map);
        mViewDis = mView.findViewById(R.id.sport_setting_dis);
        mViewDisNum = mView.findViewById(R.id.sport_setting_dis_num);
        mViewVoiceBtn = mView.findViewById(R.id.sport_setting_voice_btn);
        mViewKeepOnScreenBtn = mView.findViewById(R.id.sport_setting_keepon_screen_btn);
        mViewShowLockScreenBtn = mView.findViewById(R.id.sport_setting_show_lockscreen_btn);
        mViewAutoStopBtn = mView.findViewById(R.id.sport_setting_auto_stop_btn);
        mViewHeartRate = mView.findViewById(R.id.sport_setting_heart_rate_btn);
        mViewMetronome = mView.findViewById(R.id.sport_setting_metronome);
        mViewMeterRoot = mView.findViewById(R.id.sport_setting_meter_root);
        mViewMeter = mView.findViewById(R.id.sport_setting_meter);
        mViewMetronomeBtn = mView.findViewById(R.id.sport_setting_metronome_btn);
    }

    private void init() {
        // Listeners are attached before the early returns below, so the switches are wired even
        // without a type or setting. In that case their handlers stop at the null check on
        // mSetting.
        mViewHead.setOnClickButtonListener(OnHead);
        mViewDis.setOnClickListener(OnDis);
        mViewOfflineMap.setOnClickListener(OnOfflineMap);
        mViewVoiceBtn.setOnMbClickListener(OnVoice);
        mViewKeepOnScreenBtn.setOnMbClickListener(OnKeepOnScreen);
        mViewShowLockScreenBtn.setOnMbClickListener(OnShowLockScreen);
        mViewAutoStopBtn.setOnMbClickListener(OnAutoStop);
        mViewHeartRate.setOnMbClickListener(OnHeartRate);
        mViewMeterRoot.setOnClickListener(OnMetronome); //点击建管理事件
        mViewMetronomeBtn.setOnMbClickListener(OnMetronomeBtn); //开关管理事件

        if (mType == -1) {
            return;
        }
        // Builds the header from the sport name and the settings label, joined by one space, for
        // example run name + " " + setting text for type 1.
        mViewHead.setTitle(String.format(Locale.getDefault(), "%s %s",
                mContext.getResources().getString(mTypeNames.get(mType)),
                mContext.getResources().getString(R.string.ixtetec_mine_setting)));

        // Without a stored setting, the rows keep whatever visibility and switch state the layout
        // declares.
        if (mSetting == null) {
            return;
        }

        // distance reminder is only offered for cycling with voice enabled
        if (mType == 3 && mSetting.voice) {
            mViewDis.setVisibility(View.VISIBLE);
        } else {
            mViewDis.setVisibility(View.GONE);
        }

        // Shows the stored metronome rate with a space before the unit. The dialog save path
        // writes the same value without the space.
        mViewMeter.setText(String.format(Locale.getDefault(), "%d %s", mSetting.meter,
                mContext.getResources().getString(R.string.ixtetec_heart_unit)));

        //跑步才显示节拍器
        if (mType == 1) {
            // The outer metronome row appears for running, while the rate row inside it also
            // depends on the stored metronome flag.
            mViewMetronome.setVisibility(View.VISIBLE);
            if (mSetting.metronome) {
                mViewMeterRoot.setVisibility(View.VISIBLE);
            } else {
                mViewMeterRoot.setVisibility(View.GONE);
            }
        } else {
            mViewMetronome.setVisibility(View.GONE);
            mViewMeterRoot.setVisibility(View.GONE);
        }

        // Example: disRemind 5 displays as "5" directly followed by the km unit string.
        mViewDisNum.setText(String.format(Locale.getDefault(), "%d%s", mSetting.disRemind,
                mContext.getResources().getString(R.string.ixtetec_dir_unit_km_e)));

        // Each switch starts from the stored flag so the first tap toggles from the saved state.
        mViewVoiceBtn.initStyle(mSetting.voice);
        mViewKeepOnScreenBtn.initStyle(mSetting.keepOnScreen);
        mViewShowLockScreenBtn.initStyle(mSetting.showLockScreen);
        mViewAutoStopBtn.initStyle(mSetting.autoStop);
        mViewHeartRate.initStyle(mSetting.heartRate);
        mViewMetronomeBtn.initStyle(mSetting.metronome);
    }

    @Override
    public void onDestroyView() {
        StatusUtils.setStatusFontColor(getActivity(), false);

        super.onDestroyView();
    }

    /**
     * Only the back button does anything; item clicks in the header are ignored.
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onClickItem(View view) {

        }

        @Override
        public void onBack() {
            // Returns to the previous screen through the base fragment's goBack with a false flag.
            goBack(false);
        }
    };

    private IxtetecOnMultiClickListener OnDis = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Builds a fresh bottom dialog on each tap, with a wheel of fixed kilometre choices
            // and the current value preselected.
            if (mSetting == null) return;
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_sport_setting_dis, null);
            int txtColor = mContext.getResources().getColor(R.color.ixtetec_text_drak);

            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = txtColor;
            style.textColor = Color.GRAY;
            style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
            style.holoBorderWidth = WheelUtils.dip2px(mContext, 0.25f);
            style.selectedTextSize = 25;
            style.textSize = 15;
            WheelView wHView = dialogView.findViewById(R.id.dialog_setting_dis_wheel);

            // Only these four distances can be chosen: 1, 2, 5 and 10 km.
            final ArrayList<Integer> num = new ArrayList<Integer>() {{
                add(1);
                add(2);
                add(5);
                add(10);
            }};
            // Stays 0 when the stored disRemind is not in the list, so the wheel then starts on 1.
            // A stored 5 gives index 2.
            int curSel = 0;
            final ArrayList<String> dis = new ArrayList<>();
            for (int i = 0; i < num.size(); i++) {
                // The wheel data are strings, so the confirm handler converts the selection back
                // to an int.
                dis.add(String.valueOf(num.get(i)));
                if (mSetting.disRemind == num.get(i)) {
                    curSel = i;
                }
            }

            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext);
            wHView.setWheelAdapter(adapter);
            wHView.setSkin(WheelView.Skin.Holo);
            wHView.setWheelData(dis);
            wHView.setStyle(style);
            // Shows five visible rows on the wheel; setSelection comes after setWheelData so the
            // index refers to the loaded list.
            wHView.setWheelSize(5);
            wHView.setSelection(curSel);
            wHView.setExtraText(mContext.getResources().getString(R.string.ixtetec_dir_unit_km_e),
                    txtColor, WheelUtils.dip2px(mContext, 15), WheelUtils.dip2px(mContext, 50));

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            // The window exists once create() has run, so gravity, animation and background are
            // set between create() and show().
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // The selected item is one of the strings built above, for example "10",
                    // parsed back to 10.
                    int newDis = Integer.valueOf((String) wHView.getSelectionItem());
                    // Saves and refreshes the label only on a real change; picking the current
                    // value just closes the dialog.
                    if (newDis != mSetting.disRemind) {
                        mSetting.disRemind = newDis;
                        LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
                        mViewDisNum.setText(String.format(Locale.getDefault(), "%d%s",
                                mSetting.disRemind, mContext.getResources().getString(R.string.ixtetec_dir_unit_km_e)));
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    private IxtetecOnMultiClickListener OnOfflineMap = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Opens the map library's offline map screen. The fragment's startActivity launches it
            // through the host activity, so the application context here only names the component.
            startActivity(new Intent(mContext.getApplicationContext(), OfflineMapActivity.class));
        }
    };

    private IxtetecOnMultiClickListener OnMetronome = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Reuses the distance dialog layout and replaces its title, so both dialogs share the
            // wheel id and the cancel and confirm ids.
            if (mSetting == null) return;
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_sport_setting_dis, null);
            int txtColor = mContext.getResources().getColor(R.color.ixtetec_text_drak);

            WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
            style.selectedTextColor = txtColor;
            style.textColor = Color.GRAY;
            style.holoBorderColor = mContext.getResources().getColor(R.color.ixtetec_app_line);
            style.holoBorderWidth = WheelUtils.dip2px(mContext, 0.25f);
            style.selectedTextSize = 25;
            style.textSize = 15;
            TextView textView = dialogView.findViewById(R.id.textView);
            textView.setText(R.string.ixtetec_sport_setting_meter_sel_title); //修改标题
            WheelView wHView = dialogView.findViewById(R.id.dialog_setting_dis_wheel);

            final ArrayList<Integer> num = new ArrayList<>();
            // Offers every integer rate from 100 to 220 inclusive, which is 121 entries.
            for (int i = 100; i <= 220; i++) {
                num.add(i);
            }
            // A stored meter of 180 selects index 80. A value outside 100 to 220 leaves the wheel
            // on 100.
            int curSel = 0;
            final ArrayList<String> meter = new ArrayList<>();
            for (int i = 0; i < num.size(); i++) {
                meter.add(String.valueOf(num.get(i)));
                if (mSetting.meter == num.get(i)) {
                    curSel = i;
                }
            }

            ArrayWheelAdapter adapter = new ArrayWheelAdapter(mContext);
            wHView.setWheelAdapter(adapter);
            wHView.setSkin(WheelView.Skin.Holo);
            wHView.setWheelData(meter);
            wHView.setStyle(style);
            wHView.setWheelSize(5);
            wHView.setSelection(curSel);
            wHView.setExtraText(mContext.getResources().getString(R.string.ixtetec_heart_unit),
                    txtColor, WheelUtils.dip2px(mContext, 15), WheelUtils.dip2px(mContext, 50));

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            dialogBuilder.setView(dialogView);
            final AlertDialog dialog = dialogBuilder.create();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

            TextView viewCancel = dialogView.findViewById(R.id.dialogbottom_cancel);
            viewCancel.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView viewConfirm = dialogView.findViewById(R.id.dialogbottom_confirm);
            viewConfirm.setText(mContext.getResources().getString(R.string.ixtetec_save));
            viewConfirm.setOnClickListener(new IxtetecOnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    // Parses the chosen string, such as "150", and saves only if it differs from
                    // the stored rate.
                    int newMeter = Integer.parseInt((String) wHView.getSelectionItem());
                    if (newMeter != mSetting.meter) {
                        mSetting.meter = newMeter;
                        LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
                        // The label is rewritten here with no space between the value and the
                        // unit, unlike the format in init.
                        mViewMeter.setText(String.format(Locale.getDefault(), "%d%s",
                                mSetting.meter, mContext.getResources().getString(R.string.ixtetec_heart_unit)));
                    }

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnVoice = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean newSelect) {
            // Saves the voice flag, then re-applies init's distance-row rule, so turning voice off
            // on type 3 hides the reminder row at once.
            if (mSetting == null) return;
            mSetting.voice = newSelect;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);

            if (mType == 3 && mSetting.voice) {
                mViewDis.setVisibility(View.VISIBLE);
            } else {
                mViewDis.setVisibility(View.GONE);
            }
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnKeepOnScreen = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean newSelect) {
            // Persists the flag right away; this handler changes nothing else on screen.
            if (mSetting == null) return;
            mSetting.keepOnScreen = newSelect;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
        }
    };
    private IxtetecSwitchBtn.OnMClickListener OnShowLockScreen = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean newSelect) {
            if (mSetting == null) return;
            mSetting.showLockScreen = newSelect;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
        }
    };
    private IxtetecSwitchBtn.OnMClickListener OnAutoStop = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean isRight) {
            if (mSetting == null) return;
            mSetting.autoStop = isRight;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
        }
    };
    private IxtetecSwitchBtn.OnMClickListener OnHeartRate = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean newSelect) {
            // Stores the heart-rate flag; no other row depends on it here.
            if (mSetting == null) return;
            mSetting.heartRate = newSelect;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);
        }
    };

    private IxtetecSwitchBtn.OnMClickListener OnMetronomeBtn = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean newSelect) {
            // Saves the metronome flag and shows or hides the rate row to match, as init does for
            // type 1.
            if (mSetting == null) return;
            mSetting.metronome = newSelect;
            LogicMgr.Get(LogicSport.class).UpdateSportSetting(mSetting);

            if (mSetting.metronome) {
                mViewMeterRoot.setVisibility(View.VISIBLE);
            } else {
                mViewMeterRoot.setVisibility(View.GONE);
            }
        }
    };
}
