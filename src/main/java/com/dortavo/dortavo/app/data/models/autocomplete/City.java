/*
 * Autocomplete entry for a city whose shown text is its name; besides real entries built from
 * server data, it can be a loading placeholder flagged as dummy, and both name and flag stay
 * changeable through setters.
 */
package com.dortavo.dortavo.app.data.models.autocomplete;

import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteAdapter.AutocompleteItem;
import com.dortavo.dortavo.app.network.server_models.CitySM;

public class City implements AutocompleteItem {

    private String mName;
    private boolean mDummy = false;

    public City(String name) {
        mName = name;
    }

    public static City fromServerModel(CitySM citySM) {
        return new City(citySM.getCityName());
    }

    /**
     * Placeholder with empty display text; callers tell it apart from real cities by isDummy.
     */
    public static City getLoadingDummyCity() {
        City city = new City("");
        city.setDummy(true);
        return city;
    }

    @Override
    public String getAutocompleteItemText() {
        return mName;
    }

    public String getName() {
        return mName;
    }

    public boolean isDummy() {
        return mDummy;
    }

    public void setDummy(boolean dummy) {
        mDummy = dummy;
    }

    public void setName(String name) {
        mName = name;
    }
}
