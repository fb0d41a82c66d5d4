/*
 * Builds the map marker options for one post unit on an executor thread and hands them back on the
 * main thread to a MarkerLoadCallback. The callback receives the task itself, so it can remove the
 * task from its pending set. After onPostExecute or onCancelled the task drops its listener, icon
 * and unit, so a finished or cancelled task keeps none of them alive.
 */
package com.dortavo.dortavo.app.postunit.search.map;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.dortavo.dortavo.app.data.models.PostUnit;

class MarkerLoadTask extends AsyncTask<Void, Void, MarkerOptions> {
	private MarkerLoadCallback listener;
	private BitmapDescriptor icon;
	private PostUnit postUnit;

	public MarkerLoadTask(MarkerLoadCallback listener, BitmapDescriptor icon, PostUnit postUnit) {
		this.listener = listener;
		this.icon = icon;
		this.postUnit = postUnit;
	}

	@Override
	protected MarkerOptions doInBackground(Void... voids) {
		// Address and distance share the snippet and are split apart again for the info window
		String snippet = postUnit.getFullAddress() + "&" + postUnit.getDistanceText();
		try {
			// Each task pauses 50 ms; on a single-thread executor 10 units take at least 500 ms in
			// total. An interrupt only ends the pause early, and the options are still built.
			Thread.sleep(50);
		} catch (InterruptedException ie) {
		}

		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.title(postUnit.getUnitName());
		markerOptions.snippet(snippet);
		markerOptions.icon(icon);
		// Only units with non-null coordinates get a task, so the position is always set.
		markerOptions.position(postUnit.getLatLng());
		return markerOptions;
	}

	@Override
	protected void onCancelled() {
		clearReferences();
	}

	@Override
	protected void onPostExecute(MarkerOptions markerOptions) {
		// Runs on the main thread and is skipped for a cancelled task.
		listener.onMarkerLoaded(this, postUnit, markerOptions);
		clearReferences();
	}

	private void clearReferences() {
		this.listener = null;
		this.icon = null;
		this.postUnit = null;
	}

	interface MarkerLoadCallback {
		void onMarkerLoaded(MarkerLoadTask task, PostUnit unit, MarkerOptions markerOptions);
	}
}
