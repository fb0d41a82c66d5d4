package com.dortavo.dortavo.app.screens.trackdeliveries;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.network.server_models.DeliverySM;

/**
 * Handles only DELIVERY results and turns them into presenter callbacks; other operations are
 * ignored.
 */
public class TrackDeliveriesInteractor extends SecondaryLoader {


    public interface TrackDeliveriesCallback extends SecondaryDataModule.Owner {
    }

    protected TrackDeliveriesInteractor(SecondaryDataModule dataModule, BaseLoader requestor) {
        super(dataModule, requestor);
    }

    protected TrackDeliveriesPresenter getPresenter() {
        return (TrackDeliveriesPresenter) getOwner();
    }

    @Override
    public <T> void onSuccess(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        // Responses that arrive while detached are dropped.
        if (!isActive()) {
            return;
        }

        switch (operation) {
            case DELIVERY:
                DeliverySM deliverySM = (DeliverySM) response;
                // tag must be the DeliveryInputSM that was sent, or this cast fails.
                String barcode = ((DeliveryInputSM) tag).getBarcode();

                // check if we have received an invalid barcode error (deliverySM is empty)
                if (deliverySM == null) {
                    // A null barcode separates an empty response from a rejected barcode.
                    getPresenter().onBarcodeError(null);
                } else if (deliverySM.getDataType() == null || deliverySM.getDataType().equals("ERROR06")){
                    // check if the barcode  was wrong
                    getPresenter().onBarcodeError(barcode);
                } else {
                    // The package number comes from the request's barcode, not from the response.
                    Delivery delivery = Delivery.fromServerModule(deliverySM);
                    delivery.setPackageNumber(barcode);
                    getPresenter().onDeliveryFound(delivery);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (!isActive()) return;

        switch (operation) {
            case DELIVERY:
                // Only this error type asks the presenter to re-authenticate.
                if (error instanceof AuthFailureError) {
                    DeliveryInputSM deliveryInput = (DeliveryInputSM) tag;
                    getPresenter().onAuthFailure(deliveryInput);
                } else {
                    // Every other DELIVERY failure reports an empty barcode.
                    getPresenter().onBarcodeError("");
                }
                break;
            default:
                break;
        }
    }

    public void fetchDelivery(DeliveryInputSM deliveryInputSM) {
        // The request is queued for this loader and its module key, with the input as its tag.
        ApiRequest request = RequestFactory.createRequest(getHost(), getModuleKey(), deliveryInputSM);
        ApiRequestQueue.getInstance().add(request);
    }

}
