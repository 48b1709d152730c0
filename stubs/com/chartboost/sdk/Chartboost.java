// Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not served here. No ad is ever
// available, so nothing is shown.
package com.chartboost.sdk;

public class Chartboost {

    /**
     * Shows a cached interstitial for the location. No ad is ever cached here, so this shows
     * nothing.
     */
    public static void showInterstitial(String location) {
    }
}
