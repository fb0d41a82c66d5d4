/*
 * Loads delivery statuses: sendStatusesRequest queues a request, and the DELIVERY_STATUSES replies
 * and errors are passed on to the owning presenter. Replies that arrive while the loader is
 * inactive are dropped. Every other operation goes to handleDefault.
 */
package com.dortavo.dortavo.app.trackdeliveries.ui;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.network.server_models.DeliverySM;

import java.util.ArrayList;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

public class TrackDeliveriesModel extends BaseLoader {

    protected TrackDeliveriesModel(DataProviderModule dataProvider) {
        super(dataProvider);
    }

    interface Callback{


    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {

        // Results that arrive after the loader is no longer active are ignored.
        if (isActive()) {

            switch (operation) {

                case DELIVERY_STATUSES:
                    DeliverySM deliverySM = (DeliverySM) response;

                    ArrayList<Delivery> deliveriesList = new ArrayList<>();

                    // A null body goes to the presenter's empty state and no list is built.
                    if (deliverySM == null) {

                        getPresenter().showEmptyState();

                    } else {

                        // The list always holds exactly one delivery, converted from the server
                        // model.
                        deliveriesList.add(Delivery.fromServerModule(deliverySM));
                        // It carries the numbers asked for, in their order.
                        deliveriesList.get(0).setPackageNumber(((DeliveryInputSM) tag).getBarcode());
                        getPresenter().updateStatuses(deliveriesList);

                    }

                    break;

                default:
                    handleDefault(screen, operation, response, tag);
            }
        }
    }

    public void sendStatusesRequest(DeliveryInputSM deliveryInput) {

        // The request is tagged with this loader's owner and module key; its result comes back
        // through onResponse or onError.
        ApiRequest request = RequestFactory.createDeliveryStatusesRequest(getRequestOwner(), getModuleKey(), deliveryInput);
        ApiRequestQueue.getInstance().add(request);

    }

    protected TrackDeliveriesPresenter getPresenter() {
        // Throws ClassCastException if the owner is not a TrackDeliveriesPresenter.
        return (TrackDeliveriesPresenter) getOwner();
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {

        if (isActive()) {

            switch (operation) {

                case DELIVERY_STATUSES:
                    // For this error type, tag must be a DeliveryInputSM or the cast throws.
                    // Every other DELIVERY_STATUSES error becomes the empty state.
                    if (error instanceof AuthFailureError) {
                        DeliveryInputSM deliveryInput = (DeliveryInputSM) tag;
                        // The request input is passed on to the presenter together with the auth
                        // failure.
                        getPresenter().handleAuthFailure(deliveryInput);

                    } else {

                        getPresenter().showEmptyState();
                    }
                    break;
                default:
                    // Errors from other operations get the base loader's default handling.
                    handleDefault(screen, operation, error, tag);
            }
        }

    }

}
