package com.dortavo.dortavo.app.auth;

import com.android.volley.VolleyError;
import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import com.dortavo.dortavo.app.util.AppCredentials;

/**
 * Sends the login request and passes AUTH results back to the owning AuthRequest.
 */
public class LoginTask extends SecondaryLoader {

    protected LoginTask(SecondaryDataModule owner, BaseLoader host) {
        super(owner, host);
    }

    @Override
    public <T> void onSuccess(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        // Replies that arrive after the loader stops being active are dropped. Operations other
        // than AUTH are ignored.
        if (isActive()) {
            switch (operation) {
                case AUTH:
                    // Assumes the AUTH payload is a TokenResponse; any other type throws
                    // ClassCastException.
                    TokenResponse tokenResponse = (TokenResponse) response;
                    getPresenter().handleLoginSuccess(tokenResponse);
                    break;
            }
        }
    }

    /**
     * Credentials are read from AppCredentials on every call, so new values take effect on the
     * next login. Results come back through onSuccess and onFailure for AUTH.
     */
    public void sendLoginRequest() {
        LoginCredentials credentials = new LoginCredentials(AppCredentials.getPassword(), AppCredentials.getUsername());
        ApiRequest<TokenResponse> request = RequestFactory.createRequest(getHost(), getModuleKey(), credentials);
        ApiRequestQueue.getInstance().add(request);
    }

    protected AuthRequest getPresenter() {
        return (AuthRequest) getOwner();
    }

    @Override
    public void onFailure(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        // No retry is made; the presenter only hears about the failure while this loader is
        // active.
        if (isActive()) {
            switch (operation) {
                case AUTH:
                    getPresenter().handleLoginFailure();
                    break;
            }
        }
    }
}
