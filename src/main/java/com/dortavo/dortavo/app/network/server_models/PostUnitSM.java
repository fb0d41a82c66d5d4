/*
 * One unit from the unit list: identity, address, contact, coordinates, regular and temporary
 * opening hours, service ids, accessibility entries and messages, each mapped by its key.
 * Primitive fields fall back to 0, 0.0 or false when a key is missing, while lists and strings
 * become null.
 */
package com.dortavo.dortavo.app.network.server_models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PostUnitSM {

    @SerializedName("branchnumber")
    public int mBranchNumber;

    @SerializedName("city")
    public String mCity;

    @SerializedName("street")
    public String mStreet;

    /**
     * House is an int here, unlike the string house fields in the address models, so a non-numeric
     * value in the response fails to parse.
     */
    @SerializedName("house")
    public int mHouse;

    @SerializedName("telephone")
    public String mTelephone;

    @SerializedName("branchname")
    public String mBranchName;

    @SerializedName("branchtype")
    public int mBranchType;

    @SerializedName("hours")
    public ArrayList<WorkingDaysSM> mHours;

    @SerializedName("temphours")
    public ArrayList<TempHourSM> mTempHours;

    /**
     * Services holds bare integer ids, not ServiceSM objects, and its key is capitalised unlike
     * most keys in this class.
     */
    @SerializedName("Services")
    public ArrayList<Integer> mServices;

    /**
     * A missing coordinate key leaves 0.0, which is also a valid coordinate, so the value alone
     * cannot signal absence.
     */
    @SerializedName("geocode_latitude")
    public double mLat;

    @SerializedName("geocode_longitude")
    public double mLong;

    @SerializedName("qnomycode")
    public int mQnomyCode;

    @SerializedName("accessibility")
    public ArrayList<AccessibilityItemSM> mAccessibilityList;

    @SerializedName("qnomyWaitTimeCode")
    public int mQnomyWaitTimeCode;

    @SerializedName("messages")
    public ArrayList<MessageSM> mMessages;

    @SerializedName("generalMessageDescription")
    public String mGeneralMessageDescription;

    @SerializedName("generalMessageTitle")
    public String mGeneralMessageTitle;

    @SerializedName("isMakeAppointment")
    public boolean mIsMakeAppointment;
}
