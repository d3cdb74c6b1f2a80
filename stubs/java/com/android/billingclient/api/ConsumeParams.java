// Stand-in for the Play Billing Library 4 (billing service: not rebuilt).
package com.android.billingclient.api;

public class ConsumeParams extends TokenParams {
    private ConsumeParams(String purchaseToken) {
        super(purchaseToken);
    }

    public static TokenParams.Builder<ConsumeParams> newBuilder() {
        return new TokenParams.Builder<ConsumeParams>() {
            @Override
            public ConsumeParams build() {
                // An unset token builds as null here; the library's build throws.
                return new ConsumeParams(purchaseToken);
            }
        };
    }
}
