/*
 * Loads post offices for the search screen through the POST_OFFICES secondary module and feeds
 * them into a paged adapter shown by the SearchView. Requests go out as searchLocations(offset,
 * 15, query), and results return through showOffices. Results that match the current query either
 * create the paging helper or replace or extend its items. updateList pushes to the view only
 * while it is registered and has requested the list, and a pending full rebind is held until then.
 * With no network, each load path reports onConnectionChanged(false) instead.
 */
package com.dortavo.dortavo.app.features.branches.search;

import android.text.TextUtils;

import com.dortavo.dortavo.app.PagingHelper;
import com.dortavo.dortavo.app.data.models.zimoon_torim.PostOffice;
import com.dortavo.dortavo.app.aroundme.list.PostOfficeAdapter;
import com.dortavo.dortavo.app.post.offices.PostOfficesPresenter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.store.AppDataCache;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.screens.ScreenFactory;

public class SearchPresenter extends DataProviderModule implements PostOfficesPresenter.PostOfficesView, PagingHelper.OnLoadMoreListener {

    /**
     * Created on the first result set and kept after that. Null means nothing has loaded yet,
     * which is how loadPostOffices decides whether to fetch the first page.
     */
    private PagingHelper<PostOffice> postOffices;
    private PostOfficeAdapter adapter;
    private boolean loadingInProgress = false;
    /**
     * Set by a forced update and kept until the view can take it, so a rebind requested while
     * detached happens on the first update after the view is present.
     */
    private boolean reloadPending = false;
    private AtomicInteger requestCounter = new AtomicInteger(0);
    /**
     * Starts empty, so a load before any typing searches with an empty query.
     */
    private String searchQuery = "";

    public SearchPresenter(String id) {
        super(id);
        addSecondaryModule(ScreenFactory.Screen.POST_OFFICES);
    }

    @Override
    protected BaseLoader createLoader() {
        return new SearchEventDispatcher(this);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.SEARCH_FRAGMENT;
    }

    @Override
    protected SearchEventDispatcher getLoader() {
        return (SearchEventDispatcher) getDataModule();
    }

    protected SearchView getView() {
        return (SearchView) getListener();
    }

    private PostOfficesPresenter getPostOfficesPresenter() {
        return (PostOfficesPresenter) getSecondaryModule(ScreenFactory.Screen.POST_OFFICES);
    }

    public void refresh() {
        loadFirstPage();
    }

    /**
     * The first page is offset 1 with size 15. The spinner starts only if a view is registered,
     * but the search is sent either way.
     */
    private void loadFirstPage() {
        if(getLoader().isNetworkAvailable()) {
            if (isRegistered()){
                getView().onRefresh();
            }
            getPostOfficesPresenter().searchLocations(1, 15, searchQuery);
        }else {
            showNoConnection();
        }
    }

    private void showNoConnection() {
        if (isRegistered()){
            getView().onConnectionChanged(false);
        }
    }

    public void refreshIfNeeded() {
        // Nothing loads while inactive. Without a token, the load error is shown instead of
        // loading.
        if (!isActive()) {
            return;
        }

        if (AppDataCache.getInstance().hasToken()) {
            loadPostOffices(true);

        } else if (getView() != null) {
            getView().showLoadError();
        }

    }

    /**
     * A list cached in AppDataCache is used first, applied as offset 1. With nothing cached, a
     * presenter that has no data yet fetches the first page, while one that has data only
     * refreshes the view, forced or not.
     */
    private void loadPostOffices(boolean force) {
        ArrayList<PostOffice> cachedOffices = AppDataCache.getInstance().takePostOffices();
        if (cachedOffices == null) {
            if(postOffices == null) {
                loadFirstPage();
            } else {
                updateList(force);
            }
        } else {
            setPostOffices(cachedOffices, 1);
        }
    }

    @Override
    public void showOffices(ArrayList<PostOffice> offices, int offset, String query) {
        // results of an outdated query are ignored
        if (TextUtils.equals(query, searchQuery)) {
            setPostOffices(offices, offset);
        }
    }

    /**
     * The first call builds the helper with page size 15 and a loading dummy row, then forces a
     * rebind. Later, an offset equal to getModeOrdinal resets the items and any other offset
     * appends them as another page, followed by a plain view update.
     */
    private void setPostOffices(ArrayList<PostOffice> offices, int offset) {
        if (null == postOffices) {
            postOffices = new PagingHelper<>(offices, PostOffice.getLoadingDummyPost(), 15, 5, PagingHelper.Mode.ONE);
            postOffices.setListener(this);
            adapter = new PostOfficeAdapter(postOffices);
            updateList(true);
        } else {
            if (offset == postOffices.getModeOrdinal()) {
                this.postOffices.reset(offices);
            } else {
                this.postOffices.addItems(offices);
            }
            updateList(false);
        }

    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);
        // newView also acts as the force flag, so a new view gets a full adapter rebind.
        if (getView().isListRequested()) {
            if (!AppDataCache.getInstance().hasToken()) {
                getView().showLoadError();
            } else {
                loadPostOffices(newView);
            }
        }
    }

    /**
     * Example: results arrive while detached, so updateList(true) leaves reloadPending true; after
     * attach, the next call sends setAdapter instead of notifyDataSetChanged. hasOffices is size >
     * 1 because one row can be the loading dummy.
     */
    private void updateList(boolean force) {
        if (force) {
            reloadPending = true;
        }
        if(isRegistered() && getView().isListRequested()) {
            if (reloadPending) {
                reloadPending = false;
                getView().setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
                getView().onListUpdated(adapter.getItems().size() > 1);
            }
            getView().onListUpdated(adapter.getItems().size() > 1);
        }
    }

    @Override
    public void onLoadMore(int offset) {
        // The paging helper calls this for the next offset, with the same network check as the
        // first page.
        if(getLoader().isNetworkAvailable()) {
            getPostOfficesPresenter().searchLocations(offset, 15, searchQuery);
        }else {
            showNoConnection();
        }
    }

    @Override
    public void onSearchFailed() {
        // The helper's loading state is finished only if the helper exists; the error reaches the
        // view only while it is registered.
        if (null != postOffices) {
            postOffices.finishLoading();
        }
        if(isRegistered()) {
            getView().showLoadError();
        }
    }

    public void setSearchQuery(String query) {
        // The query is stored before the search goes out, so showOffices accepts only results for
        // this latest query.
        searchQuery = query;
        //-- invoke exceptional dataUpdate
        if(getLoader().isNetworkAvailable()) {
            getPostOfficesPresenter().searchLocations(1, 15, searchQuery);
        }else {
            showNoConnection();
        }
    }

    public interface SearchView extends DataProviderModule.Callback {
        void setAdapter(PostOfficeAdapter adapter);

        @Override
        void onConnectionChanged(boolean connected);

        void showLoadError();

        void onListUpdated(boolean hasOffices);

        boolean isListRequested();

        void onRefresh();
    }
}
