package com.ixtetec.bt.interfaces;

import android.content.Context;

/**
 * A motion sensor found by a scan. The four settings go to the device when it connects; samples
 * arrive through IListener.On9Six.
 */
public interface IBlueToothDevice
{
    interface IListener
    {
        void OnConnectComplete (int code);

        void OnDisconnect ();

        void OnBuletoothEnable (boolean enable);

        void OnWriteFail ();

        void On9Six (int ax, int ay, int az, int gx, int gy, int gz, int mx, int my, int mz, long time, int count);
    }

    String GetDeviceMac ();

    String GetDeviceName ();

    int GetDeviceRssi ();

    void SetFlag (int flag);

    void SetAcc (int acc);

    void SetGry (int gyr);

    void SetLevel (int level);

    void SetListener (IListener listener);

    void Connect (Context context);
}
