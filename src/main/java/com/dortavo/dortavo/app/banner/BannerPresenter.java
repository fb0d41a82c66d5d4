/*
 * Presenter for the banner notifications screen. fetchBanner, loadAllBanners and
 * loadDismissedBanners only forward to the BannerTask from createLoader, which queues the request.
 * The task hands replies back through onBannersLoaded or handleBannersError, and each checks
 * isActive again before touching the view, so results that reach an inactive presenter are
 * dropped.
 */
package com.dortavo.dortavo.app.banner;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.state.SecondaryDataModule;

import java.util.ArrayList;

public class BannerPresenter extends SecondaryDataModule implements BannerTask.BannerTarget {

    public BannerPresenter(String tag) {
        super(tag);
    }

    @Override
    protected BannerTask createLoader(BaseLoader dataModule) {
        return new BannerTask(this, dataModule);
    }

    public void onBannersLoaded(ArrayList<String> response) {
        if (isActive()) {
            getView().showBanners(response);
        }
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.BANNER_NOTIFICATIONS;
    }

    protected BannerTask getBannerTask() {
        return (BannerTask)getDataModule();
    }

    @Override
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }

    protected BannerView getView() {
        // The host must implement BannerView, or this cast throws ClassCastException.
        return (BannerView)getHost();
    }

    public void handleBannersError() {
        if (isActive()) {
            getView().showBannersError();
        }
    }

    public void fetchBanner(int bannerId) {
        // The id goes to the request factory unchanged; no range check happens here.
        getBannerTask().fetchBanner(bannerId);
    }

    public void loadAllBanners() {
        getBannerTask().loadAllBanners();
    }

    public void loadDismissedBanners() {
        getBannerTask().loadDismissedBanners();
    }

    public interface BannerView extends SecondaryDataModule.Owner {
        void showBanners(ArrayList<String> banners);

        void showBannersError();
    }

}
