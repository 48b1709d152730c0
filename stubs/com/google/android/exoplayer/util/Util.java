package com.google.android.exoplayer.util;

import android.os.Build;

/**
 * Stand-in for ExoPlayer 1.x's util.Util, which this copy of the library lacks: only the SDK level
 * that CryptoInfo reads.
 */
public final class Util {
    // SDK level of the device
    public static final int SDK_INT = Build.VERSION.SDK_INT;
}
