/*
 * Location helpers on the system LocationManager: the best last known fix, a permission check, the
 * GPS state, and starting turn-by-turn navigation. Navigation tries a Waze link first and falls
 * back to a Google navigation link. It shows a toast when the location is missing or when no app
 * can handle either link.
 */
package com.dortavo.dortavo.app.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;

import java.util.List;

public class LocationUtils {

    public static Location getLastKnownLocation() {
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the list to enabled providers, so the fix of a disabled provider is
        // never considered.
        List<String> providers = manager.getProviders(true);

        // Pick the most accurate of the providers' last known locations.
        Location lastKnown = null;
        for (String provider: providers) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            }
            catch (SecurityException e) {
                e.printStackTrace();
                location = null;
            }
            // A lower accuracy value means a smaller error radius, so a 10 m fix replaces a 50 m
            // fix from another provider.
            if (location != null && (lastKnown == null || location.getAccuracy() < lastKnown.getAccuracy())) {
                lastKnown = location;
            }
        }

        // This is null when no enabled provider has a fix or every lookup threw SecurityException.
        return lastKnown;
    }

    public static boolean hasLocationPermission() {
        // Both permissions are needed; holding only coarse location gives false.
        return App.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && App.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isGpsEnabled() {
        LocationManager manager = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openNavigation(Context context, LatLng latLng, String name) {
        if (latLng == null) {
            App.showToast(App.getContext().getString(R.string.unknown_address));
            return;
        }
        String geoLocation;
        // A non-empty name is searched as URL-encoded text; otherwise the coordinates are passed
        // as latitude,longitude.
        if (!TextUtils.isEmpty(name)) {
            geoLocation = "waze://?q=" + Uri.encode(name);
        } else {
            geoLocation = "waze://?q=" + latLng.latitude + "," + latLng.longitude;
        }

        geoLocation += "&navigate=yes";
        Intent wazeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoLocation));
        wazeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Prefer Waze, fall back to Google navigation.
        Intent intent;
        PackageManager packageManager = App.getContext().getPackageManager();
        List<ResolveInfo> activities;
        // The query checks that some installed app handles the waze link before starting it, so
        // startActivity is not called without a handler.
        activities = packageManager.queryIntentActivities(wazeIntent, PackageManager.MATCH_DEFAULT_ONLY);

        if (!activities.isEmpty()) {
            intent = wazeIntent;
            context.startActivity(intent);
            return;
        }

        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "google.navigation:q=" + latLng.latitude + "," + latLng.longitude));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!activities.isEmpty()) {
            context.startActivity(intent);
        } else {
            App.showToast(App.getContext().getString(R.string.navigation_app_not_found));
        }
    }
}
