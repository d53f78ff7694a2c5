/*
 * Holds one feedback entry and its reply as parsed by Gson, plus a helper that turns the numeric
 * state into display text.
 */
package com.ixtetec.ixtetec.logic.data;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;

/**
 * 用户反馈及其回复, 由 Gson 按字段名从 /getUserFeedBack 解析.
 * state 0 未回复, 1 已回复; replyTime 为回复时间 (秒).
 */
public class FeedbackData {
    private long id;
    private int type;
    private String content;
    private String contact;
    private String userName;
    private String created_at;
    private int state;
    private String replyContent;
    private long replyTime;

    public String getContent() {
        return content;
    }

    public String getContact() {
        return contact;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getState() {
        return state;
    }

    /**
     * Any state other than 0 maps to the replied text, so a value such as 2 also reads as replied.
     * The string is resolved through the application context on each call, so it follows the
     * current configuration.
     */
    public String getStateString() {
        return CrashApplication.getContext().getString(state == 0 ? R.string.mine_feedback_state_waiting : R.string.mine_feedback_state_replied);
    }

    public String getReplyContent() {
        return replyContent;
    }

    public long getReplyTime() {
        return replyTime;
    }
}
