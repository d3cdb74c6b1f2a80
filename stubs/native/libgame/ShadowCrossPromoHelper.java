// Stand-in for the native game (libgame.so): CrossPromoHelper's native methods, recorded in NativeCalls.
package libgame;

import com.draletra.ads.CrossPromoHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each replaces a CrossPromoHelper native method and only records its name.
 */
@Implements(CrossPromoHelper.class)
public class ShadowCrossPromoHelper {
    @Implementation
    protected static void nativeCrossPromoAdLoaded() { NativeCalls.record("nativeCrossPromoAdLoaded"); }

    @Implementation
    protected static void nativeCrossPromoFailedToLoadAd() { NativeCalls.record("nativeCrossPromoFailedToLoadAd"); }

    @Implementation
    protected static void nativeCrossPromoClicked() { NativeCalls.record("nativeCrossPromoClicked"); }
}
