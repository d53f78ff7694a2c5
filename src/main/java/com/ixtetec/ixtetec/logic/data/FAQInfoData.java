package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条 FAQ (问题及其内容段落), 由 Gson 按字段名解析. verify 0 隐藏, 1 显示;
 * isGood 1 表示当前用户已点赞, goodNum 为点赞总数. 作为 "faqData" 参数传给 FragmentFAQShow.
 */
public class FAQInfoData implements Serializable {
    private int id;
    private int typeId;
    private String title;
    private int verify;
    private int isGood;
    private int goodNum;
    private int readNum;
    private List<Content> contentList = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getVerify() {
        return verify;
    }

    public int getIsGood() {
        return isGood;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public List<Content> getContentList() {
        return contentList;
    }

    /**
     * 内容段落: 文字, 可带一张图片 (img 为空时不显示)
     */
    public static class Content implements Serializable {
        private String desc;
        private String img;

        public String getDesc() {
            return desc;
        }

        public String getImg() {
            return img;
        }
    }
}
