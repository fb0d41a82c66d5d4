/*
 * Holds one visit with its post office, service name, hour and a date already turned into display
 * strings. The date is formatted once in the constructor. If that fails, the error goes to
 * Crashlytics and the object is still built, with hasDate false.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.crashlytics.android.Crashlytics;

import com.dortavo.dortavo.app.util.DateTimeUtils;

import java.util.Date;

public class VisitPostOffice {

    private int mVisitId;
    private boolean mHasDate;
    private String mHour;
    private String mDate;
    private PostOffice mPostOffice;
    private String mServiceName;
    private String mPhoneticDay;

    public VisitPostOffice(PostOffice postOffice, int visitId, String serviceName, Date date, String hour) {
        mPostOffice = postOffice;
        mVisitId = visitId;
        mServiceName = serviceName;
        // If formatDate throws, mPhoneticDay is already set while mDate stays null.
        try {
            mPhoneticDay = DateTimeUtils.getDayLetterOfDate(date);
            mDate = DateTimeUtils.formatDate(date, "dd.MM.yyyy");
            mHasDate = true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            mHasDate = false;
        }

        mHour = hour;
    }

    /**
     * Check this before getDate or getPhoneticDay, which may return null when it is false.
     */
    public boolean hasDate() {
        return mHasDate;
    }

    public String getDate() {
        return mDate;
    }

    public String getHour() {
        return mHour;
    }

    public PostOffice getPostOffice() {
        return mPostOffice;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public int getVisitId() {
        return mVisitId;
    }

    public String getPhoneticDay() {
        return mPhoneticDay;
    }
}
