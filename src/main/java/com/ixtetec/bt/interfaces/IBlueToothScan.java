/*
 * findDevice reports each new sensor, and error reports a scan that couldn't run.
 */
package com.ixtetec.bt.interfaces;

public interface IBlueToothScan
{
    interface BlueToothScanCallback
    {
        void findDevice (IBlueToothDevice device);

        void error ();
    }
}
