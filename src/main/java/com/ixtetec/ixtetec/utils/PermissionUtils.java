/*
 * Static helpers for runtime permissions and system switches. Two request styles exist: the Obtain
 * and AutoObtain methods call ActivityCompat.requestPermissions with request codes taken from
 * MainActivity.PerResultCode ordinals, so results reach the activity's permission callback, while
 * the request methods go through UnitPermission with a callback. Because codes are enum ordinals,
 * reordering those enum constants changes the codes. Location requests are split into foreground
 * and background steps depending on the Android version; the rest check Bluetooth, location
 * providers and notification access, or open the matching settings screens.
 */
package com.ixtetec.ixtetec.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alnevex.me.interfac.OnPermissionsResultI;
import com.alnevex.me.util.UnitPermission;
import com.ixtetec.ixtetec.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限与系统开关: 检查/申请运行时权限 (请求码为 MainActivity.PerResultCode 的序号),
 * 蓝牙、定位开关, 通知使用权, 设置页跳转.
 */
public class PermissionUtils {
    /**
     * The foreground pair, used both alone and as the first step before background location.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * True only when every listed permission is granted; an empty list gives true.
     */
    private static boolean IsGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** 未授权时申请, 已授权返回 true **/
    private static boolean AutoObtain(Activity activity, int requestCode, String... permissions) {
        List<String> need = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                need.add(p);
            }
        }
        if (need.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, need.toArray(new String[0]), requestCode);
        return false;
    }

    // region 蓝牙
    /** 蓝牙是否已打开 **/
    public static boolean CheckBlueTooth(Context context) {
        // A device without a Bluetooth manager or adapter reports false.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** 请求打开蓝牙 **/
    public static void OpenBlueTooth(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The outcome arrives in onActivityResult under the ResultCode.BLUETOOTH_ON ordinal.
        activity.startActivityForResult(intent, MainActivity.ResultCode.BLUETOOTH_ON.ordinal());
    }
    // endregion

    // region 定位
    /** 定位权限; isBackground 为 true 时还需要后台定位 (运动中) **/
    private static String[] LocationPermissions(boolean isBackground) {
        // The background permission exists from Q onward; below that only the foreground pair is
        // checked.
        if (isBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        }
        return LOCATION;
    }

    /** Android 11 起同时申请前台与后台定位会被系统忽略: 先申请前台, 已授权后再单独申请后台 **/
    private static String[] LocationRequest(Context context, boolean isBackground) {
        // For example, asking for background on API 30 with nothing granted requests the
        // foreground pair first, and a later call requests only background; on Q all three go in
        // one request.
        if (isBackground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return IsGranted(context, LOCATION) ? new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION} : LOCATION;
        }
        return LocationPermissions(isBackground);
    }

    public static boolean CheckLocationPermission(Context context, boolean isBackground) {
        // The check uses the full set, so with background requested it stays false after only the
        // first request step has been granted.
        return IsGranted(context, LocationPermissions(isBackground));
    }

    public static void ObtainLocationPermission(Activity activity, boolean isBackground) {
        ObtainLocationPermission(activity, isBackground, MainActivity.PerResultCode.LOCATION.ordinal());
    }

    public static void ObtainLocationPermission(Activity activity, boolean isBackground, int requestCode) {
        ActivityCompat.requestPermissions(activity, LocationRequest(activity, isBackground), requestCode);
    }

    public static boolean AutoObtainLocationPermission(Activity activity, boolean isBackground) {
        return AutoObtain(activity, MainActivity.PerResultCode.LOCATION.ordinal(), LocationRequest(activity, isBackground));
    }

    public static void requestLocationPermission(FragmentActivity activity, OnPermissionsResultI callback) {
        // Requests the foreground pair only, whatever background needs apply, and reports through
        // the callback.
        new UnitPermission(LOCATION).checkAndRequestPermission(activity, callback);
    }

    /** 定位服务 (GPS 或网络) 是否打开 **/
    public static boolean CheckLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        // Either provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static void GotoLocationSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
    // endregion

    // region 存储, 相机
    public static boolean AutoObtainStoragePermission(Activity activity) {
        // Both storage methods share the STORAGE request code, so the result handler cannot tell
        // them apart by code.
        return AutoObtain(activity, MainActivity.PerResultCode.STORAGE.ordinal(), Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean AutoObtainWriteStoragePermission(Activity activity) {
        return AutoObtain(activity, MainActivity.PerResultCode.STORAGE.ordinal(),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean AutoObtainCameraPermission(Activity activity) {
        return AutoObtain(activity, MainActivity.PerResultCode.CAMERA.ordinal(), Manifest.permission.CAMERA);
    }

    public static void requestCameraAndStoragePermission(FragmentActivity activity, OnPermissionsResultI callback) {
        new UnitPermission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).checkAndRequestPermission(activity, callback);
    }
    // endregion

    // region 电话, 短信
    public static boolean CheckPhonePermission(Context context) {
        // Both phone permissions must be granted for true.
        return IsGranted(context, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
    }

    public static void ObtainPhonePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG}, MainActivity.PerResultCode.PHONE.ordinal());
    }

    public static boolean CheckSMSPermission(Context context) {
        return IsGranted(context, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
    }

    public static void ObtainSMSPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS}, MainActivity.PerResultCode.SMS.ordinal());
    }
    // endregion

    // region 其他
    public static void requestActivityRecognitionPermission(FragmentActivity activity, OnPermissionsResultI callback) {
        // Activity recognition became a runtime permission in Q; on older versions the callback
        // gets a single true and no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new UnitPermission(Manifest.permission.ACTIVITY_RECOGNITION).checkAndRequestPermission(activity, callback);
        } else if (callback != null) {
            callback.onResult(new boolean[]{true});
        }
    }

    public static boolean CheckWakeLock(Context context) {
        return IsGranted(context, Manifest.permission.WAKE_LOCK);
    }

    /** 通知使用权 (转发 App 消息到手环) **/
    public static boolean CheckNotificationListener(Context context) {
        // The secure setting holds colon-separated flattened component names; matching is by
        // package only, so any listener service of this app counts.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(flat)) {
            return false;
        }
        for (String name : flat.split(":")) {
            ComponentName cn = ComponentName.unflattenFromString(name);
            if (cn != null && TextUtils.equals(context.getPackageName(), cn.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static void GotoNotificationAccessSetting(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }

    /** 应用详情页 (手动授权) **/
    public static void GoToPermissPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI opens this app's own details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
    // endregion
}
