// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics-impl,
// not served by any registry). It hands out trackers that report nowhere.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    /**
     * The context goes unused here; the library builds its singleton from it.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /**
     * The tracker's settings would come from the given xml resource; this stand-in reads none.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
