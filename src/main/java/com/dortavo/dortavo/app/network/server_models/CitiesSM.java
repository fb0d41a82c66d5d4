/*
 * City search response: the Result array becomes a list of CitySM, returned as the same list, or
 * null if the key is absent.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CitiesSM extends BaseSM {

    @SerializedName("Result")
    public ArrayList<CitySM> mCities;

    public ArrayList<CitySM> getCities() {
        return mCities;
    }
}
