/*
 * Issues the two requests behind the user token flow, creating an anonymous user and fetching user
 * info, and turns their replies into calls on UserTokenPresenter. Both requests go to the shared
 * ApiRequestQueue under this module's key, and the replies arrive through onSuccess and onFailure,
 * which act only while the loader is active. A reply counts as success only when its Success flag
 * is set; otherwise the same presenter failure path as a network error is used, so for user info
 * the presenter's retry and fallback to a new user apply either way.
 */
package com.dortavo.dortavo.app.user.token;

import android.location.Location;

import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Token;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.PositionSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserCreateAnonymousInputSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserCreateAnonymousSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserGetInfoSM;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels.UserResultSM;
import com.dortavo.dortavo.app.util.LocationUtils;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory.Screen;
import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;
import app.module.state.SecondaryDataModule;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;

public class UserTokenInteractor extends SecondaryLoader {

    public interface UserTokenInteractorOutput extends SecondaryDataModule.Owner {

    }

    protected UserTokenInteractor(SecondaryDataModule dataModule, BaseLoader loader) {
        super(dataModule, loader);
    }

    /**
     * The owner is the UserTokenPresenter that built this interactor; the cast fails for any other
     * owner.
     */
    protected UserTokenPresenter getPresenter() {
        return (UserTokenPresenter) getOwner();
    }

    @Override
    public void onFailure(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if (isActive()) {
            switch (operation) {
                case USER_CREATE_ANONYMOUS:
                    getPresenter().onUserCreateFailed();
                    break;
                case USER_GET_INFO:
                    // onUserInfoFailed may call requestUserInfo again, so one ensureUser can lead
                    // to several replies reaching this case.
                    getPresenter().onUserInfoFailed();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public <T> void onSuccess(Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case USER_CREATE_ANONYMOUS:
                    UserCreateAnonymousSM userInfo = (UserCreateAnonymousSM) response;
                    if (userInfo.Success) {
                        UserResultSM results = userInfo.Results;
                        // The presenter stores this token in AppDataCache and marks the user as
                        // logged in.
                        Token token = new Token(results);
                        getPresenter().onTokenReceived(token);
                    } else {
                        getPresenter().onUserCreateFailed();
                    }
                    break;

                case USER_GET_INFO:
                    UserGetInfoSM getInfoSM = (UserGetInfoSM) response;
                    // A null body is handled like Success false, sending the presenter down its
                    // retry path: after two failed info requests it creates a new anonymous user.
                    if (getInfoSM!=null && getInfoSM.Success) {
                        getPresenter().onUserInfoLoaded();
                    } else {
                        getPresenter().onUserInfoFailed();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void requestAnonymousUser() {
        UserCreateAnonymousInputSM input = new UserCreateAnonymousInputSM();
        Location lastKnownLocation = LocationUtils.getLastKnownLocation();
        // Without a last known location the position stays unset and the user is created without
        // one.
        if (lastKnownLocation != null) {
            input.position = PositionSM.fromLocation(lastKnownLocation);
        }

        ApiRequest<UserCreateAnonymousSM> request = RequestFactory.create(getHost(), getModuleKey(), input);

        ApiRequestQueue.getInstance().add(request);
    }

    public void requestUserInfo() {
        // No input is sent for user info.
        ApiRequest<UserGetInfoSM> request = RequestFactory.createNoInput(getHost(), getModuleKey());

        ApiRequestQueue.getInstance().add(request);
    }
}
