// Stand-in for the Umeng update SDK (not the real SDK): the update check always finds no update.
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
    private static boolean updateOnlyWifi = true;
    private static boolean updateAutoPopup = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
        updateAutoPopup = autoPopup;
    }

    /**
     * Only logs both flags; the real agent contacts the update server.
     */
    public static void update(Context context) {
        Log.i("UmengUpdateAgent", "no update (onlyWifi=" + updateOnlyWifi + ", autoPopup=" + updateAutoPopup + ")");
    }
}
