// Stand-in for the AppLovin MAX SDK (ad service: not rebuilt): a blank interstitial.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAd<MaxAdListener> {
    /**
     * Both arguments are ignored.
     */
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }
}
