// Stand-in for UMeng share (com.umeng.socialize, not served here): a share to a platform app; no platform app is installed here, so every share fails.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * The platform apps (WeChat, QQ, Weibo) that a share is handed to are not on this machine, so
 * share() goes as it goes with the app missing: onStart at once, then onError on the main thread.
 */
public class ShareAction {

    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;
    private UMImage mMedia;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        final UMShareListener l = mListener;
        final SHARE_MEDIA platform = mPlatform;
        if (l == null) {
            return;
        }
        l.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(platform, new IllegalStateException(platform == null
                        ? "no share platform chosen" : "the " + platform + " app is not installed"));
            }
        });
    }
}
