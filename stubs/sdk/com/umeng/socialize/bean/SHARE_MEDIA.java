// Stand-in for the Umeng social SDK (not the real SDK): the SNS platforms, named "sina", "tencent", "qzone".
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA("sina"), TENCENT("tencent"), QZONE("qzone");

    private final String platformName;

    SHARE_MEDIA(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String toString() {
        return platformName;
    }
}
