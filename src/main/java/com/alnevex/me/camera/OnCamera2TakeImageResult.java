/*
 * Callback pair for one capture request, with one method for success and one for failure.
 */
package com.alnevex.me.camera;

import java.io.File;

/**
 * 拍照结果：成功时给出 JPEG 数据和保存的文件；失败时给出原因和相机是否仍打开着
 */
public interface OnCamera2TakeImageResult {
    void onResult(byte[] bytes, File file);

    void onError(String message, boolean isCameraOpened);
}
