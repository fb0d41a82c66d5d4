/*
 * Presenter keyed as Screen.OFFICES_BY_LOCATION that builds its LocationOfficesInteractor through
 * createLoader.
 */
package com.dortavo.dortavo.app.location.offices;

import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.state.SecondaryDataModule;

public class LocationOfficesPresenter extends SecondaryDataModule {

    public LocationOfficesPresenter(String tag) {
        super(tag);
    }

    @Override
    public Screen getModuleKey() {
        return Screen.OFFICES_BY_LOCATION;
    }

    @Override
    protected LocationOfficesInteractor createLoader(BaseLoader loader) {
        return new LocationOfficesInteractor(this, loader);
    }

    // Unsupported on this presenter; always throws.
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }

}
