/*
 * One unit type with id and name; desc is filled from the datavalues key, not from a description
 * key.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class UnitTypeSM {
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("datavalues")
    public String desc;

}
