// Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not served here: the delegate
// whose callbacks an app overrides. Each default allows the request and ignores the result.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {
    public boolean shouldRequestInterstitial(String location) { return true; }
    public boolean shouldDisplayInterstitial(String location) { return true; }
    public void didCacheInterstitial(String location) { }
    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) { }
    public void didDismissInterstitial(String location) { }
    public void didCloseInterstitial(String location) { }
    public void didClickInterstitial(String location) { }
    public void didDisplayInterstitial(String location) { }
    public boolean shouldRequestMoreApps(String location) { return true; }
    public boolean shouldDisplayMoreApps(String location) { return true; }
    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) { }
    public void didCacheMoreApps(String location) { }
    public void didDismissMoreApps(String location) { }
    public void didCloseMoreApps(String location) { }
    public void didClickMoreApps(String location) { }
    public void didDisplayMoreApps(String location) { }
    public void didFailToRecordClick(String location, CBError.CBClickError error) { }
    public boolean shouldDisplayRewardedVideo(String location) { return true; }
    public void didCacheRewardedVideo(String location) { }
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) { }
    public void didDismissRewardedVideo(String location) { }
    public void didCloseRewardedVideo(String location) { }
    public void didClickRewardedVideo(String location) { }
    public void didCompleteRewardedVideo(String location, int reward) { }
    public void didDisplayRewardedVideo(String location) { }
    public void willDisplayVideo(String location) { }
}
