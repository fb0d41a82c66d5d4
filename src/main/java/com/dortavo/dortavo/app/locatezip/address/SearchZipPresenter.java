package com.dortavo.dortavo.app.locatezip.address;

import android.text.TextUtils;

import app.module.state.DataProviderModule;
import app.store.AppDataCache;
import app.screens.ScreenFactory;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.network.server_models.AddressInputSM;

import java.util.ArrayList;

/**
 * Presenter for the recent-zip list. It keeps at most ten entries, newest first, and writes every
 * change back to AppDataCache. When a search needs a login, it drives the auth module.
 */
public class SearchZipPresenter extends DataProviderModule implements
        SearchZipInteractor.SearchZipListener, AuthRequest.AuthView {

    private ArrayList<ZipAddressData> recentZips;

    private boolean adapterDirty = false;
    private ObjectListAdapter addressAdapter;
    private AddressInputSM pendingSearch;
    private ZipAddressData removedZip;
    /**
     * Set when an entry is added or moved to the top, so the adapter highlights the first row.
     * Cleared when that first row is removed.
     */
    private boolean listChanged = false;
    private int removedPosition;
    /**
     * Records that the removed row was the highlighted first row, so undo turns the highlight back
     * on.
     */
    private boolean restoreOnUndo = false;

    public SearchZipPresenter(String name) {
        super(name);
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    private ArrayList<ZipAddressData> loadSavedZips() {
        ArrayList<ZipAddressData> zips;

        // With nothing cached the list starts empty rather than null, so later add and remove
        // calls need no null checks.
        if (AppDataCache.getInstance().getZipAddresses() != null) {
            zips = AppDataCache.getInstance().getZipAddresses().get();
        } else {
            zips = new ArrayList<>();
        }
        return zips;
    }

    /**
     * Module used to encapsulate login logic
     *
     * @return the authorization module
     */
    private AuthRequest getAuthController() {
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    private void showNoConnection() {
        if (isRegistered()) {
            getView().onConnectionChanged(false);
        }
    }

    private void notifyZipInHistory() {
        if (isRegistered()) {
            getView().showZipFoundInHistory();
        }
    }

    protected SearchZipView getView() {
        return (SearchZipView) getListener();
    }

    public void hideLoading() {
        if (isRegistered()) {
            getView().hideLoading();
        }
    }

    /**
     * Puts the last removed entry back at its old index, once, and saves the list. The adapter's
     * swipe state is ended even when nothing was removed.
     */
    public void restoreRemoved() {
        if (removedZip != null) {
            recentZips.add(removedPosition, removedZip);
            removedZip = null;
            AppDataCache.getInstance().saveZipAddresses(recentZips);
            if (restoreOnUndo) {
                listChanged = true;
            }
            refreshAdapter(false);
        }
        addressAdapter.onSwipeComplete();
    }

    /**
     * Add zip to local cache
     */
    public void addZip(ZipAddressData address) {
        if (TextUtils.isEmpty(address.getZipCode())) {
            if (isRegistered()) {
                getView().showInvalidZip();
            }
        } else {
            // The newest entry goes first. Once the list reaches 11, the last (oldest) entry is
            // dropped, e.g. 10 saved plus 1 new leaves 10.
            recentZips.add(0, address);
            if (recentZips.size() >= 11) {
                recentZips.remove(recentZips.size() - 1);
            }
            AppDataCache.getInstance().saveZipAddresses(recentZips);
            addressAdapter.setItems(recentZips);
            listChanged = true;
            refreshAdapter(false);
            if (isRegistered()) {
                getView().scrollToTop();
            }
        }
    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);

        // Reloaded on every attach so the list matches the cache after a detach.
        recentZips = loadSavedZips();
        // Only the first attach forces the adapter onto the view. Later attaches refresh the items
        // and the highlight.
        if (newView) {
            refreshAdapter(true);
        } else {
            refreshAdapter(false);
        }
    }

    @Override
    public void onLoginSucceeded() {
        getLoader().searchZip(pendingSearch);
    }

    @Override
    public void onLoginFailed() {
        hideLoading();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.SEARCH_ZIP;
    }

    @Override
    protected SearchZipInteractor createLoader() {
        return new SearchZipInteractor(this);
    }

    @Override
    protected SearchZipInteractor getLoader() {
        return (SearchZipInteractor) getDataModule();
    }

    /**
     * An address already in the list moves to the top with no network call. Otherwise its zip is
     * searched, or, with no network, the connection dialog is shown.
     */
    public void searchZip(ZipAddressData model) {
        int index = indexOfZip(model);
        if (index != -1) {
            moveToTop(index);
            refreshAdapter(false);
            notifyZipInHistory();
        } else {
            if (getLoader().isNetworkAvailable()) {
                if (isRegistered()) {
                    getView().onRequestStarted();
                }
                AddressInputSM search = new AddressInputSM(model.getHouseNumber(),
                                                           model.getEntrance(), model.getCity(), model.getStreetName(),
                                                           model.getPOB());
                pendingSearch = null;
                getLoader().searchZip(search);
            } else {
                showNoConnection();
            }
        }
    }

    private void moveToTop(int index) {
        ZipAddressData address = recentZips.get(index);
        recentZips.remove(index);
        recentZips.add(0, address);
        AppDataCache.getInstance().saveZipAddresses(recentZips);
        addressAdapter.setItems(recentZips);
        listChanged = true;
    }

    /**
     * Only one search waits for login. While one is pending, a further call only hides loading
     * instead of starting another login.
     */
    public void retryAfterLogin(AddressInputSM search) {
        if (this.pendingSearch == null) {
            this.pendingSearch = search;
            AuthRequest auth = getAuthController();
            auth.login();
        } else {
            hideLoading();
        }
    }

    public void removeZipAt(int position) {
        removedZip = recentZips.remove(position);
        removedPosition = position;
        AppDataCache.getInstance().saveZipAddresses(recentZips);
        // Removing row 0 while it is highlighted clears the highlight and remembers it for undo.
        if (listChanged && position == 0) {
            listChanged = false;
            restoreOnUndo = true;
        } else {
            restoreOnUndo = false;
        }
        refreshAdapter(false);
        // The input is expanded only when the last entry has been removed.
        if (isRegistered() && recentZips.size() == 0) {
            getView().expandInput();
        }
    }

    private int indexOfZip(ZipAddressData model) {
        for (int i = 0; i < recentZips.size(); i++) {
            if (recentZips.get(i).equals(model)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With forceRefresh set, the adapter is marked to be handed to the view. The mark stays until a
     * registered view receives it, so a refresh while detached still delivers it later. When no
     * handover is due, only the first-row highlight is updated.
     */
    private void refreshAdapter(boolean forceRefresh) {
        if (addressAdapter == null) {
            addressAdapter = new ObjectListAdapter(recentZips);
        } else {
            addressAdapter.setItems(recentZips);
        }

        if (forceRefresh) {
            adapterDirty = true;
        }
        if (isRegistered()) {
            if (adapterDirty) {
                adapterDirty = false;
                getView().setAdapter(addressAdapter);
            } else {
                addressAdapter.setHighlightFirst(listChanged);
            }
        }
    }

    public interface SearchZipView extends Callback {
        void setAdapter(ObjectListAdapter adapter);

        void hideLoading();

        void showInvalidZip();

        void showZipFoundInHistory();

        void expandInput();

        void scrollToTop();
    }
}
