/*
 * Network loader for the splash presenter. requestLastVersion puts a version request on the shared
 * request queue. Responses and errors come back through onResponse and onError: VERSION results go
 * to SplashPresenter, and other operations go to handleDefault. Both callbacks do nothing unless
 * the loader is active.
 */
package com.dortavo.dortavo.app.activities.splash;

import com.android.volley.VolleyError;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

import com.dortavo.dortavo.app.data.models.LastVersion;
import com.dortavo.dortavo.app.network.server_models.LastVersionResponseSM;
import com.dortavo.dortavo.app.network.server_models.LastVersionSM;

public class SplashRequestHandler extends BaseLoader {

    protected SplashRequestHandler(DataProviderModule presenter) {
        super(presenter);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case VERSION:
                    // A null body is treated the same as a network error: the presenter gets
                    // onVersionCheckFailed.
                    if (response != null) {
                        LastVersion version = null;
                        LastVersionResponseSM versionResponse = (LastVersionResponseSM) response;
                        // Keeps the first entry whose os is "android". For example, with entries
                        // [ios, android, android] it takes the second. If none matches, version
                        // stays null, which the presenter treats as no update needed.
                        for (LastVersionSM lastVersionSM : versionResponse.getLastVersions()){
                            LastVersion candidate = LastVersion.fromServerModel(lastVersionSM);
                            if (candidate.getOs().equals("android")){
                                version = candidate;
                                break;
                            }
                        }
                        getPresenter().onLastVersionReceived(version);
                    } else {
                        getPresenter().onVersionCheckFailed();
                    }
                    break;
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                case VERSION:
                    getPresenter().onVersionCheckFailed();
                    break;
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }

    public void requestLastVersion() {
        // The request is built for this loader and its module key.
        ApiRequest request = RequestFactory.createVersionRequest(getRequestOwner(), getModuleKey());
        ApiRequestQueue.getInstance().add(request);
    }

    protected SplashPresenter getPresenter() {
        return (SplashPresenter) getOwner();
    }

    /**
     * Empty marker interface implemented by SplashPresenter.
     */
    public interface Listener {
    }
}
