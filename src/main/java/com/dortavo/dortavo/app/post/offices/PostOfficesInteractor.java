/*
 * Sends post office location searches and routes their outcome back to PostOfficesPresenter. The
 * presenter's searchLocations fills a LocationSearchInputSM and calls requestLocationSearch, which
 * builds a request for this module's key and adds it to the shared queue. The reply comes later
 * through onSuccess or onFailure, which drop it unless the loader is active and otherwise dispatch
 * on the operation. Only LOCATION_SEARCH is handled; other operations fall through to no action.
 */
package com.dortavo.dortavo.app.post.offices;

import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationSearchInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationSearchSM;

import java.util.ArrayList;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

public class PostOfficesInteractor extends SecondaryLoader {

    public interface PostOfficesInteractorOutput extends SecondaryDataModule.Owner {

    }

    protected PostOfficesInteractor(SecondaryDataModule dataModule, BaseLoader loader) {
        super(dataModule, loader);
    }

    /**
     * The owner is the PostOfficesPresenter that created this interactor in its createLoader; any
     * other owner would fail this cast.
     */
    protected PostOfficesPresenter getPresenter() {
        return (PostOfficesPresenter) getOwner();
    }

    @Override
    public void onFailure(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        // Callbacks arriving while detached are ignored; a failed location search is only
        // reported to the view.
        if (isActive()) {
            switch (operation) {
                case LOCATION_SEARCH:
                    getPresenter().onSearchFailed();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public <T> void onSuccess(Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case LOCATION_SEARCH:
                    // tag must be the LocationSearchInputSM of the request, so page and phrase
                    // echo what was asked; anything else fails the cast.
                    LocationSearchInputSM source = (LocationSearchInputSM) tag;
                    int currentPage = source.currentPage;
                    String searchPhrase = source.searchPhrase;

                    LocationSearchSM locationSearch = (LocationSearchSM) response;
                    // Converts the server model into PostOffice items; the presenter then reorders
                    // this same list in place before showing it.
                    ArrayList<PostOffice> places = PostOffice.fromServerModel(locationSearch);

                    getPresenter().showOffices(places, currentPage, searchPhrase);

                    break;

                default:
                    break;
            }
        }
    }

    public void requestLocationSearch(LocationSearchInputSM input) {
        ApiRequest<LocationSearchSM> request = RequestFactory.create(getHost(), getModuleKey(), input);

        // Nothing is returned here: the result of the queued request reaches onSuccess or
        // onFailure instead of this method.
        ApiRequestQueue.getInstance().add(request);
    }
}
