/*
 * Plain data for building one notification: id, texts, icons, an Intent with its request code, and
 * an optional channel.
 */
package com.alnevex.me.notifycation;

import android.content.Intent;

/**
 * 一条通知的内容；largeIcon 为 0 时不设大图标，notifyChannel 为 null 时用默认渠道
 */
public class Notify {
    public int id;
    public CharSequence title;
    public CharSequence content;
    public int smallIcon;
    public int largeIcon;
    public Intent intent;
    public int requestCode;
    public NotifyChannel notifyChannel;

    /**
     * 通知渠道（Android 8.0 以上）
     */
    public static class NotifyChannel {
        public String channelId;
    }
}
