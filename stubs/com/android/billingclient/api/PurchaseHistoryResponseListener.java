package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Play Billing's purchase history listener, which no registry serves.
 */
public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecords);
}
