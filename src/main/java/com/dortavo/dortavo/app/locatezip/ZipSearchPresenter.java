/*
 * Holds the zip search history behind the address screen and saves it to AppDataCache after each
 * change. For a search it reuses a matching history entry, sends a request through ZipSearchTask,
 * or reports no connection. Server results come back through addAddress. An auth failure comes
 * back through retryAfterLogin, which logs in with the AUTH secondary module and resends the saved
 * input on success. Calls to the view are skipped when isRegistered is false. historyChanged marks
 * a freshly added or moved top row for highlighting; refreshAll makes the next refresh with a view
 * attached hand the adapter over.
 */
package com.dortavo.dortavo.app.locatezip;

import android.text.TextUtils;

import com.dortavo.dortavo.app.history.list.ObjectListAdapter;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.network.server_models.ZipInputSM;

import java.util.ArrayList;

import app.screens.ScreenFactory;
import app.module.state.DataProviderModule;
import app.store.AppDataCache;

public class ZipSearchPresenter extends DataProviderModule implements ZipSearchTask.SearchListener, AuthRequest.AuthView {

  ObjectListAdapter listAdapter;
  ArrayList<ZipAddressData> addresses;
  private int removedIndex;
  private ZipAddressData removedAddress;
  private boolean refreshAll = false;
  private boolean historyChanged = false;
  private boolean restoreOnUndo = false;
  private ZipInputSM pendingSearch;

  public ZipSearchPresenter(String name) {
    super(name);
    addSecondaryModule(ScreenFactory.Screen.AUTH);
  }

  private ArrayList<ZipAddressData> loadHistory() {
    if (AppDataCache.getInstance().getZipSearchResults() != null) {
      return AppDataCache.getInstance().getZipSearchResults().get();
    } else {
      return new ArrayList<>();
    }
  }

  private AuthRequest getAuthPresenter() {
    return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
  }

  private void notifyAddressInHistory() {
    if (isRegistered()) {
      getLocateAddressView().showAddressFoundInHistory();
    }
  }

  private void showNoConnection() {
    if (isRegistered()) {
      getLocateAddressView().onConnectionChanged(false);
    }
  }

  /**
   * Reuses the adapter when one exists. A forced refresh that happens while no view is attached
   * leaves refreshAll set, so the next refresh with a view attached still calls showHistory.
   * Otherwise only the top-row highlight is updated.
   */
  private void refreshList(boolean forceRefresh) {
    if (null == listAdapter) {
      listAdapter = new ObjectListAdapter(addresses);
    } else {
      listAdapter.setItems(addresses);
    }
    if (forceRefresh) {
      refreshAll = true;
    }
    if (isRegistered()) {
      if (refreshAll) {
        refreshAll = false;
        getLocateAddressView().showHistory(listAdapter);
      } else {
        listAdapter.setHighlightFirst(historyChanged);
      }
    }
  }

  protected LocateAddressView getLocateAddressView() {
    return (LocateAddressView) getListener();
  }

  @Override
  protected void onAttach(boolean newView) {
    super.onAttach(newView);
    // History is reloaded from the cache on every attach. Only the attach of a new view rebuilds
    // the list view.
    addresses = loadHistory();
    if (newView) {
      refreshList(true);
    } else {
      refreshList(false);
    }
  }

  public void hideLoading() {
    if (isRegistered()) {
      getLocateAddressView().hideLoading();
    }
  }

  @Override
  public ScreenFactory.Screen getModuleKey() {
    return ScreenFactory.Screen.SEARCH_ADDRESS;
  }

  @Override
  protected ZipSearchTask createLoader() {
    return new ZipSearchTask(this);
  }

  @Override
  protected ZipSearchTask getLoader() {
    return (ZipSearchTask) getDataModule();
  }

  /**
   * Matching is an exact string compare on the history. A hit moves that row to the top and sends
   * no request.
   */
  public void searchZip(String zipCode) {
    int zipIndex = indexOfZip(zipCode);
    if (zipIndex != -1) {
      moveToTop(zipIndex);
      refreshList(false);
      notifyAddressInHistory();
    } else if (getLoader().isNetworkAvailable()) {
      if (isRegistered()) {
        getLocateAddressView().onRequestStarted();
      }
      ZipInputSM zipInput = new ZipInputSM(zipCode);
      getLoader().startSearch(zipInput);
    } else {
      showNoConnection();
    }
  }

  /**
   * For example, [A, B, C] with index 2 becomes [C, A, B], and is saved before the adapter is
   * updated.
   */
  private void moveToTop(int zipIndex) {
    ZipAddressData address = addresses.get(zipIndex);
    addresses.remove(zipIndex);
    addresses.add(0, address);
    AppDataCache.getInstance().saveZipSearchResults(addresses);
    listAdapter.setItems(addresses);
    historyChanged = true;
  }

  public void retryAfterLogin(ZipInputSM zipInput) {
    pendingSearch = zipInput;
    getAuthPresenter().login();
  }

  /**
   * Resends the input kept by retryAfterLogin, then clears it.
   */
  @Override
  public void onLoginSucceeded() {
    getLoader().startSearch(pendingSearch);
    pendingSearch = null;
  }

  @Override
  public void onLoginFailed() {
    hideLoading();
  }

  private int indexOfZip(String zipCode) {
    for (int i = 0; i < addresses.size(); i++) {
      if (addresses.get(i).getZipCode().equals(zipCode)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Remembers the removed row and its position. restoreOnUndo records whether that row was the
   * highlighted top row.
   */
  public void removeAt(int index) {
    removedAddress = addresses.remove(index);
    removedIndex = index;
    AppDataCache.getInstance().saveZipSearchResults(addresses);
    // Only removing the highlighted top row moves the highlight into restoreOnUndo.
    if (historyChanged && index == 0) {
      historyChanged = false;
      restoreOnUndo = true;
    } else {
      restoreOnUndo = false;
    }
    refreshList(false);
    // An empty history expands the input so the user can search again.
    if (isRegistered() && addresses.size() == 0) {
      getLocateAddressView().expandInput();
    }
  }

  /**
   * Does nothing unless a row was removed since the last call. It puts the remembered row back at
   * its old index, once, and restores the top highlight if that row held it.
   */
  public void restoreRemoved() {
    if (removedAddress != null) {
      addresses.add(removedIndex, removedAddress);
      removedAddress = null;
      AppDataCache.getInstance().saveZipSearchResults(addresses);
      if (restoreOnUndo) {
        historyChanged = true;
      }
      refreshList(false);
    }
    // Runs even when nothing was restored, and needs the adapter that onAttach creates.
    this.listAdapter.onSwipeComplete();
  }

  /**
   * An empty city counts as a typing error, and showTypingError also hides loading. Otherwise the
   * row goes first and the list is capped at ten: adding an eleventh row drops the last one.
   */
  public void addAddress(ZipAddressData lastAddress) {
    if (TextUtils.isEmpty(lastAddress.getCity())) {
      if (isRegistered()) {
        getLocateAddressView().showTypingError();
      }
    } else {
      /* we do not check duplicates here */
      addresses.add(0, lastAddress);
      if (addresses.size() >= 11) {
        addresses.remove(addresses.size() - 1);
      }
      AppDataCache.getInstance().saveZipSearchResults(addresses);
      listAdapter.setItems(addresses);
      historyChanged = true;
      refreshList(false);
      if (isRegistered()) {
        getLocateAddressView().scrollToTop();
      }
    }
  }

  /**
   * Screen calls the presenter makes when a view is registered.
   */
  public interface LocateAddressView extends Callback {

    void showTypingError();

    void showAddressFoundInHistory();

    void scrollToTop();

    void showHistory(ObjectListAdapter adapter);

    void expandInput();

    void hideLoading();
  }
}
