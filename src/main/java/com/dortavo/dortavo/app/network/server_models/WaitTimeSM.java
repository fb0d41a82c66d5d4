/*
 * Wait time response with its own Success flag and ErrorMSG key in place of BaseSM's keys, plus
 * ResultObject listing the per-unit times.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WaitTimeSM {

    @SerializedName("Success")
    public boolean mIsSuccess;

    @SerializedName("ErrorMSG")
    public String mErrorMSG;

    @SerializedName("Date")
    public String mDate;

    @SerializedName("ResultObject")
    public ArrayList<UnitWaitTimeSM> mUnits;

}
