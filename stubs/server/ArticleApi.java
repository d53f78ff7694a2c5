// Stand-in for the app's own HTTP server, which can't be had here: articles' reads, likes, saves and comments.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Endpoints in the article group (/api/ixtetec/tdk/article). The articles are seed data
 * ("articles"; the app asks for one by "b", except addArticleReadNum's "articleId"); their counts
 * start at the seed's and grow with this server's tables:
 * <ul>
 * <li>articleReads {articleId, userId}: one record a read.</li>
 * <li>articleGoods {articleId, userId}, articleCollections {articleId, userId, time (ms)}: one
 * record while the user likes / saves it (type 1 adds, 0 removes).</li>
 * <li>articleComments {id, articleId, userId, content, created_at}.</li>
 * </ul>
 */
public class ArticleApi implements Server.Group {
    static final int E_NO_ARTICLE = 13101;

    private Db db;

    @Override
    public void register(Server s) {
        db = s.db;
        String g = "article", p = "/ixtetec/tdk";
        s.on(g, p + "/addArticleReadNum", this::addArticleReadNum);
        s.on(g, p + "/goodArticle", r -> toggle(r, "articleGoods", "good"));
        s.on(g, p + "/collectionArticle", r -> toggle(r, "articleCollections", "collection"));
        s.on(g, p + "/getUserArticleStatus", this::getUserArticleStatus);
        s.on(g, p + "/commentArticle", this::commentArticle);
        s.on(g, p + "/getUserCollectionArticle", this::getUserCollectionArticle);
    }

    /**
     * The article page (GET /web/article/?a=token&b=articleId, config/AppConfig's address): the path
     * of the content of the article that b names (its articleUrl, served under /files/), else path.
     */
    static String page(Db db, String path, String query) {
        java.util.regex.Matcher b = java.util.regex.Pattern.compile("(?:^|&)b=(\\d+)").matcher(query == null ? "" : query);
        JsonObject art = b.find() ? CourseApi.seedById(db, "articles", "articleId", Long.parseLong(b.group(1))) : null;
        return art == null ? path : java.net.URI.create(Db.str(art, "articleUrl")).getPath();
    }

    /** An article with its counts: the seed's plus this server's reads, likes, saves and comments. */
    static JsonObject articleFor(Db db, JsonObject art) {
        long id = Db.num(art, "articleId", -1);
        JsonObject o = art.deepCopy();
        o.addProperty("readNum", Db.num(art, "readNum", 0) + db.all("articleReads", "articleId", id).size());
        o.addProperty("good", Db.num(art, "good", 0) + db.all("articleGoods", "articleId", id).size());
        o.addProperty("collection", Db.num(art, "collection", 0) + db.all("articleCollections", "articleId", id).size());
        o.addProperty("comment", Db.num(art, "comment", 0) + db.all("articleComments", "articleId", id).size());
        return o;
    }

    private JsonObject need(long id) throws Server.Fail {
        JsonObject art = CourseApi.seedById(db, "articles", "articleId", id);
        if (art == null) throw new Server.Fail(E_NO_ARTICLE, "Article not found");
        return art;
    }

    private JsonObject mine(String table, long articleId, long userId) {
        for (JsonObject x : db.all(table, "articleId", articleId)) if (Db.num(x, "userId", -1) == userId) return x;
        return null;
    }

    private Object addArticleReadNum(Server.Req r) throws Server.Fail {
        JsonObject art = need(r.num("articleId", -1));
        JsonObject read = new JsonObject();
        read.addProperty("articleId", Db.num(art, "articleId", -1));
        read.addProperty("userId", r.userId());
        db.add("articleReads", read);
        JsonObject o = new JsonObject();
        o.add("articleId", art.get("articleId"));
        o.add("readNum", articleFor(db, art).get("readNum"));
        return o;
    }

    /** Like or save (type 1) or undo (type 0); answers the count and verify = the user's state after. */
    private Object toggle(Server.Req r, String table, String count) throws Server.Fail {
        JsonObject art = need(r.num("b", -1));
        long id = Db.num(art, "articleId", -1);
        JsonObject rec = mine(table, id, r.userId());
        boolean on = r.num("type", 0) == 1;
        if (on && rec == null) {
            rec = new JsonObject();
            rec.addProperty("articleId", id);
            rec.addProperty("userId", r.userId());
            rec.addProperty("time", System.currentTimeMillis());
            db.add(table, rec);
        } else if (!on && rec != null) {
            db.remove(table, rec);
        }
        JsonObject o = new JsonObject();
        o.addProperty("articleId", id);
        o.add(count, articleFor(db, art).get(count));
        o.addProperty("verify", on ? 1 : 0);
        return o;
    }

    private Object getUserArticleStatus(Server.Req r) throws Server.Fail {
        long id = Db.num(need(r.num("b", -1)), "articleId", -1);
        JsonObject o = new JsonObject();
        o.addProperty("isLike", String.valueOf(mine("articleGoods", id, r.userId()) != null));
        o.addProperty("isCollection", String.valueOf(mine("articleCollections", id, r.userId()) != null));
        return o;
    }

    private Object commentArticle(Server.Req r) throws Server.Fail {
        JsonObject art = need(r.num("b", -1));
        String content = r.need("content");
        JsonObject c = new JsonObject();
        c.addProperty("id", db.nextId("articleComments", 1));
        c.addProperty("articleId", Db.num(art, "articleId", -1));
        c.addProperty("userId", r.userId());
        c.addProperty("content", content);
        c.addProperty("created_at", CourseApi.now());
        db.add("articleComments", c);
        JsonObject o = new JsonObject();
        o.add("articleId", art.get("articleId"));
        o.add("commentNum", articleFor(db, art).get("comment"));
        return o;
    }

    /** The user's saved articles, the latest first, a page of limit from start. */
    private Object getUserCollectionArticle(Server.Req r) {
        List<JsonObject> saved = db.all("articleCollections", "userId", r.userId());
        saved.sort((x, y) -> Long.compare(Db.num(y, "time", 0), Db.num(x, "time", 0)));
        int start = r.integer("start", 0), limit = r.integer("limit", 20);
        JsonArray out = new JsonArray();
        for (JsonObject s : saved.subList(Math.min(start, saved.size()), Math.min(start + limit, saved.size()))) {
            JsonObject art = CourseApi.seedById(db, "articles", "articleId", Db.num(s, "articleId", -1));
            if (art != null) out.add(articleFor(db, art));
        }
        return out;
    }
}
