package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's connection listener, which no registry serves.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
