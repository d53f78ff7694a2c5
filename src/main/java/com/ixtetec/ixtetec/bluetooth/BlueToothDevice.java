/*
 * Runs a Bluetooth LE link to one device: it scans and keeps a list of sighted devices, connects,
 * discovers two GATT services, then exchanges framed request and reply packets over them. Callers
 * queue work through Request, RequestWriteFlash, Read and Read9Six, and GATT callbacks such as
 * Notify and OnWrite feed replies and write results back. A single worker thread started in Init
 * drains every queue, and all of them are guarded by the mThreadWait lock. Each GATT write blocks
 * the worker on mWriteWait until OnWrite, a timeout or a reset wakes it. Listener events and
 * request callbacks are posted to the main-looper Handler that Init creates, except the immediate
 * rejections in Request and RequestWriteFlash, which call back on the caller's thread.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.Crc;
import com.ixtetec.ixtetec.utils.DateUtils;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.ScanRecordUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * isBindDev, loginDev, connectBindDev and Receive(int,int,Map) are protected no-ops here. While
 * isBindDev returns false, Request accepts only command 3 with key 1, 5, 8 or 10, and
 * RequestWriteFlash always fails.
 */
public class BlueToothDevice extends BlueToothBase {
    protected String TAG="=======BlueToothDevice";

    /**
     * Command service with its notify and write characteristics, looked up in
     * OnServicesDiscovered. Notify tells frames apart by comparing a characteristic's service with
     * this reference.
     */
    private BluetoothGattService mGattService;
    private BluetoothGattCharacteristic mCharacteristicRead;
    private BluetoothGattCharacteristic mCharacteristicWrite;

    /**
     * Second service. m9SixRead carries the fixed 18-byte notifications handled by Notify9Six, and
     * mFlashWrite receives the raw chunks queued by RequestWriteFlash.
     */
    private BluetoothGattService m9SixService;
    private BluetoothGattCharacteristic m9SixRead;
    private BluetoothGattCharacteristic mFlashWrite;

    /**
     * Starts true, so a device whose connectBG is 0 cannot be scanned, connected or sent to until
     * setIsBackground(false) is called.
     */
    protected boolean mIsBackground=true;

    /**
     * UUID strings read in OnServicesDiscovered; being protected, they can be replaced before
     * services are discovered.
     */
    protected String mComServiceGatt=GattAttributes.TD_ComService;
    protected String mComNotifyGatt=GattAttributes.TD_ComNotify;

    protected String mComWCommandGatt=GattAttributes.TD_ComWCommand;
    protected String m9SixServiceGatt=GattAttributes.TD_9SixService;
    protected String m9SixReadGatt=GattAttributes.TD_9SixRead;
    protected String mFlashWriteGatt=GattAttributes.TD_FlashWrite;

    protected DeviceInfoData mDevInfo=null;

    protected Handler mHandler;

    /**
     * Requests waiting to be sent. The worker takes from the head, so adding at index 0 jumps the
     * queue.
     */
    protected ArrayList<WriteData> mWriteDatas=new ArrayList<WriteData>();
    /**
     * Notification enable or disable operations; Write() serves these before anything in
     * mWriteDatas.
     */
    private ArrayList<WriteData> mWriteReadDatas =new ArrayList<WriteData>();
    /**
     * Sent requests waiting for an ack frame, keyed by sequence id. While any entry is present
     * Write() sends nothing new, so at most one request is in flight.
     */
    private Map<Integer,WriteData> mRequestDatas=new HashMap<Integer,WriteData>();
    /**
     * Complete frames assembled by NotifyCommand, consumed by Receive() in arrival order.
     */
    private ArrayList<ReceiveData> mReceiveDatas=new ArrayList<ReceiveData>();
    /**
     * Ack replies built by WriteRet for received data frames; each worker pass sends these before
     * any new request.
     */
    private ArrayList<WriteBackData> mWriteBackDatas=new ArrayList<WriteBackData>();

    /**
     * Next sequence id. It is stamped into the last 16 header bits, and the device echoes it back
     * in its ack.
     */
    private int mCurSequenceId;

    /**
     * Reassembly state for NotifyCommand: an 8-byte header being filled, then a body of the size
     * that header announces. The two counts say how many bytes of each have arrived, and null
     * means no frame is in progress.
     */
    private byte[] mReceiveHead;
    private byte[] mReceiveData;
    private int mCurReceiveSize;
    private int mCurHeadSize;

    /**
     * Devices sighted during the current scan. The list is cleared on every stop and pruned by
     * mRunnable, and callers get a copy from GetDevices.
     */
    private final ArrayList<LeDeviceInfo> mLeDevices=new ArrayList<LeDeviceInfo>();
    /**
     * Lock for every queue above, and the condition the worker thread sleeps on; each producer
     * calls notifyAll after adding work.
     */
    private final Object mThreadWait=new Object();
    private boolean mIsDeviceConnect;
    private boolean mIsLogined;

    /**
     * OnStopScan calls RemoveAllRequest only when this is still true.
     */
    private boolean mStartScan=false;
    private long mScanTime=30000;
    private LeDeviceInfo mCurConnectDev=null;
    /**
     * Moving to the background with a device whose connectBG is 0 stops scanning and drops the
     * link. Returning to the foreground only lifts the guard that StartScan, ConnectDevice and the
     * two request methods check.
     */
    public void setIsBackground(boolean is){
        mIsBackground=is;
        if(mIsBackground) {
            if (mDevInfo!=null&&mDevInfo.connectBG == 0) {
                LogUtils.d(TAG,"Background Disconnect");
                StopScan();
                DisconnectDevice();
            }
        }
    }

    public boolean GetIsDeviceConnect(){return mIsDeviceConnect;}
    protected boolean isBindDev(){return false;}
    protected void loginDev(){}
    protected void connectBindDev(LeDeviceInfo info){}
    protected void Receive(int command, int key, Map<String,Object> con){}
    protected BlueToothDevice(){
    }
    public void setDeviceInfo(DeviceInfoData info){mDevInfo=info;}
    public DeviceInfoData getDeviceInfo(){return mDevInfo;}
    /**
     * Called when service discovery ends. On failure, listeners get OnConnectComplete(2) and
     * scanning stops. Otherwise both services must exist or the link is dropped. The notify enable
     * is queued, loginDev runs and mIsDeviceConnect is set, which lets the worker start sending.
     * The reassembly buffers are reset so bytes from an earlier link cannot join the new stream,
     * and the worker is woken to drain the queued enable.
     */
    @Override
    public boolean OnServicesDiscovered(boolean suc){
        if(!suc){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
                    for (String key : tmpListeners.keySet()) {
                        tmpListeners.get(key).OnConnectComplete(2);
                    }
                }
            });
            mCurConnectDev = null;
            StopScan();
            return true;
        }
        mGattService=mBlueToothInstance.getSupportedGattServices(UUID.fromString(mComServiceGatt));
        if(mGattService==null){
            mBlueToothInstance.disconnectDevice();
            mCurConnectDev = null;
            StopScan();
            return false;
        }
        mCharacteristicRead=mGattService.getCharacteristic(UUID.fromString(mComNotifyGatt));
        mCharacteristicWrite=mGattService.getCharacteristic(UUID.fromString(mComWCommandGatt));
        // Queued before mIsDeviceConnect is set. The worker skips all sending while that flag is
        // false, so the enable waits until the connection is marked ready.
        Read(true);
        m9SixService=mBlueToothInstance.getSupportedGattServices(UUID.fromString(m9SixServiceGatt));
        if(m9SixService==null){
            mBlueToothInstance.disconnectDevice();
            mCurConnectDev = null;
            StopScan();
            return false;
        }
        m9SixRead=m9SixService.getCharacteristic(UUID.fromString(m9SixReadGatt));
        mFlashWrite=m9SixService.getCharacteristic(UUID.fromString(mFlashWriteGatt));
        loginDev();
        mIsDeviceConnect=true;
        mReceiveData=null;
        mReceiveHead=null;
        mCurReceiveSize=0;
        mCurHeadSize=0;
        synchronized (mThreadWait){
            mThreadWait.notifyAll();
        }
        return true;
    }
    @Override
    public LeDeviceInfo GetConnectDevice(){return mCurConnectDev;}
    public boolean IsStartScan(){return mStartScan;}
    @Override
    public boolean DeviceIsConnect(){return  mIsDeviceConnect;}
    /**
     * Scans for 30 seconds, the same default that mScanTime starts with.
     */
    public void StartScan(){
        StartScan(30000);
    }
    /**
     * Returns without scanning in three cases: the device is background-blocked, BlueToothUpdate
     * reports an update, or the Bluetooth instance is uninitialised. When mDevInfo.uuid is set, it
     * is placed into the Bluetooth base UUID to filter the scan; "FFF0" becomes
     * 0000FFF0-0000-1000-8000-00805F9B34FB. Otherwise the scan is unfiltered. mRunnable is then
     * started.
     */
    public void StartScan(long scanTime){
        if(mIsBackground&& mDevInfo!=null&&mDevInfo.connectBG==0)
            return;
        if(BlueToothUpdate.GetInstance().IsUpdateing()) return;
        if(mBlueToothInstance.IsUninit()) return;
        mStartScan=true;
        mScanTime=scanTime;
        if(mDevInfo!=null&&mDevInfo.uuid!=null&&!mDevInfo.uuid.equals("")){
            String uuid=String.format("0000%s-0000-1000-8000-00805F9B34FB",mDevInfo.uuid);
            UUID[] uuids = new UUID[]{
                    UUID.fromString(uuid)
            };
            mBlueToothInstance.startScan(uuids,mScanTime);
        }else
            mBlueToothInstance.startScan(null,mScanTime);
        mHandler.post(mRunnable);
    }
    /**
     * Passes to CheckConnectDevice each bonded device the system reports as connected, so it can
     * enter the device list without a scan result. isConnected is reached by reflection with
     * setAccessible, and any exception is printed and ends the pass.
     */
    private void ScanConnectDevice(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Set<BluetoothDevice> deviceSet = adapter.getBondedDevices();
            for (BluetoothDevice device : deviceSet) {
                Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                isConnectedMethod.setAccessible(true);
                boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                if(!isConnected)continue;
                CheckConnectDevice(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the system bond of the bonded device with the same address, calling removeBond by
     * reflection. Exceptions are printed and ignored.
     */
    public void RemoveBondDevice(BluetoothDevice device){
        if(device==null)return;
        try{
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            Set<BluetoothDevice> deviceSet = adapter.getBondedDevices();
            for(BluetoothDevice d :deviceSet){
                if(d.getAddress().equals(device.getAddress())){
                    Method m = d.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(d, (Object[]) null);
                    break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * A device already in the list only has its updateTime refreshed, which keeps mRunnable from
     * pruning it. Otherwise BlueToothScanConnectDevice gets the device, and the bytes it hands
     * back are wrapped as one advertising structure. They are fed to OnFindDeviced with rssi 0, so
     * the tag filter and listener events apply as for a real scan result.
     */
    private void CheckConnectDevice(BluetoothDevice device){
        synchronized(mLeDevices) {
            for(LeDeviceInfo findDev:mLeDevices){
                if(findDev.mDevice.getAddress().equals(device.getAddress())){
                    findDev.updateTime = DateUtils.GetCurServerDate();
                    return;
                }
            }
        }
        LeDeviceInfo info=new LeDeviceInfo();
        info.mDevice=device;
        BlueToothScanConnectDevice scanConnectDevice=new BlueToothScanConnectDevice((data)->{
            if(data==null) return;
            // Builds a length byte, the AD type 0xFF (manufacturer specific data), then the
            // payload. For 6 payload bytes the record is 8 bytes long and starts with 7, 0xFF.
            byte[] scanData=new byte[data.length+2];
            scanData[0]=(byte)(data.length+1);
            scanData[1]=(byte)0xFF;
            System.arraycopy(data,0,scanData,2,data.length);
            OnFindDeviced(device,0,scanData);
        });
        scanConnectDevice.ConnectDevice(info);
    }
    /**
     * Copies under the lock so callers can iterate while scan callbacks and mRunnable change the
     * list.
     */
    public ArrayList<LeDeviceInfo> GetDevices(){
        synchronized (mLeDevices){
            return new ArrayList<LeDeviceInfo>(mLeDevices);
        }
    }
    /**
     * mStartScan is cleared first, so an OnStopScan that follows does not call RemoveAllRequest.
     */
    public void StopScan(){
        mStartScan=false;
        synchronized(mLeDevices) {
            mLeDevices.clear();
        }
        mBlueToothInstance.stopScan();
        mHandler.removeCallbacks(mRunnable);
    }
    @Override
    public void ConnectDevice(LeDeviceInfo info){
        if(mIsBackground&& mDevInfo!=null&&mDevInfo.connectBG==0)
            return;
        if(BlueToothUpdate.GetInstance().IsUpdateing()) return;
        if(mBlueToothInstance.IsUninit()) return;
        if(info==null||info.mDevice==null){
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                    for (String key:tmpListeners.keySet()){
                        tmpListeners.get(key).OnConnectComplete(2);
                    }
                }
            });
            return ;
        }
        mCurConnectDev=info;
        mBlueToothInstance.connectDevice(info.mDevice);
    }
    @Override
    public void DisconnectDevice(){
        mBlueToothInstance.disconnectDevice();
    }
    @Override
    public  void OnFindDeviced(BluetoothDevice device,int rssi,byte[] scanRecord){
        final ScanRecordUtil scanRecordUtil=ScanRecordUtil.parseFromBytes(scanRecord);

        if(mDevInfo!=null&&mDevInfo.seachTag!=null&&!mDevInfo.seachTag.equals("")) {
            String tag = getTag(scanRecordUtil.getSpeData(),mDevInfo.seachTagId);
            if (!mDevInfo.seachTag.equals(tag))
                return;
        }
        LeDeviceInfo info=null;
        boolean isFind=false;
        synchronized(mLeDevices) {
            for (LeDeviceInfo findDev : mLeDevices) {
                if (!findDev.mDevice.getAddress().equals(device.getAddress()))
                    continue;
                findDev.rssi = rssi;
                findDev.updateTime = DateUtils.GetCurServerDate();
                info=findDev;
                isFind=true;
                break;
            }
            if(!isFind){
                final LeDeviceInfo newInfo=new LeDeviceInfo();
                newInfo.mDevice=device;
                newInfo.rssi=rssi;
                newInfo.scanRecord=scanRecordUtil;
                newInfo.updateTime=DateUtils.GetCurServerDate();
                mLeDevices.add(newInfo);
                info=newInfo;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                        for (String key:tmpListeners.keySet()){
                            tmpListeners.get(key).OnFindDevice(newInfo);
                        }
                    }
                });
            }
        }
        connectBindDev(info);
    }
    @Override
    public void OnStartScan(){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key:tmpListeners.keySet()){
                    tmpListeners.get(key).OnStartSacn();
                }
            }
        });
    }

    @Override
    public void OnStopScan(){
        if(mStartScan){
            RemoveAllRequest();
        }
        mStartScan=false;
        synchronized(mLeDevices) {
            mLeDevices.clear();
        }

        mHandler.removeCallbacks(mRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key:tmpListeners.keySet()){
                    tmpListeners.get(key).OnFindDevice(null);
                }
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key:tmpListeners.keySet()){
                    tmpListeners.get(key).OnStopScan();
                }
            }
        });
    }
    @Override
    public void OnDisconnect(){
        mIsDeviceConnect=false;
        mIsLogined=false;
        mCurConnectDev=null;
        RemoveAllRequest();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String,Listener>  tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key:tmpListeners.keySet()){
                    tmpListeners.get(key).OnDisconnect();
                }
            }
        });
    }
    @Override
    public void OnBluetoothStateChange(final boolean enable){
        if(enable){
            mBlueToothInstance.init();
            if(mStartScan){
                StopScan();
                StartScan();
            }
            synchronized (mWriteWait){
                mWriteWait.notifyAll();
            }
        }else {
            OnDisconnect();
            mBlueToothInstance.uninit();
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Listener> tmpListeners = new HashMap<String, Listener>(mListeners);
                for (String key : tmpListeners.keySet()) {
                    tmpListeners.get(key).OnBuletoothEnable(enable);
                }
            }
        });
    }
    /**
     * Queues a notification enable or disable for the command notify characteristic at the head of
     * mWriteReadDatas. The newest read operation therefore runs first, ahead of any request.
     */
    public void Read(boolean flag){
        synchronized (mThreadWait){
            WriteData writeData=new WriteData();
            writeData.isRead=true;
            writeData.readEnable=flag;
            writeData.charact=mCharacteristicRead;
            mWriteReadDatas.add(0,writeData);
            mThreadWait.notifyAll();
        }
    }
    /**
     * Same as Read, for the m9SixRead characteristic.
     */
    public void Read9Six(boolean flag){
        synchronized (mThreadWait){
            WriteData writeData=new WriteData();
            writeData.isRead=true;
            writeData.readEnable=flag;
            writeData.charact=m9SixRead;
            mWriteReadDatas.add(0,writeData);
            mThreadWait.notifyAll();
        }
    }
    /**
     * Every request awaiting an ack, and every queued request that has a callback, gets back(2) on
     * the main thread. Queued requests without a callback, ack replies and read operations are
     * dropped silently. Both locks are notified so the worker and any blocked write return.
     */
    private  void RemoveAllRequest(){
        synchronized (mThreadWait){
            Iterator<Map.Entry<Integer, WriteData>> it = mRequestDatas.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, WriteData> entry = it.next();
                if (entry.getValue().callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            entry.getValue().callback.back(2);
                        }
                    });
                }
                it.remove();
            }
            Iterator<WriteData> it1 = mWriteDatas.iterator();
            while (it1.hasNext()) {
                WriteData data = it1.next();
                if (data.callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            data.callback.back(2);
                        }
                    });
                }
                it1.remove();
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
     * Every 2 seconds while scanning, drops devices not seen for 20 seconds and checks connected
     * bonded devices. The list is walked from the end, so removing index i does not shift entries
     * not yet visited.
     */
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            synchronized(mLeDevices) {
                for (int i = mLeDevices.size() - 1; i >= 0; i--) {
                    LeDeviceInfo info = mLeDevices.get(i);
                    if ((DateUtils.GetCurServerDate() - info.updateTime) < 20 * 1000)
                        continue;
                    mLeDevices.remove(i);
                }
            }
            ScanConnectDevice();
            mHandler.postDelayed(this, 2000);
        }
    } ;
    /**
     * Sends one chunk on the command write characteristic and blocks until OnWrite reports,
     * returning that status (0 is success). The lock is held from the write through wait(), so an
     * OnWrite on another thread cannot notify before the worker is waiting. A 10-second runnable
     * drops the link if no report comes. Returns -1 when the write cannot be started.
     */
    private int Write(byte[] data){
        synchronized (mWriteWait){
            boolean ret= mBlueToothInstance.writeCharacteristic(mCharacteristicWrite, data);
            LogUtils.d(TAG,"Write: "+ret);
            if(!ret) return -1;
            mHandler.postDelayed(mWriteWaitRunable,10000);
            try {
                mWriteWait.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        mHandler.removeCallbacks(mWriteWaitRunable);
        return mWriteState;
    }
    /**
     * Flash chunks do not wait for OnWrite: a write the stack accepts counts as done.
     */
    private int WriteFlash(byte[] data){
        boolean ret= mBlueToothInstance.writeCharacteristic(mFlashWrite,data);
        if(!ret){
            return -1;
        }
        return 0;
    }

    /**
     * Fires when a command write gets no OnWrite within 10 seconds, and drops the link.
     */
    private Runnable mWriteWaitRunable=new Runnable() {
        @Override
        public void run() {
            synchronized (mThreadWait){
                DisconnectDevice();
            }
        }
    };
    /**
     * Status of the last GATT operation as reported through OnWrite; the worker reads it after
     * waking.
     */
    private int mWriteState;
    /**
     * Lock and condition for the single GATT operation in progress, notified by OnWrite,
     * RemoveAllRequest and Bluetooth enable.
     */
    private final Object mWriteWait=new Object();
    /**
     * The read operation the worker is waiting on, seen by mNotifyWaitRunable and guarded by
     * mThreadWait.
     */
    private WriteData mCurWrite=null;
    @Override
    public void OnWrite(int suc){
        LogUtils.d(TAG,"OnWrite: "+suc);
        mWriteState=suc;
        synchronized (mWriteWait){
            mWriteWait.notifyAll();
        }
    }
    @Override
    protected  void  Init(){
        super.Init();
        mCurSequenceId=0;
        mReceiveHead=null;
        mReceiveData=null;
        mIsDeviceConnect=false;
        mCurConnectDev=null;
        mIsLogined=false;
        mHandler = new Handler(Looper.getMainLooper());
        Thread thread=new Thread(){
            public void run(){
                // Each pass first handles one received frame and expires old work. It then does
                // one of three things: sleeps until woken when every queue is empty, waits a
                // second while disconnected, or sends ack replies before new requests and pauses
                // 10 ms.
                while(true) {
                    Receive();
                    CheckTimeout();
                    synchronized(mThreadWait) {
                        // The wait has no timeout, so only a producer's notifyAll restarts the
                        // loop; CheckTimeout does not run while it sleeps.
                        if(mReceiveDatas.isEmpty()&&mWriteDatas.isEmpty()&&mRequestDatas.isEmpty()&&mWriteBackDatas.isEmpty()&&mWriteReadDatas.isEmpty()) {
                            LogUtils.d(TAG,"run: wait");
                            try {
                                mThreadWait.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            LogUtils.d(TAG,"run: wait out");
                            continue;
                        }
                    }
                    // While the link is down, queued work stays put. If device info is set, no
                    // scan runs and the stack reports disconnected, a scan is started so the
                    // device can be found again.
                    if(!mIsDeviceConnect) {
                        if(!mStartScan
                                &&mDevInfo!=null
                                &&mBlueToothInstance.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
                            StartScan();
                        }
                        synchronized(mThreadWait) {
                            try {

                                mThreadWait.wait(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    }
                    LogUtils.d(TAG,"run: write mReceiveDatas:"+ mReceiveDatas.size()+"\t"+
                            "mWriteDatas:"+mWriteDatas.size()+"\t"+
                            "mRequestDatas:"+mRequestDatas.size()+"\t"+
                            "mWriteBackDatas:"+mWriteBackDatas.size()+"\t"+
                            "mWriteReadDatas:"+mWriteReadDatas.size()
                    );
                    WriteBack();
                    Write();
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }
    //===========发送相关
    public  boolean Request(BlueToothData data, Callback callback){
        if(mIsBackground&& mDevInfo!=null&&mDevInfo.connectBG==0){
            DisconnectDevice();
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(BlueToothUpdate.GetInstance().IsUpdateing()){
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(mBlueToothInstance.IsUninit()){
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(!isBindDev())
        {
            if(data.command!=3||(data.key!=1&&data.key!=5&&data.key!=8&&data.key!=10)) {
                if (callback != null) {
                    callback.back(2);
                }
                return false;
            }
        }
        LogUtils.d(TAG,"Request: =======================command:"+data.command+"\tkey:"+data.key);
        synchronized (mThreadWait){
            WriteData writeData=new WriteData(data,mCurSequenceId++,callback);
            writeData.sendTime= DateUtils.GetCurServerDate();
            writeData.retry=0;
            // Command 3 with key 1 or 3 goes to the head of the queue, so it is sent before
            // anything already waiting.
            if(data.command==3&&(data.key==1||data.key==3)){
                mWriteDatas.add(0,writeData);
            }else {
                mWriteDatas.add(writeData);
            }
            mThreadWait.notifyAll();
            return true;
        }
    }
    /**
     * Uses the same guards as Request, but a bound device is always required. The bytes are sent
     * as given, with no header or sequence id, on the flash characteristic. The callback gets 0
     * once every chunk is accepted, and the entry is never kept for an ack.
     */
    public boolean RequestWriteFlash(byte[] data,Callback callback){
        if(mIsBackground&& mDevInfo!=null&&mDevInfo.connectBG==0){
            DisconnectDevice();
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(BlueToothUpdate.GetInstance().IsUpdateing()){
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(mBlueToothInstance.IsUninit()){
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        if(!isBindDev()){
            if (callback != null) {
                callback.back(2);
            }
            return false;
        }
        LogUtils.d(TAG,"Request: =======================RequestWriteFlash");
        synchronized (mThreadWait){
            WriteData writeData=new WriteData();
            writeData.data=data;
            writeData.isFlash=true;
            writeData.sendTime= DateUtils.GetCurServerDate();
            writeData.retry=0;
            writeData.callback=callback;
            mWriteDatas.add(writeData);
            mThreadWait.notifyAll();
            return true;
        }
    }
    @Override
    public void Notify(BluetoothGattCharacteristic characteristic){
        if(characteristic.getService()==mGattService){
            NotifyCommand(characteristic.getValue());
        }else if(characteristic.getService()==m9SixService){
            Notify9Six(characteristic.getValue());
        }
    }
    /**
     * Reassembles frames from notification bytes. A frame is an 8-byte header starting with 0xab,
     * then a body whose byte count is the 16 bits at bit 16, unless the ack bit (bit 11) is set.
     * With no frame in progress, bytes before a 0xab are dropped, and bytes left after a finished
     * part are fed through again. Example: a 20-byte notification holds 8 header bytes announcing
     * 12 body bytes. The header completes, a 12-byte body is allocated, and the recursive call
     * fills it and queues one frame.
     */
    public  void NotifyCommand(byte[] data){
        // Body in progress: only the missing bytes are copied, so bytes of the next frame in the
        // same notification are kept.
        if(mReceiveData!=null){
            int len=Math.min(mReceiveData.length-mCurReceiveSize,data.length);
            System.arraycopy(data,0,mReceiveData,mCurReceiveSize,len);
            mCurReceiveSize+=len;
            if(mCurReceiveSize==mReceiveData.length) {
                synchronized (mThreadWait) {
                    ReceiveData receiveItem = new ReceiveData();
                    receiveItem.receiveHead = mReceiveHead;
                    receiveItem.receiveData = mReceiveData;
                    mReceiveDatas.add(receiveItem);
                    mReceiveData = null;
                    mCurReceiveSize = 0;
                    mReceiveHead = null;
                    mCurHeadSize = 0;
                    mThreadWait.notifyAll();
                }
            }
            // If the body took every byte, nothing remains. Otherwise the rest is handled below as
            // the start of a new frame.
            if(len>=data.length){
                return;
            }
            byte[] dataTmp=new byte[data.length-len];
            System.arraycopy(data,len,dataTmp,0,dataTmp.length);
            data=dataTmp;
        }
        // Header in progress: finish it, then either queue it as a body-less ack frame or allocate
        // the body.
        if(mReceiveHead!=null){
            int len=Math.min(mReceiveHead.length-mCurHeadSize,data.length);
            System.arraycopy(data,0,mReceiveHead,mCurHeadSize,len);
            if((mCurHeadSize+=len)==mReceiveHead.length){
                boolean ack=BlueToothBit.ReadBoolean(mReceiveHead,11);
                if(ack){
                    synchronized (mThreadWait) {
                        ReceiveData receiveItem = new ReceiveData();
                        receiveItem.receiveHead = mReceiveHead;
                        receiveItem.receiveData = mReceiveData;
                        mReceiveDatas.add(receiveItem);
                        mReceiveData = null;
                        mCurReceiveSize = 0;
                        mReceiveHead = null;
                        mCurHeadSize = 0;
                        mThreadWait.notifyAll();
                    }
                }else {
                    int dataSize=BlueToothBit.ReadInt16(mReceiveHead,16);
                    // Bodies over 504 bytes, the buffer size StructToByte also uses, are discarded
                    // with their header, and the rest of this notification is dropped as well.
                    if(dataSize>504){
                        mReceiveData=null;
                        mCurReceiveSize=0;
                        mReceiveHead=null;
                        mCurHeadSize = 0;
                        return;
                    }
                    mReceiveData=new byte[dataSize];
                    mCurReceiveSize=0;


                }
            }
            if(len<data.length) {
                byte[] dataTmp = new byte[data.length - len];
                System.arraycopy(data, len, dataTmp, 0, dataTmp.length);
                NotifyCommand(dataTmp);
            }
            return;
        }
        // No frame in progress: skip to the first 0xab byte and start a header there.
        for(int i=0;i<data.length;i++){
            if(data[i]==BlueToothBit.IntToByte(0xab)){
                mReceiveHead=new byte[8];
                int len=Math.min(data.length-i,8);
                System.arraycopy(data,i,mReceiveHead,0,len);
                if((mCurHeadSize+=len)==mReceiveHead.length) {
                    boolean ack=BlueToothBit.ReadBoolean(mReceiveHead,11);
                    if(ack){
                        synchronized (mThreadWait) {
                            ReceiveData receiveItem = new ReceiveData();
                            receiveItem.receiveHead = mReceiveHead;
                            receiveItem.receiveData = mReceiveData;
                            mReceiveDatas.add(receiveItem);
                            mReceiveData = null;
                            mCurReceiveSize = 0;
                            mReceiveHead = null;
                            mCurHeadSize = 0;
                            mThreadWait.notifyAll();
                        }
                    }else {
                        int dataSize=BlueToothBit.ReadInt16(mReceiveHead,16);
                        if(dataSize>504){
                            mReceiveData=null;
                            mCurReceiveSize=0;
                            mReceiveHead=null;
                            mCurHeadSize = 0;
                            return;
                        }
                        mReceiveData=new byte[dataSize];
                        mCurReceiveSize=0;
                    }
                }
                if(i+len<data.length) {
                    byte[] dataTmp = new byte[data.length - i - len];
                    System.arraycopy(data, i + len, dataTmp, 0, dataTmp.length);
                    NotifyCommand(dataTmp);
                }
                return;
            }
        }
    }
    /**
     * Only 18-byte values are used. ReadParams decodes them as command 5, key 0xff from bit 0, and
     * the result goes to the Receive hook on the main thread; no ack is sent.
     */
    public void Notify9Six(byte[] data){
        if(data.length!=18)
            return;
        int command=5;
        int key=0xff;
        final  Map<String,Object> con= new HashMap<String,Object>();
        Map<String, Boolean> isSuc=new HashMap<String, Boolean>();
        isSuc.put("isSuc",true);
        ReadParams(command,key,data,0,con,isSuc);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Receive(command,key,con);
            }
        });
    }
    /**
     * Handles one queued frame. The header bits give the error flag (10), ack flag (11), body size
     * (16), CRC (32) and sequence id (48). An ack ends the matching pending request. A data frame
     * is checked and decoded, an ack with its parameters is queued, and the method recurses to
     * drain the queue.
     */
    private void Receive(){
        ReceiveData receiveData=null;
        synchronized (mThreadWait){
            if(mReceiveDatas.isEmpty()) return;
            receiveData=mReceiveDatas.remove(0);
        }
        String log="";
        for(byte b :receiveData.receiveHead){
            log+=String.format("%02X",b);
        }
        if(receiveData.receiveData!=null){
            for(byte b :receiveData.receiveData){
                log+=String.format("%02X",b);
            }
        }
        LogUtils.d(TAG,"Receive: "+log);
        boolean err=BlueToothBit.ReadBoolean(receiveData.receiveHead,10);
        boolean ack=BlueToothBit.ReadBoolean(receiveData.receiveHead,11);
        int dataSize=BlueToothBit.ReadInt16(receiveData.receiveHead,16);
        int crc=BlueToothBit.ReadInt16(receiveData.receiveHead,32);
        int id=BlueToothBit.ReadInt16(receiveData.receiveHead,48);
        if(ack){
            LogUtils.d(TAG,"Receive: =========================");
            final WriteData data;
            synchronized (mThreadWait) {
                data=mRequestDatas.remove(id);
            }
            if(err&&data!=null) {
                data.retry++;
                // Fails with 2 only when retry has passed 3 and a callback exists. In every other
                // case the request is re-queued at the tail with a fresh send time.
                if(data.retry>3&&data.callback != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            data.callback.back(2);
                        }
                    });
                }else {
                    synchronized (mThreadWait){
                        data.sendTime=DateUtils.GetCurServerDate();
                        mWriteDatas.add(data);
                    }
                }
            }else {
                if(data!=null&&data.callback!=null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            data.callback.back(0);
                        }
                    });

                }

            }
        }else {
            if(receiveData.receiveData==null)
                return;
            LogUtils.d(TAG,"Receive: ****************************");
            // The CRC, computed from 0 over the body bytes, must match the header. A mismatch
            // sends an error ack with command and key -1, which WriteBack never delivers to the
            // hook.
            if(crc!= Crc.td_crc16(0,receiveData.receiveData,receiveData.receiveData.length)) {
                WriteRet(id,false,-1,-1, null);
                return;
            }
            int posc=0;
            // The body starts with an 8-bit command, a 4-bit field and 4 skipped bits, then the
            // key, reserved bits and 9-bit length laid out as in ParamsToByte. A body of two bytes
            // or less gets no ack and is dropped.
            int command=BlueToothBit.ReadInt8(receiveData.receiveData,posc);
            posc+=8;
            int dis=BlueToothBit.ReadInt4(receiveData.receiveData,posc);
            posc+=4+4;
            if(posc<receiveData.receiveData.length*8) {
                int key = BlueToothBit.ReadInt8(receiveData.receiveData, posc);
                posc += 8 + 7;
                int len = BlueToothBit.ReadInt9(receiveData.receiveData, posc);
                posc+=9;
                final Map<String, Object> con = new HashMap<String, Object>();
                Map<String, Boolean> isSuc=new HashMap<String, Boolean>();
                isSuc.put("isSuc",true);
                ReadParams(command, key, receiveData.receiveData, posc, con,isSuc);
                LogUtils.d(TAG,"Receive: command:"+command+"  key:"+key);
                LogUtils.d(TAG,"Receive: con:"+new JSONObject(con).toString());
                // A command 3 reply with key 2 or 4 whose decoded ret is 0 sets mIsLogined.
                // Write() then also sends requests outside the allowed set.
                if(command==3&&(key==2||key==4)
                        &&con.containsKey("ret")&&(int)con.get("ret")==0){
                    mIsLogined=true;
                }
                // ReadParams receives isSuc, and its final value sets the ack's error flag and
                // whether WriteBack calls the hook.
                WriteRet(id,isSuc.get("isSuc"),command,key, con);
            }
            Receive();
        }

    }

    /**
     * Sends every queued ack reply in 20-byte chunks, allowing four attempts per chunk as Write()
     * does. A reply whose chunk keeps failing is dropped and the method returns; if the link is
     * down, it goes back to the head instead. Once a successful reply with command, key and params
     * is fully sent, the params go to the Receive hook on the main thread, so the hook sees a
     * message only after its ack went out.
     */
    private void WriteBack(){
        while (true){
            final WriteBackData writeData;
            synchronized (mThreadWait) {
                if(mWriteBackDatas.isEmpty())
                    return;
                writeData=mWriteBackDatas.remove(0);
            }
            if(writeData==null)
                return;
            if(writeData.data==null)
                continue;
            String log="";
            for(byte b :writeData.data){
                log+=String.format("%02X",b);
            }
            LogUtils.d(TAG,log);
            int lastLen=0;
            int curLen;
            int ret;
            int tryNum=0;
            while(writeData.data!=null){
                // Chunks are at most 20 bytes; a 45-byte packet goes as 20, 20 and 5.
                curLen=Math.min(writeData.data.length-lastLen,20);
                byte[] cur=new byte[curLen];
                System.arraycopy(writeData.data,lastLen,cur,0,curLen);
                ret=Write(cur);
                if(ret!=0){
                    if(tryNum>=3){
                        return;
                    }
                    if(!mIsDeviceConnect){
                        synchronized (mThreadWait){
                            mWriteBackDatas.add(0,writeData);
                        }
                        return;
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tryNum++;
                    continue;
                }
                tryNum=0;

                lastLen+=curLen;
                if(lastLen==writeData.data.length){
                    if(writeData.suc&&writeData.command!=-1&&writeData.key!=-1&&writeData.param!=null){
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Receive(writeData.command,writeData.key,writeData.param);
                            }
                        });
                    }
                    break;
                }
            }
        }

    }
    /**
     * Sends at most one operation per call. Nothing is sent while a request awaits its ack, and
     * read operations come before requests. A read sets notification on its characteristic and
     * waits for OnWrite; it is retried up to 3 times while connected, then the link is dropped. A
     * request is built if needed and sent in 20-byte chunks. A finished request moves to
     * mRequestDatas to wait for its ack, and a finished flash write reports 0.
     */
    private void Write(){
        WriteData writeData=null;
        synchronized (mThreadWait){
            if(!mRequestDatas.isEmpty())
                return;
            if(!mWriteDatas.isEmpty()||!mWriteReadDatas.isEmpty()) {
                if(!mWriteReadDatas.isEmpty()){
                    writeData=mWriteReadDatas.remove(0);
                }else{
                    writeData=mWriteDatas.remove(0);
                }
            }else
                return;
        }
        if(writeData==null)
            return;
        int tryC=0;
        // mNotifyWaitRunable is armed during the wait; mCurWrite lets it re-issue the same
        // operation.
        while (writeData.isRead && writeData.charact != null) {
            if(writeData.charact==m9SixRead||writeData.charact==mCharacteristicRead)
                mBlueToothInstance.setCharacteristicNotification(writeData.charact, writeData.readEnable);
            else
                mBlueToothInstance.setDeviceInfoCharacteristicNotification(writeData.charact);
            synchronized (mThreadWait) {
                mCurWrite=writeData;
            }
            mHandler.postDelayed(mNotifyWaitRunable, 1000);
            synchronized (mWriteWait){
                try {
                    mWriteWait.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            mHandler.removeCallbacks(mNotifyWaitRunable);

            synchronized (mThreadWait) {
                mCurWrite=null;
            }
            if (mWriteState == 0) {
                return;
            }else if(tryC<3&&mBlueToothInstance.getConnectionState()==BluetoothGatt.STATE_CONNECTED){
                tryC++;
                continue;
            }
            if(mBlueToothInstance.getConnectionState()==BluetoothGatt.STATE_CONNECTED)
                DisconnectDevice();
            return;
        }
        // Before login, only ack replies and command 3 with key 1, 3, 5, 8 or 10 may go out.
        // Anything else goes back to the head and is tried again on a later pass.
        if(!mIsLogined&&!writeData.isBack&&(writeData.struct==null||writeData.struct.command!=3||(writeData.struct.key!=1&&writeData.struct.key!=3&&writeData.struct.key!=5&&writeData.struct.key!=8&&writeData.struct.key!=10))){
            synchronized (mThreadWait){
                mWriteDatas.add(0,writeData);
            }
            return;
        }
        // Built once and kept, so a resend after an error ack or a timeout reuses the same bytes
        // and sequence id.
        if(writeData.data==null)
            StructToByte(writeData);
        String log="";
        for(byte b :writeData.data){
            log+=String.format("%02X",b);
        }
        if(writeData.struct!=null)
            LogUtils.d(TAG,"StructToByte: "+writeData.struct.command+" key: "+writeData.struct.key+"\n"+log);
        else
            LogUtils.d(TAG,log);
        int lastLen=0;
        int curLen;
        int ret;
        int tryNum=0;
        while(writeData.data!=null){
            curLen=Math.min(writeData.data.length-lastLen,20);
            byte[] cur=new byte[curLen];
            System.arraycopy(writeData.data,lastLen,cur,0,curLen);
            if(writeData.isFlash)
                ret=WriteFlash(cur);
            else
                ret=Write(cur);
            // A failed chunk is retried at the same offset up to three more times, then the
            // callback gets 2 and the entry is dropped. If the link is gone, the entry returns to
            // the head of the queue and is later sent again from its first chunk.
            if(ret!=0){
                if(tryNum>=3){
                    if(writeData.callback!=null){
                        final WriteData failData=writeData;
                        mHandler.post(() -> failData.callback.back(2));
                    }
                    return;
                }
                if(!mIsDeviceConnect){
                    synchronized (mThreadWait){
                        mWriteDatas.add(0,writeData);
                    }
                    return;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                tryNum++;
                continue;
            }
            tryNum=0;

            lastLen+=curLen;
            // The send time restarts here, so CheckTimeout's 15-second ack timeout counts from the
            // last chunk.
            if(lastLen==writeData.data.length){
                writeData.sendTime= DateUtils.GetCurServerDate();
                if(writeData.isFlash&&writeData.callback!=null) {
                    final WriteData flashData=writeData;
                    mHandler.post(() -> flashData.callback.back(0));
                }
                if(!writeData.isBack&&!writeData.isFlash) {
                    synchronized (mThreadWait) {
                        mRequestDatas.put(writeData.sequenceId, writeData);
                        mThreadWait.notifyAll();
                    }
                }
                return;
            }
        }
    }
    /**
     * Runs every second while Write() waits on a read operation, re-issuing the notification
     * setting for mCurWrite. The count restarts when mCurWrite changes. On the eleventh tick,
     * about 11 seconds into the wait, the link is dropped. When mCurWrite is null the chain stops
     * without reposting.
     */
    private Runnable mNotifyWaitRunable=new Runnable() {
        public  int repeat=0;
        private WriteData repeatWrite=null;
        @Override
        public void run() {
            synchronized (mThreadWait) {
                if(mCurWrite==null)return;
                if(mCurWrite!=repeatWrite){
                    repeatWrite=mCurWrite;
                    repeat=0;
                }
                if(mCurWrite.isRead&&mCurWrite.charact!=null)
                    mBlueToothInstance.setCharacteristicNotification(mCurWrite.charact,mCurWrite.readEnable);
            }
            repeat++;
            if(repeat<=10){
                mHandler.postDelayed(mNotifyWaitRunable,1000);
            }else{
                DisconnectDevice();
            }
        }
    };
    /**
     * Builds the 8-byte ack header for a received data frame: 0xab, the error flag set when suc is
     * false, the ack flag set, zero size and CRC, and the frame's own sequence id. It is queued
     * with the decoded command, key and params so WriteBack can pass them on after sending.
     */
    private void WriteRet(int seId,boolean suc,int command,int key, final Map<String,Object> con){
        byte[] writeData=new byte[8];
        int pos=0;
        pos=BlueToothBit.WriteInt8(writeData,pos,0xab);
        pos+=2;
        pos=BlueToothBit.WriteBoolean(writeData,pos,!suc);
        pos=BlueToothBit.WriteBoolean(writeData,pos,true);
        pos=BlueToothBit.WriteInt4(writeData,pos,0);
        pos+=16;
        pos=BlueToothBit.WriteInt16(writeData,pos,0);
        BlueToothBit.WriteInt16(writeData,pos,seId);

        WriteBackData writeBackData=new WriteBackData();
        writeBackData.suc=suc;
        writeBackData.data=writeData;
        writeBackData.isBack=true;
        writeBackData.sendTime=DateUtils.GetCurServerDate();
        writeBackData.retry=0;
        writeBackData.command=command;
        writeBackData.key=key;
        writeBackData.param=con;
        synchronized (mThreadWait){
            mWriteBackDatas.add(writeBackData);
            mThreadWait.notifyAll();
        }
    }
    /**
     * Fills writeData.data from its struct. The 8-byte header is laid out as in WriteRet but with
     * both flags clear. The body holds the command, a 4-bit field, 4 spare bits and the
     * ParamsToByte output, packed by bit. Size and CRC go into the header once the body length is
     * known. Example: with 20 bits of params, the key area ends at bit 40 and the params at bit
     * 60, so the body is 8 bytes and the packet 16.
     */
    private void StructToByte(WriteData writeData){
        if(writeData.data!=null) return;
        byte[] head=new byte[8];
        byte[] data=new byte[504];
        int pos=0;
        pos=BlueToothBit.WriteInt8(head,pos,0xab);
        pos+=2;
        pos=BlueToothBit.WriteBoolean(head,pos,false);
        pos=BlueToothBit.WriteBoolean(head,pos,false);
        pos=BlueToothBit.WriteInt4(head,pos,0);
        int posLen=pos;
        pos+=16;
        int posCrc=pos;
        pos=BlueToothBit.WriteInt16(head,pos,0);
        BlueToothBit.WriteInt16(head,pos,writeData.sequenceId);
        int len=0;
        pos=0;
        pos=BlueToothBit.WriteInt8(data,pos,writeData.struct.command);
        pos=BlueToothBit.WriteInt4(data,pos,0);
        pos+=4;
        // len is still 0 here, so this is the params' bit end rounded up to whole bytes.
        len=(int)Math.ceil((ParamsToByte(writeData.struct,data,pos)-len)/8.0f);
        BlueToothBit.WriteInt16(head,posLen,len);
        BlueToothBit.WriteInt16(head,posCrc, Crc.td_crc16(0,data,len));
        writeData.data=new byte[head.length+len];
        System.arraycopy(head,0,writeData.data,0,head.length);
        System.arraycopy(data,0,writeData.data,head.length,len);
    }
    /**
     * Packs struct.params using the types BaseProto.Protos lists for this command and key.
     * Afterwards the 9-bit length is written as the param bits rounded up to bytes. Returns the
     * bit position after the last param.
     */
    private int ParamsToByte(BlueToothData struct, byte[] data,int pos){
        // key (8 bits), 7 reserved bits, then the 9-bit parameter length
        int lenPos=BlueToothBit.WriteInt8(data,pos,struct.key)+7;
        pos=lenPos+9;

        ArrayList<BaseProto.ParamType> paramType=BaseProto.Protos.get(struct.command).get(struct.key);
        int end=pos;
        end=ParamMapToByte(struct.params,paramType,data,end);
        int len= (int) Math.ceil((end-pos)/8.0);
        BlueToothBit.WriteInt9(data,lenPos,len);
        return end;
    }

    /**
     * Runs on each worker pass. A request unacked for more than 15 seconds has its retry raised
     * and is re-queued at the head. Once retry passes 3, its callback gets 1 and it is dropped. A
     * request that never gets an answer therefore fails on its fourth timeout, about 60 seconds
     * after it was first sent.
     */
    private void CheckTimeout(){
        synchronized (mThreadWait) {
            if(mRequestDatas.isEmpty()&&mWriteDatas.isEmpty()&&mWriteBackDatas.isEmpty())
                return;
            Iterator<Map.Entry<Integer, WriteData>> it= mRequestDatas.entrySet().iterator();
            long curTime=DateUtils.GetCurServerDate();
            while(it.hasNext()) {
                Map.Entry<Integer, WriteData> entry = it.next();
                if((curTime- entry.getValue().sendTime)> 15000) {
                    entry.getValue().retry++;
                    if(entry.getValue().retry>3){
                        if (entry.getValue().callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    entry.getValue().callback.back(1);

                                }
                            });
                        }
                    }else {
                        entry.getValue().sendTime = DateUtils.GetCurServerDate();
                        mWriteDatas.add(0, entry.getValue());
                    }
                    it.remove();
                }
            }
            // Requests not yet sent age the same way: each 15-second expiry only refreshes their
            // send time, until the fourth removes them with code 1.
            Iterator<WriteData> it1=mWriteDatas.iterator();
            while(it1.hasNext()) {
                WriteData data = it1.next();
                if((curTime- data.sendTime)> 15000) {
                    data.retry++;
                    if(data.retry>3){
                        if (data.callback != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    data.callback.back(1);
                                }
                            });
                        }
                        it1.remove();
                    }else
                        data.sendTime=DateUtils.GetCurServerDate();
                }
            }
            // Ack replies still unsent after 8 seconds are dropped.
            Iterator<WriteBackData> it2=mWriteBackDatas.iterator();
            while (it2.hasNext()){
                WriteBackData data=it2.next();
                if((curTime- data.sendTime)>= 8000)
                    it2.remove();
            }
        }
    }

}
