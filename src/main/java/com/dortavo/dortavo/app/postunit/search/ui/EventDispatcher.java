package com.dortavo.dortavo.app.postunit.search.ui;

import lib.shared.app.core.module.loader.BaseLoader;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

import b.a.a.x;

/**
 * Passes API responses and errors on while this loader is active.
 */
public class EventDispatcher extends BaseLoader {

    public EventDispatcher(BannerNotificationsPresenter presenter) {
        super(presenter);
    }

    @Override
    public <T> void dispatchEvent(ScreenFactory.Screen screen, ApiOperation apiOperation, T response, Object extra) {
        // Responses arriving while inactive are dropped, not kept for later.
        if (!isActive()) {
            return;
        }
        // Every operation falls to the default branch. Per-operation cases must go above it.
        switch(apiOperation) {
            default:
                deliverResponse(screen, apiOperation, response, extra);
                break;
        }
    }

    @Override
    public void dispatchEvent(ScreenFactory.Screen screen, ApiOperation apiOperation, x serviceError, Object extra) {
        // Errors arriving while inactive are dropped in the same way as responses.
        if (!isActive()) {
            return;
        }
        switch (apiOperation) {
            default:
                deliverError(screen, apiOperation, serviceError, extra);
                break;
        }


    }

}
