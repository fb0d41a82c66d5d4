/*
 * Represents a booked visit: its id, service, post office and reference time. These are copied
 * from an extended visit-info result by either fromServerModel or the matching constructor, which
 * map the same fields. The visit's PostOffice is not part of that result and is attached later
 * with setVisitOffice.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Visit {

    private Date          time;
    private int           mId;
    private int           mServiceId;
    private String        mServiceName;
    private int           mPostOfficeId;
    private String        mPostOfficeName;
    /**
     * Null until setVisitOffice is called; neither the factory nor the constructor fills it.
     */
    private PostOffice    mVisitOffice;

    public Visit() { }

    public static Visit fromServerModel(ZimoonTorimServerModels.VisitExtendedInfoSM sm) {
        Visit visit = new Visit();
        visit.mId               = sm.VisitId;
        visit.mServiceId        = sm.ServiceId;
        visit.mServiceName      = sm.ServiceName;
        visit.mPostOfficeId     = sm.LocationId;
        visit.mPostOfficeName   = sm.LocationName;
        visit.time              = parseDate(sm.ReferenceDate);

        return visit;
    }

    /**
     * Parses zone-less date-time text in the default time zone. Any exception, including one from
     * null or badly formed text, returns null, so getTime() can be null.
     */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        try {
            return df.parse(dateStr);
        } catch (Exception ignored) {

        }

        return null;
    }

    public int getId() {
        return mId;
    }

    public int getPostOfficeId() {
        return mPostOfficeId;
    }

    public String getPostOfficeName() {
        return mPostOfficeName;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public Date getTime() {
        return time;
    }

    public PostOffice getVisitOffice() {
        return mVisitOffice;
    }

    public void setVisitOffice(PostOffice visitOffice) {
        mVisitOffice = visitOffice;
    }

    /**
     * Applies the same field mapping as fromServerModel(VisitExtendedInfoSM).
     */
    public Visit(ZimoonTorimServerModels.VisitExtendedInfoSM sm) {
        mId = sm.VisitId;
        mServiceId = sm.ServiceId;
        mServiceName = sm.ServiceName;
        mPostOfficeId = sm.LocationId;
        mPostOfficeName = sm.LocationName;
        time = parseDate(sm.ReferenceDate);
    }

    public static ArrayList<Visit> fromServerModel(ArrayList<ZimoonTorimServerModels.VisitsSM> sm) {
        ArrayList<Visit> visits = new ArrayList<>();

        for (ZimoonTorimServerModels.VisitsSM v : sm) {
        }

        return visits;
    }
}
