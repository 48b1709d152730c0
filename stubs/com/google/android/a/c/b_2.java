package com.google.android.a.c;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for ExoPlayer 1.x's source.FrameworkSampleExtractor, which this copy of the library
 * lacks. It only keeps where the media is; the audio renderer i hands it to MediaPlayer.
 */
public final class b_2 {
    final Context a;
    final Uri b;
    final Map<String, String> c;

    public b_2(Context context, Uri uri, Map<String, String> headers) {
        a = context;
        b = uri;
        c = headers;
    }
}
