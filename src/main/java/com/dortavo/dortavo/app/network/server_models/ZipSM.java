/*
 * Zip lookup response: a nested Result holds city, street, house number, message type and message
 * text, each exposed by its own getter.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class ZipSM extends BaseSM{

    @SerializedName("Result")
    private Result mResult;

    private class Result {

        @SerializedName("city")
        public String mCity;

        @SerializedName("msgtype")
        public String mMessageType;

        @SerializedName("street")
        public String mStreet;

        @SerializedName("messageResult")
        public String mMessageResult;

        @SerializedName("housenumber")
        public String mHousenumber;
    }

    /**
     * Unlike AddressSM, these getters return an empty string rather than null when Result is
     * missing, but a Result that lacks a key still yields null. Callers therefore see both "" and
     * null, and cannot tell a missing Result from an empty value by emptiness alone.
     */
    public String getCity() {
        if (mResult != null) {
            return mResult.mCity;
        }

        return "";
    }

    public String getHouseNumber() {
        if (mResult != null) {
            return mResult.mHousenumber;
        }

        return "";
    }

    public String getMessage() {
        if (mResult != null) {
            return mResult.mMessageResult;
        }

        return "";
    }

    public String getMessageType() {
        if (mResult != null) {
            return mResult.mMessageType;
        }

        return "";
    }

    public String getStreet() {
        if (mResult != null) {
            return mResult.mStreet;
        }

        return "";
    }
}
