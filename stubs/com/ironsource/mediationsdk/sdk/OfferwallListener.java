package com.ironsource.mediationsdk.sdk;

/**
 * Stand-in for the offerwall SDK's listener, which no registry serves.
 */
public interface OfferwallListener {
    void onOfferwallOpened();

    void onOfferwallClosed();

    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);
}
