/*
 * Holds the visit id and service name returned after an appointment is set; both are copied once
 * in the constructor.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

public class Appointment {

    private int     mVisitId;
    private String  mServiceName;

    public Appointment(ZimoonTorimServerModels.AppointmentSetResultSM sm) {
        mVisitId     = sm.VisitId;
        mServiceName = sm.ServiceName;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public int getVisitId() {
        return mVisitId;
    }
}
