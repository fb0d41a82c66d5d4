// Stand-in for com.google.android.gms.analytics.Tracker (play-services-analytics-impl, not served
// by any registry). It keeps the screen name and sends hits nowhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    /**
     * Only stored here; the library sends it with every later hit.
     */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
    }
}
