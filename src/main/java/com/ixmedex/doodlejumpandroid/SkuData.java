package com.ixmedex.doodlejumpandroid;

/**
 * A product's details, as the store gives them.
 */
public class SkuData {
    public String sku;
    public String title;
    public String description;
    public String price;
}
