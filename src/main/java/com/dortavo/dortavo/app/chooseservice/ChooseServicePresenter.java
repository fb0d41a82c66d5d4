/*
 * Keeps the screen state across view attachments: the post office set by the fragment, and the
 * adapter built from the first result. When a view attaches, it asks ChooseServiceRequestHandler
 * for the services if no result has arrived yet; otherwise it hands over the existing adapter
 * again. Results and errors come back from the handler through setServices and onServicesError.
 * Each call to the view is guarded by isRegistered().
 */
package com.dortavo.dortavo.app.chooseservice;

import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

import java.util.ArrayList;

public class ChooseServicePresenter extends DataProviderModule implements ChooseServiceRequestHandler.ServiceHandlerMarker {
  private PostOffice postOffice;
  private ServiceListAdapter adapter;
  /**
   * Set when a view still needs the adapter through showServices. It stays true until a registered
   * view receives it, so a result that arrives while detached is still delivered later.
   */
  private boolean adapterPending = false;

  public ChooseServicePresenter(String stateKey) {
    super(stateKey);
  }

  /**
   * A request goes out only when isNetworkAvailable() is true; otherwise the view gets onConnectionChanged(false)
   * and no request is made.
   */
  private void requestServices() {
    if (getLoader().isNetworkAvailable()) {
      // The request is sent even when no view is registered; only the progress indicator is
      // skipped.
      if (isRegistered()) {
        getView().onRequestStarted();
      }
      getLoader().requestServices(postOffice);
    } else {
      showNoConnection();
    }
  }

  private void showNoConnection() {
    if (isRegistered()) {
      getView().onConnectionChanged(false);
    }
  }

  @Override
  protected BaseLoader createLoader() {
    return new ChooseServiceRequestHandler(this);
  }

  protected ChooseServiceView getView() {
    return (ChooseServiceView) getListener();
  }

  @Override
  protected ChooseServiceRequestHandler getLoader() {
    return (ChooseServiceRequestHandler) getDataModule();
  }

  public void onServicesError() {
    if (isRegistered()) {
      getView().showError();
    }
  }

  public void setPostOffice(PostOffice po) {
    postOffice = po;
  }

  @Override
  public ScreenFactory.Screen getModuleKey() {
    return ScreenFactory.Screen.CHOOSE_SERVICE;
  }

  @Override
  protected void onAttach(boolean newView) {
    super.onAttach(newView);
    if (newView) {
      getView().showPostOffice(postOffice.getName(), postOffice.getAddress(), postOffice.getCity());
    }
    // No adapter means no results have arrived yet. A new view doesn't hold the
    // adapter yet, so it must be passed again; later attaches only refresh the list.
    if (adapter == null) {
      requestServices();
    } else if (newView) {
      updateList(true);
    } else {
      updateList(false);
    }
  }

  /**
   * The first result builds the adapter and asks for a full hand-off. Later results replace its
   * contents in place, so a view that already holds it only needs a notify.
   */
  public void setServices(ArrayList<PostOfficeService> services) {
    if (adapter == null) {
      adapter = new ServiceListAdapter(services);
      updateList(true);
    } else {
      adapter.replaceServices(services);
      updateList(false);
    }
  }

  /**
   * Example: a result arrives while detached, so adapterPending becomes true and nothing is shown.
   * On the next attach, which is not a new view, updateList(false) still finds adapterPending true
   * and calls showServices.
   */
  private void updateList(boolean fullRefresh) {
    if (fullRefresh) {
      adapterPending = true;
    }

    if (isRegistered()) {
      if (adapterPending) {
        adapterPending = false;
        getView().showServices(adapter);
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  }

  public interface ChooseServiceView extends Callback {
    void showServices(ServiceListAdapter adapter);

    void showPostOffice(String poName, String address, String city);

    void showError();
  }
}
