// Stand-in for the AdsMogo ad SDK (not the real SDK): device identity read from the TelephonyManager.
package com.adsmogo.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class GetUserInfo {
    /** The device id, or "" when there is none or it may not be read. */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
