/*
 * Reacts to connectivity-change broadcasts by deciding whether any network is connected. If one
 * is, it runs a set of reload tasks. These are a version check and an Aliyun STS request, each
 * sent only while its flag is unset, a reload of images that failed to load, and a user info
 * reload. The two detection paths differ by platform level but lead to the same calls; with no
 * connection only a log line is written.
 */
package com.ixtetec.ixtetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.logic.LogicLogin;
import com.ixtetec.ixtetec.logic.LogicMgr;
import com.ixtetec.ixtetec.logic.LogicMine;
import com.ixtetec.ixtetec.logic.data.AliyunStsData;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.UpdateUtils;

/**
 * 网络状态变换广播接收器
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    private final String TAG = "NETWORKSTATERECEIVER";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.d(TAG, "网络状态发生变化");
        // From Lollipop on, every network from getAllNetworks is scanned and the first connected
        // one ends the loop; older levels check only the Wi-Fi and mobile types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean connect = false;
            Network[] networks = connMgr.getAllNetworks();
            NetworkInfo networkInfo;
            for (Network mNetwork : networks) {
                networkInfo = connMgr.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.isConnected()) {
                    connect = true;
                    break;
                }
            }
            if (connect){
                LogUtils.d(TAG, "有网络");
                NetBaseOper(context);
                VolleyHttp.reloadErrImage();
                LogicMgr.Get(LogicLogin.class).ReloadUserInfo();
            }else{
                LogUtils.d(TAG, "无网络");
            }
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo returns null for a network type the device lacks, hence the null
            // checks.
            if ((wifi != null && wifi.isConnected()) || (gprs != null && gprs.isConnected())) {
                LogUtils.d(TAG, "有网络");
                NetBaseOper(context);
                VolleyHttp.reloadErrImage();
                LogicMgr.Get(LogicLogin.class).ReloadUserInfo();
            } else {
                LogUtils.d(TAG, "无网络");
            }
        }
    }

    /**
     * Each request runs only while its static flag is false, so once a flag is true the matching
     * request is skipped on later broadcasts.
     */
    private void NetBaseOper(Context mContext){
        if(!UpdateUtils.mIsCheck){
            LogicMgr.Get(LogicLogin.class).GetApkVersion();
        }
        if(!AliyunStsData.mIsAuth){
            LogicMgr.Get(LogicMine.class).SendGetAliyunSts();
        }
    }
}
