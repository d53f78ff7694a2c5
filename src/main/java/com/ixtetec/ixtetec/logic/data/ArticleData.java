/*
 * Parses one article summary from JSON; the articleType constants name the values listed beside
 * the field. Set gives each field a fixed default when a key is missing rather than keeping the
 * current value, so reusing an instance clears fields the new object lacks.
 */
package com.ixtetec.ixtetec.logic.data;

import org.json.JSONObject;

public class ArticleData extends BaseData {
    public long articleId = -1;
    public int userId = -1;
    public int readNum = 0;
    public int comment = 0;
    public int good = 0;
    public int collection = 0;
    public int staType = 0;
    public int articleType = 1; //  1:新闻资讯文章 2:课程文章  3:体验文告   4:食谱文章  5:赛事文章
    public int recommend = 0;
    public int top = 0;
    public boolean verify = true;
    public String img = "";
    public String title = "";
    public String articleUrl = "";

    public static final int ArticleTypeNews = 1;
    public static final int ArticleTypeCourse = 2;
    public static final int ArticleTypeExperience = 3;
    public static final int ArticleTypeRecipe = 4;
    public static final int ArticleTypeMatch = 5;

    public ArticleData() {
    }

    public ArticleData(JSONObject obj) {
        Set(obj);
    }

    /**
     * Missing keys reset to these defaults, which can differ from the initialisers: userId becomes
     * 0 instead of -1, and verify becomes false instead of true.
     */
    public void Set(JSONObject object) {

        if(object == null) return;

        // "articleId" takes precedence, "articlesId" is the fallback
        articleId = object.optLong("articlesId", -1);
        articleId = object.optLong("articleId", articleId);
        userId = object.optInt("userId", 0);
        comment = object.optInt("comment", 0);
        collection = object.optInt("collection", 0);
        readNum = object.optInt("readNum", 0);
        good = object.optInt("good", 0);
        staType = object.optInt("staType", 0);
        articleType = object.optInt("articleType", 1);
        recommend = object.optInt("recommend", 0);
        top = object.optInt("top", 0);
        img = object.optString("img", "");
        title = object.optString("title", "");
        articleUrl = object.optString("articleUrl", "");

        // Only the integer 1 counts as verified.
        verify = object.optInt("verify") == 1;
    }
}
