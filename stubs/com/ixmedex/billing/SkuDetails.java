/*
 * Stand-in for the client of Google Play's billing service (see IabHelper).
 */
package com.ixmedex.billing;

/**
 * Fixed product fields, built only from its own package.
 */
public class SkuDetails {
    private final String mSku, mTitle, mDescription, mPrice;

    SkuDetails(String sku, String title, String description, String price) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }
}
