// Stand-in for Google Mobile Ads (play-services-ads), which can't fetch ads here: the request an
// interstitial loads with. With no ad server, test devices change nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
