// Stand-in for the app's own HTTP server, which can't be had here: the course side of the sport group (article recommendations of the sport pages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Endpoints in the sport group (/api/ixtetec/tdk/sport), registered by CourseApi: the
 * recommended and the abstract (top) articles of each sport page (types: 0 course, 1 run, 2 walk,
 * 3 bike, 4 yoga; 9999 = any page). Articles are seed data with this server's counts (ArticleApi).
 */
public class SportCourseApi implements Server.Group {
    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        s.on("sport", "/ixtetec/tdk/sport/getSportRecommendArticle", r -> byType(r, "recommend"));
        s.on("sport", "/ixtetec/tdk/sport/getSportAbstractArticle", r -> byType(r, "top"));
    }

    /** {type: articles of that page with flag 1}; articleTypes, when given, keeps only those kinds. */
    private Object byType(Server.Req r, String flag) {
        JsonArray kinds = CourseApi.array(r.body.get("articleTypes"));
        JsonObject o = new JsonObject();
        for (JsonElement type : CourseApi.array(r.body.get("types"))) {
            JsonArray a = new JsonArray();
            for (JsonObject art : CourseApi.seedList(db, "articles")) {
                if (Db.num(art, flag, 0) != 1) continue;
                if (type.getAsLong() != CourseApi.TYPE_ALL && Db.num(art, "staType", -1) != type.getAsLong()) continue;
                if (kinds.size() > 0 && !kinds.contains(art.get("articleType"))) continue;
                a.add(ArticleApi.articleFor(db, art));
            }
            o.add(type.getAsString(), a);
        }
        return o;
    }
}
