/*
 * Holds Bluetooth GATT UUID strings as public static fields, grouped by service, with each group's
 * service UUID listed before its characteristics. Every group except the custom one uses the
 * Bluetooth base UUID form, in which only the 16-bit assigned number in the first group changes
 * and the rest stays fixed. The values are plain strings, so any caller that needs a UUID object
 * converts them itself.
 */
package com.ixtetec.bt.device;

public class GattUuids
{
    /**
     * The standard Client Characteristic Configuration descriptor. Writing it on a characteristic
     * turns notifications or indications on or off for that characteristic.
     */
    public static String DESCRIPTOR_CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
    public static String DESCRIPTOR_SERVER_CONFIG = "00002908-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // GAP
    //----------------------------------------------------
    public static String GENERIC_ACCESS_SERVICE = "00001800-0000-1000-8000-00805f9b34fb";
    /**
     * These characteristics belong to the Generic Access service above. Device Name is a UTF-8
     * string and Appearance is a 16-bit category value.
     */
    public static String DEVICE_NAME = "00002A00-0000-1000-8000-00805f9b34fb";
    public static String APPEARANCE = "00002A01-0000-1000-8000-00805f9b34fb";
    public static String PERIPHERAL_PREF_CONN = "00002A04-0000-1000-8000-00805f9b34fb";
    public static String CENTRAL_ADDR_RESOLUTION = "00002AA6-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // GATT
    //----------------------------------------------------
    public static String GENERIC_ATTRIBUTE_SERVICE = "00001801-0000-1000-8000-00805f9b34fb";
    /**
     * Service Changed, in the Generic Attribute service, is indicated by a peer when its attribute
     * table changes, so cached services must be discovered again.
     */
    public static String SERVICE_CHANGED = "00002A05-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // Battery
    //----------------------------------------------------
    public static String BATTERY_SERVICE = "0000180F-0000-1000-8000-00805f9b34fb";
    /**
     * By the standard, Battery Level is one byte holding a percentage from 0 to 100.
     */
    public static String BATTERY_LEVEL = "00002A19-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // Device Info
    //----------------------------------------------------
    public static String DEVICE_INFO_SERVICE = "0000180A-0000-1000-8000-00805f9b34fb";
    /**
     * These characteristics of the Device Information service hold readable identity fields,
     * mostly strings. PnP ID is a packed binary record.
     */
    public static String MANUFACTURER_NAME = "00002A29-0000-1000-8000-00805f9b34fb";
    public static String MODEL_NUMBER = "00002A24-0000-1000-8000-00805f9b34fb";
    public static String FIRMWARE_REV = "00002A26-0000-1000-8000-00805f9b34fb";
    public static String SOFTWARE_REV = "00002A28-0000-1000-8000-00805f9b34fb";
    public static String PNP_ID = "00002A50-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // HID
    //----------------------------------------------------
    public static String HID_SERVICE = "00001812-0000-1000-8000-00805f9b34fb";
    /**
     * Protocol Mode selects between boot and report protocol on an HID device.
     */
    public static String PROTOCOL_MODE = "00002A4E-0000-1000-8000-00805f9b34fb";
    /**
     * Under HID over GATT, several characteristics can share the Report UUID. Each one is told
     * apart by its report reference descriptor.
     */
    public static String REPORT = "00002A4D-0000-1000-8000-00805f9b34fb";
    /**
     * The Report Map holds the HID report descriptor that describes the layout of the Report
     * values.
     */
    public static String REPORT_MAP = "00002A4B-0000-1000-8000-00805f9b34fb";
    public static String BOOT_KEYBOARD_INPUT = "00002A22-0000-1000-8000-00805f9b34fb";
    public static String BOOT_KEYBOARD_OUTPUT = "00002A32-0000-1000-8000-00805f9b34fb";
    public static String HID_INFO = "00002A4A-0000-1000-8000-00805f9b34fb";
    public static String HID_CONTROL_POINT = "00002A4C-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // Heart Rate
    //----------------------------------------------------
    public static String HEART_RATE_SERVICE = "0000180D-0000-1000-8000-00805f9b34fb";
    /**
     * Heart Rate Measurement is delivered by notification. Its first byte is a flags field that
     * says how the rest of the value is laid out.
     */
    public static String HEART_RATE_MEASUREMENT = "00002A37-0000-1000-8000-00805f9b34fb";
    public static String BODY_SENSOR_LOCATION = "00002A38-0000-1000-8000-00805f9b34fb";

    //----------------------------------------------------
    // CUSTOM UUIDs
    //----------------------------------------------------
    public static String CUSTOM_UUID_1 = "A6D3EDA5-B7CF-CED3-B7BB-D6CAAFB6ABCB";
    public static String CUSTOM_UUID_2 = "A6D3EDA6-B7CF-CED3-B7BB-D6CAAFB6ABCB";
    public static String CUSTOM_UUID_3 = "A6D3EDA7-B7CF-CED3-B7BB-D6CAAFB6ABCB";
    public static String CUSTOM_UUID_4 = "A6D3EDA8-B7CF-CED3-B7BB-D6CAAFB6ABCB";
    public static String CUSTOM_UUID_5 = "A6D3EDA9-B7CF-CED3-B7BB-D6CAAFB6ABCB";
    public static String CUSTOM_UUID_6 = "A6D3EDAA-B7CF-CED3-B7BB-D6CAAFB6ABCB";
}
