/*
 * Builds banner requests through RequestFactory and queues them on the shared ApiRequestQueue. The
 * request methods return nothing; results arrive only through onSuccess and onFailure. These act
 * only on BANNER_NOTIFICATIONS while the loader is active, and they forward to the owning
 * BannerPresenter.
 */
package com.dortavo.dortavo.app.banner;

import com.android.volley.VolleyError;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import java.util.ArrayList;

public class BannerTask extends SecondaryLoader {

    protected BannerTask(SecondaryDataModule owner, BaseLoader dataModule) {
        super(owner, dataModule);
    }

    @Override
    public <T> void onSuccess(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        // Operations other than BANNER_NOTIFICATIONS are ignored, and nothing is delivered once
        // inactive.
        if (isActive()) {
            switch (operation) {
                case BANNER_NOTIFICATIONS:
                    // The cast is unchecked, so a reply of another list type fails only where an
                    // element is used as a String.
                    getPresenter().onBannersLoaded((ArrayList<String>) response);
                    break;
            }
        }
    }

    public void fetchBanner(int bannerId) {
        ApiRequest<ArrayList<String>> request = RequestFactory.createRequest(getHost(), getModuleKey(), bannerId);
        ApiRequestQueue.getInstance().add(request);
    }

    public void loadAllBanners() {
        ApiRequest<ArrayList<String>> request = RequestFactory.createRequest(getHost(), getModuleKey());
        ApiRequestQueue.getInstance().add(request);
    }

    public void loadDismissedBanners() {
        // Uses a separate factory method from loadAllBanners but the same module key.
        ApiRequest<ArrayList<String>> request = RequestFactory.createDismissedRequest(getHost(), getModuleKey());
        ApiRequestQueue.getInstance().add(request);
    }

    protected BannerPresenter getPresenter() {
        return (BannerPresenter) getOwner();
    }

    @Override
    public void onFailure(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                case BANNER_NOTIFICATIONS:
                    getPresenter().handleBannersError();
                    break;
            }
        }
    }

    /**
     * Empty marker that BannerPresenter implements; it adds nothing to Owner.
     */
    public interface BannerTarget extends SecondaryDataModule.Owner {}

}
