/*
 * Runs a framed request and acknowledgement protocol over a BLE GATT link. Outgoing BlueToothData
 * structs are packed into an 8-byte header plus a payload, split into 20-byte characteristic
 * writes, and tracked by sequence id until the device acknowledges them; incoming notifications
 * are reassembled into frames, CRC-checked, parsed and answered with an acknowledgement. After
 * both services are found, one worker thread started in OnServicesDiscovered takes each pass in
 * order: one received frame, then timeouts, then queued acknowledgements, then one outgoing item.
 * Every queue shares the mThreadWait monitor, which also wakes the worker, and each GATT write
 * blocks on mWriteWait until OnWrite stores its status. Caller callbacks run on the main-looper
 * handler with 0 on acknowledgement, 1 on timeout and 2 on failure or teardown.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.bluetoothproto.DeviceInfoProto;
import com.ixtetec.ixtetec.utils.Crc;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class BlueToothScanConnectDevice extends BlueToothBase{
    /**
     * Gets the content bytes of the device's id-8 info reply once its acknowledgement has been
     * sent, or null when the initial info request fails; WriteBack clears it after one delivery.
     */
    public interface CheckConnectDeviceCallback{
        void back(byte[] content);
    }

    public static final String TAG = "=======BluetoothConnectDevice";

    private  BluetoothGattService mGattService;
    private  BluetoothGattCharacteristic mCharacteristicRead;
    private  BluetoothGattCharacteristic mCharacteristicWrite;

    private BluetoothGattService m9SixService;
    private BluetoothGattCharacteristic m9SixRead;

    /**
     * Bound to the main looper; every caller callback and both watchdog runnables run through it.
     */
    private Handler mHandler;
    /**
     * Handed out and incremented by Request under mThreadWait, then written into the 16-bit header
     * field at bit 48.
     */
    private int mCurSequenceId;
    /**
     * Payload buffer of the frame being reassembled, sized from the header length field and null
     * while no payload is expected; mCurReceiveSize counts the bytes already copied in.
     */
    private byte[] mReceiveData;
    private int mCurReceiveSize;
    /**
     * 8-byte header buffer of the frame being reassembled, null until a start byte is seen;
     * mCurHeadSize counts the bytes filled.
     */
    private byte[] mReceiveHead;
    private int mCurHeadSize;
    /**
     * Requests not yet written, in send order; CheckTimeout puts timed-out in-flight requests back
     * at the front.
     */
    private ArrayList<WriteData> mWriteDatas = new ArrayList<>();

    /**
     * Status last stored by OnWrite, where 0 means success; writers read it after waking on
     * mWriteWait.
     */
    private int mWriteState;
    private boolean mIsDeviceConnect;

    /**
     * Notification enable or disable items; Write serves these before any entry in mWriteDatas.
     */
    private ArrayList<WriteData> mWriteReadDatas = new ArrayList<>();
    /**
     * Requests fully written and awaiting an acknowledgement, keyed by sequence id; while this is
     * non-empty Write sends nothing new, so at most one request is in flight.
     */
    private Map<Integer, WriteData> mRequestDatas = new HashMap<>();
    /**
     * Complete frames, a header plus an optional payload, waiting for Receive on the worker
     * thread.
     */
    private ArrayList<ReceiveData> mReceiveDatas = new ArrayList<>();

    /**
     * Acknowledgement frames built by WriteRet and sent by WriteBack ahead of the next request;
     * CheckTimeout drops entries older than 8000.
     */
    private ArrayList<WriteBackData> mWriteBackDatas = new ArrayList<>();
    /**
     * Guards every queue and mCurWrite, and is the monitor the worker thread sleeps on; each
     * enqueue calls notifyAll on it.
     */
    private final Object mThreadWait = new Object();
    /**
     * Pairs one GATT operation with its completion: the writer waits here and OnWrite,
     * OnBluetoothStateChange or RemoveAllRequest wakes it.
     */
    private final Object mWriteWait = new Object();
    private LeDeviceInfo mCurConnectDev = null;
    private CheckConnectDeviceCallback mCheckCallback = null;
    private Thread mThread = null;
    /**
     * Notification item whose completion Write is waiting for; mNotifyWaitRunable reads it to
     * re-issue the request.
     */
    private WriteData mCurWrite = null;

    /**
     * Watchdog posted 10000 ms after each chunk write; if OnWrite has not woken the writer by
     * then, the link is dropped.
     */
    private Runnable mWriteWaitRunable = new Runnable() {
        @Override
        public void run() {
            synchronized (mThreadWait){
                DisconnectDevice();
            }
        }
    };

    /**
     * Each run re-issues the notification setting of mCurWrite. Runs 1 to 10 reschedule themselves
     * a second later and run 11 disconnects, so an unanswered item drops the link about 11 seconds
     * after Write first posted this.
     */
    private Runnable mNotifyWaitRunable = new Runnable() {
        // This count lives in the runnable and starts again for each new notification item.
        public int repeat = 0;
        // Item that the repeat count belongs to; a different mCurWrite resets the count to zero.
        private WriteData counted = null;
        @Override
        public void run() {
            synchronized (mThreadWait){
                // Write clears mCurWrite after waking, so a run that slips past removeCallbacks
                // stops here.
                if(mCurWrite == null){
                    return ;
                }
                if(mCurWrite != counted){
                    counted = mCurWrite;
                    repeat = 0;
                }
                if(mCurWrite.charact != null) {
                    mBlueToothInstance.setCharacteristicNotification(mCurWrite.charact, mCurWrite.readEnable);
                }
            }
            repeat++;
            if(repeat <= 10){
                mHandler.postDelayed(mNotifyWaitRunable, 1000);
            }else{
                DisconnectDevice();
            }
        }
    };

    /**
     * Adds itself to the shared mBluetooths list before Init creates the handler and resets state;
     * OnDisconnect removes the entry again.
     */
    public BlueToothScanConnectDevice(CheckConnectDeviceCallback cb){
        mBluetooths.add(this);
        Init();
        mCheckCallback = cb;
    }

    public boolean GetIsDeviceConnect(){
        return mIsDeviceConnect;
    }

    @Override
    public void OnSaveState() {

    }

    @Override
    public void OnLoadState() {

    }

    /**
     * Returns true when discovery failed or setup succeeded, and false when a required service is
     * missing, in which case it disconnects first.
     */
    @Override
    public boolean OnServicesDiscovered(boolean suc){
        if(suc == false){
            mCurConnectDev = null;
            return true;
        }
        // Both the command service and the second service must be present; only then does the link
        // count as connected.
        mGattService = mBlueToothInstance.getSupportedGattServices(UUID.fromString(GattAttributes.TD_ComService));
        m9SixService = mBlueToothInstance.getSupportedGattServices(UUID.fromString(GattAttributes.TD_9SixService));
        if(mGattService != null && m9SixService != null) {
            mCharacteristicRead = mGattService.getCharacteristic(UUID.fromString(GattAttributes.TD_ComNotify));
            mCharacteristicWrite = mGattService.getCharacteristic(UUID.fromString(GattAttributes.TD_ComWCommand));
            m9SixRead = m9SixService.getCharacteristic(UUID.fromString(GattAttributes.TD_9SixRead));
            mIsDeviceConnect = true;
            // Clears any half-assembled frame so the new connection starts by scanning for a start
            // byte.
            mReceiveData = null;
            mReceiveHead = null;
            mCurReceiveSize = 0;
            mCurHeadSize = 0;
            // Each pass handles one received frame and checks timeouts, then sleeps on mThreadWait
            // if every queue is empty. Otherwise, when connected, it sends acknowledgements before
            // one outgoing item and pauses 10 ms. An interrupt from OnDisconnect ends the loop.
            mThread = new Thread() {
                @Override
                public void run() {
                    while (true) {
                        Receive();
                        CheckTimeout();
                        synchronized (mThreadWait){
                            // The empty branch means work is queued, so control falls through to
                            // the sending step.
                            if(mReceiveDatas.isEmpty() == false
                                    || mWriteDatas.isEmpty() == false
                                    || mRequestDatas.isEmpty() == false
                                    || mWriteBackDatas.isEmpty() == false
                                    || mWriteReadDatas.isEmpty() == false){
                            }else{
                                LogUtils.d(TAG, "run: wait");
                                try {
                                    mThreadWait.wait();
                                } catch (InterruptedException e) {
                                    interrupt();
                                    e.printStackTrace();
                                    return;
                                }
                                LogUtils.d(TAG, "run: wait out");
                                continue;
                            }
                        }
                        // Work is queued but the link is down, so the worker polls again after at
                        // most 1000 ms instead of writing.
                        if(mIsDeviceConnect == false){
                            synchronized (mThreadWait) {
                                try {
                                    mThreadWait.wait(1000);
                                } catch (InterruptedException e) {
                                    interrupt();
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }else{
                            try {
                                WriteBack();
                                Write();
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                interrupt();
                                return;
                            }
                        }
                    }
                }
            };
            mThread.start();

            // Inserted at the front of the notification queue, so enabling notifications on the
            // command read characteristic is sent before the device-info request below.
            Read(true);
            BlueToothData data = new BlueToothData();
            data.command = DeviceInfoProto.COMMAND;
            data.key = DeviceInfoProto.KEYS.GET_DEVICE_INFO;
            // WriteBack matches this id of 8 in the reply's parameters before handing the content
            // to mCheckCallback.
            data.params = new HashMap<String, Object>(){{put("id", 8);}};

            Request(data, new Callback() {
                @Override
                public void back(int suc) {
                    // Any non-zero result (1 for timeout, 2 for failure) ends the check: the link
                    // is closed and null is reported.
                    if(suc != 0){
                        if(mIsDeviceConnect == true) {
                            DisconnectDevice();
                        }
                        if(mCheckCallback != null){
                            mCheckCallback.back(null);
                        }
                    }
                }
            });

            synchronized (mThreadWait) {
                mThreadWait.notifyAll();
            }
            return true;
        }else{
            // A service is missing: the link is dropped and the device forgotten.
            mBlueToothInstance.disconnectDevice();
            mCurConnectDev = null;
            return false;
        }
    }

    @Override
    public LeDeviceInfo GetConnectDevice(){
        return mCurConnectDev;
    }

    @Override
    public boolean DeviceIsConnect(){
        return mIsDeviceConnect;
    }

    @Override
    public void ConnectDevice(LeDeviceInfo device){
        // No connection is started while BlueToothUpdate reports an update in progress, or for a
        // null device or one without an underlying BluetoothDevice.
        if(BlueToothUpdate.GetInstance().IsUpdateing() == true){
            return;
        }
        if(device == null){
            return;
        }
        if(device.mDevice == null){
            return;
        }
        mCurConnectDev = device;
        mBlueToothInstance.connectDevice(device.mDevice);
    }

    @Override
    public void DisconnectDevice(){
        mBlueToothInstance.disconnectDevice();
    }

    /**
     * Stops the worker, fails every awaited and queued request with code 2, releases the GATT
     * instance and removes this object from mBluetooths.
     */
    @Override
    public void OnDisconnect(){
        try{
            if(mThread != null){
                // The interrupt wakes the worker from wait or sleep, and it returns.
                mThread.interrupt();
                mThread = null;
            }
        }catch (Exception e){
            e.printStackTrace();
            mThread = null;
        }finally {
            mThread = null;
        }
        mIsDeviceConnect = false;
        mCurConnectDev = null;
        RemoveAllRequest();
        mBlueToothInstance.destroy();
        mBluetooths.remove(this);
    }

    @Override
    public void OnBluetoothStateChange(boolean enable) {
        if(enable){
            // Re-initialises, then wakes any writer still blocked on mWriteWait from before the
            // adapter went off.
            mBlueToothInstance.init();
            synchronized (mWriteWait) {
                mWriteWait.notifyAll();
            }
        }else{
            // Adapter off: tears down as on a disconnect before uninit.
            OnDisconnect();
            mBlueToothInstance.uninit();
        }
    }

    /**
     * Captures mCharacteristicRead at call time; inserting at index 0 puts this item ahead of
     * other pending toggles.
     */
    public void Read(boolean enable){
        synchronized (mThreadWait) {
            WriteData writedata = new WriteData();
            writedata.isRead = true;
            writedata.readEnable = enable;
            writedata.charact = mCharacteristicRead;
            mWriteReadDatas.add(0, writedata);
            mThreadWait.notifyAll();
        }
    }

    /**
     * Each awaited or queued request gets callback code 2 on the main thread; write-backs and
     * notification items are dropped without callbacks. Both monitors are notified so the worker
     * and any blocked writer wake.
     */
    private void RemoveAllRequest(){
        synchronized (mThreadWait){
            for(final Iterator<Map.Entry<Integer, WriteData>> it = mRequestDatas.entrySet().iterator(); it.hasNext();){
                final Map.Entry<Integer, WriteData> entry = it.next();
                if(entry.getValue().callback != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().callback.back(2);
                        }
                    });
                }
                it.remove();
            }

            for(Iterator<WriteData> it = mWriteDatas.iterator(); it.hasNext();){
                final WriteData data = it.next();
                if(data.callback != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            data.callback.back(2);
                        }
                    });
                }
                it.remove();
            }
            mRequestDatas.clear();
            mWriteBackDatas.clear();
            mWriteReadDatas.clear();
            mThreadWait.notifyAll();
        }
        synchronized (mWriteWait){
            mWriteWait.notifyAll();
        }
    }

    /**
     * Sends one chunk and blocks until OnWrite stores a status or another path notifies
     * mWriteWait. Returns -1 when the write could not be started, otherwise mWriteState as last
     * stored.
     */
    private int Write(byte[] data) throws InterruptedException {
        synchronized (mWriteWait) {
            boolean ret = mBlueToothInstance.writeCharacteristic(mCharacteristicWrite, data);
            LogUtils.d(TAG, "Write: " + ret);
            if(ret == false){
                return -1;
            }
            // The watchdog is posted while holding mWriteWait; wait releases that monitor, so
            // OnWrite can enter and notify.
            mHandler.postDelayed(mWriteWaitRunable, 10000);

            mWriteWait.wait();
        }
        mHandler.removeCallbacks(mWriteWaitRunable);
        return mWriteState;
    }

    /**
     * Stores the status before notifying, so the woken writer reads this call's value.
     */
    @Override
    public void OnWrite(int suc){
        LogUtils.d(TAG, "OnWrite: " + suc);
        mWriteState = suc;
        synchronized (mWriteWait) {
            mWriteWait.notifyAll();
        }
    }

    @Override
    protected void Init(){
        super.Init();
        mCurSequenceId = 0;
        mReceiveHead = null;
        mReceiveData = null;
        mIsDeviceConnect = false;
        mCurConnectDev = null;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Returns false only while an update is in progress; otherwise the result arrives later
     * through the callback.
     */
    public boolean Request(BlueToothData data, Callback callback){
        if(BlueToothUpdate.GetInstance().IsUpdateing() == true){
            return false;
        }
        LogUtils.d(TAG, "Request: =======================" + "command:" + data.command + "\t" + "key:" + data.key);
        synchronized (mThreadWait){
            // sendTime starts the 15000 timeout in CheckTimeout even before the request is
            // written.
            WriteData writeData = new WriteData(data, mCurSequenceId++, callback);
            writeData.sendTime = DateUtils.GetCurServerDate();
            writeData.retry = 0;
            mWriteDatas.add(writeData);
            mThreadWait.notifyAll();
        }
        return true;
    }

    @Override
    public void Notify(BluetoothGattCharacteristic characteristic){
        // Only notifications from the command service feed the frame parser.
        if(characteristic.getService() == mGattService){
            NotifyCommand(characteristic.getValue());
        }
    }

    /**
     * Fills a pending payload first, then a pending header, and otherwise scans for the start byte
     * 171; leftover bytes are handled by recursion. A frame is queued for Receive when its header
     * carries the ack flag (no payload) or its payload is full. Only the queue hand-off takes
     * mThreadWait; the reassembly fields are updated outside it.
     */
    public void NotifyCommand(byte[] data){
        if(mReceiveData != null){
            int cSize = 0;
            // cSize is the lesser of the bytes still missing and the chunk size; for example, 10
            // bytes missing and a 20-byte chunk give cSize 10 and 10 leftover bytes.
            if(mReceiveData.length - mCurReceiveSize > data.length){
                cSize = data.length;
            }else{
                cSize = mReceiveData.length - mCurReceiveSize;
            }
            System.arraycopy(data, 0, mReceiveData, mCurReceiveSize, cSize);
            mCurReceiveSize += cSize;
            if(mCurReceiveSize == mReceiveData.length){
                synchronized (mThreadWait){
                    ReceiveData receiveData = new ReceiveData();
                    receiveData.receiveHead = mReceiveHead;
                    receiveData.receiveData = mReceiveData;
                    mReceiveDatas.add(receiveData);

                    mReceiveData = null;
                    mCurReceiveSize = 0;
                    mReceiveHead = null;
                    mCurHeadSize = 0;
                    mThreadWait.notifyAll();
                }
            }

            // Leftover bytes exist only when the payload just completed, so after trimming they
            // skip the header step and reach the start-byte scan.
            if(cSize >= data.length){

                return;
            }

            byte[] d = new byte[data.length - cSize];
            System.arraycopy(data, cSize, d, 0, d.length);
            data = d;
        }

        // A header is partly received, so it is topped up towards 8 bytes.
        if(mReceiveHead != null){
            int cSize = 0;
            if(mReceiveHead.length - mCurHeadSize > data.length){
                cSize = data.length;
            }else{
                cSize = mReceiveHead.length - mCurHeadSize;
            }
            System.arraycopy(data, 0, mReceiveHead, mCurHeadSize, cSize);
            mCurHeadSize += cSize;
            if(mCurHeadSize == mReceiveHead.length){
                // Bit 11 of the header is the ack flag; an ack frame has no payload, so the header
                // alone is queued.
                boolean is_ack = BlueToothBit.ReadBoolean(mReceiveHead, 11);
                if(is_ack == true){
                    synchronized (mThreadWait){
                        ReceiveData receiveData = new ReceiveData();
                        receiveData.receiveHead = mReceiveHead;
                        receiveData.receiveData = mReceiveData;
                        mReceiveDatas.add(receiveData);

                        mReceiveData = null;
                        mCurReceiveSize = 0;
                        mReceiveHead = null;
                        mCurHeadSize = 0;
                        mThreadWait.notifyAll();
                    }
                }else{
                    // 16-bit payload length at bit 16. Lengths above 504, the same payload size
                    // StructToByte allows, discard the frame, and scanning resumes with the next
                    // chunk.
                    int len = BlueToothBit.ReadInt16(mReceiveHead, 16);
                    if(len > 504){

                        mReceiveData = null;
                        mCurReceiveSize = 0;
                        mReceiveHead = null;
                        mCurHeadSize = 0;
                        return;
                    }
                    // A length of 0 allocates an empty payload that is queued only when the next
                    // chunk arrives.
                    mReceiveData = new byte[len];
                    mCurReceiveSize = 0;
                }
            }
            if(cSize >= data.length){

                return;
            }
            // The rest of the chunk is parsed again from the top.
            byte[] d = new byte[data.length - cSize];
            System.arraycopy(data, cSize, d, 0, d.length);
            NotifyCommand(d);
            return;
        }

        // Bytes before the first 171 are skipped; a chunk without 171 is discarded entirely.
        for(int i = 0; i < data.length; ++i){
            if(data[i] == BlueToothBit.IntToByte(171)){

                mReceiveHead = new byte[8];
                int cSize = 0;
                // For example, a start byte at i = 15 in a 20-byte chunk gives cSize 5, leaving
                // the header 3 bytes short for the next chunk.
                if(data.length - i > 8){
                    cSize = 8;
                }else{
                    cSize = data.length - i;
                }
                System.arraycopy(data, i, mReceiveHead, 0, cSize);
                // mCurHeadSize is 0 here because no header was pending.
                mCurHeadSize += cSize;
                if(mCurHeadSize == mReceiveHead.length){
                    boolean is_ack = BlueToothBit.ReadBoolean(mReceiveHead, 11);
                    if(is_ack == true){
                        synchronized (mThreadWait){
                            ReceiveData receiveData = new ReceiveData();
                            receiveData.receiveHead = mReceiveHead;
                            receiveData.receiveData = mReceiveData;
                            mReceiveDatas.add(receiveData);

                            mReceiveData = null;
                            mCurReceiveSize = 0;
                            mReceiveHead = null;
                            mCurHeadSize = 0;
                            mThreadWait.notifyAll();
                        }
                    }else{
                        int len = BlueToothBit.ReadInt16(mReceiveHead, 16);
                        if(len > 504){

                            mReceiveData = null;
                            mCurReceiveSize = 0;
                            mReceiveHead = null;
                            mCurHeadSize = 0;
                            return;
                        }
                        mReceiveData = new byte[len];
                        mCurReceiveSize = 0;
                    }
                }
                if(i + cSize >= data.length){

                    return;
                }
                // The bytes after the header are parsed again from the top.
                byte[] d = new byte[data.length - i - cSize];
                System.arraycopy(data, i + cSize, d, 0, d.length);
                NotifyCommand(d);
                return;
            }
        }
    }

    /**
     * Handles one queued frame on the worker thread. An ack completes or retries the matching
     * awaited request; a data frame is CRC-checked, parsed by ReadParams and answered through
     * WriteRet. After a data frame with a valid CRC it calls itself to drain the next frame.
     */
    private void Receive(){
        ReceiveData receiveData = null;
        synchronized (mThreadWait) {
            if (mReceiveDatas.isEmpty()) {
                return;
            }
            receiveData = mReceiveDatas.remove(0);
        }

        // Hex dump of header and payload, used only for the log.
        String str = "";
        for(byte data: receiveData.receiveHead){
            str += String.format("%02X", data);
        }

        if(receiveData.receiveData != null) {
            for (byte data : receiveData.receiveData) {
                str += String.format("%02X", data);
            }
        }
        LogUtils.d(TAG, "Receive: " + str);

        // Header bit offsets are 10 error flag, 11 ack flag, 16 payload length (read but unused
        // here), 32 payload CRC and 48 sequence id, the same layout that StructToByte and WriteRet
        // write.
        boolean is_error = BlueToothBit.ReadBoolean(receiveData.receiveHead, 10);
        boolean is_ack = BlueToothBit.ReadBoolean(receiveData.receiveHead, 11);

        BlueToothBit.ReadInt16(receiveData.receiveHead, 16);

        int crc = BlueToothBit.ReadInt16(receiveData.receiveHead, 32);

        int seid= BlueToothBit.ReadInt16(receiveData.receiveHead, 48);

        if(is_ack == true){
            LogUtils.d(TAG, "Receive: =========================");
            final WriteData data;
            synchronized (mThreadWait){
                // Removal by id means a second ack for the same id finds nothing.
                data = mRequestDatas.remove(seid);
            }
            // An error ack re-queues the request at the end of mWriteDatas with a fresh sendTime.
            // The retry count is shared with CheckTimeout, so with no timeouts the fourth error
            // ack (retry 4) reports code 2 instead.
            if(is_error == true && data != null){
                data.retry++;
                if(data.retry > 3){
                    if(data.callback != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                data.callback.back(2);
                            }
                        });
                    }
                }else{
                    synchronized (mThreadWait){
                        data.sendTime = DateUtils.GetCurServerDate();
                        mWriteDatas.add(data);
                    }
                }
            }else{
                // A plain ack completes its request with code 0; an ack without a matching request
                // is ignored.
                if(data != null){
                    if(data.callback != null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                data.callback.back(0);
                            }
                        });
                    }
                }
            }

            return;
        }else{
            if(receiveData.receiveData == null){
                return;
            }
            LogUtils.d(TAG, "Receive: ****************************");
            // The CRC covers the whole payload with initial value 0; a mismatch sends an error ack
            // for the frame's sequence id and skips parsing.
            int td_crc = Crc.td_crc16(0, receiveData.receiveData, receiveData.receiveData.length);
            if(crc != td_crc){
                WriteRet(seid, false, -1, -1, null);
                return;
            }

            int command = 0;
            int key = 0;

            int pos = 0;

            // Payload bit layout: command 8, a 4-bit field read and ignored, 4 spare, key 8, 7
            // spare, a 9-bit parameter length that is ignored, then parameters from bit 40,
            // mirroring StructToByte and ParamsToByte.
            command = BlueToothBit.ReadInt8(receiveData.receiveData, pos);
            pos += 8;

            BlueToothBit.ReadInt4(receiveData.receiveData, pos);
            pos += 4 + 4;

            // A 2-byte payload (16 bits) carries no key and is neither parsed nor answered.
            if(pos < receiveData.receiveData.length * 8){
                key = BlueToothBit.ReadInt8(receiveData.receiveData, pos);
                pos += 8 + 7;

                BlueToothBit.ReadInt9(receiveData.receiveData, pos);
                pos += 9;

                Map<String, Object> map = new HashMap<String, Object>();
                LogUtils.d(TAG, "Receive: " + "command:" + command + "  key:" + key);

                Map<String, Boolean> isSuc = new HashMap<String, Boolean>();
                isSuc.put("isSuc", true);
                // isSuc starts true and is handed to ReadParams; nothing reads it afterwards.
                ReadParams(command, key, receiveData.receiveData, pos, map, isSuc);
                LogUtils.d(TAG, "Receive: " + "con:" + new JSONObject(map).toString());

                // A parsed frame is answered with an ok ack that carries command, key and the
                // parsed map, which WriteBack uses for the device-info check.
                WriteRet(seid, true, command, key, map);
            }

            Receive();
        }
    }

    /**
     * Sends each queued acknowledgement in 20-byte chunks. A failed chunk is retried up to 3
     * times, 10 ms apart, while connected. If the link is down, the item returns to the front and
     * the method returns; after the retries it is dropped and the method returns, leaving later
     * items queued.
     */
    private void WriteBack() throws InterruptedException {
        while(true){
            WriteBackData writeData;
            synchronized (mThreadWait){
                if(mWriteBackDatas.isEmpty() == true){
                    return;
                }
                writeData = mWriteBackDatas.remove(0);
            }
            if(writeData == null){
                return;
            }
            if(writeData.data == null){
                continue;
            }

            StringBuilder sb = new StringBuilder();
            for(byte b: writeData.data){
                sb.append(String.format("%02X", b));
            }
            LogUtils.d(TAG, sb.toString());
            int writed = 0;
            int tryc = 0;
            while(writeData.data != null){
                // An 8-byte ack from WriteRet always fits in one chunk.
                int writeSize = Math.min(writeData.data.length - writed, 20);
                byte[] data = new byte[writeSize];
                System.arraycopy(writeData.data, writed, data, 0, writeSize);
                int state = Write(data);
                if(state != 0){
                    if(tryc < 3){
                        if(mIsDeviceConnect == false){
                            synchronized (mThreadWait) {
                                mWriteBackDatas.add(0, writeData);
                            }
                            return;
                        }else{
                            Thread.sleep(10);
                            tryc++;
                            continue;
                        }
                    }
                    return;
                }
                // Resetting per chunk gives each chunk its own three retries.
                tryc = 0;
                writed += writeSize;
                if(writed == writeData.data.length){
                    // Once an ok ack for a command-11, key-4 frame with id parameter 8 is fully
                    // sent, its content goes to mCheckCallback once and the link is closed.
                    if(writeData.suc == true) {
                        if (writeData.command == 11
                                && writeData.key == 4
                                && mCheckCallback != null){
                            int ty = (Integer)writeData.param.get("id");
                            if(ty == 8){
                                mCheckCallback.back((byte[])writeData.param.get("content"));
                                mCheckCallback = null;
                                DisconnectDevice();
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends at most one item per call, and nothing while a request awaits its ack. Notification
     * items go first and block until OnWrite reports. Requests are packed, sent in 20-byte chunks
     * and, once fully written, moved to mRequestDatas to await an ack.
     */
    private void Write() throws InterruptedException {
        WriteData data = null;
        synchronized (mThreadWait){
            if(mRequestDatas.isEmpty() == false){
                return;
            }
            if(mWriteDatas.isEmpty() == true && mWriteReadDatas.isEmpty() == true){
                return;
            }
            if(mWriteReadDatas.isEmpty() == false){
                data = mWriteReadDatas.remove(0);
            }else {
                data = mWriteDatas.remove(0);
            }
        }

        int notifyTry = 0;
        if(data == null){
            return;
        }
        // The two known read characteristics use setCharacteristicNotification with the requested
        // flag; any other characteristic uses setDeviceInfoCharacteristicNotification.
        while(data.isRead == true && data.charact != null){
            if(data.charact == m9SixRead || data.charact == mCharacteristicRead) {
                mBlueToothInstance.setCharacteristicNotification(data.charact, data.readEnable);
            }else{
                mBlueToothInstance.setDeviceInfoCharacteristicNotification(data.charact);
            }
            synchronized (mThreadWait){
                // Published so mNotifyWaitRunable can re-issue the setting while this thread
                // waits.
                mCurWrite = data;
            }
            mHandler.postDelayed(mNotifyWaitRunable, 1000);
            synchronized (mWriteWait) {
                mWriteWait.wait();
            }
            mHandler.removeCallbacks(mNotifyWaitRunable);
            synchronized (mThreadWait){
                mCurWrite = null;
            }
            // 0 means OnWrite reported success; a wake-up without a new status reuses the last
            // stored value.
            if(mWriteState == 0){
                return;
            }
            // With notifyTry going 0 to 3, an item gets up to four attempts while connected; after
            // that, a still-connected link is dropped.
            if(notifyTry < 3 && mBlueToothInstance.getConnectionState() == BluetoothProfile.STATE_CONNECTED){
                ++notifyTry;
                continue;
            }
            if(mBlueToothInstance.getConnectionState() == BluetoothProfile.STATE_CONNECTED){
                DisconnectDevice();
            }
            return;
        }

        // Requests are packed on first send, so a re-queued request keeps its bytes and sequence
        // id.
        if(data.data == null){
            StructToByte(data);
        }

        StringBuilder sb = new StringBuilder();
        for(byte b: data.data){
            sb.append(String.format("%02X", b));
        }

        if(data.struct != null) {
            LogUtils.d(TAG, "StructToByte: " + data.struct.command + " key: " + data.struct.key + "\n" + sb);
        }else{
            LogUtils.d(TAG, sb.toString());
        }

        int writed = 0;
        int tryc = 0;
        while(data.data != null){
            int writeSize = Math.min(data.data.length - writed, 20);
            byte[] csdata = new byte[writeSize];
            System.arraycopy(data.data, writed, csdata, 0, writeSize);
            int state = Write(csdata);
            if(state != 0){
                if(tryc < 3){
                    // Link down: the request goes back to the front and later restarts from its
                    // first chunk, because writed is local.
                    if(mIsDeviceConnect == false){
                        synchronized (mThreadWait) {
                            mWriteDatas.add(0, data);
                        }
                        return;
                    }else{
                        Thread.sleep(10);
                        tryc++;
                        continue;
                    }
                }
                // After three retries of one chunk, the caller gets code 2 and the request is
                // dropped.
                if(data.callback != null){
                    final WriteData failData = data;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            failData.callback.back(2);
                        }
                    });
                }
                return;
            }
            tryc = 0;
            writed += writeSize;
            if(writed == data.data.length){
                // sendTime restarts the 15000 ack timeout; items flagged isBack are not awaited.
                data.sendTime = DateUtils.GetCurServerDate();
                if(data.isBack == false) {
                    synchronized (mThreadWait) {
                        mRequestDatas.put(data.sequenceId, data);
                        mThreadWait.notifyAll();
                    }
                }
                break;
            }
        }
        return;
    }

    /**
     * Bit trace of the 8-byte ack: 0 to 7 start byte 171, 8 and 9 skipped, 10 error = !ret, 11 ack
     * set, 12 to 15 zero, 16 to 31 length left zero, 32 to 47 CRC zero, 48 to 63 the peer's
     * sequence id.
     */
    private void WriteRet(int seid,
                          boolean ret,
                          int command,
                          int key,
                          Map<String, Object> param){
        int pos = 0;

        byte[] data = new byte[8];

        pos = BlueToothBit.WriteInt8(data, pos, 171);

        pos += 2;

        pos = BlueToothBit.WriteBoolean(data, pos, !ret);

        pos = BlueToothBit.WriteBoolean(data, pos, true);

        pos = BlueToothBit.WriteInt4(data, pos, 0);

        pos += 2 * 8;

        pos = BlueToothBit.WriteInt16(data, pos, 0);

        pos = BlueToothBit.WriteInt16(data, pos, seid);

        WriteBackData d = new WriteBackData();
        d.suc = ret;
        d.data = data;
        d.isBack = true;
        d.sendTime = DateUtils.GetCurServerDate();
        d.retry = 0;

        d.command = command;
        d.key = key;
        d.param = param;
        synchronized (mThreadWait) {
            mWriteBackDatas.add(d);
            mThreadWait.notifyAll();
        }
    }

    /**
     * Packs a request once into data.data: an 8-byte header followed by only the used bytes of a
     * 504-byte scratch payload. The length and CRC fields are written last, at their saved bit
     * offsets, because both depend on the payload.
     */
    private void StructToByte(WriteData data){
        if(data.data != null){
            return;
        }
        int dataHeadSize = 8;
        int dataCSize = 504;

        int pos = 0;

        byte[] dataHead = new byte[dataHeadSize];
        byte[] dataC = new byte[dataCSize];

        pos = BlueToothBit.WriteInt8(dataHead, pos, 171);

        pos += 2;

        pos = BlueToothBit.WriteBoolean(dataHead, pos, false);

        pos = BlueToothBit.WriteBoolean(dataHead, pos, false);

        pos = BlueToothBit.WriteInt4(dataHead, pos, 0);
        // Bit offset of the 16-bit payload length field (16), filled after the payload is built.
        int cposStart = pos;
        pos += 2 * 8;
        int crcposStart = pos;
        pos = BlueToothBit.WriteInt16(dataHead, pos, 0);

        pos = BlueToothBit.WriteInt16(dataHead, pos, data.sequenceId);

        int cposStartC = 0;
        int clength = 0;
        pos = 0;

        pos = BlueToothBit.WriteInt8(dataC, pos, data.struct.command);

        pos = BlueToothBit.WriteInt4(dataC, pos, 0);
        pos+=4;

        pos  = ParamsToByte(data.struct, dataC, pos);
        // Command, 4-bit field, 4 spare bits, key, 7 spare and the 9-bit length slot reach bit 40;
        // with 20 bits of parameters pos is 60 and clength is ceil(7.5) = 8, so the frame is 16
        // bytes.
        clength =(int) Math.ceil((pos - cposStartC)/8.0f);

        BlueToothBit.WriteInt16(dataHead, cposStart, clength);

        // The CRC covers exactly clength payload bytes with initial value 0, as Receive checks it.
        int crc16 = Crc.td_crc16(0, dataC, clength);

        BlueToothBit.WriteInt16(dataHead, crcposStart, crc16);

        data.data = new byte[dataHead.length + clength];
        System.arraycopy(dataHead, 0, data.data, 0, dataHead.length);
        System.arraycopy(dataC, 0, data.data, dataHead.length, clength);
    }

    /**
     * Writes the key, 7 spare bits and a 9-bit length slot, then the parameters typed by
     * BaseProto.Protos for this command and key. The slot is filled last with the parameter size
     * in whole bytes; for example, 20 bits give ceil(2.5) = 3. Returns the bit position after the
     * parameters.
     */
    private int ParamsToByte(BlueToothData struct, byte[] data, int pos){
        int pos_len = 0;
        int pos_start = 0;
        int len = 0;

        pos = BlueToothBit.WriteInt8(data, pos, struct.key);
        pos += 7;
        pos_len = pos;
        pos += 9;
        pos_start = pos;

        ArrayList<BaseProto.ParamType> typs = BaseProto.Protos.get(struct.command).get(struct.key);
        pos = ParamMapToByte(struct.params, typs, data, pos);

        len = (int)Math.ceil((pos - pos_start)/8.0f);
        BlueToothBit.WriteInt9(data, pos_len, len);

        return pos;
    }

    /**
     * Runs each worker pass under mThreadWait. Awaited requests older than 15000 go back to the
     * front of mWriteDatas, or fail with code 1 once retry exceeds 3. Queued requests older than
     * 15000 get retry bumped and sendTime refreshed, or fail with code 1 past 3. Acks older than
     * 8000 are dropped silently.
     */
    private void CheckTimeout(){
        synchronized (mThreadWait){
            // Notification items are not checked here; mNotifyWaitRunable watches them.
            if(mRequestDatas.isEmpty() == true
                    && mWriteDatas.isEmpty() == true
                    && mWriteBackDatas.isEmpty() == true){
                return;
            }
            Iterator<Map.Entry<Integer, WriteData>> it = mRequestDatas.entrySet().iterator();
            final long curDate = DateUtils.GetCurServerDate();
            while(it.hasNext()){
                final Map.Entry<Integer, WriteData> entry = it.next();
                if(curDate - entry.getValue().sendTime > 15000){
                    ++entry.getValue().retry;
                    if(entry.getValue().retry > 3){
                        if(entry.getValue().callback != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    entry.getValue().callback.back(1);
                                }
                            });
                        }
                    }else{
                        entry.getValue().sendTime = DateUtils.GetCurServerDate();
                        mWriteDatas.add(0, entry.getValue());
                    }
                    // Each timed-out entry leaves mRequestDatas, whether re-queued or failed, so
                    // Write may send again.
                    it.remove();
                }
            }
            Iterator<WriteData> it2 = mWriteDatas.iterator();
            while(it2.hasNext()){
                final WriteData data = it2.next();
                if(curDate - data.sendTime > 15000){
                    ++data.retry;
                    if(data.retry > 3){
                        if(data.callback != null){
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    data.callback.back(1);
                                }
                            });
                        }
                        it2.remove();
                    }else{
                        data.sendTime = DateUtils.GetCurServerDate();
                    }
                }
            }

            Iterator<WriteBackData> it3 = mWriteBackDatas.iterator();
            while(it3.hasNext()){
                final WriteBackData data = it3.next();
                if(curDate - data.sendTime >= 8000){
                    it3.remove();
                }
            }
        }
    }
}
