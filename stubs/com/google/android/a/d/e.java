package com.google.android.a.d;

import android.os.Build;

/**
 * Stand-in for ExoPlayer 1.x's util.Util, which this copy of the library lacks: only the SDK level
 * that b_2 reads.
 */
public final class e {
    // SDK level of the device
    public static final int a = Build.VERSION.SDK_INT;
}
