// Stand-in for Umeng share (com.umeng.socialize): the platforms the app offers for sharing and sign-in.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four of the platforms Umeng's enum has.
     */
    QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
