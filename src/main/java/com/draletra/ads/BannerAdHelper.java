/*
 * Shows and hides one bottom banner ad from the AppLovin MAX SDK on behalf of native code. init
 * only stores the activity, the container frame and the ad unit id. The banner view is built
 * lazily on the UI thread the first time showMenuBannerAd runs. After that it is only hidden or
 * shown, with auto refresh stopped or started to match. Of the listener callbacks, only a
 * successful load is forwarded to native code.
 */
package com.draletra.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;

public class BannerAdHelper implements MaxAdViewAdListener {
	
	private Activity activity;
	private FrameLayout layoutMainFrame;
	private String bannerId;
	private MaxAdView adView;
	
	private static BannerAdHelper instance;
	
	private final String TAG = "Advertising";
	
	public BannerAdHelper() {
		super();
		Log.d(TAG, "BannerAdHelper -> constructor");
	}
	
	static public BannerAdHelper getInstance() {
		if (instance == null) {
			instance = new BannerAdHelper();
		}
	    return instance;
	}
	
	static void removeMenuAd() {
		BannerAdHelper.getInstance().removeMenuBannerAd();
	}
	
	static void showMenuAd() {
		BannerAdHelper.getInstance().showMenuBannerAd();
	}
	
	/**
	 * Called only from showMenuBannerAd on the UI thread, after init. The dp sizes become pixels
	 * through the screen density; for example, density 2.0 gives a 640 by 100 pixel view.
	 */
	void createBannerAd() {
		adView = new MaxAdView(bannerId, activity);
		adView.setListener(this);
		
		// 320x50dp banner, placed at the bottom centre
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, activity.getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, activity.getResources().getDisplayMetrics());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        adView.setBackgroundColor( Color.BLACK );
        
        // The view is added to the container before loadAd, so the first ad appears in place once
        // it loads.
        layoutMainFrame.addView(adView, params);
        adView.loadAd();
	}
	
	public void init(Activity gameActivity, FrameLayout mainFrame, String bannerAdId) {
		
		Log.v(TAG, "BannerAdHelper -> init");
		
		activity = gameActivity;
		layoutMainFrame = mainFrame;
		bannerId = bannerAdId;
		
	}
	
	@Override
    public void onAdLoaded(MaxAd ad) {
		Log.v(TAG, "BannerAdHelper -> onAdLoaded");
        bannerDidLoadAd();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    @Override
    public void onAdClicked(MaxAd ad) { }

    @Override
    public void onAdExpanded(MaxAd ad) { }

    @Override
    public void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) { }

    @Override
    public void onAdHidden(MaxAd ad) {
    }
	
	/**
	 * Keeps the view in the layout and only hides it, so the next showMenuBannerAd reuses it
	 * instead of creating a new one; a call before the first show does nothing.
	 */
	public void removeMenuBannerAd() {
		Log.v(TAG, "AdHelper -> removeMenuBannerAd");
		activity.runOnUiThread(() -> {
			if (adView != null) {
				adView.setVisibility(View.GONE);
				adView.stopAutoRefresh();
			}
		});
	}

	public void showMenuBannerAd() {
		Log.v(TAG, "AdHelper -> showMenuBannerAd");
		activity.runOnUiThread(() -> {

			if (adView == null) {
				createBannerAd();
			}

			adView.setVisibility(View.VISIBLE);
			adView.startAutoRefresh();
			
		});
	}
    
    // Native callbacks
	private static native void bannerDidLoadAd();
	
}
