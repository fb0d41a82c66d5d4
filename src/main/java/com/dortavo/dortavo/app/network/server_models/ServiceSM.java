/*
 * One service with string id, name and description; the description key is the capitalised
 * Description.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class ServiceSM {

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("Description")
    public String mDescription;
}
