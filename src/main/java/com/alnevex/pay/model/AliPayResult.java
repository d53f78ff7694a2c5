/*
 * Copies the resultStatus, result and memo entries out of a payV2 result map into read-only
 * fields.
 */
package com.alnevex.pay.model;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果：resultStatus（9000 成功、6001 取消……）、result、memo
 */
public class AliPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map, like any missing key, leaves the fields null, so each getter may return
        // null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
