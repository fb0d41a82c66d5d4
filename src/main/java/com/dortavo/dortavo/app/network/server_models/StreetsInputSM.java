/*
 * Request body for a street search within a named city. The constructor fills all four keys, and
 * there are no setters or getters.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class StreetsInputSM {
    private static final String SEARCH_MODE_START_WITH = "ID-StartsWith";

    @SerializedName("CityName")
    private String mCityName;

    @SerializedName("CityID")
    private String mCityID;

    @SerializedName("SearchMode")
    private String mSearchMode;

    @SerializedName("StartsWith")
    private String mStartWith;

    /**
     * CityID is always sent empty and SearchMode is always ID-StartsWith, so only the city name
     * and the prefix vary between requests.
     */
    public StreetsInputSM(String cityName, String beginWith) {
        mCityName = cityName;
        mCityID = "";
        mSearchMode = SEARCH_MODE_START_WITH;
        mStartWith = beginWith;
    }
}
