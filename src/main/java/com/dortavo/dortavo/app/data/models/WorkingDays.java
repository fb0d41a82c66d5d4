/*
 * Holds a week of working hours as seven lists, one per day, built from server WorkingDaysSM
 * entries whose day numbers run from 1 for Sunday to 7 for Saturday. A day can be looked up by
 * that number or by the DayOfWeek enum. isInRange asks whether a requested time span fits inside a
 * single working slot on any of the given days. Days are written to and read from a Parcel in
 * Sunday-to-Saturday order.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dortavo.dortavo.app.util.DateTimeUtils.DayOfWeek;
import com.dortavo.dortavo.app.network.server_models.WorkingDaysSM;

import java.util.ArrayList;

/**
 * Represent week days working hours
 */

public class WorkingDays implements Parcelable {
    /**
     * A day stays null when no server entry names it. A day that is set holds 0 to 2 WorkingHours
     * entries.
     */
    private ArrayList<WorkingHours> mSunday;
    private ArrayList<WorkingHours> mMonday;
    private ArrayList<WorkingHours> mTuesday;
    private ArrayList<WorkingHours> mWednesday;
    private ArrayList<WorkingHours> mThursday;
    private ArrayList<WorkingHours> mFriday;
    private ArrayList<WorkingHours> mSaturday;

    /**
     * Null input leaves every day null. Entries whose day number lies outside 1..7 are skipped by
     * the switch. If two entries share a day number, the later one overwrites the earlier.
     */
    public WorkingDays(ArrayList<WorkingDaysSM> workingDaysSMs) {
        if (workingDaysSMs == null) {
            return;
        }
        for (WorkingDaysSM workingDaysSM : workingDaysSMs) {
            // For example, mDayOfWeek 2 with first pair "08:00:00"/"12:00:00" and an empty second
            // pair sets mMonday to [08:00-12:00].
            ArrayList<WorkingHours> dayHours = getWorkingHoursList(workingDaysSM);
            switch (workingDaysSM.mDayOfWeek) {
                case 1:
                    mSunday = dayHours;
                    break;
                case 2:
                    mMonday = dayHours;
                    break;
                case 3:
                    mTuesday = dayHours;
                    break;
                case 4:
                    mWednesday = dayHours;
                    break;
                case 5:
                    mThursday = dayHours;
                    break;
                case 6:
                    mFriday = dayHours;
                    break;
                case 7:
                    mSaturday = dayHours;
                    break;
            }
        }
    }

    /**
     * Uses the same pairing rule as TempHour.getWorkingHours: a pair is kept only when both its
     * ends are non-empty. A day with no complete pair gets an empty list rather than null.
     */
    private ArrayList<WorkingHours> getWorkingHoursList(WorkingDaysSM model) {
        ArrayList<WorkingHours> result = new ArrayList<>();
        if (!TextUtils.isEmpty(model.mFirstOpenHour) && !TextUtils.isEmpty(model.mFirstCloseHour)) {
            WorkingHours workingHours = new WorkingHours();
            workingHours.setOpening(model.mFirstOpenHour);
            workingHours.setClosing(model.mFirstCloseHour);
            result.add(workingHours);
        }
        if (!TextUtils.isEmpty(model.mSecondOpenHour) && !TextUtils.isEmpty(model.mSecondCloseHour)) {
            WorkingHours workingHours = new WorkingHours();
            workingHours.setOpening(model.mSecondOpenHour);
            workingHours.setClosing(model.mSecondCloseHour);
            result.add(workingHours);
        }
        return result;
    }

    /**
     * Uses the constructor's numbering, 1 for Sunday through 7 for Saturday. An unset day, or a
     * number outside that range, falls through to the final null, so callers must check for null.
     */
    public ArrayList<WorkingHours> getTodayOpenHours(int dayOfWeek) {
        switch (dayOfWeek) {
            case 1:
                if (mSunday != null) {
                    return mSunday;
                }
                break;
            case 2:
                if (mMonday != null) {
                    return mMonday;
                }
                break;
            case 3:
                if (mTuesday != null) {
                    return mTuesday;
                }
                break;
            case 4:
                if (mWednesday != null) {
                    return mWednesday;
                }
                break;
            case 5:
                if (mThursday != null) {
                    return mThursday;
                }
                break;
            case 6:
                if (mFriday != null) {
                    return mFriday;
                }
                break;
            // The Saturday case has no break, but it is the last case, so control still reaches
            // the null return.
            case 7:
                if (mSaturday != null) {
                    return mSaturday;
                }
        }
        return null;
    }

    /**
     * Enum counterpart of getTodayOpenHours. It returns null for a null argument or an unset day.
     */
    public ArrayList<WorkingHours> getWeekdayHours(DayOfWeek dayOfWeek){
        if (dayOfWeek == DayOfWeek.SUNDAY && mSunday != null){
            return mSunday;
        }
        if (dayOfWeek == DayOfWeek.MONDAY && mMonday != null){
            return mMonday;
        }
        if (dayOfWeek == DayOfWeek.TUESDAY && mTuesday != null){
            return mTuesday;
        }
        if (dayOfWeek == DayOfWeek.WEDNESDAY && mWednesday != null){
            return mWednesday;
        }
        if (dayOfWeek == DayOfWeek.THURSDAY && mThursday != null){
            return mThursday;
        }
        if (dayOfWeek == DayOfWeek.FRIDAY && mFriday != null){
            return mFriday;
        }
        if (dayOfWeek == DayOfWeek.SATURDAY && mSaturday != null){
            return mSaturday;
        }
        return null;
    }

    /**
     * Returns true at the first listed day that has a slot containing the whole span, and later
     * days are not looked at. An empty days list gives false. A null list throws a
     * NullPointerException at days.size().
     */
    public boolean isInRange(ArrayList<DayOfWeek> days, String fromHours, String toHours) {
        for (int i = 0; i < days.size(); i++) {
            switch (days.get(i)) {
                case SUNDAY:
                    if (checkHoursRange(mSunday, fromHours, toHours)) return true;
                    break;
                case MONDAY:
                    if (checkHoursRange(mMonday, fromHours, toHours)) return true;
                    break;
                case TUESDAY:
                    if (checkHoursRange(mTuesday, fromHours, toHours)) return true;
                    break;
                case WEDNESDAY:
                    if (checkHoursRange(mWednesday, fromHours, toHours)) return true;
                    break;
                case THURSDAY:
                    if (checkHoursRange(mThursday, fromHours, toHours)) return true;
                    break;
                case FRIDAY:
                    if (checkHoursRange(mFriday, fromHours, toHours)) return true;
                    break;
                case SATURDAY:
                    if (checkHoursRange(mSaturday, fromHours, toHours)) return true;
                    break;
            }
        }
        return false;
    }

    // Any closed entry makes the whole day out of range
    private boolean checkHoursRange(ArrayList<WorkingHours> hours, String fromHours, String toHours) {
        // A day never set by the server counts as not in range.
        if (hours == null) {
            return false;
        }
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).isClosed()) {
                return false;
            }
        }
        // This pass is reached only when no entry is closed. Each slot is checked on its own, so a
        // span running from a morning slot into an afternoon slot matches neither.
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).isInRange(fromHours, toHours)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a null marker, and createTypedArrayList reads that
        // back as null, so unset days stay null after a round trip.
        dest.writeTypedList(mSunday);
        dest.writeTypedList(mMonday);
        dest.writeTypedList(mTuesday);
        dest.writeTypedList(mWednesday);
        dest.writeTypedList(mThursday);
        dest.writeTypedList(mFriday);
        dest.writeTypedList(mSaturday);
    }

    /**
     * Must read the days Sunday to Saturday, the order writeToParcel uses.
     */
    protected WorkingDays(Parcel in) {
        mSunday = in.createTypedArrayList(WorkingHours.CREATOR);
        mMonday = in.createTypedArrayList(WorkingHours.CREATOR);
        mTuesday = in.createTypedArrayList(WorkingHours.CREATOR);
        mWednesday = in.createTypedArrayList(WorkingHours.CREATOR);
        mThursday = in.createTypedArrayList(WorkingHours.CREATOR);
        mFriday = in.createTypedArrayList(WorkingHours.CREATOR);
        mSaturday = in.createTypedArrayList(WorkingHours.CREATOR);
    }

    public static final Creator<WorkingDays> CREATOR = new Creator<WorkingDays>() {
        @Override
        public WorkingDays createFromParcel(Parcel in) {
            return new WorkingDays(in);
        }

        @Override
        public WorkingDays[] newArray(int size) {
            return new WorkingDays[size];
        }
    };
}
