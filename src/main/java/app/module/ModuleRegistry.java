/*
 * Process-wide registry that shares DataProviderModule instances by name and counts their
 * references. getOrCreateModule builds a module through ScreenFactory on the first request and
 * increments its count on every call. releaseModule decrements the count and, at zero, removes and
 * releases the module. Both run under the map's monitor, so creating and acquiring never
 * interleave with releasing and removing. Each getOrCreateModule needs one matching releaseModule.
 */
package app.module;

import app.module.state.DataProviderModule;
import app.module.state.SecondaryDataModule;
import app.permission.PrefsIdCounter;
import app.screens.ScreenFactory;
import app.screens.ScreenFactory.Screen;

import java.util.HashMap;

public class ModuleRegistry {

    private final HashMap<String, DataProviderModule> modules = new HashMap<>();

    public static ModuleRegistry getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public SecondaryDataModule createSecondaryModule(String moduleName, Screen type) {
        // Not tracked in the map: each call builds a new secondary module.
        return (SecondaryDataModule) ScreenFactory.createModule(moduleName, type);
    }

    public DataProviderModule getOrCreateModule(String moduleName, Screen type) {

        synchronized (modules) {
            DataProviderModule module = modules.get(moduleName);
            if (module == null) {
                // type is used only on creation; later calls with the same name return the
                // existing module whatever type they pass.
                module = (DataProviderModule) ScreenFactory.createModule(moduleName, type);
                modules.put(moduleName, module);
            }
            module.acquireReference();
            return module;
        }
    }

    public int nextOwnerId() {
        return PrefsIdCounter.getInstance("modules_provider_initial_id").nextId();
    }

    public void releaseModule(String moduleName) {
        synchronized (modules) {
            DataProviderModule module = modules.get(moduleName);
            if (module != null) {
                int count = module.releaseReference();

                // Example: two acquires bring the count to 2; the first release leaves 1 and keeps
                // the module; the second reaches 0 and removes and releases it.
                if (count == 0) {
                    modules.remove(moduleName);
                    module.release();
                }
            }
        }
    }

    private static class InstanceHolder {
        static final ModuleRegistry INSTANCE = new ModuleRegistry();
    }
}
