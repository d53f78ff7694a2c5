/*
 * Base class for Bluetooth device handlers that share one static Context, one adapter-state
 * receiver and a bit-level codec for command parameters. The receiver passes adapter on and off
 * events to every instance in mBluetooths, and each instance keeps its own listeners keyed by tag.
 * Parameter layouts come from BaseProto.Protos, looked up by command and then key, as ordered
 * lists of ParamType. ReadParams, ReadParamMap, ReadParam and ReadParamArr decode those layouts,
 * and ParamMapToByte and ParamToByte encode them, all sized by GetDataSize. Every reader and
 * writer takes a bit position and returns the advanced one, so callers must pass the returned
 * value on. JsonToParam turns JSON into typed parameter maps for BlueToothData.
 */
package com.ixtetec.ixtetec.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;

import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.logic.data.DeviceInfoData;
import com.ixtetec.ixtetec.utils.LogUtils;
import com.ixtetec.ixtetec.utils.ScanRecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlueToothBase {
	public static final int ERRO_TIMEOUT = 1;
	public static final int ERRO_WRITE_FAIL = 2;

	public static final int SUC = 0;

	public static final String TAG = "=======BluetoothBase";

	/**
	 * Plain holder for one scanned device, handed to Listener.OnFindDevice and taken by
	 * ConnectDevice; nothing in this class fills it.
	 */
	public static class LeDeviceInfo {
		public int rssi;
		public ScanRecordUtil scanRecord;
		public BluetoothDevice mDevice;
		public long updateTime;
	}

	/**
	 * Pair of byte sequences built from a JSON object whose "receiveHead" and "receiveData" arrays
	 * hold ints, each narrowed to a byte, so 255 becomes -1 and 256 becomes 0.
	 */
	protected static class ReceiveData {
		byte[] receiveHead;
		byte[] receiveData;

		ReceiveData(){
		}

		ReceiveData(JSONObject obj) {
			JSONArray arr = obj.optJSONArray("receiveHead");
			arr = arr == null ? new JSONArray() : arr;
			int len = arr.length();

			// The array is allocated only when the JSON array is non-empty, so a missing or empty
			// array leaves the field null, and ToMap then stores a null value.
			if (len > 0)
				this.receiveHead = new byte[len];

			for (int i = 0; i < len; i++) {
				this.receiveHead[i] = (byte) arr.optInt(i);
			}

			arr = obj.optJSONArray("receiveData");
			arr = arr == null ? new JSONArray() : arr;
			len = arr.length();

			if (len > 0)
				this.receiveData = new byte[len];

			for (int i = 0; i < len; i++) {
				this.receiveData[i] = (byte) arr.optInt(i);
			}
		}

		public String ToJsonData() {
			JSONObject obj = new JSONObject(ToMap());

			return obj.toString();
		}

		public Map<String, Object> ToMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("receiveHead", this.receiveHead);
			map.put("receiveData", this.receiveData);
			return map;
		}
	}

	/**
	 * Command request made of command, key and a parameter map whose value types follow the
	 * BaseProto layout for that command and key.
	 */
	public static class BlueToothData {
		public int command, key;
		public Map<String, Object> params;

		public BlueToothData() {
		}

		public BlueToothData(JSONObject obj) {
			this.command = obj.optInt("command", 0);
			this.key = obj.optInt("key", 0);

			// The command and key must both be present in BaseProto.Protos: the two get calls are
			// chained with no null check, and the resulting layout is iterated directly by
			// JsonToParam.
			ArrayList<BaseProto.ParamType> types = 
				BaseProto.Protos.get(this.command).get(this.key);

			this.params = new HashMap<String, Object>();
			JSONObject paramsObj = obj.optJSONObject("params");
			paramsObj = paramsObj == null ? new JSONObject() : paramsObj;
			JsonToParam(this.params, types, paramsObj);
		}

		public String ToJsonData() {
			JSONObject obj = new JSONObject(ToMap());

			return obj.toString();
		}

		public Map<String, Object> ToMap() {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("command", this.command);
			map.put("key", this.key);

			// params is null only after the no-argument constructor; in that case the "params" key
			// is left out rather than mapped to null.
			if (this.params != null)
				map.put("params", this.params);
			
			return map;
		}
	}

	protected static final long mBackTimeout = 8000;
	protected static final long mTimeout = 15000;
	protected static final int mRetry = 3;

	/**
	 * One context shared by every instance; SetConext sets it and Init reads it.
	 */
	protected static Context mContext = null;
	/**
	 * Instances that the state receiver notifies; nothing in this class adds to it, so an instance
	 * only gets OnBluetoothStateChange while it is in this list.
	 */
	protected static ArrayList<BlueToothBase> mBluetooths = 
		new ArrayList<BlueToothBase>();

	/**
	 * One listener per tag; AddListener replaces whatever was stored under the same tag.
	 */
	protected Map<String, Listener> mListeners = 
		new HashMap<String, Listener>();

	protected BlueToothInstance mBlueToothInstance;

	/**
	 * Font loaded from assets in SetConext and used only for TYPE_TEXT writes in ParamToByte, so
	 * it stays null until a non-null context has been set.
	 */
	private static Typeface mTypeface = null;

	/**
	 * A non-null context registers the receiver on that context and loads the bundled font. Null
	 * unregisters the receiver from the context that was set before, if there was one.
	 */
	public static void SetConext(Context context) {
		Context oldContext = BlueToothBase.mContext;
		BlueToothBase.mContext = context;

		if (context != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);    
			BlueToothBase.mContext.registerReceiver(receiver,filter);

			mTypeface = Typeface.createFromAsset(mContext.getAssets(), 
					"fonts/simsun.ttc");
		} else if (oldContext != null) {
			// the receiver was registered on the previous context
			oldContext.unregisterReceiver(receiver);
		}
	}

	/**
	 * Only STATE_ON and STATE_OFF reach the instances, as OnBluetoothStateChange(true) and
	 * (false); the two transition states are only logged.
	 */
	private static BroadcastReceiver receiver = new BroadcastReceiver() {  
        @Override
        public void onReceive(Context context,Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // The fallback of 0 matches none of the four adapter state constants, so a
                // broadcast without the extra falls through the switch and does nothing.
                int blueState = intent.getIntExtra(
                	BluetoothAdapter.EXTRA_STATE,0);
                switch (blueState) {
                case BluetoothAdapter
                	.STATE_TURNING_ON:
                	LogUtils.d(TAG, 
                		"onReceive---------STATE_TURNING_ON");
                	break;

                case BluetoothAdapter
                	.STATE_ON:
                	LogUtils.d(TAG, 
                		"onReceive---------STATE_ON");

                	// The loop runs over a copy, so a handler that adds or removes instances from
                	// mBluetooths during the callback does not break the iteration.
                	ArrayList<BlueToothBase> bluetooths = 
						new ArrayList<BlueToothBase>(mBluetooths);

                	for (BlueToothBase bt : bluetooths) {
                		bt.OnBluetoothStateChange(true);
                	}
                	break;

                case BluetoothAdapter
                	.STATE_TURNING_OFF:
                	LogUtils.d(TAG, 
                		"onReceive---------STATE_TURNING_OFF");
                    break;

                case BluetoothAdapter
                	.STATE_OFF:
                	LogUtils.d(TAG, 
                		"onReceive---------STATE_OFF");
                	
                	bluetooths = 
						new ArrayList<BlueToothBase>(mBluetooths);

                	for (BlueToothBase bt : bluetooths) {
                		bt.OnBluetoothStateChange(false);
                	}
                	break;
                }
            }
        }
    };

	protected BlueToothBase() {
	}

	/**
	 * Scans a tag-length-value byte sequence for the first entry with the given tag. Each header
	 * byte holds a 3-bit tag, read at bit i*8, and a 5-bit length, read three bits later, so
	 * values are at most 31 bytes long. The value bytes are returned as uppercase hex. The result
	 * is "" when data is null, when the tag is absent, or when a length runs past the end.
	 */
	public String getTag(byte[] data, int tag) {
		if (data == null)
			return "";

        for (int i = 0; i < data.length;) {
			// i counts bytes, but BlueToothBit takes bit positions, hence the multiplication by 8.
			int t = BlueToothBit.ReadInt3(data, i * 8);
			int len = BlueToothBit.ReadInt5(data, i * 8 + 3);
			i++;

			// i already points past the header here, so this compares against the bytes that
			// remain. With 4 bytes of data and a header at 0, a length of 3 fits and a length of 4
			// stops the scan.
			if (len > data.length - i)
				break;

			if (t == tag) {
				String str = "";

				for (int j = 0; j < len; j++) {
					byte b = data[i + j];
					// %02X on a Byte is unsigned, so every byte gives exactly two digits: 0x0A
					// gives "0A" and -1 gives "FF".
					str += String.format("%02X", b);
				}

				return str;
			}

			i += len;
        }

        return "";
	}

	/**
	 * Builds the identifier from two tags in the manufacturer data, whose ids come from info. Tag
	 * values "A1B2C3" and "D4E5" give "A1B2C3-D4E5". When the first tag is absent but the second
	 * is present, the result starts with "-".
	 */
	public String getMac(ScanRecordUtil scanRecord, DeviceInfoData info) {
		if (info == null || scanRecord == null)
			return "";

		String mac = getTag(scanRecord.getSpeData(), info.macTagId);
		String mac2 = getTag(scanRecord.getSpeData(), info.mac2TagId);

		if (!mac2.equals(""))
			mac += "-" + mac2;

		return mac;
	}

	public static interface Callback {
		void back(int e);
	}

	public void OnSaveState() {
	}

	public void OnLoadState() {
	}

	/**
	 * A repeated tag or a listener already stored under another tag only triggers a warning. The
	 * put still happens, so the old listener under that tag is replaced, and one listener can end
	 * up under several tags.
	 */
	public void AddListener(Listener l, String Tag) {
		if (mListeners.containsKey(Tag) || 
			mListeners.containsValue(l)) {
			LogUtils.w(TAG, "Login Listener repeat:" + Tag);
		}

		mListeners.put(Tag, l);
	}

	/**
	 * Compares by identity and removes every tag that maps to l; removal goes through the iterator
	 * so the entry set can change during the loop.
	 */
	public void RemoveListener(Listener l) {
		Iterator<Map.Entry<String, Listener>> it = mListeners.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, Listener> entry = it.next();

			if (entry.getValue() == l)
				it.remove();
		}
	}

	/**
	 * Callbacks with empty defaults, so a subclass overrides only the events it needs.
	 */
	public static class Listener {
		public void OnStartSacn() {
		}

		public void OnStopScan() {
		}

		public void OnFindDevice(LeDeviceInfo device) {
		}

		public void OnConnectComplete(int result) {
		}

		public void OnDisconnect() {
		}

		public void OnBuletoothEnable(boolean enable) {
		}
	}

	/**
	 * Passes whatever static context is set at this moment, so SetConext has to be called first
	 * for the instance to get a real context.
	 */
	protected void Init() {
		mBlueToothInstance = new BlueToothInstance(this, mContext);
	}

	/**
	 * Hooks from here to Notify are empty defaults for subclasses; this one reports true unless
	 * overridden.
	 */
	public boolean OnServicesDiscovered(boolean isSuc) {
		return true;
	}

	public LeDeviceInfo GetConnectDevice() {
		return null;
	}

	public boolean DeviceIsConnect() {
		return false;
	}

	public void ConnectDevice(LeDeviceInfo device) {
	}

	public void DisconnectDevice(){
	}

	public void OnFindDeviced(BluetoothDevice device, int rssi, byte[] scanRecord) {
	}

	public void OnStartScan() {
	}

	public void OnStopScan() {
	}

	public void OnDisconnect() {
	}

	public void OnBluetoothStateChange(boolean enable) {
	}

	public void OnWrite(int result) {
	}

	public void Notify(BluetoothGattCharacteristic characteristic) {
	}

	/**
	 * State of one pending write. The three-argument constructor sets only struct, sequenceId and
	 * callback; every other field keeps the default shown.
	 */
	protected static class WriteData {
		Callback callback = null;
		byte[] data = null;
		long sendTime = 0;
		int retry = 0;
		boolean isBack = false;
		boolean isRead = false;
		boolean isFlash = false;
		boolean readEnable = false;
		BluetoothGattCharacteristic charact = null;

		WriteData() {
		}

		WriteData(BlueToothData struct, int sequenceId, Callback callback) {
			this.struct = struct;
			this.sequenceId = sequenceId;
			this.callback = callback;
		}

		BlueToothData struct;
		int sequenceId;
	}

	/**
	 * State of one expected reply, with command and key starting at -1 rather than 0.
	 */
	protected static class WriteBackData {
		byte[] data = null;
		long sendTime = 0;
		int retry = 0;
		boolean isBack = false;
		int command = -1, key = -1;
		boolean suc = false;

		Map<String, Object> param = null;

		WriteBackData() {
		}
	}

	/**
	 * Decodes the parameters of one command and key starting at bit pos, and returns the position
	 * after them. An unknown command sets "isSuc" to false, but an unknown key returns pos
	 * unchanged without setting anything. Because only false is ever written to isSuc, the
	 * caller's starting value is what remains on success.
	 */
	protected int ReadParams(int command, int num, byte[] data, int pos, 
		Map<String, Object> param, Map<String, Boolean> isSuc) {
		Map<Integer, ArrayList<BaseProto.ParamType>> proto = BaseProto.Protos.get(command);

		if (proto == null) {
			isSuc.put("isSuc", false);
			return pos;
		}

		ArrayList<BaseProto.ParamType> arr = proto.get(num);

		if (arr == null)
			return pos;

		return ReadParamMap(data, pos, param, arr, isSuc);
	}

	/**
	 * Reads the layout in order into param. A non-array entry is read once under its name. An
	 * array entry is read repeatedly into a list until the data runs out, so any fixed-size entry
	 * after an array is read at the end of the data and flagged as a failure.
	 */
	protected int ReadParamMap(byte[] data, int pos, 
		Map<String, Object> param, ArrayList<BaseProto.ParamType> arr, 
		Map<String, Boolean> isSuc) {
		for (int i = 0; i < arr.size(); i++) {
			BaseProto.ParamType type = arr.get(i);

			if (type.isarr == true) {
				ArrayList<Object> temp = new ArrayList<Object>();

				// The array loop ends once no bits remain, or when a read does not advance.
				// Example: INT8 elements in 3 bytes read from pos 4 land at 4 and 12, giving pos
				// 20; the 4 bits left are too few, so ReadParamArr sets isSuc to false and returns
				// 20, which ends the loop.
				while (data.length * 8 > pos) {
					int oldPos = pos;
					pos = ReadParamArr(data, pos, temp, type, isSuc);

					if (pos == oldPos)
						break;
				}

				param.put(type.name, temp);
			} else {
				pos = ReadParam(data, pos, param, type, isSuc);
			}
		}

		return pos;
	}

	protected int ReadParam(byte[] data, int pos, Map<String, Object> param, 
		BaseProto.ParamType type, Map<String, Boolean> isSuc) {
		// The size check comes before the switch. TYPE_BYTE and TYPE_TEXT have size 0 and always
		// pass, and a map's size counts only the fixed sizes of its fields.
		int len = GetDataSize(type.type, type.map);

		// On a shortfall nothing is stored under this name and pos does not move, so later,
		// smaller fields still read from the same position.
		if (pos + len > data.length * 8) {
			isSuc.put("isSuc", false);
			return pos;
		}

		switch (type.type) {
		case BaseProto.TYPE_BOOLEAN:
			param.put(type.name, BlueToothBit.ReadBoolean(data, pos));
			pos += 1;
			break;

		case BaseProto.TYPE_INT2:
			param.put(type.name, BlueToothBit.ReadInt2(data, pos));
			pos += 2;
			break;

		case BaseProto.TYPE_INT3:
			param.put(type.name, BlueToothBit.ReadInt3(data, pos));
			pos += 3;
			break;

		case BaseProto.TYPE_INT4:
			param.put(type.name, BlueToothBit.ReadInt4(data, pos));
			pos += 4;
			break;

		case BaseProto.TYPE_INT5:
			param.put(type.name, BlueToothBit.ReadInt5(data, pos));
			pos += 5;
			break;

		case BaseProto.TYPE_INT6:
			param.put(type.name, BlueToothBit.ReadInt6(data, pos));
			pos += 6;
			break;

		case BaseProto.TYPE_INT7:
			param.put(type.name, BlueToothBit.ReadInt7(data, pos));
			pos += 7;
			break;

		case BaseProto.TYPE_INT8:
			param.put(type.name, BlueToothBit.ReadInt8(data, pos));
			pos += 8;
			break;

		case BaseProto.TYPE_INT9:
			param.put(type.name, BlueToothBit.ReadInt9(data, pos));
			pos += 9;
			break;

		case BaseProto.TYPE_INT10:
			param.put(type.name, BlueToothBit.ReadInt10(data, pos));
			pos += 10;
			break;

		case BaseProto.TYPE_INT11:
			param.put(type.name, BlueToothBit.ReadInt11(data, pos));
			pos += 11;
			break;

		case BaseProto.TYPE_INT12:
			param.put(type.name, BlueToothBit.ReadInt12(data, pos));
			pos += 12;
			break;

		case BaseProto.TYPE_INT13:
			param.put(type.name, BlueToothBit.ReadInt13(data, pos));
			pos += 13;
			break;

		case BaseProto.TYPE_INT14:
			param.put(type.name, BlueToothBit.ReadInt14(data, pos));
			pos += 14;
			break;

		case BaseProto.TYPE_INT15:
			param.put(type.name, BlueToothBit.ReadInt15(data, pos));
			pos += 15;
			break;

		case BaseProto.TYPE_INT16:
			param.put(type.name, BlueToothBit.ReadInt16(data, pos));
			pos += 16;
			break;

		case BaseProto.TYPE_INT17:
			param.put(type.name, BlueToothBit.ReadInt17(data, pos));
			pos += 17;
			break;

		case BaseProto.TYPE_INT18:
			param.put(type.name, BlueToothBit.ReadInt18(data, pos));
			pos += 18;
			break;

		case BaseProto.TYPE_INT19:
			param.put(type.name, BlueToothBit.ReadInt19(data, pos));
			pos += 19;
			break;

		case BaseProto.TYPE_INT20:
			param.put(type.name, BlueToothBit.ReadInt20(data, pos));
			pos += 20;
			break;

		case BaseProto.TYPE_INT24:
			param.put(type.name, BlueToothBit.ReadInt24(data, pos));
			pos += 24;
			break;

		case BaseProto.TYPE_INT32:
			param.put(type.name, BlueToothBit.ReadInt32(data, pos));
			pos += 32;
			break;

		// 32 bytes are read, so the position moves by 256 bits.
		case BaseProto.TYPE_BYTE32:
			param.put(type.name, BlueToothBit.ReadByte32(data, pos));
			pos += 256;
			break;

		case BaseProto.TYPE_BIT7:
			param.put(type.name, BlueToothBit.ReadBit7(data, pos));
			pos += 7;
			break;

		case BaseProto.TYPE_BIT8:
			param.put(type.name, BlueToothBit.ReadBit(data, pos, 8));
			pos += 8;
			break;

		case BaseProto.TYPE_BYTE:
			// all remaining bytes
			int l = data.length - (int)Math.ceil(pos / 8.0f);
			param.put(type.name, BlueToothBit.ReadByte(data, pos, l));
			pos += 8 * l;
			break;

		case BaseProto.TYPE_MAP:
			// nested parameter map
			Map<String, Object> temp = new HashMap<String, Object>();
			ArrayList<BaseProto.ParamType> arr = type.map;
			// Nested fields are read from the same buffer and advance the same position; their
			// failures set the same isSuc flag.
			pos = ReadParamMap(data, pos, temp, arr, isSuc);
			param.put(type.name, temp);
			break;
		}

		return pos;
	}

	/**
	 * Same decoding as ReadParam, but each value is appended to a list for an array entry instead
	 * of being stored under the field name. A type with no case here, such as TYPE_TEXT, adds
	 * nothing and returns pos unchanged, which ends the caller's loop.
	 */
	protected int ReadParamArr(byte[] data, int pos, ArrayList<Object> param, 
		BaseProto.ParamType type, Map<String, Boolean> isSuc) {
		int len = GetDataSize(type.type, type.map);

		// Returning pos unchanged is the signal ReadParamMap uses to stop reading array elements.
		if (pos + len > data.length * 8) {
			isSuc.put("isSuc", false);
			return pos;
		}

		switch (type.type) {
		case BaseProto.TYPE_BOOLEAN:
			param.add(BlueToothBit.ReadBoolean(data, pos));
			pos += 1;
			break;

		case BaseProto.TYPE_INT2:
			param.add(BlueToothBit.ReadInt2(data, pos));
			pos += 2;
			break;

		case BaseProto.TYPE_INT3:
			param.add(BlueToothBit.ReadInt3(data, pos));
			pos += 3;
			break;

		case BaseProto.TYPE_INT4:
			param.add(BlueToothBit.ReadInt4(data, pos));
			pos += 4;
			break;

		case BaseProto.TYPE_INT5:
			param.add(BlueToothBit.ReadInt5(data, pos));
			pos += 5;
			break;

		case BaseProto.TYPE_INT6:
			param.add(BlueToothBit.ReadInt6(data, pos));
			pos += 6;
			break;

		case BaseProto.TYPE_INT7:
			param.add(BlueToothBit.ReadInt7(data, pos));
			pos += 7;
			break;

		case BaseProto.TYPE_INT8:
			param.add(BlueToothBit.ReadInt8(data, pos));
			pos += 8;
			break;

		case BaseProto.TYPE_INT9:
			param.add(BlueToothBit.ReadInt9(data, pos));
			pos += 9;
			break;

		case BaseProto.TYPE_INT10:
			param.add(BlueToothBit.ReadInt10(data, pos));
			pos += 10;
			break;

		case BaseProto.TYPE_INT11:
			param.add(BlueToothBit.ReadInt11(data, pos));
			pos += 11;
			break;

		case BaseProto.TYPE_INT12:
			param.add(BlueToothBit.ReadInt12(data, pos));
			pos += 12;
			break;

		case BaseProto.TYPE_INT13:
			param.add(BlueToothBit.ReadInt13(data, pos));
			pos += 13;
			break;

		case BaseProto.TYPE_INT14:
			param.add(BlueToothBit.ReadInt14(data, pos));
			pos += 14;
			break;

		case BaseProto.TYPE_INT15:
			param.add(BlueToothBit.ReadInt15(data, pos));
			pos += 15;
			break;

		case BaseProto.TYPE_INT16:
			param.add(BlueToothBit.ReadInt16(data, pos));
			pos += 16;
			break;

		case BaseProto.TYPE_INT17:
			param.add(BlueToothBit.ReadInt17(data, pos));
			pos += 17;
			break;

		case BaseProto.TYPE_INT18:
			param.add(BlueToothBit.ReadInt18(data, pos));
			pos += 18;
			break;

		case BaseProto.TYPE_INT19:
			param.add(BlueToothBit.ReadInt19(data, pos));
			pos += 19;
			break;

		case BaseProto.TYPE_INT20:
			param.add(BlueToothBit.ReadInt20(data, pos));
			pos += 20;
			break;

		case BaseProto.TYPE_INT24:
			param.add(BlueToothBit.ReadInt24(data, pos));
			pos += 24;
			break;

		case BaseProto.TYPE_INT32:
			param.add(BlueToothBit.ReadInt32(data, pos));
			pos += 32;
			break;

		case BaseProto.TYPE_BYTE32:
			param.add(BlueToothBit.ReadByte32(data, pos));
			pos += 256;
			break;

		case BaseProto.TYPE_BIT7:
			param.add(BlueToothBit.ReadBit7(data, pos));
			pos += 7;
			break;

		case BaseProto.TYPE_BIT8:
			param.add(BlueToothBit.ReadBit(data, pos, 8));
			pos += 8;
			break;

		case BaseProto.TYPE_BYTE:
			// all remaining bytes
			int l = data.length - (int)Math.ceil(pos / 8.0f);
			param.add(BlueToothBit.ReadByte(data, pos, l));
			pos += 8 * l;
			break;

		case BaseProto.TYPE_MAP:
			// nested parameter map
			Map<String, Object> temp = new HashMap<String, Object>();
			ArrayList<BaseProto.ParamType> arr = type.map;
			pos = ReadParamMap(data, pos, temp, arr, isSuc);
			param.add(temp);
			break;
		}

		return pos;
	}

	/**
	 * Writes the fields into out in layout order, starting at bit pos, and returns the next
	 * position. An array field must hold an ArrayList under its name, and each element is written
	 * with the element's layout type. Writing stops as soon as the position reaches the end of the
	 * buffer, and any remaining fields are dropped.
	 */
	protected int ParamMapToByte(Map<String, Object> params, 
		ArrayList<BaseProto.ParamType> protos, byte[] out, int pos) {
		for (BaseProto.ParamType proto : protos) {
			if (proto.isarr) {
				ArrayList<Object> arr = 
					(ArrayList<Object>) params.get(proto.name);

				for (Object param : arr) {
					pos = ParamToByte(param, proto, out, pos);

					if (pos >= out.length * 8)
						return pos;
				}
			} else {
				pos = ParamToByte(params.get(proto.name), proto, out, pos);

				if (pos >= out.length * 8)
					return pos;
			}
		}

		return pos;
	}

	/**
	 * Writes one value of the given layout type and returns the position BlueToothBit reports
	 * after it. A fixed-size value that does not fit is skipped without any flag, and pos is left
	 * unchanged. The value is cast to the Java type that matches the layout type.
	 */
	protected int ParamToByte(Object param, BaseProto.ParamType proto, byte[] out, int pos) {
		int len = GetDataSize(proto.type, proto.map);

		if (pos + len > out.length * 8)
			return pos;

		switch (proto.type) {
		case BaseProto.TYPE_BOOLEAN:
			pos = BlueToothBit.WriteBoolean(out, pos, (Boolean) param);
			break;

		case BaseProto.TYPE_INT2:
			pos = BlueToothBit.WriteInt2(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT3:
			pos = BlueToothBit.WriteInt3(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT4:
			pos = BlueToothBit.WriteInt4(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT5:
			pos = BlueToothBit.WriteInt5(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT6:
			pos = BlueToothBit.WriteInt6(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT7:
			pos = BlueToothBit.WriteInt7(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT8:
			pos = BlueToothBit.WriteInt8(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT9:
			pos = BlueToothBit.WriteInt9(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT10:
			pos = BlueToothBit.WriteInt10(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT11:
			pos = BlueToothBit.WriteInt11(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT12:
			pos = BlueToothBit.WriteInt12(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT13:
			pos = BlueToothBit.WriteInt13(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT14:
			pos = BlueToothBit.WriteInt14(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT15:
			pos = BlueToothBit.WriteInt15(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT16:
			pos = BlueToothBit.WriteInt16(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT17:
			pos = BlueToothBit.WriteInt17(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT18:
			pos = BlueToothBit.WriteInt18(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT19:
			pos = BlueToothBit.WriteInt19(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT20:
			pos = BlueToothBit.WriteInt20(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT24:
			pos = BlueToothBit.WriteInt24(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_INT32:
			pos = BlueToothBit.WriteInt32(out, pos, (Integer) param);
			break;

		case BaseProto.TYPE_BYTE32:
			pos = BlueToothBit.WriteByte32(out, pos, (byte[]) param);
			break;

		case BaseProto.TYPE_BIT7:
			pos = BlueToothBit.WriteBit7(out, pos, (byte[]) param);
			break;

		case BaseProto.TYPE_BIT8:
			pos = BlueToothBit.WriteBit(out, pos, (byte[]) param, 8);
			break;

		case BaseProto.TYPE_BYTE:
			// write as many bytes as still fit into the buffer
			byte[] temp = (byte[]) param;

			// Writes at most as many bytes as remain after rounding pos up to a byte boundary.
			// With an 8-byte buffer and pos 12 there is room for 6 bytes, so a 10-byte array is
			// cut to its first 6.
			int l = (temp.length > out.length - Math.ceil(pos / 8.0f)) ? 
				(int)(out.length - Math.ceil(pos / 8.0f)) : temp.length;

			pos = BlueToothBit.WriteByte(out, pos, temp, l);
			break;

		case BaseProto.TYPE_MAP:
			// nested parameter map
			ArrayList<BaseProto.ParamType> arr = proto.map;
			Map<String, Object> nestedParams = (Map<String, Object>) param;
			// The nested write shares the buffer and position; when it stops at the end, the
			// returned pos makes the caller's end-of-buffer check stop too.
			pos = ParamMapToByte(nestedParams, arr, out, pos);
			break;

		case BaseProto.TYPE_TEXT:
			// text rendered with the bundled font
			pos = BlueToothBit.WriteText(out, pos, (String) param, mTypeface);
			break;
		}

		return pos;
	}

	/**
	 * Size in bits of one value of the type, without regard to isarr. INT12 gives 12, BYTE32 gives
	 * 256, and a map holding BOOLEAN and INT8 gives 9. TYPE_BYTE, TYPE_TEXT and any type not
	 * listed give 0.
	 */
	protected int GetDataSize(int type, ArrayList<BaseProto.ParamType> map) {
		int len = 0;

		switch (type) {
		case BaseProto.TYPE_BOOLEAN:
			len += 1;
			break;

		case BaseProto.TYPE_INT2:
			len += 2;
			break;

		case BaseProto.TYPE_INT3:
			len += 3;
			break;

		case BaseProto.TYPE_INT4:
			len += 4;
			break;

		case BaseProto.TYPE_INT5:
			len += 5;
			break;

		case BaseProto.TYPE_INT6:
			len += 6;
			break;

		case BaseProto.TYPE_INT7:
			len += 7;
			break;

		case BaseProto.TYPE_INT8:
			len += 8;
			break;

		case BaseProto.TYPE_INT9:
			len += 9;
			break;

		case BaseProto.TYPE_INT10:
			len += 10;
			break;

		case BaseProto.TYPE_INT11:
			len += 11;
			break;

		case BaseProto.TYPE_INT12:
			len += 12;
			break;

		case BaseProto.TYPE_INT13:
			len += 13;
			break;

		case BaseProto.TYPE_INT14:
			len += 14;
			break;

		case BaseProto.TYPE_INT15:
			len += 15;
			break;

		case BaseProto.TYPE_INT16:
			len += 16;
			break;

		case BaseProto.TYPE_INT17:
			len += 17;
			break;

		case BaseProto.TYPE_INT18:
			len += 18;
			break;

		case BaseProto.TYPE_INT19:
			len += 19;
			break;

		case BaseProto.TYPE_INT20:
			len += 20;
			break;

		case BaseProto.TYPE_INT24:
			len += 24;
			break;

		case BaseProto.TYPE_INT32:
			len += 32;
			break;

		case BaseProto.TYPE_BYTE32:
			len += 256;
			break;

		case BaseProto.TYPE_BIT7:
			len += 7;
			break;

		case BaseProto.TYPE_BIT8:
			len += 8;
			break;

		case BaseProto.TYPE_MAP:
			for (BaseProto.ParamType proto : map) {
				len += GetDataSize(proto.type, proto.map);
			}
			break;

		// variable-length types have no fixed size
		case BaseProto.TYPE_BYTE:
		case BaseProto.TYPE_TEXT:
			break;
		}

		return len;
	}

	/**
	 * Fills parmas from json using the layout; missing JSON fields get the type's default value
	 * instead of being left out.
	 */
	protected static void JsonToParam(Map<String, Object> parmas, 
		ArrayList<BaseProto.ParamType> proto, JSONObject json) {
		JsonToParam(parmas, proto, json, false);
	}

	/**
	 * element is true while a single array item is being converted, so isarr is ignored and the
	 * item goes through the scalar cases below.
	 */
	private static void JsonToParam(Map<String, Object> parmas, 
		ArrayList<BaseProto.ParamType> proto, JSONObject json, boolean element) {
		for (BaseProto.ParamType type : proto) {
			// Each array item is wrapped as {name: item} and converted through a one-entry layout,
			// which reuses the scalar conversion. An INT8 array [1, 2, 300] becomes a list of the
			// Integers 1, 2 and 300, and a missing array becomes an empty list.
			if (type.isarr && !element) {
				JSONArray items = json.optJSONArray(type.name);
				items = items == null ? new JSONArray() : items;
				ArrayList<BaseProto.ParamType> one = new ArrayList<BaseProto.ParamType>();
				one.add(type);
				ArrayList<Object> list = new ArrayList<Object>();

				for (int i = 0; i < items.length(); i++) {
					Map<String, Object> wrap = new HashMap<String, Object>();
					wrap.put(type.name, items.opt(i));
					Map<String, Object> item = new HashMap<String, Object>();
					JsonToParam(item, one, new JSONObject(wrap), true);
					list.add(item.get(type.name));
				}

				parmas.put(type.name, list);
				continue;
			}

			switch (type.type) {
			case BaseProto.TYPE_BOOLEAN:
				parmas.put(type.name, json.optBoolean(type.name, false));
				break;

			case BaseProto.TYPE_BYTE:
			case BaseProto.TYPE_BYTE32:
			case BaseProto.TYPE_BIT7:
			case BaseProto.TYPE_BIT8:
				// Each number is narrowed to a byte. A missing array gives a zero-length byte
				// array rather than null, unlike ReceiveData.
				JSONArray arr = json.optJSONArray(type.name);
				arr = arr == null ? new JSONArray() : arr;
				int len = arr.length();

				byte[] temp = new byte[len];

				for (int i = 0; i < len; i++) {
					temp[i] = (byte) arr.optInt(i);
				}

				parmas.put(type.name, temp);		
				break;

			case BaseProto.TYPE_INT2:
			case BaseProto.TYPE_INT3:
			case BaseProto.TYPE_INT4:
			case BaseProto.TYPE_INT5:
			case BaseProto.TYPE_INT6:
			case BaseProto.TYPE_INT7:
			case BaseProto.TYPE_INT8:
			case BaseProto.TYPE_INT9:
			case BaseProto.TYPE_INT10:
			case BaseProto.TYPE_INT11:
			case BaseProto.TYPE_INT12:
			case BaseProto.TYPE_INT13:
			case BaseProto.TYPE_INT14:
			case BaseProto.TYPE_INT15:
			case BaseProto.TYPE_INT16:
			case BaseProto.TYPE_INT17:
			case BaseProto.TYPE_INT18:
			case BaseProto.TYPE_INT19:
			case BaseProto.TYPE_INT20:
			case BaseProto.TYPE_INT24:
			case BaseProto.TYPE_INT32:
				// A missing field becomes 0, and the value is kept as given with no check against
				// the type's bit width.
				parmas.put(type.name, json.optInt(type.name, 0));		
				break;

			case BaseProto.TYPE_MAP:
				ArrayList<BaseProto.ParamType> arrProto = type.map;
				Map<String, Object> nestedParams = new HashMap<String, Object>();
				JSONObject obj2 = json.optJSONObject(type.name);	
				// A missing nested object still produces a nested map, filled with the default for
				// each field.
				obj2 = obj2 == null ? new JSONObject() : obj2;
				JsonToParam(nestedParams, arrProto, obj2);
				parmas.put(type.name, nestedParams);	
				break;

			case BaseProto.TYPE_TEXT:
				// A missing field becomes an empty string, which ParamToByte then writes with the
				// bundled font.
				parmas.put(type.name, json.optString(type.name, ""));	
				break;
			}
		}
	}
}
