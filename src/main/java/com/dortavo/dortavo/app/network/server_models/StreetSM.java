/*
 * One street from a street search, its name taken from the single-letter key n.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class StreetSM {

    @SerializedName("n")
    public String mStreetName;

    public String getStreetName() {
        return mStreetName;
    }
}
