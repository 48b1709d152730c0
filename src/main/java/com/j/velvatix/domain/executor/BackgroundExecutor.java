package com.j.velvatix.domain.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, now or after a delay: the work shows toasts, touches views and
 * starts activities.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
