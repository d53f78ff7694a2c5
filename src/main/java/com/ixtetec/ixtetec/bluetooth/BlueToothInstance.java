/*
 * Wraps the Android LE adapter and a single GATT link, and passes scan, connection, discovery,
 * write and notification events to one BlueToothBase listener. init fetches the manager, the
 * adapter and a Handler. startScan runs a timed LE scan. connectDevice posts connectGatt to that
 * Handler together with a 30-second timeout. The mWait lock is shared by public methods, the
 * posted connect task and the GATT callbacks around the gatt and its address. Links are torn down
 * in gattDisConnect, reached from the disconnect callback or the timeout; after uninit it also
 * drops the adapter and manager.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.PermissionUtils;

import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙操作类
 */
public class BlueToothInstance {
	public static final String TAG = "=======BluetoothInstance";

	/**
	 * Values held in mConnectionState. connectDevice sets CONNECTING before any gatt exists, the
	 * connected callback sets CONNECTED, and gattDisConnect goes back to DISCONNECTED.
	 */
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	private BluetoothManager mBluetoothManager = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private String mBluetoothDeviceAddress = null;
	private BluetoothGatt mBluetoothGatt = null;
	private final Object mWait = new Object();
	/**
	 * Pending scan-timeout task. It is non-null only while a timed scan runs, so stopScan can
	 * cancel it.
	 */
	private Runnable mRunnable;
	/**
	 * Receives all events. It is null after destroy, and every use checks for null first.
	 */
	private BlueToothBase mBlueTooth;
	private Context mContext;

	/**
	 * Replaces the context used by init and connectGatt; it does not rerun init.
	 */
	public void setContext(Context context) {
		this.mContext = context;
	}

	/**
	 * init runs only when PermissionUtils.CheckBlueTooth passes. Otherwise the adapter stays null,
	 * so scan and connect calls return false until init is called later.
	 */
	public BlueToothInstance(BlueToothBase bt, Context context) {
		super();
		this.mBlueTooth = bt;
		mContext = context;
		if (PermissionUtils.CheckBlueTooth(context))
			this.init();
	}

	/**
	 * Created by new Handler() in init, so it posts to the looper of the thread that first reached
	 * that step. Scan timeouts and connect work run there.
	 */
	private Handler mHandler;
	private boolean mScanning;
	/**
	 * Read without the lock by getConnectionState and by connectDevice's state check.
	 */
	private int mConnectionState;
	/**
	 * Armed by the posted connect task. It is cancelled by disconnectDevice and by both
	 * connection-state callbacks.
	 */
	private Runnable mConnectTimeoutRunnable;
	/**
	 * True until init runs and again after uninit.
	 */
	private boolean mIsUninit = true;

	public boolean IsUninit() {
		return mIsUninit;
	}

	/**
	 * Final cleanup for a link: closes the gatt and resets the state. OnDisconnect is called after
	 * the lock is released, so the listener may call back into this class. Nothing is reported
	 * when there is no adapter or gatt, unless a connect is still pending.
	 */
	private void gattDisConnect() {
		synchronized (mWait) {
			boolean noGatt = null == mBluetoothAdapter || null == mBluetoothGatt;
			// A pending connect with no gatt still falls through, so the state returns to
			// DISCONNECTED and the listener is told.
			if (noGatt && mConnectionState != STATE_CONNECTING) {
				return;
			}
			mConnectionState = STATE_DISCONNECTED;
			if (!noGatt) {
				mBluetoothGatt.close();
				mBluetoothGatt = null;
			}

			// After uninit, closing the link is the last step, so the adapter and manager are
			// released here. The next init fetches them again.
			if (mIsUninit) {
				mBluetoothAdapter = null;
				mBluetoothManager = null;
			}
		}
		if (mBlueTooth != null) {
			mBlueTooth.OnDisconnect();
		}
	}

	/**
	 * Clears mIsUninit first, even if a later check fails. Returns false when the system service,
	 * the adapter or LE support is missing. The manager is kept across calls, while the adapter is
	 * fetched each time.
	 */
	public boolean init() {
		mIsUninit = false;
		if (null == mBluetoothManager) {
			mBluetoothManager = (BluetoothManager) mContext
					.getSystemService(Context.BLUETOOTH_SERVICE);
			if (null == mBluetoothManager) {
				LogUtils.d(TAG,
						"Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			LogUtils.d(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}
		// Without LE support the adapter is cleared, so scan, connect and disconnect calls treat
		// the instance as uninitialized.
		if (!mContext.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			mBluetoothAdapter = null;
			return false;
		}
		// The Handler is created once; later init calls reuse it and its thread.
		if (null == mHandler) {
			mHandler = new Handler();
			mRunnable = null;
		}

		mScanning = false;
		mConnectionState = STATE_DISCONNECTED;

		LogUtils.d(TAG, "MGService init");
		return true;
	}

	/**
	 * Always returns true. The scan is stopped and the disconnect is only requested; cleanup comes
	 * later through gattDisConnect.
	 */
	public boolean uninit() {
		mIsUninit = true;
		stopScan();
		disconnectDevice();
		return true;
	}

	/**
	 * Clears the listener and context after uninit. A disconnect that completes afterwards is then
	 * cleaned up without an OnDisconnect call.
	 */
	public void destroy() {
		uninit();
		mBlueTooth = null;
		mContext = null;
	}

	/**
	 * 返回连接状态
	 */
	public int getConnectionState() {
		return mConnectionState;
	}

	/**
	 * 开始扫描蓝牙设备
	 * 
	 * @param serviceUuids
	 *            扫描设备的UUID
	 * @param scanPeriod
	 *            扫描周期
	 */
	public boolean startScan(UUID[] serviceUuids, long scanPeriod) {
		// Returns false without notifying when a scan is already running or there is no adapter.
		// scanPeriod is in milliseconds because it goes to postDelayed; for example, 10000 ends
		// the scan through stopScan after ten seconds.
		LogUtils.d(TAG,
				"=======================**************************************");
		if (mScanning) {
			return false;
		}
		if (null == mBluetoothAdapter) {
			LogUtils.w(TAG,
					"BluetoothAdapter not initialized .");
			return false;
		}
		mScanning = true;
		mBluetoothAdapter.startLeScan(serviceUuids, mLeScanCallback);

		// The timer clears mRunnable before calling stopScan, so stopScan does not try to remove
		// the task that is running.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				mRunnable = null;
				stopScan();
			}
		};

		mHandler.postDelayed(mRunnable, scanPeriod);
		LogUtils.w(TAG, "startScan:"
				+ Arrays.toString(serviceUuids));
		if (mBlueTooth != null) {
			mBlueTooth.OnStartScan();
		}
		return true;
	}

	/**
	 * 停止扫描
	 */
	public boolean stopScan() {
		// Cancelling the timer first means a manual stop also prevents a second, timed stopScan.
		if (null != mRunnable) {
			mHandler.removeCallbacks(mRunnable);
			mRunnable = null;
		}

		// OnStopScan is sent on all three paths, even when no scan was running. Only an actual
		// stop returns true.
		if (!mScanning) {
			LogUtils.w(TAG,
					"This is bad stopScan()");
			if (mBlueTooth != null) {
				mBlueTooth.OnStopScan();
			}
			return false;
		}
		if (null == mBluetoothAdapter) {
			LogUtils.w(TAG,
					"BluetoothAdapter not initialized .");
			if (mBlueTooth != null) {
				mBlueTooth.OnStopScan();
			}
			return false;
		}

		mScanning = false;
		mBluetoothAdapter.stopLeScan(mLeScanCallback);

		LogUtils.d(TAG, "stopScan()");
		if (mBlueTooth != null) {
			mBlueTooth.OnStopScan();
		}
		return true;
	}

	/**
	 * 连接蓝牙设备
	 */
	public boolean connectDevice(final BluetoothDevice device) {
		// True means a connect was started or queued, not completed; the result arrives through
		// the gatt callbacks. Any state other than DISCONNECTED rejects the call.
		if (null == mBluetoothAdapter || null == device) {
			LogUtils.w(TAG,
					"BluetoothAdapter not initialized or unspecified address.");
			return false;
		}

		boolean isConnect = false;
		if (mConnectionState != STATE_DISCONNECTED) {
			return false;
		}

		// For the same device with a live gatt, the existing object reconnects. This path sets
		// CONNECTING but arms no timeout.
		synchronized (mWait) {
			if (mBluetoothDeviceAddress != null
					&& device.getAddress().equals(mBluetoothDeviceAddress)
					&& mBluetoothGatt != null) {
				LogUtils.d(TAG,
						"Trying to use an existing mBluetoothGatt for connection.");

				if (mBluetoothGatt.connect()) {
					mConnectionState = STATE_CONNECTING;
					isConnect = true;
				} else {
					return false;
				}
			}
		}
		if (isConnect) {
			return true;
		}
		isConnect = false;
		// A gatt for a different address is only asked to disconnect. The gatt created by the
		// posted task then replaces the field.
		synchronized (mWait) {
			if (mBluetoothDeviceAddress != null
					&& !device.getAddress().equals(mBluetoothDeviceAddress)
					&& mBluetoothGatt != null) {
				LogUtils.d(TAG,
						"Trying to use other device.");
				isConnect = true;
			}
		}
		if (isConnect) {
			disconnectDevice();
		}
		
		// Set before posting, so a second connectDevice made in the meantime fails the state
		// check.
		mConnectionState = STATE_CONNECTING;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The timeout is armed in the posted task, ahead of connectGatt. After 30 * 1000
				// ms (30 seconds), gattDisConnect closes the attempt and reports OnDisconnect.
				mConnectTimeoutRunnable = new Runnable() {
					@Override
					public void run() {
						LogUtils.d(TAG,
								"run: mConnectTimeoutRunnable disconnect");
						gattDisConnect();
						mConnectTimeoutRunnable = null;
					}
				};
				mHandler.postDelayed(mConnectTimeoutRunnable, 30 * 1000);
				synchronized (mWait) {
					mBluetoothDeviceAddress = device.getAddress();
					// autoConnect false requests a direct connection. The stored address lets a
					// later call for the same device reuse this gatt.
					mBluetoothGatt = device.connectGatt(mContext, false,
							mGattCallback);
				}
			}
		});
		
		LogUtils.d(TAG,
				"Trying to create a new connection.-dev");
		return true;
	}

	/**
	 * 断开当前连接的设备
	 */
	public void disconnectDevice() {
		// Does nothing without an adapter or gatt. Otherwise it cancels a pending timeout and only
		// requests the disconnect; closing and OnDisconnect wait for the STATE_DISCONNECTED
		// callback.
		synchronized (mWait) {
			if (null == mBluetoothAdapter || null == mBluetoothGatt) {
				LogUtils.w(TAG,
						"BluetoothAdapter not initialized");
				return;
			}
			if (null != mConnectTimeoutRunnable) {
				mHandler.removeCallbacks(mConnectTimeoutRunnable);
				mConnectTimeoutRunnable = null;
			}
			mBluetoothGatt.disconnect();
			LogUtils.d(TAG, "mBluetoothGatt.disconnect()");
		}
	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		// The local flag alone does not make the peripheral send. The client configuration
		// descriptor is also written, and that write completes through onDescriptorWrite as
		// OnWrite.
		synchronized (mWait) {
			if (null == mBluetoothAdapter || null == mBluetoothGatt) {
				LogUtils.w(TAG,
						"BluetoothAdapter not initialized");
				return;
			}
			mBluetoothGatt.setCharacteristicNotification(characteristic,
					enabled);
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID
							.fromString(GattAttributes.SY_ClientCharConfigDes));
			if (enabled) {
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			} else {
				descriptor
						.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			}
			mBluetoothGatt.writeDescriptor(descriptor);
		}
	}

	/**
	 * Issues a read of the characteristic. The value arrives in onCharacteristicRead, which only
	 * logs it.
	 */
	public void setDeviceInfoCharacteristicNotification(
			BluetoothGattCharacteristic characteristic) {
		synchronized (mWait) {
			if (null == mBluetoothAdapter || null == mBluetoothGatt) {
				LogUtils.w(TAG,
						"BluetoothAdapter not initialized");
				return;
			}
			mBluetoothGatt.readCharacteristic(characteristic);
		}
	}

	/**
	 * Checks only the gatt, not the adapter. Returns whether the write was queued; the outcome
	 * comes later through onCharacteristicWrite as OnWrite(status).
	 */
	public boolean writeCharacteristic(
			BluetoothGattCharacteristic characteristic, byte[] bValue) {
		synchronized (mWait) {
			if (null == mBluetoothGatt) {
				return false;
			}
			characteristic.setValue(bValue);
			return mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * 通过UUID获取服务
	 */
	public BluetoothGattService getSupportedGattServices(UUID serviceUUID) {
		// Returns null with no gatt or an unknown service. Services are filled in by discovery, so
		// results are meaningful after OnServicesDiscovered(true).
		synchronized (mWait) {
			if (null == mBluetoothGatt) {
				return null;
			}
			BluetoothGattService service = mBluetoothGatt
					.getService(serviceUUID);
			return service;
		}
	}

	/**
	 * Forwards each report unfiltered, so one device may reach OnFindDeviced many times with
	 * different rssi values.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi,
				byte[] scanRecord) {
			LogUtils.i(TAG,
					"updata device addr = " + device.getAddress() + "   rssi = "
							+ rssi);
			if (mBlueTooth != null) {
				mBlueTooth.OnFindDeviced(device, rssi, scanRecord);
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Only newState decides the path; status is not consulted.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			LogUtils.d(TAG,
					"onConnectionStateChange: " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				if (null != mConnectTimeoutRunnable) {
					mHandler.removeCallbacks(mConnectTimeoutRunnable);
					mConnectTimeoutRunnable = null;
				}

				// If the field was cleared meanwhile, the callback's gatt is adopted so discovery
				// can start. Its result comes back in onServicesDiscovered.
				synchronized (mWait) {
					if (null == mBluetoothGatt) {
						mBluetoothGatt = gatt;
					}
					mConnectionState = STATE_CONNECTED;
					LogUtils.i(TAG,
							"Connected to GATT server."
									+ gatt.getDevice().getAddress());
					LogUtils.i(
							TAG,
							"Attempting to start service discovery:"
									+ mBluetoothGatt.discoverServices());
				}

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				// Any disconnect, whether requested or not, ends in gattDisConnect.
				if (null != mConnectTimeoutRunnable) {
					mHandler.removeCallbacks(mConnectTimeoutRunnable);
					mConnectTimeoutRunnable = null;
				}
				gattDisConnect();
				LogUtils.i(TAG, "Disconnected from GATT server.");
			}
		}

		// On failure the listener hears false first. A disconnect is then requested, which later
		// reaches gattDisConnect through the state callback.
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (mBlueTooth != null) {
					mBlueTooth.OnServicesDiscovered(true);
				}
			} else {
				if (mBlueTooth != null) {
					mBlueTooth.OnServicesDiscovered(false);
				}
				disconnectDevice();
				LogUtils.d(TAG,
						"onServicesDiscovered received: " + status);
			}
		}

		// OnWrite receives every status, including failures; failures are also logged with the
		// UUID.
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				LogUtils.d(TAG, "回调失败 "
						+ status + "  - UUID: "
						+ characteristic.getUuid());
			}
			if (mBlueTooth != null) {
				mBlueTooth.OnWrite(status);
			}
		}

		// Read values are only logged and never reach the listener.
		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			LogUtils.i(TAG,
					"onCharacteristicRead" + status);
			if (status == BluetoothGatt.GATT_SUCCESS) {
				LogUtils.i(
						"READ SUCCESS",
						"onCharacteristicRead() - status: " + status
								+ "  - UUID: " + characteristic.getUuid());
			}
		}

		// Notifications from a gatt other than the current one, such as one replaced by a newer
		// connection, are dropped. The lock covers only the comparison, so Notify runs unlocked.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			synchronized (mWait) {
				if (gatt != mBluetoothGatt) {
					return;
				}
			}
			if (mBlueTooth != null) {
				mBlueTooth.Notify(characteristic);
			}
		}

		@Override
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtils.i(TAG,
					"onDescriptorRead");
		}

		// Uses the same OnWrite as characteristic writes, so the status alone does not tell the
		// listener which kind completed.
		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			LogUtils.i(TAG,
					"onDescriptorWrite");

			if (mBlueTooth != null) {
				mBlueTooth.OnWrite(status);
			}
		}

		// Logs only, as do onReadRemoteRssi and onDescriptorRead.
		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			LogUtils.d(TAG,
					"onReliableWriteCompleted");
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			LogUtils.d(TAG, "onReadRemoteRssi");
		}

	};
}
