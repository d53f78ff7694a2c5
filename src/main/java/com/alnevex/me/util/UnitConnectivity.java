/*
 * Tracks the device's network type by listening for the system connectivity broadcast and passing
 * state changes to one listener. register installs the receiver, and attaching to a lifecycle
 * owner removes it when the owner is destroyed. Each broadcast checks the active network first,
 * then maps the broadcast's network-type extra to WIFI, MOBILE, NULL or OTHER, which is kept in
 * sState and read by the query methods.
 */
package com.alnevex.me.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class UnitConnectivity implements LifecycleObserver{
    /**
     * Stays null until the first broadcast arrives, so hasNetwork returns true before then.
     */
    private State sState;
    private Context context;
    private NetworkStateListener mListener;

    public UnitConnectivity(Context context) {
        this.context = context;
    }

    public UnitConnectivity setLifeCycle(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(this);
        return this;
    }


    public void register(NetworkStateListener networkStateListener) {
        // When a listener is already set the receiver is unregistered first, so calling register
        // again replaces the listener instead of registering a second time.
        if (this.mListener != null)
            context.unregisterReceiver(broadcastReceiver);
        this.mListener = networkStateListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unRegister() {
        // Unregisters without checking; the platform throws IllegalArgumentException when the
        // receiver is not registered, for example after an earlier unRegister.
        context.unregisterReceiver(broadcastReceiver);
        this.mListener = null;
    }


    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (mConnectivityManager != null) {
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // No active or available network is reported as NULL every time, and
                    // sState is set to NULL.
                    if (netInfo == null || !netInfo.isAvailable()) {
                        sState = State.NULL;
                        if (mListener != null) mListener.onNetworkStateChanged(State.NULL);
                        return;
                    }
                }
                // -1 is the value when the extra is absent, and it maps to NULL.
                int type = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1);
                State s;
                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        s = State.WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        s = State.MOBILE;
                        break;
                    case -1:
                        s = State.NULL;
                        break;
                    default:
                        s = State.OTHER;
                        break;
                }
                // Only a change is reported, so repeated broadcasts for the same type stay silent.
                if (s != sState) {
                    sState = s;
                    if (mListener != null) mListener.onNetworkStateChanged(sState);
                }
            }
        }
    };

    public State getState() {
        return sState;
    }

    public boolean hasNetwork() {
        return sState != State.NULL;
    }

    public boolean hasWifi(){
        return sState==State.WIFI;
    }

    /**
     * Runs on the owner's destroy event once setLifeCycle has attached this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        unRegister();
    }

    public enum State {
        NULL,MOBILE,WIFI,OTHER
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(State state);
    }
}
