/*
 * Connects once to Play Billing and turns its answers into LiveData: when setup succeeds, product
 * details and owned purchases are queried for the known in-app and subscription products.
 * Purchases from a fresh flow (onPurchasesUpdated) and from a refresh all pass through
 * processPurchases, which consumes, acknowledges or simply marks them owned. A successful consume
 * or acknowledge posts the product list to observeNewPurchases and updates isPurchased. The
 * singleton holds the Application, so it and its LiveData outlive any one activity.
 */
package com.draletra.billing;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one connection to Play Billing. Every known product has a LiveData of its details and one of
 * whether it is owned; completed purchases are consumed (auto-consume products) or acknowledged,
 * then posted to observeNewPurchases(). Billing callbacks arrive on the main thread.
 */
public class BillingDataSource implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "BillingDataSource";

    private static BillingDataSource instance;

    private final BillingClient billingClient;
    private final List<String> knownInappSkus;
    private final List<String> knownSubscriptionSkus;
    /**
     * A purchase containing any of these products is consumed instead of acknowledged, so it can
     * be bought again.
     */
    private final Set<String> autoConsumeSkus;
    /**
     * Runs once for each failed or cancelled flow; onPending runs once for each pending purchase
     * in an update.
     */
    private final Runnable onFailed;
    private final Runnable onPending;
    /**
     * Both maps are filled in the constructor and never gain keys, so a product outside the known
     * lists gets null from observeSkuDetails and isPurchased.
     */
    private final Map<String, MutableLiveData<SkuDetails>> skuDetails = new HashMap<>();
    private final Map<String, MutableLiveData<Boolean>> purchased = new HashMap<>();
    private final MutableLiveData<List<String>> newPurchases = new MutableLiveData<>();

    /**
     * Only the first call's arguments count; later calls return the same object and ignore theirs,
     * even different product lists.
     */
    public static BillingDataSource getInstance(Application application, String[] knownInappSkus,
            String[] knownSubscriptionSkus, String[] autoConsumeSkus, Runnable onFailed, Runnable onPending) {
        if (instance == null) {
            instance = new BillingDataSource(application, knownInappSkus, knownSubscriptionSkus,
                    autoConsumeSkus, onFailed, onPending);
        }
        return instance;
    }

    private BillingDataSource(Application application, String[] knownInappSkus, String[] knownSubscriptionSkus,
            String[] autoConsumeSkus, Runnable onFailed, Runnable onPending) {
        this.knownInappSkus = asList(knownInappSkus);
        this.knownSubscriptionSkus = asList(knownSubscriptionSkus);
        this.autoConsumeSkus = new HashSet<>(asList(autoConsumeSkus));
        this.onFailed = onFailed;
        this.onPending = onPending;
        // A product listed both as in-app and as subscription ends up with one entry, the second
        // put replacing the first.
        for (List<String> skus : Arrays.asList(this.knownInappSkus, this.knownSubscriptionSkus)) {
            for (String sku : skus) {
                skuDetails.put(sku, new MutableLiveData<>());
                purchased.put(sku, new MutableLiveData<>());
            }
        }
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Started last, so the maps are complete before any callback looks up a product.
        billingClient.startConnection(this);
    }

    private static List<String> asList(String[] skus) {
        // A null array becomes an empty list, which the query methods then skip.
        return skus == null ? Collections.emptyList() : Arrays.asList(skus);
    }

    public LiveData<SkuDetails> observeSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public LiveData<List<String>> observeNewPurchases() {
        return newPurchases;
    }

    public LiveData<Boolean> isPurchased(String sku) {
        return purchased.get(sku);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.v(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());
        // On any other code no query is made here.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            querySkuDetailsAsync(BillingClient.SkuType.INAPP, knownInappSkus);
            querySkuDetailsAsync(BillingClient.SkuType.SUBS, knownSubscriptionSkus);
            refreshPurchasesAsync();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Log.w(TAG, "onBillingServiceDisconnected: reconnecting");
        // Each reconnect that succeeds runs onBillingSetupFinished again, so details and purchases
        // are fetched anew.
        billingClient.startConnection(this);
    }

    private void querySkuDetailsAsync(String skuType, List<String> skus) {
        // An empty list sends no request, so no callback follows.
        if (skus.isEmpty()) {
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(skuType).setSkusList(skus).build();
        billingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                Log.e(TAG, "querySkuDetailsAsync: " + billingResult.getDebugMessage());
                return;
            }
            for (SkuDetails details : skuDetailsList) {
                // Returned products are among those requested, so each has a map entry.
                skuDetails.get(details.getSku()).setValue(details);
            }
        });
    }

    /**
     * Asks again which products are owned. Owned products turn true in isPurchased, the others
     * false; owned purchases not yet consumed or acknowledged are completed now.
     */
    public void refreshPurchasesAsync() {
        refreshPurchasesAsync(BillingClient.SkuType.INAPP, knownInappSkus);
        refreshPurchasesAsync(BillingClient.SkuType.SUBS, knownSubscriptionSkus);
    }

    private void refreshPurchasesAsync(String skuType, List<String> skus) {
        if (skus.isEmpty()) {
            return;
        }
        billingClient.queryPurchasesAsync(skuType, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "queryPurchasesAsync: " + billingResult.getDebugMessage());
                return;
            }
            // Pending purchases are not counted, so their products are set to false below.
            Set<String> owned = new HashSet<>();
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    owned.addAll(purchase.getSkus());
                }
            }
            for (String sku : skus) {
                // Owned products are not set here: processPurchases sets them, possibly after an
                // asynchronous consume or acknowledge. Example: an unconsumed pack found here is
                // consumed, posted as a new purchase and then set false.
                if (!owned.contains(sku)) {
                    purchased.get(sku).setValue(false);
                }
            }
            processPurchases(purchases);
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A null list with an OK code is treated as a failure too.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            Log.w(TAG, "onPurchasesUpdated: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            onFailed.run();
            return;
        }
        for (Purchase purchase : purchases) {
            // Two pending purchases in one update run onPending twice; processPurchases then skips
            // them.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                onPending.run();
            }
        }
        processPurchases(purchases);
    }

    private void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // Only completed purchases are acted on; pending ones wait for a later update or
            // refresh.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            List<String> skus = purchase.getSkus();
            // One auto-consume product is enough for the whole purchase to be consumed, and
            // consumption leaves its products unowned, hence false passed to onCompleted.
            if (!Collections.disjoint(skus, autoConsumeSkus)) {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.consumeAsync(params,
                        (billingResult, purchaseToken) -> onCompleted(billingResult, skus, false, "consumeAsync"));
            } else if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build();
                billingClient.acknowledgePurchase(params,
                        billingResult -> onCompleted(billingResult, skus, true, "acknowledgePurchase"));
            } else {
                // An acknowledged purchase is not posted again; it only marks its products owned.
                setPurchased(skus, true);
            }
        }
    }

    /**
     * A consumed or acknowledged purchase is new: its products go to observeNewPurchases(), then
     * isPurchased tells whether they are still owned. The list is emptied once delivered, so an
     * observer added later, as by a relaunched activity, is not handed the same purchase again.
     */
    private void onCompleted(BillingResult billingResult, List<String> skus, boolean owned, String step) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, step + ": " + billingResult.getDebugMessage());
            // On failure nothing is posted and isPurchased keeps its old value; the purchase comes
            // back on the next refresh, since it is still unconsumed or unacknowledged.
            return;
        }
        // setValue delivers synchronously to active observers, so they see the list before it is
        // replaced by the empty one; observers must therefore tolerate empty lists.
        newPurchases.setValue(skus);
        newPurchases.setValue(Collections.emptyList());
        setPurchased(skus, owned);
    }

    private void setPurchased(List<String> skus, boolean owned) {
        for (String sku : skus) {
            MutableLiveData<Boolean> liveData = purchased.get(sku);
            // Products outside the known lists are ignored.
            if (liveData != null) {
                liveData.setValue(owned);
            }
        }
    }

    /**
     * Starts the billing flow for a product whose details have arrived; any other product starts
     * nothing. The outcome arrives in onPurchasesUpdated.
     */
    public void launchBillingFlow(Activity activity, String sku) {
        MutableLiveData<SkuDetails> details = skuDetails.get(sku);
        // Details exist only after a successful setup and query, so an early press or an unknown
        // product logs and returns without running onFailed.
        if (details == null || details.getValue() == null) {
            Log.e(TAG, "launchBillingFlow: no details for " + sku);
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details.getValue()).build();
        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        // A non-OK launch only logs; onFailed is not run for it.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "launchBillingFlow: " + billingResult.getDebugMessage());
        }
    }
}
