package com.dortavo.dortavo.app.fragments.about;

import com.android.volley.VolleyError;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

/**
 * Loader for the contact screen. Both callbacks forward straight to handleDefault.
 */
public class ContactUsDispatcher extends BaseLoader {

    protected ContactUsDispatcher(DataProviderModule module) {
        super(module);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        // While the loader is inactive, no request is made and the callback is not invoked from
        // here.
        if (!isActive()) return;
        // no operation-specific handling for this screen
        switch (operation) {
        }
        handleDefault(screen, operation, response, tag);
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (!isActive()) return;
        // no operation-specific handling for this screen
        switch (operation) {
        }
        handleDefault(screen, operation, error, tag);
    }
}
