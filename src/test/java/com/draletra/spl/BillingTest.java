/*
 * Drives purchases through the game activity's static billing entry points and checks which native
 * calls follow, covering prices, failed, pending, consumed and acknowledged purchases, restores
 * and a relaunch.
 */
package com.draletra.spl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillingTest extends GameTest {

    @Test
    public void everyPriceReachesNative() {
        assertTrue(StickCricket.productsLoaded());
        // Every in-app product must report both a dollar price and its micros; for example, $0.99
        // is 990000 micros, a million per unit.
        for (String sku : game.INAPP_ALL_SKUS) {
            assertTrue(sku, calls().stream().anyMatch(call -> call.startsWith("nativeSetItemPrice(" + sku + ", $")));
            assertTrue(sku, calls().stream().anyMatch(call -> call.startsWith("nativeSetItemPriceMicros(" + sku + ", ")));
        }
        assertTrue(calls().contains("nativeSetItemPrice(stickdollars_1000, $0.99)"));
        assertTrue(calls().contains("nativeSetItemPriceMicros(stickdollars_1000, 990000)"));
    }

    @Test
    public void anUnpaidFlowFailsAndAnUnknownProductStartsNone() {
        calls().clear();
        // An unknown product has no details, so launchBillingFlow returns before any flow and
        // nothing reaches native code.
        StickCricket.BuyButtonPressed("com.studio.unknown");
        idle();
        assertEquals(Collections.emptyList(), calls());
        // Without setNextFlowOutcome the flow ends unpaid, which reaches native code only as
        // nativeInAppFailed.
        StickCricket.BuyButtonPressed(game.SKU_PACK1);
        idle();
        assertEquals(Arrays.asList("nativeInAppFailed()"), calls());
    }

    private void buy(String sku, int outcome) {
        calls().clear();
        // Sets how the next billing flow ends, such as purchased or pending.
        BillingClient.setNextFlowOutcome(outcome);
        StickCricket.BuyButtonPressed(sku);
        idle();
    }

    @Test
    public void aBoughtPackIsConsumed() {
        buy(game.SKU_PACK2, Purchase.PurchaseState.PURCHASED);
        assertEquals(Arrays.asList("nativeInAppPurchase(stickdollars_5000)"), calls());
        // The pack was consumed, so no owned purchase remains for it.
        assertNull(BillingClient.ownedPurchase(game.SKU_PACK2));
    }

    @Test
    public void aBoughtNonConsumableIsAcknowledgedAndRestored() {
        buy(game.SKU_AGENT, Purchase.PurchaseState.PURCHASED);
        assertEquals(Arrays.asList("nativeInAppPurchase(com.draletra.spl.agent)",
                "nativeInAppRestore(com.draletra.spl.agent)", "nativePurchasesRestored()"), calls());
        assertTrue(BillingClient.ownedPurchase(game.SKU_AGENT).isAcknowledged());

        calls().clear();
        StickCricket.restoreInAppPurchase();
        idle();
        // A restore yields the completion call both before and after the owned product is
        // reported.
        assertEquals(Arrays.asList("nativePurchasesRestored()",
                "nativeInAppRestore(com.draletra.spl.agent)", "nativePurchasesRestored()"), calls());
    }

    @Test
    public void aPendingPurchaseReachesNative() {
        buy(game.SKU_FRANCHISE, Purchase.PurchaseState.PENDING);
        assertEquals(Arrays.asList("nativeInAppPending()"), calls());
    }

    @Test
    public void aRelaunchedGameTakesTheBridgeAndEachPurchaseOnce() {
        buy(game.SKU_PACK1, Purchase.PurchaseState.PURCHASED);
        // Destroying the first activity leaves the billing singleton alive, with the first pack's
        // purchase already consumed.
        controller.pause().stop().destroy();
        calls().clear();
        StickCricket relaunched = Robolectric.buildActivity(StickCricket.class).setup().get();
        idle();
        assertEquals(relaunched, StickCricket.StickCricketInstance);
        // The relaunched game gets no repeat of the earlier pack, because the new-purchases list
        // was emptied after delivery.
        assertTrue(calls().stream().noneMatch(call -> call.startsWith("nativeInAppPurchase")));

        buy(game.SKU_PACK2, Purchase.PurchaseState.PURCHASED);
        assertEquals(Arrays.asList("nativeInAppPurchase(stickdollars_5000)"), calls());
    }
}
