// Stand-in for Facebook Audience Network (com.facebook.ads), which is not served here. No ad is
// ever available: every load reports AdError.NO_FILL.
package com.facebook.ads;

public interface Ad {
}
