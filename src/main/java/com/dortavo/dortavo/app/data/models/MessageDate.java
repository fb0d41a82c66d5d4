/*
 * Describes one day of a message: its date string, its weekday name and a list of WorkingHours
 * intervals. getWorkingHoursText turns that list into display text, and shows a fixed closed label
 * when every interval is all zero. Values are filled in through the setters after the no-argument
 * constructor. The class is Parcelable, with writeToParcel and the Parcel constructor mirroring
 * each other's field order.
 */
package com.dortavo.dortavo.app.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageDate implements Parcelable {
    private String mDate;
    private ArrayList<WorkingHours> mWorkingHours;
    private String mDayWeek;

    public MessageDate () {

    }

    //Функция для проверки массива на наличие в полях времени начала и окончания времени - 00:00-00:00.
    private boolean checkTimeZero () {
        // An empty list yields true, so a day with no intervals reads as closed. A null entry is
        // skipped, as getWorkingHoursText skips it.
        for (WorkingHours working_hour : mWorkingHours)
            if (working_hour != null && !working_hour.isTimeZero())
                return false;
        return true;
    }

    public String getDate() {
        return mDate;
    }

    public String getDayWeek() { return mDayWeek; }

    public ArrayList<WorkingHours> getWorkingHours() {
        return mWorkingHours;
    }

    //Собирает часы работы в одну строку; если все интервалы 00:00-00:00, возвращает "סגור"
    public String getWorkingHoursText () {
        // A null list returns the empty string; checkTimeZero is only reached inside this guard
        // because it iterates mWorkingHours without a null check.
        if (mWorkingHours != null) {
            StringBuilder string_builder = new StringBuilder();
            boolean is_working_hours_all_null = checkTimeZero();
            for (WorkingHours working_hour : mWorkingHours)
                if (working_hour != null) {
                    // Each non-null entry adds a space followed by its toString, so two entries A
                    // and B yield " A B", with a leading space.
                    string_builder.append(" ");
                    string_builder.append(working_hour.toString());
                }
            // The closed label wins whenever checkTimeZero is true, which includes an empty list,
            // even though the builder has already been filled.
            return (is_working_hours_all_null) ? "סגור" : string_builder.toString();
        }
        return "";
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setDayWeek(String day_week_name) {
        this.mDayWeek = day_week_name;
    }

    public void setWorkingHours(ArrayList<WorkingHours> working_hours) {
        this.mWorkingHours = working_hours;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDate);
        dest.writeList(mWorkingHours);
        dest.writeString(mDayWeek);
    }

    protected MessageDate(Parcel in) {
        mDate = in.readString();
        // The list is created here before readList fills it, so a restored MessageDate starts with
        // a non-null list and skips the empty-string branch of getWorkingHoursText.
        mWorkingHours = new ArrayList<>();
        in.readList(mWorkingHours, WorkingHours.class.getClassLoader());
        mDayWeek = in.readString();
    }

    public static final Creator<MessageDate> CREATOR = new Creator<MessageDate>() {
        @Override
        public MessageDate createFromParcel(Parcel in) {
            return new MessageDate(in);
        }

        @Override
        public MessageDate[] newArray(int size) {
            return new MessageDate[size];
        }
    };


}
