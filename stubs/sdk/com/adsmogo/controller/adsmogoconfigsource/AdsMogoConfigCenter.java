// Stand-in for the AdsMogo ad SDK (not the real SDK): the ad type asked for and the list of configs, set by a caller.
package com.adsmogo.controller.adsmogoconfigsource;

public class AdsMogoConfigCenter {
    public final AdsMogoConfigDataList adsMogoConfigDataList = new AdsMogoConfigDataList();
    private int adType;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }
}
