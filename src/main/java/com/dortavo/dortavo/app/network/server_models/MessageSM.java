/*
 * One message attached to a unit: an int id, a title and text, and two date windows, one for
 * validity and one for display. All four dates are kept as unparsed strings.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class MessageSM {

    @SerializedName("id")
    public int mId;

    @SerializedName("title")
    public String mTitle;

    @SerializedName("text")
    public String mText;

    @SerializedName("validfromdate")
    public String mValidfromdate;

    @SerializedName("validtodate")
    public String mValidtodate;

    @SerializedName("displayfromdate")
    public String mDisplayfromdate;

    @SerializedName("displaytodate")
    public String mDisplaytodate;
}
