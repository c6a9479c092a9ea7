package ads;

/**
 * Callbacks for ad and promo events. Offerwall credit carries a level, a bonus and whether it was
 * rewarded.
 */
public interface IAds {

    void crossPromoOpen();

    void crossPromoClose();

    void nativeInterstitialOpen();

    void nativeInterstitialClose();

    void videoRewarded();

    void sendNativeAdContent(String str);

    void onOfferwallAdCredited(int level, int bonus, boolean isRewarded);

}
