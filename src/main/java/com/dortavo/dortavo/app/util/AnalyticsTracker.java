package com.dortavo.dortavo.app.util;

import b.c.a.a.a.l;
import b.c.a.a.a.m;
import b.c.a.a.a.t;

import com.appsflyer.AppsFlyerLib;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics tracker for the whole app, built lazily from global_tracker.
 */
public class AnalyticsTracker {

    private static t tracker;

    /**
     * Synchronized so that concurrent first calls build only one tracker.
     */
    public synchronized static t getTracker() {
        if (tracker == null) {
            tracker = l.a(App.getContext()).a(R.xml.global_tracker);
        }
        return tracker;
    }

    public static void trackAppsFlyerEvent(String eventName, String actionName, String label) {
        // The event carries one pair, with actionName as the key and label as the value.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put(actionName, label);
        AppsFlyerLib.getInstance().trackEvent(App.getContext(), eventName, eventValue);
    }

    /**
     * Uses the shared tracker, creating it on first use.
     */
    public static void sendEvent(String category, String action, String label) {
        // Get the app tracker.
        t appTracker = AnalyticsTracker.getTracker();

        // Build and send an Event.
        m builder = new m();
        builder.b(category);
        builder.a(action);
        builder.c(label);
        appTracker.a(builder.a());
    }
}
