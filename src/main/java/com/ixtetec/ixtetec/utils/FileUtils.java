/*
 * Wraps java.io file access for three places: named files under the app's files directory, hashed
 * entries in a data folder under the cache directory, and asset files. Reads go through ReadFile
 * and ReadStream, and writes go through WriteBytes. IO failures are logged; reads then return null
 * and writes return nothing. The class also builds VIEW intents for opening local files, and
 * sizes, formats and empties directories.
 */
package com.ixtetec.ixtetec.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.ixtetec.ixtetec.crash.CrashApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * 本地文件: 应用目录下的数据文件 (文件名由调用方给出, 一般为 MD5),
 * 缓存 (缓存目录下以 MD5(key) 命名), assets 读取, 目录大小与清理.
 */
public class FileUtils {
    /**
     * Subfolder of getCacheDir() that holds every cache entry, so clearing it leaves other cache
     * files alone.
     */
    private static final String CACHE_DIR = "data";

    // region 数据文件 (files/<dir>/<name>)
    private static File GetFile(Context context, String dir, String name) {
        // A null or empty dir means the files root. The folder is created even for reads and
        // deletes; the file itself is not.
        File folder = (dir == null || dir.equals("")) ? context.getFilesDir() : new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public static void WriteToFile(Context context, String dir, String name, String content) {
        // Encodes the content as UTF-8 and overwrites any previous content.
        WriteToFile(context, dir, name, content.getBytes(StandardCharsets.UTF_8), false);
    }

    public static void WriteToFile(Context context, String dir, String name, byte[] data, boolean append) {
        WriteBytes(GetFile(context, dir, name), data, append);
    }

    /** 文件不存在时返回 null **/
    public static String ReadFileToString(Context context, String dir, String name) {
        byte[] data = ReadFile(GetFile(context, dir, name).getPath());
        // Null both for a missing file and for a failed read.
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void RemoveFile(Context context, String dir, String name) {
        File file = GetFile(context, dir, name);
        if (file.exists()) {
            file.delete();
        }
    }
    // endregion

    // region 缓存 (cache/data/MD5(key))
    private static File GetCacheDir(Context context) {
        File folder = new File(context.getCacheDir(), CACHE_DIR);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /** 缓存文件路径 (文件可能尚不存在) **/
    public static String GetCachePath(Context context, String key) {
        // Each key maps to one file named StringUtil.MD5(key), so the same key always reaches the
        // same file.
        return new File(GetCacheDir(context), StringUtil.MD5(key)).getPath();
    }

    public static void CacheData(Context context, String key, String content) {
        WriteBytes(new File(GetCachePath(context, key)), content.getBytes(StandardCharsets.UTF_8), false);
    }

    public static void CacheData(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so compress ignores the quality value 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        WriteBytes(new File(GetCachePath(context, key)), out.toByteArray(), false);
    }

    /** 未缓存时返回 null **/
    public static byte[] GetCacheData(Context context, String key) {
        return ReadFile(GetCachePath(context, key));
    }

    public static String GetCacheDataToString(Context context, String key) {
        byte[] data = GetCacheData(context, key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    public static void RemoveCacheData(Context context, String key) {
        // A null key is ignored rather than hashed.
        if (key == null) {
            return;
        }
        File file = new File(GetCachePath(context, key));
        if (file.exists()) {
            file.delete();
        }
    }

    public static void ClearCacheData(Context context) {
        // Empties cache/data but keeps the folder; files elsewhere in the cache directory stay.
        DeleteDirectory(GetCacheDir(context).getPath(), null);
    }

    public static long GetCacheDataSize(Context context) {
        return GetDirectorySize(GetCacheDir(context).getPath(), null);
    }
    // endregion

    // region assets
    public static String ReadAssetsFileToString(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Reads the whole asset into memory before decoding it as UTF-8.
            return new String(ReadStream(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "ReadAssetsFileToString fail: " + name, e);
            return null;
        } finally {
            Close(in);
        }
    }

    /** 把 assets 文件复制到应用目录, 返回其路径 (给只接受文件路径的接口用) **/
    public static String GetAssetsPath(Context context, String name) {
        // Path separators become underscores, so "sub/a.png" is stored flat as
        // files/assets/sub_a.png.
        File file = GetFile(context, "assets", name.replace(File.separator, "_"));
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            // Copies on every call, overwriting the previous copy.
            WriteBytes(file, ReadStream(in), false);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "GetAssetsPath fail: " + name, e);
        } finally {
            Close(in);
        }
        // The path is returned whether or not the copy succeeded; failures only reach the log.
        return file.getPath();
    }
    // endregion

    // region 路径
    /** 文件不存在或读失败时返回 null **/
    public static byte[] ReadFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // isFile is false for directories as well as missing paths, so both give null.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return ReadStream(in);
        } catch (IOException e) {
            LogUtils.e("FileUtils", "ReadFile fail: " + path, e);
            return null;
        } finally {
            Close(in);
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 删除目录下的文件 (filter 为 null 时全部), 目录本身保留 **/
    public static void DeleteDirectory(String path, FileFilter filter) {
        File dir = new File(path);
        File[] files = dir.listFiles(filter);
        // listFiles returns null when the path is not a directory or cannot be read.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory. With a
                // filter, only matching subdirectories are entered, and a directory that keeps
                // unmatched files stays.
                DeleteDirectory(f.getPath(), filter);
            }
            f.delete();
        }
    }

    public static long GetDirectorySize(String path, FileFilter filter) {
        File dir = new File(path);
        File[] files = dir.listFiles(filter);
        if (files == null) {
            return 0;
        }
        long size = 0;
        for (File f : files) {
            // Directories are summed recursively with the same filter; only file lengths count.
            size += f.isDirectory() ? GetDirectorySize(f.getPath(), filter) : f.length();
        }
        return size;
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Sizes step by 1024: 1536 bytes gives 1.5 and prints "1.50KB", while anything under 1024
        // prints plain bytes such as "512B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
    // endregion

    // region 打开文件
    private static Intent GetViewIntent(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the returned intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FileProvider needs a Context; the application's is taken from CrashApplication.
            Context context = CrashApplication.getContext();
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)), type);
        } else {
            intent.setDataAndType(Uri.fromFile(new File(path)), type);
        }
        return intent;
    }

    public static Intent getPdfFileIntent(String path) {
        return GetViewIntent(path, "application/pdf");
    }

    public static Intent getWordFileIntent(String path) {
        return GetViewIntent(path, "application/msword");
    }

    public static Intent getExcelFileIntent(String path) {
        return GetViewIntent(path, "application/vnd.ms-excel");
    }

    public static Intent getImageFileIntent(String path) {
        return GetViewIntent(path, "image/*");
    }
    // endregion

    private static void WriteBytes(File file, byte[] data, boolean append) {
        File parent = file.getParentFile();
        // Missing parent folders are created so that cache or data paths can be written directly.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = null;
        try {
            // With append false the file is truncated first.
            out = new FileOutputStream(file, append);
            out.write(data);
            out.flush();
        } catch (IOException e) {
            LogUtils.e("FileUtils", "write fail: " + file.getPath(), e);
        } finally {
            Close(out);
        }
    }

    private static byte[] ReadStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies in 8 KB chunks until read() signals the end of the stream with -1.
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    private static void Close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
