/*
 * Keeps the visit list and its adapter across view attach and detach, and loads future visits
 * through a MyVisitsRequestHandler. Cancellations are forwarded to a secondary cancel-appointment
 * module registered in the constructor. Loaded visits are written to the app cache's post-office
 * lookup before the adapter is built or refilled. When no view is registered, the need to hand a
 * new adapter to the view is remembered and applied on the next refresh that finds a view.
 * Attaching without a token does nothing. Otherwise it starts a reload and shows any cached list
 * at once.
 */
package com.dortavo.dortavo.app.screens.zimoon_torim.myvisits;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Visit;
import com.dortavo.dortavo.app.cancel.AppointmentCancelPresenter;

import java.util.ArrayList;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.store.AppDataCache;

public class MyVisitsPresenter extends DataProviderModule implements MyVisitsRequestHandler.MyVisitsRequestContract, AppointmentCancelPresenter.AppointmentCancelView {
    /**
     * Created on the first successful load and reused afterwards, so a recreated view receives the
     * same adapter.
     */
    private VisitListAdapter adapter;

    /**
     * Set when the adapter must be attached to a view but none was registered, and cleared by the
     * next registered refreshList.
     */
    private boolean adapterNeedsReset = false;

    public MyVisitsPresenter(String key) {
        super(key);
        // Registered here so that getCancelPresenter can fetch and cast it.
        addSecondaryModule(ScreenFactory.Screen.CANCEL_APPOINTMENT);
    }

    /**
     * The cast relies on the constructor having registered this key.
     */
    private AppointmentCancelPresenter getCancelPresenter() {
        return (AppointmentCancelPresenter)getSecondaryModule(ScreenFactory.Screen.CANCEL_APPOINTMENT);
    }

    /**
     * Reports a lost connection as onConnectionChanged(false), which opens the connection dialog.
     */
    private void showNoConnection() {
        if (isRegistered()) {
            getMyView().onConnectionChanged(false);
        }
    }

    public interface MyVisitsView extends DataProviderModule.Callback {
        public void setAdapter(VisitListAdapter adapter);
        // hasVisits is true when the list has at least one visit
        public void showEmptyState(boolean hasVisits);

        public void showProgress();
        public void showLoadError();
        public void onCancelSucceeded();
        public void showCancelError();
    }

    @Override
    protected BaseLoader createLoader() {
        // getLoader casts getDataModule back to this type, so the two must match.
        return new MyVisitsRequestHandler(this);
    }

    protected MyVisitsView getMyView() {
        return (MyVisitsView)getListener();
    }

    /**
     * With a network, the view first shows its refresh indicator (fragment's onRequestStarted),
     * then loading starts. Without one, the connection dialog is shown instead.
     */
    public void requestVisits() {
        if (getLoader().isNetworkAvailable()) {
            if (isRegistered()) {
                getMyView().onRequestStarted();
            }
            // The result arrives later as onVisitsLoaded or showLoadError.
            getLoader().loadFutureVisits();
        } else {
            showNoConnection();
        }
    }

    public void showLoadError() {
        if (isRegistered()) {
            getMyView().showLoadError();
        }
    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        // Without a token, nothing is loaded and no cached list is shown.
        if (!AppDataCache.getInstance().hasToken()) {
            return;
        }


        if (adapter == null) {
            requestVisits();
        } else {
            // The cached list is shown at once while the reload runs. When newView is true,
            // the adapter is handed to the view again instead of only notifying.
            requestVisits();
            if (newView) {
                refreshList(true);
            } else {
                refreshList(false);
            }
        }
    }

    @Override
    public void showCancelSuccess() {
        if (isRegistered()) {
            getMyView().onCancelSucceeded();
        }
    }

    @Override
    public void showCancelError() {
        if (isRegistered()) {
            getMyView().showCancelError();
        }
    }

    /**
     * An unavailable cancel is shown to the user as a lost connection.
     */
    @Override
    public void showCancelUnavailable() {
        showNoConnection();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.MY_VISITS;
    }

    protected MyVisitsRequestHandler getLoader() {
        return (MyVisitsRequestHandler)getDataModule();
    }

    public void cancelVisit(int visitId) {
        // When the cancel module is not active, no request is sent and the connection dialog is
        // shown instead.
        if (getCancelPresenter().isActive()) {
            getMyView().showProgress();
            getCancelPresenter().cancelAppointment(visitId);
        } else {
            showNoConnection();
        }
    }

    public void onVisitsLoaded(ArrayList<Visit> visits) {
        // Updated first so that adapter rows and navigation can look up post-office info by visit
        // id.
        AppDataCache.getInstance().updateVisitPostOffices(visits);
        // For example, a first load of 3 visits builds an adapter and hands it to the view. A
        // later load of 2 visits refills that adapter in place and only notifies.
        if (adapter == null) {
            adapter = new VisitListAdapter(visits);
            refreshList(true);
        } else {
            adapter.updateVisits(visits);
            refreshList(false);
        }
    }

    /**
     * If a load finishes while no view is registered, the flag stays true. A later onAttach(false)
     * then still calls setAdapter rather than only notifying.
     */
    private void refreshList(boolean newAdapter) {
        if (newAdapter) {
            adapterNeedsReset = true;
        }

        if (isRegistered()) {
            if (adapterNeedsReset) {
                adapterNeedsReset = false;
                getMyView().setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            getMyView().showEmptyState(!adapter.isEmpty());
        }
    }


}
