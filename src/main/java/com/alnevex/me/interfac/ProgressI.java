/*
 * Float values, so callers can report fractions or raw counts alike.
 */
package com.alnevex.me.interfac;

/**
 * 进度回调：当前值、总值、是否结束
 */
public interface ProgressI {
    void onProgress(float progress, float total, boolean isEnd);
}
