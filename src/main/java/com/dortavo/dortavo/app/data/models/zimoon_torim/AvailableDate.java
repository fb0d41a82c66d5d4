/*
 * Represents one bookable day from the server. fromServerModel parses the calendar date and keeps
 * the calendar id. The service id, the time-slot flag and the selection state are set later
 * through setters. The getters turn the stored Date into the strings that a day picker and the
 * set-appointment request use.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import android.content.Context;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;
import com.dortavo.dortavo.app.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AvailableDate {

    private int calId;
    private Date    mDate;
    private boolean mHasTimeSlots;
    private int     mServiceId;
    private boolean mSelected;

    public static AvailableDate fromServerModel(ZimoonTorimServerModels.AvailableDatesResultSM sm) {
        AvailableDate availDate = new AvailableDate();
        availDate.mDate = parseDate(sm.calendarDate);
        availDate.calId = sm.calendarId;

        return availDate;
    }

    /**
     * Parses zone-less date-time text in the device's default time zone. Any exception, including
     * one from null input, yields null, and every formatting getter below needs a non-null date.
     */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            return df.parse(dateStr);
        } catch (Exception ignored) {

        }

        return null;
    }

    public int getCalId() {
        return calId;
    }

    public Date getDate() {
        return mDate;
    }

    public String getDateForDayPicker() {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM", Locale.US);
        return df.format(mDate);
    }

    public String getDateForSetAppointment() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        return df.format(mDate);
    }

    public String getDayLetter() {
        return DateTimeUtils.getDayLetterOfDate(mDate);
    }

    /**
     * Calendar.DATE is the day of the month, so the ninth becomes "9" with no leading zero.
     */
    public String getDayNumber() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        int date = calendar.get(Calendar.DATE);
        return Integer.toString(date);
    }

    public String getMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDate);
        // Calendar.MONTH counts from 0, so it indexes the months resource directly: January takes
        // the first entry, which is followed by a space and the year.
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        Context context = App.getContext();
        String[] months = context.getResources().getStringArray(R.array.months);
        return months[month] + " " + year;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public boolean hasTimeSlots() {
        return mHasTimeSlots;
    }

    public boolean isSelected() {
        return mSelected;
    }

    /**
     * Only whether the count is positive is kept, so 0 or a negative count marks the day as having
     * no slots.
     */
    public void setHoursIndicator(int hoursCount) {
        mHasTimeSlots = hoursCount > 0;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public void setServiceId(int serviceId) {
        mServiceId = serviceId;
    }
}
