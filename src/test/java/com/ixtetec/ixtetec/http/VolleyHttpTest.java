package com.ixtetec.ixtetec.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtetec.ixtetec.AppTestBase;
import com.ixtetec.ixtetec.http.videocache.HttpProxyCacheServer;
import com.ixtetec.ixtetec.utils.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Server;

/** Files fetched from the server stand-in once and then served from the cache. */
public class VolleyHttpTest extends AppTestBase {

    /** What a file load reported. */
    private static class Back implements VolleyHttp.FileCallBack {
        final List<String> paths = new ArrayList<>();
        float progress;

        @Override
        public void back(String path) {
            paths.add(path);
        }

        @Override
        public void progress(float pro) {
            progress = pro;
        }
    }

    /** The first load downloads the file; the second, with the server down, is answered from the cache at once. */
    @Test
    public void fileFetchedOnceThenFromCache() throws Exception {
        String url = server.url("/files/seed/p9_rules.pdf");
        assertFalse(VolleyHttp.isFileCache(url));
        Back first = new Back();
        assertNotNull("a download starts", VolleyHttp.loadFile(url + "?Expires=1", first));
        waitFor("the file is downloaded", () -> !first.paths.isEmpty());
        String path = first.paths.get(0);
        assertNotNull(path);
        assertEquals(1f, first.progress, 0.001f);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/p9_rules.pdf").toPath()), Files.readAllBytes(new File(path).toPath()));
        assertTrue(VolleyHttp.isFileCache(url));

        Server.stop();
        Back second = new Back();
        assertNull("no download", VolleyHttp.loadFile(url + "?Expires=2", second));
        assertEquals("answered at once, from the cache", path, second.paths.get(0));
    }

    /** A download left half done (paused) ends with the whole file, not the part with the file after it. */
    @Test
    public void aPausedDownloadEndsWithTheWholeFile() throws Exception {
        String url = server.url("/files/seed/p9_rules.pdf");
        byte[] whole = Files.readAllBytes(new File("stubs/server/files/p9_rules.pdf").toPath());
        File part = new File(FileUtils.GetCachePath(RuntimeEnvironment.getApplication(), url) + ".tdfdt");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(whole, whole.length / 2));
        Back back = new Back();
        VolleyHttp.loadFile(url, back);
        waitFor("the load ends", () -> !back.paths.isEmpty());
        assertNotNull("the download ends", back.paths.get(0));
        assertArrayEquals(whole, Files.readAllBytes(new File(back.paths.get(0)).toPath()));
    }

    /** A failed download (no such file) reports null and caches nothing. */
    @Test
    public void missingFileGivesNull() {
        String url = server.url("/files/seed/no_such_file.pdf");
        Back back = new Back();
        VolleyHttp.loadFile(url, back);
        waitFor("the load ends", () -> !back.paths.isEmpty());
        assertNull(back.paths.get(0));
        assertFalse(VolleyHttp.isFileCache(url));
    }

    /** The cache key is the address without its query (signatures and expiry times change each time). */
    @Test
    public void cacheKeyDropsTheQuery() {
        assertEquals("http://h/v/a.mp4", VolleyHttp.getFileCacheUrl("http://h/v/a.mp4?Expires=1&Signature=x"));
        assertEquals("http://h/v/a.mp4", VolleyHttp.getFileCacheUrl("http://h/v/a.mp4"));
        assertNull(VolleyHttp.getFileCacheUrl(null));
    }

    /** The video proxy hands out its own address until the video is in the cache, then the cached file. */
    @Test
    public void videoProxyUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(context);
        String video = server.url("/files/seed/p4_video.mp4");
        String proxied = proxy.getProxyUrl(video);
        assertTrue(proxied, proxied.matches("http://127\\.0\\.0\\.1:\\d+/" + java.util.regex.Pattern.quote(URLEncoder.encode(video, "utf-8"))));
        assertEquals("not a network address: as it is", "/sdcard/a.mp4", proxy.getProxyUrl("/sdcard/a.mp4"));

        FileUtils.CacheData(context, video, "video bytes");
        assertEquals(new File(FileUtils.GetCachePath(context, video)).getAbsolutePath(), proxy.getProxyUrl(video + "?Expires=3"));
    }
}
