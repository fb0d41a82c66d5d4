/*
 * Loader behind the offices-by-location presenter, created by that presenter's createLoader with
 * the presenter passed in as its data module; both request callbacks have empty bodies, so any
 * success or failure delivered here is dropped.
 */
package com.dortavo.dortavo.app.location.offices;

import com.android.volley.VolleyError;

import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;

public class LocationOfficesInteractor extends SecondaryLoader {

    protected LocationOfficesInteractor(SecondaryDataModule dataModule, BaseLoader loader) {
        super(dataModule, loader);
    }

    @Override
    public void onFailure(Screen screen, ApiOperation operation, VolleyError error, Object tag) {

    }

    @Override
    public <T> void onSuccess(Screen screen, ApiOperation operation, T response, Object tag) {

    }

}
