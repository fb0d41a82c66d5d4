package com.dortavo.dortavo.app.location.offices;

import app.screens.ScreenFactory.Screen;
import shared.client.core.framework.mvp.interactor.BaseInteractor;
import shared.client.core.framework.mvp.interactor.BaseLoader;
import app.module.state.SecondaryDataModule;

/**
 * Module for the OFFICES_BY_LOCATION screen; its interactor ignores every server response.
 */
public class LocationOfficesPresenter extends SecondaryDataModule {

    public LocationOfficesPresenter(String tag) {
        super(tag);
    }

    @Override
    public Screen getScreen() {
        return Screen.OFFICES_BY_LOCATION;
    }

    @Override
    protected LocationOfficesInteractor createModule(BaseLoader loader) {
        // Each call builds a fresh interactor bound to this module and loader.
        return new LocationOfficesInteractor(this, loader);
    }

    // Unsupported on this presenter; always throws.
    protected BaseInteractor getBaseInteractor() {
        throw new AbstractMethodError();
    }

}
