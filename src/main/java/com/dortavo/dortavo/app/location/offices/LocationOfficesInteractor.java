package com.dortavo.dortavo.app.location.offices;

import b.a.a.x;

import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;
import shared.client.core.framework.mvp.interactor.BaseLoader;
import shared.client.core.framework.mvp.interactor.Interactor;
import app.module.state.SecondaryDataModule;

public class LocationOfficesInteractor extends Interactor {

    protected LocationOfficesInteractor(SecondaryDataModule dataModule, BaseLoader loader) {
        super(dataModule, loader);
    }

    /**
     * Both callbacks are empty, so any result or error delivered for this screen is dropped
     * without effect.
     */
    @Override
    public void onFailure(Screen screen, ApiOperation operation, x error, Object args) {

    }

    @Override
    public <T> void onSuccess(Screen screen, ApiOperation operation, T response, Object args) {

    }

}
