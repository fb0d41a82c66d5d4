package com.dortavo.dortavo.app.appointment.confirmation;

import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

import b.a.a.x;
import shared.core.kit.app.module.loader.BaseLoader;

/**
 * Loader for the confirmation screen. Both overloads pass a result to process only while active;
 * results that arrive while inactive are dropped.
 */
public class ConfirmationDispatcher extends BaseLoader {

    protected ConfirmationDispatcher(DataProviderModule module) {
        super(module);
    }

    @Override
    public <T> void dispatch(ScreenFactory.Screen screen, ApiOperation operation, T data, Object requestKey) {

        if (isActive()) {
            // No operation gets its own handling here, so every operation reaches process.
            switch (operation) {
                default:
                    break;
            }

            process(screen, operation, data, requestKey);
        }
    }

    @Override
    public void dispatch(ScreenFactory.Screen screen, ApiOperation operation, x error, Object requestKey) {
        if (isActive()) {
            switch (operation) {
                default:
                    break;
            }

            process(screen, operation, error, requestKey);
        }
    }

}
