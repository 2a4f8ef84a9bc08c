// Stand-in for the AdsMogo ad SDK (not the real SDK): one config; carries the Extra (banner colours).
package com.adsmogo.model.obj;

public class AdsMogoConfigData {
    private final Extra extra;

    public AdsMogoConfigData(Extra extra) {
        this.extra = extra;
    }

    public Extra getExtra() {
        return extra;
    }
}
