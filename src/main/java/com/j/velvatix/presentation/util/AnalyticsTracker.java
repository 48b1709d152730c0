/*
 * Wraps the Google Analytics library behind a lazily created shared instance that keeps the
 * application context and caches one Tracker per TrackerType. Every tracking call first goes
 * through getTracker, which builds the tracker on first use, so no setup call is needed before
 * sending screens or events. The overloads without a TrackerType send through APP_TRACKER. The int
 * overload of trackEvent resolves string resource ids before sending.
 */
package com.j.velvatix.presentation.util;

import android.content.Context;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j.velvatix.R;

import java.util.HashMap;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private Context appContext;

    public static AnalyticsTracker getInstance(Context context) {
        // Only the first call's context is used; later calls return the stored instance and ignore
        // their argument.
        if(instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    private AnalyticsTracker(Context context) {
        // The application context lives as long as the process, so the shared instance holds on to
        // no activity.
        appContext = context.getApplicationContext();
    }

    public enum TrackerType {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Filled by getTracker, which is synchronized so that concurrent first calls for one type do
     * not build two trackers.
     */
    HashMap<TrackerType, Tracker> trackers = new HashMap<TrackerType, Tracker>();

    /**
     * Gets the {@link Tracker} associated with given enum
     */
    synchronized public Tracker getTracker(TrackerType trackerType) {
        if (!trackers.containsKey(trackerType)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext);
            Tracker t = null;
            // All three branches build from the same R.xml.global_tracker config, so the types
            // differ only as separate cached Tracker objects.
            if(trackerType == TrackerType.APP_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else if(trackerType == TrackerType.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.global_tracker);
            }
            trackers.put(trackerType, t);
        }
        return trackers.get(trackerType);
    }

    public void enableAdvertising(TrackerType trackerType) {
        Tracker t = getTracker(trackerType);
        t.enableAdvertisingIdCollection(true);
    }

    public void enableExceptionReporting(TrackerType trackerType) {
        Tracker tracker = getTracker(trackerType);
        tracker.enableExceptionReporting(true);
        // The reporter wraps the handler that was the default before this call, so an uncaught
        // exception is reported and then passed on to that handler.
        Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), appContext);
        Thread.setDefaultUncaughtExceptionHandler(myHandler);
    }

    public void trackScreen(TrackerType trackerType, String screenName) {
        Tracker t = getTracker(trackerType);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void trackScreen(String screenName) {
        trackScreen(TrackerType.APP_TRACKER, screenName);
    }

    public void trackEvent(TrackerType trackerType, String category, String action, String label) {
        Tracker t = getTracker(trackerType);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());
    }

    public void trackEvent(String category, String action, String label) {
        trackEvent(TrackerType.APP_TRACKER, category, action, label);
    }

    public void trackEvent(int category, int action, int label) {
        // Each id goes through AppUtils.getString, which returns an empty string when the context
        // is null.
        trackEvent(TrackerType.APP_TRACKER, AppUtils.getString(appContext, category), AppUtils.getString(appContext, action), AppUtils.getString(appContext, label));
    }

}
