/*
 * Loader for the search screen that hands network responses and errors to BaseLoader's default
 * handling, but only while it is active. SearchPresenter creates it in createLoader, reads it back
 * through getLoader, and also uses it to check whether the network is available.
 */
package com.dortavo.dortavo.app.features.branches.search;

import com.android.volley.VolleyError;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

public class SearchEventDispatcher extends BaseLoader {

    protected SearchEventDispatcher(DataProviderModule presenter) {
        super(presenter);
    }


    /**
     * Events are forwarded only while the loader is active; every operation falls to the default
     * branch and goes to handleDefault unchanged.
     */
    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    /**
     * Errors follow the same rule as responses: they are dropped while inactive, otherwise passed
     * to handleDefault with the VolleyError in place of the response.
     */
    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }


}
