/*
 * Two static helpers: one turns a file or media-store Uri into a path, the other checks inside an
 * Observable whether a string is neither a URL nor an existing local file.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import io.reactivex.Observable;

/**
 * 内容地址: content:// 转本地路径, 判断字符串是否为阿里云 OSS 的对象名
 */
public class ContentUtil {
    /** 媒体库 content:// 地址对应的文件路径; 查不到返回 null **/
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                // Reads the DATA column of the first row; getColumnIndexOrThrow throws if the
                // provider lacks that column.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /** 既不是网络地址也不是本地文件的, 视为 OSS 对象名 **/
    public static Observable<Boolean> isAliyunKey(String path) {
        // fromCallable defers the disk check until subscription, so it runs on the subscriber's
        // scheduler.
        return Observable.fromCallable(() -> StringUtil.isValid(path) && !StringUtil.isNetUrl(path)
                && !new File(path).exists());
    }
}
