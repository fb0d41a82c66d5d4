/*
 * Sends the services request for one post office and turns the reply into PostOfficeService
 * objects for the presenter that created this loader. A reply for LOCATION_GET_SERVICES becomes a
 * list passed to setServices, and a failure calls onServicesError. For any operation,
 * handleDefault runs after that handling.
 */
package com.dortavo.dortavo.app.chooseservice;

import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOfficeService;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import java.util.ArrayList;

public class ChooseServiceRequestHandler extends BaseLoader {

  protected ChooseServiceRequestHandler(DataProviderModule listenerModule) {
    super(listenerModule);
  }

  @Override
  public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
    // Responses are dropped once the loader is inactive; handleDefault is skipped as well.
    if (isActive()) {
      switch (operation) {
        case LOCATION_GET_SERVICES:
          ZimoonTorimServerModels.LocationGetServicesSM serviceResults = (ZimoonTorimServerModels.LocationGetServicesSM) response;
          ArrayList<PostOfficeService> services = new ArrayList<>();
          // An empty Results array still produces an empty list. The presenter then shows a list
          // with no rows.
          for (ZimoonTorimServerModels.LocationGetServicesResultsSM service : serviceResults.Results) {
            services.add(PostOfficeService.fromServerModel(service));
          }
          getPresenter().setServices(services);
          break;
        default:
          break;
      }
      // This runs for every operation while the loader is active, including operations with no
      // case above.
      handleDefault(screen, operation, response, tag);
    }
  }

  @Override
  public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
    if (isActive()) {
      switch (operation) {
        case LOCATION_GET_SERVICES:
          getPresenter().onServicesError();
          break;
        default:
          break;
      }
      handleDefault(screen, operation, error, tag);
    }
  }


  public void requestServices(PostOffice po) {
    ZimoonTorimServerModels.LocationGetServicesInputSM sm = new ZimoonTorimServerModels.LocationGetServicesInputSM();
    // Only page 1 is requested, with a page size of 100, ordered by "Distance". No further pages
    // are fetched.
    sm.currentPage = 1;
    sm.isFavorite = false;
    // Called with the presenter's postOffice. It must be set before the first attach, because its
    // id is read here.
    sm.locationId = po.getId();
    sm.orderBy = "Distance";
    sm.resultsInPage = 100;
    sm.serviceTypeId = 0;

    // The response comes back through onResponse or onError above.
    ApiRequest<ZimoonTorimServerModels.LocationGetServicesSM> request = RequestFactory.create(getRequestOwner(), getModuleKey(), sm);
    ApiRequestQueue.getInstance().add(request);
  }

  /**
   * The module is the presenter this handler was built with in createLoader.
   */
  protected ChooseServicePresenter getPresenter() {
    return (ChooseServicePresenter) getOwner();
  }

  /**
   * An empty interface that ChooseServicePresenter implements.
   */
  public interface ServiceHandlerMarker {
  }
}
