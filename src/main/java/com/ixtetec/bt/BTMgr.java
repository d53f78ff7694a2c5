/*
 * Process-wide manager for sensor discovery. Init prepares requests, points ApiClient at the
 * server_url string resource and loads the device catalogue. StartScan runs a BLE scan whose
 * results pass through isSensor; each new address becomes a BlueToothDevice9Axis reported through
 * the scan callback, while later sightings only refresh its RSSI. GetDevices returns a snapshot of
 * everything found so far, and entries are never removed.
 */
package com.ixtetec.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.ixtetec.bt.api.ApiClient;
import com.ixtetec.bt.device.BlueToothDevice9Axis;
import com.ixtetec.bt.device.DeviceInfo;
import com.ixtetec.bt.device.DeviceInfoCache;
import com.ixtetec.bt.http.RequestHelper;
import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.bt.interfaces.IBlueToothScan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the motion sensors around: a BLE scan keeps the devices whose advertised name starts with
 * the name prefix of a catalogue entry (DeviceInfoCache), one per address, newest signal kept.
 */
public class BTMgr
{
    private static BTMgr instance = null;

    /**
     * Keyed by MAC address in first-seen order. Every read and write locks the map itself.
     */
    private final Map<String, BlueToothDevice9Axis> devices = new LinkedHashMap<>();
    private BluetoothLeScanner scanner = null;
    private IBlueToothScan.BlueToothScanCallback scanCallback = null;

    public static BTMgr GetInstance ()
    {
        if (instance == null)
            instance = new BTMgr();
        return instance;
    }

    /** Sets up the requests, points the catalogue at the app's server (string server_url) and loads it. */
    public void Init (Context context)
    {
        RequestHelper.init(context.getApplicationContext());
        // getIdentifier returns 0 when the app has no such string, and in that case the host keeps
        // its previous value.
        int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
        if (id != 0)
            ApiClient.getInstance().setHost(context.getString(id));
        DeviceInfoCache.getInstance().load(context);
    }

    public void StartScan (Context context, IBlueToothScan.BlueToothScanCallback callback)
    {
        // The callback is stored before the checks so the error below reaches this callback, not a
        // previous one.
        scanCallback = callback;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null)
        {
            if (callback != null)
                callback.error();
            return;
        }
        // Stopping first keeps leScanCallback from being registered twice when StartScan is called
        // again.
        StopScan();
        scanner = adapter.getBluetoothLeScanner();
        scanner.startScan(leScanCallback);
    }

    public void StopScan ()
    {
        if (scanner != null)
            scanner.stopScan(leScanCallback);
        scanner = null;
    }

    public ArrayList<IBlueToothDevice> GetDevices ()
    {
        synchronized (devices)
        {
            // Returns a copy, so callers can iterate while scanning keeps adding entries.
            return new ArrayList<IBlueToothDevice>(devices.values());
        }
    }

    /** Whether the name is one of the catalogue's sensors. */
    static boolean isSensor (String name)
    {
        if (name == null)
            return false;
        for (DeviceInfo info : DeviceInfoCache.getInstance().getDevices())
        {
            // Empty prefixes are skipped because every name starts with "", which would accept any
            // device. While the catalogue is empty, nothing matches.
            if (!info.namePrefix.isEmpty() && name.startsWith(info.namePrefix))
                return true;
        }
        return false;
    }

    private final ScanCallback leScanCallback = new ScanCallback()
    {
        @Override
        public void onScanResult (int callbackType, ScanResult result)
        {
            BluetoothDevice device = result.getDevice();
            if (device == null || !isSensor(device.getName()))
                return;
            BlueToothDevice9Axis found;
            boolean isNew;
            synchronized (devices)
            {
                found = devices.get(device.getAddress());
                isNew = found == null;
                if (isNew)
                {
                    found = new BlueToothDevice9Axis(device, result.getRssi());
                    devices.put(device.getAddress(), found);
                }
            }
            // The RSSI update and findDevice run outside the lock, so the app callback never runs
            // while the lock is held.
            if (!isNew)
                found.setRssi(result.getRssi());
            else if (scanCallback != null)
                scanCallback.findDevice(found);
        }

        @Override
        public void onScanFailed (int errorCode)
        {
            if (scanCallback != null)
                scanCallback.error();
        }
    };
}
