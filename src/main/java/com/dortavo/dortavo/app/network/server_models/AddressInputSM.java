/*
 * Request body for an address lookup, built from five caller-supplied strings: house, entry, city,
 * street and POB. The constructor fixes the three remaining keys, and the getters only read back
 * what was set, since there are no setters.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class AddressInputSM {

    @SerializedName("House")
    private String mHouse;

    @SerializedName("Entry")
    private String mEntry;

    @SerializedName("City")
    private String mCityName;

    @SerializedName("Street")
    private String mStreetName;

    @SerializedName("POB")
    private String mPOB;

    @SerializedName("CityID")
    private String mCityID;

    @SerializedName("StreetID")
    private String mStreetID;

    @SerializedName("ByMaanimID")
    private String mByMaanimID;

    /**
     * CityID and StreetID are always sent as empty strings, and ByMaanimID as the text "true"
     * rather than a JSON boolean. None of the three can change after construction.
     */
    public AddressInputSM(String house, String entry, String city, String street, String pob) {
        mHouse = house;
        mEntry = entry;
        mCityName = city;
        mStreetName = street;
        mPOB = pob;

        mCityID = "";
        mStreetID = "";
        mByMaanimID = "true";
    }

    public String getByMaanimID() {
        return mByMaanimID;
    }

    public String getCityID() {
        return mCityID;
    }

    public String getCityName() {
        return mCityName;
    }

    public String getEntry() {
        return mEntry;
    }

    public String getHouse() {
        return mHouse;
    }

    public String getPOB() {
        return mPOB;
    }

    public String getStreetID() {
        return mStreetID;
    }

    public String getStreetName() {
        return mStreetName;
    }
}
