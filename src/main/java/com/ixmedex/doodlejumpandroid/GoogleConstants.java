package com.ixmedex.doodlejumpandroid;

public class GoogleConstants {
    /**
     * The skus that are bought once; every other sku is a consumable.
     */
    public static final String[] NonConsumableSkus = { "remove_ads" };

    /**
     * One of the six parts of the store's public key. The project holds no key, so each part is
     * empty.
     */
    public static String SXR(String value, int part) {
        return "";
    }
}
