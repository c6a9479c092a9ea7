/*
 * Wraps the Play Billing client as a lazily created singleton. initSelling stores the activity,
 * the callback and the product id array, then connects. Once the connection succeeds, it queries
 * subscription details and then one-time product details, appending each formatted price and array
 * position to one string sent through setPrices. buyItem and subscribe record the chosen index and
 * whether to consume, then look up the product and launch the billing flow. The client's purchase
 * listener consumes or acknowledges each purchase and reports the recorded index through
 * itemBuyed. Completions are therefore attributed to the item chosen last, and initSelling must
 * run before the other instance methods.
 */
package selling;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.common.collect.ImmutableList;
import com.unity3d.player.R;

import java.util.ArrayList;
import java.util.List;

public class SellingManager {

    private Activity mActivity;
    private ISelling iSelling;
    private static SellingManager singleton;
    /**
     * Built in SetupBillingClient and null until initSelling runs, so calling buy or the query
     * methods earlier throws NullPointerException.
     */
    BillingClient billingClient;
    /**
     * Index into skuList of the item being bought. It stays -1 until buyItem or subscribe runs,
     * and it is read when a consume or acknowledge completes.
     */
    int currentItem = -1;
    /**
     * Decides between consume and acknowledge in handlePurchase. It is true by default and forced
     * to false by subscribe.
     */
    private boolean isConsumable = true;
    private boolean isSubscribe = false;
    /**
     * Product ids from the sellingIds resource. An id's index in this array is the position
     * reported in the price string and through itemBuyed.
     */
    String[] skuList ;
    /**
     * Accumulates entries of the form price*position_, for example "$0.99*2_" for the id at index
     * 2. It is never cleared, so repeated queries keep appending.
     */
    String allPrices = "";
    /**
     * Every ProductDetails returned by either price query, later matched against purchases in
     * handlePurchase.
     */
    List<ProductDetails> productDetailsForAnalytics = new ArrayList<>();

    /**
     * Returns the one instance, creating it on the first call. The new instance has no activity,
     * callback or client until initSelling runs.
     */
    public static SellingManager getInstance() {
        if (singleton == null) {
            singleton = new SellingManager();
        }
        return singleton;
    }

    /**
     * Reading the id array here fixes the positions for the whole session. SetupBillingClient then
     * begins the asynchronous connection.
     */
    public void initSelling(Activity mActivity, ISelling iSelling) {
        this.mActivity = mActivity;
        this.iSelling = iSelling;

        skuList = mActivity.getResources().getStringArray(R.array.sellingIds);

        Log.e("initSelling", "Prices :   2");
        SetupBillingClient();
    }

    private void SetupBillingClient() {
        Log.e("initSelling", "Prices :   3");
        // enablePendingPurchases lets pending payments reach the listener. consumePurchase and
        // acknowledgePurchase skip them while their state is not PURCHASED.
        billingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // Only a successful update that carries a list is handled. Cancellations and
                // errors reach no iSelling callback.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                } else {
                    billingResult.getResponseCode();
                }

            }
        }).build();

        Log.e("initSelling", "Prices :   4");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The price queries and the history query start only after a successful
                // connection. On any other response code neither runs and setPrices is never
                // called.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("initSelling", "Prices :   5");
                    getDetails();
                    whatIsPurchased();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Looks up the single product id with the given type and launches the billing flow for each
     * returned detail. If the id is unknown, the list is empty and nothing happens, with no
     * callback.
     */
    public void buy(String skuId, String skuType) {
        List skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);

        // The launch happens inside the async callback because launchBillingFlow needs the
        // SkuDetails that this query returns.
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // Process the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && list != null) {
                    for (SkuDetails skuDetails : list) {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .build();
                        billingClient.launchBillingFlow(mActivity, billingFlowParams);
                    }
                }
            }
        });
    }


    /**
     * pos is the index into skuList as a decimal string. A non-numeric value throws
     * NumberFormatException and an out-of-range one throws ArrayIndexOutOfBoundsException. The
     * index and the consume flag are stored first because the purchase completes asynchronously.
     */
    public void buyItem(String pos, boolean isConsumable) {

        currentItem = Integer.parseInt(pos);
        this.isConsumable = isConsumable;


        isSubscribe = false;
        buy(skuList[Integer.parseInt(pos)], BillingClient.SkuType.INAPP);
    }

    public void subscribe(String pos) {

        Log.e("subscribe", "subscribe: " + pos);
        currentItem = Integer.parseInt(pos);
        // Subscriptions are acknowledged rather than consumed, so the shared flag is cleared
        // before the purchase is launched.
        isConsumable = false;


        isSubscribe = true;
        buy(skuList[Integer.parseInt(pos)], BillingClient.SkuType.SUBS);
    }

    public void cancelSubscribe(String pos) {

        // Opens the Play Store subscription page for that product id and this app's package,
        // through whatever activity handles ACTION_VIEW.
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "https://play.google.com/store/account/subscriptions?sku=" + skuList[Integer.parseInt(pos)] +
                        "&package=" + mActivity.getApplicationContext().getPackageName())));
    }


    /**
     * Queries every id as a one-time (INAPP) product and appends the prices. It runs after
     * getDetails, so this second setPrices call carries subscription and one-time prices together.
     */
    public void getDetailsForINN() {
        // Reads the id array again from resources instead of using skuList. Both come from the
        // same resource, so the positions agree.
        final String[] SKUList = mActivity.getResources().getStringArray(R.array.sellingIds);
        Log.e("initSelling", "Prices :   6  skuList  " + SKUList);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (int i = 0; i < SKUList.length; i++) {
            QueryProductDetailsParams.Product.Builder itemProduct = QueryProductDetailsParams.Product.newBuilder();
            itemProduct.setProductId(SKUList[i]);
            itemProduct.setProductType(BillingClient.ProductType.INAPP);
            productList.add(itemProduct.build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.copyOf(productList))
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Check billingResult
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (ProductDetails productDetails : list) {

                                Log.e("pricesTest12345", "onProductDetailsResponse: " +
                                        productDetails.getProductId() + "  " +
                                        productDetails.getName() + "  " +
                                        productDetails.getTitle() + "  " +
                                        productDetails.getDescription() + "  ");

                                Log.e("pricesTest123", "onSkuDetailsResponseSS: " + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "  - " + productDetails.getProductId() + " position: " + getItemPosition(productDetails.getProductId()) + " Descr: " + productDetails.getDescription() + "Type" + productDetails.getProductType());
                                // With skuList {"a","b"} and "b" priced "$1.99", this appends
                                // "$1.99*1_". An id that is not in skuList is reported as position
                                // 0.
                                allPrices = allPrices + productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice() + "*" + getItemPosition(productDetails.getProductId()) + "_";
                                productDetailsForAnalytics.add(productDetails);
                            }
                            Log.e("initSelling", "Prices :   33 test 123123123");
                            // Sends the whole accumulated string, including the subscription
                            // entries added earlier by getDetails.
                            iSelling.setPrices(allPrices);
                        } else {
                            Log.e("initSelling", "no response code :   14");
                        }
                    }
                });
    }


    /**
     * Queries every id as a subscription. Whatever the outcome, the callback then calls
     * getDetailsForINN, so the two queries run one after the other and share allPrices.
     */
    public void getDetails() {
        Log.e("initSelling", "Prices :   6");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (int i = 0; i < skuList.length; i++) {
            QueryProductDetailsParams.Product.Builder itemProduct = QueryProductDetailsParams.Product.newBuilder();
            itemProduct.setProductId(skuList[i]);
            itemProduct.setProductType(BillingClient.ProductType.SUBS);
            productList.add(itemProduct.build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.copyOf(productList))
                        .build();

        billingClient.queryProductDetailsAsync(
                queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Check billingResult
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            for (ProductDetails productDetails : list) {
                                Log.e("pricesTest123", "onSkuDetailsResponseSS: " + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "  - " + productDetails.getProductId() + " position: " + getItemPosition(productDetails.getProductId()) + " Descr: " + productDetails.getDescription() + "Type" + productDetails.getProductType());
                                // Uses the formatted price of the first pricing phase of the first
                                // subscription offer as this product's price.
                                allPrices = allPrices + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() + "*" + getItemPosition(productDetails.getProductId()) + "_";
                                productDetailsForAnalytics.add(productDetails);
                            }
                            Log.e("initSelling", "Prices :   7 innapp");
                            // First setPrices call, carrying only subscription entries. The second
                            // call comes from getDetailsForINN.
                            iSelling.setPrices(allPrices);

                        } else {
                            Log.e("initSelling", "no response code :   14");
                        }
                        // Runs on success and on failure alike, so one-time prices are still
                        // fetched when the subscription query fails.
                        getDetailsForINN();
                    }


                });
    }

    /**
     * Linear search of skuList. An unknown id returns 0, the same as the first id, so callers
     * cannot tell the two apart.
     */
    public int getItemPosition(String id) {
        for (int i = 0; i < skuList.length; i++) {
            Log.e("pricesTest547", "getItemPosition: " + id + "   -   " + skuList[i]);
            if (skuList[i].equals(id))
                return i;
        }
        return 0;
    }

    /**
     * isConsumable reflects the last buyItem or subscribe call, not the purchase itself, so it
     * picks the same path for every purchase in one update.
     */
    private void handlePurchase(Purchase purchase) {
        if (isConsumable) {
            consumePurchase(purchase);
        } else {
            acknowledgePurchase(purchase);
        }

        for (ProductDetails details : productDetailsForAnalytics) {
            // Subscriptions have no one-time offer details
            if (purchase.getSkus().get(0).equals(details.getProductId())
                    && details.getOneTimePurchaseOfferDetails() != null) {
                String priceFormattedAmount = details.getOneTimePurchaseOfferDetails().getFormattedPrice();
                String priceCurrencyCode = details.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }

        }
    }

    void consumePurchase(final Purchase purchase) {
        // Pending or unspecified purchases return here without being consumed or reported.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Reports currentItem, the index recorded when the purchase was started, not
                    // one derived from the purchase token. Adding "" turns the int into a string.
                    iSelling.itemBuyed(currentItem + "");
                    Log.e("consumePurchase", "onconsumePurchase: " + currentItem);
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);
    }

    void acknowledgePurchase(final Purchase purchase) {
        // Only completed purchases that are not yet acknowledged are sent, so an already
        // acknowledged one produces no itemBuyed call.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            iSelling.itemBuyed(currentItem + "");
                            Log.e("acknowledgePurchase", "onAcknowledgePurchaseResponse: " + currentItem);
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);

            }
        }
    }

    void whatIsPurchased() {
        try {
            // The request returns at once and delivers records on the listener, so the try covers
            // only exceptions thrown while issuing it, not those inside the callback.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                    new PurchaseHistoryResponseListener() {

                        @Override
                        public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                            if (list != null && !list.isEmpty()) {
                                for (final PurchaseHistoryRecord purchase : list) {
                                }
                            }

                        }


                    });
        } catch (Exception e) {
            Log.e("SellingManager", "onPurchaseHistoryResponse: ");
        }
    }


}
