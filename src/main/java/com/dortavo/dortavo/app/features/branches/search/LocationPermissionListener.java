/*
 * Click handler for a snackbar action that asks its SearchFragment for fine location permission,
 * using request code 1.
 */
package com.dortavo.dortavo.app.features.branches.search;

import android.Manifest;
import android.view.View;

class LocationPermissionListener implements View.OnClickListener {

    final SearchFragment fragment;

    LocationPermissionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestPermissionTracked(Manifest.permission.ACCESS_FINE_LOCATION, 1);
    }
}
