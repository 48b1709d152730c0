/*
 * Holds fixed delays in milliseconds and a batch size; the getters expose only the initial delay
 * of 30 seconds and the maximum delay of 90 seconds.
 */
package com.j.velvatix.presentation.receiver.config;

import android.content.Context;

public class TimingConfig {

    private long initialDelay = 30 * 1000,
            maxDelay = 90 * 1000,
            midDelay = 60 * 1000,
            longDelay = 150 * 1000;
    private int batchSize = 1000;

    public void configure(Context context) {

    }

    public long getInitialDelay() {
        return initialDelay;
    }

    public long getMaxDelay() {
        return maxDelay;
    }
}
