/*
 * Shows post-unit search results in two child fragments, a list and a map, switched by show/hide
 * transactions, with filters for free text, included service types, excluded unit types and
 * day/time slots. Each filter change updates the shared PostUnitFilterConstraint, its dropdown
 * label and its delete button, then hands the constraint to the ResultsFilterPresenter, which
 * reports back through the ResultsView callbacks. The constraint and the chosen view mode are
 * written into the fragment arguments, so a recreated fragment restores them in onCreate and
 * onCreateView. It also asks for location permission and opens the GPS or system settings screens,
 * processing all sections again when they return. Any callback that touches swipeRefreshLayout
 * needs initSwipeRefresh to have run on the current view first.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import app.store.AppDataCache;
import app.module.state.DataProviderModule;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.screens.ScreenFactory;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.dialogs.LoadingDialogFragment;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.app.picker.DayTimePickerDialog;
import com.dortavo.dortavo.app.picker.ServicePickerContent;
import com.dortavo.dortavo.app.picker.ServicePickerDialog;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.app.util.DateTimeUtils;
import com.dortavo.dortavo.app.util.LocationUtils;
import com.dortavo.dortavo.app.postunit.search.list.SearchResultsFragment;
import com.dortavo.dortavo.app.postunit.search.map.MapResultsFragment;
import com.dortavo.dortavo.app.schedule.SelectionListener;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PostUnitSearchResultsFilterFragment extends OwnedFragment implements ResultsFilterPresenter
        .ResultsView, View.OnClickListener, TextWatcher, DialogListener, DayTimePickerDialog.TimeSelectionListener, ServicePickerDialog.ServiceSelectionListener, SwipeRefreshLayout.OnRefreshListener {

    //region Fields

    public static final String TAG                = "j";
    private        EditText searchText;
    private        ImageButton listButton;
    private        ImageButton mapButton;
    private        TextView    servicesDropdown;
    private        TextView    unitsDropdown;
    private        TextView    dayTimeDropdown;
    private        ImageView   textDeleteButton;
    private        ImageView   servicesDeleteButton;
    private        ImageView   unitsDeleteButton;
    private        ImageView   dayTimeDeleteButton;
    /**
     * Set only by initSwipeRefresh and nulled in onDestroyView. onFilterReset, onLoadFailed,
     * onConnectionChanged, onRequestStarted and onRefreshComplete dereference it without a check.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Receives the adapter's general message in setAdapter. It is set either by setResultsListener
     * or, failing that, from the parent fragment in onCreate.
     */
    private SelectionListener  resultsListener;
    /**
     * The single holder of the current filter state. Every filter handler mutates this object, and
     * applyFilter passes the same instance to the presenter.
     */
    private PostUnitFilterConstraint filterConstraint;
    /**
     * Reported to the presenter through isSwipeRefreshReady. It turns true in initSwipeRefresh and
     * false again when the view is destroyed.
     */
    private boolean                  swipeRefreshReady = false;
    private boolean locationReady = false;
    //endregion

    //region Lifecycle

    public static PostUnitSearchResultsFilterFragment newInstance() {

        PostUnitSearchResultsFilterFragment filterFragment = new PostUnitSearchResultsFilterFragment();
        Bundle                              args           = new Bundle();
        // A null constraint under this key makes onCreate fall back to a fresh, unfiltered
        // PostUnitFilterConstraint on first creation.
        args.putParcelable("args_key_filter_constraint", null);
        filterFragment.setArguments(args);

        return filterFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // onPause overwrites this argument with the live constraint, so after recreation the
        // previous filters come back instead of the null stored by newInstance.
        filterConstraint = getArguments().getParcelable("args_key_filter_constraint");
        if (filterConstraint == null)
            filterConstraint = new PostUnitFilterConstraint();
        // A page the pager restores after a recreation is not made by getItem, so it takes its
        // listener, the hosting tabs fragment, here.
        if (resultsListener == null)
            resultsListener = (SelectionListener) getParentFragment();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_post_unit_search_results_filter, container, false);
        getToolbarHost().setToolbarTitle(R.string.post_unit_search_toolbar_headline);

        bindViews(view);
        // A missing map child means the children were never added. Both are added to the same
        // container in one transaction, the map hidden behind the list, and the list button is
        // selected.
        if (getMapFragment() == null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            MapResultsFragment mapFragment = MapResultsFragment.newInstance();
            transaction.add(R.id.filter_fragment_container, mapFragment, MapResultsFragment.TAG);
            transaction.add(R.id.filter_fragment_container, SearchResultsFragment.newInstance(), SearchResultsFragment.TAG);
            transaction.hide(mapFragment);
            transaction.commit();
            listButton.setSelected(true);

        } else {

            // The mode is stored by switchResultsView. If the user never switched, nothing is
            // stored and the list is shown.
            ResultsViewMode lastMode = (ResultsViewMode) getArguments().getSerializable("args_key_results_view");
            if (lastMode == null)
                lastMode = ResultsViewMode.LIST;
            switchResultsView(lastMode);
        }

        if (filterConstraint.isFiltered()) {
            if (filterConstraint.hasIncludedTypes()) {
                // The total comes from the size of the cached checked service list. For example, 3
                // selected of 10 cached fills services_with_count with 3 and 10.
                int totalServiceCount    = AppDataCache.getInstance().getCheckedServiceUnits().size();
                int selectedServiceCount = filterConstraint.getIncludedTypes().size();
                setDropdownText(true, servicesDropdown, getString(R.string.services_with_count, selectedServiceCount, totalServiceCount));
                servicesDeleteButton.setVisibility(View
                        .VISIBLE);
            }
            if (filterConstraint.hasExcludedTypes()) {
                // Same pattern for unit types: the excluded count against the size of the cached
                // unit type list.
                int totalUnitCount    = AppDataCache.getInstance().getServiceUnitTypes().size();
                int selectedUnitCount = filterConstraint.getExcludedTypes().size();
                setDropdownText(true, unitsDropdown, getString(R.string.units_with_count, selectedUnitCount, totalUnitCount));
                unitsDeleteButton.setVisibility(View
                        .VISIBLE);
            }
            // Uses the same format string as onSlotsSelected, filled from the values stored by
            // setDaysAndHours.
            if (filterConstraint.hasDaysOrHours()) {
                String daysAndHours = formatDayTimeSummary(filterConstraint.getDays());
                String message      = String.format(getString(R.string.locate_post_unit_day_and_time_range), daysAndHours, filterConstraint.getFromTime(), filterConstraint
                        .getToTime());
                dayTimeDropdown.setText(message);
                dayTimeDropdown.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
                dayTimeDeleteButton.setVisibility(View
                        .VISIBLE);
            }
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        //locate user
        if (!LocationUtils.hasLocationPermission()) {
            // When neither permission needs a rationale, both are requested directly with code 1,
            // the code onSuccess reacts to. Otherwise an indefinite snackbar is shown, with its
            // approve action handed to FilterOptionClickListener together with the same permission
            // array.
            final String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest
                    .permission.ACCESS_COARSE_LOCATION};
            if (!FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    && !FragmentCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                requestPermissionsTracked(permissions, 1);
            } else {
                Snackbar snackbar = getMainActivity().makeSnackbar(getString(R.string
                        .location_permission_rationale_hebrew), Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(getString(R.string.approve), new FilterOptionClickListener(this, permissions));
                snackbar.show();
            }
        }

    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // Resetting the flags makes isSwipeRefreshReady report false until initSwipeRefresh runs
        // on a new view.
        swipeRefreshReady = false;
        locationReady = false;
        swipeRefreshLayout = null;

        // The fragment can outlive its view, so each listener is detached and each view reference
        // dropped to stop old views from calling back into this instance.
        servicesDropdown.setOnClickListener(null);
        servicesDropdown = null;

        unitsDropdown.setOnClickListener(null);
        unitsDropdown = null;

        dayTimeDropdown.setOnClickListener(null);
        dayTimeDropdown = null;

        listButton.setOnClickListener(null);
        listButton = null;

        mapButton.setOnClickListener(null);
        mapButton = null;

        servicesDeleteButton.setOnClickListener(null);
        servicesDeleteButton = null;

        unitsDeleteButton.setOnClickListener(null);
        unitsDeleteButton = null;

        dayTimeDeleteButton.setOnClickListener(null);
        dayTimeDeleteButton = null;

        textDeleteButton.setOnClickListener(null);
        textDeleteButton = null;

        // The watcher is removed before the field is nulled so the old EditText no longer triggers
        // afterTextChanged, which would apply the filter through a stale view.
        searchText.removeTextChangedListener(this);
        searchText = null;
    }

    @Override
    public void onPause() {

        super.onPause();
        // Saved on every pause so onCreate can restore it if the fragment is recreated.
        getArguments().putParcelable("args_key_filter_constraint", filterConstraint);
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {

        super.onFirstResume(initialOnResume);
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
        // Issues the first filter request with whatever constraint onCreate restored, possibly an
        // unfiltered one.
        applyFilter();

    }

    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 comes back from both settings screens opened in onPrimaryAction. Processing the
        // sections again retries with the possibly changed location or connection settings.
        if (requestCode == 1) {
            getPresenter().processAllSections();
        }
    }
    //endregion

    //region Members

    public ResultsFilterPresenter getPresenter() {

        // The owner handle is cast to ResultsFilterPresenter, so this fragment must be owned by
        // that presenter type.
        return (ResultsFilterPresenter) getOwnerHandle();
    }

    private void bindViews(View view) {

        searchText = view.findViewById(R.id.et_post_unit_text_search);
        // With the watcher attached, every edit, including a programmatic clear, reaches
        // afterTextChanged and applies the filter.
        searchText.addTextChangedListener(this);
        // Clearing focus here keeps the search field from taking focus when the view is created.
        searchText.clearFocus();

        listButton = view.findViewById(R.id.ib_search_list);
        mapButton = view.findViewById(R.id.ib_search_map);

        listButton.setOnClickListener(this);
        mapButton.setOnClickListener(this);

        servicesDropdown = view.findViewById(R.id
                .tv_services_dropdown);
        unitsDropdown = view.findViewById(R.id
                .tv_units_dropdown);
        dayTimeDropdown = view.findViewById(R.id
                .tv_day_and_time_dropdown);

        servicesDropdown.setOnClickListener(this);
        unitsDropdown.setOnClickListener(this);
        dayTimeDropdown.setOnClickListener(this);

        textDeleteButton = view.findViewById(R.id
                .iv_post_unit_text_delete);
        servicesDeleteButton = view.findViewById(R.id
                .iv_services_dropdown_delete);
        unitsDeleteButton = view.findViewById(R.id
                .iv_units_dropdown_delete);
        dayTimeDeleteButton = view.findViewById(R.id
                .iv_day_and_time_dropdown_delete);

        textDeleteButton.setOnClickListener(this);
        servicesDeleteButton.setOnClickListener(this);
        unitsDeleteButton.setOnClickListener(this);
        dayTimeDeleteButton.setOnClickListener(this);

    }

    public void initSwipeRefresh() {

        // Uses getView, so it can only run after onCreateView has returned the layout. It ends by
        // asking the presenter to refresh.
        swipeRefreshLayout = (SwipeRefreshLayout) getView()
                .findViewById(R.id.post_unit_search_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_pages_text_red);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshReady = true;
        getPresenter().refresh();
    }

    public void markLocationReady() {

        locationReady = true;
    }

    public SearchResultsFragment getListFragment() {

        // Looks the child up by tag in the child fragment manager. It returns null before the
        // transaction in onCreateView has executed, since commit is asynchronous.
        return (SearchResultsFragment) getChildFragmentManager().findFragmentByTag(SearchResultsFragment
                .TAG);
    }

    public MapResultsFragment getMapFragment() {

        return (MapResultsFragment) getChildFragmentManager().findFragmentByTag(MapResultsFragment.TAG);
    }

    private void showFragment(Fragment f) {

        // Each show or hide is its own committed transaction, so switchResultsView commits two
        // transactions per switch.
        FragmentManager        fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(f).commit();
    }

    private void hideFragment(Fragment f) {

        FragmentManager        fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(f).commit();

    }

    private void switchResultsView(ResultsViewMode newMode) {

        switch (newMode) {
            case MAP: {
                // The keyboard is hidden only when leaving the list, because the map view has no
                // text input.
                getAppHost().hideKeyboard();
                showFragment(getMapFragment());
                hideFragment(getListFragment());
                listButton.setSelected(false);
                mapButton.setSelected(true);
                break;
            }
            case LIST: {
                showFragment(getListFragment());
                hideFragment(getMapFragment());
                listButton.setSelected(true);
                mapButton.setSelected(false);
                break;
            }
        }
        // Remembers the mode in the arguments so a recreated view restores it in onCreateView.
        getArguments().putSerializable("args_key_results_view", newMode);

    }

    /**
     * Unlike clearSearchTextAndApply, the watcher is detached while clearing so no filter request
     * is sent. onFilterReset relies on this to send a single request after all the clears.
     */
    private void clearSearchText() {
        filterConstraint.setSearchText(null);
        searchText.removeTextChangedListener(this);
        searchText.getText().clear();
        searchText.addTextChangedListener(this);
    }

    private void clearServices() {
        filterConstraint.setIncludedTypes(null);
        setDropdownText(false, servicesDropdown, getString(R.string.services_all));
        servicesDeleteButton.setVisibility(View.INVISIBLE);
        // The shared cache of checked services is emptied too, since onCreateView reads its size
        // as the total shown in the label.
        AppDataCache.getInstance().clearCheckedServiceUnits();
    }

    private void clearUnits() {
        filterConstraint.setExcludedTypes(null);
        setDropdownText(false, unitsDropdown, getString(R.string.units_all));
        unitsDeleteButton.setVisibility(View.INVISIBLE);
        AppDataCache.getInstance().clearServiceUnitTypes();
    }

    private void clearDayTime() {
        filterConstraint.setDaysAndHours(null, null, null);
        setDropdownText(false, dayTimeDropdown, getString(R.string.branch_search_day_time));
        dayTimeDeleteButton.setVisibility(View.INVISIBLE);
    }

    private void applyFilter() {
        // Passes the live constraint object, not a copy, so later mutations also affect what the
        // presenter holds.
        getPresenter().applyFilter(filterConstraint);
    }

    /**
     * Does not call applyFilter itself: clearing the EditText with the watcher attached runs
     * afterTextChanged, which stores "" as the search text and applies the filter.
     */
    private void clearSearchTextAndApply() {
        filterConstraint.setSearchText(null);
        searchText.getText().clear();
    }

    /**
     * Same as clearServices but followed by a filter request. It is used by the delete button and
     * by an empty services selection from the picker.
     */
    private void clearServicesAndApply() {
        filterConstraint.setIncludedTypes(null);
        setDropdownText(false, servicesDropdown, getString(R.string.services_all));
        servicesDeleteButton.setVisibility(View.INVISIBLE);
        AppDataCache.getInstance().clearCheckedServiceUnits();
        applyFilter();
    }

    /**
     * Same as clearUnits but followed by a filter request. It is used by the delete button and by
     * an empty unit type selection.
     */
    private void clearUnitsAndApply() {
        filterConstraint.setExcludedTypes(null);
        setDropdownText(false, unitsDropdown, getString(R.string.units_all));
        unitsDeleteButton.setVisibility(View.INVISIBLE);
        AppDataCache.getInstance().clearServiceUnitTypes();
        applyFilter();
    }

    /**
     * Resets days, start and end together, then restores the default gray label and requests new
     * results.
     */
    private void clearDayTimeAndApply() {
        filterConstraint.setDaysAndHours(null, null, null);
        setDropdownText(false, dayTimeDropdown, getString(R.string.branch_search_day_time));
        dayTimeDeleteButton.setVisibility(View.INVISIBLE);
        applyFilter();
    }

    //endregion

    //region ResultsView

    @Override
    public ScreenFactory.Screen getType() {

        return ScreenFactory.Screen.POST_UNITS_SEARCH;
    }

    @Override
    public void setAdapter(PostUnitAdapter adapter) {

        //Pass general message up to the listener
        resultsListener.addMessage(adapter.getGeneralMessage());
        getListFragment().setResults(adapter);
    }

    @Override
    public void showResults(ArrayList<PostUnit> unitModels) {

        //Give search results for map display
        getMapFragment().showPostUnits(unitModels);
    }

    @Override
    public boolean isSwipeRefreshReady() {

        return swipeRefreshReady;
    }

    @Override
    public void onRefresh() {

        // A pull-to-refresh triggers a full filter reset instead of just reloading.
        onFilterReset();
    }

    public void onFilterReset() {

        // Requires initSwipeRefresh to have run on the current view, because swipeRefreshLayout is
        // null otherwise. Each filter is cleared with the non-applying variant, so one reset issues
        // a single filter request, whose result also updates the empty view.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.show(getFragmentManager());
        getPresenter().processAllSections();
        clearSearchText();
        clearServices();
        clearUnits();
        clearDayTime();
        applyFilter();
    }

    @Override
    public void onListRefreshed(boolean success) {

        // Closes the loading dialog opened by onRequestStarted or onSlotsSelected, then shows the
        // empty view unless the refresh succeeded.
        LoadingDialogFragment.hide();
        if (success)
            getListFragment().hideEmptyView();
        else
            getListFragment().showEmptyView();
    }

    @Override
    public void onLoadFailed() {

        // The spinner and loading dialog are cleared before the error dialog so neither stays on
        // screen behind it.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string
                .data_retrieval_failed));
    }

    @Override
    public void onConnectionChanged(boolean connected) {

        // The connected flag is not read: any connection change shows the connection dialog, whose
        // primary action opens the system settings.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), getTag());
    }

    @Override
    public void onRequestStarted() {

        // When the swipe spinner is already showing, it serves as the indicator, so no loading
        // dialog is stacked on top.
        if (!swipeRefreshLayout.isRefreshing())
            LoadingDialogFragment.show(getFragmentManager());
    }

    //endregion

    //region Listeners
    public void setResultsListener(SelectionListener listener) {

        // Lets the hosting fragment set the listener directly. onCreate only falls back to the
        // parent fragment when this was not called.
        resultsListener = listener;
    }
    //endregion

    //region ListenerImplementations

    @Override
    public DataProviderModule.Callback getListener() {

        // The fragment itself receives the data provider callbacks.
        return this;
    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The delete button is visible only while the field has text. The text is trimmed before
        // storing, so "  post " is stored as "post", and each keystroke sends a filter request.
        if (!TextUtils.isEmpty(editable)) {
            textDeleteButton.setVisibility(View.VISIBLE);
        } else {
            textDeleteButton.setVisibility(View.INVISIBLE);
        }
        String text = editable.toString().trim();
        filterConstraint.setSearchText(text);
        applyFilter();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

    }

    @Override
    public void onFailure(boolean isOwn, int requestId, String permission, int requestCode) {

        // Failures are left entirely to the superclass.
        super.onFailure(isOwn, requestId, permission, requestCode);
    }

    @Override
    public void onSuccess(boolean isOwn, int requestId, String permission, int requestCode) {

        // Only a grant for request code 1, with location permission granted and GPS off, leads to
        // the GPS dialog. All other grants are ignored here.
        if (requestCode == 1) {
            if (LocationUtils.hasLocationPermission()) {
                if (!LocationUtils.isGpsEnabled()) {
                    showGpsDialog();
                }
            }
        }

    }

    @Override
    public void setNotifications(ArrayList<String> notifications) {

    }

    private void showGpsDialog() {

        // The dialog is shown only while the fragment is resumed. The arguments then record that
        // it was shown.
        if (isFragmentResumed()) {
            TwoButtonDialog.showGpsDialog(getFragmentManager(), getTag());
            getArguments().putBoolean("args_key_gps_dialog_shown", true);
        }
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {

        // Both settings screens use request code 1, which onActivityResult handles by processing
        // the sections again.
        switch (type) {
            case GPS_REQUIREMENT: {
                Intent intent = new Intent(Settings
                        .ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, 1);
                break;
            }
            case CONNECTION: {
                Intent intent = new Intent(Settings
                        .ACTION_SETTINGS);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onSlotsSelected(ArrayList<DateTimeUtils.DayOfWeek> selection, String start, String end) {

        // Builds the day summary once and reuses it for both analytics events and the dropdown
        // label.
        String daysAndHours = formatDayTimeSummary(selection);

        AnalyticsTracker.sendEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                "Select time and date", daysAndHours);
        AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                "Select time and date", daysAndHours);

        // With one selected day, start "08:00" and end "12:00", the format string receives that
        // day's letter followed by the mark and a comma, then the two times.
        setDropdownText(true, dayTimeDropdown, String.format(getString(R.string.locate_post_unit_day_and_time_range), daysAndHours, start, end));
        dayTimeDeleteButton.setVisibility(View.VISIBLE);
        filterConstraint.setDaysAndHours(selection, start, end);
        // The loading dialog opens before the request, and onListRefreshed, onLoadFailed or
        // onRefreshComplete closes it.
        LoadingDialogFragment.show(getFragmentManager());
        applyFilter();
    }

    private String formatDayTimeSummary(ArrayList<DateTimeUtils.DayOfWeek> selection) {

        String daysAndHours = "";
        // Seven days map to a fixed all-days label. A single day gives its letter plus the mark
        // and a comma. Otherwise the letters are appended in selection order, each with the mark
        // and a comma, so the result always ends with a comma and an empty list yields "".
        if (selection.size() == 7)   //shortcut for *all* days
            daysAndHours = "א׳-ש׳,";
        else if (selection.size() == 1)   //only one day
            daysAndHours = DateTimeUtils.getDayLetter(selection.get(0)) + "׳,";
        else {
            for (int i = 0; i < selection.size(); i++) {
                daysAndHours += DateTimeUtils.getDayLetter(selection.get(i)) + "׳,";
            }
        }
        return daysAndHours;
    }

    @Override
    public void onServicesSelected(int
                                           totalServices, HashMap<Integer, ServiceUnitType> services, ServicePickerContent.ServiceKind
                                           kind) {

        // An empty map means the user deselected everything, which takes the clear-and-apply path
        // for that kind.
        if (services.size() > 0) {
            Iterator<Integer> iterator = services.keySet().iterator();
            String            titles       = "";
            while (iterator.hasNext()) {
                int             key         = iterator.next();
                ServiceUnitType serviceUnit = services.get(key);
                // Each title is prefixed with ", ", so two services A and B produce ", A, B". This
                // string is used only for analytics.
                titles += ", " + serviceUnit.getTitle();
            }
            if (kind == ServicePickerContent.ServiceKind.SERVICES) {
                // The selected services become included types, and the label shows their count
                // against the totalServices passed in by the picker.
                filterConstraint.setIncludedTypes(services);
                setDropdownText(true, servicesDropdown, getString(R.string.services_with_count, services.size(), totalServices));
                servicesDeleteButton.setVisibility(View.VISIBLE);

                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                        "Select Service", titles);
                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                        "Select Service", titles);

            } else if (kind == ServicePickerContent.ServiceKind.UNIT_TYPE) {
                // For unit types, the selection is stored as excluded types instead.
                filterConstraint.setExcludedTypes(services);
                setDropdownText(true, unitsDropdown, getString(R.string.units_with_count, services.size(), totalServices));
                unitsDeleteButton.setVisibility(View.VISIBLE);
                AnalyticsTracker.sendEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                        "Select Unit type", titles);

                AnalyticsTracker.trackAppsFlyerEvent(App.getContext().getString(R.string.post_unit_search_toolbar_headline),
                        "Select Unit type", titles);
            }
            // One request is sent for either kind. A kind matching neither branch still sends a
            // request with the constraint unchanged.
            applyFilter();
        } else {
            if (kind == ServicePickerContent.ServiceKind.SERVICES) {
                clearServicesAndApply();
            } else if (kind == ServicePickerContent.ServiceKind.UNIT_TYPE) {
                clearUnitsAndApply();
            }
        }
    }

    @Override
    public void onRefreshComplete() {

        // Stops both progress indicators once the presenter finishes a refresh.
        swipeRefreshLayout.setRefreshing(false);
        LoadingDialogFragment.hide();
    }

    //endregion

    //region Util

    private void openServicePicker(ServicePickerContent.ServiceKind dataType) {

        ServicePickerContent content = new ServicePickerContent();
        content.setContentType(dataType);
        // Select-all starts off for both kinds.
        content.setSelectAll(false);
        DialogType dialogType = null;
        // The dialog type follows the kind. It stays null for any kind other than the two handled
        // here.
        if (dataType == ServicePickerContent.ServiceKind.UNIT_TYPE)
            dialogType = DialogType.POST_UNIT_UNIT_TYPE;
        else if (dataType == ServicePickerContent.ServiceKind.SERVICES)
            dialogType = DialogType.POST_UNIT_SERVICES;

        ServicePickerDialog.show(getFragmentManager(), dialogType, ServicePickerDialog.TAG, getTag(),
                content, this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ib_search_list:
                switchResultsView(ResultsViewMode.LIST);
                break;
            case R.id.ib_search_map:
                switchResultsView(ResultsViewMode.MAP);
                break;
            case R.id.tv_services_dropdown:
                // A null cache means the lists were never loaded, so an error dialog replaces the
                // picker.
                if (AppDataCache.getInstance().getCheckedServiceUnits() == null) {
                    TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string
                            .data_retrieval_failed));
                } else {
                    openServicePicker(ServicePickerContent.ServiceKind.SERVICES);
                }
                break;
            case R.id.tv_units_dropdown:
                if (AppDataCache.getInstance().getServiceUnitTypes() == null) {
                    TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string
                            .data_retrieval_failed));
                } else {
                    openServicePicker(ServicePickerContent.ServiceKind.UNIT_TYPE);
                }
                break;
            case R.id.tv_day_and_time_dropdown:
                // The day/time picker opens unless both caches are null.
                if (AppDataCache.getInstance().getServiceUnitTypes() == null
                        && AppDataCache.getInstance().getCheckedServiceUnits() == null) {
                    TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string
                            .data_retrieval_failed));
                } else {
                    DayTimePickerDialog.show(getFragmentManager(), DialogType.DAY_TIME_PICKER,
                            DayTimePickerDialog.TAG, getTag(), this);
                }
                break;

            case R.id.iv_post_unit_text_delete:
                // The text delete relies on the watcher to apply the filter, unlike the other
                // delete buttons, which call applyFilter themselves.
                clearSearchTextAndApply();
                break;
            case R.id.iv_services_dropdown_delete:
                clearServicesAndApply();
                break;
            case R.id.iv_units_dropdown_delete:
                clearUnitsAndApply();
                break;
            case R.id.iv_day_and_time_dropdown_delete:
                clearDayTimeAndApply();
                break;
        }

    }

    /**
     * Stored as a Serializable in the arguments by switchResultsView and read back in
     * onCreateView.
     */
    enum ResultsViewMode {
        LIST,
        MAP
    }

    private void setDropdownText(boolean highlightText, TextView dropdown, String text) {

        // Red marks a dropdown holding an active filter, and gray marks its default label.
        if (highlightText) {
            dropdown.setText(text);
            dropdown.setTextColor(ContextCompat.getColor(App.getContext(), R.color.app_pages_text_red));
        } else {
            dropdown.setText(text);
            dropdown.setTextColor(ContextCompat.getColor(App.getContext(), R.color.text_color_gray));
        }
    }
    //endregion

}
