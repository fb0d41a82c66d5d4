/*
 * Ties the CONTACT_US screen key to a data-provider module whose loader is a ContactUsDispatcher
 * built by createLoader. ContactUsView adds nothing to DataProviderModule.Callback.
 */
package com.dortavo.dortavo.app.fragments.about;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;

/**
 * Presenter for the CONTACT_US screen. Its loader is a ContactUsDispatcher built by
 * createLoader.
 */
public class ContactUsPresenter extends DataProviderModule {

    public interface ContactUsView extends DataProviderModule.Callback {
    }

    public ContactUsPresenter(String name) {
        super(name);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.CONTACT_US;
    }

    @Override
    protected ContactUsDispatcher createLoader() {
        return new ContactUsDispatcher(this);
    }

    @Override
    protected ContactUsDispatcher getLoader() {
        // The cast holds only while getDataModule returns the ContactUsDispatcher that
        // createLoader built; any other type throws ClassCastException.
        return (ContactUsDispatcher) getDataModule();
    }
}
