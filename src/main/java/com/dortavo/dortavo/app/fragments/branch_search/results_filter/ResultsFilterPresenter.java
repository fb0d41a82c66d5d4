package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import android.Manifest;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.banner.BannerPresenter;
import com.dortavo.dortavo.app.postunit.search.PostUnitSearchPresenter;
import com.dortavo.dortavo.app.util.DistanceSortTask;
import com.dortavo.dortavo.app.util.LocationUtils;

import app.screens.ScreenFactory;
import app.store.AppDataCache;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.module.state.DataState;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Combines post unit search, banners and auth into two sections, each run as its own DataState
 * machine.
 */
public class ResultsFilterPresenter
    extends DataProviderModule<ResultsFilterPresenter.Section>
    implements
    PostUnitSearchPresenter.PostUnitSearchView,
    BannerPresenter.BannerView,
    DistanceSortTask.Listener,
    PostUnitAdapter.ResultsChangedListener,
    AuthRequest.AuthView {

    public enum Section {
        POST_UNITS_LIST,
        NOTIFICATIONS
    }

    public interface ResultsView extends DataProviderModule.Callback {

        void setAdapter(PostUnitAdapter adapter);

        void showResults(ArrayList<PostUnit> results);

        void setNotifications(ArrayList<String> notifications);

        void onLoadFailed();

        @Override
        void onConnectionChanged(boolean connected);

        void onRefreshComplete();

        void onListRefreshed(boolean foundResults);

        boolean isSwipeRefreshReady();
    }

    private PostUnitAdapter m_adapter;
    private ArrayList<String> mNotifications;
    private boolean m_refreshPending = false;
    private ExecutorService m_executor = Executors.newSingleThreadExecutor();

    /**
     * Consecutive banner failures; see showBannersError.
     */
    private int m_errorCount = 0;
    /**
     * Counts sources that could not load. The counter is atomic, and this class only ever
     * increments it.
     */
    private AtomicInteger m_offlineSources = new AtomicInteger(0);

    /**
     * Initialize presenter to listen for new data from the {@link PostUnitSearchPresenter},
     * {@link BannerPresenter} and {@link AuthRequest}.
     */
    public ResultsFilterPresenter(String moduleKey) {
        super(moduleKey);
        // These keys must match the casts in getPostUnitsFeature, getBannerNotificationsFeature
        // and getAuthFeature.
        addSecondaryModule(ScreenFactory.Screen.POST_UNITS);
        addSecondaryModule(ScreenFactory.Screen.BANNER_NOTIFICATIONS);
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    /**
     * Gets the post units list, with the selected post unit in first place (if one is selected)
     *
     * @return list of post units
     */
    private ArrayList<PostUnit> getPostUnits() {
        int selectedId = AppDataCache.getInstance().getFavoritePostUnitId();
        ArrayList<PostUnit> units = AppDataCache.getInstance().getPostUnits();

        // If a unit is selected, move the selected result to the front
        if (selectedId != 0) {
            // moveToFront reorders the list it is given, so the selected unit stays first in that
            // same list.
            moveToFront(units, selectedId);
        }
        return units;
    }

    /**
     * Gets the authentication feature.
     *
     * @return base auth
     */
    private AuthRequest getAuthFeature() {
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    /**
     * Gets the Notifications banner.
     *
     * @return banner presenter
     */
    private BannerPresenter getBannerNotificationsFeature() {
        return (BannerPresenter) getSecondaryModule(ScreenFactory.Screen.BANNER_NOTIFICATIONS);
    }

    /**
     * Gets the Post Units list feature.
     *
     * @return search presenter
     */
    private PostUnitSearchPresenter getPostUnitsFeature() {
        return (PostUnitSearchPresenter) getSecondaryModule(ScreenFactory.Screen.POST_UNITS);
    }

    @Override
    protected BaseLoader createLoader() {
        return new PostUnitFilterPresenter(this);
    }

    protected ResultsView getResultsView() {
        return (ResultsView) getListener();
    }

    /**
     * Loads Notification banners and Post Units.
     */
    public void refresh() {
        loadPostUnits();
        loadNotifications();
    }

    /**
     * Processes the post units list and notifications sections in their current states.
     */
    public void processAllSections() {
        processSection(Section.POST_UNITS_LIST);
        processSection(Section.NOTIFICATIONS);
    }

    /**
     * The entry point for populating the UI. The current state determines which data path to take.
     *
     * @param section the section to check and update
     */
    public synchronized void processSection(Section section) {
        DataState state = getState(section);

        switch (section) {
            case POST_UNITS_LIST:
                switch (state) {
                    case NONE:
                        if (AppDataCache.getInstance().isSyncedToday()) {
                            // Get the wait times for the current list.
                            getPostUnitsFeature().requestWaitTimes();

                            // We have all the post units we need. Skip to NEW.
                            setState(Section.POST_UNITS_LIST, DataState.NEW);
                            processSection(section);
                        } else {
                            // We have no post units. Load them.
                            loadPostUnits();
                        }
                        break;
                    case ERROR:
                        // Set the state to NONE so that a load is retried the next time
                        setState(Section.POST_UNITS_LIST, DataState.NONE);

                        // The initial result was an error, so show the no results message
                        showNoResults();
                        break;
                    case PENDING:
                        showLoading();
                        break;
                    case NEW:
                        // Create the adapter if it hasn't been already
                        if (m_adapter == null) {
                            m_adapter = new PostUnitAdapter();
                            m_adapter.setResultsListener(this);
                            // A new adapter has not been handed to any view yet, so showPostUnits
                            // must call setAdapter instead of notifyDataSetChanged.
                            m_refreshPending = true;
                        }

                        // Sorting by distance needs both the permission and a last known location.
                        // Missing either gives the unsorted list.
                        if (App.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) &&
                                LocationUtils.getLastKnownLocation() != null) {
                            // (Re)calculate the distances to all the results.
                            setState(Section.POST_UNITS_LIST, DataState.PENDING);
                            // The single-thread executor runs sort tasks one at a time, in the
                            // order they are submitted.
                            new DistanceSortTask(this, AppDataCache.getInstance().getPostUnits()).executeOnExecutor(m_executor);
                        } else {
                            // No location permission or last known location, show unsorted results
                            showResults(getPostUnits());
                            setState(Section.POST_UNITS_LIST, DataState.UTILIZED);
                        }
                        // PENDING shows loading until onSorted runs; UTILIZED shows the list now.
                        processSection(section);
                        break;
                    case UTILIZED:
                        // New data has been received, show or refresh the list.
                        showResults(getPostUnits());
                        showPostUnits();
                        break;
                }
                break;
            case NOTIFICATIONS:
                switch (state) {
                    case NONE:
                        // No notification data has been fetched, load it
                        loadNotifications();
                        break;
                    case NEW:
                        // Clear the state and re-process the section so it gets picked up below
                        setState(section, DataState.UTILIZED);
                        processSection(section);
                        break;
                    case ERROR:
                        // The error text that showBannersError stored is shown like a banner
                    case UTILIZED:
                        // New notifications have been fetched, show or refresh the list
                        showNotifications();
                        break;
                }
                break;
        }
    }

    /**
     * Called when the fragment is attached or detached.
     *
     * @param attached true if the loader was attached, false if it was detached
     */
    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        if (newView) {
            // A new view has no adapter, so the next showPostUnits sets it again.
            m_refreshPending = true;
        }

        // Sections are processed only once the view reports it is ready for swipe refresh.
        if (getResultsView().isSwipeRefreshReady()) {
            processSection(Section.POST_UNITS_LIST);
            processSection(Section.NOTIFICATIONS);
        }
    }

    /**
     * Load the initial results into the adapter. These will be sorted off the UI thread.
     *
     * @param results initial set of Post Units
     */
    public void showResults(ArrayList<PostUnit> results) {

        // The first unit's general message becomes the only notification. A missing message counts
        // as a banner error, which may retry the banner load.
        if (!results.isEmpty()) {

            // Show the first unit's general message as a notification, if it has one.
            if (!(results.get(0).getGeneralMessageTitle().isEmpty() && results.get(0).getGeneralMessageDescription().isEmpty())) {

                // The title and description are joined with one space, so an empty half leaves a
                // leading or trailing space.
                String summary = (results.get(0).getGeneralMessageTitle() + ' ' + results.get(0).getGeneralMessageDescription());
                ArrayList<String> notificationList = new ArrayList<String>();
                notificationList.add(summary);
                mNotifications = notificationList;
                showNotifications();
            } else {
                showBannersError();
            }
        } else {
            showBannersError();
        }

        // Needs m_adapter to exist. Callers in this class reach this line only after the NEW
        // branch has created it.
        m_adapter.setUnits(results);
    }

    /**
     * Whether or not wait times arrived, NEW runs again so the list is re-sorted and shown.
     */
    @Override
    public void showWaitTimes() {
        // Mark the post units list as NEW and process it again
        setState(Section.POST_UNITS_LIST, DataState.NEW);
        processSection(Section.POST_UNITS_LIST);
    }

    @Override
    public void showEmptyWaitTimes() {
        // Mark the post units list as NEW and process it again
        setState(Section.POST_UNITS_LIST, DataState.NEW);
        processSection(Section.POST_UNITS_LIST);
    }

    /**
     * Post units are loaded again after login succeeds. A failed login moves the list to ERROR.
     */
    @Override
    public void showEmptyPostUnits() {
        // No post units, then login
        getAuthFeature().login();
    }

    @Override
    public void onLoginSucceeded() {
        loadPostUnits();
    }

    /**
     * This is the search callback after a successful load; it is separate from
     * showResults(ArrayList).
     */
    @Override
    public void showResults() {
        // Post units successfully loaded. Request wait times
        getPostUnitsFeature().requestWaitTimes();
        setState(Section.POST_UNITS_LIST, DataState.NEW);
        processSection(Section.POST_UNITS_LIST);
    }

    /**
     * Counts banner errors and retries loading the notifications. After the third error,
     * shows an error notification instead.
     */
    @Override
    public void showBannersError() {
        // The first two errors retry the load. The third replaces the notifications with the error
        // text and resets the count to 0.
        m_errorCount++;

        if (m_errorCount > 2) {
            m_errorCount = 0;
            ArrayList<String> errorNotifications = new ArrayList<>();
            errorNotifications.add(App.getContext().getString(R.string.notification_banner_error));
            mNotifications = errorNotifications;

            setState(Section.NOTIFICATIONS, DataState.ERROR);
            processSection(Section.NOTIFICATIONS);
        } else {
            loadNotifications();
        }
    }

    @Override
    public void onLoginFailed() {
        showLoadingError();
    }

    @Override
    public void showLoadingError() {
        setState(Section.POST_UNITS_LIST, DataState.ERROR);
        processSection(Section.POST_UNITS_LIST);
    }

    @Override
    public void onSorted() {
        // Show the sorted Post Unit data
        showResults(getPostUnits());
        setState(Section.POST_UNITS_LIST, DataState.UTILIZED);
        processSection(Section.POST_UNITS_LIST);
    }

    /**
     * Loads the Post Unit data if loading is possible; otherwise counts the source as one that
     * could not load.
     */
    private void loadPostUnits() {
        if (getLoader().isNetworkAvailable()) {
            setState(Section.POST_UNITS_LIST, DataState.PENDING);
            showLoading();
            getPostUnitsFeature().reloadAll();
        } else {
            countOfflineSource();
        }
    }

    /**
     * Load Notification banners or show no banners.
     */
    private void loadNotifications() {
        if (getLoader().isNetworkAvailable()) {
            setState(Section.NOTIFICATIONS, DataState.PENDING);
            getBannerNotificationsFeature().loadAllBanners();
        } else {
            countOfflineSource();
        }
    }

    /**
     * Counts a source that could not be loaded. Once both sources are counted, notifies the view.
     */
    private void countOfflineSource() {
        // True only on the call that brings the count to exactly 2. Later calls push it past 2 and
        // do nothing.
        if (m_offlineSources.incrementAndGet() == 2) {
            if (isRegistered()) {
                getResultsView().onConnectionChanged(false);
            }
        }
    }

    /**
     * Show the progress loading view.
     */
    private void showLoading() {
        if (isRegistered()) {
            getResultsView().onRequestStarted();
        }
    }

    /**
     * Show the error message on the UI.
     */
    private void showNoResults() {
        if (isRegistered()) {
            getResultsView().onLoadFailed();
        }
    }

    /**
     * Show the results after they've been sorted by the DistanceSort task. If a refresh is pending,
     * reset the adapter.
     */
    private void showPostUnits() {
        // Nothing reaches the view while no view is registered.
        if (isRegistered()) {
            // Show the final results
            if (m_refreshPending) {
                // The adapter is set once per new adapter or attach; later updates only notify it.
                m_refreshPending = false;
                getResultsView().setAdapter(m_adapter);
            } else {
                m_adapter.notifyDataSetChanged();
            }

            setState(Section.POST_UNITS_LIST, DataState.UTILIZED);

            getResultsView().onRefreshComplete();
            // The view receives the adapter's visible units, which are the ones left after
            // filtering.
            getResultsView().showResults(m_adapter.getVisibleUnits());
        }
    }

    /**
     * Update the notifications section.
     */
    private void showNotifications() {
        if (isRegistered()) {
            getResultsView().setNotifications(mNotifications);
        }
    }

    @Override
    public void release() {
        super.release();
        // The sort thread ends with the presenter; a sort already queued still runs.
        m_executor.shutdown();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        // Always reports POST_UNITS_SEARCH, whatever moduleKey the constructor was given.
        return ScreenFactory.Screen.POST_UNITS_SEARCH;
    }

    @Override
    protected PostUnitFilterPresenter getLoader() {
        // Returns the existing data module cast to the filter type. In this class it is used only
        // for isNetworkAvailable.
        return (PostUnitFilterPresenter)getDataModule();
    }

    @Override
    public void onResultsChanged(ArrayList<PostUnit> results) {

        if (isRegistered()) {
            getResultsView().showResults(results);
            // foundResults is true when at least one unit is present.
            getResultsView().onListRefreshed(results.size() > 0);
        }
    }

    /**
     * Matches favoriteId against each unit's call-flow location id, not a list index. Only
     * the first match moves, and the list is changed in place. For ids [5, 9, 7] and selection 7
     * the result is [7, 5, 9]. With no match, the list is unchanged.
     */
    private ArrayList<PostUnit> moveToFront(ArrayList<PostUnit> units, Integer favoriteId) {

        ArrayList<PostUnit> selectedUnit = new ArrayList<>();

        for (int i = 0; i < units.size(); i++) {
            PostUnit unit = units.get(i);
            if (favoriteId.intValue() == unit.getCallflowLocationId()) {
                selectedUnit.add(unit);
                // Removing inside the loop is safe only because the loop breaks right after.
                units.remove(i);
                break;
            }
        }

        units.addAll(0, selectedUnit);
        return units;
    }

    @Override
    public void showBanners(ArrayList<String> banners) {

        // An empty result becomes one "no notifications" entry. This adds to the caller's list.
        if (banners.size() == 0) {
            banners.add(App.getContext().getString(R.string.notification_banner_no_notifications));
        }
        mNotifications = banners;

        setState(Section.NOTIFICATIONS, DataState.NEW);
        processSection(Section.NOTIFICATIONS);
    }

    public void applyFilter(PostUnitFilterConstraint constraint) {
        // A filter applied before the first NEW pass has no adapter and is ignored.
        if (m_adapter != null) {
            m_adapter.applyFilter(constraint);
        }
    }

}
