package com.google.android.a;

/**
 * Stand-in for ExoPlayer 1.x's MediaCodecVideoTrackRenderer, which this copy of the library lacks.
 * Video has no renderer here: preparing it fails with a d_2, which the player reports as an error.
 */
public class l extends r {

    public l(com.google.android.a.c.a_2 source, int scalingMode) {
    }

    @Override
    void f() throws d_2 {
        throw new d_2("Video has no renderer here");
    }

    @Override
    boolean a() {
        return false;
    }

    @Override
    boolean b() {
        return false;
    }

    @Override
    void a(boolean play) {
    }

    @Override
    void a(long positionMs) {
    }

    @Override
    void g() {
    }

    @Override
    long c() {
        return -1;
    }

    @Override
    long d() {
        return -1;
    }

    @Override
    long e() {
        return -1;
    }
}
