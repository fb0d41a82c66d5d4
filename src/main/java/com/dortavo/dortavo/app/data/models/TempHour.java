/*
 * Holds one temporary-hours record for a point, taken field for field from the server model
 * TempHourSM. It can travel between Android components as a Parcel, and it turns its two optional
 * open/close pairs into WorkingHours entries on request. Its hours keep the server's text until
 * getWorkingHours passes them through the WorkingHours setters.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortavo.dortavo.app.network.server_models.TempHourSM;

import java.util.ArrayList;

/**
 * Represent temporary hours of point
 */

public class TempHour implements Parcelable {
    /**
     * Each field takes the matching TempHourSM field as is. The hours stay in the server's text
     * form here.
     */
    private int mMessageid;
    private int mDayofweek;
    private String mOpenhour1;
    private String mClosehour1;
    private String mOpenhour2;
    private String mClosehour2;
    private String mValiddate;
    private String mDescription;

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

    /**
     * Builds a new list on every call, so changes to it never reach this object. A pair is added
     * only when both ends are non-empty, so the list holds 0 to 2 entries and is never null. For
     * example, open1 "09:00:00", close1 "13:00:00" and an empty open2 give one entry,
     * "09:00-13:00".
     */
    public ArrayList<WorkingHours> getWorkingHours() {
        ArrayList<WorkingHours> result = new ArrayList<>();
        if (!TextUtils.isEmpty(mOpenhour1) && !TextUtils.isEmpty(mClosehour1)) {
            WorkingHours workingHours = new WorkingHours();
            workingHours.setOpening(mOpenhour1);
            workingHours.setClosing(mClosehour1);
            result.add(workingHours);
        }
        if (!TextUtils.isEmpty(mOpenhour2) && !TextUtils.isEmpty(mClosehour2)) {
            WorkingHours workingHours = new WorkingHours();
            workingHours.setOpening(mOpenhour2);
            workingHours.setClosing(mClosehour2);
            result.add(workingHours);
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor below, and the two must
        // change together or fields will be read into the wrong slots.
        dest.writeInt(mMessageid);
        dest.writeInt(mDayofweek);
        dest.writeString(mOpenhour1);
        dest.writeString(mClosehour1);
        dest.writeString(mOpenhour2);
        dest.writeString(mClosehour2);
        dest.writeString(mValiddate);
        dest.writeString(mDescription);
    }

    /**
     * Package-private, so only code in this package can build one from a server model. It does no
     * format conversion.
     */
    TempHour(TempHourSM sm) {
        mMessageid = sm.mMessageid;
        mDayofweek = sm.mDayofweek;
        mOpenhour1 = sm.mOpenhour1;
        mClosehour1 = sm.mClosehour1;
        mOpenhour2 = sm.mOpenhour2;
        mClosehour2 = sm.mClosehour2;
        mValiddate = sm.mValiddate;
        mDescription = sm.mDescription;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    private TempHour(Parcel in) {
        mMessageid = in.readInt();
        mDayofweek = in.readInt();
        mOpenhour1 = in.readString();
        mClosehour1 = in.readString();
        mOpenhour2 = in.readString();
        mClosehour2 = in.readString();
        mValiddate = in.readString();
        mDescription = in.readString();
    }

    /**
     * Android rebuilds instances from a Parcel through this CREATOR.
     */
    public static final Creator<TempHour> CREATOR = new Creator<TempHour>() {
        @Override
        public TempHour createFromParcel(Parcel in) {
            return new TempHour(in);
        }

        @Override
        public TempHour[] newArray(int size) {
            return new TempHour[size];
        }
    };


}
