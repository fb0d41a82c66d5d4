/*
 * Shows the visible post units of a PostUnitAdapter as a list, or a "no results" label when there
 * are none. The parent fragment must be a PostUnitSearchResultsFilterFragment: swipe refresh is
 * set up and handled there, through initSwipeRefresh after the view exists and onFilterReset on
 * refresh. setResults has an effect only between onCreateView and onDestroyView. A row click opens
 * the info screen for the whole list at that position. An adapter item click turns the unit into a
 * PostOffice and opens either the calendar or the service choice.
 */
package com.dortavo.dortavo.app.postunit.search.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitAdapter;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.PostUnitSearchResultsFilterFragment;
import com.dortavo.dortavo.base.fragment.OAPendingFragmentEntry;
import com.dortavo.dortavo.base.fragment.PermissionFragment;

import java.util.ArrayList;

public class SearchResultsFragment extends PermissionFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, PostUnitAdapter.ItemClickListener {
	public static final String TAG = "a";
	private TextView emptyView;
	private ListView resultsList;
	/**
	 * Set only by setResults from the adapter's visible units; the whole list goes to the info
	 * collection screen, so a row position indexes into the same list the user sees.
	 */
	private ArrayList<PostUnit> postUnits;

	public static SearchResultsFragment newInstance () {
		SearchResultsFragment fragment = new SearchResultsFragment();
		Bundle arguments = new Bundle();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onRefresh() {
		// The cast throws if the parent is of another type; pulling to refresh resets the host's
		// filter rather than reloading anything here.
		PostUnitSearchResultsFilterFragment host = (PostUnitSearchResultsFilterFragment) getParentFragment();
		host.onFilterReset();
	}

	@Override
	public void onItemClicked(PostUnit item) {
		// Clicks that arrive while the fragment is not resumed are dropped, so no screen change is
		// forwarded then.
		if (!isFragmentResumed())
			return;

		PostOffice postOffice = new PostOffice();
		// Both branches pass this office under the same key; only the target screen differs.
		postOffice.convertPostUnitToPostOffice(item);

		// An office with a single service skips the service choice
		if (postOffice.hasSingleService()) {
			Bundle args = new Bundle();
			args.putParcelable("args_key_post_office", postOffice);
			forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CALENDAR, args), true);
		} else {
			// More than one service: the user picks a service first.
			Bundle args = new Bundle();
			args.putParcelable("args_key_post_office", postOffice);
			forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.CHOOSE_SERVICE, args), true);
		}
	}

	public void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}

	public void showEmptyView() {
		emptyView.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_post_unit_search_results_list, container, false);

		// Kept for setResults and the show/hide helpers, which assume onCreateView has run.
		emptyView = rootView.findViewById(R.id.tv_no_results);
		resultsList = rootView.findViewById(R.id.lv_post_unit_search_results);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// The next onCreateView looks the label up again in the new view.
		emptyView = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		App.pauseBriefly();
		// The keyboard is hidden before the next screen is opened.
		getAppHost().hideKeyboard();

		final Bundle parameters = new Bundle();
		parameters.putParcelableArrayList("args_key_post_units_list", postUnits);
		// The start item is the clicked row, so tapping the third row gives 2 and the collection
		// screen opens on postUnits.get(2).
		parameters.putInt("args_key_start_item", position);

		forwardEntry(new OAPendingFragmentEntry(ScreenFragmentFactory.ScreenType.POST_UNIT_INFO_COLLECTION, parameters), true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		PostUnitSearchResultsFilterFragment host = (PostUnitSearchResultsFilterFragment) getParentFragment();
		// Swipe refresh is set up by the host only once this child's view exists.
		host.initSwipeRefresh();
	}

	public void setResults(PostUnitAdapter results) {
		// Results given before the view exists or after it is destroyed are dropped, not kept, so
		// the caller must deliver them again later.
		if (getView() == null)
			return;

		postUnits = results.getVisibleUnits();

		if (postUnits.size() > 0) {
			hideEmptyView();
			// Adapter-level item clicks reach onItemClicked, while whole-row clicks reach
			// onItemClick; both are wired only for a non-empty result.
			results.setItemClickListener(this);
			resultsList.setAdapter(results);
			resultsList.setOnItemClickListener(this);
		} else {
			// An empty result only shows the label; the adapter and listeners are not touched.
			showEmptyView();
		}
	}
}
