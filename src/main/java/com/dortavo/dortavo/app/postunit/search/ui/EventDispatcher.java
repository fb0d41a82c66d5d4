package com.dortavo.dortavo.app.postunit.search.ui;

import app.module.loader.BaseLoader;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

import com.android.volley.VolleyError;

/**
 * Passes API responses and errors on while this loader is active.
 */
public class EventDispatcher extends BaseLoader {

    public EventDispatcher(BannerNotificationsPresenter presenter) {
        super(presenter);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation apiOperation, T response, Object extra) {
        // Responses arriving while inactive are dropped, not kept for later.
        if (!isActive()) {
            return;
        }
        // Every operation falls to the default branch. Per-operation cases must go above it.
        switch(apiOperation) {
            default:
                handleDefault(screen, apiOperation, response, extra);
                break;
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation apiOperation, VolleyError serviceError, Object extra) {
        // Errors arriving while inactive are dropped in the same way as responses.
        if (!isActive()) {
            return;
        }
        switch (apiOperation) {
            default:
                handleDefault(screen, apiOperation, serviceError, extra);
                break;
        }


    }

}
