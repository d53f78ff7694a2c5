/*
 * Holds UUID strings grouped under the services named in their comments, plus a small table of
 * display names. BlueToothInstance parses SY_ClientCharConfigDes with UUID.fromString to find the
 * descriptor it writes when toggling notifications. lookup turns a UUID string into a display
 * name, with a fallback.
 */
package com.ixtetec.ixtetec.bluetooth;

import java.util.HashMap;

public class GattAttributes {
	/**
	 * info
	 */
	private static HashMap<String, String> attributes = new HashMap<String, String>();

	/**
	 * Parsed in BlueToothInstance.setCharacteristicNotification to find the descriptor written to
	 * turn notifications on or off.
	 */
	public static String SY_ClientCharConfigDes = "00002902-0000-1000-8000-00805f9b34fb";
	public static String SY_ReportReference = "00002908-0000-1000-8000-00805f9b34fb";

	/**
	 * Generic Access
	 */
	public static String SY_GenericAccess = "00001800-0000-1000-8000-00805f9b34fb";
	public static String SY_DeviceName = "00002A00-0000-1000-8000-00805f9b34fb";
	public static String SY_Appearance = "00002A01-0000-1000-8000-00805f9b34fb";
	public static String SY_PeripheralConnectParam = "00002A04-0000-1000-8000-00805f9b34fb";
	public static String SY_CentralAddressResolution = "00002AA6-0000-1000-8000-00805f9b34fb";

	/**
	 * Generic Attribute
	 */
	public static String SY_GenericAttribute = "00001801-0000-1000-8000-00805f9b34fb";
	public static String SY_ServiceChanged = "00002A05-0000-1000-8000-00805f9b34fb";

	/**
	 * Battery
	 */
	public static String SY_BatteryService = "0000180F-0000-1000-8000-00805f9b34fb";
	public static String SY_BatteryLevel = "00002A19-0000-1000-8000-00805f9b34fb";

	/**
	 * Device Information
	 */
	public static String SY_DeviceInformation = "0000180A-0000-1000-8000-00805f9b34fb";
	public static String SY_ManufacturerName = "00002A29-0000-1000-8000-00805f9b34fb";
	public static String SY_ModelNumber = "00002A24-0000-1000-8000-00805f9b34fb";
	public static String SY_FirmwareRevision = "00002A26-0000-1000-8000-00805f9b34fb";
	public static String SY_SoftwareRevision = "00002A28-0000-1000-8000-00805f9b34fb";

	public static String SY_PnPID = "00002A50-0000-1000-8000-00805f9b34fb";

	/**
	 * Human Interface Device
	 */
	public static String SY_HumanInterfaceDevice = "00001812-0000-1000-8000-00805f9b34fb";
	public static String SY_HIDProtocolMode = "00002A4E-0000-1000-8000-00805f9b34fb";
	public static String SY_HIDReport = "00002A4D-0000-1000-8000-00805f9b34fb";
	public static String SY_HIDReportMap = "00002A4B-0000-1000-8000-00805f9b34fb";
	public static String SY_BootKeyboardInputReport = "00002A22-0000-1000-8000-00805f9b34fb";
	public static String SY_BootKeyboardOutputReport = "00002A32-0000-1000-8000-00805f9b34fb";
	public static String SY_HIDInformation = "00002A4A-0000-1000-8000-00805f9b34fb";
	public static String SY_HIDControlPoint = "00002A4C-0000-1000-8000-00805f9b34fb";

	/**
	 * Heart Rate
	 */
	public static String SY_HeartRate = "0000180D-0000-1000-8000-00805f9b34fb";
	public static String SY_HeartRateMeasurement = "00002A37-0000-1000-8000-00805f9b34fb";
	public static String SY_BodySensorLocation = "00002A38-0000-1000-8000-00805f9b34fb";

	/**
	 * td
	 */
	public static String TD_ComService = "A6D3EDA5-B7CF-CED3-B7BB-D6CAAFB6ABCB";
	public static String TD_ComWCommand = "A6D3EDA6-B7CF-CED3-B7BB-D6CAAFB6ABCB";
	public static String TD_ComNotify = "A6D3EDA7-B7CF-CED3-B7BB-D6CAAFB6ABCB";

	public static String TD_9SixService = "A6D3EDA8-B7CF-CED3-B7BB-D6CAAFB6ABCB";
	public static String TD_FlashWrite = "A6D3EDA9-B7CF-CED3-B7BB-D6CAAFB6ABCB";
	public static String TD_9SixRead = "A6D3EDAA-B7CF-CED3-B7BB-D6CAAFB6ABCB";

	public static String TD_UpdateService = "00001530-0000-1000-8000-00805f9b34fb";
	public static String TD_UpdateCode = "8ec91531-f315-4f60-9fb8-838830daea50";
	public static String TD_UpdateValue = "8ec91532-f315-4f60-9fb8-838830daea50";
	/**
	 * Differs from TD_UpdateService only in letter case, so both parse to the same UUID.
	 */
	public static String TD_UpdateScan = "00001530-0000-1000-8000-00805F9B34FB";

	static {
		// Filled once when the class loads. Only these four entries exist, so lookup returns the
		// default for any other string.
		attributes
				.put("0000fff0-0000-1000-8000-00805f9b34fb", "双动穿戴");
		attributes.put("0000180a-0000-1000-8000-00805f9b34fb",
				"双动穿戴信息");
		attributes.put("00002a37-0000-1000-8000-00805f9b34fb", "TD Name");
		attributes.put("00002a29-0000-1000-8000-00805f9b34fb",
				"Manufacturer Name String");
	}

	/**
	 * Returns the stored name on an exact key match, otherwise defaultName; a null uuid also
	 * yields defaultName. For example, lookup("00002a29-0000-1000-8000-00805f9b34fb", "x") gives
	 * "Manufacturer Name String", while the same UUID in uppercase gives "x".
	 */
	public static String lookup(String uuid, String defaultName) {
		String name = attributes.get(uuid);
		return name == null ? defaultName : name;
	}
}
