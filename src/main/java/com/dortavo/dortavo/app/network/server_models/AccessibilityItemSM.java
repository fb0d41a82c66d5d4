/*
 * One accessibility entry of a unit, pairing a string type id with its string value.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class AccessibilityItemSM {

    @SerializedName("accessiblitytypeid")
    public String mTypeId;

    @SerializedName("value")
    public String mValue;
}
