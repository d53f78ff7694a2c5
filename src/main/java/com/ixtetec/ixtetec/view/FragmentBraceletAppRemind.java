/*
 * Lists the phone's installed apps as bracelet reminder rows and greys them out while the bracelet
 * is not bound. After a 300 ms delay, init registers Bluetooth login listeners, builds the
 * connection view whose callbacks toggle the content, and fills the rows. The app list is read on
 * a worker thread and handed back through uiHandler, which calls addViewItem. onStop and onResume
 * re-check the connection after a return, and onDestroy stops a pending init and removes the
 * listeners.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.LogicRunSpirit;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserAppInfo;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.UserAppInfoUtil;
import com.ixtetec.ixtetec.view.ui.IxtetecChildClickableLinearLayout;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;

import java.util.List;

public class FragmentBraceletAppRemind extends IxtetecFragment {

    private IxtetecFragment Owner;
    private UIHead mViewHead;
    private DeviceInfoData mDeviceData;
    private UIBraceletConnectState mViewBraceletConnect;
    private LinearLayout mViewBraceletConnectView;
    private IxtetecChildClickableLinearLayout mViewContent;
    private boolean mIsStop = false;
    /**
     * Set in onDestroy so that the delayed init does not run on a destroyed screen.
     */
    private boolean mIsDestroyed = false;
    /**
     * Filled by the worker thread in init; a list with fewer than two entries is treated as not
     * loaded and is read again.
     */
    private List<UserAppInfo> mUserAppInfos;
    /**************************************************************************************************************************************************************
     *
     * 重载
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initApp Context
        mContext = getActivity();

        // 找到根View
        mView = inflater.inflate(R.layout.ixtetec_fragment_bracelet_app_remind,null);
        Owner = this;

        //设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext,true);
        // 加载传过来的参数
        if (getArguments() != null)
            mDeviceData = (DeviceInfoData) getArguments().getSerializable("DeviceData");

        // find Views
        findView();

        // init Data
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsDestroyed)
                    return;
                init();
            }
        },300);

        // return
        return mView;
    }

    /**************************************************************************************************************************************************************
     * 实现
     */

    // 查找view
    private void findView()
    {
        mViewHead = (UIHead) mView.findViewById(R.id.view_head);
        mViewContent = mView.findViewById(R.id.bracelet_app_remind_layout);
        mViewBraceletConnectView = mView.findViewById(R.id.bracelet_bind_view);

    }

    // 初始化数据
    private void init()
    {
        // init Views
        mViewHead.setOnClickButtonListener(OnHead);

        // init Data
        LogicMgr.Get(LogicMine.class).AddListener(this.mMineListener,this.getClass().getName());
        LogicMgr.Get(LogicRunSpirit.class).AddListener(this.mRunSpiritListener,this.getClass().getName());

        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_bracelet_application_remind_title));

        // The connection view reports bind success or disconnection through OnBraceletCallback,
        // which enables or dims the app rows.
        mViewBraceletConnect = new UIBraceletConnectState(mContext,this,mDeviceData.typeId);
        mViewBraceletConnectView.addView(mViewBraceletConnect);
        mViewBraceletConnect.setCallBack(OnBraceletCallback);
        mViewBraceletConnect.initBraceletConnect();

        //已有应用列表则直接填入，否则先加载
        if(mUserAppInfos==null || mUserAppInfos.size()<=1){
            //子线程获取已安装的app并填入ui
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reading the installed packages runs off the main thread; only the message
                    // with what 1 crosses back, and uiHandler builds the rows.
                    mUserAppInfos = UserAppInfoUtil.getUserPackageInfo(getActivity());
                    Message msg = new Message();
                    msg.what=1;
                    uiHandler.sendMessage(msg);
                }
            }).start();

        }else{
            addViewItem();
        }

    }
    /**
     * Uses the looper of the thread that builds the fragment object; message 1 is the only one
     * handled.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    addViewItem();
                    break;

            }
        }
    };

    //ui 填入item
    public void addViewItem(){
        // The index is raised before the compare, so with three apps the third row gets isLast
        // true. Rows are appended to the content without clearing it first.
        int index=0;
        for (UserAppInfo userAppInfo : mUserAppInfos)
        {
            index++;
            boolean isLast;
            if(index==mUserAppInfos.size()){
                isLast=true;
            }else{
                isLast=false;
            }
            mViewContent.addView(new UIBraceletAppRemindItem(mContext,Owner,userAppInfo,isLast));
        }
    }

    /**************************************************************************************************************************************************************
     *
     * 手环设备连接
     */

    UIBraceletConnectState.CallBack OnBraceletCallback = new UIBraceletConnectState.CallBack() {
        // Unlike the alarm screen, neither callback reloads data; they only switch clickability,
        // background and opacity.
        @Override
        public void braceletBindSuccess() {
            //设置内容可点击
            mViewContent.setChildClickable(true);
            //设置内容背景
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_transparent));
            mViewContent.setAlpha(1);
        }

        @Override
        public void braceletBindDis() {
            //设置内容不可点击
            mViewContent.setChildClickable(false);
            //设置内容背景灰色
            mViewContent.setBackgroundColor(getResources().getColor(R.color.ixtetec_bg_gray_light));
            mViewContent.setAlpha(0.3f);
        }
    };
    @Override
    public void onStop() {
        // Marks that the screen was stopped, so onResume re-checks the connection only when the
        // screen comes back.
        mIsStop = true;
        super.onStop();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Before init runs, the connection view is null, so an early resume is skipped.
        if(mIsStop == false || mViewBraceletConnect == null)
            return;

        // 连接蓝牙设备，检测连接
        mViewBraceletConnect.initBraceletConnect();

        mIsStop =false;
    }

    @Override
    public void onDestroy() {
        // Set first, so that a delayed init still pending is skipped.
        mIsDestroyed = true;
        //设置状态栏字体颜色
        StatusUtils.setStatusFontColor(mContext,false);
        super.onDestroy();
        LogicMgr.Get(LogicMine.class).RemoveListener(this.mMineListener);
        LogicMgr.Get(LogicRunSpirit.class).RemoveListener(this.mRunSpiritListener);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            //设置状态栏字体颜色
            StatusUtils.setStatusFontColor(mContext,true);
        }
    }
    /**************************************************************************************************************************************************************
     *
     * 监听回调
     */
    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
                 @Override
                 public void OnBTLogin(int result) {
                     // LogicMine logins re-check the connection only for device type 1;
                     // LogicRunSpirit logins, below, do so only for type 2.
                     if (mDeviceData.typeId==1) {
                         mViewBraceletConnect.initBraceletConnect();
                     }
                 }

                 @Override
                 public void UpdateHandRingSetting(int result, String reason) {
                     switch (result)
                     {
                         // Upload results for the settings arrive here but are not acted on.
                         case 0:
                             break;

                     }
                 }
             };

    private LogicRunSpirit.Listener mRunSpiritListener = new LogicRunSpirit.Listener
            () {
        @Override
        public void OnBTLogin(int result) {
            if (mDeviceData.typeId==2){
                mViewBraceletConnect.initBraceletConnect();
            }
        }
    };

    /**************************************************************************************************************************************************************
     *
     * 监听
     */
    private UIHead.OnClickButtonListener OnHead = new UIHead.OnClickButtonListener() {
        @Override
        public void onBack() {
            goBack(false);
        }

        // init adds no right-hand items here, and item clicks do nothing.
        @Override
        public void onClickItem(View view) {
        }
    };

}
