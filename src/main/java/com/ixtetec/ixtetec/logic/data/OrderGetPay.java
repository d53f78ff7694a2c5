package com.ixtetec.ixtetec.logic.data;

/**
 * 下单结果 (微信支付): 订单 (预支付 id, 本应用订单号) 和签名用的 wxKey.
 */
public class OrderGetPay {
    public Order order;
    public String wxKey;

    public static class Order {
        public String prepayid;
        public String tdOrder;
    }
}
