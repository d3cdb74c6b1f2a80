/*
 * Keeps one rewarded ad loaded for native code, which calls the package-private statics, and
 * passes each MAX callback on to a matching native function. Calls must go init first, then
 * createRewardedVideo, which builds the ad from the stored id and activity and starts the first
 * load; before that, loads and readiness checks only log. Failed loads retry with a doubling
 * delay, and an ad that closes or fails to show is replaced after five seconds.
 */
package com.draletra.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

/**
 * Singleton bridge between native code and one AppLovin MAX rewarded ad, the twin of AdHelper.
 * Native code calls the static methods, and MAX callbacks are forwarded to the native functions at
 * the bottom.
 */
public class RewardedVideoHelper implements MaxRewardedAdListener {
	
	private MaxRewardedAd rewardedAd;
	private Activity activity;
	private String rewardedId;
	/**
	 * Created lazily by getInstance; the statics and the delayed reloads all reach the same
	 * object, so what init stored is seen everywhere.
	 */
	private static RewardedVideoHelper instance;
	
	private final String TAG = "Advertising";
	
	static public RewardedVideoHelper getInstance() {
		if (instance == null) {
			instance = new RewardedVideoHelper();
		}
	    return instance;
	}
	
	static void displayRewardedVideoAd() {
		RewardedVideoHelper.getInstance().displayRewardedVideo();
	}
	
	static boolean isRewardedVideoLoaded() {
		return RewardedVideoHelper.getInstance().isRewardedVideoAdLoaded();
	}
	
	static void loadRewardedVideoAd() {
		RewardedVideoHelper.getInstance().loadRewardedVideo();
	}
	
	/**
	 * Only stores references. The ad is created once the SDK is initialised.
	 */
	public void init(Activity gameActivity, String rewardedAdId) {
		Log.v(TAG, "RewardedVideoHelper -> init");
		activity = gameActivity;
		rewardedId = rewardedAdId;
	}
	
	/**
	 * Runs only from AdHelper's SDK-initialised callback. Until then rewardedAd is null.
	 */
	public void createRewardedVideo() {
		Log.v(TAG, "RewardedVideoHelper -> createRewardedVideo");
		rewardedAd = MaxRewardedAd.getInstance(rewardedId, activity);
		rewardedAd.setListener(this);
		
		// Load the first ad.
		loadRewardedVideo();
	}
	
	public void displayRewardedVideo() {
		Log.v(TAG, "RewardedVideoHelper -> displayRewardedVideo");
		// Without a ready ad nothing is shown and no native callback follows.
		if (isRewardedVideoAdLoaded()) {
			rewardedAd.showAd();
		}
	}
	
	public boolean isRewardedVideoAdLoaded() {
		// Before createRewardedVideo has run this reports false instead of failing.
		if (rewardedAd == null) {
			Log.e(TAG, "RewardedVideoHelper -> isRewardedVideoAdLoaded - rewardedAd is null");
			return false;
		}
		return rewardedAd.isReady();
	}
	
	public void loadRewardedVideo() {
		Log.v(TAG, "RewardedVideoHelper -> loadRewardedVideo");
		if (rewardedAd == null) {
			Log.e(TAG, "RewardedVideoHelper -> loadRewardedVideo - rewardedAd is null");
			return;
		}
		rewardedAd.loadAd();
	}
	
	private void loadRewardedVideoAfter(long delayMillis) {
		// The Handler runs the reload on the looper of the thread that calls this, and the delayed
		// load goes through the shared instance.
		new Handler().postDelayed(() -> RewardedVideoHelper.getInstance().loadRewardedVideo(), delayMillis);
	}
	
	@Override
	public void onAdLoaded(MaxAd ad) {
		Log.v(TAG, "RewardedVideoHelper -> onAdLoaded");
		// Clearing the count makes the next failure wait 2 s again instead of continuing from the
		// last delay.
		retryAttempt = 0;
		rewardedVideoDidLoadAd();
	}
	
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		Log.v(TAG, "RewardedVideoHelper -> onAdLoadFailed");
		// Retry after 2, 4 ... 64 s, as AdHelper does.
		retryAttempt++;
		// Example: the eighth failure in a row gives min(6, 8) = 6, so 2^6 = 64 s, or 64000 ms.
		// The retry is scheduled before the native side hears of the failure.
		loadRewardedVideoAfter(TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt))));
		rewardedVideoDidFailToLoadAd();
	}
	
	@Override
	public void onAdDisplayed(MaxAd ad) {
		Log.v(TAG, "RewardedVideoHelper -> onAdDisplayed");
		rewardedVideoDidAppear();
	}
	
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		Log.v(TAG, "RewardedVideoHelper -> onAdDisplayFailed");
		// A failed show is treated like a close: native code gets the same dismissed signal, and a
		// new ad is requested 5 s later.
		loadRewardedVideoAfter(5000);
		rewardedVideoDismissed();
	}
	
	@Override
	public void onAdClicked(MaxAd ad) {
	}
	
	@Override
	public void onAdHidden(MaxAd ad) {
		Log.v(TAG, "RewardedVideoHelper -> onAdHidden");
		// The shown ad is spent, so another is loaded 5 s after it closes.
		loadRewardedVideoAfter(5000);
		rewardedVideoDismissed();
	}
	
	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		Log.v(TAG, "RewardedVideoHelper -> onUserRewarded");
		rewardedVideoDidReward();
	}
	
	/**
	 * Count of consecutive load failures. Only onAdLoaded clears it.
	 */
	private int retryAttempt;
	
	// Native callbacks
	private static native void rewardedVideoDidLoadAd();
	
	private static native void rewardedVideoDidFailToLoadAd();
	
	private static native void rewardedVideoDismissed();
	
	private static native void rewardedVideoDidAppear();
	
	private static native void rewardedVideoDidReward();
	
}
