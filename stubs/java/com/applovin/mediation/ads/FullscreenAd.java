// Stand-in for the AppLovin MAX SDK (ad service: not rebuilt): what its full-screen ads share. A load
// gives a blank ad; showing it reports it displayed, then hidden. Callbacks come on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

abstract class FullscreenAd<L extends MaxAdListener> {
    final Handler handler = new Handler(Looper.getMainLooper());
    final MaxAd ad = new MaxAd() { };
    L listener;
    private boolean ready;

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Every load succeeds on the next main-loop turn, and onAdLoadFailed is never called.
        handler.post(() -> {
            ready = true;
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            Log.w("AppLovinSdk", "showAd: no ad is ready");
            return;
        }
        ready = false;
        handler.post(() -> {
            listener.onAdDisplayed(ad);
            onShown();
            listener.onAdHidden(ad);
        });
    }

    void onShown() {
    }
}
