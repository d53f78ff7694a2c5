package com.ixtetec.ixtetec.logic.data;

/**
 * 查询支付状态的结果 (调用方只看返回码, 不读字段).
 */
public class PayOrderCheck {
}
