/*
 * Resolves a file path under an app-specific directory and creates the directory first; the file
 * itself is not created.
 */
package com.alnevex.me.util;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class UtilFile {

    /**
     * 应用私有目录下 type 子目录中的文件（外部存储不可用时用内部缓存目录），目录不存在时建立
     */
    public static File getCacheFile(Context context, String type, String fileName) {
        File dir = context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(context.getCacheDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, fileName);
    }
}
