package com.dortavo.dortavo.app.locatezip.address;

import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.dortavo.dortavo.app.data.models.locate_zip.ZipAddressData;
import com.dortavo.dortavo.app.network.server_models.AddressInputSM;
import com.dortavo.dortavo.app.network.server_models.AddressSM;

/**
 * Data module for Zip Search screen.
 */
public class SearchZipInteractor extends BaseLoader {

    protected SearchZipInteractor(DataProviderModule presenter) {
        super(presenter);
    }

    /**
     * Responses are ignored unless the module is active. A successful SEARCH_ZIP result takes its
     * address fields from the request, so the saved entry carries the address that was sent.
     */
    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case SEARCH_ZIP:
                    ZipAddressData zip = ZipAddressData.fromAddressServerModel((AddressSM) response);
                    if (zip.isSuccess()) {
                        // The tag is always the AddressInputSM given to searchZip.
                        AddressInputSM search = (AddressInputSM) tag;
                        // copy the address fields of the tag into the result
                        String city = search.getCityName();
                        String pob = search.getPOB();
                        String street = search.getStreetName();
                        String housenumber = search.getHouse();
                        String entrance = search.getEntry();

                        zip.setCity(city);
                        zip.setPOB(pob);
                        zip.setStreetName(street);
                        zip.setHouseNumber(housenumber);
                        zip.setEntrance(entrance);

                        getPresenter().addZip(zip);
                    } else {
                        // failed to load zipcode by address search
                        getPresenter().hideLoading();
                    }
                    break;
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    protected SearchZipPresenter getPresenter() {
        return (SearchZipPresenter) getOwner();
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                case SEARCH_ZIP:
                    // For an AuthFailureError, the tag goes to the presenter. The presenter starts a
                    // login and repeats this search once login succeeds. Any other error only
                    // hides loading.
                    if (error instanceof AuthFailureError) {
                        AddressInputSM search = (AddressInputSM) tag;
                        // forward to presenter and override default error handling
                        getPresenter().retryAfterLogin(search);
                    } else {
                        getPresenter().hideLoading();
                    }
                    break;
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }

    /**
     * Find zipcode for address
     *
     * @param search address parameters.
     */
    public void searchZip(AddressInputSM search) {
        // The search goes out as a request built by RequestFactory. onResponse and onError cast its
        // tag back to AddressInputSM.
        ApiRequest<AddressSM> request = RequestFactory
                .searchZip(this.getRequestOwner(), this.getModuleKey(), search);
        ApiRequestQueue.getInstance().add(request);
    }

    interface SearchZipListener {

    }
}
