/*
 * One city from a city search, its name read from the single-letter key n.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class CitySM {

    @SerializedName("n")
    public String mCityName;

    public String getCityName() {
        return mCityName;
    }
}
