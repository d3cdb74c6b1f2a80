/*
 * Loads a cross-promotion page into a WebView, shows it centred and scaled over the game's main
 * frame, and reports load, failure and click to native code. init stores the activity and frame
 * and starts an asynchronous advertising-id lookup; its result shapes the device id later put into
 * the URL. Native calls go through the static wrappers. loadCrossPromoAd fills the URL template on
 * the calling thread and builds the WebView on the UI thread, showCrossPromoAd wraps that WebView
 * in a scaled container, and removeCrossPromoAd destroys both.
 */
package com.draletra.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.safedk.android.utils.Logger;

import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class CrossPromoHelper {
	
	private Activity activity;
	private FrameLayout mainFrameLayout;
	private FrameLayout frameLayout;
	private AdvertisingIdClient.Info advertisingIdClientInfo;
    private WebView webView;
    private int adWidth;
    private int adHeight;
    private float scaleFactor;
	private static CrossPromoHelper instance;
	
	private final String TAG = "CrossPromo";
	private final String IDENTIFIER_SHARED_PREFS = "CrossPromo";
	private final String IDENTIFIER_DEFAULTS_KEY = "com.draletra.identifier";
	private final String IDENTIFIER_LAST_SET_TIME_KEY = "com.draletra.identifiertime";
	private final int DAY_IN_MILLISECONDS = 86400000;
	/**
	 * Reset at the start of each load and set by didFailToLoadAd. didLoadAd checks it because the
	 * WebView still calls onPageFinished after an error, so a failed load does not also report
	 * loaded.
	 */
	private boolean webViewLoadError = false;
	
	public CrossPromoHelper() {
		super();
	}
	
	static public CrossPromoHelper getInstance() {
		if (instance == null) {
			instance = new CrossPromoHelper();
		}
	    return instance;
	}
	
	static void loadCrossPromoAd(String url, String appId, int width, int height, float scaleFactor) {
		
		// The URL is built before switching threads, so deviceId reads the advertising info and
		// shared preferences on the caller's thread; only the WebView work is posted to the UI
		// thread.
		final String urlToLoad = CrossPromoHelper.getInstance().generateUrl(url, appId, width, height);
		
		CrossPromoHelper.getInstance().runOnMainThread( () ->
			CrossPromoHelper.getInstance().loadCrossPromo(urlToLoad, width, height, scaleFactor)
        );
	}
	
	static void removeCrossPromoAd() {
		CrossPromoHelper.getInstance().runOnMainThread( () ->
			CrossPromoHelper.getInstance().removeCrossPromo()
        );
	}
	
	static void showCrossPromoAd() {
		CrossPromoHelper.getInstance().runOnMainThread( () ->
			CrossPromoHelper.getInstance().showCrossPromo()
        );
	}
	
	/**
	 * Before the background lookup started in init completes, or when it failed, the info is null.
	 * Limit tracking then reads false, and identifierFromAdvertisingIdClient still falls back to
	 * the temporary id, so a real advertising id is sent only when it is available and tracking is
	 * not limited.
	 */
	private String deviceId(){
		if(isLimitAdTrackingEnabled()){
			return temporaryDeviceIdentifier();
		} else {
			return identifierFromAdvertisingIdClient();
		}
	}
	
	private void didFailToLoadAd() {
		Log.v(TAG, "CrossPromoHelper -> didFailToLoadAd - nativeCrossPromoFailedToLoadAd");
		webViewLoadError = true;
		nativeCrossPromoFailedToLoadAd();
	}
	
	private void didLoadAd() {
		Log.v(TAG, "CrossPromoHelper -> didLoadAd");
		if (!webViewLoadError) {
			Log.v(TAG, "CrossPromoHelper -> didLoadAd - nativeCrossPromoAdLoaded");
			nativeCrossPromoAdLoaded();
		}
	}
	
	private String generateUrl(String url, String appId, int width, int height) {
		// Each replace swaps every occurrence and leaves the template unchanged if the placeholder
		// is absent. For example, "?app={APP_ID}&w={AD_WIDTH}" with appId "42" and width 1024
		// becomes "?app=42&w=1024". deviceId() is evaluated even when {DEVICE_ID} is absent.
		String formattedUrl = url.replace("{APP_ID}", appId)
				.replace("{PLATFORM}", "android")
				.replace("{AD_WIDTH}", String.valueOf(width))
				.replace("{AD_HEIGHT}", String.valueOf(height))
				.replace("{DEVICE_ID}", deviceId())
				.replace("{CACHEBUSTER}", String.valueOf(randomNumber()));
		
		Log.v(TAG, "CrossPromoHelper -> generateUrl formattedUrl: " + formattedUrl);
		
		return formattedUrl;
	}

	/**
	 * A blocking call, so it runs only from the background task below; any exception becomes null,
	 * which the id methods treat as having no advertising id.
	 */
	private AdvertisingIdClient.Info getAdvertisingIdInfo(){
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
		} catch( Exception e) {
			return null;
		}
	}
	
	private void getAdvertisingIdInfoAsync(){
		new AsyncTask<Void, Void, AdvertisingIdClient.Info>() {
			
			@Override
			protected AdvertisingIdClient.Info doInBackground(Void... voids) {
				return getAdvertisingIdInfo();
			}
			
			@Override
			protected void onPostExecute(final AdvertisingIdClient.Info info) {
				// onPostExecute runs on the UI thread; URLs generated before this point carry the
				// temporary id.
				advertisingIdClientInfo = info;
			}
		}.execute();
	}

	private String identifierFromAdvertisingIdClient(){
		if(advertisingIdClientInfo == null){
			return temporaryDeviceIdentifier();
		} else {
			return "gaid:" + advertisingIdClientInfo.getId();
		}
	}

	private boolean isLimitAdTrackingEnabled(){
		if(advertisingIdClientInfo == null){
			return false;
		} else {
			return advertisingIdClientInfo.isLimitAdTrackingEnabled();
		}
	}

	private int randomNumber() {
		// Value in 0..999999 for the cache-buster placeholder, so repeated requests use different
		// URLs.
		return new Random().nextInt(1000000);
	}
	
	private void runOnMainThread(Runnable r) {
		// Before init the activity is null, so the work is dropped after logging and no native
		// callback follows.
		if (activity == null) {
			Log.e(TAG,"CrossPromoHelper -> runOnMainThread - activity is null");
			return;
		}
		
		activity.runOnUiThread(r);
	}

	// Identifier used when no advertising id is available; renewed once a day
	private String temporaryDeviceIdentifier() {
		long timeInMillis = Calendar.getInstance().getTimeInMillis();
		SharedPreferences sharedPreferences = activity.getSharedPreferences(IDENTIFIER_SHARED_PREFS, Context.MODE_PRIVATE);
		String temporaryIdentifier = sharedPreferences.getString(IDENTIFIER_DEFAULTS_KEY, "");
		long lastSetIdentifierTime = sharedPreferences.getLong(IDENTIFIER_LAST_SET_TIME_KEY, 0L);
		// The stored time defaults to 0, so the first call always creates and saves an id. After
		// that it is replaced only when strictly more than a day has passed: an id saved at T is
		// kept at T + 86400000 ms and replaced at T + 86400001 ms.
		if ((timeInMillis - lastSetIdentifierTime) > DAY_IN_MILLISECONDS) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			temporaryIdentifier = "temp:" + UUID.randomUUID().toString();
			editor.putString(IDENTIFIER_DEFAULTS_KEY, temporaryIdentifier);
			editor.putLong(IDENTIFIER_LAST_SET_TIME_KEY, timeInMillis);
			editor.apply();
		}
		return temporaryIdentifier;
	}
	
	public void init(Activity gameActivity, FrameLayout mainFrame) {
		
		Log.v(TAG, "CrossPromoHelper -> init");

		activity = gameActivity;
		mainFrameLayout = mainFrame;
		
		getAdvertisingIdInfoAsync();
		
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void loadCrossPromo(String url, int width, int height, float scale) {

		Log.v(TAG, "CrossPromoHelper -> loadCrossPromo");

		// Below API 24 the load fails at once through didFailToLoadAd, so native code still gets a
		// failure callback; a null activity returns with no callback at all.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			Log.e(TAG,"CrossPromoHelper -> loadCrossPromo - Android 7 or above required");
			didFailToLoadAd();
			return;
		}
		
		if (activity == null) {
			Log.e(TAG,"CrossPromoHelper -> loadCrossPromo - activity is null");
			return;
		}

        adWidth = width;
        adHeight = height;
        scaleFactor = scale;
        webViewLoadError = false;
        
		webView = new WebView(activity);

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageFinished(WebView view, String urlLoaded) {
				super.onPageFinished(view, urlLoaded);

				Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onPageFinished URL: " + urlLoaded);
				
				// Only the top-level ad URL counts, compared as an exact string; finish events for
				// any other URL are only logged.
				if (urlLoaded.equals(url)) {
					Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onPageFinished didLoadAd");
					didLoadAd();
				}
			}
			
			@Override
			   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			      super.onReceivedError(view, request, error);

				Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onReceivedError URL: " + request.getUrl());
				
				// Errors for other requests, such as page resources, are only logged; a failure is
				// reported only when the request URI equals the ad URL.
				if (request.getUrl().equals(Uri.parse(url))) {
					Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onReceivedError didFailToLoadAd");
					didFailToLoadAd();
				}
			}

			@Override
			   public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
			      super.onReceivedHttpError(view, request, response);

				Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onReceivedHttpError URL: " + request.getUrl() + " status code: " + response.getStatusCode());
				
				if (request.getUrl().equals(Uri.parse(url))) {
					Log.v(TAG,"CrossPromoHelper -> loadCrossPromo - onReceivedHttpError didFailToLoadAd");
					didFailToLoadAd();
				}
			}
			
			// Open clicked links outside the app
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Returning true for every request keeps the WebView on the ad page; the click is
				// reported to native code only when some app can handle the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
			    if (intent.resolveActivity(view.getContext().getPackageManager()) != null) {
					safeDkStartActivity(view.getContext(), intent);
			    	nativeCrossPromoClicked();
                }
			   
			    return true;
			}
		});

		webView.loadUrl(url);

	}

	/**
	 * Logs a fixed message and then starts the activity from the given context; a null intent is
	 * ignored.
	 */
	private static void safeDkStartActivity(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}
	
	public void removeCrossPromo() {

		Log.v(TAG, "CrossPromoHelper -> removeCrossPromo");

		// With the field cleared, showCrossPromo logs an error and shows nothing until another
		// load creates a WebView.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}
		
		if (frameLayout != null) {
			mainFrameLayout.removeView(frameLayout);
			frameLayout  = null;
		}

	}
	
	public void showCrossPromo() {

		Log.v(TAG, "CrossPromoHelper -> showCrossPromo");

		if (webView == null) {
			Log.e(TAG,"CrossPromoHelper -> showCrossPromo - webView is null");
			return;
		}
		
		int screenWidthSize = Dips.screenWidthAsIntPixels(activity.getApplicationContext());
		int screenHeightSize = Dips.screenHeightAsIntPixels(activity.getApplicationContext());

		// The larger screen side is taken as width and the smaller as height whatever the
		// orientation, and the ad is scaled from the smaller side. For example, a 2400x1080 screen
		// with a 1024x768 ad and scaleFactor 0.8 gives scale = 0.8 * 1080 / 768 = 1.125. That
		// yields 1152x864 pixels, so the ad fills 80% of the short side.
		float deviceWidth = Math.max(screenWidthSize, screenHeightSize);
		float deviceHeight = Math.min(screenWidthSize, screenHeightSize);
				
		Log.v(TAG, "CrossPromoHelper -> showCrossPromo - deviceWidth: " + deviceWidth + " deviceHeight: " + deviceHeight);
				
        float scale = scaleFactor * deviceHeight / adHeight;

		Log.v(TAG, "CrossPromoHelper -> showCrossPromo - scale: " + scale);
		
		int scaledWidth = Math.round(adWidth * scale);
		int scaledHeight = Math.round(adHeight * scale);
		
		Log.v(TAG, "CrossPromoHelper -> showCrossPromo - scaledWidth: " + scaledWidth + " scaledHeight: " + scaledHeight);
		
		frameLayout = new FrameLayout(activity);
		frameLayout.setHorizontalScrollBarEnabled(false);
		frameLayout.setVerticalScrollBarEnabled(false);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledWidth, scaledHeight, Gravity.CENTER);
		frameLayout.setLayoutParams(params);
		
		// In the example above the container moves up by 1080 * 0.035 = 37.8 pixels from its
		// centred position.
		if (adWidth == 1024) {
			// 1024-wide ads are shifted up slightly
			frameLayout.setY(frameLayout.getY() - (deviceHeight * 0.035f));
		}
		
		frameLayout.addView(webView);
        mainFrameLayout.addView(frameLayout);
	}
	
	// Native callbacks
	private static native void nativeCrossPromoAdLoaded();
	private static native void nativeCrossPromoFailedToLoadAd();
	private static native void nativeCrossPromoClicked();
	
}
