// Stand-in for the Play Billing Library 4 (billing service: not rebuilt). It answers unpaid: product
// details come from billing-catalogue.properties; a billing flow ends with the user not paying unless
// a test's own call to setNextFlowOutcome set it (bought or pending); owned purchases are only what
// such flows left. Callbacks come on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds whether or not a listener or enablePendingPurchases was given; the library's
         * build throws without either.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int nextFlowOutcome = Purchase.PurchaseState.UNSPECIFIED_STATE;

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BillingResult ok = new BillingResult(BillingResponseCode.OK, "");

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the next billing flow ends bought (PURCHASED) or PENDING instead of unpaid. */
    public static void setNextFlowOutcome(int purchaseState) {
        nextFlowOutcome = purchaseState;
    }

    /** For tests only: the owned purchase of a product, or null. */
    public static Purchase ownedPurchase(String sku) {
        for (Purchase purchase : OWNED) {
            if (purchase.getSkus().contains(sku)) {
                return purchase;
            }
        }
        return null;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds on the next main-loop turn, and onBillingServiceDisconnected is
        // never called; the library can report failures and disconnects.
        handler.post(() -> stateListener.onBillingSetupFinished(ok));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            Properties catalogue = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing-catalogue.properties")) {
                catalogue.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("billing-catalogue.properties is unreadable", e);
            }
            for (String sku : params.getSkusList()) {
                String price = catalogue.getProperty(sku);
                if (price != null) {
                    // Prices are raw catalogue values, so 0.99 gives "$0.99" and 990000 micros;
                    // the library returns store-formatted prices.
                    details.add(new SkuDetails(sku, "$" + price, Math.round(Double.parseDouble(price) * 1_000_000)));
                }
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(ok, details));
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = SkuType.INAPP.equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<>();
        handler.post(() -> responseListener.onQueryPurchasesResponse(ok, purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        int outcome = nextFlowOutcome;
        // The outcome is used once: after setNextFlowOutcome(PURCHASED), the first flow buys and
        // the second ends USER_CANCELED. No purchase screen is shown and OK is always returned.
        nextFlowOutcome = Purchase.PurchaseState.UNSPECIFIED_STATE;
        if (outcome == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            handler.post(() -> listener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "the user did not pay"), null));
        } else {
            Purchase purchase = new Purchase(params.getSkuDetails().getSku(), outcome, UUID.randomUUID().toString());
            OWNED.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.post(() -> listener.onPurchasesUpdated(ok, purchases));
        }
        return ok;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        OWNED.removeIf(purchase -> purchase.getPurchaseToken().equals(params.getPurchaseToken()));
        handler.post(() -> responseListener.onConsumeResponse(ok, params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(ok));
    }
}
