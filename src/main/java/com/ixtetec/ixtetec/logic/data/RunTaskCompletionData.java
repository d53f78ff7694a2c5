package com.ixtetec.ixtetec.logic.data;

/**
 * 学生完成一次赛跑任务的记录 (对应一条运动概要 briefId), 由 Gson 按字段名解析.
 */
public class RunTaskCompletionData {
    private long briefId;

    public long getBriefId() {
        return briefId;
    }
}
