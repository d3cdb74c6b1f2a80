// Stand-in for the native game (libgame.so): RewardedVideoHelper's native methods, recorded in NativeCalls.
package libgame;

import com.draletra.ads.RewardedVideoHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each replaces a RewardedVideoHelper native method under Robolectric and only records its name.
 */
@Implements(RewardedVideoHelper.class)
public class ShadowRewardedVideoHelper {
    @Implementation
    protected static void rewardedVideoDidLoadAd() { NativeCalls.record("rewardedVideoDidLoadAd"); }

    @Implementation
    protected static void rewardedVideoDidFailToLoadAd() { NativeCalls.record("rewardedVideoDidFailToLoadAd"); }

    @Implementation
    protected static void rewardedVideoDidAppear() { NativeCalls.record("rewardedVideoDidAppear"); }

    @Implementation
    protected static void rewardedVideoDismissed() { NativeCalls.record("rewardedVideoDismissed"); }

    @Implementation
    protected static void rewardedVideoDidReward() { NativeCalls.record("rewardedVideoDidReward"); }
}
