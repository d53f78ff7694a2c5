package com.ixtetec.ixtetec.net;

import java.util.Map;

/**
 * System notices and user messages of the find page. All calls go through SendTdkFriend.
 */
public class NetFind extends NetBase {
    public void GetSysNotify(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/getSysNotify", map, callBack, url);
    }

    public void GetUserMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/getUserMessage", map, callBack, url);
    }

    public void ReadUserMessage(Map<String, Object> map, NetCallBack callBack, String url) {
        SendTdkFriend("/ixtetec/tdk/readUserMessage", map, callBack, url);
    }
}
