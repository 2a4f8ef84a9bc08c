// Stand-in for the Umeng social SDK (not the real SDK): the share board's platforms and the Sina SSO handler of a service.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
    final List<CustomPlatform> customPlatforms = new ArrayList<CustomPlatform>();
    private UMSsoHandler sinaSsoHandler;

    public void setPlatforms(SHARE_MEDIA... medias) {
        platforms.clear();
        platforms.addAll(Arrays.asList(medias));
    }

    public void addCustomPlatform(CustomPlatform platform) {
        customPlatforms.add(platform);
    }

    public void setSinaSsoHandler(UMSsoHandler handler) {
        sinaSsoHandler = handler;
    }

    public UMSsoHandler getSinaSsoHandler() {
        return sinaSsoHandler;
    }
}
