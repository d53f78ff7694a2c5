// Stand-in for the app's own HTTP server, which can't be had here: recovery videos' plays, likes, saves and comments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Endpoints in the video group (/api/ixtetec/tdk/video). The videos are seed data
 * ("recureVideos"); their counts start at the seed's and grow with this server's tables:
 * <ul>
 * <li>videoReads {videoId, userId}: one record a play.</li>
 * <li>videoGoods {videoId, userId}, videoCollections {videoId, userId, time (ms)}: one record while
 * the user likes / saves it (type 1 adds, 0 removes).</li>
 * <li>videoComments {id, videoId, userId, comment, created_at}.</li>
 * </ul>
 */
public class VideoApi implements Server.Group {
    static final int E_NO_VIDEO = 13201;

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("video", "/addVideoReadNum", this::addVideoReadNum);
        s.on("video", "/goodVideo", r -> toggle(r, "videoGoods", "good"));
        s.on("video", "/collectionVideo", r -> toggle(r, "videoCollections", "collection"));
        s.on("video", "/getUserVideoStatus", this::getUserVideoStatus);
        s.on("video", "/commentVideo", this::commentVideo);
        s.on("video", "/getVideoComments", this::getVideoComments);
        s.on("video", "/getUserCollectionVideo", this::getUserCollectionVideo);
    }

    private static JsonObject mine(Db db, String table, long videoId, long userId) {
        for (JsonObject x : db.all(table, "videoId", videoId)) if (Db.num(x, "userId", -1) == userId) return x;
        return null;
    }

    /** A video with its counts (seed + this server's) and the user's like and save state. */
    static JsonObject videoFor(Db db, long userId, JsonObject v) {
        long id = Db.num(v, "videoId", -1);
        JsonObject o = v.deepCopy();
        o.remove("tagIds");
        o.addProperty("readNum", Db.num(v, "readNum", 0) + db.all("videoReads", "videoId", id).size());
        o.addProperty("good", Db.num(v, "good", 0) + db.all("videoGoods", "videoId", id).size());
        o.addProperty("collection", Db.num(v, "collection", 0) + db.all("videoCollections", "videoId", id).size());
        o.addProperty("comment", Db.num(v, "comment", 0) + db.all("videoComments", "videoId", id).size());
        o.addProperty("isGood", mine(db, "videoGoods", id, userId) != null);
        o.addProperty("isCollection", mine(db, "videoCollections", id, userId) != null);
        return o;
    }

    private JsonObject need(Server.Req r) throws Server.Fail {
        JsonObject v = CourseApi.seedById(db, "recureVideos", "videoId", r.num("videoId", -1));
        if (v == null) throw new Server.Fail(E_NO_VIDEO, "Video not found");
        return v;
    }

    private Object addVideoReadNum(Server.Req r) throws Server.Fail {
        JsonObject v = need(r);
        JsonObject read = new JsonObject();
        read.add("videoId", v.get("videoId"));
        read.addProperty("userId", r.userId());
        db.add("videoReads", read);
        JsonObject o = new JsonObject();
        o.add("videoId", v.get("videoId"));
        o.add("readNum", videoFor(db, r.userId(), v).get("readNum"));
        return o;
    }

    /** Like or save (type 1) or undo (type 0); answers the count and verify = the user's state after. */
    private Object toggle(Server.Req r, String table, String count) throws Server.Fail {
        JsonObject v = need(r);
        long id = Db.num(v, "videoId", -1);
        JsonObject rec = mine(db, table, id, r.userId());
        boolean on = r.num("type", 0) == 1;
        if (on && rec == null) {
            rec = new JsonObject();
            rec.addProperty("videoId", id);
            rec.addProperty("userId", r.userId());
            rec.addProperty("time", System.currentTimeMillis());
            db.add(table, rec);
        } else if (!on && rec != null) {
            db.remove(table, rec);
        }
        JsonObject o = new JsonObject();
        o.addProperty("videoId", id);
        o.add(count, videoFor(db, r.userId(), v).get(count));
        o.addProperty("verify", on ? 1 : 0);
        return o;
    }

    private Object getUserVideoStatus(Server.Req r) throws Server.Fail {
        JsonObject v = videoFor(db, r.userId(), need(r));
        JsonObject o = new JsonObject();
        o.add("videoId", v.get("videoId"));
        o.add("isLike", v.get("isGood"));
        o.add("isCollection", v.get("isCollection"));
        return o;
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject u = db.find("users", "userId", Db.num(c, "userId", -1));
        JsonObject o = new JsonObject();
        o.add("userId", c.get("userId"));
        o.addProperty("userName", Db.str(u, "userName"));
        o.addProperty("userImg", Db.str(u, "userImg"));
        o.add("comment", c.get("comment"));
        o.add("created_at", c.get("created_at"));
        return o;
    }

    private Object commentVideo(Server.Req r) throws Server.Fail {
        JsonObject v = need(r);
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("videoComments", 1));
        c.add("videoId", v.get("videoId"));
        c.addProperty("userId", r.userId());
        c.addProperty("comment", r.need("content"));
        c.addProperty("created_at", CourseApi.now());
        db.add("videoComments", c);
        JsonObject o = new JsonObject();
        o.add("videoId", v.get("videoId"));
        o.add("commentNum", videoFor(db, r.userId(), v).get("comment"));
        o.add("comment", commentJson(c));
        return o;
    }

    /** {comments}: the latest first, a page of limit from start. */
    private Object getVideoComments(Server.Req r) throws Server.Fail {
        List<JsonObject> list = db.all("videoComments", "videoId", Db.num(need(r), "videoId", -1));
        JsonArray out = new JsonArray();
        int start = r.integer("start", 0), limit = r.integer("limit", 20);
        for (int i = list.size() - 1 - start; i >= 0 && out.size() < limit; i--) out.add(commentJson(list.get(i)));
        JsonObject o = new JsonObject();
        o.add("comments", out);
        return o;
    }

    /** The user's saved videos, the latest first, a page of limit from start. */
    private Object getUserCollectionVideo(Server.Req r) {
        List<JsonObject> saved = db.all("videoCollections", "userId", r.userId());
        saved.sort((x, y) -> Long.compare(Db.num(y, "time", 0), Db.num(x, "time", 0)));
        int start = r.integer("start", 0), limit = r.integer("limit", 20);
        JsonArray out = new JsonArray();
        for (JsonObject s : saved.subList(Math.min(start, saved.size()), Math.min(start + limit, saved.size()))) {
            JsonObject v = CourseApi.seedById(db, "recureVideos", "videoId", Db.num(s, "videoId", -1));
            if (v != null) out.add(videoFor(db, r.userId(), v));
        }
        return out;
    }
}
