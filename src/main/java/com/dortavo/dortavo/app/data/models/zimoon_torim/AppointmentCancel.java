/*
 * Keeps the visit id from a cancel-appointment result, copied once in the constructor and only
 * read afterwards.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

public class AppointmentCancel {

    private int     mVisitId;

    public AppointmentCancel(ZimoonTorimServerModels.AppointmentCancelResultSM sm) {
        mVisitId = sm.VisitId;
    }

    public int getVisitId() {
        return mVisitId;
    }
}
