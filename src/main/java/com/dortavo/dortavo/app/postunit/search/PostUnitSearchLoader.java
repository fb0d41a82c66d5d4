package com.dortavo.dortavo.app.postunit.search;

import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory.Screen;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;
import com.dortavo.dortavo.app.network.server_models.PostUnitSM;
import com.dortavo.dortavo.app.network.server_models.PostUnitSMResponse;
import com.dortavo.dortavo.app.network.server_models.ServiceSM;
import com.dortavo.dortavo.app.network.server_models.ServicesResponseSM;
import com.dortavo.dortavo.app.network.server_models.UnitTypeResponseSM;
import com.dortavo.dortavo.app.network.server_models.UnitTypeSM;
import com.dortavo.dortavo.app.network.server_models.UnitWaitTimeSM;
import com.dortavo.dortavo.app.network.server_models.WaitTimeSM;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Turns server responses for the post-unit screen into model objects and hands them to
 * PostUnitSearchPresenter together with the request round id.
 */
public class PostUnitSearchLoader extends SecondaryLoader {

  protected PostUnitSearchLoader(SecondaryDataModule owner, BaseLoader loader) {
    super(owner, loader);
  }

  /**
   * Handles the received response from server.
   *
   * @param screen the corresponding app screen/module
   * @param operation the corresponding api operation
   * @param response an object representing the received response
   */
  @Override
  public <T> void onSuccess(Screen screen, ApiOperation operation,
                                 T response, Object tag) {
    // Responses that arrive after the loader became inactive are dropped without notifying the
    // presenter.
    if (!isActive()) {
      return;
    }

    // The round id arrives as the request's extra data, and a missing value becomes 0. The
    // presenter's id is 0 only before its first reloadAll, so afterwards such results are ignored
    // as stale.
    int id = tag != null ? (Integer) tag : 0;

    if (operation == ApiOperation.POST_UNITS_SEARCH) {
      if (response != null) {
        // Transform POJO to data object.
        PostUnitSMResponse serverResponse = (PostUnitSMResponse) response;
        final ArrayList<PostUnit> postUnits = new ArrayList<>();
        // A null unit list still counts as a successful, empty result, not as an empty response.
        if (serverResponse.mPostUnitList != null) {
          for (PostUnitSM item : serverResponse.mPostUnitList) {
            postUnits.add(PostUnit.fromServerModel(item));
          }
        }

        getPresenter().onPostUnitsLoaded(postUnits, id);
      }
      else {
        getPresenter().onPostUnitsEmpty(id);
      }

    }
    else if (operation == ApiOperation.SERVICES) {
      if (response != null) {
        // Transform POJO to data object.
        ServicesResponseSM serverResponse = (ServicesResponseSM) response;
        ArrayList<ServiceSM> services = serverResponse.mServices;
        final HashMap<Integer, ServiceUnitType> servicesMap = new HashMap<>();
        for (ServiceSM item : services) {
          ServiceUnitType postUnitService = ServiceUnitType.servicesFromServerModel(item);
          // A later service with the same id replaces the earlier one.
          servicesMap.put(postUnitService.getId(), postUnitService);
        }
        getPresenter().onServicesLoaded(servicesMap, id);
      }
      else {
        getPresenter().onServicesEmpty(id);
      }

    }
    else if (operation == ApiOperation.UNIT_TYPES) {
      if (response != null) {
        // Transform POJO to data object.
        UnitTypeResponseSM serverResponse = (UnitTypeResponseSM) response;
        ArrayList<UnitTypeSM> unitsTypes = serverResponse.mUnitTypes;
        HashMap<Integer, ServiceUnitType> unitsTypesMap = new HashMap<>();
        for (UnitTypeSM unitType : unitsTypes) {
          // Null entries are skipped. If two unit types share an id, the last one is kept.
          if (unitType != null) {
            ServiceUnitType serviceUnitType = ServiceUnitType.unitsFromServerModel(unitType);
            unitsTypesMap.put(serviceUnitType.getId(), serviceUnitType);
          }
        }

        getPresenter().onUnitTypesLoaded(unitsTypesMap, id);
      }
      else {
        getPresenter().onUnitTypesEmpty(id);
      }
    }
    else if (operation == ApiOperation.WAIT_TIME) {
      if (response != null) {
        WaitTimeSM waitTime = (WaitTimeSM) response;
        ArrayList<UnitWaitTimeSM> units = waitTime.mUnits;
        final HashMap<Integer, Integer> waitTimes = new HashMap<>();
        for (UnitWaitTimeSM item : units) {
          // Keyed by unit id with the maximum wait time as value; a duplicate unit id keeps the
          // last value.
          waitTimes.put(item.mUnitId, item.mMaxUnitTime);
        }

        getPresenter().onWaitTimesLoaded(waitTimes);
      }
      else {
        // Wait-time results carry no round id and are never filtered by round.
        getPresenter().showWaitTimeFallback();
      }
    }
  }

  /**
   * Handles the received error from server and notifies the presenter.
   *
   * @param screen the corresponding app screen/module
   * @param operation the corresponding api operation
   * @param error the received error
   */
  @Override
  public void onFailure(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
    if (!isActive()) {
      return;
    }

    int id = 0;
    if (tag != null) {
      id = (Integer) tag;
    }

    if (operation == ApiOperation.POST_UNITS_SEARCH) {
      // For all three data requests, an AuthFailureError goes to onPostUnitsError, and any other error is
      // treated like an empty response.
      if (error instanceof AuthFailureError) {
        getPresenter().onPostUnitsError(id);
      }
      else {
        getPresenter().onPostUnitsEmpty(id);
      }

    }
    else if (operation == ApiOperation.SERVICES) {
      if (error instanceof AuthFailureError) {
        getPresenter().onPostUnitsError(id);
      }
      else {
        getPresenter().onServicesEmpty(id);
      }

    }
    else if (operation == ApiOperation.UNIT_TYPES) {
      if (error instanceof AuthFailureError) {
        getPresenter().onPostUnitsError(id);
      }
      else {
        getPresenter().onUnitTypesEmpty(id);
      }

    }
    else if (operation == ApiOperation.WAIT_TIME) {
      // Any wait-time error, whatever its type, shows the fallback.
      getPresenter().showWaitTimeFallback();
    }
  }

  /**
   * Requests the list of post units.
   */
  public void requestPostUnits(int id) {
    ApiRequest request = RequestFactory.postUnitsRequest(getHost(), getModuleKey(), id);
    ApiRequestQueue.getInstance().add(request);
  }

  /**
   * Requests the list of services available in post units.
   */
  public void requestServices(int id) {
    ApiRequest request = RequestFactory.servicesRequest(getHost(), getModuleKey(), id);
    ApiRequestQueue.getInstance().add(request);
  }

  public void requestUnitTypes(int id) {
    ApiRequest request = RequestFactory.unitTypesRequest(getHost(), getModuleKey(), id);
    ApiRequestQueue.getInstance().add(request);
  }

  /**
   * Returns the presenter associated with the loader.
   *
   * @return the presenter associated with the loader
   */
  protected PostUnitSearchPresenter getPresenter() {
    return (PostUnitSearchPresenter) getOwner();
  }

  /**
   * Requests the wait time info of the post units.
   */
  public void requestWaitTimes() {
    // Unlike the three data requests, no round id is passed.
    ApiRequest request = RequestFactory.waitTimesRequest(getHost(), getModuleKey());
    ApiRequestQueue.getInstance().add(request);
  }

  /**
   * Callback interface for the owner of the loader.
   */
  public interface LoaderCallback extends SecondaryDataModule.Owner {
  }
}
