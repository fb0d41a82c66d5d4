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
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {

        // Callbacks that arrive after detach are dropped, here and in onError.
        if (!isActive()){
            return;
        }

        // every operation is passed on unchanged
        switch (operation) {
            default:
                handleDefault(screen, operation, response, tag);
                break;
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (!isActive()){
            return;
        }

        // every operation is passed on unchanged
        switch (operation) {
            default:
                handleDefault(screen, operation, error, tag);
                break;
        }
    }
}
