/*
 * Request body for a city search carrying only the typed prefix under CityStartsWith, which stays
 * null until setCityStartsWith is called.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class CitiesInputSM {

    @SerializedName("CityStartsWith")
    public String mCityStartsWith;

    public String getCityStartsWith() {
        return mCityStartsWith;
    }

    public void setCityStartsWith(String s) {
        mCityStartsWith = s;
    }
}
