/*
 * Defines the base for background units of work that are ordered by declared dependencies.
 * initialize stores the owning Fabric, listener and id manager and wraps the caller's context;
 * start then runs this kit's initialization task on Fabric's executor. Subclasses supply
 * doInBackground, an identifier and a version, and may override the onPostExecute and onCancelled
 * hooks. compareTo uses the DependsOn annotation so that a dependent kit sorts after the kits it
 * names.
 */
package app.kit;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;
import io.fabric.sdk.android.services.concurrency.Task;

import java.io.File;
import java.util.Collection;

public abstract class Kit<Result> implements Comparable<Kit> {

    Context context;
    Fabric fabric;
    IdManager idManager;
    /**
     * Created with the kit itself, so getDependencies can read its dependency collection even
     * before initialize runs.
     */
    InitializationTask<Result> initializationTask = new InitializationTask<>(this);
    InitializationCallback<Result> listener;

    // True when this kit's dependency annotation lists the other kit's class
    boolean dependsOn(Kit kit) {
        DependsOn annotation = getClass().getAnnotation(DependsOn.class);
        if (annotation != null) {
            for (Class dependency : annotation.value()) {
                if (dependency.equals(kit.getClass())) {
                    return true;
                }
            }
        }
        return false;
    }

    boolean hasDependencyAnnotation() {
        return getClass().getAnnotation(DependsOn.class) != null;
    }

    protected abstract Result doInBackground();

    public Context getContext() {
        return this.context;
    }

    protected Collection<Task> getDependencies() {
        return this.initializationTask.getDependencies();
    }

    public Fabric getFabric() {
        return this.fabric;
    }

    protected IdManager getIdManager() {
        return this.idManager;
    }

    public abstract String getIdentifier();

    /**
     * With identifier "beta" and '/' as the separator this gives ".Fabric/beta"; initialize passes
     * it to the wrapped context.
     */
    public String getPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    void initialize(Context context, Fabric fabric, InitializationCallback<Result> listener, IdManager idManager) {
        this.fabric = fabric;
        // The wrapper is given this kit's identifier and path, and getContext returns the wrapper
        // rather than the caller's raw context.
        this.context = new FabricContext(context, getIdentifier(), getPath());
        this.listener = listener;
        this.idManager = idManager;
    }

    protected void onCancelled(Result result) {
    }

    protected void onPostExecute(Result result) {
    }

    protected boolean shouldInitialize() {
        return true;
    }

    final void start() {
        // Reads the executor from fabric, which is set only by initialize, so initialize must run
        // first or this call fails on a null reference.
        this.initializationTask.executeOnExecutor(this.fabric.getExecutorService(), new Void[]{null});
    }

    // Kits sort after the kits they depend on; annotated kits sort after unannotated ones
    @Override
    public int compareTo(Kit another) {
        if (dependsOn(another)) {
            return 1;
        }
        if (another.dependsOn(this)) {
            return -1;
        }
        if (hasDependencyAnnotation() && !another.hasDependencyAnnotation()) {
            return 1;
        }
        // Reached only when neither kit names the other: both annotated or both unannotated gives
        // 0, and only an unannotated kit compared with an annotated one falls through to -1.
        if (hasDependencyAnnotation() || !another.hasDependencyAnnotation()) {
            return 0;
        }
        return -1;
    }

    public abstract String getVersion();
}
