/*
 * Moves a kit's start-up work off the main thread. The executor thread asks the kit whether to
 * start and, if so, runs its background work; a main-thread handler then reports the outcome to
 * the kit. Nothing is returned to the caller: the result travels only from doInBackground to
 * onPostExecute.
 */
package app.kit;

import android.os.Handler;
import android.os.Looper;

import io.fabric.sdk.android.services.concurrency.Task;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ExecutorService;

/**
 * Runs one kit's start-up work: doInBackground on the given executor, then onPostExecute (or
 * onCancelled when the kit declines to start) on the main thread.
 */
public class InitializationTask<Result> {

    private final Kit<Result> kit;
    private final Collection<Task> dependencies = new ArrayList<>();

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    public Collection<Task> getDependencies() {
        return dependencies;
    }

    public void executeOnExecutor(ExecutorService executorService, Void... params) {
        // The handler is bound to the main looper rather than the caller's, so this may be called
        // from any thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final boolean initialize = kit.shouldInitialize();
                // A kit that declines never runs doInBackground, and onCancelled then receives
                // null.
                final Result result = initialize ? kit.doInBackground() : null;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (initialize) {
                            kit.onPostExecute(result);
                        } else {
                            kit.onCancelled(result);
                        }
                    }
                });
            }
        });
    }
}
