package com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map;

import b.a.a.x;
import lib.modules.core.data.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import lib.modules.core.remote.module.ModuleKeys.Screen;

/**
 * Passes responses and errors to the MAPS screen, dropping them while the loader is inactive.
 */
public class MapsEventHandler extends BaseLoader {

    protected MapsEventHandler(DataProviderModule source) {
        super(source);
    }

    @Override
    public <D> void onDataReceived(Screen screen, ApiOperation request, D data, Object requestParam) {
        if(!isActive()) {
            return;
        }
        // With only a default case, every operation is delivered unchanged. Per-operation handling
        // goes above default.
        switch (request){

            default:
                deliverData(screen, request, data, requestParam);
                break;
        }

    }

    @Override
    public void onErrorReceived(Screen screen, ApiOperation request, x error, Object requestParam) {
        if(!isActive()) {
            return;
        }
        deliverError(screen, request, error, requestParam);
    }

}
