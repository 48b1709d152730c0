/*
 * Shows a full-screen interstitial ad on every third eligible call, trying AdMob first, then
 * Facebook, then Chartboost when a load fails. One process-wide instance keeps the application
 * context and the call counter between calls, and callers reach it through getInstance.
 * showAdIfDue counts calls only while the network is up; when the count comes due it resets the
 * counter and starts the AdMob request. Each network's failure callback starts the next network in
 * the chain. A Chartboost delegate that allows every request and display is returned by
 * getChartboostListener.
 */
package com.j.velvatix.presentation.ads;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.j.velvatix.R;
import com.j.velvatix.presentation.receiver.config.TimingConfig;
import com.j.velvatix.presentation.util.AppUtils;
import com.j.velvatix.presentation.util.Logger;

public class InterstitialAdManager {
    private Context appContext;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static InterstitialAdManager instance;
    private String adUnitId;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    private InterstitialAd facebookInterstitial;

    private TimingConfig receiver;

    /**
     * Calls counted since the last attempt; starts at 1 so the first attempt falls on the third
     * online call.
     */
    private int adCounter = 1;
    private int minInterval = 3;
    private int maxInterval = 4;
    /**
     * Divisor that adCounter must reach before an attempt; recomputed after every attempt.
     */
    private int showInterval = 3;

    /**
     * Blocks the AdMob listener from showing the ad when set; cleared before each new attempt.
     */
    private boolean adShown;

    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * does not keep a caller's context alive.
     */
    private InterstitialAdManager(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        adUnitId = appContext.getApplicationContext().getResources().getString(R.string.ad_insterstitial);
        receiver = new TimingConfig();
        receiver.configure(appContext);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    /**
     * Trace with showInterval 3: counter 1 becomes 2, 2 becomes 3, and at 3 the modulo is 0, so an
     * ad is requested and the counter goes back to 1. Offline calls leave the counter unchanged.
     * Returns this so calls can be chained.
     */
    public InterstitialAdManager showAdIfDue() {
        if (AppUtils.isNetworkAvailable(appContext)) {
            if (adCounter % showInterval != 0) {
                adCounter++;
                Logger.log("English Podcast", "Ad delay " + adCounter);
            } else {
                Logger.log("English Podcast", "Attempt show ad");
                adCounter = 1;
                // Math.random() is in [0,1), so the cast truncates to a value from minInterval up
                // to maxInterval minus one; with 3 and 4 that is always 3.
                showInterval = (int) (Math.random() * (maxInterval - minInterval) + minInterval);
                adShown = false;
                loadAdMobAd();
            }
        }
        return this;
    }

    // AdMob first, then Facebook, then Chartboost as fallbacks
    private void loadAdMobAd() {
        // A new AdMob interstitial is built for each attempt and replaces the field, which the
        // listener below reads when it shows the ad.
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(appContext);
        admobInterstitial.setAdUnitId(adUnitId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("English Podcast", "Ad fail to load");
                loadFacebookAd();
            }

            @Override
            public void onAdLoaded() {
                Logger.log("English Podcast", "Ad load");
                // Shows the ad only while adShown is still false.
                if (!adShown) {
                    admobInterstitial.show();
                }
            }
        });
        Logger.log("English Podcast", "Start Interstitial ad");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("CC55C57E93646CC4E68876D8CA7168F3");
        builder.addTestDevice("4D21F1EA7D6F34DDCAF8A66FC4968F99");
        builder.addTestDevice("44D223E613A011433BF2C1109B7AB9AB");
        builder.addTestDevice("51E28F58AD2DB585D541DC6C5120E323");
        admobInterstitial.loadAd(builder.build());
    }

    private void loadFacebookAd() {
        // The placement id comes from a string resource.
        facebookInterstitial = new InterstitialAd(appContext, appContext.getString(R.string.fb_interstitial_placement));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                showChartboostAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    /**
     * Answers true to every should-request and should-display query, so Chartboost may fetch and
     * show interstitials, more-apps pages and rewarded video; its event callbacks do nothing.
     */
    private ChartboostDelegate chartboostListener = new ChartboostDelegate() {

        @Override
        public boolean shouldRequestInterstitial(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String location) {
            return true;
        }

        @Override
        public void didCacheInterstitial(String location) {
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
        }

        @Override
        public void didDismissInterstitial(String location) {
        }

        @Override
        public void didCloseInterstitial(String location) {
        }

        @Override
        public void didClickInterstitial(String location) {
        }

        @Override
        public void didDisplayInterstitial(String location) {
        }

        // ChartBoost More apps ad
        @Override
        public boolean shouldRequestMoreApps(String location) {
            return true;
        }

        @Override
        public boolean shouldDisplayMoreApps(String location) {
            return true;
        }

        @Override
        public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {
        }

        @Override
        public void didCacheMoreApps(String location) {
        }

        @Override
        public void didDismissMoreApps(String location) {
        }

        @Override
        public void didCloseMoreApps(String location) {
        }

        @Override
        public void didClickMoreApps(String location) {
        }

        @Override
        public void didDisplayMoreApps(String location) {
        }

        @Override
        public void didFailToRecordClick(String location, CBError.CBClickError error) {
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String location) {
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String location) {
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        }

        @Override
        public void didDismissRewardedVideo(String location) {
        }

        @Override
        public void didCloseRewardedVideo(String location) {
        }

        @Override
        public void didClickRewardedVideo(String location) {
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
        }

        @Override
        public void willDisplayVideo(String location) {

        }
    };

    private void showChartboostAd() {
        // Asks Chartboost to show an interstitial for the named location.
        Chartboost.showInterstitial("Game Over");
    }

    public ChartboostDelegate getChartboostListener() {
        // Returns the same delegate instance on every call.
        return chartboostListener;
    }
}
