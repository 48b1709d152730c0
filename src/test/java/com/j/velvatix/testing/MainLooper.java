package com.j.velvatix.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The host's part for the job tests: loaders, AsyncTasks and Ion answer through the main looper. */
public final class MainLooper {

    private MainLooper() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper as the clock moves on by ms. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, 500, condition);
    }

    /** Runs the main looper up to steps times, 10 ms apart, until the condition holds. */
    public static void waitFor(String what, int steps, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < steps; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("waited in vain for " + what);
    }
}
