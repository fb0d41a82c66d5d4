/*
 * Request body for looking up an item by barcode: the caller supplies the barcode and IP, and the
 * constructor fixes language and client.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class DeliveryInputSM {

    @SerializedName("Barcode")
    private String mBarcode;

    @SerializedName("IP")
    private String mIp;

    @SerializedName("Lang")
    private String mLanguage;

    @SerializedName("ExternalClient")
    private String mExternalClient;

    /**
     * Lang is always "heb" and ExternalClient always "democlient"; neither can be changed after
     * construction.
     */
    public DeliveryInputSM(String barcode, String ip) {
        mBarcode = barcode;
        mIp = ip;
        mLanguage = "heb";
        mExternalClient = "democlient";
    }

    public String getBarcode() {
        return mBarcode;
    }
}
