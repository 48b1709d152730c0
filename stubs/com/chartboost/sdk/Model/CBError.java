// Stand-in for the Chartboost SDK (com.chartboost.sdk), which is not served here: the error kinds
// its delegate callbacks receive.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError { NO_AD_FOUND }

    public enum CBClickError { NO_HOST_ACTIVITY }
}
