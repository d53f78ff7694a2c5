/*
 * Receives the ImageReader itself; the implementer acquires the frame.
 */
package com.alnevex.me.camera;

import android.media.ImageReader;

/**
 * 预览帧到达，width/height 为设定的预览尺寸
 */
public interface OnCameraCaptureListener {
    void onImageAvailable(ImageReader reader, int width, int height);
}
