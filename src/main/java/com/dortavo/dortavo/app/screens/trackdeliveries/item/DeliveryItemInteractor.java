package com.dortavo.dortavo.app.screens.trackdeliveries.item;

import b.a.a.x;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;
import lib.shared.core.framework.modules.interactors.BaseLoader;
import app.module.state.DataProviderModule;

/**
 * Pass-through loader that forwards every result and failure to its owner unchanged.
 */
public class DeliveryItemInteractor extends BaseLoader {

    protected DeliveryItemInteractor(DataProviderModule dataModule) {
        super(dataModule);
    }

    @Override
    public <T> void onSuccess(ScreenFactory.Screen screen, ApiOperation action, T dataResponse, Object providedData) {

        // Callbacks that arrive after detach are dropped, here and in onFailure.
        if (!isAttached()){
            return;
        }

        // every operation is passed on unchanged
        switch (action) {
            default:
                notifySuccess(screen, action, dataResponse, providedData);
                break;
        }
    }

    @Override
    public void onFailure(ScreenFactory.Screen screen, ApiOperation action, x errorResponse, Object providedData) {
        if (!isAttached()){
            return;
        }

        // every operation is passed on unchanged
        switch (action) {
            default:
                notifyFailure(screen, action, errorResponse, providedData);
                break;
        }
    }
}
