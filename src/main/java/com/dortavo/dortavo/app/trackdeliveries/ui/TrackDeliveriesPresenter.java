/*
 * Keeps the tracked deliveries list for the track-deliveries screen, saving each change to
 * AppDataCache and pushing it into one ObjectListAdapter. On attach it reloads the cached list and
 * asks the model for all statuses in one comma-joined request. Results come back through
 * updateStatuses, showDelivery, handleAuthFailure and showBarcodeError, while single searches go
 * through the track secondary module. A request that fails authentication is kept in pendingInput
 * and replayed once after login. View calls are made only while isRegistered() is true, so results
 * that arrive while detached still update the list and cache.
 */
package com.dortavo.dortavo.app.trackdeliveries.ui;

import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.screens.ScreenFactory;

import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.data.models.track_deliveries.Delivery;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.network.server_models.DeliveryInputSM;
import com.dortavo.dortavo.app.util.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackDeliveriesPresenter
        extends DataProviderModule
        implements TrackDeliveriesModel.Callback, com.dortavo.dortavo.app.screens.trackdeliveries.TrackDeliveriesPresenter.TrackDeliveriesView, AuthRequest.AuthView {

    /**
     * Slot the last removed delivery came from, so restoreRemoved can put it back in the same
     * place.
     */
    private int removedPosition;

    /**
     * Description copied by searchDelivery from an existing row with the same number; empty when
     * the number was not in the list.
     */
    private String userDescription;

    private ArrayList<Delivery> deliveries;

    private ObjectListAdapter deliveriesAdapter;

    private Delivery removedDelivery;

    /**
     * Request waiting to be retried after login; null when none. statusesInput is the last status
     * request sent, and onLoginSucceeded compares the two by reference to tell a status query from
     * a single search.
     */
    private DeliveryInputSM pendingInput;
    private DeliveryInputSM statusesInput;

    /**
     * Stays true until a view is registered, so a reset asked for while detached is applied on the
     * next attach.
     */
    private boolean adapterReset = false;
    /**
     * True after a search result was put at the top; the adapter then highlights its first row.
     */
    private boolean orderChanged = false;
    /**
     * Set when the highlighted first row is swiped away, so undoing that removal turns the
     * highlight back on.
     */
    private boolean pendingUndo = false;

    public TrackDeliveriesPresenter(String key) {
        super(key);
        addSecondaryModule(ScreenFactory.Screen.TRACK_DELIVERIES);
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    private com.dortavo.dortavo.app.screens.trackdeliveries.TrackDeliveriesPresenter getTrackComponent() {
        return (com.dortavo.dortavo.app.screens.trackdeliveries.TrackDeliveriesPresenter) getSecondaryModule(ScreenFactory.Screen.TRACK_DELIVERIES);
    }

    private AuthRequest getAuthComponent() {
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    protected View getView() {
        return (View) getListener();
    }

    /**
     * Creates the adapter once and afterwards only swaps its items; a reset hands the adapter to
     * the view again, otherwise only the first-row highlight is refreshed.
     */
    private void updateAdapter(boolean resetAdapter) {

        if (deliveriesAdapter == null) {
            deliveriesAdapter = new ObjectListAdapter(deliveries);
        } else {
            deliveriesAdapter.setItems(deliveries);
        }

        if (resetAdapter) {
            adapterReset = true;
        }

        if (isRegistered()) {
            if (adapterReset) {
                adapterReset = false;
                getView().showAdapter(deliveriesAdapter);
            } else {
                deliveriesAdapter.setHighlightFirst(orderChanged);
            }
        }
    }

    private void notifyDeliveryInHistory() {
        if (isRegistered()) {
            getView().showDeliveryFoundInHistory();
        }
    }

    private void showLoading() {
        if (isRegistered()) {
            getView().onRequestStarted();
        }
    }

    private void showNoConnection() {
        if (isRegistered()) {
            getView().onConnectionChanged(false);
        }
    }

    @Override
    protected TrackDeliveriesModel getLoader() {
        return (TrackDeliveriesModel) this.getDataModule();
    }

    @Override
    protected TrackDeliveriesModel createLoader() {
        return new TrackDeliveriesModel(this);
    }


    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        reloadDeliveries();

        // A new view has never received the adapter, so it must be shown again; a reattached view
        // keeps its adapter and only gets the highlight update.
        if (newView) {
            updateAdapter(true);
        } else {
            updateAdapter(false);
        }

    }

    /**
     * Status descriptions are cleared on every load, since fresh ones come from the status
     * request; with nothing cached an empty list is returned, so deliveries is never null.
     */
    private ArrayList<Delivery> loadDeliveries() {
        if (AppDataCache.getInstance().getDeliveries() != null) {

            ArrayList<Delivery> cached = AppDataCache.getInstance().getDeliveries().get();
            for(int i = 0; i < cached.size(); i++) {
                cached.get(i).setStatusDescription(null);
            }
            return cached;
        }
        return new ArrayList<>();
    }

    @Override
    public void onLoginSucceeded() {
        //Send pendingInput again as the request it came from: a status query, or the search of one number
        if (pendingInput != statusesInput) {
            // Anything other than the last status request came from a single search, so it is
            // re-tracked by its barcode.
            getTrackComponent().trackDelivery(pendingInput.getBarcode());
            return;
        }
        getLoader().sendStatusesRequest(pendingInput);
    }

    @Override
    public void onLoginFailed() {
        // The failed request is dropped, so the next failed request may start a login again.
        pendingInput = null;
         showEmptyState();
    }

    public void showEmptyState() {
        if (isRegistered()) {
            getView().showEmpty();
        }
    }


    /**
     * No request is sent for an empty list.
     */
    public void reloadDeliveries() {
        deliveries = loadDeliveries();
        if (deliveries.size() > 0) {
            requestStatuses(joinPackageNumbers());
        }
    }

    /*
    * @return Joins string with comma
    **/
    private String joinPackageNumbers() {
        // Example: numbers A1 and B2 give "A1,B2"; one number gives just that number.
        String result = "";
        for (int i = 0; i < deliveries.size(); i++) {
            if (i > 0) {
                result += ",";
            }
            result += deliveries.get(i).getPackageNumber();
        }
        return result;
    }

    public void requestStatuses(String packageNumbers) {
        TrackDeliveriesModel model = getLoader();

        if (model.isNetworkAvailable()) {
            showLoading();
            DeliveryInputSM deliveryInputSM = new DeliveryInputSM(packageNumbers, RequestUtils.getDeviceIpAddress(true));
            // Kept so that, if authentication fails, onLoginSucceeded can recognise this request
            // and resend it as a status query.
            statusesInput = deliveryInputSM;
            model.sendStatusesRequest(deliveryInputSM);
        } else {
            // Without a network no request is sent; the view stops its progress indicators and
            // shows the connection dialog.
            showNoConnection();
        }
    }

    public void restoreRemoved() {
        if (removedDelivery != null) {
            // Clearing removedDelivery after reinserting keeps a second undo from inserting it
            // twice; onSwipeComplete is still called when there was nothing to restore.
            deliveries.add(removedPosition, removedDelivery);
            removedDelivery = null;
            AppDataCache.getInstance().saveDeliveries(deliveries);
            if (pendingUndo) {
                orderChanged = true;
            }
            updateAdapter(false);

        }
        deliveriesAdapter.onSwipeComplete();
    }

    public void removeDeliveryAt(int position) {
        // The removal is saved to the cache at once, before any undo.
        removedDelivery = deliveries.remove(position);
        removedPosition = position;
        AppDataCache.getInstance().saveDeliveries(deliveries);

        // Example: a search puts its result at row 0 with orderChanged true; removing row 0 drops
        // the highlight and sets pendingUndo, and restoreRemoved sets orderChanged again.
        if (orderChanged && position == 0) {
            orderChanged = false;
            pendingUndo = true;
        } else {
            pendingUndo = false;
        }

        updateAdapter(false);

        if (isRegistered() && deliveries.size() == 0) {
            getView().showNoDeliveries();
        }
    }

    public void updateStatuses(ArrayList<Delivery> data) {

        // Package number to status description pairs, handed to the adapter as headers.
        HashMap<String, String> map = new HashMap<>();
        pendingInput = null;

        for (int i = 0; i < data.size(); i++) {
            map.put(data.get(i).getPackageNumber(), data.get(i).getStatusDescription());
        }
        deliveriesAdapter.setHeaders(map);

        // Row i of the answer is the latest status of the i-th number asked for (one number gets
        // its whole trace, newest first); it replaces the item's latest row, the one the list shows.
        ArrayList<Delivery.MessengersDescription> latest = data.get(0).getDeliveryDescriptions();
        // The first row's package number holds the comma-joined numbers that were asked for; the
        // loop stops at the shorter of rows and numbers, and numbers no longer in the list are
        // skipped.
        String[] numbers = data.get(0).getPackageNumber().split(",");
        for (int i = 0; i < latest.size() && i < numbers.length; i++) {
            int index = indexOfPackageNumber(numbers[i]);
            if (index == -1) {
                continue;
            }
            ArrayList<Delivery.MessengersDescription> history = deliveries.get(index).getDeliveryDescriptions();
            // An empty history just gains the new row, with nothing replaced.
            if (!history.isEmpty()) {
                history.remove(0);
            }
            history.add(0, latest.get(i));
        }
        AppDataCache.getInstance().saveDeliveries(deliveries);
        deliveriesAdapter.setItems(deliveries);

        if (isRegistered()) {
            getView().onStatusesUpdated();
        }
    }

    @Override
    public void showDelivery(Delivery delivery) {
        pendingInput = null;

        // Carries over the description saved by searchDelivery. It is empty when that package
        // number was not in the list.
        delivery.setUserDescription(userDescription);

        boolean error;
        // A result with data type "ERROR06" is reported as an error and leaves the list, cache and
        // highlight unchanged.
        if ("ERROR06".equals(delivery.getDataType())) {
            error = true;
        } else {
            // A package number searched again leaves its old row only now that its result is in.
            int index = indexOfPackageNumber(delivery.getPackageNumber());
            if (index != -1) {
                deliveries.remove(index);
            }
            // The result goes to row 0 and orderChanged makes updateAdapter highlight it.
            deliveries.add(0, delivery);
            AppDataCache.getInstance().saveDeliveries(deliveries);
            deliveriesAdapter.setItems(deliveries);
            error = false;
            orderChanged = true;
        }
        updateAdapter(false);

        if (isRegistered()) {
            getView().showAddResult(error, delivery.getStatusDescription());
        }
    }

    @Override
    public void handleAuthFailure(DeliveryInputSM input) {
        // The first failed request is kept and retried after logging in
        if (pendingInput == null) {
            pendingInput = input;
            getAuthComponent().login();
        } else {
            // While one request is already waiting for login, a further failure shows the empty
            // state instead of starting another login.
            showEmptyState();
        }
    }

    @Override
    public void showBarcodeError(String message) {
        if (isRegistered()) {
            getView().showMessage(message);
        }
    }

    /**
     * Returns the first row whose number equals the argument, or -1 when none does.
     */
    private int indexOfPackageNumber(String packageNumber) {
        for (int i = 0; i < deliveries.size(); i++) {
            if (deliveries.get(i).getPackageNumber().equals(packageNumber)) {
                return i;
            }
        }
        return -1;
    }

    public void searchDelivery(String packageNumber) {
        // Reset on each search so a description from an earlier search is not carried into this
        // result.
        userDescription = "";
        int index = indexOfPackageNumber(packageNumber);
        if (index != -1) {
            // The description is kept so that showDelivery can apply it to the result of
            // re-tracking, which also moves the delivery to the top.
            userDescription = deliveries.get(index).getUserDescription();
            // The view is told about the existing row, but the number is still tracked again
            // below.
            notifyDeliveryInHistory();
        }

        if (getLoader().isNetworkAvailable()) {
            showLoading();
            getTrackComponent().trackDelivery(packageNumber);
        } else {
            showNoConnection();
        }
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.TRACK_DELIVERY;
    }

    /**
     * Callbacks the presenter makes on its registered listener; getView casts the listener to this
     * type.
     */
    public interface View extends DataProviderModule.Callback {
        void showMessage(String message);
        void showNoDeliveries();
        void showEmpty();
        void showAddResult(boolean error, String statusDescription);

        void showDeliveryFoundInHistory();

        void showAdapter(ObjectListAdapter deliveriesAdapter);

        void onStatusesUpdated();
    }
}
