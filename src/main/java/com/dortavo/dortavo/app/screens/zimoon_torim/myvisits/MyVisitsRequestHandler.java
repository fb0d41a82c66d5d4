/*
 * Fetches the user's future visits from the server for the presenter that owns it, and converts
 * the response into Visit models. loadFutureVisits queues a request. onResponse and onError act
 * only while isActive, and they route VISIT_GET_FUTURE results to the presenter's onVisitsLoaded
 * or showLoadError. Other operations are passed to handleDefault.
 */
package com.dortavo.dortavo.app.screens.zimoon_torim.myvisits;

import com.android.volley.VolleyError;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Visit;
import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

import java.util.ArrayList;

import app.postal.endpoints.ApiOperation;
import app.postal.endpoints.RequestFactory;
import app.screens.ScreenFactory;
import app.network.ApiRequestQueue;
import app.network.ApiRequest;
import app.module.loader.BaseLoader;
import app.module.state.DataProviderModule;

public class MyVisitsRequestHandler extends BaseLoader
{
    /**
     * Replaced by a new list on each successful response. The same instance goes to the presenter,
     * and on the first load the adapter keeps it.
     */
    private ArrayList<Visit> visits;

    protected MyVisitsRequestHandler(DataProviderModule presenter) {
        super(presenter);
    }

    protected MyVisitsPresenter getPresenter() {
        return (MyVisitsPresenter)getOwner();
    }

    public void loadFutureVisits() {
        // Loading is started by queueing a request built from the operation and module key; the
        // response comes back through onResponse or onError.
        ApiRequest<ZimoonTorimServerModels.VisitsSM> request = RequestFactory.create(getRequestOwner(), getModuleKey());
        ApiRequestQueue.getInstance().add(request);
    }

    @Override
    public <T> void onResponse(ScreenFactory.Screen screen, ApiOperation operation, T response, Object tag) {
        if (isActive()) {
            switch (operation) {
                case VISIT_GET_FUTURE:
                    ZimoonTorimServerModels.VisitsSM serverModel = (ZimoonTorimServerModels.VisitsSM) response;
                    visits = new ArrayList<>();
                    // Entries are converted in server order. An empty Results array produces an
                    // empty list, which makes the screen show its empty state.
                    for (ZimoonTorimServerModels.VisitExtendedInfoSM visitSM : serverModel.Results) {
                        Visit visit = Visit.fromServerModel(visitSM);
                        visits.add(visit);
                    }
                    getPresenter().onVisitsLoaded(visits);
                    break;
                default:
                    handleDefault(screen, operation, response, tag);
            }

        }
    }

    @Override
    public void onError(ScreenFactory.Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        // A failure that arrives while inactive is dropped, and no error is shown.
        if (isActive()) {
            switch (operation) {
                case VISIT_GET_FUTURE:
                    getPresenter().showLoadError();
                    break;
                default:
                    handleDefault(screen, operation, error, tag);
            }
        }
    }

    /**
     * Has no methods; MyVisitsPresenter implements it.
     */
    public interface MyVisitsRequestContract {
    }

}
