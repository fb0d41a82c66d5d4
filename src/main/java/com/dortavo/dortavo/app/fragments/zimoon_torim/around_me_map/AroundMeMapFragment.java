package com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map;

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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory.ScreenType;
import com.dortavo.dortavo.app.features.branches.search.SearchFragment;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Map screen of post offices. Marker refreshes requested before the map callback arrives are
 * queued through pendingRefresh and replayed once the map is ready.
 */
public class AroundMeMapFragment extends PermissionFragment<ScreenType> implements OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener {

    // Log tag.
    public static final String TAG = AroundMeMapFragment.class.getSimpleName();
    // Google map object.
    private GoogleMap map;
    // List of post offices for the map.
    private ArrayList<PostOffice> postOffices;
    // A mapping of markers to their post offices, for click-handling.
    public Map<String, PostOffice> officesByMarkerId = new HashMap<>();
    // A mapping of marker ID to the actual marker object which is registered on the map.
    public Map<String, Marker> markersById = new HashMap<>();
    // Id of the selected marker, saved together with the map state.
    private String selectedMarkerId;

    // True when the map has already loaded.
    private boolean mapReady;
    // True if someone has queued a map-refresh, before the map was ready to show it.
    private boolean pendingRefresh;

    /**
     * Create a new instance of the post-offices map fragment.
     *
     * @return the new fragment.
     */
    public static AroundMeMapFragment newInstance() {
        // An empty arguments Bundle is always set, so onDestroyView and the map callback can use
        // getArguments() without a null check.
        AroundMeMapFragment ret = new AroundMeMapFragment();
        Bundle args = new Bundle();
        ret.setArguments(args);
        return ret;
    }

    public AroundMeMapFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_around_me_map, container, false);

        // Get the map fragment, and register for the map handling logic.
        MapFragment mapFragment;
        // The child map fragment is added only on first creation. After recreation the child
        // fragment manager restores it, and adding it again would create a second one.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            mapFragment = MapFragment.newInstance();
            transaction.add(R.id.map_container, mapFragment, "MapFragment");
            transaction.commit();
        }
        else {
            // This tag must match the one used in the add above.
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentByTag("MapFragment");
        }
        mapFragment.getMapAsync(this);

        return ret;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The camera position and selected marker id go into the arguments, which outlive the
        // view, so the next map callback can restore them.
        if (mapReady && map != null) {
            Bundle args = new Bundle();
            args.putParcelable("map_saved_state_position", map.getCameraPosition());
            args.putString("map_saved_marker_id", selectedMarkerId);
            Bundle existingArgs = getArguments();
            existingArgs.putAll(args);
            // With mapReady cleared, refreshes are queued until the new map arrives.
            mapReady = false;
            map = null;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MapsInitializer.initialize(getActivity());
        ((SearchFragment) getParentFragment()).requestMap();
        // mapReady and map must be set before the queued refresh below. Otherwise refreshMarkers
        // would queue again, or addMarkers would run without a map.
        mapReady = true;
        map = googleMap;
        // Disable the default map buttons:
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        checkLocationPermission();
        // Register this fragment as the map's info-window and marker callbacks:
        map.setInfoWindowAdapter(this);
        map.setOnInfoWindowClickListener(this);
        map.setOnMarkerClickListener(this);
        // Check if someone had previously queued a refresh, during the period where the map was still loading:
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshMarkers();
        }
        // Restore previous camera location:
        Bundle savedState = getArguments();
        // Markers are rebuilt above before this point, so the saved id can be looked up in
        // markersById. The saved marker has priority, then the saved camera, then the user
        // location or the fallback.
        selectedMarkerId = savedState.getString("map_saved_marker_id");
        CameraPosition cameraPosition = savedState.getParcelable("map_saved_state_position");
        if(postOffices != null && !postOffices.isEmpty()){
            firstOfficeLocation = postOffices.get(0).getLocation();
        }
        // Marker ids come from the map and change when markers are rebuilt, so a saved id may no
        // longer exist.
        if (selectedMarkerId != null && markersById.containsKey(selectedMarkerId)) {
            Marker marker = markersById.get(selectedMarkerId);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13F));
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
        } else if (cameraPosition != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }else{
            moveCameraToUserOrFallback();
        }
        // Without a restored camera (saved together with the marker id), the camera ends on the
        // first office when offices are set.
        if(firstOfficeLocation != null && cameraPosition == null){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstOfficeLocation, 13F));
        }
    }
    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
        // Before the map is ready (or without Play services) there is none: onMapReady turns it on.
        // Any granted permission reaches here, so the layer waits for both location permissions.
        if (map != null && LocationUtils.hasLocationPermission()) {
            map.setMyLocationEnabled(true);
        }
    }


    /**
     * Sets the list of post offices.
     *
     * @param postOffices The list of post offices to be displayed.
     */
    public void setPostOffices(ArrayList<PostOffice> postOffices) {
        // The list reference is kept as given, and later changes to it show up on the next
        // refresh.
        this.postOffices = postOffices;
        refreshMarkers();
    }
    /**
     * Queue an update to send to the map-view. If the map is already loaded - this update will be done immediately;
     * Otherwise, the request is queued until the map is ready.
     */
    public void refreshMarkers() {
        // Safe to call at any time; before the map is ready, only the latest request matters.
        if (mapReady) {
            addMarkers();
        }
        else {
            pendingRefresh = true;
        }
    }

    private void addMarkers() {
        // Before any offices are set, the existing markers stay unchanged.
        if (postOffices == null) {
            return;
        }
        map.clear();
        // Both maps are cleared and filled together, so they are always keyed by the same marker
        // ids.
        markersById.clear();
        officesByMarkerId.clear();
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.gps_fix_red);
        boolean first = true;
        for (PostOffice postOffice: postOffices) {
            // Dummy entries and offices without a location get no marker.
            if(postOffice.isDummy() || postOffice.getLocation() == null){
                continue;
            }
            // The snippet carries address, city and distance, split again by the info window.
            String snippet = postOffice.getAddress() + "&" + postOffice.getCity() + "&" + postOffice.getDistance();
            MarkerOptions marker = new MarkerOptions();
            marker.title(postOffice.getName());
            marker.snippet(snippet);
            marker.icon(markerIcon);
            marker.position(postOffice.getLocation());
            Marker googleMarker = map.addMarker(marker);
            markersById.put(googleMarker.getId(), googleMarker);
            officesByMarkerId.put(googleMarker.getId(), postOffice);
            // Only the first office that gets a marker reaches this step.
            if (first) {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(googleMarker.getPosition(), 13F));
                first = false;
            }
        }
    }


    @Override
    public View getInfoContents(Marker marker) {
        FrameLayout parent = new FrameLayout(getActivity());
        View ret = getActivity().getLayoutInflater().inflate(R.layout.map_info_window_zimoon, parent);
        // Relies on the three-field snippet built in addMarkers.
        String[] splitted = marker.getSnippet().split("&");
        String address = splitted[0];
        String city = splitted[1];
        String distance = splitted[2];
        TextView name = ret.findViewById(R.id.tv_po_name);
        name.setText(marker.getTitle());
        TextView addressTextView = ret.findViewById(R.id.tv_po_address);
        addressTextView.setText(address);
        TextView cityTextView = ret.findViewById(R.id.tv_po_city);
        cityTextView.setText(city);
        TextView distanceTextView = ret.findViewById(R.id.tv_po_distance);
        distanceTextView.setText(distance);
        return parent;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * This function is called when a user clicks on an info-window of markers.
     * @param marker The marker of the clicked info window.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        getAppHost().hideKeyboard();
        // The office is found by marker id, so the marker must have been created by addMarkers.
        PostOffice postOffice = officesByMarkerId.get(marker.getId());
        // An office with a single service skips the service choice and goes straight to the
        // calendar.
        if(postOffice.hasSingleService()){
            Bundle args = new Bundle();
            args.putParcelable("args_key_post_office", postOffice);
            OAPendingFragmentEntry<ScreenType> entry = new OAPendingFragmentEntry<>(ScreenType.CALENDAR, args);
            forwardEntry(entry, true);
        }else{
            Bundle args = new Bundle();
            args.putParcelable("args_key_post_office", postOffice);
            OAPendingFragmentEntry<ScreenType> entry = new OAPendingFragmentEntry<>(ScreenType.CHOOSE_SERVICE, args);
            forwardEntry(entry, true);
        }
    }

    /**
     * This function is called when user clicks one of the markers on the map.
     * @param marker The marker which was clicked.
     * @return false.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.isInfoWindowShown()) {
            selectedMarkerId = null;
            marker.hideInfoWindow();
        }
        else {
            selectedMarkerId = marker.getId();
            marker.showInfoWindow();
        }
        return false;
    }

    public void checkLocationPermission() {
        if (!LocationUtils.hasLocationPermission()) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };

            // A rationale is shown only when the system reports that one should be; otherwise both
            // permissions are requested at once.
            if (FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    || FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                // Provide an additional rationale to the user. This would happen if the user denied the
                // request previously, but didn't select the "Don't ask again" option.

                Snackbar snack = getMainActivity().makeSnackbar(getString(R.string.location_permission_rationale_hebrew), Snackbar.LENGTH_INDEFINITE);
                // The snackbar is indefinite, so the request is sent only after the user taps
                // approve.
                snack.setAction(getString(R.string.approve), new PermissionRationaleListener(this, permissions));
                snack.show();
            } else {
                // Request code 32 is shared with PermissionRationaleListener, so both paths report
                // results the same way.
                requestPermissionsTracked(permissions, 32);
            }
        } else {
            map.setMyLocationEnabled(true);
        }
    }

    /**
     * Moves the map's camera to the user's last known location,
     * or to the location of the first post office in the list.
     */
    private void moveCameraToUserOrFallback(){
        // With no last known location, the first office is used, and only if the map callback
        // found offices.
        Location location = LocationUtils.getLastKnownLocation();
        if(location != null){
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13F));
        }else if(firstOfficeLocation != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(firstOfficeLocation,13F));
        }
    }

    /**
     * Set only in the map callback, from the first office in the list.
     */
    private LatLng firstOfficeLocation;
}
