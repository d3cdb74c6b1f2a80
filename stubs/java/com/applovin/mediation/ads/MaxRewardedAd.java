// Stand-in for the AppLovin MAX SDK (ad service: not rebuilt): a blank rewarded ad that rewards the
// user once shown, before it is hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAd<MaxRewardedAdListener> {
    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Returns a new ad on every call; the SDK reuses one per ad unit.
        return new MaxRewardedAd();
    }

    @Override
    void onShown() {
        listener.onUserRewarded(ad, new MaxReward() { });
    }
}
