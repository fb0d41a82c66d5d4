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
    public <T> void onResponse(Screen presenterKey, ApiOperation operation, T result, Object extra) {
        // Results that arrive while inactive are dropped, so the presenter gets neither rates nor
        // errors then.
        if (isActive()) {
            switch (operation) {
                case CURRENCIES:
                    // For CURRENCIES the result must be the server model. Any other type throws
                    // ClassCastException.
                    CurrencyRatesData rates = CurrencyRatesData.fromServerModel((CurrencyRatesDataSM) result);
                    getPresenter().onRatesReceived(rates);
                    break;
                default:
                    // Other operations go to the base handler unchanged.
                    handleDefault(presenterKey, operation, result, extra);
                    break;
            }
        }
    }

    protected CurrencyRatesPresenter getPresenter() {
        return (CurrencyRatesPresenter) getOwner();
    }

    @Override
    public void onError(Screen presenterKey, ApiOperation operation, VolleyError error, Object handOverData) {
        // Same inactive guard as onResponse. A rates failure reaches the view as the error dialog
        // through the presenter.
        if (isActive()) {
            switch (operation) {
                case CURRENCIES:
                    getPresenter().showRatesError();
                    break;
                default:
                    handleDefault(presenterKey, operation, error, handOverData);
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
