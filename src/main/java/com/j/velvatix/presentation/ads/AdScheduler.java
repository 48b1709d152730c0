package com.j.velvatix.presentation.ads;

import android.content.Context;

import com.j.velvatix.domain.executor.BackgroundExecutor;
import com.j.velvatix.presentation.navigation.Navigator;
import com.j.velvatix.presentation.receiver.config.TimingConfig;

public class AdScheduler {
    private Context context;
    private TimingConfig receiver;

    public AdScheduler(Context context) {
        this.context = context;
        receiver = new TimingConfig();
        receiver.configure(context);
    }

    /**
     * true shows the banner and false hides it. The call does nothing once release() has cleared the
     * context.
     */
    public void setActive(boolean active) {
        if (context != null) {
            if (active) {
                Navigator.getInstance().showBannerAd();
            } else {
                Navigator.getInstance().hideBannerAd();
            }
        }
    }

    public void reset() {

    }

    public void release() {
        this.context = null;
    }

    /**
     * Hides the banner now and shows it after a random delay. If release() runs first, the show is
     * skipped.
     */
    public void scheduleNextAd() {
        if (context != null) {
            setActive(false);
            BackgroundExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setActive(true);
                }
            }, randomDelayMillis());
        }
    }

    // Random delay between the configured lower and upper bounds
    private long randomDelayMillis() {
        // For bounds 1000 and 5000 the result is 1000 to 4999, because the cast truncates.
        return (long) (receiver.getInitialDelay() + Math.random() * (receiver.getMaxDelay() - receiver.getInitialDelay()));
    }
}
