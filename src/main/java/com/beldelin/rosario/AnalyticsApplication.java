/*
 * Holds one lazily created analytics tracker for the whole app, configured from
 * R.xml.global_tracker with advertising-id collection on. The method is synchronized so concurrent
 * first calls build only one tracker.
 */
package com.beldelin.rosario;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics
                            .getInstance(this)
                            .newTracker(R.xml.global_tracker);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }
}
