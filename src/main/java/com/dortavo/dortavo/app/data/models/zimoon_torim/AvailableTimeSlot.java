/*
 * Models a selectable appointment time, holding the server's minute value and a ready HH:mm label.
 * fromSM builds one slot per server entry, in order. The two-argument constructor builds only the
 * label, from hours and minutes.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;
import com.dortavo.dortavo.app.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AvailableTimeSlot {

    private int     mTime;
    private String  mTimeAsString;
    private boolean mSelected;

    public AvailableTimeSlot() {

    }

    /**
     * clear() resets the calendar to midnight of its base day, so the added hours and minutes
     * become a time of day: 9 and 30 give "09:30". mTime is not set here and stays 0.
     */
    public AvailableTimeSlot(int hours, int minutes) {

        GregorianCalendar gc = new GregorianCalendar();
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);
        gc.clear();
        gc.add(Calendar.HOUR, hours);
        gc.add(Calendar.MINUTE, minutes);

        mTimeAsString = DateTimeUtils.formatDate(gc.getTime(), "HH:mm");
    }

    /**
     * The server's Time is in minutes after midnight: each pass clears the calendar to midnight
     * and adds that many minutes, so 570 becomes "09:30" while getTime() still returns 570. One
     * calendar is reused, which is why it is cleared at the top of every pass. An empty input list
     * gives an empty result.
     */
    public static ArrayList<AvailableTimeSlot> fromSM(ArrayList<ZimoonTorimServerModels.AvailableSlotsResultSM> sm) {

        ArrayList<AvailableTimeSlot> result = new ArrayList<>();
        GregorianCalendar gc = new GregorianCalendar();
        gc.set(Calendar.HOUR_OF_DAY, 0);
        gc.set(Calendar.MINUTE, 0);
        gc.set(Calendar.SECOND, 0);
        gc.set(Calendar.MILLISECOND, 0);

        for (ZimoonTorimServerModels.AvailableSlotsResultSM slot : sm) {
            gc.clear();
            gc.add(Calendar.MINUTE, slot.Time);
            AvailableTimeSlot timeSlot = new AvailableTimeSlot();
            timeSlot.mTime = slot.Time;
            timeSlot.mTimeAsString = DateTimeUtils.formatDate(gc.getTime(), "HH:mm");
            result.add(timeSlot);
        }

        return result;
    }

    public int getTime() {
        return mTime;
    }

    public String getTimeAsString() {
        return mTimeAsString;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
