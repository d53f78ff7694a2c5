package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;

/**
 * FAQ 分类, 由 Gson 按字段名从 /getFAQClassifyInfo 的数组解析. verify 0 隐藏, 1 显示.
 */
public class FAQClassifyInfoData implements Serializable {
    private int id;
    private String classifyTitle;
    private int verify;

    public int getId() {
        return id;
    }

    public String getClassifyTitle() {
        return classifyTitle;
    }

    public int getVerify() {
        return verify;
    }
}
