package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's purchases listener, which no registry serves.
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
