/*
 * Passes every network response and error for the notification banner to the inherited
 * handleDefault, keeping the screen, operation and tag with it. Both callbacks do nothing while
 * isActive() is false. Each switch has only a default branch, so every ApiOperation takes the same
 * path.
 */
package com.dortavo.dortavo.app.schedule;

import com.android.volley.VolleyError;
import app.module.loader.BaseLoader;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory;

public class BannerEventHandler extends BaseLoader {

    public BannerEventHandler(NotificationBannerPresenter presenter) {
        super(presenter);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {

        if(isActive()){
            switch(operation){
                default:
                    handleDefault(screen, operation, response, tag);
                    break;
            }
        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        if(isActive()){
            switch(operation){
                default:
                    handleDefault(screen, operation, error, tag);
                    break;
            }
        }
    }
}
