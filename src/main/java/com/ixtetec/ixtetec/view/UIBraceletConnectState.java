/*
 * Shows the connection state of a Bluetooth device in a single inflated layout, for device type 1
 * (BlueToothHandring with LogicMine) or type 2 (BlueToothRunSprite with LogicRunSpirit). Events
 * from the Bluetooth singleton, both logic listeners and the click handlers lead to
 * initBraceletConnect or to one of the *Style methods. Each style method makes one of five panels
 * visible and reports to CallBack. The flags mWaitingUnbind and mWaitingUpdateUnbind decide
 * whether login and bind-change events show dialogs. The flow also covers unbinding and removing
 * the bond when login reports result 1. Listeners are registered in the constructor and removed in
 * onDetachedFromWindow.
 */
package com.ixtetec.ixtetec.view;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.bluetooth.BlueToothBase;
import com.ixtetec.ixtetec.bluetooth.BlueToothHandring;
import com.ixtetec.ixtetec.bluetooth.BlueToothRunSprite;
import com.ixtetec.ixtetec.bluetooth.BlueToothUpdate;
import com.ixtetec.ixtetec.bluetooth.runspirit.BTRSBind;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.service.BluetoothLeService;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.PermissionUtils;
import com.ixtetec.ixtetec.utils.StringUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;
import com.ixtetec.ixtetec.view.ui.IxtetecRelativeLayout;

public class UIBraceletConnectState extends IxtetecRelativeLayout {
    private RelativeLayout mViewConnectLoading;
    private RelativeLayout mViewConnectDis;
    private RelativeLayout mViewBTNotOpen;
    private RelativeLayout mViewUnBind;
    private TextView mViewUnBindTips;
    private ImageView mViewConnectLoadingImg;
    private ImageView mViewReBindBtn;
    private RelativeLayout mViewPermissView;
    private TextView mViewPermissTitle;
    private TextView mViewPermissDesc;
    private TextView mViewConnectLoadingDesc;
    /**
     * Permission kind that CheckPermissEnable last found missing (1 phone, 2 SMS, 3 notification
     * listener). OnPermiss and showDialog read it to pick the request and the texts.
     */
    public int mType;
    /**
     * Chosen once in the constructor. 1 and 2 select the Bluetooth singleton and logic listener,
     * and any other value leaves the view without a Bluetooth listener.
     */
    public int mDeviceType;
    /**
     * Set to true just before a phone or SMS permission request. Nothing in this class reads it or
     * resets it.
     */
    public boolean mWaitingPermission = false;
    /**
     * Only read here. While it is true, login results 1 and -1 fall to the last branch of
     * OnBTLogin, which shows the disconnected panel without any dialog.
     */
    public boolean mWaitingUnbind = false;
    /**
     * Gates OnDeviceBindChange so that bind changes are handled only after this view asked for an
     * unbind. It is set by the unbind dialog handlers and cleared on the first event that arrives.
     */
    private boolean mWaitingUpdateUnbind = false;
    /**
     * Dereferenced by every style method with no null check, so setCallBack must be called before
     * any of them runs.
     */
    private CallBack mCallBack;

    public interface CallBack {
        public void braceletBindSuccess();
        public void braceletBindDis();
    }

    public void setCallBack(CallBack callback) {
        mCallBack = callback;
    }

    /**
     * Scan start, scan stop and Bluetooth on/off all re-run initBraceletConnect, so the panel
     * always follows the current adapter and scan state.
     */
    private BlueToothBase.Listener mBluetootheListener = new BlueToothBase.Listener() {
        @Override
        public void OnStartSacn() {
            initBraceletConnect();
        }

        @Override
        public void OnStopScan() {
            initBraceletConnect();
        }

        @Override
        public void OnBuletoothEnable(boolean bEnabale) {
            initBraceletConnect();
        }

        @Override
        public void OnConnectComplete(int errcode) {
            super.OnConnectComplete(errcode);
        }

        @Override
        public void OnDisconnect() {
            // After a disconnect, a disabled adapter takes precedence, so the "Bluetooth off"
            // panel is shown instead of the plain disconnected one.
            if (!PermissionUtils.CheckBlueTooth(mContext)) {
                BindBtNotOpenStyle();
            }else{
                BindLoadingDisStyle();
            }
        }

        @Override
        public void OnFindDevice(BlueToothBase.LeDeviceInfo deviceInfo) {
        }
    };

    /**
     * Device captured when login returns result 1. OnDeviceBindChange uses it to remove the system
     * bond and then resets it to null.
     */
    private BlueToothBase.LeDeviceInfo mDeviceInfo = null;

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {

        @Override
        public void OnDeviceBindChange(int res, String deviceid) {
            // Bind changes that this view did not start are ignored here. The flag is cleared at
            // once, so a second event for the same unbind is also ignored.
            if(!mWaitingUpdateUnbind){
                return ;
            }

            mWaitingUpdateUnbind = false;
            Loading.Close();
            // Bind state is re-read from the logic layer rather than trusted from res. An unbind
            // counts as failed when res is non-zero or the device still reports as bound.
            boolean isBind = false;
            if (mDeviceType == 1) {
                isBind = LogicMgr.Get(LogicMine.class).IsBindHandring();
            } else if (mDeviceType == 2) {
                isBind = LogicMgr.Get(LogicRunSpirit.class).IsBindDev();
            }else{
                // For an unknown device type it returns here, after closing Loading and clearing
                // the flag but before mDeviceInfo is reset.
                return;
            }

            if (res != 0 || isBind) {
                DialogTips.ShowDialog(mContext, R.string.ixtetec_unbind_fail_title, R.string.ixtetec_unbind_fail_context
                        , -1, new DialogTips.Callback() {
                            @Override
                            public void OnConfirm() {
                            }
                        });
            }else{
                // On a successful type 1 unbind, BluetoothLeService is stopped before the bond is
                // handled.
                if (mDeviceType == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, BluetoothLeService.class);
                    mContext.stopService(intent);
                }

                // remove the system bond when the device is known, otherwise offer the Bluetooth settings
                if (mDeviceInfo != null && mDeviceInfo.mDevice != null) {
                    if (mDeviceType == 1) {
                        BlueToothHandring.GetInstance().RemoveBondDevice(mDeviceInfo.mDevice);
                    } else if (mDeviceType == 2) {
                        BlueToothRunSprite.GetInstance().RemoveBondDevice(mDeviceInfo.mDevice);
                    }
                    // When the device is known, its bond is removed and the owner fragment closes
                    // with no further prompt.
                    mOwner.goBack(true);
                } else {
                    if (mDeviceType == 1) {
                        // Example: res 0, type 1, IsBindHandring false and mDeviceInfo null. This
                        // success dialog appears, confirm closes the owner and opens the system
                        // Bluetooth settings, and cancel only closes the owner.
                        DialogConfirm.ShowDialog(mContext, R.string.ixtetec_unite_success, R.string.ixtetec_unite_success_tips
                                , R.string.ixtetec_unite_success_confirm, R.string.ixtetec_device_bind_fail_cancel, 3, new DialogConfirm.Callback() {
                                    @Override
                                    public void OnConfirm() {
                                        mOwner.goBack(true);
                                        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                                        mContext.startActivity(intent);
                                    }

                                    @Override
                                    public void OnCancel() {
                                        mOwner.goBack(true);
                                    }
                                });
                    } else if (mDeviceType == 2) {
                        mOwner.goBack(true);
                    }
                }
            }
            // Reached on both failure and success, so a later unbind cannot reuse a stale device.
            mDeviceInfo = null;
        }

        @Override
        public void OnBTLogin(int res) {
            // LogicMine broadcasts to every registered view, so views of type 2 drop its login
            // results here.
            if (mDeviceType != 1) {
                return;
            }

            // Result codes as handled: 0 shows success, 1 offers an unbind, -1 shows search tips,
            // and anything else shows the disconnected panel.
            if (res == 0) {
                BindLoadingSuccessStyle();
                return;
            } else if (res == 1 && !mWaitingUnbind) {
                // The connected device is captured before the dialog opens, so OnDeviceBindChange
                // can remove its bond after the user confirms.
                mDeviceInfo = BlueToothHandring.GetInstance().GetConnectDevice();
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_connect_dis_des, R.string.ixtetec_connect_unbind, 3, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        // The flag is set before UnBindHandring is called, so the resulting
                        // OnDeviceBindChange event is not ignored.
                        mWaitingUpdateUnbind = true;
                        LogicMgr.Get(LogicMine.class).UnBindHandring();
                    }

                    @Override
                    public void OnCancel() {
                    }
                });
                // The disconnected panel is shown right away, behind the dialog, whatever the user
                // then chooses.
                BindLoadingDisStyle();
            } else if (res == -1 && !mWaitingUnbind) {
                DialogTips.ShowDialog(mContext, R.string.ixtetec_bracelet_search_title, R.string.ixtetec_bracelet_search_content
                        , -1, new DialogTips.Callback() {
                            @Override
                            public void OnConfirm() {
                            }
                        });
                BindLoadingDisStyle();
            } else {
                BindLoadingDisStyle();
            }
        }

        @Override
        public void UpdateStateChange(int res, int imgState, int binState, UserDeviceInfo devInfo) {
            // Update results 1 to 4 switch to the update panel, but only while Bluetooth is
            // enabled. Otherwise the current panel stays.
            if (res == 1 || res == 2 || res == 3 || res == 4) {
                if(PermissionUtils.CheckBlueTooth(mContext)) {
                    BindUpdateStyle();
                }
            }
        }
    };

    LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener() {
        @Override
        public void OnBTLogin(int res) {
            // LogicRunSpirit also reaches views of type 1, so they skip its login results here.
            if (mDeviceType != 2) {
                return;
            }

            if (res == 0) {
                BindLoadingSuccessStyle();
                return;
            } else if (res == 1 && !mWaitingUnbind) {
                // As with type 1, the connected device is kept for bond removal after the unbind.
                mDeviceInfo = BlueToothRunSprite.GetInstance().GetConnectDevice();
                DialogConfirm.ShowDialog(mContext, R.string.ixtetec_connect_dis_des, R.string.ixtetec_connect_unbind_runspirit, 3, new DialogConfirm.Callback() {
                    @Override
                    public void OnConfirm() {
                        // The user id is hashed with StringUtil.MD5 before it is sent to the
                        // device.
                        long userid = LogicMgr.Get(LogicMine.class).GetUserData().userId;
                        BTRSBind.GetInstance().SendBind(StringUtil.MD5(String.valueOf(userid)),(res2)->{
                            if(res2 != 0){
                                DialogTips.ShowDialog(mContext, R.string.ixtetec_bracelet_search_title, R.string.ixtetec_bracelet_search_content
                                        , -1, ()->{
                                        });
                                BindLoadingDisStyle();
                            }
                        });
                    }

                    @Override
                    public void OnCancel() {
                        // In this dialog the cancel button starts the unbind through
                        // LogicRunSpirit. The flag lets the following bind-change event through.
                        mWaitingUpdateUnbind = true;
                        LogicMgr.Get(LogicRunSpirit.class).UnBindDev();
                    }
                });
                // Disconnected panel shown under the dialog, matching the type 1 branch.
                BindLoadingDisStyle();
            } else if (res == -1 && !mWaitingUnbind) {
                DialogTips.ShowDialog(mContext, R.string.ixtetec_bracelet_search_title, R.string.ixtetec_bracelet_search_content
                        , -1, new DialogTips.Callback() {
                            @Override
                            public void OnConfirm() {
                            }
                        });
                BindLoadingDisStyle();
            } else {
                BindLoadingDisStyle();
            }
        }
    };

    IxtetecOnMultiClickListener OnPermiss = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            // mType comes from the last failed CheckPermissEnable call. Types 1 and 2 request the
            // runtime permission and mark the wait, type 3 opens the notification access settings,
            // and any other value does nothing.
            switch (mType) {
                case 1:
                    mWaitingPermission = true;
                    PermissionUtils.ObtainPhonePermission(mContext);
                    break;
                case 2:
                    mWaitingPermission = true;
                    PermissionUtils.ObtainSMSPermission(mContext);
                    break;
                case 3:
                    PermissionUtils.GotoNotificationAccessSetting(mContext);
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * The panel is re-evaluated first, so it changes to loading or disconnected before a login
     * starts. The login result comes back through OnBTLogin.
     */
    private IxtetecOnMultiClickListener OnReBind = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            initBraceletConnect();
            if (mDeviceType == 1) {
                if (!LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                    LogicMgr.Get(LogicMine.class).LoginDevice();
                }
            } else if (mDeviceType == 2) {
                if (!LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin()) {
                    LogicMgr.Get(LogicRunSpirit.class).LoginDevice();
                }
            }
        }
    };

    private IxtetecOnMultiClickListener OnOpenBt = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            PermissionUtils.OpenBlueTooth(mContext);
        }
    };

    private FragmentActivity mFragmentActivity;

    /**
     * The view is inflated without a root and then added, so this layout becomes its parent.
     * findView must run before init, because init attaches listeners to the views that findView
     * looks up.
     */
    public UIBraceletConnectState(FragmentActivity context, IxtetecFragment owner,int type) {
        super(context,owner);
        LayoutInflater in = LayoutInflater.from(mContext);
        mFragmentActivity = mContext;
        mDeviceType = type;
        mView = in.inflate(R.layout.ixtetec_ui_bracelet_connect_state , null);
        addView(mView);
        findView();
        init();
    }

    private void findView() {
        mViewConnectLoading     = mView.findViewById(R.id.bracelet_connect_loading);
        mViewConnectDis         = mView.findViewById(R.id.bracelet_connect_dis);
        mViewBTNotOpen          = mView.findViewById(R.id.bt_not_open);
        mViewUnBind             = mView.findViewById(R.id.bracelet_connect_unbind);
        mViewUnBindTips         = mView.findViewById(R.id.bracelet_connect_unbind_tips);
        mViewConnectLoadingImg  = mView.findViewById(R.id.bracelet_connect_loading_img);
        mViewReBindBtn          = mView.findViewById(R.id.bracelet_rebind_btn);
        mViewPermissView        = mView.findViewById(R.id.permiss_view);
        mViewPermissTitle       = mView.findViewById(R.id.permiss_title);
        mViewPermissDesc        = mView.findViewById(R.id.permiss_desc);
        mViewConnectLoadingDesc = mView.findViewById(R.id.bracelet_connect_loading_desc);
    }

    private void init() {
        mViewReBindBtn.setOnClickListener(OnReBind);
        mViewBTNotOpen.setOnClickListener(OnOpenBt);
        mViewPermissView.setOnClickListener(OnPermiss);

        // Only the singleton matching the device type gets mBluetootheListener, while both logic
        // singletons always get their listeners. The OnBTLogin handlers filter by mDeviceType.
        if (mDeviceType == 1) {
            BlueToothHandring.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        } else if (mDeviceType == 2) {
            BlueToothRunSprite.GetInstance().AddListener(mBluetootheListener, getClass().getName());
        }
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener, getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(mRunSpiritListener, getClass().getName());
    }

    /**
     * Returns true only when the device is logged in and, for type 1, the permission that the
     * owner fragment needs is granted. Every false path first shows the panel that explains why.
     */
    public boolean initBraceletConnect() {
        // A running update is checked before the adapter state, so an update in progress keeps the
        // update panel even when Bluetooth is off.
        if(BlueToothUpdate.GetInstance().IsUpdateing()){
            BindUpdateStyle();
            return false;
        }

        if (!PermissionUtils.CheckBlueTooth(mContext)) {
            BindBtNotOpenStyle();
            return false;
        }
        //页面链接状态， 手环连接 跑步就连接
        if(mDeviceType == 1){
            if (!LogicMgr.Get(LogicMine.class).GetIsBTLogin()) {
                // When not logged in, the loading panel appears while a scan is running or a
                // device is connected, and the disconnected panel appears otherwise.
                if (!BlueToothHandring.GetInstance().IsStartScan() && BlueToothHandring.GetInstance().GetConnectDevice() == null) {
                    BindLoadingDisStyle();
                } else {
                    BindLoadingStyle();
                }
                return false;
            }

            //连接手环后，先跳转权限
            String classNameStr = mOwner.getClass().getName();
            // The owner is matched by exact class name, so a subclass of these fragments needs no
            // permission here. Example: owner FragmentBraceletShockSms with SMS permission missing
            // leads to CheckPermissEnable(2), which sets mType to 2, shows the SMS texts and
            // returns false.
            if (classNameStr.equals(FragmentBraceletShockPhone.class.getName()) && !CheckPermissEnable(1)) {
                return false;
            }

            if (classNameStr.equals(FragmentBraceletShockSms.class.getName()) && !CheckPermissEnable(2)) {
                return false;
            }

            if (classNameStr.equals(FragmentBraceletShockApp.class.getName()) && !CheckPermissEnable(3)) {
                return false;
            }
            BindLoadingSuccessStyle();
        }else if(mDeviceType == 2){
            // Type 2 has no permission step and is ready as soon as LogicRunSpirit reports a
            // login.
            if (!LogicMgr.Get(LogicRunSpirit.class).GetIsBTLogin()) {
                if (!BlueToothRunSprite.GetInstance().IsStartScan() && BlueToothRunSprite.GetInstance().GetConnectDevice() == null) {
                    BindLoadingDisStyle();
                } else {
                    BindLoadingStyle();
                }
                return false;
            }
            BindLoadingSuccessStyle();
        }else{
            // For any other device type it reports not ready and leaves the panels unchanged.
            return false;
        }
        return true;
    }

    /**
     * Returns true when the permission is held. Otherwise it stores type in mType, fills the
     * permission panel texts and shows that panel.
     */
    public boolean CheckPermissEnable(int type) {
        // These defaults stay when type is not 1, 2 or 3. That type then goes straight to the
        // permission panel with the phone texts and returns false.
        int titleid = R.string.ixtetec_phone_open_title;
        int descid = R.string.ixtetec_phone_open_content;
        switch (type) {
            case 1:
                titleid = R.string.ixtetec_phone_open_title;
                descid = R.string.ixtetec_phone_open_content;
                if (PermissionUtils.CheckPhonePermission(mContext)) {
                    return true;
                }
                break;
            case 2:
                titleid = R.string.ixtetec_sms_open_title;
                descid = R.string.ixtetec_sms_open_content;
                if (PermissionUtils.CheckSMSPermission(mContext)) {
                    return true;
                }
                break;
            case 3:
                titleid = R.string.ixtetec_notification_open_title;
                descid = R.string.ixtetec_notification_open_content;
                if (PermissionUtils.CheckNotificationListener(mContext)) {
                    return true;
                }
                break;
        }

        // mType is set only on the missing-permission path, so it keeps the last type that needed
        // a prompt.
        mType = type;
        mViewPermissTitle.setText(titleid);
        mViewPermissDesc.setText(descid);
        NotPermissStyle();

        return false;
    }

    /**
     * Builds a centred AlertDialog around a DialogConfirm view, and its texts depend on mType in
     * the same way as in CheckPermissEnable.
     */
    public void showDialog() {
        int titleid = R.string.ixtetec_phone_open_title;
        int descid = R.string.ixtetec_phone_open_content;

        switch (mType) {
            case 1:
                titleid = R.string.ixtetec_phone_open_title;
                descid = R.string.ixtetec_phone_open_content;
                break;
            case 2:
                titleid = R.string.ixtetec_sms_open_title;
                descid = R.string.ixtetec_sms_open_content;
                break;
            case 3:
                titleid = R.string.ixtetec_notification_open_title;
                descid = R.string.ixtetec_notification_open_content;
                break;
        }

        AlertDialog.Builder dialog_Builder = new AlertDialog.Builder(mContext);
        DialogConfirm dialog_DetailTemplate = new DialogConfirm(mContext, mOwner, mContext.getResources().getString(titleid)
                , mContext.getResources().getString(descid), null);
        dialog_Builder.setView(dialog_DetailTemplate);
        TextView phoneDialogBottomConfirm = dialog_DetailTemplate.findViewById(R.id.dialogbottom_confirm);
        // The confirm button's label is replaced with the go-to-settings text after the view is
        // built.
        phoneDialogBottomConfirm.setText(R.string.ixtetec_mine_go_setting);
        final AlertDialog dialog = dialog_Builder.create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog_DetailTemplate.SetCallback(new DialogConfirm.Callback() {
            @Override
            public void OnConfirm() {
                // Notification access for type 3 has its own settings screen. All other types go
                // to the permission page, and both buttons then dismiss the dialog.
                if (mType == 3) {
                    PermissionUtils.GotoNotificationAccessSetting(mContext);
                } else {
                    PermissionUtils.GoToPermissPage(mContext);
                }
                dialog.dismiss();
            }

            @Override
            public void OnCancel() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Each style method shows exactly one of the five panels and hides the other four. This one
     * shows the loading panel with the "connecting" text and restarts the spinner.
     */
    public void BindLoadingStyle() {
        mViewConnectLoading.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(mFragmentActivity, R.anim.ixtetec_loading_animation);
        mViewConnectLoadingImg.startAnimation(loadingAnim);
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.GONE);
        // Any state other than success is reported to the callback as not bound.
        mCallBack.braceletBindDis();
        mViewConnectLoadingDesc.setText(R.string.ixtetec_connecting);

    }

    public void BindLoadingDisStyle() {
        mViewConnectLoadingImg.clearAnimation();
        mViewConnectLoading.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.VISIBLE);
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.GONE);
        mCallBack.braceletBindDis();
    }

    /**
     * Uses the same loading panel and spinner as BindLoadingStyle, but shows the device-update
     * text.
     */
    public void BindUpdateStyle() {
        mViewConnectLoading.setVisibility(View.VISIBLE);
        Animation loadingAnim = AnimationUtils.loadAnimation(mFragmentActivity, R.anim.ixtetec_loading_animation);
        mViewConnectLoadingImg.startAnimation(loadingAnim);
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.GONE);
        mCallBack.braceletBindDis();
        mViewConnectLoadingDesc.setText(R.string.ixtetec_state_dev_update);
    }

    /**
     * The only state that reports success to the callback. It hides all five panels and stops the
     * spinner.
     */
    public void BindLoadingSuccessStyle() {
        mViewConnectLoadingImg.clearAnimation();
        mViewConnectLoading.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.GONE);
        mCallBack.braceletBindSuccess();
    }

    public void BindBtNotOpenStyle() {
        mViewConnectLoadingImg.clearAnimation();
        mViewBTNotOpen.setVisibility(View.VISIBLE);
        mViewConnectLoading.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.GONE);
        mCallBack.braceletBindDis();
    }

    public void NotPermissStyle() {
        mViewConnectLoadingImg.clearAnimation();
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewConnectLoading.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.VISIBLE);
        mViewUnBind.setVisibility(View.GONE);
        mCallBack.braceletBindDis();
    }

    /**
     * Puts address into the unbind tip through String.format, so the tip string resource is
     * expected to hold one format placeholder.
     */
    public void UnBindStyle(String address) {
        mViewConnectLoadingImg.clearAnimation();
        mViewBTNotOpen.setVisibility(View.GONE);
        mViewConnectLoading.setVisibility(View.GONE);
        mViewConnectDis.setVisibility(View.GONE);
        mViewPermissView.setVisibility(View.GONE);
        mViewUnBind.setVisibility(View.VISIBLE);
        mViewUnBindTips.setText(String.format(getResources().getString(R.string.ixtetec_connect_unbind_tips),address));
        mCallBack.braceletBindDis();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed from both Bluetooth singletons without checking mDeviceType, even though init
        // registered with only one of them.
        BlueToothHandring.GetInstance().RemoveListener(mBluetootheListener);
        BlueToothRunSprite.GetInstance().RemoveListener(mBluetootheListener);
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(mRunSpiritListener);
        super.onDetachedFromWindow();
    }
}
