package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import b.a.a.x;

import framework.mobile.base.client.data.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

/**
 * Loader that passes every request on unchanged while active. Each switch has only a default
 * branch, so no operation is handled differently.
 */
public class PostUnitFilterPresenter extends BaseLoader {

    //region Lifecycle

    public PostUnitFilterPresenter(DataProviderModule dataProvider) {

        super(dataProvider);
    }
    //endregion

    //region Members

    @Override
    public <T> void dispatchRequest(ScreenFactory.Screen screen, ApiOperation operation, T
            data, Object bundle) {

        // When inactive, the request is dropped without any callback.
        if (isActive())
            switch (operation) {
                default:
                    forwardRequest(screen, operation, data, bundle);
                    break;
            }

    }

    @Override
    public void dispatchTemplateRequest(ScreenFactory.Screen screen, ApiOperation operation, x template, Object bundle) {

        if (isActive())
            switch (operation) {
                default:
                    forwardTemplateRequest(screen, operation, template, bundle);
                    break;
            }
    }
    //endregion
}
