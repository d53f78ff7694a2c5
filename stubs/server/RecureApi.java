// Stand-in for the app's own HTTP server, which can't be had here: the recovery video lists.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Endpoints in the recure group (/api/ixtetec/tdk/recure): the recovery video tags and
 * the recommended or tagged videos, a page of limit from start (top videos first). Videos are seed
 * data ("recureTags", "recureVideos") with this server's counts and the user's like and save state
 * (VideoApi).
 */
public class RecureApi implements Server.Group {
    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("recure", "/getRecureTags", r -> {
            JsonObject o = new JsonObject();
            o.add("tags", db.seed("recureTags"));
            return o;
        });
        s.on("recure", "/getRecommendRecuresVideo", r -> page(r, -1));
        s.on("recure", "/getTagRecuresVideo", r -> {
            JsonObject o = page(r, r.num("tagId", -1));
            o.addProperty("tagId", r.num("tagId", -1));
            return o;
        });
    }

    /** {videos}: recommended videos (tagId -1) or those with the tag. */
    private JsonObject page(Server.Req r, long tagId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : CourseApi.seedList(db, "recureVideos")) {
            if (tagId == -1 ? Db.num(v, "recommend", 0) == 1 : CourseApi.hasTag(v, tagId)) list.add(v);
        }
        list.sort(Comparator.comparingLong(v -> -Db.num(v, "top", 0)));
        int start = r.integer("start", 0), limit = r.integer("limit", 20);
        JsonArray out = new JsonArray();
        for (JsonObject v : list.subList(Math.min(start, list.size()), Math.min(start + limit, list.size()))) {
            out.add(VideoApi.videoFor(db, r.userId(), v));
        }
        JsonObject o = new JsonObject();
        o.add("videos", out);
        return o;
    }
}
