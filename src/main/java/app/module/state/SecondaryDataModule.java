/*
 * Module that depends on an owning data module. attach stores the owner and builds this module's
 * loader from the owner's loader, so the loader is null until attach runs. release releases the
 * loader through the parent class and then drops the owner.
 */
package app.module.state;

import app.module.loader.BaseLoader;
import app.module.loader.SecondaryLoader;

public abstract class SecondaryDataModule extends StatefulDataModule {

    private String name;

    private Owner host;

    protected SecondaryDataModule(String name) {
        super();
        this.name = name;
    }

    /**
     * The loader is built on the owner's main loader; the owner is kept until release.
     */
    protected final void attach(Owner host, BaseLoader hostLoader) {
        this.host = host;
        this.loader = createLoader(hostLoader);
    }

    @Override
    public void release() {
        super.release();
        // After release, getHost returns null.
        host = null;
    }

    protected abstract SecondaryLoader createLoader(BaseLoader hostLoader);

    protected final Owner getHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public interface Owner {
    }
}
