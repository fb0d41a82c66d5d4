package com.dortavo.dortavo.app.fragments.general.autocomplete;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import com.dortavo.dortavo.app.data.models.autocomplete.CitiesData;
import com.dortavo.dortavo.app.data.models.autocomplete.StreetsData;
import com.dortavo.dortavo.app.network.server_models.CitiesInputSM;
import com.dortavo.dortavo.app.network.server_models.CitiesSM;
import com.dortavo.dortavo.app.network.server_models.StreetsInputSM;
import com.dortavo.dortavo.app.network.server_models.StreetsSM;

/**
 * Sends city and street lookups and passes the replies and errors on to AutocompletePresenter.
 */
public class AutocompleteRequestHandler extends BaseLoader {
    /**
     * @param apiModule
     */
    protected AutocompleteRequestHandler(DataProviderModule apiModule) {
        super(apiModule);
    }

    /**
     * Got data from the server: hands the cities or streets to the presenter.
     *
     * @param operation
     * @param response
     * @param tag
     */
    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        // Replies that arrive while the module is not active are dropped.
        if (isActive()) {
            switch (operation) {
                case CITIES:

                    CitiesSM citiesSM = (CitiesSM)response;
                    CitiesData citiesData = CitiesData.fromServerModel(citiesSM);
                    // A reply can arrive yet report failure. That case shows the error dialog
                    // rather than an empty list.
                    if(citiesData.isSuccess()) {
                        getPresenter().onCitiesLoaded(citiesData.getCities());
                    } else {
                        getPresenter().notifyCitiesError();
                    }
                    break;
                case STREET_NAMES:
                    StreetsSM streetsSM = (StreetsSM)response;
                    StreetsData streetsData=StreetsData.fromServerModel(streetsSM);
                    if(streetsData.isSuccess()) {
                        getPresenter().onStreetsLoaded(streetsData.getStreets());
                    } else {
                        getPresenter().notifyStreetsError();
                    }
                    break;

                // Operations not handled here go to the base handling.
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    protected AutocompletePresenter getPresenter() {
        return (AutocompletePresenter) getOwner();
    }

    /**
     * Failed to get data from the server; on an auth failure the request is retried after logging in
     *
     * @param operation
     * @param error
     * @param tag
     */
    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {

                case CITIES:
                    // For an AuthFailureError, the tag is cast to the input that was sent. The
                    // presenter stores that input, logs in and resends it once the login succeeds.
                    if (error instanceof AuthFailureError) {
                        CitiesInputSM citiesInput = (CitiesInputSM) tag;
                        getPresenter().requestCities(citiesInput);
                    } else {
                        getPresenter().notifyCitiesError();
                    }
                    break;
                case STREET_NAMES:
                    // As for cities: the tag must be the StreetsInputSM that was sent.
                    if (error instanceof AuthFailureError) {
                        StreetsInputSM streetsInput = (StreetsInputSM) tag;
                        getPresenter().requestStreets(streetsInput);
                    } else {
                        getPresenter().notifyStreetsError();
                    }
                    break;
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }

    public void fetchCities(CitiesInputSM citiesInput) {
        // Queued on the request queue; the reply comes back through the response listener to onResponse
        // or onError.
        ApiRequest<CitiesSM> citiesRequest = RequestFactory.create(getRequestOwner(),getModuleKey(), citiesInput);
        ApiRequestQueue.getInstance().add(citiesRequest);
    }
    public void fetchStreets(StreetsInputSM streetsInput) {
        ApiRequest<StreetsSM> streetsRequest = RequestFactory.create(getRequestOwner(),getModuleKey(), streetsInput);
        ApiRequestQueue.getInstance().add(streetsRequest);
    }

    /**
     * Interface with no methods, implemented by AutocompletePresenter.
     */
    public interface AutocompleteCallback {

    }
}
