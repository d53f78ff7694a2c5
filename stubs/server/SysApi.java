// Stand-in for the app's own HTTP server, which can't be had here: group sys (version, crash, activity record, ads).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

/**
 * Group sys (/api/ixtetec/tdk/sys) of the server stand-in (the app's server can't be had here):
 * net/NetLogin's SendTdkSys calls, all open (the app sends them before login too). App versions and
 * ads are seed data (seed.json "apkVersions", "adsenses").
 */
public class SysApi implements Server.Group {
    private Server s;
    private Db db;

    @Override
    public void register(Server s) {
        this.s = s;
        db = s.db;
        s.open("sys", "/ixtetec/tdk/getApkVersion", this::getApkVersion);
        s.open("sys", "/ixtetec/tdk/uploadCrash", this::uploadCrash);
        s.open("sys", "/ixtetec/tdk/appActivityRecord", this::appActivityRecord);
        s.open("sys", "/ixtetec/tdk/addDownloadNum", this::addDownloadNum);
        s.open("sys", "/appAdsenses", this::appAdsenses);

        // the band's firmware versions and watch faces (seed "deviceVersions", "deviceFlashes")
        s.on("sys", "/ixtetec/tdk/getDeviceVersion", this::getDeviceVersion);
        s.on("sys", "/ixtetec/tdk/deviceUpdateFinish", this::deviceUpdateFinish);
        s.on("sys", "/getDeviceFlash", this::getDeviceFlash);
    }

    /**
     * {type, source, appId, versionId}: the newest version of that source (logic/data/ApkVersionData
     * fields); needUpdate when it is newer than versionId, updateInstall when a newer one is forced.
     */
    private Object getApkVersion(Server.Req r) {
        long have = r.num("versionId", 0);
        JsonObject latest = null;
        boolean forced = false;
        for (JsonElement e : db.seed("apkVersions").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (Db.num(v, "source", 0) != r.num("source", 0)) continue;
            long id = Db.num(v, "versionId", 0);
            if (latest == null || id > Db.num(latest, "versionId", 0)) latest = v;
            if (id > have && Db.num(v, "updateInstall", 0) == 1) forced = true;
        }
        JsonObject out = latest == null ? new JsonObject() : latest.deepCopy();
        out.addProperty("needUpdate", latest != null && Db.num(latest, "versionId", 0) > have ? 1 : 0);
        out.addProperty("updateInstall", forced ? 1 : 0);
        return out;
    }

    /** Multipart {manufacturer, model} + file part "crash": kept, and served back at the answered url. */
    private Object uploadCrash(Server.Req r) throws Server.Fail {
        Server.Upload f = r.files.get("crash");
        if (f == null) throw new Server.Fail(Server.E_PARAM, "Missing crash");
        JsonObject rec = new JsonObject();
        rec.addProperty("id", db.nextId("crashes", 1));
        rec.addProperty("userId", r.user == null ? 0 : r.userId());
        rec.addProperty("manufacturer", r.str("manufacturer"));
        rec.addProperty("model", r.str("model"));
        try {
            rec.addProperty("url", s.store(f, "crash"));
        } catch (IOException e) {
            throw new Server.Fail(500, "Cannot store the file: " + e.getMessage());
        }
        rec.addProperty("time", System.currentTimeMillis());
        db.add("crashes", rec);
        System.out.println("Crash report from " + r.str("manufacturer") + " " + r.str("model") + ": " + Db.str(rec, "url"));
        JsonObject out = new JsonObject();
        out.add("url", rec.get("url"));
        return out;
    }

    /** Keeps the record as sent, with the user and the time. */
    private Object appActivityRecord(Server.Req r) {
        JsonObject rec = r.body.deepCopy();
        rec.addProperty("id", db.nextId("activityRecords", 1));
        rec.addProperty("userId", r.user == null ? 0 : r.userId());
        rec.addProperty("time", System.currentTimeMillis());
        db.add("activityRecords", rec);
        JsonObject out = new JsonObject();
        out.add("id", rec.get("id"));
        return out;
    }

    /** {id}: counts one more download of that item. */
    private Object addDownloadNum(Server.Req r) throws Server.Fail {
        String id = r.need("id");
        JsonObject rec = db.find("downloadNums", "id", id);
        if (rec == null) {
            rec = db.add("downloadNums", new JsonObject());
            rec.addProperty("id", id);
        }
        rec.addProperty("num", Db.num(rec, "num", 0) + 1);
        return rec.deepCopy();
    }

    /** {adsenses: [{id, type, content, position, img}]} (logic/data/AppAdsenseData). */
    private Object appAdsenses(Server.Req r) {
        JsonObject out = new JsonObject();
        out.add("adsenses", db.seed("adsenses").getAsJsonArray().deepCopy());
        return out;
    }

    // ---------------------------------------------------------------- device firmware and watch faces

    /**
     * {name} (a device's software id): its newest firmware (logic/data/DeviceUpdateData: id, name,
     * versionCode, versionName, versionDesc, url, size, crc, downloadNum); {} when there is none.
     */
    private Object getDeviceVersion(Server.Req r) throws Server.Fail {
        String name = r.need("name");
        JsonObject latest = null;
        for (JsonElement e : db.seed("deviceVersions").getAsJsonArray()) {
            JsonObject v = e.getAsJsonObject();
            if (!Db.str(v, "name").equals(name)) continue;
            if (latest == null || Db.num(v, "versionCode", 0) > Db.num(latest, "versionCode", 0)) latest = v;
        }
        if (latest == null) return new JsonObject();
        JsonObject out = latest.deepCopy();
        JsonObject count = db.find("deviceUpdates", "id", Db.str(latest, "id"));
        out.addProperty("downloadNum", Db.num(latest, "downloadNum", 0) + (count == null ? 0 : Db.num(count, "num", 0)));
        return out;
    }

    /** {id}: a device took that firmware; counted. */
    private Object deviceUpdateFinish(Server.Req r) throws Server.Fail {
        String id = r.need("id");
        JsonObject rec = db.find("deviceUpdates", "id", id);
        if (rec == null) {
            rec = db.add("deviceUpdates", new JsonObject());
            rec.addProperty("id", id);
        }
        rec.addProperty("num", Db.num(rec, "num", 0) + 1);
        rec.addProperty("userId", r.userId());
        return null;
    }

    /**
     * {name, resVersion, resId, resType} (each optional): the device resources (watch faces ...) that
     * match, as a list of logic/data/DeviceFlashData.
     */
    private Object getDeviceFlash(Server.Req r) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (JsonElement e : db.seed("deviceFlashes").getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            boolean match = true;
            for (String k : new String[]{"name", "resVersion", "resId", "resType"}) {
                if (r.body.has(k) && !Db.str(f, k).equals(r.str(k))) match = false;
            }
            if (match) out.add(f.deepCopy());
        }
        return out;
    }
}
