/*
 * Common response envelope: subclasses inherit the ReturnCode and ErrorMessage keys, which stay 0
 * and null when the server omits them.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class BaseSM {

    @SerializedName("ReturnCode")
    private int mReturnCode;

    @SerializedName("ErrorMessage")
    private String mErrorMessage;

    public String getErrorMessage() {
        return mErrorMessage;
    }


    public int getReturnCode() {
        return mReturnCode;
    }
}
