package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's acknowledge listener, which no registry serves.
 */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
