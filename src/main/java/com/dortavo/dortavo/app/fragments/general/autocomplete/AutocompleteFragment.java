/*
 * Search screen that lists cities or streets as the user types in the toolbar search bar. The
 * arguments carry the search type, the tag of the fragment waiting for the answer and, for
 * streets, the chosen city name; onCreate passes the type to the presenter. Queries of two or more
 * characters go to the presenter, which answers through showResults or through error and
 * connection callbacks that open dialogs. Picking a row hands the item to the waiting fragment and
 * steps the parent screen back, while onCreateView and onDestroyView switch the toolbar, box menu
 * and parent screen into and out of search mode.
 */
package com.dortavo.dortavo.app.fragments.general.autocomplete;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.screens.ScreenFactory;
import app.ui.dialog.DialogListener;
import app.ui.dialog.DialogType;
import app.module.state.DataProviderModule;
import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.activities.main.CustomToolbar;
import com.dortavo.dortavo.app.fragments.ScreenFragmentFactory;
import com.dortavo.dortavo.app.dialogs2.TwoButtonDialog;
import com.dortavo.dortavo.base.fragment.OwnedFragment;

public class AutocompleteFragment extends OwnedFragment
        implements CustomToolbar.SearchQueryListener, AutocompletePresenter.AutocompleteView, AdapterView.OnItemClickListener, DialogListener {

    /**
     * Set in onCreate; it picks the search bar hint, the explanation text and which presenter
     * search runs.
     */
    private AutocompleteType type;
    /**
     * Only set for STREETS; for CITIES it stays null and is passed on as null to the listener.
     */
    private String cityName;

    public AutocompleteFragment() {}

    public static AutocompleteFragment newInstance(Bundle args) {
        final AutocompleteFragment fragment = new AutocompleteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        int ord = args.getInt("args_key_autocomplete_fragment_type");
        // The type travels as its ordinal, so the stored int must be a valid index into
        // AutocompleteType.values(), and reordering the enum changes what stored values mean.
        type = AutocompleteType.values()[ord];
        // The presenter learns the type here, before any search text can arrive.
        getPresenter().setType(type);
        if (type.equals(AutocompleteType.STREETS)){
            cityName = args.getString("args_key_autocomplete_chosen_city_name");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_autocomplete, container, false);
        getToolbarHost().setState(CustomToolbar.ToolbarState.SEARCH_BAR);
        getToolbarHost().setSearchQueryListener(this);
        getToolbarHost().resetToolbar();

        TextView searchExplanationTextView = view.findViewById(R.id.tv_search_explanation);

        switch (type){
            case CITIES:
                getToolbarHost().setSearchBarHint(App.getContext().getResources().getString(R.string.in_which_city));
                searchExplanationTextView.setText(R.string.cities_list);
            break;
            case STREETS:
                getToolbarHost().setSearchBarHint(App.getContext().getResources().getString(R.string.in_which_street));
                // The streets_in_city string gets cityName filled in, and the same text is also
                // logged as an event.
                String explanation = getString(R.string.streets_in_city, cityName);
                App.logEvent(explanation);
                searchExplanationTextView.setText(explanation);
            break;
        }
        // The box menu icon is hidden while searching, and onDestroyView shows it again.
        getMainActivity().getBoxMenuFragment().hideBoxIfClosed();
        getParentScreen().onSearchOpened();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView set on the parent screen, toolbar and box menu.
        getParentScreen().onSearchClosed();
        getParentScreen().restoreToolbar();
        getMainActivity().getBoxMenuFragment().showBox();
    }

    /**
     * The screen container this search is shown in.
     */
    private ScreenFragmentFactory getParentScreen() {
        // The cast requires this fragment to be nested inside a ScreenFragmentFactory.
        return (ScreenFragmentFactory) getParentFragment();
    }

    /**
     * Get a reference to the API module for this fragment
     *
     */
    public AutocompletePresenter getPresenter() {
        return (AutocompletePresenter) getOwnerHandle();
    }

    /**
     * The fragment is its own listener; the presenter's getView casts it to AutocompleteView.
     */
    @Override
    public DataProviderModule.Callback getListener() {return this;}

    @Override
    public ScreenFactory.Screen getType() {return ScreenFactory.Screen.CITIES_SEARCH;}

    @Override
    public void showResults(AutocompleteAdapter adapter) {
        // The presenter calls this only when it needs a full redraw, such as for its first
        // adapter; later result sets reach the list through notifyDataSetChanged.
        ListView listView = getView().findViewById(R.id.lv_autocompleted_result_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCitiesLoaded() {

    }

    @Override
    public void onCitiesError() {
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));
    }

    @Override
    public void onStreetsLoaded() {

    }

    @Override
    public void onStreetsError() {
        TwoButtonDialog.showErrorDialog(getFragmentManager(), getTag(), getString(R.string.data_retrieval_failed));
    }

    @Override
    public void onSearchTextChanged(CharSequence text) {
        // Trimming comes first, so " a " counts as one character and starts nothing, while "ab"
        // starts a search.
        final String query = text.toString().trim();
        // a search starts only from the second character on
        switch (type){
            case CITIES:
                // A query equal to the previous one is dropped by the presenter, so repeated text
                // causes no new request.
                if(query.length() > 1) {
                    searchCities(query);
                }
                break;

            case STREETS:
                if(query.length() > 1) {
                    searchStreets(query);
                }
                break;
        }
    }

    /**
     * Search the cities starting with the query
     *
     * @param query
     */
    private void searchCities(String query) {
        getPresenter().searchCities(query);
    }


    private void searchStreets(String query) {
        // Street searches always carry the city chosen earlier, taken from the arguments.
        getPresenter().searchStreets(cityName, query);
    }

    /**
     * Hands the chosen result to the fragment that opened the search, then goes back
     *
     * @param adapterView
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        App.pauseBriefly();
        // The item is the City or Street object the presenter put into the adapter, passed on
        // unchanged.
        final Object result = adapterView.getAdapter().getItem(position);
        final Bundle args = getArguments();
        final String givenTag = args.getString("args_key_autocomplete_listener_tag");
        // The waiting fragment is found by the tag from the arguments in the same fragment
        // manager, and it must implement AutocompleteListener.
        final AutocompleteListener caller = (AutocompleteListener) getFragmentManager().findFragmentByTag(givenTag);
        // Once the caller has the result, the parent fragment's onBackPressed is called to
        // step back from the search.
        caller.onItemSelected(type, result, cityName);
        getParentScreen().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent screen is told once the search view's hierarchy exists.
        getParentScreen().onSearchViewCreated();
    }

    /**
     * The connection dialog is shown whatever the value of connected; the presenter sends false only
     * when there is no network.
     */
    @Override
    public void onConnectionChanged(boolean connected) {
        TwoButtonDialog.showConnectionDialog(getFragmentManager(), this.getTag());
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onPrimaryAction(DialogType type, DialogFragment dialog) {
        // Only GPS_REQUIREMENT is handled: it opens the system location settings with request code
        // 11, and other dialog types do nothing.
        switch (type) {
            case GPS_REQUIREMENT:
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 11);
                break;
        }
    }

    @Override
    public void onSecondaryAction(DialogType type, DialogFragment dialog) {

    }

    @Override
    public void onTertiaryAction(DialogType type, DialogFragment dialog) {

    }

    /**
     * Implemented by the fragment that opens the search; it receives the type, the chosen City or
     * Street item, and the city name, which is null for city searches.
     */
    public interface AutocompleteListener {
        /**
         * When a given result item was selected, this should inform any parent object or activity
         *
         * @param item
         */
        void onItemSelected(AutocompleteType type, Object item, String cityName);
    }

    /**
     * The order of these constants matters because the type is stored in the arguments by ordinal.
     */
    public enum AutocompleteType{
        CITIES,
        STREETS
    }
}
