/*
 * Keeps a loader tied to a data provider. While it is active, it passes every API response and
 * every error straight to handleDefault, along with the screen, operation and tag. When it is not
 * active, both callbacks drop the result.
 */
package com.dortavo.dortavo.app.fragments.branch_search.results_filter;

import com.android.volley.VolleyError;

import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

public class PostUnitFilterPresenter extends BaseLoader {

    //region Lifecycle

    public PostUnitFilterPresenter(DataProviderModule dataProvider) {

        super(dataProvider);
    }
    //endregion

    //region Members

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T
            response, Object tag) {

        // The switch has only a default branch, so every operation takes the same path. Handling
        // one operation differently means adding a case here and in onError.
        if (isActive())
            switch (operation) {
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }

    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {

        if (isActive())
            switch (operation) {
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
    }
    //endregion
}
