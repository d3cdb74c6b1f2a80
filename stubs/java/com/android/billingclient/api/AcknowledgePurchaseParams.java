// Stand-in for the Play Billing Library 4 (billing service: not rebuilt).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams extends TokenParams {
    private AcknowledgePurchaseParams(String purchaseToken) {
        super(purchaseToken);
    }

    public static TokenParams.Builder<AcknowledgePurchaseParams> newBuilder() {
        return new TokenParams.Builder<AcknowledgePurchaseParams>() {
            @Override
            public AcknowledgePurchaseParams build() {
                // An unset token builds as null here; the library's build throws.
                return new AcknowledgePurchaseParams(purchaseToken);
            }
        };
    }
}
