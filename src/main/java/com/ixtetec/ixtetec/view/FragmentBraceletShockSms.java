/*
 * Shows a bracelet's SMS vibration settings, with a connection-state view at the top and one
 * UIBraceletShockSmsItem row per BraceletShockSmsType below it. onCreateView reads the
 * DeviceInfoData argument, then init fills in the description, registers listeners on LogicMine
 * and LogicRunSpirit, and builds the rows. The connection view's callback unlocks or greys out the
 * whole row container. Separately, the SMSRemind flag in LogicMine's hand-ring settings enables or
 * dims every row after the first. The connection state is re-read after a stop and resume, after a
 * matching permission result, and on Bluetooth login events; the listeners are removed in
 * onDestroyView.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.activity.MainActivity;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.ArrayList;

public class FragmentBraceletShockSms extends IxtetecFragment {

    /**
     * Each constant's ordinal is passed to its row as the row type, so the declaration order fixes
     * both the row order and the type codes; the row at index 0 is never disabled by the SMSRemind
     * flag.
     */
    public enum BraceletShockSmsType {
        SMSREMIND,
        SMSNANE,
        STRANGECALL,
    }

    private View mViewBack;
    private TextView mViewName;
    private LinearLayout mViewBraceletConnectView;
    private ImageView mViewHeadBg;
    private IxtetecChildClickableLinearLayout mViewContent;
    private TextView mViewBraceletShockDesc;

    private DeviceInfoData mDeviceData;
    private UIBraceletConnectState mViewBraceletConnect;
    private ArrayList<UIBraceletShockSmsItem> mItems = new ArrayList<>();
    /**
     * Set in onStop and cleared in onResume, so the connection state is re-read only on a resume
     * that follows a stop, not on the first resume after creation.
     */
    private boolean mIsStop = false;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusUtils.setStatusFontColor(getActivity(), false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_shock, null);
        StatusUtils.setStatusFontColor(mContext, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // init and both listeners read mDeviceData.desc and typeId, so the fragment expects a
            // "DeviceData" argument.
            mDeviceData = (DeviceInfoData) bundle.getSerializable("DeviceData");
        }
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewBack = mView.findViewById(R.id.bracelet_shock_back);
        mViewContent = mView.findViewById(R.id.view_content);
        mViewName = mView.findViewById(R.id.bracelet_shock_name);
        mViewBraceletConnectView = mView.findViewById(R.id.bracelet_bind_view);
        mViewHeadBg = mView.findViewById(R.id.view_head_bg);
        mViewBraceletShockDesc = mView.findViewById(R.id.bracelet_shock_desc);
    }

    private void init() {
        // The layout's description text serves as a format pattern, and the device description is
        // substituted into it.
        mViewBraceletShockDesc.setText(String.format(mViewBraceletShockDesc.getText().toString(), mDeviceData.desc));
        mViewName.setText(R.string.ixtetec_bracelet_sms_shock);
        mViewHeadBg.setImageDrawable(getResources().getDrawable(R.drawable.ixtetec_device_sms_bg));
        mViewBack.setOnClickListener(OnBack);
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());

        // typeId decides which logic module's Bluetooth login refreshes this view: 1 for
        // LogicMine, 2 for LogicRunSpirit.
        mViewBraceletConnect = new UIBraceletConnectState(mContext, this, mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();

        mItems.clear();
        int idx = 1;
        for (BraceletShockSmsType type : BraceletShockSmsType.values()) {
            // idx starts at 1 and is post-incremented, so the final argument is true only for the
            // last constant; with three constants it reads false, false, true.
            UIBraceletShockSmsItem item = new UIBraceletShockSmsItem(mContext, this, mDeviceData.desc, type.ordinal(), BraceletShockSmsType.values().length == idx++);
            mItems.add(item);
            mViewContent.addView(item);
        }

        boolean isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.SMSRemind;
        // Starting at 1 keeps the first row always enabled; the other rows follow SMSRemind, at
        // alpha 1.0 when it is on and 0.3 when it is off.
        for (int i = 1; i < mItems.size(); i++) {
            UIBraceletShockSmsItem item = mItems.get(i);
            item.setEnabled(isOpen);
            item.setAlpha(isOpen ? 1.0f : 0.3f);
        }
    }

    @Override
    public void onStop() {
        mIsStop = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mIsStop) return;
        mViewBraceletConnect.initBraceletConnect();
        mIsStop = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are ignored unless the connection view is waiting on a permission; the switch
        // then drops a request code that doesn't match its mType (1 needs PHONE, 2 needs SMS),
        // while type 0 accepts any code.
        if (mViewBraceletConnect == null || !mViewBraceletConnect.mWaitingPermission) return;
        switch (mViewBraceletConnect.mType) {
            case 0:
                break;
            case 1:
                if (requestCode != MainActivity.PerResultCode.PHONE.ordinal())
                    return;
                break;
            case 2:
                if (requestCode != MainActivity.PerResultCode.SMS.ordinal())
                    return;
                break;
        }
        // Clearing the flag first makes the check above ignore further results.
        mViewBraceletConnect.mWaitingPermission = false;
        if (grantResults.length > 0) {
            // If the permission for mType is still missing, the connection view shows its dialog;
            // otherwise it re-reads the connection state. An empty grantResults does neither.
            if (!mViewBraceletConnect.CheckPermissEnable(mViewBraceletConnect.mType)) {
                mViewBraceletConnect.showDialog();
            } else
                mViewBraceletConnect.initBraceletConnect();
        }
    }

    @Override
    public void onDestroyView() {
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDestroyView();
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnBTLogin(int state) {
            if (mDeviceData.typeId == 1)
                mViewBraceletConnect.initBraceletConnect();
        }

        @Override
        public void UpdateHandRingSetting(final int errorcode, String msg) {
            // This repeats the row enabling from init, but only after a successful update (error
            // code 0) and only for typeId 1 devices.
            if (errorcode != 0) return;
            if (mDeviceData.typeId != 1) return;
            boolean isOpen = LogicMgr.Get(LogicMine.class).GetHandRingSettingData().phoneRemind.SMSRemind;
            for (int i = 1; i < mItems.size(); i++) {
                UIBraceletShockSmsItem item = mItems.get(i);
                item.setEnabled(isOpen);
                item.setAlpha(isOpen ? 1.0f : 0.3f);
            }
        }
    };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int errorCode) {
            if (mDeviceData.typeId == 2)
                mViewBraceletConnect.initBraceletConnect();
        }
    };

    /**
     * When unbound, the container blocks taps on its children and turns light gray at 0.3 alpha;
     * when bound, it is transparent and fully opaque. This alpha combines with each row's own
     * alpha from SMSRemind.
     */
    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {
        @Override
        public void braceletBindSuccess() {
            mViewContent.setChildClickable(true);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1.0f);
        }

        @Override
        public void braceletBindDis() {
            mViewContent.setChildClickable(false);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
        }
    };

    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };
}
