/*
 * Reads and sets the volume of one audio stream, music unless setSteamType changes it, and can
 * watch for system volume changes. register listens for the volume-changed broadcast; the receiver
 * keeps only broadcasts whose stream extra equals the chosen stream and reports that stream's
 * current volume to changeListener. ON_DESTROY unregisters the receiver.
 */
package com.alnevex.me.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * 音频功能辅助类
 */
public class UnitAudio implements LifecycleObserver {

    public interface ChangeListener {
        void onChange(int current);
    }

    private Context context;
    private AudioManager audioManager;
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    private int steamType = AudioManager.STREAM_MUSIC;
    private ChangeListener changeListener;

    public UnitAudio(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE);
    }

    public void setLifeCycle(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver( this);
    }

    public void setSteamType(int steamType) {
        this.steamType = steamType;
    }

    public int getCurrentVolume() {
        // -1 means no AudioManager was available.
        return audioManager != null ? audioManager.getStreamVolume(steamType) : -1 ;
    }

    /**
     * flag takes AudioManager flags such as FLAG_SHOW_UI.
     */
    public void setVolume(int index, int flag) {
        audioManager.setStreamVolume( steamType, index, flag);
    }

    public int getMaxVolume() {
        return audioManager != null ? audioManager.getStreamMaxVolume( steamType) : -1 ;
    }

    public void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction( VOLUME_CHANGED_ACTION);
        context.registerReceiver( receiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * register must have been called before this, also before ON_DESTROY reaches onDestroy.
     */
    public void unRegister() {
        context.unregisterReceiver( receiver);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        unRegister();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra reads as -1 and is dropped unless the chosen stream is -1.
            int stream = intent.getIntExtra( EXTRA_VOLUME_STREAM_TYPE, -1);
            if (VOLUME_CHANGED_ACTION.equals( action)
                    && stream == steamType) {
                if (changeListener != null) {
                    // The volume is read back from AudioManager rather than taken from the
                    // broadcast.
                    changeListener.onChange( getCurrentVolume() );
                }
            }
        }
    };

}
