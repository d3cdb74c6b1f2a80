// Stand-in for the Play Billing Library 4 (billing service: not rebuilt): what the parameters that
// name one purchase by its token share.
package com.android.billingclient.api;

public abstract class TokenParams {
    private final String purchaseToken;

    TokenParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public abstract static class Builder<P extends TokenParams> {
        String purchaseToken;

        public Builder<P> setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public abstract P build();
    }
}
