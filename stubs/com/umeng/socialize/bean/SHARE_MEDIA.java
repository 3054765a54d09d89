// Stand-in for Umeng share's platform enum (not usable here); each knows its app's package.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Umeng's real enum lists many more platforms than these three.
     */
    WEIXIN("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo");

    public final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }
}
