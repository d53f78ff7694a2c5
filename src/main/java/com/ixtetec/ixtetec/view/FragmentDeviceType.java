/*
 * Lists the device types a user can choose to bind, one UIDeviceTypeItem per type, from
 * LogicMine's device-info cache. If the cache is empty, it shows a loading indicator and requests
 * device info. The listener sets ISLOAD and reruns init on success. If the cache is still empty
 * after that, or the request fails, the fragment shows a network tip and goes back. The list is
 * rebuilt whenever the hidden state changes while UserDeviceInfo.isUpdate is set.
 */
package com.ixtetec.ixtetec.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.logic.data.UserDeviceInfo;
import com.ixtetec.ixtetec.utils.Loading;
import com.ixtetec.ixtetec.utils.StatusUtils;
import com.ixtetec.ixtetec.utils.Tips;
import com.ixtetec.ixtetec.view.ui.IxtetecFragment;
import com.ixtetec.ixtetec.view.ui.IxtetecOnMultiClickListener;

import java.util.Map;

public class FragmentDeviceType extends IxtetecFragment {
    private UIHead mViewHead;
    private LinearLayout mViewContent;
    private TextView mViewCancelBtn;
    /**
     * Becomes true after one successful device-info request. From then on an empty cache ends the
     * screen instead of requesting again.
     */
    private boolean ISLOAD = false;

    private Map<Integer, DeviceInfoData> mDeviceInfos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mView = inflater.inflate(R.layout.ixtetec_fragment_device_type,null);
        // The status bar font colour is set here and again each time the fragment is shown after
        // being hidden.
        StatusUtils.setStatusFontColor(getActivity(), true);
        findView();
        init();
        return mView;
    }

    private void findView() {
        mViewHead = (UIHead) mView.findViewById(R.id.device_type_head);
        mViewContent = (LinearLayout) mView.findViewById(R.id.content_view);
        mViewCancelBtn = (TextView) mView.findViewById(R.id.cancel_btn);
    }

    private void init() {
        // Registered before initDeviceInfos may send GetDeviceInfo, so the response is received.
        // init runs again after a successful load, which repeats this registration and the header
        // setup.
        LogicMgr.Get(LogicMine.class).AddListener(mMineListener,getClass().getName());
        mViewCancelBtn.setOnClickListener(OnBack);
        mViewHead.setTitle(mContext.getResources().getString(R.string.ixtetec_select_device_bind));
        mViewHead.hideBackBtn(true);
        initDeviceInfos();
    }

    private void initDeviceInfos() {
        mDeviceInfos = LogicMgr.Get(LogicMine.class).GetDeviceInfoDatas();
        if(mDeviceInfos.size() == 0){
            if(!ISLOAD){
                Loading.Show(mContext);
                LogicMgr.Get(LogicMine.class).GetDeviceInfo();
            }else {
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_check_network));
                goBack(false);
            }
            return;
        }
        // Clearing first keeps reloads from appending duplicate items.
        mViewContent.removeAllViews();
        for(DeviceInfoData deviceInfo : mDeviceInfos.values()){
            UserDeviceInfo userDeviceInfo = LogicMgr.Get(LogicMine.class).GetUserDeviceInfoByType(deviceInfo.typeId);
            // skip device types the user already has bound to a different device
            if(userDeviceInfo == null || userDeviceInfo.devId == deviceInfo.id){
                mViewContent.addView(new UIDeviceTypeItem(mContext, this, deviceInfo));
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            StatusUtils.setStatusFontColor(getActivity(), true);
        }
        // This is checked on every hide or show change, so the list can also be rebuilt while the
        // fragment is hidden.
        if(UserDeviceInfo.isUpdate){
            initDeviceInfos();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The listener is removed in onDestroy rather than onDestroyView, so it stays registered
        // while only the view is torn down.
        LogicMgr.Get(LogicMine.class).RemoveListener(mMineListener);
        super.onDestroy();
    }

    private LogicMine.Listener mMineListener = new LogicMine.Listener() {
        @Override
        public void OnGetDeviceInfo(int code, String msg) {
            // The loading indicator is closed for both success and failure.
            Loading.Close();
            if(code == 0){
                ISLOAD = true;
                // Rerunning init reads the now-filled cache. Because ISLOAD is true, an empty
                // cache now shows the tip and goes back rather than looping.
                init();
            }else{
                Tips.Show(mContext, getResources().getString(R.string.ixtetec_check_network));
                goBack(false);
            }
        }
    };

    /**
     * The cancel button leaves the list without binding anything.
     */
    private IxtetecOnMultiClickListener OnBack = new IxtetecOnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            goBack(false);
        }
    };
}
