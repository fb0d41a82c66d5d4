/*
 * Request body for a zip code lookup; the code is set once in the constructor and sent under
 * Zipcode.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class ZipInputSM {

    @SerializedName("Zipcode")
    public String mZipcode;

    public ZipInputSM(String zipcode) {
        this.mZipcode = zipcode;
    }

    public String getZipcode() {
        return mZipcode;
    }
}
