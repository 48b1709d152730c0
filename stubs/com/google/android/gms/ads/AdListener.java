// Stand-in for Google Mobile Ads (play-services-ads), which can't fetch ads here: the callbacks of
// an ad load. No ad is ever available.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
