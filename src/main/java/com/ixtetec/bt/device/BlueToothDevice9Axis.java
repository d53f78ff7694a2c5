/*
 * One scanned sensor and its GATT session. Connect opens the link; discovery then enables
 * notifications on the data characteristic through its client-config descriptor and writes the
 * four stored settings as settingCommand. When a descriptor write is pending, the settings write
 * waits until it completes, since GATT runs one operation at a time. Each notification is decoded
 * by onSample and handed to the listener as On9Six, and a disconnect closes the session and
 * reports OnDisconnect.
 */
package com.ixtetec.bt.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.ixtetec.bt.interfaces.IBlueToothDevice;
import com.ixtetec.bt.util.LogUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * A 9-axis motion sensor over GATT. Service CUSTOM_UUID_1; settings are written to CUSTOM_UUID_2 as
 * [flag low, flag high, acc, gyr, level]; samples are notified on CUSTOM_UUID_3, 24 bytes little
 * endian: ax ay az gx gy gz mx my mz (int16), time (uint32, ms), count (uint16).
 */
public class BlueToothDevice9Axis implements IBlueToothDevice
{
    public static final UUID SERVICE = UUID.fromString(GattUuids.CUSTOM_UUID_1);
    public static final UUID SETTING = UUID.fromString(GattUuids.CUSTOM_UUID_2);
    public static final UUID DATA = UUID.fromString(GattUuids.CUSTOM_UUID_3);
    public static final int SAMPLE_SIZE = 24;

    private final BluetoothDevice device;
    /**
     * Last advertised signal strength; BTMgr refreshes it on each repeat sighting.
     */
    private int rssi;
    /**
     * settingCommand reads these at write time, after service discovery, so values set before
     * Connect take effect.
     */
    private int flag, acc, gyr, level;
    private IListener listener;
    /**
     * The current connection, or null; it is replaced on each Connect.
     */
    private BluetoothGatt gatt;

    public BlueToothDevice9Axis (BluetoothDevice device, int rssi)
    {
        this.device = device;
        this.rssi = rssi;
    }

    public void setRssi (int rssi)
    {
        this.rssi = rssi;
    }

    @Override
    public String GetDeviceMac () { return device.getAddress(); }

    @Override
    public String GetDeviceName ()
    {
        String name = device.getName();
        return name == null ? "" : name;
    }

    @Override
    public int GetDeviceRssi () { return rssi; }

    @Override
    public void SetFlag (int flag) { this.flag = flag; }

    @Override
    public void SetAcc (int acc) { this.acc = acc; }

    @Override
    public void SetGry (int gyr) { this.gyr = gyr; }

    @Override
    public void SetLevel (int level) { this.level = level; }

    @Override
    public void SetListener (IListener listener) { this.listener = listener; }

    @Override
    public void Connect (Context context)
    {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter or with Bluetooth off, the listener hears OnBuletoothEnable(false) and
        // nothing connects.
        if (adapter == null || !adapter.isEnabled())
        {
            if (listener != null)
                listener.OnBuletoothEnable(false);
            return;
        }
        // Closing any previous session first keeps two GATT clients from staying open for one
        // device.
        if (gatt != null)
            gatt.close();
        gatt = device.connectGatt(context, false, gattCallback);
    }

    /** The settings command: flag (2 bytes, little endian), acc, gyr, level. */
    public byte[] settingCommand ()
    {
        // Example: flag 258 (0x0102) gives the bytes 0x02, 0x01. The other settings keep only
        // their low 8 bits, so acc 300 is sent as 44.
        return new byte[]{(byte) flag, (byte) (flag >> 8), (byte) acc, (byte) gyr, (byte) level};
    }

    /** Hands one notified sample to the listener; packets of another size are dropped. */
    public void onSample (byte[] value)
    {
        if (listener == null || value == null || value.length != SAMPLE_SIZE)
            return;
        ByteBuffer b = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        int[] v = new int[9];
        // getShort sign-extends, so the bytes FF FF give -1. The nine shorts fill bytes 0 to 17.
        for (int i = 0; i < 9; i++)
            v[i] = b.getShort();
        // Bytes 18 to 21, masked to unsigned: FF FF FF FF gives 4294967295, not -1.
        long time = b.getInt() & 0xFFFFFFFFL;
        // Bytes 22 and 23, also unsigned, in the range 0 to 65535.
        int count = b.getShort() & 0xFFFF;
        listener.On9Six(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], time, count);
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange (BluetoothGatt g, int status, int newState)
        {
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
                // Services are discovered on every connect, and onServicesDiscovered continues the
                // setup.
                g.discoverServices();
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                // Closing releases the client. The field is cleared only when g is still the
                // current session, so a replaced session can't wipe a newer gatt.
                g.close();
                if (gatt == g)
                    gatt = null;
                if (listener != null)
                    listener.OnDisconnect();
            }
        }

        @Override
        public void onServicesDiscovered (BluetoothGatt g, int status)
        {
            BluetoothGattService service = g.getService(SERVICE);
            // A failed discovery, or a device without the sensor service, reports code -1 and
            // stops here.
            if (status != BluetoothGatt.GATT_SUCCESS || service == null)
            {
                LogUtil.log("BlueToothDevice9Axis", "no sensor service: " + status);
                if (listener != null)
                    listener.OnConnectComplete(-1);
                return;
            }
            BluetoothGattCharacteristic data = service.getCharacteristic(DATA);
            boolean pending = false;
            if (data != null)
            {
                g.setCharacteristicNotification(data, true);
                BluetoothGattDescriptor ccc = data.getDescriptor(UUID.fromString(GattUuids.DESCRIPTOR_CLIENT_CONFIG));
                if (ccc != null)
                {
                    ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // pending is true only if the descriptor write started; in that case the
                    // settings wait for onDescriptorWrite.
                    pending = g.writeDescriptor(ccc);
                }
            }
            BluetoothGattCharacteristic setting = service.getCharacteristic(SETTING);
            // Without a pending descriptor write, the settings go out now. A write that fails to
            // start reports OnWriteFail.
            if (setting != null && !pending)
            {
                setting.setValue(settingCommand());
                if (!g.writeCharacteristic(setting) && listener != null)
                    listener.OnWriteFail();
            }
            // Reported as soon as the writes are started, so the settings may still be in flight.
            if (listener != null)
                listener.OnConnectComplete(0);
        }

        @Override
        public void onDescriptorWrite (BluetoothGatt g, BluetoothGattDescriptor d, int status)
        {
            // Only g is passed in, so the settings characteristic is looked up again from it.
            BluetoothGattService service = g.getService(SERVICE);
            BluetoothGattCharacteristic setting = service == null ? null : service.getCharacteristic(SETTING);
            if (setting != null)
            {
                setting.setValue(settingCommand());
                if (!g.writeCharacteristic(setting) && listener != null)
                    listener.OnWriteFail();
            }
        }

        @Override
        public void onCharacteristicWrite (BluetoothGatt g, BluetoothGattCharacteristic c, int status)
        {
            // Only failures are reported; a successful write is silent.
            if (status != BluetoothGatt.GATT_SUCCESS && listener != null)
                listener.OnWriteFail();
        }

        @Override
        public void onCharacteristicChanged (BluetoothGatt g, BluetoothGattCharacteristic c)
        {
            // Notifications from any other characteristic are ignored.
            if (DATA.equals(c.getUuid()))
                onSample(c.getValue());
        }
    };
}
