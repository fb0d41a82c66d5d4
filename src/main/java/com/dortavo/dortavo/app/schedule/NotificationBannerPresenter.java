/*
 * Runs the notification banner of the visit-scheduling tabs as a state machine over the single
 * NOTIFICATIONS key. handleState() reads that state: NONE starts a load through the secondary
 * BannerPresenter, NEW becomes UTILIZED and is handled again, and UTILIZED or ERROR pushes the
 * stored messages to the registered view. The BannerPresenter answers through showBanners or
 * showBannersError, which store messages, set the state and re-enter handleState.
 */
package com.dortavo.dortavo.app.schedule;

import com.dortavo.dortavo.R;
import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.banner.BannerPresenter;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.module.state.DataState;
import app.screens.ScreenFactory;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationBannerPresenter extends DataProviderModule<NotificationBannerPresenter.NotificationType>
implements BannerPresenter.BannerView{

    // different types of notification
    public enum NotificationType {
        NOTIFICATIONS
    }

    private ArrayList<String> messages;
    private int errorCount = 0;
    /**
     * Counts loads skipped for lack of network. It is only ever incremented, so the offline notice
     * fires at most once per presenter.
     */
    private AtomicInteger skippedLoadCount = new AtomicInteger(0);

    public NotificationBannerPresenter(String handle) {
        super(handle);
        addSecondaryModule(ScreenFactory.Screen.BANNER_NOTIFICATIONS);
    }

    private BannerPresenter getBannerPresenter(){
        return (BannerPresenter)getSecondaryModule(ScreenFactory.Screen.BANNER_NOTIFICATIONS);
    }

    private void loadBannerNotifications(){
        if(getLoader().isNetworkAvailable()){

            // indicate that notifications are pending
            setState(NotificationType.NOTIFICATIONS, DataState.PENDING);

            // load all banners
            getBannerPresenter().loadAllBanners();
        }
        else{
            onLoadSkipped();
        }
    }

    private void onLoadSkipped(){
        // Only a count of exactly 2 notifies the view. The first skip gives 1 and is silent, the
        // second gives 2 and reports offline, and the third and later skips give 3, 4 and so on
        // and stay silent.
        if(skippedLoadCount.incrementAndGet() == 2 && isRegistered())
            getView().onConnectionChanged(false);
    }

    private void showErrorBanner(){
        if(isRegistered()) getView().showErrors(messages);
    }

    private void showNotifications(){
        if(isRegistered()) getView().showMessages(messages);
    }

    @Override
    protected BaseLoader createLoader(){
        return new BannerEventHandler(this);
    }

    protected NotificationBannerView getView(){
        return (NotificationBannerView)getListener();
    }

    public void refresh(){
        handleState(NotificationType.NOTIFICATIONS);
    }

    public void handleState(NotificationType type){
        synchronized (this){
            switch(getState(type)){
                case NONE:
                    loadBannerNotifications();
                    break;
                case ERROR:
                    showErrorBanner();
                    break;
                case NEW:
                    // Marking the state UTILIZED before the recursive call makes the second pass
                    // show the messages. The lock on this is reentrant, so the nested call does
                    // not block.
                    setState(type, DataState.UTILIZED);
                    handleState(type);
                    break;
                case UTILIZED:
                    showNotifications();
                    break;
            }
        }
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.SCHEDULE_VISITS_TABS;
    }

    @Override
    protected BannerEventHandler getLoader() {
        return (BannerEventHandler)getDataModule();
    }

    @Override
    public void showBannersError(){
        // errorCount is not cleared on success. Errors 1 and 2, counted since the last reset, each
        // trigger a reload. Error 3 resets the count to 0, stores a single error text and moves
        // the state to ERROR.
        errorCount++;
        if(errorCount > 2){
            errorCount = 0;

            ArrayList<String> messages = new ArrayList<>();
            messages.add(App.getContext().getString(R.string.notification_banner_error));
            this.messages = messages;

            setState(NotificationType.NOTIFICATIONS, DataState.ERROR);

            handleState(NotificationType.NOTIFICATIONS);
        }
        else{
            loadBannerNotifications();
        }
    }

    @Override
    public void showBanners(final ArrayList<String> messages) {

        // An empty result gets a placeholder text added to the caller's own list before that list
        // is stored.
        if(messages.size() == 0)
            messages.add(App.getContext().getString(R.string.notification_banner_no_notifications));

        this.messages = messages;

        setState(NotificationType.NOTIFICATIONS, DataState.NEW);

        handleState(NotificationType.NOTIFICATIONS);
    }

    public interface NotificationBannerView extends DataProviderModule.Callback {
        void showMessages(ArrayList<String> messages);
        void showErrors(ArrayList<String> messages);
    }
}
