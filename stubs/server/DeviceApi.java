// Stand-in for the app's own HTTP server, which can't be had here: group device (catalogue and the user's bound band / run spirit).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Group device (/api/ixtetec/tdk/device) of the server stand-in (the app's server can't be had
 * here): net/NetMine's SendTdkDevice calls of the band and the run spirit (the FAQ calls of this
 * group are FriendApi's). The catalogue is seed data ("deviceTypes": logic/data/DeviceTypeData,
 * "deviceInfos": DeviceInfoData with the advertisement tags the app looks for). Table:
 * <ul>
 * <li>userDevices {userId, data: [UserDeviceInfo fields], updated_at "yyyy-MM-dd HH:mm:ss"}: the
 * devices a user has bound, as the app last wrote them (updataBindDevice sends the whole list).</li>
 * </ul>
 */
public class DeviceApi implements Server.Group {
    static final String USER_DEVICES = "userDevices";

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        String g = "device", p = "/ixtetec/tdk/device";
        s.on(g, p + "/getDeviceInfo", this::getDeviceInfo);
        s.on(g, p + "/getUserDevice", r -> record(r).deepCopy());
        s.on(g, p + "/updataBindDevice", this::updataBindDevice);
        s.on(g, p + "/sendBindDevice", this::sendBindDevice);
        s.on(g, p + "/sendUnBindDevice", this::sendUnBindDevice);
    }

    /** {deviceType: [DeviceTypeData], deviceInfo: [DeviceInfoData]}. */
    private Object getDeviceInfo(Server.Req r) {
        JsonObject out = new JsonObject();
        out.add("deviceType", db.seed("deviceTypes").deepCopy());
        out.add("deviceInfo", db.seed("deviceInfos").deepCopy());
        return out;
    }

    /** The user's record (made empty on first use). */
    private JsonObject record(Server.Req r) {
        JsonObject rec = db.find(USER_DEVICES, "userId", r.userId());
        if (rec == null) {
            rec = db.add(USER_DEVICES, new JsonObject());
            rec.addProperty("userId", r.userId());
            rec.add("data", new JsonArray());
            stamp(rec);
        }
        return rec;
    }

    private static void stamp(JsonObject rec) {
        rec.addProperty("updated_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    private static JsonObject stamped(JsonObject rec) {
        JsonObject out = new JsonObject();
        out.add("updated_at", rec.get("updated_at"));
        return out;
    }

    /** {devInfo: JSON text of the whole list}: the user's devices become that list; answers {updated_at}. */
    private Object updataBindDevice(Server.Req r) throws Server.Fail {
        JsonElement list;
        try {
            list = JsonParser.parseString(r.need("devInfo"));
        } catch (RuntimeException e) {
            throw new Server.Fail(Server.E_PARAM, "devInfo is not a list");
        }
        if (!list.isJsonArray()) throw new Server.Fail(Server.E_PARAM, "devInfo is not a list");
        JsonObject rec = record(r);
        JsonArray data = new JsonArray();
        for (JsonElement e : list.getAsJsonArray()) {
            if (e.isJsonObject() && Db.num(e.getAsJsonObject(), "devId", 0) > 0) data.add(e);
        }
        rec.add("data", data);
        stamp(rec);
        return stamped(rec);
    }

    /** {devType, devId, devBT, ...}: binds one device (replacing the one of that devId); answers {updated_at}. */
    private Object sendBindDevice(Server.Req r) throws Server.Fail {
        long devId = r.num("devId", 0);
        if (devId <= 0 || catalogue(devId) == null) throw new Server.Fail(Server.E_PARAM, "Unknown device");
        JsonObject rec = record(r);
        JsonObject dev = r.body.deepCopy();
        dev.addProperty("devType", Db.num(catalogue(devId), "typeId", 0));
        dev.addProperty("unBind", false);
        JsonArray data = without(rec, devId);
        data.add(dev);
        rec.add("data", data);
        stamp(rec);
        return stamped(rec);
    }

    /** {devId}: the device is no longer bound; answers {updated_at}. */
    private Object sendUnBindDevice(Server.Req r) throws Server.Fail {
        long devId = r.num("devId", 0);
        JsonObject rec = record(r);
        JsonArray data = without(rec, devId);
        if (data.size() == rec.getAsJsonArray("data").size()) throw new Server.Fail(Server.E_PARAM, "Device not bound");
        rec.add("data", data);
        stamp(rec);
        return stamped(rec);
    }

    private static JsonArray without(JsonObject rec, long devId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rec.getAsJsonArray("data")) {
            if (Db.num(e.getAsJsonObject(), "devId", 0) != devId) out.add(e);
        }
        return out;
    }

    private JsonObject catalogue(long devId) {
        for (JsonElement e : db.seed("deviceInfos").getAsJsonArray()) {
            if (Db.num(e.getAsJsonObject(), "id", 0) == devId) return e.getAsJsonObject();
        }
        return null;
    }
}
