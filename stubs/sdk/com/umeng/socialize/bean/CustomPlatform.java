// Stand-in for the Umeng social SDK (not the real SDK): an app-defined entry of the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomPlatform {
    public final String name;
    public final int icon;
    public SocializeListeners.OnCustomPlatformClickListener clickListener;

    public CustomPlatform(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }
}
