// Stand-in for the AdsMogo ad SDK (not the real SDK): what an adapter reports its ad request's result to.
package com.adsmogo.controller.listener;

import android.view.ViewGroup;

public interface AdsMogoCoreListener {
    void requestAdSuccess(ViewGroup adView, int adType, int widthPx, int heightPx);

    void requestAdFail(ViewGroup adView);
}
