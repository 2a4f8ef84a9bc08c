// Stand-in for the AdsMogo ad SDK (not the real SDK): base of the ad adapters; holds the ration, the config
// interface, the core and its listener, and the request timer (runs on the main looper).
package com.adsmogo.adapters;

import android.os.Handler;
import android.os.Looper;

import com.adsmogo.controller.AdsMogoCore;
import com.adsmogo.controller.listener.AdsMogoCoreListener;
import com.adsmogo.interstitial.AdsMogoConfigInterface;
import com.adsmogo.model.obj.Ration;

import java.lang.ref.WeakReference;

public abstract class AdsMogoAdapter {
    protected WeakReference<AdsMogoConfigInterface> adsMogoConfigInterfaceReference;
    protected WeakReference<AdsMogoCore> adsMogoCoreReference = new WeakReference<AdsMogoCore>(null);
    protected AdsMogoCoreListener adsMogoCoreListener;
    private final Ration ration;
    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            requestTimeOut();
        }
    };

    public AdsMogoAdapter(AdsMogoConfigInterface adsMogoConfigInterface, Ration ration) {
        this.adsMogoConfigInterfaceReference = new WeakReference<AdsMogoConfigInterface>(adsMogoConfigInterface);
        this.ration = ration;
    }

    public abstract void handle();

    public abstract void finish();

    public abstract Ration click();

    public abstract void clearCache();

    public abstract void onPageComplete();

    public abstract void requestTimeOut();

    public Ration getRation() {
        return ration;
    }

    public void setAdsMogoCore(AdsMogoCore core) {
        adsMogoCoreReference = new WeakReference<AdsMogoCore>(core);
    }

    public void setAdsMogoCoreListener(AdsMogoCoreListener listener) {
        adsMogoCoreListener = listener;
    }

    public AdsMogoCoreListener getAdsMogoCoreListener() {
        return adsMogoCoreListener;
    }

    /** Calls requestTimeOut() once timeoutMillis have passed, unless shoutdownTimer() comes first. */
    protected void startTimer(long timeoutMillis) {
        timerHandler.removeCallbacks(timeOut);
        timerHandler.postDelayed(timeOut, timeoutMillis);
    }

    protected void shoutdownTimer() {
        timerHandler.removeCallbacks(timeOut);
    }
}
