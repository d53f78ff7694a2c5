/*
 * Lets generic response handling check success and read either the data or the error details.
 */
package com.alnevex.me.model;

/**
 * 网络返回实体：业务数据外加状态信息
 */
public interface MeEntityI<T> {
    boolean isSuccess();

    T getData();

    int getCode();

    String getMessage();

    String getDesc();
}
