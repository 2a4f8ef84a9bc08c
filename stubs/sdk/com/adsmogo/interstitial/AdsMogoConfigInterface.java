// Stand-in for the AdsMogo ad SDK (not the real SDK): what the SDK hands an adapter (activity, scheduler, config).
package com.adsmogo.interstitial;

import android.app.Activity;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigCenter;
import com.adsmogo.util.TaskScheduler;

import java.lang.ref.WeakReference;

public interface AdsMogoConfigInterface {
    WeakReference<Activity> getActivityReference();

    TaskScheduler getScheduler();

    AdsMogoConfigCenter getAdsMogoConfigCenter();
}
