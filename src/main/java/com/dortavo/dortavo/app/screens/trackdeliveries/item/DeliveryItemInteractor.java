package com.dortavo.dortavo.app.screens.trackdeliveries.item;

import com.android.volley.VolleyError;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

/**
 * Pass-through loader that forwards every result and failure to its owner unchanged.
 */
public class DeliveryItemInteractor extends BaseLoader {

    protected DeliveryItemInteractor(DataProviderModule dataModule) {
        super(dataModule);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation action, T dataResponse, Object providedData) {

        // Callbacks that arrive after detach are dropped, here and in onError.
        if (!isActive()){
            return;
        }

        // every operation is passed on unchanged
        switch (action) {
            default:
                handleDefault(screen, action, dataResponse, providedData);
                break;
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation action, VolleyError errorResponse, Object providedData) {
        if (!isActive()){
            return;
        }

        // every operation is passed on unchanged
        switch (action) {
            default:
                handleDefault(screen, action, errorResponse, providedData);
                break;
        }
    }
}
