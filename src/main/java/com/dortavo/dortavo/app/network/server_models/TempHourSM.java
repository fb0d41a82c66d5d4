/*
 * One temporary opening-hours entry for a day of the week. It holds up to two open and close pairs
 * as strings, plus a linked message id, a description and a valid date, all exposed through plain
 * getters.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class TempHourSM {

    @SerializedName("dayofweek")
    public int mDayofweek;

    /**
     * There are two open and close pairs per day. Keys absent from the response leave these
     * strings null, and leave messageid and dayofweek at 0.
     */
    @SerializedName("openhour1")
    public String mOpenhour1;

    @SerializedName("closehour1")
    public String mClosehour1;

    @SerializedName("openhour2")
    public String mOpenhour2;

    @SerializedName("closehour2")
    public String mClosehour2;

    @SerializedName("messageid")
    public int mMessageid;

    @SerializedName("description")
    public String mDescription;

    @SerializedName("validdate")
    public String mValiddate;

    public String getClosehour1() {
        return mClosehour1;
    }

    public String getClosehour2() {
        return mClosehour2;
    }

    public int getDayofweek() {
        return mDayofweek;
    }

    public String getDescription() {
        return mDescription;
    }

    public int getMessageid() {
        return mMessageid;
    }

    public String getOpenhour1() {
        return mOpenhour1;
    }

    public String getOpenhour2() {
        return mOpenhour2;
    }

    public String getValiddate() {
        return mValiddate;
    }
}
