/*
 * Autocomplete entry for a street, built from the server model's street name; that name is both
 * the text the list shows and the getName value, and with no setter it stays fixed after
 * construction.
 */
package com.dortavo.dortavo.app.data.models.autocomplete;

import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompleteAdapter.AutocompleteItem;
import com.dortavo.dortavo.app.network.server_models.StreetSM;

public class Street implements AutocompleteItem {

    private String mName;

    public Street(String name) {
        mName = name;
    }

    public static Street fromServerModel(StreetSM streetSM) {
        return new Street(streetSM.getStreetName());
    }

    @Override
    public String getAutocompleteItemText() {
        return mName;
    }

    public String getName() {
        return mName;
    }
}
