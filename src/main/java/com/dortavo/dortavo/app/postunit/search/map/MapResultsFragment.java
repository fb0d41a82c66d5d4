/*
 * Shows the search's post units as markers on a map and manages the map's lifecycle inside a
 * parent PostUnitSearchResultsFilterFragment. showPostUnits stores the list, and refreshMarkers
 * clears the map and queues one MarkerLoadTask per unit with coordinates on a single-thread
 * executor. Each task hands its MarkerOptions back to onMarkerLoaded, which adds the marker and
 * records it by marker id for the info window and click handlers. onCreateView attaches or finds
 * the child MapFragment and asks for the map. onMapReady stores it, replays any pending refresh
 * and places the camera, while onDestroyView saves the camera and selected marker into the
 * arguments, cancels tasks and drops the markers.
 */
package com.dortavo.dortavo.app.postunit.search.map;

import android.Manifest;
import android.app.FragmentTransaction;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v13.app.FragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitSearchResultsFilterFragment;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MapResultsFragment extends PermissionFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, MarkerLoadTask.MarkerLoadCallback {
	public static final String TAG = "c";

	private GoogleMap googleMap;
	/**
	 * Keyed by Marker.getId(); markerUnits uses the same ids, so a clicked marker's id finds its
	 * PostUnit in onInfoWindowClick.
	 */
	public Map<String, Marker> markers = new HashMap<>();
	public Map<String, PostUnit> markerUnits = new HashMap<>();
	/**
	 * True only from onMapReady to onDestroyView, the same window in which googleMap is non-null.
	 */
	private boolean mapReady;
	private ArrayList<PostUnit> postUnits;
	/**
	 * One worker thread, so the marker tasks run one after another in the order they are
	 * submitted.
	 */
	private ExecutorService executor;
	/**
	 * Insertion order keeps tasks in postUnits order; the set emptying in onMarkerLoaded marks a
	 * refresh as complete.
	 */
	private LinkedHashSet<MarkerLoadTask> pendingTasks;
	/**
	 * True from a refresh request until the last queued marker is added; onMapReady replays the
	 * refresh while it is still true.
	 */
	private boolean pendingRefresh = false;
	/**
	 * Position of the first unit, used as a camera target.
	 */
	private LatLng lastLatLng;
	private String selectedMarkerId;

	public static MapResultsFragment newInstance() {
		MapResultsFragment fragment = new MapResultsFragment();
		Bundle arguments = new Bundle();
		fragment.setArguments(arguments);
		return fragment;
	}

	public MapResultsFragment() {
		// Created with the fragment rather than the view, so the same executor serves every map
		// the fragment creates.
		this.executor = Executors.newSingleThreadExecutor();
		this.pendingTasks = new LinkedHashSet<>();
	}

	private void refreshMarkers() {
		// Set before the early returns, so a call that comes before the units or the map exist is
		// replayed from onMapReady.
		this.pendingRefresh = true;

		if (this.postUnits == null)
			return;

		if (!this.mapReady)
			return;

		this.googleMap.clear();
		this.markers.clear();
		this.markerUnits.clear();

		for (MarkerLoadTask task : pendingTasks) {
			// cancel(false) lets a running task finish its work, but a cancelled AsyncTask gets
			// onCancelled instead of onPostExecute, so no stale marker is added.
			task.cancel(false);
		}
		this.pendingTasks.clear();

		// One icon is shared by every marker of this refresh.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.gps_fix_red);

		for (PostUnit unit : this.postUnits) {
			if (!this.mapReady)
				return;
			// Units without coordinates get no task: for 5 units with 2 lacking coordinates, 3
			// markers are loaded.
			if (unit.getLatLng() != null) {
				MarkerLoadTask task = new MarkerLoadTask(this, icon, unit);
				pendingTasks.add(task);
			}
		}

		for (MarkerLoadTask task : pendingTasks.toArray(new MarkerLoadTask[pendingTasks.size()])) {
			if (!this.mapReady)
				return;
			// Submitted in the set's order, i.e. the order of postUnits.
			task.executeOnExecutor(executor);
		}
	}

	private void showUserLocation() {
		enableMyLocation();

		Location location = LocationUtils.getLastKnownLocation();
		// Zoom 13 around the last known device location; failing that, around the first unit; with
		// neither, the camera stays where it is.
		if (location != null)
			this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
		else if (this.lastLatLng != null)
			this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 13));
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Looked up by the marker id that onMarkerLoaded stored.
		PostUnit postUnit = markerUnits.get(marker.getId());
		final Bundle parameters = new Bundle();
		parameters.putParcelable("args_key_item", postUnit);
		forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.POST_UNIT_INFO, parameters), true);
	}

	@Override
	public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
		// Only a ready map, and only once location is granted (a grant may come before the map).
		if (this.mapReady && LocationUtils.hasLocationPermission())
			this.googleMap.setMyLocationEnabled(true);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null keeps the map's default frame and has it ask getInfoContents for the
		// inner view.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		FrameLayout content = new FrameLayout(getActivity());
		View infoWindow = getActivity().getLayoutInflater().inflate(R.layout.map_info_window, content);
		String snippet = marker.getSnippet();
		// The snippet is "address&distance" as built in MarkerLoadTask, so "Main St 5&1.2 km"
		// gives address "Main St 5" and distance "1.2 km".
		String[] parts = snippet.split("&");
		String address = parts[0];
		String distance = parts[1];

		TextView unitName = infoWindow.findViewById(R.id.tv_po_name);
		TextView unitAddress = infoWindow.findViewById(R.id.tv_po_address);
		TextView unitCity = infoWindow.findViewById(R.id.tv_po_city);
		TextView unitDistance = infoWindow.findViewById(R.id.tv_po_distance);

		unitName.setText(marker.getTitle());
		unitAddress.setText(address);
		unitCity.setVisibility(View.GONE);
		unitDistance.setText(distance);

		return content;
	}

	public void enableMyLocation() {
		// Three outcomes: a rationale snackbar, a direct request, or the location layer turned on
		// at once when permission is already held.
		if (!LocationUtils.hasLocationPermission()) {
			String[] permissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
			// Explain first when the user has already declined once
			if (FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
					FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION) ) {
				Snackbar rationaleSnackbar = getMainActivity().makeSnackbar(getString(R.string.location_permission_rationale_hebrew), Snackbar.LENGTH_INDEFINITE);
				rationaleSnackbar.setAction(getString(R.string.approve), new RationaleClickListener(this, permissions));
				rationaleSnackbar.show();
			} else {
				// Fine and coarse location are asked for together under request code 1, the code
				// RationaleClickListener also uses.
				requestPermissionsTracked(permissions, 1);
			}
		} else {
			this.googleMap.setMyLocationEnabled(true);
		}
	}

	/**
	 * If the map is not ready yet, the rebuild waits for onMapReady.
	 */
	public void showPostUnits(ArrayList<PostUnit> postUnits) {
		this.postUnits = postUnits;
		refreshMarkers();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_unit_search_results_map, container, false);
		MapFragment mapFragment;
		// On first creation a new MapFragment is added under a fixed tag; after recreation the
		// child manager restores it, so it is found by that tag instead of a second one being
		// added.
		if (savedInstanceState == null) {
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			mapFragment = MapFragment.newInstance();
			transaction.add(R.id.map_container, mapFragment, "MapFragment");
			transaction.commit();
		} else {
			mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag("MapFragment");
		}
		// The map arrives later through onMapReady.
		mapFragment.getMapAsync(this);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The arguments outlive the view, so the next onMapReady can read the camera and the selected
		// marker back from them.
		if (this.mapReady && this.googleMap != null) {
			Bundle savedPosition = new Bundle();
			savedPosition.putParcelable("map_saved_state_position", this.googleMap.getCameraPosition());
			savedPosition.putString("map_saved_marker_id", this.selectedMarkerId);
			getArguments().putAll(savedPosition);
		}

		// From here onMarkerLoaded ignores results until the next onMapReady.
		this.mapReady = false;
		this.googleMap = null;

		// The set itself is kept; the refresh replayed in onMapReady cancels these tasks again and
		// clears it.
		for (MarkerLoadTask task : pendingTasks) {
			task.cancel(false);
		}

		// The markers belong to the destroyed map: they are dropped, and the next map rebuilds them
		// from postUnits in onMapReady.
		this.markers.clear();
		this.markerUnits.clear();
		this.pendingRefresh = true;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Toggles the info window; returning false leaves the map's default marker-click handling
		// in place as well.
		if (marker.isInfoWindowShown()) {
			// This id is what onDestroyView saves and onMapReady uses to recenter.
			this.selectedMarkerId = marker.getId();
			marker.hideInfoWindow();
		} else
			marker.showInfoWindow();

		return false;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		MapsInitializer.initialize(getActivity());
		PostUnitSearchResultsFilterFragment host = ((PostUnitSearchResultsFilterFragment) getParentFragment());
		// Tells the host that the map has become available.
		host.markLocationReady();

		// Both are set before enableMyLocation and refreshMarkers, which use googleMap.
		this.mapReady = true;
		this.googleMap = googleMap;
		googleMap.getUiSettings().setMapToolbarEnabled(false);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		enableMyLocation();

		googleMap.setOnInfoWindowClickListener(this);
		googleMap.setInfoWindowAdapter(this);
		googleMap.setOnMarkerClickListener(this);

		// Rebuilds markers for units that were given before the map existed, or that were dropped
		// in onDestroyView.
		if (pendingRefresh)
			refreshMarkers();

		Bundle arguments = getArguments();
		// Camera order: the saved selected marker if it is already on this map, else the saved
		// camera, else the device location.
		this.selectedMarkerId = arguments.getString("map_saved_marker_id");
		CameraPosition lastPosition = arguments.getParcelable("map_saved_state_position");
		if (this.postUnits != null && !this.postUnits.isEmpty())
			this.lastLatLng = this.postUnits.get(0).getLatLng();

		if (this.selectedMarkerId != null && markers.containsKey(this.selectedMarkerId)) {
			Marker marker = markers.get(this.selectedMarkerId);
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13));
			if (!marker.isInfoWindowShown())
				marker.showInfoWindow();
		} else if (lastPosition != null) {
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(lastPosition));
		} else {
			showUserLocation();
		}

		// With at least one unit this last move wins: the camera ends at the first unit at zoom
		// 13, whatever was chosen above.
		if (this.lastLatLng != null)
			this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, 13));
	}

	@Override
	public void onMarkerLoaded(MarkerLoadTask task, PostUnit unit, MarkerOptions options) {
		// Markers finishing after onDestroyView are dropped; the next onMapReady rebuilds them.
		if (!this.mapReady)
			return;

		this.pendingTasks.remove(task);

		// The refresh counts as done when the last task reports: with 3 tasks, the third one
		// clears the flag.
		if (this.pendingTasks.isEmpty())
			this.pendingRefresh = false;

		Marker marker = googleMap.addMarker(options);
		markers.put(marker.getId(), marker);
		markerUnits.put(marker.getId(), unit);

		// The camera follows only the first marker of a refresh; later markers leave it in place.
		if (markers.size() == 1)
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13));
	}
}
