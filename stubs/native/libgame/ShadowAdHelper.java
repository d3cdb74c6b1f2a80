// Stand-in for the native game (libgame.so): AdHelper's native methods, recorded in NativeCalls.
package libgame;

import com.draletra.ads.AdHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these in place of AdHelper's native methods; each just records its name.
 */
@Implements(AdHelper.class)
public class ShadowAdHelper {
    @Implementation
    protected static void nativeOnSdkInit() { NativeCalls.record("nativeOnSdkInit"); }

    @Implementation
    protected static void interstitialDidLoadAd() { NativeCalls.record("interstitialDidLoadAd"); }

    @Implementation
    protected static void interstitialDidFailToLoadAd() { NativeCalls.record("interstitialDidFailToLoadAd"); }

    @Implementation
    protected static void interstitialDismissed() { NativeCalls.record("interstitialDismissed"); }

    @Implementation
    protected static void interstitialDidAppear() { NativeCalls.record("interstitialDidAppear"); }
}
