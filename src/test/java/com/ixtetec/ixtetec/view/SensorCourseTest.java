package com.ixtetec.ixtetec.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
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

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import server.Db;

/**
 * J43 the interactive sensor course: a motion sensor found by the scan, chosen, connected; the
 * course engine (libcourse stand-in) counts the squats from the sensor's samples, step after step,
 * and the result is uploaded.
 */
public class SensorCourseTest extends TrainTestBase {
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic data;
    private int sampleNo = 0;

    /** The sensor as the phone sees it: advertising, then a GATT server with the sensor service. */
    private BluetoothDevice sensorAround() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("IX9-0001");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -48, System.nanoTime()));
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

    private void squats(int n) {
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 8; k++) sample(1500);
            for (int k = 0; k < 8; k++) sample(600);
            AppHost_idle();
        }
    }

    private static void AppHost_idle() {
        com.ixtetec.ixtetec.AppHost.idle(100);
    }

    @Test
    public void sensorCourseCountsTheSquatsAndUploads() {
        loggedIn();
        waitFor("the sensor catalogue is loaded", () -> !DeviceInfoCache.getInstance().getDevices().isEmpty());
        tapText(trainPage(trainTab(), 0), "Motion sensor squats");
        FragmentCourse course = waitShown(main, FragmentCourse.class);
        waitFor("the course page shows its bottom bar", () -> course.getView().findViewById(R.id.maincourse_bottom).isShown());
        tap(course, R.id.maincourse_begin);                          // join
        waitFor("the course is joined", () -> serverJoined().contains((long) SENSOR_COURSE));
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
        waitFor("the countdown ends and counting starts", () -> "0/5".contentEquals(count.getText()) && videoPlaying(video));
        run(1500);
        squats(5);
        waitFor("five squats are counted", () -> step.getText().toString().equals("2/2"));

        // the second step begins after its 3 s rest and the countdown
        waitFor("counting of the second step starts", () -> videoPlaying(video) && "0/5".contentEquals(count.getText()));
        run(1500);
        squats(5);
        waitFor("the course result is uploaded", () -> !serverSports().isEmpty());
        JsonObject brief = serverSports().get(0);
        assertEquals(SENSOR_COURSE, Db.num(brief, "trainId", -1));
        waitFor("the training screen closes", () -> train.isFinishing());
    }

    /** Whether the engine counts: the app started the step (the count shows) and the video plays. */
    private static boolean videoPlaying(CourseVideoFragment video) {
        return video.getView().findViewById(R.id.tv_countdown).getVisibility() != android.view.View.VISIBLE;
    }
}
