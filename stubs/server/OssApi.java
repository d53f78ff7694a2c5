// Stand-in for the app's object storage (Aliyun OSS), which can't be had here: the multipart upload the OSS SDK makes, and the objects served back.
package server;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The part of Aliyun OSS the app uses (other/oss/AliyunOss against the endpoint setting
 * oss_endpoint), listening on 127.0.0.1 at the port after the server's ({@link #PORT_OFFSET}). It
 * answers on a plain socket because the SDK looks its answer headers up by their exact spelling
 * (Content-Type, ETag), which the JDK's HTTP server does not keep. With an IP endpoint the SDK sends
 * the object name as the path ("//" + name): POST ?uploads starts a multipart upload (XML with its
 * UploadId), PUT ?partNumber&amp;uploadId stores a part (header ETag), POST ?uploadId joins the
 * parts into the object (CompleteMultipartUploadResult XML), DELETE ?uploadId drops an upload.
 * GET /name (the signed URLs of AliyunOss.getOssUrl) redirects to the stored object. Objects are
 * files of {@link Server#store} (kind "oss"), listed in table {@link #OBJECTS} {key, url};
 * signatures are not checked.
 */
public class OssApi {
    public static final String OBJECTS = "ossObjects";
    /** oss_endpoint = the server's address with its port + PORT_OFFSET. */
    public static final int PORT_OFFSET = 1;
    /** The bucket AliyunOss names (only shown in the answers). */
    static final String BUCKET = "ixtetec";
    /** The listener of each port, kept when its server is stopped and started again. */
    private static final Map<Integer, OssApi> LISTENERS = new HashMap<>();

    private volatile Server s;
    /** Uploads in progress: uploadId -> parts by number. */
    private final Map<String, TreeMap<Integer, byte[]>> parts = new HashMap<>();

    private OssApi(Server s) {
        this.s = s;
    }

    /** Starts the OSS stand-in of s (or hands the running one of that port to s). */
    public static synchronized void register(Server s) {
        int port = s.getPort() + PORT_OFFSET;
        OssApi running = LISTENERS.get(port);
        if (running != null) {
            running.s = s;
            return;
        }
        OssApi api = new OssApi(s);
        try {
            ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            Thread t = new Thread(() -> api.accept(socket), "oss-stand-in");
            t.setDaemon(true);
            t.start();
            LISTENERS.put(port, api);
        } catch (IOException e) {
            System.err.println("[oss] can't listen on " + port + ": " + e);
        }
    }

    /** True when an object of that name was uploaded. */
    public static boolean has(Db db, String key) {
        return !key.isEmpty() && db.find(OBJECTS, "key", key) != null;
    }

    private void accept(ServerSocket socket) {
        while (true) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "oss-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket c) {
        try (Socket sock = c) {
            InputStream in = new BufferedInputStream(sock.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> head = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty(); ) {
                int i = h.indexOf(':');
                if (i > 0) head.put(h.substring(0, i).trim().toLowerCase(Locale.ROOT), h.substring(i + 1).trim());
            }
            byte[] body = head.containsKey("content-length") ? readN(in, Integer.parseInt(head.get("content-length")))
                    : "chunked".equalsIgnoreCase(head.get("transfer-encoding")) ? readChunked(in) : new byte[0];
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            String key = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8").replaceAll("^/+", "");
            handle(sock.getOutputStream(), line[0], key, query(q < 0 ? null : target.substring(q + 1)), body);
        } catch (IOException | RuntimeException e) {
            System.err.println("[oss] " + e);
        }
    }

    private void handle(OutputStream out, String method, String key, Map<String, String> q, byte[] body) throws IOException {
        Server srv = s;
        synchronized (srv.db) {
            String id = q.get("uploadId");
            if (key.isEmpty()) {
                error(out, 400, "InvalidObjectName", "No object name");
            } else if (method.equals("POST") && q.containsKey("uploads")) {
                id = UUID.randomUUID().toString().replace("-", "");
                parts.put(id, new TreeMap<>());
                xml(out, "<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + esc(key)
                        + "</Key><UploadId>" + id + "</UploadId></InitiateMultipartUploadResult>");
            } else if (method.equals("PUT") && id != null && parts.containsKey(id)) {
                parts.get(id).put(Integer.parseInt(q.get("partNumber")), body);
                answer(out, 200, "OK", "ETag: \"" + Users.md5(new String(body, StandardCharsets.ISO_8859_1)).toUpperCase(Locale.ROOT) + "\"\r\n", null);
            } else if (method.equals("POST") && id != null && parts.containsKey(id)) {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] p : parts.remove(id).values()) all.write(p);
                String url = srv.store(new Server.Upload("file", key.substring(key.lastIndexOf('/') + 1), all.toByteArray()), "oss");
                JsonObject old = srv.db.find(OBJECTS, "key", key);
                if (old != null) srv.db.remove(OBJECTS, old);
                JsonObject o = new JsonObject();
                o.addProperty("key", key);
                o.addProperty("url", url);
                srv.db.add(OBJECTS, o);
                srv.db.save();
                xml(out, "<CompleteMultipartUploadResult><Location>" + esc(key) + "</Location><Bucket>" + BUCKET
                        + "</Bucket><Key>" + esc(key) + "</Key><ETag>\"" + id.toUpperCase(Locale.ROOT) + "\"</ETag></CompleteMultipartUploadResult>");
            } else if (method.equals("DELETE") && id != null) {
                parts.remove(id);
                answer(out, 204, "No Content", "", null);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                JsonObject o = srv.db.find(OBJECTS, "key", key);
                if (o == null) error(out, 404, "NoSuchKey", "The specified key does not exist.");
                else answer(out, 302, "Found", "Location: " + Db.str(o, "url") + "\r\n", null);
            } else {
                error(out, 400, "InvalidRequest", "Not supported here");
            }
        }
    }

    private static void xml(OutputStream out, String body) throws IOException {
        answer(out, 200, "OK", "", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body);
    }

    private static void error(OutputStream out, int status, String code, String msg) throws IOException {
        answer(out, status, "Error", "", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + esc(msg) + "</Message></Error>");
    }

    /** Writes an answer with the header names spelt as OSS spells them. */
    private static void answer(OutputStream out, int status, String reason, String headers, String xml) throws IOException {
        byte[] b = xml == null ? new byte[0] : xml.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + " " + reason + "\r\n" + headers
                + (xml == null ? "" : "Content-Type: application/xml\r\n")
                + "Content-Length: " + b.length + "\r\nx-oss-request-id: " + UUID.randomUUID().toString().replace("-", "")
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(b);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1 && c != '\n'; ) if (c != '\r') b.write(c);
        return b.toString("ISO-8859-1");
    }

    private static byte[] readN(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        for (int off = 0, r; off < n; off += r) {
            if ((r = in.read(b, off, n - off)) < 0) throw new IOException("short body");
        }
        return b;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; ) {
            b.write(readN(in, n));
            readLine(in);
        }
        readLine(in);
        return b.toByteArray();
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
