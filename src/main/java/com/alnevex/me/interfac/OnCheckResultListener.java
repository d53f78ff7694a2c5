package com.alnevex.me.interfac;

/**
 * 带校验的结果回调：返回 true 表示不通过（例如输入框弹窗保持不关闭）
 */
public interface OnCheckResultListener<T> {
    boolean onResult(T result);
}
