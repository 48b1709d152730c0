package com.google.android.exoplayer.source;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for ExoPlayer 1.x's source.DefaultSampleSource, which this copy of the library lacks.
 * It hands the extractor's media to the renderers built on it.
 */
public final class DefaultSampleSource {
    private final FrameworkSampleExtractor extractor;

    public DefaultSampleSource(FrameworkSampleExtractor extractor, int downstreamRendererCount) {
        this.extractor = extractor;
    }

    public Context getContext() {
        return extractor.context;
    }

    public Uri getUri() {
        return extractor.uri;
    }

    public Map<String, String> getHeaders() {
        return extractor.headers;
    }
}
