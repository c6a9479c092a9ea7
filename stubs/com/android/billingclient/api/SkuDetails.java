package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's SKU details, which no registry serves: the store's product that a
 * billing flow buys.
 */
public class SkuDetails {
    final ProductDetails product;

    SkuDetails(ProductDetails product) {
        this.product = product;
    }
}
