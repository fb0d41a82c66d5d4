/*
 * Turns a search from the post offices view into a location search and shows the results.
 * searchLocations builds the input from paging, the phrase and the last known location and passes
 * it to the interactor. The interactor calls back showOffices or onSearchFailed, and both reach
 * the view only while this presenter is active. Before showing, the favorite office id stored in
 * AppDataCache is used to move that office to the head of the page.
 */
package com.dortavo.dortavo.app.post.offices;

import android.location.Location;

import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.LocationSearchInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.PositionSM;
import com.dortavo.dortavo.app.util.LocationUtils;

import java.util.ArrayList;

import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.state.SecondaryDataModule;
import app.store.AppDataCache;

public class PostOfficesPresenter extends SecondaryDataModule implements PostOfficesInteractor.PostOfficesInteractorOutput {

    public interface PostOfficesView extends Owner {

        void showOffices(ArrayList<PostOffice> offices, int currentPage, String searchPhrase);

        void onSearchFailed();
    }

    public PostOfficesPresenter(String tag) {
        super(tag);
    }

    protected PostOfficesInteractor getInteractor() {
        return (PostOfficesInteractor) getDataModule();
    }

    protected PostOfficesView getView() {
        return (PostOfficesView) getHost();
    }

    @Override
    public Screen getModuleKey() {
        return Screen.POST_OFFICES;
    }

    @Override
    protected PostOfficesInteractor createLoader(BaseLoader loader) {
        return new PostOfficesInteractor(this, loader);
    }

    public void searchLocations(int currentPage, int resultsInPage, String searchPhrase) {
        // May be null when no location is known; the search is then sent with position left unset.
        Location location = LocationUtils.getLastKnownLocation();
        LocationSearchInputSM input = new LocationSearchInputSM();

        input.currentPage = currentPage;
        input.isFavorite = false;
        input.orderBy = "Distance";
        input.resultsInPage = resultsInPage;
        input.serviceTypeId = 0;

        if (location != null) {
            input.position = PositionSM.fromLocation(location);
        }
        input.searchPhrase = searchPhrase;

        getInteractor().requestLocationSearch(input);
    }

    public void onSearchFailed() {
        if (isActive()) {
            getView().onSearchFailed();
        }
    }

    // Moves the favorite office, if present in the list, to the first position.
    private ArrayList<PostOffice> moveFavoriteToTop(ArrayList<PostOffice> postOffices) {
        // A favorite id of 0 means none is set and the list is left as it is. Example: ids [5, 9,
        // 3] with favorite 9 removes the item at index 1 and inserts it at 0, giving [9, 5, 3];
        // only the first match moves, and the list passed in is changed and also returned.
        int favoriteId = AppDataCache.getInstance().getFavoritePostUnitId();
        ArrayList<PostOffice> favorites = new ArrayList<>();
        PostOffice pickedPlace;

        if (favoriteId != 0) {
            for (int position = 0; position < postOffices.size(); position++) {
                pickedPlace = postOffices.get(position);
                if (favoriteId == pickedPlace.getId()) {
                    favorites.add(pickedPlace);
                    postOffices.remove(position);
                    break;
                }
            }
        }

        postOffices.addAll(0, favorites);

        return postOffices;
    }

    public void showOffices(ArrayList<PostOffice> places, int currentPage, String searchPhrase) {
        if (isActive()) {
            // The return value is ignored because the reorder is done on places itself, which is
            // then handed to the view.
            moveFavoriteToTop(places);
            getView().showOffices(places, currentPage, searchPhrase);
        }
    }

    // Unsupported on this presenter; always throws.
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }
}
