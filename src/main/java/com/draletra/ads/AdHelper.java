/*
 * Wraps the AppLovin MAX SDK for one interstitial ad and relays its lifecycle to native code.
 * initSdk must run first: it stores the activity and ad unit id and starts the SDK. The
 * interstitial is created, and its first load started, only in the SDK's init callback. The static
 * wrappers route native calls to the shared instance, and loads, displays and listener callbacks
 * all act on its single interstitialAd field. Failed loads are retried with a growing delay
 * counted in retryAttempt.
 */
package com.draletra.ads;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.concurrent.TimeUnit;

public class AdHelper implements MaxAdListener {
	
	private final boolean AD_TESTING = false;
	private MaxInterstitialAd interstitialAd;
	private Activity activity;
	private String interstitialId;
	/**
	 * Shared instance created lazily by getInstance; the static wrappers and the delayed reload
	 * runnables all go through it, so they act on the same interstitial.
	 */
	private static AdHelper instance;
	
	private final String TAG = "Advertising";
	
	public AdHelper() {
		super();
		Log.d(TAG, "AdHelper -> constructor");
	}
	
	static public AdHelper getInstance() {
		if (instance == null) {
			instance = new AdHelper();
		}
	    return instance;
	}
	
	
	static void displayInterstitialAd() {
		AdHelper.getInstance().displayInterstitial();
	}
	
	static boolean isInterstitialLoaded() {
		return AdHelper.getInstance().isInterstitialAdLoaded();
	}
		
	static void loadInterstitialAd() {
		AdHelper.getInstance().loadInterstitial();
	}
	
	static void showMediationDebugger() {
		AdHelper.getInstance().showMediationDebug();
	}
	
	/**
	 * Runs only from the SDK init callback in initSdk, after activity and interstitialId are set.
	 * Registering this object as listener before the first load makes every load and display
	 * result reach the callbacks below.
	 */
	void createInterstitial() {
		Log.v(TAG, "AdHelper -> createInterstitial");
		interstitialAd = new MaxInterstitialAd(interstitialId, activity );
		interstitialAd.setListener(this);
		
		// Load the first ad.
		loadInterstitial();
	}
	
	public void displayInterstitial() {
		Log.v(TAG, "AdHelper -> displayInterstitial");
		// isInterstitialLoaded is the static wrapper, so readiness is read through the shared
		// instance; a call before any load has finished, or before the interstitial exists, shows
		// nothing.
		if (isInterstitialLoaded()) {
			interstitialAd.showAd();
		}
	}
	
	public void initSdk(Activity gameActivity, String interstitialAdId) {
		
		Log.v(TAG, "AdHelper -> initSdk");
		
		activity = gameActivity;
		interstitialId = interstitialAdId;
				
		AppLovinSdkSettings settings = new AppLovinSdkSettings(activity);

		// Enable the terms and privacy policy flow
		settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);

		// Set the privacy policy URL
		settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse("https://www.studio.example/privacy.php"));

		// Set the terms of service URL
		settings.getTermsAndPrivacyPolicyFlowSettings().setTermsOfServiceUri(Uri.parse("https://www.studio.example/terms.php"));

		AppLovinSdk sdk = AppLovinSdk.getInstance(settings, activity);
		sdk.setMediationProvider("max");
		// Until this callback fires interstitialAd stays null, so loadInterstitial only logs an
		// error and isInterstitialAdLoaded reports false. Native code is told first, then the
		// interstitial and the rewarded ad are created and each starts its first load.
		sdk.initializeSdk( configuration -> {
			
			Log.v(TAG, "AdHelper -> onSdkInitialized");
			
			// AppLovin SDK is initialized, start loading ads
            nativeOnSdkInit();
            createInterstitial();
            RewardedVideoHelper.getInstance().createRewardedVideo();
			
		});
		
	}
	
	public boolean isInterstitialAdLoaded() {
		Log.v(TAG, "AdHelper -> isInterstitialAdLoaded");
		
		if (interstitialAd != null) {
			return interstitialAd.isReady();
		} else {
			Log.e(TAG, "AdHelper -> isInterstitialAdLoaded - interstitialAd is null");
			return false; 
		}
	}
	
	public void loadInterstitial() {

		Log.v(TAG, "AdHelper -> loadInterstitial");
		
		if (interstitialAd != null) {
			interstitialAd.loadAd();
		} else {
			Log.e(TAG, "AdHelper -> loadInterstitial - interstitialAd is null");
		}

	}
	    
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    	Log.v(TAG, "AdHelper -> onAdDisplayFailed");
    	// Interstitial ad failed to display - load the next ad.
    	
    	// Load again after a short grace period
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance().loadInterstitial();
            }
        }, 5000);
        
        interstitialDismissed();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    	Log.v(TAG, "AdHelper -> onAdDisplayed");
        interstitialDidAppear();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdHidden(MaxAd ad) {

    	Log.v(TAG, "AdHelper -> onAdHidden");
    	// Interstitial ad is hidden. Pre-load the next ad
    	
    	// Load again after a short grace period
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance().loadInterstitial();
            }
        }, 5000);
        
        interstitialDismissed();
    }

    @Override
    public void onAdLoadFailed(String adUnitIdentifier, MaxError error) {
    	Log.v(TAG, "AdHelper -> onAdLoadFailed");
    	
        // Interstitial ad failed to load - retry with exponentially higher delays, up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // retryAttempt is raised before the delay is computed, so the first failure waits 2^1 = 2
        // s, the third 2^3 = 8 s, and the sixth and every later one 2^6 s, until onAdLoaded resets
        // the count.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdHelper.getInstance().loadInterstitial();
            }
        }, delayMillis);
        
        interstitialDidFailToLoadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
    	// Interstitial ad is ready to be shown. 'interstitialAd.isReady()' will now return 'true'

    	Log.v(TAG, "AdHelper -> onAdLoaded");

    	// Reset retry attempt
        retryAttempt = 0;
        
        interstitialDidLoadAd();
    }
    
    public void showMediationDebug() {
    	
    	Log.v(TAG, "AdHelper -> showMediationDebug");
    	
    	// Uses the SDK instance for the stored activity, so initSdk must have run first.
    	AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
    	sdk.showMediationDebugger();
    }
    
    /**
     * Count of consecutive interstitial load failures; it starts at 0 and is touched only in the
     * two load callbacks.
     */
    private int retryAttempt;
	
	// Native callbacks
    private static native void nativeOnSdkInit();

    private static native void interstitialDidLoadAd();

    private static native void interstitialDidFailToLoadAd();

    private static native void interstitialDismissed();

    private static native void interstitialDidAppear();

}
