/*
 * Adds per-key DataState tracking and an owned loader to ReleasableModule. States live in a
 * HashMap behind synchronized getState and setState, and unset keys read as NONE. release marks
 * the module inactive, then releases the loader and nulls it, so a repeat release skips the
 * loader.
 */
package app.module.state;

import app.module.ReleasableModule;
import app.module.loader.Loader;

import java.util.HashMap;

public abstract class StatefulDataModule<DT> extends ReleasableModule {

    private HashMap<DT, DataState> states = new HashMap<>();

    protected Loader loader;

    public StatefulDataModule() {
    }

    public synchronized DataState getState(DT type) {

        if (states.containsKey(type)) {
            return states.get(type);
        } else {
            return DataState.NONE;
        }
    }

    @Override
    public void release() {
        super.release();
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }


    protected abstract Loader getLoader();

    /**
     * Returns the field directly, while getLoader is left to subclasses.
     */
    protected final Loader getDataModule() {
        return loader;
    }

    public synchronized void setState(DT type, DataState state) {
        states.put(type, state);
    }
}
