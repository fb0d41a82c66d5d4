/*
 * Wait time of one unit, with both the unit id and MaxUnitTime as integers.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

public class UnitWaitTimeSM {

    @SerializedName("UnitId")
    public int mUnitId;

    @SerializedName("MaxUnitTime")
    public int mMaxUnitTime;
}
