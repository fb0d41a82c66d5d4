package com.dortavo.dortavo.app.user.token;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Token;

import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.Loader;
import app.module.state.SecondaryDataModule;
import app.store.AppDataCache;

public class UserTokenPresenter extends SecondaryDataModule implements UserTokenInteractor.UserTokenInteractorOutput {
    public interface UserTokenView extends Owner {

        void showUserReady();

        void showUserError();
    }

    /**
     * failedAttempts counts user info requests since the last fallback or loaded user info;
     * tokenRequested blocks ensureUser from starting a second flow until a result clears it.
     */
    private int failedAttempts = 0;
    private boolean tokenRequested = false;

    public UserTokenPresenter(String tag) {
        super(tag);
    }

    protected UserTokenInteractor getInteractor() {
        return (UserTokenInteractor) getDataModule();
    }

    protected UserTokenView getView() {
        return (UserTokenView) getHost();
    }

    @Override
    public Screen getModuleKey() {
        return Screen.USER_TOKEN;
    }

    @Override
    protected UserTokenInteractor createLoader(BaseLoader loader) {
        return new UserTokenInteractor(this, loader);
    }

    public void ensureUser() {
        if (!tokenRequested) {
            tokenRequested = true;
            // An existing token is checked first; a new anonymous user is created only when there
            // is none.
            if (AppDataCache.getInstance().hasToken() ) {
                requestUserInfo();
            } else {
                requestNewUser();
            }
        }
    }

    public void onTokenReceived(Token token) {
        // The token is stored and the user marked logged in even when no view is attached.
        AppDataCache.getInstance().saveToken(token);
        AppDataCache.getInstance().setLoggedIn(true);

        tokenRequested = false;

        if (isActive()) {
            getView().showUserReady();
        }
    }

    public void requestNewUser() {
        getInteractor().requestAnonymousUser();
    }

    public void onUserInfoLoaded() {
        tokenRequested = false;
        failedAttempts = 0;
        if (isActive()) {
            getView().showUserReady();
        }
    }

    // After two failed user info requests, a new anonymous user is created instead.
    public void onUserInfoFailed() {
        if (isActive()) {
            // The first request already counts as 1, so the limit allows one retry: 1 then 2, and
            // the next failure falls back.
            if (failedAttempts < 2) {
                requestUserInfo();
            } else {
                failedAttempts = 0;
                requestNewUser();
            }
        } else {
            // No flow goes on, so a later ensureUser may start one.
            tokenRequested = false;
        }
    }

    private void requestUserInfo() {
        failedAttempts += 1;
        getInteractor().requestUserInfo();
    }

    public void onUserCreateFailed() {
        tokenRequested = false;
        if (isActive()) {
            getView().showUserError();
        }
    }

    // Unsupported on this presenter; always throws.
    protected Loader getLoader() {
        throw new AbstractMethodError();
    }

}
