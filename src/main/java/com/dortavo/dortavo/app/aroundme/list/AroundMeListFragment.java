/*
 * Shows the post-office list inside a parent SearchFragment, which owns the data: onViewCreated
 * asks the parent for the list, and a pull-to-refresh asks it to refresh. bindAdapter, the
 * refresh-spinner methods and the empty-view methods act on views found in onCreateView, so they
 * only work once the view exists. Tapping an office logs analytics and opens either the calendar
 * or the service chooser. The fragment is also the adapter's ScrollToTopListener, scrolling back
 * up after a favorite changes.
 */
package com.dortavo.dortavo.app.aroundme.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.features.branches.search.SearchFragment;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.util.AnalyticsTracker;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

public class AroundMeListFragment extends PermissionFragment implements
    SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, PostOfficeAdapter.ScrollToTopListener {

    public final static String TAG = "a";

    /**
     * Views found in onCreateView; refreshLayout is cleared again in onDestroyView.
     */
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;

    public static AroundMeListFragment newInstance() {
        AroundMeListFragment fragment = new AroundMeListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void scrollToTop() {
        // Does nothing until onCreateView has set listView.
        if(listView != null)
            listView.smoothScrollToPosition(0);
    }

    /**
     * The swipe hands the reload to the parent, which must be a SearchFragment.
     */
    @Override
    public void onRefresh() {
        ((SearchFragment) getParentFragment()).refreshData();
    }

    /**
     * Opens the "Choose Service" fragment if the selected Post Office has multiple Services,
     * if it has only one Service then the calendar fragment is opened instead.
     * @param postOffice - the selected Post Office
     */
    public void openPostOffice(PostOffice postOffice) {

        // Taps are ignored while isFragmentResumed() is false.
        if (!isFragmentResumed()) return;

        // Both branches pass the office under "args_key_post_office" and forward with true; only
        // the target screen differs.
        if (postOffice.hasSingleService()) {
            Bundle calendarArgs = new Bundle();
            calendarArgs.putParcelable("args_key_post_office", postOffice);
            forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CALENDAR,
                calendarArgs), true);
        } else {
            Bundle chooseServiceArgs = new Bundle();
            chooseServiceArgs.putParcelable("args_key_post_office", postOffice);
            forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CHOOSE_SERVICE, chooseServiceArgs), true);
        }
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onFirstResume(boolean initialOnResume) {
        super.onFirstResume(initialOnResume);
        AnalyticsTracker.getTracker().setScreenName(TAG);
        AnalyticsTracker.getTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void startRefreshing() {
        refreshLayout.setRefreshing(true);
    }
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_around_me_list, container, false);
        listView = root.findViewById(R.id.around_me_fragment_listview);
        refreshLayout = root.findViewById(R.id.around_me_fragment_swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.app_pages_text_red);
        refreshLayout.setOnRefreshListener(this);
        // The spinner starts on, and bindAdapter turns it off once an adapter arrives.
        refreshLayout.setRefreshing(true);
        emptyView = root.findViewById(R.id.tv_no_results);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        refreshLayout = null;
    }

    /**
     * Handler called when a Post Office has been selected in the list
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        App.pauseBriefly();

        getAppHost().hideKeyboard();

        // Reads the item through the adapter, so the position maps to the adapter's current order.
        PostOffice selectedPostOffice = (PostOffice) adapterView.getAdapter().getItem(position);
        // The loading row at the bottom is a placeholder, not an office.
        if (selectedPostOffice.isDummy()) return;
        // Logs the office name as the event label to both trackers before opening it.
        String zimoonTorToolbarHeadline = App.getContext().getString(R.string.zimoon_tor_toolbar_headline);
        String selectBranch = "Select branch";
        AnalyticsTracker.sendEvent(zimoonTorToolbarHeadline, selectBranch, selectedPostOffice.getName());
        AnalyticsTracker.trackAppsFlyerEvent(zimoonTorToolbarHeadline, selectBranch, selectedPostOffice.getName());
        openPostOffice(selectedPostOffice);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SearchFragment fragment = (SearchFragment) getParentFragment();
        // Requests the list only after the view exists, since bindAdapter needs listView and
        // refreshLayout.
        fragment.requestList();
    }

    /**
     * Stops the initial spinner and wires item taps and favorite scroll-to-top callbacks to this
     * fragment.
     */
    public void bindAdapter(PostOfficeAdapter adapter) {
        listView.setAdapter(adapter);
        refreshLayout.setRefreshing(false);
        listView.setOnItemClickListener(this);
        adapter.setListener(this);
    }
}
