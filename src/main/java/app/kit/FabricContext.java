/*
 * Wraps a base context for a kit, passing every Context call on to that base through
 * ContextWrapper.
 */
package app.kit;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context a kit gets: the application context, made for the kit with the given id and
 * file path.
 */
public class FabricContext extends ContextWrapper {

    public FabricContext(Context base, String componentName, String componentPath) {
        super(base);
    }
}
