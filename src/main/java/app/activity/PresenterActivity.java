/*
 * Ties the activity to a DataProviderModule kept in ModuleRegistry under an owner tag, so the
 * module outlives a recreation. The tag is generated on first creation, saved in the instance
 * state and read back afterwards, so a recreated activity gets the same module, which is released
 * only when the activity finishes. The activity attaches as listener in onPostCreate and on later
 * resumes, and detaches on pause and destroy.
 */
package app.activity;

import android.os.Bundle;

import app.module.ModuleRegistry;
import app.module.state.DataProviderModule;

public abstract class PresenterActivity extends BaseFragmentActivity implements DataProviderModule.Host, DataProviderModule.Callback {


    private static final String defaultOwnerTag = "b";
    protected String ownerTag;
    private DataProviderModule presenter;

    private String generateOwnerTag() {
        String ownerTag = getCustomOwnerTag();
        if (ownerTag != null)
            return ownerTag;
        else
            return defaultOwnerTag + "_" + ModuleRegistry.getInstance().nextOwnerId();
    }

    private String getCustomOwnerTag() {
        return null;
    }

    @Override
    protected void onFragmentsResumed(boolean resumedForFirstTime) {
        super.onFragmentsResumed(resumedForFirstTime);
        // The first resume after creation is skipped because onPostCreate has already attached
        // with true.
        if (!resumedForFirstTime) {
            presenter.attach(getListener(), false);
        }
    }

    protected final DataProviderModule getPresenter() {
        return presenter;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            ownerTag = savedInstanceState.getString("saved_instance_key_owner_tag");
        } else {
            ownerTag = generateOwnerTag();
        }

        presenter = ModuleRegistry.getInstance().getOrCreateModule(ownerTag, getType());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
        if (isFinishing()) {
            ModuleRegistry.getInstance().releaseModule(ownerTag);
        }
        presenter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.detach();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        presenter.attach(getListener(), true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("saved_instance_key_owner_tag", ownerTag);

    }
}
