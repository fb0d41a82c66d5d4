package com.dortavo.dortavo.app.fragments.general.autocomplete;

import android.text.TextUtils;

import com.dortavo.dortavo.app.data.models.autocomplete.City;
import com.dortavo.dortavo.app.data.models.autocomplete.Street;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.network.server_models.CitiesInputSM;
import com.dortavo.dortavo.app.network.server_models.StreetsInputSM;

import java.util.ArrayList;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

/**
 * Holds the suggestions adapter and any request waiting to be sent. Such a request is sent only
 * after logging in through the AUTH secondary module.
 */
public class AutocompletePresenter extends DataProviderModule implements AutocompleteRequestHandler.AutocompleteCallback, AuthRequest.AuthView {


    private AutocompleteAdapter adapter;
    private boolean adapterPending;
    /**
     * The last queries sent. They start empty, so the first query always differs from them.
     */
    private String cityQuery = "", streetQuery = "";
    private CitiesInputSM citiesInput;
    private StreetsInputSM streetsInput;
    private AutocompleteFragment.AutocompleteType type;


    public AutocompletePresenter(String screenTag) {
        super(screenTag);
        this.adapterPending = false;
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    public void notifyCitiesError() {
        if(isRegistered()) {
            getView().onCitiesError();
        }
    }

    public void notifyStreetsError() {
        if(isRegistered()) {
            getView().onStreetsError();
        }
    }

    public interface AutocompleteView extends Callback {
        /**
         * We got cities, don't wait any longer
         */
        void onCitiesLoaded();
        /**
         * No cities were given, please try again
         */
        void onCitiesError();
        /**
         * Results count may have changed
         */
        void onStreetsLoaded();
        /**
         * No streets were given, please try again
         */
        void onStreetsError();

        /**
         * Now that we have a list of autocomplete results, show them
         *
         * @param adapter the adapter ready to be injected as a ListView.setAdapter
         */
        void showResults(AutocompleteAdapter adapter);

        @Override
        void onConnectionChanged(boolean connected);
    }

    @Override
    protected BaseLoader createLoader() {return new AutocompleteRequestHandler(this);}

    /**
     * @return a reference to the UI side of this module
     *
     */
    protected AutocompleteView getView() {
        return (AutocompleteView) getListener();
    }

    private void showNoConnection() {
        if(isRegistered()) {
            getView().onConnectionChanged(false);
        }
    }

    /**
     * Update the adapter (if any) pending UI display.
     *
     * @param completeRedraw true if we want a full update, false if the adapter already deals with things
     */
    private void updateAdapter(final boolean completeRedraw) {
        // A new adapter has to be handed to the view. The flag keeps that pending while no view is
        // registered, so a later call can deliver it.
        if(completeRedraw) {
            adapterPending = true;
        }
        if(isRegistered()) {
            if(adapterPending) {
                adapterPending = false;
                if (isRegistered()) {
                    getView().showResults(adapter);
                }
            } else {
                // An adapter already shown only needs to be told its items changed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts incoming cities or streets into the adapter, creating it on first use
     *
     * @param replacements
     */
    private void applyResults(ArrayList<? extends AutocompleteAdapter.AutocompleteItem> replacements) {
        // The first results create the adapter and need showResults; later results reuse the same
        // adapter.
        if(this.adapter == null) {
            this.adapter = new AutocompleteAdapter(replacements);
            updateAdapter(true);
        } else {
            this.adapter.replaceItems(replacements);
            updateAdapter(false);
        }
    }

    /**
     * Stores the request, then logs in; onLoginSucceeded sends the stored request.
     */
    public void requestCities(CitiesInputSM data) {
        citiesInput = data;
        getAuthPresenter().login();
    }

    public void requestStreets(StreetsInputSM data) {
        streetsInput = data;
        getAuthPresenter().login();
    }

    /**
     * @param city
     */
    public void searchCities(String city) {
        if (TextUtils.equals(city, cityQuery)) {
            // do not reask for results if they have already been requested
            return;
        }
        // The query is recorded before the network check. Offline, the same text is therefore not
        // retried until it changes.
        cityQuery = city;
        if (getLoader().isNetworkAvailable()) {
            // Update the results list
            CitiesInputSM citiesInputSM = new CitiesInputSM();
            citiesInputSM.setCityStartsWith(city);
            getLoader().fetchCities(citiesInputSM);
        } else {
            // Offline, the view gets onConnectionChanged(false); AutocompleteFragment shows the
            // connection dialog there.
            showNoConnection();
        }
    }

    /**
     * @param street
     */
    public void searchStreets(String chosenCityName, String street) {
        if(TextUtils.equals(street, streetQuery)) {
            // do not reask for results if they have already been requested
            return;
        }

        // As in searchCities, the query is recorded even when offline.
        streetQuery = street;

        if (getLoader().isNetworkAvailable()) {
            // Update the results list
            StreetsInputSM streetsInputSM =  new StreetsInputSM(chosenCityName, street);
            getLoader().fetchStreets(streetsInputSM);
        } else {
            showNoConnection();
        }
    }

    /**
     * The view is told before the adapter is filled.
     */
    public void onCitiesLoaded(ArrayList<City> cities){
        if(isRegistered()) {
            getView().onCitiesLoaded();
        }
        applyResults(cities);
    }


    public void setType(AutocompleteFragment.AutocompleteType type) {
        this.type = type;
    }

    /**
     * We got streets, don't wait any longer
     */
    public void onStreetsLoaded(ArrayList<Street> streets) {
        if(isRegistered()) {
            getView().onStreetsLoaded();
        }
        applyResults(streets);
    }

    /**
     * Once authenticated, sends the request that was waiting for it
     */
    @Override
    public void onLoginSucceeded() {
        // Streets come first. Only one stored request is sent per login; if both are stored, the
        // cities one waits for the next login.
        if (streetsInput !=null){
            this.getLoader().fetchStreets(streetsInput);
            streetsInput = null;
        } else if (citiesInput != null){
            this.getLoader().fetchCities(citiesInput);
            citiesInput = null;
        }
    }

    @Override
    public void onLoginFailed() {
        // Both stored requests are dropped, and the view is shown the cities error.
        citiesInput = null;
        streetsInput = null;
        notifyCitiesError();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.CITIES_SEARCH;
    }

    @Override
    protected AutocompleteRequestHandler getLoader() {
        // The cast relies on createLoader returning an AutocompleteRequestHandler.
        return (AutocompleteRequestHandler) getDataModule();
    }

    /**
     * @return the AUTH module
     *
     */
    private AuthRequest getAuthPresenter() {
        // Registered in the constructor through addSecondaryModule.
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }
}
