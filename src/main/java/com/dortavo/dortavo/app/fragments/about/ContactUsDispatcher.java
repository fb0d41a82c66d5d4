package com.dortavo.dortavo.app.fragments.about;

import b.a.a.x;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;
import b.framework.core.base.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

/**
 * Loader for the contact screen. Both execute overloads forward straight to executeRequest.
 */
public class ContactUsDispatcher extends BaseLoader {

    protected ContactUsDispatcher(DataProviderModule module) {
        super(module);
    }

    @Override
    public <T> void execute(ScreenFactory.Screen screen, ApiOperation apiOperation, T callId, Object callback) {
        // While the loader is inactive, no request is made and the callback is not invoked from
        // here.
        if (!isActive()) return;
        // no operation-specific handling for this screen
        switch (apiOperation) {
        }
        executeRequest(screen, apiOperation, callId, callback);
    }

    @Override
    public void execute(ScreenFactory.Screen screen, ApiOperation apiOperation, x apiError, Object callback) {
        if (!isActive()) return;
        // no operation-specific handling for this screen
        switch (apiOperation) {
        }
        executeRequest(screen, apiOperation, apiError, callback);
    }
}
