// Stand-in for the app's own HTTP server, which can't be had here: group ame (music stations for sport).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Group ame (/api/ixtetec/tdk/ame) of the server stand-in (the app's server can't be had here):
 * net/NetSport's SendTdkAme calls, the music stations of the sport music. The stations and their tracks are
 * seed data ("ameStations": logic/data/AmeStation fields, each with "Items", the tracks as
 * AmeStation.AmeItem reads them, and "url" per track, served back by getMusic as FullUrl).
 * start/limit page through a list: limit is the number of entries from start.
 */
public class AmeApi implements Server.Group {
    /** Tracks given with each station of the station list (its first page). */
    static final int FIRST_ITEMS = 30;

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("ame", "/getStations", this::getStations);
        s.on("ame", "/getStation", this::getStation);
        s.on("ame", "/getMusic", this::getMusic);
    }

    /** {start, limit}: {Total, Stations: [{Total, CategoryID, CategoryCode, Name, ImagePathMap, Music: {Total, Items}}]}. */
    private Object getStations(Server.Req r) {
        JsonArray all = stations();
        int start = r.integer("start", 0), limit = r.integer("limit", all.size());
        JsonArray list = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && list.size() < limit; i++) {
            JsonObject st = all.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"CategoryID", "CategoryCode", "Name", "ImagePathMap"}) o.add(k, st.get(k));
            o.addProperty("Total", items(st).size());
            o.add("Music", page(items(st), 0, FIRST_ITEMS));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Total", all.size());
        out.add("Stations", list);
        return out;
    }

    /** {CategoryId, CategoryCode, start, limit}: {Total, Items} of that station. */
    private Object getStation(Server.Req r) throws Server.Fail {
        JsonObject st = station(r.need("CategoryId"));
        return page(items(st), r.integer("start", 0), r.integer("limit", FIRST_ITEMS));
    }

    /** {ItemId}: {FullUrl} the stream of that track. */
    private Object getMusic(Server.Req r) throws Server.Fail {
        String id = r.need("ItemId");
        for (JsonElement e : stations()) {
            for (JsonElement it : items(e.getAsJsonObject())) {
                if (Db.str(it.getAsJsonObject(), "ItemID").equals(id)) {
                    JsonObject out = new JsonObject();
                    out.addProperty("FullUrl", Db.str(it.getAsJsonObject(), "url"));
                    return out;
                }
            }
        }
        throw new Server.Fail(Server.E_PARAM, "No such music");
    }

    private JsonArray stations() {
        JsonElement e = db.seed("ameStations");
        return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private JsonObject station(String id) throws Server.Fail {
        for (JsonElement e : stations()) {
            if (Db.str(e.getAsJsonObject(), "CategoryID").equals(id)) return e.getAsJsonObject();
        }
        throw new Server.Fail(Server.E_PARAM, "No such station");
    }

    private static JsonArray items(JsonObject station) {
        JsonElement e = station.get("Items");
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** {Total, Items: limit tracks from start} (without their urls). */
    private static JsonObject page(JsonArray items, int start, int limit) {
        JsonArray list = new JsonArray();
        for (int i = Math.max(start, 0); i < items.size() && list.size() < limit; i++) {
            JsonObject it = items.get(i).getAsJsonObject().deepCopy();
            it.remove("url");
            list.add(it);
        }
        JsonObject out = new JsonObject();
        out.addProperty("Total", items.size());
        out.add("Items", list);
        return out;
    }
}
