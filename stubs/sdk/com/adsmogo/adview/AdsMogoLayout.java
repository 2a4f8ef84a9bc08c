// Stand-in for the AdsMogo ad SDK (not the real SDK): the ad layout's static clean-up; no ad layout is kept here.
package com.adsmogo.adview;

public class AdsMogoLayout {
    public static void clear() {
    }
}
