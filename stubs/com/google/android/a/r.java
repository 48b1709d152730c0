package com.google.android.a;

/**
 * Stand-in for ExoPlayer 1.x's TrackRenderer, which this copy of the library lacks: the base of
 * the renderers that g drives on its playback thread. Times are in ms, -1 when unknown.
 */
public abstract class r implements e.a_2 {

    // starts preparing; a(), read afterwards, reports when playback can start
    abstract void f() throws d_2;

    // ready to play; throws the error met while preparing
    abstract boolean a() throws d_2;

    // played to the end
    abstract boolean b();

    // play (true) or pause (false)
    abstract void a(boolean play);

    abstract void a(long positionMs);

    abstract void g();

    abstract long c();

    abstract long d();

    abstract long e();

    @Override
    public void a(int messageType, Object message) throws d_2 {
    }
}
