/*
 * One opening and closing hour pair, read from the short keys o and c.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class WorkingHoursSM {

    @SerializedName("c")
    public String mClosingHour;

    @SerializedName("o")
    public String mOpeningHour;
}
