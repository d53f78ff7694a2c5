/*
 * Drives a firmware update of a Bluetooth LE device: it scans for devices that advertise the
 * update service, connects, parses an Intel HEX image into one byte array and pushes it through a
 * fixed table of command steps. Public calls from any thread only record requests under the
 * mThreadWait lock. A single worker thread started in Init does all blocking GATT writes, running
 * queued notification requests first and then advancing the current update step. Device
 * notifications arrive through Notify, are buffered into the current step and wake the worker,
 * which decodes them and then moves on, sends the next firmware block or fails. Results, progress
 * and connection events are posted through mHandler to the UpdateCallback and the registered
 * listeners.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.utils.Crc;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.ScanRecordUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BlueToothUpdate extends BlueToothBase {
    public static final String TAG = "=======BluetoothUpdate";

    /**
     * Number of 20-byte writes in one firmware block: SendValue sends at most 1000 image bytes per
     * call in 20-byte writes, which is 50 writes. This value is sent as size in the
     * OP_CODE_PKT_RCPT_NOTIF_REQ step.
     */
    public static final int UPDATE_DATA_COUNT = 50;

    /**
     * Command codes sent as the opCode field of each step's command. A notification whose decoded
     * code equals OP_CODE_PKT_RCPT_NOTIF carries a byte count that UpdateDevice checks against the
     * bytes sent.
     */
    public static final int OP_CODE_DFU_RESET = 9;
    public static final int OP_CODE_START_DFU = 1;
    public static final int OP_CODE_RECEIVE_INIT = 2;
    public static final int OP_CODE_RECEIVE_FW = 3;
    public static final int OP_CODE_VALIDATE = 4;
    public static final int OP_CODE_ACTIVATE_N_RESET = 5;
    public static final int OP_CODE_SYS_RESET = 6;
    public static final int OP_CODE_IMAGE_SIZE_REQ = 7;
    public static final int OP_CODE_PKT_RCPT_NOTIF_REQ = 8;
    public static final int OP_CODE_RESPONSE = 16;
    public static final int OP_CODE_PKT_RCPT_NOTIF = 17;


    private static BlueToothUpdate mInstance = null;

    /**
     * The first call creates the single instance, runs Init (which starts the worker thread and
     * builds the step table) and adds it to the base class's mBluetooths list. Later calls return
     * that same object.
     */
    public static BlueToothUpdate GetInstance() {
        if (mInstance == null) {
            mInstance = new BlueToothUpdate();
            mInstance.Init();
            BlueToothUpdate.mBluetooths.add(mInstance);
        }
        return mInstance;
    }

    /**
     * Status passed to the last OnWrite. WriteCode returns it, and Write treats 0 as success.
     */
    private int mWriteState;
    /**
     * Set by OnWrite under mWriteWait, so WriteCode can see a completion that arrived before it
     * began waiting.
     */
    private boolean mWriteDone;
    /**
     * True from a successful OnServicesDiscovered until OnDisconnect. While it is false the worker
     * does nothing but wait.
     */
    private boolean mIsDeviceConnect;
    /**
     * Main-looper handler: every listener and UpdateCallback call is posted here, and both write
     * timers run on it.
     */
    private Handler mHandler;

    protected BlueToothUpdate() {
    }

    @Override
    public void OnSaveState() {
    }

    @Override
    public void OnLoadState() {
    }

    @Override
    public boolean OnServicesDiscovered(boolean suc) {
        // When discovery fails, listeners get OnConnectComplete(2) and the device and any pending
        // update are dropped, so IsUpdateing can turn false again.
        if (!suc) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Iterates over a copy so a listener may register or unregister inside the
                    // callback without disturbing the loop.
                    Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                    for (String key : tmpListeners.keySet()) {
                        tmpListeners.get(key).OnConnectComplete(2);
                    }
                }
            });
            mCurConnectDev = null;

            synchronized (mThreadWait) {
                mUpdateData = null;
            }
            return true;
        }

        mUpdateService = mBlueToothInstance.getSupportedGattServices(UUID.fromString(GattAttributes.TD_UpdateService));
        // A device without the update service is disconnected and the pending update dropped. No
        // listener is told here.
        if (mUpdateService == null) {
            mBlueToothInstance.disconnectDevice();
            mCurConnectDev = null;

            synchronized (mThreadWait) {
                mUpdateData = null;
            }
            return false;
        }
        mUpdateCode = mUpdateService.getCharacteristic(UUID.fromString(GattAttributes.TD_UpdateCode));
        mUpdateValue = mUpdateService.getCharacteristic(UUID.fromString(GattAttributes.TD_UpdateValue));
        // Firmware data goes to this characteristic without write responses, which is why
        // WriteValue does not wait for OnWrite.
        mUpdateValue.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // Queues enabling notifications on the code characteristic. The worker applies it before
        // its next update pass, and every step's reply arrives as a notification on it.
        Read(true);

        // Set before the worker is woken, because the worker skips all work while this is false.
        mIsDeviceConnect = true;

        LogUtils.d(TAG, "OnServicesDiscovered: =======================");
        synchronized (mThreadWait) {
            mThreadWait.notifyAll();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnConnectComplete(0);
                }
            }
        });

        return true;
    }

    @Override
    public boolean DeviceIsConnect() {
        return mIsDeviceConnect;
    }

    private boolean mStartScan = false;
    /**
     * Scan duration in milliseconds. The no-argument StartScan also uses 30 s.
     */
    private long mScanTime = 30 * 1000;

    public void StartScan() {
        StartScan(30 * 1000);
    }

    public void StartScan(long period) {
        // No new scan is started while scanning, while a device is recorded as connected or
        // connecting, or while an update is pending.
        if (IsUpdateing()) {
            return;
        }

        mStartScan = true;
        // A scan start resets the reported error step to -1. ConnectDevice sets -2.
        mErrStep = -1;

        mScanTime = period;
        UUID[] serviceUuids = new UUID[1];
        // Only devices advertising the update-scan service UUID are reported.
        serviceUuids[0] = UUID.fromString(GattAttributes.TD_UpdateScan);

        mBlueToothInstance.startScan(serviceUuids, mScanTime);
    }

    private final ArrayList<LeDeviceInfo> mLeDevices = new ArrayList<>();

    /**
     * Returns a copy, so callers can iterate while scan results keep arriving.
     */
    public ArrayList<LeDeviceInfo> GetDevices() {
        synchronized (mLeDevices) {
            return new ArrayList<>(mLeDevices);
        }
    }

    public void StopScan() {
        // Clearing the flag first makes a following OnStopScan skip RemoveAllRequest.
        mStartScan = false;
        synchronized (mLeDevices) {
            mLeDevices.clear();
        }
        mBlueToothInstance.stopScan();
    }

    @Override
    public void ConnectDevice(LeDeviceInfo info) {
        // A missing device reports failure code 2 to listeners, the same code used for failed
        // service discovery, and leaves all state unchanged.
        if (info == null || info.mDevice == null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                    for (String key : tmpListeners.keySet()) {
                        tmpListeners.get(key).OnConnectComplete(2);
                    }
                }
            });
            return;
        }

        mErrStep = -2;
        // Recording the device makes IsUpdateing true and stops UpdateDevice from connecting
        // again. It is cleared on disconnect or on failed discovery.
        mCurConnectDev = info;
        mBlueToothInstance.connectDevice(info.mDevice);
    }

    @Override
    public void DisconnectDevice() {
        mBlueToothInstance.disconnectDevice();
    }

    @Override
    public void OnFindDeviced(final BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanRecordUtil scanRecordUtil = ScanRecordUtil.parseFromBytes(scanRecord);

        boolean isFind = false;

        synchronized (mLeDevices) {
            for (final LeDeviceInfo info : mLeDevices) {
                // Devices are matched by address. A known one only gets its rssi and timestamp
                // refreshed, keeping its first scanRecord, and listeners hear only about the first
                // sighting.
                if (info.mDevice.getAddress().equals(device.getAddress())) {
                    info.rssi = rssi;
                    info.updateTime = DateUtils.GetCurServerDate();
                    isFind = true;
                    break;
                }
            }

            if (!isFind) {
                final LeDeviceInfo info = new LeDeviceInfo();
                info.mDevice = device;
                info.rssi = rssi;
                info.scanRecord = scanRecordUtil;
                info.updateTime = DateUtils.GetCurServerDate();

                mLeDevices.add(info);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                        for (String key : tmpListeners.keySet()) {
                            tmpListeners.get(key).OnFindDevice(info);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void OnStartScan() {

    }

    @Override
    public void OnStopScan() {
        // The flag is still set only when the scan ended without StopScan. In that case queued
        // requests and any pending update are cleared.
        if (mStartScan) {
            RemoveAllRequest();
        }
        mStartScan = false;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    // Listeners receive OnFindDevice(null) once scanning has stopped.
                    tmpListeners.get(key).OnFindDevice(null);
                }
            }
        });
    }

    @Override
    public void OnDisconnect() {
        mIsDeviceConnect = false;
        mCurConnectDev = null;
        // Takes the callback and clears mUpdateData under the lock, so an update cut short by a
        // disconnect reports once. It reports whatever mErrStep and mErrState hold when the posted
        // runnable runs. A finished update has already cleared mUpdateData before disconnecting,
        // so it gets no second callback.
        synchronized (mThreadWait) {
            final UpdateCallback callback = mUpdateData != null ? mUpdateData.callback : null;
            mUpdateData = null;
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.back(mErrStep, mErrState);
                    }
                });
            }
        }
        // Drops queued notification requests and wakes any thread blocked on mWriteWait, so the
        // worker is not left waiting for a write confirmation that will not come.
        RemoveAllRequest();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnDisconnect();
                }
            }
        });
    }

    @Override
    public void OnBluetoothStateChange(final boolean enable) {
        if (enable) {
            // After Bluetooth comes back, the low-level instance is set up again, a running scan
            // is restarted and a blocked Write is woken so the worker can go on.
            mBlueToothInstance.init();
            if (mStartScan) {
                StopScan();
                StartScan();
            }

            synchronized (mWriteWait) {
                mWriteWait.notifyAll();
            }

        } else {
            // Turning Bluetooth off is handled as a disconnect before the low-level instance is
            // released.
            OnDisconnect();
            mBlueToothInstance.uninit();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnBuletoothEnable(enable);
                }
            }
        });
    }

    /**
     * mThreadWait guards the update state, the request queue and the step data, and the worker
     * sleeps on it. mWriteWait is used only to wait for write completions.
     */
    private final Object mThreadWait = new Object();
    private final Object mWriteWait = new Object();

    /**
     * Queue of notification enable/disable requests. The worker takes one from the front on each
     * loop.
     */
    private ArrayList<UpdateWriteData> mWriteReadDatas = new ArrayList<>();

    public void Read(boolean isRead) {
        synchronized (mThreadWait) {
            UpdateWriteData readData = new UpdateWriteData();

            readData.readEnable = isRead;

            readData.charact = mUpdateCode;
            // Inserting at index 0 makes the newest request the next one handled. The notify wakes
            // an idle worker.
            mWriteReadDatas.add(0, readData);

            mThreadWait.notifyAll();
        }
    }


    /**
     * Clears the queue and the update without calling its callback, then wakes both the worker and
     * any thread blocked in WriteCode or Write.
     */
    private void RemoveAllRequest() {
        synchronized (mThreadWait) {
            mWriteReadDatas.clear();

            mUpdateData = null;

            mThreadWait.notifyAll();
        }
        synchronized (mWriteWait) {
            mWriteWait.notifyAll();
        }
    }

    private BluetoothGattService mUpdateService;
    private BluetoothGattCharacteristic mUpdateCode;
    private BluetoothGattCharacteristic mUpdateValue;

    /**
     * Writes one chunk to the code characteristic and blocks until OnWrite reports, returning its
     * status (0 is success), or -1 if the write could not be started. mWriteDone is reset before
     * the write so that a completion arriving before the wait is not lost. A 10 s timer
     * disconnects the device if no completion comes, and the wait ends only when mWriteWait is
     * notified, for example by RemoveAllRequest.
     */
    private int WriteCode(byte[] data) {
        synchronized (mWriteWait) {
            mWriteDone = false;
        }
        boolean writeRet = mBlueToothInstance.writeCharacteristic(mUpdateCode, data);
        LogUtils.d(TAG, "Write Code: " + writeRet);
        if (!writeRet) {
            return -1;
        }
        mHandler.postDelayed(mWriteWaitRunable, 10 * 1000);
        synchronized (mWriteWait) {
            try {
                if (!mWriteDone) {
                    mWriteWait.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mHandler.removeCallbacks(mWriteWaitRunable);
        return mWriteState;
    }

    /**
     * Write-without-response: returns 0 as soon as the write was accepted locally, without waiting
     * for OnWrite.
     */
    private int WriteValue(byte[] data) {
        boolean writeRet = mBlueToothInstance.writeCharacteristic(mUpdateValue, data);
        if (!writeRet) {
            return -1;
        }
        return 0;
    }

    @Override
    public void OnWrite(int state) {
        // The status is stored before the notify, so the woken writer reads the status of this
        // write.
        mWriteState = state;
        synchronized (mWriteWait) {
            mWriteDone = true;
            mWriteWait.notifyAll();
        }
    }

    /**
     * A queued notification request: readEnable is the enable flag to apply to charact.
     */
    private static class UpdateWriteData {
        boolean readEnable = false;
        BluetoothGattCharacteristic charact = null;
    }

    /**
     * Request that Write is currently applying. The retry timer below reads it.
     */
    private UpdateWriteData mCurWrite = null;
    /**
     * Re-applies the current notification request every second while Write waits. repeat counts
     * attempts per request and is reset when mCurWrite changes. After 10 repeats the device is
     * disconnected, and rescheduling stops once mCurWrite is null.
     */
    private Runnable mNotifyWaitRunable = new Runnable() {
        public int repeat = 0;
        private UpdateWriteData repeatWrite = null;

        @Override
        public void run() {
            synchronized (mThreadWait) {
                if (mCurWrite == null) {
                    return;
                }
                if (mCurWrite != repeatWrite) {
                    repeatWrite = mCurWrite;
                    repeat = 0;
                }

                if (mCurWrite.charact != null)
                    mBlueToothInstance.setCharacteristicNotification(mCurWrite.charact, mCurWrite.readEnable);
            }

            if (++repeat <= 10) {
                mHandler.postDelayed(mNotifyWaitRunable, 1000);
            } else {
                DisconnectDevice();
            }
        }
    };

    /**
     * Posted by WriteCode for 10 s. If no write confirmation has arrived by then, the device is
     * disconnected.
     */
    private Runnable mWriteWaitRunable = new Runnable() {
        @Override
        public void run() {
            synchronized (mThreadWait) {
                DisconnectDevice();
            }
        }
    };

    /**
     * State of one update run. hexData is the raw file and data is the flat image built from it on
     * first use. curPos counts image bytes already sent, stepIdx indexes mUpdateSteps, stepData
     * holds that step's progress, and sendTime is the last successful send, which CheckTimeout
     * uses.
     */
    private static class UpdateData {
        byte[] data;
        byte[] hexData;
        UpdateCallback callback;

        long sendTime;
        int retry;
        int stepIdx;
        UpdateStepData stepData;

        int curPos;
    }

    /**
     * Progress of one step. A step accepts up to two reply formats: receive with receiveLen bytes,
     * or receive1 with receiveLen1 bytes, buffered raw in receiveData and receiveData1. isSendCode
     * and isSendValue are true once that part is sent, or from the start when the step has nothing
     * to send. receive and receive1 become null once the reply is handled.
     */
    private static class UpdateStepData {
        int opCode;
        int curReceiveLen;
        int receiveLen;
        int curReceiveLen1;
        int receiveLen1;
        ArrayList<BaseProto.ParamType> receive;
        ArrayList<BaseProto.ParamType> receive1;
        ArrayList<BaseProto.ParamType> sendCode;
        ArrayList<BaseProto.ParamType> sendValue;

        byte[] receiveData;
        byte[] receiveData1;

        boolean isSendCode;
        boolean isSendValue;
    }

    /**
     * One data record of the hex file: its full 32-bit address and its bytes.
     */
    private static class HexItemData {
        int adress;
        byte[] data;
    }

    private UpdateData mUpdateData = null;

    /**
     * Ordered step table built in Init. Each map may hold opCode, receiveLen, receiveLen1 and the
     * field lists sendCode, sendValue, receive and receive1.
     */
    private ArrayList<Map<String, Object>> mUpdateSteps = null;

    /**
     * Busy while an update is pending, while a device is recorded as connected or connecting, or
     * while a scan is running.
     */
    public boolean IsUpdateing() {
        synchronized (mThreadWait) {
            return mUpdateData != null || mCurConnectDev != null || mStartScan;
        }
    }

    @Override
    public LeDeviceInfo GetConnectDevice() {
        return mCurConnectDev;
    }

    public boolean IsStartScan() {
        return mStartScan;
    }

    private LeDeviceInfo mCurConnectDev = null;

    /**
     * back gets the step code and the device state: step 0 on success, otherwise the step that
     * failed. progress gets 0 to 100 while the image is sent.
     */
    public interface UpdateCallback {
        void back(int opCode, int state);
        void progress(int percent);
    }

    /**
     * Starts an update. It connects first unless a device is already recorded, then stores the raw
     * hex bytes and wakes the worker, which parses and sends them once the connection is ready.
     * mErrState is reset here, while mErrStep keeps its current value until the first step is
     * made.
     */
    public void UpdateDevice(LeDeviceInfo info, byte[] data, UpdateCallback callback) {
        LogUtils.d(TAG, "updateDevice ========================================");

        if (mCurConnectDev == null) {
            ConnectDevice(info);
        }

        UpdateData uData = new UpdateData();
        uData.data = null;
        uData.hexData = data;
        uData.callback = callback;

        uData.sendTime = DateUtils.GetCurServerDate();
        uData.retry = 0;
        uData.stepIdx = 0;

        synchronized (mThreadWait) {
            mErrState = 0;
            mUpdateData = uData;
            mThreadWait.notifyAll();
        }
    }

    /**
     * Clears the update and posts its callback with the current mErrStep and mErrState, then
     * disconnects if connected. Callers that want a specific error reported set those fields
     * first.
     */
    private void UpdateFail() {
        if (mUpdateData != null) {
            synchronized (mThreadWait) {
                final UpdateCallback callback = mUpdateData.callback;
                mUpdateData = null;

                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.back(mErrStep, mErrState);
                        }
                    });
                }
            }
        }

        if (mIsDeviceConnect) {
            DisconnectDevice();
        }
    }

    /**
     * Parses the Intel HEX text in hexData into one contiguous byte array, only once; later calls
     * return true at once. Data records are sorted by absolute address, joined and padded with
     * 0xFF to a multiple of 4 bytes. It returns false on bad hex digits, a checksum mismatch, or
     * record types 02 and 03.
     */
    private boolean ReadHexData() {
        ArrayList<HexItemData> items = new ArrayList<>();

        String hexStr = null;
        synchronized (mThreadWait) {
            if (mUpdateData.data != null) {
                return true;
            }

            try {
                hexStr = new String(mUpdateData.hexData, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                hexStr = new String(mUpdateData.hexData);
            }
        }

        String[] res = null;
        // Lines are split on CRLF when the text contains any CRLF, otherwise on LF.
        if (hexStr.contains("\r\n")) {
            res = hexStr.split("\r\n");
        } else {
            res = hexStr.split("\n");
        }

        int curAdress = 0;
        int allDataLen = 0;
        for (String lineStr : res) {
            // Lines not starting with ':' are skipped, blank lines included.
            if (lineStr.isEmpty() || lineStr.charAt(0) != ':') {
                continue;
            }

            lineStr = lineStr.substring(1);
            // Two hex digits make one byte. A trailing odd digit is ignored.
            byte[] lineData = new byte[lineStr.length() / 2];
            try {
                for (int i = 0; i < lineData.length; ++i) {
                    lineData[i] = Integer.valueOf(
                            lineStr.substring(i * 2, i * 2 + 2), 16).byteValue();
                }
            } catch (NumberFormatException e) {
                return false;
            }

            int bitIndex = 0;
            // Offsets are passed as byte index times 8. Byte 0 is the data length of the record.
            int length = BlueToothBit.ReadInt8(lineData, bitIndex * 8);

            int sum = 0;
            int c = 0;
            // Sums every byte except the last, which is the checksum. Example: bytes 02 00 00 00
            // 01 02 sum to 5, and (256 - 5) % 256 = 251 = 0xFB, so the line must end in FB.
            while (lineData.length - 1 > c) {
                sum += BlueToothBit.ReadInt8(lineData, (bitIndex + c) * 8);
                ++c;
            }

            // The outer % 256 turns a sum that is a multiple of 256 into 0 instead of 256.
            sum = (256 - sum % 256)%256;

            int verify = BlueToothBit.ReadInt8(lineData, (bitIndex + c) * 8);

            if (sum != verify) {
                LogUtils.d(TAG, "更新设备错误: 校验和失败");
                return false;
            }

            bitIndex += 1;
            // Bytes 1 and 2 hold the low 16 address bits, byte 3 holds the record type, and the
            // data starts at byte 4.
            int adress = BlueToothBit.ReadInt16(lineData, bitIndex * 8);
            bitIndex += 2;
            int type = BlueToothBit.ReadInt8(lineData, bitIndex * 8);
            bitIndex += 1;
            if (type == 0x00) {
                HexItemData itemData = new HexItemData();
                // The upper 16 bits come from the last type-04 record. Example: after a 04 record
                // with 0001, address 2000 becomes 0x00012000.
                itemData.adress = (curAdress << 16) & 0xffff0000 | (adress & 0x0000ffff);
                itemData.data = new byte[length];
                System.arraycopy(lineData, bitIndex, itemData.data, 0, length);

                items.add(itemData);

                allDataLen += length;
            } else if (type == 0x01) {
                break;
            } else if (type == 0x02) {
                LogUtils.d(TAG, "更新设备错误: 未知类型1");
                return false;
            } else if (type == 0x03) {
                LogUtils.d(TAG, "更新设备错误: 未知类型2");
                return false;
            } else if (type == 0x04) {
                // Extended address: its two data bytes become the upper half of the addresses of
                // later data records.
                curAdress = BlueToothBit.ReadInt16(lineData, bitIndex * 8);
            }
        }

        // Sorts ascending by address, so the image follows address order whatever the order in the
        // file.
        Collections.sort(items, new Comparator<HexItemData>() {
            @Override
            public int compare(HexItemData o1, HexItemData o2) {
                if (o1.adress > o2.adress) {
                    return 1;
                }
                return -1;
            }
        });


        // Pads the total length up to a multiple of 4 with 0xFF. Example: 10 data bytes get 2
        // padding bytes, 12 in all. The padding item is added after sorting, so it ends up last.
        if ((allDataLen % 4) != 0) {
            int tmpSize = 4 - allDataLen % 4;
            allDataLen += tmpSize;

            HexItemData itemData = new HexItemData();
            itemData.adress = 0;
            itemData.data = new byte[tmpSize];
            for (int i = 0; i < tmpSize; i++) {
                itemData.data[i] = (byte)0xFF;
            }

            items.add(itemData);
        }

        // The image is the records' bytes placed back to back. Address gaps between records are
        // not filled.
        synchronized (mThreadWait) {
            mUpdateData.data = new byte[allDataLen];
            mUpdateData.curPos = 0;

            int curPos = 0;
            for (HexItemData itemData : items) {
                System.arraycopy(itemData.data, 0,
                        mUpdateData.data, curPos, itemData.data.length);
                curPos += itemData.data.length;
            }
        }

        return true;
    }

    /**
     * Builds stepData for stepIdx from the table, unless all steps are done or the current step is
     * still in progress. Callers hold mThreadWait. A missing sendCode or sendValue marks that part
     * as already sent. mErrStep becomes the step's opcode, so a later failure reports this step.
     */
    private void MakeUpdateStep() {
        if (mUpdateData.stepIdx >= mUpdateSteps.size()) {
            return ;
        }

        if (mUpdateData.stepData != null) {
            return;
        }

        UpdateStepData stepData = new UpdateStepData();
        stepData.receiveData = null;
        stepData.receiveData1 = null;
        stepData.curReceiveLen = 0;
        stepData.curReceiveLen1 = 0;

        Map<String, Object> stepMap = mUpdateSteps.get(mUpdateData.stepIdx);
        if (stepMap.containsKey("opCode")) {
            stepData.opCode = (int)stepMap.get("opCode");
        }
        if (stepMap.containsKey("receiveLen")) {
            stepData.receiveLen = (int)stepMap.get("receiveLen");
        }
        if (stepMap.containsKey("receiveLen1")) {
            stepData.receiveLen1 = (int)stepMap.get("receiveLen1");
        }
        if (stepMap.containsKey("sendCode")) {
            stepData.sendCode = (ArrayList<BaseProto.ParamType>) stepMap.get("sendCode");
            stepData.isSendCode = false;
        } else {
            stepData.sendCode = null;
            stepData.isSendCode = true;
        }
        if (stepMap.containsKey("sendValue")) {
            stepData.sendValue = (ArrayList<BaseProto.ParamType>) stepMap.get("sendValue");
            stepData.isSendValue = false;
        } else {
            stepData.sendValue = null;
            stepData.isSendValue = true;
        }

        if (stepMap.containsKey("receive")) {
            stepData.receive = (ArrayList<BaseProto.ParamType>) stepMap.get("receive");
        } else {
            stepData.receive = null;
        }
        if (stepMap.containsKey("receive1")) {
            stepData.receive1 = (ArrayList<BaseProto.ParamType>) stepMap.get("receive1");
        } else {
            stepData.receive1 = null;
        }


        mUpdateData.stepData = stepData;

        mErrStep = mUpdateData.stepData.opCode;
    }

    /**
     * Encodes and sends the step's command on the code characteristic, once per step.
     * OP_CODE_PKT_RCPT_NOTIF_REQ adds size UPDATE_DATA_COUNT, and OP_CODE_START_DFU adds the image
     * size and a CRC16 over the whole image, so the image must already be parsed. Returns false
     * when a chunk fails four times, or fails once while disconnected.
     */
    private boolean SendCode() {
        boolean isSendSuc = true;

        byte[] codeData = new byte[507];
        Map<String, Object> params = new HashMap<>();
        ArrayList<BaseProto.ParamType> paramTypes;
        synchronized (mThreadWait) {
            if (mUpdateData.stepData.isSendCode) {
                return true;
            }

            params.put("opCode", mUpdateData.stepData.opCode);
            if (mUpdateData.stepData.opCode == OP_CODE_PKT_RCPT_NOTIF_REQ) {
                params.put("size", UPDATE_DATA_COUNT);
            } else if (mUpdateData.stepData.opCode == OP_CODE_START_DFU) {
                params.put("size", mUpdateData.data.length);

                int crc = Crc.td_crc16(0, mUpdateData.data, mUpdateData.data.length);
                params.put("crc", crc);
            }

            // Marked as sent before transmitting, so a later pass never sends it again, even when
            // sending fails.
            mUpdateData.stepData.isSendCode = true;
            paramTypes = mUpdateData.stepData.sendCode;
        }

        // Opcode 4, OP_CODE_VALIDATE, waits 500 ms before its command goes out.
        if (mUpdateData.stepData.opCode == 4) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        int length = ParamMapToByte(params, paramTypes, codeData, 0);
        // The count from ParamMapToByte is rounded up here as bits to whole bytes. For example, 20
        // becomes 3 bytes.
        length = (int)Math.ceil(length / 8f);

        StringBuilder log = new StringBuilder();
        for (int i = 0; i < length; i++) {
            log.append(String.format("%02X", codeData[i]));
        }
        LogUtils.d(TAG, "sendCode: " + log);

        int curSendPos = 0;
        int retry = 0;
        while (length > curSendPos) {
            // The command goes out in chunks of at most 20 bytes, each waiting for its write
            // confirmation. A failed chunk is retried up to 3 times, 10 ms apart, while connected,
            // and the retry count starts again for each chunk.
            int curSendLen = Math.min(length - curSendPos, 20);
            byte[] curSendData = new byte[curSendLen];
            System.arraycopy(codeData, curSendPos, curSendData, 0, curSendLen);
            if (WriteCode(curSendData) != 0) {
                if (retry < 3 && mIsDeviceConnect) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++retry;
                    continue;
                }
                isSendSuc = false;
                break;
            }

            retry = 0;
            curSendPos += curSendLen;
        }


        synchronized (mThreadWait) {
            if (isSendSuc) {
                // A successful send restarts the 30 s response timeout that CheckTimeout checks.
                mUpdateData.sendTime = DateUtils.GetCurServerDate();
                mUpdateData.retry = 0;
            }
        }

        return isSendSuc;
    }

    /**
     * Reported to UpdateCallback.back as opCode and state. mErrStep names the stage: negative
     * codes for scan, connect and parse, the step opcode, or 0 on success. mErrState is the
     * device's non-1 state, 1 for a size mismatch, and 0 otherwise.
     */
    private int mErrStep;
    private int mErrState;
    /**
     * Sends the step's data on the value characteristic, once per pass. For OP_CODE_RECEIVE_FW
     * this is the next block of at most 1000 image bytes from curPos, and UpdateDevice clears
     * isSendValue again to send the following block. Writes are retried up to 200 times, 10 ms
     * apart, while connected.
     */
    private boolean SendValue() {
        boolean isSendSuc = true;

        byte[] codeData;
        int length;

        synchronized (mThreadWait) {
            if (mUpdateData.stepData.isSendValue) {
                return true;
            }

            if (mUpdateData.stepData.opCode == OP_CODE_RECEIVE_FW) {
                // 发送固件 (每20字节为一包, 发包间隔为5ms)
                int count = 1000;
                // The last block is shorter. Example: a 2500-byte image is sent as 1000, 1000,
                // then 2500 - 2000 = 500 bytes.
                if ((mUpdateData.curPos + count) > mUpdateData.data.length) {
                    count = mUpdateData.data.length - mUpdateData.curPos;
                }
                codeData = new byte[count];
                System.arraycopy(mUpdateData.data, mUpdateData.curPos, codeData, 0, count);
                length = count;
            } else {
                codeData = new byte[507];
                Map<String, Object> params = new HashMap<>();

                length = ParamMapToByte(params, mUpdateData.stepData.sendValue, codeData, 0);
                length = (int) Math.ceil(length / 8f);
            }

            mUpdateData.stepData.isSendValue = true;
        }

        int curSendPos = 0;
        int retry = 0;
        while (length > curSendPos) {
            int curSendLen = Math.min(length - curSendPos, 20);
            byte[] curSendData = new byte[curSendLen];
            System.arraycopy(codeData, curSendPos, curSendData, 0, curSendLen);
            if (WriteValue(curSendData) != 0) {
                if (retry < 200 && mIsDeviceConnect) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++retry;
                    continue;
                }
                isSendSuc = false;
                break;
            }

            retry = 0;
            curSendPos += curSendLen;

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        synchronized (mThreadWait) {
            if (isSendSuc) {
                if (mUpdateData.stepData.opCode == OP_CODE_RECEIVE_FW) {
                    // curPos moves only after the whole block has gone out, so a failed block is
                    // not counted.
                    mUpdateData.curPos += length;
                }

                mUpdateData.sendTime = DateUtils.GetCurServerDate();
                mUpdateData.retry = 0;

                final UpdateCallback callback = mUpdateData.callback;
                // Progress is bytes sent divided by image size, capped at 100. Example: 2000 of
                // 8000 bytes gives 2000 * 100 / 8000 = 25.
                final int pro = Math.min(100, mUpdateData.curPos * 100 / mUpdateData.data.length);
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.progress(pro);
                        }
                    });
                }
            }
        }

        return isSendSuc;
    }

    /**
     * One worker pass: it prepares the current step and finishes with success when none is left.
     * Otherwise it parses the image, sends the command and the data, handles a buffered reply, and
     * advances the step when nothing is pending. Every failure goes through UpdateFail.
     */
    private void UpdateDevice() {
        synchronized (mThreadWait) {
            if (mUpdateData == null) {
                return;
            }

            MakeUpdateStep();
        }

        synchronized (mThreadWait) {
            // No step after MakeUpdateStep means every step in mUpdateSteps has finished, so step
            // 0 is reported and the device disconnected. mUpdateData is cleared first so
            // OnDisconnect does not report a second time.
            if (mUpdateData.stepData == null) {
                LogUtils.d(TAG, "update over");

                final UpdateCallback callback = mUpdateData.callback;
                mErrStep = 0;
                mUpdateData = null;

                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.back(mErrStep, mErrState);
                        }
                    });
                }

                DisconnectDevice();

                return;
            }
        }


        // Parsing happens on the first pass only. A bad file is reported as step -3.
        if (!ReadHexData()) {
            LogUtils.d(TAG, "update fail: ReadHexData");

            mErrStep = -3;
            UpdateFail();
            return;
        }

        if (!SendCode()) {
            LogUtils.d(TAG, "update fail: SendCode");

            UpdateFail();
            return;
        }

        if (!SendValue()) {
            LogUtils.d(TAG, "update fail: SendValue");

            UpdateFail();
            return;
        }

        String receiveStr = "";
        Map<String, Object> receive = null;
        synchronized (mThreadWait) {
            // A reply is used only when its full length has arrived. Its buffer and count are then
            // reset so the same step can capture a later reply.
            if (mUpdateData.stepData.receive != null &&
                    mUpdateData.stepData.receiveData != null &&
                    mUpdateData.stepData.receiveLen > 0 &&
                    mUpdateData.stepData.receiveLen == mUpdateData.stepData.curReceiveLen) {
                receive = new HashMap<>();
                ReadParamMap(mUpdateData.stepData.receiveData, 0, receive, mUpdateData.stepData.receive, new HashMap<String, Boolean>());

                mUpdateData.stepData.receiveData = null;
                mUpdateData.stepData.curReceiveLen = 0;

            } else if (mUpdateData.stepData.receive1 != null &&
                    mUpdateData.stepData.receiveData1 != null &&
                    mUpdateData.stepData.receiveLen1 > 0 &&
                    mUpdateData.stepData.receiveLen1 == mUpdateData.stepData.curReceiveLen1) {
                receive = new HashMap<>();
                ReadParamMap(mUpdateData.stepData.receiveData1, 0, receive, mUpdateData.stepData.receive1, new HashMap<String, Boolean>());

                mUpdateData.stepData.receiveData1 = null;
                mUpdateData.stepData.curReceiveLen1 = 0;
            }
        }

        if (receive != null) {
            receiveStr = new JSONObject(receive).toString();
            LogUtils.d(TAG, receiveStr);

            if (receive.containsKey("state") &&
                    (int) receive.get("state") != 0x01) {
                LogUtils.d(TAG, String.format(Locale.getDefault(),"update fail state: %d", (int) receive.get("state")));

                mErrState = (int) receive.get("state");
                UpdateFail();
                return;
            }

            int code = -1;
            if (receive.containsKey("code")) {
                code = (int) receive.get("code");
            }

            // A receipt notification must report exactly the number of image bytes sent so far. A
            // mismatch is reported as step OP_CODE_PKT_RCPT_NOTIF with state 1.
            if (code == OP_CODE_PKT_RCPT_NOTIF) {
                int receiveSize = -1;
                if (receive.containsKey("size")) {
                    receiveSize = (int) receive.get("size");
                }

                int writeSize;
                synchronized (mThreadWait) {
                    writeSize = mUpdateData.curPos;
                }

                if (writeSize != receiveSize) {
                    LogUtils.d(TAG, String.format(Locale.getDefault(),"update fail writesize: %d\treceivesize: %d", writeSize, receiveSize));
                    mErrStep = OP_CODE_PKT_RCPT_NOTIF;
                    mErrState = 1;
                    UpdateFail();
                    return;
                }
            }

            synchronized (mThreadWait) {
                // In the firmware step, opcode 3, a reply ends the step only once the whole image
                // is sent. Before that, isSendValue is cleared so the next pass sends the next
                // block.
                if (mUpdateData.stepData.opCode == 3) {
                    if (mUpdateData.curPos >= mUpdateData.data.length) {
                        mUpdateData.stepData.receive = null;
                        mUpdateData.stepData.receive1 = null;
                    } else {
                        mUpdateData.stepData.isSendValue = false;
                    }
                } else {
                    mUpdateData.stepData.receive = null;
                    mUpdateData.stepData.receive1 = null;
                }
            }
        }

        synchronized (mThreadWait) {
            // The step is done once both parts are sent and its replies handled. The next step is
            // prepared at once, and its timeout starts from now.
            if (mUpdateData.stepData.isSendValue &&
                    mUpdateData.stepData.isSendCode &&
                    mUpdateData.stepData.receive == null &&
                    mUpdateData.stepData.receive1 == null) {
                mUpdateData.stepIdx += 1;
                mUpdateData.stepData = null;

                mUpdateData.sendTime = DateUtils.GetCurServerDate();
                mUpdateData.retry = 0;

                MakeUpdateStep();
            }
        }
    }

    @Override
    public void Notify(BluetoothGattCharacteristic characteristic) {
        // Only notifications from the code characteristic are handled.
        if (characteristic == mUpdateCode) {
            NotifyCommand(characteristic.getValue());
        }
    }

    /**
     * Buffers a notification for the current step. It is ignored when no update or step is active,
     * while the step is still sending, or while an earlier complete reply is still unprocessed.
     * The value's length chooses the slot: receiveLen fills receiveData, receiveLen1 fills
     * receiveData1, and any other length is dropped. In the firmware step a 5-byte value fills
     * receive and a 3-byte value fills receive1. A complete reply wakes the worker.
     */
    public void NotifyCommand(byte[] value) {
        StringBuilder log = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            log.append(String.format("%02X", value[i]));
        }
        LogUtils.d(TAG, "NotifyCommand: " + log);

        try {
            synchronized (mThreadWait) {
                if (mUpdateData == null) {
                    return;
                }

                if (mUpdateData.stepData == null ||
                        !mUpdateData.stepData.isSendValue ||
                        !mUpdateData.stepData.isSendCode) {
                    return;
                }

                if ((mUpdateData.stepData.receiveLen > 0 && mUpdateData.stepData.receiveLen <= mUpdateData.stepData.curReceiveLen) ||
                        (mUpdateData.stepData.receiveLen1 > 0 && mUpdateData.stepData.receiveLen1 <= mUpdateData.stepData.curReceiveLen1)) {
                    return;
                }

                int copyLen = value.length;
                if (copyLen == mUpdateData.stepData.receiveLen) {
                    copyLen = Math.min(mUpdateData.stepData.receiveLen - mUpdateData.stepData.curReceiveLen, copyLen);
                    mUpdateData.stepData.receiveData = new byte[copyLen];
                    mUpdateData.stepData.curReceiveLen += copyLen;
                    System.arraycopy(value, 0, mUpdateData.stepData.receiveData, 0, copyLen);
                } else if (copyLen == mUpdateData.stepData.receiveLen1) {
                    copyLen = Math.min(mUpdateData.stepData.receiveLen1 - mUpdateData.stepData.curReceiveLen1, copyLen);
                    mUpdateData.stepData.receiveData1 = new byte[copyLen];
                    mUpdateData.stepData.curReceiveLen1 += copyLen;
                    System.arraycopy(value, 0, mUpdateData.stepData.receiveData1, 0, copyLen);
                }

                if ((mUpdateData.stepData.receiveLen > 0 && mUpdateData.stepData.receiveLen <= mUpdateData.stepData.curReceiveLen) ||
                        (mUpdateData.stepData.receiveLen1 > 0 && mUpdateData.stepData.receiveLen1 <= mUpdateData.stepData.curReceiveLen1)) {
                    LogUtils.d(TAG, "notifyRead suc");
                    mThreadWait.notifyAll();
                } else {
                    LogUtils.d(TAG, "notifyRead error");
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies at most one queued notification request per call. A request with no characteristic
     * is dropped. Otherwise it sets notification on the code characteristic and blocks on
     * mWriteWait while mNotifyWaitRunable re-applies it every second. Status 0 ends the loop;
     * otherwise it tries up to 3 more times while connected, and then disconnects if the device is
     * still connected.
     */
    private void Write() {
        UpdateWriteData data;
        synchronized (mThreadWait) {
            data = null;

            if (!mWriteReadDatas.isEmpty()) {
                data = mWriteReadDatas.remove(0);
            }
        }

        if (data == null) {
            return;
        }

        int repeatCount = 0;
        while (true) {
            if (data.charact == null) {
                return;
            }

            if (data.charact == mUpdateCode) {
                mBlueToothInstance.setCharacteristicNotification(data.charact, data.readEnable);
            }

            synchronized (mThreadWait) {
                mCurWrite = data;
            }

            mHandler.postDelayed(mNotifyWaitRunable, 1 * 1000);

            synchronized (mWriteWait) {
                try {
                    // Woken by OnWrite, by RemoveAllRequest, or when Bluetooth is enabled again.
                    mWriteWait.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.removeCallbacks(mNotifyWaitRunable);

            synchronized (mThreadWait) {
                mCurWrite = null;
            }

            if (mWriteState == 0) {
                break;
            }

            if (repeatCount < 3 && mBlueToothInstance.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                ++repeatCount;
                continue;
            }

            if (mBlueToothInstance.getConnectionState() == BluetoothProfile.STATE_CONNECTED)
                DisconnectDevice();
            break;
        }
    }

    @Override
    protected void Init() {
        super.Init();

        mIsDeviceConnect = false;
        mCurConnectDev = null;

        mHandler = new Handler(Looper.getMainLooper());

        // Steps run in this order: DFU_RESET, START_DFU, RECEIVE_INIT, PKT_RCPT_NOTIF_REQ,
        // RECEIVE_FW, VALIDATE, ACTIVATE_N_RESET. Each one sends its opcode as a command and
        // expects a 3-byte code, opCode, state reply. The firmware step also sends the image as
        // value data and accepts either a 5-byte code and size receipt or the 3-byte reply.
        mUpdateSteps = new ArrayList<Map<String, Object>>() {{
            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_DFU_RESET);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});

            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_START_DFU);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("size", 31));
                    add(new BaseProto.ParamType("crc", 15));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});

            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_RECEIVE_INIT);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});

            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_PKT_RCPT_NOTIF_REQ);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("size", 15));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});

            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_RECEIVE_FW);
                put("receiveLen", 5);
                put("receiveLen1", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                }});
                put("sendValue", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("data", 100));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("size", 31));
                }});
                put("receive1", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});

            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_VALIDATE);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});
            add(new HashMap<String, Object>() {{
                put("opCode", OP_CODE_ACTIVATE_N_RESET);
                put("receiveLen", 3);
                put("sendCode", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("opCode", 7));
                }});
                put("receive", new ArrayList<BaseProto.ParamType>() {{
                    add(new BaseProto.ParamType("code", 7));
                    add(new BaseProto.ParamType("opCode", 7));
                    add(new BaseProto.ParamType("state", 7));
                }});
            }});
        }};

        new Thread() {
            @Override
            public void run() {
                while (true) {
                    // Each pass first fails an update whose reply is overdue.
                    CheckTimeout();

                    synchronized (mThreadWait) {
                        // With no queued requests, the worker sleeps until notified when no update
                        // is pending. It sleeps at most 1 s while a fully sent step waits for a
                        // reply that has not fully arrived, and otherwise goes straight to work.
                        if (mWriteReadDatas.isEmpty()) {
                            if (mUpdateData == null) {
                                try {
                                    mThreadWait.wait();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else if (mUpdateData.stepData != null &&
                                    mUpdateData.stepData.isSendCode &&
                                    mUpdateData.stepData.isSendValue &&
                                    (mUpdateData.stepData.receive == null ||
                                            mUpdateData.stepData.receiveLen != mUpdateData.stepData.curReceiveLen) &&
                                    (mUpdateData.stepData.receive1 == null ||
                                            mUpdateData.stepData.receiveLen1 != mUpdateData.stepData.curReceiveLen1) &&
                                    (mUpdateData.stepData.receive != null || mUpdateData.stepData.receive1 != null)) {
                                // everything is sent, wait for the device's response
                                try {
                                    mThreadWait.wait(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Until OnServicesDiscovered marks the device connected, the worker only
                    // checks once a second, so a request made before connecting is held until
                    // then.
                    if (!mIsDeviceConnect) {
                        synchronized (mThreadWait) {
                            try {
                                mThreadWait.wait(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }

                    LogUtils.d(TAG, "run: write mWriteReadDatas:" + mWriteReadDatas.size());
                    // Notification requests are applied before the update pass, so notifications
                    // are enabled before the first command.
                    Write();

                    try{
                        // A NullPointerException in a pass aborts the update through UpdateFail
                        // instead of ending the worker thread.
                        UpdateDevice();
                    }catch (NullPointerException e){
                        e.printStackTrace();
                        UpdateFail();
                    }
                    try {
                        // Short pause between passes.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Fails the update when a step has sent everything and more than 30 s have passed since the
     * last successful send. UpdateFail runs with mThreadWait held, and because Java monitors are
     * reentrant its own locking still succeeds.
     */
    private void CheckTimeout() {
        synchronized (mThreadWait) {
            if (mUpdateData == null) {
                return;
            }

            if (DateUtils.GetCurServerDate() - mUpdateData.sendTime > 30 * 1000 &&
                    mUpdateData.stepData != null && mUpdateData.stepData.isSendCode && mUpdateData.stepData.isSendValue) {
                UpdateFail();
            }
        }
    }
}
