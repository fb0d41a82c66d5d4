/*
 * Turns the server's city lookup reply into a result the app uses: success is true only when the
 * return code is 0, the server error message is carried over as is, and each server city becomes
 * one City in the same order.
 */
package com.dortavo.dortavo.app.data.models.autocomplete;

import com.dortavo.dortavo.app.network.server_models.CitiesSM;
import com.dortavo.dortavo.app.network.server_models.CitySM;

import java.util.ArrayList;

public class CitiesData {

    private boolean mSuccess;
    private String mErrorMessage;
    private ArrayList<City> mCities;

    public CitiesData(boolean success, String errorMessage, ArrayList<City> cities) {
        mSuccess = success;
        mErrorMessage = errorMessage;
        mCities = cities;
    }

    public static CitiesData fromServerModel(CitiesSM citiesSM) {
        boolean success = citiesSM.getReturnCode() == 0; // 0 == success

        ArrayList<City> citiesLists = new ArrayList<>();
        // A null server list gives an empty list rather than null, so callers can iterate the
        // result without a check.
        if (citiesSM.getCities() != null) {
            for (CitySM citySM : citiesSM.getCities()) {
                citiesLists.add(City.fromServerModel(citySM));
            }
        }

        return new CitiesData(success, citiesSM.getErrorMessage(), citiesLists);
    }

    public ArrayList<City> getCities() {
        return mCities;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}
