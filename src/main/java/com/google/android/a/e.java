package com.google.android.a;

public interface e {

    /**
     * In f, listeners are kept in a set, so adding one twice registers it once.
     */
    void a(c listener);
    void a(r... renderers);
    void a(boolean playWhenReady);
    boolean a();
    long e();
    void a(long positionMs);
    void b();
    void c();
    void a(a_2 target, int messageType, Object message);
    long d();
    int f();

    interface a_2 {
        void a(int messageType,Object message) throws d_2;
    }

    interface c {
        void a(d_2 error);
        void a(boolean playWhenReady, int playbackState);
        void a();
    }

    final class b_2 {
        public static e a(int renderers) {
            // The 500 and 5000 become f's minBufferMs and maxBufferMs.
            return new f(renderers, 500, 5000);
        }
    }
}
