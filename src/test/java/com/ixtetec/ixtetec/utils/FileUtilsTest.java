package com.ixtetec.ixtetec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The storage rules: MD5 names of data and cache files. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    /** StringUtil.MD5 is the lowercase hex MD5 of the UTF-8 text. */
    @Test
    public void md5IsLowercaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", StringUtil.MD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.MD5("abc"));
        assertEquals("7b385d028431e67f05b066b9feaf66a9", StringUtil.MD5("跑步"));
    }

    /** A data file is files/<dir>/<name>; a missing one reads as null, a removed one too. */
    @Test
    public void dataFiles() {
        Context context = RuntimeEnvironment.getApplication();
        String name = StringUtil.MD5("FileUtilsTest.data");
        assertNull(FileUtils.ReadFileToString(context, "userData", name));
        FileUtils.WriteToFile(context, "userData", name, "{\"a\":1}");
        assertTrue(new File(context.getFilesDir(), "userData/" + name).isFile());
        assertEquals("{\"a\":1}", FileUtils.ReadFileToString(context, "userData", name));
        FileUtils.RemoveFile(context, "userData", name);
        assertNull(FileUtils.ReadFileToString(context, "userData", name));
    }

    /** Cached data lies under the cache dir named MD5(key); removing and clearing drop it. */
    @Test
    public void cacheNamedByMd5OfTheKey() {
        Context context = RuntimeEnvironment.getApplication();
        String key = "http://127.0.0.1:18080/files/seed/p4_course.png";
        assertEquals(StringUtil.MD5(key), new File(FileUtils.GetCachePath(context, key)).getName());
        assertNull(FileUtils.GetCacheData(context, key));

        FileUtils.CacheData(context, key, "cached");
        assertEquals("cached", FileUtils.GetCacheDataToString(context, key));
        FileUtils.RemoveCacheData(context, key);
        assertNull(FileUtils.GetCacheData(context, key));

        FileUtils.CacheData(context, key, "again");
        FileUtils.ClearCacheData(context);
        assertEquals(0, FileUtils.GetCacheDataSize(context));
    }
}
