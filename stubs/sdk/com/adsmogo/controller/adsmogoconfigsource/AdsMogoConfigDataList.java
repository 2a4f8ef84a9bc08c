// Stand-in for the AdsMogo ad SDK (not the real SDK): holds the current config, set by a caller.
package com.adsmogo.controller.adsmogoconfigsource;

import com.adsmogo.model.obj.AdsMogoConfigData;

public class AdsMogoConfigDataList {
    private AdsMogoConfigData curConfigData;

    public AdsMogoConfigData getCurConfigData() {
        return curConfigData;
    }

    public void setCurConfigData(AdsMogoConfigData configData) {
        curConfigData = configData;
    }
}
