/*
 * Base for modules with an active flag that starts true and that release clears.
 */
package app.module;

import app.screens.ScreenFactory.Screen;

public abstract class ReleasableModule {

    private boolean active = true;

    public void release() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }

    public abstract Screen getModuleKey();
}
