/*
 * Drives the currency rates screen. It asks its interactor for rates, keeps the latest result, and
 * pushes it to the view only once the view is registered and reports all tabs loaded. A
 * notifications section runs through a secondary banner module, with its progress kept as a data
 * state and failed banner loads retried. View events such as attach and tabs ready lead into
 * loadRates, which requests or redelivers rates and then always checks the connection and banners.
 */
package com.dortavo.dortavo.app.currency;

import app.module.state.DataProviderModule;
import app.module.state.DataState;
import app.screens.ScreenFactory.Screen;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.banner.BannerPresenter;
import com.dortavo.dortavo.app.data.models.currency_rates.CurrencyRatesData;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Contains body of logic of the currency rates screen
 */
public class CurrencyRatesPresenter extends DataProviderModule<CurrencyRatesPresenter.Section> implements CurrencyRatesInteractor.CurrencyRatesCallbacks, BannerPresenter.BannerView {

    public enum Section {
        NOTIFICATIONS
    }


    /**
     * Counts consecutive banner failures; showBannersError resets it after the third.
     */
    private int errorCount = 0;
    /**
     * Set when rates arrive or are redelivered while the view cannot show them yet, so updateRates
     * can push them later.
     */
    private boolean ratesPending = false;
    /**
     * Never reset, so only the second offline check reaches the view.
     */
    private AtomicInteger offlineCount = new AtomicInteger(0);
    /**
     * Null until the first response; loadRates uses null to decide between a network request and
     * redelivery.
     */
    private CurrencyRatesData currencyRates;
    private ArrayList<String> notifications;

    public CurrencyRatesPresenter(String ownerHandle) {
        super(ownerHandle);
        // The banner module is fetched back by the same key in getBannerPresenter and cast there.
        addSecondaryModule(Screen.BANNER_NOTIFICATIONS);
    }

    private BannerPresenter getBannerPresenter() {
        return (BannerPresenter) getSecondaryModule(Screen.BANNER_NOTIFICATIONS);
    }

    private void loadNotifications() {
        // Without network the state stays unchanged, so a later NONE refresh tries again.
        if (getLoader().isNetworkAvailable()) {
            setState(Section.NOTIFICATIONS, DataState.PENDING);
            getBannerPresenter().loadAllBanners();
        }
    }

    private void countOffline() {
        // Example: with no rates and no network, loadRates counts once and its closing
        // onConnectionChecked counts again, reaching 2 and showing the offline state. A third or
        // later count does nothing.
        if (offlineCount.incrementAndGet() == 2
                && isRegistered()) {
            getView().onConnectionChanged(false);
        }
    }

    private void showNotificationsError() {
        if (isRegistered()) {
            getView().showHotNews(notifications);
        }
    }

    private void showLoadingState() {
        if (isRegistered()) {
            getView().onRequestStarted();
        }
    }

    private void showNotificationsList() {
        if (isRegistered()) {
            getView().showNotifications(notifications);
        }
    }

    /**
     * A fresh delivery is always marked pending. A non-fresh call only flushes an earlier pending
     * one, and only when the view is registered and all tabs are loaded, so no rates are lost
     * while tabs are still attaching.
     */
    private void updateRates(boolean freshRates) {
        if (freshRates) {
            ratesPending = true;
        }
        if (isRegistered() && getView().areTabsLoaded()) {
            if (ratesPending) {
                ratesPending = false;
                getView().showRates(currencyRates);
            }
        }
    }

    /**
     * With network it shows the loading dialog and starts the banner chain; without it, it adds to
     * the offline count.
     */
    public void onConnectionChecked() {
        if (getLoader().isNetworkAvailable()) {
            showLoadingState();
            getBannerPresenter().loadDismissedBanners();
        } else {
            countOffline();
        }
    }

    public void requestCurrencyRates() {
        getLoader().requestRates();
    }

    protected CurrencyRatesView getView() {
        return (CurrencyRatesView) getListener();
    }

    public void showRatesError() {
        if (isRegistered()) {
            getView().showRatesFailure();
        }
    }

    /**
     * The view calls this once its third tab listener registers. Passing true makes any rates
     * already held go to the tabs.
     */
    public void onTabsReady() {
        if (isActive()) {
            loadRates(true);
        }
    }

    /**
     * Walks the section state: NONE starts a load, NEW becomes UTILIZED and recurses to show the
     * list, ERROR shows the error list. Any other state, such as PENDING, does nothing.
     */
    public synchronized void refreshSection(Section section) {
        DataState state = getState(section);
        switch (state) {
            case NONE:
                loadNotifications();
                break;
            case NEW:
                setState(section, DataState.UTILIZED);
                refreshSection(section);
                break;
            case ERROR:
                showNotificationsError();
                break;
            case UTILIZED:
                showNotificationsList();
                break;
        }

    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);
        // If tabs are not ready yet we should do nothing here
        if (getView().areTabsLoaded()) {
            loadRates(newView);
        }
    }

    /**
     * With no rates it requests them, or counts offline. With rates held, loadFresh true
     * redelivers them and false only flushes a pending delivery.
     */
    public void loadRates(boolean loadFresh) {
        // If rates are not ready yet we have to load them
        if (currencyRates == null) {
            if (getLoader().isNetworkAvailable()) {
                showLoadingState();
                requestCurrencyRates();
            } else {
                countOffline();
            }
        } else {
            if (loadFresh) {
                updateRates(true);
            } else {
                updateRates(false);
            }
        }
        // Runs on every path, so each call also counts toward the offline limit when there is no
        // network.
        onConnectionChecked();
    }

    @Override
    public Screen getModuleKey() {
        return Screen.CURRENCY_RATES;
    }

    @Override
    protected CurrencyRatesInteractor createLoader() {
        return new CurrencyRatesInteractor(this);
    }

    @Override
    protected CurrencyRatesInteractor getLoader() {
        return (CurrencyRatesInteractor) getDataModule();
    }

    public void onRatesReceived(CurrencyRatesData result) {
        // Stored before updateRates so the view gets these rates now or once its tabs are ready.
        currencyRates = result;
        updateRates(true);
    }

    @Override
    public void showBanners(ArrayList<String> notifications) {
        // An empty list gets a placeholder message added, so the panel never shows nothing. The
        // caller's list object is the one changed.
        if (notifications.size() == 0) {
            notifications.add(App.getContext().getString(R.string.notification_banner_no_notifications));
        }
        this.notifications = notifications;
        // Marking NEW makes refreshSection switch it to UTILIZED and show the list.
        setState(Section.NOTIFICATIONS, DataState.NEW);
        refreshSection(Section.NOTIFICATIONS);
    }

    @Override
    public void showBannersError() {
        errorCount++;
        // Example: the first and second failures retry through loadNotifications; the third makes
        // the count 3, resets it to 0 and shows a one-item error list.
        if (errorCount > 2) {
            errorCount = 0;
            ArrayList<String> notifications = new ArrayList<>();
            notifications.add(App.getContext().getString(R.string.notification_banner_error));
            this.notifications = notifications;
            setState(Section.NOTIFICATIONS, DataState.ERROR);
            refreshSection(Section.NOTIFICATIONS);
        } else {
            loadNotifications();
        }
    }



    public interface CurrencyRatesView extends Callback {
        void showRates(CurrencyRatesData result);

        void showHotNews(ArrayList<String> notifications);

        void showNotifications(ArrayList<String> notifications);

        boolean areTabsLoaded();

        void showRatesFailure();
    }
}
