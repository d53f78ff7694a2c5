/*
 * Shows and edits the wristband's sport targets and reminders for the outdoor and free modes. It
 * changes the HandRingSportSettingData it takes from LogicMine in place. bindMode gives both modes
 * the same five rows. The target rows record the mode in targetType and open a sub-page. The
 * no-target row and the reminder dialog change fields here and send them to the band. refresh
 * repaints every value row from that object. It runs on creation, when the page is shown again,
 * after each choice and on each LogicMine setting update.
 */
package com.ixtetec.ixtetec.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alnevex.me.util.ToastGlobal;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.databinding.FragmentSportSettingBinding;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.HandRingSportSettingData;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.utils.UnitMineListener;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 手环运动设置: 户外跑 (targetType 5) 与自由运动 (targetType 6) 的单次目标和运动中提醒.
 * 目标行打开 SportSetting{Distance,Time,Burning}Fragment, 它们按 targetType 写对应的一组字段;
 * "无目标" 与提醒间隔在这里直接发给手环, 手环确认后再上传服务器.
 * 参数: "sportSettingBgUrl" 顶部背景图.
 */
public class SportSettingFragment extends IxtetecFragment {
    /**
     * 提醒间隔, 与 HandRingSportSettingData 的选项一一对应: 0 不提醒, 500 到 3000 为米, 其余为秒.
     */
    private static final int[] REMIND_VALUES = {0, 500, 1000, 2000, 3000, 5 * 60, 15 * 60, 20 * 60};
    /**
     * Index-aligned with REMIND_VALUES. chooseRemind uses the dialog position to index both
     * arrays, and refresh shows a stored position through this array.
     */
    private static final String[] REMIND_TEXTS = {"-", "0.5 km", "1 km", "2 km", "3 km", "5 min", "15 min", "20 min"};

    private FragmentSportSettingBinding dataBinding;
    /**
     * A reference reached through LogicMine's setting data, so every write here, and in the target
     * sub-pages, changes that shared object directly.
     */
    private HandRingSportSettingData sportSettingData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        dataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_sport_setting, container, false);
        mView = dataBinding.getRoot();
        sportSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().sportSettingData;

        UIHead head = mView.findViewById(R.id.band_sport_head);
        head.setTitle(getString(R.string.ixtetec_band_sport_title));
        head.back(this);

        // With no arguments, or no valid URL under the key, the layout's own background stays.
        String bgUrl = getArguments() == null ? null : getArguments().getString("sportSettingBgUrl");
        if (StringUtil.isValid(bgUrl)) {
            VolleyHttp.loadImage((ImageView) mView.findViewById(R.id.band_sport_bg), bgUrl);
        }

        bindMode(HandRingSportSettingData.Target_Type_outdoor, R.id.band_sport_outdoor_distance, R.id.band_sport_outdoor_time,
                R.id.band_sport_outdoor_burning, R.id.band_sport_outdoor_none, R.id.band_sport_outdoor_remind);
        bindMode(HandRingSportSettingData.Target_Type_free, R.id.band_sport_free_distance, R.id.band_sport_free_time,
                R.id.band_sport_free_burning, R.id.band_sport_free_none, R.id.band_sport_free_remind);

        new UnitMineListener().bind(this, mMineListener);
        refresh();
        return mView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // 从目标设置页返回时显示新值
        if (!hidden) {
            refresh();
        }
    }

    /**
     * Each row gets a lambda that captures this mode's targetType. That is how one set of handlers
     * serves both the outdoor and the free rows.
     */
    private void bindMode(final int targetType, int distanceId, int timeId, int burningId, int noneId, int remindId) {
        mView.findViewById(distanceId).setOnClickListener(v -> openTarget(targetType, new SportSettingDistanceFragment()));
        mView.findViewById(timeId).setOnClickListener(v -> openTarget(targetType, new SportSettingTimeFragment()));
        mView.findViewById(burningId).setOnClickListener(v -> openTarget(targetType, new SportSettingBurningFragment()));
        mView.findViewById(noneId).setOnClickListener(v -> sendNoTarget(targetType));
        mView.findViewById(remindId).setOnClickListener(v -> chooseRemind(targetType));
    }

    /**
     * targetType is written before the sub-page opens because the sub-page decides by targetType
     * which group of fields (outdoor or free) it edits.
     */
    private void openTarget(int targetType, IxtetecFragment fragment) {
        sportSettingData.targetType = targetType;
        AddFragment(R.id.actmain_fragments, fragment);
    }

    /**
     * Sets the mode's target type to none locally, then sends it to the band. Code 0 uploads the
     * whole setting map under "sportSettingData" to the server. Any other code shows a
     * sync-failure toast but leaves the local none in place. refresh runs in both cases.
     */
    private void sendNoTarget(int targetType) {
        sportSettingData.targetType = targetType;
        BlueToothBase.Callback callback = code -> {
            if (code == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("sportSettingData", sportSettingData.ToMap());
                LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(map);
            } else {
                ToastGlobal.get().showToast(mContext, getString(R.string.ixtetec_band_sport_sync_fail));
            }
            refresh();
        };
        if (targetType == HandRingSportSettingData.Target_Type_outdoor) {
            sportSettingData.outdoorTargetType = HandRingSportSettingData.Sport_Target_None;
            BTSetting.GetInstance().SendSetSportOutdoorTarget(sportSettingData, callback);
        } else {
            sportSettingData.freeTargetType = HandRingSportSettingData.Sport_Target_None;
            BTSetting.GetInstance().SendSetSportFreeTarget(sportSettingData, callback);
        }
    }

    private void chooseRemind(final int targetType) {
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.ixtetec_band_sport_remind)
                .setItems(REMIND_TEXTS, (dialog, which) -> {
                    // Maps the chosen row to a type. Row 0 gives value 0 and type none. Rows 1 to
                    // 4 are distances: row 2 gives 1000 with type distance. Rows 5 to 7 are times:
                    // row 5 gives 300 with type time.
                    int value = REMIND_VALUES[which];
                    int type = value == 0 ? HandRingSportSettingData.Sport_Target_None
                            : which <= 4 ? HandRingSportSettingData.Sport_Target_Distance
                            : HandRingSportSettingData.Sport_Target_Time;
                    if (targetType == HandRingSportSettingData.Target_Type_outdoor) {
                        sportSettingData.outdoorRemindType = type;
                        sportSettingData.outdoorRemind = value;
                        // Sending happens inside sportSettingData. Only the fields of the chosen
                        // mode are changed before the send.
                        sportSettingData.sendOutdoor(mContext);
                    } else {
                        sportSettingData.freeRemindType = type;
                        sportSettingData.freeRemind = value;
                        sportSettingData.sendFree(mContext);
                    }
                    refresh();
                })
                .show();
    }

    private void refresh() {
        HandRingSportSettingData d = sportSettingData;
        showTarget(d.outdoorTargetType, d.outdoorTargetDistance, d.outdoorTargetTime, d.outdoorTargetBurning,
                R.id.band_sport_outdoor_distance_value, R.id.band_sport_outdoor_time_value,
                R.id.band_sport_outdoor_burning_value, R.id.band_sport_outdoor_none_value);
        showTarget(d.freeTargetType, d.freeTargetDistance, d.freeTargetTime, d.freeTargetBurning,
                R.id.band_sport_free_distance_value, R.id.band_sport_free_time_value,
                R.id.band_sport_free_burning_value, R.id.band_sport_free_none_value);
        // Math.max turns any negative position into index 0, so those rows show "-".
        setText(R.id.band_sport_outdoor_remind_value, REMIND_TEXTS[Math.max(0, d.getOutdoorRemindPosition())]);
        setText(R.id.band_sport_free_remind_value, REMIND_TEXTS[Math.max(0, d.getFreeRemindPosition())]);
    }

    /**
     * 只在当前目标类型那一行显示值: 距离为米, 时间为秒, 热量为千卡.
     */
    private void showTarget(int type, int distance, int time, int burning, int distanceId, int timeId, int burningId, int noneId) {
        // Only the row that matches type gets text; the other three are cleared. A distance of
        // 2500 shows as "2.5". Time uses integer division, so 90 shows as "1" and 59 as "0".
        setText(distanceId, type == HandRingSportSettingData.Sport_Target_Distance
                ? getString(R.string.ixtetec_band_sport_km, String.valueOf(distance / 1000f)) : "");
        setText(timeId, type == HandRingSportSettingData.Sport_Target_Time
                ? getString(R.string.ixtetec_band_sport_min, String.valueOf(time / 60)) : "");
        setText(burningId, type == HandRingSportSettingData.Sport_Target_Burning
                ? getString(R.string.ixtetec_band_sport_kcal, String.valueOf(burning)) : "");
        setText(noneId, type == HandRingSportSettingData.Sport_Target_None ? getString(R.string.ixtetec_band_sport_chosen) : "");
    }

    private void setText(int id, String text) {
        ((TextView) mView.findViewById(id)).setText(text);
    }

    /**
     * Repaints on every setting update, whatever the code, so local values show again even after a
     * failed upload.
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void UpdateHandRingSetting(int code, String err) {
            refresh();
        }
    };
}
