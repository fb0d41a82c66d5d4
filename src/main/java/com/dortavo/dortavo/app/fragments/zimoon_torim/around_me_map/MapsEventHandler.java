/*
 * Loader for the maps screen that passes API responses and errors on to the base loader's default
 * handling, and drops both once the loader is no longer active.
 */
package com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map;

import com.android.volley.VolleyError;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;

public class MapsEventHandler extends BaseLoader {

    protected MapsEventHandler(DataProviderModule source) {
        super(source);
    }

    @Override
    public <T> void onResponse(Screen screen, ApiOperation operation, T response, Object tag) {
        // An inactive loader ignores late responses, so nothing is delivered after it stops.
        if(!isActive()) {
            return;
        }
        // No operation has its own case, so every response reaches handleDefault.
        switch (operation){

            default:
                handleDefault(screen, operation, response, tag);
                break;
        }

    }

    @Override
    public void onError(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if(!isActive()) {
            return;
        }
        handleDefault(screen, operation, error, tag);
    }

}
