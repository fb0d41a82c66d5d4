// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics crash-report kit, not
// served by any registry; the service is gone). It reports nowhere: log and logException drop
// what they get. It is a kit of the tree's kit base app.kit.Kit, which App starts it with.
package com.crashlytics.android;

import app.kit.Kit;

public class Crashlytics extends Kit<Void> {

    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.crashlytics.sdk.android.crashlytics";
    }

    @Override
    public String getVersion() {
        // Fixed here; the Crashlytics kit returns its own release version.
        return "0";
    }
}
