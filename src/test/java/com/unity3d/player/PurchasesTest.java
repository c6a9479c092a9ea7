package com.unity3d.player;

import static com.unity3d.player.GameHost.idle;
import static com.unity3d.player.GameHost.launch;
import static com.unity3d.player.GameHost.logs;
import static com.unity3d.player.GameHost.messages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private UnityPlayerActivity activity;

    @Before
    public void setUp() {
        GameHost.newInstall();
        // Products are added before launch, because launch queries their prices.
        BillingClient.addProduct("coins_pack_1", BillingClient.ProductType.INAPP, "$0.99");
        BillingClient.addProduct("coins_pack_3", BillingClient.ProductType.SUBS, "$2.99");
        BillingClient.addProduct("coins_pack_2", BillingClient.ProductType.INAPP, "$1.99");
        BillingClient.addProduct("unlock_all", BillingClient.ProductType.INAPP, "$4.99");
        BillingClient.addProduct("no_ads", BillingClient.ProductType.INAPP, "$3.99");
        activity = launch().get();
    }

    private List<String> purchaseMessages() {
        // Drops the price messages, so only purchase replies are compared.
        return messages().stream().filter(m -> !m.startsWith("Ads SetPrices")).toList();
    }

    @Test
    public void pricesReachTheGameWithTheirPositions() {
        List<String> prices = messages().stream().filter(m -> m.startsWith("Ads SetPrices")).toList();

        // The first message holds only subscriptions, each as "price*position_": coins_pack_3 at
        // position 2 gives "$2.99*2_".
        assertTrue(prices.get(0).endsWith("$2.99*2_"));
        // The second message adds the in-app products: coins_pack_1 at position 0 gives
        // "$0.99*0_". No product has position 3.
        assertTrue(prices.get(1).endsWith("$2.99*2_$0.99*0_$1.99*1_$4.99*4_$3.99*5_"));
    }

    @Test
    public void everyPurchaseEndsUnpaidWithoutApproval() {
        List<String> before = purchaseMessages();

        // Without approval, all five flows end cancelled and send the game nothing.
        activity.Buy("0");
        activity.BuyNonConsumable("1");
        activity.NoAds("");
        activity.UnlockedAll("");
        activity.Subscribe("2");
        idle();

        assertEquals(5, logs("BillingClient").stream().filter(l -> l.startsWith("billing flow for")).count());
        assertEquals(before, purchaseMessages());
        assertFalse(activity.getNoAdsPrefs());
        assertFalse(activity.getUnlockAllPrefs());
    }

    @Test
    public void approvedNoAdsIsSavedAndSent() {
        // An approval applies to that product's next billing flow only.
        BillingClient.approvePurchase("no_ads");

        activity.NoAds("");
        idle();

        assertTrue(messages().containsAll(List.of("Ads IsBuyed 5", "Ads SetNoAds true")));
        assertTrue(activity.getNoAdsPrefs());
        // Tokens are numbered by purchase order, so the first purchase ends in 1.
        assertTrue(logs("BillingClient").contains("acknowledged token-no_ads-1"));
    }

    @Test
    public void approvedUnlockAllIsSavedAndSent() {
        BillingClient.approvePurchase("unlock_all");

        activity.UnlockedAll();
        idle();

        assertTrue(messages().containsAll(List.of("Ads IsBuyed 4", "Ads SetUnlockedAll true")));
        assertTrue(activity.getUnlockAllPrefs());
        assertFalse(activity.getNoAdsPrefs());
    }

    @Test
    public void approvedItemIsConsumedOnlyWhenConsumable() {
        BillingClient.approvePurchase("coins_pack_1");
        BillingClient.approvePurchase("coins_pack_2");

        activity.Buy("0");
        idle();
        activity.BuyNonConsumable("1");
        idle();

        assertTrue(messages().containsAll(List.of("Ads IsBuyed 0", "Ads IsBuyed 1")));
        // coins_pack_1 bought with Buy is consumed, while coins_pack_2 bought with
        // BuyNonConsumable is only acknowledged; their tokens end in 1 and 2.
        assertTrue(logs("BillingClient").containsAll(List.of("consumed token-coins_pack_1-1", "acknowledged token-coins_pack_2-2")));
        assertEquals("0", activity.SellingIDPos);
    }

    @Test
    public void cancelSubscribeOpensTheStoresSubscriptionPage() {
        // Position 2 maps to coins_pack_3, which appears in the URL as sku.
        activity.CancelSubscribe("2");

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?sku=coins_pack_3&package=" + activity.getPackageName(),
                page.getDataString());
    }
}
