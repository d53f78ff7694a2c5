package com.alnevex.me.interfac;

/**
 * 列表过滤条件，返回 true 表示保留
 */
public interface MeFilter<T> {
    boolean filter(T t);
}
