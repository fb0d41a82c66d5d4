/*
 * Search screen that stacks a post office list and a map as child fragments in one container,
 * switches between them with two buttons, and sends typed text to SearchPresenter as the query.
 * The presenter reaches this fragment through the SearchView callbacks. setAdapter binds its
 * adapter to the list and its items to the map, onListUpdated refreshes the markers and the empty
 * view, and the error callbacks stop the list spinner and show a dialog. Updates reach the view
 * only after requestList sets the flag that isListRequested reports, and onDestroyView clears it
 * again. Request code 1 is used both for the location permission and for the settings screens, and
 * returning from a settings screen reloads the data.
 */
package com.dortavo.dortavo.app.features.branches.search;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v13.app.FragmentCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.aroundme.list.AroundMeListFragment;
import com.dortavo.dortavo.app.aroundme.list.PostOfficeAdapter;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map.AroundMeMapFragment;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import java.util.ArrayList;

import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.screens.ScreenFactory;

public class SearchFragment extends OwnedFragment implements View.OnClickListener, SearchPresenter.SearchView,
        SwipeRefreshLayout.OnRefreshListener, DialogListener {

    private ImageButton listButton, mapButton;
    private EditText searchBar;
    /**
     * Reset in onDestroyView, so a recreated view must call requestList again before the presenter
     * pushes data to it.
     */
    private boolean listRequested = false;
    private boolean mapRequested = false;

    /**
     * Arguments start as an empty Bundle; switchView later stores the chosen view mode in it so a
     * recreated view can restore that mode.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ScreenFactory.Screen getType() {
        return ScreenFactory.Screen.SEARCH_FRAGMENT;
    }

    public void refreshData() {
        getPresenter().refresh();
    }

    /**
     * The owner handle is cast directly, so the owner must be a SearchPresenter or this throws
     * ClassCastException.
     */
    public SearchPresenter getPresenter() {
        return (SearchPresenter) getOwnerHandle();
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
    }

    /**
     * Both lookups return null until a child with that tag has been added by onCreateView's
     * transaction.
     */
    public AroundMeListFragment getPostOfficeListFragment() {
        return (AroundMeListFragment) getChildFragmentManager().findFragmentByTag(AroundMeListFragment.TAG);
    }

    public AroundMeMapFragment getMapFragment() {
        return (AroundMeMapFragment) getChildFragmentManager().findFragmentByTag(AroundMeMapFragment.TAG);
    }

    /**
     * The flag is what isListRequested reports, and the presenter pushes list updates only while it
     * is set.
     */
    public void requestList() {
        listRequested = true;
        getPresenter().refreshIfNeeded();
    }

    /**
     * Like requestList, this only causes a load through refreshIfNeeded, which does nothing while
     * the presenter is inactive.
     */
    public void requestMap() {
        mapRequested = true;
        getPresenter().refreshIfNeeded();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes from the settings screens launched in onPrimaryAction. Any result reloads,
        // including a cancel, because resultCode is not checked.
        if (requestCode == 1) {
            refreshData();
        }
    }

    /**
     * Each call commits its own transaction, so switchView issues two separate commits.
     */
    private void hideFragment(Fragment frag) {
        getChildFragmentManager().beginTransaction()
                .hide(frag)
                .commit();
    }

    private void showFragment(Fragment frag) {
        getChildFragmentManager().beginTransaction()
                .show(frag)
                .commit();
    }

    @Override
    public void onClick(View view) {
        App.pauseBriefly();
        // Only the two toggle buttons register this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.btn_list:
                switchView(ViewMode.LIST);
                break;
            case R.id.btn_map:
                switchView(ViewMode.MAP);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        listButton = rootView.findViewById(R.id.btn_list);
        mapButton = rootView.findViewById(R.id.btn_map);
        listButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        searchBar = rootView.findViewById(R.id.search_bar);
        searchBar.addTextChangedListener(new SearchTextWatcher(this));

        // A missing map child means this is the first creation. On recreation the child manager
        // restores both children, so adding them again would duplicate them. Both are added in one
        // transaction, so both tags exist together, and the map starts hidden behind the list.
        if (null == getMapFragment()) {
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            AroundMeMapFragment map = AroundMeMapFragment.newInstance();
            t.add(R.id.search_fragment_fragment_container, map, AroundMeMapFragment.TAG);
            t.add(R.id.search_fragment_fragment_container, AroundMeListFragment.newInstance(), AroundMeListFragment.TAG);
            t.hide(map);
            t.commit();

            //-- default
            listButton.setSelected(true);

        } else {
            //-- recreate
            ViewMode viewMode = (ViewMode) getArguments().getSerializable("args_ket_results_view");
            // If the user never switched before the view was recreated, no mode was saved, and the
            // list is shown.
            if (null == viewMode)
                viewMode = ViewMode.LIST;
            switchView(viewMode);
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listRequested = false;
        mapRequested = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without the permission there are two paths. When the system says a rationale is due, an
        // indefinite snackbar offers an approve action that asks again through
        // LocationPermissionListener; otherwise the request is made at once. Both paths use
        // request code 1.
        if (false == isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                Snackbar snackbar = getMainActivity().makeSnackbar(getString(R.string.location_permission_rationale_hebrew), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.approve), new LocationPermissionListener(this));
                snackbar.show();
            } else {
                //-- go ahead and ask
                requestPermissionTracked(Manifest.permission.ACCESS_FINE_LOCATION, 1);
            }
        }
    }

    private void searchFor(String query) {
        getPresenter().setSearchQuery(query);
    }

    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {
        super.onSuccess(isOwn, requestId, permission, requestCode);
    }

    @Override
    public void showLoadError() {
        // Only while resumed, so no dialog is shown from a paused fragment; the list spinner is
        // stopped first.
        if (isFragmentResumed()) {
            getPostOfficeListFragment().stopRefreshing();
            TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));
        }
    }

    @Override
    public void onListUpdated(boolean hasOffices) {
        // The map is null-checked here, but the list child is assumed present.
        AroundMeMapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.refreshMarkers();
        }
        getPostOfficeListFragment().stopRefreshing();
        // The presenter passes true only when the adapter holds more than one item, so an office
        // besides the loading row.
        if (hasOffices) {
            getPostOfficeListFragment().hideEmptyView();
        } else {
            getPostOfficeListFragment().showEmptyView();
        }
    }

    /**
     * Switching to the map hides the keyboard first, and any mode other than MAP shows the list.
     * The chosen mode is saved in the arguments under the key onCreateView reads on recreation.
     */
    private void switchView(ViewMode newViewMode) {
        switch (newViewMode) {
            case MAP:
                getAppHost().hideKeyboard();
                showFragment(getMapFragment());
                hideFragment(getPostOfficeListFragment());

                listButton.setSelected(false);
                mapButton.setSelected(true);
                break;

            case LIST:
            default:
                showFragment(getPostOfficeListFragment());
                hideFragment(getMapFragment());

                listButton.setSelected(true);
                mapButton.setSelected(false);
                break;
        }

        //-- keep for later
        getArguments().putSerializable("args_ket_results_view", newViewMode);
    }

    @Override
    public boolean isListRequested() {
        return listRequested;
    }

    /**
     * This one method serves both SearchView and SwipeRefreshLayout.OnRefreshListener. It only
     * starts the spinner; onListUpdated or the error callbacks stop it.
     */
    @Override
    public void onRefresh() {
        getPostOfficeListFragment().startRefreshing();
    }

    @Override
    public void onConnectionChanged(boolean connected) {
        // The connected flag is ignored; the presenter calls this with false when there is no
        // connection.
        if (isFragmentResumed()) {
            getPostOfficeListFragment().stopRefreshing();
            TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
        }
    }

    @Override
    public void setAdapter(PostOfficeAdapter adapter) {
        // The list and the map show the same offices because the map receives the adapter's own
        // item list, cast to ArrayList.
        getPostOfficeListFragment().bindAdapter(adapter);
        getMapFragment().setPostOffices((ArrayList<PostOffice>) adapter.getItems());
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        switch (type) {
            case CONNECTION:
                // Both settings screens open with request code 1, so onActivityResult reloads when
                // the user comes back.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 1);
                break;
            case GPS_REQUIREMENT:
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1);
            default:
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {
    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {

    }

    @Override
    public void onRequestStarted() {
    }

    /**
     * The fragment is its own callback, and the presenter gets it back as its SearchView.
     */
    @Override
    public DataProviderModule.Callback getListener() {
        return this;
    }

    enum ViewMode {
        LIST, MAP
    }

    private static class SearchTextWatcher implements TextWatcher {

        private SearchFragment searchFragment;

        public SearchTextWatcher(SearchFragment fragment) {
            this.searchFragment = fragment;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Surrounding spaces are trimmed. Every change, even clearing the field, sends a new
            // query, and the presenter then starts a first-page search when online.
            String query = editable.toString().trim();
            searchFragment.searchFor(query);
        }
    }
}
