/*
 * Background task that computes each post unit's distance from the user's last known location and
 * sorts the list in place by that distance, then tells the listener on the main thread.
 */
package com.dortavo.dortavo.app.util;

import android.location.Location;
import android.os.AsyncTask;

import com.dortavo.dortavo.app.data.models.PostUnit;

import java.util.ArrayList;
import java.util.Collections;

public class DistanceSortTask extends AsyncTask<Void, Void, Void> {
    public static interface Listener {
        void onSorted();
    }

    private ArrayList<PostUnit> postUnits;
    private Listener listener;

    public DistanceSortTask(Listener listener, ArrayList<PostUnit> postUnits) {
        this.postUnits = postUnits;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Location lastLoc = LocationUtils.getLastKnownLocation();
        // Without a known location the list keeps its order, but onSorted is still called.
        if (lastLoc != null) {
            for (PostUnit unit: postUnits) {
                unit.calcDistanceFromUser(lastLoc);
            }

            Collections.sort(postUnits, new PostUnit.DistanceComparator());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        listener.onSorted();
        // Dropping the references means the finished task keeps neither the listener nor the list.
        listener = null;
        postUnits = null;
    }
}
