package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for Play Billing's client, a billing service that no registry serves. It answers
 * unpaid: the store knows no product and every billing flow ends cancelled by the user, unless a
 * test's own call adds a product or approves a purchase. Every answer comes on the main looper.
 */
public class BillingClient {
    static final String TAG = "BillingClient";

    private static final List<ProductDetails> storeProducts = new ArrayList<>();
    private static final Set<String> approvedProductIds = new HashSet<>();
    private static final List<Purchase> purchasesMade = new ArrayList<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /** The stand-in's own: a test adds a product that the store knows. */
    public static void addProduct(String productId, String productType, String formattedPrice) {
        storeProducts.add(new ProductDetails(productId, productType, formattedPrice));
    }

    /** The stand-in's own: a test approves the next billing flow for that product. */
    public static void approvePurchase(String productId) {
        approvedProductIds.add(productId);
    }

    /** The stand-in's own: a test empties the store. */
    public static void resetStore() {
        storeProducts.clear();
        approvedProductIds.clear();
        purchasesMade.clear();
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * This always answers OK, unlike Play Billing, which can report that setup failed.
     */
    public void startConnection(BillingClientStateListener listener) {
        answer(() -> listener.onBillingSetupFinished(ok()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (ProductDetails product : storeProducts) {
            if (product.getProductType().equals(params.type) && params.skus.contains(product.getProductId())) {
                found.add(new SkuDetails(product));
            }
        }
        answer(() -> listener.onSkuDetailsResponse(ok(), found));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product wanted : params.products) {
            for (ProductDetails product : storeProducts) {
                if (product.getProductId().equals(wanted.productId) && product.getProductType().equals(wanted.productType)) {
                    found.add(product);
                }
            }
        }
        answer(() -> listener.onProductDetailsResponse(ok(), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // No purchase screen is shown here, and the call returns OK whatever happens.
        ProductDetails product = params.skuDetails.product;
        Log.i(TAG, "billing flow for " + product.getProductId());
        if (approvedProductIds.remove(product.getProductId())) {
            Purchase purchase = new Purchase(product.getProductId(), product.getProductType(),
                    "token-" + product.getProductId() + "-" + (purchasesMade.size() + 1));
            purchasesMade.add(purchase);
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(ok(), List.of(purchase)));
        } else {
            answer(() -> purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return ok();
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        Log.i(TAG, "consumed " + params.purchaseToken);
        answer(() -> listener.onConsumeResponse(ok(), params.purchaseToken));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        for (Purchase purchase : purchasesMade) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
            }
        }
        Log.i(TAG, "acknowledged " + params.purchaseToken);
        answer(() -> listener.onAcknowledgePurchaseResponse(ok()));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase purchase : purchasesMade) {
            if (purchase.productType.equals(skuType)) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
        }
        answer(() -> listener.onPurchaseHistoryResponse(ok(), records));
    }

    private void answer(Runnable callback) {
        mainHandler.post(callback);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * This does nothing here; Play Billing's build() throws unless pending purchases are
         * enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even without a listener, whereas Play Billing's build() throws.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
