/*
 * Plain data holder that carries one order's fields from the logic layer to the UI layer. Every
 * field is public and mutable, and there is no validation or behavior, so unset fields keep Java's
 * defaults of 0 or null.
 */
package com.ixtetec.ixtetec.logic.data.pay;

/**
 * <p>
 * 从逻辑层传递到ui层有关订单的数据实体
 */
public class OrderTransfer {
    /**
     * 用户ID
     */
    public int userId;
    /**
     * 唯一订单号
     */
    public int id;
    /**
     * 开始时间
     */
    public int startTime;
    /**
     * 付款时间
     */
    public int payTime;

    /**
     * 本应用的订单号
     */
    public String tdOrder;

    /**
     * 支付渠道那生成的订单号
     */
    public String cOrder;
    /**
     * 渠道
     */
    public int channel;
    /**
     * 支付要多少费用
     */
    public int fee;
    /**
     * 订单状态
     */
    public int state;
    /**
     * 备注
     */
    public String desc;

    public String state_desc;

}
