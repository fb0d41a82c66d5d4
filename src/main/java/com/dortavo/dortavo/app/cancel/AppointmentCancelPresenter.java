/*
 * Presenter for cancelling an appointment. cancelAppointment packs the visit id with the last
 * known position. If the network is up, it hands the input to the AppointmentCancelTask from
 * createLoader; otherwise the view shows the unavailable state. The task answers through
 * onCancelSucceeded or notifyCancelError, and both act only while the presenter is active.
 */
package com.dortavo.dortavo.app.cancel;

import android.location.Location;

import app.screens.ScreenFactory;
import app.store.AppDataCache;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.state.SecondaryDataModule;

import com.dortavo.dortavo.app.data.models.zimoon_torim.AppointmentCancel;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;
import com.dortavo.dortavo.app.util.LocationUtils;

public class AppointmentCancelPresenter extends SecondaryDataModule implements AppointmentCancelTask.AppointmentCancelTarget {

    public AppointmentCancelPresenter(String tag) {
        super(tag);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.CANCEL_APPOINTMENT;
    }

    protected AppointmentCancelTask getCancelTask() {
        return (AppointmentCancelTask)getDataModule();
    }

    @Override
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }

    protected AppointmentCancelView getView() {
        // The host must implement AppointmentCancelView, or this cast throws ClassCastException.
        return (AppointmentCancelView)getHost();
    }

    public void notifyCancelError() {
        if (isActive()) {
            getView().showCancelError();
        }
    }

    /**
     * The location lookup and the input are prepared before the network is checked. When cancelling
     * is not allowed, the view is told and no request goes out.
     */
    public void cancelAppointment(int visitId) {
        Location location = LocationUtils.getLastKnownLocation();
        ZimoonTorimServerModels.AppointmentCancelInputSM inputSM = new ZimoonTorimServerModels.AppointmentCancelInputSM();
        inputSM.visitId = visitId;
        inputSM.position = ZimoonTorimServerModels.PositionSM.fromLocation(location);

        // Network state is read from the task's host, not from this presenter's view.
        if (getCancelTask().getHost().isNetworkAvailable()) {
            getCancelTask().sendCancelRequest(inputSM);
        } else {
            getView().showCancelUnavailable();
        }
    }

    public void onCancelSucceeded(AppointmentCancel appointmentCancel) {
        // When inactive, the cached visit is also left in place, not just the view update skipped.
        if (isActive()) {
            // The visit is removed by the id in the server reply, not the id that was sent.
            AppDataCache.getInstance().removeVisitPostOffice(appointmentCancel.getVisitId());
            getView().showCancelSuccess();
        }
    }

    @Override
    protected AppointmentCancelTask createLoader(BaseLoader dataModule) {
        return new AppointmentCancelTask(this, dataModule);
    }

    public interface AppointmentCancelView extends SecondaryDataModule.Owner {
        void showCancelUnavailable();

        void showCancelSuccess();

        void showCancelError();
    }
}
