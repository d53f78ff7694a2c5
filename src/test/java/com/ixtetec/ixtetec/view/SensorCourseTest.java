package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixtetec.bt.BTMgr;
import com.ixtetec.bt.device.BlueToothDevice9Axis;
import com.ixtetec.bt.device.DeviceInfoCache;
import com.ixtetec.bt.device.GattUuids;
import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.TrainTestBase;
import com.ixtetec.ixtetec.activity.TrainActivity;
import com.ixtetec.ixtetec.http.VolleyHttp;
import com.ixtetec.ixtetec.model.ActionGroup;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import server.Db;

/**
 * The interactive sensor course: a motion sensor found by the scan, chosen, connected; the
 * course engine (libcourse stand-in) counts the squats from the sensor's samples, step after step,
 * and the result is uploaded.
 */
public class SensorCourseTest extends TrainTestBase {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;
    private int sampleNo = 0;

    /** The sensor as the phone's scan finds it, advertising its name. */
    private BluetoothDevice sensorAround() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("IX9-0001");
        ScanResult advert = new ScanResult(device, null, -48, System.nanoTime());
        waitFor("the app scans", () -> !shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        for (android.bluetooth.le.ScanCallback cb : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            cb.onScanResult(android.bluetooth.le.ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advert);
        }
        return device;
    }

    /** One sample of the sensor: az swings around gravity (1000) as the user squats. */
    private void sample(int az) {
        byte[] b = ByteBuffer.allocate(BlueToothDevice9Axis.SAMPLE_SIZE).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) 0).putShort((short) 0).putShort((short) az)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putInt(sampleNo * 40).putShort((short) sampleNo++).array();
        data.setValue(b);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, data);
    }

    /** The user stands still a moment, then squats n times. */
    private void squats(int n) {
        for (int k = 0; k < 10; k++) sample(1000);
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 8; k++) sample(1500);
            for (int k = 0; k < 8; k++) sample(600);
            pauseBetweenSquats();
        }
    }

    private static void pauseBetweenSquats() {
        com.ixtetec.ixtetec.AppHost.idle(100);
    }

    @Test
    public void sensorCourseCountsTheSquatsAndUploads() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);     // the phone's Bluetooth is on
        loggedIn();
        waitFor("the sensor catalogue is loaded", () -> !DeviceInfoCache.getInstance().getDevices().isEmpty());
        tapText(trainPage(trainTab(), 0), "Motion sensor squats");
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        join(course, SENSOR_COURSE);
        tap(course, R.id.maincourse_begin);                          // begin: choose the sensor
        run(1500);
        if (dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.diadownnowifi_con) != null) confirmDialog();
        DeviceSelectFragment select = waitShown(main, DeviceSelectFragment.class);

        BluetoothDevice device = sensorAround();
        waitFor("the sensor is listed and chosen", () -> select.getView().findViewById(R.id.btn_next).isEnabled()
                && !BTMgr.GetInstance().GetDevices().isEmpty());
        run(2500);
        tap(select.getView().findViewById(R.id.btn_next));
        TrainActivity train = trainScreen();
        CourseVideoFragment video = waitShown(train, CourseVideoFragment.class);

        // the sensor connects: its services are found, it gets the settings and notifies samples
        waitFor("the app connects to the sensor", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BlueToothDevice9Axis.SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        data = new BluetoothGattCharacteristic(BlueToothDevice9Axis.DATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        data.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattUuids.DESCRIPTOR_CLIENT_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
        BluetoothGattCharacteristic setting = new BluetoothGattCharacteristic(BlueToothDevice9Axis.SETTING, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(data);
        service.addCharacteristic(setting);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(data);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        waitFor("the sensor gets its settings", () -> shadowOf(gatt).getLatestWrittenBytes() != null);
        // flag 511, acc 2, gyr 3, level 4 (ActionInteractionUnit)
        assertArrayEquals(new byte[]{(byte) 0xFF, 1, 2, 3, 4}, shadowOf(gatt).getLatestWrittenBytes());

        TextView step = video.getView().findViewById(R.id.tv_step_vertical);
        TextView count = video.getView().findViewById(R.id.tv_count_vertical);
        waitFor("the first step is shown", () -> "1/2".contentEquals(step.getText()));
        countdownPasses(video);
        squats(5);
        assertTrue("five squats are counted and the next step shows; the screen shows " + count.getText() + " of step " + step.getText(),
                com.ixtetec.ixtetec.AppHost.waitUntil(() -> step.getText().toString().equals("2/2"), 15000));

        // the second step begins after its 3 s rest, its voices and the countdown
        countdownPasses(video);
        squats(5);
        waitFor("the course result is uploaded", () -> !serverSports().isEmpty());
        JsonObject brief = serverSports().get(0);
        assertEquals(SENSOR_COURSE, Db.num(brief, "trainId", -1));
        waitFor("the training screen closes", () -> train.isFinishing());
    }

    /**
     * A step's voice list: a title voice not yet downloaded stays out of the list handed to the
     * player (no entry added after it), a downloaded one comes second, and a step without one has none.
     */
    @Test
    public void stepVoiceListKeepsItsOrder() {
        loggedIn();
        ActionGroup step = new ActionGroup();
        step.audioUrl = server.url("/files/seed/p4_voice.mp3");
        ArrayList<String> voices = step.getVoicesList();
        List<String> handed = new ArrayList<>(voices);
        waitFor("the title voice is downloaded", () -> VolleyHttp.isFileCache(step.audioUrl));
        com.ixtetec.ixtetec.AppHost.idle(1000);
        assertEquals(handed, voices);
        assertTrue(step.getVoicesList().get(1).startsWith("/"));
        step.audioUrl = "";
        assertFalse(step.getVoicesList().contains(null));
    }

    /** The step's voices play, the countdown (3, 2, 1, go) shows and goes: the engine counts from then on. */
    private static void countdownPasses(CourseVideoFragment video) {
        android.view.View countdown = video.getView().findViewById(R.id.tv_countdown);
        assertTrue("the countdown shows", com.ixtetec.ixtetec.AppHost.waitUntil(() -> countdown.getVisibility() == android.view.View.VISIBLE, 40000));
        assertTrue("the countdown ends", com.ixtetec.ixtetec.AppHost.waitUntil(() -> countdown.getVisibility() != android.view.View.VISIBLE, 15000));
        com.ixtetec.ixtetec.AppHost.idle(500);
    }
}
