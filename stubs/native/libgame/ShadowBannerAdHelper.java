// Stand-in for the native game (libgame.so): BannerAdHelper's native method, recorded in NativeCalls.
package libgame;

import com.draletra.ads.BannerAdHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BannerAdHelper.class)
public class ShadowBannerAdHelper {
    @Implementation
    protected static void bannerDidLoadAd() { NativeCalls.record("bannerDidLoadAd"); }
}
