package com.ixtetec.ixtetec.config;

import com.ixtetec.ixtetec.R;
import com.ixtetec.ixtetec.crash.CrashApplication;
import com.ixtetec.ixtetec.net.NetBase;
import com.ixtetec.ixtetec.utils.StringUtil;

/**
 * 服务器地址等配置。地址取自字符串资源 server_url (一项设置)，网页由同一服务器在 /web/ 下提供。
 */
public class AppConfig {
    public static String getServerUrl() {
        return CrashApplication.getContext().getString(R.string.server_url);
    }

    /**
     * 文章网页：参数 a 为登录 token，b 为文章 id (FragmentWeb/WebActivity 从 b 读回文章 id)
     */
    public static String getArticleUrl(long articleId) {
        return getServerUrl() + "/web/article/?a=" + NetBase.getToken() + "&b=" + articleId;
    }

    /**
     * 活动网页：content 为完整地址时直接使用，否则为 /web/activity/ 下的页面；附上用户 identifer
     */
    public static String getActivityUrl(String content, String identifer) {
        String url = StringUtil.isNetUrl(content) ? content : getServerUrl() + "/web/activity/" + content;
        return url + (url.contains("?") ? "&" : "?") + "identifer=" + identifer;
    }
}
