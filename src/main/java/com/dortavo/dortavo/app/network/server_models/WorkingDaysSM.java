/*
 * Regular opening hours for one day of the week, with the same keys as TempHourSM but no message
 * fields. Up to two open and close pairs are kept as strings, which are null when absent.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

// Days of the week from hours key
public class WorkingDaysSM {

    @SerializedName("dayofweek")
    public int mDayOfWeek;

    @SerializedName("openhour1")
    public String mFirstOpenHour;

    @SerializedName("closehour1")
    public String mFirstCloseHour;

    @SerializedName("openhour2")
    public String mSecondOpenHour;

    @SerializedName("closehour2")
    public String mSecondCloseHour;

}
