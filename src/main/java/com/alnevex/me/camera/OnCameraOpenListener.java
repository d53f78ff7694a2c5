/*
 * An abstract class rather than an interface, so the error callback can default to doing nothing.
 */
package com.alnevex.me.camera;

import android.hardware.camera2.CameraDevice;

/**
 * 相机打开结果，onError 可不重写
 */
public abstract class OnCameraOpenListener {
    public abstract void onOpened(CameraDevice camera);

    public void onError(String msg) {
    }
}
