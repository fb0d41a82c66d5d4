/*
 * Response listing the latest app versions, one LastVersionSM per entry of the lastversions array,
 * or null if that key is absent.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LastVersionResponseSM {

    @SerializedName("lastversions")
    private ArrayList<LastVersionSM> lastVersions;

    public ArrayList<LastVersionSM> getLastVersions() {
        return lastVersions;
    }
}
