package com.google.android.exoplayer.source;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for ExoPlayer 1.x's source.FrameworkSampleExtractor, which this copy of the library
 * lacks. It only keeps where the media is; MediaCodecAudioTrackRenderer hands it to MediaPlayer.
 */
public final class FrameworkSampleExtractor {
    final Context context;
    final Uri uri;
    final Map<String, String> headers;

    public FrameworkSampleExtractor(Context context, Uri uri, Map<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
    }
}
