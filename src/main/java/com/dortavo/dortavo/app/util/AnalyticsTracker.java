/*
 * Static helpers that send analytics events: Google Analytics events through one lazily built
 * tracker, and AppsFlyer events that carry a single action-to-label value.
 */
package com.dortavo.dortavo.app.util;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import com.appsflyer.AppsFlyerLib;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsTracker {

    private static Tracker tracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker; later calls return the
     * cached one.
     */
    public synchronized static Tracker getTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(App.getContext()).newTracker(R.xml.global_tracker);
        }
        return tracker;
    }

    public static void trackAppsFlyerEvent(String eventName, String actionName, String label) {
        Map<String, Object> eventValue = new HashMap<>();
        // The action name becomes the key and the label its value, so each event carries exactly
        // one entry.
        eventValue.put(actionName, label);
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), eventName, eventValue);
    }

    public static void sendEvent(String category, String action, String label) {
        // Get the app tracker.
        Tracker appTracker = AnalyticsTracker.getTracker();

        // Build and send an Event.
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);
        builder.setLabel(label);
        appTracker.send(builder.build());
    }
}
