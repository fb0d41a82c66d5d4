/*
 * Loads one delivery for the item screen through the track-deliveries and auth secondary modules
 * registered in the constructor. On attach it starts a track request for the stored barcode if the
 * network is available, and otherwise reports no connection. The track presenter answers through
 * the TrackDeliveriesView methods, which are passed on to the registered view. On the first auth
 * failure it saves the rejected input and logs in, retrying once if login succeeds; a second auth
 * failure or a failed login ends in a retrieval error.
 */
package com.dortavo.dortavo.app.screens.trackdeliveries.item;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;

import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.screens.trackdeliveries.TrackDeliveriesPresenter;
import com.dortavo.dortavo.app.auth.AuthRequest;

public class DeliveryItemPresenter extends DataProviderModule implements TrackDeliveriesPresenter.TrackDeliveriesView, AuthRequest.AuthView {
    private String barcode;
    /**
     * Null until the first auth failure; nothing here clears it, so each presenter instance
     * retries login at most once.
     */
    private DeliveryInputSM rejectedInput;

    private TrackDeliveriesPresenter getTrackDeliveriesPresenter() {
        return (TrackDeliveriesPresenter) getSecondaryModule(ScreenFactory.Screen.TRACK_DELIVERIES);
    }

    private AuthRequest getAuthPresenter() {
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    @Override
    protected DeliveryItemInteractor createLoader() {
        return new DeliveryItemInteractor(this);
    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        // Without a network the view gets the connection dialog and no request is sent.
        if (getLoader().isNetworkAvailable()) {
            showLoading();
            // The barcode comes from setBarcode, which the fragment calls in onCreate.
            getTrackDeliveriesPresenter().trackDelivery(barcode);
        } else {
            showNoConnection();
        }
    }

    private void showLoading() {
        // In the fragment, onRequestStarted shows the loading dialog and onConnectionChanged(false)
        // shows the connection dialog.
        if (isRegistered()) {
            getView().onRequestStarted();
        }
    }

    private void showNoConnection() {
        if (isRegistered()) {
            getView().onConnectionChanged(false);
        } else {
            // Reached only when no view is registered to show the connection state.
            App.showToast("NO UI CALLBACK");
        }
    }

    @Override
    protected DeliveryItemInteractor getLoader() {
        return (DeliveryItemInteractor) getDataModule();
    }

    protected DeliveryItemView getView() {
        return (DeliveryItemView) getListener();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.DELIVERY_ITEM_INFO;
    }

    public DeliveryItemPresenter(String key) {
        super(key);

        // Registers both keys so that getSecondaryModule can find these presenters later.
        addSecondaryModule(ScreenFactory.Screen.TRACK_DELIVERIES);
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    @Override
    public void showBarcodeError(String barcode) {
        if (isRegistered()) {
            getView().showRetrievalError();
        }
    }

    @Override
    public void showDelivery(Delivery delivery) {
        if (isRegistered()) {
            getView().showDelivery(delivery);
        }
    }

    @Override
    public void handleAuthFailure(DeliveryInputSM deliveryInput) {
        if (rejectedInput == null) {        // prevent looping redirecting errors
            rejectedInput = deliveryInput;
            getAuthPresenter().login();
        } else { // this is the loop catcher
            showBarcodeError(barcode);
        }
    }

    /**
     * Retries with the saved input's barcode. rejectedInput stays set, so a further rejection ends
     * in an error.
     */
    @Override
    public void onLoginSucceeded() {
        // re-try
        getTrackDeliveriesPresenter().trackDelivery(rejectedInput.getBarcode());
    }

    @Override
    public void onLoginFailed() {
        showBarcodeError(barcode);
    }

    /**
     * Callbacks the item fragment implements to receive the outcome of the fetch.
     */
    public interface DeliveryItemView extends DataProviderModule.Callback {
        void showRetrievalError();

        void showDelivery(Delivery delivery);
    }
}
