package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's record of a past purchase, which no registry serves.
 */
public class PurchaseHistoryRecord {
    final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }
}
