// Stand-in for the app's Bluetooth LE devices (the band, the run spirit), which can't be had here: the device side of their link.
package device;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.ixtetec.ixtetec.bluetooth.BlueToothBit;
import com.ixtetec.ixtetec.bluetooth.GattAttributes;
import com.ixtetec.ixtetec.bluetoothproto.BaseProto;
import com.ixtetec.ixtetec.utils.Crc;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

/**
 * The device side of the app's BLE link (the devices themselves can't be had here). A device
 * advertises (name, address, a manufacturer-data record of 3-bit tag / 5-bit length items), offers
 * the command service (write TD_ComWCommand, notify TD_ComNotify) and the 9-axis / flash service,
 * and speaks the app's frame protocol: an 8-byte head (0xAB, error bit 10, ack bit 11, 16-bit
 * length at bit 16, CRC16 of the payload at bit 32, sequence id at bit 48), then the payload:
 * command, 4 bits, 4 spare bits, key, 7 spare bits, 9-bit parameter length, the parameters laid out
 * as bluetoothproto.BaseProto.Protos says. Every request is acked; answers and the device's own
 * messages go out as frames that the phone acks. Notifications go out in 20-byte pieces.
 * A radio (in tests: Robolectric's Bluetooth shadows) carries the bytes through {@link Link}.
 */
public abstract class BleDevice {
    /** What the radio offers the device while the phone is connected. */
    public interface Link {
        /** A notification of that characteristic to the phone. */
        void notify(UUID characteristic, byte[] value);

        /** The device ends the connection. */
        void drop();
    }

    public static final UUID COM_SERVICE = UUID.fromString(GattAttributes.TD_ComService);
    public static final UUID COM_WRITE = UUID.fromString(GattAttributes.TD_ComWCommand);
    public static final UUID COM_NOTIFY = UUID.fromString(GattAttributes.TD_ComNotify);
    public static final UUID SIX_SERVICE = UUID.fromString(GattAttributes.TD_9SixService);
    public static final UUID SIX_READ = UUID.fromString(GattAttributes.TD_9SixRead);
    public static final UUID FLASH_WRITE = UUID.fromString(GattAttributes.TD_FlashWrite);
    public static final UUID CLIENT_CONFIG = UUID.fromString(GattAttributes.SY_ClientCharConfigDes);

    /** Largest payload of a frame (the phone drops longer ones). */
    public static final int MAX_PAYLOAD = 504;

    protected final String name;
    protected final String address;
    public volatile int rssi = -50;
    /** Switched off devices neither advertise nor take connections. */
    public volatile boolean poweredOn = true;

    private volatile Link link;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private int nextSeq = 0;
    /** Every request frame taken, as "command/key" (for a look at what the phone sent). */
    public final List<String> requests = new ArrayList<>();

    protected BleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** The advertised address bytes (the address without colons). */
    public byte[] macBytes() {
        String hex = address.replace(":", "");
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        return b;
    }

    /** The tags of the manufacturer data, tag number to value. */
    protected abstract Map<Integer, byte[]> advertisedTags();

    /** The advertisement: one manufacturer-specific item (type 0xFF) holding the tags. */
    public byte[] scanRecord() {
        ByteArrayOutputStream spe = new ByteArrayOutputStream();
        for (Map.Entry<Integer, byte[]> t : advertisedTags().entrySet()) {
            spe.write((t.getKey() << 5) | t.getValue().length);
            spe.write(t.getValue(), 0, t.getValue().length);
        }
        byte[] data = spe.toByteArray();
        byte[] record = new byte[data.length + 2];
        record[0] = (byte) (data.length + 1);
        record[1] = (byte) 0xFF;
        System.arraycopy(data, 0, record, 2, data.length);
        return record;
    }

    /** Whether the device advertises now (on, and no phone connected). */
    public boolean isAdvertising() {
        return poweredOn && link == null;
    }

    public boolean isConnected() {
        return link != null;
    }

    /** The GATT services, made anew for each connection. */
    public List<BluetoothGattService> createServices() {
        BluetoothGattService com = new BluetoothGattService(COM_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        com.addCharacteristic(characteristic(COM_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE));
        com.addCharacteristic(characteristic(COM_NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        BluetoothGattService six = new BluetoothGattService(SIX_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        six.addCharacteristic(characteristic(SIX_READ, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
        six.addCharacteristic(characteristic(FLASH_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        return Arrays.asList(com, six);
    }

    protected static BluetoothGattCharacteristic characteristic(UUID uuid, int property) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, property,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((property & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        return c;
    }

    // ---------------------------------------------------------------- the link

    public synchronized void onConnect(Link link) {
        this.link = link;
        received.reset();
    }

    /** The connection ended (by either side). */
    public synchronized void onDisconnect() {
        link = null;
        received.reset();
        onLinkLost();
    }

    /** What the device does when the phone goes away. */
    protected void onLinkLost() {
    }

    /** The device drops the connection (out of range, switched off, rebooting). */
    public void disconnect() {
        Link l = link;
        if (l != null) l.drop();
    }

    /** Bytes the phone wrote to a characteristic. */
    public synchronized void onWrite(UUID characteristic, byte[] value) {
        if (FLASH_WRITE.equals(characteristic)) {
            onFlashData(value);
            return;
        }
        if (!COM_WRITE.equals(characteristic)) return;
        received.write(value, 0, value.length);
        while (true) {
            byte[] buf = received.toByteArray();
            int start = 0;
            while (start < buf.length && buf[start] != (byte) 0xAB) start++;
            if (buf.length - start < 8) {
                keep(buf, start);
                return;
            }
            byte[] head = Arrays.copyOfRange(buf, start, start + 8);
            boolean ack = BlueToothBit.ReadBoolean(head, 11);
            int len = ack ? 0 : BlueToothBit.ReadInt16(head, 16);
            if (buf.length - start - 8 < len) {
                keep(buf, start);
                return;
            }
            byte[] payload = Arrays.copyOfRange(buf, start + 8, start + 8 + len);
            keep(buf, start + 8 + len);
            if (!ack) onFrame(head, payload);
        }
    }

    private void keep(byte[] buf, int from) {
        received.reset();
        received.write(buf, from, buf.length - from);
    }

    private void onFrame(byte[] head, byte[] payload) {
        int seq = BlueToothBit.ReadInt16(head, 48);
        int crc = BlueToothBit.ReadInt16(head, 32);
        if (crc != Crc.td_crc16(0, payload, payload.length) || payload.length < 5) {
            sendAck(seq, false);
            return;
        }
        int command = BlueToothBit.ReadInt8(payload, 0);
        int key = BlueToothBit.ReadInt8(payload, 16);
        Map<String, Object> params = decode(command, key, payload, 40);
        requests.add(command + "/" + key);
        sendAck(seq, true);
        onRequest(command, key, params);
    }

    /** A request of the phone, already acked. */
    protected abstract void onRequest(int command, int key, Map<String, Object> params);

    /** Data the phone wrote to the flash characteristic. */
    protected void onFlashData(byte[] data) {
    }

    private void sendAck(int seq, boolean ok) {
        byte[] head = new byte[8];
        BlueToothBit.WriteInt8(head, 0, 0xab);
        BlueToothBit.WriteBoolean(head, 10, !ok);
        BlueToothBit.WriteBoolean(head, 11, true);
        BlueToothBit.WriteInt16(head, 48, seq);
        out(COM_NOTIFY, head);
    }

    /** Sends a message of the device: command, key and the fields its layout lists. */
    public synchronized void send(int command, int key, Map<String, Object> params) {
        byte[] data = new byte[payload(command, key, params)];
        int pos = BlueToothBit.WriteInt8(data, 0, command);
        pos = BlueToothBit.WriteInt4(data, pos, 0) + 4;
        int lenPos = BlueToothBit.WriteInt8(data, pos, key) + 7;
        int start = lenPos + 9;
        int end = encode(params, layout(command, key), data, start);
        BlueToothBit.WriteInt9(data, lenPos, (end - start) / 8);
        int len = (end + 7) / 8;
        byte[] head = new byte[8];
        BlueToothBit.WriteInt8(head, 0, 0xab);
        BlueToothBit.WriteInt16(head, 16, len);
        BlueToothBit.WriteInt16(head, 32, Crc.td_crc16(0, data, len));
        BlueToothBit.WriteInt16(head, 48, nextSeq++ & 0xFFFF);
        byte[] frame = new byte[8 + len];
        System.arraycopy(head, 0, frame, 0, 8);
        System.arraycopy(data, 0, frame, 8, len);
        out(COM_NOTIFY, frame);
    }

    /**
     * Sends count records in messages that a frame takes ({@link #MAX_PAYLOAD}), halved until
     * they fit: part(from, to) gives the fields of a message of the records from .. to - 1.
     */
    protected void sendParts(int command, int key, int count, BiFunction<Integer, Integer, Map<String, Object>> part) {
        for (int from = 0, to; from < count; from = to) {
            to = count;
            while (to - from > 1 && payload(command, key, part.apply(from, to)) > MAX_PAYLOAD) to = from + (to - from + 1) / 2;
            send(command, key, part.apply(from, to));
        }
    }

    /** Bytes of a message's payload: the 40 bits before the fields, then the fields. */
    private static int payload(int command, int key, Map<String, Object> params) {
        return (40 + length(params, layout(command, key)) + 7) / 8;
    }

    /** Sends bytes as notifications of 20 bytes at most. */
    protected void out(UUID characteristic, byte[] bytes) {
        Link l = link;
        if (l == null) return;
        for (int i = 0; i < bytes.length; i += 20) {
            l.notify(characteristic, Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + 20)));
        }
    }

    // ---------------------------------------------------------------- parameters

    private static ArrayList<BaseProto.ParamType> layout(int command, int key) {
        Map<Integer, ArrayList<BaseProto.ParamType>> c = BaseProto.Protos.get(command);
        ArrayList<BaseProto.ParamType> l = c == null ? null : c.get(key);
        return l == null ? new ArrayList<>() : l;
    }

    /** The fields of a message from bit pos on. */
    public static Map<String, Object> decode(int command, int key, byte[] data, int pos) {
        Map<String, Object> out = new HashMap<>();
        readMap(data, new int[]{pos}, layout(command, key), out);
        return out;
    }

    private static void readMap(byte[] data, int[] pos, List<BaseProto.ParamType> layout, Map<String, Object> out) {
        for (BaseProto.ParamType t : layout) {
            if (t.isarr) {
                List<Object> items = new ArrayList<>();
                int size = size(t);
                while (size > 0 && pos[0] + size <= data.length * 8) items.add(read(data, pos, t, out));
                out.put(t.name, items);
            } else if (pos[0] + size(t) <= data.length * 8) {
                out.put(t.name, read(data, pos, t, out));
            }
        }
    }

    private static Object read(byte[] data, int[] pos, BaseProto.ParamType t, Map<String, Object> before) {
        int p = pos[0];
        switch (t.type) {
            case BaseProto.TYPE_BOOLEAN:
                pos[0] = p + 1;
                return BlueToothBit.ReadBoolean(data, p);
            case BaseProto.TYPE_MAP:
                Map<String, Object> m = new HashMap<>();
                readMap(data, pos, t.map, m);
                return m;
            case BaseProto.TYPE_BYTE32:
                pos[0] = p + 256;
                return BlueToothBit.ReadByte32(data, p);
            case BaseProto.TYPE_BIT7:
            case BaseProto.TYPE_BIT8:
                pos[0] = p + bits(t.type);
                return BlueToothBit.ReadBit(data, p, bits(t.type));
            case BaseProto.TYPE_BYTE:
            case BaseProto.TYPE_TEXT:
                // variable: as many bytes as its length field says (plain characters: a byte each), else the rest
                int rest = data.length - (p + 7) / 8;
                Object len = before.get(lengthField(t.name, before));
                int n = len instanceof Integer ? Math.min((Integer) len, rest) : rest;
                byte[] b = BlueToothBit.ReadByte(data, p, n);
                pos[0] = p + n * 8;
                return t.type == BaseProto.TYPE_TEXT ? new String(b, java.nio.charset.StandardCharsets.UTF_8) : b;
            default:
                pos[0] = p + bits(t.type);
                return BlueToothBit.ReadInt(data, p, bits(t.type));
        }
    }

    /** The field that gives a variable field's length: NumText - NumLen, Content - Len or Lenght, content - len. */
    private static String lengthField(String name, Map<String, Object> before) {
        if (name.endsWith("Text")) return name.replace("Text", "Len");
        if (name.equals("Content")) return before.containsKey("Lenght") ? "Lenght" : "Len";
        return "len";
    }

    private static int encode(Map<String, Object> params, List<BaseProto.ParamType> layout, byte[] out, int pos) {
        for (BaseProto.ParamType t : layout) {
            Object v = params == null ? null : params.get(t.name);
            if (t.isarr) {
                if (v != null) for (Object item : (List<?>) v) pos = write(item, t, out, pos);
            } else {
                pos = write(v, t, out, pos);
            }
        }
        return pos;
    }

    @SuppressWarnings("unchecked")
    private static int write(Object v, BaseProto.ParamType t, byte[] out, int pos) {
        switch (t.type) {
            case BaseProto.TYPE_BOOLEAN:
                return BlueToothBit.WriteBoolean(out, pos, Boolean.TRUE.equals(v));
            case BaseProto.TYPE_MAP:
                return encode((Map<String, Object>) v, t.map, out, pos);
            case BaseProto.TYPE_BYTE32:
                return BlueToothBit.WriteByte32(out, pos, Arrays.copyOf(v == null ? new byte[0] : (byte[]) v, 32));
            case BaseProto.TYPE_BIT7:
            case BaseProto.TYPE_BIT8:
                return BlueToothBit.WriteBit(out, pos, v == null ? new byte[1] : (byte[]) v, bits(t.type));
            case BaseProto.TYPE_BYTE:
            case BaseProto.TYPE_TEXT:
                byte[] b = v == null ? new byte[0] : v instanceof String
                        ? ((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8) : (byte[]) v;
                return BlueToothBit.WriteByte(out, pos, b, Math.min(b.length, out.length - (pos + 7) / 8));
            default:
                return BlueToothBit.WriteInt(out, pos, v == null ? 0 : ((Number) v).intValue(), bits(t.type));
        }
    }

    /** Bits the fields take. */
    private static int length(Map<String, Object> params, List<BaseProto.ParamType> layout) {
        int n = 0;
        for (BaseProto.ParamType t : layout) {
            Object v = params == null ? null : params.get(t.name);
            if (!t.isarr) n += length(v, t);
            else if (v != null) for (Object item : (List<?>) v) n += length(item, t);
        }
        return n;
    }

    @SuppressWarnings("unchecked")
    private static int length(Object v, BaseProto.ParamType t) {
        if (t.type == BaseProto.TYPE_MAP) return length((Map<String, Object>) v, t.map);
        if (size(t) > 0 || v == null) return size(t);
        return 8 * (v instanceof String ? ((String) v).getBytes(java.nio.charset.StandardCharsets.UTF_8).length : ((byte[]) v).length);
    }

    /** Bits of a field (arrays: one item); 0 for the variable ones. */
    private static int size(BaseProto.ParamType t) {
        if (t.type == BaseProto.TYPE_MAP) {
            int n = 0;
            for (BaseProto.ParamType s : t.map) n += size(s);
            return n;
        }
        if (t.type == BaseProto.TYPE_BYTE || t.type == BaseProto.TYPE_TEXT) return 0;
        return t.type == BaseProto.TYPE_BOOLEAN ? 1 : bits(t.type);
    }

    private static int bits(int type) {
        switch (type) {
            case BaseProto.TYPE_BOOLEAN: return 1;
            case BaseProto.TYPE_INT24: return 24;
            case BaseProto.TYPE_INT32: return 32;
            case BaseProto.TYPE_BIT7: return 7;
            case BaseProto.TYPE_BIT8: return 8;
            case BaseProto.TYPE_BYTE32: return 256;
            default: return type + 1; // TYPE_INT2 .. TYPE_INT20
        }
    }

    // ---------------------------------------------------------------- helpers for the devices

    /** A map of fields: key, value, key, value ... */
    protected static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** An id field (BYTE32) as text: the bytes up to the first 0. */
    protected static String text(Object bytes) {
        if (!(bytes instanceof byte[])) return "";
        byte[] b = (byte[]) bytes;
        int n = 0;
        while (n < b.length && b[n] != 0) n++;
        return new String(b, 0, n, java.nio.charset.StandardCharsets.UTF_8);
    }

    protected static int num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : 0;
    }
}
