/*
 * Sends appointment cancel requests and turns their replies into presenter calls.
 * sendCancelRequest queues the request on the shared ApiRequestQueue and remembers the visit id to
 * spot repeats. For APPOINTMENT_CANCEL while active, onSuccess and onFailure call back
 * onCancelSucceeded or notifyCancelError on the owning AppointmentCancelPresenter.
 */
package com.dortavo.dortavo.app.cancel;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.crashlytics.android.Crashlytics;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import com.dortavo.dortavo.app.data.models.zimoon_torim.AppointmentCancel;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

public class AppointmentCancelTask extends SecondaryLoader {

    /**
     * Prefix for the Crashlytics log line written on a repeated cancel.
     */
    private  static final String TAG = "c";

    /**
     * String form of the visit id last sent by this instance; null before the first send.
     */
    private String lastVisitId;

    protected AppointmentCancelTask(SecondaryDataModule owner, BaseLoader dataModule) {
        super(owner, dataModule);
    }

    @Override
    public <T> void onSuccess(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case APPOINTMENT_CANCEL:
                    // The reply must be an AppointmentCancelSM, or this cast throws
                    // ClassCastException.
                    ZimoonTorimServerModels.AppointmentCancelSM cancelSM = (ZimoonTorimServerModels.AppointmentCancelSM) response;

                    // A reply with Success false counts as an error, just like a transport failure
                    // in onFailure.
                    if (cancelSM.Success) {
                        // The AppointmentCancel built from Results supplies the visit id that the
                        // presenter removes from the cache.
                        getPresenter().onCancelSucceeded(new AppointmentCancel(cancelSM.Results));
                    } else {
                        getPresenter().notifyCancelError();
                    }
                    break;
            }
        }
    }

    protected AppointmentCancelPresenter getPresenter() {
        return (AppointmentCancelPresenter) getOwner();
    }

    @Override
    public void onFailure(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                case APPOINTMENT_CANCEL:
                    getPresenter().notifyCancelError();
                    break;
            }
        }
    }

    public void sendCancelRequest(ZimoonTorimServerModels.AppointmentCancelInputSM inputSM) {
        // Compared as text, so visit 42 becomes "42".
        String visitId = String.valueOf(inputSM.visitId);
        // A repeated cancel for the same visit is only reported; the request is still sent.
        if (lastVisitId != null && TextUtils.equals(visitId, lastVisitId)) {
            Crashlytics.log(TAG + " duplicate appointment cancel: " + visitId);
            Crashlytics.logException(new Exception("Duplicate appointment cancel request"));
        }

        // Overwritten on every send, so only back-to-back repeats are reported: visits 42, 43, 42
        // log nothing, while 42, 42 logs once.
        lastVisitId = visitId;

        ApiRequest<ZimoonTorimServerModels.AppointmentCancelSM> request = RequestFactory.createRequest(getHost(), getModuleKey(), inputSM);
        ApiRequestQueue.getInstance().add(request);
    }

    public interface AppointmentCancelTarget extends SecondaryDataModule.Owner {}
}
