// Stand-in for the AdsMogo ad SDK (not the real SDK): screen density and size from the display metrics.
package com.adsmogo.util;

import android.content.Context;

public class AdsMogoScreenCalc {
    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static double convertToScreenPixels(double dips, double density) {
        return dips * density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
