// Stand-in for the native game (libgame.so): StickCricket's native methods, recorded in NativeCalls.
package libgame;

import com.draletra.spl.StickCricket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extends ShadowActivity so Robolectric keeps its activity behaviour, while these statics replace
 * StickCricket's native methods.
 */
@Implements(StickCricket.class)
public class ShadowStickCricket extends ShadowActivity {
    @Implementation
    protected static void nativePauseGame() { NativeCalls.record("nativePauseGame"); }

    @Implementation
    protected static void nativeSetAppStoreInfo(String storeName) { NativeCalls.record("nativeSetAppStoreInfo", storeName); }

    @Implementation
    protected static void nativefileSavingPath(String path) { NativeCalls.record("nativefileSavingPath", path); }

    @Implementation
    protected static void nativeSignInSucceeded() { NativeCalls.record("nativeSignInSucceeded"); }

    @Implementation
    protected static void nativeSignInFailed() { NativeCalls.record("nativeSignInFailed"); }

    @Implementation
    public static void nativeSignOutSucceeded() { NativeCalls.record("nativeSignOutSucceeded"); }

    @Implementation
    protected static void nativeInAppPurchase(String purchaseID) { NativeCalls.record("nativeInAppPurchase", purchaseID); }

    @Implementation
    protected static void nativeInAppRestore(String purchaseID) { NativeCalls.record("nativeInAppRestore", purchaseID); }

    @Implementation
    protected static void nativePurchasesRestored() { NativeCalls.record("nativePurchasesRestored"); }

    @Implementation
    protected static void nativeInAppFailed() { NativeCalls.record("nativeInAppFailed"); }

    @Implementation
    protected static void nativeInAppPending() { NativeCalls.record("nativeInAppPending"); }

    /**
     * Arguments are appended as text, so a null sku or price is recorded as the word null.
     */
    @Implementation
    protected static void nativeSetItemPrice(String itemSku, String price) { NativeCalls.record("nativeSetItemPrice", itemSku, price); }

    @Implementation
    protected static void nativeSetItemPriceMicros(String itemSku, String price) { NativeCalls.record("nativeSetItemPriceMicros", itemSku, price); }
}
