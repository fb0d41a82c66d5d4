package com.dortavo.dortavo.app.currency;

import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory.Screen;

import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.currency_rates.CurrencyRatesData;
import com.dortavo.dortavo.app.network.server_models.CurrencyRatesDataSM;

/**
 * Contains network logic of the currency rates screen
 */
public class CurrencyRatesInteractor extends BaseLoader {


    /**
     * The owner passed in is the CurrencyRatesPresenter, which getPresenter casts back to.
     */
    protected CurrencyRatesInteractor(DataProviderModule owner) {
        super(owner);
    }


    /**
     * Requests all currency rates
     */
    public void requestRates() {
        // The request is built for this loader and its module key. Rates reach the presenter only
        // through onResponse below.
        ApiRequest request = RequestFactory.createCurrenciesRequest(getRequestOwner(), getModuleKey());
        ApiRequestQueue.getInstance().add(request);
    }



    @Override
    public <T> void onResponse(Screen screen, ApiOperation operation, T response, Object tag) {
        // Results that arrive while inactive are dropped, so the presenter gets neither rates nor
        // errors then.
        if (isActive()) {
            switch (operation) {
                case CURRENCIES:
                    // For CURRENCIES the response must be the server model. Any other type throws
                    // ClassCastException.
                    CurrencyRatesData rates = CurrencyRatesData.fromServerModel((CurrencyRatesDataSM) response);
                    getPresenter().onRatesReceived(rates);
                    break;
                default:
                    // Other operations go to the base handler unchanged.
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    protected CurrencyRatesPresenter getPresenter() {
        return (CurrencyRatesPresenter) getOwner();
    }

    @Override
    public void onError(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        // Same inactive guard as onResponse. A rates failure reaches the view as the error dialog
        // through the presenter.
        if (isActive()) {
            switch (operation) {
                case CURRENCIES:
                    getPresenter().showRatesError();
                    break;
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }



    /**
     * Callbacks
     */
    public interface CurrencyRatesCallbacks {


    }


}
