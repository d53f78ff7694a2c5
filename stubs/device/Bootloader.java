// Stand-in for the band's update mode (its DFU bootloader), which can't be had here: takes a firmware image the way the app sends it.
package device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetooth.GattAttributes;
import com.ixtetec.ixtetec.utils.Crc;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The band restarted in its update mode (the real bootloader can't be had here). It advertises the
 * band's software id (tag 6) and the band's address with its first byte one up (tag 2), offers the
 * update service (control point TD_UpdateCode: write and notify; packets TD_UpdateValue) and takes
 * the image step by step: reset, start (size and CRC16 of the image), init, receipt interval (in
 * packets of 20 bytes), the image (a receipt [17, bytes so far] every interval and at the end),
 * validate (size and CRC must match), activate and reset. Each step is answered [16, step, 1]
 * (validate: 6 when the image is wrong). Once the phone lets go of the link after the activation,
 * the band resets and runs the new image: its
 * software version is the image's "VER=x.y.z" text when it has one.
 */
public class Bootloader extends BleDevice {
    public static final UUID UPDATE_SERVICE = UUID.fromString(GattAttributes.TD_UpdateService);
    public static final UUID UPDATE_CODE = UUID.fromString(GattAttributes.TD_UpdateCode);
    public static final UUID UPDATE_VALUE = UUID.fromString(GattAttributes.TD_UpdateValue);

    private final Band band;
    /** Whether the band runs its bootloader now. */
    public volatile boolean active = false;
    /** The last image taken in full and validated. */
    public volatile byte[] image = null;

    private int size, crc, receiptPackets, packets;
    private volatile boolean resetPending = false;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    Bootloader(Band band) {
        super("DfuTarg", upAddress(band.getAddress()));
        this.band = band;
    }

    /** The band's address with its first byte one up. */
    private static String upAddress(String address) {
        int first = (Integer.parseInt(address.substring(0, 2), 16) + 1) & 0xFF;
        return String.format("%02X", first) + address.substring(2);
    }

    @Override
    protected Map<Integer, byte[]> advertisedTags() {
        Map<Integer, byte[]> t = new LinkedHashMap<>();
        t.put(Band.TAG_MAC, macBytes());
        String sw = band.swId();
        byte[] b = new byte[sw.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(sw.substring(i * 2, i * 2 + 2), 16);
        t.put(Band.TAG_SW_ID, b);
        return t;
    }

    @Override
    public boolean isAdvertising() {
        return active && super.isAdvertising();
    }

    @Override
    public List<BluetoothGattService> createServices() {
        BluetoothGattService s = new BluetoothGattService(UPDATE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        s.addCharacteristic(characteristic(UPDATE_CODE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        s.addCharacteristic(characteristic(UPDATE_VALUE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        return Collections.singletonList(s);
    }

    @Override
    public synchronized void onWrite(UUID characteristic, byte[] value) {
        if (UPDATE_VALUE.equals(characteristic)) {
            onPacket(value);
        } else if (UPDATE_CODE.equals(characteristic) && value.length > 0) {
            onCode(value);
        }
    }

    private void onCode(byte[] v) {
        int op = v[0] & 0xFF;
        int state = 1;
        switch (op) {
            case 9: // reset the transfer
                data.reset();
                packets = 0;
                break;
            case 1: // start: image size and CRC
                size = BlueToothBit.ReadInt32(v, 8);
                crc = BlueToothBit.ReadInt16(v, 40);
                data.reset();
                packets = 0;
                break;
            case 8: // receipt interval
                receiptPackets = BlueToothBit.ReadInt16(v, 8);
                break;
            case 3: // the image follows on the packet characteristic
                return;
            case 4: // validate
                byte[] got = data.toByteArray();
                state = got.length == size && Crc.td_crc16(0, got, got.length) == crc ? 1 : 6;
                if (state == 1) image = got;
                break;
            case 5: // activate and reset (once the phone has let go of the link)
                resetPending = image != null;
                break;
        }
        answer(op, state);
    }

    private void onPacket(byte[] v) {
        data.write(v, 0, v.length);
        packets++;
        if ((receiptPackets > 0 && packets % receiptPackets == 0) || data.size() >= size) {
            byte[] receipt = new byte[5];
            receipt[0] = 17;
            BlueToothBit.WriteInt32(receipt, 8, data.size());
            out(UPDATE_CODE, receipt);
        }
    }

    private void answer(int op, int state) {
        out(UPDATE_CODE, new byte[]{16, (byte) op, (byte) state});
    }

    @Override
    protected void onLinkLost() {
        if (resetPending) reboot();
    }

    /** The band leaves the bootloader and runs the new image. */
    private void reboot() {
        resetPending = false;
        if (image != null) {
            Matcher m = Pattern.compile("VER=([0-9.]+)").matcher(new String(image, StandardCharsets.ISO_8859_1));
            if (m.find()) band.info.put(4, m.group(1));
            band.firmware = image;
        }
        active = false;
    }

    @Override
    protected void onRequest(int command, int key, Map<String, Object> params) {
    }
}
