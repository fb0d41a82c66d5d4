/*
 * Forwards API callbacks for the post unit search screens, but only while isActive() reports the
 * loader active. Otherwise responses and errors are silently dropped. Both switches have only a
 * default branch, so every operation reaches handleDefault with the caller's screen, operation,
 * payload and tag unchanged.
 */
package com.dortavo.dortavo.app.postunit.search.ui;

import app.module.loader.BaseLoader;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

import com.android.volley.VolleyError;

/**
 * Passes API responses and errors on while this loader is active.
 */
public class EventDispatcher extends BaseLoader {

    /**
     * The presenter goes straight to BaseLoader; this class keeps no state of its own.
     */
    public EventDispatcher(BannerNotificationsPresenter presenter) {
        super(presenter);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (!isActive()) {
            return;
        }
        switch(operation) {
            default:
                handleDefault(screen, operation, response, tag);
                break;
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (!isActive()) {
            return;
        }
        switch (operation) {
            default:
                handleDefault(screen, operation, error, tag);
                break;
        }


    }

}
