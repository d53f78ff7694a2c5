/*
 * Holds one school notice as Gson parses it, exposed through getters only. Every field is a
 * primitive or a String, so it can go through Java serialization as a Serializable.
 */
package com.ixtetec.ixtetec.logic.data;

import java.io.Serializable;

/**
 * 学校消息 (公告), 由 Gson 按字段名解析. enclosure 为附件地址的 JSON 数组文字; boardId 为 -1 时为教师通知.
 */
public class SchoolMessageData implements Serializable {
    private long messageId;
    private int boardId;
    private String title;
    private String content;
    private String publisher;
    /**
     * enclosure stays raw text; turning it into a list of addresses needs a separate JSON parse.
     */
    private String enclosure;
    private long beginTime;
    private long endTime;
    /**
     * read and top default to false when their keys are absent.
     */
    private boolean read;
    private boolean top;
    private String updated_at;

    public long getMessageId() {
        return messageId;
    }

    public int getBoardId() {
        return boardId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getEnclosure() {
        return enclosure;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isTop() {
        return top;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
