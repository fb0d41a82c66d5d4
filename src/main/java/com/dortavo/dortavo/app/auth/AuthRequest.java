/*
 * Presenter for the AUTH screen. login hands off to the LoginTask built in createLoader, which
 * posts the credentials and calls back handleLoginSuccess or handleLoginFailure. On success the
 * token becomes the shared auth header in AppDataCache before the view hears of it.
 */
package com.dortavo.dortavo.app.auth;

import app.screens.ScreenFactory;
import app.store.AppDataCache;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;

public class AuthRequest extends SecondaryDataModule {

    public AuthRequest(String name) {
        super(name);
    }

    /**
     * Every call throws; this class gets its loader from createLoader instead.
     */
    @Override
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }

    @Override
    protected SecondaryLoader createLoader(BaseLoader hostLoader) {
        return new LoginTask(this, hostLoader);
    }

    @Override
    public ScreenFactory.Screen getModuleKey() {
        return ScreenFactory.Screen.AUTH;
    }

    protected LoginTask getLoginTask() {
        return (LoginTask) getDataModule();
    }

    public void login() {
        getLoginTask().sendLoginRequest();
    }

    protected AuthView getView() {
        // The host must implement AuthView, or this cast throws ClassCastException.
        return (AuthView)getHost();
    }

    public void handleLoginFailure() {
        getView().onLoginFailed();
    }

    public interface AuthView extends SecondaryDataModule.Owner {
        void onLoginSucceeded();

        void onLoginFailed();
    }

    public void handleLoginSuccess(TokenResponse tokenResponse) {
        // Type and token are joined by one space, so type Bearer and token abc give "Bearer abc";
        // a null part becomes the text null.
        String authLine = tokenResponse.getAccessTokenType() + " " + tokenResponse.getAccessToken();
        AppDataCache.getInstance().setAuthHeader(authLine);
        getView().onLoginSucceeded();
    }
}
