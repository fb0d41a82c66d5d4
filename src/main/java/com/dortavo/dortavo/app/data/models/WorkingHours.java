/*
 * Holds one opening–closing pair for a point. Through the setters or setData, an hour in the
 * server's "HH:mm:ss" form is stored as "HH:mm". Its text form drives equality, and DateTimeUtils
 * minute values drive the range check. It can also be written to and read from a Parcel.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortavo.dortavo.app.util.DateTimeUtils;
import com.dortavo.dortavo.app.network.server_models.WorkingHoursSM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represent point working hours
 */

public class WorkingHours implements Parcelable {
    /**
     * Both are null until set. The Parcel constructor stores whatever text was written, with no
     * conversion.
     */
    private String mOpening;
    private String mClosing;
    /**
     * serverFormat parses the server form with seconds and displayFormat produces the shown form.
     * Both are static and shared by every instance.
     */
    private static SimpleDateFormat serverFormat = new SimpleDateFormat("HH:mm:ss");
    private static SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");

    // Turns "HH:mm:ss" into "HH:mm"; other strings, and a missing (null) hour, are kept as they are
    private String convertToNewHourFormat(String oldDateString){
        if (oldDateString == null) {
            return null;
        }
        // If parsing fails, the input is returned unchanged. For example, "09:30:00" becomes
        // "09:30", while "09:30" stays "09:30" because it lacks the seconds the pattern needs.
        String newDateString = oldDateString;
        try {
            Date d = serverFormat.parse(oldDateString);
            newDateString = displayFormat.format(d);
        } catch (ParseException e) {

        }
        return newDateString;
    }

    public String getClosing() {
        return mClosing;
    }

    public String getOpening() {
        return mOpening;
    }

    public void setClosing(String closing) {
        mClosing = convertToNewHourFormat(closing);
    }

    public void setOpening(String opening) {
        mOpening = convertToNewHourFormat(opening);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOpening);
        dest.writeString(mClosing);
    }

    @Override
    public String toString() {
        // Either end empty or null gives "", not a half-filled "09:00-".
        if (!TextUtils.isEmpty(mOpening) && !TextUtils.isEmpty(mClosing)) {
            return mOpening + "-" + mClosing;
        } else {
            return "";
        }
    }

    @Override
    public boolean equals(Object obj){
        // Equality compares the "opening-closing" text. As a result, any two instances that each
        // miss an end both print "" and count as equal.
        return (obj instanceof WorkingHours && toString().equals(obj.toString()));
    }

    /**
     * Reads in the order writeToParcel writes: opening, then closing.
     */
    protected WorkingHours(Parcel in) {
        mOpening = in.readString();
        mClosing = in.readString();
    }

    public WorkingHours() {
    }

    /**
     * Applies the same conversion as the setters to the server model's opening and closing hours.
     */
    public void setData(WorkingHoursSM model) {
        mOpening = convertToNewHourFormat(model.mOpeningHour);
        mClosing = convertToNewHourFormat(model.mClosingHour);
    }

    // True when the whole requested range lies inside these working hours
    public boolean isInRange(String fromHours, String toHours) {
        // Both bounds are inclusive. A span that starts exactly at opening time or ends exactly at
        // closing time still counts as inside.
        int from = DateTimeUtils.parseTimeToMinutes(fromHours);
        int to = DateTimeUtils.parseTimeToMinutes(toHours);
        int openHour = DateTimeUtils.parseTimeToMinutes(mOpening);
        int closeHour = DateTimeUtils.parseTimeToMinutes(mClosing);
        return from >= openHour && to <= closeHour;
    }

    public boolean isTimeZero(){
        // Compares the stored text, so a server pair "00:00:00"/"00:00:00" matches once the
        // setters have converted it to "00:00".
        return TextUtils.equals(mOpening, "00:00") && TextUtils.equals(mClosing, "00:00");
    }

    public static final Creator<WorkingHours> CREATOR = new Creator<WorkingHours>() {
        @Override
        public WorkingHours createFromParcel(Parcel in) {
            return new WorkingHours(in);
        }

        @Override
        public WorkingHours[] newArray(int size) {
            return new WorkingHours[size];
        }
    };

    /**
     * Only null on both ends counts as closed; empty strings do not. A new WorkingHours() with no
     * setter calls is closed.
     */
    public boolean isClosed() {
        return mOpening == null && mClosing == null;
    }
}
