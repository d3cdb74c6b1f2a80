/*
 * Exercises the ad helpers from the state GameTest sets up, in which the SDK is already
 * initialised and ads are loaded. Each test checks the native callbacks recorded by calls(), in
 * order, while idle and idleFor run posted work up to a given delay. Interstitial and rewarded ads
 * are checked for load, show and timed reload, the banner for its placement and reuse, and the
 * cross-promo web view for its URL, error handling, sizing, click handling and removal.
 */
package com.draletra.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.draletra.spl.GameTest;
import com.draletra.spl.StickCricket;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

public class AdsTest extends GameTest {
    private static final String PROMO = "https://promo.studio.example/{APP_ID}/{PLATFORM}/{AD_WIDTH}x{AD_HEIGHT}?d={DEVICE_ID}&c={CACHEBUSTER}";

    @Test
    public void interstitialLoadsShowsAndReloads() {
        // The interstitial must only load after the SDK init callback has reached native code.
        assertTrue(calls().indexOf("nativeOnSdkInit()") < calls().indexOf("interstitialDidLoadAd()"));
        assertTrue(AdHelper.isInterstitialLoaded());
        calls().clear();
        AdHelper.displayInterstitialAd();
        idle();
        assertEquals(Arrays.asList("interstitialDidAppear()", "interstitialDismissed()"), calls());
        // The reload follows 5000 ms after dismissal: nothing at 4999 ms, the load at 5000.
        idleFor(4999);
        assertFalse(calls().contains("interstitialDidLoadAd()"));
        idleFor(1);
        assertTrue(calls().contains("interstitialDidLoadAd()"));
    }

    @Test
    public void failedLoadsRetryAfterTwoThenFourSeconds() {
        calls().clear();
        // Two failures in a row post reloads at 2^1 = 2 s and 2^2 = 4 s, both from time 0. The
        // first success resets the count but does not cancel the second reload, hence the fourth
        // call at 4000 ms.
        AdHelper.getInstance().onAdLoadFailed("interstitial", null);
        AdHelper.getInstance().onAdLoadFailed("interstitial", null);
        assertEquals(Arrays.asList("interstitialDidFailToLoadAd()", "interstitialDidFailToLoadAd()"), calls());
        idleFor(1999);
        assertEquals(2, calls().size());
        idleFor(1);
        assertEquals("interstitialDidLoadAd()", calls().get(2));
        idleFor(1999);
        assertEquals(3, calls().size());
        idleFor(1);
        assertEquals(4, calls().size());
    }

    @Test
    public void bannerIsMadeOnceAtTheBottomCentreAndHidden() {
        BannerAdHelper.showMenuAd();
        idle();
        assertTrue(calls().contains("bannerDidLoadAd()"));
        MaxAdView banner = onlyBanner();
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // The banner is 320 by 50 density-independent pixels; for example, at density 2 the
        // parameters hold 640 by 100.
        assertEquals((int) (320 * metrics.density), params.width);
        assertEquals((int) (50 * metrics.density), params.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());

        // Removing only hides the banner and stops refreshing; the same view is shown again below,
        // not a new one.
        BannerAdHelper.removeMenuAd();
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(banner.isAutoRefreshing());

        BannerAdHelper.showMenuAd();
        assertSame(banner, onlyBanner());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.isAutoRefreshing());
    }

    private static MaxAdView onlyBanner() {
        MaxAdView banner = null;
        // Fails if the frame layout holds more than one banner view, and returns null when it
        // holds none.
        for (int i = 0; i < Cocos2dxActivity.mFrameLayout.getChildCount(); i++) {
            if (Cocos2dxActivity.mFrameLayout.getChildAt(i) instanceof MaxAdView) {
                assertTrue(banner == null);
                banner = (MaxAdView) Cocos2dxActivity.mFrameLayout.getChildAt(i);
            }
        }
        return banner;
    }

    @Test
    public void rewardedVideoLoadsRewardsAndRetries() {
        assertTrue(calls().contains("rewardedVideoDidLoadAd()"));
        assertTrue(RewardedVideoHelper.isRewardedVideoLoaded());
        calls().clear();
        RewardedVideoHelper.displayRewardedVideoAd();
        idle();
        assertEquals(Arrays.asList("rewardedVideoDidAppear()", "rewardedVideoDidReward()", "rewardedVideoDismissed()"), calls());
        // Dismissal schedules the 5 s reload, which is the fourth recorded call.
        idleFor(5000);
        assertEquals("rewardedVideoDidLoadAd()", calls().get(3));

        calls().clear();
        // One failure after a success gives the shortest retry, 2 s.
        RewardedVideoHelper.getInstance().onAdLoadFailed("rewarded", null);
        idleFor(2000);
        assertEquals(Arrays.asList("rewardedVideoDidFailToLoadAd()", "rewardedVideoDidLoadAd()"), calls());
    }

    private static WebView promoView() {
        return ReflectionHelpers.getField(CrossPromoHelper.getInstance(), "webView");
    }

    private static WebResourceRequest request(String url) {
        // A minimal main-frame GET request for the given URL, for calling the web view client
        // directly.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void crossPromoFailsLoadsShowsAndOpensClicks() {
        CrossPromoHelper.loadCrossPromoAd(PROMO, "42", 1024, 768, 0.8f);
        String url = shadowOf(promoView()).getLastLoadedUrl();
        // Without Play services the device id is a temp: prefix and a UUID-shaped 36-character
        // string, and the cache buster is one to six digits.
        assertTrue(url, url.matches("https://promo\\.studio\\.example/42/android/1024x768\\?d=temp:[-0-9a-f]{36}&c=[0-9]{1,6}"));
        WebViewClient client = shadowOf(promoView()).getWebViewClient();
        // An HTTP error before onPageFinished makes the finished page count as a failed load.
        client.onReceivedHttpError(promoView(), request(url), new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
        client.onPageFinished(promoView(), url);
        assertTrue(calls().contains("nativeCrossPromoFailedToLoadAd()"));
        assertFalse(calls().contains("nativeCrossPromoAdLoaded()"));

        CrossPromoHelper.loadCrossPromoAd(PROMO, "42", 1024, 768, 0.8f);
        url = shadowOf(promoView()).getLastLoadedUrl();
        shadowOf(promoView()).getWebViewClient().onPageFinished(promoView(), url);
        assertTrue(calls().contains("nativeCrossPromoAdLoaded()"));

        CrossPromoHelper.showCrossPromoAd();
        FrameLayout frame = (FrameLayout) promoView().getParent();
        assertSame(Cocos2dxActivity.mFrameLayout, frame.getParent());
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // The frame keeps the 1024:768 ratio, with its height scaled to 0.8 of the shorter screen
        // side: a 480 by 800 screen gives scale 0.5 and a 512 by 384 frame.
        float scale = 0.8f * Math.min(metrics.widthPixels, metrics.heightPixels) / 768;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frame.getLayoutParams();
        assertEquals(Math.round(1024 * scale), params.width);
        assertEquals(Math.round(768 * scale), params.height);
        assertEquals(Gravity.CENTER, params.gravity);

        // Registering an activity that views https links lets the click intent resolve, so there
        // is an activity to start.
        ComponentName browser = new ComponentName("com.studio.browser", "Browser");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // Returning true means the web view does not load the link itself; the link goes to the
        // registered viewer instead.
        assertTrue(shadowOf(promoView()).getWebViewClient().shouldOverrideUrlLoading(promoView(), request("https://store.studio.example/app")));
        assertEquals(Uri.parse("https://store.studio.example/app"), shadowOf(game).getNextStartedActivity().getData());
        assertTrue(calls().contains("nativeCrossPromoClicked()"));

        CrossPromoHelper.removeCrossPromoAd();
        assertEquals(-1, Cocos2dxActivity.mFrameLayout.indexOfChild(frame));
    }

    @Test
    public void crossPromoUsesTheAdvertisingIdWithPlayServices() {
        installPlayServices();
        // Running AsyncTasks inline makes the advertising-id lookup finish before the load below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Built after installPlayServices, so startup sees Play services present.
        Robolectric.buildActivity(StickCricket.class).setup();
        idle();
        CrossPromoHelper.loadCrossPromoAd(PROMO, "42", 1024, 768, 0.8f);
        assertTrue(shadowOf(promoView()).getLastLoadedUrl().contains("?d=gaid:"));
    }
}
