// Stand-in for the app's own HTTP server, which can't be had here: a small working replacement of its API.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (which can't be had here), listening on 127.0.0.1 only.
 * Wire format of net/NetBase: POST {base}{path} with a JSON body (multipart/form-data when files go
 * along) and header "token"; the answer is {"code", "msg", "bizContent"}, code 0 = success.
 * Base "" is the /ixtetec group (SendIxtetec), "/api/ixtetec/tdk/<group>" the others (SendTdk<Group>).
 * Each group's endpoints live in its own class server.<Group>Api (a {@link Group}), found here by name.
 * State is kept in memory by {@link Db} (and in {data dir}/db.json when a data dir is set); uploads are
 * stored under the data dir and served back by GET /files/... (GET /web/article/ serves an article's
 * content: {@link ArticleApi#page}); read-only content comes from seed.json.
 * Settings (system properties): ixtetec.server.port (18080), ixtetec.server.data (data dir; none =
 * a temporary one, nothing kept), ixtetec.server.seed (default stubs/server/seed.json).
 */
public class Server {
    public static final int DEFAULT_PORT = 18080;
    /** Groups of the wire format; server.<name>Api is registered when that class exists. */
    static final String[] GROUPS = {"Ixtetec", "Sys", "Account", "User", "Friend", "Device", "Wallet", "Sport",
            "Course", "Article", "Game", "Ame", "State", "Activity", "Train", "Recure", "Video", "School", "Operationa"};

    // answer codes (the app compares 11004, 11007 and, in GlobalDialogActivity, 10005/11010/11015/11016)
    public static final int E_PARAM = 10001, E_SIGN = 10002, E_KICKED = 10005, E_EXISTS = 11001,
            E_NO_USER = 11003, E_PWD = 11004, E_SMS = 11007, E_EXPIRED = 11010, E_SESSION = 11011,
            E_BANNED = 11015, E_CANCELLED = 11016;

    /** A group of endpoints; registers them with {@link #on} / {@link #open}. */
    public interface Group { void register(Server s); }

    /** One endpoint: returns the bizContent (JsonElement, String, Number or null) or throws {@link Fail}. */
    public interface Handler { Object handle(Req r) throws Fail; }

    /** A non-zero answer code with its message. */
    public static class Fail extends Exception {
        public final int code;
        /** bizContent of the answer (null unless given: callers that parse it on any code need one). */
        public final Object biz;
        public Fail(int code, String msg) { this(code, msg, null); }
        public Fail(int code, String msg, Object biz) { super(msg); this.code = code; this.biz = biz; }
    }

    /** A file part of a multipart request. */
    public static class Upload {
        public final String name, fileName;
        public final byte[] data;
        Upload(String name, String fileName, byte[] data) { this.name = name; this.fileName = fileName; this.data = data; }
    }

    /** One request: its fields (JSON body or multipart text parts), files, token and the logged-in user. */
    public static class Req {
        public final String path, token;
        public final JsonObject body;
        public final Map<String, Upload> files;
        /** The token's user; null on an open endpoint called without a valid token. */
        public JsonObject user;

        Req(String path, String token, JsonObject body, Map<String, Upload> files) {
            this.path = path; this.token = token; this.body = body; this.files = files;
        }
        public String str(String key) { return Db.str(body, key); }
        public long num(String key, long def) { return Db.num(body, key, def); }
        public int integer(String key, int def) { return (int) num(key, def); }
        public String need(String key) throws Fail {
            String v = str(key);
            if (v.isEmpty()) throw new Fail(E_PARAM, "Missing " + key);
            return v;
        }
        public long userId() { return Db.num(user, "userId", 0); }
    }

    private static class Route {
        final Handler h; final boolean open;
        Route(Handler h, boolean open) { this.h = h; this.open = open; }
    }

    private static Server shared;

    public final Db db;
    public final Users users;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final File filesDir, seedFilesDir;

    /** Binds 127.0.0.1:port (0 = any free port) and starts answering; dataDir null = temporary, nothing kept. */
    public Server(int port, String dataDir) throws IOException {
        File data = dataDir == null || dataDir.isEmpty()
                ? Files.createTempDirectory("ixtetec-server").toFile() : new File(dataDir);
        filesDir = new File(data, "files");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        File seed = new File(System.getProperty("ixtetec.server.seed", "stubs/server/seed.json"));
        seedFilesDir = new File(seed.getAbsoluteFile().getParentFile(), "files");
        db = new Db(dataDir == null || dataDir.isEmpty() ? null : new File(data, "db.json"), seed, url(""));
        users = new Users(this);
        for (String g : GROUPS) {
            try {
                ((Group) Class.forName("server." + g + "Api").getDeclaredConstructor().newInstance()).register(this);
            } catch (ClassNotFoundException e) {
                // that group's endpoints are not written yet
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the shared server (tests); port 0 = any free port. Returns the running one if started. */
    public static synchronized Server start(int port) throws IOException {
        if (shared == null) shared = new Server(port, System.getProperty("ixtetec.server.data"));
        return shared;
    }

    /** Starts the shared server on the port setting. */
    public static Server start() throws IOException {
        return start(Integer.getInteger("ixtetec.server.port", DEFAULT_PORT));
    }

    public static synchronized void stop() {
        if (shared != null) shared.close();
        shared = null;
    }

    public static synchronized Server get() { return shared; }

    public void close() { http.stop(0); }

    public int getPort() { return http.getAddress().getPort(); }

    /** Absolute URL of a path on this server, e.g. url("/files/crash/1.txt"). */
    public String url(String path) { return "http://127.0.0.1:" + getPort() + path; }

    /** Registers an endpoint that needs a valid token. group "ixtetec" = base "", else /api/ixtetec/tdk/<group>. */
    public void on(String group, String path, Handler h) { routes.put(base(group) + path, new Route(h, false)); }

    /** Registers an endpoint the app calls before login (no token needed; Req.user set when one is valid). */
    public void open(String group, String path, Handler h) { routes.put(base(group) + path, new Route(h, true)); }

    private static String base(String group) { return group.equals("ixtetec") ? "" : "/api/ixtetec/tdk/" + group; }

    /** Stores an upload under files/<kind>/ and returns the URL it is served back at. */
    public String store(Upload u, String kind) throws IOException {
        File dir = new File(filesDir, kind);
        dir.mkdirs();
        String name = UUID.randomUUID().toString().replace("-", "").substring(0, 12) + "_"
                + (u.fileName == null || u.fileName.isEmpty() ? u.name : u.fileName).replaceAll("[^A-Za-z0-9._-]", "_");
        try (OutputStream o = new FileOutputStream(new File(dir, name))) { o.write(u.data); }
        return url("/files/" + kind + "/" + name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/web/article/")) path = ArticleApi.page(db, path, ex.getRequestURI().getQuery());
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            Route rt = routes.get(path);
            if (rt == null) {
                System.err.println("[server] no endpoint " + path);
                send(ex, 404, answer(404, "No endpoint " + path, null));
                return;
            }
            Req r = read(ex, path);
            JsonObject out;
            synchronized (db) {
                try {
                    r.user = users.check(r.token, rt.open);
                    out = answer(0, "success", rt.h.handle(r));
                    db.save();
                } catch (Fail f) {
                    System.err.println("[server] " + path + " -> " + f.code + " " + f.getMessage());
                    out = answer(f.code, f.getMessage(), f.biz);
                }
            }
            send(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, answer(500, String.valueOf(e), null));
        } finally {
            ex.close();
        }
    }

    private static JsonObject answer(int code, String msg, Object biz) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("bizContent", biz == null || biz instanceof JsonElement ? (JsonElement) biz
                : biz instanceof Number ? new JsonPrimitive((Number) biz) : new JsonPrimitive(biz.toString()));
        return o;
    }

    private static void send(HttpExchange ex, int status, JsonObject o) throws IOException {
        byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        ex.getResponseBody().write(b);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String rest = path.substring("/files/".length());
        File f = rest.startsWith("seed/") ? new File(seedFilesDir, rest.substring(5)) : new File(filesDir, rest);
        if (rest.contains("..") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        Files.copy(f.toPath(), ex.getResponseBody());
    }

    private static Req read(HttpExchange ex, String path) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String token = ex.getRequestHeaders().getFirst("token");
        JsonObject body = new JsonObject();
        Map<String, Upload> files = new HashMap<>();
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(raw, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"), body, files);
        } else if (raw.length > 0) {
            JsonElement e = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            if (e.isJsonObject()) body = e.getAsJsonObject();
        }
        return new Req(path, token == null ? "" : token, body, files);
    }

    /** Text parts become fields of body, parts with a filename become uploads under their part name. */
    private static void parseMultipart(byte[] raw, String boundary, JsonObject body, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break; // closing delimiter
            start += 2; // CRLF after the delimiter
            int next = indexOf(raw, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
            boolean isFile = head.matches("(?is).*\\bfilename=\".*");
            int from = headEnd + 4, to = next - 2; // the part ends with CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, to - from)];
            System.arraycopy(raw, from, data, 0, data.length);
            if (isFile) files.put(name, new Upload(name, head.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1"), data));
            else body.addProperty(name, new String(data, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    /** Runs the server standalone: java -cp ... server.Server [port]. */
    public static void main(String[] args) throws IOException {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("ixtetec.server.port", DEFAULT_PORT));
        System.out.println("Server stand-in listening on " + s.url("") + " (data dir: "
                + System.getProperty("ixtetec.server.data", "none, nothing kept") + ")");
    }
}
