/*
 * Rest countdown pair fixed at construction: seconds left and total rest seconds. Elapsed rest
 * time is restTotalTime - restCountdown.
 */
package com.ixtetec.ixtetec.model;

//休息计时
public class ActionRest {
    public int restCountdown; //剩余秒数
    public int restTotalTime; //休息总秒数

    public ActionRest(int restCountdown, int restTotalTime) {
        this.restCountdown = restCountdown;
        this.restTotalTime = restTotalTime;
    }
}
