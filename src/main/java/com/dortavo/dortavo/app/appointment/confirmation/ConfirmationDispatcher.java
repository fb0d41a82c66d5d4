package com.dortavo.dortavo.app.appointment.confirmation;

import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

import com.android.volley.VolleyError;
import app.module.loader.BaseLoader;

/**
 * Loader for the confirmation screen. Both callbacks pass a result to handleDefault only while active;
 * results that arrive while inactive are dropped.
 */
public class ConfirmationDispatcher extends BaseLoader {

    protected ConfirmationDispatcher(DataProviderModule module) {
        super(module);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {

        if (isActive()) {
            // No operation gets its own handling here, so every operation reaches handleDefault.
            switch (operation) {
                default:
                    break;
            }

            handleDefault(screen, operation, response, tag);
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                default:
                    break;
            }

            handleDefault(screen, operation, error, tag);
        }
    }

}
