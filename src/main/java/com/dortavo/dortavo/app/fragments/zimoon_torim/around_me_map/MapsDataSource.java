package com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map;

import app.module.state.DataProviderModule;
import app.screens.ScreenFactory.Screen;

/**
 * Data provider for the MAPS screen; its data module must be a MapsEventHandler.
 */
public class MapsDataSource extends DataProviderModule {
    public MapsDataSource(String name) {
        super(name);
    }

    @Override
    public Screen getModuleKey() {
        return Screen.MAPS;
    }

    @Override
    protected MapsEventHandler createLoader() {
        return new MapsEventHandler(this);
    }

    @Override
    protected MapsEventHandler getLoader() {
        // The cast holds only while the loader is the one built by createLoader.
        return (MapsEventHandler) getDataModule();
    }
}
