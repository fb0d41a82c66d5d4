/*
 * Street search response: the Result array becomes StreetSM entries, returned as the same list, or
 * null if the key is absent.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class StreetsSM extends BaseSM {

    @SerializedName("Result")
    public ArrayList<StreetSM> streets;

    public ArrayList<StreetSM> getStreets() {
        return streets;
    }
}
