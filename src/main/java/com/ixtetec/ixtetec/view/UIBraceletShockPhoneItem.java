/*
 * A settings row with one switch for a bracelet call-alert option, backed by the phoneRemind block
 * of the hand ring settings that LogicMine holds. The type index picks the title and a description
 * into which the device name is formatted, and it maps the row to phoneRemind, phoneDelay,
 * phoneName or phoneStrange. A tap copies all current phoneRemind fields into a JSONObject,
 * overrides this row's field, sends it through SendUpdateHandringSetting, and then redraws from
 * the reread settings. The delayed-reminder row is the odd one: it writes a number instead of a
 * boolean and is drawn from that number.
 */
package com.ixtetec.ixtetec.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.PhoneRemindData;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UIBraceletShockPhoneItem extends IxtetecRelativeLayout {

    /**
     * Switch state of the row; the tap sets it, then setHandRingSettingData overwrites it from the
     * stored settings.
     */
    private boolean mIsOpen = false;

    private TextView mViewName, mViewDesc, mViewTips;
    private IxtetecSwitchBtn mViewSwitchBtn;
    private View mViewLine,mViewLine1;
    private PhoneRemindData mPhoneRemindData;

    /**
     * Chooses which of the two divider views is visible.
     */
    private boolean mIsLast;
    /**
     * Set only by the LATERREMIND row from phoneDelay, and it keeps its last value; any nonzero
     * value draws the switch open.
     */
    private int delay = 0;
    /**
     * Formatted into the description text of each row that has one.
     */
    private String mDeviceName;

    /**
     * Index into mNames and mDescs, and compared with BraceletShockPhoneType ordinals to pick the
     * settings field.
     */
    private int mType;

    public UIBraceletShockPhoneItem(FragmentActivity context, IxtetecFragment fragment, String deviceName, int type, boolean isLast) {
        super(context, fragment);
        this.mType = type;
        this.mIsLast = isLast;
        mDeviceName = deviceName;
        mView = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_ui_bracelet_shock_remind_item, null);
        addView(mView);
        // findView must run before init, because init uses the view fields it sets.
        findView();
        init();
    }

    private void findView() {
        mViewName = (TextView) mView.findViewById(R.id.bracelet_shock_remind_item_name);
        mViewDesc = (TextView) mView.findViewById(R.id.bracelet_shock_remind_item_desc);
        mViewTips = (TextView) mView.findViewById(R.id.bracelet_shock_remind_item_tips);
        mViewSwitchBtn = (IxtetecSwitchBtn) mView.findViewById(R.id.bracelet_shock_remind_item_switch);
        mViewLine = mView.findViewById(R.id.bracelet_shock_remind_item_line);
        mViewLine1 = mView.findViewById(R.id.bracelet_shock_remind_item_line1);
    }

    /**
     * Parallel arrays indexed by mType; the fourth description is -1, so that row shows no
     * formatted description.
     */
    private int[] mNames = {R.string.ixtetec_bracelet_call_shock_title, R.string.ixtetec_bracelet_later_remind_title, R.string.ixtetec_bracelet_show_caller_title, R.string.ixtetec_bracelet_strange_call_shock_title};
    private int[] mDescs = {R.string.ixtetec_bracelet_call_shock_desc, R.string.ixtetec_bracelet_later_remind_desc, R.string.ixtetec_bracelet_show_caller_desc, -1};

    private void init() {
        mViewSwitchBtn.setOnMbClickListener(OnSwitch);

        // Exactly one divider is shown: mViewLine for inner rows, mViewLine1 for the last row.
        mViewLine.setVisibility(this.mIsLast ? INVISIBLE : VISIBLE);
        mViewLine1.setVisibility(this.mIsLast ? VISIBLE : INVISIBLE);

        // For a type past the arrays the listener and dividers are still set, but texts and stored
        // state are skipped.
        if (mType >= mNames.length)
            return;

        mViewName.setText(mNames[mType]);

        if (mDescs[this.mType] != -1) {
            mViewDesc.setVisibility(VISIBLE);
            // The description resource is used as a format string with mDeviceName as its
            // argument.
            mViewDesc.setText(String.format(mContext.getResources().getString(mDescs[this.mType]), mDeviceName));
        }

        setHandRingSettingData();
    }

    private IxtetecSwitchBtn.OnMClickListener OnSwitch = new IxtetecSwitchBtn.OnMClickListener() {

        @Override
        public void onClick(boolean isRight) {
            mIsOpen = isRight;
            JSONObject outData = new JSONObject();
            // Reread the latest stored settings so that the fields this row does not control are
            // sent with their current values.
            mPhoneRemindData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind;
            try {
                outData.put("phoneRemind", mPhoneRemindData.phoneRemind);
                outData.put("phoneName", mPhoneRemindData.phoneName);
                outData.put("phoneStrange", mPhoneRemindData.phoneStrange);
                outData.put("phoneDelay", mPhoneRemindData.phoneDelay);
                outData.put("SMSRemind", mPhoneRemindData.SMSRemind);
                outData.put("SMSName", mPhoneRemindData.SMSName);
                outData.put("SMSStrange", mPhoneRemindData.SMSStrange);
                outData.put("appRemindScreenOff", mPhoneRemindData.appRemindScreenOff);
                outData.put("appRemindOpen", mPhoneRemindData.appRemindOpen);
                // The appRemind field is sent under the key appRemindArd.
                outData.put("appRemindArd", mPhoneRemindData.appRemind);
                // Replaces the copied value, so only this row's key changes; a type matching no
                // ordinal sends every field unchanged.
                if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.CALLSHOCK.ordinal()) {
                    outData.put("phoneRemind", mIsOpen);
                } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.LATERREMIND.ordinal()) {
                    // The delayed reminder is stored as a number: switching on sends phoneDelay 3,
                    // switching off sends 0.
                    if (mIsOpen) {
                        outData.put("phoneDelay", 3);
                    } else {
                        outData.put("phoneDelay", 0);
                    }
                } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.SMSNANE.ordinal()) {
                    outData.put("phoneName", mIsOpen);
                } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.STRANGECALL.ordinal()) {
                    outData.put("phoneStrange", mIsOpen);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendBT(outData);
        }
    };

    /**
     * If the phoneRemind data is null, the switch and tip keep their current look and mIsOpen
     * keeps its value.
     */
    private void setHandRingSettingData() {
        mPhoneRemindData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind;
        if (mPhoneRemindData == null) {
            return;
        }

        if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.CALLSHOCK.ordinal()) {
            mIsOpen = mPhoneRemindData.phoneRemind;
        } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.LATERREMIND.ordinal()) {
            delay = mPhoneRemindData.phoneDelay;
        } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.SMSNANE.ordinal()) {
            mIsOpen = mPhoneRemindData.phoneName;
        } else if (mType == FragmentBraceletShockPhone.BraceletShockPhoneType.STRANGECALL.ordinal()) {
            mIsOpen = mPhoneRemindData.phoneStrange;
        }

        // Closed only when mIsOpen is false and delay is 0; otherwise the row is drawn open and
        // mIsOpen is forced to true.
        if (!mIsOpen && delay == 0) {
            mIsOpen = false;
            mViewSwitchBtn.initStyle(false);
            mViewTips.setText(R.string.ixtetec_mine_closed);
        } else {
            mIsOpen = true;
            mViewSwitchBtn.initStyle(true);
            mViewTips.setText(R.string.ixtetec_mine_opened);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the switch's enabled state in step with the row's.
        mViewSwitchBtn.setEnabled(enabled);
    }

    private void sendUpdate(JSONObject outData) {
        Map<String, Object> data = new HashMap<>();
        // The whole field set is wrapped under the single key phoneRemind.
        data.put("phoneRemind", outData);
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(data);
    }

    private void sendBT(JSONObject json) {
        sendUpdate(json);
        // The redraw uses the stored settings, not the tapped value.
        setHandRingSettingData();
    }
}
