/*
 * Main data module, shared by name through ModuleRegistry, with an atomic reference count, an
 * attachable listener and optional secondary modules keyed by screen. The constructor builds the
 * main loader through createLoader. addSecondaryModule gets a secondary module from the registry,
 * attaches it to this owner and the main loader, and stores it under its own module key. attach
 * sets the listener; detach clears it and calls onDetach only when attached. release releases the
 * loader through the parent class, then each secondary module, then clears the map.
 */
package app.module.state;

import app.module.ModuleRegistry;
import app.module.loader.BaseLoader;
import app.screens.ScreenFactory.Screen;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DataProviderModule<DT> extends StatefulDataModule<DT> implements SecondaryDataModule.Owner {

    private Callback listener;

    private boolean registered;

    private EnumMap<Screen, SecondaryDataModule> secondaryModules;

    /**
     * Changed only by ModuleRegistry's acquire and release calls; the registry drops the module
     * when it reaches zero.
     */
    private AtomicInteger refCount = new AtomicInteger(0);

    private String name;

    /**
     * The loader is built during construction, before subclass fields are set, so createLoader
     * must not depend on them.
     */
    protected DataProviderModule(String name) {
        super();
        this.name = name;
        loader = createLoader();
    }

    protected void onDetach() {
    }

    /**
     * Calling detach again does nothing, since registered is already false.
     */
    public final void detach() {
        if (this.registered) {
            this.registered = false;
            this.listener = null;
            onDetach();
        }
    }

    protected abstract BaseLoader createLoader();

    public final void attach(Callback listener, boolean newView) {
        this.listener = listener;
        registered = true;
        onAttach(newView);
    }

    protected void onAttach(boolean newView) {

    }

    /**
     * Throws when no secondary module has been added yet, and returns null for a type that was
     * never added.
     */
    protected final SecondaryDataModule getSecondaryModule(Screen type) {

        if (secondaryModules == null) {
            throw new RuntimeException("No OASecondaryDataModule is registered");
        }

        return secondaryModules.get(type);
    }

    @Override
    public void release() {
        super.release();

        if (secondaryModules != null) {
            ArrayList<SecondaryDataModule> modules = new ArrayList<>(secondaryModules.values());
            for (SecondaryDataModule module : modules) {
                module.release();
            }
            secondaryModules.clear();
        }
    }

    public int releaseReference() {
        return refCount.decrementAndGet();
    }

    public String getName() {
        return name;
    }

    protected final Callback getListener() {
        return listener;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void acquireReference() {
        refCount.incrementAndGet();
    }

    protected final void addSecondaryModule(Screen type) {
        SecondaryDataModule module = ModuleRegistry.getInstance().createSecondaryModule(name, type);
        if (secondaryModules == null) {
            secondaryModules = new EnumMap<>(Screen.class);
        }
        // getLoader's result is cast to BaseLoader, so a subclass returning another Loader fails
        // here with a ClassCastException.
        module.attach(this, (BaseLoader) getLoader());
        // Keyed by the module's own getModuleKey rather than the type argument, so
        // getSecondaryModule(type) finds it only when the two agree.
        secondaryModules.put(module.getModuleKey(), module);
    }

    public interface Callback {

        void onRequestStarted();

        void onConnectionChanged(boolean connected);

    }

    public interface Host {

        Screen getType();

        Callback getListener();

    }
}
