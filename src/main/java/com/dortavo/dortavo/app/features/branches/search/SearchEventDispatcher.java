package com.dortavo.dortavo.app.features.branches.search;

import b.a.a.x;
import shared.platform.core.client.mvp.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

public class SearchEventDispatcher extends BaseLoader {

    protected SearchEventDispatcher(DataProviderModule presenter) {
        super(presenter);
    }


    /**
     * Events are forwarded only while the loader is active; every operation falls to the default
     * branch and goes to handleEvent unchanged.
     */
    @Override
    public <T> void dispatchEvent(ScreenFactory.Screen Screen, ApiOperation event, T data, Object tag) {
        if (isActive()) {
            switch (event) {
                default:
                    handleEvent(Screen, event, data, tag);
                    break;
            }
        }
    }

    /**
     * Error counterpart of the data overload, with the same rule: nothing is forwarded while the
     * loader is inactive.
     */
    @Override
    public void dispatchEvent(ScreenFactory.Screen Screen, ApiOperation event, x error, Object tag) {
        if (isActive()) {
            switch (event) {
                default:
                    handleEvent(Screen, event, error, tag);
                    break;
            }
        }
    }


}
