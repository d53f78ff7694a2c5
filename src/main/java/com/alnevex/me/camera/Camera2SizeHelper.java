/*
 * Static helpers that pick Camera2 output sizes, map screen rotation to a JPEG orientation and
 * check flash support. Each one reads the values it is given and keeps no state.
 */
package com.alnevex.me.camera;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Size;
import android.view.Surface;

import androidx.fragment.app.FragmentActivity;

/**
 * Camera2 的尺寸、方向、闪光灯查询
 */
class Camera2SizeHelper {

    static Size getDefaultSize() {
        return new Size(1920, 1080);
    }

    /**
     * 该格式下像素最多的输出尺寸，没有时返回 null
     */
    static Size getLargestSize(CameraCharacteristics characteristics, int format) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) return null;
        Size[] sizes = map.getOutputSizes(format);
        if (sizes == null) return null;
        Size largest = null;
        for (Size size : sizes) {
            // Area is computed in long so the product cannot overflow int, e.g. 4000x3000 =
            // 12,000,000 beats 1920x1080 = 2,073,600. On a tie the earlier size stays.
            if (largest == null || (long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
        }
        return largest;
    }

    /**
     * 屏幕旋转对应的 JPEG 方向（后置摄像头传感器为 90 度时）
     */
    static int getOrientation(FragmentActivity activity, int rotation) {
        // The activity argument is not read; rotation alone decides, e.g. ROTATION_90 gives 0 and
        // ROTATION_0 falls through to the default of 90.
        switch (rotation) {
            case Surface.ROTATION_90:
                return 0;
            case Surface.ROTATION_180:
                return 270;
            case Surface.ROTATION_270:
                return 180;
            default:
                return 90;
        }
    }

    static boolean isFlash(CameraCharacteristics characteristics) {
        Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
        // A missing key comes back as null, which counts as no flash.
        return available != null && available;
    }
}
