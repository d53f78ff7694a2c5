package com.ixtetec.ixtetec.logic.data;

/**
 * 班级赛跑任务完成的记录 (对应一条运动概要 briefId), 由 Gson 按字段名解析.
 */
public class RunTaskClassCompletionData {
    private long briefId;

    public long getBriefId() {
        return briefId;
    }
}
