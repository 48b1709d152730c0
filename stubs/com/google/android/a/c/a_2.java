package com.google.android.a.c;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for ExoPlayer 1.x's source.DefaultSampleSource, which this copy of the library lacks.
 * It hands the extractor's media to the renderers built on it.
 */
public final class a_2 {
    private final b_2 a;

    public a_2(b_2 extractor, int downstreamRendererCount) {
        a = extractor;
    }

    public Context a() {
        return a.a;
    }

    public Uri b() {
        return a.b;
    }

    public Map<String, String> c() {
        return a.c;
    }
}
