package com.dortavo.dortavo.app.appointment.confirmation;

import app.module.state.DataProviderModule;
import app.screens.ScreenFactory;

import com.dortavo.dortavo.app.cancel.AppointmentCancelPresenter;

/**
 * Presenter for the confirmation screen. It also acts as the view of the cancellation presenter,
 * so cancel results come back through the showCancel callbacks below.
 */
public class ConfirmationPresenter extends DataProviderModule implements AppointmentCancelPresenter.AppointmentCancelView {

    public ConfirmationPresenter(String tag) {
        super(tag);
        // Uses the same CANCEL_APPOINTMENT key that getCancelPresenter passes to
        // getSecondaryModule.
        addSecondaryModule(ScreenFactory.Screen.CANCEL_APPOINTMENT);
    }

    private AppointmentCancelPresenter getCancelPresenter() {
        return (AppointmentCancelPresenter) getSecondaryModule(ScreenFactory.Screen.CANCEL_APPOINTMENT);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.APPOINTMENT_CONFIRMED;
    }

    protected ConfirmationView getView() {
        return (ConfirmationView) getListener();
    }

    @Override
    protected ConfirmationDispatcher createLoader() {
        return new ConfirmationDispatcher(this);
    }

    @Override
    protected ConfirmationDispatcher getLoader() {
        return (ConfirmationDispatcher) getDataModule();
    }

    private void showProgress() {
        // In the fragment, onRequestStarted shows the loading dialog. It is skipped when nothing
        // is registered.
        if (isRegistered()) getView().onRequestStarted();
    }

    private void showNoConnection() {
        // onConnectionChanged(false) makes the fragment hide the loading dialog and open the
        // connection dialog.
        if (isRegistered()) getView().onConnectionChanged(false);
    }

    /**
     * Cancels the visit through the cancellation module when it is active
     *
     * @param visitId the ID of the visit to cancel
     */
    public void cancelVisit(int visitId) {
        // When the cancellation module is inactive, no request is sent and the user gets the
        // connection dialog instead.
        if (getCancelPresenter().isActive()) {
            showProgress();
            getCancelPresenter().cancelAppointment(visitId);
        } else {
            showNoConnection();
        }
    }

    @Override
    public void showCancelUnavailable() {
        showNoConnection();
    }

    @Override
    public void showCancelSuccess() {
        getView().showCancellationLayout();
    }

    @Override
    public void showCancelError() {
        getView().showCancelDialog();
    }

    public interface ConfirmationView extends DataProviderModule.Callback {

        /**
         * Callback for the view to render the cancellation layout
         */
        void showCancellationLayout();

        /**
         * Callback for the view to show the cancellation dialog
         */
        void showCancelDialog();
    }
}
