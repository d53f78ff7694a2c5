// Stand-in for the app's own HTTP server, which can't be had here: its state (tables of JSON records) and seed.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * State of the server stand-in (the app's server can't be had here): named tables of JSON records and
 * id counters, all in memory, written to db.json after each request when a data dir is set.
 * The seed (content the app only reads: seed.json) is loaded at start; its strings starting with
 * "/files/" become absolute URLs of this server.
 */
public class Db {
    private final File file;
    private final JsonObject root;
    private final JsonObject seed;

    Db(File file, File seedFile, String baseUrl) throws IOException {
        this.file = file;
        root = file != null && file.isFile() ? parse(Files.readAllBytes(file.toPath())) : new JsonObject();
        for (String k : new String[]{"tables", "seq"}) if (!root.has(k)) root.add(k, new JsonObject());
        byte[] raw = null;
        if (seedFile.isFile()) {
            raw = Files.readAllBytes(seedFile.toPath());
        } else {
            InputStream in = Db.class.getResourceAsStream("/server/seed.json");
            if (in != null) try (InputStream i = in) { raw = Server.readAll(i); }
        }
        if (raw == null) System.err.println("[server] no seed file " + seedFile.getAbsolutePath());
        seed = raw == null ? new JsonObject() : expand(parse(raw), baseUrl).getAsJsonObject();
    }

    private static JsonObject parse(byte[] raw) {
        return JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static JsonElement expand(JsonElement e, String baseUrl) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(expand(m.getValue(), baseUrl));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i), baseUrl));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(baseUrl + e.getAsString());
        }
        return e;
    }

    /** The seed entry under key (an empty array when absent). */
    public JsonElement seed(String key) {
        return seed.has(key) ? seed.get(key) : new JsonArray();
    }

    /** The records of a table (created empty on first use). */
    public JsonArray table(String name) {
        JsonObject tables = root.getAsJsonObject("tables");
        if (!tables.has(name)) tables.add(name, new JsonArray());
        return tables.getAsJsonArray(name);
    }

    /** Next id of a counter; the first one is first. */
    public long nextId(String name, long first) {
        JsonObject seq = root.getAsJsonObject("seq");
        long id = seq.has(name) ? seq.get(name).getAsLong() + 1 : first;
        seq.addProperty(name, id);
        return id;
    }

    /** Records of table whose field, as text, equals value. */
    public List<JsonObject> all(String table, String field, Object value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) {
            if (str(e.getAsJsonObject(), field).equals(String.valueOf(value))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** First record of table whose field equals value, or null. */
    public JsonObject find(String table, String field, Object value) {
        List<JsonObject> l = all(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    public JsonObject add(String table, JsonObject rec) {
        table(table).add(rec);
        return rec;
    }

    public void remove(String table, JsonObject rec) {
        table(table).remove(rec);
    }

    void save() throws IOException {
        if (file == null) return;
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A field as text ("" when absent or null). */
    public static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A field as a number (def when absent or not a number). */
    public static long num(JsonObject o, String key, long def) {
        String s = str(o, key);
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }
}
