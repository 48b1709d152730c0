// Stand-in for Facebook Audience Network (com.facebook.ads), which is not served here: the error a
// failed load reports.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
