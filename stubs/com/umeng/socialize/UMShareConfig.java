// Stand-in for Umeng share (com.umeng.socialize): sign-in settings.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        // Stored but never read here, unlike Umeng, where it makes getPlatformInfo authorize
        // again.
        needAuthOnGetUserInfo = need;
        return this;
    }
}
