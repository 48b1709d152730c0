package com.google.android.a;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;

final class f implements e{

    // internal player
    private final g b;
    // listeners
    private final CopyOnWriteArraySet<e.c> c;
    // delivers the internal player's messages on this thread
    private final Handler a;
    // enabled flag per renderer
    private final boolean[] d;

    // play when ready
    private boolean e;
    // playback state
    private int f;
    // pending play-when-ready changes
    private int g;

    @SuppressLint({"HandlerLeak"})
    public f(int rendererCount, int minBufferMs, int maxBufferMs)
    {
        Log.i("ExoPlayerImpl", "Init 1.2.3");
        this.e = false;
        this.f = 1;
        this.c = new CopyOnWriteArraySet<>();
        this.d = new boolean[rendererCount];
        for (int i = 0; i < d.length; i++) {
            d[i] = true;
        }
        // A Handler with no arguments binds to the constructing thread's Looper, so listeners are
        // called on that thread.
        this.a = new Handler() {
            public void handleMessage(Message msg) {
                f.this.a(msg);
            }
        };
        this.b = new g(this.a, this.e, this.d, minBufferMs, maxBufferMs);
    }

    @Override
    public void a(e.c listener) {
        c.add(listener);
    }

    @Override
    public void a(r... renderers) {
        b.a(renderers);
    }

    @Override
    public void a(boolean playWhenReady) {
        // Only real changes are counted, keeping g equal to the changes not yet acknowledged.
        if (e != playWhenReady) {
            e = playWhenReady;
            g= (1 + g);
            b.a(playWhenReady);
            // Listeners hear the new value at once, paired with the last known state f.
            for (e.c listener : c) {
                listener.a(playWhenReady, f);
            }
        }
    }

    @Override
    public boolean a() {
        return e;
    }

    @Override
    public void a(long positionMs) {
        b.a(positionMs);
    }

    @Override
    public void b() {
        b.d();
    }

    @Override
    public void c() { b.e();
        // Drops queued messages so that no listener callback arrives after this call.
        a.removeCallbacksAndMessages(null);}

    @Override
    public void a(e.a_2 target, int messageType, Object message) {
        b.a(target, messageType, message);
    }

    @Override
    public long d() {
        return b.c();
    }

    @Override
    public long e() {
        return b.a();
    }

    public long g() {
        return b.b();
    }

    @Override
    public int f() {
        long bufferedPosition = g();
        long duration = d();
        // Either value being -1 yields 0. For example, buffered 30000 with duration 120000 gives
        // 25, and a zero duration gives 100.
        if ((bufferedPosition == -1L) || (duration == -1L)) {
            return 0;
        }
        return (int)(duration == 0L ? 100L : 100L * bufferedPosition / duration);
    }

    void a(Message msg)
    {
        switch (msg.what)
        {
            // error
            case 3:
                // msg.obj must be a d_2 for this cast.
                d_2 error = (d_2) msg.obj;
                for (e.c listener : this.c)
                {
                    listener.a(error);
                }
                return;
            // playback state changed
            case 1:
                this.f = msg.arg1;
                for (e.c listener : this.c)
                {
                    listener.a(this.e, this.f);
                }
                return;
            // a play-when-ready change was handled
            case 2:
                this.g -= 1;
                // Fires once every pending change has been acknowledged; two changes need two such
                // messages.
                if (this.g == 0)
                {
                    for (e.c listener : this.c)
                    {
                        listener.a();
                    }
                }
                return;
            default:
                return;
        }
    }
}
