package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's SKU details listener, which no registry serves.
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
