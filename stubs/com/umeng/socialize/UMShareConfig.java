// Stand-in for UMeng share (com.umeng.socialize, not served here): share/sign-in options.
package com.umeng.socialize;

public class UMShareConfig {

    private boolean mNeedAuthOnGetUserInfo = false;

    /** Whether every sign-in asks the platform app for authorisation again. */
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        mNeedAuthOnGetUserInfo = need;
        return this;
    }
}
