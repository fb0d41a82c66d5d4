package com.dortavo.dortavo.app.postunit.search.ui;

import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.module.state.DataState;
import app.screens.ScreenFactory.Screen;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.banner.BannerPresenter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Retrieves banner notifications and drives the view to display them according to their
 * {@link DataState}.
 */
public class BannerNotificationsPresenter
  extends DataProviderModule<BannerNotificationsPresenter.NotificationType>
  implements BannerPresenter.BannerView {

  private ArrayList<String> notifications;

  /**
   * Consecutive banner-load failures. The third failure shows the error text and resets the count
   * to 0.
   */
  private int retryCount = 0;

  /**
   * Never reset here. The view is told there is no connection only on the second not-ready attempt; later
   * attempts do nothing.
   */
  private AtomicInteger notReadyCount = new AtomicInteger(0);

  public BannerNotificationsPresenter(String name) {
    super(name);
    addSecondaryModule(Screen.BANNER_NOTIFICATIONS);
  }

  private BannerPresenter getBannerPresenter() {
    return (BannerPresenter) getSecondaryModule(Screen.BANNER_NOTIFICATIONS);
  }

  @Override
  protected BaseLoader createLoader() {
    return new EventDispatcher(this);
  }

  protected NotificationsView getView() {
    return (NotificationsView) getListener();
  }

  /**
   * NONE starts a load, NEW becomes UTILIZED and is then shown, and ERROR shows the fallback text.
   * Any other state, such as PENDING, does nothing.
   */
  public synchronized void onNotificationStateChanged(NotificationType type) {
    DataState state = getState(type);

    switch (state) {
      case NONE:
        requestNotifications();
        break;
      case ERROR:
        showErrorBanner();
        break;
      case NEW:
        setState(type, DataState.UTILIZED);
        // The lock is reentrant, and UTILIZED only shows the banner, so the recursion stops after
        // one step.
        onNotificationStateChanged(type);
        break;
      case UTILIZED:
        showNotificationBanner();
        break;
      default:
        // no implementation
        break;
    }
  }

  private void requestNotifications() {
    if (getLoader().isNetworkAvailable()) {
      // PENDING is set before loading, so state checks during the load fall into the default
      // branch and do not start a second request.
      setState(NotificationType.NOTIFICATIONS, DataState.PENDING);
      getBannerPresenter().loadAllBanners();
    }
    else {
      notifyIfNotReady();
    }
  }

  public void fetchBanner(int bannerId) {
    if (getLoader().isNetworkAvailable()) {
      showLoading();
      getBannerPresenter().fetchBanner(bannerId);
    }
    else {
      notifyIfNotReady();
    }
  }

  private void notifyIfNotReady() {
    int count = notReadyCount.incrementAndGet();
    if (count == 2) {
      if (isRegistered()) {
        getView().onConnectionChanged(false);
      }
    }
  }

  private void showErrorBanner() {
    if (isRegistered()) {
      getView().showErrors(notifications);
    }
  }

  private void showLoading() {
    if (isRegistered()) {
      getView().onRequestStarted();
    }
  }

  private void showNotificationBanner() {
    if (isRegistered()) {
      getView().showNotifications(notifications);
    }
  }

  /**
   * Returns the module key of this presenter.
   *
   * @return the module key
   */
  @Override
  public Screen getModuleKey() {
    return Screen.POST_UNIT_INFO;
  }

  @Override
  protected EventDispatcher getLoader() {
    return (EventDispatcher) getDataModule();
  }

  @Override
  public void showBanners(ArrayList<String> notifications) {
    // An empty list gets a placeholder message added to the caller's own list, so the banner is
    // never blank.
    if (notifications.size() == 0) {
      notifications.add(App.getContext().getString(R.string.notification_banner_no_notifications));
    }

    // A load that succeeds ends the run of consecutive failures.
    retryCount = 0;
    this.notifications = notifications;
    setState(NotificationType.NOTIFICATIONS, DataState.NEW);
    onNotificationStateChanged(NotificationType.NOTIFICATIONS);
  }

  @Override
  public void showBannersError() {
    retryCount++;
    // Example: failures 1 and 2 retry right away; failure 3 shows the error text and starts
    // counting again.
    if (retryCount > 2) {
      retryCount = 0;
      ArrayList<String> fallback = new ArrayList<>();
      fallback.add(App.getContext().getString(R.string.notification_banner_error));
      notifications = fallback;
      setState(NotificationType.NOTIFICATIONS, DataState.ERROR);
      onNotificationStateChanged(NotificationType.NOTIFICATIONS);
    }
    else {
      requestNotifications();
    }
  }

  /**
   * Enum representing available interaction types for UI state-change handling.
   */
  public enum NotificationType {
    /**
     * Notifications for banner display
     */
    NOTIFICATIONS
  }

  /**
   * Interface for view to be returned in attached callbacks.
   */
  public interface NotificationsView extends DataProviderModule.Callback {

    /**
     * Shows the given notifications.
     */
    void showNotifications(ArrayList<String> arrayList);

    /**
     * Display fallback messages.
     */
    void showErrors(ArrayList<String> arrayList);
  }
}
