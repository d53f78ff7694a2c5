/*
 * Settings screen for a bound band: it toggles find-phone and find-band switches and picks a
 * loss-reminder level, 0 for off, 1 for low and 2 for high. onCreateView reads the DeviceInfoData
 * argument, findView binds the views, and init registers logic listeners and builds a
 * UIBraceletConnectState whose callback enables or greys out the content area. A reminder choice
 * goes from the bottom dialog to the band over Bluetooth first, and only on result code 0 is it
 * kept in mPreloss and sent to the server. Listeners added in init are removed in onDestroyView,
 * and onStop with onResume re-checks the band connection after the screen comes back.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.handring.BTControl;
import com.ixtetec.ixtetec.bluetooth.handring.BTSetting;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.HandRingSettingData;
import com.ixtetec.ixtetec.utils.DisplayUtils;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecSwitchBtn;

import java.util.HashMap;
import java.util.Map;

//查找设备 与 遗忘提醒的逻辑 设置页面
public class FragmentBraceletFindDev extends IxtetecFragment {
    /**
     * Read from the "DeviceData" argument; init uses its desc and typeId, so the fragment needs
     * this argument to build its views.
     */
    private DeviceInfoData mDeviceData;
    private HandRingSettingData mHandRingSettingData;

    /**
     * Cached reminder level (0, 1 or 2), overwritten from LogicMine's setting data every time
     * setHandRingSettingData runs; the dialog uses it to mark the current choice.
     */
    private int mPreloss;//遗忘提醒类型


    private View mViewBack;//返回键
    private RelativeLayout mViewHead;//标题
    private LinearLayout mViewBraceletConnectView;//绑定设备的区域
    private IxtetecChildClickableLinearLayout mViewContent;//主内容

    private RelativeLayout mViewFindBraceletLayout; //手环寻找区域
    private IxtetecSwitchBtn mViewFindPhoneBtn;//寻找手机的区域
    private TextView mViewFindPhoneTips;      //提示

    private IxtetecSwitchBtn mViewFindBraceletBtn;//寻找手环的区域
    private TextView mViewFindBraceletTittle; //标题
    private TextView mViewFindBraceletDesc; //提示

    private TextView mViewFindBraceletTips;

    private RelativeLayout mViewProlossLayout;//设置遗忘提醒的区域
    private TextView mViewProlossDesc;//描述

    private UIBraceletConnectState mViewBraceletConnect; //绑定视图

    /**
     * Set in onStop and cleared in onResume, so the connection is re-checked only when the screen
     * returns after being stopped, not on its first resume.
     */
    private boolean mIsStop = false;
    //如果是智能手环 则需要绑定连接了才能发送数据


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_find_dev, null);
        StatusUtils.setStatusFontColor(mContext, false);
        // Without arguments mDeviceData stays null, and init reads it right after.
        if (getArguments() != null) {
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");
        }
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (RelativeLayout) mView.findViewById(R.id.bracelet_find_dev_head);
        mViewBack = mView.findViewById(R.id.bracelet_find_dev_back);
        mViewBraceletConnectView = (LinearLayout) mView.findViewById(R.id.bracelet_bind_view);
        mViewContent = (IxtetecChildClickableLinearLayout) mView.findViewById(R.id.view_content);

        mViewFindBraceletLayout = (RelativeLayout) mView.findViewById(R.id.bracelet_find_bracelet_item);
        mViewFindPhoneBtn = (IxtetecSwitchBtn) mView.findViewById(R.id.bracelet_find_phone_item_btn);
        mViewFindPhoneTips = (TextView) mView.findViewById(R.id.bracelet_find_phone_item_tips);
        mViewFindBraceletBtn = (IxtetecSwitchBtn) mView.findViewById(R.id.bracelet_find_bracelet_item_btn);
        mViewFindBraceletTittle = (TextView) mView.findViewById(R.id.bracelet_find_bracelet_title);
        mViewFindBraceletDesc = (TextView) mView.findViewById(R.id.bracelet_find_bracelet_desc);
        mViewFindBraceletTips = (TextView) mView.findViewById(R.id.bracelet_find_bracelet_item_tips);
        mViewProlossLayout = (RelativeLayout) mView.findViewById(R.id.bracelet_proloss_item);
        mViewProlossDesc = (TextView) mView.findViewById(R.id.ixtetec_bracelet_setting_proloss_tips);

    }

    private void init() {
        // Both listeners are registered under this class's name and must be removed in
        // onDestroyView, or the logic layers keep calling into a dead view.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());



        // The layout's own text is used as a format pattern, and the device desc is filled into it
        // for both the title and the description.
        mViewFindBraceletTittle.setText(String.format(mViewFindBraceletTittle.getText().toString(), mDeviceData.desc));  //手环名字
        mViewFindBraceletDesc.setText(String.format(mViewFindBraceletDesc.getText().toString(), mDeviceData.desc));
        mViewBack.setOnClickListener(OnBack);  //返回
        mViewProlossLayout.setOnClickListener(OnProlossClick); //遗忘提醒
        mViewFindPhoneBtn.setOnMbClickListener(OnFindPhone); //手环寻找手机的状态开关
        mViewFindBraceletBtn.setOnMbClickListener(OnFindBracelet);  //手机寻找手环的状态开关

        // The connect view is built for this device's typeId; the callback is set before
        // initBraceletConnect so that any result it reports reaches OnBraceletCallback.
        mViewBraceletConnect = new UIBraceletConnectState(mContext,this, mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();
        DisplayUtils.initHeadH(mViewHead);
    }
    //设备绑定结果回调，设备绑定成功，可以发送相关数据
    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {
        @Override
        public void braceletBindSuccess() {
            // Bound and connected: children accept clicks again at full opacity, and the reminder
            // text is loaded so it matches the band's stored setting.
            mViewContent.setChildClickable(true);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1f);
            setHandRingSettingData();
        }

        @Override
        public void braceletBindDis() {
            // Not bound or disconnected: child clicks are blocked and the area is dimmed to 30%
            // alpha on a grey background.
            mViewContent.setChildClickable(false);
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
        }
    };
    //初始化遗忘恢复的提醒文字
    private void setHandRingSettingData() {

        // mPreloss is replaced by the stored value here, so any local value not yet saved in
        // LogicMine is dropped.
        mHandRingSettingData = LogicMgr.Get(LogicMine.class).GetHandRingSettingData();
        mPreloss = mHandRingSettingData.preloss;
        // Maps the level to its label, e.g. preloss 1 shows the low-reminder text; a value outside
        // 0 to 2 leaves the previous text in place.
        switch (mPreloss) {
            case 0:
                //关闭
                mViewProlossDesc.setText(R.string.ixtetec_not_remind);
                break;
            case 1:
                mViewProlossDesc.setText(R.string.ixtetec_low_remind);
                break;
            case 2:
                mViewProlossDesc.setText(R.string.ixtetec_height_remind);
                break;
        }
    }
    //更新网络数据
    private void sendProlossUpdate() {

        // Only the preloss field is sent, so the server update changes nothing else in the band
        // settings.
        Map<String, Object> params = new HashMap<>();
        params.put("preloss", mPreloss);
        LogicMgr.Get(LogicMine.class).SendUpdateHandringSetting(params);
    }
    //用户点击遗忘提醒的返回
    private void SendProlessBT(int preloss) {
        // Both a live connection and a completed Bluetooth login are required; otherwise a failure
        // tip is shown and nothing is sent or stored.
        if (BlueToothHandring.GetInstance().DeviceIsConnect() && LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
            BTSetting.GetInstance().SendSetPreLoss(preloss, new BlueToothBase.Callback() {
                @Override
                public void back(int code) {
                    // Code 0 means the band accepted the level: store it, push it to the server,
                    // then redraw the label from LogicMine's data.
                    if (code == 0) {
                        mPreloss = preloss;
                        sendProlossUpdate();
                        setHandRingSettingData();

                    } else {
                        // Any nonzero code shows a toast and redraws the label from stored data,
                        // so the screen keeps the old level.
                        Toast.makeText(getActivity(), R.string.ixtetec_bracelet_fail, Toast.LENGTH_SHORT).show();
                        setHandRingSettingData();
                    }
                }
            });

        } else {
            Tips.Show(mContext, mContext.getResources().getString(R.string.ixtetec_bracelet_fail));
        }
    }

    //遗忘提醒修改数据
    private void dialogPreloss() {
        // Builds a bottom dialog with three rows for levels 0, 1 and 2; each row sends its level
        // through SendProlessBT and then closes the dialog.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ixtetec_dialog_edit_preloss, null);
        final AlertDialog.Builder builderAccount = new AlertDialog.Builder(mContext);
        builderAccount.setView(view);

        final AlertDialog dialog = builderAccount.create();
        // The window is anchored to the bottom with its own animation and background; this needs
        // the window that create() made.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);

        RelativeLayout zero = (RelativeLayout) view.findViewById(R.id.dialogeditproless_0);
        zero.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog closes at once; the Bluetooth result arrives later through the
                // callback in SendProlessBT.
                SendProlessBT(0);
                dialog.dismiss();
            }
        });
        TextView title = (TextView) zero.findViewById(R.id.sexitem_sex);
        title.setText(mContext.getResources().getString(R.string.ixtetec_not_remind));
        // The row for the current level gets a disabled title and a visible check icon; the row
        // keeps its click listener.
        if (mPreloss == 0) {
            //选中了 then 不可点击
            title.setEnabled(false);
            ImageView imageView = (ImageView) zero.findViewById(R.id.sexitem_imageview);
            imageView.setVisibility(View.VISIBLE);

        }


        RelativeLayout one = (RelativeLayout) view.findViewById(R.id.dialogeditproless_1);
        one.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendProlessBT(1);
                dialog.dismiss();
            }
        });

        title = (TextView) one.findViewById(R.id.sexitem_sex);
        title.setText(mContext.getResources().getString(R.string.ixtetec_low_remind));
        if (mPreloss == 1) {
            //选中了 then 不可点击
            title.setEnabled(false);
            ImageView imageView = (ImageView) one.findViewById(R.id.sexitem_imageview);
            imageView.setVisibility(View.VISIBLE);
        }

        RelativeLayout two = (RelativeLayout) view.findViewById(R.id.dialogeditproless_2);
        two.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                SendProlessBT(2);
                dialog.dismiss();
            }
        });
        TextView time = (TextView) two.findViewById(R.id.sexitem_sex);
        time.setText(mContext.getResources().getString(R.string.ixtetec_height_remind));
        if (mPreloss == 2) {
            //选中了 then 不可点击
            time.setEnabled(false);
            ImageView imageView = (ImageView) two.findViewById(R.id.sexitem_imageview);
            imageView.setVisibility(View.VISIBLE);
        }
        // Cancel only closes the dialog and sends nothing.
        TextView cancel = (TextView) view.findViewById(R.id.dialogeditsex_cancel);
        cancel.setOnClickListener(new IxtetecOnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // Leaves through IxtetecFragment's goBack.
            goBack(false);
        }
    };
    private IxtetecOnMultiClickListener OnProlossClick = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            dialogPreloss();
        }
    };
    //手环寻找手机开关ui
    private IxtetecSwitchBtn.OnMClickListener OnFindPhone = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean Type) {
            // This switch only updates its tip text; no command is sent to the band from here.
            if (Type) {
                mViewFindPhoneTips.setText(R.string.ixtetec_mine_opened);
            } else {
                mViewFindPhoneTips.setText(R.string.ixtetec_mine_closed);
            }
        }
    };
    //手机寻找手环开关ui
    private IxtetecSwitchBtn.OnMClickListener OnFindBracelet = new IxtetecSwitchBtn.OnMClickListener() {
        @Override
        public void onClick(boolean Type) {
            // Turning on sets the tip first and then asks the band to start its find alert.
            if (Type) {
                mViewFindBraceletTips.setText(R.string.ixtetec_mine_opened);
                BTControl.GetInstance().SendFindHandringOn(new BlueToothBase.Callback() {
                    @Override
                    public void back(int code) {
                        // On a failure code, e.g. 1, the switch is forced back to off and this
                        // same listener runs with false, which sets the closed text and sends the
                        // off command.
                        if (code != 0) {
                            mViewFindBraceletBtn.initStyle(false);
                            OnFindBracelet.onClick(false);
                        }
                    }
                });
            } else {
                //发送关闭查找手环给手环
                mViewFindBraceletTips.setText(R.string.ixtetec_mine_closed);
                // The off command has no callback, so its result is not checked.
                BTControl.GetInstance().SendFindHandringOff(null);
            }
        }
    };
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnBTLogin(int result) {
            // Only a typeId 1 device re-checks its connection on LogicMine's Bluetooth login.
            if (mDeviceData.typeId == 1) {
                mViewBraceletConnect.initBraceletConnect();
            }
        }

        @Override
        public void UpdateHandRingSetting(int result, String msg) {
            // A failed update returns early, and a successful one does nothing more here either.
            if (result != 0) {
                return;
            }
        }
    };
    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int result) {
            // Only a typeId 2 device re-checks its connection on LogicRunSpirit's Bluetooth login.
            if (mDeviceData.typeId == 2) {
                mViewBraceletConnect.initBraceletConnect();
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Listeners are removed before super so no logic callback touches views that are being
        // torn down.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        mIsStop = true;
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation skips this, since init already ran initBraceletConnect.
        if(!mIsStop) return;
        mViewBraceletConnect.initBraceletConnect();
        mIsStop = false;
    }
}
