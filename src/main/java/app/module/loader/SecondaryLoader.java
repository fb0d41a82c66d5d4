/*
 * Handles the results its host passes on for this module's screen key. It never receives results
 * from a request directly, only through the host's handleDefault.
 */
package app.module.loader;

import app.module.state.SecondaryDataModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;

import com.android.volley.VolleyError;

/**
 * A secondary module's loader. Its requests are made in the name of its host, the screen's main
 * loader, which hands back the results it does not handle itself.
 */
public abstract class SecondaryLoader implements Loader {

    private final SecondaryDataModule owner;

    private final BaseLoader host;

    private boolean active = true;

    protected SecondaryLoader(SecondaryDataModule owner, BaseLoader host) {
        this.owner = owner;
        this.host = host;
        // The loader registers itself during construction, so the host can forward results from
        // then on. A second loader with the same key replaces this one in the host's map.
        host.addSecondaryLoader(owner.getModuleKey(), this);
    }

    public abstract <T> void onSuccess(Screen screen, ApiOperation operation, T response, Object tag);

    public abstract void onFailure(Screen screen, ApiOperation operation, VolleyError error, Object tag);

    public boolean isActive() {
        return active;
    }

    public SecondaryDataModule getOwner() {
        return owner;
    }

    /**
     * The requester handed to RequestFactory.
     */
    public BaseLoader getHost() {
        return host;
    }

    public Screen getModuleKey() {
        return owner.getModuleKey();
    }

    @Override
    public void release() {
        // Only clears the flag; the host's map still holds this loader.
        active = false;
    }
}
