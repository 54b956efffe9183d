/*
 * Stand-in for the client of Google Play's billing service (see IabHelper).
 */
package com.ixmedex.billing;

public class Purchase {
    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }

    /**
     * 0: purchased. The store records no other state.
     */
    public int getPurchaseState() {
        return 0;
    }

    @Override
    public String toString() {
        return "Purchase: " + mSku;
    }
}
