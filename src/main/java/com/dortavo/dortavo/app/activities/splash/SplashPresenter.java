/*
 * Drives startup checks for the splash screen. When the view is attached, it starts a login
 * through the AUTH secondary module and then checks the session. If the loader reports a network,
 * the USER_TOKEN module ensures a user. Success leads to a request for the latest version, and the
 * version answer leads to navigation or to a forced update. When the user check or the version
 * check fails, navigation is scheduled anyway. Every call into the view is guarded by
 * isRegistered, so results that arrive with no view attached are dropped.
 */
package com.dortavo.dortavo.app.activities.splash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

import com.dortavo.dortavo.app.App;
import com.dortavo.dortavo.app.data.models.LastVersion;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.user.token.UserTokenPresenter;

public class SplashPresenter extends DataProviderModule implements SplashRequestHandler.Listener,
        UserTokenPresenter.UserTokenView,
        AuthRequest.AuthView {


    public SplashPresenter(String tag) {
        super(tag);
        // Registers the secondary modules that getUserTokenManager and getAuthManager later look
        // up by the same keys.
        addSecondaryModule(ScreenFactory.Screen.USER_TOKEN);
        addSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    /**
     * Returns 0 when the package info lookup fails, so any update check then compares against
     * version code 0.
     */
    private int getAppVersionCode() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    @Override
    protected void onAttach(boolean newView) {
        super.onAttach(newView);
        // Login is fired without waiting: onLoginSucceeded and onLoginFailed are empty, and
        // checkSession runs right away.
        getAuthManager().login();
        checkSession();
    }

    /**
     * The no-network path. It asks the view to show the connection dialog, whose settings button
     * leads back to checkSession.
     */
    private void handleNoSession() {
        if (isRegistered()) {
            getSplashView().onConnectionChanged(false);
        }
    }

    @Override
    protected BaseLoader createLoader() {
        return new SplashRequestHandler(this);
    }

    @Override
    public void onLoginSucceeded() {
    }

    @Override
    public void onLoginFailed() {
    }

    public void checkSession() {
        // The session check here is only network availability as reported by the loader.
        boolean hasSession = getLoader().isNetworkAvailable();
        if (hasSession) {
            // The result arrives through showUserReady or showUserError.
            getUserTokenManager().ensureUser();
        } else {
            handleNoSession();
        }
    }

    @Override
    public void showUserReady() {
        // The answer comes back through SplashRequestHandler as onLastVersionReceived or
        // onVersionCheckFailed.
        getLoader().requestLastVersion();
    }

    @Override
    public void showUserError() {
        if (isRegistered()) {
            getSplashView().scheduleNavigation();
        }
    }

    /**
     * Called by the loader on an error or a null response for the version request; startup
     * continues to the main screen.
     */
    public void onVersionCheckFailed() {
        if (isRegistered()) {
            getSplashView().scheduleNavigation();
        }
    }

    public void onLastVersionReceived(LastVersion version) {
        // Only a required update stops navigation; a response with no entry for this platform
        // (null) asks for none. The view is touched only while registered.
        if (version == null || !version.shouldUpdate(getAppVersionCode())) {
            if (isRegistered()) {
                getSplashView().scheduleNavigation();
            }
        } else {
            if (isRegistered()) {
                getSplashView().showForceUpdateDialog();
            }
        }
    }

    /**
     * Casts the registered listener; SplashActivity supplies itself as that listener.
     */
    protected SplashView getSplashView() {
        return (SplashView) getListener();
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.SPLASH;
    }

    @Override
    protected SplashRequestHandler getLoader() {
        return (SplashRequestHandler) getDataModule();
    }

    private UserTokenPresenter getUserTokenManager() {
        return (UserTokenPresenter) getSecondaryModule(ScreenFactory.Screen.USER_TOKEN);
    }

    private AuthRequest getAuthManager() {
        return (AuthRequest) getSecondaryModule(ScreenFactory.Screen.AUTH);
    }

    /**
     * Callbacks the presenter needs from its screen, on top of the base Callback.
     */
    public interface SplashView extends Callback {

        @Override
        void onConnectionChanged(boolean connected);

        void scheduleNavigation();

        void showForceUpdateDialog();
    }
}
