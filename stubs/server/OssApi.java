// Stand-in for the app's object storage (Aliyun OSS), which can't be had here: the multipart upload the OSS SDK makes, and the objects served back.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The part of Aliyun OSS the app uses (other/oss/AliyunOss, endpoint setting oss_endpoint = this
 * server), taking the requests no endpoint of {@link Server} answers. With an IP endpoint the SDK
 * sends the object name as the path ("//" + name; the request line then reads as an authority, which
 * is joined back): POST ?uploads starts a multipart upload (XML with its UploadId), PUT
 * ?partNumber&amp;uploadId stores a part (header ETag), POST ?uploadId joins the parts into the object
 * (CompleteMultipartUploadResult XML). GET /name (the signed URLs of AliyunOss.getOssUrl) redirects
 * to the stored object. Objects are files of {@link Server#store} (kind "oss"), listed in table
 * {@link #OBJECTS} {key, url}; signatures are not checked.
 */
public class OssApi {
    public static final String OBJECTS = "ossObjects";
    /** The bucket AliyunOss names (only shown in the answers). */
    static final String BUCKET = "ixtetec";

    private final Server s;
    /** Uploads in progress: uploadId -> parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();

    OssApi(Server s) {
        this.s = s;
    }

    /** Makes s answer the OSS requests. */
    public static void register(Server s) {
        s.fallback = new OssApi(s)::handle;
    }

    /** True when an object of that name was uploaded. */
    public static boolean has(Db db, String key) {
        return !key.isEmpty() && db.find(OBJECTS, "key", key) != null;
    }

    private boolean handle(HttpExchange ex) throws IOException {
        URI u = ex.getRequestURI();
        String key = URLDecoder.decode((u.getRawAuthority() == null ? "" : u.getRawAuthority()) + u.getRawPath(), "UTF-8")
                .replaceAll("^/+", "");
        Map<String, String> q = query(u.getRawQuery());
        String method = ex.getRequestMethod();
        if (key.isEmpty()) return false;
        synchronized (s.db) {
            if (method.equals("POST") && q.containsKey("uploads")) {
                String id = UUID.randomUUID().toString().replace("-", "");
                parts.put(id, new TreeMap<>());
                xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key)
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("PUT") && q.containsKey("uploadId") && parts.containsKey(q.get("uploadId"))) {
                byte[] data = Server.readAll(ex.getRequestBody());
                parts.get(q.get("uploadId")).put(Integer.parseInt(q.get("partNumber")), data);
                ex.getResponseHeaders().set("ETag", "\"" + Users.md5(new String(data, StandardCharsets.ISO_8859_1)).toUpperCase() + "\"");
                ex.sendResponseHeaders(200, -1);
            } else if (method.equals("POST") && q.containsKey("uploadId") && parts.containsKey(q.get("uploadId"))) {
                Server.readAll(ex.getRequestBody());
                String id = q.get("uploadId");
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] p : parts.remove(id).values()) all.write(p);
                String url = s.store(new Server.Upload("file", key.substring(key.lastIndexOf('/') + 1), all.toByteArray()), "oss");
                JsonObject old = s.db.find(OBJECTS, "key", key);
                if (old != null) s.db.remove(OBJECTS, old);
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.addProperty("url", url);
                s.db.add(OBJECTS, o);
                s.db.save();
                xml(ex, 200, "<CompleteMultipartUploadResult><Location>" + esc(s.url("/" + key)) + "</Location><Bucket>"
                        + BUCKET + "</Bucket><Key>" + esc(key) + "</Key><ETag>\"" + id.toUpperCase()
                        + "\"</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE") && q.containsKey("uploadId")) {
                parts.remove(q.get("uploadId"));
                ex.sendResponseHeaders(204, -1);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                JsonObject o = s.db.find(OBJECTS, "key", key);
                if (o == null) {
                    xml(ex, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>");
                } else {
                    ex.getResponseHeaders().set("Location", Db.str(o, "url"));
                    ex.sendResponseHeaders(302, -1);
                }
            } else {
                xml(ex, 400, "<Error><Code>InvalidRequest</Code><Message>Not supported here</Message></Error>");
            }
        }
        return true;
    }

    private static void xml(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String p : raw.split("&")) {
            if (p.isEmpty()) continue;
            int i = p.indexOf('=');
            q.put(URLDecoder.decode(i < 0 ? p : p.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(p.substring(i + 1), "UTF-8"));
        }
        return q;
    }
}
