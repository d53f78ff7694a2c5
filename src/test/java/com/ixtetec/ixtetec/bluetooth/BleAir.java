package com.ixtetec.ixtetec.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import device.BleDevice;
import device.Bootloader;

/**
 * The radio between the app and the device stand-ins (stubs/device) under Robolectric, on its
 * Bluetooth shadows: switches Bluetooth and location on, lets the devices advertise to the app's LE
 * scans (every half second of app time while they advertise), hands a connecting app the device's
 * GATT services and carries writes and notifications between them. Writes the app waits for are
 * answered once the writing thread waits, the device's answers and notifications come on the
 * device's own thread as a real stack's do.
 */
public final class BleAir {
    private static final UUID[] NO_RESPONSE = {BleDevice.FLASH_WRITE, Bootloader.UPDATE_VALUE};

    private final List<BleDevice> mDevices = new ArrayList<>();
    private final List<ExecutorService> mThreads = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mOn = true;

    private final Runnable mAdvertise = new Runnable() {
        @Override
        public void run() {
            if (!mOn) return;
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (BleDevice d : mDevices) {
                if (!d.isAdvertising()) continue;
                BluetoothDevice bt = adapter.getRemoteDevice(d.getAddress());
                for (BluetoothAdapter.LeScanCallback cb : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    cb.onLeScan(bt, d.rssi, d.scanRecord());
                }
            }
            mMain.postDelayed(this, 500);
        }
    };

    /**
     * Turns Bluetooth (telling the app, whose Bluetooth was set up with the Application) and location on, grants the Bluetooth, location, phone and SMS permissions
     * and puts the devices in range. Call before the app starts (it sets its Bluetooth up then).
     */
    public static BleAir install(BleDevice... devices) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS);
        LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleAir air = new BleAir();
        for (BleDevice d : devices) {
            air.add(d);
            if (d instanceof device.Band) air.add(((device.Band) d).bootloader);
        }
        air.mMain.post(air.mAdvertise);
        air.bluetooth(true);
        return air;
    }

    /** The user switches Bluetooth on or off (the system tells the apps). */
    public void bluetooth(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void add(BleDevice d) {
        mDevices.add(d);
        // once the radio is closed, what the app still writes goes nowhere (as out of range)
        ExecutorService thread = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "ble-" + d.getName());
            t.setDaemon(true);
            return t;
        }, new ThreadPoolExecutor.DiscardPolicy());
        mThreads.add(thread);
        BluetoothDevice bt = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(d.getAddress());
        ShadowBluetoothDevice sbt = shadowOf(bt);
        sbt.setName(d.getName());
        sbt.setGattConnectionInterceptor(gatt -> connect(d, thread, gatt));
    }

    /** Ends the radio (after a test): nothing advertises or answers any more. */
    public void close() {
        mOn = false;
        mMain.removeCallbacks(mAdvertise);
        for (BleDevice d : mDevices) d.disconnect();
        for (ExecutorService t : mThreads) t.shutdownNow();
    }

    // ---------------------------------------------------------------- one connection

    private void connect(BleDevice d, ExecutorService thread, BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        BluetoothGattCallback app = sg.getGattCallback();
        List<BluetoothGattService> services = d.createServices();
        for (BluetoothGattService s : services) {
            sg.addDiscoverableService(s);
            for (BluetoothGattCharacteristic c : s.getCharacteristics()) sg.allowCharacteristicNotification(c);
        }
        Link link = new Link(d, thread, gatt, app, services);
        sg.setGattCallback(link);
        // an advertising device takes the connection a moment later; one that is off never answers
        if (d.isAdvertising()) {
            mMain.postDelayed(() -> sg.notifyConnection(d.getAddress()), 50);
        }
    }

    /** The callbacks of one connection: the app's, with the device in between. */
    private final class Link extends BluetoothGattCallback implements BleDevice.Link {
        private final BleDevice mDevice;
        private final ExecutorService mThread;
        private final BluetoothGatt mGatt;
        private final BluetoothGattCallback mApp;
        private final List<BluetoothGattService> mServices;
        private volatile boolean mUp = false;

        Link(BleDevice device, ExecutorService thread, BluetoothGatt gatt, BluetoothGattCallback app,
             List<BluetoothGattService> services) {
            mDevice = device;
            mThread = thread;
            mGatt = gatt;
            mApp = app;
            mServices = services;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && !mUp) {
                mUp = true;
                mDevice.onConnect(this);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && mUp) {
                mUp = false;
                mDevice.onDisconnect();
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue().clone();
            final UUID uuid = c.getUuid();
            for (UUID u : NO_RESPONSE) {
                if (u.equals(uuid)) {
                    // the app does not wait for these: answered at once, the data goes to the device in order
                    mThread.execute(() -> mDevice.onWrite(uuid, value));
                    mApp.onCharacteristicWrite(gatt, c, status);
                    return;
                }
            }
            final Thread writer = Thread.currentThread();
            mThread.execute(() -> {
                awaitWaiting(writer);
                mApp.onCharacteristicWrite(gatt, c, status);
                pause(20);
                mDevice.onWrite(uuid, value);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            final Thread writer = Thread.currentThread();
            mThread.execute(() -> {
                awaitWaiting(writer);
                mApp.onDescriptorWrite(gatt, descriptor, status);
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            mApp.onCharacteristicRead(gatt, c, status);
        }

        // -------------------------------------------------------- BleDevice.Link

        @Override
        public void notify(UUID characteristic, byte[] value) {
            mThread.execute(() -> {
                if (!mUp) return;
                for (BluetoothGattService s : mServices) {
                    BluetoothGattCharacteristic c = s.getCharacteristic(characteristic);
                    if (c != null) {
                        c.setValue(value);
                        mApp.onCharacteristicChanged(mGatt, c);
                        return;
                    }
                }
            });
        }

        @Override
        public void drop() {
            mMain.post(() -> {
                if (mUp) shadowOf(mGatt).notifyDisconnection(mDevice.getAddress());
            });
        }
    }

    /**
     * Waits until the app's writing thread waits for the write's result (it blocks right after the
     * write); the main thread never blocks, its writes are answered after a moment.
     */
    private static void awaitWaiting(Thread writer) {
        if (writer == Looper.getMainLooper().getThread()) {
            pause(5);
            return;
        }
        long end = System.currentTimeMillis() + 2000;
        while (writer.getState() != Thread.State.WAITING && System.currentTimeMillis() < end) {
            pause(1);
        }
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
