/*
 * Holds every argument of one request in final fields. When run, it passes them unchanged to the
 * stored task's runBack, so the request can be queued and executed later on whichever thread calls
 * run.
 */
package com.ixtetec.ixtetec.net;

import java.util.Map;

public final
class NetBaseBackRunnable implements Runnable {
    public final NetBaseTask task;
    public final String url;
    public final String bodyContent;
    public final String method;
    public final String requestJson;
    public final Map data;
    public final NetBase.NetCallBack back;
    public final String extParam;
    public final Map images;
    public final boolean anyReturn;
    public final NetBase.BodyOut tempBody;

    /**
     * The parameters come in the same order that runBack takes them, with bodyContent last.
     * Several of them are Strings, so a swapped pair would still compile and silently send the
     * wrong values.
     */
    public NetBaseBackRunnable(NetBaseTask netBaseTask, String url, String method, String requestJson, Map data
            , NetBase.NetCallBack back, String extparam, Map images, boolean anyReturn, NetBase.BodyOut tempBody, String bodyContent) {
        this.task = netBaseTask;
        this.url = url;
        this.method = method;
        this.requestJson = requestJson;
        this.data = data;
        this.back = back;
        this.extParam = extparam;
        this.images = images;
        this.anyReturn = anyReturn;
        this.tempBody = tempBody;
        this.bodyContent = bodyContent;
    }

    @Override
    public final void run() {
        this.task.runBack(this.url, this.method, this.requestJson, this.data, this.back, this.extParam, this.images, this.anyReturn, this.tempBody, this.bodyContent);
    }
}
