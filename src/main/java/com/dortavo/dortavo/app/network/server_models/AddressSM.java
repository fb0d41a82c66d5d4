/*
 * Address lookup response: the inherited return code and error, plus a nested Result object whose
 * message and zip are exposed through null-safe getters.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class AddressSM extends BaseSM {

    @SerializedName("Result")
    private SingleAddressSM mSingleAddressSM;

    private class SingleAddressSM {

        @SerializedName("messageResult")
        public String mMessageResult;

        @SerializedName("zip")
        public String mZip;

    }

    /**
     * Returns null, not an empty string, when the response had no Result object, unlike ZipSM.
     * getZip behaves the same way.
     */
    public String getMessage() {
        if (mSingleAddressSM != null) {
            return mSingleAddressSM.mMessageResult;
        }

        return null;
    }

    public String getZip() {
        if (mSingleAddressSM != null) {
            return mSingleAddressSM.mZip;
        }

        return null;
    }
}
