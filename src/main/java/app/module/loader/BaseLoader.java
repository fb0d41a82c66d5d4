/*
 * Receives request results for a screen and for its secondary modules. ApiRequest calls onResponse
 * or onError on the requester it was built with. A subclass handles what it knows and passes the
 * rest to handleDefault, which looks up the secondary loader registered under the result's screen
 * key. release only clears the active flag, which callers can read through isActive.
 */
package app.module.loader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.module.state.DataProviderModule;
import app.postal.endpoints.ApiOperation;
import app.screens.ScreenFactory.Screen;

import com.android.volley.VolleyError;
import com.dortavo.dortavo.app.App;

import java.util.EnumMap;

/**
 * A screen's main loader. Every result of a request made by this screen or by one of its secondary
 * modules comes back here, on the main thread; what the subclass does not handle goes to the
 * secondary loader registered under the request's screen key.
 */
public abstract class BaseLoader implements Loader {

    private final DataProviderModule owner;

    /**
     * Holds one secondary loader per screen key. EnumMap rejects a null key, so registering under
     * a null module key throws.
     */
    private final EnumMap<Screen, SecondaryLoader> secondaryLoaders = new EnumMap<>(Screen.class);

    private boolean active = true;

    protected BaseLoader(DataProviderModule owner) {
        this.owner = owner;
    }

    public abstract <T> void onResponse(Screen screen, ApiOperation operation, T response, Object tag);

    public abstract void onError(Screen screen, ApiOperation operation, VolleyError error, Object tag);

    protected <T> void handleDefault(Screen screen, ApiOperation operation, T response, Object tag) {
        // When no loader is registered under this key, the result is dropped without notice.
        SecondaryLoader loader = secondaryLoaders.get(screen);
        if (loader != null) {
            loader.onSuccess(screen, operation, response, tag);
        }
    }

    protected void handleDefault(Screen screen, ApiOperation operation, VolleyError error, Object tag) {
        SecondaryLoader loader = secondaryLoaders.get(screen);
        if (loader != null) {
            loader.onFailure(screen, operation, error, tag);
        }
    }

    /**
     * Called by the SecondaryLoader constructor; a later loader under the same key replaces the
     * earlier one.
     */
    void addSecondaryLoader(Screen screen, SecondaryLoader loader) {
        secondaryLoaders.put(screen, loader);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isNetworkAvailable() {
        // Connectivity is read through the application context on every call; nothing is cached.
        ConnectivityManager manager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info means there is no active network, so this returns false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public DataProviderModule getOwner() {
        return owner;
    }

    public Screen getModuleKey() {
        return owner.getModuleKey();
    }

    /**
     * The requester handed to RequestFactory; results are delivered back to it.
     */
    public BaseLoader getRequestOwner() {
        return this;
    }

    @Override
    public void release() {
        active = false;
    }
}
