package com.dortavo.dortavo.app.screens.trackdeliveries;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.SecondaryDataModule;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.util.RequestUtils;

/**
 * Secondary module that turns a barcode into a delivery request and routes the outcome to its
 * owner view.
 */
public class TrackDeliveriesPresenter extends SecondaryDataModule implements TrackDeliveriesInteractor.TrackDeliveriesCallback {

    public TrackDeliveriesPresenter(String key) {
        super(key);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.TRACK_DELIVERIES;
    }

    protected TrackDeliveriesInteractor getLoader() {
        return (TrackDeliveriesInteractor) getDataModule();
    }

    protected TrackDeliveriesView getView() {
        return (TrackDeliveriesView) getHost();
    }

    @Override
    protected TrackDeliveriesInteractor createLoader(BaseLoader requestor) {
        return new TrackDeliveriesInteractor(this, requestor);
    }

    /**
     * Starts loading the delivery table.
     * @param barcode barcode to track
     */
    public void trackDelivery(String barcode) {
        // The same input object comes back as the tag, and the interactor reads the barcode
        // from it there.
        DeliveryInputSM deliveryInput = new DeliveryInputSM(barcode, RequestUtils.getDeviceIpAddress(true));
        getLoader().fetchDelivery(deliveryInput);
    }

    public void onDeliveryFound(Delivery delivery) {
        // Results that arrive after the owner has left are dropped.
        if (getHost() != null) {
            getView().showDelivery(delivery);
        }
    }

    public void onBarcodeError(String barcode) {
        if (getHost() != null) {
            getView().showBarcodeError(barcode);
        }
    }

    /**
     * Unlike the other callbacks, this one does not check getHost(), so an attached view is
     * required.
     */
    public void onAuthFailure(DeliveryInputSM deliveryInput) {
        getView().handleAuthFailure(deliveryInput);
    }

    public interface TrackDeliveriesView extends SecondaryDataModule.Owner {

        /**
         * Forward the found delivery to the UI
         * @param delivery found delivery table {@link Delivery}
         */
        void showDelivery(Delivery delivery);

        /**
         * The delivery request was rejected by the server and may be retried.
         */
        void handleAuthFailure(DeliveryInputSM deliveryInput);

        /**
         * barcode is null when the server returned no body, and "" when the request failed.
         */
        void showBarcodeError(String barcode);
    }
}
