/*
 * Loader that sends zip search requests and passes their outcome to ZipSearchPresenter. Both
 * callbacks return early when the loader is not active, and hand any other operation to
 * handleDefault.
 */
package com.dortavo.dortavo.app.locatezip;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.network.server_models.ZipInputSM;
import com.dortavo.dortavo.app.network.server_models.ZipSM;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

public class ZipSearchTask extends BaseLoader {

  protected ZipSearchTask(DataProviderModule callback) {
    super(callback);
  }

  protected ZipSearchPresenter getPresenter() {
    return (ZipSearchPresenter) getOwner();
  }

  @Override
  public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
    if (!isActive()) {
      return;
    }
    switch (operation) {
      case SEARCH_ADDRESS:
        // An AuthFailureError sends the same input back through the presenter, which logs in and then
        // resends it. Any other error only hides loading.
        if (error instanceof AuthFailureError) {
          ZipInputSM zipInput = (ZipInputSM) tag;
          getPresenter().retryAfterLogin(zipInput);
        } else {
          getPresenter().hideLoading();
        }
        break;
      default:
        super.handleDefault(screen, operation, error, tag);
    }
  }

  /**
   * Builds a ZipAddressData from the ZipSM response. On success it sets the zip code to the input
   * carried in tag, which is the value indexOfZip later compares. Any other outcome only hides
   * loading.
   */
  @Override
  public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
    if (!isActive()) {
      return;
    }
    switch (operation) {
      case SEARCH_ADDRESS:
        ZipAddressData lastAddress = ZipAddressData.fromZipServerModel((ZipSM) response);
        if (lastAddress.isSuccess()) {
          lastAddress.setZipCode(((ZipInputSM) tag).getZipcode());
          getPresenter().addAddress(lastAddress);
        } else {
          getPresenter().hideLoading();
        }
        break;
      default:
        super.handleDefault(screen, operation, response, tag);
    }
  }

  public void startSearch(ZipInputSM zipInput) {
    // The callbacks above cast tag back to ZipInputSM.
    ApiRequest<ZipSM> request = RequestFactory.createZipSearchRequest(getRequestOwner(), getModuleKey(), zipInput);
    ApiRequestQueue.getInstance().add(request);
  }

  /**
   * Declares no methods; ZipSearchPresenter implements it.
   */
  interface SearchListener {
  }
}
